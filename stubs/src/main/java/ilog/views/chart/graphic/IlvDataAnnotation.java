package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;

import java.awt.Graphics;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * something drawn beside each data point (a label...).
 */
public interface IlvDataAnnotation {

    void draw(Graphics g, IlvDisplayPoint dp);
}
