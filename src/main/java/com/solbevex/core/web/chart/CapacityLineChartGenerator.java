package com.solbevex.core.web.chart;

import com.solbevex.core.util.NumberFormatter;

import ilog.views.chart.IlvValueFormat;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvAreaChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import java.awt.Color;

import javax.servlet.jsp.PageContext;
import javax.swing.JFrame;

/**
 * This is a specialized chart generator that creates charts with capacity lines.  This line is different from the
 * regular dashed-capacity line used in other areas of the application and allows for the chart to create captivating
 * areas between the lines.
 */
public class CapacityLineChartGenerator extends ChartGenerator {
  /**
   * The renderer for the capacity line
   */
  protected IlvAreaChartRenderer capacityRenderer = null;

  /**
   * Determines if the caller wants a capacity line to be drawn.
   */
  protected boolean hasCapacity = false;

  /**
   * Creates a new CapacityLineChartGenerator
   *
   * @param pageContext The current JSP PageContext
   */
  public CapacityLineChartGenerator(PageContext pageContext) {
    this.pageContext = pageContext;
    renderer = new IlvPolylineChartRenderer();
    capacityRenderer = new IlvAreaChartRenderer();
    chart.addRenderer(renderer);
    chart.addRenderer(capacityRenderer);
  }

  /**
   * Set us it has capacity
   *
   * @param hasCapacity If true the last dataset will be drawn ad the capacity line.
   */
  public void setHasCapacity(boolean hasCapacity) {
    this.hasCapacity = hasCapacity;
  }

  /**
   * Pulls out the last dataset in the list to use as the capacity line.
   */
  protected void postSetup() {
    // The last dataset is the capacity series when hasCapacity is set; all others stay lines.
    IlvDataSource completeDataSource = renderer.getDataSource();
    int dataSetCount = completeDataSource.getDataSetCount();

    //if we have capacity then set up the capacity area
    if (hasCapacity) {
      //take last dataSet
      int capacityIndex = dataSetCount - 1;
      IlvDataSet lastDataSet = completeDataSource.getDataSet(dataSetCount - 1);

      IlvDataSource capacityDataSource = new IlvDefaultDataSource(new IlvDataSet[]{lastDataSet});

      //if we actually have more than one dataset
      if (completeDataSource.getDataSetCount() > 1) {
        //create a new array
        IlvDataSet[] lineDataSets = new IlvDataSet[completeDataSource.getDataSetCount() - 1];
        for (int i = 0; i < lineDataSets.length; i++) {
          lineDataSets[i] = completeDataSource.getDataSet(i);
        }

        IlvDataSource lineDataSource = new IlvDefaultDataSource(lineDataSets);
        renderer.setDataSource(lineDataSource);
        capacityRenderer.setDataSource(capacityDataSource);
        chart.getXScale().setCategory(lineDataSets[0], false);
      } else {
        chart.removeRenderer(renderer);

        //point everything at the capacity datasource
        capacityRenderer.setDataSource(capacityDataSource);
        // With only the capacity dataset, the line renderer is removed and categories come from
        // the capacity data.
        chart.getXScale().setCategory(capacityDataSource.getDataSet(0), false);
      }
    } else {
      capacityRenderer.setDataSource(new IlvDefaultDataSource());
      // Throws if there are no datasets at all.
      chart.getXScale().setCategory(completeDataSource.getDataSet(0), false);
    }

    // this is to set with number format
    double minY = Integer.MIN_VALUE;
    double maxY = minY;

    if (dataSetCount > 0) {
      for (int i = 0; i < dataSetCount; i++) {
        double curMin = completeDataSource.getDataSet(i).getYData(0);
        if (minY == Integer.MIN_VALUE || curMin < minY) {
          minY = curMin;
        }

        double curMax = completeDataSource.getDataSet(i).getYData(completeDataSource.getDataSet(i).getDataCount() - 1);
        if (curMax > maxY) {
          maxY = curMax;
        }
      }
    }

    // no decimals when the range is greater than 1, 2 decimals otherwise
    chart.getYScale(0).setLabelFormat(new YAxisFormat(maxY - minY > 1 ? 0 : 2));
  }

  /**
   * Basic formatter for the Y Axis.  If we let Ilog do the formatting then the number format is unpredicatable.
   */
  class YAxisFormat implements IlvValueFormat {
    int numOfDecimals = 0;

    public YAxisFormat(int numOfDecimals) {
      this.numOfDecimals = numOfDecimals;
    }

    public String formatValue(double value) {
      if (pageContext != null) {
        return NumberFormatter.format(pageContext.getSession(),
            new Double(value),
            true,
            true,
            "-",
            "",
            numOfDecimals,
            false);
      }
      return Double.toString(value);
    }
  }

  public static void main(String[] args) {
    CapacityLineChartGenerator bcg = new CapacityLineChartGenerator(null);
    String[] labels = {"Q1", "Q2", "Q3", "Q4", "Q5"};
    String[][] values = {
        {"2.0", "3.0", "2.0", "3.0", "3.0"},

        {"5.0", "2.0", "1.0", "2.0"},
        {"2.0", "5.0", "6.0", "1.0"},
        {"1.0", "2.0", "6.0", "2.0"}
    };

    String[][] links = {{""}, {""}, {""}, {""}};
    String[] names = {"bar1", "bar1", "bar2", "bar3"};

    bcg.setData(labels, values, names, links);

    bcg.chart.setBackground(Color.white);
    bcg.chart.setOpaque(true);
    bcg.chart.getChartArea().setBackground(Color.white);

    bcg.setupChart();
    bcg.chart.setLegendVisible(true);
    bcg.chart.getLegend().setForeground(Color.BLACK);

    bcg.chart.setForeground(Color.white);
    bcg.chart.getXScale().setForeground(Color.black);
    bcg.chart.getYScale(0).setForeground(Color.black);

    bcg.chart.getXScale().setTitle("Priority");
    bcg.chart.getXScale().setMajorTickVisible(true);

    bcg.chart.getYAxis(0).setDataMin(0);

    try { System.out.println("chart image: " + com.solbevex.core.web.util.WebUtils.getGeneratedContentPath(bcg.saveImage(bcg.chart))); } catch (java.io.IOException e) { throw new RuntimeException(e); }
    JFrame frame = new JFrame("hello");
    frame.setBackground(Color.white);
    frame.setSize(400, 400);
    frame.getContentPane().add(bcg.chart);
    frame.setVisible(true);
  }
}
