/*
 * Drives the Traceability Matrix view through its SWT widgets and checks the table it shows. After
 * a Requirement column, there is one column per test case, and each row holds a requirement's
 * cells for those test cases. The first test clears one test case's result and deletes another,
 * then refreshes once by button and once by the first toolbar item, and checks that the table
 * follows the model. The second test turns the filter check box on and off. Both tests read the
 * table through rows(), so view must be set by showView before rows or press is called.
 */
package org.example.capella.testcases.design.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;

import testcases.TestCase;

class TraceabilityMatrixTest extends HostTest {

    private Composite view;

    /**
     * Looks up the first Table under the view on every call, so each call sees the table as it is
     * after the latest refresh. Each item becomes a list of cell strings through HostTest.row.
     */
    private List<List<String>> rows() {
        return List.of(find(view, Table.class).get(0).getItems()).stream().map(HostTest::row).toList();
    }

    /**
     * Flips the selection of each button whose text matches, then fires Selection. notifyListeners
     * only sends the event and does not change a check box's state, so the flip is needed for the
     * listener to read the new state. A text that matches no button does nothing.
     */
    private void press(String buttonText) {
        for (Button button : find(view, Button.class)) {
            if (button.getText().equals(buttonText)) {
                button.setSelection(!button.getSelection());
                button.notifyListeners(SWT.Selection, new Event());
            }
        }
    }

    @Test
    void showsTheResultOfEachTestCaseForEachRequirement() throws Exception {
        openSample();
        view = showView("Traceability Matrix");
        assertEquals(List.of("Requirement", "Emergency brake test", "Speedometer test", "Wet brake test"),
                List.of(find(view, Table.class).get(0).getColumns()).stream().map(TableColumn::getText).toList());
        assertEquals(List.of(List.of("REQ-1 - Braking distance", "Verified", "", "Tested"),
                List.of("REQ-2 - Brake warning", "Verified", "", ""),
                List.of("REQ-3 - Speed display", "", "", ""),
                List.of("REQ-4 - Night lighting", "", "", ""),
                List.of("REQ-5 - Cabin noise", "", "", "")), rows());

        ((TestCase) object("TC-3")).setTestResult(null);
        // After the refresh, the REQ-1 cell that read Tested reads X. A covering test case with no
        // result is therefore marked, unlike the blank cell of a test case without a result there.
        press("Refresh / Update");
        assertEquals(List.of("REQ-1 - Braking distance", "Verified", "", "X"), rows().get(0));
        // EcoreUtil.delete detaches TC-1 and removes the references to it. After the next refresh
        // its column is gone, so REQ-1's row drops from four cells to three.
        EcoreUtil.delete(object("TC-1"));
        // Fires the first toolbar item directly as a second way to refresh. The assertion below
        // relies on this item rebuilding the table just as the button does.
        find(view, ToolBar.class).get(0).getItem(0).notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("REQ-1 - Braking distance", "", "X"), rows().get(0));
    }

    @Test
    void theFilterHidesOnlyRequirementsThatEveryCoveringTestCaseVerified() throws Exception {
        openSample();
        view = showView("Traceability Matrix");
        // With the filter on, only REQ-2 disappears, since its one filled cell is Verified. REQ-1
        // stays because one of its cells reads Tested, and REQ-3 to REQ-5, which have no filled
        // cells, stay too.
        press("Show only unverified/failed");
        assertEquals(List.of("REQ-1 - Braking distance", "REQ-3 - Speed display", "REQ-4 - Night lighting", "REQ-5 - Cabin noise"),
                rows().stream().map(row -> row.get(0)).toList());
        // A second press flips the check box back, and all five rows return.
        press("Show only unverified/failed");
        assertEquals(5, rows().size());
    }
}
