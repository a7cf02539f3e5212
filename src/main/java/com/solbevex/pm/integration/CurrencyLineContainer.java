/*
 * Builds a JDBC INSERT for one row of kcst_currency_lines from the public fields of a
 * CurrencyLineContainer. A caller fills the audit, currency and actual-cost fields, then calls
 * toPreparedStatementInsert with a connection, a parent id and a new line id. The method binds all
 * 28 parameters in the column order of INSERT_ROW and returns the statement without running it.
 * Only the header columns and the actual_* amounts in both suffix groups go into the insert.
 */
package com.solbevex.pm.integration;

import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * Mutable record with public fields and no accessors; amounts are held as Long, and each measure
 * appears twice, once with an _lcl suffix and once with a _bse suffix.
 */
public class CurrencyLineContainer {
    /**
     * Columns and placeholders must stay in lockstep. There are 9 header columns, then 9 actual
     * _lcl amounts, then 9 actual _bse amounts, then currency_line_id, which makes 28. The VALUES
     * clause has 28 question marks: three rows of nine plus one. Adding or moving a column means
     * changing the placeholders and the setter sequence in toPreparedStatementInsert together, or
     * later values land in the wrong columns.
     */
    protected static String INSERT_ROW = "	INSERT INTO kcst_currency_lines(\n" + 
                                         "           creation_date,\n" + 
                                         "           created_by,\n" + 
                                         "           last_update_date,\n" + 
                                         "           last_updated_by,\n" + 
                                         "           local_currency_id,\n" + 
                                         "           exchange_date,\n" + 
                                         "           exchange_rate,\n" + 
                                         "           parent_type_code,\n" + 
                                         "           parent_id,\n" + 
                                         "           actual_capex_labor_lcl,\n" + 
                                         "            actual_opex_labor_lcl,\n" + 
                                         "            actual_capex_nonlabor_lcl,\n" + 
                                         "            actual_opex_nonlabor_lcl,\n" + 
                                         "            actual_capex_total_lcl,\n" + 
                                         "            actual_opex_total_lcl ,\n" + 
                                         "            actual_labor_total_lcl,\n" + 
                                         "            actual_nonlabor_total_lcl ,\n" + 
                                         "            actual_total_lcl ,\n" + 
                                         "\n" + 
                                         "            actual_capex_labor_bse ,\n" + 
                                         "            actual_opex_labor_bse ,\n" + 
                                         "            actual_capex_nonlabor_bse ,\n" + 
                                         "            actual_opex_nonlabor_bse ,\n" + 
                                         "            actual_capex_total_bse ,\n" + 
                                         "            actual_opex_total_bse ,\n" + 
                                         "            actual_labor_total_bse ,\n" + 
                                         "            actual_nonlabor_total_bse ,\n" + 
                                         "            actual_total_bse,\n" + 
                                         "           currency_line_id\n" + 
                                         "       ) VALUES \n" + 
                                         "       (\n" + 
                                         "        ?,?,?,?,?,?,?,?,?,\n" + 
                                         "        ?,?,?,?,?,?,?,?,?,\n" + 
                                         "        ?,?,?,?,?,?,?,?,?,\n" + 
                                         "        ?\n" + 
                                         "       )";
    public Long currency_line_id;
    public Date creation_date;
    public Long created_by;
    public Date last_update_date;
    public Long last_updated_by;
    public Long local_currency_id;
    public Date exchange_date;
    public Long exchange_rate;
    public String parent_type_code;
    public Long parent_id;
    public Long plan_capex_labor_lcl;
    public Long plan_capex_labor_bse;
    public Long plan_opex_labor_lcl;
    public Long plan_opex_labor_bse;
    public Long plan_capex_nonlabor_lcl;
    public Long plan_capex_nonlabor_bse;
    public Long plan_opex_nonlabor_lcl;
    public Long plan_opex_nonlabor_bse;
    public Long plan_capex_total_lcl;
    public Long plan_capex_total_bse;
    public Long plan_opex_total_lcl;
    public Long plan_opex_total_bse;
    public Long plan_labor_total_lcl;
    public Long plan_labor_total_bse;
    public Long plan_nonlabor_total_lcl;
    public Long plan_nonlabor_total_bse;
    public Long plan_total_lcl;
    public Long plan_total_bse;
    /**
     * The fields below are not declared in column order (capex_nonlabor_bse comes before its _lcl
     * here), so binding follows INSERT_ROW and not this list.
     */
    public Long actual_capex_labor_lcl;
    public Long actual_capex_labor_bse;
    public Long actual_opex_labor_lcl;
    public Long actual_opex_labor_bse;
    public Long actual_capex_nonlabor_bse;
    public Long actual_capex_nonlabor_lcl;
    public Long actual_opex_nonlabor_lcl;
    public Long actual_opex_nonlabor_bse;
    public Long actual_capex_total_lcl;
    public Long actual_capex_total_bse;
    public Long actual_opex_total_lcl;
    public Long actual_opex_total_bse;
    public Long actual_labor_total_lcl;
    public Long actual_labor_total_bse;
    public Long actual_nonlabor_total_lcl;
    public Long actual_nonlabor_total_bse;
    public Long actual_total_lcl;
    public Long actual_total_bse;

