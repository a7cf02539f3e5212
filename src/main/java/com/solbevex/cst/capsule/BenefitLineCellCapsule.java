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

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;

/**
 * Benefit Line Cell
 */
public class BenefitLineCellCapsule extends BaseCapsule implements PeriodicBreakdownLineCellCapsule, DeepCloneable
{
	// Capsule Field Indexes
	public static final int BENEFIT_LINE_CELL_ID = 0;
	/**
	 * Indexes are positions in COL_INFO and in the capsule field array, so each value must equal
	 * the position of its column below.
	 */
	public static final int CREATION_DATE = 1;
	public static final int CREATED_BY = 2;
	public static final int LAST_UPDATE_DATE = 3;
	public static final int LAST_UPDATED_BY = 4;
	public static final int BENEFIT_LINE_ID = 5;
	public static final int PERIOD_ID = 6;
	public static final int CURRENCY_CELL_ID = 7;

	// Columns: MUST MATCH THOSE above!
	public static ColumnInfo[] COL_INFO =
		{new ColumnInfo("BENEFIT_LINE_CELL_ID", Types.INTEGER),
		 new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
		 new ColumnInfo("CREATED_BY", Types.INTEGER),
		 new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
		 new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
		 new ColumnInfo("BENEFIT_LINE_ID", Types.INTEGER),
		 new ColumnInfo("PERIOD_ID", Types.INTEGER),
		 new ColumnInfo("CURRENCY_CELL_ID", Types.INTEGER)};

   	/**
   	 * Global switch shared by every cell: when false, plan and actual values cross the API in
   	 * thousands and are stored times 1000.
   	 */
   	public static boolean benefitInWholeDollars = false;

	/**
	 * Fields 5 and 6 are BENEFIT_LINE_ID and PERIOD_ID, the pair that identifies a cell within its
	 * line.
	 */
	private static final int[] matchingFieldsIndex =	{5,6};
	/**
	 * Fields 0 to 4 are the id and the creation and update audit columns.
	 */
	private static final int[] auditingFieldsIndex = {0,1,2,3,4};
	public static final String BASE_TABLE = "KCST_BENEFIT_LINE_CELLS";
	public static final String SEQUENCE = "KCST_BENEFIT_LINE_CELLS_S";
	public static final HashSet UNSAVED_COLUMNS = new HashSet(1);

	/**
	 * Holds the plan and actual amounts; the value accessors dereference it, so it must be set
	 * before any of them is called.
	 */
	protected CurrencyCell currencyCell = null;
	/**
	 * Period held before the last shift; kept only in memory and cleared once a return packet is
	 * applied.
	 */
	private Integer preShiftPeriodId = null;

	// Constructors...
	public static BatchUpdate buildBatchUpdate(){
		// The batch update keys rows on BENEFIT_LINE_CELL_ID and takes new ids from SEQUENCE.
		return new BatchUpdate(COL_INFO,BASE_TABLE, SEQUENCE, BENEFIT_LINE_CELL_ID, UNSAVED_COLUMNS, null);
	}

	public BenefitLineCellCapsule(){
		// Field array is sized from the column list so that every index constant has a slot.
		setCapsuleFields(new Object[getColumnInfo().length]);
		setCapsuleDefaults();	}

	public BenefitLineCellCapsule(ResultSet rs) throws SQLException {
		this(rs,true);
	}

	public BenefitLineCellCapsule(ResultSet rs, boolean fullRows)  throws SQLException{
		setFields(rs,COL_INFO, fullRows);
	}

	public ColumnInfo[] getColumnInfo(){
		return COL_INFO;
	}

	protected void applyReturnPacketHook(ReturnPacket rp){
		// After a save the shift is complete, so equals and hashCode go back to matching on the
		// current period only.
		preShiftPeriodId = null;
	}

	// Return/set period ID
	public void setPeriodId(Integer periodId){
		setFieldAt(PERIOD_ID,periodId);
	}

	public Integer getPeriodId(){
		return (Integer) getFieldAt(PERIOD_ID);
	}

	// Return/Set 'preShiftPeriodId' - holder used when shifting periods
	public Integer getPreShiftPeriodId(){
		return preShiftPeriodId;
	}

	public void setPreShiftPeriodId(Integer periodId){
		preShiftPeriodId = periodId;
	}

	// Set period ID for period shifting process.  Update 'preShiftPeriodId' and set period Id.  Mark capsule as dirty if
	// a different periodId is set.
	public void setPeriodIdForShift(Integer newPeriodId){
		// Record the old period first; equals and hashCode keep matching this cell against copies
		// that still carry that period.
		setPreShiftPeriodId(getPeriodId());
		setPeriodId(newPeriodId);
		// Set dirty as necessary...
		setDirty(preShiftPeriodId == null || ! preShiftPeriodId.equals(newPeriodId));
	}

