/*
 * Stand-in for EMF Transaction's editing domain (the served build runs only inside a started OSGi
 * platform): the domain of one resource set, which it adapts, with a real EMF command stack.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class TransactionalEditingDomain extends AdapterImpl {

    private final CommandStack commandStack = new BasicCommandStack();

    public TransactionalEditingDomain(ResourceSet resourceSet) {
        resourceSet.eAdapters().add(this);
    }

    public CommandStack getCommandStack() {
        return commandStack;
    }

    @Override
    public boolean isAdapterForType(Object type) {
        return type == TransactionalEditingDomain.class;
    }
}
