/*
 * Saves the edit-mode form of a demand portlet into its portlet preferences and then switches the
 * portlet to view mode. It resolves a demand set ID from the request, falling back to the server's
 * default set when the value is missing or invalid, loads that set's filter definition, and stores
 * a brace-encoded preference per filter field, five demand flags, each helper preference name and
 * the selected category codes. The preferences are stored once, the sort attributes are removed
 * from the session, and view mode is set. The shown subclasses call doAction first and then set
 * and store their own values.
 */
package com.solbevex.dem.portlet.handler;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dem.packet.DemandFieldPacket;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dem.util.DemandUtils;
import com.solbevex.dem.web.ctrl.DemandFilterController;
import com.solbevex.dsh.portlet.handler.EditPortletActionHandler;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;
import java.text.ParseException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;

/**
 * The DemandEditActionHandler class is used to persist the preference settings for the
 * various Demand Portlets.  It sets the preference values in the PortletPreferences object
 * for each of the parameters given in the Edit Mode screen.
 */
public class DemandEditActionHandler extends EditPortletActionHandler {

	public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper) 
		throws PortletException, IOException {
		try {
			// The server connection from the portlet session is used for validating the set,
			// looking up the default and loading the filters.
			ServerConnectionImpl serverCon = SessionData.getServerConnection(request.getPortletSession());

            CodeString demandSetParameter = getParameter(request, "DEMAND_SET_PARAMETER");
            Integer demandSetID = null;
            
            // A null parameter or an empty code leaves demandSetID null, which the check below
            // replaces with the default.
            if (demandSetParameter == null || "".equals(demandSetParameter.getCodeAsString()))
            {}
            else
            {
                // A non-numeric code throws NumberFormatException, which is not among the caught
                // types and leaves doAction unwrapped.
                demandSetID = new Integer(demandSetParameter.getCodeAsString());
            }
        
        	// Short-circuit order means isValidDemandSet is only called with a non-null ID.
        	if ( demandSetID == null || !DemandUtils.isValidDemandSet(serverCon,demandSetID))
        	{
        		demandSetID = DemandAgent.getDefaultDemandSetID(serverCon);
        	}

        	//put DemandSet in the Map
        	CodeString demIDCS = new CodeString(demandSetID.toString(), demandSetID.toString());
        	// The resolved ID is put into the helper's preference map so the map passed to
        	// getDemandFilters holds that set.
        	helper.getPreferenceValues().put("DEMAND_SET_PARAMETER", demIDCS);

			DemandFilterPacket demandFilters = DemandFilterController.getDemandFilters(serverCon,helper.getPreferenceValues());
			DemandFieldPacket demFieldPacket = demandFilters.getDemandFieldPacket();
			
			for (int i = 0; i < demFieldPacket.getNumOfFields(); i++) {
				CodeString csValue = null;
				String value = null;
				String parameterName = demFieldPacket.getParameterName(i);
				// search validation type code 7 is a date range
				if ( String.valueOf(7).equals(demFieldPacket.getSearchValidationTypeCode(i)))
				{
					// A date range arrives as two hidden inputs and is combined into one value, or
					// null when both ends are empty.
					csValue = getDateRangeValueFromRequest(request, parameterName);
				}
				else
				{
					csValue = getParameter(request, parameterName);
				}
				// One preference per filter field, keyed by the field's parameter name.
				request.getPreferences().setValue(parameterName,BasePortletDisplayHelper.createBraceString(csValue)) ;
			}

			// These five flags come from the loaded filter packet rather than the request and are
			// stored as the strings true or false.
			request.getPreferences().setValue("excludeRejectedDemand",BasePortletDisplayHelper.createBraceString(new CodeString(new Boolean(demandFilters.getExcludeRejectedDemand()).toString()) ));
			request.getPreferences().setValue("excludeSatisfiedDemand",BasePortletDisplayHelper.createBraceString(new CodeString(new Boolean(demandFilters.getExcludeSatisfiedDemand()).toString()) ));
			request.getPreferences().setValue("excludeUnsatisfiedDemand",BasePortletDisplayHelper.createBraceString(new CodeString(new Boolean(demandFilters.getExcludeUnsatisfiedDemand()).toString()) ));
			request.getPreferences().setValue("stripeFutureDemand",BasePortletDisplayHelper.createBraceString(new CodeString(new Boolean(demandFilters.getStripeFutureDemand()).toString()) ));
			request.getPreferences().setValue("stripePastDemand",BasePortletDisplayHelper.createBraceString(new CodeString(new Boolean(demandFilters.getStripePastDemand()).toString()) ));

        	// Runs after the filter-field loop, so a preference name equal to a filter parameter
        	// name overwrites the value stored above.
        	String[] preferenceNames = helper.getPreferenceNames();
        	for (int i = 0; i < preferenceNames.length; i++) 
        	{
        		String prefName = preferenceNames[i] ;
			CodeString value = getParameter(request, preferenceNames[i]);
			// DEMAND_SET_PARAMETER is written from the resolved ID, so an empty or invalid
			// submitted value never reaches the preferences.
			if (!"DEMAND_SET_PARAMETER".equals(prefName) )
			{
	            String braceValue = BasePortletDisplayHelper.createBraceString(value) ;
				request.getPreferences().setValue(preferenceNames[i],braceValue);
			}
			else
			{
				String tempValue  = BasePortletDisplayHelper.createBraceString(new CodeString(demandSetID.toString(), demandSetID.toString()));
	            request.getPreferences().setValue("DEMAND_SET_PARAMETER",tempValue);
			}
        	}
        	// The category codes are joined into one delimited value by getParameterValues.
        	request.getPreferences().setValue("demandCategoryCodes",BasePortletDisplayHelper.createBraceString(getParameterValues(request, "demandCategoryCodes")));
            
        	request.getPreferences().setValue("portletEdited", "Y");
        	
        	// One store call persists every value set above; the shown subclasses set more values
        	// and store again.
        	request.getPreferences().store();
    
        	//remove session attribute
        	request.getPortletSession().removeAttribute("sortBy");
        	request.getPortletSession().removeAttribute("sortOrder");

        	setViewPortletMode(request, response);
    		return;
    	}
    	catch(ParseException pe) {
    		// Only ParseException and AppException are wrapped in PortletException; other runtime
    		// exceptions propagate as they are.
    		throw new PortletException(pe);
    	} 
    	catch(AppException ae) {
    	    throw new PortletException(ae);
    	}
	}


    /**
     * Reads the hidden inputs named parameterName plus _FROMHV and _TOHV; codes A and B give A#@#B
     * as both code and meaning.
     */
    protected CodeString getDateRangeValueFromRequest(ActionRequest request, String parameterName) 
    {
        String from = request.getParameter(parameterName + "_FROM" + "HV");
        String to = request.getParameter(parameterName + "_TO" + "HV");
        String fromCode = CodeString.decode(from).getCodeAsString();
        String toCode = CodeString.decode(to).getCodeAsString();
        // Returns null only when both ends are empty; one empty end still produces a composite,
        // such as A#@# for a missing upper bound.
        if ( fromCode.length() == 0 && toCode.length() == 0 )
            return null;
        
        String composite = fromCode + "#@#" + toCode;
        return new CodeString(composite, composite);                
    }

    /**
     * Joins all values submitted under the name with MultiUtils into one delimited string, used as
     * both code and meaning of the result.
     */
    public static CodeString getParameterValues(PortletRequest request, String parameterName) {
        String[] value = request.getParameterValues(parameterName);
        String delimValue = MultiUtils.createDelimitedString(value);
        if (value!=null && !value.equals("")) {
            return new CodeString(delimValue,delimValue);
        }
        value=request.getParameterValues(parameterName) ;
        if (value!=null && !value.equals("")) {
            return new CodeString(delimValue, delimValue) ;
        }
        return null;
    }
    
}
