/*
 * Deletes requests by ID one at a time, using the Base plugin and server connection of the current
 * logon, and returns how many deletions succeeded. A failure is logged and skipped, so later IDs
 * are still tried.
 */
package com.solbevex.crt.openapi.webservices2;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.dm.DeleteDMRequest;
import com.solbevex.core.soap.stubs.dm.Identifier;
import com.solbevex.crt.web.ctrl.DeleteRequestController;

public class DeleteOperation {
		  
	protected static Logger logger;
	static
		{ logger = LogManager.getLogger("com.solbevex.core.openapi");	}
	  
	public DeleteOperation() {
		super();
	}

	public int delete(DeleteDMRequest dmRequest) throws Exception {
		
		Identifier[] identifiers = dmRequest.getIdentifier();
		// A null or empty identifier array returns 0 without reading the logon context.
		if (identifiers == null || identifiers.length == 0) {
			return 0;
		}
		int requestsDeleted = 0;
		LogonPacket logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
		RemoteBasePlugin plugin = (RemoteBasePlugin)logonPacket.getPluginByName("Base");
		ServerConnectionImpl serverCon = (ServerConnectionImpl)logonPacket.getServerConnection();
		for(int i = 0; i < identifiers.length; i++){
			try {
                DeleteRequestController drc = new DeleteRequestController();
                // An ID that Integer.valueOf cannot convert, or a failed delete, ends in the catch
                // block and is not counted.
                drc.deleteRequest(plugin, serverCon, Integer.valueOf(identifiers[i].getId()), false, false);
				requestsDeleted++;
			} catch (Exception e){
				logger.log(	LogLevel.ERROR
						,"DemandManagementServiceProvider.delete() Exception: Failed to delete request ID '" + identifiers[i].getId() + "'."
						, e);
	            e.printStackTrace();
			}
		}     
		// The count can be lower than the number of identifiers when some deletions failed.
		return requestsDeleted;
	}  
}
