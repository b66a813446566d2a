/*
 * Supplies a fixed one-level tree for a developer-assistance provider: the root holds a single
 * placeholder node, which has no children and whose parent is the provider itself. The placeholder
 * is created once in the constructor, and every call to getDapRootChildren returns that same
 * instance in a new array. isEnabled always reports false.
 */
package com.velrator.developerassistance.provider.generic;

import com.velrator.developerassistance.provider.AbstractDapNode;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

public class GenericDapContentProvider implements IDapContentProvider {

    private GenericDummyNode    fDummyNode;

    /**
     * Placeholder node that only carries the provider it was built for and a fixed sort category
     * of 0.
     */
    private static class GenericDummyNode extends AbstractDapNode {

        private static final int CATEGORY = 0;
        private IDeveloperAssistanceProvider fProvider;

        public GenericDummyNode(IDeveloperAssistanceProvider provider) {
            fProvider = provider;
        }

        @Override
        public IDeveloperAssistanceProvider getProvider() {
            return fProvider;
        }

        @Override
        public int getSortCategory() {
            return CATEGORY;
        }
    }

    public GenericDapContentProvider(final IDeveloperAssistanceProvider provider) {
        fDummyNode = new GenericDummyNode(provider);
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean hasDapRootChildren() {
        return true;
    }

    @Override
    public IDapNode[] getDapRootChildren() {
        return new IDapNode[] { fDummyNode };
    }

    @Override
    public boolean hasChildren(IDapNode parent) {
        return false;
    }

    @Override
    public IDapNode[] getChildren(IDapNode parent) {
        return new IDapNode[0];
    }

    @Override
    public IDapNode getParent(IDapNode element) {
        // Only the placeholder maps back to its provider, which acts as its parent node; any other
        // element, null included, fails the instanceof test and yields null.
        if (element instanceof GenericDummyNode)
            return element.getProvider();
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
