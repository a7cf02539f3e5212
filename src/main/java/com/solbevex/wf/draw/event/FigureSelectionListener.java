/*
 * Five callbacks that match FigureSelectionEvent's type codes: two about-to phases, two completed
 * phases and a double click.
 */
package com.solbevex.wf.draw.event;

public interface FigureSelectionListener {
    void figureSelected(FigureSelectionEvent e);

    void figureDeselected(FigureSelectionEvent e);

    void figureAboutToBeSelected(FigureSelectionEvent e);

    void figureAboutToBeDeselected(FigureSelectionEvent e);

    void figureDoubleClicked(FigureSelectionEvent e);
}
