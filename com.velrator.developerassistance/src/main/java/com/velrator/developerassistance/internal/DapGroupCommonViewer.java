/*
 * Connects one DapGroup to a shared CommonViewer by listening for the group's refresh and updating
 * notifications and applying them to the tree. The UI work for both kinds of notification runs
 * through executeUIRunnable. A refresh request becomes a ViewerUpdater that can save the source
 * DAP's expanded nodes, refresh the tree, and then expand the saved nodes again. An updating
 * notification changes a thread-safe set that the getters read, then relabels the group node and
 * the source DAP. Separately, AutoExpandListener expands chosen children of a DAP node that the
 * user expands, within a budget based on the tree's height. The constructor registers both
 * listeners and dispose removes them.
 */
package com.velrator.developerassistance.internal;

import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * IDapGroupCommonViewer implementation.
 */
public class DapGroupCommonViewer implements IDapGroupCommonViewer, IDapGroupListener {

    /**
     * Carries one refresh request. run saves, refreshes and restores in that order, so the
     * expansion recorded before the refresh can be reapplied after it.
     */
    private class ViewerUpdater implements Runnable {

        private final IDeveloperAssistanceProvider fDap;
        private final boolean fFromRoot;
        private final boolean fSaveExpanded;
        private final boolean fRestoreExpanded;

        public ViewerUpdater(IDeveloperAssistanceProvider dap, boolean fromRoot, boolean saveExpanded, boolean restoreExpanded) {
            fDap = dap;
            fFromRoot = fromRoot;
            fSaveExpanded = saveExpanded;
            fRestoreExpanded = restoreExpanded;
        }

        @Override
        public void run() {
            if (fSaveExpanded) {
                doSaveExpandeds();
            }

            doRefresh();

            if (fRestoreExpanded) {
                doRestoreExpandeds();
            }
        }

        private void doSaveExpandeds() {
            Object[] elements = fCommonViewer.getExpandedElements();
            // Keeps only nodes whose provider is this DAP, stored under that DAP, so a save
            // replaces this DAP's entry and leaves other DAPs' entries alone.
            fExpandedElements.put(fDap, Arrays.stream(elements).filter(e -> e instanceof IDapNode && isInTree((IDapNode)e)).toArray());
        }

        private void doRefresh() {
            if (fFromRoot) {
                fCommonViewer.refresh();
            } else {
                // With exactly one enabled DAP, the refresh targets the group's
                // DeveloperAssistanceNode instead of the DAP element. getIsRootUpdating uses the
                // same one-DAP test.
                if (fDapGroup.getEnabledDaps().length == 1) {
                    fCommonViewer.refresh(fDapGroup.getDeveloperAssistanceNode());
                } else {
                    fCommonViewer.refresh(fDap);
                }
            }
        }

        private void doRestoreExpandeds() {
            // restore old expandeds and current expandeds
            Object[] allExpandedElements = Stream.concat(Arrays.stream(fExpandedElements.getOrDefault(fDap, new Object[0])), Arrays.stream(fCommonViewer.getExpandedElements())).toArray();
            // Redraw is switched off while the elements are expanded, and the finally block turns
            // it back on even if setExpandedElements throws.
            fCommonViewer.getControl().setRedraw(false);
            try {
                fCommonViewer.setExpandedElements(allExpandedElements);
            } finally {
                fCommonViewer.getControl().setRedraw(true);
            }
        }

        /**
         * Compares the providers by identity, not with equals.
         */
        private boolean isInTree(IDapNode node) {
            if (node.getProvider() == fDap) {
                return true;
            }
            return false;
        }
    }

    private class AutoExpandListener implements ITreeViewerListener {

        /**
         * Remembers child counts for one ElementExpander, and one expander is built per
         * treeExpanded event, so counts never carry over between events. An element whose children
         * come back null counts as 0.
         */
        private class NumChildrenCache {

            private final Map<Object, Integer> fCache = new HashMap<>();

            public int getNumChildren(Object element) {
                return fCache.computeIfAbsent(element, this::getNumChildrenFromViewer);
            }

            private int getNumChildrenFromViewer(Object element) {
                Object[] children = ((ITreeContentProvider)fCommonViewer.getContentProvider()).getChildren(element);
                if (children != null) {
                    return children.length;
                }
                return 0;
            }
        }

