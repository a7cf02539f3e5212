/*
 * Draws a chart legend whose upper-right corner is fixed by the caller rather than recomputed. It
 * also adds configurable gaps around each color icon. setUrX/setUrY store the corner that
 * recalculateSize reapplies, and resize records the pixel size that the icon drawing routines use.
 * The cell size helpers combine the widest dataset name with the icon and gap fractions. The
 * horizontal and vertical icon routines then lay datasets out in wrapped rows or columns.
 */
package com.solbevex.pmo.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.Legend;

public class ConfigurableLegend extends Legend {
  /**
   * Stay at 0 until setUrX or setUrY is called, and recalculateSize copies them back on every
   * layout.
   */
  protected double overrideUrX = 0;
  protected double overrideUrY = 0;
  protected double iconGapWidth = 0;
  protected double iconGapHeight = 0;
  /**
   * Set only by resize; until then icon and gap pixel sizes compute as 0.
   */
  protected int gWidth = 0;
  protected int gHeight = 0;

  synchronized public void recalculateSize(Graphics g) {
    // Keep the configured upper-right corner instead of recalculating it
    urX = overrideUrX;
    urY = overrideUrY;

  }

  public void setUrX(double d) {
    overrideUrX = d;
    urX = d;
  }

  public void setUrY(double d) {
    overrideUrY = d;
    urY = d;
  }

  public void setIconGapWidth(double d) {
    iconGapWidth = d;
  }

  public void setIconGapHeight(double d) {
    iconGapHeight = d;
  }

  public void resize(int w, int h) {
    super.resize(w,h);
    gWidth = w;
    gHeight = h;
  }


  // Cell height includes the icon gap above and below
  protected int cellHeight() {
    // The fraction is scaled by globals' maximum Y, while the icons use gHeight.
    return (int)(globals.getMaxY() * (iconHeight + (2.0 * iconGapHeight)));
  }

  // Cell width includes the icon gap on both sides
  protected int cellWidth(int datas, FontMetrics fm) {
    // Find the largest name width
    int w = 0;
    for (int i=0; i<datas; ++i){
      int nw = fm.stringWidth(datasets[i].getName());
      if (nw > w) w = nw;
    }

    // With no datasets, only the icon and gap width remains.
    return w + (int)(globals.getMaxX() * (iconWidth + (2.0 * iconGapWidth)));
  }


  synchronized protected void doHorizontalIcons(Graphics g) {
    g.setFont(labelFont);
    FontMetrics fm = g.getFontMetrics();
    int datas = datasetsInUse();
    int cw = cellWidth(datas,fm);
    int ch = cellHeight();
    int rh = (int)(iconWidth * gWidth);
    int rv = (int)(iconHeight * gHeight);
    int igw = (int)(iconGapWidth * gWidth);
    int igh = (int)(iconGapHeight * gHeight);

    Point ul = transform.point(llX + iconGapWidth, llY + iconGapHeight);
    Point lr = new Point(ul.x + rh, ul.y + rv);

    int initX = ul.x;

    // Columns are the datasets that fit from the first icon to the right edge, with at least one.
    // rows counts the rows beyond the first. For 5 datasets in 2 columns, that is 2, and for 4 it
    // is 1. No datasets give -1, but then the loop draws nothing.
    int cols = (globals.getMaxX() - ul.x + igw) / cw;
    if (cols < 1) cols = 1;
    int rows = datas / cols;
    if (datas%cols == 0) rows--;

    int vInc = rows * ch;

    // Starts at the offset row furthest along, then steps back by ch on each wrap.
    ul.translate(0, vInc);
    lr.translate(0, vInc);

    for (int i=0; i<datas; ++i) {
      // Wraps when the next cell would extend past the maximum X.
      if (ul.x-igw+cw > globals.getMaxX()) { // wrap around
        ul.x = initX;
        lr.x = initX + rh;
        ul.translate(0, -ch);
        lr.translate(0, -ch);
      }
      datasets[i].getGc().fillRect(g,ul,lr);
      if (useDisplayList && globals.getUseDisplayList())
        globals.getDisplayList().addRectangle(datasets[i],ul,lr);
      g.setColor(labelColor);
      backgroundGc.drawString(g,lr.x+igw,ul.y,datasets[i].getName());
      ul.translate(cw,0);
      lr.translate(cw,0);
    }

  }

  synchronized protected void doVerticalIcons(Graphics g) {
    g.setFont(labelFont);
    FontMetrics fm = g.getFontMetrics();
    int datas = datasetsInUse();
    int cw = cellWidth(datas,fm);
    int ch = cellHeight();
    int rh = (int)(iconWidth * gWidth);
    int rv = (int)(iconHeight * gHeight);

    Point ul = transform.point(llX + iconGapWidth, llY + iconGapHeight);
    Point lr = new Point(ul.x + rh, ul.y + rv);

    int initY = ul.y;

    for (int i=0;i<datas;i++) {
      datasets[i].getGc().fillRect(g,ul,lr);

      if (useDisplayList && globals.getUseDisplayList())
        globals.getDisplayList().addRectangle(datasets[i],ul,lr);

      g.setColor(labelColor);
      backgroundGc.drawString(g,lr.x+2,ul.y,datasets[i].getName());
      ul.translate(0,ch);
      lr.translate(0,ch);

      // Once an icon passes the maximum Y, drawing returns to the first row and moves one cell
      // width right.
      if (lr.y > globals.getMaxY()) {
        ul.y = initY;
        lr.y = ul.y + rv;
        ul.translate(cw,0);
        lr.translate(cw,0);
      }
    }
  }
}
