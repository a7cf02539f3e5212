/*
 * Draws cumulative cost series as polylines against category labels, with currency-formatted y
 * values and an optional dotted "today" marker. setLabels must be called first, because setupData
 * and postSetup both use the stored min, max and label count to map raw x values onto label
 * indexes. setupData turns each GraphDataSet into one chart series with a legend label. postSetup
 * builds the category steps from the labels, raises the y maximum, sets the currency label format
 * and adds the today line when its location is nonzero. The main method builds a sample chart in a
 * window.
 */
package com.solbevex.cst.web.chart;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.chart.ChartGenerator;
import com.solbevex.core.web.chart.renderer.PolylineChartRenderer;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.mcs.bean.Currency;

import ilog.views.chart.IlvCategoryStepsDefinition;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvValueFormat;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.util.IlvGraphicUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.font.LineMetrics;
import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;
import javax.swing.JFrame;

public class CumulativeCostChartGenerator extends ChartGenerator
{
	/**
	 * A value of 0 means no today line, so a today location of exactly 0 can never be drawn.
	 */
	private double todayLocation = 0;
	/**
	 * Raw x values from min to max are mapped linearly onto label indexes 0 to labels.length-1.
	 */
	protected double minLabelXValue;
	protected double maxLabelXValue;
	private java.lang.Integer currencyId = null;

	public CumulativeCostChartGenerator(PageContext pageContext, Integer currencyId)
	{
		this.pageContext = pageContext;
		this.currencyId = currencyId;
		renderer = new PolylineChartRenderer();
		chart.addRenderer(renderer);
	}

	public int getChartDataType()
	{
		return 2;
	}


	/**
	 * The labels array sets the number of category slots, and min and max are the raw x values
	 * placed on the first and last slot.
	 */
	public void setLabels(double min, double max, String[] labels)
	{
		this.labels = labels;
		this.minLabelXValue = min;
		this.maxLabelXValue = max;
	}
	
	public void setTodayLine(double todayLocation)
	{
		this.todayLocation = todayLocation;
	}

	protected IlvDataSource setupData()
	{
		IlvDataSource dataSource = new IlvDefaultDataSource();

		GraphDataSet[] dataSets =
			(GraphDataSet[]) dataSetList.toArray(new GraphDataSet[dataSetList.size()]);
		double[][] dataArray = null;

		IlvDataSet[] created = null;
		for (int i = 0; i < dataSets.length; i++)
		{
			Object[] xValues = dataSets[i].getXValues();
			Object[] yValues = dataSets[i].getYValues();
			dataArray = new double[2][xValues.length];

			for (int j = 0; j < xValues.length; j++)
			{
				// Every x and y value must be a Double; any other type throws ClassCastException.
				dataArray[0][j] = ((Double) xValues[j]).doubleValue();
				// For example, with min 100, max 500 and 5 labels, x = 300 maps to (200*4)/400 =
				// 2.0, the middle label. If min equals max, the division yields Infinity or NaN.
				dataArray[0][j] = ((dataArray[0][j] - minLabelXValue) * (labels.length-1.0)) / (maxLabelXValue - minLabelXValue);
				dataArray[1][j] = ((Double) yValues[j]).doubleValue();
			}

			// Row 0 is given as the x-series index, so the y row becomes the single series read
			// from created[0].
			created =
				IlvDefaultDataSet.create(dataArray, 0, new String[] { dataSets[i].getName(), dataSets[i].getName()}, null);

			// The legend text is stored as a property on the series.
			created[0].putProperty("LEGEND_LABEL", dataSets[i].getLegend(), false);

			dataSource.addDataSet(created[0]);
		}

		return dataSource;
	}

	protected boolean useLabels()
	{
		return false;
	}

	protected void postSetup()
	{
		// Each label sits at x = i and y = 0, so category step i shows labels[i], matching the
		// index scale used for the data.
		double[] xPositions = new double[labels.length];
		double[] yPositions = new double[labels.length];
		String[] strLabels = new String[labels.length];

		for (int i = 0; i < labels.length; i++)
		{
			xPositions[i] = i;
			yPositions[i] = 0;
			strLabels[i] = labels[i];
		}

		IlvDataSet labelDataSet =
			IlvDefaultDataSet.create(
				new double[][] {xPositions, yPositions },
				0,
				null,
				strLabels)[0];
		IlvCategoryStepsDefinition stepDef =
			new IlvCategoryStepsDefinition(false, labelDataSet);

			chart.getXScale().setStepsDefinition(stepDef);

			// We need to change the max of the Y axis to prevent the lines from
			// being on top of the axis
			chart.getYAxis(0).setDataMax(chart.getYAxis(0).getDataMax()+10);

			// For values with currency
			chart.getYScale(0).setLabelFormat(new CurrencyValueFormat());

		// If a today line is set, then add an Ilv data indicator
		if(todayLocation != 0.0)
		    {
			// Uses the same mapping as setupData so the marker lines up with the data points.
			double todayLocationOnChart = ((todayLocation - minLabelXValue) * (labels.length-1.0)) / (maxLabelXValue - minLabelXValue);
			IlvDataIndicator todayLine = new TodayLineDecoration(this, todayLocationOnChart);
			chart.addDecoration(todayLine);
		    }
	}
	