        /**
         * fAllElements holds every child of the node just expanded, and fExpandCandidates is the
         * subset chosen for auto-expansion. Both are insertion-ordered copies.
         */
        private class ElementExpander {

            private final Set<Object> fAllElements;

            private final Set<Object> fExpandCandidates;

            private final NumChildrenCache numChildrenCache;

            public ElementExpander(Object[] allElements, Set<Object> expandCandidates) {
                numChildrenCache = new NumChildrenCache();
                fAllElements = new LinkedHashSet<>(Arrays.asList(allElements));
                fExpandCandidates = new LinkedHashSet<>(expandCandidates); // copy here to preserve expansion order
            }

            public void doExpanding() {
                int maxTotalExpandItems = getMaxTotalExpandItems();
                int numVisibleElements = getNumVisibleElements();

                // The room left is the row budget minus the rows already showing. For example, a
                // budget of 40 with 25 visible rows leaves 15, and a negative result still lets
                // the first MIN_NUM_AUTO_EXPAND_ELEMS candidates expand.
                Set<Object> elementsToExpand = getElementsToExpand(maxTotalExpandItems - numVisibleElements);
                executeUIRunnable(() -> {
                    fCommonViewer.getControl().setRedraw(false);
                    try {
                        elementsToExpand.forEach(e -> fCommonViewer.setExpandedState(e, true));
                    } finally {
                        fCommonViewer.getControl().setRedraw(true);
                    }
                });
            }

            /**
             * For each expanded path, walks from its last segment toward the root and stops at the
             * first collapsed segment. If one of the new children is found on that chain, the last
             * segment's child count is added once. The number of new children is added at the end.
             */
            private int getNumVisibleElements() {
                int count = 0;
                for (TreePath path : fCommonViewer.getExpandedTreePaths()) {
                    boolean found = false;
                    for (int i = path.getSegmentCount() - 1; i >= 0 && !found; i--) {
                        Object segment = path.getSegment(i);
                        if (fCommonViewer.getExpandedState(segment)) {
                            if (fAllElements.contains(segment)) {
                                count += numChildrenCache.getNumChildren(path.getLastSegment());
                                found = true;
                            }
                        } else {
                            break;
                        }
                    }
                }
                return count + fAllElements.size();
            }

            private Set<Object> getElementsToExpand(int maxAdditionalItems) {

                int numExpansions = 0;
                int cumTotalItems = 0;
                Set<Object> elementsToExpand = new LinkedHashSet<>();

                // Candidates that are already expanded are skipped and do not use up the
                // guaranteed expansions.
                for (Object candidate : fExpandCandidates) {
                    if (fCommonViewer.getExpandedState(candidate)) {
                        continue;
                    }
                    cumTotalItems += numChildrenCache.getNumChildren(candidate);
                    // The post-increment means the first two unexpanded candidates are always
                    // taken. For example, with a budget of 10 and child counts 8, 6, 3, the first
                    // two are taken (running total 14), and the third brings the total to 17 > 10
                    // and stops the loop.
                    if (numExpansions++ >= MIN_NUM_AUTO_EXPAND_ELEMS
                            && cumTotalItems > maxAdditionalItems) {
                        break;
                    }
                    elementsToExpand.add(candidate);
                }
                return elementsToExpand;
            }

            private int getMaxTotalExpandItems() {

                // height/# items approach
                int visibleHeight = fCommonViewer.getControl().getParent().getClientArea().height;

                int itemHeight = fCommonViewer.getTree().getItemHeight();
                if (itemHeight == 0) {
                    itemHeight = ITEM_HEIGHT_DEFAULT;
                }

                int maxVisibleItems = visibleHeight / itemHeight;

                // For example, a height of 360 at 18 px per row gives 20 rows, and 20 × 2 gives
                // 40. The cast drops any fraction.
                return (int)(maxVisibleItems * MAX_EXPAND_PROPORTION);
            }
        }

        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            Object element = event.getElement();

            // Every DapGroupCommonViewer adds a listener to the same CommonViewer, so these checks
            // let only the group that owns the DAP act. contains also makes the group load any new
            // providers.
            if (!(element instanceof IDapNode)) {
                return;
            }
            IDeveloperAssistanceProvider dap = ((IDapNode)element).getProvider();

            if (!fDapGroup.contains(dap)) {
                return;
            }

