/*
 * Shows and edits one TestCase model element in a tabbed properties view. createControls builds a
 * two-column grid of labels and fields and attaches a modify listener to each field. setInput
 * resolves the workbench selection down to a TestCase and stores it in currentTestCase, and
 * refresh copies that element's values into the fields. All three share currentTestCase, and the
 * listeners and refresh do nothing while it is null. Each edit is written back through a
 * RecordingCommand, run on the element's editing-domain command stack when one exists; every
 * listener first compares field and model, so text pushed in by refresh is not written back again.
 */
package org.example.capella.testcases.design.properties;

import java.lang.reflect.Method;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sirius.viewpoint.DSemanticDecorator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import testcases.Priority;
import testcases.TestCase;
import testcases.TestResult;

/**
 * Properties-tab section whose widgets are held in fields: they are created once in createControls
 * and reused as the selection moves between test cases.
 */
public class TestCasePropertySection extends AbstractPropertySection {

    /**
     * Factory used for labels and text fields; it is assigned at the top of createControls before
     * any widget is built.
     */
    private TabbedPropertySheetWidgetFactory factory;
    private Text nameText;
    private Text idText;
    /**
     * Read-only combo whose item labels are turned back into enum values by exact string
     * comparison in its listener, so item texts and the listener's strings must stay identical.
     */
    private Combo priorityCombo;
    private Text stepsText;
    private Text expectedText;
    private Text testMethodText;
    private Combo testResultCombo;
    private Text dateOfTestText;
    private Text passFailCriteriaText;
    private Text testSoftwareVersionText;
    private Text outcomeText;
    private Text commentsText;
    
    /**
     * The test case being edited, set by setInput and read by every listener and by refresh; while
     * it is null no edit is written and refresh leaves the widgets alone.
     */
    private TestCase currentTestCase;

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        // The page's factory is used only when a page was passed in; if asking for it throws, a
        // new factory is made so widget creation can still continue.
        if (tabbedPropertySheetPage != null) {
            try {
                factory = super.getWidgetFactory();
            } catch (Exception e) {
                factory = new TabbedPropertySheetWidgetFactory();
            }
        } else {
            factory = new TabbedPropertySheetWidgetFactory();
        }

        Composite composite = factory.createFlatFormComposite(parent);
        // Two columns without equal widths: each label followed by its control fills one row, so a
        // new field needs exactly one label and one control in that order, or every later row
        // shifts by a cell.
        composite.setLayout(new GridLayout(2, false));

