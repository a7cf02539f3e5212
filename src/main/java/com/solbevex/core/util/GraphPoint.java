package com.solbevex.core.util;

import java.util.HashMap;

/**
 * A simple class that represents a data point that will be plotted on a graph.
 * In addition to the x and y values you provide, there is also support for
 * different colors, labels, links, and mouse over/out events. GraphPoint
 * objects are used for real values, averages, reference points, and so forth.
 * It is up to the specific graph implementation to determine which attributes
 * are used. GraphPoint objects generally make more sense when grouped by a
 * GraphDataSet.
 */
public class GraphPoint {
    protected Object xValue;
    protected Object yValue;
    protected Object zValue;

    protected String link;
    protected String label;
    protected String hover;
    protected String onMouseOver;
    protected String onMouseOut;

    protected HashMap extraInfo;

    public GraphPoint(Object xValue, Object yValue) {
        // The z value defaults to null.
        this(xValue, yValue, null);
    }

    public GraphPoint(Object xValue, Object yValue, Object zValue) {
        this.xValue = xValue;
        this.yValue = yValue;
        this.zValue = zValue;
        link = null;
        label = null;
        extraInfo = new HashMap();
    }

    /**
     * Sets the value of an axis: 0 is x, 1 is y, 2 is z; other axes are ignored.
     */
    public void setAxisValue(int axis, Object value) {
        // Axis numbers other than 0, 1 and 2 fall through with no effect.
        switch (axis) {
            case 0:
                xValue = value;
                break;
            case 1:
                yValue = value;
                break;
            case 2:
                zValue = value;
        }
    }

    public void setXValue(Object value) {
        xValue = value;
    }

    public void setYValue(Object value) {
        yValue = value;
    }

    public void setZValue(Object value) {
        zValue = value;
    }

    /**
     * Returns the value of an axis: 0 is x, 1 is y, 2 is z; null for other axes.
     */
    public Object getAxisValue(int axis) {
        // An unknown axis returns null, just as an unset axis does.
        Object value = null;
        switch (axis) {
            case 0:
                value = xValue;
                break;
            case 1:
                value = yValue;
                break;
            case 2:
                value = zValue;
                break;
        }
        return value;
    }

    public Object getXValue() {
        return xValue;
    }

    public Object getYValue() {
        return yValue;
    }

    public Object getZValue() {
        return zValue;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setHover(String hover) {
        this.hover = hover;
    }

    public String getHover() {
        return hover;
    }

    public void setOnMouseOver(String str) {
        onMouseOver = str;
    }

    public String getOnMouseOver() {
        return onMouseOver;
    }

    public void setOnMouseOut(String str) {
        onMouseOut = str;
    }

    public String getOnMouseOut() {
        return onMouseOut;
    }

    public GraphPoint copy() {
        // The x, y and z objects are shared with the copy, not duplicated. The string fields get
        // new String instances. extraInfo is cloned shallowly: keys and values are shared, but
        // putting into one map does not change the other.
        GraphPoint dup = new GraphPoint(xValue, yValue, zValue);
        if (hover != null) dup.hover = new String(hover);
        if (label != null) dup.label = new String(label);
        if (link != null) dup.link = new String(link);
        if (onMouseOut != null) dup.onMouseOut = new String(onMouseOut);
        if (onMouseOver != null) dup.onMouseOver = new String(onMouseOver);
        if (extraInfo != null) dup.extraInfo = (HashMap) extraInfo.clone();

        return dup;
    }

    public void addExtraInfo(Object key, Object value) {
        extraInfo.put(key, value);
    }

    public HashMap getExtraInfoMap() {
        // Returns the live map, not a copy.
        return extraInfo;
    }

    public Object getExtraInfo(Object key) {
        return extraInfo.get(key);
    }

    /**
     * Leaves out hover, the mouse handlers and extraInfo.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        sb.append("[x=");
        sb.append(getAxisValue(0));
        sb.append(", y=");
        sb.append(getAxisValue(1));
        sb.append(", z=");
        sb.append(getAxisValue(2));
        sb.append(", link=");
        sb.append(getLink());
        sb.append(", label=");
        sb.append(getLabel());
        sb.append("]");
        return sb.toString();
    }

}
