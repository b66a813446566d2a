package com.velrator.developerassistance.provider;

import com.velrator.developerassistance.internal.DapDescriptorRegistry;
import com.velrator.developerassistance.internal.DapGroup;
import com.velrator.developerassistance.internal.DapGroupManager;
import com.velrator.developerassistance.internal.DeveloperAssistanceNode;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.ICommonContentProvider;

/**
 * Content provider for the DeveloperAssistance view. Models a tree-like representation of the data structure.
 *
 */
public class NavigatorContentProvider implements ICommonContentProvider {

    /** The Registry for content and label provider. */
    private DapDescriptorRegistry fProviderRegistry;
    private DapGroupManager fDapManager;

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.
     * Object)
     */
    @Override
    public Object[] getElements(final Object inputElement) {
        // Top-level elements use the same lookup as children, so an IProject input yields its
        // single Developer Assistance node.
        return getChildren(inputElement);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.
     * Object)
     */
    @Override
    public Object[] getChildren(final Object parent) {

        // A null parent produces an empty array, because the viewer expects a non-null result.
        if (parent == null) {
            return new Object[0];
        }

        if (parent instanceof IProject) {
            IProject project = (IProject) parent;
            // The project gets exactly one Developer Assistance node, and only when the check
            // below passes. Otherwise it shows no children.
            if (devAssistIsEnabled(project)) {
                return new DeveloperAssistanceNode[] {
                    fDapManager.getDapGroup(project).getDeveloperAssistanceNode()
                };
            }
            return new Object[0];
        } else if (parent instanceof DeveloperAssistanceNode) {
            return getDevAssistNodeChildren((DeveloperAssistanceNode) parent);
        } else if (parent instanceof IDapNode) {

            final IDapNode dapNode = (IDapNode) parent;
            // A provider node shows its content provider's root children, whereas other DAP nodes
            // ask the same content provider for their own children.
            if (dapNode instanceof IDeveloperAssistanceProvider) {
                return dapNode.getProvider().getContentProvider().getDapRootChildren();
            }

            return dapNode.getProvider().getContentProvider().getChildren(dapNode);
        }

        return new Object[0];
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.
     * Object)
     */
    @Override
    public Object getParent(final Object element) {
        if (element == null) {
            return null;
        }

        if (element instanceof IDeveloperAssistanceProvider) {
        	// A provider's parent is the group's Developer Assistance node. When no group is
        	// found, the result is null.
        	DapGroup group = fDapManager.getDapGroup((IDeveloperAssistanceProvider) element);
            return group != null ? group.getDeveloperAssistanceNode() : null;
        } else if (element instanceof IDapNode) {

            final IDapNode dapNode = (IDapNode) element;
            // Inside a provider, the parent comes from the content provider, which returns null
            // for the actual root.
            return dapNode.getProvider().getContentProvider().getParent(dapNode);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.
     * Object)
     */
    @Override
    public boolean hasChildren(final Object element) {
        if (element == null) {
            return false;
        }

        // Determine container
        if (element instanceof IProject) {
            // Matches getChildren, which returns one node in exactly this case.
            if (devAssistIsEnabled((IProject) element)) {
                return true;
            } else {
                return false;
            }
        } else if (element instanceof DeveloperAssistanceNode) {
            return devAssistNodeHasChildren((DeveloperAssistanceNode) element);
        } else if (element instanceof IDapNode) {

            IDapNode node = (IDapNode) element;
            if (node instanceof IDeveloperAssistanceProvider) {
                return node.getProvider().getContentProvider().hasDapRootChildren();
            }

            return node.getProvider().getContentProvider().hasChildren(node);
        }

        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.navigator.ICommonContentProvider#restoreState(org.eclipse.ui.IMemento)
     */
    @Override
    public void restoreState(final IMemento aMemento) {
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.navigator.ICommonContentProvider#saveState(org.eclipse.ui.IMemento)
     */
    @Override
    public void saveState(final IMemento aMemento) {
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.INavigatorContentService#init(org.eclipse.ui.INavigatorContentExtensionSite)
     */
    @Override
    public void init(final ICommonContentExtensionSite config) {

        // fDapManager is only created here, so every other method relies on init() having run
        // first.
        this.fProviderRegistry = DapDescriptorRegistry.getInstance();
        this.fDapManager = new DapGroupManager();

        // make DapGroupManager the source of adaptation of all its DapGroups, Devs Assist nodes
        // and Dap providers.
        Platform.getAdapterManager().registerAdapters(fDapManager, DeveloperAssistanceNode.class);
        Platform.getAdapterManager().registerAdapters(fDapManager, DapGroup.class);
        // Once these are registered, DeveloperAssistanceNode, DapGroup and provider instances can
        // be adapted through fDapManager. The label provider uses this to obtain
        // IDapGroupCommonViewer.
        Platform.getAdapterManager().registerAdapters(fDapManager, IDeveloperAssistanceProvider.class);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
     * java.lang.Object, java.lang.Object)
     */
    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {

        if (viewer instanceof CommonViewer) {
            // Only CommonViewer inputs are passed to the manager. Other viewer types are ignored.
            fDapManager.setViewer((CommonViewer)viewer);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    @Override
    public void dispose() {

        // unregister the adapter, dispose the DAP manager and free its
        // resources
        Platform.getAdapterManager().unregisterAdapters(this.fDapManager);
        // fDapManager is set to null after disposal, so any call that follows dispose() will
        // throw.
        this.fDapManager.dispose();
        this.fDapManager = null;
    }

    /**
     * Return true if the project is open, readable, has registered providers and
     * at least one of its DAPs is enabled.
     */
    private boolean devAssistIsEnabled(final IProject project) {

        if (!project.isOpen()) {
            return false;
        }

        try {
            // getDescription is called only to test readability. A CoreException means the project
            // cannot be read, and it is treated as disabled.
            project.getDescription();
        } catch (CoreException e) {
            return false;
        }

        // The registry count is checked first, so projects with no registered descriptors never
        // reach the group lookup.
        if (fProviderRegistry.getNumProviders(project) == 0) {
            return false;
        }

        // determine if atleast one DAP is active for the project
        for (final IDeveloperAssistanceProvider provider : fDapManager.getDapGroup(project).getDaps()) {
            if (provider.isEnabled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Return children of a IDeveloperAssistanceNode object. Return value must not be
     * {@code null}, provide an empty array instead.
     *
     * @param node
     * @return the children, not {@code null}.
     */
    private static Object[] getDevAssistNodeChildren(final DeveloperAssistanceNode node) {

        final IDeveloperAssistanceProvider[] daps = node.getDapGroup().getEnabledDaps();

        // When exactly one DAP is enabled, its root children are shown directly under the
        // Developer Assistance node, with no provider level in between. With zero DAPs, or two or
        // more, the provider array itself is returned.
        if (daps.length == 1) {
            return daps[0].getContentProvider().getDapRootChildren();
        }

        return daps;
    }

    /**
     * Return if the item specified has any children or not.
     *
     * @return true, if the data structure associated with the node has any children.
     */
    private static boolean devAssistNodeHasChildren(final DeveloperAssistanceNode node) {

        final IDeveloperAssistanceProvider[] daps = node.getDapGroup().getEnabledDaps();

        // This must stay consistent with getDevAssistNodeChildren: with zero enabled DAPs the
        // children array is empty.
        if (daps.length == 1) {
            return daps[0].getContentProvider().hasDapRootChildren();
        }

        return daps.length > 0;
    }
}
