package com.velrator.developerassistance.internal;

import com.velrator.developerassistance.provider.IDeveloperAssistanceNode;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;

/**
 * A reference to a Developer Assistance node, from which we can get all DAPs and build the developer assistance tree
 * for the associated project.
 *
 */
public class DeveloperAssistanceNode implements IDeveloperAssistanceNode {

    private final DapGroup fDapGroup;

    private final IProject fProject;

    /**
     * Constructor.
     *
     * @param group
     *            the DapGroup this node belongs to
     * @param project
     *            the project this node belongs to
     */
    public DeveloperAssistanceNode(DapGroup group, IProject project) {
        fDapGroup = group;
        fProject = project;
    }

    /**
     * Gets the DAP group associated with this node.
     *
     * @return the DAP group
     */
    public DapGroup getDapGroup() {
        return fDapGroup;
    }

    @Override
    public IProject getProject() {
        return fProject;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Adapts to IProject or a supertype of it directly; all other types go through the
        // platform adapter manager, which covers DapGroupManager's factory.
        if (adapter.isAssignableFrom(IProject.class)) {
            return adapter.cast(fProject);
        }
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }
}
