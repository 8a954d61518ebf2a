/*
 * Stand-in for the host's requirements add-on, which no registry serves: a small EMF package of
 * requirements (ReqIF prefix, name and text, and the relations that a requirement holds) and
 * relations (source, target), loadable from XMI.
 */
package requirements;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public final class RequirementsPackage {

    public static final String eNS_URI = "http://www.example.org/requirements";
    public static final EPackage eINSTANCE = EcoreFactory.eINSTANCE.createEPackage();
    static final EClass REQUIREMENT = EcoreFactory.eINSTANCE.createEClass();
    private static final EClass RELATION = EcoreFactory.eINSTANCE.createEClass();

    static {
        // Unlike an EMF generated package, whose eINSTANCE registers itself under its namespace
        // URI, this stub never adds itself to EPackage.Registry. Loading XMI that uses it needs
        // that registration first.
        eINSTANCE.setName("requirements");
        eINSTANCE.setNsPrefix("requirements");
        eINSTANCE.setNsURI(eNS_URI);
        REQUIREMENT.setName("Requirement");
        for (String name : new String[] { "ReqIFPrefix", "ReqIFName", "ReqIFText" }) {
            REQUIREMENT.getEStructuralFeatures().add(feature(EcoreFactory.eINSTANCE.createEAttribute(), name, EcorePackage.Literals.ESTRING));
        }
        EReference relations = feature(EcoreFactory.eINSTANCE.createEReference(), "ownedRelations", RELATION);
        relations.setContainment(true);
        relations.setUpperBound(EStructuralFeature.UNBOUNDED_MULTIPLICITY);
        REQUIREMENT.getEStructuralFeatures().add(relations);
        RELATION.setName("Relation");
        RELATION.getEStructuralFeatures().add(feature(EcoreFactory.eINSTANCE.createEReference(), "source", EcorePackage.Literals.EOBJECT));
        RELATION.getEStructuralFeatures().add(feature(EcoreFactory.eINSTANCE.createEReference(), "target", EcorePackage.Literals.EOBJECT));
        eINSTANCE.getEClassifiers().add(REQUIREMENT);
        eINSTANCE.getEClassifiers().add(RELATION);
        eINSTANCE.setEFactoryInstance(new EFactoryImpl() {
            @Override
            protected EObject basicCreate(EClass eClass) {
                return eClass == REQUIREMENT ? new Requirement() : super.basicCreate(eClass);
            }
        });
    }

    private RequirementsPackage() {
    }

    private static <F extends EStructuralFeature> F feature(F feature, String name, EClassifier type) {
        feature.setName(name);
        feature.setEType(type);
        return feature;
    }
}
