/*
 * Holds one row of the KCST_BUDGET_PERIOD_SUM table as a field array addressed by the index
 * constants, and pairs it with a CurrencyLine holding the plan and actual amounts, split into
 * capex/opex and labor/non-labor, each in a local and a base currency. The three projected totals
 * live in the row itself, while every other amount is read from and written to the currency line.
 * Each setter passes its value through getLocalAndBaseValues, which converts it with the line's
 * exchange rate so the local and base figures are written together. Getters fall back to zero when
 * no currency line is attached, as happens after loading from a ResultSet until setCurrencyLine is
 * called.
 */
package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.mcs.bean.CurrencyLine;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;

public class BudgetSumCapsule extends BaseCapsule implements DeepCloneable {
    /**
     * Each index constant is a position in the capsule field array and must match the order of
     * COL_INFO in the static block: PROJECTED_TOTAL is 7, and the eighth ColumnInfo is
     * PROJECTED_TOTAL. Reordering only one side makes getFieldAt and setFieldAt touch the wrong
     * column.
     */
    public static final int BUDGET_PERIOD_SUM_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int BUDGET_ID = 5;
    public static final int PERIOD_ID = 6;
    public static final int PROJECTED_TOTAL = 7;
    public static final int CAPEX_PROJECTED_TOTAL = 8;
    public static final int OPEX_PROJECTED_TOTAL = 9;
    public static final int SEQ = 10;
    public static final int CURRENCY_LINE_ID = 11;
    /**
     * Filled in the static block with one entry per column, in index order; the type codes are
     * java.sql.Types values (4 INTEGER, 93 TIMESTAMP, 2 NUMERIC).
     */
    public static ColumnInfo[] COL_INFO;
    public static final String BASE_TABLE = "KCST_BUDGET_PERIOD_SUM";
    public static final String SEQUENCE = "KCST_BUDGET_PERIOD_SUM_S";
    /**
     * Created empty in the static block and handed to every BatchUpdate built by buildBatchUpdate;
     * this class adds no column names to it.
     */
    public static final HashSet UNSAVED_COLUMNS;
    /**
     * Holds every plan and actual amount. It is created only by the public field-based
     * constructor; the private and ResultSet constructors leave it null until setCurrencyLine is
     * called.
     */
    private CurrencyLine currencyLine = null;

    /**
     * Passes the column layout, table, sequence name and index 0 (BUDGET_PERIOD_SUM_ID) so the
     * batch knows which column the sequence belongs to.
     */
    public static BatchUpdate buildBatchUpdate() {
        return new BatchUpdate(COL_INFO, "KCST_BUDGET_PERIOD_SUM", "KCST_BUDGET_PERIOD_SUM_S", 0, UNSAVED_COLUMNS, null);
    }

    /**
     * Used only by deepClone: it sizes an empty field array to the 12 columns and leaves the
     * currency line for deepClone to attach.
     */
    private BudgetSumCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Builds an unsaved row for one period. The currency line is created first because
     * setCapsuleDefaults, called last, resets values on it and would fail on a null line.
     */
    public BudgetSumCapsule(Integer periodID, Timestamp exchangeDate, BigDecimal exchangeRate, Integer localCurrencyId) {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(PERIOD_ID, periodID);
        currencyLine = new CurrencyLine();
        currencyLine.setExchangeDate(exchangeDate);
        currencyLine.setExchangeRate(exchangeRate);
        // Nothing has set the id field yet in this constructor, so the line receives whatever the
        // fresh field array holds for BUDGET_PERIOD_SUM_ID.
        currencyLine.setParentId((Integer) getFieldAt(BUDGET_PERIOD_SUM_ID));
        currencyLine.setLocalCurrencyId(localCurrencyId);
        currencyLine.setParentTypeCode("BUDGET_PERIOD_SUM");
        setCapsuleDefaults();
    }

