package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.StackColumnGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.web.ctrl.ResourceByCategoryGraphController;

import java.io.IOException;
import java.util.List;

import javax.portlet.PortletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * 
 * Display helper class for Resources by Category portlet. 
 *
 */
public class ResourceByCategoryDisplayHelper extends PFMChartPortletDisplayHelper {
  /**
   * Both controllers are created once per helper instance, so a helper holds the state of one
   * render and is not shared across requests.
   */
  private ResourceByCategoryGraphController rscByCatCtrl = new ResourceByCategoryGraphController();
  private StackColumnGraphController graphCtrl = new StackColumnGraphController();
  private HttpServletRequest request;
  /**
   * Stays false until initialize has run, so hasChartData and getChartHTML report no data if
   * initialize was never called.
   */
  private boolean hasData = false;
  private GraphDataPacket gdPacket;

  /**
   * This portlet requires edit before it can be viewed
   * 
   * {@inheritDoc}
   */
  public boolean requiresEditBeforeFirstView() {
    return true;
  }

  /**
   * Set up the controller and its properties
   * 
   * {@inheritDoc}
   */
  public void initialize(PageContext pageContext) throws AppException {
    // Size and style sheets go on the graph controller before any HTML is built; getChartHTML only
    // passes the packet to it.
    graphCtrl.setHeight(getImageHeight());
    graphCtrl.setWidth(getImageWidth());
    graphCtrl.setStyleSheets(new String[] { "/web/knta/global/css/ChartDefault.css",
        "/web/knta/pfm/css/ResourceByCategoryChart.css" });
    
    // Initialize the controller with the request
    request = (HttpServletRequest)pageContext.getRequest();
    // The request is kept in a field because getPreferenceSummary needs it later and receives only
    // a PageContext.
    rscByCatCtrl.initialize(request, true);
  
    // Get the data set from the controller
    gdPacket = rscByCatCtrl.getGraphDataPacket();
    // A packet counts as having data when the CAPACITY set has points, or when any set other than
    // CAPACITY and FILLER has points. A packet holding only FILLER points, or only empty sets,
    // leaves hasData false.
    boolean hasCapacity = false;
    boolean hasWorkload = false;
    if (gdPacket != null) {
       // Every set in the list is dereferenced through getName and getGraphPoints, so a null entry
       // or a null name throws here.
       List graphDataSets = gdPacket.getGraphDataSetList();
       for (int i=0; i < graphDataSets.size(); i++) {   
        GraphDataSet gdSet = (GraphDataSet)graphDataSets.get(i);
        // CAPACITY is tested first so that its points are never counted as workload by the branch
        // below.
        if (gdSet.getName().equals("CAPACITY")
            && gdSet.getGraphPoints().size() > 0) {
            hasCapacity = true;
        } else if (!gdSet.getName().equals("FILLER")
                   && gdSet.getGraphPoints().size() > 0) {
            hasWorkload = true;
        } 
     }      
   }
    // If the packet is null, the loop above did not run and both flags are still false.
    if ( gdPacket == null || (!hasCapacity && !hasWorkload) ) {
      hasData = false;
    } else {
      hasData = true;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean hasChartData() {
    return hasData;
  }

  /**
   * Returns an image of the chart
   * 
   * {@inheritDoc}
   */
  public String getChartHTML(PageContext pageContext) throws AppException, IOException {
    
    // The warning defaults to empty text so the chart HTML is returned unchanged when no child
    // pools are listed.
    String warningHTML ="";
    // gdPacket is only read when hasData is true, which initialize sets only for a non-null
    // packet.
    if (hasData) {
       List childResourcePools = (List) gdPacket.getExtraInfo("CHILD_RESOURCE_POOLS");
       String childResourcePoolMsg = null;
       // A null or empty CHILD_RESOURCE_POOLS entry adds no message.
       if (childResourcePools != null && childResourcePools.size() > 0) {
	       // Names are joined with ", ", so pools A and B produce "A, B".
	       String childResourcePoolNames = WebUtils.escapeForHTML(StringUtils.getStringFromList(childResourcePools, ", "));
	        
          // With more than one pool the plural message key is used; with exactly one, the singular
          // key. Both receive the joined names as their first two arguments.
          if (childResourcePools.size() > 1) {
             childResourcePoolMsg = MessageFormatter.formatMessage(ResourceUtil.getMessage("KRSC_Messages", "VIS_CHILD_RSC_POOLS_FILTER_TEXT_P"),new String[]{childResourcePoolNames, childResourcePoolNames});
          } else {
             childResourcePoolMsg = MessageFormatter.formatMessage(ResourceUtil.getMessage("KRSC_Messages", "VIS_CHILD_RSC_POOLS_FILTER_TEXT_S"),new String[]{childResourcePoolNames, childResourcePoolNames});
          }    
          warningHTML = new StringBuffer()
             .append("<div class='helpful-text-form' style='padding-top:0 padding-bottom:5'>")
             .append(childResourcePoolMsg)
             .append("</div>")
             .toString();
       }
      // The warning block is placed before the chart HTML so it renders above the chart.
      return new StringBuffer().append(warningHTML).append(graphCtrl.getHTML(pageContext, gdPacket)).toString();
    }
    else {
      // Returns null rather than empty text when there is no data; callers must handle null.
      return null;
    }
  }

  /**
   * Returns the list of preferences for this portlet
   */
  public String[] getPreferenceNames() {
    // The order and names here must match the keys used by getPreferenceComponentName and
    // getChecked lookups.
    return new String[] { "BUSINESS_UNITS", "INCLUDE_PROPOSALS_SELECTED", "INCLUDE_PROJECTS_SELECTED"
        , "INCLUDE_ASSETS_SELECTED", "INCLUDE_PROPOSALS", "INCLUDE_PROJECTS", "INCLUDE_ASSETS"
        , "RSC_POOLS", "DISPLAY_PERIOD_TYPE_ID", "PAST_N_PERIODS", "FUTURE_N_PERIODS", "GROUP_BY_CATEGORY" };
  }

  /**
   * Method for test if the filter text box should be checked
   * 
   * @param   filterName  filter name
   * @param   filterValue     filter value 
   * @return  for the filter text boxes a checked property tag is sent if the value matches the 
   * preference value, otherwise it receives "", thus not checking the filter 
   * box
   */
  public String getChecked(String filterName, String filterValue) {
    // A null or blank name or value always yields "" without a preference lookup.
    if (filterValue != null && !"".equals(filterValue.trim()) && filterName != null && !"".equals(filterName.trim())) {
      Object o = getPreferenceValue(filterName);      
      // The comparison is exact and case-sensitive against the preference's toString, so "Y" does
      // not match "y".
      if (o != null && filterValue.equals(o.toString()))
        return "checked";
    }
    return "";
  }

  /**
   * Method for test to enable or disable a check box
   * 
   * @param   filterName  filter name
   * @param   filterValue     filter value (id)
   * @return  flag <code>true</code><br>if <code>getChecked()</code> receives a non empty string
   *      in this case the pertaining check box is enabled, otherwise disabled
   */
  public boolean getEnabledFlag(String filterName, String filterValue) {
      // Enabled exactly when getChecked returns "checked", so the same null and blank rules apply.
      if ("".equals(getChecked(filterName, filterValue)))
        return false;
      else
        return true;
  }

  /**
   * Get the PFM Configurations
   * @return PFMConfig Capsule
   * @throws AppException
   */
  public PFMConfigCapsule retrievePFMConfigurations(HttpServletRequest request) throws AppException{ 
    try{
      // getSession(false) does not create a session, so this depends on one already existing for
      // the request.
      HttpSession session = request.getSession(false);
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      return plugin.loadPFMConfiguration(); 
    }  
    catch (AppException ae)  {
      // AppException is rethrown as is, while any other exception is wrapped, so callers only ever
      // see AppException.
      throw ae;
    }  
    catch(Exception e) {
      throw new AppException(e);
    }  
  }
  
  /**
   * Return the columns needed for display of the portlet.
   * This portlet does not have a data source.
   * 
   * {@inheritDoc}
   */
  public String[] getNeededDataSourceColumns() {
    return null;
  }
  
  /**
   * Return true since this portlet should show a summary of its preferences
   * 
   * {@inheritDoc}
   */
  public boolean getDisplayPreferenceSummary() {
    return true;
  }

  /**
   * Return the HTML used to display the filters applied when
   * in condensed mode.  The controller has this functionality, so
   * we just need to get the text from there.
   * 
   * {@inheritDoc}
   */
  public String getPreferenceSummary(PageContext pageContext) {
    // Uses the request stored by initialize, so initialize must run before this is called.
    return rscByCatCtrl.constructFilteredByText(request);
  }
  
  /**
   * Method to get the preference validation value id
   * 
   * @param serverCon     server connection
   * @param preferenceName  preference name
   * @return the preference validation value id
   */
  public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName) throws PortletException
  {
    // Only RSC_POOLS gets a fixed validation id here; every other name falls through to the parent
    // lookup. A null name throws NullPointerException.
    if (preferenceName.equals("RSC_POOLS"))
    {
      return new Integer(2319);
    }
    
    return super.getPreferenceValidationId(serverCon, preferenceName);
  }

  /**
   * Returns the component file name associated with a preference so 
   * that the component file can be opened when the user clicks on the 
   * related link from the preference summary when viewing the portlet 
   * in condensed mode
   */
  public String getPreferenceComponentName(String preferenceName) {
    // Names without a component, such as RSC_POOLS and the INCLUDE_* flags, return null.
    String compName = null;
    
    if (preferenceName.equals("BUSINESS_UNITS")) {
      compName = "PfmBusinessUnit";
    }
    else if (preferenceName.equals("INCLUDE_PROPOSALS_SELECTED")) {
      compName = "PfmSubmittedProposals";
    }
    else if (preferenceName.equals("INCLUDE_PROJECTS_SELECTED")) {
      compName = "PfmSelectedActiveProjects";
    }
    else if (preferenceName.equals("INCLUDE_ASSETS_SELECTED")) {
      compName = "PfmSelectedActiveAssets";
    }
    else if (preferenceName.equals("DISPLAY_PERIOD_TYPE_ID")) {
      compName = "PfmDisplayPeriods";
    }
    else if (preferenceName.equals("PAST_N_PERIODS")) {
      // Past and future period counts both open the same component.
      compName = "PfmPeriodNumber";
    }
    else if (preferenceName.equals("FUTURE_N_PERIODS")) {
      compName = "PfmPeriodNumber";
    }
    else if (preferenceName.equals("GROUP_BY_CATEGORY")) {
      compName = "PfmGroupByCategories";
    }
    
    return compName;
  }

}
