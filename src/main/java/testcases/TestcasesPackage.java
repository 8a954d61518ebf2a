/*
 * The testcases EMF package. It loads model/testcases.ecore, binds the TestCase class and the two
 * enumerations to the Java classes of this package, and registers itself under its namespace URI,
 * so that an XMI file of test cases loads and saves.
 */
package testcases;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;

public final class TestcasesPackage {

    public static final EPackage eINSTANCE = load();

    static final EClass TEST_CASE = (EClass) eINSTANCE.getEClassifier("TestCase");

    private TestcasesPackage() {
    }

    private static EPackage load() {
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());
        URI uri = URI.createURI(TestcasesPackage.class.getResource("/model/testcases.ecore").toString());
        EPackage ePackage = (EPackage) resourceSet.getResource(uri, true).getContents().get(0);
        bind((EEnum) ePackage.getEClassifier("Priority"), Priority.values());
        bind((EEnum) ePackage.getEClassifier("TestResult"), TestResult.values());
        ePackage.setEFactoryInstance(new EFactoryImpl() {
            @Override
            protected EObject basicCreate(EClass eClass) {
                return new TestCase();
            }

            @Override
            public Object createFromString(EDataType eDataType, String literal) {
                return ((EEnum) eDataType).getEEnumLiteralByLiteral(literal).getInstance();
            }
        });
        EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
        return ePackage;
    }

    /** Makes each literal of the enumeration stand for the Java constant of the same value. */
    private static void bind(EEnum eEnum, Enumerator[] values) {
        eEnum.setInstanceClass(values.getClass().getComponentType());
        for (EEnumLiteral literal : eEnum.getELiterals()) {
            literal.setInstance(values[literal.getValue()]);
        }
    }
}
