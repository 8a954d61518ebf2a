/* Stand-in for Sirius's DSemanticDecorator: a representation or element showing a semantic target. */
package org.eclipse.sirius.viewpoint;

import org.eclipse.emf.ecore.EObject;

public interface DSemanticDecorator extends EObject {
    EObject getTarget();
}
