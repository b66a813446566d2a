package com.velrator.developerassistance.internal;

import com.velrator.developerassistance.provider.AbstractDapNode;
import com.velrator.developerassistance.provider.IDapAutoExpandConfig;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapDescriptor;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ListenerList;

/**
 * The DeveloperAssistanceProvider ties together the project, the DapDescriptor,
 * the content provider and the label provider. It reports display changes
 * through its listeners.
 */
public class DeveloperAssistanceProvider extends AbstractDapNode implements IDeveloperAssistanceProvider {

    private final IDapDescriptor                fDescriptor;

    private final IProject                      fProject;

    private final ListenerList<IDapListener> fListeners = new ListenerList<>();
    private final ListenerList<IDapAutoExpandConfig> fAutoExpandConfigs = new ListenerList<>();
    private IDapContentProvider                  fContentProvider;
    private IDapLabelProvider                    fLabelProvider;

    public DeveloperAssistanceProvider(IDapDescriptor descriptor, IProject project) {
        fDescriptor = descriptor;
        fProject = project;
    }

    /**
     * Internal use only: completes the creation of the provider.
     * The content provider and the label provider are created in this
     * method.
     */
    public void init() {
        // Content and label providers are created here, not in the constructor, so the descriptor
        // receives a fully constructed provider. Until init() runs, the provider getters return
        // null, and isEnabled() and dispose() would throw.
        fContentProvider = fDescriptor.createContentProvider(this);
        fLabelProvider = fDescriptor.createLabelProvider(this);
    }

    /* (non-Javadoc)
     * @see com.velrator.developerassistance.provider.IDeveloperAssistanceProvider#getDapDescriptor()
     */
    @Override
    public IDapDescriptor getDapDescriptor() {
        return fDescriptor;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrator.developerassistance.provider.IDeveloperAssistanceProvider#
     * getProject()
     */
    @Override
    public IProject getProject() {
        return fProject;
    }

    @Override
    public void updateViewer(boolean fromRoot, boolean saveExpanded, boolean restoreExpanded) {
        // The flags are passed on unchanged to every listener, such as the provider's group.
        fListeners.forEach(l -> l.refreshRequest(this, fromRoot, saveExpanded, restoreExpanded));
    }

    @Override
    public void updateViewer(boolean fromRoot) {
        // Refreshes without the second and third flags, so expanded nodes are neither saved nor
        // restored.
        updateViewer(fromRoot, false, false);
    }

    @Override
    public void updateViewer() {
        updateViewer(false);
    }

    /* (non-Javadoc)
     * @see com.velrator.developerassistance.provider.IDeveloperAssistanceProvider#getContentProvider()
     */
    @Override
    public IDapContentProvider getContentProvider() {
        return fContentProvider;
    }

    /* (non-Javadoc)
     * @see com.velrator.developerassistance.provider.IDeveloperAssistanceProvider#getLabelProvider()
     */
    @Override
    public IDapLabelProvider getLabelProvider() {
        return fLabelProvider;
    }

    @Override
    public IDeveloperAssistanceProvider getProvider() {
        return this;
    }

    @Override
    public int getSortCategory() {
        return fDescriptor.getSortCategory();
    }

    /* (non-Javadoc)
     * @see com.velrator.developerassistance.provider.IDeveloperAssistanceProvider#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        // Enabled state comes entirely from the content provider, whose default is true.
        return fContentProvider.isEnabled();
    }

    /* (non-Javadoc)
     * @see com.velrator.developerassistance.provider.IDeveloperAssistanceProvider#dispose()
     */
    @Override
    public void dispose() {
        // Disposes both providers created in init(). It does not clear listeners or auto-expand
        // configs.
        fContentProvider.dispose();
        fLabelProvider.dispose();
    }

    @Override

    public void setIsUpdating(boolean isUpdating) {
        // Only listeners are told about the updating state. Auto-expand configs are not notified.
        fListeners.forEach(l -> l.notifyUpdating(this, isUpdating));
    }

    /* (non-Javadoc)
     * @see com.velrator.developerassistance.provider.IDeveloperAssistanceProvider#addAutoExpandConfig(com.velrator.developerassistance.provider.IDapAutoExpandConfig)
     */
    @Override
    public void addAutoExpandConfig(IDapAutoExpandConfig config) {
        // ListenerList ignores a config that is already registered, so adding the same instance
        // twice keeps a single entry.
        fAutoExpandConfigs.add(config);
    }

    @Override
    public void removeAutoExpandConfig(IDapAutoExpandConfig config) {
        fAutoExpandConfigs.remove(config);
    }

    public List<IDapAutoExpandConfig> getAutoExpandConfigs() {
        // Returns a snapshot list. Later add or remove calls do not change a list that was already
        // returned.
        return fAutoExpandConfigs.stream().collect(Collectors.toList());
    }

    public void addListener(IDapListener listener) {
        fListeners.add(listener);
    }

    public void removeListener(IDapListener listener) {
        fListeners.remove(listener);
    }
}
