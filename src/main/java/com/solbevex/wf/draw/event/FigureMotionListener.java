/*
 * Callback pair around a figure move: one call before the move happens and one after it.
 */
package com.solbevex.wf.draw.event;

public interface FigureMotionListener {
    void figureAboutToBeMoved(FigureMotionEvent e);

    void figureMoved(FigureMotionEvent e);
}
