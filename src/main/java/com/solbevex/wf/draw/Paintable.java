/*
 * Declares one paint method that draws onto a supplied Graphics.
 */
package com.solbevex.wf.draw;

import java.awt.Graphics;

public interface Paintable { 
    void paint(Graphics g);
}
