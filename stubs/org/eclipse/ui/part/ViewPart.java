/* Stand-in for the Eclipse workbench's ViewPart: a view that the page initialises with its site. */
package org.eclipse.ui.part;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;

public abstract class ViewPart implements IViewPart {

    private IViewSite site;

    public void init(IViewSite site) {
        this.site = site;
    }

    public IViewSite getSite() {
        return site;
    }

    public IViewSite getViewSite() {
        return site;
    }

    public abstract void createPartControl(Composite parent);

    public abstract void setFocus();
}
