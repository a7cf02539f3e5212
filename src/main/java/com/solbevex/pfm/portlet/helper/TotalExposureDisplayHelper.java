/*
 * Builds the HTML for a pie chart of capitalized spend broken down by project health, drawn from
 * the portlet's data set. The static maps set which preferences and which row column are carried
 * into each slice's drill-down link. getChartHTML reads three parallel columns, builds links,
 * tooltips and axis titles, and has the generator write an image and an image map. It returns the
 * map markup followed by an img tag bound to it through the response namespace.
 * hasResultsToDisplay lets the chart render only when there are rows and at least one non-zero
 * value.
 */
package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dsh.portlet.Portlet;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.PortletPieChartGenerator;
import com.solbevex.pfm.portlet.loader.PFMCapitalCostQueryBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.jsp.PageContext;

/**
 * 
 * Display helper class for total exposure portlet. 
 * 
 */
public class TotalExposureDisplayHelper extends ChartPortletDisplayHelper {

  /** a map of preference names and values to use for drill-down */
  protected static Map             drillDownPreferenceMapping = new HashMap(PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES.length);

  /** a map of column names and values to use for drill-down */
  protected static Map             drillDownColumnMapping     = new HashMap(1);

  static {
    // Every base preference except PROJECT_HEALTH is passed through to the drill-down under its
    // own name; PROJECT_HEALTH is instead supplied by the PRJ_HEALTH_CODE column mapping below.
    for (int i = 0; i < PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES.length; i++) {
      if (!PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES[i].equals("PROJECT_HEALTH"))
        drillDownPreferenceMapping.put(PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES[i], PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES[i]);
    }

    drillDownColumnMapping.put("PRJ_HEALTH_CODE", "PROJECT_HEALTH");
  }

  public TotalExposureDisplayHelper() {
    super();
  }

  /**
   * This portlet can show an image of the chart
   * 
   * {@inheritDoc}
   */
  public String getChartHTML(PageContext pageContext) throws AppException, IOException {
    PortletPieChartGenerator chartGenerator = new PortletPieChartGenerator(pageContext);
    
    // The three columns are parallel by row, so index i of values, labels and colors all describe
    // the same slice.
    String[] values = getPortletDataSet().getStringDataSetColumn("ACTUAL_CAPEX_BY_HEALTH");
    String[] labels = getPortletDataSet().getStringDataSetColumn("PRJ_HEALTH_MEANING");
    String[] colors = getPortletDataSet().getStringDataSetColumn("PRJ_HEALTH_COLOR");
    // One link per data set row, in the same order as values, so each slice and its legend entry
    // open the drill-down for that row's health code.
    String[] portletDrillDownLinks = Portlet.createPortletDrillDownLinks((RenderRequest) getPortletRequest(), (RenderResponse) getPortletResponse(),
        ResourceUtil.getValue("KNTA_Resources", "CAPITALIZED_PROJECT_BREAKDOWN.TXT"), getPortletTitle(), drillDownPreferenceMapping, null, drillDownColumnMapping,
        getPreferenceValues(), getPortletDataSet());
    // A pie has a single series, so values and links are each wrapped as the only row of a
    // two-dimensional array.
    chartGenerator.setData(labels, new String[][] { values }, null, null, new String[][] { portletDrillDownLinks });
    chartGenerator.setColors(colors);
    chartGenerator.setStyleSheets(new String[] { "/web/knta/dsh/portlet/css/Chart.css", "/web/knta/dsh/portlet/css/PieChart.css" });
    chartGenerator.setSize(getImageWidth(), getImageHeight());

    String projectHealth = LocaleController.getValue(pageContext, "PROJECT_HEALTH.TXT", "KEXP_Resources");
    chartGenerator.setYTitle(projectHealth);

    String carryingValue = LocaleController.getValue(pageContext, "CARRYING_VALUE.TXT", "KEXP_Resources");
    chartGenerator.setXTitle(carryingValue);

    // The response namespace names the chart and is reused as the usemap target, which ties the
    // img tag to the generated map.
    chartGenerator.setName(((RenderResponse) getPortletResponse()).getNamespace());
    chartGenerator.setLegendLinks(portletDrillDownLinks);
    String[] tooltips = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      try {
        // If formatting throws, the raw string is shown instead, so one bad value does not abort
        // the whole chart.
        tooltips[i] = CurrencyFormatter.format(pageContext, values[i], true, true, "(", ")", 2);
      } catch (Exception e) {
        tooltips[i] = values[i];
      }
    }

    chartGenerator.setHovers(new String[][] { tooltips });  
    chartGenerator.setLegendHovers(tooltips);

    StringBuffer chartImageName = new StringBuffer();
    StringBuffer chartImageMap = new StringBuffer();

    // Both buffers are filled by the generator: the name of the generated image file and the HTML
    // of its clickable map.
    chartGenerator.generateImageAndMap(chartImageName, chartImageMap);

    // The generated file name is turned into an absolute URL for the img src.
    String url = URLBuilder.get(pageContext).buildURL(SessionData.getURLHelper(getPortletRequest().getPortletSession()).getGeneratedContentAbsoluteURL(chartImageName.toString()));

    String html = chartImageMap.toString();
    html = html + "<img border='0' usemap='#" + ((RenderResponse) getPortletResponse()).getNamespace() + "' src='" + url + "'>";

    return html;
    
  }

  /**
   * Returns preference names
   * 
   * {@inheritDoc}
   */
  public String[] getPreferenceNames() {
    // Returns the shared static array itself, so the drill-down mapping and the preference list
    // stay in step.
    return PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES;
  }

  /**
   * Return the columns needed for display of the portlet.
   * 
   * {@inheritDoc}
   */
  public String[] getNeededDataSourceColumns() {
    return new String[] { "ACTUAL_CAPEX_BY_HEALTH", "PRJ_HEALTH_MEANING", "PRJ_HEALTH_CODE", "PRJ_HEALTH_COLOR" };
  }
  
  /**
   * Checks to see if there is data available to be displayed in the chart
   * 
   * {@inheritDoc}
   */
   
  @Override
  public boolean hasResultsToDisplay() {
    // For example, values "0", "0.00", "12.5" give true because 12.5 is non-zero; all zeros or a
    // missing column give false.
    return portletDataSet.getTotalRows() > 0 && !hasNonZeroData();
  }
  
  // Returns true when the column is missing or all its values are zero
  private boolean hasNonZeroData() {
    String[] data = portletDataSet.getStringDataSetColumn("ACTUAL_CAPEX_BY_HEALTH");

    if (data == null)
      return true;

    for (int i = 0; i < data.length; i++) {
      // A null or non-numeric entry is skipped. "0.00" parses to zero and counts as zero.
      float temp;
      try {
        temp = Float.parseFloat(data[i]);
      } catch (Exception e) {
        continue;
      }
      if (temp != 0)
        return false;
    }

    return true;
  }

}
