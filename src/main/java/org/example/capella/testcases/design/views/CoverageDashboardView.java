/*
 * Builds a workbench view that scans every open Sirius session's semantic resources for objects
 * whose EClass is named "Requirement" and for TestCase objects, then splits the requirements into
 * a covered table and an uncovered table under a coverage summary. createPartControl builds the
 * header, both tables (through createViewer and createColumns), the actions and the context menus,
 * then runs refreshCoverage once. refreshCoverage rebuilds reqStatusMap, which the status column
 * reads, so the map is always filled before the viewers refresh. The site's selection provider
 * follows whichever table last gained focus, and both context actions act on the first element of
 * that selection. The previous percentage and timestamp live in static fields, so the change note
 * compares against the previous refresh made by any instance of this view in the running
 * workbench.
 */
package org.example.capella.testcases.design.views;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.sirius.business.api.dialect.DialectManager;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.SessionManager;
import org.eclipse.sirius.ui.business.api.dialect.DialectUIManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import testcases.TestCase;

public class CoverageDashboardView extends ViewPart {
	
	public static final String ID = "org.example.capella.testcases.design.views.CoverageDashboardView";
	private TableViewer coveredViewer;
	private TableViewer uncoveredViewer;
	private Label summaryLabel;
	private Action refreshAction;
	private Action showInExplorerAction;
	
	/**
	 * A value of -1.0 means no refresh has happened yet; refreshCoverage adds a change note only
	 * once this is at least 0 and a timestamp exists. Being static, it survives closing and
	 * reopening the view.
	 */
	private static double lastPercentage = -1.0;
	/**
	 * Time of the previous refresh as day.month.year hours:minutes:seconds; null until the first
	 * refresh completes.
	 */
	private static String lastRefreshTimeString = null;
	
	/**
	 * Status text per requirement shown in either table: the joined test result names for covered
	 * ones, "Not Covered" for the rest. Cleared and rebuilt on every refresh, and keyed by object
	 * identity.
	 */
	private Map<EObject, String> reqStatusMap = new HashMap<>();
	
