/* Stand-in for the Eclipse workbench's IWorkbenchWindow: see PlatformUI. */
package org.eclipse.ui;

public interface IWorkbenchWindow {
    IWorkbenchPage getActivePage();
}
