/*
 * A single callback that receives an AWT event for handling.
 */
package com.solbevex.wf.draw;

import java.awt.AWTEvent;

public interface EventHandler { 
    void processEvent(AWTEvent e);
}