	// -------------------------------------
	// Plan value setters/getters
	// Values are passed/retrieved in thousands unless benefitInWholeDollars is set; stored local/base values
	// are multiplied/divided by 1000 during set/get.

	// clears plan base and local values to null...
	public void setPlan(String value){
		currencyCell.setPlanValueBase(null);
		currencyCell.setPlanValueLocal(null);
	}

	// Unsupported
	public void setPlan(double value){
		throw new UnsupportedOperationException();
	}

	// Set all currency values
	public void setPlan(double value, Integer localCurrencyId, Timestamp exchangeDate, BigDecimal exchangeRate){
		currencyCell.setLocalCurrencyId(localCurrencyId);
		currencyCell.setExchangeDate(exchangeDate);
		currencyCell.setExchangeRate(exchangeRate);
		// NULL_CELL_VALUE is a sentinel: an exact match clears both values instead of storing the
		// sentinel as an amount.
		if (value == NULL_CELL_VALUE.doubleValue()) {
			currencyCell.setPlanValueBase(null);
			currencyCell.setPlanValueLocal(null);
		}
		else {
			if (benefitInWholeDollars) {
				// Base value is derived from the local value with the exchange rate just stored on
				// the cell.
				currencyCell.setPlanValueLocal(new BigDecimal(value));
				currencyCell.setPlanValueBase(Currency.convertToBase(new BigDecimal(value), exchangeRate));
			}
			else {
				// Example: value 2.5 is stored as a local amount of 2500 before conversion to
				// base.
				currencyCell.setPlanValueLocal(new BigDecimal(value*1000));
				currencyCell.setPlanValueBase(Currency.convertToBase(new BigDecimal(value*1000), exchangeRate));
			}
		}
	}

	// Set all currency values
	public void setPlan(String value, Integer localCurrencyId, Timestamp exchangeDate, BigDecimal exchangeRate){
		// Null, empty and the sentinel's text all mean "clear"; any other text must parse as a
		// double or NumberFormatException is thrown.
		if (value == null || value.equals("") || NULL_CELL_VALUE.toString().equals(value)){
			setPlan(NULL_CELL_VALUE.doubleValue(),localCurrencyId, exchangeDate, exchangeRate);
		}
		else{
			setPlan(Double.parseDouble(value),localCurrencyId, exchangeDate, exchangeRate);
		}
	}

	// Return local value
	public double getPlan(){
		return getPlan(false);
	}

	// Return requested value...
	public double getPlan(boolean fromBase){
		BigDecimal value;
		if (fromBase) {
			value = currencyCell.getPlanValueBase();
		}
		else {
			value = currencyCell.getPlanValueLocal();
		}
		if (value == null) {
			// An empty value comes back as the sentinel, never as zero.
			return  NULL_CELL_VALUE;
		}
		else {
			if (benefitInWholeDollars) {
				return value.doubleValue();
			}
			else
				return (value.doubleValue()/1000) ;
		}
	}


	// -------------------------------------
	// Actual value setters/getters

	// clears actual base and local values to null...
	public void setActual(String value){
		currencyCell.setActualValueBase(null);
		currencyCell.setActualValueLocal(null);
	}

	// Unsupported
	public void setActual(double value){
		throw new UnsupportedOperationException();
	}

	// Set all currency values
	public void setActual(double value, Integer localCurrencyId, Timestamp exchangeDate, BigDecimal exchangeRate){
		currencyCell.setLocalCurrencyId(localCurrencyId);
		currencyCell.setExchangeDate(exchangeDate);
		currencyCell.setExchangeRate(exchangeRate);
		// Same sentinel rule as setPlan; currency id, date and rate are stored even when the
		// amount is cleared.
		if (value == NULL_CELL_VALUE.doubleValue()) {
			currencyCell.setActualValueBase(null);
			currencyCell.setActualValueLocal(null);
		}
		else {
			if (benefitInWholeDollars){
				currencyCell.setActualValueLocal(new BigDecimal(value));
				currencyCell.setActualValueBase(Currency.convertToBase(new BigDecimal(value), exchangeRate));
			}
			else {
				currencyCell.setActualValueLocal(new BigDecimal(value*1000));
				currencyCell.setActualValueBase(Currency.convertToBase(new BigDecimal(value*1000), exchangeRate));
			}
		}
	}

