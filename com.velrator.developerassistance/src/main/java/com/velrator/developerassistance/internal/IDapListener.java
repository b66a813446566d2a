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
     * @param ignoreExpanded if {@code true}, ignore expanded state for state
     *            restoration,
     *            i.e. don't preserve expanded tree elements
     * @param updateSelection if {@code true}, update the selection to the
     *            current providers root element upon this update
     * @param restoreState if {@code true}, attempt to restore expand state,
     *            ie.e. attempt to restore expanded nodes entries
     */
    void refreshRequest(final IDeveloperAssistanceProvider target, boolean ignoreExpanded, boolean updateSelection, boolean restoreState);

    /**
     * Notify update of a specific developer assistance provider.
     *
     * @param provider, the provider which is updating
     * @param isUpdating, true if the provider is updating, false when done
     */
    void notifyUpdating(IDeveloperAssistanceProvider provider, boolean isUpdating);
}