            Object[] children = ((ITreeContentProvider)fCommonViewer.getContentProvider()).getChildren(element);

            if (children == null) {
                return;
            }

            Set<Object> expandCandidates = new LinkedHashSet<>(Arrays.asList(children));
            // Keeps only the children that at least one of the DAP's auto-expand configs names, in
            // the children's tree order. The cast requires the DAP to be a
            // DeveloperAssistanceProvider.
            expandCandidates.retainAll(((DeveloperAssistanceProvider)dap).getAutoExpandConfigs().stream().map(cfg -> cfg.getChildrenToExpand(element, Arrays.asList(children))).flatMap(Collection::stream).collect(Collectors.toSet()));
            if (!expandCandidates.isEmpty()) {
                new ElementExpander(children, expandCandidates).doExpanding();
            }
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event) {}
    }

    /**
     * The number of unexpanded candidates that expand whatever the budget says.
     */
    private static final int MIN_NUM_AUTO_EXPAND_ELEMS = 2;

    /**
     * The row height in pixels used when the tree reports 0.
     */
    private static final int ITEM_HEIGHT_DEFAULT = 18;

    /**
     * Auto-expansion may fill up to twice as many rows as the visible area holds.
     */
    private static final float MAX_EXPAND_PROPORTION = 2f;

    private final CommonViewer fCommonViewer;

    private final ITreeViewerListener fExpansionListener = new AutoExpandListener();

    /**
     * notifyUpdating changes this set on the caller's thread before handing off to the UI thread,
     * while the getters may read it from anywhere, so it has to be concurrent.
     */
    private final Set<IDeveloperAssistanceProvider> fUpdatingDaps = ConcurrentHashMap.newKeySet();

    /**
     * Read and written only inside ViewerUpdater runs, which executeUIRunnable puts on the UI
     * thread.
     */
    private final Map<IDeveloperAssistanceProvider, Object[]> fExpandedElements = new HashMap<>();

    private final DapGroup fDapGroup;

    public DapGroupCommonViewer(CommonViewer viewer, DapGroup dapGroup) {
        fCommonViewer = viewer;
        fCommonViewer.addTreeListener(fExpansionListener);
        fDapGroup = dapGroup;
        // From here on, the group forwards its refresh and updating notifications to this viewer.
        fDapGroup.addListener(this);
    }

    @Override
    public DapGroup getDapGroup() {
        return fDapGroup;
    }

    @Override
    public boolean getIsUpdating(IDeveloperAssistanceProvider dap) {
        return fUpdatingDaps.contains(dap);
    }

    @Override
    public boolean getIsRootUpdating() {
        IDeveloperAssistanceProvider[] enabledDaps = fDapGroup.getEnabledDaps();
        // Reports the root as updating only when exactly one DAP is enabled and that DAP is in the
        // updating set.
        if (enabledDaps.length == 1 && fUpdatingDaps.contains(enabledDaps[0])) {
            return true;
        }
        return false;
    }

    @Override
    public void refreshRequest(IDeveloperAssistanceProvider source, boolean fromRoot, boolean saveExpanded,
            boolean restoreExpanded) {
        executeUIRunnable(new ViewerUpdater(source, fromRoot, saveExpanded, restoreExpanded));
    }

    @Override
    public void notifyUpdating(IDeveloperAssistanceProvider source, boolean isUpdating) {
        if (isUpdating) {
            fUpdatingDaps.add(source);
        } else {
            fUpdatingDaps.remove(source);
        }
        executeUIRunnable(() -> {
            // A null properties argument makes JFace update every property, so both the group
            // node's label and the source DAP's label are redrawn.
            fCommonViewer.update(fDapGroup.getDeveloperAssistanceNode(), null);
            fCommonViewer.update(source, null);
        });
    }

    @Override
    public void dispose() {
        fCommonViewer.removeTreeListener(fExpansionListener);
        fDapGroup.removeListener(this);
    }

    private void executeUIRunnable(Runnable runnable) {
        // Runs the work at once only on the UI thread and while the viewer is not busy. In any
        // other case it is queued with asyncExec and runs later, after the current call has
        // returned.
        if (Display.getCurrent() != null && !fCommonViewer.isBusy()) {
            runnable.run();
        } else {
            Display.getDefault().asyncExec(runnable);
        }
    }
}
