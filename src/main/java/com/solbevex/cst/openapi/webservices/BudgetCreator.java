/*
 * Creates a budget through the web service API. It clears any budget and line IDs sent by the
 * caller, loads a new budget, validates it, and copies in the fields and lines. It then saves and
 * returns the new ID, and unlocks the budget even if a step throws.
 */
package com.solbevex.cst.openapi.webservices;

import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.fm.Budget;
import com.solbevex.core.soap.stubs.fm.BudgetLine;

public class BudgetCreator
{
    public int createBudget(Budget soapBudget) throws OpenAPIException, Exception
    {
        LogonPacket logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
        ServerConnectionImpl serverCon = ((ServerConnectionImpl) logonPacket.getServerConnection());
        serverCon.setUserKey(logonPacket.getUserKey());
        BudgetWebServiceAPI budgetAPI = new BudgetWebServiceAPI(logonPacket);
        try {
            // Changes the caller's Budget object in place, so its ID is also null after this call.
            soapBudget.setBudgetID(null); // make sure budget ID is ignored when creating
            budgetAPI.loadNewBudget();
            budgetAPI.validate(soapBudget);
            budgetAPI.updateBudgetFields(soapBudget);

            BudgetLine[] soapBudgetLines = soapBudget.getBudgetLines();
            if (soapBudgetLines != null && soapBudgetLines.length > 0)
            {
                 for (int i = 0; i < soapBudgetLines.length; i++)
                 {
                     // Null entries in the line array are skipped, and the rest are applied in
                     // array order.
                     if (soapBudgetLines[i] != null)
                     {
                         soapBudgetLines[i].setBudgetLineID(null); // force ID to be null to ignore ID
                         budgetAPI.updateBudgetLines(soapBudgetLines[i]);
                     }
                 }
            }
            budgetAPI.saveBudget();
        } finally
        {
            budgetAPI.unlockBudget();
        }

        // Runs after the finally block, so it is reached only when saving finished without an
        // exception.
        return budgetAPI.getBudgetId();
    }

}
