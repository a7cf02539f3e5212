package com.solbevex.wf.draw.tools;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.applet.WorkflowStepDialog;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.draw.DrawingCanvas;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.WorkflowCanvas;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.figures.StepTransitionArcFigure;
import com.solbevex.wf.draw.figures.StepTransitionLineFigure;
import com.solbevex.wf.draw.figures.WorkflowStepFigure;
import com.solbevex.wf.draw.handles.BoxSelectionHandle;
import com.solbevex.wf.draw.handles.Handle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * This tool allows you to select figures and move them around on the canvas. If
 * the shift key is pressed, the selected figures are added to the list of
 * previously selected figures. The ctrl+shift keys simultaneously pressed,
 * switches the tool to a {@link StepTransitionCreationTool}.
 * 
 */
public class SelectionTool extends Tool {
    /**
     * Multiple figure types: Steps.
     * 
     * @see #getTypeOfFigures
     */
    public static final int FIGURES_ALL_STEPS = 0;

    /**
     * Multiple figure types: Transitions.
     * 
     * @see #getTypeOfFigures
     */
    public static final int FIGURES_ALL_TRANS = 1;

    /**
     * Multiple figure types: Steps and Transitions.
     * 
     * @see #getTypeOfFigures
     */
    public static final int FIGURES_MIXED = 2;

    /**
     * Multiple figure types: Neither Steps nor Transitions.
     * 
     * @see #getTypeOfFigures
     */
    public static final int FIGURES_NONE = 3;

    /**
     * Single figure types: Steps.
     * 
     * @see #getTypeOfFigure
     */
    public static final int FIGURE_TYPE_STEP = 0;

    /**
     * Single figure types: Transitions.
     * 
     * @see #getTypeOfFigure
     */
    public static final int FIGURE_TYPE_TRANS = 1;

    /**
     * Single figure types: Other.
     * 
     * @see #getTypeOfFigure
     */
    public static final int FIGURE_TYPE_OTHER = 2;

    /**
     * Mouse position of the last press or drag; drag deltas are measured from it.
     */
    protected int referenceX;
    protected int referenceY;
    /**
     * The figure hit by the last press; null means the press fell on empty space.
     */
    protected Figure referenceFigure = null;

    /**
     * Constructor for SelectionTool.
     * 
     * @param canvas
     */
    public SelectionTool(DrawingCanvas canvas) {
        super(canvas);
    }

    /**
     * Returns whether the workflow canvas is view-only.
     */
    public boolean isViewOnly() {
        return ((WorkflowCanvas) canvas).isViewOnly();
    }

    /**
     * Delegate to the figure that the <code>MouseEvent</code> occurred on.
     * 
     * @see Tool#processMousePressed
     */
    protected void processMousePressed(final MouseEvent e) {
        // Stored before any branch, so a later drag measures from this press even if nothing was
        // hit.
        referenceX = e.getX();
        referenceY = e.getY();

        final Handle handle = canvas.getHandleAt(referenceX, referenceY);
        final Figure figure = canvas.getFigureAt(referenceX, referenceY);

        // first try to handle the event in terms of a selection handle
        if (handle != null && (!isViewOnly())) {
            // A double click on a handle narrows the selection to the figure under the cursor
            // before the handle takes over.
            if (e.getClickCount() == 2) {
                canvas.clearSelections();
                canvas.setFigureSelected(figure, true);
            }

            // The handle processes the same press after taking control, so it also sees the first
            // event.
            handle.takeControl(canvas);
            handle.processEvent(e);
            return;
        }
        // then delegate to the figure if possible
        if (figure == null) {
            referenceFigure = null;
            // A plain press on empty space clears the selection; shift or ctrl keeps it.
            if (!e.isShiftDown() && !e.isControlDown()) {
                canvas.clearSelections();
            }
            return;
        } else
            referenceFigure = figure;

        // if a figure is hit while selecting and the shift is
        // pressed add the figure to the the list of selected figures;
        if (e.isShiftDown() && !e.isControlDown())
            canvas.setFigureSelected(figure, true);
        // if a figure is hit while selecting and the ctrl key is pressed
        // toggle the selection;
        else if (e.isControlDown() && !e.isShiftDown())
            canvas.setFigureSelected(figure, !canvas.isFigureSelected(figure));
        // if the ctrl+shift keys are both pressed switch to
        // StepTransitionCreationTool
        else if (e.isControlDown() && e.isShiftDown() && (!isViewOnly())) {
            // The creation tool is given this tool so that it can pass control back when done.
            Tool subTool = new StepTransitionCreationTool(this);
            canvas.setController(subTool);
            // The press is passed on so that it starts the transition from the figure under the
            // cursor.
            subTool.processEvent(e);
        }
        // otherwise select the figure, clearing other selections unless it was already selected
        else {
            // Keeps a group selection when pressing one of its members, so the whole group can be
            // dragged.
            if (!canvas.isFigureSelected(figure))
                canvas.clearSelections();

            canvas.setFigureSelected(figure, true);

            // A double click keeps only this figure selected before it raises its selection event.
            if (e.getClickCount() == 2) {
                canvas.clearSelections();
                canvas.setFigureSelected(figure, true);
                // selection event for a double click
                figure.fireFigureSelectionEvent(4);
            }

        }
    }

