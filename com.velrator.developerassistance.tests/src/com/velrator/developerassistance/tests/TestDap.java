/*
 * Test descriptors that plugin.xml contributes several times, each with a "name;sortCategory"
 * string. Descriptor parses that string and creates Content and Labels for each provider. Content
 * builds new Node objects on every call, from a mutable roots list and dot-separated labels. Node
 * equality by provider and label lets the viewer match items across refreshes. Tests change the
 * roots and enabled fields directly and read the disposed flags afterwards.
 */
package com.velrator.developerassistance.tests;

import com.velrator.developerassistance.provider.AbstractDapNode;
import com.velrator.developerassistance.provider.IDapAutoExpandConfig;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapDescriptor;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The test provider, contributed in plugin.xml as "name;sortCategory": it applies to projects named
 * "name-..." and "both-...", and shows nodes "name-1", "name-2", each with two children, three levels
 * deep. The provider named "off" is disabled.
 */
public class TestDap {

    public static class Descriptor implements IDapDescriptor, IExecutableExtension {

        String name;
        private int category;

        @Override
        public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
            // Data must hold a name, ";" and an integer category; any other form throws here.
            String[] parts = ((String) data).split(";");
            name = parts[0];
            category = Integer.parseInt(parts[1]);
        }

        @Override
        public boolean appliesTo(IProject project) {
            // Example: "alpha" applies to "alpha-tree" and "both-tree" but not to "none-tree".
            return project.getName().startsWith(name + "-") || project.getName().startsWith("both-");
        }

        @Override
        public IDapContentProvider createContentProvider(IDeveloperAssistanceProvider provider) {
            return new Content(provider, name);
        }

        @Override
        public IDapLabelProvider createLabelProvider(IDeveloperAssistanceProvider provider) {
            return new Labels();
        }

        @Override
        public String getText() {
            return name;
        }

        @Override
        public Image getImage() {
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
        }

        @Override
        public int getSortCategory() {
            return category;
        }
    }

    public static class Node extends AbstractDapNode {

        final IDeveloperAssistanceProvider provider;
        final String label;
        final Node parent;

        Node(IDeveloperAssistanceProvider provider, String label, Node parent) {
            this.provider = provider;
            this.label = label;
            this.parent = parent;
        }

        @Override
        public IDeveloperAssistanceProvider getProvider() {
            return provider;
        }

        @Override
        public int getSortCategory() {
            return 0;
        }

        /**
         * Nodes are rebuilt on every call, so identity cannot be used; the provider is compared by
         * reference and the label by value.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof Node && ((Node) other).provider == provider && ((Node) other).label.equals(label);
        }

        @Override
        public int hashCode() {
            return Objects.hash(provider, label);
        }
    }

    public static class Content implements IDapContentProvider {

        private final IDeveloperAssistanceProvider provider;
        final String name;
        /**
         * Tests replace this list and then call updateViewer to show the change.
         */
        List<String> roots;
        boolean disposed;
        /**
         * Starts false only for the provider named "off".
         */
        boolean enabled;

        Content(IDeveloperAssistanceProvider provider, String name) {
            this.provider = provider;
            this.name = name;
            roots = List.of(name + "-1", name + "-2");
            enabled = !"off".equals(name);
        }

        @Override
        public IDapNode[] getDapRootChildren() {
            // Root nodes have a null parent, so getParent gives the provider for them.
            return roots.stream().map(r -> new Node(provider, r, null)).toArray(IDapNode[]::new);
        }

        @Override
        public IDapNode[] getChildren(IDapNode node) {
            Node parent = (Node) node;
            if (!hasChildren(node)) {
                return new IDapNode[0];
            }
            return new IDapNode[] {new Node(provider, parent.label + ".1", parent), new Node(provider, parent.label + ".2", parent)};
        }

        @Override
        public IDapNode getParent(IDapNode node) {
            Node parent = ((Node) node).parent;
            return parent != null ? parent : provider;
        }

        @Override
        public boolean hasDapRootChildren() {
            return !roots.isEmpty();
        }

        @Override
        public boolean hasChildren(IDapNode node) {
            // Counts dot-separated parts: "alpha-1" has 1 and "alpha-1.1" has 2, so both have
            // children, while "alpha-1.1.1" has 3 and has none.
            return ((Node) node).label.split("\\.").length < 3;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class Labels implements IDapLabelProvider {

        boolean disposed;

        @Override
        public String getText(IDapNode node) {
            return ((Node) node).label;
        }

        @Override
        public Image getImage(IDapNode node) {
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
        }

        @Override
        public void dispose() {
            disposed = true;
        }
    }

    /** Selects the children whose label ends in "1". */
    public static class Config implements IDapAutoExpandConfig {

        @Override
        public List<Object> getChildrenToExpand(Object element, List<Object> elements) {
            // Casts each element to Node, so it only works on this provider's nodes.
            return Stream.of(elements.toArray()).filter(e -> ((Node) e).label.endsWith("1")).collect(Collectors.toList());
        }
    }
}
