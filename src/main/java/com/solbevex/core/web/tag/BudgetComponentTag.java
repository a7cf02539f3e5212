/*
 * Budget picker: supplies the budget-specific names, prompt, view link and permission checks for
 * the entity picker it extends. A budget is shown as viewable only when it has a non-empty code
 * and the user may view budgets.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.cst.util.BudgetUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Entity picker for budgets. A budget can be viewed and picked by users who may view or
 * create budgets.
 */
public class BudgetComponentTag extends BaseEntityComponentTag {

    /**
     * Both texts are looked up once, when the class is loaded.
     */
    private static final String NO_BUDGET = ResourceUtil.getValue("KCST_Resources", "NO_BUDGET.TXT");

    private static final String ENTITY_NAME = ResourceUtil.getValue("KNTA_Resources", "BUDGET_ENTITY_NAME.TXT");

    protected String getEntityName() {
        return ENTITY_NAME;
    }

    protected String getJavascriptObjectName() {
        return "BudgetField";
    }

    protected String getEntityViewUrl() {
        return BudgetUtils.createBudgetLink(getCodeStringValue().getCodeAsString(), true);
    }

    protected String getComponentPrefix() {
        return "BUDGET";
    }

    protected String getEmptyFieldPrompt() {
        return NO_BUDGET;
    }

    /**
     * Either permission is enough: a user who may only create budgets can still change the field.
     */
    protected boolean canBeChanged() {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        return BudgetUtils.canViewBudgets(request) || BudgetUtils.canCreateBudgets(request);
    }

    protected boolean canBeViewed() {
        CodeString value = getCodeStringValue();
        // With no value or an empty code there is no budget to view, so permissions are not
        // checked.
        if (value == null || "".equals(value.getCodeAsString())) {
            return false;
        }
        return BudgetUtils.canViewBudgets((HttpServletRequest) pageContext.getRequest());
    }
}
