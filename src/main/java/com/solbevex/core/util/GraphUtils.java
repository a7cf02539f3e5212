package com.solbevex.core.util;

import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.bean.GraphPortletColumnSet;
import com.solbevex.dsh.bean.PortletColumn;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javachart.applet.ParameterParser;
import javachart.chart.AxisInterface;
import javachart.chart.ChartInterface;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Gc;
import javachart.chart.Globals;
import javachart.chart.Highlighter;
import javachart.chart.Plotarea;
import javachart.chart.Transform;
import javachart.servlet.Bean;

/**
 *  Functions used in the graph portlets
 */

public class GraphUtils {

    public static final String VALUE_COLUMN_ALIAS = "VALUE";
    public static final String VISIBLE_COLUMN_NAME_COLUMN_ALIAS = "COLUMN_VISIBLE";
    public static final String HIDDEN_COLUMN_NAME_COLUMN_ALIAS = "COLUMN_HIDDEN";
    public static final String COLOR_COLUMN_ALIAS = "COLOR";

    public static final String CODESTRING_COLUMN = "COLUMN_CODESTRING";

    protected static final String[] COLORS = {"3FD5D6", "00A67A", "FADF16", "E83838", "BD37BD", "A8E327", "4141DE", "8C97A6",
                                              "DE418E", "58B800", "FF8514", "8E41DE", "FFB726", "668225", "FB9494", "2E87BF", "D1723F",
                                              "91F2F2", "007959", "DEA842", "821717", "E8A7E8", "00D69E", "3173DE", "626A74", "8AC255",
                                              "FFD4AB", "6D32AC", "C9FF54", "7D7DF0", "53AAC4", "BA2222", "C3E19A", "7C9E2C", "CC64CC",
                                              "3333B2", "B9C0CA", "59DE6F", "DC88DC", "B05125"};

    public static final String TRUNCATE_TEXT = "...";
    public static final String LEFT_PERCENTAGE = "plotAreaLeft";
    public static final String GRAPH_WIDTH = "width";
    public static final String AXIS_LABELS = "xAxisLabels";
    public static final String AXIS_LINKS = "xAxisLabelLinks";
    public static final String IMAGEMAP_NAME = "mapName";

    public static final String CHART_FONT_NAME = "Dialog";
    public static final int CHART_FONT_SIZE = 9;
    public static final int CHART_FONT_STYLE = Font.PLAIN;
    public static final String KAVACHART_FONT_STRING = CHART_FONT_NAME + "," + CHART_FONT_SIZE + "," + CHART_FONT_STYLE;

    /**
     *  Method for generating a new color (hex code, without a "#"
     *
     *@param  colorCount  Index of which color you would like to use
     *@return             Returns a hex color code
     */
    public static String generateNewColor(int colorCount) {
        // Wraps around the palette, so index 40 gives the first color again. A negative index
        // throws, because Java's % keeps the sign of the dividend.
        return COLORS[colorCount % COLORS.length];
    }

    protected static FontMetrics fm = null;

    /**
     *  Get the maximum pixel width of a list of categories that will be displayed on the x-axis
     *
     *@param  labels  List of string labels
     *@return         Returns the maximum width in pixels for a label.
     */
    public static int getMaxCellWidth(List labels) {
        // An offscreen frame is made peer-backed with addNotify so createImage returns an image
        // whose Graphics can supply font metrics. This needs a display or a toolkit that can
        // create one.
        Frame frame = new Frame();
        frame.addNotify();
        frame.setFont(new Font(CHART_FONT_NAME, CHART_FONT_STYLE, CHART_FONT_SIZE));
        Image falseImage = frame.createImage(1, 1);

        // This writes the shared static field, so concurrent callers overwrite each other's
        // metrics. Each caller uses the value it just assigned, right away.
        Graphics falseGraphics = falseImage.getGraphics();
        fm = falseGraphics.getFontMetrics();
        falseGraphics.dispose();
        frame.dispose();
        return getMaxCellWidth(labels, fm);
    }

    /**
     *  Get the maximum pixel width of a list of labels
     *
     *@param  labels  List of string labels
     *@param  fm      Font metrics to use to find the width in pixels
     *@return         Returns the maximum width in pixels for a label.
     */
    public static int getMaxCellWidth(List labels, FontMetrics fm) {
        // Starts at 1, not 0, so an empty list or all-empty labels still give a nonzero width that
        // callers can divide by.
        int maxSize = 1;
        for (int i = 0; i < labels.size(); i++) {
            // Every element is converted with toString, so a null element throws
            // NullPointerException.
            if (fm.stringWidth(labels.get(i).toString()) > maxSize)
                maxSize = fm.stringWidth(labels.get(i).toString());
        }
        return maxSize;
    }

    /**
     *  Get the maximum pixel width of a list of categories that will be displayed on the x-axis
     *
     *@param  labels  Array of string labels
     *@return         Returns the maximum width in pixels for a label.
     */
    public static int getMaxCellWidth(String[] labels) {
        Frame frame = new Frame();
        frame.addNotify();
        frame.setFont(new Font(CHART_FONT_NAME, CHART_FONT_STYLE, CHART_FONT_SIZE));
        Image falseImage = frame.createImage(1, 1);

        Graphics falseGraphics = falseImage.getGraphics();
        fm = falseGraphics.getFontMetrics();
        falseGraphics.dispose();
        frame.dispose();
        int maxSize = 1;
        for (int i = 0; i < labels.length; i++) {
            if (fm.stringWidth(labels[i]) > maxSize)
                maxSize = fm.stringWidth(labels[i]);
        }
        return maxSize;
    }

    /**
     * Measures the text in the shared chart font (Dialog, plain, 9), the same font the other width
     * helpers use.
     */
    public static int getStringLength(String text) {
        Frame frame = new Frame();
        frame.addNotify();
        frame.setFont(new Font(CHART_FONT_NAME, CHART_FONT_STYLE, CHART_FONT_SIZE));
        Image falseImage = frame.createImage(1, 1);

        Graphics falseGraphics = falseImage.getGraphics();
        fm = falseGraphics.getFontMetrics();
        falseGraphics.dispose();
        frame.dispose();
        return fm.stringWidth(text);
    }

