/*
 * The Priority enumeration of model/testcases.ecore; each constant's literal is the text that the
 * test case section's priority combo shows.
 */
package testcases;

import org.eclipse.emf.common.util.Enumerator;

public enum Priority implements Enumerator {
    LOW(0, "Low", "Low"),
    MEDIUM(1, "Medium", "Medium"),
    HIGH(2, "High", "High");

    private final int value;
    private final String name;
    private final String literal;

    Priority(int value, String name, String literal) {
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
