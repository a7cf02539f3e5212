/*
 * Loads one module distribution record by the ID in the request and turns its distribution code,
 * status code and percent complete into localized text and flags for a status page. init must run
 * first, because every getter reads the fields it sets. The distribution code picks the kind of
 * operation (distribution, publication or removal), and the status code picks the phrase appended
 * to it. The bean class object is resolved on first use through loadClass and kept in a static
 * field that all instances share.
 */
package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.DistributionError;
import com.solbevex.dsh.bean.ModuleDistribution;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DistributionStatusController
{

	/**
	 * Raw request parameter; init parses it with Integer.valueOf, so a missing or non-numeric ID
	 * throws NumberFormatException before anything is loaded.
	 */
	private String moduleDistributionId = null;
	private String moduleDistCode = null;
	private String statusCode = null;

	private Integer percentComplete = null;
	private ModuleDistribution moduleDistribution = null;


	/**
	 * Null until the first init, which fills it through loadClass; it is static, so later
	 * instances reuse the same Class.
	 */
	static Class moduleDistributionClass;

	public DistributionStatusController()
	{
	}

	public void init(final HttpServletRequest req) throws Exception
	{
		this.moduleDistributionId = req.getParameter("MODULE_DISTRIBUTION_ID");
		final HttpSession session = req.getSession();
		final RemoteServerConnection serverCon =  SessionData.getServerConnection(session);

		//Always flush cache for moduleDist in status page
		Home.flushCache((moduleDistributionClass == null) ? (moduleDistributionClass = loadClass("com.solbevex.dsh.bean.ModuleDistribution")) : moduleDistributionClass, Integer.valueOf(this.moduleDistributionId));

		// The load runs after the flush above, so each init reads the record again rather than
		// reusing the copy cached by an earlier request.
		this.moduleDistribution = (ModuleDistribution)Home.load((moduleDistributionClass == null) ? (moduleDistributionClass = loadClass("com.solbevex.dsh.bean.ModuleDistribution")) : moduleDistributionClass, Integer.valueOf(this.moduleDistributionId), serverCon);
		// A null result means no record exists for the ID; the raw ID string is passed as the
		// message argument.
		if(this.moduleDistribution == null)
		{
			throw new AppException("KDSH_Messages", "INVALID_MODULE_DISTRIBUTION", new String[] { this.moduleDistributionId });
		}

		this.moduleDistCode = this.moduleDistribution.getModuleDistributionCode();
		this.statusCode = this.moduleDistribution.getStatusCode();
		this.percentComplete = this.moduleDistribution.getPercentComplete();
	}

	public String getPageTitle()
	{
		String returnVal = null;
		// The three distribute codes share one title; any other code, or null, makes this return
		// null.
		if("DISTRIBUTE_MODULE".equals(this.moduleDistCode) || "DISTRIBUTE_PORTLET".equals(this.moduleDistCode) || "DISTRIBUTE_PAGE".equals(this.moduleDistCode))
			returnVal = ResourceUtil.getValue("KDSH_Resources", "SUBMITTED_DISTRIBUTION_TITLE.TXT");
		else if("PUBLISH".equals(this.moduleDistCode))
			returnVal = ResourceUtil.getValue("KDSH_Resources", "SUBMITTED_PUBLICATION_TITLE.TXT");
		else if("REMOVE_PUBLICATION".equals(this.moduleDistCode))
			returnVal = ResourceUtil.getValue("KDSH_Resources", "SUBMITTED_PUB_REMOVAL_TITLE.TXT");
		return returnVal;
	}

	public String getPageHeader()
	{
		String returnVal = null;
		if("DISTRIBUTE_MODULE".equals(this.moduleDistCode) || "DISTRIBUTE_PORTLET".equals(this.moduleDistCode) || "DISTRIBUTE_PAGE".equals(this.moduleDistCode))
			returnVal = ResourceUtil.getValue("KDSH_Resources", "SUBMITTED_DISTRIBUTION_HEADER.TXT");
		else if("PUBLISH".equals(this.moduleDistCode))
			returnVal = ResourceUtil.getValue("KDSH_Resources", "SUBMITTED_PUBLICATION_HEADER.TXT");
		else if("REMOVE_PUBLICATION".equals(this.moduleDistCode))
			returnVal = ResourceUtil.getValue("KDSH_Resources", "SUBMITTED_PUB_REMOVAL_HEADER.TXT");
		return returnVal;
	}

	public String getStatusMsg()
	{
		String statusMsg = null;

		// Step one picks the operation noun from the distribution code, using the same code groups
		// as getPageTitle.
		if("DISTRIBUTE_MODULE".equals(this.moduleDistCode) || "DISTRIBUTE_PORTLET".equals(this.moduleDistCode) || "DISTRIBUTE_PAGE".equals(this.moduleDistCode))
			statusMsg = ResourceUtil.getValue("KDSH_Resources", "DISTRIBUTION.TXT");
		else if("PUBLISH".equals(this.moduleDistCode))
			statusMsg = ResourceUtil.getValue("KDSH_Resources", "PUBLICATION.TXT");
		else if("REMOVE_PUBLICATION".equals(this.moduleDistCode))
			statusMsg = ResourceUtil.getValue("KDSH_Resources", "REMOVAL.TXT");

		// Step two appends a space and a status phrase: a PUBLISH row with status NEW gives the
		// PUBLICATION.TXT text, a space, then the DISTRIBUTION_IN_PROGRESS.TXT text; FAILED also
		// adds a trailing colon, and any other status leaves the noun alone.
		if("IN_PROGRESS".equals(this.statusCode) || "NEW".equals(this.statusCode) || "SUBMITTED".equals(this.statusCode))
			statusMsg = new StringBuffer().append(statusMsg).append(" ").append(ResourceUtil.getValue("KDSH_Resources", "DISTRIBUTION_IN_PROGRESS.TXT")).toString();
		else if("SUCCESS".equals(this.statusCode))
			statusMsg = new StringBuffer().append(statusMsg).append(" ").append(ResourceUtil.getValue("KDSH_Resources", "DISTRIBUTION_SUCCESS.TXT")).toString();
		else if("FAILED".equals(this.statusCode))
			statusMsg = new StringBuffer().append(statusMsg).append(" ").append(ResourceUtil.getValue("KDSH_Resources", "DISTRIBUTION_FAILED.TXT")).append(":").toString();

		return statusMsg;
	}


	public String getPercentCompleteMsg()
	{
		// For percentComplete 40 this builds "40% " followed by the resource text.
		return new StringBuffer().append(this.percentComplete).append("%").append(" ").append(ResourceUtil.getValue("KDSH_Resources", "DISTRIBUTION_PERCENT_COMPLETE.TXT")).toString();
	}

	public int getPercentComplete()
	{
		return this.percentComplete.intValue();
	}

	public boolean isInProgress()
	{
		// NEW, SUBMITTED and IN_PROGRESS all count as in progress, the same set getStatusMsg
		// treats that way.
		if("IN_PROGRESS".equals(this.statusCode) || "NEW".equals(this.statusCode) || "SUBMITTED".equals(this.statusCode))
		{
			return true;
		}
		return false;
	}

	public boolean isFailed()
	{

		return "FAILED".equals(this.statusCode);
	}

	public boolean isCompleted()
	{
		// Only the two end states count, so isCompleted and isInProgress are never both true.
		return "FAILED".equals(this.statusCode) || "SUCCESS".equals(this.statusCode);
	}

	public int getRefreshSeconds()
	{
		// A fixed interval of 5 seconds.
		return 5;
	}

	public String getModuleDistributionCode()
	{
		return this.moduleDistCode;
	}

	public List getFailedUsers()
	{
		String fullName = null;
		// Returns one full name per DistributionError, in the collection's iteration order,
		// keeping duplicates.
		final BizBeanCollection de = this.moduleDistribution.getDistErrors();
		final List users = new ArrayList(de.size());
		// The update clause runs after each body pass, so each error's name is added exactly once,
		// after it has been read.
		for(final Iterator i = de.iterator(); i.hasNext(); users.add(fullName))
			fullName = ((DistributionError)i.next()).getFullName();

		return users;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so that the callers'
	 * inline class lookups need no try block.
	 */
	static Class loadClass(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(final ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
