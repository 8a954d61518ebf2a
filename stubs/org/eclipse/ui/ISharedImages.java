/* Stand-in for the Eclipse workbench's ISharedImages: see PlatformUI. */
package org.eclipse.ui;

import org.eclipse.jface.resource.ImageDescriptor;

public interface ISharedImages {
    String IMG_ELCL_SYNCED = "IMG_ELCL_SYNCED";

    ImageDescriptor getImageDescriptor(String symbolicName);
}
