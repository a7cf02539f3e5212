/*
 * Renders a request-summary portlet as a chart image with a clickable image map, plus the
 * preference and column lookups that such a portlet needs. getChartHTML reads labels and counts
 * from the portlet data set and resolves the group-by field against the header, parameter and
 * user-data token maps. It localises date labels, builds per-slice drill-down links, percentage
 * tooltips and a total caption, and feeds them all to the generator that the subclass supplies.
 * Most of the request-type and preference methods pass this helper to RequestPortletHelper. The
 * static drill-down maps are filled once at class load and read on every render.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.chart.ChartGenerator;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.dsh.portlet.Portlet;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.TotalingChartGenerator;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.rmi.RemoteException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortletException;
import javax.portlet.PortletModeException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Subclasses choose the chart style and generator; the generator they return must be a
 * TotalingChartGenerator, or the cast in getChartHTML fails with ClassCastException.
 */
public abstract class RequestSummaryChartDisplayHelper extends ChartPortletDisplayHelper
    implements RequestDisplayHelper {
  /**
   * The header and details containers are only read and written through the accessors below;
   * nothing in this class fills them itself.
   */
  protected PanelContainer  headerContainer   = null;
  protected PanelContainer  detailsContainer  = null;
  /**
   * These static maps are shared by every instance; each render adds search-field tokens to its
   * own copy of drillDownPreferenceMapping.
   */
  protected static Map      drillDownPreferenceMapping = new HashMap(16);
  protected static Map      drillDownConstantMapping   = new HashMap(1);
  protected static Map      drillDownColumnMapping     = new HashMap(1);
  /**
   * Stays -1 until getChartHTML has run, then holds the number of chart labels from the last
   * render.
   */
  protected int numLabels                     = -1;
  static {
    // Each entry maps a preference name to itself, so every listed preference carries over to the
    // drill-down list under the same name.
    drillDownPreferenceMapping.put("CREATION_DATE", "CREATION_DATE");
    drillDownPreferenceMapping.put("REQUEST_ENTITY_LAST_UPDATE_DATE","REQUEST_ENTITY_LAST_UPDATE_DATE");
    drillDownPreferenceMapping.put("REQUEST_TYPE_ID", "REQUEST_TYPE_ID");
    drillDownPreferenceMapping.put("LINK_PROJECT", "LINK_PROJECT");
    drillDownPreferenceMapping.put("KEYWORDS", "KEYWORDS");
    drillDownPreferenceMapping.put("INCLUDE_CLOSED", "INCLUDE_CLOSED");
    drillDownPreferenceMapping.put("ONLY_ELIGIBLE_REQUESTS",
                                   "ONLY_ELIGIBLE_REQUESTS");
    drillDownPreferenceMapping.put("PREVENT_REQUESTS", "PREVENT_REQUESTS");
    drillDownPreferenceMapping.put("PREVENT_TASKS", "PREVENT_TASKS");
    drillDownPreferenceMapping.put("PREVENT_PACKAGES", "PREVENT_PACKAGES");
    drillDownPreferenceMapping.put("WORKFLOW_ACTIVE_STEP",
                                   "WORKFLOW_ACTIVE_STEP");
    drillDownPreferenceMapping.put("CREATED_IN_DAYS", "CREATED_IN_DAYS");
    drillDownPreferenceMapping.put("NOT_MODIFIED_IN_DAYS",
                                   "NOT_MODIFIED_IN_DAYS");
    drillDownPreferenceMapping.put("GROUP_BY", "GROUP_BY");
    drillDownPreferenceMapping.put("GROUP_BY_COLUMNS", "GROUP_BY_COLUMNS");
    drillDownPreferenceMapping.put("GROUP_BY_FIELDTYPE",
                                   "GROUP_BY_FIELDTYPE");
    drillDownPreferenceMapping.put("GROUP_BY_PARAMETERCOLUMNNUMBER",
                                   "GROUP_BY_PARAMETERCOLUMNNUMBER");
    drillDownPreferenceMapping.put("GROUP_BY_IS_VISIBLE_TO_ALL",
                                   "GROUP_BY_IS_VISIBLE_TO_ALL");
    drillDownPreferenceMapping.put("GROUP_BY_TOKEN", "GROUP_BY_TOKEN");
    drillDownPreferenceMapping.put("GROUP_BY_PARAMETERTABLENAME",
                                   "GROUP_BY_PARAMETERTABLENAME");
    drillDownPreferenceMapping.put("GROUP_BY_PARAMETERVALUECOLNAME",
                                   "GROUP_BY_PARAMETERVALUECOLNAME");
    drillDownPreferenceMapping.put("GROUP_BY_BATCHNUMBER",
                                   "GROUP_BY_BATCHNUMBER");
    drillDownPreferenceMapping.put("GROUP_BY_SOURCE_PARAMETER_SET_ID",
                                   "GROUP_BY_SOURCE_PARAMETER_SET_ID");
    drillDownPreferenceMapping.put("USER_DATA1", "USER_DATA1");
    drillDownPreferenceMapping.put("USER_DATA2", "USER_DATA2");
    drillDownPreferenceMapping.put("USER_DATA3", "USER_DATA3");
    drillDownPreferenceMapping.put("USER_DATA4", "USER_DATA4");
    drillDownPreferenceMapping.put("USER_DATA5", "USER_DATA5");
    drillDownPreferenceMapping.put("USER_DATA6", "USER_DATA6");
    drillDownPreferenceMapping.put("USER_DATA7", "USER_DATA7");
    drillDownPreferenceMapping.put("USER_DATA8", "USER_DATA8");
    drillDownPreferenceMapping.put("USER_DATA9", "USER_DATA9");
    drillDownPreferenceMapping.put("USER_DATA10", "USER_DATA10");
    drillDownPreferenceMapping.put("USER_DATA11", "USER_DATA11");
    drillDownPreferenceMapping.put("USER_DATA12", "USER_DATA12");
    drillDownPreferenceMapping.put("USER_DATA13", "USER_DATA13");
    drillDownPreferenceMapping.put("USER_DATA14", "USER_DATA14");
    drillDownPreferenceMapping.put("USER_DATA15", "USER_DATA15");
    drillDownPreferenceMapping.put("USER_DATA16", "USER_DATA16");
    drillDownPreferenceMapping.put("USER_DATA17", "USER_DATA17");
    drillDownPreferenceMapping.put("USER_DATA18", "USER_DATA18");
    drillDownPreferenceMapping.put("USER_DATA19", "USER_DATA19");
    drillDownPreferenceMapping.put("USER_DATA20", "USER_DATA20");

    // These fixed name/value pairs are passed unchanged with every drill-down link.
    drillDownConstantMapping.put("ADVANCED_SEARCH", "Y");
    drillDownConstantMapping.put("showPreferenceSummary", "Y");
    // The key pairs the visible and hidden data-set columns, and it is passed to
    // createPortletDrillDownLinks as the column mapping under the DRILL_DOWN_VALUE name.
    drillDownColumnMapping.put(new CodeString("COLUMN_VISIBLE", "COLUMN_HIDDEN"), "DRILL_DOWN_VALUE");
  }



  /**
   * The image map and the img tag both use the response namespace, so several chart portlets on
   * one page do not collide. Exceptions from the token lookups, chart generation or number parsing
   * propagate to the caller.
   */
  public String getChartHTML(PageContext pageContext) throws AppException, IOException {
    ChartGenerator cg = getChartGenerator(pageContext);
    ServerConnectionImpl serverCon = SessionData.getServerConnection(pageContext.getSession());
    Map headerTokenHash = RequestPortletHelper.getHeaderTokenHash(serverCon,getPreferenceValues());

    Map parameterTokenHash = RequestPortletHelper.getParameterTokenHash(serverCon,getPreferenceValues());
    Map userDataTokenHash = RequestPortletHelper.getUserDataTokenHash(serverCon);
    // The header, parameter and user-data token maps are built once here, then reused both for the
    // search fields and for resolving the group-by field below.
    List searchFields = SearchUtils.processFields(getPreferenceValues(), headerTokenHash, parameterTokenHash,userDataTokenHash, serverCon);
    Map preferenceMapping = new HashMap(drillDownPreferenceMapping);
    for(int i=0; i<searchFields.size(); i++){
      SearchFieldPacket sfp = (SearchFieldPacket) searchFields.get(i);
      // The key is the token prefix joined directly to the token, with no separator.
      String prefName = new StringBuffer().append(sfp.getTokenPrefix()).append(sfp.getToken()).toString();
      // This adds to a copy local to this render, so entries from one portlet's search fields
      // do not reach other portlets.
      preferenceMapping.put(prefName, prefName);
    }


    PortletDataSet pDataSet = getPortletDataSet();

    // The labels come from COLUMN_VISIBLE, one per data row, so they line up index by index with
    // VALUE and with the drill-down links.
    String labels[] = pDataSet.getStringDataSetColumn("COLUMN_VISIBLE");

    String groupByToken = getPreferenceValue("GROUP_BY_TOKEN").getCodeAsString();
    SearchFieldPacket groupBySFP = null;
    // The maps are checked in order, header then parameter then user data, and the first one
    // holding the token wins. If none holds it, groupBySFP stays null and the labels are left as
    // they are.
    if(headerTokenHash != null && headerTokenHash.containsKey(groupByToken)){
      groupBySFP = (SearchFieldPacket)headerTokenHash.get(groupByToken);
    }else if(parameterTokenHash != null && parameterTokenHash.containsKey(groupByToken)){
      groupBySFP = (SearchFieldPacket)parameterTokenHash.get(groupByToken);
    }else if(userDataTokenHash != null && userDataTokenHash.containsKey(groupByToken)){
      groupBySFP = (SearchFieldPacket)userDataTokenHash.get(groupByToken);
    }
    //If the group by field is a date
    if(groupBySFP != null && groupBySFP.getComponentType() == 7){
      String[] formattedLabels = new String[labels.length];
      for(int i=0; i<labels.length; i++){
        Date convDate;
        String formattedDate;
        try {
            //Localise the date
			final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
			convDate = sdf.parse(labels[i]);
			formattedDate = DateFormatter.formatDateTime(convDate, 2, 4, serverCon);
        } catch (ParseException pe) {
            pe.printStackTrace();
            //If unable to parse then use the unformatted labels
            formattedLabels = labels;
            break;
        }
        formattedLabels[i] = formattedDate;
      }

      //Assign formatted labels to labels
      labels = formattedLabels;

      //Assign formatted labels back to pDataSet, because thats what is output when drilled
      pDataSet.setStringDataSetColumn("COLUMN_VISIBLE", formattedLabels);
    }
    // VALUE holds the count for each label as decimal text.
    String values[] = pDataSet.getStringDataSetColumn("VALUE");

    // One link per data row; the same array later serves as the legend links, so slices and legend
    // entries lead to the same request list.
    String[] portletDrillDownLinks = Portlet.createPortletDrillDownLinks((RenderRequest)getPortletRequest(),
        (RenderResponse)getPortletResponse(), ResourceUtil.getValue("KNTA_Resources","REQUEST_LIST.TXT"),
      getPortletTitle(), preferenceMapping, drillDownConstantMapping, drillDownColumnMapping, getPreferenceValues(), pDataSet);


    numLabels = labels.length;
    // The chart has a single data series, and the links are wrapped to match that one series.
    cg.setData(labels, new String[][]{values}, null, null,new String[][] {portletDrillDownLinks});
    cg.setStyleSheets(getStyleSheets());
    cg.setSize(getImageWidth(), getImageHeight());
    // The chart name is the response namespace, which is also the usemap target written into the
    // img tag at the end.
    cg.setName(((RenderResponse)getPortletResponse()).getNamespace());
    cg.setLegendLinks(portletDrillDownLinks);

    //Build up the hover popup information
    long[] valueNumbers = new long[values.length];
    long total = 0;
    for(int i=0; i<values.length; i++)
    {
      // A value that is not a whole number makes Long.parseLong throw NumberFormatException, and
      // nothing here catches it.
      valueNumbers[i] = Long.parseLong(values[i]);
      total += valueNumbers[i];
    }

    String[] tooltips = new String[values.length];
    for(int i=0; i<values.length; i++)
      tooltips[i] = WebUtils.escapeForHTML(MessageFormatter.formatMessage(LocaleController.getValue(pageContext, "CHART_TOOLTIP.TXT", "KEXP_Resources"), new String[]{labels[i], values[i], Integer.toString((int)(valueNumbers[i] * 100.0 / total + 0.5))}));
    cg.setHovers(new String[][]{tooltips});
    cg.setLegendHovers(tooltips);

    //Build up the total text
    StringBuffer totalLabel = new StringBuffer(50);
    // The caption is built as the total prompt, the total formatted for the user's locale, then
    // the requests word, separated by spaces, for example "Total: 1,234 Requests".
    totalLabel.append(LocaleController.getValue(pageContext, "TOTAL_PROMPT.TXT", "KEXP_Resources"));
    totalLabel.append(" ");
    totalLabel.append(NumberFormatter.formatNumber(getUserLocale(), total));
    totalLabel.append(" ");
    totalLabel.append(LocaleController.getValue(pageContext, "REQUESTS.TXT", "KEXP_Resources"));
    ((TotalingChartGenerator)cg).setTotalText(totalLabel.toString());

    StringBuffer chartImageName = new StringBuffer();
    StringBuffer chartImageMap = new StringBuffer();
    // The generator fills both buffers, the image file name and the HTML map markup; the map is
    // emitted before the img tag that refers to it.
    cg.generateImageAndMap(chartImageName, chartImageMap);
    // The generated image name is turned into an absolute URL through the session's URL helper.
    String url = URLBuilder.get(pageContext).buildURL(SessionData.getURLHelper(getPortletRequest().getPortletSession()).getGeneratedContentAbsoluteURL(chartImageName.toString()));
    String html = chartImageMap.toString();
    html = new StringBuffer().append(html).append("<img border='0' usemap='#").append(((RenderResponse)getPortletResponse()).getNamespace()).append("' src='").append(url).append("'>").toString();
    return html;
  }

  protected abstract String[] getStyleSheets();

  protected abstract ChartGenerator getChartGenerator(PageContext pageContext);

  public String[] getNeededDataSourceColumns() {
    // COLUMN_HIDDEN is requested so that the drill-down column mapping can read it.
    return new String[]{"COLUMN_VISIBLE", "VALUE", "COLUMN_HIDDEN", "COLUMN_CODESTRING"};
  }

  public String[] getPreferenceNames() {
    // Returns null rather than a list of names.
    return null;
  }

  protected boolean requiresEditBeforeFirstView() {
    // Returning true means the portlet is edited before it is first shown, so the group-by and
    // search preferences are set before getChartHTML reads them.
    return true;
  }

  public boolean verifyRequestTypes(HttpServletRequest request) throws com.solbevex.core.server.AppException, RemoteException {
    return RequestPortletHelper.verifyRequestTypes(request, this);
  }

  public CodeString getApplicationPreferenceValue(String application) {
    return RequestPortletHelper.getApplicationPreferenceValue(application, this);
  }

  public void loadRequestTypeDisplay(HttpServletRequest req) throws java.lang.Exception{
  	RequestPortletHelper.loadRequestTypeDisplay(req, this);
  }

  public PanelContainer getHeaderContainer(){
  	return headerContainer;
  }

  public void setHeaderContainer(PanelContainer headerContainer){
  	this.headerContainer = headerContainer;
  }

  public PanelContainer getDetailsContainer(){
  	return detailsContainer;
  }

  public void setDetailsContainer(PanelContainer detailsContainer){
  	this.detailsContainer = detailsContainer;
  }

  /**
   * req.getSession(false) does not create a session, so this relies on one already existing.
   */
  public List getAllColumns(HttpServletRequest req) throws com.solbevex.core.server.AppException, RemoteException{
  	HttpSession session = req.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

    List requestTypeIdList = RequestPortletHelper.getRequestTypeIdList(serverCon,getPreferenceValues());
    List requestHeaderTypeIdList =  RequestPortletHelper.getRequestHeaderTypeIdList(serverCon,getPreferenceValues());

    List columns = null;
    // Several request types get the combined column set. Otherwise the first header type and first
    // request type are used, so both lists must be non-null and non-empty, or get(0) throws.
    if (requestTypeIdList != null && requestTypeIdList.size() > 1){
      columns = RequestSearchUtils.loadAvailableColumnsForMultipleRequestTypes(serverCon,requestTypeIdList);
    }else{
      columns = RequestSearchUtils.getAllDisplayRequestTypeFields(serverCon,
                                                                  requestHeaderTypeIdList.get(0).toString(),
                                                                  requestTypeIdList.get(0).toString(),
                                                                  DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID,
                                                                  true);
    }
    //remove the most recent notes.
    if(columns != null){
      // Only the first H_MOST_RECENT_NOTE entry is removed; the loop stops right after it, so
      // shifting indexes after the removal do not matter.
      for (int i = 0; i < columns.size(); i++){
        if ("H_MOST_RECENT_NOTE".equals(((EXOptionInfo) columns.get(i)).code())) {
          columns.remove(i);
          break;
        }
      }
    }
    return columns;
  }

  public PortletURL getSearchModeChangeURL() throws WindowStateException, PortletModeException {
    return RequestPortletHelper.getSearchModeChangeURL(getPortletResponse());
  }

  public String resolvePreferenceValues( PortletPreferences preferences )  throws PortletException {
    // The preference values are built from these preferences before the request-type display is
    // loaded and before the superclass resolves them, so both steps work on the same values.
    constructPreferenceValues(preferences);
    RequestPortletHelper.loadRequestTypeDisplay(this, getPortletRequest());
    return super.resolvePreferenceValues(preferences);
  }

  public java.lang.Integer getPreferenceValidationId(ServerConnectionImpl ctx, String preferenceName) throws PortletException{
    Integer validationId;
    // A validation id from the superclass takes priority; the request-specific lookup runs only
    // when that id is null.
    validationId = super.getPreferenceValidationId(ctx, preferenceName);
    if (validationId != null) {
      return validationId;
    }
    return  RequestPortletHelper.getPreferenceValidationId(ctx, preferenceName, this);
  }

  public java.lang.String getPreferenceComponentName(String preferenceName){
    return RequestPortletHelper.getPreferenceComponentName(preferenceName);
  }

  public java.util.HashMap getPreferenceTokenValues() throws PortletException {
    return RequestPortletHelper.getPreferenceTokenValues(this);
  }

  public java.util.Map getPreferenceLabels(javax.portlet.PortletPreferences preferences) throws javax.portlet.PortletException{
    // The preference values are rebuilt from the given preferences before the labels are read, so
    // the labels match these preferences and not earlier ones.
    constructPreferenceValues(preferences);
    return RequestPortletHelper.getPreferenceLabels(this,portletRequest);
  }

  public boolean hasResultsToDisplay() {
    // An empty data set reports false, which lets the caller skip chart generation when there are
    // no rows.
    return getPortletDataSet().getData().length > 0;
  }


}
