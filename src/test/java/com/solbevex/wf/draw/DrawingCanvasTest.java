package com.solbevex.wf.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbevex.wf.draw.figures.LineFigure;
import com.solbevex.wf.draw.figures.RectangleFigure;
import com.solbevex.wf.draw.figures.TextFigure;
import com.solbevex.wf.draw.handles.BoxSelectionHandle;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.handles.LocatorConnectionHandle;
import com.solbevex.wf.draw.locators.AbsoluteLocator;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

/**
 * A small graph on the drawing canvas: two boxes, a line that connects their centres, a label;
 * drawn into an image and worked with the handles as the mouse would.
 */
public class DrawingCanvasTest {

    private DrawingCanvas canvas;
    private RectangleFigure first;
    private RectangleFigure second;
    private LineFigure line;

    @Before
    public void drawGraph() {
        canvas = new DrawingCanvas();
        canvas.setSize(500, 300);
        first = new RectangleFigure();          // 60 x 60 at (100, 100)
        second = new RectangleFigure();
        second.setLocation(300, 100);
        // Both ends follow the centres of their boxes, (130, 130) and (330, 130), as the asserts
        // below expect.
        line = new LineFigure(new FigureRelativeLocator(first), new FigureRelativeLocator(second));
        canvas.addFigure(first);
        canvas.addFigure(second);
        canvas.addFigure(line);
    }

    /**
     * A left-button event at (x, y) with a click count of 1, as a handle would get it from the
     * canvas.
     */
    private MouseEvent mouse(int id, int x, int y) {
        return new MouseEvent(canvas, id, 0L, InputEvent.BUTTON1_MASK, x, y, 1, false);
    }

    @Test
    public void graphIsDrawnAndItsBoxesConnected() {
        BufferedImage image = new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        canvas.paint(g);
        g.dispose();
        // (120, 110) lies inside the first box (100 to 160), so it shows the box's yellow fill.
        assertEquals(Color.yellow.getRGB(), image.getRGB(120, 110));
        assertEquals(Color.black.getRGB(), image.getRGB(230, 130));   // on the line between the centres

        assertTrue(line.isConnected());
        assertEquals(new Point2D(130, 130), line.getLocation(0));
        assertEquals(new Point2D(330, 130), line.getLocation(1));
        // The line's bounds are only row 130, yet y 131 still hits it, so hit testing allows some
        // distance from the line.
        assertSame(line, canvas.getFigureAt(230, 131));
        // (310, 150) is inside the second box and below the line at y 130.
        assertSame(second, canvas.getFigureAt(310, 150));
        assertNull(canvas.getFigureAt(20, 20));
        // From (130, 130) to (330, 130) gives width 200; a horizontal line is 1 high.
        assertEquals(new Rectangle2D(130, 130, 200, 1), line.getBounds());
    }

    /** Zoomed in, the canvas draws into an image whose graphics has no clip. */
    @Test
    public void zoomedGraphIsDrawnWithoutAClip() {
        // At scale 2 the first box covers 200 to 320 in the image, so (240, 220) falls inside it.
        canvas.setScale(2.0f);
        BufferedImage image = new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        canvas.paint(g);
        g.dispose();
        assertEquals(Color.yellow.getRGB(), image.getRGB(240, 220));
    }

    /** An end that is moved to a fixed point no longer connects the line. */
    @Test
    public void lineWithAFreeEndIsNotConnected() {
        // Index 1 is the end that followed the second box.
        line.setLocator(new AbsoluteLocator(400, 250), 1);
        assertFalse(line.isConnected());
        assertEquals(new Point2D(400, 250), line.getLocation(1));
    }

