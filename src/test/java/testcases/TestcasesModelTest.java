/*
 * Checks that a test case model survives an XMI save and reload. It loads the sample file, clears
 * TC-3's result, saves the resource under a temporary file name and loads that copy into a fresh
 * resource set. The copy must keep TC-1's attributes and its references to REQ-1 and REQ-2, TC-2's
 * contained relation to REQ-3 and its failed result, and TC-3's null result.
 */
package testcases;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.Test;

import requirements.RequirementsPackage;

class TestcasesModelTest {

    /**
     * Builds a new ResourceSet on each call, so the reload cannot return the resource already in
     * memory and must parse the saved file. The "*" entry lets the XMI factory read any extension,
     * including .testcases.
     */
    private static Resource load(URI uri) {
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
        return resourceSet.getResource(uri, true);
    }

    @Test
    void testCasesWithTheirLinksAndRelationsRoundTripThroughXmi() throws Exception {
        // RequirementsPackage's static block never adds the package to the registry, so it is
        // registered here under its namespace URI before the first load.
        EPackage.Registry.INSTANCE.put(RequirementsPackage.eNS_URI, RequirementsPackage.eINSTANCE);
        // Loading the package class registers it, as plugin.xml's generated_package does in the host.
        TestcasesPackage.eINSTANCE.getName();
        // The path is relative to the working directory, so the test must run from the project
        // root.
        Resource sample = load(URI.createFileURI(new File("example/sample.testcases").getAbsolutePath()));
        ((TestCase) sample.getEObject("TC-3")).setTestResult(null);
        // Setting the URI before save makes the save write a temporary copy and leaves the sample
        // file as it was.
        sample.setURI(URI.createFileURI(Files.createTempFile("copy", ".testcases").toString()));
        sample.save(null);

        Resource copy = load(sample.getURI());
        TestCase first = (TestCase) copy.getEObject("TC-1");
        TestCase second = (TestCase) copy.getEObject("TC-2");
        assertEquals(List.of("Emergency brake test", "TC-1", Priority.HIGH, TestResult.VERIFIED, "1. Drive at 100 km/h.\n2. Brake fully."),
                List.of(first.getName(), first.getTestCaseId(), first.getPriority(), first.getTestResult(), first.getTestSteps()));
        // These are cross references, so after the reload they must resolve to REQ-1 and REQ-2 of
        // the copy itself, in that order.
        assertEquals(List.of(copy.getEObject("REQ-1"), copy.getEObject("REQ-2")), first.getTestedElements());
        // The relation is taken as TC-2's first contained object, so it must be its first child.
        // Its target is then read by feature name through eGet.
        EObject relation = second.eContents().get(0);
        assertEquals(copy.getEObject("REQ-3"), relation.eGet(relation.eClass().getEStructuralFeature("target")));
        assertEquals(TestResult.VERIFICATION_FAILED, second.getTestResult());
        // The result cleared before saving must come back as null.
        assertNull(((TestCase) copy.getEObject("TC-3")).getTestResult());
    }
}
