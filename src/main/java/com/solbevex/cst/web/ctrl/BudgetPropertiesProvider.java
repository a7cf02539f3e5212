package com.solbevex.cst.web.ctrl;

import com.solbevex.core.util.CodeString;

/**
 * What the budget pages read of a budget, whether it is being created (BudgetCreationController)
 * or viewed and edited (BudgetController): its status, links, roll-up, capitalization, staffing
 * profile synchronization and region.
 */
public interface BudgetPropertiesProvider
{
    boolean isStatusRaw();

    boolean isUpdateStatusAllowed();

    String getBudgetLinkType();

    CodeString getBudgetForValue();

    String getBudgetRollUpLinkType();

    CodeString getBudgetRollsUpToValue();

    String getActualsRolledUpCode();

    boolean isActualsRolledUp();

    boolean isCostCapitalized();

    /**
     * An Integer rather than an int, so implementations may return null and callers should check
     * for it before unboxing.
     */
    Integer getSynchStaffProfId();

    String getSynchStaffProfName();

    boolean isSynchStaffProf();

    boolean isUpdateRegionAllowed();
}
