/*
 * Shows a table with one row per requirement model element and one column per test case. Each cell
 * shows the test result when that test case lists the requirement among its tested elements.
 * refreshMatrix scans every open session's semantic resources, refills currentTestCases and the
 * row list, and rebuilds all columns. The filter, the cell label providers and the mouse handler
 * all read currentTestCases, so they rely on it matching the column order. A mouse press records
 * the clicked requirement and test case, and the context menu reads those to offer
 * reveal-in-explorer and open-diagram actions.
 */
package org.example.capella.testcases.design.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.ViewPart;

import testcases.TestCase;

public class TraceabilityMatrixView extends ViewPart {

   public static final String ID = "org.example.capella.testcases.design.views.TraceabilityMatrixView";

   private TableViewer matrixViewer;
   private Action refreshAction;
   /**
    * Set from the header checkbox and read by the viewer filter, so a change only takes effect
    * once the viewer is refreshed.
    */
   private boolean filterUnverified = false;
   /**
    * Test cases from the last scan in column order: table column i (for i above 0) shows element
    * i-1. Refilled in place by refreshMatrix.
    */
   private List<TestCase> currentTestCases = new ArrayList<>();

   /**
    * Targets of the most recent mouse press in the table. Both are reset on every press, so a
    * press on empty space leaves both null, and a press on the requirement column leaves the test
    * case null.
    */
   private TestCase lastClickedTestCase = null;
   private EObject lastClickedRequirement = null;

