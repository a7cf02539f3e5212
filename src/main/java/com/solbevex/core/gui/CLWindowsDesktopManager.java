/*
 * Tracks internal frames in two lists and draws XOR outlines while frames are dragged or resized.
 * childFrames keeps the order in which frames were first activated and drives next/previous
 * switching; mostRecentFrames keeps use order and picks the frame that takes over when one closes.
 * activateFrame updates both lists, carries the maximized state over from the previous current
 * frame and deselects it. Drag and resize only move an outline, and the frame's real bounds are
 * set once at the end.
 */
package com.solbevex.core.gui;

import com.solbevex.wf.applet.WorkflowInternalFrame;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Desktop manager that keeps track of the most recently used internal
 * frames and draws outlines while frames are dragged or resized.
 */

public class CLWindowsDesktopManager extends DefaultDesktopManager implements Serializable
{
    /**
     * Last outline position for drag and resize, and the outline size during a resize.
     */
    protected int draggingFrameX,draggingFrameY,resizingFrameWidth,resizingFrameHeight;
    /**
     * True between a begin call and the first drawn outline, when there is nothing yet to erase.
     */
    protected boolean justInitDrawing;
    /**
     * initialFrame is used only by switchFrame before any frame has become current.
     */
    protected JInternalFrame currentFrame,initialFrame;
    /**
     * Activation order of frames; its index order is the switching order.
     */
    protected Vector childFrames = new Vector(1);
    private Vector mostRecentFrames = new Vector(1);
    /**
     * True only while closeFrame hands over to another frame.
     */
    private boolean isCurrentClosing = false;

    // Moves the frame to the end of the most-recently-used list.
    public void setMostRecentFrame(JInternalFrame f)
    {

        // With [A,B,C] and f=A, A is removed and appended, giving [B,C,A]. An absent frame is
        // simply appended.
        int index = mostRecentFrames.indexOf(f);
        if (index >= 0)
        {
            // after removal all elements below index are left shifted
            mostRecentFrames.remove(index);
        }

        mostRecentFrames.add(f);
    }


    public void closeFrame(JInternalFrame f)
    {
        // Removing f from both lists first means lastElement is always another frame.
        childFrames.removeElement(f);
        mostRecentFrames.removeElement(f);
        if(mostRecentFrames.size() > 0)
        {
            /*
             * While the closing frame hands over to the most recent frame,
             * the closing frame is neither de-maximized nor deselected.
             */
            isCurrentClosing = true;
            // Activates the most recent remaining frame. If none remains, nothing is activated.
            activateFrame((JInternalFrame)mostRecentFrames.lastElement());
            isCurrentClosing = false;
        }

        // The superclass then removes the frame from its parent.
        super.closeFrame(f);
    }

    public void activateFrame(JInternalFrame f)
    {
        try
        {
            super.activateFrame(f);
            // Frames are added only on their first activation, so reactivating a frame keeps its
            // place.
            if(childFrames.indexOf(f) == -1)
            {
                childFrames.add(f);
            }

            if(currentFrame != null && f != currentFrame)
            {
                // Maximized state follows the active frame. The new frame is maximized, and the
                // old one is restored unless it is closing.
                if (currentFrame.isMaximum())
                {
                    if(!isCurrentClosing)
                    {
                        currentFrame.setMaximum(false);
                    }
                    f.setMaximum(true);
                }
                if(currentFrame.isSelected()&&!isCurrentClosing)
                    currentFrame.setSelected(false);
            }

            if(!f.isSelected())
                f.setSelected(true);

            currentFrame = f;
            // Moves f to the end of mostRecentFrames.
            setMostRecentFrame(f);

        }
        catch(java.beans.PropertyVetoException e2) { }
    }

    private void switchFrame(boolean next)
    {
        JInternalFrame     f;
        int                count,
        nextIndex,
        currentIndex,workbenchIndex = 0;


        // Check for first activation
        if(currentFrame == null)
        {
            // With no current frame yet, this only activates initialFrame if one is set.
            if (initialFrame!=null)
                activateFrame(initialFrame);
            return;
        }

        // Get index and frames count;
        count = childFrames.size();

        if(count <= 1)
            return;

        currentIndex = childFrames.indexOf(currentFrame);

        // Can happen after closeFrame removed the current frame and no other frame took over.
        if(currentIndex == -1)
            return;

        if(next)
        {
            // Wraps forward, e.g. with count 3 and currentIndex 2, nextIndex 3 becomes 0.
            nextIndex = currentIndex + 1;
            if(nextIndex == count)
                nextIndex = 0;
        }
        else
        {
            // Backward moves skip index 0, or index 1 when the current frame is a
            // WorkflowInternalFrame, when more than two frames exist. With count 5 and
            // currentIndex 1, nextIndex 0 jumps to 4. With count 2, index 0 is reached.
            nextIndex = currentIndex - 1;

            // Mind the Workflow
            if(currentFrame instanceof WorkflowInternalFrame)
                workbenchIndex = 1;

            // At the beginning?
            if(nextIndex == -1 || (nextIndex < count-2 && nextIndex == workbenchIndex))
                nextIndex = count-1;
        }
        f = (JInternalFrame) childFrames.get(nextIndex);

        activateFrame(f);
        currentFrame = f;
        return;
    }

