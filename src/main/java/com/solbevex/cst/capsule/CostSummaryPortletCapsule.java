/*
 * Holds one row of cost summary data as sixty positional fields. Each field is named by an index
 * constant that must equal its position in COL_INFO. A static map built from COL_INFO turns column
 * names into those indexes, so callers can read and write fields by name. The currency helpers
 * build such names by adding a _BSE or _LCL suffix, chosen by the per-instance currencyType flag.
 * A capsule is filled either from a ResultSet through the inherited setFields, or, with the
 * no-argument constructor, by setCapsuleDefaults.
 */
package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class CostSummaryPortletCapsule extends BaseCapsule {

    /**
     * Indexes 0 to 7 are identity and flag columns, 8 to 25 planned amounts, 26 to 43 actual
     * amounts, 44 to 57 earned value figures, and 58 and 59 a trailing id and flag.
     * setCapsuleDefaults loops over 8 to 57, so an amount column placed outside that run would not
     * be zeroed.
     */
    public static final int PRIMARY_KEY = 0;

    public static final int NAME = 1;

    public static final int BUDGET_ID = 2;

    public static final int BUDGET_NAME = 3;

    public static final int VIEW_BUDGET_ACCESS_FLAG = 4;

    public static final int COST_HEALTH = 5;

    public static final int LOCAL_CURRENCY_ID = 6;

    public static final int CAPEX_OPEX_ENABLED_FLAG = 7;

    /**
     * Plan and actual amounts come in nine-column groups per currency: labor capex, opex and
     * total, then the same three for nonlabor, then capex, opex and grand totals.
     */
    public static final int PLAN_CAPEX_LABOR_BSE = 8;

    public static final int PLAN_OPEX_LABOR_BSE = 9;

    public static final int PLAN_LABOR_TOTAL_BSE = 10;

    public static final int PLAN_CAPEX_NONLABOR_BSE = 11;

    public static final int PLAN_OPEX_NONLABOR_BSE = 12;

    public static final int PLAN_NONLABOR_TOTAL_BSE = 13;

    public static final int PLAN_CAPEX_TOTAL_BSE = 14;

    public static final int PLAN_OPEX_TOTAL_BSE = 15;

    public static final int PLAN_TOTAL_BSE = 16;

    public static final int PLAN_CAPEX_LABOR_LCL = 17;

    public static final int PLAN_OPEX_LABOR_LCL = 18;

    public static final int PLAN_LABOR_TOTAL_LCL = 19;

    public static final int PLAN_CAPEX_NONLABOR_LCL = 20;

    public static final int PLAN_OPEX_NONLABOR_LCL = 21;

    public static final int PLAN_NONLABOR_TOTAL_LCL = 22;

    public static final int PLAN_CAPEX_TOTAL_LCL = 23;

    public static final int PLAN_OPEX_TOTAL_LCL = 24;

    public static final int PLAN_TOTAL_LCL = 25;

    public static final int ACTUAL_CAPEX_LABOR_BSE = 26;

    public static final int ACTUAL_OPEX_LABOR_BSE = 27;

    public static final int ACTUAL_LABOR_TOTAL_BSE = 28;

    public static final int ACTUAL_CAPEX_NONLABOR_BSE = 29;

    public static final int ACTUAL_OPEX_NONLABOR_BSE = 30;

    public static final int ACTUAL_NONLABOR_TOTAL_BSE = 31;

    public static final int ACTUAL_CAPEX_TOTAL_BSE = 32;

    public static final int ACTUAL_OPEX_TOTAL_BSE = 33;

    public static final int ACTUAL_TOTAL_BSE = 34;

    public static final int ACTUAL_CAPEX_LABOR_LCL = 35;

    public static final int ACTUAL_OPEX_LABOR_LCL = 36;

    public static final int ACTUAL_LABOR_TOTAL_LCL = 37;

    public static final int ACTUAL_CAPEX_NONLABOR_LCL = 38;

    public static final int ACTUAL_OPEX_NONLABOR_LCL = 39;

    public static final int ACTUAL_NONLABOR_TOTAL_LCL = 40;

    public static final int ACTUAL_CAPEX_TOTAL_LCL = 41;

    public static final int ACTUAL_OPEX_TOTAL_LCL = 42;

    public static final int ACTUAL_TOTAL_LCL = 43;

    /**
     * Earned value columns alternate LCL then BSE, while the plan and actual groups list all BSE
     * columns before the LCL ones; the suffix lookup works by name, so this order does not affect
     * it.
     */
    public static final int EV_PLANNED_VALUE_LCL = 44;

    public static final int EV_PLANNED_VALUE_BSE = 45;

    public static final int EV_EARNED_VALUE_LCL = 46;

    public static final int EV_EARNED_VALUE_BSE = 47;

    public static final int EV_ACTUAL_COST_LCL = 48;

    public static final int EV_ACTUAL_COST_BSE = 49;

    public static final int EV_SPI_LCL = 50;

    public static final int EV_SPI_BSE = 51;

    public static final int EV_CPI_LCL = 52;

    public static final int EV_CPI_BSE = 53;

    public static final int EV_SCHED_VARIANCE_LCL = 54;

    public static final int EV_SCHED_VARIANCE_BSE = 55;

    public static final int EV_COST_VARIANCE_LCL = 56;

    public static final int EV_COST_VARIANCE_BSE = 57;

    public static final int WORK_PLAN_ID = 58;

    public static final int VIEW_PROGRAM_COST_FLAG = 59;

    /**
     * Gives each column's name and JDBC type in index order; an entry's position is what its index
     * constant points to, and its name is its key in COLUMN_NAME_TO_FIELD_INDEX_MAP.
     * getCurrencyField casts the NUMERIC fields to BigDecimal, so a value of any other type stored
     * there makes that cast throw ClassCastException.
     */
    public static ColumnInfo[] COL_INFO = {
            new ColumnInfo("PRIMARY_KEY", Types.INTEGER),
            new ColumnInfo("NAME", Types.VARCHAR),
            new ColumnInfo("BUDGET_ID", Types.INTEGER),
            new ColumnInfo("BUDGET_NAME", Types.VARCHAR),
            new ColumnInfo("VIEW_BUDGET_ACCESS_FLAG", Types.VARCHAR),
            new ColumnInfo("COST_HEALTH", Types.VARCHAR),
            new ColumnInfo("LOCAL_CURRENCY_ID", Types.INTEGER),
            new ColumnInfo("CAPEX_OPEX_ENABLED_FLAG", Types.VARCHAR),
            new ColumnInfo("PLAN_CAPEX_LABOR_BSE", Types.NUMERIC),
            new ColumnInfo("PLAN_OPEX_LABOR_BSE", Types.NUMERIC),
            new ColumnInfo("PLAN_LABOR_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("PLAN_CAPEX_NONLABOR_BSE", Types.NUMERIC),
            new ColumnInfo("PLAN_OPEX_NONLABOR_BSE", Types.NUMERIC),
            new ColumnInfo("PLAN_NONLABOR_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("PLAN_CAPEX_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("PLAN_OPEX_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("PLAN_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("PLAN_CAPEX_LABOR_LCL", Types.NUMERIC),
            new ColumnInfo("PLAN_OPEX_LABOR_LCL", Types.NUMERIC),
            new ColumnInfo("PLAN_LABOR_TOTAL_LCL", Types.NUMERIC),
            new ColumnInfo("PLAN_CAPEX_NONLABOR_LCL", Types.NUMERIC),
            new ColumnInfo("PLAN_OPEX_NONLABOR_LCL", Types.NUMERIC),
            new ColumnInfo("PLAN_NONLABOR_TOTAL_LCL", Types.NUMERIC),
            new ColumnInfo("PLAN_CAPEX_TOTAL_LCL", Types.NUMERIC),
            new ColumnInfo("PLAN_OPEX_TOTAL_LCL", Types.NUMERIC),
            new ColumnInfo("PLAN_TOTAL_LCL", Types.NUMERIC),

            new ColumnInfo("ACTUAL_CAPEX_LABOR_BSE", Types.NUMERIC),
            new ColumnInfo("ACTUAL_OPEX_LABOR_BSE", Types.NUMERIC),
            new ColumnInfo("ACTUAL_LABOR_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("ACTUAL_CAPEX_NONLABOR_BSE", Types.NUMERIC),
            new ColumnInfo("ACTUAL_OPEX_NONLABOR_BSE", Types.NUMERIC),
            new ColumnInfo("ACTUAL_NONLABOR_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("ACTUAL_CAPEX_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("ACTUAL_OPEX_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("ACTUAL_TOTAL_BSE", Types.NUMERIC),
            new ColumnInfo("ACTUAL_CAPEX_LABOR_LCL", Types.NUMERIC),
            new ColumnInfo("ACTUAL_OPEX_LABOR_LCL", Types.NUMERIC),
            new ColumnInfo("ACTUAL_LABOR_TOTAL_LCL", Types.NUMERIC),
            new ColumnInfo("ACTUAL_CAPEX_NONLABOR_LCL", Types.NUMERIC),
            new ColumnInfo("ACTUAL_OPEX_NONLABOR_LCL", Types.NUMERIC),
            new ColumnInfo("ACTUAL_NONLABOR_TOTAL_LCL", Types.NUMERIC),
            new ColumnInfo("ACTUAL_CAPEX_TOTAL_LCL", Types.NUMERIC),
            new ColumnInfo("ACTUAL_OPEX_TOTAL_LCL", Types.NUMERIC),
            new ColumnInfo("ACTUAL_TOTAL_LCL", Types.NUMERIC),
            new ColumnInfo("EV_PLANNED_VALUE_LCL", Types.NUMERIC),
            new ColumnInfo("EV_PLANNED_VALUE_BSE", Types.NUMERIC),
            new ColumnInfo("EV_EARNED_VALUE_LCL", Types.NUMERIC),
            new ColumnInfo("EV_EARNED_VALUE_BSE", Types.NUMERIC),
            new ColumnInfo("EV_ACTUAL_COST_LCL", Types.NUMERIC),
            new ColumnInfo("EV_ACTUAL_COST_BSE", Types.NUMERIC),
            new ColumnInfo("EV_SPI_LCL", Types.NUMERIC),
            new ColumnInfo("EV_SPI_BSE", Types.NUMERIC),
            new ColumnInfo("EV_CPI_LCL", Types.NUMERIC),
            new ColumnInfo("EV_CPI_BSE", Types.NUMERIC),
            new ColumnInfo("EV_SCHED_VARIANCE_LCL", Types.NUMERIC),
            new ColumnInfo("EV_SCHED_VARIANCE_BSE", Types.NUMERIC),
            new ColumnInfo("EV_COST_VARIANCE_LCL", Types.NUMERIC),
            new ColumnInfo("EV_COST_VARIANCE_BSE", Types.NUMERIC),
            new ColumnInfo("WORK_PLAN_ID", Types.INTEGER),
            new ColumnInfo("VIEW_PROGRAM_COST_FLAG", Types.VARCHAR)};

    /**
     * Raw map from a column-name String to its Integer position; an unknown name gives null, which
     * the by-name methods treat as no such column.
     */
    private static final Map COLUMN_NAME_TO_FIELD_INDEX_MAP;

    /**
     * BASE and LOCAL are the two values of currencyType: true selects the _BSE columns and false
     * the _LCL columns.
     */
    public static final boolean BASE = true;

    public static final boolean LOCAL = false;

    /**
     * Starts at BASE, so the one-argument currency helpers read and write base columns until
     * setCurrencyType(LOCAL) is called.
     */
    protected boolean currencyType = BASE;
    protected com.solbevex.cst.mcs.bean.Currency currency = null;

    static {
        // Built once, when the class loads, from COL_INFO as it stands at that time; if two names
        // repeated, the later index would win.
        COLUMN_NAME_TO_FIELD_INDEX_MAP = new HashMap();
        for (int i = 0; i < COL_INFO.length; i++) {
            COLUMN_NAME_TO_FIELD_INDEX_MAP.put(COL_INFO[i].getColumnName(),
                    new Integer(i));
        }
    }

    public CostSummaryPortletCapsule() {
        super();
        // Only this constructor applies defaults, so a capsule made without a ResultSet starts
        // with zeroed amounts rather than all-null fields.
        setCapsuleDefaults();
    }

    /**
     * Same as the two-argument form with fullRows true.
     */
    public CostSummaryPortletCapsule(ResultSet rs) throws SQLException {
        this(rs, true);
    }

    public CostSummaryPortletCapsule(ResultSet rs, boolean fullRows)
            throws SQLException {
        super();
        // No defaults are applied here; the fields are set only by the inherited setFields, given
        // this class's column layout and the fullRows flag.
        setFields(rs, COL_INFO, fullRows);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Returns null both for an unknown column name and for a known column whose field is null, so
     * the result alone cannot tell these apart.
     */
    public Object getFieldByColumnName(String columnName) {
        Integer index = (Integer) COLUMN_NAME_TO_FIELD_INDEX_MAP.get(columnName);
        return index == null ? null : getFieldAt(index.intValue());
    }

    /**
     * An unknown column name is ignored without error.
     */
    public void setFieldByColumnName(String columnName, Object value) {
        Integer index = (Integer) COLUMN_NAME_TO_FIELD_INDEX_MAP.get(columnName);
        if (index != null) {
            setFieldAt(index.intValue(), value);
        }
    }

    /**
     * Builds the full column name from a stem. For example, PLAN_TOTAL gives PLAN_TOTAL_BSE (index
     * 16) for BASE and PLAN_TOTAL_LCL (index 25) for LOCAL. A stem without such columns, such as
     * NAME, yields NAME_BSE, which is not in the map. The parameter shadows the field, so only the
     * argument decides the suffix.
     */
    private String getCurrencyFieldName(String baseColumnName,
            boolean currencyType) {
        if (currencyType == BASE)
            return new StringBuffer().append(baseColumnName).append("_BSE").toString();
        else
            return new StringBuffer().append(baseColumnName).append("_LCL").toString();
    }

    /**
     * Uses the instance's currencyType; for example, with LOCAL set, EV_CPI reads index 52.
     */
    public BigDecimal getCurrencyField(String baseColumnName) {
        return getCurrencyField(baseColumnName, currencyType);
    }

    /**
     * Returns null when the built name matches no column.
     */
    public BigDecimal getCurrencyField(String baseColumnName,
            boolean currencyType) {
        return (BigDecimal) getFieldByColumnName(getCurrencyFieldName(baseColumnName,
                currencyType));
    }

    /**
     * Writes to the column chosen by the instance's currencyType; a stem that matches no column
     * changes nothing.
     */
    public void setCurrencyField(String baseColumnName, BigDecimal value) {
        setCurrencyField(baseColumnName, currencyType, value);
    }

    public void setCurrencyField(String baseColumnName, boolean currencyType,
            BigDecimal value) {
        setFieldByColumnName(getCurrencyFieldName(baseColumnName, currencyType), value);
    }

    /**
     * Resolves the index like the other by-name methods, then passes the boxed index, that
     * column's ColumnInfo, the value and the meaning to the inherited setFieldFromObjectAt.
     * Unknown names are ignored.
     */
    public void setFieldFromObjectByColumnName(String columnName, Object value,
            Object meaning) {
        Integer index = (Integer) COLUMN_NAME_TO_FIELD_INDEX_MAP.get(columnName);
        if (index != null) {
            super.setFieldFromObjectAt(index, COL_INFO[index.intValue()], value, meaning);
        }
    }

    public void applyReturnPacketHook(ReturnPacket rp) {
    }

    /**
     * Clears the cost health and sets every plan, actual and earned value
     * amount to zero.
     */
    public void setCapsuleDefaults() {
        // A fresh array sized from getColumnInfo gives sixty null fields, so identity, flag and id
        // fields are null after this call.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(COST_HEALTH, null);
        // Covers indexes 8 through 57, fifty fields in all, each getting its own BigDecimal of
        // scale 2. WORK_PLAN_ID and VIEW_PROGRAM_COST_FLAG, at 58 and 59, fall outside this range
        // and stay null.
        for (int i = PLAN_CAPEX_LABOR_BSE; i <= EV_COST_VARIANCE_BSE; i++) {
            setFieldAt(i, new BigDecimal("0.00"));
        }
    }

    public boolean getCurrencyType() {
        return currencyType;
    }

    /**
     * Changes which suffix the one-argument getCurrencyField and setCurrencyField use, for this
     * instance only.
     */
    public void setCurrencyType(boolean currencyType) {
        this.currencyType = currencyType;
    }

    public com.solbevex.cst.mcs.bean.Currency getCurrency() {
        return currency;
    }

    public void setCurrency(com.solbevex.cst.mcs.bean.Currency currency) {
        this.currency = currency;
    }

}
