/* Stand-in for the Eclipse workbench's IActionBars: a view's toolbar. */
package org.eclipse.ui;

import org.eclipse.jface.action.IToolBarManager;

public interface IActionBars {
    IToolBarManager getToolBarManager();
}
