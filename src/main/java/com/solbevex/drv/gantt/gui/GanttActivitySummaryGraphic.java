/*
 * Draws a summary-activity bar as a rectangle with a 2-unit stroked border, where only a leading
 * fraction of the width is filled. setupDisplay picks the border paint, fill paint and fill
 * fraction from the activity's state, its summary condition and the display options, and draw
 * reads those fields. The bounds, fill area and border path start out equal, and applyTransform
 * moves all three together. boundingBox and draw transform copies only.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvGeneralPath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

public class GanttActivitySummaryGraphic extends IlvGraphic {
  protected IlvRect bounds = null;
  protected IlvRect fillArea = null;
  protected IlvGeneralPath border = null;
  protected Paint fillPaint = Color.black;
  /**
   * Fraction of the width that draw fills, counted from the left edge: 1.0 fills the whole bar and
   * 0.5 fills the left half.
   */
  protected float fillWidthPercentage = 1.0f;

  public GanttActivitySummaryGraphic(IlvRect bounds) {
    this.bounds = new IlvRect(bounds);
    this.fillArea = new IlvRect(bounds);

    // Each shape gets its own copy of the passed rectangle, so later in-place transforms never
    // change the caller's rectangle.
    this.border = new IlvGeneralPath(new IlvRect(bounds));
    this.border.setStrokeOn(true);
    this.border.setFillOn(false);
    this.border.setStroke(new BasicStroke(2.0f));
  }

  public Paint getFillPaint() {
    return this.fillPaint;
  }

  public void setFillPaint(Paint fillPaint) {
    this.fillPaint = fillPaint;
  }

  /**
   * @return Returns the fillWidthPercentage.
   */
  public float getFillWidthPercentage() {
    return this.fillWidthPercentage;
  }

  /**
   * @param fillWidthPercentage The fillWidthPercentage to set.
   */
  public void setFillWidthPercentage(float fillWidthPercentage) {
    this.fillWidthPercentage = fillWidthPercentage;
  }

  public Paint getBorderPaint() {
    return this.border.getStrokePaint();
  }

  public void setBorderPaint(Paint borderPaint) {
    this.border.setStrokePaint(borderPaint);
  }

  public IlvGraphic copy() {
    // The copy takes over the bounds, fill paint, fill percentage and border paint.
    GanttActivitySummaryGraphic copy = new GanttActivitySummaryGraphic(this.bounds);
    copy.fillPaint = this.fillPaint;
    copy.fillWidthPercentage = this.fillWidthPercentage;
    // The border paint goes through the setter because it is stored on the border path, not in a
    // field of this class.
    copy.setBorderPaint(getBorderPaint());
    return copy;
  }

  public void applyTransform(IlvTransformer transformer) {
    // A null or identity transformer is skipped; any other transformer changes the stored geometry
    // in place.
    if (transformer != null && !transformer.isIdentity()) {
      transformer.apply(this.fillArea);
      transformer.apply(this.bounds);
      this.border.applyTransform(transformer);
    }
  }

  public IlvRect boundingBox(IlvTransformer transformer) {
    // Works on a copy so that asking for the bounding box never changes the stored bounds.
    IlvRect toReturn = new IlvRect(this.bounds);
    if (transformer != null) {
      transformer.apply(toReturn);
    }
    return toReturn;
  }

  public void draw(Graphics g, IlvTransformer transformer) {
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // The transformer is applied to a copy, so drawing never moves the stored rectangles.
    IlvRect area = new IlvRect(this.fillArea);
    if (transformer != null) {
      transformer.apply(area);
    }

    float oldWidth = area.width;
    // Example: a transformed width of 200 with a fraction of 0.25 fills 50 units from the left
    // edge; the rest stays unfilled inside the border.
    area.width = area.width * this.fillWidthPercentage;

    g2.setPaint(this.fillPaint);
    g2.fill(area);

    // The border is drawn after the fill so it stays visible on top of it.
    this.border.draw(g, transformer);

    area.width = oldWidth;
  }

  public void setupDisplay(GanttActivity activity, GanttDisplayOptionsPacket displayOptions) {
    // Set default colors for the summary type...
    this.setBorderPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_BLUE_DARK);
    this.setFillPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_BLUE_LIGHT);
    // The defaults are reset on every call so that colors and fraction from an earlier call never
    // carry over.
    this.setFillWidthPercentage(1.0f);

    // Evaluate the activity state...
    if (activity.getState() == 1 && displayOptions.getIndicateSummaryCond()) {
      // If we should indicate the summary condition, set the color appropriately...
      if ("GREEN".equals(activity.getSummaryCondition())) {
        // At most one of the three strings can match; any other condition value, or null, keeps
        // the blue defaults.
        this.setBorderPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_GREEN_DARK);
        this.setFillPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_GREEN_LIGHT);
      }

      if ("RED".equals(activity.getSummaryCondition())) {
        this.setBorderPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_RED_DARK);
        this.setFillPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_RED_LIGHT);
      }

      if ("YELLOW".equals(activity.getSummaryCondition())) {
        this.setBorderPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_YELLOW_DARK);
        this.setFillPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_YELLOW_LIGHT);
      }
    }

    if (displayOptions.getIndicateProgress()) {
      // If we should indicate the progress, set the color appropriately...
      this.setFillWidthPercentage(activity.getPercentComplete());
      // Progress mode overrides any condition fill with dark blue, but the border keeps the
      // condition color; a percent-complete value of 0.4 fills 40% of the width.
      this.setFillPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_BLUE_DARK);
    }
  }
}
