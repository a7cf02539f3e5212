/*
 * Updates an existing budget chosen by its ID and returns that ID. It requires the ID, loads and
 * locks that budget, and applies the header fields and then each non-null line. It then saves, and
 * unlocks whether or not any of those steps failed.
 */
package com.solbevex.cst.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.fm2.Budget;
import com.solbevex.core.soap.stubs.fm2.BudgetLine;
import com.solbevex.core.util.ResourceUtil;

/**
 * Web Service: Update a Budget object.
 *  
 */

public class BudgetUpdateOperation
{

  public int importBudget(Budget soapBudget) throws OpenAPIException, Exception {
    LogonPacket logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
    ServerConnectionImpl serverCon = (ServerConnectionImpl) logonPacket.getServerConnection();
    OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
    importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
    BudgetWebServiceAPI budgetAPI = new BudgetWebServiceAPI(importContext);

    // A missing ID adds error 1 with the BUDGET_ID_MANDATORY message from ResourceUtil.
    if (soapBudget.getBudgetID() == null) {
      // an update needs the ID of an existing budget
      budgetAPI.getErrorCollector().addError(1,
          ResourceUtil.getMessage("KCST_Messages", "BUDGET_ID_MANDATORY").getMessage());
    }
    // If this throws, it does so before the try, so no unlock is attempted for a budget that was
    // never loaded or locked.
    ProcessingErrorWrapper.throwIfErrorsExist();
    try {
      budgetAPI.loadAndLockBudget(soapBudget.getBudgetID());
      budgetAPI.validate(soapBudget);
      budgetAPI.updateBudgetFields(soapBudget);
      BudgetLine[] soapBudgetLines = soapBudget.getBudgetLine();
      if (soapBudgetLines != null && soapBudgetLines.length > 0) {
        for (int i = 0; i < soapBudgetLines.length; i++) {
          if (soapBudgetLines[i] != null) {
            // Lines are applied to the locked budget as given. Unlike in creation, their IDs are
            // not cleared first.
            budgetAPI.updateBudgetLine(soapBudgetLines[i], soapBudget.getPeriodType().toString());
          }
        }
      }
      // The unlock in finally runs after success or after any failure from loading onward.
      budgetAPI.saveBudget();
    } finally {
      // valid or invalid, unlock this thing.
      budgetAPI.unlockBudget();
    }
    return budgetAPI.getBudgetId();
  }
}
