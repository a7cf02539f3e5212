/*
 * Creates a budget from a SOAP Budget and returns its new ID. It rejects a name already in use,
 * loads an empty budget, and applies the header and each line while errors collect. It throws if
 * any errors were collected, then saves and unlocks. Saving happens only after the error check
 * passes, and unlocking always follows the save attempt.
 */
package com.solbevex.cst.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.fm2.Budget;
import com.solbevex.core.soap.stubs.fm2.BudgetLine;

/**
 * Web Service: Create Budget
 *  
 */
public class BudgetCreateOperation
{
  /**
   * Creates new Budget
   * 
   * @param budget Budget
   * @return Budget Id
   * 
   * @throws ProcessingError
   */
  public int createBudget(Budget budget) throws AppException, ProcessingError {
    OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
    importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
    BudgetWebServiceAPI budgetAPI = getAPI(budget, importContext);
    validate(budget, budgetAPI);
    commit(budgetAPI);
    return budgetAPI.getBudgetId();
  }

  public BudgetWebServiceAPI getAPI(Budget budget, OpenAPIContext importContext) throws ProcessingError {
    String name = budget.getName();
    BudgetWebServiceAPI budgetAPI = new BudgetWebServiceAPI(importContext);
    // ensure the budget name is unique.
    if (budgetAPI.getIDForUserKey(name) != null) {
      // A duplicate name fails at once with code 1, before anything is loaded or locked.
      String err = new StringBuffer().append("A Budget by the name of \"").append(name).append("\" already exists.").toString();
      throw new ProcessingErrorWrapper(1, err);
    }
    return budgetAPI;
  }

  public void validate(Budget budget, BudgetWebServiceAPI budgetAPI) throws AppException, ProcessingError {
    // IDs in the request are cleared, so any budget or line IDs the caller supplies are ignored
    // and everything is created new.
    budget.setBudgetID(null);
    budgetAPI.loadNewBudget();
    budgetAPI.validate(budget);
    budgetAPI.updateBudgetFields(budget);
    BudgetLine[] soapBudgetLines = budget.getBudgetLine();
    if (soapBudgetLines != null && soapBudgetLines.length > 0) {
      for (int i = 0; i < soapBudgetLines.length; i++) {
        if (soapBudgetLines[i] != null) {
          soapBudgetLines[i].setBudgetLineID(null);
          // The budget's period type is read only when at least one non-null line exists.
          budgetAPI.updateBudgetLine(soapBudgetLines[i], budget.getPeriodType().toString());
        }
      }
    }
    // throw an exception if any errors have been collected along the way.
    ProcessingErrorWrapper.throwIfErrorsExist();
  }
  
  public int commit(BudgetWebServiceAPI budgetAPI) throws AppException, ProcessingError {
    // call budget save routine.
    try {
      // Unlocking runs in finally, so it happens even when saving throws.
      budgetAPI.saveBudget();
    } finally {
      // valid or invalid, unlock this thing.
      budgetAPI.unlockBudget();
    }
    return budgetAPI.getBudgetId();
  }
}
