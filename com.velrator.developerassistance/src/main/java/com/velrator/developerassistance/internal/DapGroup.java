package com.velrator.developerassistance.internal;

import com.velrator.developerassistance.provider.IDapDescriptor;
import com.velrator.developerassistance.provider.IDapGroup;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ListenerList;

/**
 * A group of DAPs associated with a Project. This is the main entity for accessing the Developer Assistance tree structure
 * for a Project.
 */
public class DapGroup implements IDapListener, IDapGroup {

    /**
     * Created in the constructor with a back reference to this group, so it is never null.
     */
    private final DeveloperAssistanceNode fDevAssistNode;

    private final List<IDeveloperAssistanceProvider> fDaps;

    private final ListenerList<IDapGroupListener> fListeners;

    private boolean fDisposed = false;

    /**
     * Constructor.
     *
     * @param project
     *            the project this group belongs to
     */
    public DapGroup(IProject project) {
        fDevAssistNode = new DeveloperAssistanceNode(this, project);
        fDaps = new ArrayList<>();
        fListeners = new ListenerList<>();
    }

    @Override
    public void refreshRequest(IDeveloperAssistanceProvider source,
            boolean fromRoot, boolean saveExpanded, boolean restoreExpanded) {
        // Forwards provider events unchanged to every group listener, such as the viewer.
        notifyListeners((l) -> l.refreshRequest(source, fromRoot, saveExpanded,
                restoreExpanded));
    }

    @Override
    public void notifyUpdating(IDeveloperAssistanceProvider source, boolean isUpdating) {
        notifyListeners((l) -> l.notifyUpdating(source, isUpdating));
    }

    /**
     * Gets the Developer Assistance node associated with this DAP group.
     *
     * @return the Developer Assistance node
     */
    public DeveloperAssistanceNode getDeveloperAssistanceNode() {
        return fDevAssistNode;
    }

    @Override
    public IProject getProject() {
        return fDevAssistNode.getProject();
    }

    /**
     * Every accessor goes through getDapsList, which first adds providers for newly applicable
     * descriptors.
     */
    public IDeveloperAssistanceProvider[] getDaps() {
        return getDapsList().toArray(new IDeveloperAssistanceProvider[0]);
    }

    @Override
    public IDeveloperAssistanceProvider[] getEnabledDaps() {
        return getDapsList().stream().filter(IDeveloperAssistanceProvider::isEnabled).toArray(IDeveloperAssistanceProvider[]::new);
    }

    /**
     * Check if this group contains the given DAP.
     *
     * @param provider
     *            the provider to check for
     * @return true if the provider is contained in this group
     */
    public boolean contains(IDeveloperAssistanceProvider provider) {
        return getDapsList().contains(provider);
    }

    /**
     * Adds the given listener.
     *
     * @param listener
     *            the listener to add
     */
    public void addListener(IDapGroupListener listener) {
        // Listeners added after dispose are silently dropped so a disposed group holds no
        // references.
        if (!fDisposed) {
            fListeners.add(listener);
        }
    }

    /**
     * Removes the given listener.
     *
     * @param listener
     *            the listener to remove
     */
    public void removeListener(IDapGroupListener listener) {
        fListeners.remove(listener);
    }

    /**
     * Disposes this group. Clears all listeners and contained DAPs.
     */
    @Override
    public void dispose() {
        // Flag set first so any later getDapsList call stops creating new providers while the list
        // is being emptied.
        fDisposed = true;
        fListeners.clear();
        fDaps.forEach(IDeveloperAssistanceProvider::dispose);
        fDaps.clear();
    }

    /**
     * Side effect: may create and init providers on each call. The returned view is read-only, but
     * it reflects later changes to fDaps.
     */
    private List<IDeveloperAssistanceProvider> getDapsList() {
        updateDaps(getProject());
        return Collections.unmodifiableList(fDaps);
    }

    private void updateDaps(IProject project) {

        // After dispose the list stays empty; getDaps then returns an empty array.
        if (fDisposed) {
            return;
        }

        // Descriptors already represented are kept so each descriptor gets at most one provider;
        // existing providers are never removed here, even if their descriptor stops applying.
        Set<IDapDescriptor> currentDapDescriptors = fDaps.stream()
                .map(IDeveloperAssistanceProvider::getDapDescriptor)
                .collect(Collectors.toSet());

        List<DeveloperAssistanceProvider> newDaps = Stream
                .of(DapDescriptorRegistry.getInstance().getProviders(project))
                .filter(desc -> !currentDapDescriptors.contains(desc))
                .map(desc -> new DeveloperAssistanceProvider(desc, project))
                .collect(Collectors.toList());

        if (!newDaps.isEmpty()) {
            // need to call init() on each added DAP
            fDaps.addAll(newDaps);
            // Listener attached before init so any refresh or updating events init fires reach
            // this group.
            newDaps.forEach(dap -> {
                dap.addListener(this);
                dap.init();
            });
        }
    }

    private void notifyListeners(Consumer<IDapGroupListener> action) {
        // ListenerList iterates over a snapshot, so listeners may remove themselves while being
        // notified.
        fListeners.forEach(action);
    }
}
