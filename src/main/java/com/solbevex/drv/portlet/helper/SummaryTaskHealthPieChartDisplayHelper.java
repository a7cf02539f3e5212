package com.solbevex.drv.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dsh.portlet.Portlet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;
import com.solbevex.dsh.portlet.renderer.PortletPieChartGenerator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.jsp.PageContext;

/**
 * Pie chart portlet that counts summary tasks by health, with drill-down links to a summary task
 * list.
 */
public class SummaryTaskHealthPieChartDisplayHelper extends ChartPortletDisplayHelper
{
	
	/** map between drill down preference names and targetURL preference names, key is the source name and the value is URL preference name */
	protected static Map drillDownPreferenceMapping = new HashMap(13);
	/** map between drill down column name used in the column hidden column and the target URL column name, key is the column hidden name and the value is URL target column name */
	protected static Map drillDownColumnMapping = new HashMap(1);

	
	
	/**
	 * Fills the static drill-down mappings once when the class loads; each preference keeps its
	 * name on the target URL.
	 */
	static
	{
		drillDownPreferenceMapping.put("PROJECT_NAME_RADIO", "PROJECT_NAME_RADIO");
		drillDownPreferenceMapping.put("ALL_PROJECT_ID", "ALL_PROJECT_ID");
		drillDownPreferenceMapping.put("ASSIGNED_USER_ID_LIST", "ASSIGNED_USER_ID_LIST");
		drillDownPreferenceMapping.put("COMPLETED_WITHIN_DAYS", "COMPLETED_WITHIN_DAYS");
		drillDownPreferenceMapping.put("CANCELLED_WITHIN_DAYS","CANCELLED_WITHIN_DAYS");
		
		drillDownColumnMapping.put("COLUMN_HIDDEN", "DRILL_DOWN_VALUE");
	}
	
	/**
	 * Same steps as the project health chart, but the total line counts summary tasks and uses a
	 * label from another resource bundle.
	 */
	public String getChartHTML(PageContext pageContext) throws AppException, IOException
	{
		PortletPieChartGenerator chartGenerator = new PortletPieChartGenerator(pageContext);
		// add any drill down actions for the legend and chart
		String[] portletDrillDownLinks = Portlet.createPortletDrillDownLinks( (RenderRequest)getPortletRequest(), (RenderResponse)getPortletResponse(), 
			ResourceUtil.getValue("KNTA_Resources", "SUMMARY_TASK_LIST.TXT"), getPortletTitle(), drillDownPreferenceMapping, null,
			drillDownColumnMapping,
			getPreferenceValues(), getPortletDataSet());
		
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
		long total = 0;
		for( int i=0; i < values.length; ++i)
		{
			// VALUE must parse as a long, or the whole chart fails with NumberFormatException.
			valueNumbers[i] = Long.parseLong(values[i]);
			total += valueNumbers[i];
		}
		String[] tooltips = new String[values.length];
		for( int i=0; i < values.length; ++i)
		{
			// Rounded percent: 1 of a total of 3 gives 33.3, plus 0.5 is 33.8, shown as 33. A
			// total of 0 shows 0.
			tooltips[i] = MessageFormatter.formatMessage( LocaleController.getValue( pageContext, 
				"CHART_TOOLTIP.TXT", "KEXP_Resources"), new String[] {
				labels[i], 
				values[i], 
				Integer.toString((int)((valueNumbers[i] * 100.0 / total)+ 0.5D)) 
			});
		}
		chartGenerator.setHovers(new String[][]{tooltips});
		chartGenerator.setLegendHovers(tooltips);
		
		// set the total text line 
		StringBuffer totalLabel = new StringBuffer(50);
		totalLabel.append(LocaleController.getValue(pageContext, "TOTAL_PROMPT.TXT", "KEXP_Resources"));
		totalLabel.append(" ");
		totalLabel.append( NumberFormatter.formatNumber( this.getUserLocale(), total));
		totalLabel.append(" ");
		totalLabel.append(LocaleController.getValue(pageContext, "SUMMARY_TASKS.TXT", "KDRX_Resources"));
		
		chartGenerator.setTotalText(totalLabel.toString());
		
		// generate the chart map and image
		StringBuffer chartImageName = new StringBuffer();
		StringBuffer chartImageMap = new StringBuffer();
		chartGenerator.generateImageAndMap(chartImageName, chartImageMap);
		
		// build the chart image tag that uses the generated image map
		 String url  = URLBuilder.get(pageContext).buildURL(
									SessionData.getURLHelper(this.getPortletRequest().getPortletSession()).
									getGeneratedContentAbsoluteURL(chartImageName.toString()));
			
			
		String html = chartImageMap.toString();
		html = 	html + "<img border='0' usemap='#" + ((RenderResponse)getPortletResponse()).getNamespace() + 
				"' src='" + url + "'>";
			
		return html;
	}
	
	public String[] getPreferenceNames()
	{
		return new String[] { "PROJECT_NAME_RADIO",
			"ALL_PROJECT_ID",
			"ASSIGNED_USER_ID_LIST",
			"COMPLETED_WITHIN_DAYS",
			"CANCELLED_WITHIN_DAYS",
			"PLAN_STATE",
			"ACTIVE_STATE",
			"ON_HOLD_STATE",
			"COMPLETED_STATE",
			"CANCELLED_STATE",
			"RED_CONDITION", 
			"YELLOW_CONDITION", 
			"GREEN_CONDITION", 
			"NO_CONDITION",
			"INCLUDE_EXTERNAL"};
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
	 * MASTER_PROJECT_ID gets its own selector even though it is not in the preference list and is
	 * removed once values are built.
	 */
	public String getPreferenceComponentName( String preferenceName)
	{
		if (preferenceName.equals( "ALL_PROJECT_ID"))
			return "PrPtPlAllprojects";
		else if (preferenceName.equals( "MASTER_PROJECT_ID"))
			return "DrvMstrPrjEnabledNew";
		else if ( preferenceName.equals( "ASSIGNED_USER_ID_LIST"))
			return "DbPtUserName";
		else
			return null;
	}
	
	public boolean hasResultsToDisplay()
	{
		return ( this.getPortletDataSet().getData().length > 0);
	}
	
	/**
	 * Merges the master project selection into ALL_PROJECT_ID, joining both meanings and both
	 * codes, so queries and drill-downs see one project list.
	 */
	protected PortletPreferenceMap constructPreferenceValues(PortletPreferences preferenceFromPage)
	{
		// The parent map must already hold both entries before they are merged.
		PortletPreferenceMap prefMap = super.constructPreferenceValues(preferenceFromPage);
		// merge the master project selection into the project preference
	    prefMap.put( "ALL_PROJECT_ID", new CodeString(
	    					    BasePortletQueryBuilder.createDelimitedString( prefMap.getMeaning("ALL_PROJECT_ID"), prefMap.getMeaning("MASTER_PROJECT_ID")),
						    BasePortletQueryBuilder.createDelimitedString( prefMap.getCode("ALL_PROJECT_ID"), prefMap.getCode("MASTER_PROJECT_ID"))));
	    

	    // remove the master project preference since it has been merged
	    prefMap.remove( "MASTER_PROJECT_ID");
	    
	    return prefMap;
	}
}
