/*
 * Elements that are IDapNodes are sorted by their own category; any other element falls back to
 * ViewerSorter's default category.
 */
package com.velrator.developerassistance.provider;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Viewer sorter based upon {@link IDapNode} sort categories.
 */
public class DeveloperAssistanceSorter extends ViewerSorter {

    @Override
    public int category(Object element) {

        if (element instanceof IDapNode) {
            return ((IDapNode) element).getSortCategory();
        }
        return super.category(element);
    }
}
