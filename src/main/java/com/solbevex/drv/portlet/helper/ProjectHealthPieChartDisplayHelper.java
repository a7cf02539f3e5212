package com.solbevex.drv.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dsh.portlet.Portlet;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.PortletPieChartGenerator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.jsp.PageContext;

/**
 * Pie chart portlet that counts projects by health, with drill-down links from each slice and
 * legend entry to a project list.
 */
public class ProjectHealthPieChartDisplayHelper extends ChartPortletDisplayHelper
{
	
	/** map between drill down preference names and targetURL preference names, key is the source name and the value is URL preference name */
	protected static Map drillDownPreferenceMapping = new HashMap(13);
	/** map between drill down column name used in the column hidden column and the target URL column name, key is the column hidden name and the value is URL target column name */
	protected static Map drillDownColumnMapping = new HashMap(1);

	
	// preference values
	public static final String INCLUDE_EXTERNAL = "INCLUDE_EXTERNAL";
	
	/**
	 * Fills both mappings once when the class loads; the maps are static and shared by every
	 * instance.
	 */
	static
	{
		drillDownPreferenceMapping.put("PROJECT_NAME_RADIO", "PROJECT_NAME_RADIO");
		drillDownPreferenceMapping.put("ALL_PROJECT_ID", "ALL_PROJECT_ID");
		drillDownPreferenceMapping.put("ASSIGNED_USER_ID_LIST", "ASSIGNED_USER_ID_LIST");
		drillDownPreferenceMapping.put("STATUS_ID", "STATUS_ID");
		drillDownPreferenceMapping.put("INCLUDE_FIN_PROJECTS", "INCLUDE_FIN_PROJECTS");
		drillDownPreferenceMapping.put("PROJECT_TYPE", "PROJECT_TYPE");
		drillDownPreferenceMapping.put("PROGRAM_ID", "PROGRAM_ID");
        drillDownPreferenceMapping.put("REGION_ID", "REGION_ID");

		
		// The hidden column value of each row becomes the drill-down value on the target list.
		drillDownColumnMapping.put("COLUMN_HIDDEN", "DRILL_DOWN_VALUE");
	}
	