	/** Inner class to format the currency data */
	class CurrencyValueFormat implements IlvValueFormat
	{
		/**
		 * Looks up the currency on every call. It falls back to the base currency when currencyId
		 * is null, when the lookup throws (the exception is printed) or when the lookup returns
		 * null. Without a page context the raw double is printed.
		 */
		public String formatValue(double d)
		{
			if (pageContext != null)
			{
				Currency currency = null;
				HttpSession session = pageContext.getSession();
				ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
				if (currencyId != null)
				{
					try
					{
						currency = Currency.getCurrencyById(serverCon, currencyId);
					}
					catch (AppException e)
					{
						e.printStackTrace();
					}
				}
				if (currency == null)
				{
					currency = Currency.getBaseCurrency(serverCon);
				}
				return CurrencyFormatter.format(pageContext.getSession(), new Double(d), true, true, "(", ")", 0, currency);
			} else
				return d + "";
		}
	}
	
	/** A custom subclass of IlvDataIndicator descendant to display today line */
	static class TodayLineDecoration extends IlvDataIndicator
	    {
		private final CumulativeCostChartGenerator generator;

		protected TodayLineDecoration(CumulativeCostChartGenerator	generator, double location)
		{
		    // Axis index -1 makes this a vertical line at the given x position, labeled from the
		    // resource bundle.
		    super(-1, location, ResourceUtil.getValue("KCST_Resources", "TODAY_LINE_LABEL.TXT"));
		    this.generator = generator;
		    // Draw order 1 places the line above elements with a lower draw order.
		    setDrawOrder(1);
		    
		    // Set the style (line)
		    IlvStyle style = new IlvStyle(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 
								  1.0f, new float[] {1f, 3f}, 0.0f),
						  new Color(0,0,0));
		    // The dash pattern draws 1 unit and skips 3, giving a dotted black line.
		    setStyle(style);
		}
	
		/** Position the label at the correct location => above data area */
		protected IlvDoublePoint computeLabelLocation(IlvDataWindow dataWindow)
		    {
			// Keeps the superclass x position, then lifts the label one line height above the plot
			// area, using the x-scale font so the label matches the axis labels.
			IlvDoublePoint pt = super.computeLabelLocation(dataWindow);
			
			// Compute the y coordinate
			Font fontToUse = getChart().getXScale().getLabelFont();
			getLabelRenderer().setFont(fontToUse);
			getLabelRenderer().setColor(Color.BLACK);
			LineMetrics fm = fontToUse.getLineMetrics(getText(), IlvGraphicUtil.getFRC(true, true));
			
			pt.setLocation(pt.x, getChart().getChartArea().getPlotRect().getMinY()-fm.getHeight());
			
			return pt;
		    }
	    }


	public static void main(String [] args)
	{
	    try
	    {
		// A null page context makes the y labels plain numbers rather than currency strings.
		CumulativeCostChartGenerator bcg = new CumulativeCostChartGenerator(null, null);
		String [] labels = new String[0]; //dummy

		//for labels, get todays date, and go by 4 days
		Date dt = new Date();
		String [] xVal1 = new String[5];
		for(int i=0; i<xVal1.length; i++)
		{
		    // X values are epoch milliseconds as strings, stepping 4 days per point.
		    xVal1[i]= java.lang.Long.toString(dt.getTime());
		    dt.setDate(dt.getDate()+4);
		}
		String [] yVal1 = new String[] {"45000","32000","12000","33000","56100"};
		String [] xVal2 = new String[5];
		dt = new Date();
		for(int i=0; i<xVal1.length; i++)
		{
		    xVal2[i]= java.lang.Long.toString(dt.getTime());
		    dt.setDate(dt.getDate()+3); //different step just to make different labels
		}
		String [] yVal2 = new String[] {"25000","25000","25000","25000","25000"};

		String periods[] = new String[yVal1.length];
		for(int i=0; i<periods.length; i++)
		{
		    periods[i] = "h" + i;
		}

		bcg.setData(null, new String[][] {xVal1, yVal1, xVal2, yVal2}, null, (String[][])null);

		// Both series share the range of the first series' dates. The second series steps 3 days,
		// so its points land near indexes 0, 0.75, 1.5, 2.25 and 3 of the 5 slots.
		bcg.setLabels(Double.parseDouble(xVal1[0]), Double.parseDouble(xVal1[4]), periods);

		bcg.setupChart();

		JFrame frame = new JFrame("hello");
		frame.setBackground(java.awt.Color.white);
		frame.setSize(400,400);
		frame.getContentPane().add(bcg.chart);
		frame.setVisible(true);
	    }
	    catch(Throwable t)
	    {
		t.printStackTrace();
	    }
	}
}
