/*
 * Stand-in for Sirius's session manager: the open sessions, found again from any of their
 * objects. openSession is the host's way to open a model file.
 */
package org.eclipse.sirius.business.api.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class SessionManager {

    public static final SessionManager INSTANCE = new SessionManager();

    private final List<Session> sessions = new ArrayList<>();

    public Collection<Session> getSessions() {
        return sessions;
    }

    public Session getSession(EObject eObject) {
        Resource resource = eObject.eResource();
        for (Session session : sessions) {
            if (resource != null && resource.getResourceSet() == session.resourceSet) {
                return session;
            }
        }
        return null;
    }

    public Session openSession(URI semanticResourceURI) {
        Session session = new Session(semanticResourceURI);
        sessions.add(session);
        return session;
    }
}
