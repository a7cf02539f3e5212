/*
 * No-op implementation of both motion callbacks, so a listener can override just the one it needs.
 */
package com.solbevex.wf.draw.event;

public class FigureMotionAdapter implements FigureMotionListener {
    public void figureAboutToBeMoved(FigureMotionEvent e) { }

    public void figureMoved(FigureMotionEvent e) { }
}
