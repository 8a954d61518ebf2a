/* Stand-in for the tabbed properties view's page: it hands its widget factory to the sections. */
package org.eclipse.ui.views.properties.tabbed;

public class TabbedPropertySheetPage {

    private TabbedPropertySheetWidgetFactory widgetFactory;

    public TabbedPropertySheetWidgetFactory getWidgetFactory() {
        if (widgetFactory == null) {
            widgetFactory = new TabbedPropertySheetWidgetFactory();
        }
        return widgetFactory;
    }
}
