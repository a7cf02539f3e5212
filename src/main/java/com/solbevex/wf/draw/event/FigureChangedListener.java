/*
 * Callback contract for objects that receive a FigureChangedEvent when a figure reports a change.
 */
package com.solbevex.wf.draw.event;

public interface FigureChangedListener {
    void figureChanged(FigureChangedEvent e);
}
