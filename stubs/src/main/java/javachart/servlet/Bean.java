/*
 * Plain stand-in for the javachart charting library (servlet Bean): a chart and the properties
 * it is set up from (see ParameterParser for their names). getImage draws the chart with
 * java.awt into an image of the width and height properties; getLinkMap gives the HTML image map
 * of its data points. Written from its callers.
 */
package javachart.servlet;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javachart.applet.ParameterParser;
import javachart.chart.ChartInterface;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Globals;
import javachart.chart.Highlighter;

public abstract class Bean {
    protected ChartInterface chart;
    protected ParameterParser parser;
    protected Properties properties = new Properties();
    protected Locale userLocale;

    public Bean() {
        parser = new ParameterParser(this);
    }

    public Bean(Properties defaultProperties) {
        this();
        if (defaultProperties != null) {
            for (Enumeration e = defaultProperties.propertyNames(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                properties.setProperty(key, defaultProperties.getProperty(key));
            }
        }
    }

    /** Makes the chart of this kind of bean. */
    protected abstract ChartInterface makeChart();

    public void init() {
        initLocale();
        chart = makeChart();
        getOptions();
    }

    /** The locale of the labels: the "locale" property (language_COUNTRY), else the default. */
    public void initLocale() {
        String locale = getProperty("locale");
        if (locale == null) {
            userLocale = Locale.getDefault();
        } else {
            String[] parts = locale.split("_");
            userLocale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
    }

    /** Sets the chart up from the properties, then the bean's own options. */
    public void getOptions() {
        parser.getOptions();
        getMyOptions();
    }

    /** The options of one kind of bean; none here. */
    public void getMyOptions() {
    }

    public String getParameter(String name) {
        return parser.getParameter(name);
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }

    /** Adds value to the comma separated list under name. */
    public void accumulateProperty(String name, String value) {
        String old = properties.getProperty(name);
        properties.setProperty(name, old == null ? value : old + "," + value);
    }

    public ChartInterface getChart() {
        return chart;
    }

    /** Draws what the bean adds over its chart; nothing here. */
    public void drawMyStuff(Graphics g) {
    }

    /** The chart drawn into an image of the width and height properties. */
    public BufferedImage getImage() {
        if (chart == null)
            init();
        Globals globals = chart.getGlobals();
        BufferedImage image = new BufferedImage(globals.getMaxX(), globals.getMaxY(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        chart.drawGraph(g);
        drawMyStuff(g);
        g.dispose();
        return image;
    }

    /**
     * The image map of the last drawn chart: an area for each datum of each data set, its label
     * and value as alt text, linked to the datasetNLinks property's items.
     */
    public String getLinkMap() throws Exception {
        Globals globals = chart.getGlobals();
        Highlighter highlighter = new Highlighter(globals);
        int maxY = globals.getMaxY();
        String mapName = getProperty("mapName");
        StringBuffer map = new StringBuffer("<map name=\"" + (mapName != null ? mapName : "map0") + "\">\n");
        Dataset[] datasets = chart.getDatasets();
        for (int i = 0; i < datasets.length && datasets[i] != null; i++) {
            String linkList = getProperty("dataset" + i + "Links");
            String[] links = linkList == null ? null : parser.getLabels(linkList);
            for (int j = 0; j < datasets[i].getData().size(); j++) {
                Datum datum = datasets[i].getDataElementAt(j);
                Point[][] shapes = highlighter.getHighlightPointSet(datum);
                for (int k = 0; k < shapes.length; k++) {
                    map.append("<area shape=\"poly\" coords=\"");
                    for (int p = 0; p < shapes[k].length; p++) {
                        if (p > 0)
                            map.append(",");
                        map.append(shapes[k][p].x).append(",").append(maxY - shapes[k][p].y);
                    }
                    String alt = (datum.getLabel() != null ? datum.getLabel() + " : " : "") + datum.getY();
                    map.append("\" alt=\"").append(alt).append("\" href=\"");
                    map.append(links != null && j < links.length ? links[j] : "#").append("\">\n");
                }
            }
        }
        map.append("</map>\n");
        return map.toString();
    }
}
