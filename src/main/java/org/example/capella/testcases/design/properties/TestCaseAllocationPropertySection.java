/*
 * Shows, in a tabbed property sheet, a four-column table of model elements linked to the selected
 * TestCase. setInput unwraps the workbench selection down to a TestCase and stores it in
 * currentTestCase. refresh then rebuilds the table from that field, so createControls must run
 * first, then setInput, then refresh. Rows come from three scans: the tested elements, the targets
 * of Relation objects contained in the TestCase, and incoming references found by a
 * cross-referencer over the whole resource set. getLabel and getUri fill the name and URI columns
 * for every row.
 */
package org.example.capella.testcases.design.properties;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sirius.viewpoint.DSemanticDecorator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import testcases.TestCase;

/**
 * Property section listing the elements linked to the selected TestCase,
 * both outgoing (tested elements and internal relations) and incoming (model-wide references).
 */
@SuppressWarnings("restriction")
public class TestCaseAllocationPropertySection extends AbstractPropertySection {

    /**
     * Creates every control in createControls; it falls back to a new standalone factory when
     * there is no sheet page or when fetching the page's factory throws.
     */
    private TabbedPropertySheetWidgetFactory factory;
    private Table allocationTable;
    /**
     * Set only by setInput, and null when the selection does not resolve to a TestCase; refresh
     * does nothing while it is null.
     */
    private TestCase currentTestCase;

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage sheetPage) {
        super.createControls(parent, sheetPage);
        try {
            if (sheetPage != null) {
                this.factory = super.getWidgetFactory();
            } else {
                this.factory = new TabbedPropertySheetWidgetFactory();
            }
        } catch (Exception e) {
            this.factory = new TabbedPropertySheetWidgetFactory();
        }
        
        Composite composite = factory.createFlatFormComposite(parent);
        composite.setLayout(new GridLayout(1, false));

        Label titleLabel = factory.createLabel(composite, "Allocated Elements (Incoming / Outgoing Test Case Links):");
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // The four columns created below are indexed 0 to 3, and refreshAllocationTable writes
        // cells by those same indices, so the order of the columns matters.
        allocationTable = factory.createTable(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        allocationTable.setHeaderVisible(true);
        allocationTable.setLinesVisible(true);
        GridData gdTable = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdTable.heightHint = 220;
        allocationTable.setLayoutData(gdTable);

        TableColumn colDirection = new TableColumn(allocationTable, SWT.NONE);
        colDirection.setText("Direction");
        colDirection.setWidth(100);

        TableColumn colType = new TableColumn(allocationTable, SWT.NONE);
        colType.setText("Type");
        colType.setWidth(140);

        TableColumn colName = new TableColumn(allocationTable, SWT.NONE);
        colName.setText("Element Name");
        colName.setWidth(280);

        TableColumn colId = new TableColumn(allocationTable, SWT.NONE);
        colId.setText("ID / URI");
        colId.setWidth(260);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Any other kind of selection leaves currentTestCase at its previous value.
        if (selection instanceof IStructuredSelection) {
            Object element = ((IStructuredSelection) selection).getFirstElement();
            if (element instanceof IAdaptable) {
                // The adapter result replaces the element only when it is non-null; otherwise the
                // raw object goes on to the reflective checks below.
                EObject eObj = ((IAdaptable) element).getAdapter(EObject.class);
                if (eObj != null) element = eObj;
            }
            
            // Extract EObject safely from Sirius EditParts or Views
            if (element != null && element.getClass().getName().contains("EditPart")) {
                try {
                    // Matched only by class-name substrings and called reflectively; a missing
                    // method or any exception leaves element as it was.
                    Object model = element.getClass().getMethod("getModel").invoke(element);
                    if (model != null && model.getClass().getName().contains("View")) {
                        element = model.getClass().getMethod("getElement").invoke(model);
                    }
                } catch (Exception e) {}
            }
            
            // Unwraps wrapper objects through their getElement method; a failure again leaves
            // element unchanged.
            if (element != null && element.getClass().getName().contains("EObjectWrapper")) {
                try {
                    Method m = element.getClass().getMethod("getElement");
                    element = m.invoke(element);
                } catch (Exception e) {}
            }
            
            if (element instanceof EObject eo) {
                // Resolve Sirius DRepresentationElement to its semantic target
                if (!(eo instanceof TestCase) && eo instanceof DSemanticDecorator) {
                    EObject target = ((DSemanticDecorator) eo).getTarget();
                    if (target != null) eo = target;
                }
                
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

    @Override
    public void refresh() {
        // Skipped before createControls has built the table and after the table is disposed.
        if (currentTestCase != null && allocationTable != null && !allocationTable.isDisposed()) {
            refreshAllocationTable();
        }
    }

    private void refreshAllocationTable() {
        // Clearing first keeps rows from the previous refresh from piling up.
        allocationTable.removeAll();

        // 1. Scan Outgoing Direct Allocations (tested elements list)
        if (currentTestCase.getTestedElements() != null) {
            for (EObject target : currentTestCase.getTestedElements()) {
                TableItem item = new TableItem(allocationTable, SWT.NONE);
                item.setText(0, "Outgoing →");
                item.setText(1, target.eClass().getName());
                item.setText(2, getLabel(target));
                item.setText(3, getUri(target));
            }
        }

        // 2. Scan Outgoing Internal Relation Objects (contents whose class name contains "Relation")
        try {
            // eAllContents walks the whole containment tree, not only the direct children. A
            // contained object whose class name contains "Relation" and which has a "target"
            // feature adds a row when that target is an EObject other than this TestCase. For
            // example, a nested relation targeting a requirement adds the row Outgoing, the
            // requirement's class, its label and its URI.
            TreeIterator<EObject> tcContents = currentTestCase.eAllContents();
            while (tcContents.hasNext()) {
                EObject tcContent = tcContents.next();
                if (tcContent.eClass().getName().contains("Relation")) {
                    EStructuralFeature targetFeat = tcContent.eClass().getEStructuralFeature("target");
                    if (targetFeat != null) {
                        Object targetObj = tcContent.eGet(targetFeat);
                        if (targetObj instanceof EObject && targetObj != currentTestCase) {
                            EObject target = (EObject) targetObj;
                            TableItem item = new TableItem(allocationTable, SWT.NONE);
                            item.setText(0, "Outgoing →");
                            item.setText(1, target.eClass().getName());
                            item.setText(2, getLabel(target));
                            item.setText(3, getUri(target));
                        }
                    }
                }
            }
        } catch (Exception e) {}

        // 3. Scan Incoming References (model-wide usage audit)
        if (currentTestCase.eResource() != null && currentTestCase.eResource().getResourceSet() != null) {
            try {
                // Each Setting is one object-and-feature pair that points at currentTestCase. A
                // referencer with several such references yields several rows, since nothing
                // deduplicates them.
                Collection<EStructuralFeature.Setting> settings = findUsagesSafely(currentTestCase, currentTestCase.eResource().getResourceSet());
                for (EStructuralFeature.Setting setting : settings) {
                    EObject referencer = setting.getEObject();
                    // Diagram representation elements are left out, so only semantic referrers are
                    // listed.
                    if (referencer != currentTestCase && !(referencer instanceof DSemanticDecorator)) {
                        
                        // Skip Sirius/GMF/notation model elements
                        if (referencer.eClass().getEPackage() != null) {
                            String nsURI = referencer.eClass().getEPackage().getNsURI();
                            // A plain substring test on the package namespace URI, so any package
                            // whose URI contains one of these words is skipped.
                            if (nsURI != null && (nsURI.contains("sirius") || nsURI.contains("gmf") || nsURI.contains("notation"))) {
                                continue;
                            }
                        }
                        
                        // If referencer is a relation object, report its container instead
                        String referencerClassName = referencer.eClass().getName();
                        // Lifts the row by one containment level only. For example, a Relation
                        // held by another TestCase is reported as that TestCase.
                        if (referencerClassName.contains("Relation") && referencer.eContainer() != null) {
                            referencer = referencer.eContainer();
                        }
                        
                        // Exclude self-references
                        if (referencer == currentTestCase) continue;
                        
                        String direction = "Incoming ←";
                        String type = referencer.eClass().getName();
                        String name = getLabel(referencer);
                        String id = getUri(referencer);

                        TableItem item = new TableItem(allocationTable, SWT.NONE);
                        item.setText(0, direction);
                        item.setText(1, type);
                        item.setText(2, name);
                        item.setText(3, id);
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Returns an empty list for a null target or resource set; otherwise every object in the
     * resource set is scanned on each call.
     */
    private static Collection<EStructuralFeature.Setting> findUsagesSafely(EObject target, ResourceSet resourceSet) {
        if (target == null || resourceSet == null) {
            return Collections.emptyList();
        }
        
        // Usage cross-referencer that scans TestCase references directly and ignores failures
        class SafeUsageCrossReferencer extends EcoreUtil.UsageCrossReferencer {
            private static final long serialVersionUID = 1L;

            SafeUsageCrossReferencer(ResourceSet resourceSet) {
                super(resourceSet);
            }

            @Override
            protected void handleCrossReference(EObject eObject) {
                // Objects whose EClass is named "TestCase" are scanned by hand. Containment,
                // container, derived, transient and volatile references are skipped. Each
                // remaining value, single or in a collection, is added only when crossReference
                // accepts it as pointing at the searched object.
                if ("TestCase".equals(eObject.eClass().getName())) {
                    InternalEObject internalEObject = (InternalEObject) eObject;
                    for (EReference ref : eObject.eClass().getEAllReferences()) {
                        if (ref.isContainment() || ref.isContainer() || ref.isDerived() || ref.isTransient() || ref.isVolatile()) {
                            continue;
                        }
                        try {
                            Object val = eObject.eGet(ref);
                            if (val instanceof Collection) {
                                for (Object item : (Collection<?>) val) {
                                    if (item instanceof EObject && crossReference(internalEObject, ref, (EObject) item)) {
                                        add(internalEObject, ref, (EObject) item);
                                    }
                                }
                            } else if (val instanceof EObject && crossReference(internalEObject, ref, (EObject) val)) {
                                add(internalEObject, ref, (EObject) val);
                            }
                        } catch (Throwable t) {
                            // Ignore
                        }
                    }
                    // Returning here keeps the default handling from scanning the same TestCase a
                    // second time.
                    return;
                }
                
                try {
                    // Every other object takes the default path; an exception drops only that
                    // object's references and the scan goes on.
                    super.handleCrossReference(eObject);
                } catch (Throwable t) {
                    // Ignore
                }
            }
            
            /**
             * Exposes the protected findUsage to the enclosing method.
             */
            Collection<EStructuralFeature.Setting> find(EObject eObj) {
                return super.findUsage(eObj);
            }
        }
        
        return new SafeUsageCrossReferencer(resourceSet).find(target);
    }

    private String getLabel(EObject obj) {
        if (obj == null) return "";
        // The candidates are tried in this order, and the first non-blank value wins. For example,
        // an object with a blank name and a ReqIFName of "Speed" is labelled "Speed".
        String[] featureCandidates = {"name", "ReqIFLongName", "ReqIFName", "ReqIFText", "ReqIFIdentifier", "id"};
        for (String featName : featureCandidates) {
            try {
                EStructuralFeature feat = obj.eClass().getEStructuralFeature(featName);
                if (feat != null) {
                    Object val = obj.eGet(feat);
                    if (val != null && !val.toString().trim().isEmpty()) {
                        return val.toString();
                    }
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        // Reached when no candidate feature exists or every one is null or blank.
        return obj.eClass().getName();
    }

    private String getUri(EObject obj) {
        if (obj == null) return "";
        try {
            // The EMF URI is the resource URI plus the object's fragment; if building it throws,
            // the object's toString is shown instead.
            return EcoreUtil.getURI(obj).toString();
        } catch (Exception e) {
            return obj.toString();
        }
    }
}