        // Name
        factory.createCLabel(composite, "Test Case Name:");
        nameText = factory.createText(composite, "");
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Test Case ID
        factory.createCLabel(composite, "Test Case ID:");
        idText = factory.createText(composite, "");
        idText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Priority
        factory.createCLabel(composite, "Priority:");
        // Built directly rather than through the factory; READ_ONLY means the user can only pick
        // one of the listed items, never type free text.
        priorityCombo = new Combo(composite, SWT.READ_ONLY);
        priorityCombo.setItems(new String[] { "Low", "Medium", "High" });
        priorityCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Test Method
        factory.createCLabel(composite, "Test Method:");
        testMethodText = factory.createText(composite, "");
        testMethodText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Test Result
        factory.createCLabel(composite, "Test Result:");
        testResultCombo = new Combo(composite, SWT.READ_ONLY);
        // Four result labels; the listener below maps them back to enum values by exact text, and
        // refresh selects one of them from the enum literal.
        testResultCombo.setItems(new String[] { "Not Tested", "Tested", "Verification failed", "Verified" });
        testResultCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Date of Test
        factory.createCLabel(composite, "Date of Test:");
        dateOfTestText = factory.createText(composite, "");
        dateOfTestText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Test Software Version
        factory.createCLabel(composite, "Test Software Version:");
        testSoftwareVersionText = factory.createText(composite, "");
        testSoftwareVersionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Pass/Fail Criteria
        factory.createCLabel(composite, "Pass/Fail Criteria:");
        // Multi-line fields wrap, scroll and take spare vertical space; heightHint only sets a
        // starting height in pixels, 40 here and 60 for the steps field.
        passFailCriteriaText = factory.createText(composite, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData gdPF = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdPF.heightHint = 40;
        passFailCriteriaText.setLayoutData(gdPF);

        // Steps
        factory.createCLabel(composite, "Test Steps:");
        stepsText = factory.createText(composite, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData gdSteps = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdSteps.heightHint = 60;
        stepsText.setLayoutData(gdSteps);

        // Expected Result
        factory.createCLabel(composite, "Expected Result:");
        expectedText = factory.createText(composite, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData gdExpected = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdExpected.heightHint = 40;
        expectedText.setLayoutData(gdExpected);

        // Outcome
        factory.createCLabel(composite, "Outcome:");
        outcomeText = factory.createText(composite, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData gdOut = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdOut.heightHint = 40;
        outcomeText.setLayoutData(gdOut);

        // Comments
        factory.createCLabel(composite, "Comments:");
        commentsText = factory.createText(composite, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData gdCom = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdCom.heightHint = 40;
        commentsText.setLayoutData(gdCom);

        // Listeners
        nameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (currentTestCase != null && !nameText.getText().equals(currentTestCase.getName() == null ? "" : currentTestCase.getName())) {
                    // The domain is looked up from the element on each edit and may be null;
                    // execute covers both cases.
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            // Reads the field at the moment the command runs, which on the command
                            // stack happens during the execute call within this same event.
                            currentTestCase.setName(nameText.getText());
                        }
                    });
                }
            }
        });

        idText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (currentTestCase != null && !idText.getText().equals(currentTestCase.getTestCaseId() == null ? "" : currentTestCase.getTestCaseId())) {
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            currentTestCase.setTestCaseId(idText.getText());
                        }
                    });
                }
            }
        });

        priorityCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // A combo showing no item, as refresh leaves it for a null priority, writes nothing.
                if (currentTestCase != null && priorityCombo.getSelectionIndex() != -1) {
                    // Only "Low" and "Medium" are matched; any other text maps to HIGH. Example:
                    // "Medium" gives MEDIUM, "High" gives HIGH.
                    final Priority val = ("Low".equals(priorityCombo.getText())) ? Priority.LOW
                            : ("Medium".equals(priorityCombo.getText())) ? Priority.MEDIUM
                                    : Priority.HIGH;
                    // Enum values are compared by identity; an unchanged value skips the command,
                    // so refresh selecting the current priority causes no write.
                    if (val != currentTestCase.getPriority()) {
                        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                        execute(domain, new RecordingCommand(domain) {
                            protected void doExecute() {
                                currentTestCase.setPriority(val);
                            }
                        });
                    }
                }
            }
        });

        testMethodText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (currentTestCase != null && !testMethodText.getText().equals(currentTestCase.getTestMethod() == null ? "" : currentTestCase.getTestMethod())) {
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            currentTestCase.setTestMethod(testMethodText.getText());
                        }
                    });
                }
            }
        });

        testResultCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Likewise no item shown, as for a null result, writes nothing.
                if (currentTestCase != null && testResultCombo.getSelectionIndex() != -1) {
                    // Starts at NOT_TESTED, so both "Not Tested" and any text matching none of the
                    // three branches leave it there.
                    TestResult val = TestResult.NOT_TESTED;
                    if ("Tested".equals(testResultCombo.getText()))
                        val = TestResult.TESTED;
                    else if ("Verification failed".equals(testResultCombo.getText()))
                        val = TestResult.VERIFICATION_FAILED;
                    else if ("Verified".equals(testResultCombo.getText()))
                        val = TestResult.VERIFIED;

                    // Copied into a final local because the anonymous command can only capture
                    // effectively final variables, and val is reassigned above.
                    final TestResult finalVal = val;
                    if (finalVal != currentTestCase.getTestResult()) {
                        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                        execute(domain, new RecordingCommand(domain) {
                            protected void doExecute() {
                                currentTestCase.setTestResult(finalVal);
                            }
                        });
                    }
                }
            }
        });

        dateOfTestText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // The date is held as free text; nothing parses or checks its format before it is
                // stored.
                if (currentTestCase != null && !dateOfTestText.getText().equals(currentTestCase.getDateOfTest() == null ? "" : currentTestCase.getDateOfTest())) {
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            currentTestCase.setDateOfTest(dateOfTestText.getText());
                        }
                    });
                }
            }
        });

        testSoftwareVersionText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (currentTestCase != null && !testSoftwareVersionText.getText().equals(currentTestCase.getTestSoftwareVersion() == null ? "" : currentTestCase.getTestSoftwareVersion())) {
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            currentTestCase.setTestSoftwareVersion(testSoftwareVersionText.getText());
                        }
                    });
                }
            }
        });

        passFailCriteriaText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (currentTestCase != null && !passFailCriteriaText.getText().equals(currentTestCase.getPassFailCriteria() == null ? "" : currentTestCase.getPassFailCriteria())) {
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            currentTestCase.setPassFailCriteria(passFailCriteriaText.getText());
                        }
                    });
                }
            }
        });

        stepsText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (currentTestCase != null && !stepsText.getText().equals(currentTestCase.getTestSteps() == null ? "" : currentTestCase.getTestSteps())) {
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            currentTestCase.setTestSteps(stepsText.getText());
                        }
                    });
                }
            }
        });

        expectedText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (currentTestCase != null && !expectedText.getText().equals(currentTestCase.getExpectedResult() == null ? "" : currentTestCase.getExpectedResult())) {
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            currentTestCase.setExpectedResult(expectedText.getText());
                        }
                    });
                }
            }
        });

        outcomeText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (currentTestCase != null && !outcomeText.getText().equals(currentTestCase.getOutcome() == null ? "" : currentTestCase.getOutcome())) {
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            currentTestCase.setOutcome(outcomeText.getText());
                        }
                    });
                }
            }
        });

        commentsText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (currentTestCase != null && !commentsText.getText().equals(currentTestCase.getComments() == null ? "" : currentTestCase.getComments())) {
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTestCase);
                    execute(domain, new RecordingCommand(domain) {
                        protected void doExecute() {
                            currentTestCase.setComments(commentsText.getText());
                        }
                    });
                }
            }
        });
    }

    /**
     * With a domain, the command goes through the domain's command stack, so the change runs in a
     * transaction and joins the undo history. Without one, the command is executed directly,
     * outside any stack.
     */
    private void execute(TransactionalEditingDomain domain, RecordingCommand cmd) {
        if (domain != null) {
            domain.getCommandStack().execute(cmd);
        } else {
            cmd.execute();
        }
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Only structured selections are handled; for any other selection currentTestCase keeps
        // whatever value it had.
        if (selection instanceof IStructuredSelection) {
            // Only the first selected element counts; with several items selected, the rest are
            // ignored.
            Object element = ((IStructuredSelection) selection).getFirstElement();
            if (element instanceof IAdaptable) {
                // First unwrapping step: use the selection's EObject adapter when it returns one,
                // otherwise keep the raw element for the checks below.
                EObject eObj = ((IAdaptable) element).getAdapter(EObject.class);
                if (eObj != null) {
                    element = eObj;
                }
            }
            
            // Diagram edit parts are recognised by class name and unwrapped by reflection:
            // getModel, then getElement on that model when its class name contains "View". Any
            // reflective failure is ignored and element stays as it was.
            if (element != null && element.getClass().getName().contains("EditPart")) {
                try {
                    Object model = element.getClass().getMethod("getModel").invoke(element);
                    if (model != null && model.getClass().getName().contains("View")) {
                        element = model.getClass().getMethod("getElement").invoke(model);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            // Same reflective unwrapping for wrapper objects that expose getElement; a missing
            // method or a failing call leaves element unchanged.
            if (element != null && element.getClass().getName().contains("EObjectWrapper")) {
                try {
                    Method m = element.getClass().getMethod("getElement");
                    element = m.invoke(element);
                } catch (Exception e) {
                    // ignore
                }
            }

            if (element instanceof EObject eo) {
                // A Sirius semantic decorator that is not itself a TestCase is swapped for its
                // semantic target, so selecting a diagram node edits the underlying test case.
                if (!(eo instanceof TestCase) && eo instanceof DSemanticDecorator) {
                    eo = ((DSemanticDecorator) eo).getTarget();
                }
                // Only an element that ends up as a TestCase is kept; any other object clears
                // currentTestCase, which switches off writing for all fields.
                if (eo instanceof TestCase) {
                    this.currentTestCase = (TestCase) eo;
                } else {
                    this.currentTestCase = null;
                }
            } else {
                this.currentTestCase = null;
            }
        }
    }

    /**
     * Copies model values into the widgets. A text field is set only when the model value differs
     * from what is shown, a null model value showing as ""; a combo whose value is null shows no
     * item. The listeners fired by setText see field and model equal, and those fired by
     * deselectAll see no item; neither writes anything back.
     */
    public void refresh() {
        // Only idText is checked for disposal, standing in for all widgets, since createControls
        // creates them together in one pass.
        if (currentTestCase != null && !idText.isDisposed()) {
            if (!nameText.getText().equals(currentTestCase.getName() == null ? "" : currentTestCase.getName())) {
                nameText.setText(currentTestCase.getName() == null ? "" : currentTestCase.getName());
            }
            if (!idText.getText().equals(currentTestCase.getTestCaseId() == null ? "" : currentTestCase.getTestCaseId())) {
                idText.setText(currentTestCase.getTestCaseId() == null ? "" : currentTestCase.getTestCaseId());
            }
            if (currentTestCase.getPriority() != null) {
                // On a read-only SWT combo, setText only selects an item whose text matches; a
                // literal matching no item leaves the selection unchanged. No priority selects no
                // item.
                priorityCombo.setText(currentTestCase.getPriority().getLiteral());
            } else {
                priorityCombo.deselectAll();
            }
            if (!testMethodText.getText().equals(currentTestCase.getTestMethod() == null ? "" : currentTestCase.getTestMethod())) {
                testMethodText.setText(currentTestCase.getTestMethod() == null ? "" : currentTestCase.getTestMethod());
            }
            if (currentTestCase.getTestResult() != null) {
                // The result combo is set the same way, from the enum literal, so the selection
                // shown depends on that literal matching one of the four labels.
                testResultCombo.setText(currentTestCase.getTestResult().getLiteral());
            } else {
                testResultCombo.deselectAll();
            }
            if (!dateOfTestText.getText().equals(currentTestCase.getDateOfTest() == null ? "" : currentTestCase.getDateOfTest())) {
                dateOfTestText.setText(currentTestCase.getDateOfTest() == null ? "" : currentTestCase.getDateOfTest());
            }
            if (!testSoftwareVersionText.getText().equals(currentTestCase.getTestSoftwareVersion() == null ? "" : currentTestCase.getTestSoftwareVersion())) {
                testSoftwareVersionText.setText(currentTestCase.getTestSoftwareVersion() == null ? "" : currentTestCase.getTestSoftwareVersion());
            }
            if (!passFailCriteriaText.getText().equals(currentTestCase.getPassFailCriteria() == null ? "" : currentTestCase.getPassFailCriteria())) {
                passFailCriteriaText.setText(currentTestCase.getPassFailCriteria() == null ? "" : currentTestCase.getPassFailCriteria());
            }
            if (!stepsText.getText().equals(currentTestCase.getTestSteps() == null ? "" : currentTestCase.getTestSteps())) {
                stepsText.setText(currentTestCase.getTestSteps() == null ? "" : currentTestCase.getTestSteps());
            }
            if (!expectedText.getText().equals(currentTestCase.getExpectedResult() == null ? "" : currentTestCase.getExpectedResult())) {
                expectedText.setText(currentTestCase.getExpectedResult() == null ? "" : currentTestCase.getExpectedResult());
            }
            if (!outcomeText.getText().equals(currentTestCase.getOutcome() == null ? "" : currentTestCase.getOutcome())) {
                outcomeText.setText(currentTestCase.getOutcome() == null ? "" : currentTestCase.getOutcome());
            }
            if (!commentsText.getText().equals(currentTestCase.getComments() == null ? "" : currentTestCase.getComments())) {
                // The last field, synced the same way; any new field needs a matching guarded
                // block here as well as a listener in createControls.
                commentsText.setText(currentTestCase.getComments() == null ? "" : currentTestCase.getComments());
            }
        }
    }
}
