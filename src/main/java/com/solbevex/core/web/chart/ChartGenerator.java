/*
 * Turns tabular chart input into a rendered PNG file and, optionally, an HTML image map with
 * links, hovers and mouse handlers. Callers first call setters and setData, which stores a list of
 * GraphDataSets, and then call generateImage or generateImageAndMap. Both of these run setupChart,
 * which applies style sheets, converts values in preProcessData, builds the JViews data source in
 * setupData and styles scales, legend, header and footer before the postSetup hook. They then
 * write the image through saveImage. The map is built afterwards from the same chart by walking
 * the GraphDataSets alongside the chart's data sets. Subclasses must assign renderer before
 * generation, because setupChart hands the data source to it.
 */
package com.solbevex.core.web.chart;

import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;

import ilog.views.IlvUtil;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartLayout;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvScalableFontManager;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.servlet.IlvDefaultIMapAttributes;
import ilog.views.chart.servlet.IlvDefaultIMapDefinition;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;
import ilog.views.chart.servlet.IlvImageMapBuilder;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Class representing a chart generator
 *
 */
public abstract class ChartGenerator {
    
    // chart data types
    public final static int CATEGORICAL_CHART = 1;
    /**
     * Selects how setData groups value rows: categorical uses one row per data set, cartesian uses
     * an x row and a y row per set, and X_Y_Z uses x, y and z rows per set.
     */
    public final static int CARTESIAN_CHART = 2;
    public final static int X_Y_Z_CHART = 3;

    /**
     * setupData stores each data set's legend text under this same key, written there as a
     * literal.
     */
    public static final String LEGEND_LABEL = "LEGEND_LABEL";
    /**
     * Serves both as the ImageIO format name and as the file suffix in saveImage.
     */
    public static final String IMAGE_TYPE = "png";
    /**
     * This runs as a field initializer, so an overriding createChart executes before any subclass
     * field initializers or constructor body and cannot depend on them.
     */
    protected KntaChart chart = createChart();
    protected String[] labels = null;
    /**
     * Indexed as [data set][point], matching the value rows after grouping.
     */
    protected String[][] links = null;
    /**
     * Copied onto each GraphPoint by preProcessData, using the same [data set][point] indexing.
     */
    protected String[][] hovers = null;
    /**
     * setStyleSheets uses this to resolve relative CSS paths; while it is null, setStyleSheets
     * stores nothing.
     */
    protected PageContext pageContext = null;
    /**
     * Holds the resolved style sheet URLs, or entries left as given; setupChart applies them only
     * when this is non-null.
     */
    protected String[] cascadingStyleSheets = null;
    /**
     * Template for a point's hover when the point has none: getImageMap replaces XX with the point
     * label and YY with its y value.
     */
    protected String altString = null;
    protected String name = null;
    protected String legendTitle = null;
    /**
     * Indexed by legend component position in getMapAreaTags, so a non-null array needs at least
     * as many entries as the legend has items.
     */
    protected String[] legendLinks = null;
    protected String[] legendHovers = null;
    protected String[] legendOnMouseOvers = null;
    protected String[] legendOnMouseOuts = null;
    /**
     * setupChart calls setDataSource on this without a null check, so a subclass has to set it
     * before either generate method runs.
     */
    protected IlvChartRenderer renderer = null;
    /**
     * Holds two elements, min then max; a null element leaves that bound as the axis computes it.
     */
    protected Double[] xAxisRange = null;
    protected Double[] yAxisRange = null;
    protected String[][] onMouseOverStrings = null;
    protected String[][] onMouseOutStrings = null;
    /**
     * Used only by setPMStyleSheets, whose resolution goes through this request's session.
     */
    protected HttpServletRequest request = null;
    /**
     * Holds GraphDataSet objects in data source order; preProcessData rejects it when null or
     * empty.
     */
    protected List dataSetList = null;

    /*
     * Registers the JViews Charts license key
     */
    static {
        // Runs once when the class loads, so registration happens before any instance's field
        // initializer builds a chart.
        IlvUtil
        .registerKey("YOUR_JVIEWS_LICENSE_KEY");
    }

    /**
     * Constructs a ChartGenerator with default values
     */
    protected ChartGenerator() {
    }

    /**
     * Create an application specific version of the JViews IlvChart instance.
     *
     * @return KntaChart
     */
    protected KntaChart createChart() {
        // Subclasses may return a specialised chart; setupChart later casts it to Chart to read
        // legendBorderColor.
        return new KntaChart();
    }

    /**
     * Sets the chart's data using the given parameters
     * 
     * @param labels
     *            The values for the X-Axis labels
     * @param values
     *            The values to be graphed
     * @param names
     *            The names of the data to be plotted. The order of this
     *            parameter should correspond the order of the values parameter
     * @param links
     *            The Link for each data
     */
    public void setData(String[] labels, String[][] values, String[] names,
            String[][] links) {
        // The names double as legend labels in this overload.
        setData(labels, values, names, names, links);
    }

