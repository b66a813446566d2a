/*
 * Labels every node with the same fixed text and green-dot icon, whatever element is passed, null
 * included. The provider given to the constructor is not stored, and dispose has nothing to
 * release.
 */
package com.velrator.developerassistance.provider.generic;

import com.velrator.developerassistance.internal.DevAssistImageRegistry;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import org.eclipse.swt.graphics.Image;

public class GenericDapLabelProvider implements IDapLabelProvider {

    public GenericDapLabelProvider(IDeveloperAssistanceProvider provider) {
    }

    @Override
    public void dispose() {

    }

    @Override
    public String getText(IDapNode element) {
        return "General dummy node";
    }

    @Override
    public Image getImage(IDapNode element) {
        // The image comes from the shared registry instance, so this class neither creates nor
        // disposes it.
        return DevAssistImageRegistry.getInstance().getImage(DevAssistImageRegistry.Icons.GREEN_DOT);
    }
}
