/*
 * Turns request portlet preferences into the inputs of a request search: request type and header
 * type id lists, token hashes, static search field packets, header and details search containers,
 * validation ids, component names and prompt labels. Most methods read preferences through a
 * PortletPreferenceMap or RequestDisplayHelper. They check each referenced request type by loading
 * it with Home.load on the session's server connection. When advanced search is off or no type
 * loads, they fall back to a "-1" id list. The RequestType and RequestHeaderType Class objects are
 * resolved through loadClass and cached in two static fields that every method shares.
 * getPreferenceValidationId searches the header and details containers that loadRequestTypeDisplay
 * last set on the helper.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.UserDataController;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.util.RequestSearchComponentHandler;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helper class for Request portlets. Builds token hashes for
 * request searching.
 */
public class RequestPortletHelper
{

    /**
     * Resolves the header type ids from the preferences, or the single "-1" sentinel, and hands
     * them to RequestSearchUtils with the flag set to true.
     */
    public static Map getHeaderTokenHash(ServerConnectionImpl serverCon, PortletPreferenceMap preferenceValues) throws com.solbevex.core.server.AppException
    {
        return RequestSearchUtils.getHeaderTokenHash(serverCon, getRequestHeaderTypeIdList(serverCon, preferenceValues), true);
    }

    /**
     * Returns null instead of a map when the type id list starts with the "-1" sentinel.
     * getRequestTypeIdList produces that sentinel exactly when advanced search is off or none of
     * the configured types loads, so callers must handle null.
     */
    public static Map getParameterTokenHash(ServerConnectionImpl serverCon, PortletPreferenceMap preferenceValues) throws com.solbevex.core.server.AppException
    {
        List requestTypeIdList = getRequestTypeIdList(serverCon, preferenceValues);

        // get(0) cannot fail because getRequestTypeIdList never returns an empty list, and the
        // constant-first equals cannot throw.
        if (!"-1".equals(requestTypeIdList.get(0)))
        {
            return RequestSearchUtils.getParameterTokenHash(serverCon, requestTypeIdList);
        }
        return null;
    }

    public static Map getUserDataTokenHash(ServerConnectionImpl serverCon) throws com.solbevex.core.server.AppException
    {
        return SearchUtils.getUserDataTokenHash(serverCon, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);
    }

    /**
     * Keeps, as strings, only the configured ids whose RequestType still loads. The loop runs from
     * the end, so the result is reversed. A preference parsing to ["3","7"] with both types
     * present gives ["7","3"]; with type 7 gone it gives ["3"]; with neither loading, or
     * ADVANCED_SEARCH not yes, it gives ["-1"].
     */
    protected static List getRequestTypeIdList(ServerConnectionImpl serverCon, PortletPreferenceMap preferenceValues) throws AppException
    {
         boolean advancedFilter = preferenceValues.isCodeYes("ADVANCED_SEARCH");
         List requestTypeIdList = null;
         List existingRequestTypeIds = new ArrayList();

         if (advancedFilter)
         {
             if (preferenceValues.getCode("REQUEST_TYPE_ID") != null)
             {
                 // The Arrays.asList view is fixed-size and is only read; the ids that survive go
                 // into existingRequestTypeIds.
                 requestTypeIdList = Arrays.asList(MultiUtils.parse(preferenceValues.getCode("REQUEST_TYPE_ID")));

                 for (int i = requestTypeIdList.size() - 1; i >= 0; --i)
                 {
                     // The Class is looked up on first use and cached in requestTypeClass. A
                     // non-numeric id makes new Integer throw NumberFormatException, which is not
                     // caught here.
                     RequestType rt = (RequestType)Home.load(requestTypeClass == null ? (requestTypeClass = RequestPortletHelper.loadClass("com.solbevex.crt.bean.RequestType")) : requestTypeClass, new Integer((String)requestTypeIdList.get(i)), serverCon);
                     if (rt != null)
                     {
                         existingRequestTypeIds.add(rt.getRequestTypeId().toString());
                     }
                 }
             }
         }
         // The sentinel guarantees callers a non-empty list.
         if (existingRequestTypeIds.size() == 0)
         {
             existingRequestTypeIds.add("-1"); // filter on no type at all
         }
         return existingRequestTypeIds;
    }

