/*
 * Guards benefit creation: the inherited creation flow runs only when the access key holds the
 * benefit license and the needed unlock rights.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.breakdown.web.ctrl.PeriodicBreakdownCreationController;
import com.solbevex.core.server.AppException;
import com.solbevex.cst.util.BenefitUtils;

public class BenefitCreationController extends PeriodicBreakdownCreationController
{
    public void checkLicenseAndAccessSecurity()
        throws AppException
    {
        if(!BenefitUtils.hasLicense(key))
            throw new AppException("KNTA_Messages", "LICENSED_FEATURE_FOR_BUDGET_BENEFIT");
        // Because && binds tighter than ||, this throws when 1288 cannot be unlocked, or when
        // neither 1290 nor 1289 can.
        if(!key.canUnlock(1288) || !key.canUnlock(1290) && !key.canUnlock(1289))
            throw new AppException("KCST_Messages", "CANNOT_CREATE_FINANCIAL_BENEFIT");
        else
            return;
    }
}