	/**
	 * Builds the image map and image tag for the chart; labels, values, colors and links come from
	 * the same data set so their indexes line up.
	 */
	public String getChartHTML(PageContext pageContext) throws AppException, IOException
	{
		PortletPieChartGenerator chartGenerator = new PortletPieChartGenerator(pageContext);

		// add any drill down actions for the legend and chart
		String[] portletDrillDownLinks = Portlet.createPortletDrillDownLinks( (RenderRequest)getPortletRequest(), (RenderResponse)getPortletResponse(), 
			ResourceUtil.getValue("KNTA_Resources", "PROJECT_LIST.TXT"), getPortletTitle(), drillDownPreferenceMapping, null,
			drillDownColumnMapping,
			getPreferenceValues(), getPortletDataSet());
		
		// One label per slice; the tooltip loop indexes this array by the same position as values.
		String[] labels = getPortletDataSet().getStringDataSetColumn( "COLUMN_VISIBLE");
		String[] values = getPortletDataSet().getStringDataSetColumn( "VALUE");

		// set the data and clickable links
		chartGenerator.setData(labels, new String[][] {values}, null, null, new String[][] {portletDrillDownLinks});
		
		// set the colors
		chartGenerator.setColors(getPortletDataSet().getStringDataSetColumn( "COLOR"));
		
		// set the stylesheet
		chartGenerator.setStyleSheets(new String[] {"/web/knta/dsh/portlet/css/Chart.css",
			"/web/knta/dsh/portlet/css/PieChart.css"} );
				
		// set the size of the pie chart
		chartGenerator.setSize(getImageWidth(), getImageHeight());
				
		// set the map name
		chartGenerator.setName(((RenderResponse)getPortletResponse()).getNamespace());

		// set the clickable legend contents
		chartGenerator.setLegendLinks( portletDrillDownLinks);
		
		// set any tool tips
		long[] valueNumbers = new long[values.length];
		// Sum of all slice counts, used for the percentages and the total line.
		long total = 0;
		for( int i=0; i < values.length; ++i)
		{
			// Each VALUE must be a whole number; any other text throws NumberFormatException and
			// the chart is not drawn.
			valueNumbers[i] = Long.parseLong(values[i]);
			total += valueNumbers[i];
		}
		String[] tooltips = new String[values.length];
		for( int i=0; i < values.length; ++i)
		{
			// Percent is rounded half up: 3 of a total of 8 gives 37.5, plus 0.5 is 38.0, shown as
			// 38. A total of 0 gives NaN, which the int cast turns into 0.
			tooltips[i] = MessageFormatter.formatMessage( LocaleController.getValue( pageContext, 
				"CHART_TOOLTIP.TXT", "KEXP_Resources"), new String[] {labels[i], values[i], 
				Integer.toString((int)((valueNumbers[i] * 100.0 / total)+ 0.5D))});
		}
		// The same tooltips serve the slices and the legend entries.
		chartGenerator.setHovers(new String[][]{tooltips});
		chartGenerator.setLegendHovers(tooltips);
		
		// set the total text line 
		StringBuffer totalLabel = new StringBuffer(50);
		totalLabel.append(LocaleController.getValue(pageContext, "TOTAL_PROMPT.TXT", "KEXP_Resources"));
		totalLabel.append(" ");
		// Total is formatted for the user's locale.
		totalLabel.append( NumberFormatter.formatNumber( this.getUserLocale(), total));
		totalLabel.append(" ");
		totalLabel.append(LocaleController.getValue(pageContext, "PROJECTS.TXT", "KEXP_Resources"));
		
		chartGenerator.setTotalText(totalLabel.toString());
		
		// generate the chart map and image
		StringBuffer chartImageName = new StringBuffer();
		StringBuffer chartImageMap = new StringBuffer();
		chartGenerator.generateImageAndMap(chartImageName, chartImageMap);
		
		// build the chart image tag that uses the generated image map
		String url = URLBuilder.get(pageContext).buildURL(
								SessionData.getURLHelper(this.getPortletRequest().getPortletSession()).
									getGeneratedContentAbsoluteURL(chartImageName.toString()));
			
			
		String html = chartImageMap.toString();
		// The usemap name must match the name given to the generator, which is the response
		// namespace.
		html = 	html + "<img border='0' usemap='#" + ((RenderResponse)getPortletResponse()).getNamespace() + 
				"' src='" + url + "'>";
			
		return html;
	}
	
	public String[] getPreferenceNames()
	{
		return new String[] { "PROJECT_NAME_RADIO",
			"ALL_PROJECT_ID",
			"ASSIGNED_USER_ID_LIST",
			"STATUS_ID",
			"RED_CONDITION", 
			"YELLOW_CONDITION", 
			"GREEN_CONDITION", 
			"NO_CONDITION",
			"PROJECT_TYPE", 
			"PROGRAM_ID", 
			"INCLUDE_FIN_PROJECTS",
			"REGION_ID"};
	}
	
	public String[] getNeededDataSourceColumns()
	{
		return new String[] { "COLUMN_VISIBLE",
			"VALUE",
			"COLUMN_HIDDEN", 
			"COLOR", 
			"ORDER_BY"};
	}

	protected boolean requiresEditBeforeFirstView()
	{
		return true;
	}
	
	/**
	 * Validation ids for the project selector and the status field; every other preference uses
	 * the parent's validation.
	 */
	public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName) throws PortletException
	{
		// validation for the project selector
		if (preferenceName.equals( "ALL_PROJECT_ID"))
		{

				return new Integer(1485);
				
		}
		// validation for the project status
		else if ( preferenceName.equals( "STATUS_ID"))
		{
			return new Integer(2884);
		}
		else
		{
			return super.getPreferenceValidationId(serverCon, preferenceName);
		}
		
	}
	
	/**
	 * Only the assigned user preference has its own selector component; all others return null.
	 */
	public String getPreferenceComponentName( String preferenceName)
	{
		// associate the ASSIGNED_USER_ID_LIST preference with the user selector
		if ( preferenceName.equals( "ASSIGNED_USER_ID_LIST"))
			return "DbPtUserName";
				
		else
			return null;
	}
	
	/**
	 * True when the data set holds at least one row.
	 */
	public boolean hasResultsToDisplay()
	{
		return ( this.getPortletDataSet().getData().length > 0);
	}
}
