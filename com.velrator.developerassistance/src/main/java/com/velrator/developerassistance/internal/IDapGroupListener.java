package com.velrator.developerassistance.internal;

/**
 * The IDapGroupListener is a interface mirroring the {@link IDapListener}
 */
public interface IDapGroupListener extends IDapListener {

}