    /**
     * Sets the chart's data using the given parameters
     * 
     * @param labels
     *            The values for the X-Axis labels
     * @param values
     *            The values to be graphed
     * @param names
     *            The names of the data to be plotted. The order of this
     *            parameter should correspond the order of the values parameter
     * @param legendLabels
     *            The legend to use for each data set
     * @param links
     *            The Link for each data
     */
    public void setData(String[] labels, String[][] values, String[] names,
            String[] legendLabels, String[][] links) {
        this.labels = labels;
        // Capacity is the raw row count even when cartesian or X_Y_Z grouping produces fewer sets.
        dataSetList = new ArrayList(values.length);
        GraphDataSet dataSet = null;
        GraphPoint dataPoint = null;
        int dataSetCount = 0;
        // Example: a cartesian call with 4 rows yields 2 sets, built from rows 0 and 1 and from
        // rows 2 and 3; with 5 rows, integer division still gives 2 and the last row is ignored.
        switch (getChartDataType()) {
        case ChartGenerator.CARTESIAN_CHART:
            dataSetCount = values.length / 2;
            break;
        case ChartGenerator.X_Y_Z_CHART:
            dataSetCount = values.length / 3;
            break;
        default:
            dataSetCount = values.length;
        }
        for (int i = 0; i < dataSetCount; i++) {
            // Example: names {"Sales", null} gives the second set the name "1".
            if (names != null && i < names.length && names[i] != null) {
                // use the name supplied by the user
                dataSet = new GraphDataSet(names[i]);
            } else {
                // else, use the ith index as name
                dataSet = new GraphDataSet(Integer.toString(i));
            }
            // Without a legend label, the set's legend falls back to its name, so every set has
            // non-null legend text.
            if (legendLabels != null && i < legendLabels.length
                    && legendLabels[i] != null) {
                dataSet.setLegend(legendLabels[i]);
            } else {
                dataSet.setLegend(dataSet.getName());
            }

            // The point count comes from the first row of the group, so the y and z rows must be
            // at least that long or indexing fails.
            int length = 0;
            switch (getChartDataType()) {
            case ChartGenerator.CARTESIAN_CHART:
                length = values[i * 2].length;
                break;
            case ChartGenerator.X_Y_Z_CHART:
                length = values[i * 3].length;
                break;
            default:
                length = values[i].length;
            }
            for (int j = 0; j < length; j++) {
                switch (getChartDataType()) {
                case ChartGenerator.CARTESIAN_CHART:
                    dataPoint = new GraphPoint(values[i * 2][j],
                            values[i * 2 + 1][j], null);
                    break;
                case ChartGenerator.X_Y_Z_CHART:
                    dataPoint = new GraphPoint(values[i * 3][j],
                            values[i * 3 + 1][j], values[i * 3 + 2][j]);
                    break;
                default:
                    // Categorical x values are the point index as an Integer; preProcessData
                    // leaves them unconverted for this chart type.
                    dataPoint = new GraphPoint(new Integer(j), values[i][j],
                            null);
                }

                // A links array that is missing or shorter than the data is tolerated; the
                // uncovered points just get no link.
                if (links != null && i < links.length && links[i] != null
                        && j < links[i].length) {
                    dataPoint.setLink(links[i][j]);
                }
                // One label array is shared by every set and indexed by point position.
                if (labels != null && j < labels.length) {
                    dataPoint.setLabel(labels[j]);
                }
                dataSet.addGraphPoint(dataPoint);
            }
            dataSetList.add(dataSet);
        }
    }

    /**
     * Sets the chart's data using the given parameters
     * 
     * @param graphDataSets
     *            Array containing the data sets
     */
    public void setData(GraphDataSet[] graphDataSets) {
        // The sets are stored as given; the labels field is left unchanged by this overload.
        dataSetList = new ArrayList(graphDataSets.length);
        for (int i = 0; i < graphDataSets.length; i++) {
            dataSetList.add(graphDataSets[i]);
        }
    }

    /**
     * Subclasses override this to choose the row grouping in setData, the number conversion in
     * preProcessData and the data set pairing in getImageMap.
     */
    public int getChartDataType() {
        return ChartGenerator.CATEGORICAL_CHART;
    }

    /**
     * Sets the ALT String
     */
    public void setALTString(String altStr) {
        altString = altStr;
    }

    /**
     * Sets the Hover String
     */
    public void setHovers(String[][] hovers) {
        this.hovers = hovers;
    }

    /**
     * Sets the chart name
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the Y-Axis's title
     */
    public void setYTitle(String yTitle) {
        // The y title is shown as the chart header; setupChart later left-aligns it and adds a
        // 2-pixel bottom padding.
        chart.setHeaderText(yTitle);
    }

    /**
     * Sets the X-Axis's title
     */
    public void setXTitle(String xTitle) {
        // The x title is shown as the chart footer; setupChart later centres it and adds a 5-pixel
        // bottom padding.
        chart.setFooterText(xTitle);
    }

    public void setSize(int width, int height) {
        chart.setSize(width, height);
    }

    /**
     * Sets the visibility of the legend
     */
    public void setLegendVisible(boolean val) {
        chart.setLegendVisible(val);
    }

    /**
     * Sets the css file(s) to be used.
     */
    public void setStyleSheet(String css) {
        // Example: "a.css,b.css" gives two entries; consecutive commas produce no empty token.
        StringTokenizer st = new StringTokenizer(css, ",");
        String[] cssArray = new String[st.countTokens()];
        int index = 0;
        while (st.hasMoreTokens()) {
            cssArray[index++] = st.nextToken();
        }
        setStyleSheets(cssArray);
    }

