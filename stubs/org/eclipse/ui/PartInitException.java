/* Stand-in for the Eclipse workbench's PartInitException: showView throws it for an unknown id. */
package org.eclipse.ui;

public class PartInitException extends Exception {
    private static final long serialVersionUID = 1L;

    public PartInitException(String message) {
        super(message);
    }
}
