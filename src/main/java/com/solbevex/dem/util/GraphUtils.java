/*
 * Builds the HTML image map text for a chart bean. For each non-null dataset, each datum whose
 * highlight polygon has at least four points gets one rectangle covering that polygon's bounding
 * box. When x-axis labels are set, the datum also gets a second rectangle of the same height to
 * the left of the plot. Links for both kinds of area come from bean properties, split into arrays
 * by the parser. The array index is the datum's position in its dataset. The method keeps no state
 * between calls.
 */
package com.solbevex.dem.util;

import java.awt.Point;

import javachart.applet.ParameterParser;
import javachart.chart.AxisInterface;
import javachart.chart.ChartInterface;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Globals;
import javachart.chart.Highlighter;
import javachart.servlet.Bean;

/**
 * A class with common utility methods for chart actions
 */
public class GraphUtils {
    
    /**
     * String that's appended to a truncated label.
     */
    public static final String TRUNCATE_TEXT = "...";
    
    public static final String LEFT_PERCENTAGE = "plotAreaLeft";
    public static final String GRAPH_WIDTH = "width";
    /**
     * Properties are looked up on the chart bean under these keys; the label and label-link lists
     * are shared by all datasets, while data links use a per-dataset key.
     */
    public static final String AXIS_LABELS = "xAxisLabels";
    public static final String AXIS_LINKS = "xAxisLabelLinks";
    public static final String IMAGEMAP_NAME = "mapName";

    /**
     * Create a HTML map with an area for each datum and, when x axis labels
     * are set, an area for each label, placed to the left of the plot area
     * to line up with right justified label text.
     */
    public static String getLinkMap(Bean chartApp, ParameterParser parser, int[] labelWidths) throws Exception {
        ChartInterface chart = chartApp.getChart();
        Globals globals = chart.getGlobals();
        AxisInterface axis = chart.getXAxis();
        Highlighter highlighter = new Highlighter(globals);
        StringBuffer imageMap = new StringBuffer();
        int textBuffer;
        // Gap that keeps a label area clear of the x-axis tick marks and the pixel beside them; a
        // tick length of 5 gives 7.
        textBuffer = axis.getMajTickLength() + 2;

        int maxY = globals.getMaxY();
        // Add image map
        String mapName = chartApp.getProperty(IMAGEMAP_NAME);
        // Without the map-name property the map is named "map0", so a page with two such charts
        // needs distinct names.
        imageMap.append("<map name=\"" + ((mapName != null) ? mapName : "map0") + "\">\n");
        Dataset newDataset[] = chart.getDatasets();
        
        for (int i = 0; i < newDataset.length; i++) {
            if (newDataset[i] != null) {
                String labels[] = null, links[] = null, labelLinks[] = null;
                Dataset d = newDataset[i];

                // The labels are read again for every dataset, so with two datasets each datum
                // index gets two label areas.
                String test = chartApp.getProperty(AXIS_LABELS);
                if (test != null) {
                    labels = parser.getLabels(test);
                }
                // Data links use the key "dataset" + index + "Links", for example dataset0Links
                // for the first dataset.
                test = chartApp.getProperty("dataset" + i + "Links");
                if (test != null) {
                    links = parser.getLabels(test);
                }

                if ((test = chartApp.getProperty(AXIS_LINKS)) != null) {
                    labelLinks = parser.getLabels(test);
                }
                // A link, label or label-link list must have at least as many entries as this
                // dataset has data, since each is indexed by j.
                for (int j = 0; j < d.getData().size(); j++) {
                    Datum curDatum = (Datum) d.getData().get(j);

                    Point[] p = highlighter.getHighlightPoints(curDatum);
                    // A datum with no highlight points or fewer than four gets no data area and no
                    // label area.
                    if (p != null && p.length >= 4) {
                        int minY = Integer.MAX_VALUE;
                        int maxVY = Integer.MIN_VALUE;
                        int minX = Integer.MAX_VALUE;
                        int maxX = Integer.MIN_VALUE;
                        for (int k = 0; k < p.length; k++) {
                            Point pt = p[k];
                            if (pt.y > maxVY) {
                                maxVY = pt.y;
                            }
                            if (pt.y < minY) {
                                minY = pt.y;
                            }
                            if (pt.x > maxX) {
                                maxX = pt.x;
                            }
                            if (pt.x < minX) {
                                minX = pt.x;
                            }
                        }

                        imageMap.append("<area shape=\"rect\" coords=\"");
                        imageMap.append(minX);
                        imageMap.append(",");
                        // Coordinates are written left, top, right, bottom, with each Y taken from
                        // maxY; with maxY 300 and point Ys from 40 to 120, top is 180 and bottom
                        // is 260.
                        imageMap.append(maxY - maxVY);
                        imageMap.append(",");
                        imageMap.append(maxX);
                        imageMap.append(",");
                        imageMap.append(maxY - minY);
                        imageMap.append("\" ALT=\"");
                        // The tooltip shows the datum's Y value cut to an int, so 12.7 shows as
                        // 12.
                        imageMap.append((int) curDatum.getY());
                        if (links != null) {
                            imageMap.append("\" HREF=\"" + links[j]);
                        } else {
                            // With no link list the area still gets an href, but its onClick
                            // returns false, so a click goes nowhere.
                            imageMap.append("\" HREF=\"#\" onClick=\"javascript:return false;");
                        }
                        imageMap.append("\">\n");

                        // Add link based on label, also
                        // lining up for right justified text
                        if (labels != null) {
                            imageMap.append("<area shape=\"rect\" coords=\"");
                            if (labelWidths != null) {
                                // The right edge sits textBuffer plus one pixel left of the datum;
                                // minX 100, textBuffer 7 and width 40 give a box from 52 to 92.
                                imageMap.append(minX - 1 - textBuffer - labelWidths[j]);
                                imageMap.append(",");
                            } else {
                                // Without label widths the label area stretches from the image's
                                // left edge.
                                imageMap.append("0,");
                            }
                            imageMap.append(maxY - maxVY);
                            imageMap.append(",");
                            imageMap.append(minX - 1 - textBuffer);
                            imageMap.append(",");
                            imageMap.append(maxY - minY);
                            imageMap.append("\" ALT=\"");
                            imageMap.append(labels[j]);
                            if (labelLinks != null) {
                                imageMap.append("\" HREF=\"" + labelLinks[j]);
                            } else {
                                imageMap.append("\" HREF=\"#\" onClick=\"javascript:return false;");
                            }
                            imageMap.append("\">\n");
                        }
                    }
                }
            }
        }
        imageMap.append("</map>\n");

        return imageMap.toString();
    }
}