    /**
     * Sets the css files to be used.
     */
    public void setStyleSheets(String[] css) {
        // Without a page context nothing is stored, so any previously set style sheets stay in
        // effect.
        if (pageContext == null) {
            return;
        }
            for (int i = 0; i < css.length; i++) {
                // Only entries ending in ".css" are resolved; all other entries are kept verbatim.
                if (css[i].endsWith(".css") && pageContext != null) {
                    // resolve the file path
                    String includeUri = (String) ((HttpServletRequest) pageContext
                            .getRequest())
                            .getAttribute("javax.servlet.include.servlet_path");
                    String jspUri;
                    // Inside an included JSP, the include attribute holds that page's path, so
                    // relative CSS paths resolve against the included page rather than the outer
                    // request.
                    if (includeUri == null) {
                        jspUri = ((HttpServletRequest) pageContext.getRequest())
                        .getServletPath();
                    } else {
                        jspUri = includeUri;
                    }

                    try {
                        // The passed array is modified in place: each entry is replaced by its
                        // resolved URL string.
                        css[i] = pageContext.getServletContext().getResource(
                                URLHelper.getAbsolutePathFromRelativeURL(jspUri,
                                        css[i])).toString();
                    } catch (MalformedURLException mue) {
                        // A malformed path surfaces as an unchecked IllegalStateException, so
                        // callers are not forced to catch it.
                        throw new IllegalStateException(
                                "Supplied CSS file is invalid.  Please check your CSS file path.  CSS file path should be a relative path.");
                    }
                }
            }
        cascadingStyleSheets = css;
    }

    /**
     * Sets the css files for perfmanager
     * 
     */
    public void setPMStyleSheets(String[] css) {
        // Unlike setStyleSheets, each path is handed straight to the servlet context through the
        // request's session, with no resolution against the JSP path, and request must already be
        // set.
        for (int i = 0; i < css.length; i++) {
            if (css[i].endsWith(".css")) {

                // resolve the file path
                try {
                    css[i] = request.getSession().getServletContext()
                            .getResource(css[i]).toString();
                } catch (MalformedURLException mue) {
                    throw new IllegalStateException(
                            "Supplied CSS file is invalid.  Please check your CSS file path.  CSS file path should be a relative path.");
                }
            }
        }
        cascadingStyleSheets = css;
    }

    public void setLegendTitle(String title) {
        legendTitle = title;
    }

    /**
     * Sets legend links
     */
    public void setLegendLinks(String[] llinks) {
        legendLinks = llinks;
    }

    public String[] getLegendHovers() {
        return legendHovers;
    }

    /**
     * Sets legend hovers
     */
    public void setLegendHovers(String[] legendHovers) {
        this.legendHovers = legendHovers;
    }

    /**
     * Returns legend onMouseOvers
     */
    public String[] getLegendOnMouseOvers() {
        return legendOnMouseOvers;
    }

    public void setLegendOnMouseOvers(String[] legendOnMouseOvers) {
        this.legendOnMouseOvers = legendOnMouseOvers;
    }

    /**
     * Returns legend onMouseOuts
     */
    public String[] getLegendOnMouseOuts() {
        return legendOnMouseOuts;
    }

    public void setLegendOnMouseOuts(String[] legendOnMouseOuts) {
        this.legendOnMouseOuts = legendOnMouseOuts;
    }

    /**
     * Set the xAxis range on the chart
     * 
     * @param min
     *            the min xAxis value for the range
     * @param max
     *            the max xAxis value for the range
     */
    public void setXAxisRange(double min, double max) {
        // Boxed so that setupChart can apply both bounds, while the Double overload can leave one
        // of them null.
        xAxisRange = new Double[] { new Double(min), new Double(max) };
    }

    /**
     * Set the yAxis range on the chart
     * 
     * @param min
     *            the min yAxis value for the range
     * @param max
     *            the max yAxis value for the range
     */
    public void setYAxisRange(double min, double max) {
        yAxisRange = new Double[] { new Double(min), new Double(max) };
    }

    /**
     * Set the yAxis range on the chart
     * 
     * @param min
     *            the min yAxis value for the range
     * @param max
     *            the max yAxis value for the range
     */
    public void setYAxisRange(Double min, Double max) {
        // Either argument may be null to keep that bound under the axis's own control.
        yAxisRange = new Double[] { min, max };
    }

    /**
     * Set the onMouseOver strings to be added to map tags. Each onMouseOver
     * String in the array corresponds to 1 map tag.
     * 
     * @param onMouseOverStrings
     *            the onMouseOver strings to be added to the map tags
     */
    public void setOnMouseOverStrings(String[][] onMouseOverStrings) {
        this.onMouseOverStrings = onMouseOverStrings;
    }

    /**
     * Set the onMouseOut strings to be added to map tags. Each onMouseOut
     * string in the array corresponds to 1 map tag.
     * 
     * @param onMouseOutStrings
     *            the onMouseOut strings to be added to the map tags
     */
    public void setOnMouseOutStrings(String[][] onMouseOutStrings) {
        this.onMouseOutStrings = onMouseOutStrings;
    }

    /**
     * Increase the chart area height so the legend and x label has the same
     * width as the chart.
     */
    protected void addJustChartHeight() {
        // Example: a 400x300 chart with a 40-pixel-high legend becomes 400x340 while the chart
        // area is pinned at 400x300, so the plot keeps its size. The area's top margin also grows
        // by 12 pixels.
        if (chart.getLegend() != null) {
            double h = chart.getLegend().getPreferredSize().getHeight();
            Dimension d = chart.getSize();
            chart.setSize(new Dimension((int) d.getWidth(),
                    (int) (d.getHeight() + h)));
            chart.getChartArea().setSize(d);
            Insets areaMargin = chart.getChartArea().getMargins();
            areaMargin.top += 12;
            chart.getChartArea().setMargins(areaMargin);
        }
    }

    /**
     * Set the small scale if the yAxis's data range is at most 2. Sets the
     * yAxis label stepunit to 0.25 if the condition above is met
     */
    protected void setSmallScale() {
        // Example: y data from 0 to 1.5 spans at most 2, so the scale is wrapped in a
        // KntaSmallScale and labelled every 0.25.
        if (chart.getYAxis(0) != null && chart.getYAxis(0).getDataMax() - chart.getYAxis(0).getDataMin() <= 2) {
            chart.setYScale(0, new KntaSmallScale(chart.getYScale(0)));
            chart.getYScale(0).setStepUnit(new Double(0.25), null);
        }
    }

