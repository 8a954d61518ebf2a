/* Stand-in for Sirius's DialectManager: finds a session's representations of a semantic element. */
package org.eclipse.sirius.business.api.dialect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.viewpoint.DRepresentation;
import org.eclipse.sirius.viewpoint.DSemanticDecorator;

public class DialectManager {

    public static final DialectManager INSTANCE = new DialectManager();

    /** The representations of the session whose semantic target is the element. */
    public Collection<DRepresentation> getRepresentations(EObject semantic, Session session) {
        List<DRepresentation> representations = new ArrayList<>();
        if (session.getSessionResource() != null) {
            for (EObject root : session.getSessionResource().getContents()) {
                if (root instanceof DRepresentation representation && root instanceof DSemanticDecorator decorator && decorator.getTarget() == semantic) {
                    representations.add(representation);
                }
            }
        }
        return representations;
    }
}
