/*
 * Stand-in for Sirius's viewpoint model (no registry serves Sirius): a small EMF package, its
 * namespace URI naming sirius as the host's does, with a representation (name, semantic target,
 * owned elements) and a representation element (semantic target), loadable from an .aird file.
 */
package org.eclipse.sirius.viewpoint;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public final class ViewpointPackage {

    public static final String eNS_URI = "http://www.example.org/sirius/viewpoint";
    public static final EPackage eINSTANCE = EcoreFactory.eINSTANCE.createEPackage();
    private static final EClass REPRESENTATION = EcoreFactory.eINSTANCE.createEClass();
    private static final EClass ELEMENT = EcoreFactory.eINSTANCE.createEClass();

    static {
        // An EMF generated package's eINSTANCE registers itself under its namespace URI. This stub
        // never adds itself to EPackage.Registry, so it must be registered there before an .aird
        // file is loaded.
        eINSTANCE.setName("viewpoint");
        eINSTANCE.setNsPrefix("viewpoint");
        eINSTANCE.setNsURI(eNS_URI);
        ELEMENT.setName("DRepresentationElement");
        ELEMENT.getEStructuralFeatures().add(feature(EcoreFactory.eINSTANCE.createEReference(), "target", EcorePackage.Literals.EOBJECT));
        REPRESENTATION.setName("DSemanticRepresentation");
        REPRESENTATION.getEStructuralFeatures().add(feature(EcoreFactory.eINSTANCE.createEAttribute(), "name", EcorePackage.Literals.ESTRING));
        REPRESENTATION.getEStructuralFeatures().add(feature(EcoreFactory.eINSTANCE.createEReference(), "target", EcorePackage.Literals.EOBJECT));
        EReference elements = feature(EcoreFactory.eINSTANCE.createEReference(), "ownedRepresentationElements", ELEMENT);
        elements.setContainment(true);
        elements.setUpperBound(EStructuralFeature.UNBOUNDED_MULTIPLICITY);
        REPRESENTATION.getEStructuralFeatures().add(elements);
        eINSTANCE.getEClassifiers().add(ELEMENT);
        eINSTANCE.getEClassifiers().add(REPRESENTATION);
        eINSTANCE.setEFactoryInstance(new EFactoryImpl() {
            @Override
            protected EObject basicCreate(EClass eClass) {
                return eClass == REPRESENTATION ? new Representation() : new RepresentationElement(ELEMENT);
            }
        });
    }

    private ViewpointPackage() {
    }

    private static <F extends EStructuralFeature> F feature(F feature, String name, EClassifier type) {
        feature.setName(name);
        feature.setEType(type);
        return feature;
    }

    private static class RepresentationElement extends DynamicEObjectImpl implements DSemanticDecorator {
        RepresentationElement(EClass eClass) {
            super(eClass);
        }

        @Override
        public EObject getTarget() {
            return (EObject) eGet(eClass().getEStructuralFeature("target"));
        }
    }

    private static class Representation extends RepresentationElement implements DRepresentation {
        Representation() {
            super(REPRESENTATION);
        }

        @Override
        public String getName() {
            return (String) eGet(eClass().getEStructuralFeature("name"));
        }
    }
}
