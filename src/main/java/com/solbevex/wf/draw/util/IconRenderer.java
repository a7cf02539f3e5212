package com.solbevex.wf.draw.util;

import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Renderer of an Icon object.
 */
public class IconRenderer extends BasicRenderer
{
    protected Icon icon;
    protected int padx;
    protected int pady;

    protected int width;
    protected int height;

    /**
     * Create a Renderable from an Icon.
     *
     * @param icon The icon to render.  May not be null.
     * @param padx Padding to add to both left and right sides of the image
     * @param pady Padding to add to both top and bottom sides of the image
     */
    public IconRenderer(Icon icon, int padx, int pady)
    {
        // icon is used immediately for its size, so a null icon throws here.
        this.icon = icon;
        this.padx = padx;
        this.pady = pady;
        // The padding is added on both sides; a 16x16 icon with the default padding of 5 gives
        // 26x26.
        this.width  = padx * 2 + icon.getIconWidth();
        this.height = pady * 2 + icon.getIconHeight();
    }

    /**
     * Create a Renderable from an Icon.
     *
     * @param icon The icon to render.  May not be null.
     *
     * @see #IconRenderer(Icon, int, int)
     */
    public IconRenderer(Icon icon)
    {
        this(icon, 5, 5);
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void paint(Graphics g, int x, int y)
    {
        // No component is passed, so the icon must not need one to paint.
        icon.paintIcon(null, g, x + padx, y + pady);
    }
}
