/*
 * Updates an existing budget through the web service API. A missing budget ID is recorded as an
 * error before anything is loaded. The budget is then loaded and locked, validated, given its
 * fields and non-null lines, and saved, with unlockBudget run whether or not a step throws.
 */
package com.solbevex.cst.openapi.webservices;

import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.webservices.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.fm.Budget;
import com.solbevex.core.soap.stubs.fm.BudgetLine;
import com.solbevex.core.util.ResourceUtil;

public class BudgetImporter
{
    public int importBudget(Budget soapBudget) throws OpenAPIException, Exception
    {
        LogonPacket logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
        ServerConnectionImpl serverCon = ((ServerConnectionImpl) logonPacket.getServerConnection());
        serverCon.setUserKey(logonPacket.getUserKey());
        BudgetWebServiceAPI budgetAPI = new BudgetWebServiceAPI(logonPacket);
        if (soapBudget.getBudgetID() == null)
        {
            budgetAPI.getErrorCollector().addError(1, ResourceUtil.getMessage("KCST_Messages", "BUDGET_ID_MANDATORY").getMessage());
        }
        // Sits before the try, so if it throws for a missing ID, no load, lock or unlock is
        // attempted.
        ProcessingErrorWrapper.throwIfErrorsExist();
        try {
            budgetAPI.loadAndLockBudget(soapBudget.getBudgetID());
            budgetAPI.validate(soapBudget);
            budgetAPI.updateBudgetFields(soapBudget);

            BudgetLine[] soapBudgetLines = soapBudget.getBudgetLines();
            if (soapBudgetLines != null && soapBudgetLines.length > 0)
            {
                 for (int i = 0; i < soapBudgetLines.length; i++)
                 {
                     if (soapBudgetLines[i] != null)
                     {
                         // Line IDs are kept as sent, unlike the create path, which sets them to
                         // null first.
                         budgetAPI.updateBudgetLines(soapBudgetLines[i]);
                     }
                 }
            }
            budgetAPI.saveBudget();
        } finally
        {
            budgetAPI.unlockBudget();
        }

        // Reached only when saving completed without an exception.
        return budgetAPI.getBudgetId();
    }

}
