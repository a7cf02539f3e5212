/*
 * Drags the last point of a transition line to reconnect it to another step. A drag obtains the
 * lock, detaches the current target step while remembering it, and moves the end point. Release
 * looks for a figure under the mouse and attaches either a valid new step or the remembered one,
 * then returns control and repaints.
 */
package com.solbevex.wf.draw.handles;

import com.solbevex.core.db.LockException;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.WorkflowCanvas;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.figures.StepTransitionLineFigure;
import com.solbevex.wf.draw.figures.WorkflowStepFigure;
import com.solbevex.wf.draw.locators.AbsoluteLocator;

import java.awt.event.MouseEvent;

public class StepTransitionReconnectHandle extends SquareHandle {
    protected StepTransitionLineFigure figure;

    /**
     * The step the line pointed to before the drag, kept so release can restore it; it becomes the
     * new step after a successful reconnect.
     */
    protected WorkflowStepFigure target;

    public StepTransitionReconnectHandle(StepTransitionLineFigure figure) {
        this.figure = figure;
    }

    /**
     * The last point has index getNumberOfPoints() - 1, so for a line of three points the handle
     * sits on index 2.
     */
    public Point2D getCenter() {
        return figure.getLocation(figure.getNumberOfPoints() - 1);
    }

    protected void setLocation(int x, int y) {
        Rectangle2D bounds = figure.getBounds();
        figure.setLocator(new AbsoluteLocator(x, y), figure.getNumberOfPoints() - 1);
        bounds = bounds.union(figure.getBounds());
        bounds = bounds.grow(HALF_WIDTH, HALF_WIDTH);
        canvas.repaintView(bounds);
    }

    protected void setLocation(Point2D p) {
        setLocation(p.getX(), p.getY());
    }

    protected void translate(int dx, int dy) {
        setLocation(getLocation().translate(dx, dy));
    }

    protected Point2D getLocation() {
        return figure.getLocator(figure.getNumberOfPoints() - 1).getLocation();
    }

    public void processMouseDragged(MouseEvent e) {
        try {
            ((WorkflowCanvas) figure.getDrawingCanvas()).fireLockRequest();
            // target is overwritten only while the figure reports itself connected, so a step
            // stored on an earlier drag event is kept.
            if (figure.isConnected()) {
                target = figure.getTargetStep();
                figure.setTargetStep(null);
            }
            setLocation(e.getX(), e.getY());
        } catch (LockException ex) {
            // do nothing
        }
    }

    public void processMouseReleased(MouseEvent e) {
        // target is null when no drag has stored a step yet, so the current target is used.
        if (target == null) {
            target = figure.getTargetStep();
        }
        Figure f = canvas.getOtherFigureAt(figure, e.getX(), e.getY());
        // Dropping on empty space or on the same step reattaches the remembered target.
        if (f == null || f == target) {
            figure.setTargetStep(target);
        } else {
            if (f instanceof WorkflowStepFigure) {
                WorkflowStepFigure newTarget = (WorkflowStepFigure) f;

                // The new step is refused, and the old one restored, if the source already has a
                // transition to it, if it is disabled, or if it is the source itself.
                if (figure.getSourceStep().hasTransitionTo(newTarget)
                    || (!newTarget.isEnabled())
                    || (newTarget == figure.getSourceStep())) {
                    figure.setTargetStep(target);
                } else {
                    figure.setTargetStep(newTarget);
                    target = newTarget;
                }
            }
        }
        // Control goes back to the previous controller, and then the whole canvas is repainted.
        finished();
        canvas.repaint();
    }
}
