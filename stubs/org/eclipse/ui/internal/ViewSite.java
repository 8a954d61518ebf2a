/*
 * Stand-in for the Eclipse workbench's view site: it keeps the view's selection provider and gives
 * the view a real JFace toolbar, whose control the host places above the view. No other plug-in
 * contributes to context menus here, so registering one does nothing.
 */
package org.eclipse.ui.internal;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;

public class ViewSite implements IViewSite, IActionBars {

    private final ToolBarManager toolBarManager = new ToolBarManager();
    private ISelectionProvider selectionProvider;

    @Override
    public void setSelectionProvider(ISelectionProvider provider) {
        selectionProvider = provider;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        return selectionProvider;
    }

    @Override
    public void registerContextMenu(MenuManager menuManager, ISelectionProvider provider) {
    }

    @Override
    public IActionBars getActionBars() {
        return this;
    }

    @Override
    public IToolBarManager getToolBarManager() {
        return toolBarManager;
    }
}
