/*
 * The TestResult enumeration of model/testcases.ecore; each constant's literal is the text that the
 * test case section's result combo shows.
 */
package testcases;

import org.eclipse.emf.common.util.Enumerator;

public enum TestResult implements Enumerator {
    NOT_TESTED(0, "NotTested", "Not Tested"),
    TESTED(1, "Tested", "Tested"),
    VERIFICATION_FAILED(2, "VerificationFailed", "Verification failed"),
    VERIFIED(3, "Verified", "Verified");

    private final int value;
    private final String name;
    private final String literal;

    TestResult(int value, String name, String literal) {
        this.value = value;
        this.name = name;
        this.literal = literal;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    @Override
    public String toString() {
        return literal;
    }
}