    /**
     * Maps each surviving request type id to its header type id. Without advanced search, or once
     * a deleted type is met, the result is the single "-1" sentinel.
     */
    protected static List getRequestHeaderTypeIdList(ServerConnectionImpl serverCon, PortletPreferenceMap preferenceValues) throws AppException
    {
        List requestHeaderTypeIdList = null;
        boolean advancedFilter = preferenceValues.isCodeYes("ADVANCED_SEARCH");

        if (advancedFilter)
        {
            // This list can itself be ["-1"] when no type survives; "-1" is then looked up as a
            // type id below.
            List requestTypeIdList = getRequestTypeIdList(serverCon, preferenceValues);

            requestHeaderTypeIdList = new ArrayList();

            for (int i = requestTypeIdList.size() - 1; i >= 0; --i)
            {
                try
                {
                    Object requestTypeID = requestTypeIdList.get(i);
                    // Iterating the already reversed type list backwards restores preference
                    // order: ["3","7"] becomes ["7","3"], and the header ids are then added for 3,
                    // then 7. Types sharing a header type add the same id twice.
                    requestHeaderTypeIdList.add(RequestSearchUtils.getRequestHeaderTypeId(serverCon, requestTypeID.toString()));
                }
                // A NPE occurs if the request type found in the preference
                // does not correspond to any header type id. If the request
                // type no longer exists, all headers are shown; otherwise the
                // exception is rethrown.
                catch (NullPointerException npe)
                {
                    // Loads the type again to tell a deleted type apart from one that exists but
                    // has no header type id.
                    RequestType requestType =
                        (RequestType)Home.load(requestTypeClass == null ? (requestTypeClass =
                            loadClass("com.solbevex.crt.bean.RequestType")) : requestTypeClass,
                            new Integer(requestTypeIdList.get(i).toString()), serverCon);

                    if (requestType != null)
                    {
                        // An existing type without a header id is unexpected, so the original
                        // exception propagates.
                        throw npe;
                    }
                    else
                    {
                        // did not pass validation, fall back to non-advanced search
                        advancedFilter = false;
                    }
                }
            }
        }
        // A single deleted type clears advancedFilter, so the partly filled list is discarded for
        // the sentinel; the loop still visits the remaining ids first.
        if (!advancedFilter)
        {
            requestHeaderTypeIdList = new ArrayList();
            requestHeaderTypeIdList.add("-1"); // filter on no type at all
        }
        return requestHeaderTypeIdList;
    }

    /**
     * Appends one SearchFieldPacket per fixed header token, fifteen in all, in this order; the
     * numeric argument is passed through as the packet type.
     */
    public static void handleStaticFields(PortletPreferenceMap preferenceValues, List searchFields, ServerConnectionImpl serverCon) throws com.solbevex.core.server.AppException
    {
        handleStaticField("CREATION_DATE", 17, preferenceValues, searchFields, serverCon);
        handleStaticField("REQUEST_ENTITY_LAST_UPDATE_DATE", 17, preferenceValues, searchFields, serverCon);
        handleStaticField("REQUEST_NUMBER", 1, preferenceValues, searchFields, serverCon);
        handleStaticField("REQUEST_TYPE_ID", 4, preferenceValues, searchFields, serverCon);
        handleStaticField("REQUEST_ID", 4, preferenceValues, searchFields, serverCon);
        handleStaticField("LINK_PROJECT", 4, preferenceValues, searchFields, serverCon);
        handleStaticField("KEYWORDS", 1, preferenceValues, searchFields, serverCon);
        handleStaticField("INCLUDE_CLOSED", 3, preferenceValues, searchFields, serverCon);
        handleStaticField("ONLY_ELIGIBLE_REQUESTS", 3, preferenceValues, searchFields, serverCon);
        handleStaticField("PREVENT_REQUESTS", 1, preferenceValues, searchFields, serverCon);
        handleStaticField("PREVENT_TASKS", 1, preferenceValues, searchFields, serverCon);
        handleStaticField("PREVENT_PACKAGES", 1, preferenceValues, searchFields, serverCon);
        handleStaticField("WORKFLOW_ACTIVE_STEP", 4, preferenceValues, searchFields, serverCon);
        handleStaticField("CREATED_IN_DAYS", 1, preferenceValues, searchFields, serverCon);
        handleStaticField("NOT_MODIFIED_IN_DAYS", 1, preferenceValues, searchFields, serverCon);
    }

