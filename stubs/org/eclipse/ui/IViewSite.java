/* Stand-in for the Eclipse workbench's IViewSite: what a view is given by the page; see ViewSite. */
package org.eclipse.ui;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;

public interface IViewSite {
    void setSelectionProvider(ISelectionProvider provider);

    ISelectionProvider getSelectionProvider();

    void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider);

    IActionBars getActionBars();
}
