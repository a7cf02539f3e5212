/*
 * Handles the edit action of the request summary portlet: it fills the token maps, saves its sort,
 * row-count and column preferences, then turns the query builder choices into preferences. The
 * query builder ID and two Y/N flags come from request parameters, and the flags pick which
 * application-scope session search clause to read. A valid clause is split into numbered
 * QUERY_BUILDER_FILTER_n preferences, with QB_FILTERS_SIZE as their count. Filter slots left over
 * from a larger previous count are blanked, and the superclass doAction then saves the shared
 * values and stores everything at once.
 */
package com.solbevex.crt.portlet.handler;

import com.solbevex.core.querybuilder.util.QueryBuilderSearchClause;
import com.solbevex.core.querybuilder.util.QueryBuilderUtils;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;
import java.util.HashMap;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;

/**
 * Extension of the RequestEditActionHandler for the RequestSummary Portlet
 *  
 */
public class RequestPortletEditActionHandler extends
    RequestEditActionHandler
{
    /**
     * In addition to doing all the stuff that RequestEditActionHandler is doing 
     * we also store the RequestSummary Portlet specific attributes  
     */
    public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper)
    throws PortletException, IOException
    {
        try
        {
        	
        	// Must run first, because the superclass doAction reads the token map fields this
        	// fills.
        	buildHashMaps(request,helper);
        	savePreference(request, "SORT_REQUESTS");
        	savePreference(request, "SORT_DIRECTION");
        	savePreference(request, "SORT_BY");
        	savePreference(request, "SORT_BY_ORDER");
        	savePreference(request, "MAX_ROWS");
        	savePreference(request, "MAX_PAGE_MAX_ROWS");
            savePreference(request, "selectedDisplayColumns");
            savePreference(request, "selectedMaximizedColumns");
            
            
            String qbId = "";
            if (getParameter(request, "QUERY_BUILDER_ID")!=null){
            	qbId = getParameter(request, "QUERY_BUILDER_ID").getMeaning();
            }
        
            // A null meaning is saved as an empty string.
            request.getPreferences().setValue("QUERY_BUILDER_ID", qbId==null?"":qbId);

            // Without the parameter the query builder counts as not valid, and only a value of Y,
            // in any case, lets its filters be saved below.
            String queryBuilderValid = "N";
            if (getParameter(request, "QUERY_BUILDER_VALID")!=null){
            	queryBuilderValid = getParameter(request, "QUERY_BUILDER_VALID").getMeaning();
            	
            }       
            request.getPreferences().setValue("QUERY_BUILDER_VALID", queryBuilderValid);
            
            // Defaults to Y, which reads the current clause; only N, in any case, reads the OLD_
            // copy. For example, ID 12 with N reads OLD_QUERY_BUILDER_SEARCH_CLAUSE12.
            String useModifiedQB = "Y";
            if (getParameter(request, "USE_MODIFIED_QUERY_BUILDER") != null)
                useModifiedQB = getParameter(request, "USE_MODIFIED_QUERY_BUILDER").getMeaning();
            
            request.getPreferences().setValue("USE_MODIFIED_QUERY_BUILDER",useModifiedQB);
            QueryBuilderSearchClause qbSearchClause = null;
            
            if(useModifiedQB != null && useModifiedQB.equalsIgnoreCase("N"))
                qbSearchClause = (com.solbevex.core.querybuilder.util.QueryBuilderSearchClause) 
                    request.getPortletSession().getAttribute("OLD_QUERY_BUILDER_SEARCH_CLAUSE" 
                                                                    + qbId,PortletSession.APPLICATION_SCOPE);
            else    
                qbSearchClause = (com.solbevex.core.querybuilder.util.QueryBuilderSearchClause) 
                    request.getPortletSession().getAttribute("QUERY_BUILDER_SEARCH_CLAUSE" 
                                                                    + qbId,PortletSession.APPLICATION_SCOPE);
            
            
            String  initialSize = "0";
            HashMap qbFiltersMap = new HashMap();
            // Read before QB_FILTERS_SIZE is rewritten below, so this is the filter count saved by
            // the previous edit.
            initialSize = request.getPreferences().getValue("QB_FILTERS_SIZE", "0");
            if(qbSearchClause!=null && "Y".equalsIgnoreCase(queryBuilderValid)) {
                
                // The loop looks up the keys QUERY_BUILDER_FILTER_0 up to size minus one in the
                // map returned here and copies each into a preference of the same name.
                qbFiltersMap = (HashMap) QueryBuilderUtils.breakFilters(qbSearchClause.toXML());
                for (int i=0;i<qbFiltersMap.size(); i++) {
                    request.getPreferences().setValue("QUERY_BUILDER_FILTER_" + (new Integer(i).toString()), (String) qbFiltersMap.get("QUERY_BUILDER_FILTER_" + (new Integer(i).toString())));
                }
                request.getPreferences().setValue ("QB_FILTERS_SIZE",Integer.toString(qbFiltersMap.size()));
            }
            else{
                // With no valid clause one empty filter slot is kept and the map stays empty, so
                // the cleanup below starts at index 0.
                request.getPreferences().setValue("QUERY_BUILDER_FILTER_0", "");
                request.getPreferences().setValue ("QB_FILTERS_SIZE","1");
            }
            
            //get rid of old filters
            if (initialSize != null) {
                int iSize = Integer.parseInt(initialSize); 
                // For example, a previous count of 5 with 2 new filters blanks slots 2 to 4. In
                // the empty case, a previous count of 3 blanks slots 0 to 2 while QB_FILTERS_SIZE
                // stays 1.
                if(iSize > qbFiltersMap.size()) {
                    for ( int i = qbFiltersMap.size(); i < iSize ; i++ ) {
                                    request.getPreferences().setValue("QUERY_BUILDER_FILTER_" + (new Integer(i).toString()), "");
                    }
                }                
            }
        	
            // call superclass method - which saves all the other preferences and resets the portlet mode
            super.doAction(request, response, helper);
            
        }    
        catch (AppException e)
        {
            throw new PortletException (e);
        }
    }
}