    /**
     * Moves the selected figures, or starts a box selection if no selected
     * figure was hit.
     * 
     * @see Tool#processMouseDragged()
     */
    protected void processMouseDragged(final MouseEvent e) {
        // View-only canvases allow no moves or box selection; the drag is consumed and ignored.
        if (isViewOnly()) {
            e.consume();
            return;
        }

        final Figure[] selections = canvas.getSelectedFigures();
        // A drag that did not start on a figure, or with nothing selected, turns into a box
        // selection from the press point.
        if (referenceFigure == null || selections.length == 0) {
            final Handle h =
                new BoxSelectionHandle(referenceX, referenceY, e);
            h.takeControl(canvas);
            return;
        }
        try {
            ((WorkflowCanvas) canvas).fireLockRequest();
        } catch (final LockException ex) {
            return;
        }

        // The repaint area starts from the first selected figure and grows with each figure and
        // handle, before and after the move.
        Rectangle2D repaintRegion = selections[0].getBounds();
        // The delta is from the last press or drag, so each drag event moves by a small step.
        final int dx = e.getX() - referenceX;
        final int dy = e.getY() - referenceY;
        Figure f;
        Point2D p;

        final Handle[] handles = canvas.getHandles();
        for (int i = 0; i < handles.length; i++)
            repaintRegion = repaintRegion.union(handles[i].getBounds());

        // first ask if all figures allow a motion event (0 = movement attempt)
        for (int i = 0; i < selections.length; i++) {
            f = selections[i];
            p = f.getLocation().translate(dx, dy);
            if (!f.fireFigureMotionEvent(
                0,
                p.getX(),
                p.getY())) {
                e.consume();
                return;
            }
        }

        // move the figures
        // if only one figure is being dragged then it can be attached to the
        // mouse courser rather than to the handle
        if (selections.length == 1
            && referenceFigure instanceof StepTransitionLineFigure) {
            final StepTransitionLineFigure line =
                (StepTransitionLineFigure) referenceFigure;
            if (line.insertLinePoint(e.getX(), e.getY())) {
                // select the line again
                canvas.removeHandles(line);
                canvas.addHandles(line);
                // and give control to the inserted handle
                final Handle h = canvas.getHandleAt(e.getX(), e.getY());
                if (h != null) {
                    h.takeControl(canvas);
                    h.processEvent(e);
                }
                repaintRegion = repaintRegion.union(line.getBounds());
            }

        } else {
            for (int i = 0; i < selections.length; i++) {
                f = selections[i];
                repaintRegion = repaintRegion.union(f.getBounds());
                // figures attached to another selected figure move with it
                Figure connectedFigure = f.getLocator().getFigure();
                boolean skip =
                    connectedFigure != null
                        && canvas.isFigureSelected(connectedFigure);
                if (!skip) {
                    f.translate(dx, dy);
                    repaintRegion = repaintRegion.union(f.getBounds());
                    p = f.getLocation();
                    // 1 = figure moved
                    f.fireFigureMotionEvent(
                        1,
                        p.getX(),
                        p.getY());
                }
            }
        }

        for (int i = 0; i < handles.length; i++)
            repaintRegion = repaintRegion.union(handles[i].getBounds());

        canvas.repaintView(repaintRegion);

        // The reference moves to this event, so the next drag measures only the new distance.
        referenceX = e.getX();
        referenceY = e.getY();
    }

    /**
     * At the end adjust the canvas' size.
     * 
     * @see Tool#mouseReleased
     */
    public void processMouseReleased(final MouseEvent ev) {
        super.processMouseReleased(ev);
        // Resizes the canvas after any release, so figures dragged past the edge stay reachable.
        canvas.setSize(canvas.getPreferredSize());
        canvas.revalidate();
    }

