/*
 * Keeps one DapGroup and one DapGroupCommonViewer for each project. getDapGroup creates them
 * lazily, and a workspace listener registered in the constructor drops them just before a project
 * closes or is deleted. Acting as an adapter factory, it also maps nodes, groups and providers to
 * their project's viewer. setViewer has to be called before the first getDapGroup, because each
 * new group viewer adds a listener to the stored CommonViewer.
 */
package com.velrator.developerassistance.internal;

import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Helper class for managing the creation and disposal of the DapGroups, as well as providing access to the relevant
 * IDapGroupCommonViewer for a particular project.
 */
public class DapGroupManager implements IResourceChangeListener, IAdapterFactory {

    /**
     * Concurrent maps, because resource events and viewer requests can reach them from different
     * threads.
     */
    private Map<IProject, DapGroup> fDapGroups = new ConcurrentHashMap<>();

    private Map<IProject, IDapGroupCommonViewer> fViewers = new ConcurrentHashMap<>();

    private CommonViewer fViewer;

    public DapGroupManager() {
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
    }

    public DapGroup getDapGroup(IProject project) {
        // computeIfAbsent runs the factory at most once per missing key, so each project gets a
        // single group, and its viewer is put in place before the group becomes visible in the
        // map.
        return fDapGroups.computeIfAbsent(project, (p) -> {
            DapGroup g = new DapGroup(p);
            IDapGroupCommonViewer oldViewer = fViewers.put(project, new DapGroupCommonViewer(fViewer, g));
            // A viewer is left here only when a close or delete removed the group meanwhile.
            if (oldViewer != null) {
                oldViewer.dispose();
            }
            // call getDaps() in this factory method so the DapGroup is fully initialized when it's
            // returned by computeIfAbsent()
            g.getDaps();
            return g;
        });
    }

    public DapGroup getDapGroup(IDeveloperAssistanceProvider provider) {
        // Does a linear scan over all groups and returns null if none contains the provider. Each
        // contains call can also make that group load new providers.
        for (DapGroup group : fDapGroups.values()) {
            if (group.contains(provider)) {
                return group;
            }
        }
        return null;
    }

    public void setViewer(CommonViewer viewer) {
        fViewer = viewer;
    }

    public void dispose() {
        // The workspace listener is removed first, so no close or delete event arrives while the
        // viewers and groups are being disposed.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        fViewers.forEach((p, v) -> v.dispose());
        fDapGroups.forEach((p, g) -> g.dispose());
        fDapGroups.clear();
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        // Both event types are sent before the project goes away, with the project as the event's
        // resource.
        if ((event.getType() & (IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE)) != 0 && event.getResource() instanceof IProject) {
            IProject project = (IProject)event.getResource();
            DapGroup group = fDapGroups.remove(project);
            if (group != null) {
                group.dispose();
            }
            // Only the removed group's viewer goes, not one that getDapGroup made meanwhile.
            IDapGroupCommonViewer viewer = fViewers.get(project);
            // remove(project, viewer) succeeds only if the key still maps to this same viewer, so
            // a viewer that another thread stored in between is not removed.
            if (viewer != null && viewer.getDapGroup() == group && fViewers.remove(project, viewer)) {
                viewer.dispose();
            }
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "hiding"})
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        // Also matches when the requested type is a supertype of IDapGroupCommonViewer, such as
        // Object. A project without a viewer yields null.
        if (adapterType.isAssignableFrom(IDapGroupCommonViewer.class)) {
            if (adaptableObject instanceof DeveloperAssistanceNode) {
                return (T)getViewer(((DeveloperAssistanceNode)adaptableObject).getDapGroup());
            } else if (adaptableObject instanceof DapGroup) {
                return (T)getViewer((DapGroup)adaptableObject);
            } else if (adaptableObject instanceof IDeveloperAssistanceProvider) {
                return (T)getViewer((IDeveloperAssistanceProvider)adaptableObject);
            }
        }
        return null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        return new Class<?>[] {IDapGroupCommonViewer.class};
    }

    private IDapGroupCommonViewer getViewer(DapGroup group) {
        return fViewers.get(group.getProject());
    }

    private IDapGroupCommonViewer getViewer(IDeveloperAssistanceProvider dap) {
        // Looks up the viewer by the provider's project, so it works only after getDapGroup has
        // been called for that project.
        return fViewers.get(dap.getProject());
    }
}
