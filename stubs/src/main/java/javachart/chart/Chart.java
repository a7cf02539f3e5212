/*
 * Plain stand-in for the javachart charting library (the chart base): holds the globals, plot
 * area, background, axes, legend, data sets and the data representation of a chart, and draws
 * them in that order with java.awt (drawGraph). Written from its callers.
 */
package javachart.chart;

import java.awt.Graphics;

public abstract class Chart implements ChartInterface {
    public static final int MAX_DATASETS = 100;

    protected String name;
    protected Globals globals;
    protected Plotarea plotarea;
    protected Background background;
    protected AxisInterface xAxis;
    protected AxisInterface yAxis;
    protected Legend legend;
    protected Dataset[] datasets;
    protected DataRepresentation dataRepresentation;
    protected boolean xAxisVisible = true;
    protected boolean yAxisVisible = true;
    protected boolean legendVisible = false;

    public Chart() {
        initChart();
    }

    public Chart(String name) {
        this.name = name;
        initChart();
    }

    /** The side the x axis stands on when none was set: 0 (bottom), or 1 (left) for horizontal bars. */
    protected int defaultXSide() {
        return 0;
    }

    protected void initGlobals() {
        globals = new Globals();
    }

    protected void initDatasets() {
        datasets = new Dataset[MAX_DATASETS];
    }

    protected void initAxes() {
        setXAxis(new Axis());
        setYAxis(new Axis());
    }

    /** Makes the representation of the chart's data: each chart type gives its own. */
    protected abstract DataRepresentation makeDataRepresentation();

    protected void initChart() {
        initGlobals();
        setPlotarea(new Plotarea());
        setBackground(new Background());
        initDatasets();
        initAxes();
        setDataRepresentation(makeDataRepresentation());
        setLegend(new Legend());
    }

    public void setPlotarea(Plotarea plotarea) {
        this.plotarea = plotarea;
        plotarea.setGlobals(globals);
        if (xAxis != null)
            xAxis.setPlotarea(plotarea);
        if (yAxis != null)
            yAxis.setPlotarea(plotarea);
        if (dataRepresentation != null)
            dataRepresentation.setPlotarea(plotarea);
    }

    public void setBackground(Background background) {
        this.background = background;
        background.setGlobals(globals);
    }

    public void setXAxis(AxisInterface axis) {
        xAxis = axis;
        axis.setGlobals(globals);
        axis.setPlotarea(plotarea);
        axis.setDatasets(datasets);
        axis.setIsXAxis(true);
        if (axis.getSide() < 0)
            axis.setSide(defaultXSide());
        if (dataRepresentation != null)
            dataRepresentation.setXAxis(axis);
    }

    public void setYAxis(AxisInterface axis) {
        yAxis = axis;
        axis.setGlobals(globals);
        axis.setPlotarea(plotarea);
        axis.setDatasets(datasets);
        axis.setIsXAxis(false);
        if (axis.getSide() < 0)
            axis.setSide(defaultXSide() == 0 ? 1 : 0);
        if (dataRepresentation != null)
            dataRepresentation.setYAxis(axis);
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
        legend.setDatasets(datasets);
        legend.setGlobals(globals);
    }

    public void setDataRepresentation(DataRepresentation representation) {
        dataRepresentation = representation;
        representation.setDatasets(datasets);
        representation.setGlobals(globals);
        representation.setPlotarea(plotarea);
        representation.setXAxis(xAxis);
        representation.setYAxis(yAxis);
    }

    public void setIndividualColors(boolean individualColors) {
        dataRepresentation.setIndividualColors(individualColors);
    }

    public Globals getGlobals() { return globals; }
    public Plotarea getPlotarea() { return plotarea; }
    public Background getBackground() { return background; }
    public AxisInterface getXAxis() { return xAxis; }
    public AxisInterface getYAxis() { return yAxis; }
    public Legend getLegend() { return legend; }
    public Dataset[] getDatasets() { return datasets; }
    public DataRepresentation getDataRepresentation() { return dataRepresentation; }
    public String getName() { return name; }
    public boolean isXAxisVisible() { return xAxisVisible; }
    public boolean isYAxisVisible() { return yAxisVisible; }
    public boolean isLegendVisible() { return legendVisible; }
    public void setXAxisVisible(boolean v) { xAxisVisible = v; }
    public void setYAxisVisible(boolean v) { yAxisVisible = v; }
    public void setLegendVisible(boolean v) { legendVisible = v; }

    /** The number of data sets in use (the first empty slot). */
    public int getNumDatasets() {
        int i = 0;
        while (i < datasets.length && datasets[i] != null)
            i++;
        return i;
    }

    public Dataset getDataset(String datasetName) {
        for (int i = 0; i < getNumDatasets(); i++)
            if (datasetName != null && datasetName.equals(datasets[i].getName()))
                return datasets[i];
        return null;
    }

    public void addDataset(Dataset dataset) {
        int i = getNumDatasets();
        if (i < datasets.length)
            datasets[i] = dataset;
    }

    public void resize(int width, int height) {
        globals.setMaxX(width);
        globals.setMaxY(height);
        if (legend != null)
            legend.resize(width, height);
    }

    /** Gets the chart ready to draw: forgets the shapes drawn before and scales the axes. */
    public void drawGraph() {
        globals.getDisplayList().clear();
        if (xAxis.getAutoScale())
            xAxis.scale();
        if (yAxis.getAutoScale())
            yAxis.scale();
    }

    public void drawGraph(Graphics g) {
        if (g == null)
            return;
        drawGraph();
        background.draw(g);
        plotarea.draw(g);
        if (xAxisVisible)
            xAxis.draw(g);
        if (yAxisVisible)
            yAxis.draw(g);
        dataRepresentation.draw(g);
        if (legendVisible)
            legend.draw(g);
    }
}