    /**
     * Fills the fields from the current ResultSet row through COL_INFO. No currency line is
     * created here, so the amount getters return zero and the setters need setCurrencyLine to be
     * called first.
     */
    public BudgetSumCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    /**
     * Zeroes the three projected totals and clears both plan and actual values on the currency
     * line, so it needs a non-null currencyLine.
     */
    public void setCapsuleDefaults() {
        setFieldAt(PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
        setFieldAt(CAPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
        setFieldAt(OPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
        currencyLine.resetPlanValues();
        currencyLine.resetActualValues();
    }

    /**
     * Clears labor and non-labor actuals alike by delegating with both flags true.
     */
    public void resetActualValues() {
        resetActualValues(true, true);
    }

    /**
     * The flags apply only to the currency line's actuals; the three projected totals on the row
     * are zeroed whichever flags are passed.
     */
    public void resetActualValues(boolean resetLabor, boolean resetNonLabor) {
        setFieldAt(PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
        setFieldAt(CAPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
        setFieldAt(OPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
        currencyLine.resetActualValues(resetLabor, resetNonLabor);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Compares the three projected totals with BigDecimal.equals, which also compares scale: 5.0
     * and 5.00 count as different. The call reads the fields of this object without a null check,
     * so they must hold values, as set by setCapsuleDefaults or a loaded row. The currency line
     * then decides whether the remaining totals match.
     */
    public boolean hasTheSameTotals(BudgetSumCapsule cap) {
        return getFieldAt(PROJECTED_TOTAL).equals(cap.getFieldAt(PROJECTED_TOTAL)) &&
                getFieldAt(CAPEX_PROJECTED_TOTAL).equals(cap.getFieldAt(CAPEX_PROJECTED_TOTAL)) &&
                getFieldAt(OPEX_PROJECTED_TOTAL).equals(cap.getFieldAt(OPEX_PROJECTED_TOTAL)) &&
                getCurrencyLine().hasTheSameTotals(cap.getCurrencyLine());
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    /**
     * A null value is ignored, but the current field must already hold a BigDecimal. For example,
     * a field at 100.50 plus 20 becomes 120.50, since add keeps the larger scale.
     */
    public void addToField(int fieldIndex, BigDecimal value) {
        if (value == null) return;
        BigDecimal original = (BigDecimal) getFieldAt(fieldIndex);
        setFieldAt(fieldIndex, original.add(value));
    }

    /**
     * The base helper fills the copy's fields. The copy then receives the result of the currency
     * line's own deepClone instead of this object's line reference, so setters on the copy write
     * to that result.
     */
    public Object deepClone() {
        BudgetSumCapsule cap = new BudgetSumCapsule();
        super.cloneHelper(cap);
        cap.setCurrencyLine((CurrencyLine) getCurrencyLine().deepClone());
        return cap;
    }

    public CurrencyLine getCurrencyLine() {
        return currencyLine;
    }

    public void setCurrencyLine(CurrencyLine cl) {
        this.currencyLine = cl;
    }

    /**
     * Reads the stored CURRENCY_LINE_ID column, not an id from the attached CurrencyLine object.
     */
    public Integer getCurrencyLineId() {
        return (Integer) getFieldAt(CURRENCY_LINE_ID);
    }

    /**
     * Treats val as a local amount and returns only its base-currency conversion, element 1 of the
     * pair.
     */
    public BigDecimal getBaseValue(BigDecimal val) {
        Object[] values = getLocalAndBaseValues(val, false);
        return (BigDecimal) values[1];
    }

    /**
     * Returns a two-element array, local amount first and base amount second. The flag says which
     * currency val is already in, and only the other side is converted. With inBaseCurrency false
     * and val 250, element 0 is 250 itself and element 1 is Currency.convertToBase(250, rate).
     */
    private Object[] getLocalAndBaseValues(BigDecimal val, boolean inBaseCurrency) {
        // With no currency line the rate is exactly 1, since new BigDecimal(1.0) is exact; the
        // setters that call this still write to the line afterwards.
        BigDecimal exchangeRate = currencyLine == null ? new BigDecimal(1.0) : currencyLine.getExchangeRate();
        BigDecimal baseValue;
        BigDecimal localValue;
        if (inBaseCurrency) {
            baseValue = val;
            localValue = Currency.convertToLocal(val, exchangeRate);
        } else {
            localValue = val;
            baseValue = Currency.convertToBase(val, exchangeRate);
        }
        Object[] returnValue = new Object[2];
        returnValue[0] = localValue;
        returnValue[1] = baseValue;
        return returnValue;
    }

    /**
     * The no-argument getters all read the local-currency figure.
     */
    public BigDecimal getPlanTotal() {
        return getPlanTotal(false);
    }

    public BigDecimal getPlanTotal(boolean inBaseCurrency) {
        // Reading with no attached line yields zero rather than failing, which lets rows loaded
        // from a ResultSet be summed before their currency line is set.
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getPlanTotalBase();
        else
            return currencyLine.getPlanTotalLocal();
    }

    public void setPlanTotal(BigDecimal val) {
        setPlanTotal(val, false);
    }

    /**
     * Writes both the local and base plan totals from one input, so the pair stays consistent at
     * the line's current exchange rate. A later change of rate does not recompute amounts already
     * stored.
     */
    public void setPlanTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setPlanTotalLocal((BigDecimal) values[0]);
        currencyLine.setPlanTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getActualTotal() {
        return getActualTotal(false);
    }

    public BigDecimal getActualTotal(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getActualTotalBase();
        else
            return currencyLine.getActualTotalLocal();
    }

    public void setActualTotal(BigDecimal val) {
        setActualTotal(val, false);
    }

    public void setActualTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setActualTotalLocal((BigDecimal) values[0]);
        currencyLine.setActualTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getPlanCapExTotal() {
        return getPlanCapExTotal(false);
    }

    public BigDecimal getPlanCapExTotal(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getPlanCapExTotalBase();
        else
            return currencyLine.getPlanCapExTotalLocal();
    }

    public void setPlanCapExTotal(BigDecimal val) {
        setPlanCapExTotal(val, false);
    }

    /**
     * Passing true means val is base currency: for a base value of 80, the base side is stored as
     * 80 and the local side as Currency.convertToLocal(80, rate).
     */
    public void setPlanCapExTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setPlanCapExTotalLocal((BigDecimal) values[0]);
        currencyLine.setPlanCapExTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getActualCapExTotal() {
        return getActualCapExTotal(false);
    }

    public BigDecimal getActualCapExTotal(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getActualCapExTotalBase();
        else
            return currencyLine.getActualCapExTotalLocal();
    }

    public void setActualCapExTotal(BigDecimal val) {
        setActualCapExTotal(val, false);
    }

    /**
     * Like the other two-argument setters, this writes the line directly, so a currency line must
     * be attached first.
     */
    public void setActualCapExTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setActualCapExTotalLocal((BigDecimal) values[0]);
        currencyLine.setActualCapExTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getPlanOpExTotal() {
        return getPlanOpExTotal(false);
    }

    public BigDecimal getPlanOpExTotal(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getPlanOpExTotalBase();
        else
            return currencyLine.getPlanOpExTotalLocal();
    }

    public void setPlanOpExTotal(BigDecimal val) {
        setPlanOpExTotal(val, false);
    }

    public void setPlanOpExTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setPlanOpExTotalLocal((BigDecimal) values[0]);
        currencyLine.setPlanOpExTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getActualOpExTotal() {
        return getActualOpExTotal(false);
    }

    public BigDecimal getActualOpExTotal(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getActualOpExTotalBase();
        else
            return currencyLine.getActualOpExTotalLocal();
    }

    public void setActualOpExTotal(BigDecimal val) {
        setActualOpExTotal(val, false);
    }

    public void setActualOpExTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setActualOpExTotalLocal((BigDecimal) values[0]);
        currencyLine.setActualOpExTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getPlanLaborTotal() {
        return getPlanLaborTotal(false);
    }

    public BigDecimal getPlanLaborTotal(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getPlanLaborTotalBase();
        else
            return currencyLine.getPlanLaborTotalLocal();
    }

    public void setPlanLaborTotal(BigDecimal val) {
        setPlanLaborTotal(val, false);
    }

    /**
     * Labor and non-labor figures are stored separately from the capex/opex totals. Setting one
     * does not update any total, so callers keep them in step themselves.
     */
    public void setPlanLaborTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setPlanLaborTotalLocal((BigDecimal) values[0]);
        currencyLine.setPlanLaborTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getActualLaborTotal() {
        return getActualLaborTotal(false);
    }

    public BigDecimal getActualLaborTotal(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getActualLaborTotalBase();
        else
            return currencyLine.getActualLaborTotalLocal();
    }

    public void setActualLaborTotal(BigDecimal val) {
        setActualLaborTotal(val, false);
    }

    public void setActualLaborTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setActualLaborTotalLocal((BigDecimal) values[0]);
        currencyLine.setActualLaborTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getPlanNonLaborTotal() {
        return getPlanNonLaborTotal(false);
    }

    public BigDecimal getPlanNonLaborTotal(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getPlanNonLaborTotalBase();
        else
            return currencyLine.getPlanNonLaborTotalLocal();
    }

    public void setPlanNonLaborTotal(BigDecimal val) {
        setPlanNonLaborTotal(val, false);
    }

    public void setPlanNonLaborTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setPlanNonLaborTotalLocal((BigDecimal) values[0]);
        currencyLine.setPlanNonLaborTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getActualNonLaborTotal() {
        return getActualNonLaborTotal(false);
    }

    public BigDecimal getActualNonLaborTotal(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getActualNonLaborTotalBase();
        else
            return currencyLine.getActualNonLaborTotalLocal();
    }

    public void setActualNonLaborTotal(BigDecimal val) {
        setActualNonLaborTotal(val, false);
    }

    public void setActualNonLaborTotal(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setActualNonLaborTotalLocal((BigDecimal) values[0]);
        currencyLine.setActualNonLaborTotalBase((BigDecimal) values[1]);
    }

    public BigDecimal getPlanCapExLabor() {
        return getPlanCapExLabor(false);
    }

    public BigDecimal getPlanCapExLabor(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getPlanCapExLaborBase();
        else
            return currencyLine.getPlanCapExLaborLocal();
    }

    public void setPlanCapExLabor(BigDecimal val) {
        setPlanCapExLabor(val, false);
    }

    /**
     * Capex labor is one of four cells (capex/opex by labor/non-labor), and each cell has its own
     * local and base pair on the currency line.
     */
    public void setPlanCapExLabor(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setPlanCapExLaborLocal((BigDecimal) values[0]);
        currencyLine.setPlanCapExLaborBase((BigDecimal) values[1]);
    }

    public BigDecimal getActualCapExLabor() {
        return getActualCapExLabor(false);
    }

    public BigDecimal getActualCapExLabor(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getActualCapExLaborBase();
        else
            return currencyLine.getActualCapExLaborLocal();
    }

    public void setActualCapExLabor(BigDecimal val) {
        setActualCapExLabor(val, false);
    }

    public void setActualCapExLabor(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setActualCapExLaborLocal((BigDecimal) values[0]);
        currencyLine.setActualCapExLaborBase((BigDecimal) values[1]);
    }

    public BigDecimal getPlanCapExNonLabor() {
        return getPlanCapExNonLabor(false);
    }

    public BigDecimal getPlanCapExNonLabor(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getPlanCapExNonLaborBase();
        else
            return currencyLine.getPlanCapExNonLaborLocal();
    }

    public void setPlanCapExNonLabor(BigDecimal val) {
        setPlanCapExNonLabor(val, false);
    }

    public void setPlanCapExNonLabor(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setPlanCapExNonLaborLocal((BigDecimal) values[0]);
        currencyLine.setPlanCapExNonLaborBase((BigDecimal) values[1]);
    }

    public BigDecimal getActualCapExNonLabor() {
        return getActualCapExNonLabor(false);
    }

    public BigDecimal getActualCapExNonLabor(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getActualCapExNonLaborBase();
        else
            return currencyLine.getActualCapExNonLaborLocal();
    }

    public void setActualCapExNonLabor(BigDecimal val) {
        setActualCapExNonLabor(val, false);
    }

    /**
     * The converted pair comes back as Object[] and is cast to BigDecimal, so local goes to the
     * local setter and base to the base setter in that fixed order.
     */
    public void setActualCapExNonLabor(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setActualCapExNonLaborLocal((BigDecimal) values[0]);
        currencyLine.setActualCapExNonLaborBase((BigDecimal) values[1]);
    }

    public BigDecimal getPlanOpExLabor() {
        return getPlanOpExLabor(false);
    }

    public BigDecimal getPlanOpExLabor(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getPlanOpExLaborBase();
        else
            return currencyLine.getPlanOpExLaborLocal();
    }

    public void setPlanOpExLabor(BigDecimal val) {
        setPlanOpExLabor(val, false);
    }

    public void setPlanOpExLabor(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setPlanOpExLaborLocal((BigDecimal) values[0]);
        currencyLine.setPlanOpExLaborBase((BigDecimal) values[1]);
    }

    public BigDecimal getActualOpExLabor() {
        return getActualOpExLabor(false);
    }

    public BigDecimal getActualOpExLabor(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getActualOpExLaborBase();
        else
            return currencyLine.getActualOpExLaborLocal();
    }

    public void setActualOpExLabor(BigDecimal val) {
        setActualOpExLabor(val, false);
    }

    /**
     * Uses the same conversion path as every other setter; only the pair of CurrencyLine fields
     * written differs.
     */
    public void setActualOpExLabor(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setActualOpExLaborLocal((BigDecimal) values[0]);
        currencyLine.setActualOpExLaborBase((BigDecimal) values[1]);
    }

    public BigDecimal getPlanOpExNonLabor() {
        return getPlanOpExNonLabor(false);
    }

    public BigDecimal getPlanOpExNonLabor(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getPlanOpExNonLaborBase();
        else
            return currencyLine.getPlanOpExNonLaborLocal();
    }

    public void setPlanOpExNonLabor(BigDecimal val) {
        setPlanOpExNonLabor(val, false);
    }

    public void setPlanOpExNonLabor(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setPlanOpExNonLaborLocal((BigDecimal) values[0]);
        currencyLine.setPlanOpExNonLaborBase((BigDecimal) values[1]);
    }

    public BigDecimal getActualOpExNonLabor() {
        return getActualOpExNonLabor(false);
    }

    public BigDecimal getActualOpExNonLabor(boolean inBaseCurrency) {
        if (currencyLine == null) return DBConstants.BIG_DECIMAL_ZERO;
        if (inBaseCurrency)
            return currencyLine.getActualOpExNonLaborBase();
        else
            return currencyLine.getActualOpExNonLaborLocal();
    }

    public void setActualOpExNonLabor(BigDecimal val) {
        setActualOpExNonLabor(val, false);
    }

    /**
     * This is the last of the cell setters; resetActualValues clears the actual ones on the line
     * according to its labor and non-labor flags.
     */
    public void setActualOpExNonLabor(BigDecimal val, boolean inBaseCurrency) {
        Object[] values = getLocalAndBaseValues(val, inBaseCurrency);
        currencyLine.setActualOpExNonLaborLocal((BigDecimal) values[0]);
        currencyLine.setActualOpExNonLaborBase((BigDecimal) values[1]);
    }

    /**
     * Turns this object and its currency line into an unsaved copy. The row id, parent budget and
     * currency line link are cleared, so the copy must be given a budget again before saving. The
     * audit columns are set to the given user code and timestamp.
     */
    public void resetAsNewCopy(CodeString createdByUser, Timestamp timestamp) {
        setFieldAt(BUDGET_PERIOD_SUM_ID, null);
        setFieldAt(CREATED_BY, createdByUser.getRawCode());
        setFieldAt(CREATION_DATE, timestamp);
        setFieldAt(LAST_UPDATED_BY, createdByUser.getRawCode());
        setFieldAt(LAST_UPDATE_DATE, timestamp);
        setFieldAt(BUDGET_ID, null);
        setFieldAt(CURRENCY_LINE_ID, null);
        // The update flag is cleared and the dirty flag set, so the copy is no longer treated as
        // the stored row it came from but still counts as having changes.
        setUpdate(false);
        setDirty(true);

        // The currency line is reset with the same user and time so that both records carry
        // matching audit values; this needs a non-null line.
        getCurrencyLine().resetAsNewCopy(createdByUser, timestamp);
    }

    static {
        // The entry order here defines the field indices above: twelve columns, from
        // BUDGET_PERIOD_SUM_ID at 0 to CURRENCY_LINE_ID at 11.
        COL_INFO = new ColumnInfo[]{
                new ColumnInfo("BUDGET_PERIOD_SUM_ID", 4),
                new ColumnInfo("CREATION_DATE", 93),
                new ColumnInfo("CREATED_BY", 4),
                new ColumnInfo("LAST_UPDATE_DATE", 93),
                new ColumnInfo("LAST_UPDATED_BY", 4),
                new ColumnInfo("BUDGET_ID", 4),
                new ColumnInfo("PERIOD_ID", 4),
                new ColumnInfo("PROJECTED_TOTAL", 2),
                new ColumnInfo("CAPEX_PROJECTED_TOTAL", 2),
                new ColumnInfo("OPEX_PROJECTED_TOTAL", 2),
                new ColumnInfo("SEQ", 4),
                new ColumnInfo("CURRENCY_LINE_ID", 4)
        };

        // Capacity 1 with no elements added, so the set stays empty unless other code changes this
        // public field.
        UNSAVED_COLUMNS = new HashSet(1);
    }
}
