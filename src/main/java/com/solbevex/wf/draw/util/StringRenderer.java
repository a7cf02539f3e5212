package com.solbevex.wf.draw.util;

import com.solbevex.wf.draw.DrawingCanvas;
import com.solbevex.wf.draw.figures.Figure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * This is a simple renderer for the Java String class.  If you are going
 * to paint the single string more that one time, then you are probably
 * better off using a regular AttributedString and saving it somewhere
 * for repeated use.
 */
public class StringRenderer extends BasicRenderer
{
    protected int width;
    protected int leading;
    protected int ascent;
    protected int descent;
    protected int height;

    protected int x, y;

    protected String text;

    protected static Font defaultFont = new Font("TimesRoman", Font.PLAIN, 10);
    protected Font font;

    protected Color fgColor;
    protected Color bgColor;

    protected Figure figure;

    /**
     * Create a StringRenderer.
     */
    public StringRenderer(String string, Font font, Figure figure)
    {
        this.text = string;
        this.font = font;
        this.figure = figure;

        FontMetrics fm = null;
        // figure must not be null; the canvas metrics are used when present so the size matches
        // how the canvas draws text.
        DrawingCanvas canvas = figure.getDrawingCanvas();
        if (canvas != null)
            fm = canvas.getDrawingFontMetrics(font);
        else
            fm = Toolkit.getDefaultToolkit().getFontMetrics(font);

        // The 6 is 3 pixels of padding on each side, matching x = 3 below.
        width = fm.stringWidth(string) + 6;
        leading = fm.getLeading();
        ascent = fm.getAscent();
        descent = fm.getDescent();
        height = fm.getHeight() + 6;

        x = 3;          // horizontal padding
        // drawString takes a baseline, so the ascent is added to place the top of the glyphs 3
        // pixels down.
        y = 3 + ascent;       // top padding

        fgColor = Color.black;
        bgColor = Color.white;
    }

    /**
     * Create a StringRenderer with the default font.
     */
    public StringRenderer(String text, Figure figure)
    {
        this(text, defaultFont, figure);
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public Color getForeground()
    {
        return fgColor;
    }

    public void setForeground(Color c)
    {
        fgColor = c;
    }

    public Color getBackground()
    {
        return bgColor;
    }

    public void setBackground(Color c)
    {
        bgColor = c;
    }

    /**
     * Paint the given string at the given location.
     */
    public void paint(Graphics g, int origX, int origY)
    {
        g.setColor(bgColor);
        // The fill stops one pixel short of width and height, so it covers width - 1 by height - 1
        // pixels.
        g.fillRect(origX, origY, width - 1, height - 1);

        g.setFont(font);
        g.setColor(fgColor);
        g.drawString(text, origX + x, origY + y);
    }
}