    private static void handleStaticField(String token, int type, PortletPreferenceMap preferenceValues, List v, ServerConnectionImpl serverCon) throws com.solbevex.core.server.AppException
    {
        SearchFieldPacket sfp = new SearchFieldPacket(token, "", token, "HEADER", type, "", "", true);
        // The value is resolved from the preferences for this packet and stored on it before it is
        // appended, so callers get packets that already carry their values.
        String value = SearchUtils.getParameterValue(preferenceValues, sfp, serverCon);
        sfp.setParameterValue(value);
        v.add(sfp);
    }

    /**
     * Returns true only when REQUEST_TYPE_ID is set and every parsed id is non-empty and loads a
     * RequestType; the first id that fails ends the check with false.
     */
    static boolean verifyRequestTypes(HttpServletRequest request, final RequestDisplayHelper displayHelper) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException
    {
        // load the server connection
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        // The connection comes from the plugin held in the existing session; getSession(false)
        // never creates a session.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        String requestTypeIds = displayHelper.getPreferenceHiddenValue("REQUEST_TYPE_ID");

        if (requestTypeIds == null) return false;

        List requestTypeIdList = Arrays.asList(MultiUtils.parse(requestTypeIds));

        for (int i=0; i < requestTypeIdList.size(); i++)
        {
            Object requestTypeID = requestTypeIdList.get(i);
            // An empty entry fails the check before new Integer would reject it.
            if ("".equals(requestTypeID))
            {
                return false;
            }
            RequestType requestType = (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = loadClass("com.solbevex.crt.bean.RequestType")) : requestTypeClass, new Integer(requestTypeID.toString()), serverCon);
            if (requestType == null)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Prefers the "_CODE" key: for "H_APPLICATION" it reads "H_APPLICATION_CODE", and reads
     * "H_APPLICATION" only if that is null.
     */
    static CodeString getApplicationPreferenceValue(String application, final RequestDisplayHelper displayHelper)
    {
        CodeString result = null;
        String applicationCode = new StringBuffer().append(application).append("_CODE").toString();
        result = displayHelper.getPreferenceValue(applicationCode);

        if (result == null) result = displayHelper.getPreferenceValue(application);

        return result;
    }

    /**
     * Reads REQUEST_TYPE_ID from the display helper and delegates to the overload below, passing
     * the servlet request on to RequestSearchComponentHandler.
     */
    static void loadRequestTypeDisplay(HttpServletRequest req, final RequestDisplayHelper displayHelper) throws Exception, com.solbevex.core.server.AppException
    {
        // load the server connection
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        loadRequestTypeDisplay(serverCon, displayHelper, displayHelper.getPreferenceValue("REQUEST_TYPE_ID"), req);
    }

    /**
     * Builds the header and details search containers for the given request types.
     * @param serverCon
     * @param displayHelper
     * @param requestTypes
     * @param req
     * @throws Exception
     */
    static void loadRequestTypeDisplay(ServerConnectionImpl serverCon, RequestDisplayHelper displayHelper, CodeString requestTypes, HttpServletRequest req) throws Exception
    {

        // Ids that no longer load are skipped. Given ids 5 and 9 with type 5 deleted, only type 9
        // is kept.
        CodeString[] requestTypeIds = requestTypes.split();
        List currentRequestTypeList = new ArrayList();

        for (int i=0; i < requestTypeIds.length; i++)
        {
            RequestType rt = (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = loadClass("com.solbevex.crt.bean.RequestType")) : requestTypeClass, requestTypeIds[i].getCodeAsInteger(), serverCon);
            if (rt != null)
            {
                currentRequestTypeList.add(rt);
            }
        }
        // When none of the given request types still load, the display containers are left
        // untouched.
        if (currentRequestTypeList.isEmpty())
        {
            return;
        }
        // The header type comes from the first type that loaded, and it is used for all the given
        // types.
        RequestHeaderType dpRequestHeaderType =
            (RequestHeaderType)Home.load(requestHeaderTypeClass == null ? (requestHeaderTypeClass =
                loadClass("com.solbevex.crt.bean.RequestHeaderType")) : requestHeaderTypeClass,
                ((RequestType)currentRequestTypeList.get(0)).getRequestHeaderType().getCodeAsInteger(), serverCon);

        // requestTypeIds[0] is the first id as given, whether or not it loaded. In the example
        // above it is still 5, while the header type comes from type 9.
        RequestSearchComponentHandler searchComp = new RequestSearchComponentHandler(requestTypeIds[0], currentRequestTypeList, dpRequestHeaderType, "RequestAdvancedSearchForm", req, serverCon);
        displayHelper.setHeaderContainer(searchComp.generateHeaderContainer(true));
        displayHelper.setDetailsContainer(searchComp.generateDetailContainer(true));

        // Each section is replaced in place at its own index by a layout-adjusted copy. Header
        // sections pass true to modifySearchLayout; details sections use the one-argument form.
        int index = 0;
        Iterator headerIterator = displayHelper.getHeaderContainer().getChildrenIterator();
        while (headerIterator.hasNext())
        {
            DefaultContainer section = (DefaultContainer)headerIterator.next();
            displayHelper.getHeaderContainer().setSectionAt(index++, ExpressUtils.modifySearchLayout(section, true));
        }

        // The index restarts because the details container numbers its sections from zero on its
        // own.
        index = 0;
        Iterator detailsIterator = displayHelper.getDetailsContainer().getChildrenIterator();
        while (detailsIterator.hasNext())
        {
            DefaultContainer section = (DefaultContainer)detailsIterator.next();
            displayHelper.getDetailsContainer().setSectionAt(index++, ExpressUtils.modifySearchLayout(section));
        }
    }

