package com.velrator.developerassistance.provider;

import org.eclipse.core.resources.IProject;

/**
 * Each Developer Assistance view navigater node is associated with an IDapGroup instance. The IDapGroup
 * represents all content provider, project combinations available.
 *
 */
public interface IDapGroup {

  /**
   * Return the IProject associated with this IDapGroup.
   *
   * @return the project associated with this DapGroup, not {@code null}
   */
  IProject getProject();

  /**
   * Get an array of enabled IDeveloperAssistanceProvider contributions to the associated project - as defined by their
   * registered dap descriptor instances. Return value must not be {@code null}. The array be of size 0 if no
   * dap descriptors are registerd at all or all DAPs are disabled.
   *
   * @return all enabled Developer Assistance providers for the project.
   */
  IDeveloperAssistanceProvider[] getEnabledDaps();

  /**
   * Dispose the DapGroup and all its DAPs, i.e. free all resources.
   */
  void dispose();

}
