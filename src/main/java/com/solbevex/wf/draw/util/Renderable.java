package com.solbevex.wf.draw.util;

import java.awt.Graphics;

/**
 * Defines the interface for rendering some object onto a given graphics
 * object.
 */
public interface Renderable
{
    /** Paint the object at the given coordinate. */
    public void paint(Graphics g, int x, int y);
}
