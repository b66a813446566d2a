package com.velrator.developerassistance.provider;

/**
 * ContentProvider for the Developer Assistance view.
 * Models the input for the tree-like representation of the associated projects DAP data structure design
 * within the Developer Assistance navigator part.
 * Note that the returned objects must implement the IDapNode interface -  they effectively represent
 * the nodes of the viewer.
 *
 */
public interface IDapContentProvider {

  /**
   * Return the list of children of the Dap root (top-level). Return value must not be
   * {@code null}.
   *
   * @return the children of the Dap root, not {@code null}.
   */
  IDapNode[] getDapRootChildren();

  /**
   * Return the list of children of a {@link IDapNode} object. Return value must not be
   * {@code null}, provide an empty array instead.
   *
   * @param node the node to return the children for
   * @return the children, not {@code null}.
   */
  IDapNode[] getChildren(IDapNode node);

  /**
   * Return the parent of an IDapNode.
   *
   * @param node the node to return the parent for.
   * @return the parent, or {@code null} if the passed node is the actual root
   */
  IDapNode getParent(IDapNode node);

  /**
   * Return if the Dap root has any children or not.
   *
   * @return true if the dap associated with this content provider has any children, false otherwise.
   */
  boolean hasDapRootChildren();

  /**
   * Return if the item specified has any children or not.
   *
   * @param element a IDapNode of this provider
   * @return true, if element has children, false otherwise.
   */
  boolean hasChildren(IDapNode element);

  /**
   * Dispose of this IDapContentProvider.
   */
  void dispose();

  /**
   * Return true if the dap associated with this content provider is enabled.
   *
   * @return true if the dap associated with this content provider is enabled, false otherwise.
   */
  default boolean isEnabled() {
    // Content providers count as enabled unless they override this method. A disabled one is left
    // out of the navigator's check that shows the Developer Assistance node.
    return true;
  }
}
