/*
 * Tests the assistance tree in Project Explorer as a user sees it, using the TestDap descriptors
 * and one project per test whose prefix chooses the providers. With one applying provider its
 * roots sit directly under the "Developer Assistance" node; with several, each provider is a node
 * of its own, in sort category order. The tests read tree items after forcing expansion through
 * Workbench, change TestDap fields to alter content or enablement, and call the provider's update
 * methods to refresh the tree. Labels and loading text are checked through assertText, which waits
 * for decorations that are applied later.
 */
package com.velrator.developerassistance.tests;

import static com.velrator.developerassistance.tests.Workbench.assertText;
import static com.velrator.developerassistance.tests.Workbench.children;
import static com.velrator.developerassistance.tests.Workbench.devAssistItem;
import static com.velrator.developerassistance.tests.Workbench.project;
import static com.velrator.developerassistance.tests.Workbench.texts;
import static com.velrator.developerassistance.tests.Workbench.viewer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.velrator.developerassistance.internal.DevAssistImageRegistry;
import com.velrator.developerassistance.internal.DevAssistImageRegistry.Icons;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.IDescriptionProvider;
import org.junit.Test;

/**
 * The Developer Assistance tree in Project Explorer: node, content, labels, refresh, loading and
 * auto-expand.
 */
public class NavigatorTest {

    @Test
    public void nodeShowsOnlyForProjectsWithAnApplyingEnabledProvider() throws Exception {
        CommonViewer viewer = viewer();
        TreeItem node = devAssistItem(viewer, project("alpha-node"));
        assertNotNull(node);
        assertEquals("Developer Assistance", node.getText());
        // With one provider there is no provider level: its roots "alpha-1" and "alpha-2" are
        // direct children.
        assertArrayEquals(new String[] {"alpha-1", "alpha-2"}, texts(children(viewer, node.getData())));

        assertNull(devAssistItem(viewer, project("none-node")));
        // "off" applies to "off-node" but is disabled, so the project gets no node.
        assertNull(devAssistItem(viewer, project("off-node")));

        // once its only provider is disabled, the node has no children
        IDeveloperAssistanceProvider dap = ((IDapNode) children(viewer, node.getData())[0].getData()).getProvider();
        ((TestDap.Content) dap.getContentProvider()).enabled = false;
        // Asked directly of the content provider, because the tree itself has not been refreshed
        // after the field changed.
        assertFalse(((ITreeContentProvider) viewer.getContentProvider()).hasChildren(node.getData()));
    }

    @Test
    public void oneProviderShowsItsRootsUnderTheNodeAndDeeperNodesBelow() throws Exception {
        CommonViewer viewer = viewer();
        TreeItem node = devAssistItem(viewer, project("alpha-tree"));
        TreeItem root = children(viewer, node.getData())[0];
        // Children are named by appending ".1" and ".2" to the parent's label.
        assertArrayEquals(new String[] {"alpha-1.1", "alpha-1.2"}, texts(children(viewer, root.getData())));
        TreeItem leaf = children(viewer, children(viewer, root.getData())[0].getData())[0];
        assertEquals("alpha-1.1.1", leaf.getText());
        // "alpha-1.1.1" has three dot-separated parts, which TestDap treats as the deepest level.
        assertEquals(0, children(viewer, leaf.getData()).length);
    }

    @Test
    public void severalProvidersStandAsNodesInSortCategoryOrderAndGetParentLeadsBack() throws Exception {
        CommonViewer viewer = viewer();
        TreeItem node = devAssistItem(viewer, project("both-tree"));
        // beta (category 10) before alpha (20); "off" is disabled and "General" never shows
        TreeItem[] providers = children(viewer, node.getData());
        assertArrayEquals(new String[] {"beta", "alpha"}, texts(providers));
        // Index 1 under beta is "beta-2", which checks that the provider's roots are reached
        // through the provider node.
        TreeItem root = children(viewer, providers[0].getData())[1];
        assertEquals("beta-2", root.getText());
        Object child = children(viewer, root.getData())[0].getData();

        ITreeContentProvider content = (ITreeContentProvider) viewer.getContentProvider();
        // getParent goes from child to root, from root to provider node, and from provider node to
        // assistance node.
        assertEquals(root.getData(), content.getParent(child));
        assertEquals(providers[0].getData(), content.getParent(root.getData()));
        assertEquals(node.getData(), content.getParent(providers[0].getData()));
    }

