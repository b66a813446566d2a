package com.velrator.developerassistance.provider;

import com.velrator.developerassistance.internal.DapGroup;

import org.eclipse.core.resources.IProject;

/**
 * Factory class for {@code IDapGroups}, resembing a developer assistance
 * group which is associated with an IProject.
 *
 */
public class DapGroupFactory {

    /** Not constructible. */
    private DapGroupFactory() {}

    /**
     * Create an IDapGroup which is associated with a given IProject.
     *
     * @param project the associated IProject, not {@code null}.
     * @return the IDapGroup.
     */
    public static IDapGroup createDapGroup(final IProject project) {
        // Returns a new group on every call. Callers that need a shared group per project must
        // keep their own reference.
        return new DapGroup(project);
    }
}
