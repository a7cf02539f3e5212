/*
 * Asks for a name and saves the current query under it through the workbench. Each failure is
 * shown in a message dialog and then turned into a VetoActionException, so save either returns the
 * workbench's result or vetoes.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

public class QuerySaveDialog extends BaseSaveDialog
{
	private QueryBoss queryBoss;
	private CLWorkbench workbench;

	public QuerySaveDialog(QueryBoss queryBoss, CLWorkbench workbench)
	{
		super(ResourceUtil.getValue("KNTA_Resources", "QUERY_ENTITY_NAME.TXT"), ResourceUtil.getValue("KNTA_Resources", "QUERY_NAME_LABEL.TXT"), 50);
		this.queryBoss = queryBoss;
		this.workbench = workbench;
	}

	protected Object save() throws VetoActionException
	{
		try
		{
			return workbench.saveNewQuery(getSaveName());
		}
		catch (AppException ae)
		{
			CLOptionPane.showMessageDialog(this, ae);
			throw new VetoActionException();
		}
		catch (RemoteException re)
		{
			CLOptionPane.showMessageDialog(this, re);
			throw new VetoActionException();
		}
		catch (Exception e)
		{
			// Exceptions other than AppException and RemoteException are wrapped in an
			// AppException so the same message dialog can show them.
			CLOptionPane.showMessageDialog(this, new AppException(e));
			throw new VetoActionException();
		}
	}
}
