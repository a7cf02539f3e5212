/*
 * Runs the package search behind the results page. search checks deliver access and sets paging,
 * then builds a QueryPacket from request parameters with handleQuery. DEServerQueryHandler turns
 * that packet into query text using the sort column and direction, and the search runs for the
 * current page window into searchResultPacket. When IS_REF_WINDOW is "Y", the ids the caller
 * already references are kept so hasRefTo can mark them. An AppException goes to
 * handleSearchAppException, while other exceptions propagate.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.QuerySearchResultController;
import com.solbevex.core.web.util.SolbevexReferenceHelper;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dlv.server.DEServerQueryHandler;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class PackageResultsController extends QuerySearchResultController
{

	protected boolean isRefWindow = false;
	/**
	 * Filled only for a reference window and otherwise stays null.
	 */
	protected List existingRefTargetIDs = null;

    public void search(HttpServletRequest req) throws AppException, Exception
    {
        try
        {
	    //Check access
            PackageSecurityController.checkDeliverAccess( req );

            //Set the number of entities and starting entity to be displayed per page
            setPagingParameters(req);

            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession(false));
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

            //QUERY RELATED
            String sortPackages = getStringPackageParameter(req, "SORT_PACKAGES");
            String sortDirection = getStringPackageParameter(req, "SORT_DIRECTION");

            QueryPacket qp = handleQuery(req,serverCon);
            DEServerQueryHandler serverQueryHandler = new DEServerQueryHandler(sortPackages, sortDirection);
            String query = serverQueryHandler.createQuery(serverCon, qp);
            // startIndex and maxRecords come from setPagingParameters, so paging must be set
            // before this call.
            searchResultPacket = SearchResultAgent.executeSearchQuery(serverCon, query, serverQueryHandler, startIndex, maxRecords);

            // Read after the search on every call, so the flag and ids reflect the current
            // request.
            isRefWindow = "Y".equals(req.getParameter("IS_REF_WINDOW"));

            if(isRefWindow)
            {
            	existingRefTargetIDs = SolbevexReferenceHelper.getExistingTargetIDs(req, 1);
            }

        }
        catch(AppException e)
        {
            handleSearchAppException(e);
        }
    }

    public boolean isReferenceWindow()
    {
        return isRefWindow;
    }

    /**
     * Always false outside a reference window, because the id list is then null.
     */
    public boolean hasRefTo(String packageID)
    {
    	if (existingRefTargetIDs == null) return false;
    	return existingRefTargetIDs.contains(packageID);
    }

    /**
     * Maps request parameters onto numbered query parameters of a new QueryCapsule. Query
     * parameter 19 is set to "N" before the visible filters are applied.
     */
    public QueryPacket handleQuery(HttpServletRequest req, ServerConnectionImpl serverCon) throws AppException, RemoteException
    {
        QueryCapsule qc = new QueryCapsule();
        String pValue = null;

		//hidden Parameters
		qc.setQueryParameterAt(19, "N");

		//query parameters

		qc.setFieldAt(QueryCapsule.QUERY_PARAMETER1, getStringPackageParameter(req, "PACKAGE_ID"));
		qc.setFieldAt(QueryCapsule.QUERY_PARAMETER4, getCSPackageParameter(req, "WORKFLOW_ID", "HV"));
		qc.setFieldAt(QueryCapsule.QUERY_PARAMETER16, getCSPackageParameter(req, "OBJECT_TYPE", "HV"));
		qc.setFieldAt(QueryCapsule.QUERY_PARAMETER17, getStringPackageParameter(req, "OBJECT_NAME"));
		qc.setFieldAt(QueryCapsule.QUERY_PARAMETER5, getCSPackageParameter(req, "CREATED_BY", "HV"));
		qc.setFieldAt(QueryCapsule.QUERY_PARAMETER2, getCSPackageParameter(req, "ASSIGNED_TO", "HV"));
		// Fills the date range through ExpressUtils using parameter slots 18, 19 and 20.
		ExpressUtils.handleFromToDates(req, qc, serverCon, 18, 19, 20, ExpressUtils.FROM_TO_DATES_SET_PARAMETER );
		qc.setFieldAt(QueryCapsule.QUERY_PARAMETER18, getStringPackageParameter(req, "KEYWORDS"));
		//Populate the query custom flags
		StringBuffer queryCustomComponentFlags = new StringBuffer(3);

		//Eligible Action Only, defaults to N.
		pValue = req.getParameter("ELIGIBLE_ACTION_ONLY");
		if(pValue != null)
		   queryCustomComponentFlags.append(pValue);
		else
		   queryCustomComponentFlags.append("N");

		//Submitted only, defaults to N.
		pValue = req.getParameter("SUBMITTED_ONLY");
		if(pValue != null)
		   queryCustomComponentFlags.append(pValue);
		else
		   queryCustomComponentFlags.append("N");

		//Include closed packages, defaults to N.
		pValue = req.getParameter("INCLUDE_CLOSED_PACKAGES");
		if(pValue != null)
		   queryCustomComponentFlags.append(pValue);
		else
		   queryCustomComponentFlags.append("N");

		//Set the finally computed custom flags
		qc.setFieldAt(QueryCapsule.QUERY_PARAMETER9, queryCustomComponentFlags.toString());

		pValue = req.getParameter("PREVENT_REQUESTS");
		// Like PREVENT_PACKAGES below, defaults to "N" when absent.
		if(pValue != null)
			qc.setFieldAt(QueryCapsule.QUERY_PARAMETER20, pValue);
		else
			qc.setFieldAt(QueryCapsule.QUERY_PARAMETER20, "N");

		pValue = req.getParameter("PREVENT_PACKAGES");
		if(pValue != null)
			qc.setFieldAt(QueryCapsule.QUERY_PARAMETER21, pValue);
		else
			qc.setFieldAt(QueryCapsule.QUERY_PARAMETER21, "N");

		pValue =req.getParameter("PACKAGE_ID_LIST");
		// A whitespace-only list counts as absent and becomes an empty string.
		if(pValue != null && pValue.trim().length() > 0)
		{
			qc.setQueryParameterAt(22, pValue);

		}
		else
		{
			qc.setQueryParameterAt(22, "");
		}



        // Wrapped with an empty list and a null array as the remaining constructor arguments.
        return (new QueryPacket(qc, new ArrayList(0), (String[]) null));
    }



}
