/* Stand-in for EMF Transaction's TransactionUtil: finds the editing domain of an object's resource set. */
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class TransactionUtil {

    private TransactionUtil() {
    }

    public static TransactionalEditingDomain getEditingDomain(EObject eObject) {
        Resource resource = eObject.eResource();
        if (resource == null || resource.getResourceSet() == null) {
            return null;
        }
        return (TransactionalEditingDomain) EcoreUtil.getExistingAdapter(resource.getResourceSet(), TransactionalEditingDomain.class);
    }
}
