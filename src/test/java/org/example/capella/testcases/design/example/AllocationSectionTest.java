/*
 * Checks the allocation section, sections.get(1), through its table. Each row is read cell by cell
 * as direction, type, label and the linked object's EMF URI. One test uses the sample model; the
 * other uses a model where one test case holds a relation, is the target of another object's
 * relation and is listed in another test case's testedElements.
 */
package org.example.capella.testcases.design.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class AllocationSectionTest extends HostTest {

    private List<List<String>> rows() {
        Table table = find(host.sections.get(1).parent(), Table.class).get(0);
        return List.of(table.getItems()).stream().map(HostTest::row).toList();
    }

    private List<String> row(String direction, String type, String label, String id) {
        // The last cell is compared with the object's URI, so a row names one exact object rather
        // than a label.
        return List.of(direction, type, label, EcoreUtil.getURI(object(id)).toString());
    }

    @Test
    void listsTestedElementsAndNotTheDiagramsThatShowTheTestCase() throws Exception {
        openSample();
        select("TC-1");
        assertEquals(List.of(row("Outgoing →", "Requirement", "Braking distance", "REQ-1"),
                row("Outgoing →", "Requirement", "Brake warning", "REQ-2")), rows());
    }

    @Test
    void listsHeldRelationsOutgoingAndReferrersIncoming() throws Exception {
        // T1's own relation to R1 gives the outgoing row; R2's relation targeting T1 and T2's
        // testedElements give the two incoming rows, in that order.
        openModel("<requirements:Requirement xmi:id='R1' ReqIFName='Held'/>"
                + "<requirements:Requirement xmi:id='R2' ReqIFName='Holder'><ownedRelations source='R2' target='T1'/></requirements:Requirement>"
                + "<testcases:TestCase xmi:id='T1' name='Tested one'>"
                + "<ownedRelations xsi:type='requirements:Relation' source='T1' target='R1'/></testcases:TestCase>"
                + "<testcases:TestCase xmi:id='T2' name='Tester' testedElements='T1'/>");
        select("T1");
        assertEquals(List.of(row("Outgoing →", "Requirement", "Held", "R1"),
                row("Incoming ←", "Requirement", "Holder", "R2"),
                row("Incoming ←", "TestCase", "Tester", "T2")), rows());
    }
}
