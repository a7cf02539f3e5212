package ilog.views.chart.servlet;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the attributes of one area of an HTML image map.
 */
public interface IlvIMapAttributes {

    String getHREF();

    String getTarget();

    String getTitle();

    String getALT();

    /** More attributes, written as they are. */
    String getExtraAttributes();
}
