package com.solbevex.core.packet;

import com.solbevex.core.server.AppException;

/**
 * Default implementation of the RollupBreakdownParams interface, returning
 * fixed SQL for each kind of pending rollup.
 */
public class DefaultRollupBreakdownParams implements RollupBreakdownParams {

    /**
     * Pending rollups whose entity_id is 6 or 59. Changing these ids changes which records each
     * rollup pass picks up.
     */
    private static final String PROJECT_BREAKDOWN_SQL =
            "SELECT entity_primary_key \n" +
            "  FROM knta_pending_rollups \n" +
            " WHERE entity_id IN (6, 59) \n";

    /**
     * Pending rollups whose entity_id is 309.
     */
    private static final String STAFF_PROF_BREAKDOWN_SQL =
            "SELECT entity_primary_key \n" +
            "  FROM knta_pending_rollups \n" +
            " WHERE entity_id = 309 \n";

    /**
     * Pending rollups with entity 312 whose linked budget row has entity_id 6, the same id the
     * project query uses.
     */
    private static final String PROJ_BUDGET_BREAKDOWN_SQL =
            "SELECT r.entity_primary_key \n" +
            "  FROM knta_pending_rollups r, kcst_budget_linked_entities b \n" +
            " WHERE r.entity_id = 312 AND b.entity_primary_key = r.entity_primary_key AND b.entity_id = 6 \n";

    /**
     * Same as the project budget query, except the linked entity_id is 67.
     */
    private static final String PROG_BUDGET_BREAKDOWN_SQL =
            "SELECT r.entity_primary_key \n" +
            "  FROM knta_pending_rollups r, kcst_budget_linked_entities b \n" +
            " WHERE r.entity_id = 312 AND b.entity_primary_key = r.entity_primary_key AND b.entity_id = 67 \n";

    /**
     * Gets the SQL that selects the primary keys of the pending project rollups.
     *
     * @return the SQL to get the pending project records
     */
    public String getProjectBreakdownSQL() {
        return PROJECT_BREAKDOWN_SQL;
    }

    /**
     * Same as {@link #getProjectBreakdownSQL()} except for Staffing Profiles.
     *
     * @return the SQL to get the pending staffing profile records
     */
    public String getStaffingProfileRollupSQL() {
        return STAFF_PROF_BREAKDOWN_SQL;
    }

    /**
     * Same as {@link #getProjectBreakdownSQL()} except for budgets linked to projects.
     *
     * @return the SQL to get the pending project based budget records
     */
    public String getProjectBudgetRollupSQL() {
        return PROJ_BUDGET_BREAKDOWN_SQL;
    }

    /**
     * Same as {@link #getProjectBreakdownSQL()} except for budgets linked to programs.
     *
     * @return the SQL to get the pending program based budget records
     */
    public String getProgramBudgetRollupSQL() {
        return PROG_BUDGET_BREAKDOWN_SQL;
    }

    /**
     * Does nothing here; other implementations may log or retry lock exceptions.
     *
     * @param entityID the entity id which was being locked
     * @param entityPrimaryKey the entity's primary key which was being locked
     * @throws AppException if not handled
     */
    public void handleLockException(Integer entityID, Integer entityPrimaryKey) throws AppException {
    }
}