    /** A label dropped on a box follows it, and keeps its place when the box goes away. */
    @Test
    public void labelDroppedOnABoxFollowsIt() {
        TextFigure label = new TextFigure("Step A", 10, 10);
        canvas.addFigure(label);
        Handle h = new LocatorConnectionHandle(label);
        // Taking control routes the canvas's mouse events to the handle; the release below hands
        // control back.
        h.takeControl(canvas);
        assertSame(h, canvas.getController());
        h.processEvent(mouse(MouseEvent.MOUSE_DRAGGED, 50, 40));
        assertEquals(new Point2D(50, 40), label.getLocation());
        // dropped inside the box (away from the line over its centre): the label goes to the centre
        h.processEvent(mouse(MouseEvent.MOUSE_RELEASED, 110, 150));
        // Snapped to the first box's centre (130, 130) and bound to that box through its locator.
        assertEquals(new Point2D(130, 130), label.getLocation());
        assertSame(first, label.getLocator().getFigure());

        // The label moves with the box by (20, 10): (130, 130) becomes (150, 140).
        first.translate(20, 10);
        assertEquals(new Point2D(150, 140), label.getLocation());
        // the handle gave control back
        assertFalse(canvas.getController() == h);

        label.freeFromFigure(first);
        // Once freed, the label keeps (150, 140) while the box moves on to a top left of (140,
        // 120).
        first.translate(20, 10);
        assertEquals(new Point2D(150, 140), label.getLocation());
    }

    /** Dropped on empty space, a label stays where it was dropped. */
    @Test
    public void labelDroppedOnEmptySpaceStaysThere() {
        TextFigure label = new TextFigure("Step B", 10, 10);
        canvas.addFigure(label);
        Handle h = new LocatorConnectionHandle(label);
        h.takeControl(canvas);
        // No figure lies under (40, 260), so the label keeps the drop point and its locator has no
        // figure.
        h.processEvent(mouse(MouseEvent.MOUSE_RELEASED, 40, 260));
        assertEquals(new Point2D(40, 260), label.getLocation());
        assertNull(label.getLocator().getFigure());
    }

    /** A box dragged around the first box selects it alone; shift adds to the selection. */
    @Test
    public void boxSelectionSelectsTheFiguresWithin() {
        canvas.setFigureSelected(second, true);
        Handle box = new BoxSelectionHandle(90, 90, mouse(MouseEvent.MOUSE_DRAGGED, 100, 100));
        box.takeControl(canvas);
        // While dragging, the canvas shows the second box's handles plus the one box selection
        // handle.
        assertEquals(1, canvas.getHandles().length - second.getHandles().length);
        // (90, 90) to (175, 175) encloses the first box (100 to 160) but not the line (x 130 to
        // 330) or the second box.
        box.processEvent(mouse(MouseEvent.MOUSE_DRAGGED, 175, 175));
        box.processEvent(mouse(MouseEvent.MOUSE_RELEASED, 175, 175));
        assertTrue(canvas.isFigureSelected(first));
        // Without shift the new box replaces the selection, so the second box drops out.
        assertFalse(canvas.isFigureSelected(second));
        assertFalse(canvas.isFigureSelected(line));

        Handle more = new BoxSelectionHandle(290, 90, mouse(MouseEvent.MOUSE_DRAGGED, 300, 100));
        more.takeControl(canvas);
        // With shift the first box stays selected, and the second (300 to 360) is added, as it
        // lies within (290, 90) to (370, 170).
        more.processEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0L,
                InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, 370, 170, 1, false));
        assertEquals(2, canvas.getSelectedFigures().length);
    }

    /** Dragging a corner handle resizes the box, never below one pixel. */
    @Test
    public void cornerHandleResizesTheBox() {
        canvas.setFigureSelected(first, true);
        Handle corner = canvas.getHandleAt(160, 160);            // bottom right of the first box
        corner.takeControl(canvas);
        corner.processEvent(mouse(MouseEvent.MOUSE_DRAGGED, 200, 180));
        // The corner follows the mouse and the top left stays: width 200 - 100, height 180 - 100.
        assertEquals(new Rectangle2D(100, 100, 100, 80), first.getBounds());
        corner.processEvent(mouse(MouseEvent.MOUSE_DRAGGED, 50, 50));
        // Dragging past the top left would give a negative size, so the box is held at 1 by 1.
        assertEquals(new Rectangle2D(100, 100, 1, 1), first.getBounds());
    }
}
