/*
 * Handles a distribution submit request: it reads the distribution ID, type and module ID from
 * parameters, checks the session user's access key, finalizes the distribution through
 * ModuleDistributionController, then starts a DistributionEngine on the session's server
 * connection. The getters return the parsed values.
 */
package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.server.DistributionEngine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Controller for DistributionSubmit page
 */
public class DistributionSubmitController
{

	private int distributionID;
	private String distributionCode;
	private Integer moduleID;

	public DistributionSubmitController()
	{
	}

	/**
	 * Order matters: the distribution is finalized and the engine started only if the user holds
	 * both access grants.
	 */
	public void setRequest(final HttpServletRequest req) throws AppException
	{
		try
		{
			// parseInt throws NumberFormatException when the parameter is missing or non-numeric;
			// the generic catch below wraps it in an AppException.
			this.distributionID = Integer.parseInt(req.getParameter("MODULE_DISTRIBUTION_ID"));
			this.distributionCode = req.getParameter("DISTRIBUTION_TYPE");
			this.moduleID =  Integer.valueOf(req.getParameter("MODULE_ID"));

			final HttpSession session = req.getSession();
			final AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
			// Both unlock checks must pass; if either fails, nothing is finalized and the engine
			// is not started.
			if(!accessKey.canUnlock(8) || !accessKey.canUnlock(1090))
			{
				throw new AppException("KDSH_Messages", "CANNOT_DISTRIBUTE_MODULES");
			}

			final ModuleDistributionController modDistCtrl = new ModuleDistributionController();
			modDistCtrl.finalizeModuleDistribution(req, new Integer(this.distributionID));

			final ServerConnectionImpl serverCon	= SessionData.getServerConnection(session);
			// The engine gets the same ID, type and module ID that the getters expose.
			final DistributionEngine distributionEngine = new DistributionEngine(serverCon, this.distributionID, this.distributionCode, this.moduleID);
			distributionEngine.start();
		}
		catch(final AppException ae)
		{
			// Rethrown unchanged so that the access message is not wrapped a second time by the
			// generic catch.
			throw ae;
		}
		catch(final Exception e)
		{
			throw new AppException(e);
		}
	}

	public int getDistributionId()
	{
		return this.distributionID;
	}

	public String getDistributionCode()
	{
		return this.distributionCode;
	}

	public Integer getModuleID()
	{
		return this.moduleID;
	}

}