    /**
     * Generate a chart.
     */
    public String generateImage() throws IOException {
        String imageName = null;
        try {
            // setupChart has to run first, because saveImage renders whatever state the chart is
            // in.
            setupChart();
            imageName = saveImage(chart);
        } finally {
            // Disposal happens in finally, so the font manager is released even when setup or
            // saving throws.
            if (chart != null) {
                IlvScalableFontManager fm = ((IlvChart) chart)
                .getFontManager();
                if (fm != null) {
                    fm.dispose();
                }
            }
        }
        return imageName;
    }

    /**
     * Generate a chart image and its corresponding map
     */
    public void generateImageAndMap(StringBuffer imageName,
            StringBuffer imageMapHTML) throws IOException {
        // Results are appended to the caller's buffers, and a null buffer simply skips that
        // output.
        try {
            // setup the chart
            setupChart();

            // generate the image
            String imageNameString = saveImage(chart);

            // add image name to the string buffer
            if (imageNameString != null && imageName != null) {
                imageName.append(imageNameString);
            }

            // generate the map
            String imageMapString = getImageMap();

            // add image map to the string buffer
            if (imageMapString != null && imageMapHTML != null) {
                imageMapHTML.append(imageMapString);
            }
        } finally {
            if (chart != null) {
                IlvScalableFontManager fm = ((IlvChart) chart)
                .getFontManager();
                if (fm != null) {
                    fm.dispose();
                }
            }
        }
    }

    /**
     * Builds the map by walking the GraphDataSets in step with the chart's own data set iterator.
     * A set that has no interactive point is skipped in the map but still advances the iterator,
     * which keeps the two sequences aligned. An X_Y_Z set consumes two chart data sets and reuses
     * the same attributes for both, while an AreaScatterChartGenerator skips every second
     * GraphDataSet.
     */
    private String getImageMap() {
        IlvImageMapBuilder mapBuilder = new IlvImageMapBuilder(chart);

        ArrayList attrList = new ArrayList(dataSetList.size());
        GraphDataSet[] gds = (GraphDataSet[]) dataSetList
        .toArray(new GraphDataSet[dataSetList.size()]);
        Iterator dataSetIterator = chart.getDataSetIterator();
        List ilvDataSetList = new ArrayList(gds.length);
        String[] urlsForLabels = null;
        for (int i = 0; i < gds.length; i++) {
            boolean hasDataPointWithLink = false;
            GraphPoint[] gps = gds[i].getGraphPointArray();
            IlvIMapAttributes[] attrs = new IlvIMapAttributes[gps.length];
            // Replaced on every pass, so only the last processed set's links reach getMapAreaTags.
            urlsForLabels = new String[gps.length];
            for (int j = 0; j < gps.length; j++) {
                String hover = gps[j].getHover();
                if (hover == null && altString != null) {
                    hover = altString;
                    // Example: altString "XX: YY" with label "Q1" and y value 5.0 gives "Q1: 5.0";
                    // a null label becomes an empty string.
                    hover = hover.replace("XX", gps[j].getLabel() == null ? ""
                            : gps[j].getLabel());
                    hover = hover.replace("YY", ""
                            + gps[j].getYValue());
                }
                String link = gps[j].getLink();
                urlsForLabels[j] = link;
                String onMouseOut = gps[j].getOnMouseOut();
                String onMouseOver = gps[j].getOnMouseOver();

                // Any of the four values makes the set take part in the map, even when no point
                // has a link.
                if (hover != null || link != null || onMouseOut != null
                        || onMouseOver != null) {
                    hasDataPointWithLink = true;
                }
                attrs[j] = new AltSupportMapAttributes(this, link, hover,
                        onMouseOver, onMouseOut);
            }
            if (dataSetIterator.hasNext()) {
                if (hasDataPointWithLink) {
                    attrList.add(attrs);
                    IlvDataSet ids = ((IlvDataSet) dataSetIterator.next());

                    ilvDataSetList.add(ids);
                    if (getChartDataType() == ChartGenerator.X_Y_Z_CHART) {
                        attrList.add(attrs);
                        ilvDataSetList.add((IlvDataSet) dataSetIterator.next());
                    }
                } else {
                    dataSetIterator.next();
                    if (getChartDataType() == ChartGenerator.X_Y_Z_CHART) {
                        dataSetIterator.next();
                    }
                }
            } else {
                // The loop stops once the chart runs out of data sets, even if GraphDataSets
                // remain.
                break;
            }

            if (this instanceof AreaScatterChartGenerator) {
                i++; // each chart data set covers two GraphDataSets
            }
        }
        IlvIMapAttributes[][] attrs = (IlvIMapAttributes[][]) attrList.toArray(
                new IlvIMapAttributes[attrList.size()][]);
        IlvDataSet[] dataSets = new IlvDataSet[ilvDataSetList.size()];
        dataSets = (IlvDataSet[]) ilvDataSetList.toArray(new IlvDataSet[ilvDataSetList
                                                                        .size()]);

        StringBuffer sb = new StringBuffer(100);
        // The map name is entity-escaped because it sits inside a single-quoted HTML attribute.
        sb.append("<map name='" + escapeAttribute(name) + "'>");
        String[] mapAreaTags = getMapAreaTags(mapBuilder, dataSets, attrs,
                urlsForLabels);
        for (int i = 0; i < mapAreaTags.length; i++) {
            if (mapAreaTags[i] != null) {
                sb.append(mapAreaTags[i]);
            }
        }
        sb.append("</map>");

        return sb.toString();
    }

