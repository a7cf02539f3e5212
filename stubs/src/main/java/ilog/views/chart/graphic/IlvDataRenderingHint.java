package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * gives the style of one data point from the renderer's style.
 */
public interface IlvDataRenderingHint {

    IlvStyle getStyle(IlvDisplayPoint point, IlvStyle style);
}
