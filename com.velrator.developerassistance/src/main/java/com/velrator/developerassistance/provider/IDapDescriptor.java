package com.velrator.developerassistance.provider;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Image;

/**
 * Developer Assistance Provider (Dap) Descriptor. Instances of this type are registered with the DapDescriptorRegistry
 * to notify the Developer Assistance view about labels, icons, and more for the DAPs group element.
 */
public interface IDapDescriptor {

  /** The dap descriptors constants. */
  static class Constants {

    /** Default descriptor category. */
    public static final int CATEGORY_GENERIC_DAP = 100;

    /** Private constructor to prevent instantiation. */
    private Constants() {}
  }

  /**
   * Return true if this dap is applied to the given project.
   *
   * @param project the project, not {@code null}.
   * @return {@code true} if this dap is applied to the given project.
   */
  boolean appliesTo(final IProject project);

  /**
   * Create a content provider specific to this dap.
   *
   * @param provider the specific IDeveloperAssistanceProvider
   * @return the specific IDapContentProvider
   */
  IDapContentProvider createContentProvider(IDeveloperAssistanceProvider provider);

  /**
   * Create a label provider specific to this descriptor
   *
   * @param dapProvider the specific IDeveloperAssistanceProvider
   * @return the specific IDapLabelProvider
   */
  IDapLabelProvider createLabelProvider(IDeveloperAssistanceProvider dapProvider);

  /**
   * Return a textual name for content provider identification purposes.
   *
   * @return the textual name, not {@code null}.
   */
  String getText();

  /**
   * Return an optional icon for this DAPD, could return {@code null}.
   *
   * @return the optional icon, or {@code null}.
   */
  Image getImage();

  /**
   * Return the sort category of the content provider.
   *
   * @return the sort category value of this content provider
   */
  int getSortCategory();
}
