/*
 * Builds a tree of level 1 to 3 Markdown headings from the project's README.md and serves it as
 * this provider's content. The constructor finds the file, registers an auto-expand rule and a
 * workspace listener, and schedules the first parse. Each later workspace change whose delta
 * contains the file schedules another parse. A background job parses into a fresh list and swaps
 * it into the volatile roots field, so viewer calls read either the old list or the new one, never
 * a half-built one. The navigation methods then walk the parent and children links that the parse
 * built, and dispose removes the listener.
 */
package com.velrator.developerassistance.example;

import com.velrator.developerassistance.provider.AbstractDapNode;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Reads the headings of the project's README.md in a background job, again whenever the file
 * changes, and expands the headings that hold sub-headings along with their parent.
 */
public class ReadmeOutlineContentProvider implements IDapContentProvider, IResourceChangeListener {

    /** A heading of level 1 to 3; it sorts in the order of the file. */
    static class Heading extends AbstractDapNode {

        private final IDeveloperAssistanceProvider provider;
        final String text;
        final int level;
        /**
         * Zero-based line index in the file, returned as the sort category so siblings keep the
         * file's order.
         */
        final int position;
        /**
         * Null for a heading with no shallower heading above it, which makes it a root.
         */
        final Heading parent;
        /**
         * Filled only by parse, in file order, before the list holding this heading is published
         * to roots.
         */
        final List<Heading> children = new ArrayList<>();

        Heading(IDeveloperAssistanceProvider provider, String text, int level, int position, Heading parent) {
            this.provider = provider;
            this.text = text;
            this.level = level;
            this.position = position;
            this.parent = parent;
        }

        @Override
        public IDeveloperAssistanceProvider getProvider() {
            return provider;
        }

        @Override
        public int getSortCategory() {
            return position;
        }
    }

    private final IDeveloperAssistanceProvider provider;
    private final IFile readme;
    /**
     * Written by the background job and read by the viewer methods; it is replaced as a whole,
     * never changed in place.
     */
    private volatile List<Heading> roots = List.of();

    public ReadmeOutlineContentProvider(IDeveloperAssistanceProvider provider) {
        this.provider = provider;
        readme = provider.getProject().getFile(ReadmeOutlineDescriptor.README);
        // From the elements offered for expansion, picks only headings that have sub-headings, so
        // leaf headings stay collapsed.
        provider.addAutoExpandConfig((element, elements) -> elements.stream()
                .filter(e -> e instanceof Heading && !((Heading) e).children.isEmpty()).toList());
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
        // Parsing runs in a job, so the constructor does not wait on file reading.
        load();
    }

    private void load() {
        Job.create("Reading " + readme.getFullPath(), monitor -> { //$NON-NLS-1$
            // The flag is cleared in finally even when parse throws, but then roots keeps its
            // previous list and updateViewer is not reached.
            provider.setIsUpdating(true);
            try {
                // A missing file gives an empty outline instead of reading nonexistent contents.
                roots = readme.exists() ? parse() : List.of();
            } finally {
                provider.setIsUpdating(false);
            }
            provider.updateViewer();
        }).schedule();
    }

    private List<Heading> parse() throws CoreException {
        List<Heading> headings = new ArrayList<>();
        // Stack of the current heading chain, with the most recent heading on top and its
        // ancestors below it.
        Deque<Heading> open = new ArrayDeque<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(readme.getContents(), StandardCharsets.UTF_8))) {
            String line;
            for (int position = 0; (line = reader.readLine()) != null; position++) {
                int level = 0;
                // Counts leading '#' characters, so "#Title" with no space also counts as a level
                // 1 heading.
                while (level < line.length() && line.charAt(level) == '#') {
                    level++;
                }
                // Skips lines that are not headings, headings deeper than level 3, and "##" with
                // only whitespace after it.
                if (level == 0 || level > 3 || line.substring(level).isBlank()) {
                    continue;
                }
                // Pops headings at the same or a deeper level, so the top becomes the nearest
                // shallower heading. For "# A", "### B", "## C": B's parent is A; at C, B (3 >= 2)
                // is popped and A stays, so C's parent is also A.
                while (!open.isEmpty() && open.peek().level >= level) {
                    open.pop();
                }
                Heading heading = new Heading(provider, line.substring(level).trim(), level, position, open.peek());
                (heading.parent == null ? headings : heading.parent.children).add(heading);
                open.push(heading);
            }
        } catch (IOException e) {
            // A read error drops all headings collected so far and gives an empty outline.
            return List.of();
        }
        return headings;
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        if (event.getDelta().findMember(readme.getFullPath()) != null) {
            load();
        }
    }

    @Override
    public IDapNode[] getDapRootChildren() {
        return roots.toArray(new IDapNode[0]);
    }

    @Override
    public IDapNode[] getChildren(IDapNode node) {
        return ((Heading) node).children.toArray(new IDapNode[0]);
    }

    @Override
    public IDapNode getParent(IDapNode node) {
        Heading parent = ((Heading) node).parent;
        // Root headings report the provider itself as their parent.
        return parent != null ? parent : provider;
    }

    @Override
    public boolean hasDapRootChildren() {
        return !roots.isEmpty();
    }

    @Override
    public boolean hasChildren(IDapNode node) {
        return !((Heading) node).children.isEmpty();
    }

    @Override
    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
    }
}
