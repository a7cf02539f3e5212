/*
 * Saves the edit-mode choices of a request portlet as portlet preferences and returns the portlet
 * to view mode. doAction turns the current preference values into search fields through the three
 * token maps. It writes each field under its prefix plus token, copies a fixed set of request
 * parameters, marks the portlet edited, stores the preferences once and drops the session sort
 * state. The token maps are fields filled only by buildHashMaps, so subclasses call it before
 * delegating to doAction. An AppException from any step is rethrown wrapped in a PortletException.
 */
package com.solbevex.crt.portlet.handler;

import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.portlet.helper.RequestDisplayHelper;
import com.solbevex.crt.portlet.helper.RequestPortletHelper;
import com.solbevex.dsh.portlet.handler.EditPortletActionHandler;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

public class  RequestEditActionHandler extends EditPortletActionHandler
{   
    /**
     * Token maps shared by two methods: buildHashMaps fills them, and doAction passes them as they
     * stand to the search field processing.
     */
    protected Map headerTokenHash;
	protected Map parameterTokenHash;
	protected Map userDataTokenHash; 
    
    public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper)
        throws PortletException, IOException
    {
    	try{
    		ServerConnectionImpl serverCon = SessionData.getServerConnection ( request.getPortletSession() );
   
	        List searchFields = SearchUtils.processFields(helper.getPreferenceValues(), headerTokenHash, parameterTokenHash, userDataTokenHash, serverCon);
	        RequestPortletHelper.handleStaticFields(helper.getPreferenceValues(), searchFields, serverCon);
	       
	        for (int i = 0; i < searchFields.size(); i++)
	        {
	          SearchFieldPacket packet = (SearchFieldPacket)searchFields.get(i);        
	         
	          // The preference key is the prefix joined to the token, and the stored value is the
	          // packet's parameter value decoded back into a CodeString.
	          String name = packet.getTokenPrefix() + packet.getToken();
	          CodeString parameterValue = CodeString.decode(packet.getParameterValue());
	          savePreference(request, name, parameterValue);
	        }
	    
	        savePreference(request, "REQUEST_TYPE_ID");
	        savePreference(request,"H_REQUEST_TYPE_ID","REQUEST_TYPE_ID");
			
			savePreference(request, "ADVANCED_SEARCH");
			savePreference(request, "PREVENT_REQUESTS");
			savePreference(request, "PREVENT_TASKS");
			savePreference(request, "PREVENT_PACKAGES");
			
		    
	        request.getPreferences().setValue("portletEdited", "Y");
			// Clear previous Temp Request Type ID
	        request.getPreferences().setValue("TEMP_REQUEST_TYPE_ID", null);
			// Everything set above is only persisted by this single store call, so it must come
			// after the last setValue.
			request.getPreferences().store();
			
			request.getPortletSession().removeAttribute("sortBy");
			request.getPortletSession().removeAttribute("sortOrder");
			
			//set back to view mode
			setViewPortletMode ( request, response );	
     
    	} catch (AppException ae){
    		throw new PortletException(ae);
    	}
    }
    /**
     * Builds the header, parameter and user data token maps from the current preferences.
     * @param request
     * @param helper
     * @throws AppException
     */
    protected void buildHashMaps(ActionRequest request, PortletDisplayHelper helper) throws AppException{
    	
        ((RequestDisplayHelper)helper).setPreferencesFromRequest();
        // Runs after setPreferencesFromRequest, so the header and parameter maps below are built
        // from the submitted values; the user data map needs only the connection.
        ServerConnectionImpl serverCon = SessionData.getServerConnection ( request.getPortletSession() );
		headerTokenHash = RequestPortletHelper.getHeaderTokenHash(serverCon,helper.getPreferenceValues());
		parameterTokenHash = RequestPortletHelper.getParameterTokenHash(serverCon,helper.getPreferenceValues()); 
		userDataTokenHash = RequestPortletHelper.getUserDataTokenHash(serverCon);
        
    }
}
