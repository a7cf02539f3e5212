package com.solbevex.dem.portlet.handler;

import com.solbevex.core.util.CodeString;
import com.solbevex.dsh.portlet.handler.EditPortletActionHandler;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

/**
 * This class is a controller for the edit action handler
 * request for the Assignment Queue Portlet.
 */
public class AssignmentQueueEditActionHandler extends DemandEditActionHandler {
	
	public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper)	throws PortletException, IOException {
		try {
	        // The parent handler already writes and stores the demand preferences. This handler
	        // then adds the status and stores again.
	        super.doAction(request,response,helper); 
	        //just getting the "status" parameter value and storing it in the preferences object
        CodeString tempValue =  getParameter(request, "status") ;
        // A null status leaves the stored value as it was. An empty but non-null status is still
        // written, unlike DemandListEditActionHandler.
        if (tempValue != null) {
            String braceValue = BasePortletDisplayHelper.createBraceString(tempValue) ;
            request.getPreferences().setValue("status", braceValue) ;
        }
        request.getPreferences().setValue("portletEdited", "Y");
        request.getPreferences().store();
        
        //remove session attribute
        request.getPortletSession().removeAttribute("sortBy");
        request.getPortletSession().removeAttribute("sortOrder");

    
        EditPortletActionHandler.setViewPortletMode(request, response);
     	return;
		}
		catch(PortletException pe) {
			throw pe;
		}
		catch(Exception e) {
			throw new PortletException(e);
		}

	
} 
	
}
