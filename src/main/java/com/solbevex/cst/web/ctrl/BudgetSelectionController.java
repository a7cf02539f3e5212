package com.solbevex.cst.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.util.BudgetUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is the controller class for Budget selection page
 * 
 */
public class BudgetSelectionController
{
    public static final String BUDGET_ID = "BUDGET_ID";

    private AccessKey key = null;
    private boolean canView;
    private boolean canCreate;
    private CodeString budgetCS;

    /**
     * Main method of the class. <br>
     * It is used to get the current budget id and to perform authorization re the logged user
     * 
     * @param req
     * @throws AppException
     */
    public void initialize(HttpServletRequest req) throws AppException
    {

        HttpSession session = req.getSession(false);
        key = SessionData.getAccessKey(session);

        // checks if the logged user has permissions to view or create
        canView = BudgetUtils.canUserViewABudget(key);

        // Creating needs both a license and create rights; viewing needs only view rights.
        canCreate = (BudgetUtils.hasLicense(key) && BudgetUtils.canUserCreateABudget(key));

        String entityName = ResourceUtil.getValue("KNTA_Resources",
                "BUDGET_ENTITY_NAME.TXT");

        // if user can neither select nor create budgets display an error message
        if (!canView && !canCreate)
        {
            throw new AppException("KNTA_Messages",
                    "NO_ACCESS_TO_SELECT_OR_CREATE", new String[] { entityName,
                            entityName, entityName });
        }

        // get the current budget from the request
        budgetCS = WebBaseController.getCSPackageParameter(req, BUDGET_ID, "");

    }

    /**
     * This method checks if an user has read access over budget
     * 
     * @return true/false
     */
    public boolean canUserViewBudgets()
    {
        return canView;
    }

    /**
     * This method checks if an user has a license and create access over budget
     * 
     * @return true/false
     */
    public boolean canUserCreateBudgets()
    {
        return canCreate;
    }

    /**
     * Returns the meaning of the selected budget, or an empty string when no budget was passed in
     * the request.
     */
    public String getCurrentBudgetName()
    {
        return budgetCS == null ? "" : budgetCS.getMeaning();
    }

}
