/*
 * Holds the plugin's identifier constant; a private constructor prevents creating instances.
 */
package com.velrator.developerassistance;

/**
 * General plugin-related constants/values.
 */
public class DevAssistPlugin {

    private DevAssistPlugin() {}

    public static final String ID = "com.velrator.developerassistance"; //$NON-NLS-1$
}
