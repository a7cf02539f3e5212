package com.solbevex.pfm.web.util;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.rmi.RemoteException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PFMUtils
{
	public static final String SPACER = " ";
	public static final String SEMICOLON_SPACE = "; ";
	public static final String DOT_SPACE = ". ";
	public static final String SPACE_DASH_SPACE = " - ";
	public static final String SINGLE_QUOTE = "'";
	

private PFMUtils() {}

/**
 * constructs the "Filtered by" text from the parameter packet
 *
 * @param graphParameterPacket
 * @return visible, translated sring
 */
public static String constructFilteredByText(HashMapParameterPacket graphParameterPacket)
{
	// Sections are joined with ". " and each is written as "label - value".
	StringBuffer filterText = new StringBuffer(3000);
	filterText.append(ResourceUtil.getValue("KNTA_Resources", "FILTERED_BY_LABEL.TXT"));
	filterText.append(SPACER);

	//Always has to be SOMETHING from this, so start with it
	String value = graphParameterPacket.getParameter("COMPARISON_NAME");
	filterText.append(ResourceUtil.getValue("KPFM_Resources", "SCEN_LIST_COMP_NAME.TXT"));
	filterText.append(SPACE_DASH_SPACE);
	filterText.append(CodeString.decode(value).getMeaning());

	String visibleDelimiter = ", ";

	//Business Unit: only if selected
	value = graphParameterPacket.getParameter("BUSINESS_UNIT");
	// Optional filters are added only when present and non-empty; multi-selected values are joined
	// by "#@#" and shown joined by ", ".
	if (value != null && !value.equals(""))
	{
		filterText.append(DOT_SPACE);
		filterText.append(ResourceUtil.getValue("KPFM_Resources", "PFM_SCEN_CONTENT_BUSINESS_UNIT.TXT"));
		filterText.append(SPACE_DASH_SPACE);
     
		// replace the # signs with the visible seperator here
		filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#", visibleDelimiter));
	}

	//Business Objective: only if selected
	value = graphParameterPacket.getParameter("BUSINESS_OBJECTIVE");
	if (value != null && !value.equals(""))
	{
		filterText.append(DOT_SPACE);
		filterText.append(ResourceUtil.getValue("KPFM_Resources", "BUSINESS_OBJECTIVE.TXT"));
		filterText.append(SPACE_DASH_SPACE);
      
		// replace the # signs with the visible seperator here
		filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#", visibleDelimiter));
	}

	//Project Class: only if selected
	value = graphParameterPacket.getParameter("PROJECT_CLASS");
	if (value != null && !value.equals(""))
	{
		filterText.append(DOT_SPACE);
		filterText.append(ResourceUtil.getValue("KPFM_Resources", "PROJECT_CLASS.TXT"));
		filterText.append(SPACE_DASH_SPACE);
     
		// replace the # signs with the visible seperator here
		filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#", visibleDelimiter));
	}

	//Asset Class: only if selected
	value = graphParameterPacket.getParameter("ASSET_CLASS");
	if (value != null && !value.equals(""))
	{
		filterText.append(DOT_SPACE);
		filterText.append(ResourceUtil.getValue("KPFM_Resources", "ASSET_CLASS.TXT"));
		filterText.append(SPACE_DASH_SPACE);
     
		// replace the # signs with the visible seperator here
		filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#", visibleDelimiter));
	}

	//Time Range: always there
	value = graphParameterPacket.getStringParameter("SHOW_ENTIRE_TIME_RANGE_FLAG");
	filterText.append(DOT_SPACE);
	filterText.append(ResourceUtil.getValue("KNTA_Resources", "TIME_RANGE.TXT"));
	filterText.append(SPACE_DASH_SPACE);
	// Any value other than "Y", including null, shows the specific start and end periods.
	if ("Y".equals(value))
	{
		//the entire time range option is chosen.
		filterText.append(ResourceUtil.getValue("KPFM_Resources", "ENTIRE_TIME_RANGE.TXT"));
	}
	else
	{
		//get the specific time range
		filterText.append(ResourceUtil.getValue("KPMO_Resources", "FROM_TEXT.TXT"));
		filterText.append(SPACER);
		filterText.append(CodeString.decode(graphParameterPacket.getParameter("START_PERIOD")).getMeaning());
		filterText.append(SPACER);
		filterText.append(ResourceUtil.getValue("KNTA_Resources", "TO.TXT"));
		filterText.append(SPACER);
		filterText.append(CodeString.decode(graphParameterPacket.getParameter("END_PERIOD")).getMeaning());
	}

	//Itemized objects: We'll list them if they're in the packet
	filterText.append(DOT_SPACE);
	filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_IN_GRAPH.TXT"));
	filterText.append(SPACE_DASH_SPACE);
	// Included object types are joined with ", " only between items, so e.g. proposals and assets
	// give "Proposals, Assets"; with none selected the label is followed by nothing.
	StringBuffer includeStr = new StringBuffer(100);

	value = graphParameterPacket.getStringParameter("INCLUDE_PROPOSAL_FLAG");
	if ("Y".equals(value))
	{
		includeStr.append(ResourceUtil.getValue("KPFM_Resources", "PROPOSALS.TXT"));
	}

	value = graphParameterPacket.getStringParameter("INCLUDE_PROJECT_FLAG");
	if ("Y".equals(value))
	{
		if (includeStr.length() > 0) includeStr.append(", ");
		includeStr.append(ResourceUtil.getValue("KDRV_Resources", "PROJECTS.TXT"));
	}

	value = graphParameterPacket.getStringParameter("INCLUDE_ASSET_FLAG");
	if ("Y".equals(value))
	{
		if (includeStr.length() > 0) includeStr.append(", ");
		includeStr.append(ResourceUtil.getValue("KPFM_Resources", "ASSETS.TXT"));
	}
		filterText.append(includeStr.toString());

	//Display Period Type: always there, so only at the end
	filterText.append(DOT_SPACE);
	filterText.append(ResourceUtil.getValue("KNTA_Resources", "PERIOD.TXT"));
	filterText.append(SPACE_DASH_SPACE);
	filterText.append(CodeString.decode(graphParameterPacket.getParameter("DISPLAY_PERIOD_TYPE_ID")).getMeaning());

	return filterText.toString();
}

/**
 * same as buildDrillDownURL(graphParameterPacket, drillDownBaseURL, isPortlet, boolean)
 * with the closing parens added for windoid drill downs
 */
public static String buildDrillDownURL(HashMapParameterPacket graphParameterPacket, String drillDownBaseURL, boolean isPortlet)
{
	return PFMUtils.buildDrillDownURL(graphParameterPacket, drillDownBaseURL, isPortlet, true);
}
/**
 * builds the URL for drill downs from the graph parameter packet
 * if not coming from a window we need to be able to have
 * more control over the drill down URL so some parens do not need to be closed
 *
 * @param graphParameterPacket
 * @param drillDownBaseURL
 * @param isPortlet
 * @param closeForWindoid
 * @return URL to drill down to
 */
public static String buildDrillDownURL(HashMapParameterPacket graphParameterPacket, String drillDownBaseURL, boolean isPortlet, boolean closeForWindoid)
{
	// if it is a window we want the javascript call needed to
	// spawn a windoid. Otherwise, just return the URL
	StringBuffer link = new StringBuffer(1000);
	if (!isPortlet)
		link.append("javascript:openWindoid('");

	link.append(drillDownBaseURL);
	link.append("?");

	// go through the parameters and build up the URL & call
	Iterator iter = graphParameterPacket.getParameterNames().iterator();
	boolean firstItem = true;
	while (iter.hasNext())
	{
		String name = (String) iter.next();
		// "title" is skipped here and always written last, so a title from the packet appears
		// exactly once and at the end.
		if (!name.equals("title"))
		{
			if (!firstItem)
			{
				link.append("&");
			}
			link.append(name);
			link.append("=");
			// The portlet form is encoded once, but the windoid form is URL-encoded twice and then
			// escaped so the value can sit inside the quoted JavaScript string passed to
			// openWindoid.
			if (!isPortlet)
			{
				link.append("' + '");
				link.append(
					WebUtils.escapeForJSStringLiteral(
						URLEncoder.encode(URLEncoder.encode(graphParameterPacket.getParameter(name)))));
				link.append("' + '");
			}
			else
			{
				link.append(URLEncoder.encode(graphParameterPacket.getParameter(name)));
			}
			firstItem = false;
		}
	}

	// use the title specified in the packet, if available.
	// Otherwise use the scenario name.
	String pageTitle = graphParameterPacket.getStringParameter("title");
	// Only a null title falls back to the scenario name; an empty title is kept as it is.
	if (pageTitle == null)
		pageTitle = CodeString.decode(graphParameterPacket.getParameter("SCENARIO_NAME")).getMeaning();

	// firstItem still true means no parameter was written, so no leading "&" goes before the
	// title.
	if (!firstItem)
	{
		link.append("&");
	}
	link.append("title");
	link.append("=");
	if (!isPortlet)
	{
		link.append("' + '");
		// For the title the order is reversed: JavaScript escaping first, then double URL
		// encoding, unlike the other parameters.
		link.append(URLEncoder.encode(URLEncoder.encode(WebUtils.escapeForJSStringLiteral(pageTitle))));
		// When closeForWindoid is false the string ends in an open "' + '" so a caller can append
		// more JavaScript text before closing the call itself.
		if (closeForWindoid)
		{
			link.append("');");
		}
		else
		{
			link.append("' + '");
		}
	}
	else
	{
		link.append(URLEncoder.encode(pageTitle));
	}

	return link.toString();
}

/**
 * Verifies if the current user can view the Scenario Comparison Graph. A user can view this
 * graph if the following rules hold true:
 *
 * 1. The user has the correct PFM licence needed for accessing Scenario Comparison Graph
 * 2. The user has the following privileges:
 *    a. View unrestricted Scenario Comparisons
 * 			OR
 *    b. View or Modify one of the Scenario Compairsons on this graph
 *
 * Throws an AppException if the user cannot view the graph.
 *
 * @param		request		the current request
 * @param				packet
 */
public static void canUserViewScenarioComparison(HttpServletRequest request, HashMapParameterPacket packet) throws AppException
{
	HttpSession session = request.getSession(false);
	AccessKey userAccessKey = SessionData.getAccessKey(session);

	boolean hasAccess = false;
	// a user with the unrestricted comparisons privilege can view any comparison
	  if(hasPFMLicense(userAccessKey))
	  {
		// Unrestricted comparison privilege plus the PFM license grants access at once, before the
		// comparison parameter is read.
		if(userAccessKey.canUnlock(1286))
		  {
		  	return;
		  }
	  }

	// From here on, we know user dos NOT have unrestricted comparison privileges
	// So, we look if the user has access to this comparison
	CodeString scenarioComparison = CodeString.decode(packet.getParameter("COMPARISON_NAME"));
	  
	// Are there any view/modify PFM privileges which makes sense?
	if(hasPFMLicense(userAccessKey))
	{
		// Either privilege only permits the access-list lookup; hasAccess stays false unless the
		// plugin confirms the user is on this comparison's list.
		if(userAccessKey.canUnlock(1284) || userAccessKey.canUnlock(1285))
		{
			// AppException passes through unchanged; any other failure from the remote call is
			// wrapped so callers handle one exception type.
			try
			{
				// Check if user is in the access list of this comparison
				RemoteBasePlugin rbp = SessionData.getRemoteBasePlugin(session);
				hasAccess = rbp.isUserInScenCompAccess(scenarioComparison.getCodeAsInteger());
			}
			catch (AppException ae)
			{
				throw ae;
			}
			catch (Exception e)
			{
				throw new AppException(e);
			}
		}
	}
	  
	
     // throwing exception when user does not have access
    if(!hasAccess)
    {
		throw new AppException("KPFM_Messages", "NO_ACCESS_TO_SCENARIO_COMPARISON_GRAPH", new String[]{scenarioComparison.getMeaning()});
     }
}

/**
 * Verifies if the current user has the necessary privileges to access the PFM Graph.
 *
 * 1. The user has the PFM licence needed for accessing PFM Graph
 * 2. The user has the following privileges:
 *    a. Can List Scenarios
 *
 * Throws an AppException if the user cannot view the graph.
 *
 * @param		request		the current request
 */
public static void canUserViewPFMGraph(HttpServletRequest request) throws AppException
{
	HttpSession session = request.getSession(false);
	AccessKey userAccessKey = SessionData.getAccessKey(session);

	boolean hasAccess = true;
	// check if has "list scenario" privilege and has PFM licence
	  if(!hasPFMLicense(userAccessKey) || !userAccessKey.canUnlock(1295))
	  {
		hasAccess = false;
	  }
	  
    // throwing exception when user does not have access
    if(!hasAccess)
    {
		throw new AppException("KPFM_Messages", "NO_ACCESS_TO_PFM_GRAPH");
     }
}

/**
 * Validate the incoming parameters from the scenario comparison generation that the pfm scenario comairson
 * graph will need later.
 *
 * Check to see if the parameter packet has the required scenario comparisons options:
 *
 * <ul>
 *    <li>"COMPARISON_NAME"</li>
 *    <li>"SHOW_ENTIRE_TIME_RANGE_FLAG" or "START_PERIOD" & "END_PERIOD"</li>
 *    <li>"DISPLAY_PERIOD_TYPE_ID"</li>
 * </ul>
 *
 * Check that the selected scenario comparison (and optionally the scenario) is valid.
 *
 * @param				packet
 */
public static void validateScenarioComparisonGraphParameters(HttpServletRequest request, HashMapParameterPacket packet, boolean checkScenarioID) throws AppException
{
	///////////////////////////////////////////////////////////////////////
	// Got the request from PFM Generate Scenario Comparison "Comparison Name" drop down list
	///////////////////////////////////////////////////////////////////////

	String scenComparisonID = packet.getStringParameter("COMPARISON_NAME");
	checkRequiredParameter("COMPARISON_NAME", scenComparisonID);
	int scenCompID = -1;
	try
	{
		// A non-numeric comparison id is reported as an invalid parameter rather than a missing
		// one.
		scenCompID = Integer.parseInt(scenComparisonID);
	}
	catch(Exception e)
	{
		throw new AppException("KNTA_Messages", "INVALID_PARAMETER", new String[]{"COMPARISON_NAME"});
	}

	String scenarioID = null;
	int scenID = -1;
	if (checkScenarioID)
	{
		scenarioID = packet.getStringParameter("SCENARIO_NAME");
		checkRequiredParameter("SCENARIO_NAME", scenarioID);

		try
		{
			scenID = Integer.parseInt(scenarioID);
		}
		catch(Exception e)
		{
			throw new AppException("KNTA_Messages", "INVALID_PARAMETER", new String[]{"SCENARIO_NAME"});
		}
	}

	// only check for both start and end period if not an entire time range scenarios
	// the value we are checking is "SHOW_ENTIRE_TIME_RANGE_FLAG":
	// "Y" means show entire time range
	// "N" (if null or empty then also the same as N) means show specific time range, and require both start and end period parameters
  String timeRange = packet.getStringParameter("SHOW_ENTIRE_TIME_RANGE_FLAG");
  // Null, empty and "N" all mean a specific range, so only "Y" (or any other value) skips the
  // start and end period checks.
  if (timeRange == null || "".equals(timeRange) || "N".equals(timeRange))
  {
    checkRequiredParameter(packet, "START_PERIOD");	  	
    checkRequiredParameter(packet, "END_PERIOD");	  	
  }
  
	checkRequiredParameter(packet, "DISPLAY_PERIOD_TYPE_ID");	  						

	/////////////////////////////////////////////////////////////
	/// Verify that this scenario comparison is valid
	/////////////////////////////////////////////////////////////

	HttpSession session=request.getSession(false);
	RemoteBasePlugin rbp=SessionData.getRemoteBasePlugin(session); 
	boolean isValid = false;
	
	try
	{
		// Format checks run first, so the remote validity lookups are only made for a well-formed
		// packet.
		isValid = rbp.isValidScenarioComparison(scenCompID);
	}
	catch (AppException ae)
	{
		throw ae;
	}
	catch (Exception e)
	{
		throw new AppException(e);
	}
	
	if (!isValid)
		throw new AppException("KPFM_Messages", "INVALID_SCENARIO_COMPARISON_FOR_GRAPH", new String[]{scenComparisonID});


	// Check for a valid scenario in the comparison
	if (checkScenarioID)
	{
		try
		{
			isValid = rbp.isValidScenario(scenCompID, scenID);
		}
		catch (AppException ae)
		{
			throw ae;
		}
		catch (Exception e)
		{
			throw new AppException(e);
		}
		
		if (!isValid)
			throw new AppException("KPFM_Messages", "INVALID_SCENARIO_FOR_GRAPH", new String[]{scenarioID, scenComparisonID});
   }
}

/**
 * checks if a give named parameter exists in the parameter packet or not, if not - throws an AppException
 * It uses the checkRequiredParameter(String, String) method
 */
public static void checkRequiredParameter(HashMapParameterPacket packet, String name) throws AppException
{
	String value = packet.getStringParameter(name);
	checkRequiredParameter(name, value);
}
 /**
  * checks if a give named parameter has a non null and non empty value, if not - throws
  * MISSING_REQUIRED_URL_PARAMETER AppException
  */ 
 public static void checkRequiredParameter(String name, String value) throws AppException
 {
    // Null and the empty string are both treated as missing.
    if (value == null || "".equals(value))
      throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[]{name});
 }

