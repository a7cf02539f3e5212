package com.solbevex.dem.portlet.renderer;

import com.solbevex.core.web.chart.BarChartGenerator;

import javax.servlet.jsp.PageContext;

/**
 * Generates bar charts for the SLA Exception Rollup page
 */
public class SLAExceptionBarChartGenerator extends BarChartGenerator {
	
	public SLAExceptionBarChartGenerator(PageContext context) {
		super(context);
	}

	/**
	 * Runs the base setup before forcing the Y axis to start at zero, so the base class cannot
	 * overwrite that floor.
	 */
	protected void postSetup() {
		// call super first
		super.postSetup();
		
		// set minimum to 0
		chart.getYAxis(0).setDataMin(0.0);
	}
}
