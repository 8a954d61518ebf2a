/*
 * Stand-in for EMF Transaction's RecordingCommand: a command whose execution runs doExecute. It
 * records nothing, so it cannot be undone.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;

public abstract class RecordingCommand extends AbstractCommand {

    public RecordingCommand(TransactionalEditingDomain domain) {
    }

    protected abstract void doExecute();

    @Override
    protected boolean prepare() {
        return true;
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public void execute() {
        doExecute();
    }

    @Override
    public void redo() {
        doExecute();
    }
}
