/*
 * Base for figure events that a listener can cancel: veto sets a flag that the sender reads back
 * through isVetoed, but only when the subclass's isVetoable allows it.
 */
package com.solbevex.wf.draw.event;

import com.solbevex.wf.draw.figures.Figure;

public abstract class FigureVetoableEvent extends FigureEvent {
    protected boolean vetoed = false;

    public FigureVetoableEvent(Figure target) {
        super(target);
    }

    public boolean isVetoed() {
        return vetoed;
    }

    /**
     * Throws a RuntimeException when the overridable isVetoable returns false; otherwise the flag
     * only ever goes from false to true.
     */
    public void veto() {
        if (isVetoable()) {
            vetoed = true;
        } else {
            throw new RuntimeException("event is not vetoable: " + this);
        }
    }

    public boolean isVetoable() {
        return true;
    }

    @Override
    protected String paramString() {
        return super.paramString() + ",vetoed=" + vetoed;
    }
}
