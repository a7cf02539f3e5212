/*
 * Holds one user profile row as a 24-slot field array whose order matches COL_INFO and the index
 * constants. A profile is either read from a ResultSet or started empty and filled by setDefaults.
 * It is then bound to a stored call by setCallableStatement, whose first parameter comes from
 * getSaveEvent. When the call returns, applyReturnPacketLockHook writes the new timestamps and, on
 * insert, the generated key back into the array.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Rectangle;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class UserProfilesCapsule extends LockableCapsule
  implements Cloneable
{
  public static final String YES = "Y";
  public static final String NO = "N";
  /**
   * These equal the WEST and EAST strings of java.awt.BorderLayout; setDefaults stores the West
   * value as the shortcut bar location code.
   */
  public static final String LEFT = "West";
  public static final String RIGHT = "East";
  private static final String USER_PROFILES_TABLE = "KNTA_USER_PROFILES";
  private static final String PRIMARY_KEY = "USER_PROFILE_ID";

  /**
   * setDefaults picks one of these two start-up screens, the first only when the product list
   * holds exactly one product whose code is 2.
   */
  private static final Integer DEFAULT_RESOLVE_INTEGRITY_SCREEN_ID = DBConstants.CREATE_REQUEST_TYPES_SCREEN_ID;
  private static final Integer DEFAULT_APPS_INTEGRITY_SCREEN_ID = new Integer(1);

  public static final Integer UPC_CODE_FOR_ALL = new Integer(-1);
  public static final int USER_PROFILE_ID = 0;
  public static final int CREATION_DATE = 1;
  public static final int CREATED_BY = 2;
  public static final int LAST_UPDATE_DATE = 3;
  public static final int LAST_UPDATED_BY = 4;
  public static final int ENTITY_LAST_UPDATE_DATE = 5;
  public static final int USER_ID = 6;
  public static final int SCREEN_ID = 7;
  public static final int SHORTCUT_BAR_FLAG = 8;
  public static final int SHORTCUT_BAR_LOC_CODE = 9;
  public static final int SAVE_WINDOW_BOUNDS_FLAG = 10;
  public static final int WINDOW_HEIGHT = 11;
  public static final int WINDOW_WIDTH = 12;
  public static final int WINDOW_X_LOCATION = 13;
  public static final int WINDOW_Y_LOCATION = 14;
  public static final int REUSE_INTERNAL_FRAME_FLAG = 15;
  public static final int SHOW_ALL_WORKFLOW_STEPS_FLAG = 16;
  public static final int SHOW_TRAVERSED_STEPS_FLAG = 17;
  public static final int HIDE_IMMEDIATE_STEPS_FLAG = 18;
  public static final int SHOW_CHANGE_WARNINGS_FLAG = 19;
  public static final int HIDE_CANCELLED_CRL_FLAG = 20;
  public static final int DEFAULT_BROWSER = 21;
  public static final int MAX_ROWS_PORTLETS = 22;
  public static final int CURRENCY_DISPLAY_CODE = 23;
  public static final int SCREEN_NAME = 24;
  /**
   * Indices from 24 on lie past the 24 entries of COL_INFO; the screen, shortcut location and
   * show-all meanings are read through the CodeString values in slots 7, 9 and 16.
   */
  public static final int SHOW_ALL_STEPS_MEANING = 25;
  public static final int SHORTCUT_BAR_LOC_MEANING = 26;
  public static final int NUM_BRANCH_STEPS_MEANING = 27;
  public static final int NUM_KNOWN_STEPS_MEANING = 28;
  /**
   * Types 4, 12 and 93 are the java.sql.Types codes for INTEGER, VARCHAR and TIMESTAMP; the
   * MeaningInfo entries tie slots 7, 9 and 16 to their meaning columns.
   */
  public static ColumnInfo[] COL_INFO = { new ColumnInfo("USER_PROFILE_ID", 4), new ColumnInfo("CREATION_DATE", 93), new ColumnInfo("CREATED_BY", 4), new ColumnInfo("LAST_UPDATE_DATE", 93), new ColumnInfo("LAST_UPDATED_BY", 4), new ColumnInfo("ENTITY_LAST_UPDATE_DATE", 93), new ColumnInfo("USER_ID", 4), new ColumnInfo("SCREEN_ID", 4, new MeaningInfo("SCREEN_NAME")), new ColumnInfo("SHORTCUT_BAR_FLAG", 12), new ColumnInfo("SHORTCUT_BAR_LOC_CODE", 12, new MeaningInfo("SHORTCUT_BAR_LOC_MEANING")), new ColumnInfo("SAVE_WINDOW_BOUNDS_FLAG", 12), new ColumnInfo("WINDOW_HEIGHT", 4), new ColumnInfo("WINDOW_WIDTH", 4), new ColumnInfo("WINDOW_X_LOCATION", 4), new ColumnInfo("WINDOW_Y_LOCATION", 4), new ColumnInfo("REUSE_INTERNAL_FRAME_FLAG", 12), new ColumnInfo("SHOW_ALL_WORKFLOW_STEPS_FLAG", 12, new MeaningInfo("SHOW_ALL_STEPS_MEANING")), new ColumnInfo("SHOW_TRAVERSED_STEPS_FLAG", 12), new ColumnInfo("HIDE_IMMEDIATE_STEPS_FLAG", 12), new ColumnInfo("SHOW_CHANGE_WARNINGS_FLAG", 12), new ColumnInfo("HIDE_CANCELLED_CRL_FLAG", 12), new ColumnInfo("DEFAULT_BROWSER", 12), new ColumnInfo("MAX_ROWS_PORTLETS", 4), new ColumnInfo("CURRENCY_DISPLAY_CODE", 12) };
  public static final String EVENT_INSERT = "INSERT";
  public static final String EVENT_UPDATE = "UPDATE";

  public ColumnInfo[] getColumnInfo()
  {
    return COL_INFO;
  }
  public String getColumnNameAt(int col) {
    return COL_INFO[col].getColumnName();
  }

