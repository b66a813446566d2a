package com.velrator.developerassistance.provider;

import org.eclipse.core.runtime.IAdaptable;

/**
 * An {@code IDapNode} is one element within the hierarchical DAP view data
 * structure. All elements of the viewer will be instances of this.
 */
public interface IDapNode extends IAdaptable {

  /**
   * Returns the provider of this content data.
   * 
   * @return the default IDeveloperAssistanceProvider, not {@code null}
   */
  IDeveloperAssistanceProvider getProvider();

  /**
   * @return the sort category
   */
  int getSortCategory();

}
