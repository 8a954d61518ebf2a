/*
 * Drives the Test Coverage Dashboard tab by its widgets: the first label holds the summary, the
 * first and second tables list covered and uncovered requirements, and refresh is fired from the
 * first button or the first tool bar item. The summary reports covered over total requirements as
 * a percentage, followed by a bracketed note on the change since the last refresh.
 */
package org.example.capella.testcases.design.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;

import testcases.TestCase;

class CoverageDashboardTest extends HostTest {

    private Composite view;

    private String summary() {
        return find(view, Label.class).get(0).getText();
    }

    /** Prefix and status of each row of the covered (0) or uncovered (1) table. */
    private List<String> rows(int table) {
        // Cell 0 holds the requirement's prefix and cell 2 its status.
        return List.of(find(view, Table.class).get(table).getItems()).stream().map(item -> item.getText(0) + ": " + item.getText(2)).toList();
    }

    private void refreshFromButton() {
        // Sends the Selection event directly, as a click would, for both refresh paths.
        find(view, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
    }

    private void refreshFromToolbar() {
        find(view, ToolBar.class).get(0).getItem(0).notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void coversRequirementsByEachKindOfLinkAndReportsTheChange() throws Exception {
        openSample();
        view = showView("Test Coverage Dashboard");
        // The bracketed change note is stripped; 4 of 5 covered gives 80.0%.
        assertEquals(String.format("Global Test Coverage: %.1f%% (4 / 5 Covered)", 80.0), summary().replaceAll(" \\[.*", ""));
        assertEquals(List.of("REQ-1: Verified, Tested", "REQ-2: Verified", "REQ-3: VerificationFailed", "REQ-4: Tested"), rows(0));
        assertEquals(List.of("REQ-5: Not Covered"), rows(1));

        refreshFromButton();
        // Refreshing again without changing the model reports no change.
        assertTrue(summary().contains("(4 / 5 Covered) [No change since last refresh ("), summary());
        ((TestCase) object("TC-3")).getTestedElements().add(object("REQ-5"));
        refreshFromToolbar();
        // Linking REQ-5 to TC-3 makes 5 of 5, so 100.0%, and +20.0% against the 80.0% before.
        assertTrue(summary().startsWith(String.format("Global Test Coverage: %.1f%% (5 / 5 Covered) [+%.1f%% since last refresh (", 100.0, 20.0)), summary());
    }

    @Test
    void joinsEachResultOnceAndReportsADrop() throws Exception {
        openModel("<requirements:Requirement xmi:id='R1' ReqIFPrefix='R1'/><requirements:Requirement xmi:id='R2' ReqIFPrefix='R2'/>"
                + "<testcases:TestCase xmi:id='T1' testResult='Not Tested' testedElements='R1'/>"
                + "<testcases:TestCase xmi:id='T2' testResult='Tested' testedElements='R1'/>"
                + "<testcases:TestCase xmi:id='T3' testedElements='R2'/>"
                + "<testcases:TestCase xmi:id='T4' testResult='Tested' testedElements='R1'/>");
        view = showView("Test Coverage Dashboard");
        // Results are listed by enumeration name, not literal, and each appears once: T1, T2 and
        // T4 give NotTested and Tested. T3 has no result, so R2 reads Unknown.
        assertEquals(List.of("R1: NotTested, Tested", "R2: Unknown"), rows(0));
        ((TestCase) object("T3")).getTestedElements().clear();
        refreshFromButton();
        // With T3's link gone R2 is uncovered: 1 of 2 is 50.0%, a drop of 50.0 from 100.0%, which
        // %.1f formats with its minus sign and no plus.
        assertTrue(summary().startsWith(String.format("Global Test Coverage: %.1f%% (1 / 2 Covered) [%.1f%% since last refresh (", 50.0, -50.0)), summary());
    }
}
