/* Stand-in for the Eclipse workbench's ISetSelectionTarget: a view that can select and show elements. */
package org.eclipse.ui.part;

import org.eclipse.jface.viewers.ISelection;

public interface ISetSelectionTarget {
    void selectReveal(ISelection selection);
}
