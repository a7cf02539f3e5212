/*
 * Draws a node as an icon with a text label centred below it, inside a filled outline polygon
 * whose coordinates are relative to the centre point (centerX, centerY). resetSizeCache rebuilds
 * the label renderer, the icon renderer and the outline. Each setter that can change the size
 * (label, font or icon) calls resetSizeCache and then fires a change event carrying the old size.
 * The figure listens to its own selection and motion events: selection swaps the background
 * colour, a double-click enlarges the font and icon, and moves to negative coordinates are vetoed.
 * Size and bounds cannot be set directly; only the centre moves.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.wf.draw.Dimension2D;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.event.FigureMotionEvent;
import com.solbevex.wf.draw.event.FigureMotionListener;
import com.solbevex.wf.draw.event.FigureSelectionEvent;
import com.solbevex.wf.draw.event.FigureSelectionListener;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.util.IconRenderer;
import com.solbevex.wf.draw.util.StringRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.Icon;

public class LabeledIconFigure extends Figure implements FigureSelectionListener, FigureMotionListener
{
  protected int centerX;
  protected int centerY;

  protected String label;
  protected Icon   icon;

  protected Color  bgColor;
  /**
   * This is initialised before the constructor body runs, so the first resetSizeCache already has
   * a font.
   */
  protected Font   font         = getDefaultFont();

  protected IconRenderer   iconRenderer = null;
  protected StringRenderer labelRenderer = null;
  protected Polygon        outline = null;

  public LabeledIconFigure()
  {
    this( "");
  }

  public LabeledIconFigure( String label)
  {
    this( null, label);
  }

  public LabeledIconFigure( Icon icon, String label)
  {
    super();
    if ( icon == null)
    {
      // A null icon is replaced by a 40 by 40 grey box.
      icon = getDefaultIcon();
    }
    this.icon  = icon;
    this.label = label;
    this.centerX   = 100;
    this.centerY   = 100;
    // The background is set before resetSizeCache, which copies it into the new label renderer.
    bgColor = getDeselectedColor();

    addFigureSelectionListener( this);
    addFigureMotionListener   ( this);

    resetSizeCache();
  }

  public Color getDeselectedColor()
  {
    return Color.white;
  }

  public Color getSelectedColor()
  {
    return Color.yellow;
  }

  public void setBackground( Color c)
  {
    bgColor = c;
    // The label renderer is created by resetSizeCache in the constructor, so it exists by the time
    // any caller reaches this method.
    labelRenderer.setBackground(bgColor);
  }

  public String getLabel()
  {    return label;  }

  public void setLabel( String label)
  {
    Dimension2D oldSize = getSize();
    this.label = label;
    resetSizeCache();
    fireFigureChangedEvent( oldSize);
  }

  public Font getDefaultFont()
  {
    return new Font( "Dialog", Font.PLAIN, 10);
  }

  public void setFont( Font font)
  {
    Dimension2D oldSize = getSize();
    this.font = font;
    resetSizeCache();
    fireFigureChangedEvent( oldSize);
  }

  public Font getFont()
  {    return font;  }

  public void setIcon( Icon icon)
  {
    Dimension2D oldSize = getSize();
    this.icon = icon;
    resetSizeCache();
    fireFigureChangedEvent( oldSize);
  }

  public Icon getIcon()
  {    return icon;  }

  /**
   * Traces one closed shape in nine points: the icon's top edge, then down to its bottom, out to
   * the label's edges, around the label's bottom, and back to the start. For example, an icon of
   * 40 by 40 with a label 60 wide and 12 high gives xa=-30, xb=-20, xc=19, xd=29, ya=-20, yb=19
   * and yc=30. Halving with >> 1 puts an odd extra pixel on the right: width 41 gives xb=-20 and
   * xc=20.
   */
  protected final Polygon computeOutline()
  {
    int[] x = new int[9];
    int[] y = new int[9];

    int xa, xb, xc, xd, ya, yb, yc;
    int iconWidth, iconHeight, labelWidth, labelHeight;

    iconWidth   = iconRenderer.getWidth();
    iconHeight  = iconRenderer.getHeight();
    labelWidth  = Math.max( labelRenderer.getWidth(), iconWidth);
    labelHeight = labelRenderer.getHeight();

    xa = -(labelWidth >> 1);

    xb = -(iconWidth >> 1);
    xc =  xb + iconWidth - 1;
    xd =  xa + labelWidth - 1;

    ya  = -(iconHeight >> 1);
    yb  =  ya + iconHeight - 1;
    yc  =  yb + labelHeight - 1;

    // outline around the icon with the label below it;
    // the label is at least as wide as the icon
    x[0]=xb;    y[0]=ya;
    x[1]=xc;    y[1]=ya;
    x[2]=xc;    y[2]=yb;
    x[3]=xd;    y[3]=yb;
    x[4]=xd;    y[4]=yc;
    x[5]=xa;    y[5]=yc;
    x[6]=xa;    y[6]=yb;
    x[7]=xb;    y[7]=yb;
    x[8]=xb;    y[8]=ya;

    return new Polygon( x, y, 9);
  }

  protected void resetSizeCache()
  {
    // The renderers are replaced on every reset, so the label background has to be applied again
    // from bgColor.
    labelRenderer = new StringRenderer( label, font, this);
    labelRenderer.setBackground(bgColor);

    iconRenderer = new IconRenderer( icon);

    outline = computeOutline();
  }

  public Point2D getLocation()
  {    return new Point2D( centerX, centerY);  }

  /**
   * The outline's relative bounds are copied, shifted to the centre point, and widened by one in
   * each direction. The corner coordinates are inclusive pixels, so without the extra one the last
   * drawn row and column would fall outside.
   */
  public Rectangle2D getBounds()
  {
    Rectangle bounds = outline.getBounds();
    bounds = new Rectangle( bounds.x, bounds.y, bounds.width, bounds.height);
    bounds.translate( centerX, centerY);
    bounds.width++;  bounds.height++;
    return new Rectangle2D(bounds);
  }

  /**
   * Translating the Graphics lets the outline and renderers work around the origin. The label's
   * top sits at half the icon height, the icon's bottom edge, and the final translate restores the
   * caller's origin.
   */
  public void paint( Graphics g)
  {
    int x = centerX;
    int y = centerY;

    g.translate( x, y);
    g.setColor( bgColor);
    g.fillPolygon( outline);
    iconRenderer.paintCenter( g, 0, 0);
    g.setColor( Color.black);
    labelRenderer.paintTopCenter( g, 0, iconRenderer.getHeight() >> 1);

    g.drawPolygon( outline);
    g.translate( -x, -y);
  }

  protected void basicTranslate( int dx, int dy)
  {
    centerX += dx;
    centerY += dy;
  }

  protected void  basicSetLocation(int x, int y)
  {
    centerX = x;
    centerY = y;
  }

  /**
   * The size is fixed by the icon, the label and the font.
   */
  protected void  basicSetSize(int width, int height)
  { throw new InternalError( "figure does not support setSize()"); }

  protected void  basicSetBounds(int x, int y, int width, int height)
  {    throw new InternalError( "figure does not support setBounds()");  }

  public Handle[] getHandles()
  {    return null;  }

  protected Icon getDefaultIcon()
  {
    return new DefaultIcon( 40, 40);
  }

  /** FigureMotionListener interface */

  public void figureAboutToBeMoved( FigureMotionEvent e)
  {
    // Any move whose event coordinates are negative is vetoed.
    if ( e.getX() < 0 || e.getY() < 0)  e.veto();
  }

  public void figureMoved( FigureMotionEvent e)
  {
  }

  /** FigureSelectionListener interface*/

  public void figureSelected( FigureSelectionEvent e)
  {
    setBackground( getSelectedColor());
    fireFigureChangedEvent();
  }

  public void figureAboutToBeSelected   ( FigureSelectionEvent e)
  {
  }

  public void figureAboutToBeDeselected ( FigureSelectionEvent e)
  {
  }

  public void figureDeselected( FigureSelectionEvent e)
  {
    setBackground( getDeselectedColor());
    fireFigureChangedEvent();
  }

  /**
   * Each double-click raises the font by two points and replaces the icon with a grey box 10
   * pixels larger each way, so 40 by 40 becomes 50 by 50. Each of the two setters fires its own
   * change event.
   */
  public void figureDoubleClicked( FigureSelectionEvent e)
  {
    setFont( new Font( font.getName(),
                       font.getStyle(),
                       font.getSize() + 2));

    setIcon( new DefaultIcon( icon.getIconWidth() + 10,
                              icon.getIconHeight() + 10));
  }

  public static class DefaultIcon implements Icon
  {
    protected int width;
    protected int height;

    public DefaultIcon( int width, int height)
    {
      this.width  = width;
      this.height = height;
    }

    public int getIconWidth()
    { return width; }

    public int getIconHeight()
    { return height; }

    /**
     * The box fills one pixel less than the reported size, so a 40 by 40 icon paints 39 by 39.
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      g.setColor(Color.gray);
      g.fillRect(x, y, width -1,height -1);
    }
  }
}
