package com.velrator.developerassistance.internal;

import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

/**
 * The IDapGroupCommonViewer declares methods to allow access to a CommonViewer for a given DapGroup.
 * This interface is intended to be used within the label provider in order to show the current state
 * of a daps contents as well as that of its group. To adapt an object to this interface consider using
 * the {@link Adapters} if the underlying object ios an IAdaptable.
 *
 */
public interface IDapGroupCommonViewer {

    /**
     * Returns the dap group associated with this interface, or null if not present.
     * @return the DapGroup, or null
     */
    DapGroup getDapGroup();

    /**
     * Reports whether the given provider's content is currently being loaded. The label provider
     * uses this to show a loading text and icon in place of the provider's own.
     */
    boolean getIsUpdating(IDeveloperAssistanceProvider provider);

    /**
     * Reports whether the group's root node is loading, which switches the root label to its
     * loading form.
     */
    boolean getIsRootUpdating();

    void dispose();
}
