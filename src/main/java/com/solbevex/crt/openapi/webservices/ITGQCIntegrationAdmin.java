/*
 * Reloads the ITG-QC mapping configuration, then reinitialises the request lifecycle event
 * services, reporting the outcome as a string rather than throwing.
 */
package com.solbevex.crt.openapi.webservices;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.crt.event.RequestLifecycleEventMgr;
import com.solbevex.crt.util.ITGBTOMapperHelper;

public class ITGQCIntegrationAdmin {

	protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
	
	 public ITGQCIntegrationAdmin() {
		 	
	 	}
	
	public String reloadConfigXML()
	{
		logger.debug("------------- ITGQCIntegrationAdmin.reloadConfigXML --------");
		
		try{
			ITGBTOMapperHelper.reInitialize();
            // Initilaise all the services
            RequestLifecycleEventMgr.init();
            
            return "successful";
		}
		catch(Throwable  t)
		{
			 // Catching Throwable turns any failure of either step, errors included, into a
			 // returned message; "successful" comes back only when both steps finish.
			 return ("Unable to reload ITG-QC configuration file."+ t.getMessage());	
		}		
	}
}