    /**
     * Prepares INSERT_ROW on conn and binds every parameter, but does not execute it; the caller
     * owns the returned statement and must run and close it. The parent_id column comes from
     * cost_metrics_by_period_id and currency_line_id from nextCurrencyLineId, not from fields.
     */
    public PreparedStatement toPreparedStatementInsert(Connection conn, Long cost_metrics_by_period_id,
                                                       Long nextCurrencyLineId) {
        // Declared outside the try so the catch block can close whatever was prepared before a
        // failure.
        PreparedStatement stmt = null;

        try {
            stmt = conn.prepareStatement(INSERT_ROW);

            // JDBC indexes are 1-based, and each setter post-increments this counter from 1 to 28.
            // For example, 9 is parent_id, 10 is actual_capex_labor_lcl, 19 is
            // actual_capex_labor_bse and 28 is currency_line_id.
            int curArg = 1;

            // Every field bound here must be non-null. A null Date fails on getTime() and a null
            // Long fails when unboxed for setLong, each with a NullPointerException, which the
            // SQLException handler below does not catch. The Date is rewrapped from its
            // millisecond value because setDate takes java.sql.Date.
            stmt.setDate(curArg++, new java.sql.Date(creation_date.getTime()));
            stmt.setLong(curArg++, created_by);
            stmt.setDate(curArg++, new java.sql.Date(last_update_date.getTime()));
            stmt.setLong(curArg++, last_updated_by);
            stmt.setLong(curArg++, local_currency_id);
            stmt.setDate(curArg++, new java.sql.Date(exchange_date.getTime()));
            stmt.setLong(curArg++, exchange_rate);
            stmt.setString(curArg++, parent_type_code);
            // The parent_id column takes the cost_metrics_by_period_id argument, whatever the
            // parent_id field holds.
            stmt.setLong(curArg++, cost_metrics_by_period_id);

            // The _lcl block fills indexes 10 to 18, in the same measure order as the column list.
            stmt.setLong(curArg++, actual_capex_labor_lcl);
            stmt.setLong(curArg++, actual_opex_labor_lcl);
            stmt.setLong(curArg++, actual_capex_nonlabor_lcl);
            stmt.setLong(curArg++, actual_opex_nonlabor_lcl);
            stmt.setLong(curArg++, actual_capex_total_lcl);
            stmt.setLong(curArg++, actual_opex_total_lcl);
            stmt.setLong(curArg++, actual_labor_total_lcl);
            stmt.setLong(curArg++, actual_nonlabor_total_lcl);
            stmt.setLong(curArg++, actual_total_lcl);

            // The _bse block fills indexes 19 to 27 and repeats the _lcl measure order.
            stmt.setLong(curArg++, actual_capex_labor_bse);
            stmt.setLong(curArg++, actual_opex_labor_bse);
            stmt.setLong(curArg++, actual_capex_nonlabor_bse);
            stmt.setLong(curArg++, actual_opex_nonlabor_bse);
            stmt.setLong(curArg++, actual_capex_total_bse);
            stmt.setLong(curArg++, actual_opex_total_bse);
            stmt.setLong(curArg++, actual_labor_total_bse);
            stmt.setLong(curArg++, actual_nonlabor_total_bse);
            stmt.setLong(curArg++, actual_total_bse);

            // This is the last placeholder; the row key is whatever the caller passes, so choosing
            // a unique id is left to the caller.
            stmt.setLong(curArg++, nextCurrencyLineId);

        } catch (SQLException e) {
            // If preparing or binding throws SQLException, the statement is closed with
            // DBUtils.hardClose and null is returned, so callers must check for null before
            // executing.
            DBUtils.hardClose(stmt);
            stmt = null;
        }

        return stmt;
    }
}
