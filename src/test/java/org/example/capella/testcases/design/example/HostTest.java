/*
 * Opens the example host, as the README's start does, on the sample model or on a model given as
 * XMI text, and finds the widgets that a user would work with.
 */
package org.example.capella.testcases.design.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;

abstract class HostTest {

    final Display display = Display.getDefault();
    Shell shell;
    ExampleHost host;

    @AfterEach
    void close() {
        shell.dispose();
        SessionManager.INSTANCE.getSessions().clear();
    }

    void open(URI model) throws Exception {
        shell = new Shell(display);
        host = new ExampleHost(shell, model);
        shell.setSize(1400, 900);
        shell.open();
        pump();
    }

    void openSample() throws Exception {
        open(URI.createFileURI(new File("example/sample.testcases").getAbsolutePath()));
    }

    /** Opens a model whose objects are given as XMI elements, with the requirements and testcases prefixes. */
    void openModel(String objects) throws Exception {
        Path file = Files.createTempFile("model", ".testcases");
        Files.writeString(file, "<xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:requirements=\"http://www.example.org/requirements\""
                + " xmlns:testcases=\"http://www.example.org/capella/testcases\">" + objects + "</xmi:XMI>");
        open(URI.createFileURI(file.toString()));
    }

    EObject object(String id) {
        return SessionManager.INSTANCE.getSessions().iterator().next().getSemanticResources().iterator().next().getEObject(id);
    }

    void select(String id) {
        host.explorer.viewer.setSelection(new StructuredSelection(object(id)));
    }

    /** Brings the view's tab to the front, as a click on it does, and returns the tab. */
    Composite showView(String name) {
        CTabFolder folder = find(shell, CTabFolder.class).get(0);
        for (CTabItem item : folder.getItems()) {
            if (item.getText().equals(name)) {
                folder.setSelection(item);
                shell.layout(true, true);
                pump();
                return (Composite) item.getControl();
            }
        }
        throw new AssertionError("No view " + name);
    }

    void pump() {
        while (display.readAndDispatch()) {
        }
    }

    /** Every widget of the type below the composite, depth first. */
    static <T> List<T> find(Composite composite, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : composite.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite inner) {
                found.addAll(find(inner, type));
            }
        }
        return found;
    }

    static List<String> row(TableItem item) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < item.getParent().getColumnCount(); i++) {
            cells.add(item.getText(i));
        }
        return cells;
    }

    /** Shows the control's context menu and picks the item, returning what was printed meanwhile. */
    String pickMenuItem(Control control, String text) {
        control.getMenu().notifyListeners(SWT.Show, new Event());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (MenuItem item : control.getMenu().getItems()) {
                if (item.getText().equals(text)) {
                    item.notifyListeners(SWT.Selection, new Event());
                    pump();
                    return printed.toString();
                }
            }
        } finally {
            System.setOut(out);
        }
        throw new AssertionError("No menu item " + text);
    }
}
