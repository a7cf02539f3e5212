/*
 * Holds one row of KCST_BENEFIT_PERIOD_SUM as a field array addressed by the index constants. Only
 * the projected total is kept in that array; plan and actual amounts live in an attached
 * CurrencyCell, each stored in both local and base currency and converted with the cell's exchange
 * rate. The period constructor creates the cell and zeroes every total. The ResultSet constructor
 * leaves the cell null, so the plan and actual getters report zero until setCurrencyCell supplies
 * one.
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
import com.solbevex.cst.mcs.bean.CurrencyCell;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;

public class BenefitSumCapsule extends BaseCapsule implements DeepCloneable {

	public static final int BENEFIT_PERIOD_SUM_ID = 0; //pk
	public static final int CREATION_DATE = 1;
	public static final int CREATED_BY = 2;
	public static final int LAST_UPDATE_DATE = 3;
	public static final int LAST_UPDATED_BY = 4;
	public static final int BENEFIT_ID = 5;
	public static final int PERIOD_ID = 6;
	public static final int PROJECTED_TOTAL = 7;
	public static final int SEQ = 8;
	public static final int CURRENCY_CELL_ID = 9;
	
		
   /**
    * Entry positions match the index constants above, so adding or reordering a column means
    * changing both; the second argument is a JDBC type code.
    */
   public static ColumnInfo[] COL_INFO = {new ColumnInfo("BENEFIT_PERIOD_SUM_ID",4),
										  new ColumnInfo("CREATION_DATE",93),
										  new ColumnInfo("CREATED_BY",4),
										  new ColumnInfo("LAST_UPDATE_DATE",93),
										  new ColumnInfo("LAST_UPDATED_BY",4),
										  new ColumnInfo("BENEFIT_ID",4),
										  new ColumnInfo("PERIOD_ID",4),
										  new ColumnInfo("PROJECTED_TOTAL",2),
										  new ColumnInfo("SEQ",4),
										  new ColumnInfo("CURRENCY_CELL_ID",4)
										  };
	
	public static final String BASE_TABLE = "KCST_BENEFIT_PERIOD_SUM";
	public static final String SEQUENCE = "KCST_BENEFIT_PERIOD_SUM_S";
	
	public static final HashSet UNSAVED_COLUMNS = new HashSet(1);
		
	/**
	 * Each call builds a new BatchUpdate; UNSAVED_COLUMNS is empty here, so it names no column.
	 */
	public static BatchUpdate buildBatchUpdate() { return new BatchUpdate(COL_INFO, BASE_TABLE, SEQUENCE, 0, UNSAVED_COLUMNS, null); }
	   
   private BenefitSumCapsule() { setCapsuleFields(new Object[this.getColumnInfo().length]); }
      
	private CurrencyCell currencyCell = null;
	
	public BenefitSumCapsule(Integer periodId, Timestamp exchangeDate, BigDecimal exchangeRate, Integer localCurrencyId) {
		setCapsuleFields(new Object[this.getColumnInfo().length]);
		setFieldAt(PERIOD_ID, periodId);
		currencyCell = new CurrencyCell();
		
		currencyCell.setExchangeDate(exchangeDate);
		currencyCell.setExchangeRate(exchangeRate);
		// The primary key is not set anywhere in this constructor before this read.
		currencyCell.setParentId((Integer) getFieldAt(BENEFIT_PERIOD_SUM_ID));
		currencyCell.setLocalCurrencyId(localCurrencyId);
		currencyCell.setParentTypeCode("BENEFIT_PERIOD_SUM");
		
		// This must run after currencyCell is created, because setCapsuleDefaults resets the
		// cell's plan and actual values.
		setCapsuleDefaults();
	}
	 
	/**
	 * Beyond the base defaults, this zeroes PROJECTED_TOTAL so that addToField has a value to add
	 * to; it requires a non-null currencyCell.
	 */
	public void setCapsuleDefaults() {
		super.setCapsuleDefaults();
		setFieldAt(PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
		currencyCell.resetPlanValues();
		currencyCell.resetActualValues();
	}
		
	/**
	 * Only the column fields are filled, and currencyCell stays null, so the plan and actual
	 * setters need setCurrencyCell to be called first.
	 */
	public BenefitSumCapsule(ResultSet rs) throws SQLException { 
		setFields(rs, COL_INFO, true);
	}
	
    public ColumnInfo[] getColumnInfo() { return COL_INFO; }
	
	/**
	 * PROJECTED_TOTAL is compared with BigDecimal.equals, which also checks scale, while plan and
	 * actual use compareTo, which does not: 1.0 against 1.00 fails the first test but passes the
	 * other two.
	 */
	public boolean hasTheSameTotals(BenefitSumCapsule cap) {
		return getFieldAt( PROJECTED_TOTAL ).equals(cap.getFieldAt( PROJECTED_TOTAL )) &&
				getActualValue().compareTo(cap.getActualValue()) == 0 && getPlanValue().compareTo(cap.getPlanValue()) == 0;
	}

	protected void applyReturnPacketHook(ReturnPacket pkt) {}
	
	
	// adds the value to the field unless it is null or its integer part is -1
	public void addToField(int field, BigDecimal addValue ) {
		// intValue truncates toward zero, so both -1 and -1.5 are skipped while -0.5 (intValue 0)
		// is added; the field must already hold a BigDecimal, as PROJECTED_TOTAL does after
		// setCapsuleDefaults.
		if (addValue != null && addValue.intValue() != -1) {
		  BigDecimal cValue = (BigDecimal)getFieldAt( field );
		  setFieldAt( field, cValue.add( addValue ));
		}
	}
	
	public Object deepClone() {
		BenefitSumCapsule cap = new BenefitSumCapsule();
		super.cloneHelper(cap);
		// The cell is deep-cloned so that the copy and this capsule do not share plan and actual
		// values; this needs a non-null cell.
		cap.setCurrencyCell((CurrencyCell) (getCurrencyCell().deepClone()));
		return cap;
	}
	

	public CurrencyCell getCurrencyCell() {
		return currencyCell;
	}
	
	public void setCurrencyCell( CurrencyCell cl) {
		currencyCell = cl;
	}
	
	
	public Integer getCurrencyCellId() {
		return (Integer) getFieldAt(CURRENCY_CELL_ID);
	}
	
	
	// value in local currency, return value in base currency
	public BigDecimal getBaseValue(BigDecimal colValue) {
		Object[] localAndBase = getLocalAndBaseValues(colValue, false);
		return (BigDecimal) localAndBase[1];
	}
	
	/**
	 * Helper method to calculate local and base values from one of them.
	 */
	private Object[] getLocalAndBaseValues(BigDecimal value, boolean valueIsBase) {
		BigDecimal local, base;
		// With no cell the rate is 1; whichever direction is converted, the result is always
		// returned as {local, base}.
		BigDecimal rate = (currencyCell == null) ? new BigDecimal(1) : currencyCell.getExchangeRate();
		if (valueIsBase) {
			base = value;
			local = Currency.convertToLocal(value, rate);
		}else {
			local = value;
			base = Currency.convertToBase(value, rate);
		}
		Object[] returnValue = new Object[2];
		returnValue[0] = local;
		returnValue[1] = base;
		return returnValue;
	}
		
	
	public BigDecimal getPlanValue() {
		return getPlanValue(false);
	}
	
	public BigDecimal getPlanValue(boolean inBaseCurrency) {
		if ( currencyCell == null ) return DBConstants.BIG_DECIMAL_ZERO;
		if (inBaseCurrency ) return currencyCell.getPlanValueBase();
		else return currencyCell.getPlanValueLocal();
	}
	
	public void setPlanValue(BigDecimal value) {
		setPlanValue(value, false);
	}
	
	/**
	 * The local and base figures are written together from one rate, so they stay consistent;
	 * unlike the getter, this needs a non-null cell.
	 */
	public void setPlanValue(BigDecimal value, boolean valueIsBase) {
		Object[] values = getLocalAndBaseValues(value, valueIsBase);
		currencyCell.setPlanValueLocal((BigDecimal) values[0]);
		currencyCell.setPlanValueBase((BigDecimal) values[1]);
	}
	
	public BigDecimal getActualValue() {
		return getActualValue(false);
	}
	
	public BigDecimal getActualValue(boolean inBaseCurrency) {
		if ( currencyCell == null ) return DBConstants.BIG_DECIMAL_ZERO;
		if (inBaseCurrency ) return currencyCell.getActualValueBase();
		else return currencyCell.getActualValueLocal();
	}
	
	public void setActualValue(BigDecimal value) {
		setActualValue(value, false);
	}
	
	public void setActualValue(BigDecimal value, boolean valueIsBase) {
		Object[] values = getLocalAndBaseValues(value, valueIsBase);
		currencyCell.setActualValueLocal((BigDecimal) values[0]);
		currencyCell.setActualValueBase((BigDecimal) values[1]);
	}
	

	public void resetAsNewCopy(CodeString userId, Timestamp now){
		// This clears the key, BENEFIT_ID and CURRENCY_CELL_ID and restamps both audit pairs, but
		// keeps PERIOD_ID and the totals; the cell is then reset too, so it must be non-null.
		setFieldAt(BENEFIT_PERIOD_SUM_ID, null);
		setFieldAt(CREATED_BY, userId.getRawCode());
		setFieldAt(CREATION_DATE, now);
		setFieldAt(LAST_UPDATED_BY, userId.getRawCode());
		setFieldAt(LAST_UPDATE_DATE, now);
		setFieldAt(BENEFIT_ID, null);
		setFieldAt(CURRENCY_CELL_ID, null);
		
		this.setUpdate(false);
		this.setDirty(true);
		
		// now reset currency cell as well
		getCurrencyCell().resetAsNewCopy(userId, now);
	}
}
