/*
 * Checked exception that names the figure whose deletion was refused and carries the reason as its
 * message.
 */
package com.solbevex.wf.draw.figures;

public class FigureDeleteException extends Exception {
    protected Figure figure;

    public FigureDeleteException(Figure figure, String reason) {
        super(reason);

        this.figure = figure;
    }

    public Figure getFigure() {
        return figure;
    }
}
