package com.velrator.developerassistance.provider;

import org.eclipse.core.resources.IProject;

/**
 * The IDeveloperAssistanceProvider interface is the base interface for the contributing content
 * (and label) provider. It defines all fundamental contents of the data structure.
 * Its derived from the IDapNode, so it is resolvable to the navigator tree nodes.
 * Navigator tree nodes are all instances of IDapNode, whereas the IDeveloperAssistanceProviders are only a
 * subset of these.
 */
public interface IDeveloperAssistanceProvider extends IDapNode {

  /**
   * Return the dap descriptors which created this developer assistance provider.
   *
   * @return the descriptor, not {@code null}.
   */
  IDapDescriptor getDapDescriptor();

  /**
   * Return the IProject associated with this IDeveloperAssistanceProvider.
   *
   * @return the associated IProject, not {@code null}.
   */
  IProject getProject();

  /**
   * Return the content provider for the provider.
   *
   * @return the IDapContentProvider, not {@code null}.
   */
  IDapContentProvider getContentProvider();

  /**
   * Return the label provider for the provider.
   *
   * @return the IDapLabelProvider, not {@code null}.
   */
  IDapLabelProvider getLabelProvider();

  /** Dispose the label and content providers and free all their resources. */
  void dispose();

  /** Request a refresh of the viewer. */
  void updateViewer();

  /** Request a refresh of the viewer. */
  void updateViewer(boolean fromRoot);

  /** Request a refresh of the viewer. */
  void updateViewer(boolean fromRoot, boolean saveExpanded, boolean restoreExpanded);

  /**
   * Return if the associated content provider is enabled.
   *
   * @return true if the associated provider is enabled, false otherwise.
   */
  boolean isEnabled();

  /**
   * Set the get content operation is updating
   *
   * @param isUpdating, true if updating, false otherwise
   */
  void setIsUpdating(boolean isUpdating);

  /**
   * register a handler for auto-expanding the tree of the developer assistance view
   *
   * @param config
   */
  void addAutoExpandConfig(IDapAutoExpandConfig config);

  /**
   * remove a auto-expand handler from the developer assistance view
   *
   * @param config
   */
  void removeAutoExpandConfig(IDapAutoExpandConfig config);
}