	// Set all currency values
	public void setActual(String value, Integer localCurrencyId, Timestamp exchangeDate, BigDecimal exchangeRate){
		// Same input rules as the text form of setPlan.
		if (value == null || value.equals("") || NULL_CELL_VALUE.toString().equals(value)){
			setActual(NULL_CELL_VALUE.doubleValue(),localCurrencyId, exchangeDate, exchangeRate);
		}
		else{
			setActual(Double.parseDouble(value),localCurrencyId, exchangeDate, exchangeRate);
		}
	}

	// Return local value
	public double getActual(){
		return getActual(false);
	}

	// Return requested value...
	public double getActual(boolean fromBase){
		BigDecimal value;
		if (fromBase){
			value = currencyCell.getActualValueBase();
		}
		else{
			value = currencyCell.getActualValueLocal();
		}

		if (value == null){
			return  NULL_CELL_VALUE;
		}
		else{
			if (benefitInWholeDollars) {
				return value.doubleValue();
			} else
				return (value.doubleValue()/1000);
		}
	}

	public static int[] getAuditingFieldsIndex() {
		return auditingFieldsIndex;
	}

	public int[] getMatchingFieldsIndex() {
		return matchingFieldsIndex;
	}

	// Equals - compares period (current or pre-shift) and benefit line id
	public boolean equals(Object o){
		// Two cells match when any current or pre-shift period of one equals any period of the
		// other and both have the same BENEFIT_LINE_ID.
		if (! (o instanceof BenefitLineCellCapsule)) {
			return false;
		}else{
			BenefitLineCellCapsule cap = (BenefitLineCellCapsule) o;
			// First check :period comparison...on both do new and old + new && old
			if (  !(cap.getPeriodId().equals(getPeriodId())
					// check against other's pre-shift id
					|| (cap.preShiftPeriodId != null && cap.preShiftPeriodId.equals(getPeriodId()))
					// check against own pre-shift id ...
					|| (getPreShiftPeriodId() != null && getPreShiftPeriodId().equals(cap.getPeriodId()))
					|| (getPreShiftPeriodId() != null && getPreShiftPeriodId().equals(cap.getPreShiftPeriodId())))){
				return false;
			}
			// ...if got here period match was good
			// Check line compare ...
			if (!cap.getFieldAt(BENEFIT_LINE_ID).equals(getFieldAt(BENEFIT_LINE_ID))){
				return false;
			}
			// If flow gets here then the capsule periods are equal and the linked id's are equal
		}
		return true;
	}

	public int hashCode(){
		// use old period if set ...
		int period = (getPreShiftPeriodId() == null) ? getPeriodId().hashCode()
				: getPreShiftPeriodId().hashCode();

		// Hashes the pre-shift period when there is one, so a cell keeps its hash while a shift is
		// in progress.
		return 31 * period + 17*getFieldAt(BENEFIT_LINE_ID).hashCode();
	}
	/**
	 * Turns this cell into an unsaved copy with fresh audit fields; the parent references are
	 * cleared so a later create can set them.
	 */
	public void resetAsNewCopy(CodeString user, Timestamp currentTime) {
		// Capsule specific resets...
		setFieldAt(BENEFIT_LINE_CELL_ID, null);
		// auditing fields
		setFieldAt(CREATED_BY, user.getRawCode());
		setFieldAt(CREATION_DATE, currentTime);
		setFieldAt(LAST_UPDATED_BY, user.getRawCode());
		setFieldAt(LAST_UPDATE_DATE, currentTime);
		// Capsule specific resets for new version...
		// Clear fields that will be set on create call from current parent
		setFieldAt(BENEFIT_LINE_ID, null);
		setFieldAt(CURRENCY_CELL_ID,null);
		// Reset in memory specific holders ...
		preShiftPeriodId = null;
		// Marks the cell for insert rather than update, and dirty so it gets written.
		setUpdate(false);
		setDirty(true);
		// Set currency cell fields...
		getCurrencyCell().resetAsNewCopy(user, currentTime);
	}

	// Deep clone
	public Object deepClone(){
		// The no-argument constructor sizes the field array before cloneHelper copies the fields
		// into it.
		BenefitLineCellCapsule cap = new BenefitLineCellCapsule();
		super.cloneHelper(cap);
		// Capsule specific value population from attribute object
		cap.setCurrencyCell((CurrencyCell)currencyCell.deepClone());
		// Carries over the shift state so the clone compares and hashes the same way as this cell.
		cap.preShiftPeriodId = preShiftPeriodId;

		return cap;
	}

	public CurrencyCell getCurrencyCell(){
		return currencyCell;
	}

	public void setCurrencyCell(CurrencyCell cell){
		currencyCell = cell;
	}


	public Integer getCurrencyCellId(){
		return (Integer) getFieldAt(CURRENCY_CELL_ID);
	}

}
