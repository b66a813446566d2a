package com.velrator.developerassistance.internal;

import com.velrator.developerassistance.DevAssistPlugin;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Registers some commonly used images with their Image Descriptors.
 */
public class DevAssistImageRegistry {

    /**
     * The enum of currently supported icons.
     */
    public static enum Icons {

        /**
         * Templates icon.
         */
        TEMPLATES("icons/templates.png"), //$NON-NLS-1$

        /**
         * Green dot icon.
         */
        GREEN_DOT("icons/public_co.png"), //$NON-NLS-1$

        /**
         * Help contents icon.
         */
        HELP_CONTENTS("icons/help_contents.png"), //$NON-NLS-1$

        /**
         * Loading icon.
         */
        LOADING("icons/progress_task.png"); //$NON-NLS-1$

        private final String fPath;

        private Icons(String imageFilePath) {
            this.fPath = imageFilePath;
        }

        private String getPath() {
            return fPath;
        }
    }

    private static DevAssistImageRegistry instance;

    private final ImageRegistry fRegistry = new ImageRegistry();

    private DevAssistImageRegistry() {
        // register all icons
        for (Icons i : Icons.values()) {
            // Only descriptors are stored; ImageRegistry creates each Image on first get and
            // disposes it with the registry's display.
            fRegistry.put(i.name(), AbstractUIPlugin.imageDescriptorFromPlugin(DevAssistPlugin.ID, i.getPath()));
        }
    }

    /**
     * Gets the singleton instance of this registry.
     *
     * @return the DevAssistImageRegistry
     */
    public static DevAssistImageRegistry getInstance() {
        // Unsynchronized check, re-checked under the lock in createImageRegistry so only one
        // registry is built.
        if (instance == null) {
            createImageRegistry();
        }
        return instance;
    }

    /**
     * Creates the singleton instance of this registry if one does not already exist.
     */
    private static synchronized void createImageRegistry() {
        if (instance == null) {
            instance = new DevAssistImageRegistry();
        }
    }

    /**
     * Gets the image associated with the given Icon.
     *
     * @param icon
     *            the icon for which to get the Image
     * @return the Image portion of the ImageDescriptor associated with the given icon
     */
    public Image getImage(Icons icon) {
        return fRegistry.get(icon.name());
    }
}