    public void activateNextFrame()
    {
        switchFrame(true);
    }
    public void activateNextFrame(JInternalFrame f)
    {
        // initialFrame matters only if no frame has become current yet; otherwise this just moves
        // to the next frame.
        initialFrame = f;
        switchFrame(true);
    }
    public void activatePreviousFrame()
    {
        switchFrame(false);
    }

    public JInternalFrame getCurrentFrame()
    {
        return currentFrame;
    }
    public void beginDraggingFrame(JComponent f)
    {
        // The outline starts at the frame's position, and the frame itself does not move until
        // endDraggingFrame.
        draggingFrameX = f.getX();
        draggingFrameY = f.getY();
        justInitDrawing = true;
    }

    public void dragFrame(JComponent f, int newX, int newY)
    {
        int width,height;
        // If the frame hasn't move, don't draw anything.
        if(draggingFrameX == newX && draggingFrameY == newY)
            return;

        width = f.getWidth();
        height = f.getHeight();

        // Drawing the old outline again in XOR mode erases it. Nothing is erased on the first
        // move.
        if (!justInitDrawing)
            drawBorder(f,draggingFrameX,draggingFrameY,width,height);
        else
            justInitDrawing = false;

        draggingFrameX = newX;
        draggingFrameY = newY;

        drawBorder(f,draggingFrameX,draggingFrameY,width,height);
    }

    public void endDraggingFrame(JComponent f)
    {
        // Moves the frame once to the last outline position. The repaint clears the outline still
        // drawn on the parent.
        setBoundsForFrame(f,draggingFrameX,draggingFrameY,f.getWidth(), f.getHeight());
        f.getParent().repaint();
    }

    public void beginResizingFrame(JComponent f, int direction)
    {
        draggingFrameX = f.getX();
        draggingFrameY = f.getY();
        resizingFrameWidth = f.getWidth();
        resizingFrameHeight = f.getHeight();
        justInitDrawing = true;
    }

    public void resizeFrame(JComponent f, int newX, int newY, int newWidth, int newHeight)
    {
        // Only the size is compared, so a call that changes only position draws nothing and
        // records no new position.
        if(resizingFrameWidth == newWidth && resizingFrameHeight == newHeight)
            return;

        if (!justInitDrawing)
            drawBorder(f,draggingFrameX,draggingFrameY,resizingFrameWidth,resizingFrameHeight);
        else
            justInitDrawing = false;

        draggingFrameX = newX;
        draggingFrameY = newY;
        resizingFrameWidth = newWidth;
        resizingFrameHeight = newHeight;
        drawBorder(f,draggingFrameX,draggingFrameY,resizingFrameWidth,resizingFrameHeight);
    }

    public void endResizingFrame(JComponent f)
    {
        setBoundsForFrame(f,draggingFrameX,draggingFrameY,resizingFrameWidth, resizingFrameHeight);
        f.getParent().repaint();
    }

    // Draws the frame outline in XOR mode, so drawing it again erases it.
    public void drawBorder(JComponent f , int x, int y, int width, int height)
    {
        // Paints straight onto the parent's graphics, outside the normal paint cycle.
        Graphics g = f.getParent().getGraphics();
        g.setXORMode(Color.lightGray);
        int thickness = 4;

        // The four 4-pixel strips never overlap, so a second draw cancels exactly. With width 100
        // and height 50 they measure 100x4, 4x46, 96x4 and 4x42.
        g.fillRect(x, y, width, thickness);
        g.fillRect(x+ width - thickness, y+thickness, thickness, height - thickness);

        g.fillRect(x, y + height - thickness, width-thickness, thickness);
        g.fillRect(x, y + thickness, thickness, height - 2*thickness);
        g.setPaintMode();
    }

    public void iconifyFrame(JInternalFrame f)
    {
        super.iconifyFrame(f);
        // The desktop icon is hidden, so an iconified frame shows no icon until deiconifyFrame
        // makes it visible again.
        f.getDesktopIcon().setVisible(false);

    }

    public void deiconifyFrame(JInternalFrame f)
    {
        super.deiconifyFrame(f);
        f.getDesktopIcon().setVisible(true);
    }

    public void maximizeFrame(JInternalFrame f)
    {
        Rectangle p;
        if(!f.isIcon())
        {
            // Stores the current bounds for restoring later, then fills the desktop pane.
            setPreviousBounds(f, f.getBounds());
            p = f.getDesktopPane().getBounds();
        }
        else
        {
            // An iconified frame takes its size from the icon's container, stopping if the icon
            // has none, and is de-iconified first.
            Container c = f.getDesktopIcon().getParent();
            if(c == null)
                return;
            p = c.getBounds();
            try
            {
                f.setIcon(false);
            }
            catch(java.beans.PropertyVetoException e2) {}
        }
        setBoundsForFrame(f, 0, 0, p.width, p.height);
        try
        {
            f.setSelected(true);
        }
        catch(java.beans.PropertyVetoException e2) {}
        // Removes the frame's desktop icon from its parent.
        removeIconFor(f);

    }
}
