/* Stand-in for the Eclipse workbench's IWorkbenchPart: a view or editor of the workbench. */
package org.eclipse.ui;

public interface IWorkbenchPart {
}
