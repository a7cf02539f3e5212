/*
 * Builds a stacked capacity-versus-workload load chart for a portlet and the HTML and form state
 * that surround it. loadChart does the work: it merges preference fields with the visualization
 * controller's fields, fetches capacity and then workload content through subclass hooks, and asks
 * the controller for a StackColumnInfo. From that it picks one output: a timeout message, a
 * no-access message, a chart image, a not-enough-user-info message or a no-data message. The
 * results are cached in fields (chartHtml, filterSummary, hasData, breakdown inputs) that the
 * getters return, so loadChart must run before them. The getChecked, getEnabled and getDefault
 * helpers read the same merged map to pre-fill form controls.
 */
package com.solbevex.rsc.portlet.helper;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.chart.ChartGenerator;
import com.solbevex.core.web.chart.LoadChartGenerator;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.PortletLoadChartGenerator;
import com.solbevex.rsc.web.ctrl.VisualizationController;
import com.solbevex.rsc.web.util.StackColumnDataSet;
import com.solbevex.rsc.web.util.StackColumnInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public abstract class LoadChartPortletDisplayHelper extends ChartPortletDisplayHelper
{
  protected static Logger logger = LogManager.getLogger("com.solbevex.rsc");

  /**
   * Names of the hidden inputs that runBreakdownHTMLInput writes first and last, each with the
   * value "Y".
   */
  public static final String INTERACTIVE_PAGE_FLAG = "INTERACTIVE_PAGE_FLAG";
  public static final String FROM_INTERACTIVE_PAGE = "FROM_INTERACTIVE_PAGE";

  public static final String PERIOD_TYPE = "PERIOD_TYPE";
  public static final String PAST_PERIODS = "PAST_PERIODS";
  public static final String FUTURE_PERIODS = "FUTURE_PERIODS";
  public static final String DEFAULT_PERIOD_TYPE = "3";

  public static final String CAPACITY_SOURCE = "CAPACITY_SOURCE";
  public static final String ORG_UNITS = "ORG_UNITS";
  public static final String RESOURCE_POOLS = "RESOURCE_POOLS";
  public static final String RESOURCE_MANAGERS = "RESOURCE_MANAGERS";
  public static final String RESOURCE_NAMES = "RESOURCE_NAMES";

  public static final String MASTER_PROJECTS = "MASTER_PROJECTS";
  public static final String SKILLS = "SKILLS";
  public static final String INCLUDE_TASKS_FLAG = "INCLUDE_TASKS_FLAG";
  public static final String INCLUDE_REQUESTS_FLAG = "INCLUDE_REQUESTS_FLAG";
  public static final String INCLUDE_STAFFING_PROFILES_FLAG = "INCLUDE_STAFFING_PROFILES_FLAG";
  public static final String WORKLOAD_CATEGORY = "WORKLOAD_CATEGORY";

  public static final String SCHEDULED_VALUES_FLAG = "SCHEDULED_VALUES_FLAG";
  public static final String INCLUDE_CHILD_RSC_POOLS = "INCLUDE_CHILD_RSC_POOLS";

  public static final String GROUP_BY = "GROUP_BY";
  public static final String GROUP_BY_SELECTED = "GROUP_BY_SELECTED";

  /**
   * Rebuilt on each loadChart call from constructFieldsHashMap plus the controller's fields. It
   * stays null until then, so every getter that reads it needs loadChart to have run first.
   */
  protected PortletPreferenceMap fieldsHashMap;
  protected String filterSummary = "";
  protected String childOrgMsg = "";
  /**
   * Final HTML chosen by loadChart. It may become null when one of the message hooks below is not
   * overridden.
   */
  protected String chartHtml = "";
  /**
   * Set only to true, and only in loadChart's chart branch. A later call that finds no data does
   * not clear it.
   */
  protected boolean hasData = false;
  protected boolean displayDataLoadBtn = false;
  protected String breakdownHTMLInput = "";
  protected String breakdownJSP = "";

  /**
   * Not assigned in this class. It must be set before loadChart, which calls initialize on it
   * first.
   */
  protected VisualizationController visCtrl;

  public boolean displayPreferenceSummary = true;

  /**
   * If this is already non-null when loadChart runs, it is reused instead of calling
   * getChartGenerator. A generator created in one call is also kept for the next.
   */
  protected ChartGenerator newChart = null;

  /**
   * Gets the contents of the Portlet's HTML embedded JSP.  Subclasses that do not use the
   * embedded Portlet JSP style of writing their own HTML do not need to implement this
   * method.
   *
   * @param pContext <code>PageContext</code> object for the JSP page containing the rendered Portlet
   * @return An HTML fragment that represents the contents of the Portlet
   */
  public String getChartHTML(PageContext pContext) throws AppException, IOException
  {
    // Returns the HTML cached by loadChart. This is an empty string before loadChart runs.
    return chartHtml;
  }

  /**
   * loadChart calls putAll on the result, so an override must return a non-null map.
   */
  public PortletPreferenceMap constructFieldsHashMap(){return null;}

  protected ChartGenerator getChartGenerator(PageContext pContext)
  {
    return new PortletLoadChartGenerator(pContext);
  }

  protected abstract CustomPortletContent getCapacityPortletContent(PageContext pContext) throws AppException, IOException;

  protected abstract CustomPortletContent getWorkloadPortletContent(PageContext pContext) throws AppException, IOException;

  protected abstract boolean displayDataTableBtn(PageContext pContext) throws AppException, IOException;

  protected boolean didQueryTimeOut() throws AppException, IOException
  {
    return visCtrl.didQueryTimeOut();
  }

  /**
   * True only for a non-null info that is not sufficient. A null info gives false, and loadChart
   * handles the null case in its own branches.
   */
  protected boolean getNoDataFound(StackColumnInfo stackColumnInfo)
  {
    return stackColumnInfo != null && !stackColumnInfo.isSufficient();
  }

   public void loadChart(PageContext pContext) throws AppException, IOException
   {
    // Start from a fresh preference map each time so that values from an earlier call do not carry
    // over.
    fieldsHashMap=constructFieldsHashMap();
     CustomPortletContent capacityContent = null;
     CustomPortletContent workloadContent = null;

     // The controller has to be initialized before its fields, timeout state or stack column info
     // are read.
     visCtrl.initialize(pContext);

     // putAll lets the controller's values win over preference values that share a key. The
     // HashMap copy given back means later changes to fieldsHashMap do not reach the controller.
     fieldsHashMap.putAll(visCtrl.getFieldsHashMap());
     visCtrl.setFieldsHashMap(new HashMap(fieldsHashMap));

     String html = "";

     // Capacity is always fetched. Workload is fetched only if no timeout has happened so far, and
     // the timeout flag is checked again afterwards so a timeout during workload loading is still
     // reported.
     boolean didQueryTimeOut = didQueryTimeOut();
     capacityContent = getCapacityPortletContent(pContext);
     if (!didQueryTimeOut)
     {
       workloadContent = getWorkloadPortletContent(pContext);
       didQueryTimeOut = didQueryTimeOut();
     }

     // PLAN_AND_ACTUAL uses the plan/actual stack column info
     StackColumnInfo stackColumnInfo = null;
     // The value under SCHEDULED_VALUES_FLAG is cast to CodeString. The code "PLAN_AND_ACTUAL"
     // selects the plan/actual variant, and any other code or a missing value selects the plain
     // one.
     if (fieldsHashMap.get(SCHEDULED_VALUES_FLAG) != null && "PLAN_AND_ACTUAL".equals(((CodeString) fieldsHashMap.get(SCHEDULED_VALUES_FLAG)).getCodeAsString()))
       stackColumnInfo = visCtrl.getPlanActualStackColumnInfo(capacityContent, workloadContent, (HttpServletRequest) pContext.getRequest());
     else
       stackColumnInfo = visCtrl.getStackColumnInfo(capacityContent, workloadContent, (HttpServletRequest) pContext.getRequest());

     // The branches are tested in order: timeout, then no access, then a non-null sufficient info
     // that draws the chart, then too little user info, and otherwise no data found.
     if (didQueryTimeOut)
       chartHtml = "<table border=0 width=100%>" +
           "<tr><td class='helpful-text'>" + LocaleController.getValue(pContext, "IV_PAGE_TIMEOUT_ERROR.TXT", "KEXP_Resources") + "</td></tr>" +
           "</table>";
     else if ((stackColumnInfo != null) && (!stackColumnInfo.isDataComplete()) && (!stackColumnInfo.isSufficient()))
     {
       // Data is incomplete and insufficient: the user has no access to the filtered data
       chartHtml = getNoAccessMsg();
     }
     else if (stackColumnInfo != null && !getNoDataFound(stackColumnInfo)) {
       HttpSession session = pContext.getSession();
       // Math.random() * 100 rounded gives a suffix from 0 to 100, for example "stkcolchart42".
       String mapName = "stkcolchart" + Math.round(Math.random() * 100);

       if (stackColumnInfo.isSufficient()) {
         hasData = true;
         breakdownJSP = visCtrl.getBreakdownJSP();
         breakdownHTMLInput = runBreakdownHTMLInput(); // must run after fieldsHashMap constructed

         // The message takes four arguments in order: field text, period type text, the earliest
         // start date and the latest end date, both formatted by DateFormatter.
         filterSummary = StringUtils.deEscapeFromHTML(MessageFormatter.formatMessage(ResourceUtil.getMessage("KRSC_Messages", "VIS_SHOWING_FIELD_TEXT"),
         new String[] { stackColumnInfo.getFieldText(),
                        stackColumnInfo.getPeriodTypeText(),
                        DateFormatter.formatDateTime(pContext, stackColumnInfo.getMinStartDate(), 1, 4),
                        DateFormatter.formatDateTime(pContext, stackColumnInfo.getMaxEndDate(), 1, 4)}));

         displayDataLoadBtn = displayDataTableBtn(pContext);

         if (!(stackColumnInfo.isDataComplete())) {
           // When some data was filtered out for lack of access, a no-access note is appended to
           // the summary.
           filterSummary=filterSummary + ResourceUtil.getMessage("KRSC_Messages", "VIS_NO_ACCESS_SOME_RESOURCES") + "</font></td></tr>";
         }

         // load chart generator...
         // only creating a new one if not overridden
         if (newChart == null) {
           newChart = getChartGenerator(pContext);
         }
         newChart.setLegendVisible(true);
         newChart.setName(mapName);
         StackColumnDataSet tempDataSet = null;

         // get cap data...
         tempDataSet = stackColumnInfo.getCapacityDataSet();
         // iterate
         int yDataSize = stackColumnInfo.getWorkloadSize();
         StackColumnDataSet[] workloadDataSets = stackColumnInfo.getWorkloadDataSets();
         StackColumnDataSet oversizedWorkloadDataSet = null;
         StackColumnDataSet[] otherCapacityDataSets = stackColumnInfo.getOtherCapacityDataSets();
         // Counts the rows that are not workload: the main capacity row, each other capacity set,
         // and the oversized set when present. For example, 2 other capacity sets plus oversized
         // gives 4, and with 3 workload sets the arrays get 7 rows.
         int numStackCols = 1;
         if (otherCapacityDataSets != null)
           numStackCols += otherCapacityDataSets.length;
         if (stackColumnInfo.isOversized()) {
           oversizedWorkloadDataSet = stackColumnInfo.getOversizedDataSet();
           numStackCols++;
         }
         stackColumnInfo.getFillerDataSet();

         // allocate arrays
         String[][] yData = new String[yDataSize + numStackCols][];
         String[] xData = null;
         Object[] xIntData = null;
         String[] yLabels = new String[yDataSize + numStackCols];
         String[] yLegends = new String[yDataSize + numStackCols];
         String[][] yHovers = new String[yDataSize + numStackCols][];

         // Shared cursor that each block below advances by one per row.
         int index = 0;
         // adding (capacity) value data...
         yData[index] = new String[tempDataSet.getXValues().size()];

         // Values are read in the iteration order of getXValues. Each x key must map to a non-null
         // value, because toString is called on it.
         xIntData = tempDataSet.getXValues().toArray();
         for (int i = 0; i < xIntData.length; i++) {
           yData[index][i] = tempDataSet.get(xIntData[i]).toString();
         }
         yLabels[index] = tempDataSet.getName();
         yLegends[index] = tempDataSet.getLegendLabel();
         // Capacity rows get no hover text. Only workload and oversized rows carry hovers.
         yHovers[index] = null;
         index++;

         // Add an entry in yData for each other capacity data set
         if (otherCapacityDataSets != null) {
           for (int j = 0; j < otherCapacityDataSets.length; j++) {
             tempDataSet = otherCapacityDataSets[j];
             yData[index] = new String[tempDataSet.getXValues().size()];

             xIntData = tempDataSet.getXValues().toArray();
             for (int i = 0; i < xIntData.length; i++) {
               yData[index][i] = tempDataSet.get(xIntData[i]).toString();
             }
             yLabels[index] = tempDataSet.getName();
             yLegends[index] = tempDataSet.getLegendLabel();
             yHovers[index] = null;
             index++;
           }
         }

         // adding workload data...
         for (int j = 0; j < yDataSize; j++) {
           tempDataSet = workloadDataSets[j];

           // set x data
           xIntData = tempDataSet.getXValues().toArray();

           // allocating arrays
           yData[index] = new String[xIntData.length];
           yHovers[index] = new String[xIntData.length];

           // adding workload values
           for (int i = 0; i < xIntData.length; i++) {
             yData[index][i] = tempDataSet.get(xIntData[i]).toString();
             // The hover text for a workload point is the same string as its value.
             yHovers[index][i] = yData[index][i];
           }
           yLabels[index] = tempDataSet.getName();
           yLegends[index] = tempDataSet.getLegendLabel();
           index++;
         }

         // adding oversized workload data...
         if (stackColumnInfo.isOversized()) {
           tempDataSet = oversizedWorkloadDataSet;

           // set x data
           xIntData = tempDataSet.getXValues().toArray();


           // allocating arrays
           yData[index] = new String[xIntData.length];
           yHovers[index] = new String[xIntData.length];

           // adding workload values
           for (int i = 0; i < xIntData.length; i++) {
             yData[index][i] = tempDataSet.get(xIntData[i]).toString();
             yHovers[index][i] = yData[index][i];
           }

           yLabels[index] = tempDataSet.getName();
           yLegends[index] = tempDataSet.getLegendLabel();
           index++;
         }

         // create labels for X-axis
         xData = new String[xIntData.length];
         for (int i = 0; i < xIntData.length; i++)
           xData[i] = xIntData[i].toString();

         // set the data
         if (otherCapacityDataSets != null) {
           ((LoadChartGenerator)newChart).setStairDatasetSize(otherCapacityDataSets.length + 1);
         }

         newChart.setData(xData, yData, yLabels, yLegends, (String[][]) null);
         newChart.setHovers(yHovers);

         newChart.setSize(getImageWidth(), getImageHeight());
         // Axis titles use the meaning text of the labels' CodeString values.
         newChart.setXTitle( stackColumnInfo.getXLabel().getMeaning() );
         newChart.setYTitle( stackColumnInfo.getYLabel().getMeaning() );
       }

       String newChartFilename = null;
       // The image is generated only when a generator exists. If no file name comes back, no img
       // tag is added and chartHtml becomes an empty string.
       if (newChart != null)
       {
         newChart.setStyleSheets(getStyles());
         newChartFilename = newChart.generateImage();
       }
       if (newChartFilename != null)
       {
         // The generated file name is turned into an absolute generated-content URL through the
         // session's URL helper.
         String url = URLBuilder.get(pContext).buildURL(SessionData.getURLHelper(session).getGeneratedContentAbsoluteURL(newChartFilename));
         html += "<img src='" + url + "' border='0'>";
       }
       chartHtml = html;
     }
     else if (stackColumnInfo != null && !stackColumnInfo.getHasEnoughUserInfo())
     {
       chartHtml = getNoEnoughUserInfoMsg();
     }
     else
     {
       chartHtml = getNoDataFoundMsg();
     }
   }

  /**
   * This is an array of CSS file paths.  Each string is expected to be the absolute path
   * to the CSS files (for example, "/web/knta/rsc/css/VisLoadChart.css").
   * @return the CSS file paths
   */
  public String[] getStyles()
  {
    return new String[] {"/web/knta/rsc/css/VisLoadChart.css"};
  }

  /**
   * Writes INTERACTIVE_PAGE_FLAG first, then one hidden input per map entry, then
   * FROM_INTERACTIVE_PAGE, and escapes the whole result for use inside a JavaScript string
   * literal. Keys are cast to String, so any other key type throws ClassCastException.
   */
  public String runBreakdownHTMLInput()
  {
    // it is guaranteed to have data at this point

    StringBuffer breakdownForm = new StringBuffer();
    breakdownForm.append("<input type='hidden' name='");
    breakdownForm.append(INTERACTIVE_PAGE_FLAG);
    breakdownForm.append("' value='");
    breakdownForm.append("Y");
    breakdownForm.append("'>");

    Set keySet = fieldsHashMap.keySet();

    Iterator params = keySet.iterator();
    while (params.hasNext())
    {
      String param = (String) params.next();
      breakdownForm.append ("<input type='hidden' name='");
      breakdownForm.append(escapeAttributeValue(param));
      breakdownForm.append("' value='");
      Object field = fieldsHashMap.get(param);
      // CodeString values are written in encoded form and other values through toString. A null
      // value gives value=''. For example, the key GROUP_BY with the string A'B becomes
      // value='A&#39;B'.
      if (field instanceof CodeString)
        breakdownForm.append(escapeAttributeValue(((CodeString) field).encode()));
      else if (field != null)
        breakdownForm.append(escapeAttributeValue(field.toString()));
      breakdownForm.append("'>");
    }

    breakdownForm.append("<input type='hidden' name='");
    breakdownForm.append(FROM_INTERACTIVE_PAGE);
    breakdownForm.append("' value='");
    breakdownForm.append("Y");
    breakdownForm.append("'>");
    return WebUtils.escapeForJSStringLiteral(breakdownForm.toString());
  }

  /**
   * Replaces &, <, >, double quote and single quote with entities and copies every other character
   * unchanged. A null input gives an empty string, and "a<b" becomes "a&lt;b".
   */
  private static String escapeAttributeValue(String value)
  {
    if (value == null)
      return "";
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public String[] getNeededDataSourceColumns()
  {
    return new String[0];
  }

  /**
   * These three message hooks return null here, and loadChart assigns their result straight to
   * chartHtml.
   */
  public String getNoAccessMsg()
  {
    return null;
  }

  public String getNoEnoughUserInfoMsg()
  {
    return null;
  }

  public String getNoDataFoundMsg()
  {
    return null;
  }

  public String[] getPreferenceNames()
  {
    return null;
  }

  /**
   * Splits the meaning and the code separately with MultiUtils.parse and rejoins each as a
   * comma-delimited list, keeping meaning and code paired in the new CodeString. A null input
   * returns null.
   */
  protected CodeString createCommaDelCS(CodeString cs)
  {
    if (cs == null)
      return null;
    CodeString returnCS = new CodeString(DBUtils.createCommaDelimitedList(MultiUtils.parse(cs.getMeaning()), true),
                                        DBUtils.createCommaDelimitedList(MultiUtils.parse(cs.getCodeAsString()), true));
    return returnCS;
  }

  public boolean getDisplayPreferenceSummary()
  {
    return displayPreferenceSummary;
  }

  public String getPreferenceSummary(PageContext pContext)
  {
    return filterSummary;
  }

  /**
   * Always returns an empty string here.
   */
  public String getChildOrgMsg()
  {
    return "";
  }

  public boolean hasData()
  {
    return hasData;
  }

  public boolean displayDataLoadBtn()
  {
    return displayDataLoadBtn;
  }

  public String getBreakdownJSP()
  {
    return breakdownJSP;
  }

  public String getBreakdownHTMLInput()
  {
    return breakdownHTMLInput;
  }

  public String getNameSpace()
  {
    // The portlet response is cast to RenderResponse, so this throws ClassCastException for any
    // other response type.
    return ((RenderResponse)getPortletResponse()).getNamespace();
  }

  protected boolean requiresEditBeforeFirstView()
  {
    return true;
  }

  public String getChecked(String key, String toMatch)
  {
    Object value = fieldsHashMap.get(key);
    return getCheckedWithDefault(value, key, toMatch, false);
  }

  protected String getChecked(Object value, String key, String toMatch)
  {
    return getCheckedWithDefault(value, key, toMatch, false);
  }

  public String getCheckedWithDefault(String key, String toMatch, boolean isDefault)
  {
    Object value = fieldsHashMap.get(key);
    return getCheckedWithDefault(value, key, toMatch, isDefault);
  }

  /**
   * A null value returns "checked" only when isDefault is set. Otherwise the CodeString code, or
   * the toString of any other value, must equal toMatch exactly. For example, code "Y" with
   * toMatch "Y" gives "checked", and any mismatch gives "".
   */
  protected String getCheckedWithDefault(Object value, String key, String toMatch, boolean isDefault)
  {
    if (value == null)
    {
      if (isDefault)
        return "checked";
    } else
    {
      if (value instanceof CodeString)
        value = ((CodeString)value).getCodeAsString();
      else
        value = value.toString();

      if (toMatch.equals(value))
        return "checked";
    }

    return "";
  }

  public boolean getEnabled(String key, String toMatch)
  {
    return getEnabledWithDefault(key, toMatch, false);
  }

  /**
   * Follows the same rules as getCheckedWithDefault but returns a boolean, so a missing key counts
   * as enabled only when isDefault is true.
   */
  public boolean getEnabledWithDefault(String key, String toMatch, boolean isDefault)
  {
    Object value = fieldsHashMap.get(key);

    if (value == null)
    {
      if (isDefault)
        return true;
    } else
    {
      if (value instanceof CodeString)
        value = ((CodeString)value).getCodeAsString();
      else
        value = value.toString();

      if (toMatch.equals(value))
        return true;
    }
    return false;
  }

  public String getDefault(String key)
  {
    return getDefault(key, "");
  }

  /**
   * A missing key returns defaultString. A CodeString returns its code rather than its meaning,
   * and any other value returns its toString.
   */
  public String getDefault(String key, String defaultString)
  {
    Object value = fieldsHashMap.get(key);
    if (value == null)
      return defaultString;
    else
    {
      if (value instanceof CodeString)
        value = ((CodeString)value).getCodeAsString();
      else
        value = value.toString();

      return value.toString();
    }
  }
}
