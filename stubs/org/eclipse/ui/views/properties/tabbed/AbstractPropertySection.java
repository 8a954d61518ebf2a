/*
 * Stand-in for the tabbed properties view's AbstractPropertySection (the served bundle loads only
 * inside a running workbench): a section of a properties tab, which keeps its page, part and
 * selection.
 */
package org.eclipse.ui.views.properties.tabbed;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public abstract class AbstractPropertySection {

    private TabbedPropertySheetPage tabbedPropertySheetPage;
    private IWorkbenchPart part;
    private ISelection selection;

    public void createControls(Composite parent, TabbedPropertySheetPage page) {
        tabbedPropertySheetPage = page;
    }

    public TabbedPropertySheetWidgetFactory getWidgetFactory() {
        return tabbedPropertySheetPage.getWidgetFactory();
    }

    public void setInput(IWorkbenchPart part, ISelection selection) {
        this.part = part;
        this.selection = selection;
    }

    public void refresh() {
    }
}
