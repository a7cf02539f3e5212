/*
 * Handles the edit action of the request summary chart portlet by saving its group-by choice on
 * top of the shared request edit preferences. The code of the GROUP_BY parameter is resolved
 * through the token maps into a search field; without one, only the superclass work runs.
 * Otherwise the field's hidden and visible columns are taken from RequestSearchAgent. When the
 * field is not visible to all, the visible column is wrapped in an SQL field level security check.
 * The columns and field details are saved as GROUP_BY_* preferences, then the superclass saves the
 * rest and stores them.
 */
package com.solbevex.crt.portlet.handler;

import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.crt.server.RequestSearchAgent;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

/**
 * Extension of the RequestEditActionHandler for the RequestSummaryChart Portlet
 *  
 */
public class RequestSummaryChartEditActionHandler extends
    RequestEditActionHandler
{
    /**
     * In addition to doing all the stuff that RequestEditActionHandler is doing 
     * we also store the group by attributes of this portlet  
     */
    public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper)
    throws PortletException, IOException
    {
        try
        {
        	// Fills the token maps read by processSearchToken below and by the superclass
        	// doAction.
        	buildHashMaps(request,helper);

    		savePreference (request, "GROUP_BY");
            
    		// These are used to store the labels in preferences. Helpful in 
    		// viewing.
    		CodeString groupByCodeString = getParameter(request,"GROUP_BY");
    		String groupByToken = null;
    		// With no GROUP_BY parameter groupBy stays null, and only the other preferences
    		// are saved.
    		if ( groupByCodeString != null )
    		    groupByToken = groupByCodeString.getCodeAsString();
    		SearchFieldPacket groupBy = null;
    		if ( groupByToken != null )
    		    groupBy = SearchUtils.processSearchToken(groupByToken, headerTokenHash, parameterTokenHash, userDataTokenHash );
    		// Taken for a missing parameter, a null code or a token that does not resolve. Beyond
    		// GROUP_BY itself, none of the GROUP_BY_* details below are written on this path.
    		if ( groupBy == null )
    		{
    		    super.doAction(request, response, helper);
    		    return;
    		}
    		// hiddenColumn will be used to store the return value in preferences, for us to store the code
    		// value
    		String hiddenValueColumn = RequestSearchAgent.getHiddenColumn( groupBy , true );
            //visibleColumn will be used to store the return value in preferences, for us to store the meaning
    		// value
            String visibleValueColumn = RequestSearchAgent.getVisibleColumn( groupBy, true );
            
            //group by status uses its own column
    	    if ("rv.STATUS_NAME".equals(visibleValueColumn))
    	        visibleValueColumn = "rv.STATUS_NAME_FOR_GROUP_BY";
        
            // Wrap the visible column in a field level security check when the field is not visible to all
    	    if( !groupBy.isVisibleToAll()){
              	// At most one wrapping applies: the HEADER branches split on the source parameter
              	// set ID, and PARAMETER and USERDATA are other type strings. A HEADER field with
              	// any other set ID keeps the plain column. Here the contact fields map to
              	// CONTACT_NAME and APPLICATION maps to APPLICATION_CODE before the token goes into
              	// the check.
              	if( groupBy.getParameterType().equals("HEADER") && (groupBy.getSourceParameterSetId()==null || groupBy.getSourceParameterSetId().intValue()==217)){
					String token = groupBy.getToken();
					if ( token.equals("CONTACT_NAME_ID")) 
					  token = "CONTACT_NAME";
		       	
					if( token.equals("CONTACT_EMAIL") || token.equals("CONTACT_PHONE_NUMBER"))
		 				token = "CONTACT_NAME";
		 			if("APPLICATION".equals(token))
		 				token = "APPLICATION_CODE";
		        		
	        		// With token PRIORITY and column rv.PRIORITY this yields
	        		// DECODE(rv.RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdr_fls_check(rv.request_header_type_id,'PRIORITY',
	        		// sys_token_value.user_id,rv.request_id),'Y',rv.PRIORITY,'<Restricted>'),rv.PRIORITY).
	        		// When the flag is Y, the check decides between the value and <Restricted>;
	        		// otherwise the value is shown as is.
	        		visibleValueColumn = "DECODE(rv.RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y'"+
	        										",DECODE(kcrt_fls_check.request_hdr_fls_check(rv.request_header_type_id,'"+
	        												token + "'"+
	        												", sys_token_value.user_id,"+
	        												"rv" + "" +
	        												".request_id),'Y',"+
	        												visibleValueColumn + "," +
	        											"'" + "<Restricted>" +"'),"+
	        											visibleValueColumn+") ";
	        	}
	        	if(groupBy.getParameterType().equals("HEADER") && (groupBy.getSourceParameterSetId()!=null && groupBy.getSourceParameterSetId().intValue()==906)){
	        		// Same shape, but the header detail check gets the field's token unchanged,
	        		// without the contact or application mapping.
	        		visibleValueColumn = "DECODE(rv.RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y'"+
							",DECODE(kcrt_fls_check.request_hdrdtl_fls_chk(rv.request_header_type_id,'"+
									groupBy.getToken() + "'"+
									", sys_token_value.user_id,"+
									"rv" + "" +
									".request_id),'Y',"+
									visibleValueColumn + "," +
								"'" + "<Restricted>" +"'),"+
								visibleValueColumn+") ";
	        	}
	        	if(groupBy.getParameterType().equals("HEADER") && (groupBy.getSourceParameterSetId()!=null && groupBy.getSourceParameterSetId().intValue()==907)){
	        		// Same shape, but this check is given the field's parameter table name and
	        		// value column name instead of a token.
	        		visibleValueColumn = "DECODE(rv.RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y'"+
							",DECODE(kcrt_fls_check.request_fg_fls_check(rv.request_header_type_id,'"+
									groupBy.getParameterTableName() + "','"+ 
									groupBy.getParameterValueColName() + "',"+
									"sys_token_value.user_id," +
									"rv" + "" +
									".request_id),'Y',"+
									visibleValueColumn + "," +
								"'" + "<Restricted>" +"'),"+
								visibleValueColumn+") ";
	        	}

		   		if(groupBy.getParameterType().equals("PARAMETER")){
		        	// Detail parameters use the RT security flag and pass the parameter set
		        	// context ID, the column number and the batch number to the check.
		        	visibleValueColumn = "DECODE(rv.RT_VISIBILITY_SEC_EXISTS_FLAG,'Y'"+
													",DECODE(kcrt_fls_check.request_dtl_fls_check(rv.parameter_set_context_id,"+
														groupBy.getParameterColumnNumber().toString() + "," + 
														groupBy.getBatchNumber()+ ","+
					    					    		"sys_token_value.user_id,"+
					       					    		"rv" +
					       					    		".request_id),'Y',"+
											        	visibleValueColumn + "," +
											        	"'" + "<Restricted>" +"'),"+
											        visibleValueColumn+") ";
				}
				if(groupBy.getParameterType().equals("USERDATA")){
				    // User data fields use the UD flag and pass the user data set context ID and
				    // the column number, with no batch number.
				    visibleValueColumn = "DECODE(rv.UD_VISIBILITY_SEC_EXISTS_FLAG,'Y'"+
						",DECODE(kcrt_fls_check.request_ud_fls_check(rv.user_data_set_context_id,"+
							groupBy.getParameterColumnNumber() + ","+ 
							"sys_token_value.user_id," +
							"rv" + "" +
							".request_id),'Y',"+
							visibleValueColumn + "," +
						"'" + "<Restricted>" +"'),"+
						visibleValueColumn+") ";
				}
			}
    	    
        
			// The visible column, wrapped or not, and the hidden column are saved together as one
			// CodeString under GROUP_BY_COLUMNS.
			savePreference(request,"GROUP_BY_COLUMNS", new CodeString ( visibleValueColumn, hiddenValueColumn ) );
			savePreference(request,"GROUP_BY_FIELDTYPE", new CodeString ( groupBy.getParameterType() , groupBy.getParameterType() ) );

			// For other params, just write to the preferences
			String token = groupBy.getToken();
			// Same token mapping as the header security branch, so the saved GROUP_BY_TOKEN
			// matches the token given to that check; for example, CONTACT_EMAIL is saved as
			// CONTACT_NAME.
			if(token.equals("CONTACT_NAME_ID")) token = "CONTACT_NAME";
			if(token.equals("CONTACT_EMAIL") || token.equals("CONTACT_PHONE_NUMBER"))token= "CONTACT_NAME";
            if("APPLICATION".equals(token))token="APPLICATION_CODE";
			savePreference(request,"GROUP_BY_TOKEN", new CodeString ( token , token ) );
			String tmp = groupBy.getParameterTableName();			
			// Optional details are written only when present; an empty or null value leaves that
			// preference untouched in this call.
			if ( tmp != null && ! tmp.equals("") )
			  savePreference(request,"GROUP_BY_PARAMETERTABLENAME", new CodeString ( tmp , tmp ) );
			
			tmp = groupBy.getParameterValueColName();			
			if ( tmp != null && ! tmp.equals("") )
			    savePreference(request,"GROUP_BY_PARAMETERVALUECOLNAME", new CodeString ( tmp , tmp ) );
			
			Integer cn = groupBy.getParameterColumnNumber();			
			if ( cn != null )
			    savePreference(request,"GROUP_BY_PARAMETERCOLUMNNUMBER", new CodeString ( cn.toString() , cn.toString() ) );
			
			cn = groupBy.getSourceParameterSetId();			
			if ( cn != null )
			    savePreference(request,"GROUP_BY_SOURCE_PARAMETER_SET_ID", new CodeString ( cn.toString() , cn.toString() ) );

			tmp = Integer.toString(groupBy.getBatchNumber());		
			if ( tmp != null && ! tmp.equals("") )
			    savePreference(request,"GROUP_BY_BATCHNUMBER", new CodeString ( tmp , tmp ) );
			
			// Saved as Y or N in both parts of the pair, from the same isVisibleToAll test that
			// decided the wrapping above.
			tmp = ( groupBy.isVisibleToAll() ? "Y" : "N" );
			savePreference(request,"GROUP_BY_IS_VISIBLE_TO_ALL", new CodeString ( tmp , tmp ) );
            
            // call superclass method - which saves all the other preferences and resets the portlet mode
            super.doAction(request, response, helper);

        }    
        catch (AppException e)
        {
			throw new PortletException(e);
        }
    }
}
