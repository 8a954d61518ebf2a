/*
 * The start. This plug-in runs inside a modelling workbench that no registry serves, so this
 * example plays the host's part and no more: it opens a session on a model file (by default
 * example/sample.testcases, with its representations in example/sample.aird), reads plugin.xml as
 * the workbench does to create the plug-in's views and property sections, and shows them in one
 * window: the model explorer on the left, the views as tabs on the right, the properties below.
 */
package org.example.capella.testcases.design.example;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.sirius.viewpoint.ViewpointPackage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ViewSite;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import requirements.Requirement;
import requirements.RequirementsPackage;

/**
 * Everything is built in the constructor, in a fixed order: packages registered, session opened,
 * explorer, view tabs, then property sections. Afterwards only the explorer's selection drives the
 * sections, through select.
 */
public class ExampleHost {

    /** A property section as plugin.xml names it, with its filter and the composite it fills. */
    record Section(AbstractPropertySection section, IFilter filter, Composite parent) {
    }

    /**
     * Holds one entry per propertySection element, in plugin.xml order, so an index into this list
     * is a position in that file.
     */
    final List<Section> sections = new ArrayList<>();
    /**
     * Package-visible so that code in the same package can set the tree's selection and so reach
     * select.
     */
    final ModelExplorer explorer;
    /**
     * Scrolls the one composite that stacks every section's parent; select recomputes its minimum
     * height after each change.
     */
    private final ScrolledComposite properties;

    public ExampleHost(Shell shell, URI model) throws Exception {
        // plugin.xml is read from the root of the class path; only its package, view and
        // propertySection elements are used below.
        Document plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ExampleHost.class.getResourceAsStream("/plugin.xml"));
        // The host's own models, then the plug-in's, as the EMF registry reads them from plugin.xml.
        EPackage.Registry.INSTANCE.put(ViewpointPackage.eNS_URI, ViewpointPackage.eINSTANCE);
        EPackage.Registry.INSTANCE.put(RequirementsPackage.eNS_URI, RequirementsPackage.eINSTANCE);
        // For each package element, the class named by its class attribute is loaded and its
        // static eINSTANCE field read, which runs the class's static initializer; the value is
        // then registered under the uri attribute.
        for (Element ePackage : elements(plugin, "package")) {
            EPackage.Registry.INSTANCE.put(ePackage.getAttribute("uri"), Class.forName(ePackage.getAttribute("class")).getField("eINSTANCE").get(null));
        }
        // Opened only after registration, because loading the model resolves each namespace URI in
        // the file against the registry filled above.
        Session session = SessionManager.INSTANCE.openSession(model);

        shell.setLayout(new FillLayout());
        SashForm window = new SashForm(shell, SWT.HORIZONTAL);
        explorer = new ModelExplorer(window, session);
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // Adding the explorer to the page under this id lets code that looks that view up by id
        // reach this tree.
        page.addView("capella.project.explorer", explorer);
        SashForm right = new SashForm(window, SWT.VERTICAL);
        // Set only after both sash children exist, since SashForm needs one weight per child; 1 to
        // 3 gives the explorer about a quarter of the width, roughly 350 of the 1400 pixels that
        // main sets.
        window.setWeights(1, 3);

        CTabFolder folder = new CTabFolder(right, SWT.BORDER);
        for (Element view : elements(plugin, "view")) {
            Composite tab = new Composite(folder, SWT.NONE);
            tab.setLayout(new GridLayout());
            // Each view gets its own site. Its tool bar is created into the tab before the content
            // composite, so the grid layout places it above the part.
            ViewSite site = new ViewSite();
            ToolBarManager toolBar = (ToolBarManager) site.getActionBars().getToolBarManager();
            toolBar.createControl(tab);
            Composite content = new Composite(tab, SWT.NONE);
            content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            // The view class needs a public constructor without arguments. init must run before
            // createPartControl, and the tool bar is updated only afterwards so that actions added
            // during either call appear.
            ViewPart part = (ViewPart) newInstance(view.getAttribute("class"));
            part.init(site);
            part.createPartControl(content);
            toolBar.update(true);
            CTabItem item = new CTabItem(folder, SWT.NONE);
            item.setText(view.getAttribute("name"));
            item.setControl(tab);
            // Registered under its plugin.xml id, as the explorer is above.
            page.addView(view.getAttribute("id"), part);
        }
        folder.setSelection(0);

