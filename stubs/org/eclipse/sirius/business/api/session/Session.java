/*
 * Stand-in for a Sirius session (no registry serves Sirius): a semantic model file and, beside it,
 * the .aird file of the same name holding its representations, loaded into one resource set that
 * has the session's editing domain and its semantic cross referencer.
 */
package org.eclipse.sirius.business.api.session;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.ECrossReferenceAdapter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class Session {

    final ResourceSet resourceSet = new ResourceSetImpl();
    private final Resource semanticResource;
    private final Resource sessionResource;
    private final ECrossReferenceAdapter semanticCrossReferencer = new ECrossReferenceAdapter();

    Session(URI semanticResourceURI) {
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
        semanticResource = resourceSet.getResource(semanticResourceURI, true);
        URI sessionResourceURI = semanticResourceURI.trimFileExtension().appendFileExtension("aird");
        sessionResource = resourceSet.getURIConverter().exists(sessionResourceURI, null) ? resourceSet.getResource(sessionResourceURI, true) : null;
        EcoreUtil.resolveAll(resourceSet);
        new TransactionalEditingDomain(resourceSet);
        resourceSet.eAdapters().add(semanticCrossReferencer);
    }

    public Collection<Resource> getSemanticResources() {
        return List.of(semanticResource);
    }

    /** The .aird resource, or null when the model has none. */
    public Resource getSessionResource() {
        return sessionResource;
    }

    public ECrossReferenceAdapter getSemanticCrossReferencer() {
        return semanticCrossReferencer;
    }
}
