package com.velrator.developerassistance.internal;

import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

/**
 * The IDapListener declares methods to listen for update messages from
 * dap providers, registries and managers.
 */
public interface IDapListener {

    /**
     * Request a refresh of a specific developer assistance provider.
     *
     * @param target the {@link IDeveloperAssistanceProvider} to be refreshed,
     *            not {@code null}
     * @param fromRoot if {@code true}, refresh the whole tree from its root,
     *            otherwise only the provider's node
     * @param saveExpanded if {@code true}, save the provider's expanded
     *            nodes before the refresh
     * @param restoreExpanded if {@code true}, attempt to restore expand state,
     *            ie.e. attempt to restore expanded nodes entries
     */
    void refreshRequest(final IDeveloperAssistanceProvider target, boolean fromRoot, boolean saveExpanded, boolean restoreExpanded);

    /**
     * Notify update of a specific developer assistance provider.
     *
     * @param provider, the provider which is updating
     * @param isUpdating, true if the provider is updating, false when done
     */
    void notifyUpdating(IDeveloperAssistanceProvider provider, boolean isUpdating);
}
