/*
 * Supplies text, icons and descriptions for the Developer Assistance navigator tree. The root node
 * and the provider nodes are labelled here. They show a loading label and icon while an adapted
 * IDapGroupCommonViewer reports them as updating. Every other IDapNode is handed to its own
 * provider's label provider.
 */
package com.velrator.developerassistance.provider;

import com.velrator.developerassistance.Messages;
import com.velrator.developerassistance.internal.DevAssistImageRegistry;
import com.velrator.developerassistance.internal.DeveloperAssistanceNode;
import com.velrator.developerassistance.internal.IDapGroupCommonViewer;

import java.util.Locale;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.navigator.IDescriptionProvider;

/**
 * Labels the nodes of the DeveloperAssistance view.
 */
public class NavigatorLabelProvider extends LabelProvider implements IDescriptionProvider {

    /** Feature/view title. */
    private static final String TEXT_DEVELOPER_ASSISTANCE = Messages.developerAssistance;
    /**
     * Shown alone for an updating provider, and lowercased after the title for an updating root
     * node.
     */
    private static final String TEXT_LOADING = Messages.loading;

    @Override
    public String getText(Object element) {
        // While the group root updates, the label is the title, a space and the loading text,
        // lowercased with a fixed English locale so case rules don't vary with the default locale.
        if (element instanceof DeveloperAssistanceNode) {
            final IDapGroupCommonViewer viewer = Adapters.adapt(element,
                IDapGroupCommonViewer.class);
            // check if this group is updating
            if ((viewer != null) && viewer.getIsRootUpdating()) {
                // return loading
                return TEXT_DEVELOPER_ASSISTANCE + " " + TEXT_LOADING.toLowerCase(Locale.ENGLISH); //$NON-NLS-1$
            }
            // return this node
            return TEXT_DEVELOPER_ASSISTANCE;

        }
        // Checked before the generic IDapNode branch below, because providers are IDapNodes too
        // and would otherwise be labelled by their own label provider.
        if (element instanceof IDeveloperAssistanceProvider) {
            IDeveloperAssistanceProvider provider = (IDeveloperAssistanceProvider) element;
            final IDapGroupCommonViewer viewer = Adapters.adapt(element,
                IDapGroupCommonViewer.class);

            // A null adapter counts as not updating, so the descriptor's name is shown.
            if ((viewer != null) && viewer.getIsUpdating(provider)) {
                return TEXT_LOADING;
            }
            return provider.getDapDescriptor().getText();
        }

        // Respective provider is in charge!
        if (element instanceof IDapNode) {
            // Any other node is labelled by the label provider of the provider it reports.
            return ((IDapNode) element).getProvider().getLabelProvider().getText((IDapNode) element);
        }
        // Elements outside this tree get no text.
        return null;
    }

    @Override
    public Image getImage(Object element) {

        // Uses the same root-updating check as getText, swapping the help icon for the loading
        // icon.
        if (element instanceof DeveloperAssistanceNode) {
            final IDapGroupCommonViewer viewer = Adapters.adapt(element,
                IDapGroupCommonViewer.class);
            // check if this group is updating
            if ((viewer != null) && viewer.getIsRootUpdating()) {
                // return loading
                return DevAssistImageRegistry.getInstance().getImage(DevAssistImageRegistry.Icons.LOADING);
            }
            // return this node
            return DevAssistImageRegistry.getInstance().getImage(DevAssistImageRegistry.Icons.HELP_CONTENTS);
        }
        if (element instanceof IDeveloperAssistanceProvider) {
            IDeveloperAssistanceProvider provider = (IDeveloperAssistanceProvider) element;
            final IDapGroupCommonViewer viewer = Adapters.adapt(element,
                IDapGroupCommonViewer.class);
            if ((viewer != null) && viewer.getIsUpdating(provider)) {
                return DevAssistImageRegistry.getInstance().getImage(DevAssistImageRegistry.Icons.LOADING);
            }
            // May be null, since the descriptor's icon is optional.
            return provider.getDapDescriptor().getImage();
        }

        // Respective provider is in charge!
        if (element instanceof IDapNode) {
            return ((IDapNode) element).getProvider().getLabelProvider().getImage((IDapNode) element);
        }
        return null;
    }

    @Override
    public String getDescription(Object anElement) {
        // The description mirrors the label, including its loading variant.
        return getText(anElement);
    }

}
