package com.solbevex.wf.draw.event;

import com.solbevex.wf.draw.figures.Figure;

import java.util.EventObject;

/**
 * The base of the events that a figure sends to its listeners; the source is the figure.
 */
public abstract class FigureEvent extends EventObject {

    public FigureEvent(Figure source) {
        super(source);
    }

    /**
     * The cast holds because the only constructor takes a Figure as the source.
     */
    public Figure getFigure() {
        return (Figure) getSource();
    }

    protected String paramString() {
        return "figure=" + getSource();
    }

    public String toString() {
        return getClass().getName() + "[" + paramString() + "]";
    }
}
