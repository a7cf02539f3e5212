/*
 * Handles an update call for an existing request. It builds a RequestWebServiceAPI from the
 * current WebServiceContext, loads and locks the request named by the identifier, and applies the
 * incoming simple and table fields and URL, remote and request-remote references, all with
 * applyNull set to true. It then saves and unlocks the request. Errors collected while applying
 * fields do not stop the save; they are thrown afterwards through
 * ProcessingErrorWrapper.throwIfErrorsExist. The finally block unlocks again whenever a request
 * was loaded, so a lock taken before a failure is still released.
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
import com.solbevex.core.soap.stubs.dm.Request;
import com.solbevex.core.soap.stubs.dm.RequestRemoteReference;
import com.solbevex.core.soap.stubs.dm.URLReference;
import com.solbevex.core.soap.stubs.dm.UpdateDMRequest;

public class UpdateOperation {
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
	public UpdateOperation()
	{
	}

	public int update(UpdateDMRequest body)
		throws Exception
	{
		logger.debug("DemandManagementServiceProvider.update(UpdateDMRequest): begin");
		LogonPacket logonPacket = null;
		com.solbevex.crt.openapi.webservices2.RequestWebServiceAPI requestAPI = null;
		try
		{
			logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
			ServerConnectionImpl serverCon = (ServerConnectionImpl)logonPacket.getServerConnection();
			// Tags the server connection with the caller's user key before any request work.
			serverCon.setUserKey(logonPacket.getUserKey());
			String id = body.getIdentifier().getId();
			OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
			// Sharing the web-service context's collector means errors the API records land there
			// for throwIfErrorsExist.
			importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
			requestAPI = new com.solbevex.crt.openapi.webservices2.RequestWebServiceAPI(importContext);
			// A non-numeric identifier fails in the Integer constructor before any load is
			// attempted.
			requestAPI.loadAndLockRequest(new Integer(id));
			Request request = body.getRequest();
			requestAPI.updateRequestFields(request.getSimpleField(), request.getTableField(), true);
			URLReference urlReferences[] = request.getURLReference();
			RemoteReference remoteReferences[] = request.getRemoteReference();
			RequestRemoteReference requestRemoteReferences[] = request.getRequestRemoteReference();
			if(urlReferences != null)
			{
				for(int i = 0; i < urlReferences.length; i++)
					requestAPI.applyUrlReference(urlReferences[i], true);

			}
			if(remoteReferences != null)
			{
				for(int i = 0; i < remoteReferences.length; i++)
					requestAPI.applyRemoteReference(remoteReferences[i], true, true);

			}
			if(requestRemoteReferences != null)
			{
				for(int i = 0; i < requestRemoteReferences.length; i++)
					requestAPI.applyRemoteReference(requestRemoteReferences[i], true, true);

			}
			// Saved even if field or reference errors were recorded; those errors reach the caller
			// only afterwards.
			requestAPI.saveRequest();
			requestAPI.unlockRequest();
			ProcessingErrorWrapper.throwIfErrorsExist();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			// On success this runs after the unlock above, so unlock is called twice. Any
			// exception it raises is logged rather than thrown.
			if(requestAPI != null && requestAPI.getRequest() != null)
				try
				{
					requestAPI.unlockRequest();
				}
				catch(Exception e)
				{
					logger.log(LogLevel.ERROR, "DemandManagementServiceProvider.execute(StatusUpdate) Exception", e);
				}
		}
		// Zero is returned only when no exception was thrown.
		return 0;
	}
}
