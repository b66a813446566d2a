/*
 * Workbench tests of how providers are loaded, disposed and adapted, run against the TestDap
 * descriptors from plugin.xml. Each test opens a project through Workbench.project, and the
 * project's name prefix decides which test descriptors apply: "alpha-" projects get only alpha,
 * "both-" projects get every descriptor, and "none-" projects match none. Each test uses a project
 * name of its own, so disposal in one test cannot affect the nodes another test looks at. Provider
 * objects are captured before an action that disposes them, and their content and label providers'
 * disposed flags are then read.
 */
package com.velrator.developerassistance.tests;

import static com.velrator.developerassistance.tests.Workbench.children;
import static com.velrator.developerassistance.tests.Workbench.devAssistItem;
import static com.velrator.developerassistance.tests.Workbench.project;
import static com.velrator.developerassistance.tests.Workbench.viewer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velrator.developerassistance.internal.DapDescriptorRegistry;
import com.velrator.developerassistance.internal.DapGroup;
import com.velrator.developerassistance.internal.DapGroupCommonViewer;
import com.velrator.developerassistance.internal.IDapGroupCommonViewer;
import com.velrator.developerassistance.provider.DapGroupFactory;
import com.velrator.developerassistance.provider.IDapDescriptor;
import com.velrator.developerassistance.provider.IDapGroup;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;
import com.velrator.developerassistance.provider.generic.GenericDapDescriptor;

import java.util.Arrays;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.Test;

/**
 * Provider registration, disposal on close and delete, adaptation and DapGroupFactory.
 */
public class LifecycleTest {

    @Test
    public void registryLoadsTheValidDescriptorsAndAppendsTheGenericOne() throws Exception {
        // The expected order below is the registration order, not the sort order; the generic
        // descriptor is always last.
        IDapDescriptor[] all = DapDescriptorRegistry.getInstance().getProviders();
        // left out: the element without id, the missing class, and the class that is no descriptor
        assertArrayEquals(new String[] {"beta", "alpha", "off"},
                Arrays.stream(all, 0, all.length - 1).map(d -> ((TestDap.Descriptor) d).name).toArray());
        assertTrue(all[all.length - 1] instanceof GenericDapDescriptor);

        assertEquals(2, DapDescriptorRegistry.getInstance().getNumProviders(project("alpha-registry")));
        // "none-registry" matches no test descriptor's prefix, so zero is expected.
        assertEquals(0, DapDescriptorRegistry.getInstance().getNumProviders(project("none-registry")));
    }

    @Test
    public void closingOrDeletingAProjectOrClosingTheViewDisposesItsProviders() throws Exception {
        // Closing throws a checked CoreException, so it is wrapped by run to fit the Consumer.
        assertDisposedBy("alpha-close", project -> run(() -> project.close(null)));
        // After closing, the project shows no assistance node at all.
        assertNull(devAssistItem(viewer(), ResourcesPlugin.getWorkspace().getRoot().getProject("alpha-close")));
        assertDisposedBy("alpha-delete", project -> run(() -> project.delete(true, null)));
        // Hiding Project Explorer disposes the providers of every shown project; the next viewer()
        // call opens the view again.
        assertDisposedBy("alpha-view", project -> Workbench.page().hideView(Workbench.page().findView(Workbench.PROJECT_EXPLORER)));

        // a group viewer disposed while its group lives on hears no more of the group's providers
        DapGroup group = new DapGroup(project("alpha-viewer"));
        DapGroupCommonViewer groupViewer = new DapGroupCommonViewer(viewer(), group);
        groupViewer.dispose();
        // The group still lives, so its provider can still report updating; the disposed group
        // viewer must not take that in.
        group.getDaps()[0].setIsUpdating(true);
        assertFalse(groupViewer.getIsUpdating(group.getDaps()[0]));
        // Disposes the group and its providers, which this test created itself.
        group.dispose();
    }

    @Test
    public void nodesAdaptToTheProjectAndToTheGroupViewer() throws Exception {
        CommonViewer viewer = viewer();
        IProject project = project("both-adapt");
        Object node = devAssistItem(viewer, project).getData();
        // The first item under the node of a "both-" project is a provider node, because several
        // providers apply.
        Object provider = children(viewer, node)[0].getData();
        assertSame(project, Adapters.adapt(node, IProject.class));
        assertSame(project, Adapters.adapt(provider, IProject.class));

        IDapGroupCommonViewer groupViewer = Adapters.adapt(node, IDapGroupCommonViewer.class);
        assertSame(project, groupViewer.getDapGroup().getProject());
        assertSame(groupViewer, Adapters.adapt(provider, IDapGroupCommonViewer.class));
    }

    @Test
    public void dapGroupFactoryListsTheEnabledProvidersAndDisposesThem() throws Exception {
        IDapGroup group = DapGroupFactory.createDapGroup(project("both-factory"));
        IDeveloperAssistanceProvider[] enabled = group.getEnabledDaps();
        // "off" is left out because it is disabled, and beta (category 10) comes before alpha
        // (category 20).
        assertArrayEquals(new String[] {"beta", "alpha"},
                Arrays.stream(enabled).map(p -> p.getDapDescriptor().getText()).toArray());
        group.dispose();
        // enabled[0] is beta, whose content provider must be disposed together with the group.
        assertTrue(((TestDap.Content) enabled[0].getContentProvider()).disposed);
        // Once the group is disposed, it lists no enabled providers.
        assertEquals(0, group.getEnabledDaps().length);
    }

    /**
     * Lets lambdas throw CoreException, which Consumer does not allow.
     */
    private interface CoreRunnable {
        void run() throws CoreException;
    }

    private static void run(CoreRunnable runnable) {
        try {
            runnable.run();
        } catch (CoreException e) {
            // Rethrows as an AssertionError that keeps the cause, so the test fails and shows why.
            throw new AssertionError(e);
        }
    }

    /** Shows the project's node, does the action, and checks its provider's content and labels are disposed. */
    private static void assertDisposedBy(String name, Consumer<IProject> action) throws Exception {
        CommonViewer viewer = viewer();
        IProject project = project(name);
        // For an "alpha-" project only one provider applies, so its root nodes sit directly under
        // the assistance node.
        TreeItem root = children(viewer, devAssistItem(viewer, project).getData())[0];
        // Captured before the action, because disposal removes the tree items.
        IDeveloperAssistanceProvider provider = ((IDapNode) root.getData()).getProvider();
        action.accept(project);
        // Lets the disposal that the action triggers run on the UI thread before the flags are
        // checked.
        Workbench.processUI();
        assertTrue(name, ((TestDap.Content) provider.getContentProvider()).disposed);
        assertTrue(name, ((TestDap.Labels) provider.getLabelProvider()).disposed);
    }
}
