/*
 * Backs a settings page for the system region. setRequest requires two access grants, then loads
 * the system region through OrgUnitAgentImpl.ME and caches it, along with code strings for its
 * name and ID, its currency and its calendar, which the getters return. save reads the chosen
 * region from the request and passes it to the same agent.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rsc.server.OrgUnitAgentImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ResourceSettingsController extends WebBaseController
{
	/**
	 * Filled only by setRequest; save does not refresh these, so after save they still hold the
	 * earlier region until setRequest runs again.
	 */
	private Region systemRegion;
	private CodeString systemRegionCS;
	private CodeString localCurrencyCS;
	private CodeString regionalCalendarCS;

	/**
	 * @see com.solbevex.core.web.ctrl.WebBaseController#setRequest(javax.servlet.http.HttpServletRequest)
	 */
	public void setRequest( HttpServletRequest request )
	        throws Exception
	{
		HttpSession session = request.getSession( false );

		AccessKey accessKey = SessionData.getUserInfoPacket( session ).getAccessKey();

		// Both grant 8 and grant 1119 are required; lacking either one fails the request before
		// the region is loaded.
		if (!accessKey.canUnlock(8) || !accessKey.canUnlock(1119))
		{
			throw new AppException("KRSC_Messages", "CANNOT_UNLOCK_ACCESS_GRANT");
		}

		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin( session );
		ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

		systemRegion = OrgUnitAgentImpl.ME.loadSystemRegion(serverCon);
		systemRegionCS = new CodeString(systemRegion.getRegionName(), systemRegion.getRegionId());
		localCurrencyCS = systemRegion.getCurrency();
		regionalCalendarCS = systemRegion.getCalendar();
	}

	public void save( HttpServletRequest request )
			throws Exception
	{
		HttpSession session = request.getSession( false );
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin( session );
		ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

		// The region comes from the REGION parameter with the "HV" suffix; save does no grant
		// check of its own.
		CodeString newRegionCS = getCSPackageParameter( request, "REGION", "HV" );
		OrgUnitAgentImpl.ME.updateSystemRegion(serverCon, newRegionCS);
	}

	public Region getSystemRegion()
	{
		return systemRegion;
	}

	public CodeString getSystemRegionCS()
	{
		return systemRegionCS;
	}

	public CodeString getLocalCurrencyCS()
	{
		return localCurrencyCS;
	}

	public CodeString getRegionalCalendarCS()
	{
		return regionalCalendarCS;
	}
}