	@Override
	public void createPartControl(Composite parent) {
		// One column: the header row sits above the sash that holds both tables.
		parent.setLayout(new GridLayout(1, false));
		
		// 1. Header / Summary Label
		Composite header = new Composite(parent, SWT.NONE);
		// Two columns, so the summary label takes the spare width and the button stays at the
		// right edge.
		header.setLayout(new GridLayout(2, false));
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		summaryLabel = new Label(header, SWT.NONE);
		summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		summaryLabel.setText("Click 'Refresh' to calculate coverage.");
		summaryLabel.setFont(new Font(parent.getDisplay(), "Arial", 12, SWT.BOLD));
		summaryLabel.addDisposeListener(e -> summaryLabel.getFont().dispose());
		
		Button refreshButton = new Button(header, SWT.PUSH);
		refreshButton.setText("Refresh / Update");
		refreshButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		refreshButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				// The button and the toolbar action both lead to the same full recalculation.
				refreshCoverage();
			}
		});
		
		// 2. Data Area (Split: Covered Requirements | Uncovered Requirements)
		SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Left Column (Covered)
		Composite leftPane = new Composite(sashForm, SWT.NONE);
		leftPane.setLayout(new GridLayout(1, false));
		Label coveredLabel = new Label(leftPane, SWT.NONE);
		coveredLabel.setText("Covered Requirements");
		coveredLabel.setFont(new Font(parent.getDisplay(), "Arial", 10, SWT.BOLD));
		coveredLabel.addDisposeListener(e -> coveredLabel.getFont().dispose());
		coveredViewer = createViewer(leftPane);
		
		// Right Column (Uncovered)
		Composite rightPane = new Composite(sashForm, SWT.NONE);
		rightPane.setLayout(new GridLayout(1, false));
		Label uncoveredLabel = new Label(rightPane, SWT.NONE);
		uncoveredLabel.setText("Uncovered Requirements");
		uncoveredLabel.setFont(new Font(parent.getDisplay(), "Arial", 10, SWT.BOLD));
		uncoveredLabel.addDisposeListener(e -> uncoveredLabel.getFont().dispose());
		uncoveredViewer = createViewer(rightPane);
		
		// Both tables start at equal width; the user can drag the sash.
		sashForm.setWeights(new int[] { 50, 50 });

		// makeActions must come before contributeToActionBars, which adds refreshAction to the
		// toolbar immediately.
		makeActions();
		hookContextMenu(coveredViewer);
		hookContextMenu(uncoveredViewer);
		contributeToActionBars();

		// Expose the selection of the focused table to the workbench
		getSite().setSelectionProvider(coveredViewer);
		coveredViewer.getTable().addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
			@Override
			public void focusGained(org.eclipse.swt.events.FocusEvent e) {
				getSite().setSelectionProvider(coveredViewer);
			}
		});
		uncoveredViewer.getTable().addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
			@Override
			public void focusGained(org.eclipse.swt.events.FocusEvent e) {
				getSite().setSelectionProvider(uncoveredViewer);
			}
		});
		
		// Initial load
		refreshCoverage();
	}
	
	private TableViewer createViewer(Composite parent) {
		// Several rows can be selected, but both context actions use only the first selected
		// element.
		TableViewer viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		createColumns(viewer);
		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// ArrayContentProvider lets refreshCoverage pass its List directly to setInput.
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		return viewer;
	}

	private void createColumns(TableViewer viewer) {
		String[] titles = { "Prefix", "Requirement Text", "Test Status" };
		// Widths in pixels, in the same order as the titles.
		int[] bounds = { 150, 400, 150 };

		TableViewerColumn colId = createTableViewerColumn(viewer, titles[0], bounds[0]);
		colId.setLabelProvider(new ColumnLabelProvider() {
			// Calls a public no-argument method by name through reflection. It returns null when
			// the method is missing or throws, or when the result is null or blank after trimming,
			// so callers can chain fallbacks with plain null checks.
			private String safeInvoke(Object obj, String methodName) {
				try {
					Object res = obj.getClass().getMethod(methodName).invoke(obj);
					if (res == null) return null;
					String s = res.toString().trim();
					return s.isEmpty() ? null : s;
				} catch (Exception e) { return null; }
			}

			@Override
			public String getText(Object element) {
				// Getters are tried in order and the first non-blank result wins. For example, if
				// getReqIFPrefix returns "   ", the trimmed value is empty and becomes null, so
				// getPrefix is tried next.
				if (element instanceof EObject eo) {
					String prefix = safeInvoke(eo, "getReqIFPrefix");
					if (prefix == null) prefix = safeInvoke(eo, "getPrefix");
					if (prefix == null) prefix = safeInvoke(eo, "getRequirementId");
					if (prefix == null) prefix = safeInvoke(eo, "getReqId");
					
					if (prefix != null) return prefix;
					
					// Fallback -> Show REQ Name instead of ID or EClass
					String name = safeInvoke(eo, "getReqIFName");
					if (name == null) name = safeInvoke(eo, "getName");
					if (name != null) return name;
				}
				// Shown for non-EObject rows and for objects where no getter yields text.
				return "Unknown";
			}
		});
		
		TableViewerColumn colText = createTableViewerColumn(viewer, titles[1], bounds[1]);
		colText.setLabelProvider(new ColumnLabelProvider() {
			private String safeInvoke(Object obj, String methodName) {
				try {
					Object res = obj.getClass().getMethod(methodName).invoke(obj);
					if (res == null) return null;
					String s = res.toString().trim();
					return s.isEmpty() ? null : s;
				} catch (Exception e) { return null; }
			}

			@Override
			public String getText(Object element) {
				// Same chained lookup as the prefix column, but a row without any text shows an
				// empty cell rather than "Unknown".
				if (element instanceof EObject eo) {
					String text = safeInvoke(eo, "getReqIFText");
					if (text == null) text = safeInvoke(eo, "getText");
					if (text == null) text = safeInvoke(eo, "getReqIFLongName");
					if (text == null) text = safeInvoke(eo, "getLongName");
					if (text == null) text = safeInvoke(eo, "getReqIFName"); // Fallback to simple name
					if (text == null) text = safeInvoke(eo, "getName");     // Fallback to name
					
					if (text != null) return text;
				}
				return "";
			}
		});
		
		TableViewerColumn colStatus = createTableViewerColumn(viewer, titles[2], bounds[2]);
		colStatus.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Reads the status that refreshCoverage stored; an element missing from the map
				// shows "Unknown".
				if (element instanceof EObject && reqStatusMap.containsKey(element)) {
					return reqStatusMap.get(element);
				}
				return "Unknown";
			}
		});
	}

	private TableViewerColumn createTableViewerColumn(TableViewer viewer, String title, int bound) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		// Columns can be reordered and resized by the user; the label providers are bound to
		// columns, not positions, so the cells move with them.
		column.setMoveable(true);
		return viewerColumn;
	}

	private void makeActions() {
		refreshAction = new Action() {
			@Override
			public void run() {
				refreshCoverage();
			}
		};
		refreshAction.setText("Refresh Coverage");
		refreshAction.setToolTipText("Recalculate Test Coverage");
		refreshAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_ELCL_SYNCED));
				
		// Opens the first explorer view that can be shown, trying three view ids in order. The
		// next id is tried only when showView throws for the previous one.
		showInExplorerAction = new Action() {
			@Override
			public void run() {
				// Read current selected element
				ISelection selection = getSite().getSelectionProvider().getSelection();
				if (selection instanceof IStructuredSelection) {
					Object obj = ((IStructuredSelection) selection).getFirstElement();
					try {
						org.eclipse.ui.IViewPart view = null;
						try {
							view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
									.showView("capella.project.explorer");
						} catch (Exception e) {
							try {
								view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
										.showView("org.eclipse.ui.navigator.ProjectExplorer");
							} catch (Exception e2) {
								view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
										.showView("org.eclipse.sirius.ui.tools.views.model.explorer");
							}
						}
						
						// Only views that implement ISetSelectionTarget are asked to reveal the
						// element; any other view is just opened.
						if (view instanceof org.eclipse.ui.part.ISetSelectionTarget) {
							((org.eclipse.ui.part.ISetSelectionTarget) view).selectReveal(new org.eclipse.jface.viewers.StructuredSelection(obj));
						}
					} catch (Exception ex) {
						// A failure of the last view id ends up here; it is printed and the action
						// does nothing further.
						ex.printStackTrace();
					}
				}
			}
		};
		showInExplorerAction.setText("Show in Project Explorer");
	}

	private void hookContextMenu(final TableViewer viewer) {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, so the listener rebuilds it every time,
		// including a fresh "Open in Diagrams" action.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(showInExplorerAction);
				
				Action openDiagAction = new Action("Open in Diagrams") {
					@Override
					public void run() {
						ISelection selection = getSite().getSelectionProvider().getSelection();
						if (selection instanceof IStructuredSelection) {
							Object obj = ((IStructuredSelection) selection).getFirstElement();
							if (obj instanceof EObject) {
								openDiagrams((EObject) obj);
							}
						}
					}
				};
				manager.add(openDiagAction);
			}
		});
		
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering with the site lets contributions from other plug-ins be added to this menu
		// for the selected element.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void openDiagrams(EObject element) {
		// Nothing opens for null or for an element that belongs to no session.
		if (element == null) return;
		Session session = SessionManager.INSTANCE.getSession(element);
		if (session == null) return;

		// A set, so a representation found several times, through several view elements or again
		// through DialectManager, opens only once.
		Set<org.eclipse.sirius.viewpoint.DRepresentation> diagramsToOpen = new HashSet<>();

		// Find representations containing a view element that targets this element
		java.util.Collection<org.eclipse.emf.ecore.EStructuralFeature.Setting> settings = session.getSemanticCrossReferencer().getInverseReferences(element);
		// Keeps only Sirius view elements whose target is exactly this element, then climbs
		// eContainer until the first enclosing DRepresentation.
		for (org.eclipse.emf.ecore.EStructuralFeature.Setting setting : settings) {
			EObject ref = setting.getEObject();
			if (ref instanceof org.eclipse.sirius.viewpoint.DSemanticDecorator) {
				if (((org.eclipse.sirius.viewpoint.DSemanticDecorator) ref).getTarget() == element) {
					// find the containing DRepresentation
					EObject current = ref;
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

		// Also add the representations known to the DialectManager
		diagramsToOpen.addAll(DialectManager.INSTANCE.getRepresentations(element, session));

		for (org.eclipse.sirius.viewpoint.DRepresentation rep : diagramsToOpen) {
			// Each editor opens later on the UI thread, after the menu action has returned; one
			// editor is opened per representation.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					DialectUIManager.INSTANCE.openEditor(session, rep, new org.eclipse.core.runtime.NullProgressMonitor());
				}
			});
		}
	}

	private void contributeToActionBars() {
		IToolBarManager manager = getViewSite().getActionBars().getToolBarManager();
		manager.add(refreshAction);
	}
	
	/**
	 * Recomputes everything from scratch on every call: it collects requirements and test cases,
	 * links them by three methods, fills reqStatusMap, then updates the label and both tables. It
	 * writes to widgets, so it must run on the UI thread.
	 */
	private void refreshCoverage() {
		List<EObject> allRequirements = new ArrayList<>();
		List<TestCase> allTestCases = new ArrayList<>();
		
		// Fetch all sessions and resources
		for (Session session : SessionManager.INSTANCE.getSessions()) {
			for (Resource res : session.getSemanticResources()) {
				TreeIterator<EObject> allContents = res.getAllContents();
				while (allContents.hasNext()) {
					EObject eo = allContents.next();
					// Requirements are matched by EClass name only, so any class named
					// "Requirement" counts whatever its package. Each object is counted either as
					// a requirement or as a test case, never as both.
					if (eo.eClass().getName().equals("Requirement")) {
						allRequirements.add(eo);
					} else if (eo instanceof TestCase) {
						allTestCases.add((TestCase) eo);
					}
				}
			}
		}
		
		// Determine covered requirements
		reqStatusMap.clear();
		List<EObject> coveredRequirements = new ArrayList<>();
		for (TestCase tc : allTestCases) {
			// This result name, or "Unknown" when there is no result, becomes the status of every
			// requirement this test case reaches.
			String res = (tc.getTestResult() != null) ? tc.getTestResult().getName() : "Unknown";
			
			// Method 1: Official tested elements
			List<EObject> reqsForThisTc = new ArrayList<>();
			List<?> tested = tc.getTestedElements();
			if (tested != null) {
				for (Object t : tested) {
					// Method 1 keeps only tested elements whose EClass is named "Requirement";
					// other tested elements are ignored.
					if (t instanceof EObject && ((EObject)t).eClass().getName().equals("Requirement")) {
						reqsForThisTc.add((EObject)t);
					}
				}
			}
			
			// Method 2: Relations contained in the test case
			TreeIterator<EObject> iterator = tc.eAllContents();
			while (iterator.hasNext()) {
				EObject content = iterator.next();
				// Method 2 accepts any contained object whose EClass name contains "Relation",
				// "Trace" or "Link"; for example, a class named "AbstractTrace" matches.
				if (content.eClass().getName().contains("Relation") || 
					content.eClass().getName().contains("Trace") || 
					content.eClass().getName().contains("Link")) {
					
					// The target is resolved in this order: the feature "target", the feature
					// "targetElement", then a reflective getTarget. Only when all of these give
					// null is the source tried the same way. Any exception, such as a
					// ClassCastException when a feature holds a list, is swallowed and the next
					// option is tried.
					EObject target = null;
					try {
						EStructuralFeature targetFeat = content.eClass().getEStructuralFeature("target");
						if (targetFeat == null) targetFeat = content.eClass().getEStructuralFeature("targetElement");
						if (targetFeat != null) target = (EObject) content.eGet(targetFeat);
					} catch (Exception e) {}
					
					try {
						if (target == null) {
							target = (EObject) content.getClass().getMethod("getTarget").invoke(content);
						}
					} catch (Exception e) {}
					
					if (target == null) {
						try {
							EStructuralFeature sourceFeat = content.eClass().getEStructuralFeature("source");
							if (sourceFeat == null) sourceFeat = content.eClass().getEStructuralFeature("sourceElement");
							if (sourceFeat != null) target = (EObject) content.eGet(sourceFeat);
						} catch (Exception e) {}
						
						try {
							if (target == null) {
								target = (EObject) content.getClass().getMethod("getSource").invoke(content);
							}
						} catch (Exception e) {}
					}
					
					if (target != null) {
						// The contains check keeps each requirement once per test case, so the
						// same test case never appends its result twice.
						if (target.eClass().getName().equals("Requirement") && !reqsForThisTc.contains(target)) {
							reqsForThisTc.add(target);
						}
					}
				}
			}

			// Method 3: Inverse References (Relations elsewhere in the model)
			org.eclipse.sirius.business.api.session.Session session = org.eclipse.sirius.business.api.session.SessionManager.INSTANCE.getSession(tc);
			if (session != null) {
				java.util.Collection<org.eclipse.emf.ecore.EStructuralFeature.Setting> settings = session.getSemanticCrossReferencer().getInverseReferences(tc);
				for (org.eclipse.emf.ecore.EStructuralFeature.Setting setting : settings) {
					EObject rel = setting.getEObject();
					if (rel != null && (rel.eClass().getName().contains("Relation") || rel.eClass().getName().contains("Trace"))) {
						EObject source = null;

						// 1. Try "source" or "sourceElement" EMF feature
						try {
							EStructuralFeature sourceFeat = rel.eClass().getEStructuralFeature("source");
							if (sourceFeat == null) sourceFeat = rel.eClass().getEStructuralFeature("sourceElement");
							if (sourceFeat != null) source = (EObject) rel.eGet(sourceFeat);
						} catch (Exception e) {}

						// 2. Try a reflective "getSource" call
						try {
							if (source == null) {
								source = (EObject) rel.getClass().getMethod("getSource").invoke(rel);
							}
						} catch (Exception e) {}

						// 3. Fallback: a relation contained in a Requirement takes that Requirement as source
						if (source == null && rel.eContainer() != null) {
							if (rel.eContainer().eClass().getName().equals("Requirement")) {
								source = rel.eContainer();
							}
						}

						if (source != null) {
							if (source.eClass().getName().equals("Requirement") && !reqsForThisTc.contains(source)) {
								reqsForThisTc.add(source);
							}
						}
					}
				}
			}
			
			// The first test case that reaches a requirement sets its status, and later ones
			// append their result if it is not already one of the joined names. For example,
			// "Passed" then "Failed" gives "Passed, Failed", and a third "Passed" is skipped.
			for (EObject req : reqsForThisTc) {
				if (!coveredRequirements.contains(req)) {
					coveredRequirements.add(req);
					reqStatusMap.put(req, res);
				} else {
					// Already covered, but append status if no joined name equals it
					String existing = reqStatusMap.get(req);
					if (existing != null && !java.util.Arrays.asList(existing.split(", ")).contains(res)) {
						reqStatusMap.put(req, existing + ", " + res);
					}
				}
			}
		}
		
		// Determine uncovered requirements
		List<EObject> uncoveredRequirements = new ArrayList<>();
		// Every scanned requirement that no test case reached goes to the right-hand table with
		// the status "Not Covered".
		for (EObject req : allRequirements) {
			if (!coveredRequirements.contains(req)) {
				uncoveredRequirements.add(req);
				reqStatusMap.put(req, "Not Covered");
			}
		}
		
		// Calculate Percentage
		int total = allRequirements.size();
		int covered = coveredRequirements.size();
		// For example, 3 covered out of 8 gives 37.5; a model without requirements shows 0 instead
		// of dividing by zero.
		double percentage = (total == 0) ? 0 : (covered * 100.0) / total;
		
		String changeText = "";
		// Differences of 0.001 or less count as no change. For example, going from 25.0 to 37.5
		// shows "+12.5%". A negative diff already prints its own minus sign through %.1f, so no
		// sign is added to that format.
		if (lastPercentage >= 0.0 && lastRefreshTimeString != null) {
			double diff = percentage - lastPercentage;
			if (diff > 0.001) {
				changeText = String.format(" [+%.1f%% since last refresh (%s)]", diff, lastRefreshTimeString);
			} else if (diff < -0.001) {
				changeText = String.format(" [%.1f%% since last refresh (%s)]", diff, lastRefreshTimeString);
			} else {
				changeText = String.format(" [No change since last refresh (%s)]", lastRefreshTimeString);
			}
		}
		
		// Update tracking
		lastPercentage = percentage;
		lastRefreshTimeString = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
		
		// For example: "Global Test Coverage: 37.5% (3 / 8 Covered)" followed by any change note.
		// String.format uses the default locale, so the decimal separator follows it.
		String summaryText = String.format("Global Test Coverage: %.1f%% (%d / %d Covered)%s", percentage, covered, total, changeText);
		summaryLabel.setText(summaryText);
		
		// setInput replaces both lists, and the refresh calls then re-read every label, including
		// the status column from the rebuilt map.
		coveredViewer.setInput(coveredRequirements);
		uncoveredViewer.setInput(uncoveredRequirements);
		
		coveredViewer.refresh();
		uncoveredViewer.refresh();
	}

	@Override
	public void setFocus() {
		// Giving focus to the uncovered table also fires its focus listener, which makes it the
		// selection provider.
		uncoveredViewer.getControl().setFocus();
	}
}