/**
 * Construct a List of EXOptionInfo objects which go on ExcludedOptsString for EX
 * for financial metrics (CFV, NPV, ROI)
 * @param cap
 * @return List
 */
public static List constructFinancialMetricsExcludedOptions(PFMConfigCapsule cap)
{
	List excludedOptions = new ArrayList();

	if (!cap.isROIEnabled())
	{
		EXOptionInfo option = new EXOptionInfo("ROI", "", false);			
		excludedOptions.add(option);
	}
	if (!cap.isNPVEnabled())
	{
		EXOptionInfo option = new EXOptionInfo("NPV", "", false);			
		excludedOptions.add(option);
	}
	if (!cap.isCFVEnabled())
	{
		EXOptionInfo option = new EXOptionInfo("CFV", "", false);			
		excludedOptions.add(option);
	}
		
	return excludedOptions;
}

/**
 * Construct a List of EXOptionInfo objects which go on ExcludedOptsString for EX
 * for categorization values (ProjectClass, AssetClass)
 * @param cap
 * @return List
 */
public static List constructCategorizationExcludedOptions(PFMConfigCapsule cap)
{
	List excludedOptions = new ArrayList();

	if (!cap.isProjectClassEnabled())
	{
		EXOptionInfo option = new EXOptionInfo("PROJECT_CLASS", "", false);			
		excludedOptions.add(option);
	}
		
	if (!cap.isAssetClassEnabled())
	{
		EXOptionInfo option = new EXOptionInfo("ASSET_CLASS", "", false);			
		excludedOptions.add(option);
	}
		
	return excludedOptions;
}

