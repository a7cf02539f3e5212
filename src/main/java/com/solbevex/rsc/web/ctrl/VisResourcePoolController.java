package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.util.RSCUtils;
import com.solbevex.rsc.web.util.BreakdownInfo;
import com.solbevex.rsc.web.util.StackColumnDataSet;
import com.solbevex.rsc.web.util.StackColumnInfo;
import com.melsaro.itg.util.integration.I_AnalyzeResourcePoolLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class VisResourcePoolController extends VisualizationController {

	//Filter keys used by this controller
	public static final String RESOURCE_POOLS = "RESOURCE_POOLS";

	public static final String SKILLS = "SKILLS";

	public static final String WORKLOAD_CATEGORY = "WORKLOAD_CATEGORY";

	public static final String GROUP_BY = "GROUP_BY";

	public static final String STATUS_PREFIX = "STATUS_FLAG_";

	public static final String PERIOD_FORMAT = "MM/dd/yy";
	
	
	/**
	 * Group By names
	 */
	public static final String GROUP_BY_STAFFING_PROFILE = "GROUP_BY_STAFFING_PROFILE";
	public static final String GROUP_BY_STATUS = "GROUP_BY_STATUS";
	/**
	 * Where the actual values are
	 */
	public static final String GROUP_BY_STAFFING_PROFILE_CODE = "1";
	public static final String GROUP_BY_STATUS_CODE = "2";
	
	/***************************************************************/
	/**
	 * These methods are used by all visualization difference controllers
	 */
	/**
	 * This gets overridden in each different controller.
	 *
	 */
	protected void setVisAgent(HashMap fieldsHashMap) {
		fieldsHashMap.put("$VISUALIZATION_AGENT_CLASS_PATH$",
							"com.solbevex.rsc.server.VisResourcePoolAgent");
	}
	/**
	 * This gets overridden in each different controller.
	 * @return Integer
	 */
	protected Integer getDefaultPortletID() {
		return new Integer(27);
	}
	/**
	 * Override this method to set the code on what type of user this is....
	 *
	 */
	protected boolean hasAccess(HttpServletRequest request) {
		boolean accessGranted = super.hasAccess(request);
		if (!accessGranted)
			return false;
		HttpSession session = request.getSession(false);
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		return RSCUtils.canViewResourcePools(accessKey);
	}
	/*****************************************************************/
	/**
	 * This method is called when the Interactive page itself is called.
	 * @return HashMap
	 */
	protected HashMap getInteractivePageFilters(Portlet portlet, List filterFields)    throws AppException {
		fieldsHashMap = super.getInteractivePageFilters(portlet,filterFields);

		// The cached status list is cleared so that updatePersonalizationValues fetches a fresh
		// list rather than reusing one from an earlier request.
		fieldsHashMap.put("$STAFFING_PROFILE_STATUSES$", null);
		CodeString[] statuses = null;
		try {
			statuses = getStaffingProfileStatuses(portletParamPacket.getServerConnection());
		} catch (RemoteException re) {
			throw new AppException(re);
		}

		/*
		 * Used for reading the standard RSC Personalized Values which are
		 * either "Y" for yes or "N" for no.
		 */
		String statusValue = null;
		String statusCode = null;
		for (int i = 0; i < statuses.length; i++) {
			statusCode = STATUS_PREFIX + statuses[i].getCodeAsString();
			statusValue = portletParamPacket.getParameter(statusCode);
			// Only "Y" and "N" are accepted as stored personal values; anything else leaves the
			// status out of the filters.
			if ("Y".equals(statusValue) || "N".equals(statusValue))	{
				fieldsHashMap.put(statusCode, new CodeString(statusValue, statusValue));
			}

			//the value may also be stored in its encoded form
			if (encodedYes.equals(statusValue)) {
				fieldsHashMap.put(statusCode, new CodeString("Y", "Y"));
			}
			if (encodedNo.equals(statusValue)) {
				fieldsHashMap.put(statusCode, new CodeString("N", "N"));
			}
		}
		return fieldsHashMap;
	}
	/**
	 * This method is called when a user has selected new filters.
	 * Remember that we are calling getStaffingProfileStatuses which queries off of the Portlet Parameter Packet.
	 * @return HashMap
	 */
	protected HashMap getUserFilters(HttpServletRequest request,Portlet portlet, List filterFields) throws AppException, 	RemoteException {
		fieldsHashMap = super.getUserFilters(request,portlet,filterFields);

		fieldsHashMap.put("$STAFFING_PROFILE_STATUSES$", null);
		CodeString[] statuses = null;
		// The result is not used here; the call only makes sure the statuses can be loaded,
		// turning a remote failure into an AppException.
		try {
			statuses = getStaffingProfileStatuses(portletParamPacket.getServerConnection());
		} catch (RemoteException re) {
			throw new AppException(re);
		}
		return fieldsHashMap;
	}
	/**
	 * Override the updating of the Personalized Parameter values so we also save off the Staffing Profile Settings
	 * which are not handled automatically by that code since it is too custom.
	 */
	protected void updatePersonalizationValues(RemoteServerConnection serverCon,Portlet portlet) throws AppException {
		super.updatePersonalizationValues(serverCon,portlet);
		CodeString[] statuses = null;
		try {
			if (fieldsHashMap != null) {
				statuses = (CodeString[]) fieldsHashMap.get("$STAFFING_PROFILE_STATUSES$");
			}
			// Falls back to a remote lookup when no status list is cached. On failure the status
			// personal values are skipped without error, after the standard values have already
			// been saved by the superclass.
			if (statuses == null) {
				statuses = getStaffingProfileStatuses(portletParamPacket.getServerConnection());
			}
		}
		catch (RemoteException re) {
			return;
		}
		catch (AppException ae) {
			return;
		}

		for (int i = 0; i < statuses.length; i++) {
			String statusValue = portletParamPacket.getParameter(STATUS_PREFIX + statuses[i].getCodeAsString());
			if (statusValue != null && ("Y".equals(statusValue) || "N".equals(statusValue))) {
				portlet.addPersonValue(
					serverCon,
					STATUS_PREFIX + statuses[i].getCodeAsString(),
					statusValue,
					statuses[i].getMeaning(),
					userID);
			}
		}
	}//end method
	/**
	 * Builds the text that shows what filters are currently
	 * active for this portlet and the user's current filter.
	 * @return String
	 */
	public String getFieldText(HttpServletRequest request) {
		StringBuffer fieldText = new StringBuffer(200);

		CodeString paramValue = (CodeString) fieldsHashMap.get(RESOURCE_POOLS);
		// An empty code means no pool is selected, so the sentence is left out.
		if (paramValue != null && !"".equals(paramValue.getCodeAsString())) {
			fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_FILTER_TEXT_RP_CAPACITY_FROM_POOLS.TXT"));
			fieldText.append(" ");
			fieldText.append(fixComma(paramValue.getMeaning()));
			fieldText.append(".  ");
		}

		paramValue = (CodeString) fieldsHashMap.get(SKILLS);
		if (paramValue != null && !"".equals(paramValue.getCodeAsString())) {
			fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_FILTER_TEXT_RP_POOLS_AND_PROFS_WITH_SKILL.TXT"));
			fieldText.append(" ");
			fieldText.append(fixComma(paramValue.getMeaning()));
			fieldText.append(".  ");
		}

		paramValue = (CodeString) fieldsHashMap.get(WORKLOAD_CATEGORY);
		if (paramValue != null) {
			fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_RP_WORKLOAD_CATEGORY_NO_BR.TXT"));
			fieldText.append(" ");
			fieldText.append(fixComma(paramValue.getMeaning()));
			fieldText.append(".  ");
		}

		// A failure while loading statuses only drops the status sentence; the rest of the filter
		// text is still returned.
		CodeString[] statuses = null;
		try {
			statuses = getStaffingProfileStatuses(request);
			boolean hasStatuses = false;
			CodeString statusCS = null;
			StringBuffer statusText = new StringBuffer(50);

			for (int i = 0; i < statuses.length; i++) {
				statusCS = (CodeString) fieldsHashMap.get(STATUS_PREFIX + statuses[i].getCodeAsString());
				/*
				 * Only statuses with "Y" are selected; an "N" status stays in the
				 * fieldsHashMap but is not listed.
				 */
				if (statusCS != null && "Y".equals(statusCS.getCodeAsString())) {
					if (hasStatuses) {
						statusText.append(", ");
					}
					statusText.append(statuses[i].getMeaning());
					hasStatuses = true;
				}
			}
			if (hasStatuses) {
				fieldText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_FILTER_TEXT_RP_STATUSES.TXT"));
				fieldText.append(" ");
				fieldText.append(statusText.toString());
				fieldText.append(".  ");
			}
		} catch (RemoteException re) {
		} catch (AppException ae) {
		}

		return fieldText.toString();
	}
	/*****************************************************************/
	/**
	 * This method gets the client side target of the pop-up breakdown menu.
	 * @return String
	 */
	public String getBreakdownJSP() {
		return "../rsc/VisResourcePoolBreakdown.jsp";
	}
	/**
	 * This method is used to validate if the user has enough information selected
	 * in the interactive page to generate a chart. At least one resource pool is required.
	 * @return boolean
	 */
	protected boolean getHasEnoughUserInfo() {

		if (fieldsHashMap == null) {
			return false;
		}

		CodeString resourcePoolsCS = (CodeString) fieldsHashMap.get(RESOURCE_POOLS);
		if (resourcePoolsCS == null) {
			return false;
		}

		String resourcePools = resourcePoolsCS.getCodeAsString();
		// A code made only of whitespace counts as no resource pool selected.
		if ("".equals(resourcePools.trim())) {
			return false;
		}

		return true;
	}
	/*****************************************************************/
	/*
	 * This is the example of how to have this specific on the axis
	 * - all other defaults will work fine.
	 */
	protected String getYAxisLabel() {
		return ResourceUtil.getValue("KRSC_Resources", "VIS_LABEL_FTE.TXT");
	}
	/**
	 * Sets the message names used for the breakdown messages.
	 */
	protected void setupMessages(BreakdownInfo breakdownInfo) {
		breakdownInfo.putMessage("1", "VIS_NO_ACCESS_NO_RSC_POOLS_STAFF_PROFS");
		breakdownInfo.putMessage("2", "VIS_NO_ACCESS_SOME_RSC_POOLS_STAFF_PROFS");
		breakdownInfo.putMessage("4", "VIS_RESOURCE_POOL_CHART_MESSAGE_NO_DATA_FOUND");
		/*
		 * This will only occur on resource pools or staff profs since they need certain required values
		 * in the Interactive Page
		 */
		breakdownInfo.putMessage(
			"3",
			"VIS_RESOURCE_POOL_CHART_MESSAGE_NOT_ENOUGH_USER_INFO");
	}
	/**
	 * @return the message name used when too many items are shown for the selected Group By
	 */
	protected String getOversizedMessageName() {
		// GROUP_BY must be present; only the staffing profile grouping has an oversized message,
		// and any other grouping, including status, throws.
		String groupBy = ((CodeString) fieldsHashMap.get(GROUP_BY)).getCodeAsString();
		if (GROUP_BY_STAFFING_PROFILE_CODE.equals(groupBy)) {
			return "VIS_OVER_39_STAFFING_PROFILES";
		}
		else {
			throw new IllegalArgumentException(
				"getOversizedMessageName() was not implemented for this Group By in com.solbevex.rsc.web.ctrl.VisResourcePoolController");
		}
	}
	
	/*****************************************************************/
	public boolean displayDataTableBtn(PageContext pageContext) throws AppException, RemoteException {
		I_AnalyzeResourcePoolLoader loader = null;
		boolean showDisplayTableData = false;
		try {
			loader = getInterface();
			loader.init(fieldsHashMap);
			showDisplayTableData = loader.displayDataTable();
			// The connection is closed here on success; when an exception is thrown it is closed
			// by the catch below.
			loader.closeHibernateConnection();
		}
		catch (Exception e) {
			closeQuietly(loader);
			throw new AppException(e);
		}
		return showDisplayTableData;
	}//end method

	private void closeQuietly(I_AnalyzeResourcePoolLoader loader) {
		if (loader != null) {
			try {
				loader.closeHibernateConnection();
			} catch (Exception ce) {
			}
		}
	}
	
	public CustomPortletContent getCapacityPortletContent(PageContext pageContext)
		throws AppException, RemoteException {
		checkAndSetDefaultStatuses(pageContext);
		I_AnalyzeResourcePoolLoader loader = null;
		try {
			loader = getInterface();
			loader.init(fieldsHashMap);
			CustomPortletContent content = loader.getCapacityPortletContent();
			// PERIOD_TYPE must be present and hold an integer code; a missing entry gives a
			// NullPointerException and a non-numeric code a NumberFormatException, both rethrown
			// as AppException by the catch below.
			String periodType =(( CodeString )fieldsHashMap.get("PERIOD_TYPE")).getCodeAsString();
			updateDataSetLabels(content, pageContext, Integer.parseInt(periodType));
			loader.setHashValues(fieldsHashMap);
			// The formatted period labels are stored under "$DATE_VALUES$" after the loader has
			// run, because the period start dates are only known once the loader has built the
			// content; the workload path does the same without calling setHashValues first.
			fieldsHashMap.put("$DATE_VALUES$", getFormatPeriods(loader.getPeriodStartDate(), pageContext, Integer.parseInt(periodType)));
			loader.closeHibernateConnection();
			return content;
		}
		catch (Exception e) {
			closeQuietly(loader);
			throw new AppException(e);
		}
	}
	/*****************************************************************/
	public CustomPortletContent getWorkloadPortletContent(PageContext pageContext)
		throws AppException, RemoteException {
		checkAndSetDefaultStatuses(pageContext);
		I_AnalyzeResourcePoolLoader loader = null;
		try {
			loader = getInterface();
			loader.init(fieldsHashMap);
			CustomPortletContent content = loader.getWorkloadPortletContent();
			String periodType = ((CodeString) fieldsHashMap.get("PERIOD_TYPE")).getCodeAsString();
			updateDataSetLabels(content, pageContext, Integer.parseInt(periodType));
			fieldsHashMap.put("$DATE_VALUES$", getFormatPeriods(loader.getPeriodStartDate(), pageContext, Integer.parseInt(periodType)));
			loader.closeHibernateConnection();
			return content;
		}
		catch (Exception e) {
			closeQuietly(loader);
			throw new AppException(e);
		}
	}
	/**
	 * This sets the proper label on the capacity data set. The ResourceUtil value
	 * must be accessed on the server that this is running on.
	 * @param datesList
	 * @param workloadHashMap
	 * @param capacityDataSet
	 */
	protected void setFillerDataSetAndMax(ArrayList datesList,HashMap workloadHashMap,StackColumnDataSet capacityDataSet,HashMap capacityHashMap,StackColumnInfo stackColumnInfo) {
		super.setFillerDataSetAndMax(datesList,workloadHashMap,capacityDataSet,capacityHashMap,stackColumnInfo);
		capacityDataSet.setLegendLabel(ResourceUtil.getValue("KRSC_Resources", "VIS_TOTAL_RESOURCE_CAPACITY.TXT"));
	}
	/**
	 * This sets the proper labels for the datalabels - these are for the tool tips.
	 * Dates
	 * workload
	 * and capacity are done on source side.
	 * @param content
	 * @param pageContext
	 */
	private void updateDataSetLabels(CustomPortletContent content, PageContext pageContext, int periodType) {
		//dataCapsule => result: Date, Resource Pool Id, Resource Pool Name, Dataset Name, Fte.
		List dataset = content.getDataCapsules();
		for (int i = 0; i < dataset.size(); i++) {
			Object[] data = (Object[]) dataset.get(i);
			//dataset key is a period_effort_type
			if (data[3].equals("COMMITED")) {
				data[3] = ResourceUtil.getValue("KRSC_Resources", "VIS_ASSIGNED_DEMAND_COMMITTED.TXT");
			}
			else if (data[3].equals("SOFT")) {
				data[3] = ResourceUtil.getValue("KRSC_Resources", "VIS_ASSIGNED_DEMAND_SOFTBOOKED.TXT");
			}
			else if (data[3].equals("UNMET")) {
				data[3] = ResourceUtil.getValue("KRSC_Resources", "VIS_UNMET_DEMAND.TXT");
			}
			else if (data[3].equals("NAMED")) {
				data[3] = ResourceUtil.getValue("KRSC_Resources", "VIS_NAMED_RESOURCE_CAPACITY.TXT");
			}
			else if (data[3].equals("TOTAL")) {
				data[3] = ResourceUtil.getValue("KRSC_Resources", "VIS_TOTAL_RESOURCE_CAPACITY.TXT");
			}

			String format = getCorrectDateFormat(periodType);

			//dates is row 0
			data[0] = DateFormatter.formatDateTime(pageContext, (Date) data[0], format, "");
		}
	}//end method
	
	private List getFormatPeriods(List dates, PageContext pageContext, int periodType) {
		List formatDates = new ArrayList();
		String format = getCorrectDateFormat(periodType);
		for (int i = 0; i < dates.size(); i++) {
			formatDates.add(DateFormatter.formatDateTime(pageContext, (Date) dates.get(i), format, ""));
		}
		return formatDates;
	}//end method
	
	/**
	 * Maps the period type code to a display pattern: -1 and 3 use day precision, 1 and 2 use
	 * month and year, 4 uses the year only, and any other code falls back to PERIOD_FORMAT. For
	 * example a date of 3 March 2024 shows as "03/24" for type 2 and "2024" for type 4.
	 */
	private String getCorrectDateFormat(int periodType) {
		String period_format = PERIOD_FORMAT;
		switch (periodType) {
			case -1:
			case 3:
				period_format = "MM/dd/yy";
				break;
			case 1:
			case 2:
				period_format = "MM/yy";
				break;
			case 4:
				period_format = "yyyy";
				break;
			default :
				period_format = "MM/dd/yy";
				break;
		}
		return period_format;
	}//end method
	
	/**
	 * Loads the resource pool loader by class name.
	 * @return the loader, or null if it could not be loaded
	 */
	private I_AnalyzeResourcePoolLoader getInterface() throws AppException, RemoteException {
		I_AnalyzeResourcePoolLoader loader = null;
		Class theClass = null;
		String className = "com.melsaro.itg.rm.rsc.AnalyzeResourcePoolLoader";
		try {
			theClass =
				Class.forName(
					className,
					true,
					Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			try {
				theClass = Class.forName(className);
			} catch (Exception e2) {
				System.out.println("cannot load AnalyzeResourcePoolLoader, make sure the Austin mode is off");
			}

		}
		if (theClass != null) {
			try {
				loader = (I_AnalyzeResourcePoolLoader) theClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return loader;
	}
	/**
	 * Check to see if the default statuses were set by the User yet.
	 *
	 * If not set by User, loop through and defaults to the statuses found in the static list
	 * defaultStatuses.  That is saved into fieldsHashMap.
	 *
	 */
	 protected void checkAndSetDefaultStatuses(PageContext pageContext) throws AppException, RemoteException
	 {
		 HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		 String flag = request.getParameter("INTERACTIVE_PAGE_FLAG");
		 // Defaults are applied only on the first display of the interactive page, that is, when
		 // the page flag is "Y" but the request did not come from submitting that page; once the
		 // user has submitted, their own choices are kept.
		 if ("Y".equals(flag) && !"Y".equals(request.getParameter("FROM_INTERACTIVE_PAGE")))
		 {
			 boolean isChecked = isStatusSetByUser(pageContext);
			 if (!isChecked)
			 {
				 /*
				  * User has not set them yet.  Will setup the defaults here to check only the following:
				  * Proposed
				  * Under Review
				  * In Rework
				  * On Hold
				  * Approved
				  */
				for (int i = 0; i < defaultStatuses.size(); i++)
				{
					// The defaults are written straight as filter keys such as
					// "STATUS_FLAG_APPROVED", so each entry in defaultStatuses must equal
					// STATUS_PREFIX plus a status code.
					fieldsHashMap.put(((String)defaultStatuses.get(i)),new CodeString("Y", "Y"));
				}
			 }
		 }
	 }

	 /**
	  * Adds the selected staffing profile statuses to the portlet parameter packet so
	  * the check boxes stay checked.
	  */
	  public PortletParameterPacket createPortletParameterPacket(HttpServletRequest request) {
		  PortletParameterPacket ppPacket =   super.createPortletParameterPacket(request);
		  CodeString[] statuses = null;
		  try
		  {
			  statuses = getStaffingProfileStatuses(request);
		  }
		  catch (RemoteException remoteEx)
		  {
			  remoteEx.printStackTrace();
		  }
		  catch (AppException appEx)
		  {
			  appEx.printStackTrace();
		  }
		 if (statuses != null)
		 {
			 for (int i = 0; i < statuses.length; i++)
			 {
				 CodeString oneStatus = statuses[i];
				 if ( oneStatus != null )
				 {
				 	if ( fieldsHashMap != null )
				 	{
				 		CodeString statusCS = (CodeString) fieldsHashMap.get(new StringBuffer().append(STATUS_PREFIX).append(statuses[i].getCodeAsString()).toString());
				 		if (statusCS != null && "Y".equals(statusCS.getCodeAsString()))
				 		{
				 			// Only statuses stored as "Y" are copied into the packet, so unchecked
				 			// boxes are simply absent from it.
				 			ppPacket.setParameter(STATUS_PREFIX + oneStatus.getCodeAsString(),   oneStatus);
				 		}
				 	}
				 }
			 }
		 }
		 return ppPacket;
	  }

	 /*
	  * If the one of the statuses in staffing profile were selected, then we have done our work already.
	  */
	 protected boolean isStatusSetByUser(PageContext pageContext) throws AppException, RemoteException
	 {
		 /*
		  * We know this is the first time through here if this flag does not exist.
		  */
		Object test = fieldsHashMap.get(IS_STATUS_SET);
		if (test != null)
		{
			if ("Y".equals(test))
			 return true;
			else if ("N".equals(test))
			 return false;
		}

		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		CodeString[] statuses = getStaffingProfileStatuses(request);

		/*
		 * If ANY status is present in the fieldsHashMap, then will return TRUE.
		 */
		boolean isChecked = false;
		for (int i = 0; i < statuses.length; i++)
		{
			if (fieldsHashMap.get(STATUS_PREFIX + statuses[i].getCodeAsString())   != null)
			{
				isChecked = true;
				break;
			}
		}
		if (isChecked)
		 fieldsHashMap.put(IS_STATUS_SET, "Y");
		else
		 fieldsHashMap.put(IS_STATUS_SET, "N");
		return isChecked;
	 }
	/**
	 * Returns "checked" when the status check box should be checked.
	 * @param pageContext
	 * @param key
	 * @param toMatch
	 * @param isInteractivePage
	 * @param isFromInteractivePage
	 * @return
	 */
	public String getStatusChecked(PageContext pageContext, String key, String toMatch, boolean isInteractivePage, boolean isFromInteractivePage) throws AppException, RemoteException
	{
	    // On the first display of the interactive page, a box is checked from defaultStatuses
	    // until the user has stored a value for any status; in every other case the stored filter
	    // value decides.
	    if (isInteractivePage && !isFromInteractivePage)
	    {
			/*
			 * The personalized values have not been set yet unless the user has set the statuses before.
			 */
		    boolean isChecked = isStatusSetByUser(pageContext);
		    if (!isChecked)
		    {
				if (defaultStatuses.contains(key))
				{
					return "checked";
				}
				else
				{
				 return "";
				}
		    }
		    else
		    {
				/*
				 * The Personalized values have been set previously, so read them....
				 */
			 	return getChecked(key, toMatch);
		    }
	    }
		else //not the interactive page.
		{
			return getChecked(key, toMatch);
		}

	}
	 //All of these statuses are checked by default.
	 protected static ArrayList defaultStatuses = new ArrayList();
	 static
	 {
		 defaultStatuses.add("STATUS_FLAG_PROPOSED");
		 defaultStatuses.add("STATUS_FLAG_UNDER_REVIEW");
		 defaultStatuses.add("STATUS_FLAG_IN_REWORK");
		 defaultStatuses.add("STATUS_FLAG_ON_HOLD");
		 defaultStatuses.add("STATUS_FLAG_APPROVED");
	 }
	 protected static final String IS_STATUS_SET = "IS_STATUS_SET";
	 /**
	  * Encoded forms of the Yes and No values.
	  */
	 protected static final String encodedYes = new CodeString("Y", "Y").encode();
	 /**
	  * These constants hold the encoded forms of "Y" and "N", matched against stored parameter
	  * values in getInteractivePageFilters.
	  */
	 protected static final String encodedNo = new CodeString("N", "N").encode();
	 protected static final boolean DEBUG = 	false;

}
