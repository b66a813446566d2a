/*
 * Helpers that drive Project Explorer in the running workbench from the UI thread. Each helper
 * that changes the workbench drains the SWT event queue afterwards, so the tree has caught up
 * before a test reads it. children expands an element before reading its items, because tree items
 * are created only on expansion. devAssistItem, texts and assertText build on that to find and
 * check items.
 */
package com.velrator.developerassistance.tests;

import com.velrator.developerassistance.provider.IDeveloperAssistanceNode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Drives Project Explorer in the running workbench as a user would.
 */
final class Workbench {

    static final String PROJECT_EXPLORER = "org.eclipse.ui.navigator.ProjectExplorer";

    private Workbench() {}

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    static CommonViewer viewer() throws CoreException {
        // Opens the view, or brings it forward if it is already open; views hidden in a test are
        // opened again here.
        CommonViewer viewer = ((CommonNavigator) page().showView(PROJECT_EXPLORER)).getCommonViewer();
        processUI();
        return viewer;
    }

    static IProject project(String name) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (!project.exists()) {
            // Created only if missing, so tests that run more than once reuse the project; it is
            // opened in either case.
            project.create(null);
        }
        project.open(null);
        processUI();
        return project;
    }

    static void processUI() {
        // readAndDispatch returns false once no events are pending. Display.getCurrent is non-null
        // only on the UI thread, so this must be called there.
        while (Display.getCurrent().readAndDispatch()) {
            // run pending UI work
        }
    }

    /** The items under the element's item, once it is expanded. */
    static TreeItem[] children(CommonViewer viewer, Object element) {
        viewer.expandToLevel(element, 1);
        processUI();
        // testFindItem returns the item built by the expansion above.
        return ((TreeItem) viewer.testFindItem(element)).getItems();
    }

    /** The project's "Developer Assistance" item, or null when it has none. */
    static TreeItem devAssistItem(CommonViewer viewer, IProject project) {
        TreeItem[] items = Arrays.stream(children(viewer, project))
                .filter(i -> i.getData() instanceof IDeveloperAssistanceNode).toArray(TreeItem[]::new);
        if (items.length > 1) {
            // More than one node would mean the tree was built twice for one project.
            throw new AssertionError("more than one Developer Assistance node: " + items.length);
        }
        return items.length == 1 ? items[0] : null;
    }

    /** Asserts the item's text, once pending label decorations have been applied. */
    static void assertText(String expected, TreeItem item) throws InterruptedException {
        // Polls for up to 5 seconds, in steps of 10 ms, because label decoration runs later; the
        // final assertEquals reports the text if it never matches.
        for (long end = System.currentTimeMillis() + 5000; !expected.equals(item.getText())
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            processUI();
        }
        assertEquals(expected, item.getText());
    }

    static String[] texts(TreeItem[] items) {
        return Arrays.stream(items).map(TreeItem::getText).toArray(String[]::new);
    }
}
