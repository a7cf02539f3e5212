package com.solbevex.core.web.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

/**
 * <p>
 * A DISCO drawn line border with an optional caption which is defined
 * by any java.lang.String object. The border draws a simple line that
 * can fully or partially surround the specified component.
 * </p>
 * <p>
 * To create a DISCO TitleLineBorder with a simple String caption 
 * away from the actual line, use TitledLineBorder(String title).
 * </p>
 */
public class TitledLineBorder extends TitledBorder 
{
    protected Color lineColor = Color.black;
    protected boolean leftLineDisplayed = false;
    protected boolean rightLineDisplayed = false;
    protected boolean bottomLineDisplayed = false;
    protected boolean topLineDisplayed = false;
    
    public TitledLineBorder(String title)
    {
        super(null,title,TitledBorder.LEFT,TitledBorder.TOP);
    }
    /**
     * Justification and position are fixed at LEFT and TOP by the constructor; these no-op
     * overrides keep callers from changing them.
     */
    public void setTitleJustification(int justification){};
    public void setTitlePosition(int position){};
    public void setLineColor(Color lineColor) 
    {
        this.lineColor = lineColor;
    }
    public void setLeftLineDisplayed(boolean leftLineDisplayed)
    {
        this.leftLineDisplayed = leftLineDisplayed;
    }
    public void setRightLineDisplayed(boolean rightLineDisplayed)
    {
        this.rightLineDisplayed = rightLineDisplayed;
    }
    public void setTopLineDisplayed(boolean topLineDisplayed)
    {
        this.topLineDisplayed = topLineDisplayed;
    }
    public void setBottomLineDisplayed(boolean bottomLineDisplayed)
    {
        this.bottomLineDisplayed = bottomLineDisplayed;
    }
    public Color getLineColor() 
    {
        return lineColor;
    }
    /**
     * Top inset reserves the title height plus 4 for spacing and 2 for the title line, so a 12
     * ascent and 3 descent give 21. The other sides reserve only 2 to 4 pixels.
     */
    public Insets getBorderInsets(Component c, Insets insets)
    {
		FontMetrics fm = null;
		if (GraphicsEnvironment.isHeadless()) {
			fm = new FakeFontMetrics(c.getFont());
		} else {
			fm = c.getFontMetrics(c.getFont());
		}
    	insets.top = fm.getAscent()+fm.getDescent()+4+2; // title h + 2 (ht of top line) + 2 (spacing b/w text and border)
    	insets.bottom = 2; // 2 ht of bottom line
        insets.right = 4;
        insets.left = 4;
    	return insets;
    }
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) 
    {
        // Font and color are saved here and restored at the end, so the caller's Graphics is left
        // as it was found.
        Font font = g.getFont();
        Color color = g.getColor();
    	// draw the title text and the line associated with it
        if (getTitle()!=null && getTitle().length()>0)
        {
	        g.setFont(getFont(c));
        	g.setColor(getTitleColor());
			FontMetrics fm = null;
			if (GraphicsEnvironment.isHeadless()) {
				fm = new FakeFontMetrics(c.getFont());
			} else {
				fm = g.getFontMetrics();
			}
			
			// The title baseline sits at ascent plus 2, and the text starts 7 pixels in from the
			// left edge.
			g.drawString(getTitle(),x+2+5,y+fm.getAscent()+2); // +2 is the thickness of line, the other +5 is for padding/indentation
			
	        g.setColor(getLineColor());        
	        // The separator under the title is drawn at ascent plus descent plus 4, which matches
	        // the spacing reserved in the top inset.
	        int titleLineHeight = y+fm.getAscent()+fm.getDescent()+4;
			g.drawLine(x,titleLineHeight,x+width,titleLineHeight);
        }
		g.setColor(getLineColor());
        if (topLineDisplayed)
        g.drawLine(x,  y,  x + width,  y);
        // Bottom and right lines are drawn at height - 1 and width - 1 so they stay inside the
        // painted area.
        if (bottomLineDisplayed)
        g.drawLine(x,  y + height - 1,  x + width,  y + height - 1);
        if (leftLineDisplayed)
        g.drawLine(x,  y,  x, y + height);
        if (rightLineDisplayed)
        g.drawLine(x + width - 1,  y,  x + width - 1, y + height);
        
        g.setFont(font);
        g.setColor(color);
    }


}
