/*
 * Stand-in for the Eclipse workbench's IWorkbenchPage: see PlatformUI. addView is the host's side,
 * where the real page would create the view from the extension registry.
 */
package org.eclipse.ui;

public interface IWorkbenchPage {
    void addView(String viewId, IViewPart view);

    IViewPart showView(String viewId) throws PartInitException;
}
