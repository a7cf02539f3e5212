package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.cst.web.ctrl.BudgetController;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;

/**
 * Persistent cell of a budget line for one period, holding its plan and actual amounts through a
 * CurrencyCell that must be set before any plan or actual accessor is called.
 */
public class BudgetLineCellsCapsule
    extends BaseCapsule
    implements PeriodicBreakdownLineCellCapsule, DeepCloneable
{
    /*
     * index fields of the capsule
     */
    public static final int BUDGET_LINE_CELL_ID = 0;
    /**
     * Each index is the position of its column in COL_INFO, so the two lists must keep the same
     * order.
     */
    public static final int CREATION_DATE = BUDGET_LINE_CELL_ID + 1;
    public static final int CREATED_BY = CREATION_DATE + 1;
    public static final int LAST_UPDATE_DATE = CREATED_BY + 1;
    public static final int LAST_UPDATED_BY = LAST_UPDATE_DATE + 1;
    public static final int BUDGET_LINE_ID = LAST_UPDATED_BY + 1;
    public static final int PERIOD_ID = BUDGET_LINE_ID + 1;
    public static final int CURRENCY_CELL_ID = PERIOD_ID + 1;

    /*
     * The capsule info need for the SQL generation
     */
    public static ColumnInfo COL_INFO[] =
    {
        new ColumnInfo("BUDGET_LINE_CELL_ID", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("BUDGET_LINE_ID", Types.INTEGER),
        new ColumnInfo("PERIOD_ID", Types.INTEGER),
        new ColumnInfo("CURRENCY_CELL_ID", Types.INTEGER) };

    /*
     * * Identifies the persistent data fields which are of primary
     * importance/interest to system users.
     */
    private static final int auditingFieldsIndex[] =
                             { BUDGET_LINE_CELL_ID, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY };

    /*
     * index of the elements on which no update is allowed
     */
    private static final int matchingFieldsIndex[] = { BUDGET_LINE_ID, PERIOD_ID };
    public static final String BASE_TABLE = "KCST_BUDGET_LINE_CELLS";
    public static final String SEQUENCE = "KCST_BUDGET_LINE_CELLS_S";

    /**
     * Empty set handed to every BatchUpdate; every column in COL_INFO takes part in the save.
     */
    public static final HashSet UNSAVED_COLUMNS = new HashSet(1);
    protected CurrencyCell currencyCell = null;
    /**
     * Period this cell had before its most recent shift; equals and hashCode match on it so a
     * shifted cell still pairs with its stored row.
     */
    private Integer preShiftPeriodId = null;

    public static BatchUpdate buildBatchUpdate()
    {
        // The 0 passed in is the index of BUDGET_LINE_CELL_ID, the key column filled from
        // SEQUENCE.
        return new BatchUpdate(COL_INFO, BASE_TABLE, SEQUENCE, 0, UNSAVED_COLUMNS, null);
    }

    /**
     * Constructs a new BudgetLineCellsCapsule object
     */
    public BudgetLineCellsCapsule()
    {
        // Field array is sized from the column info so every index constant above has a slot.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();
    }

    /**
     * Constructs a new BudgetLineCellsCapsule object initialized from a
     * ResultSet
     *
     * @param rs ResultSet used to initialize the capsule
     *
     * @throws SQLException if the ResultSet can't be read
     */
    public BudgetLineCellsCapsule(ResultSet rs)
        throws SQLException
    {
        this(rs, true);
    }

    /**
     * Constructs a new BudgetLineCellsCapsule object initialized from a
     * ResultSet
     *
     * @param rs ResultSet used to initialize the capsule
     * @param fullRows Indicates full matrix fetch
     *
     * @throws SQLException if the ResultSet can't be read
     */
    public BudgetLineCellsCapsule(ResultSet rs,
                                  boolean fullRows)
        throws SQLException
    {
        setFields(rs, COL_INFO, fullRows);
    }

    /**
     * Returns the static column info describing the capsule's columns
     *
     * @return the column info array
     */
    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket rp)
    {
        // A save has been applied, so the stored period is now the real one and the shift marker
        // is dropped.
        preShiftPeriodId = null;
    }

    /**
     * Sets the periodId attribute of the BudgetLineCellsCapsule object
     *
     * @param id The new periodId value
     */
    public void setPeriodId(Integer id)
    {
        setFieldAt(PERIOD_ID, id);
    }

    /**
     * Gets the periodId attribute of the BudgetLineCellsCapsule object
     *
     * @return The periodId value
     */
    public Integer getPeriodId()
    {
        return (Integer) getFieldAt(PERIOD_ID);
    }

    /**
     * Sets the plan attribute of the BudgetLineCellsCapsule object
     *
     * @param planValue The new planValue value
     */
    public void setPlan(double planValue, Integer currencyId, Timestamp exchangeDate, BigDecimal exchangeRate)
    {
        // reset the plans
        currencyCell.setLocalCurrencyId(currencyId);
        currencyCell.setExchangeDate(exchangeDate);
        currencyCell.setExchangeRate(exchangeRate);
    	
        // NULL_CELL_VALUE is the sentinel for an empty cell, and an empty cell clears both base
        // and local values.
        if (planValue == NULL_CELL_VALUE.doubleValue())
        {
            currencyCell.setPlanValueBase(null);
            currencyCell.setPlanValueLocal(null);
        }
        else if (BudgetController.budgetInWholeDollars)
        {
            // Values are stored in whole units, so a plan of 12.5 is kept as 12.5 local and then
            // converted with exchangeRate.
            currencyCell.setPlanValueLocal(new BigDecimal(planValue));
            currencyCell.setPlanValueBase(Currency.convertToBase(new BigDecimal(planValue), exchangeRate));
        }
        else
        {
            // Handling in thousands, so multiply by 1000
            currencyCell.setPlanValueLocal(new BigDecimal(planValue * 1000));
            // With exchangeRate 1.0, a plan of 12.5 is stored as 12500 local and 12500 base;
            // getPlan divides by 1000 again on the way out.
            currencyCell.setPlanValueBase(Currency.convertToBase(new BigDecimal(planValue * 1000), exchangeRate));
        }
    }
    
    /**
     * Stores local and base amounts as given, with no scaling by 1000 and no exchange date or
     * rate. The sentinel test reads only basePlan, so basePlan must not be null.
     */
    public void setPlan(Integer currencyId, BigDecimal localPlan, BigDecimal basePlan)
    {
        currencyCell.setLocalCurrencyId(currencyId);
        if (basePlan.doubleValue() == NULL_CELL_VALUE.doubleValue())
        {
            currencyCell.setPlanValueBase(null);
            currencyCell.setPlanValueLocal(null);
        }
        else if (BudgetController.budgetInWholeDollars)
        {
            currencyCell.setPlanValueLocal(localPlan);
            currencyCell.setPlanValueBase(basePlan);
        }
        else
        {
            currencyCell.setPlanValueLocal(localPlan);
            currencyCell.setPlanValueBase(basePlan);
        }    	
    }

    /**
     * same as setPlan(double), but assumes the passed value is a string
     * representation of the planValue
     *
     * @param planValue
     */
    public void setPlan(String planValue, Integer currencyId, Timestamp exchangeDate, BigDecimal exchangeRate)
    {
        // reset the plans
        if (planValue == null || planValue.equals("") || NULL_CELL_VALUE.toString().equals(planValue))
        {
            // A null, empty or sentinel string all clear the cell the same way as the double
            // sentinel.
            setPlan(NULL_CELL_VALUE.doubleValue(), currencyId, exchangeDate, exchangeRate);
        }
        else
        {
            // Any other string must parse as a double, or NumberFormatException reaches the
            // caller.
            setPlan(Double.parseDouble(planValue), currencyId, exchangeDate, exchangeRate);
        }
    }
    
    /**
     * The string is ignored; the exchange data and currency are left unchanged.
     */
    public void setPlan(String planValue)
    {
        // clears the plan values; the passed string is ignored
        currencyCell.setPlanValueBase(null);
        currencyCell.setPlanValueLocal(null);
    }

    /**
     * Not supported; always throws UnsupportedOperationException
     *
     * @param planValue ignored
     */
    public void setPlan(double planValue)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the plan value store locally in the capsule
     *
     * @return The plan value
     */
    public double getPlan()
    {
        return getPlan(false);
    }

    /**
     * @see com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule#getPlan(boolean)
     */
    public double getPlan(boolean getInBaseCurrency)
    {
        double ret = 0;
        // An unset amount comes back as the NULL_CELL_VALUE sentinel instead of 0, so callers can
        // tell an empty cell from a zero one.
        BigDecimal cellValue = getInBaseCurrency ? currencyCell.getPlanValueBase() : currencyCell.getPlanValueLocal();
        if (cellValue == null)
            return (NULL_CELL_VALUE.doubleValue());

        ret = cellValue.doubleValue();
        // Mirrors the scaling in setPlan: 12500 stored becomes 12.5 when budgets are shown in
        // thousands.
        if (!BudgetController.budgetInWholeDollars)
        {
            // Handling in thousands, so divide by 1000
            ret = ret / 1000;
        }
        return ret;
    }

    /**
     * Sets the actual attribute of the BudgetLineCellsCapsule object
     *
     * @param actualValue The new actual value
     */
    public void setActual(double actualValue, Integer currencyId, Timestamp exchangeDate, BigDecimal exchangeRate)
    {
        // reset the actuals
        currencyCell.setLocalCurrencyId(currencyId);
        currencyCell.setExchangeDate(exchangeDate);
        currencyCell.setExchangeRate(exchangeRate);
    	
        if (actualValue == NULL_CELL_VALUE.doubleValue())
        {
            currencyCell.setActualValueBase(null);
            currencyCell.setActualValueLocal(null);
        }
        else if (BudgetController.budgetInWholeDollars)
        {
            currencyCell.setActualValueLocal(new BigDecimal(actualValue));
            currencyCell.setActualValueBase(Currency.convertToBase(new BigDecimal(actualValue), exchangeRate));
        }
        else
        {
            // Handling in thousands, so multiply by 1000
            currencyCell.setActualValueLocal(new BigDecimal(actualValue * 1000));
            // Same scaling as setPlan: with exchangeRate 1.0, an actual of 3 is stored as 3000 in
            // both local and base.
            currencyCell.setActualValueBase(Currency.convertToBase(new BigDecimal(actualValue * 1000), exchangeRate));
        }
    }

    /**
     * same as setActual(double), but assumes the passed value is a string
     * representation of the actualValue
     *
     * @param actualValue
     */
    public void setActual(String actualValue, Integer currencyId, Timestamp exchangeDate, BigDecimal exchangeRate)
    {
        // reset the actuals
        if (actualValue == null || actualValue.equals("") || NULL_CELL_VALUE.toString().equals(actualValue))
        {
            setActual(NULL_CELL_VALUE.doubleValue(), currencyId, exchangeDate, exchangeRate);
        }
        else
        {
            setActual(Double.parseDouble(actualValue), currencyId, exchangeDate, exchangeRate);
        }
    }
    
    public void setActual(String actualValue)
    {
        // clears the actual values; the passed string is ignored
        currencyCell.setActualValueBase(null);
        currencyCell.setActualValueLocal(null);
    }

    /**
     * Not supported; always throws UnsupportedOperationException
     *
     * @param actualValue ignored
     */
    public void setActual(double actualValue)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the actual value store locally in the capsule
     *
     * @return The actual value
     */
    public double getActual()
    {
        return getActual(false);
    }

    /**
     * @see com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule#getActual(boolean)
     */
    public double getActual(boolean getInBaseCurrency)
    {
        double ret = 0;
        // An unset amount comes back as the NULL_CELL_VALUE sentinel; a stored value is divided by
        // 1000 when budgets are shown in thousands.
        BigDecimal cellValue = getInBaseCurrency ? currencyCell.getActualValueBase() : currencyCell.getActualValueLocal();
        if (cellValue == null)
            return (NULL_CELL_VALUE.doubleValue());

        ret = cellValue.doubleValue();
        if (!BudgetController.budgetInWholeDollars)
        {
            // Handling in thousands, so divide by 1000
            ret = ret / 1000;
        }
        return ret;
    }

    public CurrencyCell getCurrencyCell()
    {
        return currencyCell;
    }

    public void setCurrencyCell(CurrencyCell cell)
    {
        currencyCell = cell;
    }

    public Integer getCurrencyCellId()
    {
        // Returns the id stored in the capsule's own fields, which can differ from the id of the
        // attached CurrencyCell object.
        return (Integer) getFieldAt(CURRENCY_CELL_ID);
    }

    /**
     * Returns the index values of the columns that indentify
     * the data elements proximally.
     *
     * @return the index array
     */
    public static int[] getAuditingFieldsIndex()
    {
        return auditingFieldsIndex;
    }
    
    /**
     * Method added to check equality by the columns
     * BUDGET_LINE_ID and PERIOD_ID only.
     * @return the matching fields index array
     */
    public int[] getMatchingFieldsIndex()
    {
        return matchingFieldsIndex;
    }
    
    public boolean equals(Object o)
    {
        if (!(o instanceof BudgetLineCellsCapsule))
            return false;

        BudgetLineCellsCapsule cap = (BudgetLineCellsCapsule) o;
        // pre-shift period ids are used if there was a project shift
        if (cap.getPeriodId().equals(getPeriodId()) 
        		|| (cap.preShiftPeriodId != null && cap.preShiftPeriodId.equals(getPeriodId()))
        		|| (getPreShiftPeriodId() != null && getPreShiftPeriodId().equals(cap.getPeriodId())) 
        		|| (getPreShiftPeriodId() != null && getPreShiftPeriodId().equals(cap.getPreShiftPeriodId()))
          )
        {
        	if (cap.getFieldAt(BUDGET_LINE_ID).equals(getFieldAt(BUDGET_LINE_ID)))
        		return true;
        }
        
        return false;
    }

	/**
	 * @return the preShiftPeriodId
	 */
	public Integer getPreShiftPeriodId()
	{
		return preShiftPeriodId;
	}
	
	/**
	 * @param periodId the preShiftPeriodId to set
	 */
	public void setPreShiftPeriodId(Integer periodId)
	{
		this.preShiftPeriodId = periodId;
	}
	
	/**
	 * Remembers the current period as the pre-shift period and moves to the new one.
	 *
	 * @param newPeriodId the new period id
	 */
	public void setPeriodIdForShift(Integer newPeriodId)
	{
		setPreShiftPeriodId(getPeriodId());
		setPeriodId(newPeriodId);
		// Moving to the same period it already had leaves the cell clean; any other move marks it
		// dirty for saving.
		setDirty((preShiftPeriodId == null || !preShiftPeriodId.equals(newPeriodId)));
	}

    public int hashCode()
    {
    	// Hashes the pre-shift period when one is set, so the hash stays the same across a shift.
    	// Equal cells hashed from different periods can still land in different buckets.
    	int period = getPreShiftPeriodId() == null ? getPeriodId().hashCode() : getPreShiftPeriodId().hashCode();	// dont use actual period as it may have been shifted.
        return 31 * period + 17 * getFieldAt(BUDGET_LINE_ID).hashCode();
    }

	public void resetAsNewCopy(CodeString createdByUser, Timestamp timestamp)
	{
		// Clears the ids so the next save inserts new rows. The period is kept so the copy lines
		// up with the same period.
		setFieldAt(BUDGET_LINE_CELL_ID, null);
		
		setFieldAt(CREATED_BY, createdByUser.getRawCode());
		setFieldAt(CREATION_DATE, timestamp);
		setFieldAt(LAST_UPDATED_BY, createdByUser.getRawCode());
		setFieldAt(LAST_UPDATE_DATE, timestamp);
		setFieldAt(BUDGET_LINE_ID, null);
		setFieldAt(CURRENCY_CELL_ID, null);
	
		preShiftPeriodId = null;
		setUpdate(false);
		setDirty(true);
		// The CurrencyCell is reset as well, so its row is also saved as new.
		getCurrencyCell().resetAsNewCopy(createdByUser, timestamp);
	}
	
	public Object deepClone()
	{
		BudgetLineCellsCapsule cap = new BudgetLineCellsCapsule();
		
		//copy capsule fields
		super.cloneHelper(cap);
		
		// The CurrencyCell is cloned too, so changing amounts on the copy never alters the
		// original.
		cap.setCurrencyCell((CurrencyCell) getCurrencyCell().deepClone());
		cap.preShiftPeriodId = this.preShiftPeriodId;
		
		return cap;
	}
}
