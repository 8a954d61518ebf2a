/*
 * A test case of the testcases model, as bound by TestcasesPackage to the TestCase class of
 * model/testcases.ecore. Its values are held by EMF's dynamic object, so every setter notifies
 * the object's adapters. A single value that was never set reads as null: a test case without a
 * priority or a result has none.
 */
package testcases;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Keeps no Java fields: each accessor looks its feature up by name in the EClass on every call, so
 * each string must match a feature of TestCase in model/testcases.ecore.
 */
public class TestCase extends DynamicEObjectImpl {

    public TestCase() {
        // Reading TEST_CASE initializes TestcasesPackage if needed, so the ecore is loaded before
        // the first test case exists.
        super(TestcasesPackage.TEST_CASE);
    }

    private Object get(String featureName) {
        EStructuralFeature feature = eClass().getEStructuralFeature(featureName);
        // Without the eIsSet check, eGet would return the feature's default value. With it, an
        // unset priority reads null rather than the enumeration's default.
        return eIsSet(feature) ? eGet(feature) : null;
    }

    private void set(String featureName, Object value) {
        // Goes through eSet, so the value must suit the feature's type: a Priority or TestResult
        // constant for the two enumeration features.
        eSet(eClass().getEStructuralFeature(featureName), value);
    }

    public String getName() {
        return (String) get("name");
    }

    public void setName(String value) {
        set("name", value);
    }

    public String getTestCaseId() {
        return (String) get("testCaseId");
    }

    public void setTestCaseId(String value) {
        set("testCaseId", value);
    }

    public Priority getPriority() {
        // The cast holds because TestcasesPackage binds each literal of the Priority enumeration
        // to the Priority constant of the same value; the same binding makes getTestResult's cast
        // hold.
        return (Priority) get("priority");
    }

    public void setPriority(Priority value) {
        set("priority", value);
    }

    public String getTestMethod() {
        return (String) get("testMethod");
    }

    public void setTestMethod(String value) {
        set("testMethod", value);
    }

    public TestResult getTestResult() {
        return (TestResult) get("testResult");
    }

    public void setTestResult(TestResult value) {
        set("testResult", value);
    }

    public String getDateOfTest() {
        return (String) get("dateOfTest");
    }

    public void setDateOfTest(String value) {
        set("dateOfTest", value);
    }

    public String getTestSoftwareVersion() {
        return (String) get("testSoftwareVersion");
    }

    public void setTestSoftwareVersion(String value) {
        set("testSoftwareVersion", value);
    }

    public String getPassFailCriteria() {
        return (String) get("passFailCriteria");
    }

    public void setPassFailCriteria(String value) {
        set("passFailCriteria", value);
    }

    public String getTestSteps() {
        return (String) get("testSteps");
    }

    public void setTestSteps(String value) {
        set("testSteps", value);
    }

    public String getExpectedResult() {
        return (String) get("expectedResult");
    }

    public void setExpectedResult(String value) {
        set("expectedResult", value);
    }

    public String getOutcome() {
        return (String) get("outcome");
    }

    public void setOutcome(String value) {
        set("outcome", value);
    }

    public String getComments() {
        return (String) get("comments");
    }

    public void setComments(String value) {
        set("comments", value);
    }

    @SuppressWarnings("unchecked")
    public EList<EObject> getTestedElements() {
        // Read with eGet directly rather than through get, so an unset list comes back as the
        // model's live, empty list instead of null, and adding to it changes the model.
        return (EList<EObject>) eGet(eClass().getEStructuralFeature("testedElements"));
    }
}
