package com.solbevex.wf.draw.util;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.StringTokenizer;

/**
 * This class is for drawing messages anywhere on a canvas.  It is used instead
 * of StringRenderer because it can handle drawing multiple lines of text.
 * The object also computes a background on which the text is to be rendered
 * because that is the nature of the beast.
 * <p>
 * The default font is TimesRoman of size 10.
 */
public class TextRenderer extends BasicRenderer
{
    protected int width;
    protected int leading;
    protected int ascent;
    protected int descent;
    protected int height;

    protected String[] text;

    protected static Font defaultFont = new Font("TimesRoman", Font.PLAIN, 10);
    protected Font font;

    protected Color fgColor;
    protected Color bgColor;

    protected boolean paintBorder = true;
    protected Figure figure;

    // Both arrays are of the same length
    protected int[] textOffset;

    public TextRenderer(String[] text, Font font, boolean center, Figure figure)
    {
        init(text, font, center, figure);
    }

    /**
     * Create a TextRenderer with the default font.
     */
    public TextRenderer(String[] text, boolean center, Figure figure)
    {
        this(text, defaultFont, center, figure);
    }

    /**
     * Create a TextRenderer with a string.  The string will
     * be separated into multiple lines using CR and LF as the
     * delimiters.
     */
    public TextRenderer(String text, Font font, boolean center, Figure figure)
    {
        // Consecutive CR and LF count as one delimiter, so blank lines are dropped; "a\r\n\r\nb"
        // gives two lines.
        StringTokenizer st = new StringTokenizer(text, "\r\n");
        String[] array = new String[0];

        int n = st.countTokens();
        if (n > 0)
        {
            array = new String[n];
            for (int i = 0; i < array.length; i++)
                array[i] = st.nextToken();
        }
        // Text with no tokens leaves array empty, and init then gives an empty box.
        init(array, font, center, figure);
    }

    /**
     * Create a TextRenderer with a string (using default font)
     */
    public TextRenderer(String text, boolean center, Figure figure)
    {
        this(text, defaultFont, center, figure);
    }

    private void init(String[] text, Font font, boolean center, Figure figure)
    {
        this.text = text;
        this.font = font;
        this.figure = figure;

        FontMetrics fm = null;
        // Unlike StringRenderer, a null figure is accepted here and falls back to the toolkit
        // metrics.
        if (figure != null && figure.getDrawingCanvas() != null)
            fm = figure.getDrawingCanvas().getDrawingFontMetrics(font);
        else
            fm = Toolkit.getDefaultToolkit().getFontMetrics(font);

        leading = fm.getLeading();
        ascent = fm.getAscent();
        descent = fm.getDescent();
        // Each line reserves height plus leading again, but paint advances only leading + ascent +
        // descent, so the box is taller than the drawn text.
        height = (fm.getHeight() + fm.getLeading()) * text.length + 6;

        // default colors are black text on white background
        fgColor = Color.black;
        bgColor = Color.white;

        textOffset = new int[text.length];

        this.width = 0;

        for (int i = 0; i < text.length; i++)
        {
            int lineWidth = fm.stringWidth(text[i]);
            this.width = Math.max(this.width, lineWidth);
            // Line widths are kept here for now and turned into offsets once the widest line is
            // known.
            textOffset[i] = lineWidth;
        }

        for (int i = 0; i < textOffset.length; i++)
            if (center)
                textOffset[i] = (this.width - textOffset[i]) >> 1;
            else
                textOffset[i] = 0;

        // Padding is added after the offsets are computed, so offsets stay relative to the text
        // area that starts 3 pixels in.
        width += 6;
    }

    /**
     * Return whether this renderer will paint a border around the text,
     * in addition to the background color.
     * The default is true.
     */
    public boolean isPaintBorder()
    {
        return paintBorder;
    }

    /**
     * Set whether this renderer should paint a border around the text,
     * in addition to the background color.
     * The default is true.
     */
    public void setPaintBorder(boolean paintBorder)
    {
        this.paintBorder = paintBorder;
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
     * Paint the given text at the given location.
     */
    public void paint(Graphics g, int origX, int origY)
    {
        g.setColor(bgColor);
        g.fillRect(origX, origY, width - 1, height - 1);

        g.setFont(font);
        g.setColor(fgColor);

        int x = origX + 3;
        int y = origY + ascent + 3;

        for (int i = 0; i < text.length; i++)
        {
            g.drawString(text[i], x + textOffset[i], y);
            y += leading + ascent + descent;
        }

        if (paintBorder)
            g.drawRect(origX, origY, width - 1, height - 1);
    }

    /*
     * Compute the bounding rectangle that contains the text if it were to be
     * drawn with pt as the center of the bounding rectangle.
     */
    public Rectangle2D getBounds(Point2D pt)
    {
        // The box is centred on pt, so an odd size puts the extra pixel on the right or bottom.
        return new Rectangle2D(pt.getX() - (width>>1), pt.getY() - (height>>1), width, height);
    }

    public Rectangle2D addToBounds(Rectangle2D r, Point2D pt)
    {
        // This returns the union and leaves r unchanged.
        return r.union(getBounds(pt));
    }
}
