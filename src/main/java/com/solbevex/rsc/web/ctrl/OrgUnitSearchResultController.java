/*
 * Serves the organization-unit search result page. processRequest sets the page mode, checks the
 * user's grants, then uses the PROCESS_FLAG parameter to either run a paged search or delete the
 * rows ticked on the page and search again. Search builds a QueryPacket from request parameters
 * and passes it, with the paging window, to OrgUnitSearchResultAgent; the reply goes into the
 * inherited searchResultPacket. Delete reads per-row fields keyed by row index, then loads, locks
 * and deletes the chosen units in one transaction context before unlocking them. The mode field is
 * shared state: processRequest sets it first, checkAccessGrant may lower it, and getMode reads it
 * back.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.arch.ClientTransactionContext;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.QuerySearchResultController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.server.OrgUnitSearchResultAgent;
import com.solbevex.rsc.util.RSCUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OrgUnitSearchResultController extends QuerySearchResultController
{
    /**
     * Request parameter names for the search criteria; createQueryPacket reads four of them with
     * "HV" appended.
     */
    public static final String ORG_UNIT_NAME = "ORG_UNIT_NAME";
    public static final String MANAGER = "MANAGER";
    public static final String DEPARTMENT = "DEPARTMENT";
    public static final String LOCATION = "LOCATION";
    public static final String CONTAINS_USER = "CONTAINS_USER";
    public static final String TYPE = "TYPE";
    public static final String ENABLED_FLAG = "ENABLED_FLAG";
    public static final String SHOW_PRIMARY_ORG_UNITS = "SHOW_PRIMARY_ORG_UNITS";

	// Delete
	public static final String	ORG_UNIT_ID_PREFIX = "ORG_UNIT_ID_"; // suffix = indexId
	/**
	 * Together with ORG_UNIT_ID_PREFIX, these prefixes plus a row index name the fields delete
	 * reads for a row whose D_ checkbox is "Y"; for example, row 3 uses ORG_UNIT_ID_3,
	 * ORG_UNIT_NAME_3 and MANAGER_ID_3.
	 */
	public static final String	ORG_UNIT_NAME_PREFIX = "ORG_UNIT_NAME_"; // suffix = indexId
	public static final String	MANAGER_ID_PREFIX = "MANAGER_ID_"; // suffix = indexId

    protected static Logger logger = LogManager.getLogger( "com.solbevex.rsc" );

	/**
	 * Reset on every processRequest call; checkAccessGrant can only lower it from 1 to 2, never
	 * raise it.
	 */
	private int mode;

	/**
	 * Zero-based positions of the columns in each search result row, from the unit ID at 0 to the
	 * enabled flag at 12.
	 */
	public static final int	COLUMN_ORG_UNIT_ID = 0;
	public static final int	COLUMN_ORG_UNIT_NAME = 1;
	public static final int	COLUMN_DEPARTMENT = 2;
	public static final int	COLUMN_MANAGER_ID = 3;
	public static final int	COLUMN_MANAGER_USERNAME = 4;
	public static final int	COLUMN_MANAGER_LAST_NAME = 5;
	public static final int	COLUMN_MANAGER_FIRST_NAME = 6;
	public static final int	COLUMN_MANAGER_EMAIL_ADDRESS = 7;
	public static final int	COLUMN_MANAGER_PHONE_NUMBER = 8;
	public static final int	COLUMN_LOCATION = 9;
	public static final int	COLUMN_CATEGORY = 10;
	public static final int	COLUMN_TOTAL_DIRECT_MEMBER = 11;
	public static final int	COLUMN_ENABLED_FLAG = 12;

	public void processRequest( HttpServletRequest request ) throws AppException
	{
		// set mode: 1 = edit, 2 = view
		mode = 1;
		// Only the exact value "Y" after trimming selects view mode, so "y" or any other value
		// keeps edit mode.
		if ( request.getParameter( "VIEW_ONLY" ) != null && request.getParameter( "VIEW_ONLY" ).trim().equals( "Y" ) )
		{
			mode = 2;
		}

		// Must run after the mode is set, because it checks grants for that mode and may switch
		// edit to view; a user without the needed grant gets an AppException before any search or
		// delete.
		checkAccessGrant( request );

		// Perform paging search or delete
		if ( "PROCESS_SEARCH".equalsIgnoreCase( request.getParameter( "PROCESS_FLAG" ) ) )
		{
			// The flag is compared ignoring case, and any other value or none means neither search
			// nor delete runs; paging is set first because search passes startIndex and maxRecords
			// to the agent.
			setPagingParameters( request );
			search( request );
		} else if ( "PROCESS_DELETE".equalsIgnoreCase( request.getParameter( "PROCESS_FLAG" ) ) )
		{
			// Delete also needs the paging values: its row loop runs up to maxRecords and it
			// searches again afterwards.
			setPagingParameters( request );
			delete( request );
        }
	}

	public void search( HttpServletRequest request )
	        throws AppException
	{
	    HttpSession session = request.getSession( false );

		try
	    {
	        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin( session );
	        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

	        QueryPacket qp = createQueryPacket( request );
	    	// startIndex and maxRecords are inherited and are expected to have been set by
	    	// setPagingParameters, as both processRequest branches do.
	    	searchResultPacket = OrgUnitSearchResultAgent.search( serverCon, qp, startIndex, maxRecords );
	    } catch ( AppException ae )
	    {
	        // An AppException from the agent goes to the inherited handler instead of propagating
	        // from here, while any other exception is wrapped in a new AppException.
	        handleSearchAppException( ae );
	    }
	    catch ( Exception e )
	    {
	        throw new AppException( e );
	    }
	}

	public void delete( HttpServletRequest request )
			throws AppException
	{
		HttpSession session = request.getSession( false );

		AccessKey accessKey = SessionData.getUserInfoPacket( session ).getAccessKey();

		// Check delete access
		boolean checkManagerAccess = false;
		// This grant check is independent of the page mode: with grant 1125 any checked unit may
		// be deleted, without it grant 1124 is required and limits deletion to units the user
		// manages, and with neither the request fails before any row is read.
		if (!accessKey.canUnlock(1125))
		{
			if (!accessKey.canUnlock(1124))
			{
				throw new AppException("KRSC_Messages", "PERMISSION_DENIED_EDIT_ORGANIZATION");
			}
			checkManagerAccess = true;
		}

		try
		{
			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin( session );
			ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
			Integer userId = serverCon.getUserID();

			ClientTransactionContext txc = new ClientTransactionContext( serverCon );

			List idList = new ArrayList();
			List beanList = new ArrayList();
			List successOrgList = new ArrayList();
			StringBuffer noManagerAccessSB = new StringBuffer(101);

			// Scans row indexes 0 to maxRecords-1; a checked row whose ID field is missing or not
			// numeric makes the parse fail, and the outer catch wraps that as an AppException.
			for ( int i=0; i<maxRecords; i++ )
			{
				if ( request.getParameter( "D_" + i ) != null && request.getParameter( "D_" + i ).equals( "Y" ) )
				{
					Integer orgUnitId = new Integer( request.getParameter( ORG_UNIT_ID_PREFIX + i ).trim() );
					String orgUnitName = request.getParameter( ORG_UNIT_NAME_PREFIX + i );

					if (checkManagerAccess)
					{
						// Without full delete access only org units managed by the user may be deleted
						String managerId = request.getParameter( MANAGER_ID_PREFIX + i );
						// A missing or blank manager ID, or one different from the connection's
						// user ID, adds the unit's name to the denied list and skips the row; for
						// example, with rows 0 and 2 checked and row 2 managed by another user,
						// the list holds only row 2's name.
						if (managerId == null || managerId.trim().equals("") || !userId.equals(new Integer(managerId.trim())))
						{
							if (noManagerAccessSB.length() > 0)
							{
								noManagerAccessSB.append(", ");
							}
							noManagerAccessSB.append(orgUnitName);
							continue;
						}
					}

			        OrgUnit orgUnit = (OrgUnit) Home.load(OrgUnit.class, orgUnitId, serverCon);
					idList.add(orgUnitId);
					beanList.add(orgUnit);
				}
			}

			// Throw warning for inexact delete access
			if (noManagerAccessSB.length() > 0)
			{
				// Any denied row aborts the whole request before locking or deleting, so in the
				// example above row 0 is not deleted either; the message lists the names joined by
				// ", ".
				throw new AppException("KRSC_Messages", "PERMISSION_DENIED_DELETE_SPECIFIC_ORG", new String[]{noManagerAccessSB.toString()});
			}

			// Both arrays are built only from permitted rows, so the IDs and loaded beans stay in
			// the same order.
			OrgUnit[] orgUnits = (OrgUnit[]) beanList.toArray( new OrgUnit[beanList.size()] );

			try
			{
				// Units are locked before the delete, and search runs inside the try so the
				// refreshed result reflects the deletion; the finally block unlocks the same array
				// even when the delete or search throws.
				txc.lock(orgUnits);
				Home.delete(OrgUnit.class, (Integer[])idList.toArray(new Integer[idList.size()]), txc, serverCon);
				search(request);
			}
			finally
			{
				txc.unlockAll( orgUnits );
			}
		}
		catch ( AppException ae )
		{
			// AppExceptions, including the permission failures above, pass through unchanged; any
			// other exception is wrapped.
			throw ae;
		}
		catch ( Exception e )
		{
			throw new AppException( e );
		}
	}

	private void checkAccessGrant(HttpServletRequest request) throws AppException
	{
	    try
	    {
	        HttpSession session = request.getSession( false );

	        AccessKey accessKey = SessionData.getUserInfoPacket( session ).getAccessKey();
	        boolean canUserViewOrgUnit = RSCUtils.canViewOrgUnit(accessKey);
	        boolean canUserModifyOrgUnit = RSCUtils.canModifyOrgUnits(accessKey);

	        // View mode needs only the view grant; edit mode accepts the modify grant or falls
	        // back to view mode, so an edit request from a view-only user ends up as a view page
	        // instead of an error.
	        if (mode == 2)
	        {
	        	if (!canUserViewOrgUnit)
	        	{
	        		throw new AppException("KRSC_Messages", "PERMISSION_DENIED_VIEW_ORGANIZATION");
	        	}
	        }
	        else if (mode == 1)
	        {
	        	if (!canUserModifyOrgUnit)
	        	{
	        		if (!canUserViewOrgUnit)
	        		{
	        			throw new AppException("KRSC_Messages", "PERMISSION_DENIED_EDIT_ORGANIZATION");
	        		}

	        		// allow user who has only view access grant to view this page
	        		mode = 2;
	        	}
	        }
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

    /**
     * @see com.solbevex.core.web.ctrl.QuerySearchResultController#createQueryPacket(javax.servlet.http.HttpServletRequest)
     */
    protected QueryPacket createQueryPacket( HttpServletRequest request )
            throws AppException
    {
        // Query parameter positions are fixed: criteria at 1 to 8, sort column and sort order at 9
        // and 10; manager, department, location and contained user are read from their names with
        // "HV" appended.
        QueryCapsule qc = new QueryCapsule();

        qc.setQueryParameterAt(1, WebBaseController.getStringPackageParameter( request, ORG_UNIT_NAME ) );
        qc.setQueryParameterAt(2, WebBaseController.getStringPackageParameter( request, MANAGER +"HV" ) );
        qc.setQueryParameterAt(3, WebBaseController.getStringPackageParameter( request, DEPARTMENT +"HV" ) );
        qc.setQueryParameterAt(4, WebBaseController.getStringPackageParameter( request, LOCATION + "HV" ) );
        qc.setQueryParameterAt(5, WebBaseController.getStringPackageParameter( request, CONTAINS_USER +"HV" ) );
        qc.setQueryParameterAt(6, WebBaseController.getStringPackageParameter( request, TYPE ) );
        qc.setQueryParameterAt(7, WebBaseController.getStringPackageParameter( request, ENABLED_FLAG ) );
        qc.setQueryParameterAt(8, WebBaseController.getStringPackageParameter( request, SHOW_PRIMARY_ORG_UNITS ) );
        qc.setQueryParameterAt(9, WebBaseController.getStringPackageParameter( request, "SORT_BY" ) );
        qc.setQueryParameterAt(10, WebBaseController.getStringPackageParameter( request, "SORT_ORDER" ) );

        return new QueryPacket( qc, new ArrayList(0) );
    }

    /**
     * @return Returns the page mode: 1 = edit, 2 = view.
     */
    public int getMode()
    {
        return mode;
    }
}
