/*
 * Holds an ordered list of GraphPoint objects together with display attributes (name, legend,
 * color, link) and a free-form extra-info map. Points come in through a constructor, a setter or
 * the add methods. The axis and label extractors turn the list into arrays in list order, so index
 * i in every returned array refers to the same point. The list is stored by reference, so changes
 * made through any holder of it show up in every later read.
 */
package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a collection of GraphPoints. A GraphDataSet object represents data
 * that will be plotted on a dataset. It can be thought of as a "line" on the
 * graph.
 */
public class GraphDataSet {

    /**
     * Only the single-argument constructor or setName sets this; the four-argument constructor
     * leaves it null.
     */
    protected String name;
    protected String legend = null;
    protected String color = null;
    protected String link = null;
    /**
     * Raw list whose elements are cast to GraphPoint on every read. If the four-argument
     * constructor or the setter is given null, the add, count and extractor methods throw
     * NullPointerException, while isEmpty and print check for null.
     */
    protected List graphPoints;
    /**
     * Created in both constructors and never replaced, so the extra-info getters always have a map
     * to read.
     */
    protected HashMap extraInfo;

    /**
     * Constructs a GraphDataSet with the specified name.
     */
    public GraphDataSet(String name) {
        this.name = name;
        graphPoints = new ArrayList();
        extraInfo = new HashMap();
    }

    /**
     * Constructs a GraphDataSet with the specified attributes.
     */
    public GraphDataSet(String legend, String color, String link, List graphPoints) {
        this.legend = legend;
        this.color = color;
        this.link = link;
        // Keeps the caller's list itself, so points the caller adds later appear here as well.
        this.graphPoints = graphPoints;
        extraInfo = new HashMap();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public String getLegend() {
        return legend;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setGraphPoints(List graphPoints) {
        this.graphPoints = graphPoints;
    }

    public List getGraphPoints() {
        return graphPoints;
    }

    public void addGraphPoint(GraphPoint graphPoint) {
        graphPoints.add(graphPoint);
    }

    /**
     * Each element is cast as it is added. A non-GraphPoint element throws ClassCastException
     * partway through, leaving the earlier elements already added. Null elements pass the cast.
     */
    public void addGraphPoints(List newPoints) {
        for (int i = 0; i < newPoints.size(); i++) {
            graphPoints.add((GraphPoint) newPoints.get(i));
        }
    }

    public void addExtraInfo(Object key, Object value) {
        extraInfo.put(key, value);
    }

    /**
     * Returns the live map, so puts made on the result change this dataset.
     */
    public HashMap getExtraInfoMap() {
        return extraInfo;
    }

    public Object getExtraInfo(Object key) {
        return extraInfo.get(key);
    }

    /**
     * Returns true if the dataset is empty. A dataset is considered empty if it
     * is null or if every point is null.
     */
    public boolean isEmpty() {
        // A null list, an empty list (zero loop passes) and a list such as [null, null] all count
        // as empty. One non-null point is enough to return false.
        if (graphPoints == null) {
            return true;
        } else {
            for (int i = 0; i < graphPoints.size(); i++) {
                GraphPoint p = (GraphPoint) graphPoints.get(i);
                if (p != null) return false;
            }
            return true;
        }
    }

    /**
     * Returns the labels of all the GraphPoints.
     */
    public String[] getXLabels() {
        // Copies into a typed array first. The same index order is used by getYValues, getXValues
        // and getZValues, so labels[i] pairs with their values at i.
        GraphPoint[] gps = (GraphPoint[]) graphPoints.toArray(new GraphPoint[graphPoints.size()]);
        String[] labels = new String[gps.length];
        for (int i = 0; i < gps.length; i++) {
            labels[i] = gps[i].getLabel();
        }
        return labels;
    }

    /**
     * Returns the Y values of all the GraphPoints, in the same order as the labels.
     */
    public Object[] getYValues() {
        GraphPoint[] gps = (GraphPoint[]) graphPoints.toArray(new GraphPoint[graphPoints.size()]);
        Object[] yValues = new Object[gps.length];
        for (int i = 0; i < gps.length; i++) {
            yValues[i] = gps[i].getYValue();
        }
        return yValues;
    }

    public Object[] getXValues() {
        GraphPoint[] gps = (GraphPoint[]) graphPoints.toArray(new GraphPoint[graphPoints.size()]);
        Object[] xValues = new Object[gps.length];
        for (int i = 0; i < gps.length; i++) {
            xValues[i] = gps[i].getXValue();
        }
        return xValues;
    }

    /**
     * Points built with the two-argument GraphPoint constructor carry a null z, so those entries
     * come back null.
     */
    public Object[] getZValues() {
        GraphPoint[] gps = (GraphPoint[]) graphPoints.toArray(new GraphPoint[graphPoints.size()]);
        Object[] zValues = new Object[gps.length];
        for (int i = 0; i < gps.length; i++) {
            zValues[i] = gps[i].getZValue();
        }
        return zValues;
    }

    public int getGraphPointCount() {
        return graphPoints.size();
    }

    public GraphPoint[] getGraphPointArray() {
        return (GraphPoint[]) graphPoints.toArray(new GraphPoint[graphPoints.size()]);
    }

    /**
     * @return The graph point at the specified index.
     */
    public GraphPoint getGraphPoint(int index) {
        // An index outside 0..size-1 makes the list throw IndexOutOfBoundsException.
        return (GraphPoint) graphPoints.get(index);
    }

    /**
     * Prints to stdout a human-readable version of this object (for debugging).
     */
    public void print() {
        System.out.println("=============== Data Set Info ======================");
        System.out.println("Name: " + name);
        System.out.println("Color: " + color);
        System.out.println("Link: " + link);
        System.out.println("Legend: " + legend);

        System.out.println("*** Graph Points");
        if (graphPoints != null) {
            for (int i = 0; i < graphPoints.size(); i++) {
                GraphPoint p = (GraphPoint) graphPoints.get(i);
                // Axes 0, 1 and 2 are read as x, y and z.
                System.out
                        .println(i + ": (" + p.getAxisValue(0) + "," + p.getAxisValue(1) + "," + p.getAxisValue(2) + ")");
            }
        }

        System.out.println("*** Extra Info");
        HashMap map = getExtraInfoMap();
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            System.out.println(entry.getKey() + ": " + entry.getValue());
        }
        System.out.println("====================================================");
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        sb.append("[DataSet name: ");
        sb.append(getName());
        sb.append(", legend: ");
        sb.append(getLegend());
        sb.append(", color: ");
        sb.append(getColor());
        sb.append(", link: ");
        sb.append(getLink());
        sb.append(']');
        sb.append('\n');
        // Each point goes on its own tab-indented line below the bracketed header.
        for (int i = 0; i < graphPoints.size(); i++) {
            sb.append('\t');
            sb.append(graphPoints.get(i).toString());
            sb.append('\n');
        }

        return sb.toString();
    }

}