    @Test
    public void labelsAndImagesComeFromTheNodeTheDescriptorAndTheLabelProvider() throws Exception {
        CommonViewer viewer = viewer();
        TreeItem node = devAssistItem(viewer, project("both-labels"));
        // Index 1 is alpha, because beta sorts first.
        TreeItem provider = children(viewer, node.getData())[1];
        TreeItem child = children(viewer, provider.getData())[0];
        ISharedImages shared = PlatformUI.getWorkbench().getSharedImages();

        // Images come from three sources: the node image from the plugin's registry, the provider
        // image from the descriptor (folder), and the child image from the label provider (file).
        assertEquals(DevAssistImageRegistry.getInstance().getImage(Icons.HELP_CONTENTS), node.getImage());
        assertNotNull(node.getImage());
        assertEquals("alpha", provider.getText());
        assertEquals(shared.getImage(ISharedImages.IMG_OBJ_FOLDER), provider.getImage());
        assertEquals("alpha-1", child.getText());
        assertEquals(shared.getImage(ISharedImages.IMG_OBJ_FILE), child.getImage());

        IDescriptionProvider status = viewer.getNavigatorContentService().createCommonDescriptionProvider();
        for (TreeItem item : new TreeItem[] {node, provider, child}) {
            // The status-line description of each kind of item equals its tree text.
            assertEquals(item.getText(), status.getDescription(item.getData()));
        }
    }

    @Test
    public void updateViewerShowsChangedContentAndRestoresExpandedNodesWhenAsked() throws Exception {
        CommonViewer viewer = viewer();
        TreeItem node = devAssistItem(viewer, project("alpha-refresh"));
        IDapNode first = (IDapNode) children(viewer, node.getData())[0].getData();
        IDeveloperAssistanceProvider dap = first.getProvider();
        TestDap.Content content = (TestDap.Content) dap.getContentProvider();

        content.roots = List.of("alpha-new");
        // With no arguments, the update shows the new roots.
        dap.updateViewer();
        Workbench.processUI();
        assertArrayEquals(new String[] {"alpha-new"}, texts(node.getItems()));

        content.roots = List.of("alpha-1");
        dap.updateViewer(true);
        // first matches the recreated "alpha-1" because TestDap nodes are equal by provider and
        // label.
        viewer.expandToLevel(first, 1);
        for (boolean restore : new boolean[] {true, false}) {
            content.roots = List.of();
            // Empties the tree, with the second flag set, before the roots are refilled.
            dap.updateViewer(false, true, false);
            content.roots = List.of("alpha-1");
            dap.updateViewer(false, false, restore);
            Workbench.processUI();
            assertArrayEquals(new String[] {"alpha-1"}, texts(node.getItems()));
            // The third flag decides whether first is expanded again after the refill: true
            // restores the expanded state, false leaves it collapsed.
            assertEquals(restore, viewer.getExpandedState(first));
        }
    }

    @Test
    public void updatingProviderShowsLoadingLabels() throws Exception {
        CommonViewer viewer = viewer();
        TreeItem single = devAssistItem(viewer, project("alpha-loading"));
        IDeveloperAssistanceProvider dap = ((IDapNode) children(viewer, single.getData())[0].getData()).getProvider();
        // For a single provider the assistance node itself shows the loading text and icon.
        dap.setIsUpdating(true);
        assertText("Developer Assistance loading", single);
        assertEquals(DevAssistImageRegistry.getInstance().getImage(Icons.LOADING), single.getImage());
        dap.setIsUpdating(false);
        assertText("Developer Assistance", single);

        TreeItem group = devAssistItem(viewer, project("both-loading"));
        TreeItem provider = children(viewer, group.getData())[0];
        ((IDeveloperAssistanceProvider) provider.getData()).setIsUpdating(true);
        // In a group only the provider's own item shows "Loading"; the group node keeps its text.
        assertText("Loading", provider);
        assertEquals("Developer Assistance", group.getText());
        ((IDeveloperAssistanceProvider) provider.getData()).setIsUpdating(false);
        assertText("beta", provider);
    }

    @Test
    public void expandingAProviderNodeExpandsTheChildrenItsConfigSelects() throws Exception {
        CommonViewer viewer = viewer();
        TreeItem node = devAssistItem(viewer, project("both-expand"));
        // Index 1 is alpha, whose roots are "alpha-1" and "alpha-2".
        TreeItem provider = children(viewer, node.getData())[1];
        IDeveloperAssistanceProvider dap = (IDeveloperAssistanceProvider) provider.getData();
        TestDap.Config config = new TestDap.Config();
        dap.addAutoExpandConfig(config);

        userExpand(provider);
        Object[] roots = ((ITreeContentProvider) viewer.getContentProvider()).getChildren(dap);
        // Config selects labels ending in "1", so only "alpha-1" is expanded automatically.
        assertEquals(true, viewer.getExpandedState(roots[0]));
        assertEquals(false, viewer.getExpandedState(roots[1]));

        viewer.collapseToLevel(dap, 1);
        // Collapses everything again so that the second expansion starts from the same state.
        viewer.setExpandedState(roots[0], false);
        dap.removeAutoExpandConfig(config);
        userExpand(provider);
        // With the config removed, expanding the provider no longer expands "alpha-1".
        assertEquals(false, viewer.getExpandedState(roots[0]));
    }

    /** Expands the item as a click on its arrow does, so the viewer's tree listeners are told. */
    private static void userExpand(TreeItem item) {
        Event event = new Event();
        event.item = item;
        // The listeners are told before the item is expanded, because setExpanded alone does not
        // send an Expand event.
        item.getParent().notifyListeners(SWT.Expand, event);
        item.setExpanded(true);
        Workbench.processUI();
    }
}
