/*
 * Applies a status change to one stored request. It loads and locks the request by the receiver
 * id, records the source and the new status as a remote reference, saves, unlocks, and then forces
 * a workflow transition to that status. It works against the logon packet and error collector held
 * in the current WebServiceContext, so that context must be initialized first. Collected errors
 * are raised at the end; otherwise the result is 0.
 */
package com.solbevex.crt.openapi.webservices2;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.dm.RemoteReference;
import com.solbevex.core.soap.stubs.dm.StatusChange;

public class ExecuteOperation {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

    public int execute(StatusChange statusUpdate) throws Exception {
		logger.debug("DemandManagementServiceProvider.execute(StatusUpdate): begin");

        LogonPacket logonPacket = null;
		RequestWebServiceAPI requestAPI = null; 
			
		try {
		  logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();					
	      ServerConnectionImpl serverCon = (ServerConnectionImpl)logonPacket.getServerConnection();                		
		  // The user key is set on the server connection before any request API call uses it.
		  serverCon.setUserKey(logonPacket.getUserKey());
							
		  String id = statusUpdate.getReceiver().getId();
		  OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
          importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
		  requestAPI = new RequestWebServiceAPI(importContext);
		  // The id is parsed as a decimal integer, so "1042" becomes 1042. A non-numeric id throws
		  // NumberFormatException before any request is loaded or locked.
		  requestAPI.loadAndLockRequest(new Integer(id));
		  String status = statusUpdate.getNewStatus();
		  RemoteReference remoteRef = new RemoteReference();
		  remoteRef.setIdentifier(statusUpdate.getSource());
		  remoteRef.setStatus(status);
		  requestAPI.applyRemoteReference(remoteRef, false, false);
		  requestAPI.saveRequest();
		  requestAPI.unlockRequest();						
		  // The transition runs after the save and unlock, so it acts on the request as already
		  // saved with the new status.
		  requestAPI.forceWFTransition(status);

          // Problems recorded in the shared error collector are turned into an exception here
          // rather than being returned.
          ProcessingErrorWrapper.throwIfErrorsExist();
		  return 0;		  	
		} catch (Exception e) {
          throw e;
           		
		} finally {
		  // if anything wrong happened, requestAPI was not unlocked, unlock it
		  if (requestAPI != null && requestAPI.getRequest() != null) {
				// The finally block runs on success as well as on failure. Any unlock failure here
				// is only logged, so it does not replace the original exception or the return
				// value.
				try{
					requestAPI.unlockRequest();
				}catch (Exception e){
					logger.log(LogLevel.ERROR, "DemandManagementServiceProvider.execute(StatusUpdate) Exception", e);
				}
		  }				
		}
    }

}
