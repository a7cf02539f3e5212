/*
 * Serves the cumulative cost page for one project. It grants access only with cost rights plus
 * program or project rights, and throws a message naming the first right that is missing. It reads
 * the project's cost and budget flags and its projected actual cost from the server plugin. It
 * also tells whether the project and its budget use different local currencies. hasAccess fills
 * the two access flags that throwNoAccessException reads, so it must run first, and the currency
 * answer is kept after the first call.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.bean.Budget;
import com.solbevex.rmi.RemoteException;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
  Project and Program cumulative cost page controller.

 */
public class CumulativeCMPrjController extends CumulativeCostMetricsController {

    /**
     * Returned by getDefaultPortletID, so the inherited logic treats portlet 25 as this page's
     * default portlet.
     */
    public static final Integer INTERACTIVE_PORTLET_ID = new Integer(25);

    /**
     * Holds null until hasAccess runs, and that call sets it along with hasPmoAccess.
     */
    private Boolean hasProjectAccess;
    private Boolean hasPmoAccess;
    /**
     * The position of each name orders the filter notes and the chart title, so moving an entry
     * reorders the text shown.
     */
    private static List ORDERED_FILTER_FIELD_NAMES = Arrays.asList(new String[]{
        "PROJECT_ID",
        "SUMMARY_TASK_ID",
        "PERIOD_TYPE",
        "START_DATE",
        "FINISH_DATE"
        });

    /**
     * The projects require cost access, and either program or project access.
     */
    protected boolean hasAccess(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
        boolean hasCostAccess = super.hasAccess(request);
        // Program access needs code 4 plus any one of 1105, 1106 or 1107.
        hasPmoAccess =  new Boolean(
            accessKey.canUnlock(4) &&
            (accessKey.canUnlock(1107) ||
		     accessKey.canUnlock(1106) ||
             accessKey.canUnlock(1105)));
        // Project access needs code 3 plus any one of 1091, 1092 or 1095.
        hasProjectAccess = new Boolean(
            accessKey.canUnlock(3) &&
	        (accessKey.canUnlock(1092)||
             accessKey.canUnlock(1091) ||
             accessKey.canUnlock(1095)));
        // For example, cost access with project access but no program access still returns true.
        return (hasCostAccess && (hasPmoAccess||hasProjectAccess));
    }

    
    /*
     * Builds the right failed to access exception message.
     */
    protected void throwNoAccessException() throws AppException {
        // The checks run in order, so a user lacking cost access always gets the cost message,
        // even if other rights are missing too.
        if (!hasCostAccess) {
            throw new AppException("KCST_Messages", "NO_PERMISSION_FOR_COST");
        }
        // Reached only after hasAccess failed with cost access present, which means both flags are
        // false, so this check fires before the program check.
        if (!hasProjectAccess) {
            throw new AppException("KDRV_Messages", "NO_PERMISSION_FOR_DRIVE");
        }
        if (!hasPmoAccess) {
            throw new AppException("KPMO_Messages", "NO_ACCESS_TO_PROGRAM");
        }
    }

    /*
     * Loads project actuals and projected costs.
     */
    protected void loadProjectedActualCost(PageContext pageContext) throws AppException, RemoteException {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        CodeString projectIdCS = (CodeString)fieldsHashMap.get("PROJECT_ID");
        // With no project chosen, cost info is marked inaccessible and no server call is made.
        if (projectIdCS == null) {
            canAccessInstanceCostInfo = false;
            return;
        }
        Integer projectId = projectIdCS.getCodeAsInteger();
        // flags for cost access, linked budget and budget access, then the projected actual cost
        Object[] projectInfo = plugin.getProjectCumulativeCostInfo(projectId);
        // Each flag is true only for the exact string "Y", so null or any other value counts as
        // false.
        canAccessInstanceCostInfo = "Y".equals(projectInfo[0]);
        hasLinkedBudget = "Y".equals(projectInfo[1]);
        canAccessInstanceBudgetInfo = "Y".equals(projectInfo[2]);
        // The projected cost is read only when cost info is accessible, otherwise the field keeps
        // its prior value.
        if (canAccessInstanceCostInfo) {
            projectedActualCosts = (BigDecimal)projectInfo[3];
        }
    }

    protected Integer getDefaultPortletID() {
        return INTERACTIVE_PORTLET_ID;
    }

    /**
     * Returns the list of ordered field names for the project-based portlet.
     * @return A list of fields names, in order from top to bottom of the filter section
     */
    protected List getOrderedFilterFields() {
        return ORDERED_FILTER_FIELD_NAMES;
    }

    /*
     * Checks if the budget and the projects uses different local currency.
     */
    protected Boolean isDifferentBudgetCurrency(boolean showLocalCurrency, ServerConnectionImpl serverCon) throws AppException {
        // The first call fixes the cached answer for later calls, including one made with
        // showLocalCurrency false that caches FALSE.
        if (bDifferentBudgetCurrency == null){                
            bDifferentBudgetCurrency = Boolean.FALSE;
            if (showLocalCurrency) {
                Integer projectLocalCurrencyId = null, budgetLocalCurrencyId = null;
                Integer projectId = null;
                
                // The project is found through its root task ID, taken from the PROJECT_IDHV
                // default value.
                CodeString rootIdCS = CodeString.decode(getDefault("PROJECT_IDHV"));
                if (rootIdCS != null) {
                    projectId = IntegrationUtils.getProjectIdFromRootTask(rootIdCS.getCodeAsInteger(), serverCon);
                }
                if (projectId != null) {
                    projectLocalCurrencyId = IntegrationUtils.getProjectCurrencyId(projectId, serverCon);
                    Object[] simpleBudgetInfo = Budget.loadSimpleBudget(6, 
                                                                        projectId,
                                                                        serverCon);
                    // Only a budget whose element 5 is "Y" is compared, using the currency ID in
                    // element 4; without one the answer stays FALSE.
                    if (simpleBudgetInfo != null && "Y".equals(simpleBudgetInfo[5])) {
                        budgetLocalCurrencyId = (Integer)simpleBudgetInfo[4];
                        bDifferentBudgetCurrency = new Boolean(!projectLocalCurrencyId.equals(budgetLocalCurrencyId));
                    }
                }
            }
        }
        return bDifferentBudgetCurrency;
    }
}
