/*
 * Draws dependency arrows between two activity bars, and draws nothing unless the display options
 * turn predecessor arrows on. getConnectionPoints places each end at the vertical middle of a box
 * and picks the left or right edge by constraint type. getConnectionBox chooses that box: the
 * definition rectangle in connection type 0, otherwise the main renderer's bounds or the graphic's
 * bounding box. The nested factory passes its display options object to every arrow it creates.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.awt.Graphics;

public class GanttConstraintGraphic extends IlvConstraintGraphic {
  protected GanttDisplayOptionsPacket displayOptions;

  public GanttConstraintGraphic(IlvActivityGraphic from, IlvActivityGraphic to, IlvConstraint constraint,
      GanttDisplayOptionsPacket displayOptions) {
    super(from, to, constraint);

    this.displayOptions = displayOptions;

    this.setForeground(GanttConstants.PREDECESSOR_ARROW_COLOR);
    // Connection type 1 makes getConnectionBox use the rendered bounds rather than the definition
    // rectangle.
    this.setConnectionType(1);
  }

  public GanttDisplayOptionsPacket getDisplayOptions() {
    return this.displayOptions;
  }

  public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions) {
    this.displayOptions = displayOptions;
  }

  public void getConnectionPoints(IlvPoint start, IlvPoint end, IlvTransformer transformer) {
    IlvActivityGraphic from = (IlvActivityGraphic) this.getFrom();
    IlvActivityGraphic to = (IlvActivityGraphic) this.getTo();
    IlvRect fromRect = this.getConnectionBox(from, transformer);
    IlvRect toRect = this.getConnectionBox(to, transformer);
    // Both ends sit at the vertical middle of their box; for example, y 10 and height 20 give y
    // 20.
    start.y = fromRect.y + fromRect.height / 2;
    end.y = toRect.y + toRect.height / 2;
    // Start edges read the left side (x) and end edges the right side (x + width). For any other
    // constraint type, the x values passed in are left unchanged.
    if (this.getConstraint().getType() == IlvConstraintType.START_END) {
      start.x = fromRect.x;
      end.x = toRect.x + toRect.width;
    } else if (this.getConstraint().getType() == IlvConstraintType.START_START) {
      start.x = fromRect.x;
      end.x = toRect.x;
    } else if (this.getConstraint().getType() == IlvConstraintType.END_START) {
      start.x = fromRect.x + fromRect.width;
      end.x = toRect.x;
    } else if (this.getConstraint().getType() == IlvConstraintType.END_END) {
      start.x = fromRect.x + fromRect.width;
      end.x = toRect.x + toRect.width;
    }
  }

  protected IlvRect getConnectionBox(IlvActivityGraphic toConnectTo, IlvTransformer transformer) {
    IlvRect toReturn = null;
    if (this.getConnectionType() == 0) {
      toReturn = toConnectTo.getDefinitionRect();
      if (transformer != null) {
        transformer.apply(toReturn);
      }
    } else {
      // For the wrapping renderer, the arrow attaches to the wrapped main renderer's bounds
      // instead of the whole graphic's bounding box.
      if (toConnectTo.getActivityRenderer() instanceof GanttActivityRenderer) {
        IlvActivityRenderer renderer = ((GanttActivityRenderer) toConnectTo.getActivityRenderer()).getMainRenderer();
        toReturn = renderer.getBounds(toConnectTo, transformer);
      } else {
        toReturn = toConnectTo.boundingBox(transformer);
      }
    }
    return toReturn;
  }

  public void draw(Graphics g, IlvTransformer t) {
    // Needs a non-null options object; the flag is read on every draw, so toggling it takes effect
    // at the next repaint.
    if (this.displayOptions.getShowPredecessorArrows()) {
      super.draw(g, t);
    }
  }

  public String getToolTipText(IlvPoint p, IlvTransformer t) {
    // Returning null gives arrows no tooltip.
    return null;
  }

  public static class GanttConstraintGraphicFactory implements IlvConstraintGraphicFactory {
    protected GanttDisplayOptionsPacket displayOptions;

    public GanttConstraintGraphicFactory(GanttDisplayOptionsPacket displayOptions) {
      this.displayOptions = displayOptions;
    }

    public GanttDisplayOptionsPacket getDisplayOptions() {
      return this.displayOptions;
    }

    public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions) {
      this.displayOptions = displayOptions;
    }

    public IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic from, IlvActivityGraphic to, IlvConstraint constraint) {
      // Each arrow keeps a reference to the factory's current options object, so calling
      // setDisplayOptions on the factory later affects only arrows created afterwards.
      return new GanttConstraintGraphic(from, to, constraint, this.displayOptions);
    }
  }
}
