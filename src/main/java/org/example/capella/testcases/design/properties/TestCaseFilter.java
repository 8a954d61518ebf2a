/*
 * Decides whether the TestCase property section applies to a selection. It unwraps the selected
 * object through the same steps as TestCaseAllocationPropertySection.setInput and accepts it only
 * when the result is a TestCase.
 */
package org.example.capella.testcases.design.properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.sirius.viewpoint.DSemanticDecorator;

import testcases.TestCase;

/**
 * Accepts selections that resolve to a TestCase, including Sirius diagram and tree elements.
 */
public class TestCaseFilter implements IFilter {
    @Override
    public boolean select(Object toTest) {
        if (toTest instanceof IAdaptable) {
            EObject eObj = ((IAdaptable) toTest).getAdapter(EObject.class);
            if (eObj != null) toTest = eObj;
        }
        // Reflective lookups match by class-name substrings; any failure leaves toTest unchanged
        // for the checks that follow.
        if (toTest != null && toTest.getClass().getName().contains("EditPart")) {
            try {
                Object model = toTest.getClass().getMethod("getModel").invoke(toTest);
                if (model != null && model.getClass().getName().contains("View")) {
                    toTest = model.getClass().getMethod("getElement").invoke(model);
                }
            } catch (Exception e) {}
        }
        if (toTest != null && toTest.getClass().getName().contains("EObjectWrapper")) {
            try {
                toTest = toTest.getClass().getMethod("getElement").invoke(toTest);
            } catch (Exception e) {}
        }
        // Unlike setInput, the decorator is always replaced by its target, so a decorator with a
        // null target is rejected.
        if (toTest instanceof DSemanticDecorator) {
            toTest = ((DSemanticDecorator) toTest).getTarget();
        }
        return toTest instanceof TestCase;
    }
}