    /**
     * Renderer area tags come first in the returned array, followed by legend item tags; null
     * entries are skipped later by getImageMap.
     */
    protected String[] getMapAreaTags(IlvImageMapBuilder mapBuilder,
            IlvDataSet[] dataSets, IlvIMapAttributes[][] attrs,
            String[] urlsForLabels) {
        IlvIMapDefinition mapDef = new IlvDefaultIMapDefinition(dataSets, attrs);
        String[] mapAreaTags = new String[0];

        // mapTags for the legend items
        String[] mapAreaLegendTags = new String[0];

        // mapTags for the data points in the renderers
        String[] mapAreaRendererTags = mapBuilder.getRendererTags(mapDef);

        // mapTags for the labels in the legend
        if (chart.isLegendVisible()
                && (legendLinks != null || legendHovers != null
                        || legendOnMouseOvers != null || legendOnMouseOuts != null)) {
            IlvLegend legend = chart.getLegend();
            Component[] components = legend.getComponents();
            // Attributes are keyed by the legend's Swing component, which is how the legend
            // definition identifies each item.
            HashMap map = new HashMap(components.length);
            for (int i = 0; i < components.length; i++) {
                String legendLink = null;
                if (legendLinks != null) {
                    legendLink = legendLinks[i];
                }
                String legendHover = null;
                if (legendHovers != null) {
                    legendHover = legendHovers[i];
                }

                String legendOnMouseOver = null;
                if (legendOnMouseOvers != null) {
                    legendOnMouseOver = legendOnMouseOvers[i];
                }

                String legendOnMouseOut = null;
                if (legendOnMouseOuts != null) {
                    legendOnMouseOut = legendOnMouseOuts[i];
                }

                map.put(components[i], new AltSupportMapAttributes(this,
                        legendLink, legendHover, legendOnMouseOver,
                        legendOnMouseOut));
            }
            mapDef = new IlvDefaultIMapDefinition(map);
            mapAreaLegendTags = mapBuilder.getLegendItemTags(mapDef);
        }

        // Example: 6 renderer tags and 2 legend tags give an array of 8, with the legend tags at
        // positions 6 and 7.
        int responseLen = 0;
        if (mapAreaRendererTags != null) {
            responseLen += mapAreaRendererTags.length;
        }
        if (mapAreaLegendTags != null) {
            responseLen += mapAreaLegendTags.length;
        }
        mapAreaTags = new String[responseLen];
        int i = 0;
        if (mapAreaRendererTags != null) {
            for (i = 0; i < mapAreaRendererTags.length; i++) {
                mapAreaTags[i] = mapAreaRendererTags[i];
            }
        }
        if (mapAreaLegendTags != null) {
            // i continues from the end of the renderer tags, so legend tags are appended after
            // them.
            for (int j = 0; j < mapAreaLegendTags.length
            && i < responseLen; i++, j++) {
                mapAreaTags[i] = mapAreaLegendTags[j];
            }
        }

        return mapAreaTags;
    }

    /**
     * Returning false makes setupData pass 0 instead of -1 as the x-series index to
     * IlvDefaultDataSet.create.
     */
    protected boolean useLabels() {
        return true;
    }

    /**
     * Creates one IlvDataSet per GraphDataSet from its y values, and every set uses the first
     * set's x labels. The cast to Double relies on preProcessData having already converted the y
     * values.
     */
    protected IlvDataSource setupData() {
        IlvDataSource dataSource = new IlvDefaultDataSource();
        GraphDataSet[] dataSets = (GraphDataSet[]) dataSetList
        .toArray(new GraphDataSet[dataSetList.size()]);
        double[][] dblsarray = (double[][]) null;
        for (int i = 0; i < dataSets.length; i++) {
            Object[] dbls = (dataSets[i]
                                                            .getYValues());
            // Each set is wrapped as a single-row matrix, so create returns one data set and only
            // ds[0] is used.
            dblsarray = new double[1][dbls.length];
            for (int j = 0; j < dbls.length; j++) {
                dblsarray[0][j] = ((Double) dbls[j]).doubleValue();
            }
            int xSeriesIdx = -1;
            if (!useLabels())
                xSeriesIdx = 0;
            IlvDataSet[] ds = IlvDefaultDataSet.create(dblsarray, xSeriesIdx,
                    new String[] { dataSets[i].getName() },
                    dataSets[0].getXLabels());

            // The legend text is attached as a data set property under LEGEND_LABEL.
            if (dataSets[i].getLegend() != null) {
                ds[0].putProperty(
                        "LEGEND_LABEL",
                        dataSets[i].getLegend(),
                        false);
            }

            // add the dataSet
            dataSource.addDataSet(ds[0]);
        }

        return dataSource;
    }

    /**
     * Produces a tab-indented dump of every data set and point, giving its x, y and label.
     */
    protected String dataSourceToString(IlvDataSource dataSource) {
        StringBuffer sb = new StringBuffer(300);
        sb.append("[DataSource size:");
        sb.append(dataSource.getDataSetCount());
        sb.append("]\n");
        Iterator iter = dataSource.getDataSetIterator();
        while (iter.hasNext()) {
            IlvDataSet dataSet = (IlvDataSet) iter.next();
            sb.append("\t[DataSet name:");
            sb.append(dataSet.getName());
            sb.append("]\n");
            int dataPointCount = dataSet.getDataCount();
            for (int i = 0; i < dataPointCount; i++) {
                sb.append("\t\t[x=");
                sb.append(dataSet.getXData(i));
                sb.append(" , y=");
                sb.append(dataSet.getYData(i));
                sb.append(" , label:");
                sb.append(dataSet.getDataLabel(i));
                sb.append("]\n");
            }
        }
        return sb.toString();
    }

