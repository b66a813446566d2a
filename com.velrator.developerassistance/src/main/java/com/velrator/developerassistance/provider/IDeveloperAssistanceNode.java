package com.velrator.developerassistance.provider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;

/**
 * Instances of this type are associated with the view navigator - and
 * <ul>
 * <li>Implementations must be of type IAdaptable which is the base type for a
 * Eclipse platform API extension points.</li>
 * <li>Implementations must be able to resolve the corresponding {@code IProject}</li>
 * <li>Their (resolved) type is returned as tree elements the Developer Assistance Navigator</li>
 * </ul>
 */
public interface IDeveloperAssistanceNode extends IAdaptable {

  /**
   * Return the IProject associated with this IDeveloperAssistanceNode.
   *
   * @return the associated IProject, not {@code null}
   */
  IProject getProject();
}
