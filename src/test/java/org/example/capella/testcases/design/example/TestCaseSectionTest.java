/*
 * Drives the test case section, sections.get(0), by its widgets. A field is the control found
 * right after the CLabel that carries its label; text comes from a Text or a Combo, and a combo is
 * changed by selecting an item and firing Modify. The tests check that a test case fills all
 * twelve fields, that edits reach the model as RecordingCommands on the editing domain's stack,
 * that edits made after another object is selected change nothing, and that a test case without
 * values clears the fields and records no command.
 */
package org.example.capella.testcases.design.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import testcases.Priority;
import testcases.TestCase;
import testcases.TestResult;

class TestCaseSectionTest extends HostTest {

    /**
     * Each entry must equal a CLabel's text exactly, colon included; the order matches the values
     * expected in the first test.
     */
    private static final List<String> LABELS = List.of("Test Case Name:", "Test Case ID:", "Priority:", "Test Method:", "Test Result:",
            "Date of Test:", "Test Software Version:", "Pass/Fail Criteria:", "Test Steps:", "Expected Result:", "Outcome:", "Comments:");

    /** The control that follows the label in the test case section. */
    private Control field(String label) {
        // find walks depth first, so controls come in widget tree order and the field directly
        // follows its label.
        List<Control> controls = find(host.sections.get(0).parent(), Control.class);
        for (int i = 0; i < controls.size(); i++) {
            if (controls.get(i) instanceof CLabel cLabel && cLabel.getText().equals(label)) {
                return controls.get(i + 1);
            }
        }
        throw new AssertionError("No field " + label);
    }

    private String text(String label) {
        return field(label) instanceof Combo combo ? combo.getText() : ((Text) field(label)).getText();
    }

    private void pick(String label, String item) {
        Combo combo = (Combo) field(label);
        combo.select(combo.indexOf(item));
        // Modify is sent explicitly after select so that the section's modify handling runs, as it
        // does on a user's choice.
        combo.notifyListeners(SWT.Modify, new Event());
    }

    @Test
    void selectingATestCaseFillsItsFieldsAndEditsGoThroughTheCommandStack() throws Exception {
        openSample();
        select("TC-1");
        Composite section = host.sections.get(0).parent();
        assertTrue(section.isVisible());
        // Priority and result read as the enumeration literals the combos show, "High" and
        // "Verified".
        assertEquals(List.of("Emergency brake test", "TC-1", "High", "Test", "Verified", "2026-11-02", "2.4.1",
                "Stops within 40 m, warning lamp lights.", "1. Drive at 100 km/h.\n2. Brake fully.", "The vehicle stops within 40 m.",
                "Stopped after 37 m.", "Dry track."), LABELS.stream().map(this::text).toList());

        TestCase testCase = (TestCase) object("TC-1");
        BasicCommandStack stack = (BasicCommandStack) TransactionUtil.getEditingDomain(testCase).getCommandStack();
        ((Text) field("Outcome:")).setText("Stopped after 39 m.");
        assertEquals("Stopped after 39 m.", testCase.getOutcome());
        assertInstanceOf(RecordingCommand.class, stack.getMostRecentCommand());
        // Flushing empties the stack, so the check below concerns only the two combo edits.
        stack.flush();
        pick("Priority:", "Medium");
        pick("Test Result:", "Verification failed");
        assertEquals(Priority.MEDIUM, testCase.getPriority());
        assertEquals(TestResult.VERIFICATION_FAILED, testCase.getTestResult());
        assertInstanceOf(RecordingCommand.class, stack.getMostRecentCommand());
    }

    @Test
    void nothingIsWrittenOnceSomethingElseIsSelected() throws Exception {
        openSample();
        select("TC-1");
        select("REQ-1");
        // The section is hidden but its widgets still exist, so field still finds them and the
        // edits below reach its controls.
        assertFalse(host.sections.get(0).parent().isVisible());
        ((Text) field("Test Case Name:")).setText("Renamed");
        pick("Test Result:", "Tested");
        TestCase testCase = (TestCase) object("TC-1");
        assertEquals("Emergency brake test", testCase.getName());
        // Both values are unchanged: TC-1 keeps its name and its Verified result.
        assertEquals(TestResult.VERIFIED, testCase.getTestResult());
    }

    @Test
    void aTestCaseWithoutValuesShowsNoneOfThePreviousOnesAndWritesNothing() throws Exception {
        openModel("<testcases:TestCase xmi:id='T1' name='Full' testCaseId='T1' priority='Low' testMethod='Test' testResult='Verified'"
                + " dateOfTest='2026-11-02' testSoftwareVersion='1' passFailCriteria='P' testSteps='S' expectedResult='E' outcome='O' comments='C'/>"
                + "<testcases:TestCase xmi:id='T2'/>");
        select("T1");
        select("T2");
        // Pending events are processed before the fields are read.
        pump();
        // Every field is empty, the combos included, none showing T1's values.
        assertEquals(Collections.nCopies(LABELS.size(), ""), LABELS.stream().map(this::text).toList());
        TestCase testCase = (TestCase) object("T2");
        // Filling the fields from T2 recorded no command on the stack.
        assertNull(((BasicCommandStack) TransactionUtil.getEditingDomain(testCase).getCommandStack()).getMostRecentCommand());
        assertNull(testCase.getPriority());
        // Both enumeration features are still unset, so their getters read null.
        assertNull(testCase.getTestResult());
    }
}
