package com.velrator.developerassistance.tests;

import static com.velrator.developerassistance.tests.Workbench.children;
import static com.velrator.developerassistance.tests.Workbench.devAssistItem;
import static com.velrator.developerassistance.tests.Workbench.project;
import static com.velrator.developerassistance.tests.Workbench.texts;
import static com.velrator.developerassistance.tests.Workbench.viewer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.navigator.CommonViewer;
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
        assertArrayEquals(new String[] {"alpha-1", "alpha-2"}, texts(children(viewer, node.getData())));

        assertNull(devAssistItem(viewer, project("none-node")));
        assertNull(devAssistItem(viewer, project("off-node")));
    }
}