public String getMeaningColumnNameAt(int col) {
	return COL_INFO[col].getMeaningColumnName ();
}

    public Timestamp getLastUpdateDate()
  {
    return (Timestamp)this.capsuleFields[3];
  }

  public int getLastUpdatedBy()
  {
    // Unboxes slot 4, so a profile with no LAST_UPDATED_BY set throws NullPointerException;
    // setDefaults fills it.
    return ((Integer)this.capsuleFields[4]).intValue();
  }

  public String getPrimaryKeyValue()
  {
    // USER_PROFILE_ID stays null until an INSERT return packet supplies it, so calling this on an
    // unsaved profile throws NullPointerException.
    return ((Integer)getFieldAt(USER_PROFILE_ID)).toString();
  }

  public String getUserPrimaryKeyValue()
  {
    return getPrimaryKeyValue();
  }

  public Timestamp getEntityLastUpdateDate()
  {
    return (Timestamp)getFieldAt(ENTITY_LAST_UPDATE_DATE);
  }

  public int getEntityID()
  {
    return 14;
  }

  public void setLastUpdateDate(String timeStringValue)
  {
    // Timestamp.valueOf needs the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
    // IllegalArgumentException for anything else.
    setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(timeStringValue));
  }

  public UserProfilesCapsule()
  {
  }

  public UserProfilesCapsule(ResultSet rs)
    throws SQLException
  {
    // Set before setFields so the setting is already in force while the row is read.
    setStoreNullCodeStrings(true);
    setFields(rs, COL_INFO, true);
  }

  /**
   * Binds parameters 1 to 21 in a fixed order that the stored call expects, and parameter 22 is
   * the debug level. A new profile has no id yet, so index 0 is bound as null; every unboxed
   * field must be non-null or this throws a NullPointerException. Indexes 1, 2, 3 and 5 are never
   * bound, and index 4 is bound as parameter 3.
   */
  public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
    throws SQLException
  {
    csi.setString(cs, 1, getSaveEvent());
    csi.setInt(cs, 2, (Integer)this.capsuleFields[0]);
    csi.setInt(cs, 3, ((Integer)this.capsuleFields[4]).intValue());
    csi.setInt(cs, 4, ((Integer)this.capsuleFields[6]).intValue());
    // The screen code is unboxed as an Integer, while the shortcut-location and show-all codes
    // bound later are cast to String.
    csi.setInt(cs, 5, ((Integer)((CodeString)this.capsuleFields[7]).getCode()).intValue());
    csi.setString(cs, 6, (String)this.capsuleFields[8]);
    csi.setString(cs, 7, (String)((CodeString)this.capsuleFields[9]).getCode());
    csi.setString(cs, 8, (String)this.capsuleFields[10]);
    csi.setInt(cs, 9, ((Integer)this.capsuleFields[11]).intValue());
    csi.setInt(cs, 10, ((Integer)this.capsuleFields[12]).intValue());
    csi.setInt(cs, 11, ((Integer)this.capsuleFields[13]).intValue());
    csi.setInt(cs, 12, ((Integer)this.capsuleFields[14]).intValue());
    csi.setString(cs, 13, (String)this.capsuleFields[15]);
    csi.setString(cs, 14, (String)((CodeString)this.capsuleFields[16]).getCode());
    csi.setString(cs, 15, (String)this.capsuleFields[17]);
    csi.setString(cs, 16, (String)this.capsuleFields[18]);
    csi.setString(cs, 17, (String)this.capsuleFields[19]);
    csi.setString(cs, 18, (String)this.capsuleFields[20]);
    csi.setString(cs, 19, (String)this.capsuleFields[21]);
    csi.setInt(cs, 20, ((Integer)this.capsuleFields[22]).intValue());
    csi.setString(cs, 21, (String)this.capsuleFields[23]);
    // The debug level comes from the caller, not from the array, and takes the last position.
    csi.setInt(cs, 22, userDebug);
  }

  /**
   * Fills a new profile before its first save: userID becomes the updater and newUserID the owner.
   * For example, a list holding one CodeString with code 2 selects
   * DEFAULT_RESOLVE_INTEGRITY_SCREEN_ID, while null, an empty list or two products keep screen 1.
   * Audit columns, DEFAULT_BROWSER and MAX_ROWS_PORTLETS are left as they are.
   */
  public void setDefaults(Integer userID, Integer newUserID, List products)
  {
    setFieldAt(LAST_UPDATED_BY, userID);
    setFieldAt(USER_ID, newUserID);
    Integer defaultScreen = DEFAULT_APPS_INTEGRITY_SCREEN_ID;
    if ((products != null) && (products.size() == 1))
    {
      CodeString productCode = (CodeString)products.get(0);
      if (new Integer(2).equals(productCode.getCode()))
      {
        defaultScreen = DEFAULT_RESOLVE_INTEGRITY_SCREEN_ID;
      }
    }
    // Slots 7, 9 and 16 are wrapped in CodeString because the getters and setCallableStatement
    // cast them to it and read getCode.
    setFieldAt(SCREEN_ID, new CodeString(null, defaultScreen));
    setFieldAt(SHORTCUT_BAR_FLAG, "Y");
    setFieldAt(SHORTCUT_BAR_LOC_CODE, new CodeString(null, "West"));
    setFieldAt(SAVE_WINDOW_BOUNDS_FLAG, "Y");

    // These defaults read back through getScreenManagerBounds as Rectangle(10, 10, 800, 600).
    setFieldAt(WINDOW_HEIGHT, new Integer(600));
    setFieldAt(WINDOW_WIDTH, new Integer(800));
    setFieldAt(WINDOW_X_LOCATION, new Integer(10));
    setFieldAt(WINDOW_Y_LOCATION, new Integer(10));

    setFieldAt(REUSE_INTERNAL_FRAME_FLAG, "N");
    setFieldAt(SHOW_ALL_WORKFLOW_STEPS_FLAG, new CodeString("", "Y"));

    setFieldAt(SHOW_TRAVERSED_STEPS_FLAG, "Y");

    setFieldAt(HIDE_IMMEDIATE_STEPS_FLAG, "N");

    setFieldAt(SHOW_CHANGE_WARNINGS_FLAG, "Y");

    setFieldAt(HIDE_CANCELLED_CRL_FLAG, "N");

    setFieldAt(CURRENCY_DISPLAY_CODE, "BASE");
  }

  public int getStartUpScreenID()
  {
    return ((Integer)((CodeString)getFieldAt(SCREEN_ID)).getCode()).intValue();
  }

  public String getStartUpScreenName()
  {
    return ((CodeString)getFieldAt(SCREEN_ID)).getMeaning();
  }

  /**
   * The four Rectangle fields are stored as Integers so getScreenManagerBounds can rebuild an
   * equal rectangle; height and width go into slots 11 and 12.
   */
  public void setScreenManagerBounds(Rectangle bounds)
  {
    setFieldAt(WINDOW_X_LOCATION, new Integer(bounds.x));
    setFieldAt(WINDOW_Y_LOCATION, new Integer(bounds.y));
    setFieldAt(WINDOW_WIDTH, new Integer(bounds.width));
    setFieldAt(WINDOW_HEIGHT, new Integer(bounds.height));
  }

  public Rectangle getScreenManagerBounds()
  {
    // The Rectangle constructor takes x, y, width, height, so the slots are read in the order 13,
    // 14, 12, 11; any null slot throws NullPointerException.
    return new Rectangle(((Integer)getFieldAt(WINDOW_X_LOCATION)).intValue(), ((Integer)getFieldAt(WINDOW_Y_LOCATION)).intValue(), ((Integer)getFieldAt(WINDOW_WIDTH)).intValue(), ((Integer)getFieldAt(WINDOW_HEIGHT)).intValue());
  }

  public void setShortcutBarPosition(String position)
  {
    // the location field holds a CodeString, as read back by getShortcutBarPosition
    setFieldAt(SHORTCUT_BAR_LOC_CODE, new CodeString(null, position));
  }

  public String getShortcutBarPosition()
  {
    return (String)((CodeString)this.capsuleFields[9]).getCode();
  }

  public boolean isShortcutBarVisible()
  {
    // Calling toString on the stored value means a null flag throws NullPointerException, unlike
    // the null checks in the step flags below.
    return getFieldAt(SHORTCUT_BAR_FLAG).toString().equals("Y");
  }

  public boolean isInnerWindowsReusable()
  {
    return getFieldAt(REUSE_INTERNAL_FRAME_FLAG).toString().equals("Y");
  }

  public boolean isSaveOnExit()
  {
    return getFieldAt(SAVE_WINDOW_BOUNDS_FLAG).toString().equals("Y");
  }

  public boolean isShowingAllSteps()
  {
    // Comparing from the literal side makes a null code return false, though a null slot still
    // throws on getCode.
    return "Y".equals((String)((CodeString)getFieldAt(SHOW_ALL_WORKFLOW_STEPS_FLAG)).getCode());
  }

  public boolean isShowTraversedSteps()
  {
    return this.capsuleFields[17] == null ? false : "Y".equals(this.capsuleFields[17]);
  }

  public boolean isShowImmediateSteps()
  {
    // The stored flag means hide, so the result is inverted: N or null gives true, and Y or any
    // other value gives false.
    return this.capsuleFields[18] == null ? true : "N".equals(this.capsuleFields[18]);
  }

  public boolean isShowChangeWarnings()
  {
    return this.capsuleFields[19] == null ? false : "Y".equals(this.capsuleFields[19]);
  }

  /**
   * Reads HIDE_CANCELLED_CRL_FLAG and is true only when it is exactly Y.
   */
  public boolean isHideCancelledPKGL()
  {
    return getFieldAt(HIDE_CANCELLED_CRL_FLAG).toString().equals("Y");
  }

  public String getDefaultBrowser()
  {
    return getFieldAt(DEFAULT_BROWSER).toString();
  }

  public String getFieldNameAt(int col)
  {
    return getColumnNameAt(col);
  }

  /**
   * Runs after a save with the packet from the stored call; both timestamps are copied before the
   * event is checked, so an unknown event throws only after they are written.
   */
  protected void applyReturnPacketLockHook(ReturnPacket rp)
  {
    EntityReturnPacket erp;
    try
    {
      erp = (EntityReturnPacket)rp;
    }
    catch (ClassCastException cce) {
      throw new IllegalArgumentException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR").getMessage() + " UserProfilesCapsule.applyReturnPacket received invalid EntityReturnPacket");
    }
    setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
    setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());

    String event = erp.getEvent();
    // On INSERT the generated key fills USER_PROFILE_ID, and CREATION_DATE reuses the packet's
    // last update date.
    if (event.equals("INSERT")) {
      setFieldAt(USER_PROFILE_ID, erp.getPrimaryKeyAsInteger());
      setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
    }
    else {
      if (!event.equals("UPDATE")) {
        throw new IllegalArgumentException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR").getMessage() + " UserProfilesCapsule.applyReturnPacket received invalid event " + erp.getEvent());
      }
    }
  }

  /**
   * This class declares no instance fields, so building a fresh instance and handing it to the
   * inherited cloneHelper covers the state declared here.
   */
  public Object clone()
  {
    UserProfilesCapsule upc = new UserProfilesCapsule();
    super.cloneHelper(upc);
    return upc;
  }

  /**
   * update is tested first, so a capsule flagged both update and deleted reports UPDATE; with
   * neither flag it reports INSERT, the new-profile case.
   */
  public String getSaveEvent()
  {
    if (this.update)
      return "UPDATE";
    if (this.deleted) {
      return "DELETE";
    }
    return "INSERT";
  }
  public String getCurrencyDisplayCode(){
	return (String)getFieldAt(CURRENCY_DISPLAY_CODE);
}
}
