/*
 * Figure change notice that carries one free-form argument next to its source figure; getArg
 * returns the argument and paramString appends it.
 */
package com.solbevex.wf.draw.event;

import com.solbevex.wf.draw.figures.Figure;

public class FigureChangedEvent extends FigureEvent {
    protected Object arg;

    public FigureChangedEvent(Figure source, Object arg) {
        super(source);
        this.arg = arg;
    }

    public Object getArg() {
        return arg;
    }

    @Override
    protected String paramString() {
        return super.paramString() + ",arg=" + arg;
    }
}
