/*
 * Describes the README outline provider, which applies to a project only while a README.md exists
 * in the project root. It creates one ReadmeOutlineContentProvider for each provider instance. Its
 * label provider shows each heading's text with the workbench's shared element image. The
 * descriptor itself shows as "README outline" with the shared file image, at sort category 50.
 */
package com.velrator.developerassistance.example;

import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapDescriptor;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The example provider: for a project holding a README.md, an outline of its headings
 * ("#", "##" and "###") under "Developer Assistance".
 */
public class ReadmeOutlineDescriptor implements IDapDescriptor {

    /**
     * Path relative to the project, used both here and by the content provider to find the file.
     */
    static final String README = "README.md"; //$NON-NLS-1$

    @Override
    public boolean appliesTo(IProject project) {
        return project.getFile(README).exists();
    }

    @Override
    public IDapContentProvider createContentProvider(IDeveloperAssistanceProvider provider) {
        return new ReadmeOutlineContentProvider(provider);
    }

    @Override
    public IDapLabelProvider createLabelProvider(IDeveloperAssistanceProvider provider) {
        return new IDapLabelProvider() {

            @Override
            public String getText(IDapNode node) {
                // The cast assumes that every node comes from ReadmeOutlineContentProvider.
                return ((ReadmeOutlineContentProvider.Heading) node).text;
            }

            @Override
            public Image getImage(IDapNode node) {
                return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
            }

            @Override
            public void dispose() {
                // shared images are not ours to dispose
            }
        };
    }

    @Override
    public String getText() {
        return "README outline"; //$NON-NLS-1$
    }

    @Override
    public Image getImage() {
        return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
    }

    @Override
    public int getSortCategory() {
        // Compared with the other descriptors' categories to order the providers.
        return 50;
    }
}
