/*
 * Builds the preference values, column renderers and default column lists for a portlet that lists
 * requests, on top of the generic list portlet helper. The list of request type ids from
 * getRequestTypeIdList drives most of it: it decides whether columns come from one request type or
 * several, and it picks which header type ids are looked up; "-1" stands for no single chosen
 * type. constructPreferenceValues adjusts the preference map, and resolvePreferenceValues and
 * getPreferenceLabels call it before they delegate to RequestPortletHelper. Checked server and
 * provider exceptions are rethrown as RuntimeException wherever the overridden signature does not
 * declare them.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.arch.Home;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.portlet.loader.RequestPortletDataLoader;
import com.solbevex.crt.server.RequestTypeDBAdapterImpl;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.AttachmentURLColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.LinkDataColumnProvider;
import com.solbevex.dsh.portlet.renderer.LinkURLColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.SingleUserTooltipColumnProvider;
import com.solbevex.dsh.portlet.renderer.StringLabelFormatter;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.rmi.RemoteException;
import com.melsaro.dashboard.arch.host.DrillDownUtils;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletException;
import javax.portlet.PortletModeException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class RequestPortletDisplayHelper extends ListPortletDisplayHelper implements RequestDisplayHelper {

  /**
   * Suffixes appended to a user field code to name the columns that hold that user's name, email
   * and phone for the tooltip, e.g. "H_CREATED_BY" + SHORT_EMAIL gives "H_CREATED_BY_E".
   */
  public final static String SHORT_EMAIL = "_E";
  public final static String SHORT_PHONE = "_P";
  public final static String SHORT_NAME = "_N";
  /**
   * Held only through the accessors below; both stay null until a caller sets them.
   */
  protected PanelContainer headerContainer = null;
  protected PanelContainer detailsContainer = null;
  /**
   * Takes the base map and, in drill-down, rewrites REQUEST_TYPE_ID: a single real id is stored
   * directly, while several ids or the "-1" placeholder are replaced by the request types the
   * loader finds in the results. Query builder filters are then stripped when the query builder is
   * flagged invalid.
   */
  protected PortletPreferenceMap constructPreferenceValues(PortletPreferences preferences) {

    PortletPreferenceMap returnMap = super.constructPreferenceValues(preferences);
    
    List requestTypeIds = getRequestTypeIdList(returnMap);
    // The size check guards get(0), because Arrays.asList over a parsed preference can yield an
    // empty list.
    if (isDrillDown() && requestTypeIds.size() > 0) {
      if (requestTypeIds.size() <= 1 && !requestTypeIds.get(0).equals("-1")) {
        //-- single id, set it
        returnMap.put("REQUEST_TYPE_ID", new CodeString("", requestTypeIds.get(0)));
      } else {
        // Covers both several ids and a lone "-1"; if the loader returns null, REQUEST_TYPE_ID
        // keeps its earlier value.
        try {
          ServerConnectionImpl serverCon = (ServerConnectionImpl) getServerConnection();
          //-- collect the request types present in the results
          CodeString requestTypesInResults = RequestPortletDataLoader.getRequestTypes(serverCon, getUserId().toString(), returnMap, new String [] {});
          if (requestTypesInResults != null) {
            returnMap.put("REQUEST_TYPE_ID", requestTypesInResults);
          }
        } catch (DashboardDataProviderException ddpe) {
          // The method signature declares no checked exceptions, so the provider failure is
          // wrapped.
          throw new RuntimeException(ddpe);
        }
      }
    }
    
    String queryBuilderValid = returnMap.getMeaning("QUERY_BUILDER_VALID");
    
    // Removes QUERY_BUILDER_FILTER_0 up to QUERY_BUILDER_FILTER_(size-1) and the size entry. With
    // QB_FILTERS_SIZE meaning "3", filters _0, _1 and _2 go. With no size entry, only _0 is
    // removed. A non-numeric size throws NumberFormatException.
    if ("N".equalsIgnoreCase(queryBuilderValid)) {
      CodeString qbFiltersSize = (CodeString) returnMap.get("QB_FILTERS_SIZE");
      int size = 1;
      if (qbFiltersSize != null) {
         size = Integer.parseInt(qbFiltersSize.getMeaning());
      }
      for (int i=0; i< size;i++) {
        returnMap.remove(new StringBuffer().append("QUERY_BUILDER_FILTER").append("_").append(i).toString());
        returnMap.remove("QB_FILTERS_SIZE");
      }
      
    }
    
    return returnMap;
    
  }
  
  /**
   * Creates one renderer per display column, keyed by field code. The renderer type is chosen from
   * the component type, and a few known header fields then get extra links, tooltips, widths or
   * truncation.
   */
  protected Map constructAllRenderers() {
    Map renderers = new HashMap(25);
    PortletColumnRendererFactory factory = getRendererFactory();
    TextPortletColumnRenderer column;

    try {
      ServerConnectionImpl serverCon = (ServerConnectionImpl) getServerConnection();
      List columns;
      List requestTypeIdList = getRequestTypeIdList(getPreferenceValues());
      // With several request types, a drill-down request uses the selected display columns and any
      // other request uses every available column. With one type, all display fields come from its
      // header type. When the id is "-1", the header type id is "-1" too.
      if (requestTypeIdList.size() > 1) {
        if ((portletRequest != null) && 
             (DrillDownUtils.isDrillDownRequest(portletRequest) 
                 || DrillDownUtils.isMultipleDrillDownRequest(portletRequest)
                 || DrillDownUtils.isOriginalyMultipleDrillDownRequest(portletRequest))) {
          columns = RequestSearchUtils.getSelectedDisplayColumnsForMultipleRequestTypes(serverCon, requestTypeIdList);
        } else {
          columns = RequestSearchUtils.loadAvailableColumnsForMultipleRequestTypes(serverCon, requestTypeIdList);
        } 
      } else {
        columns = RequestSearchUtils.getAllDisplayRequestTypeFields(
            serverCon, getRequestHeaderTypeIdList(serverCon, getPreferenceValues()).get(0).toString(),
            requestTypeIdList.get(0).toString(), DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID, true);
      }
      
      EXOptionInfo column_info;
      int compType;
      Iterator columnIterator = columns.iterator();
      while (columnIterator.hasNext()) {
        column_info = (EXOptionInfo) columnIterator.next();
        column = null;
        
        // Component type 4 gets a multi-value renderer and every other type gets a text renderer.
        // Type 19 swaps this for a link renderer further down.
        if (column_info.componentType().intValue() == 4) {
          column = factory.createMultiValueRenderer();
        } else {
          column = factory.createTextRenderer();
        }        
        
        compType = column_info.componentType();
        column.setHeaderFormatter(new StringLabelFormatter(column_info.meaning(),true));
        
        // Maps component types to column types, e.g. 7 gives 2, 100 gives 3, 101 gives 6, and 8
        // and 11 give 1 with a hyperlink opening in a new window. Types not listed fall to column
        // type 1 with a plain data-source label.
        if (compType == 7) {
          column.setColumnType(2);
          column.setLabelProvider(new DataSourceColumnProvider(column_info.code()));
        } else if (compType == 100) {
          column.setColumnType(3);
          column.setLabelProvider(new DataSourceColumnProvider(column_info.code()));
        } else if (compType == 101) {
          column.setColumnType(6);
          column.setLabelProvider(new DataSourceColumnProvider(column_info.code()));
        } else if (compType == 8) {
          column.setColumnType(1);
          column.setLabelProvider(new DataSourceColumnProvider(column_info.code()));
          column.setHyperlinkProvider(new DataSourceColumnProvider(column_info.code()));
          column.setOpenHyperlinkInNewWin(true);
        } else if (compType == 19) {
          // The link renderer replaces the one built above, so its header formatter has to be set
          // again. No column type is set in this branch.
          column = factory.createLinkRenderer();
          column.setHeaderFormatter(new StringLabelFormatter(column_info.meaning(),true));
          column.setHyperlinkProvider(new LinkURLColumnProvider(column_info.code()));
          column.setLabelProvider(new LinkDataColumnProvider(column_info.code()));
        } else if (compType == 11) {
          column.setColumnType(1);
          column.setLabelProvider(new DataSourceColumnProvider(column_info.code()));
          column.setHyperlinkProvider(new AttachmentURLColumnProvider(column_info.code()));
          column.setOpenHyperlinkInNewWin(true);
        } else if (compType == 1) {
          // Component type 1 gets column type 4 only when its data mask is "NUMERIC"; otherwise it
          // gets 1.
          if ("NUMERIC".equals(column_info.getDataMask())) {

            column.setLabelProvider(new DataSourceColumnProvider(column_info.code()));
            column.setColumnType(4);
          } else {
            column.setColumnType(1);
            column.setLabelProvider(new DataSourceColumnProvider(column_info.code()));
          }
        } else {
          column.setColumnType(1);
          column.setLabelProvider(new DataSourceColumnProvider(column_info.code()));
        }
        // These field-code checks run after the component-type setup and add to it. Because they
        // form one else-if chain, a matched code such as H_DESCRIPTION never reaches the compType
        // 5 or 1 truncation at the end.
        if (column_info.code().equals("H_REQUEST_ID")) {
          // The bracketed [H_REQUEST_ID] token is left in the URL for
          // TokenizedStringColumnProvider to fill in.
          String tokenizedURL = getURLHelper().getAbsoluteURL("/web/knta/crt/RequestDetail.jsp?REQUEST_ID=[H_REQUEST_ID]");
          if (getPortletResponse() != null) {
            // The cast assumes any portlet response here is a RenderResponse. Its namespace is
            // passed as ID_CACHE_NAME.
            tokenizedURL = new StringBuffer().append(tokenizedURL).append("&ID_CACHE_NAME=").append(((RenderResponse) getPortletResponse()).getNamespace()).toString();
          }
          column.setHyperlinkProvider(new TokenizedStringColumnProvider(tokenizedURL));
          column.setWidth(1);
        } else if (column_info.code().equals("H_CONTACT_NAME_ID") || column_info.code().equals("H_ASSIGNED_TO_USER_ID") || column_info.code().equals("H_CREATED_BY")) {
          // The tooltip reads three derived columns, e.g. H_ASSIGNED_TO_USER_ID_N,
          // H_ASSIGNED_TO_USER_ID_E and H_ASSIGNED_TO_USER_ID_P.
          column.setTooltipProvider(new SingleUserTooltipColumnProvider(new StringBuffer().append(column_info.code()).append(SHORT_NAME).toString(),
                                                                        new StringBuffer().append(column_info.code()).append(SHORT_EMAIL).toString(),
                                                                        new StringBuffer().append(column_info.code()).append(SHORT_PHONE).toString()));
          column.setTooltipContainsHTML(true);
        } else if (column_info.code().equals("H_MOST_RECENT_NOTE")) {
          // The visible value stays the note column, while its HTML tooltip comes from the
          // separate H_MOST_RECENT_NOTE_HOVER column.
          column.setTooltipProvider(new DataSourceColumnProvider("H_MOST_RECENT_NOTE_HOVER"));
          column.setTooltipContainsHTML(true);
          column.setColumnType(7);
        } else if (column_info.code().equals("H_DESCRIPTION")) {
          column.setWidth(100);
          column.setTruncationLength(100);
        } else if (compType == 5 || compType == 1) {
          column.setTruncationLength(40);
        }
        
        
        // If two columns share a code, the later renderer overwrites the earlier one.
        renderers.put(column_info.code(), column);
        
      }
    } catch (AppException ae) {
      throw new RuntimeException(ae);
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
    
    return renderers;
  }
  
  public String[] getPreferenceNames() {
    return null;
  }
  
  /**
   * Uses the stored normal columns unless none are set or the request carries
   * SEARCH_TYPE_CHANGE=true. In that case it takes the first 4 default columns, or 7 for a wide
   * portlet.
   */
  public String[] getNormalColumnNames() {
    
    String [] columnNames = super.getNormalColumnNames();
    
    try {
      //-- if there are no columns set, or the user has changed the request types to search
      if (columnNames == null || "true".equals(getParameter("SEARCH_TYPE_CHANGE"))) {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) getServerConnection();
        List defaultColumns = getDefaultColumnList(serverCon);
        int numColumns = 4;
        if (isWidePortlet()) {
          numColumns = 7;
        }
                        
        // The array always has numColumns slots. With only 3 defaults in a normal portlet, the
        // result is {c0, c1, c2, null}.
        columnNames = new String [numColumns];
        
        for (int i=0; i<numColumns && i<defaultColumns.size();i++) {
          columnNames[i] = ((EXOptionInfo) defaultColumns.get(i)).code();
        }
      }      

      return columnNames;
    
    } catch (AppException ae) {
      throw new RuntimeException(ae);
    }
  }
  
  /**
   * Triggered by the same condition as getNormalColumnNames, which reads the base normal names
   * rather than the maximized ones, so the two views are rebuilt together.
   */
  public String [] getMaximizedColumnNames() {
    
    String [] maxColumnNames = super.getMaximizedColumnNames();
    String [] normColumnNames = super.getNormalColumnNames();
    
    try {
      //-- if there are no columns set, or the user has changed the request types to search
      if (normColumnNames == null || "true".equals(getParameter("SEARCH_TYPE_CHANGE"))) {

        ServerConnectionImpl serverCon = (ServerConnectionImpl) getServerConnection();
        List defaultColumns = getDefaultColumnList(serverCon);
        
        //-- the maximized view holds the columns beyond those shown in the normal view
        int startColumn = 4;
        if (isWidePortlet()) {
          startColumn = 7;
        }
        // The maximized view gets the defaults past the normal cut. With 10 defaults and a wide
        // portlet, indices 7 to 9 become a 3-element array. If there are no more defaults than the
        // cut, the base maximized names are kept.
        if (defaultColumns.size() > startColumn) {
          maxColumnNames = new String [defaultColumns.size() - startColumn];
          for (int i=startColumn; i<defaultColumns.size();i++) {
            maxColumnNames[i-startColumn] = ((EXOptionInfo) defaultColumns.get(i)).code();
          }
        }
      }
      
      return maxColumnNames;
    
  } catch (AppException ae) {
    throw new RuntimeException(ae);
  }    
  }

  /**
   * Gets a list columns for either the multiSearch or a uniqueSearch of a specific request header type.
   */
  
  protected List getDefaultColumnList(ServerConnectionImpl serverCon) throws AppException {
    // Only a list holding exactly one non-null id selects a specific type. A single "-1" parses to
    // -1 and takes the multi-type branch, and a non-numeric id throws NumberFormatException.
    List requestTypeIds = getRequestTypeIdList(getPreferenceValues());
    
    int requestTypeId = -1;
    if (requestTypeIds != null && requestTypeIds.size() == 1 && requestTypeIds.get(0) != null) {
      requestTypeId = Integer.parseInt(requestTypeIds.get(0).toString());      
    }

    if (requestTypeId != -1) {

      //-- get the 'custom' columns for the particular request header type
      String requestHeaderTypeId = RequestSearchUtils.getRequestHeaderTypeId(serverCon, Integer.toString(requestTypeId));
      
      List allColumns = RequestSearchUtils.getAllDisplayRequestTypeFields(
          serverCon, requestHeaderTypeId, Integer.toString(requestTypeId), 
          DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID, true);
      
      // All display fields of the type are loaded first and then narrowed to the ones this user
      // has selected.
      return RequestTypeDBAdapterImpl.loadSelectedDisplayColumns(serverCon, getUserId(), requestHeaderTypeId, 
          Integer.toString(requestTypeId), allColumns);
    } else {
      return RequestSearchUtils.getSelectedDisplayColumnsForMultipleRequestTypes(
          serverCon, requestTypeIds);
    }
  }
  
  /**
   * Precedence: under advanced search the REQUEST_TYPE_ID codes win. Next, when grouping by
   * H_REQUEST_TYPE_ID with a drill-down value, that value is parsed. Otherwise a one-element list
   * holding "-1" is returned. The Arrays.asList results are fixed-size, so callers must not add to
   * them.
   */
  protected static List getRequestTypeIdList(PortletPreferenceMap preferenceValues) {
    boolean advancedFilter = isAdvancedFilter(preferenceValues);
    
    List reqTypeIds = null;
    
    if (advancedFilter && preferenceValues.getCode("REQUEST_TYPE_ID") != null) {
      reqTypeIds = Arrays.asList(MultiUtils.parse(preferenceValues.getCode("REQUEST_TYPE_ID"))); 
    } else if ("H_REQUEST_TYPE_ID".equals(preferenceValues.getCode("GROUP_BY")) &&
               (preferenceValues.getCode("DRILL_DOWN_VALUE") != null)) {
      reqTypeIds = Arrays.asList(MultiUtils.parse(preferenceValues.getCode("DRILL_DOWN_VALUE")));

    } else {
      reqTypeIds = new ArrayList();
      reqTypeIds.add("-1");
    }
    
    return reqTypeIds;
  }
  
  public static boolean isAdvancedFilter(PortletPreferenceMap preferenceValues) {
    return preferenceValues.isCodeYes("ADVANCED_SEARCH");
  }
  
  /**
   * Under advanced search, resolves a header type id for each request type id. Otherwise, or when
   * the fallback below clears advancedFilter, it returns a list holding only "-1".
   */
  protected static List getRequestHeaderTypeIdList(ServerConnectionImpl serverCon, PortletPreferenceMap preferenceValues) throws AppException {
    
    List reqHeaderTypeIds = null;
    boolean advancedFilter = isAdvancedFilter(preferenceValues);
    
    if (advancedFilter) {
      List requestTypeIdList = getRequestTypeIdList(preferenceValues);
      reqHeaderTypeIds = new ArrayList();
      // The ids are walked from last to first, so the header ids come out reversed: ids [10, 20]
      // give [header of 20, header of 10].
      for (int i=requestTypeIdList.size()-1; i>=0; i--) {
        Object requestTypeID = requestTypeIdList.get(i);
        try {
          // A NullPointerException from the lookup is told apart by loading the RequestType. If
          // the bean exists, the exception is rethrown. If it does not, the search is treated as
          // basic and the list is replaced by ["-1"] after the loop.
          reqHeaderTypeIds.add(RequestSearchUtils.getRequestHeaderTypeId(serverCon,requestTypeID.toString()));
        } catch (NullPointerException npe) {
          RequestType requestType = (RequestType) Home.load(RequestType.class,new Integer(requestTypeID.toString()), serverCon);
          if (requestType != null) {
            /*
             * we got a valid bean, but no request header type id was found for it,
             * so the failure is passed on
             */
            throw npe;
          } else {
            advancedFilter=false;
          }
        }
      }
    }
    //-- if it's not an advanced search, or if the search has just changed from adv to basic
    if (!advancedFilter) {
      reqHeaderTypeIds = new ArrayList();
      reqHeaderTypeIds.add("-1");
    }
    
    return reqHeaderTypeIds;    
  }
  
  public boolean verifyRequestTypes(HttpServletRequest req) throws AppException, RemoteException {
    // These three methods pass this helper to RequestPortletHelper, which does the work against
    // it.
    return RequestPortletHelper.verifyRequestTypes(req, this);
  }

  public CodeString getApplicationPreferenceValue(String applName) {
    return RequestPortletHelper.getApplicationPreferenceValue(applName, this);
  }
  
  public void loadRequestTypeDisplay(HttpServletRequest req) throws Exception {
    
    RequestPortletHelper.loadRequestTypeDisplay(req, this);    
  }

  public PanelContainer getHeaderContainer() {
    return headerContainer;
  }
  public void setHeaderContainer(PanelContainer headerContainer) {
    this.headerContainer = headerContainer;
  }
  public PanelContainer getDetailsContainer() {
    return detailsContainer;
  }
  public void setDetailsContainer(PanelContainer detailsContainer) {
    this.detailsContainer = detailsContainer;

  }
  protected boolean requiresEditBeforeFirstView() {
    return true;
  }

  public PortletURL getSearchModeChangeURL() throws WindowStateException, PortletModeException {
    return RequestPortletHelper.getSearchModeChangeURL(getPortletResponse());
  }  
  
  /**
   * Order matters here: preference values are built and the request-type display is loaded against
   * the portlet request before the base class resolves the preferences.
   */
  public String resolvePreferenceValues(PortletPreferences preferences) throws PortletException {
    constructPreferenceValues(preferences);
    RequestPortletHelper.loadRequestTypeDisplay(this,getPortletRequest());
    
    
    return super.resolvePreferenceValues(preferences);
  }

  
  public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String prefName) throws PortletException {
    // A validation id from the base class wins; RequestPortletHelper is asked only when the base
    // returns null.
    Integer returnVal = super.getPreferenceValidationId(serverCon, prefName);
    if (returnVal != null) return returnVal;
    
    return RequestPortletHelper.getPreferenceValidationId(serverCon, prefName, this);
  }
  
  public String getPreferenceComponentName(String prefName) {
    // A null prefName throws NullPointerException here.
    if (prefName.equals("REQUEST_ID")) {
      return "CrtPrRqLtRequestNum";
    }
    return RequestPortletHelper.getPreferenceComponentName(prefName);
  }

  public HashMap getPreferenceTokenValues() throws PortletException {
    return RequestPortletHelper.getPreferenceTokenValues(this);
  }

  
  /**
   * Rebuilds the preference values from prefs first, so the helper reads labels against current
   * values.
   */
  public Map getPreferenceLabels(PortletPreferences prefs) throws PortletException {
    constructPreferenceValues(prefs);
    return RequestPortletHelper.getPreferenceLabels(this, portletRequest);
  }  
  
  public String [] getRequiredColumnNames() {
    // H_REQUEST_ID is always required; its value fills the [H_REQUEST_ID] token in the request
    // detail link built in constructAllRenderers.
    return new String [] {"H_REQUEST_ID"};
  }  

  /**
   * If REQUEST_ID or REQUEST_NUM is in the sort by, sort by H_REQUEST_ID instead
   */
  public String getSortColumn() {
    String sortBy = super.getSortColumn();
    
    // The match is case-sensitive, and a null sort column passes through unchanged.
    if ("REQUEST_ID".equals(sortBy)  || "REQUEST_NUM".equals(sortBy)) {
      System.err.println("CORRECTING SORT BY");
      sortBy = "H_REQUEST_ID";
    }

    return sortBy;
  }

  /**
   * Returns null when the summary is switched off. Otherwise it returns "Label - value" pairs
   * joined by "; ", in the order the map's keys iterate. Only keys with both a meaning and a label
   * appear, and multi-value separators "#@#" become ", ": "Open#@#Closed" under a label Status
   * gives "Status - Open, Closed".
   */
  public String getPreferenceSummary(PageContext pageContext) throws AppException {
    
    if (getDisplayPreferenceSummary()) {
      PortletPreferenceMap map = this.getPreferenceValues();
      String returnString = "";
      StringBuffer preferenceMapString = new StringBuffer(1000);
      
      PortletPreferences preferences = null;
      // Without a portlet request, null preferences are passed on to getPreferenceLabels.
      if(this.getPortletRequest() != null)
      {
      	preferences = this.getPortletRequest().getPreferences();
      }
      
      Map labelMap =null;
      
      try {
    	  labelMap = this.getPreferenceLabels( preferences);
      }
      catch(PortletException e)
      {
    	  // Only AppException is declared, so the PortletException is wrapped in one.
    	  throw new AppException(e);
      }
      Iterator keys = map.keySet().iterator();
      while (keys.hasNext()) {
        String key = keys.next().toString();
        if ((map.getMeaning(key) != null) && (labelMap.get(key) != null)) {
          if(preferenceMapString.length() > 0)
        	  preferenceMapString.append("; ");
          preferenceMapString.append(labelMap.get(key));
          preferenceMapString.append(" - ");
          preferenceMapString.append(StringUtils.replaceString(map.getMeaning(key), "#@#", ", "));
        }
      }
      
      //-- append the group by / drill-down value
      if ((map.getMeaning("GROUP_BY") != null &&
          map.getMeaning("GROUP_BY").length() > 0) &&
          (map.getMeaning("DRILL_DOWN_VALUE") != null &&
              map.getMeaning("DRILL_DOWN_VALUE").length() > 0)) {
            if(preferenceMapString.length() > 0)
          	  preferenceMapString.append("; ");
            preferenceMapString.append(map.getMeaning("GROUP_BY"));
            preferenceMapString.append(" - ");
            preferenceMapString.append(StringUtils.replaceString(
                map.getMeaning("DRILL_DOWN_VALUE"), "#@#", ", "));
          }   
      
      return preferenceMapString.toString();
    }
    
    return null;
  }  

}