/**
 * @param plugin - plugin used to check whether budgets and benefits are in use
 * @param req - Request.  Used to get parameter hasmap which contains
 * prop, proj, asset user input combobox option.
 * 
 * @param pfmEntityTypeID - should be the proposal (11), project (12)
 * or asset (13) entity type id
 * 
 * @throws RemoteException
 */
public static void checkPFMLinks(RemoteBasePlugin plugin, HttpServletRequest req, int pfmEntityTypeID) throws RemoteException, AppException
{	
	// Now do validation by looking up what each combo box value is
	String budgetID = req.getParameter("FMF_KNTA_BUDGET_HV");
	String benefitID = req.getParameter("FMF_KNTA_BENEFIT_HV");
	// The return value is discarded; only budget and benefit are validated.
	req.getParameter("FMF_KNTA_STAFFING_PROFILE_HV");
	
	// Only proposal, project and asset entity types are checked; any other type id returns without
	// validation.
	if (pfmEntityTypeID == 11
		  || pfmEntityTypeID == 12
		  ||pfmEntityTypeID == 13)
	{
		// Now perform the validation by looking up whether any of these budget or benefit values
		// are already in use.  If they are, an AppException is thrown.
		if (budgetID != null && !"".equals(budgetID) && !"0.0..".equals(budgetID))
		{
			int budID = (CodeString.decode(budgetID)).getCodeAsInteger();
			
			if (plugin.isBudgetInUse(budID))
			{	
				// The first budget found in use stops validation, so the benefit is not checked in
				// that case.
				throw new AppException("KPFM_Messages", "PFM_LINK_IN_USE", 
				new String[]{EntityInfo.getEntityName(312),
							 getPFMEntityTypeName(pfmEntityTypeID),EntityInfo.getEntityName(312)});
			}
		}
		
		if (benefitID != null && !"".equals(benefitID) && !"0.0..".equals(benefitID))
		{		
			int benID = (CodeString.decode(benefitID)).getCodeAsInteger();
			if (plugin.isBenefitInUse(benID))
			{
				throw new AppException("KPFM_Messages", "PFM_LINK_IN_USE",
				new String[]{EntityInfo.getEntityName(319),
							 getPFMEntityTypeName(pfmEntityTypeID),EntityInfo.getEntityName(319)});
			}
		}
	}		
}
  
  /**
  * Retrieve the fieldgroup column prefix based on the entity type
  *
  * @param	pfmEntityTypeID		the entity type
  */
  public static String getFieldGroupColumnPrefix(int pfmEntityTypeID)
  {
  	// Returns null for any entity type other than 11, 12 or 13, so callers must handle null.
  	if (pfmEntityTypeID == 11)
      return "PROP_";
 
    if (pfmEntityTypeID == 12)
      	return "PRJ_";

     if (pfmEntityTypeID == 13)
	   return "ASSET_";
    return null;
   }

   /**
    * Returns a fixed English name for entity types 11, 12 and 13, and null for any other.
    */
   public static String getPFMEntityTypeName(int pfmEntityTypeID)
   {
  	if (pfmEntityTypeID == 11)
  		 return "Proposal";
 
   	if (pfmEntityTypeID == 12)
    		return "Project";

   	if (pfmEntityTypeID == 13)
	   	return "Asset";
   
        return null;
   }
   
   /**
    * retrieve the label required for "Invalid values" grouping
    */ 
   public static String getInvalidCategoryLabel(String categoryType)
   {
   		// Throws on a null categoryType; an unknown type yields an empty label.
   		if (categoryType.equals("BUSINESS_OBJECTIVE"))
   			return ResourceUtil.getValue("KPFM_Resources", "INVALID_BUSINESS_OBJECTIVE.TXT");
   		else if (categoryType.equals("ASSET_CLASS"))
   			return ResourceUtil.getValue("KPFM_Resources", "INVALID_ASSET_CLASS.TXT");
   		else if (categoryType.equals("PROJECT_CLASS"))
			return ResourceUtil.getValue("KPFM_Resources", "INVALID_PROJECT_CLASS.TXT");
		else if (categoryType.equals("BUSINESS_UNIT"))
			return ResourceUtil.getValue("KPFM_Resources", "INVALID_BUSINESS_UNIT.TXT");
   		else if (categoryType.equals("HEALTH"))
			return ResourceUtil.getValue("KPFM_Resources", "INVALID_HEALTH.TXT");
   		else if (categoryType.equals("TYPE"))
       			return ResourceUtil.getValue("KPFM_Resources", "INVALID_TYPE.TXT");
   		else
   			return "";
   }

   /**
    * retrieve the label required for "Unspecifield values" grouping
    */ 
   public static String getUnspecifiedCategoryLabel(String categoryType)
   {
   		if (categoryType.equals("BUSINESS_OBJECTIVE"))
   			return ResourceUtil.getValue("KPFM_Resources", "NO_BUSINESS_OBJECTIVE.TXT");
   		else if (categoryType.equals("ASSET_CLASS"))
   			return ResourceUtil.getValue("KPFM_Resources", "NO_ASSET_CLASS.TXT");
   		else if (categoryType.equals("PROJECT_CLASS"))
			return ResourceUtil.getValue("KPFM_Resources", "NO_PROJECT_CLASS.TXT");
		else if (categoryType.equals("BUSINESS_UNIT"))
			return ResourceUtil.getValue("KPFM_Resources", "NO_BUSINESS_UNIT.TXT");
   		else if (categoryType.equals("HEALTH"))
			return ResourceUtil.getValue("KPFM_Resources", "NO_HEALTH.TXT");
   		else if (categoryType.equals("TYPE"))
       			return ResourceUtil.getValue("KPFM_Resources", "NO_TYPE.TXT");
       	else
	   		return "";
   }

   
   /**
    * method to retrieve sub header for category chart
    */
	public static String getCategorySubHeader(String categoryType, String visibleValue)
	{
		// Only three category types get a sub header; all others, including BUSINESS_UNIT, get an
		// empty string.
		if (categoryType.equals("BUSINESS_OBJECTIVE"))
			return new StringBuffer().append(ResourceUtil.getValue("KPFM_Resources", "BUSINESS_OBJECTIVE_PROMPT.TXT"))
				.append(" ").append(visibleValue).toString();
		else if (categoryType.equals("ASSET_CLASS"))
			return new StringBuffer().append(ResourceUtil.getValue("KPFM_Resources", "ASSET_CLASS_PROMPT.TXT"))
				.append(" ").append(visibleValue).toString();
		else if (categoryType.equals("PROJECT_CLASS"))
			return new StringBuffer().append(ResourceUtil.getValue("KPFM_Resources", "PROJECT_CLASS_PROMPT.TXT"))
				.append(" ").append(visibleValue).toString();
		else
			return "";
	}
	
  /**
   * Converts a number into the corresponding currency value in the current user's locale
   * using the International Java format.
   * Also marks it with the negativevalue style if it is a negative value.
   *
   * Optionally, scales the value by a factor (like 1000's)
   *
   * @param request A HttpServletRequest
   * @param value - the number
   * @param scaleDown - whether to scale the value down
   */

	public static String formatCurrencyValue(HttpServletRequest request, BigDecimal value, boolean scaleDown)
	{
		BigDecimal bigDecValue = value;
		if (scaleDown)
			bigDecValue = value.divide(PFMConstants.SCALE_DOWN_BY_1000, BigDecimal.ROUND_HALF_UP);
		return PFMUtils.formatCurrencyValue(request, bigDecValue);
	}
	
    /**
     * Converts a number into the corresponding currency value in the current user's locale
     * using the International Java format.
     * Also marks it with the negativevalue style if it is a negative value.
     *
     * @param request A HttpServletRequest
     * @param value - the value
     */
	public static String formatCurrencyValue(HttpServletRequest request, BigDecimal value)
	{
		// Rounding to 0 places before formatting means a value such as -0.4 becomes 0 and is not
		// styled negative, while -0.5 becomes -1 and is.
		BigDecimal newValue = value.setScale(0, BigDecimal.ROUND_HALF_UP);
			//this makes currency strings 0 decimal places long
		
		String formattedValue =  CurrencyFormatter.format(request.getSession(), newValue, true, true, "(", ")", 0);
			
		// The negative check uses the rounded value so the styling matches the number shown.
		if (newValue.compareTo(DBConstants.BIG_DECIMAL_ZERO) < 0)
		{
			formattedValue = new StringBuffer().append("<SPAN class='negativevalue'>").append(formattedValue).append("</SPAN>").toString();
		}
			
		return formattedValue;
			
	}
	
    /**
    * Converts a number into the corresponding currency value
    * using the International Java format.
    * Returns an empty string if formatting fails.
    *
    * @param plugin - the RemoteBasePlugin
    * @param value - the value
    */
	public static String formatCurrencyValue(RemoteBasePlugin plugin, BigDecimal value)
	{
		try
		{
			return CurrencyFormatter.format(plugin.getServerConnection(), value, true, true, "(", ")", 0);
		}
		catch (Exception e)
		{
		// Any formatting failure yields an empty string instead of an exception.
		return "";
		}
	}


 	/**
   * Constructs a customized string for $ amounts in thousands for the
   * base currency.
   *
   * @param request A HttpServletRequest
   */
	public static String getCurrencyInThousandsMessage(HttpServletRequest request)
	{
			//construct the message for telling user $ amounts in thousands using current locale
			
			return MessageFormatter.formatMessage(ResourceUtil.getValue("KPFM_Resources", "DOLLAR_IN_1000.TXT"),
					Currency.getBaseCurrency(SessionData.getServerConnection(request.getSession())).getCurrencySymbol());
		
	}
	
 	/**
   * Converts a number into the corresponding decimal value in the current user's locale
   * using the International Java format.
   *
   * @param request A HttpServletRequest
   * @param value - the value
   * @param numDigits - number of decimal places
   */
	public static String formatDecimalValue(HttpServletRequest request, BigDecimal value, int numDigits)
	{
		// numDigits sets both the rounding scale and the digits shown; e.g. 2 turns 1.005 into
		// 1.01 with half-up rounding.
		BigDecimal newValue = value.setScale(numDigits, BigDecimal.ROUND_HALF_UP);
			//this makes currency strings "numDigits" decimal places long

		return NumberFormatter.format(request.getSession(), newValue, true, true,
			"(", ")", numDigits, false);
	}
	

 	/**
   * Constructs a customized string for "scenario is empty".
   *
   * @param scenarioName the scenario name
   */
	public static String getNoScenarioContentMessage(String scenarioName)
	{
			return MessageFormatter.formatMessage(ResourceUtil.getValue("KPFM_Resources", "SCENARIO_IS_EMPTY.TXT"),
					scenarioName);
	}


	
	/**
	 * Checks that both the site and the user have the PFM license.
	 * @param userAccessKey
	 * @return true if PFM is licensed for the site and the user
	 */
	public static boolean hasPFMLicense(AccessKey userAccessKey)
	{
		// Both the site key and the user's key must unlock the license; the site check comes
		// first.
		return 
		LicenseManager.getSiteKey().canUnlock(6) 
			&& userAccessKey.canUnlock(6);
	}
	
	/**
	 * Checks to see if given a start period and a end period, the time range is valid
	 * @param plugin
	 * @param startPeriodID
	 * @param endPeriodID
	 * @throws AppException
	 */
	public static void validateTimeRange(RemoteBasePlugin plugin, int startPeriodID, int endPeriodID) throws AppException
	{
		boolean isValid = false;
		
		try
		{
			// AppException passes through; other failures are wrapped, and an invalid range
			// without failure gives the finish-before-start message.
			isValid = plugin.isValidTimeRange(startPeriodID, endPeriodID); 
		} 
	    catch (AppException ae)
		{
	       throw ae;
		}
		catch (Exception e)
		{
		   throw new AppException(e);
		}
		
		if (!isValid)
			throw new AppException("KNTA_Messages", "FINISH_PERIOD_BEFORE_START");
							 
	}


}