    /**
     * Skips building when REQUEST_TYPE_ID resolves to null or an empty code. Otherwise it builds
     * without a servlet request and wraps any failure in a PortletException.
     */
    static void loadRequestTypeDisplay(RequestDisplayHelper displayHelper, PortletRequest portletRequest) throws PortletException
    {
        CodeString requestTypes = displayHelper.getResolvedPreferenceValue("REQUEST_TYPE_ID", null, null);
        if (requestTypes == null || requestTypes.getCodeAsString().length() == 0)
        {
            return;
        }
        ServerConnectionImpl serverCon = SessionData.getServerConnection(portletRequest.getPortletSession());
        try
        {
            loadRequestTypeDisplay(serverCon, displayHelper, requestTypes, null);
        }
        catch (Exception e)
        {
            throw new PortletException(e);
        }
    }

    static PortletURL getSearchModeChangeURL(PortletResponse portletResponse)
    {
        // The response must be a RenderResponse or the cast throws ClassCastException; the URL
        // carries action=searchmode.
        PortletURL url = ((RenderResponse) portletResponse).createActionURL();
        url.setParameter("action", "searchmode");
        return url;
    }

    /**
     * Retrieves parameter validation id for the given preference id.
     * This function looks for preference id in:
     * (a) header container,
     * (b) details container,
     * (c) user-data (208)
     * @param displayHelper
     * @param preferenceName
     * @return
     * @throws PortletException
     */
    static Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName, final RequestDisplayHelper displayHelper)
    	throws PortletException
    {
        // A header field wins over a details field of the same name, and both win over user data.
        Integer validationId = BasePortletDisplayHelper.getContainerFieldValidationId
        		(displayHelper.getHeaderContainer(),  preferenceName);
        if (validationId != null) {
            return validationId;
        }

        validationId = BasePortletDisplayHelper.getContainerFieldValidationId
        		(displayHelper.getDetailsContainer(),  preferenceName);
        if (validationId != null) {
            return validationId;
        }

		// 208
		try {
			// Reached only when neither container knows the name. The result, possibly null, is
			// returned as is, and an AppException becomes a PortletException.
			DefaultContainer fields = UserDataController.getGlobalUserData(serverCon, 208, false, true, true, null, null);
			return BasePortletDisplayHelper.getContainerFieldValidationId(fields, preferenceName);
		} catch (AppException e) {
			throw new PortletException(e);
		}
    }

    /**
     * Retrieves component name for given preference name
     * @param preferenceName
     * @return
     */
    static String getPreferenceComponentName(final String preferenceName)
	{
    	// Names not listed give null, and a null name throws NullPointerException because equals
    	// is called on it. The plain and the H_ prefixed type id names map to the same component.
    	if (preferenceName.equals("REQUEST_TYPE_ID") ||
    		preferenceName.equals("H_REQUEST_TYPE_ID"))
    	{
    		return "IsRePortQyIssuetype";
    	}
    	if (preferenceName.equals("H_STATUS_ID"))
    	{
    		return "IsWbQyStatus";
    	}
    	if (preferenceName.equals("H_PRIORITY_CODE"))
    	{
    		return "IsPtPriorityAC";
    	}
    	if (preferenceName.equals("H_ASSIGNED_TO_USER_ID"))
    	{
    		return "IsWbQyAssignedto";
    	}
    	if (preferenceName.equals("H_ASSIGNED_TO_GROUP_ID"))
    	{
    		return "IsWbQyAssignedtogroup";
    	}
    	if (preferenceName.equals("H_CREATED_BY"))
    	{
    		return "IsWbQyCreatedBy";
    	}
    	if (preferenceName.equals("H_REQUEST_SUB_TYPE_ID"))
    	{
    		return "IsWbQyIssuesubtype";
    	}
    	if (preferenceName.equals("H_DEPARTMENT_CODE"))
    	{
    		return "DshCrSrchDepartmentAc";
    	}
    	if (preferenceName.equals("H_APPLICATION"))
    	{
    		return "IsWbQyModule";
    	}
    	if (preferenceName.equals("H_WORKFLOW_ID"))
    	{
    		return "IsWbQyWorkflow";
    	}
    	if (preferenceName.equals("H_REQUEST_GROUP_CODE"))
    	{
    		return "IsWbQyProject";
    	}
    	if (preferenceName.equals("H_CONTACT_NAME_ID"))
    	{
    		return "IsWbQyContact";
    	}
    	if (preferenceName.equals("H_COMPANY"))
    	{
    		return "IsWbQyCompany";
    	}
    	if (preferenceName.equals("LINK_PROJECT"))
    	{
    		return "IsWbQyLinkedProjectTask";
    	}
    	// workflow step
    	if (preferenceName.equals("WORKFLOW_ACTIVE_STEP"))
    	{
    		return "DbEdWorkflowStep";
    	}

    	return null;
	}

    /**
     * Provides mapping between preference id and corresponding bind value and
     * bind  name.
     * @param displayHelper
     * @return
     * @throws PortletException
     */
	static HashMap getPreferenceTokenValues(final BasePortletDisplayHelper displayHelper)
		throws PortletException
	{
		HashMap tokenValues = new HashMap();
		// Only REQUEST_TYPE_ID is registered, paired with its bind column and its name column.
		displayHelper.addPreferenceTokenValue(tokenValues, "REQUEST_TYPE_ID", "REQWB.REQUEST_TYPE_ID", "REQWB.REQUEST_TYPE_NAME");
		return tokenValues;
	}

	/**
	 * Generates preference labels for specified request types
	 * @param displayHelper
	 * @param portletRequest
	 * @return
	 * @throws PortletException
	 */
	public static Map getPreferenceLabels(final RequestDisplayHelper displayHelper, final PortletRequest portletRequest)
		throws PortletException
	{
		// TEMP_REQUEST_TYPE_ID wins whenever it is present, whatever ADVANCED_SEARCH says; only
		// the fallback to REQUEST_TYPE_ID needs advanced search set to yes.
		String requestTypeIds =
			displayHelper.getPreferenceHiddenValue("TEMP_REQUEST_TYPE_ID");
		if (requestTypeIds == null)
		{
			boolean advancedSearch = displayHelper.isPreferenceCodeYes("ADVANCED_SEARCH");
			requestTypeIds = displayHelper.getPreferenceHiddenValue("REQUEST_TYPE_ID");
			if (!advancedSearch || requestTypeIds == null)
			{
				// Returns an empty map rather than null, so callers can look labels up without a
				// null check.
				return new HashMap(0);
			}
		}

		QueryRequest queryRequest = new QueryRequest();
		// Each TOKEN is a field token prefixed by its parameter set: 213 gives "P_", 208 gives
		// "U_", and 217 with source set 217, 907 or 906 gives "H_"; any other combination yields a
		// null token. PROMPT is cut before the first colon, so "Status:" becomes "Status", while a
		// prompt without a colon stays whole.
		queryRequest.addSQL("SELECT UNIQUE" +
				" DECODE(c.parameter_set_id,213, 'P_'||f.parameter_token," +
				" DECODE(c.parameter_set_id,208,'U_'||f.parameter_token," +
				" DECODE(c.parameter_set_id,217," +
				" DECODE(f.source_parameter_set_id,217,'H_'||f.parameter_token," +
				" DECODE(f.source_parameter_set_id,907,'H_'||f.parameter_token," +
				" DECODE(f.source_parameter_set_id,906,'H_'||f.parameter_token))))))" +
				" TOKEN," +
				" substr(f.prompt,1,decode(instr(f.prompt, ':'),0, length(f.prompt),instr(f.prompt, ':')-1)) PROMPT," +
				" f.description DESCRIPTION" +
				" FROM knta_parameter_set_fields f, knta_parameter_set_contexts c, kcrt_request_types rt" +
				" WHERE f.parameter_set_context_id = c.parameter_set_context_id" +
				" AND ((c.parameter_set_id = 213" +
				" AND c.context_value = rt.request_type_id)" +
				" OR (c.parameter_set_id = 217" +
				"  AND  c.context_value = rt.request_header_type_id)" +
				" OR c.parameter_set_id = 208)" +
				" AND rt.request_type_id IN (");
		// Adds one comma-separated placeholder per id, so three ids produce "IN (?,?,?)" with the
		// ids bound in order; no id text goes into the SQL.
		String[] requestIds = MultiUtils.parse(requestTypeIds);
		for (int i = 0; i < requestIds.length; i++)
		{
			if (i > 0) queryRequest.addSQL(",");
			queryRequest.addSQL("?");
			queryRequest.addParameter(requestIds[i]);
		}
		queryRequest.addSQL(")" +
				" AND f.searchable_flag = 'Y'" +
				" AND f.enabled_flag = 'Y'");

		final ServerConnectionImpl serverCon =
			SessionData.getServerConnection(portletRequest.getPortletSession());
		try
		{
			QueryResult queryResult = QueryAgent.executeQuery(serverCon, queryRequest);
			// A later row with the same TOKEN overwrites the earlier one, because UNIQUE only
			// drops rows identical in token, prompt and description.
			Map labels = new HashMap(queryResult.getRowCount());
			for (int i = 0; i < queryResult.getRowCount(); i++)
			{
				labels.put(queryResult.getString("TOKEN", i), queryResult.getString("PROMPT", i));
			}
			return labels;
		} catch (AppException e)
		{
			throw new PortletException(e);
		}
	}

    /**
     * A missing class becomes NoClassDefFoundError, an unchecked error, so callers need no checked
     * exception handling.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Each cached Class is null until first needed; each use site assigns it from loadClass once
     * and reuses it afterwards.
     */
    static Class requestTypeClass;
    static Class requestHeaderTypeClass;

}
