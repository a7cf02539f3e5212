/*
 * Handles the edit action of the request references portlet without the token map fields used by
 * the other request handlers. It copies the submitted values into the helper's preference values,
 * resolves them into search fields using header and user data tokens only, and writes each field
 * as a brace string preference. It then copies a fixed list of sort, paging, column and reference
 * filter parameters and marks the portlet edited. Finally it stores the preferences once, drops
 * the session sort state and switches to view mode.
 */
package com.solbevex.crt.portlet.handler;

import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.portlet.helper.RequestPortletHelper;
import com.solbevex.crt.portlet.helper.RequestReferencesDisplayHelper;
import com.solbevex.dsh.portlet.handler.EditPortletActionHandler;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

/**
 * Implementation of the Handler Class for Edit operation on the Portlet 
 *  
 */
public class RequestReferencesEditActionHandler extends
    EditPortletActionHandler
{

   /**
    *  Saves all the preference value selected by the user
    */
    public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper)
        throws PortletException, IOException
    {
        try
        {
        	
            // Store the parameters from the actual request as preferences
            ((RequestReferencesDisplayHelper)helper).setPreferencesFromRequest();

           
            // Clear the workflow active step when it has a visible value but no hidden value
            String wfActiveStepVisibleValue = helper.getPreferenceValues().getMeaning("WORKFLOW_ACTIVE_STEP");
            // Done before the search fields are built, so a visible step text with no hidden code
            // is reset to an empty pair and never saved as a filter.
            if (helper.getPreferenceValues().getMeaning("WORKFLOW_ACTIVE_STEPHV").equals("") && 
            	(wfActiveStepVisibleValue != null && !wfActiveStepVisibleValue.equals("")))
            {
                helper.getPreferenceValues().put("WORKFLOW_ACTIVE_STEP", new CodeString("",""));
            }
             
            ServerConnectionImpl serverCon = SessionData.getServerConnection ( request.getPortletSession () );
			Map headerTokenHash = RequestPortletHelper.getHeaderTokenHash(serverCon,helper.getPreferenceValues());

			Map userDataTokenHash = RequestPortletHelper.getUserDataTokenHash(serverCon); 
        	
       
	        // The parameter token map is passed as null here, so only header and user data tokens
	        // are resolved.
	        List searchFields = SearchUtils.processFields(helper.getPreferenceValues(), headerTokenHash, null, userDataTokenHash, serverCon);
	        RequestPortletHelper.handleStaticFields(helper.getPreferenceValues(), searchFields, serverCon);
    

        
        for (int i = 0; i < searchFields.size(); i++)
        {
            SearchFieldPacket packet = (SearchFieldPacket)searchFields.get(i);
            CodeString parameterValue = CodeString.decode(packet.getParameterValue());
            // Unlike RequestEditActionHandler, this writes the value directly as the brace string
            // form of the decoded CodeString rather than through savePreference.
            String value = BasePortletDisplayHelper.createBraceString(parameterValue);
            String name = packet.getTokenPrefix() + packet.getToken();
            request.getPreferences().setValue(name, value );
        }
        savePreference( request , "REQUEST_TYPE_ID");
        savePreference( request , "SORT_BY");
        savePreference( request , "SORT_BY_ORDER");
        savePreference( request , "MAX_ROWS");
        savePreference( request , "MAX_PAGE_MAX_ROWS");
        savePreference( request , "selectedDisplayColumns");

       
        
        savePreference( request , "NEXT_SORT_BY");
        savePreference( request , "NEXT_SORT_BY_ORDER");       
        savePreference( request , "REFERENCE_TYPE");
        savePreference( request , "RELATIONSHIP");
        savePreference( request , "TARGET_TYPE_CODE");
        savePreference( request , "REF_RELATIONSHIP_ID");
        savePreference( request , "ADDED_WITHIN_DAYS");
        savePreference( request , "BLOCKING_REQS");
        
		savePreference(request, "PREVENT_REQUESTS");
		savePreference(request, "PREVENT_TASKS");
		savePreference(request, "PREVENT_PACKAGES");
		

        request.getPreferences().setValue("portletEdited", "Y");
        
        // Persists every value set above in one call, so it must follow the last savePreference
        // and setValue.
        request.getPreferences().store();  
		
		// The session sort values are removed only after the store; the SORT_BY and SORT_BY_ORDER
		// preferences saved above remain.
		request.getPortletSession().removeAttribute("sortBy");
		request.getPortletSession().removeAttribute("sortOrder");
        
        setViewPortletMode ( request, response );
        }    
        catch (AppException ae)
        {
        	// An AppException from any step above reaches the portlet container as a
        	// PortletException.
        	throw new PortletException(ae);
        }
    }
        
}
