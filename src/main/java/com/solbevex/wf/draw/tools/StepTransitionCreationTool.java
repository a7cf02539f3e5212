package com.solbevex.wf.draw.tools;

import com.solbevex.wf.draw.DrawingCanvas;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.figures.StepTransitionArcFigure;
import com.solbevex.wf.draw.figures.StepTransitionLineFigure;
import com.solbevex.wf.draw.figures.WorkflowStepFigure;
import com.solbevex.wf.draw.locators.AbsoluteLocator;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * This tool allows the creation of transitions between steps by drawing a
 * {@link StepTransitionLineFigure} from one source step to another target
 * step. Clicks on empty space add intermediate points. When the target step
 * is clicked the transition is completed and then edited. Clicking the
 * source step again creates a {@link StepTransitionArcFigure} instead. The
 * entire creation process can be aborted by pressing the Escape key.
 * 
 */
public class StepTransitionCreationTool extends Tool {
    /**
     * Null while no transition is being drawn; the first click on a step sets it.
     */
    protected StepTransitionLineFigure transition = null;
    /**
     * The tool that gets control back when creation ends; null when this tool was made straight
     * from a canvas.
     */
    protected Tool selTool = null;

    /**
     * Creates the tool on the canvas of the given tool, which gets control
     * back when the creation has finished.
     * 
     * @param tool
     */
    public StepTransitionCreationTool(Tool tool) {
        super(tool.getCanvas());
        selTool = tool;
    }

    public StepTransitionCreationTool(DrawingCanvas canvas) {
        super(canvas);
    }

    /**
     * Clears the transition so the next press starts a new one.
     */
    public void finish() {
        // transfer the control back to the tool which invoked it
        if (selTool != null) {
            canvas.toolTaskCompleted(selTool);
            canvas.setController(selTool);
        } else {
            canvas.toolTaskCompleted(this);
        }
        transition = null;
        canvas.repaint();
    }

    public void processMousePressed(MouseEvent e) {
        // ignore double clicks
        if (e.getClickCount() > 1)
            return;

        if (transition == null) {
            // handle first mouse click

            // check whether transition creation started on top of a step
            Figure f = canvas.getFigureAt(e.getX(), e.getY());
            // Starting anywhere other than a step cancels creation at once.
            if (!(f instanceof WorkflowStepFigure)) {
                finish();
                return;
            }
            transition =
                new StepTransitionLineFigure(
                    (WorkflowStepFigure) f,
                    e.getX(),
                    e.getY());
            canvas.addFigure(transition);
        } else {
            // handle subsequent mouse clicks
            Figure f = canvas.getOtherFigureAt(transition, e.getX(), e.getY());
            if (f instanceof WorkflowStepFigure) {
                WorkflowStepFigure target = (WorkflowStepFigure) f;
                WorkflowStepFigure source = transition.getSourceStep();
                // check the validity of the connection
                if (target != source
                    && !source.hasTransitionTo(target)
                    && target.isEnabled()) {
                    // complete the transition with its target step
                    StepTransitionLineFigure t = transition;
                    t.setTargetStep(target);
                    canvas.repaint();
                    finish();
                    t.edit();
                } else if (
                    target == source
                        && !source.hasTransitionTo(target)
                        && target.isEnabled()) {
                    // replace line type transition with arc type
                    transition.delete();
                    StepTransitionArcFigure t =
                        new StepTransitionArcFigure(
                            target,
                            new Vector<>());
                    canvas.addFigure(t);
                    canvas.repaint();
                    finish();
                    t.edit();
                } else {
                    // An invalid target drops the unfinished transition.
                    canvas.removeFigure(transition);
                    finish();
                }
            } else if (f == null) {
                // append new locator
                Rectangle2D bounds = transition.getBounds();
                transition.addLocator(new AbsoluteLocator(e.getX(), e.getY()));
                bounds = bounds.union(transition.getBounds());
                canvas.repaint(bounds);
            } else {
                canvas.removeFigure(transition);
                finish();
            }
        }
    }

    protected void movePoint(int index, int x, int y) {
        Rectangle2D bounds = transition.getBounds();
        transition.setLocator(new AbsoluteLocator(x, y), index);
        bounds = bounds.union(transition.getBounds());
        canvas.repaint(bounds);
    }

    public synchronized void processMouseDragged(MouseEvent e) {
        if (transition != null) {
            // The last point follows the mouse as a rubber band until the next click fixes it.
            movePoint(transition.getNumberOfPoints() - 1, e.getX(), e.getY());
        }
    }

    public synchronized void processMouseMoved(MouseEvent e) {
        if (transition != null) {
            movePoint(transition.getNumberOfPoints() - 1, e.getX(), e.getY());
        }
    }

    public synchronized void processKeyPressed(KeyEvent e) {
        // Escape only cancels while no target step has been set.
        if (transition != null && transition.getTargetStep() == null)
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                canvas.removeFigure(transition);
                finish();
                e.consume();
            }
    }
}
