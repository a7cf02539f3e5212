package com.solbevex.dem.portlet.handler;

import com.solbevex.dem.web.ctrl.AssignmentQueueController;
import com.solbevex.dsh.portlet.handler.EditPortletActionHandler;
import com.solbevex.dsh.portlet.handler.PortletActionHandler;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

/** This class handles action for assigning to an assigned user for the
 *  Assignment Queue Portlet.
 */
public class AssignmentQueueAssignActionHandler implements PortletActionHandler {
	
	public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper) 
		throws PortletException, IOException {
		try {
			// The namespace identifies which portlet instance's assignment data the controller
			// reads.
			String nameSpace = request.getParameter("PORTLET_NAME_SPACE");
			String portletTypeId = "";
			
			//get the assignments portlet id from url param if one was entered.
			if (request.getParameter("ASSIGNMENT_PORTLET_TYPE_ID") != null && request.getParameter("ASSIGNMENT_PORTLET_TYPE_ID") != "") {
				portletTypeId = request.getParameter("ASSIGNMENT_PORTLET_TYPE_ID");
			}
			// Assignments are saved only when the controller reports assigned users for this
			// namespace.
			if ( AssignmentQueueController.hasAssignedUsers(request, nameSpace)) {	
				//passes to the controller for saving accepted assignment data, if any exists.
				AssignmentQueueController.saveAssignments(request, response, nameSpace);
			}
			
			// The portlet returns to view mode whether or not anything was saved.
			EditPortletActionHandler.setViewPortletMode(request, response);
			return;
		}
		catch(PortletException pe) {
			throw pe;
		}
		catch(Exception e) {
			// Any other failure is wrapped so the caller sees only a PortletException.
			throw new PortletException(e);
		}
		
	}
	
	
}
