package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.bean.DataSource;

/**
 * Boss for the data source workbench.
 */
public class DataSourceWorkbenchBoss extends OJIBoss {
	
	/**
	 * Creates a new, empty data source.
	 */
	public BizObject getNewBean() throws AppException {
		return(new DataSource(SessionManager.serverCon));
	}
	
}