    /**
     *  Truncates the labels and returns an array of the widths of the strings for the passed in chart parameters.
     *
     *@param  chartApp         Bean of the chart
     *@param  parser           Parser used to get the chart parameters
     *@param  labelAttribute   Name of the label attribute you are using to get the labels
     *@return                  The widths
     */
    public static int[] truncateLabels(Bean chartApp, ParameterParser parser, String labelAttribute) {
        Frame frame = new Frame();
        frame.addNotify();
        frame.setFont(new Font(CHART_FONT_NAME, CHART_FONT_STYLE, CHART_FONT_SIZE));
        Image falseImage = frame.createImage(1, 1);

        Graphics falseGraphics = falseImage.getGraphics();
        fm = falseGraphics.getFontMetrics();
        falseGraphics.dispose();
        frame.dispose();
        AxisInterface axis = chartApp.getChart().getXAxis();

        // The gap between the plot edge and the label text is the major tick length plus two
        // pixels. getLinkMap uses the same buffer, so the label hotspots line up with the drawn
        // text.
        int textBuffer = axis.getMajTickLength() + 2;

        // The plotAreaLeft property is a fraction of the chart width and width is whole pixels. A
        // missing or non-numeric property throws here.
        double plotAreaLeft = (Double.valueOf(chartApp.getProperty(LEFT_PERCENTAGE))).doubleValue();
        double width = (Integer.valueOf(chartApp.getProperty(GRAPH_WIDTH))).doubleValue();

        // For example, a width of 400 with plotAreaLeft 0.25 and a buffer of 7 allows labels up to
        // 93 pixels.
        int maxWidth = (int) (width * plotAreaLeft) - textBuffer;
        boolean didTruncate = false;

        String[] labels = {};
        String label = null;

        // With no label property set, labels stays empty. Nothing is measured, and the left margin
        // shrinks to just the buffer.
        String labalAttributeName = chartApp.getProperty(labelAttribute);

        if(labalAttributeName != null)
            labels = parser.getLabels(labalAttributeName);

        int j = 0;
        int[] labelWidths = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            label = labels[i];
            labelWidths[i] = fm.stringWidth(label);

            if (labelWidths[i] > maxWidth) {
                didTruncate = true;

                // The ellipsis is put in front only so the width measured below includes it. The
                // substring after the loop strips it off again and appends it at the end.
                label = TRUNCATE_TEXT + label;

                char[] chars = label.toCharArray();
                // Drops characters from the end until the measured prefix fits. The loop variable
                // is declared outside because the cut point is needed after the loop.
                for (j = chars.length; (j > 0) && (fm.charsWidth(chars, 0, j) > maxWidth); j--){

                }
                // The prefix includes the leading ellipsis, so the substring must start after it.
                // If j ends below TRUNCATE_TEXT.length(), substring throws.
                labels[i] = label.substring(TRUNCATE_TEXT.length(), j) + TRUNCATE_TEXT;
                //since the labels were changed, we need to recalculate the width after the truncation.
                labelWidths[i] = fm.stringWidth(labels[i]);
            }
        }


        // The plot area is only narrowed to fit the labels when nothing was truncated. Truncated
        // labels already fill the configured margin.
        if (!didTruncate) {
            int maxLabelWidth = 0;
            for (int i = 0; i < labelWidths.length; i++) {
                if (maxLabelWidth < labelWidths[i]) {
                    maxLabelWidth = labelWidths[i];
                }
            }
            double newLeft = maxLabelWidth + textBuffer;
            // For example, a widest label of 60 plus a buffer of 7 on a 400-pixel chart gives
            // 67/400 = 0.1675.
            double newPlotAreaLeft = (newLeft) / width;
            chartApp.setProperty(LEFT_PERCENTAGE, Double.toString(newPlotAreaLeft));
            // The parser re-reads the options, so the chart picks up the plotAreaLeft just set.
            parser.getOptions();
        }

        // The shortened labels replace the axis labels. The widths returned match those shortened
        // strings.
        axis.addLabels(labels);

