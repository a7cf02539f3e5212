/*
 * Rebuilds the outcome of a batch request update from flat HTTP request parameters into a new
 * RequestBatchUpdateErrorCollector, which callers read through getErrorCollector after calling
 * processRequest. Field errors, workflow errors and warnings share one parameter layout, keyed by
 * request index i and entry index j, and the success count is read last. Two further helpers build
 * a request detail URL flagged for a windoid and return the section names to render.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.web.util.WebConstants;
import com.solbevex.core.web.util.WebURLHelper;
import com.solbevex.crt.util.RequestBatchUpdateErrorCollector;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class RequestBatchUpdateErrorController
{
    /**
     * Holds the collector from the latest processRequest call and stays null until that method
     * runs.
     */
    RequestBatchUpdateErrorCollector errorCollector = null;
    public RequestBatchUpdateErrorController()
    {
        super();
    }

    public void processRequest(HttpServletRequest req)
    {
        int numErrorReq = 0;
        // A new collector is created on each call, so entries from an earlier request are not
        // carried over.
        errorCollector = new RequestBatchUpdateErrorCollector();
        String reqId = null;
        String code = null;
        String message = null;
        
         // Process Field Errors
        if(req.getParameter("REQ_FIELD_ERRORS_SIZE")!=null)
            numErrorReq = Integer.parseInt(req.getParameter("REQ_FIELD_ERRORS_SIZE"));
        // For each request index i, entries are read from j = 0 upward until FIELD_ERROR_CODE_i_j
        // is absent; for example, if _0_0 and _0_1 exist but _0_2 does not, two field errors are
        // added for request 0.
        for (int i = 0; i < numErrorReq; i++)
        {
            reqId = req.getParameter("FIELD_ERROR_REQUEST_ID_"+i);
            int j = 0;
            code = req.getParameter("FIELD_ERROR_CODE_"+i+"_"+j);
            while (code != null)
            {
            message = req.getParameter("FIELD_ERROR_MESSAGE_"+i+"_"+j);
            // A missing or non-numeric request id or code throws NumberFormatException, which ends
            // processing partway through.
            errorCollector.addFieldError(new Integer(reqId), Integer.parseInt(code), message);
            j++;
            code = req.getParameter("FIELD_ERROR_CODE_"+i+"_"+j);
            }
        }
        
         // Process Workflow Errors
        if(req.getParameter("REQ_WF_ERRORS_SIZE")!=null)
            numErrorReq = Integer.parseInt(req.getParameter("REQ_WF_ERRORS_SIZE"));
        // Uses the same layout as field errors, with WF_ parameter names, and records entries
        // through addWfError.
        for (int i = 0; i < numErrorReq; i++)
        {
            reqId = req.getParameter("WF_ERROR_REQUEST_ID_"+i);
            int j = 0;
            code = req.getParameter("WF_ERROR_CODE_"+i+"_"+j);
            while (code != null)
            {
            message = req.getParameter("WF_ERROR_MESSAGE_"+i+"_"+j);
            errorCollector.addWfError(new Integer(reqId), Integer.parseInt(code), message);
            j++;
            code = req.getParameter("WF_ERROR_CODE_"+i+"_"+j);
            }
        }

         //Process Warnings

         if(req.getParameter("REQ_WARNINGS_SIZE")!=null)
         numErrorReq = Integer.parseInt(req.getParameter("REQ_WARNINGS_SIZE"));
         // Warnings follow the same layout, with WARNINGS_ parameter names.
         for (int i = 0; i < numErrorReq; i++)
         {
             reqId = req.getParameter("WARNINGS_REQUEST_ID_"+i);
             int j = 0;
             code = req.getParameter("WARNINGS_CODE_"+i+"_"+j);
             while (code != null)
             {
             message = req.getParameter("WARNINGS_MESSAGE_"+i+"_"+j);
             errorCollector.addWarning(new Integer(reqId), Integer.parseInt(code), message);
             j++;
             code = req.getParameter("WARNINGS_CODE_"+i+"_"+j);
             }
         }
            
        // The success count is set only when the parameter is present.
        if(req.getParameter("SUCCESS_COUNT")!=null)
        {
            int successCount = Integer.parseInt(req.getParameter("SUCCESS_COUNT"));
            errorCollector.setSuccessCount(successCount);
        }
    }

    /**
     * Returns null if processRequest has not been called yet.
     */
    public RequestBatchUpdateErrorCollector getErrorCollector()
    {
        return errorCollector;
    }

    // Function to get request detail page URL in case of windoid
    public String getRequestDetailAbsoluteURL(HttpServletRequest req, String requestId)
    {
        WebURLHelper webURLHelper = new WebURLHelper(req);
        StringBuffer requestDetailU = new StringBuffer();
        requestDetailU.append(webURLHelper.getRequestDetailFromAbsoluteURL(req, requestId));
        // Adds the windoid flag as a further query parameter, giving a URL that ends in the
        // IS_WINDOID name followed by =Y.
        requestDetailU.append("&");
        requestDetailU.append(WebConstants.IS_WINDOID);
        requestDetailU.append("=");
        requestDetailU.append("Y");
        return requestDetailU.toString();
    }
    // Function to Render Additional Request Section Names
    public Set getSectionNames()
    {
        // Because a HashSet ignores the repeated add, the returned set holds two names.
        Set sectionNames = new HashSet();
        sectionNames.add("EC_FIELD_UPDATE_ERRORS");
        sectionNames.add("EC_WORKFLOW_ACTION_ERRORS");
        sectionNames.add("EC_WORKFLOW_ACTION_ERRORS");
        return sectionNames;
    }
    
}
