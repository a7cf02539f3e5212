/*
 * Draws a connector from one workflow step figure to another that stands for one or more
 * transition capsules, with an arrowhead at the target and a text label along its first segment.
 * The constructor registers the line as a change listener on both steps and reads bend points and
 * the label position from the first capsule. It then builds the label and calls resetCache, which
 * clips both ends to the step outlines and recomputes the arrow, the label position and the
 * bounds. Later step changes arrive through figureChanged, which either deletes the line on a
 * "dispose" argument or refreshes the bounds and fires a change event with the old bounds. The
 * points, arrowRenderer, textPos and bounds that resetCache sets are what paint, intersects,
 * contains and getBounds read.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.wf.capsule.GVWorkflowTransitionCapsule;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.UnitVector2D;
import com.solbevex.wf.draw.event.FigureChangedEvent;
import com.solbevex.wf.draw.event.FigureChangedListener;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.locators.AbsoluteLocator;
import com.solbevex.wf.draw.util.ArrowRenderer;
import com.solbevex.wf.draw.util.TextRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class GVStepTransitionLineFigure extends LineFigure implements FigureChangedListener
{
  
  /**
   * Holds GVWorkflowTransitionCapsule objects. The constructor replaces this with its argument and
   * reads element 0, so the list must hold at least one capsule.
   */
  private List                 stepTransitions = new Vector();
  GVWorkflowStepFigure source            = null;
  GVWorkflowStepFigure target            = null;
  /**
   * Fraction from 0.0 to 1.0 along the first segment, points[0] to points[1], where the label
   * centre is placed; 0.5 is the midpoint.
   */
  double               relativeTextPos = 0.5;

  protected ArrowRenderer arrowRenderer;
  protected TextRenderer  textRenderer;
  protected Color         textBGColor     = Color.white;
  protected Point2D       textPos;
  protected Rectangle2D   bounds;
  
  protected UserRegionalSettingsCapsule userSettingsCapsule;
  protected TimeZone timezone;

  public GVStepTransitionLineFigure(GVWorkflowStepFigure start, GVWorkflowStepFigure end, List v, UserRegionalSettingsCapsule ursc, TimeZone tz)
  {
    // Each step supplies a connection that serves as the line's start or end point.
    super( start.requestConnection(null, 0, 0), end.requestConnection  (null, 0, 0));
    this.userSettingsCapsule = ursc;
    this.timezone            = tz;
    start.addFigureChangedListener (this);
    end.addFigureChangedListener   (this);
    this.source      = start;
    this.target      = end;
    this.stepTransitions = v;

    // This must follow the assignment of stepTransitions; otherwise hasBeenTraversed would see the
    // empty initial list and always pick the untraversed colours.
    setLineColor(getDefaultLineColor());
    // The label background is green for a traversed line and white otherwise; paint applies it.
    textBGColor = getDefaultTextColor();
    
    // Only the first capsule supplies the geometry and label position, even when several
    // transitions share the line.
    GVWorkflowTransitionCapsule cap = (GVWorkflowTransitionCapsule)stepTransitions.get(0);
    
    Point2D[] pts = getJointCoords(cap);
    for ( int i = 0; i < pts.length; i++)
    {
      // Bend points get indexes 1, 2, ... in the order they appear in the coordinate string.
      basicAddLocator(new AbsoluteLocator(pts[i]), i + 1);
    }
    // The label position and text renderer must both exist before resetCache, which uses them to
    // place the label and extend the bounds.
    relativeTextPos = getDrawLabelPos(cap);
    buildTextRenderer();
    resetCache();
  }

  /**
   * Reads DRAW_JOINT_COORDS as integers separated by commas or semicolons, taken in x,y pairs. For
   * example, "10,20;30,40" gives (10,20) and (30,40). A null string, a non-number or an odd count
   * of numbers throws inside the loop, so the result is an empty array and the line has no bend
   * points.
   */
  private Point2D[] getJointCoords(GVWorkflowTransitionCapsule cap)
  {
    List v = new Vector(3);
    try
    {
      String s = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.DRAW_JOINT_COORDS);
      StringTokenizer st = new StringTokenizer(s, ",;", false);
      while (st.hasMoreTokens())
      {
        int x = Integer.parseInt(st.nextToken());
        int y = Integer.parseInt(st.nextToken());
        v.add(new Point2D(x, y));
      }
    } catch (Exception ex)
    {
      // failure in parsing the string generates a 0 length array
      ex.printStackTrace();
      v = new Vector(0);
    }
    Point2D[] array = new Point2D[v.size()];
    array = (Point2D[]) v.toArray(array);
    return array;
  }

  /**
   * Reads DRAW_LABEL_POS as a whole percentage and clamps it to 0.0..1.0. For example, "25" gives
   * 0.25, "150" gives 1.0 and "-5" gives 0.0. A null or non-numeric value falls back to the
   * midpoint 0.5.
   */
  private double getDrawLabelPos(GVWorkflowTransitionCapsule cap)
  {
    try
    {
      int percent = Integer.parseInt((String) cap.getFieldAt(GVWorkflowTransitionCapsule.DRAW_LABEL_POS));
      double value = percent / 100.0;
      if (value < 0.0) value = 0.0;
      if (value > 1.0) value = 1.0;
      return value;
    } catch (Exception ex)
    {
      return 0.5;
    }
  }

  public Color getDefaultLineColor()
  {
    return (hasBeenTraversed() ? Color.blue : Color.black);
  }

  public Color getDefaultTextColor()
  {
    return (hasBeenTraversed() ? Color.green : Color.white);
  }

  /**
   * A line counts as traversed only when it carries exactly one capsule and that capsule's
   * TRAVERSED field equals "Y".
   */
  public boolean hasBeenTraversed()
  {
    // only a line with a single transition can count as traversed
    if ( stepTransitions.size() == 1)
    {
      GVWorkflowTransitionCapsule cap = (GVWorkflowTransitionCapsule)stepTransitions.get(0);
      if (cap.getFieldAt(GVWorkflowTransitionCapsule.TRAVERSED).equals("Y"))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * A traversed line gets two label lines: the user status, then the traversal date formatted with
   * the user's regional settings and time zone. Otherwise there is one entry per capsule. SPECIFIC
   * types show the operator and result value, with "=" dropped, so ">" and "5" give ">5" and "="
   * and "OK" give "OK". Other types show TRANSITION_TYPE. Every entry except the last gets a
   * trailing comma, for example {"OK,", ">5"}.
   */
  private void buildTextRenderer()
  {
    String[] text;
    if (hasBeenTraversed())
    {
      GVWorkflowTransitionCapsule cap = (GVWorkflowTransitionCapsule)stepTransitions.get(0);
      //   label, then date traversed
      text = new String[2];
      text[0] = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.VISIBLE_USER_STATUS_VALUE);
      text[1] = DateFormatter.formatDateTime((Date)cap.getFieldAt(GVWorkflowTransitionCapsule.TRAVERSAL_DATE), 
                                             3, 
                                             3,
                                             userSettingsCapsule, timezone);
    } else
    {
      text = new String[stepTransitions.size()];
      for ( int i = 0; i < text.length; i++)
      {
        GVWorkflowTransitionCapsule cap = (GVWorkflowTransitionCapsule)stepTransitions.get(i);
        String type = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.TRANSITION_TYPE_CODE);
        if (type.startsWith("SPECIFIC"))
        {
          String op = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.OPERATOR_CODE);
          String value = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.VISIBLE_RESULT_VALUE);
          if (op.equals("="))
          {
            op = "";
          }
          text[i] = op + value;
        } else
        {
          text[i] = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.TRANSITION_TYPE);
        }
        // aggregated transition labels are separated by commas
        if ( i < (text.length - 1))
        {
          text[i] += ",";
        }
      }
    }
    textRenderer = new TextRenderer(text, false, this);
  }

  public GVWorkflowStepFigure getSourceStep()
  {
    return source;
  }

  public GVWorkflowStepFigure getTargetStep()
  {
    return target;
  }

  public Enumeration getCapsules()
  {
    return new SafeVectorEnumerator(stepTransitions);
  }

  /**
   * Only a selected line moves its bend points. The end points stay attached to the step
   * connections and are not shifted here.
   */
  public void basicTranslate(int dx, int dy)
  {
    if (isSelected())
    {
      for ( int i = 0; i < locators.length; i++)
      {
        if (locators[i] instanceof AbsoluteLocator)
        {
          ((AbsoluteLocator) locators[i]).translate(dx, dy);
        }
      }
    }
  }

  /**
   * Unregistering from both steps stops further figureChanged callbacks before the line leaves its
   * canvas; each step is skipped if null, as is the canvas.
   */
  public void delete()
  {
    if (source != null) source.removeFigureChangedListener (this);
    if (target != null) target.removeFigureChangedListener (this);
    if (canvas != null) canvas.removeFigure(this);
  }

  /**
   * The arrowhead is drawn at the last point, which resetCache moved onto the target's outline.
   * The label is drawn in the line colour on textBGColor, centred at textPos.
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    arrowRenderer.paint( g, points[ points.length - 1]);
    if ( textRenderer != null)
    {
      textRenderer.setForeground(getLineColor());
      textRenderer.setBackground(textBGColor);
      textRenderer.paintCenter(g, textPos);
    }
  }

  public Rectangle2D getBounds()
  {
    return bounds;
  }

  public Handle[] getHandles()
  {
    return new Handle[0];
  }

  /**
   * A "dispose" event from either end step deletes the line. Any other change captures the cached
   * bounds before the reset, so listeners receive the area the line used to cover.
   */
  public void figureChanged(FigureChangedEvent e)
  {
    if ( "dispose".equals(e.getArg()))
    {
      if ( e.getFigure() == source || e.getFigure() == target)
      {
        delete();
      }
    } else
    {
      Rectangle2D oldBounds = getBounds();
      resetBoundsCache();
      fireFigureChangedEvent(oldBounds);
    }
  }

  /**
   * A hit on the label box counts as a hit on the line, so clicking the label selects it.
   */
  public boolean intersects( Rectangle2D box)
  {
    if ( super.intersects(box)) return true;
    if ( textRenderer != null)
    {
      return textRenderer.getBounds(textPos).intersects(box);
    }
    return false;
  }

  public boolean contains(int x, int y)
  {
    if ( super.contains(x, y)) return true;
    return textRenderer != null && textRenderer.getBounds(textPos).contains(x, y);
  }

  /**
   * Each end is moved onto the step outline where getIntersection reports a point toward the
   * neighbouring point; if it returns null, the end is kept. The neighbours are read before either
   * end changes, so with only two points p1 is the original target end and p2 the original source
   * end.
   */
  public void resetCache()
  {
    super.resetCache();
    
    Point2D p1 = points[1];
    Point2D p2 = points[points.length - 2];    
    Point2D ip; // intersection point
    
    if ( target != null)
    {
      ip = target.getIntersection(p2);
      if ( ip != null)
      {          
          points[ points.length - 1] = ip;
      }
    }
    if ( source != null) 
    {
        ip = source.getIntersection(p1); 
        if ( ip != null)
        {
           points[0] = ip;
        }
    }
      
    UnitVector2D u;
    // Coinciding last points give no direction, so the arrow falls back to pointing along +x.
    if ( points[points.length - 2].equals( points[points.length - 1]))
    {
      u = new UnitVector2D( 1.0, 0.0);
    } 
    else
    {
      u = new UnitVector2D( points[points.length - 2], 
                            points[points.length - 1]);
    }
    
    // put the arrow at the end.
    arrowRenderer = new ArrowRenderer(u);
    // The bounds are extended to include the arrowhead drawn at the end point.
    bounds = arrowRenderer.addToBounds( super.getBounds(), points[ points.length - 1]);

    // position the text at the determined location.
    int x = (int)Math.rint( points[ 0].getX() + relativeTextPos * (points[ 1].getX() - points[ 0].getX()));
    int y = (int)Math.rint( points[ 0].getY() + relativeTextPos * (points[ 1].getY() - points[ 0].getY()));
    // For example, with relativeTextPos 0.25, points[0] at (0,0) and points[1] at (100,40), the
    // label centre rounds to (25,10).
    textPos = new Point2D( x, y);
    if ( textRenderer != null)
    {
      bounds = textRenderer.addToBounds( bounds, textPos);
    }
    
    // grow(2, 2) adds a small margin around the arrow and label.
    bounds = bounds.grow( 2, 2);
  }

}
