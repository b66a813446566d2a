package com.velrator.developerassistance.provider;

import java.util.List;

/**
 * The {@code IDapAutoExpandConfig} decouples auto-expansion relationships between DAP
 * provider content and the label providers represented by the {@code IDapNode}s
 * passed as arguments and return values of the methods.
 */
public interface IDapAutoExpandConfig {

    /**
     * Implementations can represent relations ships between the elements given as
     * parameters, by returning the newly requested elements to be auto-expanded.
     * This way it is possible to auto-expand nodes that otherwise are not siblings
     * and thus are not part of the same content provider.
     *
     * @param element the parent element, can be {@code IAdaptable},
     *            eg. {@code IDapNode}
     * @param elements to determine auto-expansions for
     * @return subset of {@code elements} to be auto-expanded,
     *         not {@code null}.
     */
    List<Object> getChildrenToExpand(Object element, List<Object> elements);
}