        return labelWidths;
    }

    /**
     *  Generates and returns the newly generated imagemap
     *
     *@param  chartApp             Bean of the chart
     *@param  parser               Parser used to get the chart parameters
     *@return                      The newly generated imagemap
     *@exception  Exception  Java error exception thrown
     */
    public static String getLinkMap(Bean chartApp, ParameterParser parser)
            throws Exception {
        return getLinkMap(chartApp, parser, null, null, null);
    }

    /**
     *  Generates and returns the newly generated imagemap
     *
     *@param  chartApp             Bean of the chart
     *@param  parser               Parser used to get the chart parameters
     *@return                      The newly generated imagemap
     *@exception  Exception  Java error exception thrown
     */
    public static String getLinkMap(Bean chartApp, ParameterParser parser, String labelAttribute)
            throws Exception {
        return getLinkMap(chartApp, parser, null, labelAttribute, null);
    }

    public static String getLinkMap(Bean chartApp, ParameterParser parser, String labelAttribute, List counts)
            throws Exception {
        return getLinkMap(chartApp, parser, null, labelAttribute, null, counts);
    }

    /**
     *  Generates and returns the newly generated imagemap
     *
     *@param  chartApp             Bean of the chart
     *@param  parser               Parser used to get the chart parameters
     *@param  labelWidths          Widths of the labels on the X-axis
     *@param  labelAttribute       Name of the label attribute you are using to get the labels
     *@param  linkAttribute        Name of the link attribute you are using to get the links
     *@return                      The newly generated imagemap
     *@exception  Exception  Java error exception thrown
     */
    public static String getLinkMap(Bean chartApp, ParameterParser parser, int[] labelWidths, String labelAttribute, String linkAttribute)
            throws Exception {
        return getLinkMap(chartApp, parser, labelWidths, labelAttribute, linkAttribute, null);
    }

    /**
     * Builds an HTML image map: one polygon per highlighted datum, plus, for the first dataset
     * only, a rectangle over each x-axis label. Its text shows the label total and its share of
     * the grand total.
     */
    public static String getLinkMap(Bean chartApp, ParameterParser parser, int[] labelWidths, String labelAttribute, String linkAttribute, List counts)
            throws Exception {
        ChartInterface chart = chartApp.getChart();
        Globals globals = chart.getGlobals();
        AxisInterface axis = chart.getXAxis();
        Highlighter highlighter = new Highlighter(globals);
        StringBuffer imageMap = new StringBuffer();

        int maxY = globals.getMaxY();
        String mapName = chartApp.getProperty(IMAGEMAP_NAME);
        // The map is named from the mapName property, or "map0" when none is set.
        imageMap.append("<map name=\"" + ((mapName != null) ? mapName : ("map0")) + "\">\n");
        Dataset[] datasets = chart.getDatasets();
        boolean addedLabels = false;
        boolean startedLabels = false;
        double[] lineTotals = null;
        double grandTotal = 0;
        //Go through once to calculate grandTotal.
        for (int i = 0; i < datasets.length; i++) {
            if (datasets[i] != null) {
                Dataset dataset = datasets[i];
                if (lineTotals == null) {
                    lineTotals = new double[dataset.getData().size()];
                }
                for (int j = 0; j < dataset.getData().size(); j++) {
                    Datum datum = (Datum) dataset.getData().get(j);
                    double y = datum.getY();
                    lineTotals[j] += Math.abs(y);
                    grandTotal += Math.abs(y);
                }
            }
        }


        for (int i = 0; i < datasets.length; i++) {
            if (datasets[i] != null) {
                Dataset dataset = datasets[i];

                //Used for attributes
                String[] labels = null;
                String[] links = null;
                String[] labelLinks = null;

                String labelAttributeName = null;
                String labelLinkAttributeName = null;
                String linkAttributeName = null;
                if (labelAttribute != null)
                    labelAttributeName = chartApp.getProperty(labelAttribute);

                if (labelAttributeName != null)
                    labels = parser.getLabels(labelAttributeName);

                if (linkAttribute != null)
                    labelLinkAttributeName = chartApp.getProperty(linkAttribute);

                if (labelLinkAttributeName != null)
                    labelLinks = parser.getLabels(labelLinkAttributeName);

                // Per-datum links come from the property "dataset" + i + "Links". The index i is
                // the dataset's position in the chart, not a count of the non-null ones.
                linkAttributeName = chartApp.getProperty("dataset" + i + "Links");

                if (linkAttributeName != null)
                    links = parser.getLabels(linkAttributeName);

                List data = dataset.getData();
                int countSize = 0;
                ListIterator tempIterator = null;
                // With counts given, the datum's Y is shown as the percent and the value is read
                // from counts in reverse order. For example, with 3 counts, datum 0 takes
                // counts[2].
                if (counts != null) {
                    countSize = counts.size();
                } else if (labels != null) {
                    // Without counts, whole percents are computed so the labels add up to 100.
                    // This reads labels.length, so labels must be set on this path.
                    List percentages = handlePercentageValues(dataset.getYValues(), grandTotal, labels);
                    tempIterator = percentages.listIterator();
                }
                for (int j = 0; j < data.size(); j++) {
                    Datum datum = (Datum) dataset.getData().get(j);
                    double onePercent = -1;
                    double oneValue = -1;

                    if (counts != null) {
                        onePercent = datum.getY();
                        // The counts are Strings parsed as doubles. A non-numeric entry throws
                        // NumberFormatException.
                        String yValue = (String) counts.get(countSize - (j + 1));
                        oneValue = (Double.valueOf(yValue)).doubleValue();
                    } else {
                        // If the percentage list runs shorter than the data, onePercent and
                        // oneValue stay at -1 for the remaining datums.
                        if (tempIterator != null && tempIterator.hasNext()) {
                            PercentageMapper percentElement = (PercentageMapper) tempIterator.next();
                            onePercent = percentElement.getPercent();
                            oneValue = datum.getY();
                        }
                    }

                    Point[][] allPoints = highlighter.getHighlightPointSet(datum);
                    for (int k = 0; k < allPoints.length; k++) {
                        Point[] points = allPoints[k];
                        // Fewer than four points cannot describe a filled shape, so those point
                        // sets are skipped.
                        if (points != null && points.length >= 4) {
                            // The bounding box of the polygon is tracked so the label rectangle
                            // can be aligned vertically with the bar.
                            int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE, left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
                            imageMap.append("<area shape=\"poly\" coords=\"");
                            for (int pointIndex = 0; pointIndex < points.length; pointIndex++) {
                                Point point = points[pointIndex];

                                if (point.y > bottom) {
                                    bottom = point.y;
                                }
                                if (point.y < top) {
                                    top = point.y;
                                }
                                if (point.x > right) {
                                    right = point.x;
                                }
                                if (point.x < left) {
                                    left = point.x;
                                }
                                if (pointIndex != 0) {
                                    imageMap.append(",");
                                }
                                //we use maxY - point.y here because kavachart assumes
                                //that the origin of their plot is the top left
                                //corner instead of the bottom left like conventional plots
                                imageMap.append(point.x + "," + (maxY - point.y));
                            }
                            imageMap.append("\" alt=\"");
                            if (labels != null) {
                                imageMap.append(replaceCommaForHTML(WebUtils.escapeForHTML(labels[j])) + " : ");
                            }
                            // The percent is cut to an int, not rounded, because the values from
                            // handlePercentageValues are already whole numbers.
                            imageMap.append(NumberFormatter.formatNumber(oneValue) + " : " + (int) (onePercent) + "%");
                            imageMap.append("\" title=\"");
                            if (labels != null) {
                                imageMap.append(replaceCommaForHTML(WebUtils.escapeForHTML(labels[j])) + " : ");
                            }
                            imageMap.append(NumberFormatter.formatNumber(oneValue) + " : " + (int) (onePercent) + "%");
                            if (links != null) {
                                imageMap.append("\" HREF=\"" + replaceCommaForHTML(links[j]));
                            } else {
                                // Without a link, the area stays hoverable but clicking does
                                // nothing.
                                imageMap.append("\" HREF=\"#\" onClick=\"javascript:return false;");
                            }
                            imageMap.append("\">\n");
                            // Label rectangles are emitted only for the first non-null dataset and
                            // only for its first point set. Otherwise stacked datasets would
                            // repeat the same label areas.
                            if ((labels != null) && (labelWidths != null) && (addedLabels == false) && (k == 0)) {
                                startedLabels = true;
                                int textBuffer = axis.getMajTickLength() + 2;
                                imageMap.append("<area shape=\"rect\" coords=\"");
                                if (labelWidths != null) {
                                    // The rectangle ends one pixel plus the text buffer left of
                                    // the bar and reaches back by the label's measured width. Its
                                    // x coordinates match where truncateLabels placed the text.
                                    imageMap.append((left - 1 - textBuffer - labelWidths[j]));
                                    imageMap.append(",");
                                } else {
                                    imageMap.append("0,");
                                }
                                imageMap.append(maxY - bottom);
                                imageMap.append(",");
                                imageMap.append(left - 1 - textBuffer);
                                imageMap.append(",");
                                imageMap.append(maxY - top);
                                imageMap.append("\" alt=\"");
                                imageMap.append(replaceCommaForHTML(WebUtils.escapeForHTML(labels[j])) + " : "
                                        + NumberFormatter.formatNumber(lineTotals[j]) + " : "
                                        + (int) ((lineTotals[j] / grandTotal) * 100 + .5) + "%");
                                imageMap.append("\" title=\"");
                                imageMap.append(replaceCommaForHTML(WebUtils.escapeForHTML(labels[j])) + " : "
                                        + NumberFormatter.formatNumber(lineTotals[j]) + " : "
                                        + (int) ((lineTotals[j] / grandTotal) * 100 + .5) + "%");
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
                // Set after the whole dataset is done, so every category of the first labelled
                // dataset gets a rectangle.
                if (startedLabels)
                    addedLabels = true;
            }
        }

        imageMap.append("</map>\n");

        return imageMap.toString();
    }

    /**
     * Turns raw values into whole percents that sum to exactly 100. Each value is rounded first,
     * then the leftover is spread one point at a time, from the smallest percents upward.
     */
    public static List handlePercentageValues(double[] countsArr, double total, String[] labels) {

        //LOGICAL PROCEDURE
        //take double arr and total to figure out actual percent values but keep the ints
        //keep ints where output corresponds to labels
        //duplicate ints where output will be sorted
        //sort  one collection by percent
        //in this sorted collection, round up
        PercentageMapper onePercentageMapper = null;
        int i = 0;
        int size = labels.length;

        // With one or no labels, a single 100% "All" entry is returned, whatever the values are.
        if (size <= 1) {
            ArrayList countsInOrder = new ArrayList(1);
            countsInOrder.add(new PercentageMapper(100, "All"));
            return countsInOrder;
        }

        ArrayList countsInOrder = new ArrayList(size);
        ArrayList sortable = new ArrayList(size);

        int totalPercent = 0;

        // Reads countsArr for each label, so countsArr must be at least as long as labels. A total
        // of zero gives NaN, which the int cast turns into 0.
        for (i = 0; i < size; i++) {
            // +.5 rounds to the nearest percent
            int onePercent = ((int) (Math.abs(countsArr[i]) / total * 100 + .5));
            totalPercent += onePercent;
            onePercentageMapper = new PercentageMapper(onePercent, labels[i]);
            // Both lists hold the same objects, so the adjustments made through the sorted list
            // show up in the label-ordered list that is returned.
            countsInOrder.add(onePercentageMapper);
            sortable.add(onePercentageMapper);
        }
        //sort sortable;
        CLSortMethods.sort(sortable, new PercentageComparer());

        int percentGap = 0;
        i = 0;
        size = sortable.size();
        if (totalPercent < 100) {
            percentGap = 100 - totalPercent;
            while (percentGap > 0) {
                onePercentageMapper = (PercentageMapper) sortable.get(i % size);
                onePercentageMapper.setPercent(onePercentageMapper.getPercent() + 1);
                --percentGap;
                ++i;
            }
        } else if (totalPercent > 100) {
            percentGap = totalPercent - 100;
            // Entries already at 0 are passed over, so no percent goes negative. The loop ends as
            // long as the percents still sum to more than the gap.
            while (percentGap > 0) {
                onePercentageMapper = (PercentageMapper) sortable.get(i % size);
                if (onePercentageMapper.getPercent() >= 1) {
                    onePercentageMapper.setPercent(onePercentageMapper.getPercent() - 1);
                    --percentGap;
                }
                ++i;
            }
        }
        return countsInOrder;
    }

    /**
     * Pairs a whole percent with its label. Entries are changed in place while the rounding gap is
     * spread.
     */
    static class PercentageMapper {
        int percent;
        String label;

        public PercentageMapper(int newPercent, String newLabel) {
            percent = newPercent;
            label = newLabel;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int newPercent) {
            percent = newPercent;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String newLabel) {
            label = newLabel;
        }

        /**
         * Returns only the percent, as a string.
         */
        public String toString() {
            StringBuffer onePercentString = new StringBuffer(3);
            onePercentString.append(getPercent());
            return onePercentString.toString();
        }
    }

    public static class PercentageComparer implements Comparator {
        /**
         * Orders by percent ascending, equal percents by label.
         */
        public int compare(Object obj1, Object obj2) {
            PercentageMapper one = (PercentageMapper) obj1;
            PercentageMapper two = (PercentageMapper) obj2;
            // Nulls sort first. Equal percents fall back to the label, so a null label there
            // throws.
            if (one == null)
                return -1;
            if (two == null)
                return 1;
            double onePercent = one.getPercent();
            double twoPercent = two.getPercent();

            if (onePercent == twoPercent) {
                return one.getLabel().compareTo(two.getLabel());
            } else if (onePercent > twoPercent) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     *  Returns the imagemap for a line graph with all line labels hyperlinked.
     *
     *@param  chartApp             Bean of the chart
     *@param  parser               Parser used to get the chart parameters
     *@return                      The newly generated imagemap
     *@exception  Exception  Java error exception thrown
     */
    public static String getMultiLabelLinkMap(Bean chartApp, ParameterParser parser)
            throws Exception {
        // Like getLinkMap, but each line gets its own labels and links. A legend entry is also
        // made clickable when dataset<i>LabelLink is set.
        ChartInterface chart = chartApp.getChart();
        Globals globals = chart.getGlobals();
        Highlighter highlighter = new Highlighter(globals);
        StringBuffer imageMap = new StringBuffer();

        int maxY = globals.getMaxY();
        String mapName = chartApp.getProperty(IMAGEMAP_NAME);
        imageMap.append("<map name=\"" + ((mapName != null) ? mapName : ("map0")) + "\">\n");
        Dataset[] datasets = chart.getDatasets();
        String labelAttributeValue = null;
        String linkAttributeValue = null;
        String[] labels = null;
        String[] links = null;
        String hoverText = null;
        String labelLink = null;

        // The chart's legend must be a ConfigurableLegend, or this cast throws.
        ConfigurableLegend legend = (ConfigurableLegend) chartApp.getChart().getLegend();

        //loop through each data set, and create area mappings
        for (int i = 0; i < datasets.length; i++) {
            labelAttributeValue = chartApp.getProperty(getLabelAttributeName(i));
            linkAttributeValue = chartApp.getProperty(getLinkAttributeName(i));

            //don't process areas for the line if it is not a dataset and
            //only one of labels and links was set
            if (datasets[i] != null || (labelAttributeValue != null && linkAttributeValue != null)) {

                //reset these each time
                labels = null;

                if (labelAttributeValue != null) {
                    labels = parser.getLabels(labelAttributeValue);
                }

                links = null;

                if (linkAttributeValue != null) {
                    links = parser.getLabels(linkAttributeValue);
                }
                Dataset dataset = datasets[i];

                if (dataset != null && ((labels != null) || (links != null))) {
                    for (int j = 0; j < dataset.getData().size(); j++) {
                        Datum datum = (Datum) dataset.getData().get(j);
                        Point[][] allPoints = highlighter.getHighlightPointSet(datum);
                        for (int k = 0; k < allPoints.length; k++) {
                            Point[] points = allPoints[k];
                            if (points != null && points.length >= 4) {
                                int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE, left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
                                imageMap.append("<area shape=\"poly\" coords=\"");
                                for (int pointIndex = 0; pointIndex < points.length; pointIndex++) {
                                    Point point = points[pointIndex];

                                    if (point.y > bottom) {
                                        bottom = point.y;
                                    }
                                    if (point.y < top) {
                                        top = point.y;
                                    }
                                    if (point.x > right) {
                                        right = point.x;
                                    }
                                    if (point.x < left) {
                                        left = point.x;
                                    }
                                    if (pointIndex != 0) {
                                        imageMap.append(",");
                                    }
                                    //we use maxY - point.y here because kavachart assumes
                                    //that the origin of their plot is the top left
                                    //corner instead of the bottom left like conventional plots
                                    imageMap.append(point.x + "," + (maxY - point.y));
                                }

                                //hover text for the label.
                                if (labels != null && j < labels.length) {
                                    hoverText = replaceCommaForHTML(WebUtils.escapeForHTML(labels[j]));
                                } else {
                                    hoverText = "";
                                }

                                imageMap.append("\" alt=\"");
                                if (labels != null) {
                                    imageMap.append(hoverText);
                                }

                                imageMap.append("\" title=\"");

                                if (labels != null) {
                                    imageMap.append(hoverText);
                                }
                                if (links != null && j < links.length) {
                                    imageMap.append("\" HREF=\"" + links[j]);
                                } else {
                                    imageMap.append("\" HREF=\"#\" onClick=\"javascript:return false;");
                                }
                                imageMap.append("\">\n");
                            }
                        }
                    } //next value for line
                }

                //get the label link
                labelLink = chartApp.getProperty(getLabelLinkAttributeName(i));

                //if there is a line label in the legend, and there is a link for it then add an area mapping
                //for it.
                Object legendItem = legend.getLegendItemData(i);
                // Only datasets with a legend entry and a LabelLink property get a legend hotspot.
                if (labelLink != null && legendItem != null) {

                    //get the points for the line label and line symbol of that line label
                    Point[][] legendPointSet = highlighter.getHighlightPointSet(legendItem);
                    if ((legendPointSet != null)
                            && (legendPointSet.length > 2)) {

                        //get the mappings for line label/symbol within the legend
                        for (int k = legendPointSet.length - 2; k < legendPointSet.length; k++) {
                            //loop through the points and define the maps
                            if (legendPointSet[k] != null && legendPointSet[k].length >= 4) {
                                imageMap.append("<area shape=\"poly\" coords=\"");
                                for (int pointIndex = 0; pointIndex < legendPointSet[k].length; pointIndex++) {
                                    if (pointIndex != 0) {
                                        imageMap.append(",");
                                    }

                                    //see above for maxY -
                                    imageMap.append(legendPointSet[k][pointIndex].x);
                                    imageMap.append(",");
                                    imageMap.append(maxY - legendPointSet[k][pointIndex].y);
                                }

                                imageMap.append("\" HREF=\"" + labelLink);
                                imageMap.append("\">\n");
                            }
                        }
                    } //end if the legend label link should be outputted
                }
            }
        } //next dataset/line

        imageMap.append("</map>\n");
        return imageMap.toString();
    }

    /**
     * Builds the property name "dataset<index>Labels".
     */
    private static String getLabelAttributeName(int index) {
        return new StringBuffer()
                .append("dataset")
                .append(index)
                .append("Labels").toString();
    }

    /**
     * Builds "dataset<index>Links", the same name getLinkMap builds inline.
     */
    private static String getLinkAttributeName(int index) {
        return new StringBuffer()
                .append("dataset")
                .append(index)
                .append("Links").toString();
    }

    /**
     * Builds "dataset<index>LabelLink", the link for the legend entry.
     */
    private static String getLabelLinkAttributeName(int index) {
        return new StringBuffer()
                .append("dataset")
                .append(index)
                .append("LabelLink").toString();
    }


    /**
     *  Returns a ConfigurableLegend/ConfigurablePieLegend, based on the first
     *  argument.
     *
     *@param  parser          ParameterParser used to get the chart parameters
     *@param  pieLegend       true if you want a pie chart legend, false if regular
     *@return                 ConfigurableLegend or ConfigurablePieLegend
     */
    public static ConfigurableLegend getConfigurableLegend(ParameterParser parser, boolean pieLegend) {
        // Each legend setting is applied only when its parameter is present. A value that is not a
        // number throws NumberFormatException.
        String urXParameter = parser.getParameter("legendurX");
        String urYParameter = parser.getParameter("legendurY");
        String iconGapWidthParameter = parser.getParameter("iconGapWidth");
        String iconGapHeightParameter = parser.getParameter("iconGapHeight");

        ConfigurableLegend legend = null;
        if (pieLegend) {
            legend = new ConfigurablePieLegend();
        } else {
            legend = new ConfigurableLegend();
        }

        if (urXParameter != null) {
            legend.setUrX(Double.valueOf(urXParameter));
        }

        if (urYParameter != null) {
            legend.setUrY(Double.valueOf(urYParameter));
        }

        if (iconGapWidthParameter != null) {
            legend.setIconGapWidth(Double.valueOf(iconGapWidthParameter));
        }

        if (iconGapHeightParameter != null) {
            legend.setIconGapHeight(Double.valueOf(iconGapHeightParameter));
        }

        return legend;
    }

    /**
     * Same parameters as getConfigurableLegend, applied to a line legend.
     */
    public static ConfigurableLineLegend getConfigurableLineLegend(ParameterParser parser) {
        String urXParameter = parser.getParameter("legendurX");
        String urYParameter = parser.getParameter("legendurY");
        String iconGapWidthParameter = parser.getParameter("iconGapWidth");
        String iconGapHeightParameter = parser.getParameter("iconGapHeight");

        ConfigurableLineLegend legend = null;

        legend = new ConfigurableLineLegend();

        if (urXParameter != null) {
            legend.setUrX(Double.valueOf(urXParameter));
        }

        if (urYParameter != null) {
            legend.setUrY(Double.valueOf(urYParameter));
        }

        if (iconGapWidthParameter != null) {
            legend.setIconGapWidth(Double.valueOf(iconGapWidthParameter));
        }

        if (iconGapHeightParameter != null) {
            legend.setIconGapHeight(Double.valueOf(iconGapHeightParameter));
        }

        return legend;
    }

    public static AlignableStackAxis getAlignableYAxis(ParameterParser parser) {
        AlignableStackAxis axis = getAlignableAxis("y", parser);
        // Side 0 is the default placement for this axis.
        axis.setSide(0);
        return axis;
    }


    public static AlignableStackAxis getAlignableYAxis(ParameterParser parser, int side) {
        AlignableStackAxis axis = getAlignableAxis("y", parser);
        axis.setSide(side);
        return axis;
    }

    /**
     * The parameter names are built from the axis letter, for example "yAxisTitleAlignment". Bar
     * scaling is always switched on.
     */
    public static AlignableStackAxis getAlignableAxis(String whichAxis, ParameterParser parser) {
        String titleAlignment = parser.getParameter(whichAxis + "AxisTitleAlignment");
        String titleHorizontalAlignmentPoint = parser.getParameter(whichAxis + "AxisTitleHorizontalAlignmentPoint");
        String titleVerticalAlignmentPoint = parser.getParameter(whichAxis + "AxisTitleVerticalAlignmentPoint");

        AlignableStackAxis axis = new AlignableStackAxis();
        axis.setBarScaling(true);

        if (titleAlignment != null) {
            axis.setTitleAlignment(titleAlignment);
        }

        if (titleHorizontalAlignmentPoint != null) {
            axis.setTitleHorizontalAlignmentPoint(Double.valueOf(titleHorizontalAlignmentPoint));
        }

        if (titleVerticalAlignmentPoint != null) {
            axis.setTitleVerticalAlignmentPoint(Double.valueOf(titleVerticalAlignmentPoint));
        }

        return axis;
    }

    /**
     * Each background text setting is applied only when its parameter is present. The alignment
     * points must parse as doubles.
     */
    public static TextBackground getTextBackground(ParameterParser parser) {
        String displayString = parser.getParameter("BackgroundDisplayString");
        String displayStringAlignment = parser.getParameter("BackgroundDisplayStringAlignment");
        String displayStringPageAlignment = parser.getParameter("BackgroundDisplayStringPageAlignment");
        String displayStringHorizontalAlignmentPoint = parser.getParameter("BackgroundDisplayStringHorizontalAlignmentPoint");
        String displayStringVerticalAlignmentPoint = parser.getParameter("BackgroundDisplayStringVerticalAlignmentPoint");

        TextBackground background = new TextBackground();

        if ( displayString != null ) {
            background.setDisplayString(displayString);
        }

        if ( displayStringAlignment != null ) {
            background.setDisplayStringAlignment(displayStringAlignment);
        }

        if ( displayStringPageAlignment != null ) {
            background.setDisplayStringPageAlignment(displayStringPageAlignment);
        }

        if ( displayStringHorizontalAlignmentPoint != null ) {
            background.setDisplayStringHorizontalAlignmentPoint(Double.valueOf(displayStringHorizontalAlignmentPoint));
        }

        if ( displayStringVerticalAlignmentPoint != null ) {
            background.setDisplayStringVerticalAlignmentPoint(Double.valueOf(displayStringVerticalAlignmentPoint));
        }

        return background;

    }


    /**
     *  Given a list of PortletColumns, get their identities
     *
     *@param  portletColumns  List of columns
     *@return                 The GraphPortletColumnSet containing that contains the columns that are of use to us
     */
    public static GraphPortletColumnSet getGraphPortletColumns(List portletColumns) {
        // Columns are matched by alias. If an alias appears more than once, the last match wins,
        // and unknown aliases are ignored.
        GraphPortletColumnSet set = new GraphPortletColumnSet();
        for (int i = 0; i < portletColumns.size(); i++) {
            PortletColumn column = (PortletColumn) portletColumns.get(i);
            String columnAlias = column.getColumnAlias();
            if (VALUE_COLUMN_ALIAS.equals(columnAlias)) {
                set.setValueColumn(column);
            }

            else if (VISIBLE_COLUMN_NAME_COLUMN_ALIAS.equals(columnAlias)) {
                set.setVisibleColumnNameColumn(column);
            }

            else if (HIDDEN_COLUMN_NAME_COLUMN_ALIAS.equals(columnAlias)) {
                set.setHiddenColumnNameColumn(column);
            }

            else if (COLOR_COLUMN_ALIAS.equals(columnAlias)) {
                set.setColorColumn(column);
            }
        }

        return set;
    }

    /**
     *  Doubles single quotes so the value can be placed inside an SQL string literal.
     */
    private static String escapeSqlLiteral(String value) {
        // Only noValueString goes through this. The column arguments are put into the SQL as
        // written.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     *  Construct the SELECT statement for the groups by calculation
     *  <B>Should only be used on non-function level security graph portlets</B>
     *
     *@param  hiddenValueColumn   Prompt property for the hidden value column
     *@param  visibleValueColumn  Prompt property for the visible value column
     *@param  noValueString       String to replace for the visible column if there is no value, i.e: "No Value"
     *@return                     The SELECT statement
     */
    public static String constructGraphSelectClause(String hiddenValueColumn, String visibleValueColumn, String noValueString) {
        // The aliases must match the constants, because getGraphPortletColumns finds the result
        // columns by those names.
        StringBuffer selectClause = new StringBuffer("SELECT count(*) as " + VALUE_COLUMN_ALIAS + ", ");
        //hidden column. must have an alias of HIDDEN_COLUMN_NAME_COLUMN_ALIAS
        selectClause.append(hiddenValueColumn);
        selectClause.append(" as " + HIDDEN_COLUMN_NAME_COLUMN_ALIAS + ", ");
        //visible column. must have an alias of VISIBLE_COLUMN_NAME_COLUMN_ALIAS
        selectClause.append(" nvl(" + visibleValueColumn + ", '" + escapeSqlLiteral(noValueString) + "')");
        selectClause.append(" as " + VISIBLE_COLUMN_NAME_COLUMN_ALIAS + ", ");

        // codestring: hiddenvaluelength.visiblevaluelength.hiddenvalue.visiblevalue.
        // sample: 7.12.PROJECT.Sample Value
        selectClause.append(" nvl(length(" + hiddenValueColumn + "), 0) || '.' || nvl(length(" + visibleValueColumn + "), 0) || '.' || "
                + hiddenValueColumn + " || '.' || " + visibleValueColumn);
        selectClause.append(" as " + CODESTRING_COLUMN);

        return selectClause.toString();
    }

    /**
     *  Construct the GROUP BY clause for the groups by calculation
     *  <B>Should only be used on non-function level security graph reports</B>
     *
     *@param  hiddenValueColumn   Prompt property for the hidden value column
     *@param  visibleValueColumn  Prompt property for the visible value column
     *@param  noValueString       String to replace for the visible column if there is no value, i.e: "No Value"
     *@return                     The GROUP BY clause
     */
    public static String constructGraphGroupByClause(String hiddenValueColumn, String visibleValueColumn, String noValueString) {
        StringBuffer groupByClause = new StringBuffer("GROUP BY ");
        groupByClause.append(hiddenValueColumn + ", ");
        // This must repeat the select expressions word for word, or the database rejects the
        // select for using columns that are not grouped.
        groupByClause.append(" nvl(" + visibleValueColumn + ", '" + escapeSqlLiteral(noValueString) + "'), ");

        // codestring: hiddenvaluelength.visiblevaluelength.hiddenvalue.visiblevalue.
        // sample: 7.12.PROJECT.Sample Value
        groupByClause.append(" nvl(length(" + hiddenValueColumn + "), 0) || '.' || nvl(length(" + visibleValueColumn + "), 0) || '.' || " + hiddenValueColumn + " || '.' || " + visibleValueColumn);
        return groupByClause.toString();
    }


    public static String constructGraphFlsInnerSelectClause(String hiddenValueColumn, String visibleValueColumn) {
        // Both columns default to VARCHAR2, so neither is wrapped in to_char.
        return constructGraphFlsInnerSelectClause(hiddenValueColumn, "VARCHAR2", visibleValueColumn, "VARCHAR2");
    }

    /**
     *  Construct the inner SELECT statement for the function level security calculation
     *  <B>Should only be used on function level security graph portlets</B>
     *
     *@param  hiddenValueColumn       Prompt property for the hidden value column
     *@param  hiddenColumnType        DB data type for the hidden value column
     *@param  visibleValueColumn      Prompt property for the visible value column
     *@param  visibleColumnType       DB data type for the visible value column
     *@return                         Inner SELECT statement
     */
    public static String constructGraphFlsInnerSelectClause(String hiddenValueColumn, String hiddenColumnType, String visibleValueColumn, String visibleColumnType) {
        StringBuffer selectClause = new StringBuffer("SELECT count(*) as " + VALUE_COLUMN_ALIAS + ", ");
        //hidden column. must have an alias of HIDDEN_COLUMN_NAME_COLUMN_ALIAS
        if ("DATE".equals(hiddenColumnType) || "NUMBER".equals(hiddenColumnType)) {
            selectClause.append("to_char(" + hiddenValueColumn + ")");
        } else {
            selectClause.append(hiddenValueColumn);
        }
        selectClause.append(" as " + HIDDEN_COLUMN_NAME_COLUMN_ALIAS + ", ");

        //visible column. must have an alias of VISIBLE_COLUMN_NAME_COLUMN_ALIAS
        if ("DATE".equals(visibleColumnType) || "NUMBER".equals(visibleColumnType)) {
            selectClause.append("to_char(" + visibleValueColumn + ")");
        } else {
            selectClause.append(visibleValueColumn);
        }
        selectClause.append(" as " + VISIBLE_COLUMN_NAME_COLUMN_ALIAS + " ");

        return selectClause.toString();
    }

    /**
     *  Construct the inner GROUP BY clause for the function level security calculation
     *  <B>Should only be used on function level security graph reports</B>
     *
     *@param  hiddenValueColumn   Prompt property for the hidden value column
     *@param  visibleValueColumn  Prompt property for the visible value column
     *@return                     Inner GROUP BY statement
     */
    public static String constructGraphFlsInnerGroupByClause(String hiddenValueColumn, String visibleValueColumn) {
        StringBuffer groupByClause = new StringBuffer("GROUP BY ");
        groupByClause.append(hiddenValueColumn + ", ");
        groupByClause.append(visibleValueColumn);

        return groupByClause.toString();
    }

    /**
     *  Construct the outer SELECT statement for the function level security calculation
     *  <B>Should only be used on function level security graph portlets</B>
     *
     *@param  hiddenValueColumn    Prompt property for the hidden value column
     *@param  noValueString  String to replace for the visible column if there is no value, i.e: "No Value"
     *@return                      Outer SELECT statement
     */
    public static String constructGraphFlsOuterSelectClause(String hiddenValueColumn, String noValueString) {
        // The outer query adds up the inner counts and reads the inner aliases, so it must wrap
        // the query from constructGraphFlsInnerSelectClause.
        StringBuffer selectClause = new StringBuffer("SELECT sum(VALUE) as " + VALUE_COLUMN_ALIAS + ", ");
        //hidden column. must have an alias of HIDDEN_COLUMN_NAME_COLUMN_ALIAS
        selectClause.append(hiddenValueColumn);
        selectClause.append(" as " + HIDDEN_COLUMN_NAME_COLUMN_ALIAS + ", ");
        //visible column. must have an alias of VISIBLE_COLUMN_NAME_COLUMN_ALIAS
        selectClause.append("NVL(" + VISIBLE_COLUMN_NAME_COLUMN_ALIAS +",'" + escapeSqlLiteral(noValueString) + "')");
        selectClause.append(" as " + VISIBLE_COLUMN_NAME_COLUMN_ALIAS + ", ");
        // codestring: hiddenvaluelength.visiblevaluelength.hiddenvalue.visiblevalue.
        // sample: 7.12.PROJECT.Sample Value
        selectClause.append(" nvl(length(" + hiddenValueColumn + "), 0) || '.' || nvl(length(" + VISIBLE_COLUMN_NAME_COLUMN_ALIAS + "), 0) || '.' || " + hiddenValueColumn + " || '.' || " + VISIBLE_COLUMN_NAME_COLUMN_ALIAS);
        selectClause.append(" as " + CODESTRING_COLUMN);

        return selectClause.toString();
    }

    /**
     *  Construct the outer GROUP BY clause for the function level security calculation
     *  <B>Should only be used on function level security graph reports</B>
     *
     *@param  hiddenValueColumn   Prompt property for the hidden value column
     *@param  noValueString       String to replace for the visible column if there is no value, i.e: "No Value"
     *@return                     Outer GROUP BY statement
     */
    public static String constructGraphFlsOuterGroupByClause(String hiddenValueColumn, String noValueString) {
        StringBuffer groupByClause = new StringBuffer("GROUP BY ");
        groupByClause.append(hiddenValueColumn + ", ");
        // This must match the outer select expressions exactly, for the same grouping reason.
        groupByClause.append("NVL(" + VISIBLE_COLUMN_NAME_COLUMN_ALIAS + ",'" + escapeSqlLiteral(noValueString) + "'),");
        // codestring: hiddenvaluelength.visiblevaluelength.hiddenvalue.visiblevalue.
        // sample: 7.12.PROJECT.Sample Value
        groupByClause.append(" nvl(length(" + hiddenValueColumn + "), 0) || '.' || nvl(length(" + VISIBLE_COLUMN_NAME_COLUMN_ALIAS + "), 0) || '.' || " + hiddenValueColumn + " || '.' || " + VISIBLE_COLUMN_NAME_COLUMN_ALIAS);

        return groupByClause.toString();
    }

    /**
     *  Replace all the commas with the character \u201a before accumulating
     *  the value into the chart property.
     *
     *@param  chart     Chart bean
     *@param  property  Name of property
     *@param  value     The accumulated value
     */
    public static void accumulateProperty(Bean chart, String property, String value) {
        // A real comma would split the accumulated property into separate values. It becomes
        // U+201A, which replaceCommaForHTML later turns into &#44;.
        chart.accumulateProperty(property, value.replace(',', '\u201a'));
    }

    /**
     *  Replace all occurances of \u201a with "&#44;"
     *  @param originalString String that you want to make HTML safe
     *  @return The returned HTML-safe String
     */
    public static String replaceCommaForHTML(String originalString) {
        return StringUtils.replaceString(originalString, "\u201a", "&#44;");
    }


    /**
     * Draw the title.
     */
    public static void drawTitle(Graphics g, int i, String titleString, Globals globals, Plotarea plotarea, Gc lineGc, int labelAngle, int side) {
        // Maps the 0..1 plot space onto the full pixel area, so plot-area corners can be found in
        // pixels.
        Transform titleTransformer = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());

        Font originalFont = g.getFont();
        g.setFont( new Font(GraphUtils.CHART_FONT_NAME, Font.BOLD, GraphUtils.CHART_FONT_SIZE));
        FontMetrics fm = g.getFontMetrics();
        // Newlines split the title into lines, and empty lines are dropped.
        StringTokenizer st = new StringTokenizer(titleString, "\n");
        String [] titleLine = new String[st.countTokens()];

        int lineNumber = 0;
        while (st.hasMoreTokens()) {
            titleLine[lineNumber++] = st.nextToken();
        }

        Point startPoint = null;
        int x;
        int y;
        switch (side) {
            // Side 0 puts the title at the lower-left corner of the plot area. Lines stack upward
            // from there, each right-aligned 10 pixels left of the corner.
            case 0:
                startPoint = titleTransformer.point (plotarea.getLlX(), plotarea.getLlY());
                x = startPoint.x;
                y = startPoint.y - fm.getHeight();
                for(lineNumber = 0; lineNumber < titleLine.length; lineNumber++) {
                    x = x - fm.stringWidth(titleLine[lineNumber]) - 10;
                    if (lineNumber > 0) {
                        y = y - fm.getHeight();
                    }
                    lineGc.drawSmartString (g, x, y, 3, labelAngle, fm, titleLine[lineNumber]);
                    x = startPoint.x;
                }
                break;
            // Side 1 starts just below the upper-left corner. It draws the last line first and
            // moves down, so the lines read top to bottom. Any other side draws nothing.
            case 1:
                startPoint = titleTransformer.point (plotarea.getLlX(), plotarea.getUrY());
                x = startPoint.x;
                y = startPoint.y + fm.getHeight()/2;
                for(lineNumber = titleLine.length - 1; lineNumber >= 0; lineNumber--) {
                    x = x - fm.stringWidth(titleLine[lineNumber]) - 10;
                    y = y + fm.getHeight();
                    lineGc.drawSmartString (g, x, y, 3, labelAngle, fm, titleLine[lineNumber]);
                    x = startPoint.x;
                }
                break;
        }
        // Restores the caller's font, so later drawing isn't bold.
        g.setFont(originalFont);
    }

    /**
     *  Convert the hex string representation of a Red
     *  into an unsigned int.
     *
     *@param  hexString  Hex string input
     *@return            Integer representation of the red
     */
    public static int hexToR(String hexString) {
        // Expects six hex digits with no "#", as in COLORS. A shorter string throws
        // StringIndexOutOfBoundsException.
        return Integer.parseInt(hexString.substring(0, 2), 16);
    }

    /**
     *  Convert the hex string representation of a Green
     *  into an unsigned int.
     *
     *@param  hexString  Hex string input
     *@return            Integer representation of the green
     */
    public static int hexToG(String hexString) {
        return Integer.parseInt(hexString.substring(2, 4), 16);
    }

    /**
     *  Convert the hex string representation of a Blue
     *  into an unsigned int.
     *
     *@param  hexString  Hex string input
     *@return            Integer representation of the blue
     */
    public static int hexToB(String hexString) {
        return Integer.parseInt(hexString.substring(4, 6), 16);
    }

}
