/*
 * Stand-in for the Eclipse workbench's PlatformUI (the served workbench runs only inside a started
 * Eclipse). It holds the one workbench, which is also its only window and page: showView returns
 * the view that the host added under that id, and its shared images are plain grey placeholders.
 */
package org.eclipse.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

public final class PlatformUI {

    private static final Workbench WORKBENCH = new Workbench();

    private PlatformUI() {
    }

    public static IWorkbench getWorkbench() {
        return WORKBENCH;
    }

    private static final class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage, ISharedImages {
        private final Map<String, IViewPart> views = new HashMap<>();

        @Override
        public ISharedImages getSharedImages() {
            return this;
        }

        @Override
        public IWorkbenchWindow getActiveWorkbenchWindow() {
            return this;
        }

        @Override
        public IWorkbenchPage getActivePage() {
            return this;
        }

        @Override
        public void addView(String viewId, IViewPart view) {
            views.put(viewId, view);
        }

        @Override
        public IViewPart showView(String viewId) throws PartInitException {
            IViewPart view = views.get(viewId);
            if (view == null) {
                throw new PartInitException("No view registered under " + viewId);
            }
            return view;
        }

        @Override
        public ImageDescriptor getImageDescriptor(String symbolicName) {
            ImageData placeholder = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
            Arrays.fill(placeholder.data, (byte) 0xC0);
            return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? placeholder : null);
        }
    }
}
