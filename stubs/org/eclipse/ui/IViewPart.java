/* Stand-in for the Eclipse workbench's IViewPart: a part that the page shows as a view. */
package org.eclipse.ui;

public interface IViewPart extends IWorkbenchPart {
}