    /**
     * Copies the per-point mouse-over, mouse-out and hover arrays onto the points, then turns
     * string values into Doubles. Each array is indexed [data set][point], and every index must
     * exist in dataSetList. Example: the y value "12.5" becomes 12.5.
     */
    protected void preProcessData() {
        String errorMessage = null;
        if (dataSetList == null || dataSetList.size() == 0)
            throw new IllegalStateException(
            "No data has been set.  Method setData(String[], String[][], String[], String[][]) must be invoked before.");

        // stuff the urls, hovers, etc.
        if (onMouseOverStrings != null) {
            for (int i = 0; i < onMouseOverStrings.length; i++) {
                if (onMouseOverStrings[i] != null)
                    for (int j = 0; j < onMouseOverStrings[i].length; j++) {
                        GraphPoint gp = ((GraphDataSet) dataSetList.get(i))
                        .getGraphPoint(j);
                        gp.setOnMouseOver(onMouseOverStrings[i][j]);
                    }
            }
        }

        if (onMouseOutStrings != null) {
            for (int i = 0; i < onMouseOutStrings.length; i++) {
                if (onMouseOutStrings[i] != null)
                    for (int j = 0; j < onMouseOutStrings[i].length; j++) {
                        GraphPoint gp = ((GraphDataSet) dataSetList.get(i))
                        .getGraphPoint(j);
                        gp.setOnMouseOut(onMouseOutStrings[i][j]);
                    }
            }
        }

        if (hovers != null) {
            for (int i = 0; i < hovers.length; i++) {
                if (hovers[i] != null)
                    for (int j = 0; j < hovers[i].length; j++) {
                        GraphPoint gp = ((GraphDataSet) dataSetList.get(i))
                        .getGraphPoint(j);
                        gp.setHover(hovers[i][j]);
                    }

            }
        }

        try {
            GraphDataSet[] dataSets = (GraphDataSet[]) dataSetList
            .toArray(new GraphDataSet[dataSetList.size()]);
            GraphPoint[] dataPoints = null;
            Double doubleValue = null;

            // temporary variables to use
            Object xValue = null;
            Object yValue = null;
            Object zValue = null;
            for (int i = 0; i < dataSets.length; i++) {
                dataPoints = (GraphPoint[]) dataSets[i].getGraphPoints()
                .toArray(
                        new GraphPoint[dataSets[i].getGraphPoints()
                                       .size()]);
                for (int j = 0; j < dataPoints.length; j++) {
                    xValue = dataPoints[j].getXValue();
                    // For categorical charts x is the Integer point index, so it is left as it is.
                    if (xValue != null && !(xValue instanceof Double)
                            && getChartDataType() != ChartGenerator.CATEGORICAL_CHART) {
                        doubleValue = new Double(xValue.toString());
                        dataPoints[j].setXValue(doubleValue);
                    }
                    yValue = dataPoints[j].getYValue();
                    if (yValue != null && !(yValue instanceof Double)) {
                        doubleValue = new Double(yValue.toString());
                        dataPoints[j].setYValue(doubleValue);
                    }
                    zValue = dataPoints[j].getZValue();
                    // z is converted only for X_Y_Z charts; other chart types keep a null z.
                    if (zValue != null && !(zValue instanceof Double)
                            && getChartDataType() == ChartGenerator.X_Y_Z_CHART) {
                        doubleValue = new Double(zValue.toString());
                        dataPoints[j].setZValue(doubleValue);
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            // Example: the y value "abc" fails to parse and surfaces as an IllegalStateException.
            nfe.printStackTrace();
            errorMessage = "Supplied data must be a String that is parseable to double.";
            throw new IllegalStateException(errorMessage);
        }

    }

    /**
     * Does preparatory work before a chart is generated such as setting up the
     * data, labels, legend, changing colors, fonts, etc. to the chart.
     */
    final protected void setupChart() {
        // The order matters: style sheets come first, then data conversion, the data source, scale
        // and legend styling, axis ranges, header and footer, the margin, the subclass hook and
        // finally the height adjustment.
        String errorMessage = null;
        try {
            if (cascadingStyleSheets != null) {
                chart.setStyleSheetDebugMask(4992);
                chart.setStyleSheets(cascadingStyleSheets);
            }
        } catch (IlvStylingException ise) {

            ise.printStackTrace();
            errorMessage = "Supplied style sheet is invalid.  Please check your style sheet file again.";
            throw new IllegalStateException(errorMessage);
        }

        // This must precede setupData, which casts every y value to Double.
        preProcessData();

        IlvDataSource dataSource = setupData();
        renderer.setDataSource(dataSource);
        if (chart.getXScale() != null) {
            chart.getXScale().getTitleRenderer().setColor(
                    chart.getXScale().getLabelColor());
            // The x scale takes its categories from the first data set only.
            chart.getXScale().setCategory(
                    chart.getDataSource().getDataSet(0),
                    false);
        }
        if (chart.getYScale(0) != null) {
            chart.getYScale(0).getTitleRenderer().setFont(
                    chart.getYScale(0).getLabelFont().deriveFont(Font.BOLD));
        }
        // Every y axis gets label-coloured, bold titles, which repeats the font setting for axis 0
        // done just above.
        for (int i = 0; i < chart.getYAxisCount(); i++) {
            if (chart.getYScale(i) != null) {
                chart.getYScale(i).getTitleRenderer().setColor(
                        chart.getYScale(i).getLabelColor());
                chart.getYScale(i).getTitleRenderer().setFont(
                        chart.getYScale(i).getLabelFont().deriveFont(
                                Font.BOLD));
            }
        }
        if (chart.isLegendVisible()) {

            // An explicit legend title overrides the legend's own title, and an empty result
            // counts as no title.
            String title = legendTitle;
            if (title == null)
                title = chart.getLegend().getTitle();

            if (title != null && !"".equals(title)) {

                TitledLineBorder border = new TitledLineBorder(title);
                // The cast requires createChart to return a Chart.
                border.setLineColor(((Chart) chart).legendBorderColor);
                if (chart.getLegendTitleFont() == null) {
                    border.setTitleFont(chart.getLegend().getFont()
                            .deriveFont(Font.BOLD));
                } else {
                    border.setTitleFont(chart.getLegendTitleFont());
                }

                border.setTopLineDisplayed(true);
                border.setBottomLineDisplayed(true);
                border.setLeftLineDisplayed(true);
                border.setRightLineDisplayed(true);

                chart.getLegend().setBorder(border);
            } else {
                // Without a title, only an existing TitledBorder is touched, and only when its
                // inner border is a LineBorder, which is replaced by a 1-pixel line in the legend
                // colour.
                Border border = chart.getLegend().getBorder();
                if (border instanceof TitledBorder) {
                    Border border2 = ((TitledBorder) border).getBorder();
                    if (border2 instanceof LineBorder) {
                        border2 = new LineBorder(
                                ((Chart) chart).legendBorderColor, 1);
                        ((TitledBorder) border).setBorder(border2);
                    }
                }
            }

        }

        // A null bound is skipped, leaving that end of the axis unchanged.
        if (xAxisRange != null) {
            if (xAxisRange[0] != null) {
                chart.getXAxis().setDataMin(xAxisRange[0]);
            }
            if (xAxisRange[1] != null) {
                chart.getXAxis().setDataMax(xAxisRange[1]);
            }
        }

        if (yAxisRange != null) {
            if (yAxisRange[0] != null) {
                chart.getYAxis(0).setDataMin(yAxisRange[0]);
            }
            if (yAxisRange[1] != null) {
                chart.getYAxis(0).setDataMax(yAxisRange[1]);
            }
        }

        if (chart.getHeaderText() != null) {
            JComponent header = chart.getHeader();
            if (header instanceof JLabel) {
                JLabel headerLabel = (JLabel) header;
                headerLabel.setHorizontalTextPosition(SwingConstants.LEFT);
                headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
                headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2,
                        0));
            }
        }

        if (chart.getFooterText() != null) {
            JComponent footer = chart.getFooter();
            if (footer instanceof JLabel) {
                JLabel footerLabel = (JLabel) footer;
                footerLabel
                .setHorizontalAlignment(SwingConstants.CENTER);
                footerLabel
                .setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            }
        }
        IlvChartLayout layout = (IlvChartLayout) chart.getLayout();

        // The header moves to North_Bottom only when header, footer and legend all exist; the
        // footer and legend are then stacked in the south area.
        if (chart.getHeader() != null && chart.getFooter() != null
                && chart.getLegend() != null) {
            layout.addLayoutComponent(chart.getHeader(), "North_Bottom");
        }
        if (chart.getFooter() != null && chart.getLegend() != null) {
            layout.addLayoutComponent(chart.getFooter(), "South_Top");
            layout.addLayoutComponent(chart.getLegend(), "South_Bottom");
        }

        // set colors and fonts
        if (chart.getHeader() != null) {
            // Each header and footer style value from the chart is applied only when it is set, so
            // unset values keep the component's defaults.
            if (chart.getHeaderFont() != null) {
                chart.getHeader().setFont(chart.getHeaderFont());
            }

            if (chart.getHeaderTextColor() != null) {
                chart.getHeader().setForeground(chart.getHeaderTextColor());
            }
            if (chart.getHeaderBorder() != null) {
                chart.getHeader().setBorder(chart.getHeaderBorder());
            }
        }

        if (chart.getFooter() != null) {
            if (chart.getFooterFont() != null) {
                chart.getFooter().setFont(chart.getFooterFont());
            }
            if (chart.getFooterTextColor() != null) {
                chart.getFooter().setForeground(chart.getFooterTextColor());
            }
            if (chart.getFooterBorder() != null) {
                chart.getFooter().setBorder(chart.getFooterBorder());
            }
        }
        // postSetup runs before addJustChartHeight, so the legend height is measured after any
        // subclass changes.
        adjustMargin();

        // perform post-setup
        postSetup();

        addJustChartHeight();
    }

    /**
     * Widens the left margin to fit the y label of the value with the larger magnitude. Example:
     * data from -50 to 10 picks -50, and its label width plus the label offset and major tick size
     * is added to the existing left margin. This happens only when y labels are unrotated and the
     * chart is not 3D.
     */
    protected void adjustMargin() {
        if (chart.getYScale(0) != null
                && chart.getYScale(0).getLabelRotation() == 0.0 && !chart.is3D()) {
            double maxValue = chart.getYAxis(0).getDataMax();
            double minValue = chart.getYAxis(0).getDataMin();
            double yLabelValue = (Math.abs(maxValue) < Math.abs(minValue) ? minValue
                    : maxValue);
            int labelSpace = chart.getFontMetrics(chart.getFont()).stringWidth(
                    chart.getYScale(0).computeLabel(yLabelValue));
            Insets areaMargin = chart.getChartArea().getMargins();
            areaMargin.left = labelSpace
            + chart.getYScale(0).getLabelOffset()
            + chart.getYScale(0).getMajorTickSize() + areaMargin.left;
            chart.getChartArea().setMargins(areaMargin);
        }

    }

    /**
     * Does implementation specific stuff. For example, a stacked Bar Chart
     * might have to call getBarChartRenderer().setStacked(true);
     */
    abstract protected void postSetup();

    /**
     * Saves the generated image in the scratch area and return the name of the
     * image
     */
    protected String saveImage(IlvChart chart) throws IOException {
        // Returns only the bare file name, such as "Bar_12345.png", and writes the file at the
        // path that WebUtils.getGeneratedContentPath gives for that name.
        Random rand = new Random();
        int randInt = rand.nextInt();
        randInt = randInt < 0 ? randInt * -1 : randInt;
        String name = "Bar_" + randInt + "." + IMAGE_TYPE;
        final String fullName = WebUtils
        .getGeneratedContentPath(name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fullName);
            encodePNGImage(chart, fos);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // The stream is closed in finally, and a failure to close is rethrown to the caller.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }

        return name;

    }

    /**
     * Encodes the chart into a PNG image and writes it into the given
     * OutputStream
     * 
     * @param chart
     * @param imageOutputStream
     * @throws IOException
     */
    protected void encodePNGImage(IlvChart chart,
            OutputStream imageOutputStream) throws IOException {
        BufferedImage bufferedimage = generateImage(chart);
        ImageIO.write(bufferedimage, IMAGE_TYPE, imageOutputStream);
    }

    /**
     * The image takes the chart's current width and height in RGB with no alpha channel, so
     * setSize and addJustChartHeight decide its dimensions.
     */
    protected BufferedImage generateImage(IlvChart chart) {
        BufferedImage bufferedImage = new BufferedImage(chart.getWidth(), chart
                .getHeight(), BufferedImage.TYPE_INT_RGB);
        chart.toImage(bufferedImage, true);

        return bufferedImage;

    }

    private void setXAxisLabelRotation(double angle) {
        chart.getXScale().setLabelRotation(angle);
    }

    /**
     * Example: O'Brien & Co becomes O&#39;Brien &amp; Co; null stays null.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes text for a single-quoted JavaScript literal; example: a'b becomes a\'b.
     */
    private static String escapeJavaScriptString(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Supplies each map area's title and ALT from the hover, its mouse handlers, and its link. A
     * link of 2048 characters or more is replaced by "#" with an onclick that posts the URL
     * through submitURLAsPOST.
     */
    static class AltSupportMapAttributes extends IlvDefaultIMapAttributes {

        static final String ON_MOUSE_OVER = "onmouseover=";

        static final String ON_MOUSE_OUT = "onmouseout=";

        String hover = null;

        String onMouseOver = null;

        String onMouseOut = null;

        private final ChartGenerator chartGenerator;

        AltSupportMapAttributes(ChartGenerator chartGenerator, String link,
                String hover, String onMouseOver, String onMouseOut) {
            super(link, null);
            this.chartGenerator = chartGenerator;
            this.hover = hover;
            this.onMouseOver = onMouseOver;
            this.onMouseOut = onMouseOut;
        }

        /**
         * This method will return String that encapsulates some more extra
         * attributes
         * such as the onMouseOver and onMouseOut contents. This will return a
         * String
         * such as: "onmouseover=\"alert('hi')\" onmouseout=\"alert('bye')\""
         */
        @Override
        public String getExtraAttributes() {
            // Example: onMouseOver "show()" alone yields onmouseover="show()" followed by a
            // trailing space.
            StringBuffer sb = new StringBuffer(100);
            if (onMouseOver != null) {
                sb.append(ON_MOUSE_OVER);
                sb.append("\"");
                sb.append(escapeAttribute(onMouseOver));
                sb.append("\" ");
            }
            if (onMouseOut != null) {
                sb.append(ON_MOUSE_OUT);
                sb.append("\"");
                sb.append(escapeAttribute(onMouseOut));
                sb.append("\" ");
            }
            if (useJavascriptForLink()) {
                sb.append("onclick=\"javascript:submitURLAsPOST('");
                // The URL is JavaScript-escaped first and HTML-escaped second, because the browser
                // decodes the attribute entities before the script parses the string literal.
                // super.getHREF is used because the overriding getHREF returns "#" in this case.
                sb.append(escapeAttribute(escapeJavaScriptString(super.getHREF())));
                sb.append("'); return false;\"");
            }
            return sb.toString();
        }

        /**
         * Returns the title (hover)
         */
        @Override
        public String getTitle() {
            // The title and ALT both come from the same escaped hover, and a null hover yields
            // null.
            return escapeAttribute(hover);
        }

        /**
         * Returns the ALT attribute.
         */
        @Override
        public String getALT() {
            return escapeAttribute(hover);
        }

        /*
         * If the URL string exceeds a certain length... We must use a
         * JavaScript
         * submitURLAsPOST method to send the url as a POST.
         */
        @Override
        public String getHREF() {
            if (!useJavascriptForLink())
                return super.getHREF();
            else
                return "#";
        }

        private boolean useJavascriptForLink() {
            // The threshold is inclusive: a link of exactly 2048 characters already goes through
            // the POST path.
            return (super.getHREF() != null) && (super.getHREF().length() >= 2048);
        }

    } // end AltSupportMapAttributes

    /**
     * Returns the FontMetrics for the chart's font
     * 
     * @return FontMetrics
     */
    public FontMetrics getFontMetrics() {
        // The metrics are taken for the chart's own font, not for the fonts of its header, footer
        // or scales.
        return chart.getFontMetrics(chart.getFont());
    }

}
