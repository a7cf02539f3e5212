package com.solbevex.core.packet;

import com.solbevex.core.server.AppException;

/**
 * Defines the parameters for a project breakdown / rollup to be performed.
 */
public interface RollupBreakdownParams
{
    /**
     * Returns the SQL needed to execute the desired classification.
     *
     * @return classificationSQL SQL needed to execute the desired classification.
     */
    public String getProjectBreakdownSQL();

    /**
     * These three rollup methods have no documented contract; each implementation supplies the SQL
     * for its own rollup type.
     */
    public String getStaffingProfileRollupSQL();

    public String getProjectBudgetRollupSQL();

    public String getProgramBudgetRollupSQL();

    /**
     * Process or possibly throw a lock exception.
     *
     * @param parameterSetContextID Context ID.
     * @param lockedProjectID Locked project ID.
     *
     * @throws AppException An exception indicating locked records were encountered during processing.
     */
    public void handleLockException( Integer parameterSetContextID, Integer lockedProjectID ) throws AppException;
}
