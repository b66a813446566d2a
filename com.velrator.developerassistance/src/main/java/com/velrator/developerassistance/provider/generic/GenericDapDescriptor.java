/*
 * Describes the general-purpose assistance type: display text, the templates icon, a sort
 * category, and factories that build a content provider and a label provider bound to a given
 * provider. appliesTo rejects every project, so matching against a project never selects this
 * descriptor.
 */
package com.velrator.developerassistance.provider.generic;

import com.velrator.developerassistance.Messages;
import com.velrator.developerassistance.internal.DevAssistImageRegistry;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapDescriptor;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Image;

public class GenericDapDescriptor implements IDapDescriptor {

    /**
     * Copied once at class initialization, so a later reassignment of the message field is not
     * seen here.
     */
    private static final String TEXT_GENERAL = Messages.nodeLabelGeneral;

    @Override
    public boolean appliesTo(IProject project) {
        return false; // Do not use by default
    }

    @Override
    public IDapContentProvider createContentProvider(IDeveloperAssistanceProvider provider) {
        // Each call builds a new content provider, and with it a new placeholder node.
        return new GenericDapContentProvider(provider);
    }

    @Override
    public IDapLabelProvider createLabelProvider(IDeveloperAssistanceProvider provider) {
        return new GenericDapLabelProvider(provider);
    }

    @Override
    public String getText() {
        return TEXT_GENERAL;
    }

    @Override
    public Image getImage() {
        return DevAssistImageRegistry.getInstance().getImage(DevAssistImageRegistry.Icons.TEMPLATES);
    }

    @Override
    public int getSortCategory() {
        // The default descriptor category, while the placeholder node uses 0; lower or higher
        // values change its position relative to other descriptors.
        return Constants.CATEGORY_GENERIC_DAP;
    }

}
