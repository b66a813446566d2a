package com.velrator.developerassistance.internal;

import com.velrator.developerassistance.provider.IDapDescriptor;
import com.velrator.developerassistance.provider.generic.GenericDapDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

/**
 * Registry of loaded DAP providers.
 */
public class DapDescriptorRegistry {

    /**
     * Suffix appended to this bundle's symbolic name to form the full extension point id.
     */
    private static final String PROVIDER_EXT_POINT_ID = ".provider"; //$NON-NLS-1$

    private static final String ATTR_ID = "id"; //$NON-NLS-1$

    private static final String ATTR_CLASS = "class"; //$NON-NLS-1$

    private static volatile DapDescriptorRegistry instance;

    private List<IDapDescriptor> registeredDaps;
    
    private final GenericDapDescriptor fGenericDap;

    private DapDescriptorRegistry() {
        // Registered providers load before the generic descriptor exists, so the generic one never
        // comes from the extension point.
        loadProviders();
        fGenericDap = new GenericDapDescriptor();
    }

    /**
     * Gets the singleton instance of this registry.
     *
     * @return the DAP descriptor registry
     */
    public static DapDescriptorRegistry getInstance() {
        // Unsynchronized fast path; the synchronized createInstance re-checks, so at most one
        // registry is built, and the volatile field publishes it fully built.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Creates the singleton instance of this registry if one does not already exist.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new DapDescriptorRegistry();
        }
    }

    /**
     * Reads from the extension point to populate the registry.
     */
    private void loadProviders() {

        registeredDaps = new ArrayList<>();

        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry
                .getExtensionPoint(FrameworkUtil.getBundle(getClass())
                        .getSymbolicName() + PROVIDER_EXT_POINT_ID);
        // Throws NullPointerException if the extension point is not declared, because
        // getExtensionPoint returns null then.
        for (IExtension extension : point.getExtensions()) {
            for (IConfigurationElement element : extension
                    .getConfigurationElements()) {

                String id = element.getAttribute(ATTR_ID);

                // Elements without an id are skipped without creating their class.
                if (id != null) {

                    Object exeExtension;
                    try {
                        exeExtension = element
                                .createExecutableExtension(ATTR_CLASS);
                    } catch (CoreException e) {
                        // A class that fails to instantiate is dropped so one bad contribution
                        // does not stop the others from loading.
                        exeExtension = null;
                    }

                    // Objects that do not implement IDapDescriptor are ignored; the null test is
                    // redundant with instanceof.
                    if (exeExtension != null
                            && exeExtension instanceof IDapDescriptor) {
                        registeredDaps.add((IDapDescriptor)exeExtension);
                    }
                }
            }
        }
    }

    /**
     * Gets all DAP providers.
     *
     * @return the DAP providers
     */
    public IDapDescriptor[] getProviders() {
        // Returns every registered descriptor plus the generic one last, regardless of project.
        return Stream.concat(registeredDaps.stream(), Stream.of(fGenericDap)) 
                .toArray(IDapDescriptor[]::new);          
    }


    /**
     * Gets the number of providers applicable to the given project.
     *
     * @param project
     *            the project for which to find applicable providers
     * @return the number of providers (including the generic provider if applicable)
     */
    public int getNumProviders(IProject project) {
        // The generic provider counts only when at least one registered provider applies; with
        // none the result is 0, not 1. This must stay in step with getProviders(IProject).
        int count = (int)registeredDaps.stream().filter(v -> v.appliesTo(project)).count();

        if (count != 0) {
            count++;
        }

        return count;
    }

    /**
     * Gets the DAP providers applicable to the given project.
     *
     * @param project
     *            the project for which to find applicable providers
     * @return the applicable providers (including the generic provider if applicable)
     */
    public IDapDescriptor[] getProviders(IProject project) {
        // A mutable ArrayList is collected so the generic descriptor can be appended below.
        List<IDapDescriptor> descriptors = registeredDaps.stream().filter(v -> v.appliesTo(project)).collect(Collectors.toCollection(ArrayList::new));

        // Generic descriptor goes last and only alongside a matching provider, so a project no
        // provider claims gets an empty array.
        if (!descriptors.isEmpty()) {
            descriptors.add(fGenericDap);
        }
        
        return descriptors.toArray(new IDapDescriptor[0]);
    }
}