   @Override
   public void createPartControl(Composite parent) {
      parent.setLayout(new GridLayout(1, false));

      Composite header = new Composite(parent, SWT.NONE);
      // Three cells: the label takes the spare width, while the checkbox and button keep their
      // natural size on the right.
      header.setLayout(new GridLayout(3, false));
      header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

      // Left side label
      Label summaryLabel = new Label(header, SWT.NONE);
      summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      summaryLabel.setText("Test Traceability Matrix (Requirements vs Test Cases)");
      summaryLabel.setFont(new Font(parent.getDisplay(), "Arial", 12, SWT.BOLD));
      summaryLabel.addDisposeListener(e -> summaryLabel.getFont().dispose());

      // Right side checkbox
      Button filterButton = new Button(header, SWT.CHECK);
      filterButton.setText("Show only unverified/failed");
      filterButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
      filterButton.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            // Only the flag changes; rows and columns stay as they are, and refresh runs the
            // filter again over the existing input.
            filterUnverified = filterButton.getSelection();
            matrixViewer.refresh(); // Trigger filtering
         }
      });

      // Right side button
      Button refreshButton = new Button(header, SWT.PUSH);
      refreshButton.setText("Refresh / Update");
      refreshButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
      refreshButton.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            refreshMatrix();
         }
      });

      // FULL_SELECTION highlights whole rows, and that selection is what the site publishes once
      // the viewer becomes the selection provider below.
      matrixViewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
      Table table = matrixViewer.getTable();
      table.setHeaderVisible(true);
      table.setLinesVisible(true);
      table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      // The input is a plain List of requirement EObjects, so each row element is one requirement.
      matrixViewer.setContentProvider(ArrayContentProvider.getInstance());

      matrixViewer.addFilter(new ViewerFilter() {
         @Override
         public boolean select(Viewer viewer, Object parentElement, Object element) {
            if (!filterUnverified) {
               return true;
            }
            // Hides a requirement only when every covering test case has a result named Verified.
            // Example: covered by T1 Verified and T2 Failed gives hasOther true, so it is shown.
            // Covered by T1 Verified only, it is hidden. Covered by none, both flags stay false
            // and it is shown. A covering test case with no result counts as other.
            if (element instanceof EObject) {
                boolean hasVerified = false;
                boolean hasOther = false;
                for (TestCase tc : currentTestCases) {
                   List<?> tested = tc.getTestedElements();
                   if (tested != null && tested.contains(element)) {
                      if (tc.getTestResult() != null && "Verified".equals(tc.getTestResult().getName())) {
                          hasVerified = true;
                      } else {
                          hasOther = true;
                      }
                   }
                }
                // Hide only if it HAS a verified result AND NO other results
                if (hasVerified && !hasOther) {
                   return false; // Filter out completely verified requirements
                }
            }
            return true;
         }
      });

      // refreshAction has to exist before contributeToActionBars adds it to the toolbar.
      makeActions();
      contributeToActionBars();

      table.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
         public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
            // Reset before the early return, so a press outside any row clears the targets left
            // from an earlier press.
            lastClickedTestCase = null;
            lastClickedRequirement = null;
            org.eclipse.swt.graphics.Point pt = new org.eclipse.swt.graphics.Point(e.x, e.y);
            org.eclipse.swt.widgets.TableItem item = matrixViewer.getTable().getItem(pt);
            if (item == null)
               return;

            if (item.getData() instanceof EObject) {
               lastClickedRequirement = (EObject) item.getData();
            }

            // Finds the column under the pointer by testing each cell's bounds. Example: a press
            // inside column 3 selects currentTestCases.get(2). The size check skips a column index
            // with no matching list entry.
            int colCount = matrixViewer.getTable().getColumnCount();
            for (int i = 0; i < colCount; i++) {
               org.eclipse.swt.graphics.Rectangle rect = item.getBounds(i);
               if (rect.contains(pt)) {
                  // Column 0 is Requirement, columns 1+ map to test cases
                  if (i > 0 && (i - 1) < currentTestCases.size()) {
                     lastClickedTestCase = currentTestCases.get(i - 1);
                  }
                  return;
               }
            }
         }
      });

      // The menu relies on the target fields that the mouse listener above sets on each press.
      hookContextMenu();
      getSite().setSelectionProvider(matrixViewer);

      // Initial load, so the table is filled as soon as the view opens.
      refreshMatrix();
   }

   private void hookContextMenu() {
      MenuManager menuMgr = new MenuManager("#PopupMenu");
      // The menu is emptied before each showing, so the actions added in menuAboutToShow match the
      // current targets instead of piling up.
      menuMgr.setRemoveAllWhenShown(true);
      menuMgr.addMenuListener(new IMenuListener() {
         @Override
         public void menuAboutToShow(IMenuManager manager) {
            if (lastClickedRequirement != null) {
               // run reads lastClickedRequirement when the action fires, not when the menu was
               // built.
               Action showReqAction = new Action("Show Requirement in Project Explorer") {
                  public void run() {
                     showInExplorer(lastClickedRequirement);
                  }
               };
               manager.add(showReqAction);

               Action openReqDiagAction = new Action("Open Requirement in Diagrams") {
                  public void run() {
                     openDiagrams(lastClickedRequirement);
                  }
               };
               manager.add(openReqDiagAction);
            }

            if (lastClickedTestCase != null) {
               Action showTcAction = new Action("Show Test Case in Project Explorer") {
                  public void run() {
                     showInExplorer(lastClickedTestCase);
                  }
               };
               manager.add(showTcAction);

               Action openTcDiagAction = new Action("Open Test Case in Diagrams") {
                  public void run() {
                     openDiagrams(lastClickedTestCase);
                  }
               };
               manager.add(openTcDiagAction);
            }
         }
      });
      Menu menu = menuMgr.createContextMenu(matrixViewer.getControl());
      matrixViewer.getControl().setMenu(menu);
      // Registration lets other contributions extend this menu, with matrixViewer as its selection
      // provider.
      getSite().registerContextMenu(menuMgr, matrixViewer);
   }

   /**
    * Tries three explorer view ids in order and moves to the next only when showView throws. The
    * view that opens gets the object selected and revealed if it implements ISetSelectionTarget.
    * An exception from the last attempt or from the reveal is caught by the outer handler and
    * printed.
    */
   private void showInExplorer(Object obj) {
      if (obj == null) return;
      try {
         IViewPart view = null;
         try {
            view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("capella.project.explorer");
         } catch (Exception e) {
            try {
               view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.ui.navigator.ProjectExplorer");
            } catch (Exception e1) {
               view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.sirius.ui.tools.views.model.explorer");
            }
         }
         if (view instanceof ISetSelectionTarget) {
            ((ISetSelectionTarget) view).selectReveal(new StructuredSelection(obj));
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Collects the representations that show the element, then opens each one in its editor.
    * Returns silently when the element is null or has no session.
    */
   private void openDiagrams(EObject element) {
      if (element == null) return;
      org.eclipse.sirius.business.api.session.Session session = org.eclipse.sirius.business.api.session.SessionManager.INSTANCE.getSession(element);
      if (session == null) return;

      // A set, so a representation found by both searches below is opened only once.
      java.util.Set<org.eclipse.sirius.viewpoint.DRepresentation> diagramsToOpen = new java.util.HashSet<>();

      // Find representations containing a view element that targets the element
      java.util.Collection<org.eclipse.emf.ecore.EStructuralFeature.Setting> settings = session.getSemanticCrossReferencer().getInverseReferences(element);
      for (org.eclipse.emf.ecore.EStructuralFeature.Setting setting : settings) {
         org.eclipse.emf.ecore.EObject ref = setting.getEObject();
         if (ref instanceof org.eclipse.sirius.viewpoint.DSemanticDecorator) {
            org.eclipse.sirius.viewpoint.DSemanticDecorator dec = (org.eclipse.sirius.viewpoint.DSemanticDecorator) ref;
            // Only decorators whose target is exactly this element count. The loop then climbs
            // containers to the first DRepresentation that holds the view element, and a chain
            // with none adds nothing.
            if (dec.getTarget() == element) {
               org.eclipse.emf.ecore.EObject current = ref;
               while (current != null) {
                  if (current instanceof org.eclipse.sirius.viewpoint.DRepresentation) {
                     diagramsToOpen.add((org.eclipse.sirius.viewpoint.DRepresentation) current);
                     break;
                  }
                  current = current.eContainer();
               }
            }
         }
      }
      
      // Also add the representations the dialect associates with the element
      java.util.Collection<org.eclipse.sirius.viewpoint.DRepresentation> reps = org.eclipse.sirius.business.api.dialect.DialectManager.INSTANCE.getRepresentations(element, session);
      diagramsToOpen.addAll(reps);
      
      for (final org.eclipse.sirius.viewpoint.DRepresentation rep : diagramsToOpen) {
         // Each editor opens in a later UI event through asyncExec rather than inside the action's
         // call.
         org.eclipse.swt.widgets.Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
               org.eclipse.sirius.ui.business.api.dialect.DialectUIManager.INSTANCE.openEditor(session, rep, new org.eclipse.core.runtime.NullProgressMonitor());
            }
         });
      }
   }

   private void makeActions() {
      // Same effect as the header's Refresh / Update button.
      refreshAction = new Action() {
         public void run() {
            refreshMatrix();
         }
      };
      refreshAction.setText("Refresh Matrix");
      refreshAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(org.eclipse.ui.ISharedImages.IMG_ELCL_SYNCED));
   }

   private void contributeToActionBars() {
      IToolBarManager manager = getViewSite().getActionBars().getToolBarManager();
      manager.add(refreshAction);
   }

   private void refreshMatrix() {
      List<EObject> allRequirements = new ArrayList<>();
      // Cleared first so that test cases from an earlier scan do not come back as columns.
      currentTestCases.clear();

      for (Session session : SessionManager.INSTANCE.getSessions()) {
         for (Resource res : session.getSemanticResources()) {
            // getAllContents walks the whole containment tree of each resource, so nested
            // requirements and test cases are found too.
            for (TreeIterator<EObject> it = res.getAllContents(); it.hasNext();) {
               EObject eo = it.next();
               
               // Check if it's a Requirement
               if (eo.eClass().getName().equals("Requirement")) {
                  allRequirements.add(eo);
               }
               // Check if it's a TestCase
               else if (eo instanceof TestCase) {
                  currentTestCases.add((TestCase) eo);
               }
            }
         }
      }

      // Clean up old columns
      for (TableColumn column : matrixViewer.getTable().getColumns()) {
         column.dispose();
      }

      // Requirement column
      TableViewerColumn reqCol = new TableViewerColumn(matrixViewer, SWT.NONE);
      reqCol.getColumn().setText("Requirement");
      reqCol.getColumn().setWidth(250);
      reqCol.getColumn().setResizable(true);
      reqCol.setLabelProvider(new ColumnLabelProvider() {
         // Calls a public no-argument method by reflection. A missing method, a thrown exception,
         // a null result or a blank string all give null, so the caller can try the next name.
         private String safeInvoke(Object obj, String methodName) {
            try {
               Object res = obj.getClass().getMethod(methodName).invoke(obj);
               if (res == null) return null;
               String s = res.toString().trim();
               return s.isEmpty() ? null : s;
            } catch (Exception e) {
               return null;
            }
         }
         @Override
         public String getText(Object element) {
            if (element instanceof EObject) {
               EObject eo = (EObject) element;
               
               // Each chain keeps the first non-blank value it finds. Example: prefix R1 and name
               // Speed give "R1 - Speed"; a name alone gives "Speed"; a prefix alone gives "R1".
               String prefix = safeInvoke(eo, "getReqIFPrefix");
               if (prefix == null) prefix = safeInvoke(eo, "getPrefix");
               if (prefix == null) prefix = safeInvoke(eo, "getRequirementId");
               if (prefix == null) prefix = safeInvoke(eo, "getReqId");
               
               String name = safeInvoke(eo, "getReqIFName");
               if (name == null) name = safeInvoke(eo, "getName");
               if (name == null) name = safeInvoke(eo, "getReqIFLongName");
               if (name == null) name = safeInvoke(eo, "getLongName");
               if (name == null) name = safeInvoke(eo, "getReqIFText");
               if (name == null) name = safeInvoke(eo, "getText");
               
               StringBuilder res = new StringBuilder();
               if (prefix != null) res.append(prefix);
               if (name != null) {
                  if (res.length() > 0) res.append(" - ");
                  res.append(name);
               }
               if (res.length() > 0) return res.toString();
            }
            // Fallback when neither a prefix nor a name is available
            return "Unknown Requirement"; 
         }
      });

      // Dynamic Test Case columns
      for (final TestCase tc : currentTestCases) {
         TableViewerColumn tcCol = new TableViewerColumn(matrixViewer, SWT.NONE);
         
         // A null name shows the placeholder header, while the column still maps to its position
         // in currentTestCases.
         String tcName = tc.getName() != null ? tc.getName() : "Unnamed TC";
         tcCol.getColumn().setText(tcName);
         tcCol.getColumn().setWidth(120);
         tcCol.getColumn().setResizable(true);

         tcCol.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
               if (element instanceof EObject) {
                  EObject eo = (EObject) element;
                  List<?> tested = tc.getTestedElements();
                  // Cell text is the result name when this test case covers the row, X when it
                  // covers the row but has no result, and empty otherwise. Example: T1 covers R1
                  // with result Failed, so its cell shows Failed.
                  if (tested != null && tested.contains(eo)) {
                     if (tc.getTestResult() != null) {
                        return tc.getTestResult().getName();
                     } else {
                        return "X";
                     }
                  }
               }
               return "";
            }
         });
      }

      // The input is set only after the columns are rebuilt, so every row is labelled by the new
      // providers. The refresh then applies the filter again.
      matrixViewer.setInput(allRequirements);
      matrixViewer.refresh();
   }

   @Override
   public void setFocus() {
      // Gives keyboard focus to the table when the view is activated.
      matrixViewer.getControl().setFocus();
   }
}
