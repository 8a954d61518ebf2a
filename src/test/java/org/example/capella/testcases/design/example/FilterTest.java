/*
 * Checks the filters of the property sections: that selecting a test case shows both sections and
 * selecting a requirement hides both, and that the first section's filter accepts a representation
 * element from the sample's session resource only when that element stands for a test case.
 */
package org.example.capella.testcases.design.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.sirius.viewpoint.ViewpointPackage;
import org.junit.jupiter.api.Test;

class FilterTest extends HostTest {

    @Test
    void theTestCaseTabShowsOnlyForTestCases() throws Exception {
        openSample();
        select("TC-2");
        assertEquals(List.of(true, true), host.sections.stream().map(section -> section.parent().isVisible()).toList());
        select("REQ-3");
        assertEquals(List.of(false, false), host.sections.stream().map(section -> section.parent().isVisible()).toList());
    }

    @Test
    void representationElementsPassWhenTheirTargetIsATestCase() throws Exception {
        openSample();
        IFilter filter = host.sections.get(0).filter();
        // The contents of the first root of the first session's session resource; in the sample,
        // the first element must fail and the second pass.
        List<EObject> elements = SessionManager.INSTANCE.getSessions().iterator().next().getSessionResource().getContents().get(0).eContents();
        assertFalse(filter.select(elements.get(0)));
        assertTrue(filter.select(elements.get(1)));
        EClass element = (EClass) ViewpointPackage.eINSTANCE.getEClassifier("DRepresentationElement");
        // A representation element that is freshly created, with nothing set, is rejected.
        assertFalse(filter.select(ViewpointPackage.eINSTANCE.getEFactoryInstance().create(element)));
    }
}
