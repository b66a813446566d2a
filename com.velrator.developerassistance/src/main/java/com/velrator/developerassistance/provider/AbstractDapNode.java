package com.velrator.developerassistance.provider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;

/**
 * The {@code AbstractDapNode} is an implementation of the IDapNode that can also
 * resolve the project via the {@link IDeveloperAssistanceProvider#getProject()}.
 */
public abstract class AbstractDapNode implements IDapNode {

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
   */
  @SuppressWarnings("unchecked")
  @Override
  public <T> T getAdapter(final Class<T> adapter) {

    // isAssignableFrom also matches supertypes of IProject, such as IResource or IAdaptable, so
    // those requests return the provider's project as well.
    if (adapter.isAssignableFrom(IProject.class)) {
      return (T) this.getProvider().getProject();
    }

    // Every other adapter type is delegated to the platform adapter manager, which may return
    // null.
    return Platform.getAdapterManager().getAdapter(this, adapter);
  }
}
