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
 * The DemandListEditActionHandler class is used to persist the preference settings for the
 * Demand List Portlets.  In addition to the settings stored by DemandEditActionHandler, it
 * stores a non-empty "status" parameter in the PortletPreferences object.
 */
public class DemandListEditActionHandler extends DemandEditActionHandler {

    public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper)	throws PortletException, IOException {
        try {
	        super.doAction(request,response,helper); 
            //just getting the "status" parameter value and storing it in the preferences object
            CodeString tempValue =  getParameter(request, "status") ;
            // Only a non-blank status is stored, so a blank entry keeps the previously saved
            // status.
            if (tempValue != null && !"".equals(tempValue.getCodeAsString().trim())) {    
                String braceValue = BasePortletDisplayHelper.createBraceString(tempValue) ;
                request.getPreferences().setValue("status", braceValue) ;
            }
            request.getPreferences().setValue("portletEdited", "Y");
            // Stored again because super.doAction already called store before the status was set.
            request.getPreferences().store();
            
            //remove session attribute
            request.getPortletSession().removeAttribute("sortBy");
            request.getPortletSession().removeAttribute("sortOrder");
        
            // The view mode is set after the preferences are saved.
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
