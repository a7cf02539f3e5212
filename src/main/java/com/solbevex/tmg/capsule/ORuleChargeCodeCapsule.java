/*
 * Holds one row linking an override rule to a charge code with a charge percentage, as an
 * EntityChargeCodeCapsule whose column-index getters point at the constants below. The
 * CHARGE_CODE_ID field holds a CodeString pairing the charge code's numeric id with its name, and
 * the conversion methods read both halves of it. createChargeCodeCapsule turns this row into a
 * ChargeCodeCapsule, createEntityChargeCodeCapsule builds a fresh row from a query result, and
 * setCallableStatement binds a row for saving. The only state shared between instances is the
 * static COL_INFO.
 */
package com.solbevex.tmg.capsule;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

// The charge code capsule displays fields from the OverrideRuleChargeCode
// table.
public class ORuleChargeCodeCapsule extends EntityChargeCodeCapsule
        implements CLTableModelAccessible, Cloneable {

  public static final int ORULE_CHARGE_CODE_ID = 0;

  public static final int CREATION_DATE = 1;

  public static final int CREATED_BY = 2;

  public static final int LAST_UPDATE_DATE = 3;

  public static final int LAST_UPDATED_BY = 4;

  public static final int OVERRIDE_RULE_ID = 5;

  public static final int CHARGE_CODE_ID = 6;

  public static final int CHARGE_PERCENT = 7;

  public static final int VISIBLE_CHARGE_PERCENT = 8;

  public static final int DESCRIPTION = 9;

  public static final int CHARGE_CODE_CATEGORY = 10;

  public static final int ENABLED_FLAG = 11;

  public static ColumnInfo[] COL_INFO = {
          new ColumnInfo("ORULE_CHARGE_CODE_ID", Types.INTEGER), new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
          new ColumnInfo("CREATED_BY", Types.INTEGER), new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
          new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), new ColumnInfo("OVERRIDE_RULE_ID", Types.INTEGER),
          new ColumnInfo("CHARGE_CODE_ID", Types.INTEGER, ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_NAME_COLUMN_LABEL.TXT"), 1, new MeaningInfo("CHARGE_CODE_NAME")),
          new ColumnInfo("CHARGE_PERCENT", Types.FLOAT),
          new ColumnInfo("VISIBLE_CHARGE_PERCENT", Types.VARCHAR, ResourceUtil.getValue("KTMG_Resources", "PERCENT_LABEL.TXT"), 2),
          new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 3),
          new ColumnInfo("CHARGE_CODE_CATEGORY", Types.VARCHAR, ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_CATEGORY_LABEL.TXT"), 4),
          new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), 5)};

  public int getPrimaryKeyColumnIndex() {
    return ORULE_CHARGE_CODE_ID;
  }

  public int getEntityIDColumnIndex() {
    return OVERRIDE_RULE_ID;
  }

  /**
   * Returns the fixed index 0 rather than a column of this row.
   */
  public int getEntityIDColumnIndexOfParent() {
    return 0;
  }

  public int getCreatedByColumnIndex() {
    return CREATED_BY;
  }

  public int getLastUpdatedByColumnIndex() {
    return LAST_UPDATED_BY;
  }

  public int getChargePercentColumnIndex() {
    return CHARGE_PERCENT;
  }

  public int getVisibleChargePercentColumnIndex() {
    return VISIBLE_CHARGE_PERCENT;
  }

  // Creates a charge code capsule and sets the fields.
  public BaseCapsule createChargeCodeCapsule() {
    ChargeCodeCapsule ccCap = new ChargeCodeCapsule();
    // The CodeString's code becomes the ChargeCodeCapsule id and its meaning becomes the name; all
    // other ChargeCodeCapsule fields stay unset.
    ccCap.setFieldAt(ChargeCodeCapsule.CHARGE_CODE_ID,
            ((CodeString) getFieldAt(CHARGE_CODE_ID)).getCodeAsInteger());
    ccCap.setFieldAt(ChargeCodeCapsule.CHARGE_CODE_NAME,
            ((CodeString) getFieldAt(CHARGE_CODE_ID)).getMeaning());
    return ccCap;
  }

  // Creates a new EntityChargeCodeCapsule, initializes its fields and marks
  // it as a new, dirty record.
  public EntityChargeCodeCapsule createEntityChargeCodeCapsule(
          QueryResult res, int index) {
    // Nothing is copied from this capsule. The new row takes its charge code, description, enabled
    // flag and category from row number index of res and starts at 0 percent. OVERRIDE_RULE_ID,
    // the row id and the audit fields stay unset.
    EntityChargeCodeCapsule eccCap = new ORuleChargeCodeCapsule();
    eccCap.setFieldAt(CHARGE_CODE_ID, new CodeString(res.getString(
            "CHARGE_CODE_NAME", index), res
            .getValue("CHARGE_CODE_ID", index)));
    // CHARGE_PERCENT holds the Float that is bound when saving, while VISIBLE_CHARGE_PERCENT holds
    // the shown text; both start at zero.
    eccCap.setFieldAt(CHARGE_PERCENT, new Float(0.0F));
    eccCap.setFieldAt(VISIBLE_CHARGE_PERCENT, "0");
    eccCap.setFieldAt(DESCRIPTION, res.getString("DESCRIPTION", index));
    eccCap.setFieldAt(ENABLED_FLAG, res.getString("ENABLED_FLAG", index));
    eccCap.setFieldAt(CHARGE_CODE_CATEGORY, res
            .getValue("CHARGE_CODE_CATEGORY", index));
    eccCap.setDirty(true);
    eccCap.setUpdate(false); // New charge codes are inserted, not updated.
    return eccCap;
  }

  /**
   * cloneHelper fills a new ORuleChargeCodeCapsule from this one, so the copy keeps this subclass
   * type.
   */
  public Object cloneCapsule() {
    ORuleChargeCodeCapsule clone = new ORuleChargeCodeCapsule();
    cloneHelper(clone);
    return clone;
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  public String getColumnNameAt(int index) {
    return COL_INFO[index].getColumnName();
  }

  public java.sql.Timestamp getLastUpdateDate() {
    return (java.sql.Timestamp) capsuleFields[LAST_UPDATE_DATE];
  }

  public java.sql.Timestamp getEntityLastUpdateDate() {
    // Always null; this row has no entity last update date field.
    return null;
  }

  public int getLastUpdatedBy() {
    return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
  }

  public String getPrimaryKeyValue() {
    return ((Integer) getFieldAt(ORULE_CHARGE_CODE_ID)).toString();
  }

  public String getEnabledFlag() {
    return (String) getFieldAt(ENABLED_FLAG);
  }

  public String getUserPrimaryKeyValue() {
    // Always null; getPrimaryKeyString is the method that yields the charge code name.
    return null;
  }

  public int getEntityID() {
    return 76;
  }

  public void setLastUpdateDate(String pLastUpdateDate) {
    setFieldAt(LAST_UPDATE_DATE, java.sql.Timestamp
            .valueOf(pLastUpdateDate));
  }

  public ORuleChargeCodeCapsule() {
  }

  public ORuleChargeCodeCapsule(ResultSet result) throws SQLException {
    this(result, true);
  }

  public ORuleChargeCodeCapsule(ResultSet result, boolean fullRows)
          throws SQLException {
    setFields(result, COL_INFO, fullRows);
  }

  public String getFieldNameAt(int index) {
    return getColumnNameAt(index);
  }

  /**
   * Binds seven parameters. The constants here serve only as the numbers 1 to 7, not as the fields
   * they name. Position 1 gets the save event, 2 the row id, 3 last updated by, 4 the override
   * rule id, 5 the charge code id from the CodeString, 6 the charge percent and 7 the debug level.
   */
  public void setCallableStatement(CallableStatementInfo callableStatement,
          CallableStatement stmt, int userDebug) throws SQLException {
    // First, Save Event
    callableStatement.setString(stmt, ORULE_CHARGE_CODE_ID + 1,
            getSaveEvent());
    // Primary key:
    callableStatement.setInt(stmt, CREATION_DATE + 1,
            ((Integer) (capsuleFields[ORULE_CHARGE_CODE_ID]))
                    .intValue());
    // Last Updated By
    callableStatement.setInt(stmt, CREATED_BY + 1,
            ((Integer) (capsuleFields[LAST_UPDATED_BY])).intValue());
    // Override Rule ID:
    callableStatement.setInt(stmt, LAST_UPDATE_DATE + 1,
            ((Integer) (capsuleFields[OVERRIDE_RULE_ID])).intValue());
    // Charge Code ID
    callableStatement.setInt(stmt, LAST_UPDATED_BY + 1,
            ((CodeString) (capsuleFields[CHARGE_CODE_ID]))
                    .getCodeAsInteger());
    // Charge Percentage:
    callableStatement.setFloat(stmt, OVERRIDE_RULE_ID + 1,
            ((Float) (capsuleFields[CHARGE_PERCENT])).floatValue());
    // Debug level
    callableStatement.setInt(stmt, CHARGE_CODE_ID + 1, userDebug);
  }

  public String getColumnHeader(int col) {
    return COL_INFO[col].getColumnHeader();
  }

  public Object getVisibleValueForFieldAt(int col) {
    // Timestamp values from the superclass are turned into display text by
    // DateFormatter.formatDateTime; any other value, including null, passes through unchanged.
    Object field = super.getVisibleValueForFieldAt(col);
    if (field != null && field instanceof java.sql.Timestamp) {
      return DateFormatter.formatDateTime(((java.util.Date) field),
              0, 4);
    }
    return field;
  }

  /**
   * Ignores the return packet: unlike ChargeCodeCapsule, no id or date is written back into the
   * fields here.
   */
  protected void applyReturnPacketLockHook(ReturnPacket rp) {

  }

  public String getPrimaryKeyString() {

    // Returns the CodeString's meaning, so the key text for this row is the linked charge code's
    // name, not this row's own id.
    return ((CodeString) capsuleFields[CHARGE_CODE_ID]).getMeaning();
  }

}
