package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class AvailableColumnCapsule extends BaseCapsule implements CLTableModelAccessible {

  //////////////////// Indexes into the capsule fields array //////////////////////
  public static final int ENTITY_GROUP_ID = 0;
  public static final int ENTITY_TOKEN_ID = 1;
  public static final int PARAMETER_SET_FIELD_ID = 2;

  public static final int COLUMN_NAME = 3;
  public static final int TABLE_NAME = 4;
  public static final int TOKEN_PREFIX = 5;
  public static final int TOKEN = 6;

  // the label text shown for this column
  public static final int COLUMN_TOKEN_NAME = 7;

  public static final int COLUMN_TOKEN = 8;

  /**
   * Order must match the index constants: each entry's position is the field index it describes,
   * and the ResultSet reader relies on it.
   */
  public static ColumnInfo[] COL_INFO = {
    new ColumnInfo("ENTITY_GROUP_ID", Types.INTEGER),
    new ColumnInfo("ENTITY_TOKEN_ID", Types.INTEGER),
    new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER),
    new ColumnInfo("COLUMN_NAME", Types.VARCHAR),
    new ColumnInfo("TABLE_NAME", Types.VARCHAR),
    new ColumnInfo("TOKEN_PREFIX", Types.VARCHAR),
    new ColumnInfo("TOKEN", Types.VARCHAR),
    new ColumnInfo(
        "COLUMN_TOKEN_NAME",
        Types.VARCHAR,
        ResourceUtil.getValue("KNTA_Resources", "TOKEN_NAME_COLUMN_LABEL.TXT"), 1),
    new ColumnInfo("COLUMN_TOKEN", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"), 2),

  };
  /////////////////////////////////////////////////////////////////////////////////
  /**
   * (non-Javadoc)
   * 
   * @see com.solbevex.core.util.CLTableModelAccessible#getColumnInfo()
   *  
   */
  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  /**
   * Create a new just initialized AvailableColumnCapsule.
   */
  public AvailableColumnCapsule() {
    // The field array is sized from COL_INFO, so every index constant above must stay below its
    // length and match its position.
    setCapsuleFields(new Object[getColumnInfo().length]);
  }

  /**
   * Given the copyFrom, create a new AvailableColumnCapsule with the entity token id, parameter set field id, token prefix,
   * token, column token name and column token copied from it. Column and table name are not copied.
   */
  public AvailableColumnCapsule(AvailableColumnCapsule copyFrom) {
    // TABLE_NAME, COLUMN_NAME and ENTITY_GROUP_ID are left null in the copy, so getTableName() and
    // getColumnName() return null on it.
    setCapsuleFields(new Object[getColumnInfo().length]);
    setFieldAt(ENTITY_TOKEN_ID, copyFrom.getFieldAt(ENTITY_TOKEN_ID));
    setFieldAt(PARAMETER_SET_FIELD_ID, copyFrom.getFieldAt(PARAMETER_SET_FIELD_ID));

    setFieldAt(TOKEN_PREFIX, copyFrom.getTokenPrefix());
    setFieldAt(TOKEN, copyFrom.getToken());

    setFieldAt(COLUMN_TOKEN_NAME, copyFrom.getFieldAt(COLUMN_TOKEN_NAME));
    setFieldAt(COLUMN_TOKEN, copyFrom.getFieldAt(COLUMN_TOKEN));

  }

  /**
   * Create a new filled AvailbleColumnCapsule from the given ResultSet.
   * 
   * @param rs
   *          the result set
   * @exception SQLException
   *              if an error occurs
   */
  public AvailableColumnCapsule(ResultSet rs) throws SQLException {
    this();
    setFields(rs, COL_INFO, true);
  }

  /**
   * Get the table name that this column comes from.
   * 
   * @return the table name
   */
  public String getTableName() {
    return (String) getFieldAt(TABLE_NAME);
  }

  /**
   * Get the name of this column
   * 
   * @return the column name
   */
  public String getColumnName() {
    return (String) getFieldAt(COLUMN_NAME);
  }

  /**
   * Get the prefix of the token
   * 
   * @return the token prefix
   */
  public String getTokenPrefix() {
    return (String) getFieldAt(TOKEN_PREFIX);
  }

  /**
   * Get the actual token.
   * 
   * @return the token
   */
  public String getToken() {
    return (String) getFieldAt(TOKEN);
  }

  /**
   * Create a NotificationColumnsCapsule from this Available Column.
   */
  public NotificationColumnCapsule createNotificationColumnCapsule() {
    NotificationColumnCapsule nc = new NotificationColumnCapsule();
    // Indexes 6 to 9 are NotificationColumnCapsule field positions; they must track that class's
    // layout, not this one's.
    nc.setFieldAt(NotificationColumnCapsule.COLUMN_TOKEN, getFieldAt(COLUMN_TOKEN));
    nc.setFieldAt(NotificationColumnCapsule.COLUMN_TOKEN_NAME, getFieldAt(COLUMN_TOKEN_NAME));
    nc.setFieldAt(NotificationColumnCapsule.ENTITY_TOKEN_ID, getFieldAt(ENTITY_TOKEN_ID));
    nc.setFieldAt(NotificationColumnCapsule.PARAMETER_SET_FIELD_ID, getFieldAt(PARAMETER_SET_FIELD_ID));
    return nc;
  }

  public boolean equals(Object obj) {
    // Equality depends on COLUMN_TOKEN alone, and a null token equals only another null token.
    // hashCode is not overridden, so hashed collections do not see two equal capsules as the same
    // key.
    String token = (String) getFieldAt(COLUMN_TOKEN);
    if (obj instanceof NotificationColumnCapsule) {
      NotificationColumnCapsule cap = (NotificationColumnCapsule) obj;
      // An AvailableColumnCapsule can equal a NotificationColumnCapsule, but the reverse
      // comparison depends on that class's own equals.
      return token == null ? cap.getFieldAt(NotificationColumnCapsule.COLUMN_TOKEN) == null : token.equals(cap.getFieldAt(NotificationColumnCapsule.COLUMN_TOKEN));
    } else if (obj instanceof AvailableColumnCapsule) {
      AvailableColumnCapsule cap = (AvailableColumnCapsule) obj;
      Object other = cap.getFieldAt(AvailableColumnCapsule.COLUMN_TOKEN);
      return token == null ? other == null : token.equals(other);
    }
    return false;
  }

  protected void applyReturnPacketHook(ReturnPacket rp) {
    
  }
}
