/*
 * Holds one row of KDRV_COST_METRICS_BY_PERIOD in public fields and builds bound INSERT or UPDATE
 * statements for it on a caller's Connection. The caller fills the fields, gets a new id from
 * GET_ID_FOR_THE_ROW when inserting, then executes and closes the returned statement. A null
 * return means preparing or binding raised an SQLException and the statement has already been
 * released.
 */
package com.solbevex.pm.integration;

import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class CostMetricsRowContainer {

    /**
     * This selects NEXTVAL exactly once per query, yielding a single id whether or not the table
     * holds any rows.
     */
    public static String GET_ID_FOR_THE_ROW = "select KDRV_COST_METRICS_BY_PERIOD_S.NEXTVAL from dual";


    /**
     * Columns and placeholders follow the same order, so the insert bind indexes follow this list:
     * currency at 6, project at 7 and period at 8, which differs from the field declaration order.
     */
    protected static String INSERT_ROW =
            "INSERT INTO KDRV_COST_METRICS_BY_PERIOD\n" +
            "        (   cost_metrics_by_period_id,\n" +
            "            creation_date,\n" +
            "            created_by,\n" +
            "            last_update_date,\n" +
            "            last_updated_by,\n" +
            "            local_currency_id,\n" +
            "            project_id,\n" +
            "            period_id,\n" +
            "            planned_value_lcl,\n" +
            "            planned_value_bse,\n" +
            "            earned_value_lcl,\n" +
            "            earned_value_bse\n" +
            "         ) " +
            "        VALUES (" +
            "           ?,?,?,?,?,?,?,?,?,?,?,?\n" +
            "         )";

    /**
     * Only the audit columns and the four value amounts are rewritten, so the creation data,
     * project, period and currency of an existing row stay as inserted.
     */
    protected static String UPDATE_ROW =
            "UPDATE KDRV_COST_METRICS_BY_PERIOD per\n" +
            "SET last_update_date = ?,\n" +
            "last_updated_by = ?,\n" +
            "planned_value_lcl = ?,\n" +
            "planned_value_bse = ?,\n" +
            "earned_value_lcl = ?,\n" +
            "earned_value_bse = ?\n" +
            "where per.cost_metrics_by_period_id = ?";

    /**
     * Both builders take the id as a parameter of the same name, which shadows this field, so the
     * id that gets bound is always the argument.
     */
    public Long cost_metrics_by_period_id;
    public Date creation_date;
    public Long created_by;
    public Date last_update_date;
    public Long last_updated_by;
    public Long project_id;
    public Long period_id;
    public Long local_currency_id;
    /**
     * Each amount is a boxed Long bound with setLong, so every amount used by a builder must be
     * non-null.
     */
    public Long planned_value_lcl;
    public Long planned_value_bse;
    public Long earned_value_lcl;
    public Long earned_value_bse;


    /**
     * Every field bound here must be non-null. A null Long or Date throws NullPointerException,
     * which is not caught, while an SQLException closes the partly built statement and yields
     * null.
     */
    public PreparedStatement toPreparedStatementInsert(Connection conn, Long cost_metrics_by_period_id) {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(INSERT_ROW);
            stmt.setLong(1, cost_metrics_by_period_id.longValue());
            // Dates are bound as java.sql.Date values built from the millisecond time of each
            // field.
            stmt.setDate(2, new java.sql.Date(this.creation_date.getTime()));
            stmt.setLong(3, this.created_by.longValue());
            stmt.setDate(4, new java.sql.Date(this.last_update_date.getTime()));
            stmt.setLong(5, this.last_updated_by.longValue());
            stmt.setLong(6, this.local_currency_id.longValue());
            stmt.setLong(7, this.project_id.longValue());
            stmt.setLong(8, this.period_id.longValue());
            stmt.setLong(9, this.planned_value_lcl.longValue());
            stmt.setLong(10, this.planned_value_bse.longValue());
            stmt.setLong(11, this.earned_value_lcl.longValue());
            stmt.setLong(12, this.earned_value_bse.longValue());
        } catch(SQLException e) {
            DBUtils.hardClose(stmt);
            stmt = null;
        }
        return stmt;
    }


    /**
     * Binds the new values first and the row id last, at placeholder 7 to match the WHERE clause;
     * the same null rules as for the insert builder apply.
     */
    public PreparedStatement toPreparedStatementUpdate(Connection conn, Long cost_metrics_by_period_id) {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(UPDATE_ROW);

            stmt.setDate(1, new java.sql.Date(this.last_update_date.getTime()));
            stmt.setLong(2, this.last_updated_by.longValue());
            stmt.setLong(3, this.planned_value_lcl.longValue());
            stmt.setLong(4, this.planned_value_bse.longValue());
            stmt.setLong(5, this.earned_value_lcl.longValue());
            stmt.setLong(6, this.earned_value_bse.longValue());
            stmt.setLong(7, cost_metrics_by_period_id.longValue());

        } catch(SQLException e) {
            DBUtils.hardClose(stmt);
            stmt = null;
        }
        return stmt;
    }



}