        properties = new ScrolledComposite(right, SWT.BORDER | SWT.V_SCROLL);
        // With both expand flags the content fills the width and can grow past the visible height;
        // select turns that height into a scroll range through setMinHeight.
        properties.setExpandHorizontal(true);
        properties.setExpandVertical(true);
        Composite tab = new Composite(properties, SWT.NONE);
        tab.setLayout(new GridLayout());
        properties.setContent(tab);
        // One sheet page is handed to every section's createControls.
        TabbedPropertySheetPage propertySheet = new TabbedPropertySheetPage();
        for (Element element : elements(plugin, "propertySection")) {
            // Each section gets its own composite with GridData, so that select can take it out of
            // the column through its exclude flag.
            Composite parent = new Composite(tab, SWT.NONE);
            parent.setLayout(new FillLayout());
            parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            AbstractPropertySection section = (AbstractPropertySection) newInstance(element.getAttribute("class"));
            section.createControls(parent, propertySheet);
            // The filter attribute names a class that is built the same way, with a public
            // constructor without arguments.
            sections.add(new Section(section, (IFilter) newInstance(element.getAttribute("filter")), parent));
        }
        explorer.viewer.addSelectionChangedListener(event -> select(event.getStructuredSelection()));
        // Starting from an empty selection hides every section and gives each one an input before
        // the user selects anything.
        select(StructuredSelection.EMPTY);
    }

    /** As the tabbed properties view does: a section shows only while every selected object passes its filter. */
    private void select(IStructuredSelection selection) {
        for (Section section : sections) {
            // An empty selection hides every section; otherwise every selected object must pass.
            // Example: a test case selected together with a requirement hides a section whose
            // filter rejects the requirement, even if it accepts the test case.
            boolean shown = !selection.isEmpty() && selection.toList().stream().allMatch(section.filter()::select);
            section.parent().setVisible(shown);
            ((GridData) section.parent().getLayoutData()).exclude = !shown;
            // Hidden sections get the new selection too, so none is left holding the object
            // selected before; the explorer is passed as the part.
            section.section().setInput(explorer, selection);
            section.section().refresh();
        }
        Composite tab = (Composite) properties.getContent();
        // Lays out all descendants again, then takes the tab's height at the current client width
        // as the minimum, so a scroll bar appears only when the shown sections are taller than the
        // area.
        tab.layout(true, true);
        properties.setMinHeight(tab.computeSize(properties.getClientArea().width, SWT.DEFAULT).y);
    }

    /**
     * getElementsByTagName matches at any depth and in document order, so nesting in plugin.xml
     * does not matter; an absent tag gives an empty list.
     */
    private static List<Element> elements(Document document, String tag) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    /**
     * Any failure to find, construct or access the class propagates and ends the constructor.
     */
    private static Object newInstance(String className) throws Exception {
        return Class.forName(className).getConstructor().newInstance();
    }

    /** The host's model explorer: the session's semantic models as a tree, each object labelled by its class and name. */
    static class ModelExplorer implements IViewPart, ISetSelectionTarget {
        final TreeViewer viewer;

        ModelExplorer(Composite parent, Session session) {
            viewer = new TreeViewer(parent);
            // Roots are the top-level objects of each of the session's semantic resources.
            // Children and parents follow containment only, so an object appears only where it is
            // contained.
            viewer.setContentProvider(new ITreeContentProvider() {
                @Override
                public Object[] getElements(Object input) {
                    return ((Session) input).getSemanticResources().stream().flatMap(resource -> resource.getContents().stream()).toArray();
                }

                @Override
                public Object[] getChildren(Object element) {
                    return ((EObject) element).eContents().toArray();
                }

                @Override
                public Object getParent(Object element) {
                    // eContainer is null for a root, which the tree reads as having no parent.
                    return ((EObject) element).eContainer();
                }

                @Override
                public boolean hasChildren(Object element) {
                    return !((EObject) element).eContents().isEmpty();
                }
            });
            viewer.setLabelProvider(new LabelProvider() {
                @Override
                public String getText(Object element) {
                    EObject eObject = (EObject) element;
                    // Requirements are named by their ReqIFName feature, other objects by name.
                    // Example: a Requirement with ReqIFName Held reads "Requirement Held", and a
                    // TestCase without a name reads just "TestCase".
                    EStructuralFeature name = eObject.eClass().getEStructuralFeature(eObject instanceof Requirement ? "ReqIFName" : "name");
                    return eObject.eClass().getName() + (name == null || eObject.eGet(name) == null ? "" : " " + eObject.eGet(name));
                }
            });
            // Set last, once both providers are in place, since setting the input builds the tree.
            viewer.setInput(session);
        }

        @Override
        public void selectReveal(ISelection selection) {
            // Setting the tree's selection fires its selection listeners, so a reveal also updates
            // the property sections through select.
            viewer.setSelection(selection, true);
        }
    }

    public static void main(String[] args) throws Exception {
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("Test Cases");
        // The model path is the first argument if one is given, else the sample; it is made
        // absolute before becoming a file URI.
        new ExampleHost(shell, URI.createFileURI(new File(args.length > 0 ? args[0] : "example/sample.testcases").getAbsolutePath()));
        shell.setSize(1400, 900);
        shell.open();
        // Runs the event loop until the window is closed, sleeping whenever no event is pending.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
