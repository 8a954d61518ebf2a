/*
 * Stand-in for Sirius's DialectUIManager: there is no diagram editor here, so opening one prints a
 * line that names the representation.
 */
package org.eclipse.sirius.ui.business.api.dialect;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.viewpoint.DRepresentation;

public class DialectUIManager {

    public static final DialectUIManager INSTANCE = new DialectUIManager();

    public void openEditor(Session session, DRepresentation representation, IProgressMonitor monitor) {
        System.out.println("Opened editor on representation: " + representation.getName());
    }
}
