/* Stand-in for Sirius's DRepresentation: a diagram, table or tree of a session. */
package org.eclipse.sirius.viewpoint;

import org.eclipse.emf.ecore.EObject;

public interface DRepresentation extends EObject {
    String getName();
}
