/*
 * No-op implementation of all five selection callbacks; a subclass overrides only the ones it
 * handles, and every other event is ignored.
 */
package com.solbevex.wf.draw.event;

public class FigureSelectionAdapter implements FigureSelectionListener {
    public void figureSelected(FigureSelectionEvent e) { }

    public void figureDeselected(FigureSelectionEvent e) { }

    public void figureAboutToBeSelected(FigureSelectionEvent e) { }

    public void figureAboutToBeDeselected(FigureSelectionEvent e) { }

    public void figureDoubleClicked(FigureSelectionEvent e) { }
}
