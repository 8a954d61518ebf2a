/* Stand-in for the Eclipse workbench's IWorkbench: see PlatformUI. */
package org.eclipse.ui;

public interface IWorkbench {
    ISharedImages getSharedImages();

    IWorkbenchWindow getActiveWorkbenchWindow();
}