    /**
     * @see Tool#keyPressed
     */
    public void processKeyPressed(final KeyEvent e) {
        // Delete runs whether or not the canvas is view-only.
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            canvas.deleteSelections();
        } else if (e.getKeyCode() == KeyEvent.VK_C
            && e.isControlDown()
            && !e.isAltDown()
            && !e.isShiftDown()) {
            ((WorkflowCanvas) canvas).doCopy();
        } else if (e.getKeyCode() == KeyEvent.VK_V
            && e.isControlDown()
            && !e.isAltDown()
            && !e.isShiftDown()) {
            ((WorkflowCanvas) canvas).doPaste();
        } else if (e.getKeyCode() == KeyEvent.VK_X
            && e.isControlDown()
            && !e.isAltDown()
            && !e.isShiftDown()) {
            ((WorkflowCanvas) canvas).doCut();
        } else if (e.getKeyCode() == KeyEvent.VK_W
            && e.isControlDown()
            && !e.isAltDown()
            && !e.isShiftDown()) {
            ((WorkflowCanvas) canvas).writeImageToFile();
        } else if (e.getKeyCode() == KeyEvent.VK_D && e.isAltDown())
            canvas.dump();
        else if (e.getKeyCode() == KeyEvent.VK_B && e.isAltDown())
            ((WorkflowCanvas) canvas).getBoss().print();
    }

    /**
     * Requests the figure at the pointer location to show a
     * <code>PopupMenu</code>.
     * 
     * @see Tool#processPopupTrigger
     */
    public void processPopupTrigger(final MouseEvent e) {

        // The selection is read before any change, so the checks below see the selection as it was
        // at the click.
        Figure[] selectedFigs = canvas.getSelectedFigures();
        Figure clickedFig = canvas.getFigureAt(e.getX(), e.getY());

        if (clickedFig != null) {
            // The group menu needs more than one selected step and a click on one of them; a
            // single step gets its own menu below.
            if (
                getTypeOfFigures(selectedFigs) == FIGURES_ALL_STEPS
                    && selectedFigs.length > 1
                    && getTypeOfFigure(clickedFig) == FIGURE_TYPE_STEP
                    && isAnElement(clickedFig, selectedFigs)) {

                /*
                 * If all the selected figures are Steps, then we can provide a
                 * range of actions (delete, edit etc.).
                 */
                JPopupMenu popup =
                    getGroupedStepPopupMenu(
                        (WorkflowStepFigure) clickedFig,
                        selectedFigs);
                // Event coordinates are multiplied by the canvas scale to place the menu.
                popup.show(
                    canvas,
                    (int) (canvas.getScale() * e.getX()),
                    (int) (canvas.getScale() * e.getY()));

            } else if (
                getTypeOfFigures(selectedFigs) == FIGURES_MIXED
                    && getTypeOfFigure(clickedFig) == FIGURE_TYPE_STEP
                    && isAnElement(clickedFig, selectedFigs)) {
                /*
                 * If the selected figures comprise a mixture of Steps and
                 * Transitions, it's not clear what should apply. For instance
                 * if we right-click on a Step one would expect to delete it,
                 * but if we've also selected the incoming Transitions is it
                 * correct to delete those as well?
                 * 
                 * Currently, do nothing.
                 */
                return;
            } else {

                // Anything else narrows the selection to the clicked figure before its own menu is
                // shown.
                canvas.clearSelections();
                canvas.setFigureSelected(clickedFig, true);
                JPopupMenu popup = clickedFig.getPopupMenu();

                // A figure may offer no menu; then the event is not consumed.
                if (popup != null) {
                    e.consume();
                    canvas.repaint();
                    popup.show(
                        canvas,
                        (int) (canvas.getScale() * e.getX()),
                        (int) (canvas.getScale() * e.getY()));
                }
            }
        }
    }

    /**
     * Gets the overall type of figures. If at least 1 step is present, but no
     * transitions, it will return FIGURES_ALL_STEPS. If at least 1 transition is
     * present, but no steps, it will return FIGURES_ALL_TRANS. If both are
     * present it will return FIGURES_MIXED, otherwise FIGURES_NONE.
     * 
     * @return Either FIGURES_ALL_STEPS, FIGURES_ALL_TRANS,
     *         FIGURES_MIXED or FIGURES_NONE.
     * @param figs
     *            The figures whose type is to be found.
     */
    private int getTypeOfFigures(Figure[] figs) {
        // Figures of any other type are ignored, so an empty array or one with only other types
        // gives FIGURES_NONE.
        boolean gotStep = false;
        boolean gotTrans = false;
        for (int i = 0; i < figs.length; i++) {
            if (getTypeOfFigure(figs[i]) == FIGURE_TYPE_STEP) {
                gotStep = true;
            } else if (getTypeOfFigure(figs[i]) == FIGURE_TYPE_TRANS) {
                gotTrans = true;
            }
        }
        if (gotStep) {
            if (gotTrans) {
                return FIGURES_MIXED;
            } else {
                return FIGURES_ALL_STEPS;
            }
        } else {
            if (gotTrans) {
                return FIGURES_ALL_TRANS;
            } else {
                return FIGURES_NONE;
            }
        }
    }

    /**
     * Gets the type of the figure. Either FIGURE_TYPE_STEP,
     * FIGURE_TYPE_TRANS or FIGURE_TYPE_OTHER.
     * 
     * @param fig
     *            The figure whose type is to be found.
     */
    private int getTypeOfFigure(Figure fig) {
        // Both arc and line transitions count as transitions.
        if (fig instanceof WorkflowStepFigure) {
            return FIGURE_TYPE_STEP;
        } else if (
            (fig instanceof StepTransitionArcFigure)
                || (fig instanceof StepTransitionLineFigure)) {
            return FIGURE_TYPE_TRANS;
        } else {
            return FIGURE_TYPE_OTHER;
        }
    }

    /**
     * Checks whether fig is actually part of the figures selected.
     * 
     * @return True if it is.
     * @param fig
     *            The figure to check.
     * @param figs
     *            The list of selected figures.
     */
    private boolean isAnElement(Figure fig, Figure[] figs) {
        // Uses equals rather than identity.
        for (int i = 0; i < figs.length; i++) {
            if (fig.equals(figs[i])) {
                return true;
            }
        }
        return false;
    }

    private JPopupMenu getGroupedStepPopupMenu(
        final WorkflowStepFigure clickedFig,
        final Figure[] selectedFigs) {

        final boolean viewOnly = ((WorkflowCanvas) canvas).isViewOnly();
        final JPopupMenu popup = new JPopupMenu("Multi WF Steps");

        // Adding a transition is not offered for several steps, so this item is always disabled.
        CLMenuItem mi =
            new CLMenuItem(
                ResourceUtil.getValue("KWFL_Resources", "ADD_TRANSITION_MENU_ITEM.TXT"));
        mi.setEnabled(false);
        popup.add(mi);

        mi =
            new CLMenuItem(
                viewOnly
                    ? ResourceUtil.getValue("KWFL_Resources", "VIEW_MENU_ITEM.TXT")
                    : ResourceUtil.getValue("KWFL_Resources", "EDIT_MENU_ITEM.TXT"));
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // A lock failure is dropped, so the dialog just does not open.
                try {
                    editMultiSteps(clickedFig, selectedFigs);
                } catch (final LockException ex) {
                }

            }
        });
        popup.add(mi);

        mi =
            new CLMenuItem(
                ResourceUtil.getValue("KWFL_Resources", "DELETE_POPUP_MENU_ITEM.TXT"));
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                canvas.deleteSelections();
            }
        });
        popup.add(mi);
        // Deleting stays disabled on a view-only canvas.
        if (viewOnly)
            mi.setEnabled(false);

        mi =
            new CLMenuItem(
                viewOnly
                    ? ResourceUtil.getValue("KWFL_Resources", "VIEW_SOURCE_MENU_ITEM.TXT")
                    : ResourceUtil.getValue("KWFL_Resources", "EDIT_SOURCE_MENU_ITEM.TXT"));
        // Editing the source of several steps at once is not offered.
        mi.setEnabled(false);
        popup.add(mi);

        return popup;
    }

    private void editMultiSteps(
        final WorkflowStepFigure clickedFig,
        final Figure[] selectedFigs)
        throws LockException {

        WorkflowStepDialog d = null;
        try {
            // The busy state is cleared in the finally block even when building or showing the
            // dialog fails.
            SessionManager.setBusyAndBlock(true);

            WorkflowStep[] wss = new WorkflowStep[selectedFigs.length];

            // Every selection is cast to a step; the menu is only offered when all selections are
            // steps.
            for (int i = 0; i < selectedFigs.length; i++)
                wss[i] = ((WorkflowStepFigure) selectedFigs[i]).getStep();

            d = new WorkflowStepDialog(
                    clickedFig.getWorkflowInternalFrame(), wss, false);

            d.setVisible(true);
        }
        finally {
            SessionManager.setBusyAndBlock(false);
        }
    }
}
