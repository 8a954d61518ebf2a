/*
 * A requirement of the stand-in requirements package. Its ReqIF values have public getters, as the
 * host's requirements do, since the views read them by reflection.
 */
package requirements;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class Requirement extends DynamicEObjectImpl {

    Requirement() {
        super(RequirementsPackage.REQUIREMENT);
    }

    public String getReqIFPrefix() {
        return (String) eGet(eClass().getEStructuralFeature("ReqIFPrefix"));
    }

    public String getReqIFName() {
        return (String) eGet(eClass().getEStructuralFeature("ReqIFName"));
    }

    public String getReqIFText() {
        return (String) eGet(eClass().getEStructuralFeature("ReqIFText"));
    }
}
