/*
 * Plain stand-in for the javachart charting library (ParameterParser): reads a chart bean's
 * properties and sets its chart up from them (getOptions). Written from its callers.
 *
 * Properties read: width, height (pixels); plotAreaLeft, plotAreaBottom, plotAreaRight,
 * plotAreaTop (fractions, origin lower left); backgroundColor, plotAreaColor (hex rrggbb);
 * titleString; xAxisTitle, yAxisTitle; xAxisLabels (comma list); legendOn, legendVertical,
 * legendllX, legendllY; 3D; and for data set N (0, 1, ... up to the first without yValues):
 * datasetNyValues, datasetNxValues, datasetNy2Values (comma lists of numbers), datasetNName,
 * datasetNColor (hex), datasetNColors (hex list, one a datum), datasetNLabels (one a datum).
 */
package javachart.applet;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javachart.chart.AxisInterface;
import javachart.chart.ChartInterface;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Globals;
import javachart.chart.Legend;
import javachart.chart.PieChart;
import javachart.chart.Plotarea;
import javachart.servlet.Bean;

public class ParameterParser {
    protected static final String[] PALETTE = {"3366CC", "DC3912", "FF9900", "109618", "990099", "0099C6",
            "DD4477", "66AA00", "B82E2E", "316395"};

    protected Bean bean;

    public ParameterParser(Bean bean) {
        this.bean = bean;
    }

    public String getParameter(String name) {
        return bean.getProperty(name);
    }

    /** The items of a comma separated list (empty items kept); none for null. */
    public String[] getLabels(String list) {
        if (list == null)
            return new String[0];
        List items = new ArrayList();
        int start = 0;
        while (true) {
            int comma = list.indexOf(',', start);
            if (comma < 0) {
                items.add(list.substring(start));
                break;
            }
            items.add(list.substring(start, comma));
            start = comma + 1;
        }
        return (String[]) items.toArray(new String[items.size()]);
    }

    protected double[] getNumbers(String list) {
        String[] items = getLabels(list);
        double[] values = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            values[i] = item.length() == 0 ? 0 : Double.parseDouble(item);
        }
        return values;
    }

    protected static Color toColor(String hex) {
        String h = hex.trim();
        if (h.startsWith("#"))
            h = h.substring(1);
        return new Color(Integer.parseInt(h, 16));
    }

    protected double getDouble(String name, double defaultValue) {
        String v = getParameter(name);
        return v == null ? defaultValue : Double.parseDouble(v.trim());
    }

    /** Sets the bean's chart up from the properties. */
    public void getOptions() {
        ChartInterface chart = bean.getChart();
        if (chart == null)
            return;
        Globals globals = chart.getGlobals();
        chart.resize((int) getDouble("width", globals.getMaxX()), (int) getDouble("height", globals.getMaxY()));
        globals.setThreeD("true".equalsIgnoreCase(getParameter("3D")));

        Plotarea plotarea = chart.getPlotarea();
        plotarea.setLlX(getDouble("plotAreaLeft", plotarea.getLlX()));
        plotarea.setLlY(getDouble("plotAreaBottom", plotarea.getLlY()));
        plotarea.setUrX(getDouble("plotAreaRight", plotarea.getUrX()));
        plotarea.setUrY(getDouble("plotAreaTop", plotarea.getUrY()));
        if (getParameter("plotAreaColor") != null)
            plotarea.getGc().setFillColor(toColor(getParameter("plotAreaColor")));
        if (getParameter("backgroundColor") != null)
            chart.getBackground().getGc().setFillColor(toColor(getParameter("backgroundColor")));
        if (getParameter("titleString") != null)
            chart.getBackground().setTitleString(getParameter("titleString"));

        readDatasets(chart);

        AxisInterface xAxis = chart.getXAxis();
        AxisInterface yAxis = chart.getYAxis();
        if (getParameter("xAxisLabels") != null)
            xAxis.addLabels(getLabels(getParameter("xAxisLabels")));
        if (getParameter("xAxisTitle") != null)
            xAxis.setTitleString(getParameter("xAxisTitle"));
        if (getParameter("yAxisTitle") != null)
            yAxis.setTitleString(getParameter("yAxisTitle"));

        Legend legend = chart.getLegend();
        chart.setLegendVisible("true".equalsIgnoreCase(getParameter("legendOn")));
        legend.setVerticalLayout("true".equalsIgnoreCase(getParameter("legendVertical")));
        legend.setLlX(getDouble("legendllX", legend.getLlX()));
        legend.setLlY(getDouble("legendllY", legend.getLlY()));
    }

    /** Fills the chart's data set slots from the properties, in place, and empties the rest. */
    protected void readDatasets(ChartInterface chart) {
        Dataset[] datasets = chart.getDatasets();
        Globals globals = chart.getGlobals();
        int i = 0;
        for (; i < datasets.length; i++) {
            String yValues = getParameter("dataset" + i + "yValues");
            if (yValues == null)
                break;
            double[] y = getNumbers(yValues);
            String xValues = getParameter("dataset" + i + "xValues");
            double[] x = xValues == null ? null : getNumbers(xValues);
            String y2Values = getParameter("dataset" + i + "y2Values");
            double[] y2 = y2Values == null ? null : getNumbers(y2Values);
            String[] labels = getLabels(getParameter("dataset" + i + "Labels"));
            String colorList = getParameter("dataset" + i + "Colors");
            String[] colors = colorList == null ? new String[0] : getLabels(colorList);

            String name = getParameter("dataset" + i + "Name");
            Dataset set = new Dataset(name == null ? "Dataset " + i : name, globals);
            String color = getParameter("dataset" + i + "Color");
            set.getGc().setFillColor(toColor(color != null ? color : PALETTE[i % PALETTE.length]));
            for (int j = 0; j < y.length; j++) {
                Datum d = new Datum(x != null && j < x.length ? x[j] : j, y[j],
                        y2 != null && j < y2.length ? y2[j] : 0, globals);
                if (j < labels.length)
                    d.setLabel(labels[j]);
                if (j < colors.length)
                    d.getGc().setFillColor(toColor(colors[j]));
                else if (chart instanceof PieChart)
                    d.getGc().setFillColor(toColor(PALETTE[j % PALETTE.length]));
                else
                    d.getGc().setFillColor(set.getGc().getFillColor());
                set.addDatum(d);
            }
            datasets[i] = set;
        }
        for (; i < datasets.length; i++)
            datasets[i] = null;
    }
}
