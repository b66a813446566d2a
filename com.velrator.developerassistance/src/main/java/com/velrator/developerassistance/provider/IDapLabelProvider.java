package com.velrator.developerassistance.provider;

import org.eclipse.swt.graphics.Image;

/**
 * Provides styling for the IDapNodes of an IDeveloperAssistanceProvider.
 * Implementations can translate the labels of the nodes and provide different
 * Icons or effects.
 */
public interface IDapLabelProvider {

    /**
     * Return the desired label/name/description of the passed IDapNode.
     *
     * This allows non-latin translations. Consider using ResourceBundles for translation purposes.
     *
     * @param node the node type representing the content for which the label has to be returned
     * @return the string, not {@code null}.
     */
    String getText(final IDapNode node);

    /**
     * Provide an image resource, eg. label icon.
     *
     * @param node the node type representing the content for which the image has to be returned
     * @return the image, or {@code null}.
     */
    Image getImage(final IDapNode node);

    /**
     * Dispose of this IDapLabelProvider and free its resources.
     */
    void dispose();
}
