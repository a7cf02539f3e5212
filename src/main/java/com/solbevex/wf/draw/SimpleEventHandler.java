/*
 * Routes AWT events by class and ID to empty protected hooks that subclasses override. Mouse popup
 * triggers go to processPopupTrigger and are consumed. Other mouse events are dropped when button
 * 2 or 3 is in their modifiers, and the rest are split into button events and motion events. Key
 * events are split by ID, and any other event class is ignored. The public processMouseEvent,
 * processMouseMotionEvent and processKeyEvent can also be called directly, which skips the popup
 * and button filtering.
 */
package com.solbevex.wf.draw;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class SimpleEventHandler implements EventHandler {

    private static final boolean debug = false;

    /**
     * Computed once at class load; when true, popup triggers are honoured only on release or enter
     * events.
     */
    private static final boolean netscapeOnWindows = isNetscapeOnWindows();
    private static boolean isNetscapeOnWindows() {
        String os_name = System.getProperty("os.name");
        // A missing property becomes a question mark, so startsWith never runs on null and the
        // check is simply false.
        if (os_name == null) os_name = "?";
        String browser_vendor = System.getProperty("browser.vendor");
        if (browser_vendor == null) browser_vendor = "?";
        boolean check = (os_name.startsWith("Windows") &&
            browser_vendor.startsWith("Netscape"));
        return check;
    }

    public void processEvent(AWTEvent e) {
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent)e;
            // Where the flag is set, a popup trigger on a press falls through to the next test. It
            // is then dropped if button 2 or 3 is in its modifiers, and otherwise routed as a
            // normal press.
            if (me.isPopupTrigger() && (!netscapeOnWindows ||
                    e.getID() == MouseEvent.MOUSE_RELEASED ||
                    e.getID() == MouseEvent.MOUSE_ENTERED)) {
                processPopupTrigger(me);
                // Consuming marks the event as handled, which later listeners can see through
                // isConsumed.
                me.consume();
            } else if ((me.getModifiers() & InputEvent.BUTTON2_MASK) == 0 &&
                    (me.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                switch(e.getID()) {
                case MouseEvent.MOUSE_CLICKED:
                case MouseEvent.MOUSE_ENTERED:
                case MouseEvent.MOUSE_EXITED:
                case MouseEvent.MOUSE_PRESSED:
                case MouseEvent.MOUSE_RELEASED:
                    processMouseEvent(me);
                    break;

                case MouseEvent.MOUSE_MOVED:
                case MouseEvent.MOUSE_DRAGGED:
                    processMouseMotionEvent(me);
                    break;

                default:
                    // Any other mouse ID, such as MOUSE_WHEEL from a MouseWheelEvent, ends here
                    // with an InternalError.
                    throw new InternalError("unknown event: " + e);
                }
            }
        } else if (e instanceof KeyEvent) {
            processKeyEvent((KeyEvent)e);
        }
    }

    public void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
        case MouseEvent.MOUSE_CLICKED:
            processMouseClicked(e);
            break;
        case MouseEvent.MOUSE_ENTERED:
            processMouseEntered(e);
            break;
        case MouseEvent.MOUSE_EXITED:
            processMouseExited(e);
            break;
        case MouseEvent.MOUSE_PRESSED:
            processMousePressed(e);
            // The press hook runs first, then the double-click hook; a click count of 3 or more
            // calls only the press hook.
            if (e.getClickCount() == 2) {
                processDoubleClick(e);
            }
            break;
        case MouseEvent.MOUSE_RELEASED:
            processMouseReleased(e);
            break;
        default:
            // Reached when this method is called directly with an ID it does not cover, such as a
            // motion event.
            throw new IllegalArgumentException("unknown mouse event: " + e);
        }
    }
    public void processMouseMotionEvent(MouseEvent e) {
        switch(e.getID()) {
        case MouseEvent.MOUSE_MOVED:
            processMouseMoved(e);
            break;
        case MouseEvent.MOUSE_DRAGGED:
            processMouseDragged(e);
            break;
        default:
            throw new IllegalArgumentException("unknown mouse event: " + e);
        }
    }

    public void processKeyEvent(KeyEvent e) {
        switch(e.getID()) {
        case KeyEvent.KEY_PRESSED:
            processKeyPressed(e);
            break;
        case KeyEvent.KEY_RELEASED:
            processKeyReleased(e);
            break;
        case KeyEvent.KEY_TYPED:
            processKeyTyped(e);
            break;
        default:
            throw new IllegalArgumentException("unknown key event: " + e);
        }
    }

    /**
     * Each hook from here down does nothing, so a subclass overrides only the events it needs.
     */
    protected void processDoubleClick(MouseEvent e) {
    }
    protected void processMouseReleased(MouseEvent e) {
    }
    protected void processMouseClicked(MouseEvent e) {
    }
    protected void processMouseEntered(MouseEvent e) {
    }
    protected void processMouseExited(MouseEvent e) {
    }
    protected void processMousePressed(MouseEvent e) {
    }
    protected void processMouseMoved(MouseEvent e) {
    }
    protected void processMouseDragged(MouseEvent e) {
    }
    protected void processKeyReleased(KeyEvent e) {
    }
    protected void processKeyPressed(KeyEvent e) {
    }
    protected void processKeyTyped(KeyEvent e) {
    }
    protected void processPopupTrigger(MouseEvent e) {
    }
}
