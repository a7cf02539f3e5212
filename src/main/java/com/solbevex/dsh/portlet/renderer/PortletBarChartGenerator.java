package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.chart.BarChartGenerator;
import com.solbevex.core.web.chart.CategoryLabelFormat;
import com.solbevex.core.web.chart.ColorRenderingHint;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.renderer.IlvSingleChartRenderer;

import java.awt.Font;

import javax.servlet.jsp.PageContext;
import javax.swing.JLabel;

/**
 * Bar Chart generator. 
 * 
 */
public class PortletBarChartGenerator extends BarChartGenerator implements TotalingChartGenerator {

	private String totalText = null;
	
	/**
	 * Constructor initializes pre-set values for bar charts
	 * @param pageContext
	 */
	public PortletBarChartGenerator(PageContext pageContext) {
		super(pageContext);
	}

	/* Override the postSetup method to configure plot style, bar colors, axes and the optional total footer */
	protected void postSetup() {
		// The parent's setup runs first, so the chart and its data source exist before they are
		// styled here.
		super.postSetup();
		
		chart.getChartArea().setPlotStyle(chart.getChartArea().getPlotStyle()
				.setStrokePaint(chart.getXGrid().getMinorPaint()));
		
		IlvDataSet dataSet = chart.getDataSource().getDataSet(0);
		 
		// Assumes the first renderer has at least one child and that it is a single chart
		// renderer. Otherwise this cast or get throws.
		IlvSingleChartRenderer renderer = (IlvSingleChartRenderer) chart.getRenderer(0).getChildren().get(0);
		 
		IlvStyle[] colors = new IlvStyle[dataSet.getDataCount()];
		 
        ColorPalette colorPalette = new ColorPalette(pageContext.getServletContext());
      
		// Each bar's color comes from its category label, so a given label gets the same color in
		// every chart.
		for (int i = 0; i < colors.length; i++) {
			colors[i] = colorPalette.getColorStyle(dataSet.getDataLabel(i));
		}
		renderer.setRenderingHint(chart.getDataSource().getDataSet(0), new ColorRenderingHint(colors));
		 
		chart.getXScale().setLabelFormat(new CategoryLabelFormat(chart.getXScale()));
        // use correct Y axis min 
		chart.getYAxis(0).setDataMin(0.0);  
        
        // add total field
        if (totalText != null) {
           JLabel label = new AntialiasedLabel();
           label.setHorizontalTextPosition(JLabel.RIGHT);
           label.setHorizontalAlignment(JLabel.RIGHT);
           label.setFont(new Font("Arial", Font.PLAIN, 10));
           label.setText(totalText);
           chart.setFooter(label);
        }
	}
   
   /**
    * Sets the total text on an chart footer
    */
   public void setTotalText(String value) {
      totalText = value;
   }
}
