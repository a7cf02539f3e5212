/*
 * Extends a bubble chart with red reference lines at x = 1 and y = 1 and an optional shaded region
 * that starts at a given point and is stretched to the axis maxima. It rotates x labels and
 * coarsens x steps when the axis ranges are wide. It also replaces the header with a panel holding
 * the old title and a localized label. setWindowIndicator only stores the region; postSetup sizes
 * it, adds it and sets the draw orders.
 */
package com.solbevex.cst.web.chart;

import com.solbevex.core.web.chart.BubbleChartGenerator;
import com.solbevex.core.web.ctrl.LocaleController;

import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvDataIndicator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.servlet.jsp.PageContext;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Extension of Bubble Chart Generator, with support for Target CPI and SPI
 */
public class CurrentCostChartGenerator extends BubbleChartGenerator
{
	public CurrentCostChartGenerator(PageContext pageContext)
	{
		super(pageContext);
	}

	/**
	 * The color is a hex string. When it is longer than 6 characters the top byte is read as
	 * alpha, so "ff0000" is opaque red and an 8-digit value carries its own transparency.
	 */
	public void setWindowIndicator(double x, double y, String color)
	{
		// Create the window with a provisional extent;
		// the upper x and y bounds are adjusted later in postSetup
		IlvDataWindow dw = new IlvDataWindow(x, x + 10, y, y + 10);
		// The +10 extents are placeholders; postSetup replaces the upper bounds with the axis
		// maxima.
		windowIndicator = new IlvDataIndicator(0, dw, null);
		windowIndicator.setDrawOrder(-1); // Put it below the points
		// Create a style with the desired color
		IlvStyle style =
			new IlvStyle(new Color((int) Long.parseLong(color.toLowerCase(), 16), color.length() > 6));
		windowIndicator.setStyle(style);
	}

	protected void rotateLabelsIfNeeded()
	{
		// Make X ticks rotated by 45 degrees if they are close together
		double min = chart.getXAxis().getDataRange().min;
		double max = chart.getXAxis().getDataRange().max;
		// Rotation applies only when the x data range exceeds 50.
		if (max - min > 50)
		{ // 50 is arbitrary
			double rotationAngle = 45;
			Insets insets = chart.getChartArea().getMargins();
			int labelWidth =
				chart
					.getFontMetrics(chart.getFont())
					.stringWidth(chart.getXScale().computeLabel(max));
			double labelHeight = labelWidth * Math.sin(rotationAngle);
			// The bottom margin grows by the computed height, measured from the label of the
			// maximum x value, so the rotated labels have room.
			insets.bottom = (int) (insets.bottom + labelHeight);
			chart.getXScale().setLabelRotation(rotationAngle);
			chart.getChartArea().setMargins(insets);
		}
	}

	protected void adjustXAxisSteps()
	{
		double min = chart.getXAxis().getDataRange().min;
		double max = chart.getXAxis().getDataRange().max;
		// A wide range gets about ten ticks. For example, a range of 0 to 2000 gives a step unit
		// of 200.
		if(max - min > 1000) {
			IlvDefaultStepsDefinition lsd = new IlvDefaultStepsDefinition();
			lsd.setStepUnit((max-min)/10);
			chart.getXScale().setStepsDefinition(lsd);
		}
	}

	protected void postSetup()
	{
		// The helpers below read the axis data ranges, so they run after the superclass setup.
		super.postSetup();
		rotateLabelsIfNeeded();
		adjustXAxisSteps();

		if(windowIndicator != null) {
			// Fill the window to the edge of the chart
			IlvDataWindow dw = windowIndicator.getDataWindow();
			// Stretches the region so it reaches the top-right corner of the data area.
			windowIndicator.setDataWindow(dw.getXMin(), chart.getXAxis().getDataMax(), dw.getYMin(), chart.getYAxis(0).getDataMax());

			// Add it to the chart
			chart.addDecoration(windowIndicator);
		}

		// Add the 1:1 coordinate lines
		IlvDataIndicator xline = null;
		// X=1 line
		xline = new IlvDataIndicator(-1, 1.0, null);
		// Axis index -1 gives a vertical line at x = 1.
		BasicStroke bStroke = new BasicStroke(1.2f);
		xline.setStyle(new IlvStyle(bStroke, Color.RED));
		chart.addDecoration(xline);
		// Y=1 line
		IlvDataIndicator yline = null;
		// Index 0 refers to the first y axis, giving a horizontal line at y = 1.
		yline = new IlvDataIndicator(0, 1.0, null);
		bStroke = new BasicStroke(1.2f);
		yline.setStyle(new IlvStyle(bStroke, Color.RED));
		chart.addDecoration(yline);

		if (xline != null && yline != null)
		{
			int l = 0;
			// stack the remaining elements below the X=1 line
			l = xline.getDrawOrder() - 1;

			// The y line, the x grid, the y grid and the shaded region each get a successively
			// lower draw order than the x line, so the reference lines stay on top.
			yline.setDrawOrder(l--);
			chart.getXGrid().setDrawOrder(l--);
			chart.getYGrid(0).setDrawOrder(l--);
			if (windowIndicator != null)
        windowIndicator.setDrawOrder(l--);
        

			// The old header goes in the left cell and the new right-aligned label in the right
			// cell of a one-row, two-column grid.
			JComponent oldHeader = chart.getHeader();
		    JLabel newHeader = new AntialiasedLabel(this);
		    newHeader.setText(LocaleController.getValue(pageContext, "TARGET_CPI_AND_SPI.TXT", "KCSX_Resources"));
			newHeader.setForeground(oldHeader.getForeground());
			newHeader.setFont(oldHeader.getFont());
			newHeader.setHorizontalAlignment(JLabel.RIGHT);

			JPanel compositeHeader = new JPanel();
			compositeHeader.setBackground(Color.white);
			compositeHeader.setLayout(new GridLayout(1, 2));
			compositeHeader.add(oldHeader);
			compositeHeader.add(newHeader);
			compositeHeader.addNotify();
			compositeHeader.setOpaque(true);
			compositeHeader.setDoubleBuffered(false);
			chart.setHeader(compositeHeader);
		}
	}

	/**
	 * Turns on shape and text antialiasing before the normal label painting.
	 */
	static class AntialiasedLabel extends JLabel
	{
		private final CurrentCostChartGenerator generator;

		AntialiasedLabel(CurrentCostChartGenerator generator)
		{
			this.generator = generator;
		}

		public void paintComponent(Graphics g)
		{
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			super.paintComponent(g);
		}
	}
}
