/*
 * Runs a budget query with the given filters and converts each matching budget to its SOAP form.
 * The budgets are returned in the order of the queried IDs.
 */
package com.solbevex.cst.openapi.webservices;

import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.fm.Budget;
import com.solbevex.core.soap.stubs.fm.BudgetFilters;

public class BudgetExporter
{
    public Budget[] exportBudgets(BudgetFilters filters) throws OpenAPIException, Exception
    {
        LogonPacket logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
        ServerConnectionImpl serverCon = ((ServerConnectionImpl) logonPacket.getServerConnection());
        serverCon.setUserKey(logonPacket.getUserKey());
        BudgetWebServiceAPI budgetAPI = new BudgetWebServiceAPI(logonPacket);
        Integer[] budgetIDs = budgetAPI.queryBudgets(filters, false);
        Budget[] budgets = new Budget[budgetIDs.length];
        for (int i=0; i< budgetIDs.length; i++)
        {
           // The same API object is reused, so convertToSoapBudget must run right after each
           // loadBudget to convert the budget just loaded.
           budgetAPI.loadBudget(budgetIDs[i]);
           budgets[i] = budgetAPI.convertToSoapBudget(); 
        }
        return budgets;
    }
}
