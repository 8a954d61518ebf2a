/*
 * Stand-in for the tabbed properties view's widget factory: the real FormToolkit of
 * org.eclipse.ui.forms on the current display, with the two widgets that the sections add.
 */
package org.eclipse.ui.views.properties.tabbed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TabbedPropertySheetWidgetFactory extends FormToolkit {

    public TabbedPropertySheetWidgetFactory() {
        super(Display.getCurrent());
    }

    public Composite createFlatFormComposite(Composite parent) {
        Composite composite = createComposite(parent);
        composite.setLayout(new FormLayout());
        return composite;
    }

    public CLabel createCLabel(Composite parent, String text) {
        CLabel label = new CLabel(parent, SWT.NONE);
        label.setText(text);
        adapt(label, false, false);
        return label;
    }
}
