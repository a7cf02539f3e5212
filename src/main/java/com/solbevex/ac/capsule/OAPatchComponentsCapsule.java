/*
 * Carries one row linking a patch to a component as seven slots and binds three of them,
 * COMPONENT_ID, PATCH_ID and LAST_UPDATED_BY, to named statement parameters. Applying a return
 * packet throws. PATCH_COMPONENT_ID and the creation and update columns have no typed setter, so
 * here they get values only from the ResultSet constructor.
 */
package com.solbevex.ac.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class OAPatchComponentsCapsule extends BaseCapsule {


  // main constructor
  public OAPatchComponentsCapsule() {
    capsuleFields = new Object[COL_INFO.length];
  }

  public OAPatchComponentsCapsule(ResultSet rs) throws SQLException {
    setFields(rs, getColumnInfo(), true);
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  //--------  Methods for handling business rules and IO
  public void setParameterizedStatement(ParameterizedStatement pstmt) throws SQLException {

    // PATCH_COMPONENT_ID is not bound. The three slots used here must be non-null, because each
    // cast unboxes and a null throws NullPointerException.
    pstmt.setInt("component_id",((Integer)capsuleFields[COMPONENT_ID]).intValue() ); //PCS_COMPONENT_ID
    pstmt.setInt("patch_id", ((Integer)capsuleFields[PATCH_ID]).intValue());     //PCS_PATCH_ID
    pstmt.setInt("last_updated_by",((Integer)capsuleFields[LAST_UPDATED_BY]).intValue()); //PCS_LAST_UPDATED_BY
  }

  protected void applyReturnPacketHook(ReturnPacket rp) {
    // Any call throws an unchecked RuntimeException, so no returned key or date is ever stored
    // through this hook.
    throw new RuntimeException("Not supported!");
  }

  //--------  Getters and setters

  // Column - PCS_PATCH_ID
  public void setPatchID(Integer x) {
    setFieldAt(PATCH_ID, x);
  }
  //column - PCS_COMPONENT_ID
  public void setComponentID(Integer x) {
    setFieldAt(COMPONENT_ID, x);
  }

  // Column - PCS_LAST_UPDATED_BY
  public void setLastUpdatedBy(int x) {
    setFieldAt(LAST_UPDATED_BY, new Integer(x));
  }

  //--------  Cursor bindings - these are always the last in the class so they're easy to find
  public static final int PATCH_COMPONENT_ID = 0;
  /**
   * Each index is the previous one plus one, from PATCH_COMPONENT_ID 0 to LAST_UPDATE_DATE 6; keep
   * it in the same order as COL_INFO.
   */
  public static final int PATCH_ID = PATCH_COMPONENT_ID + 1;
  public static final int COMPONENT_ID = PATCH_ID + 1;
  public static final int CREATED_BY = COMPONENT_ID + 1;
  public static final int CREATION_DATE = CREATED_BY + 1;
  public static final int LAST_UPDATED_BY = CREATION_DATE + 1;
  public static final int LAST_UPDATE_DATE = LAST_UPDATED_BY + 1;

  private static ColumnInfo[] COL_INFO = {
    new ColumnInfo("PATCH_COMPONENT_ID", Types.INTEGER),
      new ColumnInfo("PATCH_ID", Types.INTEGER),
      new ColumnInfo("COMPONENT_ID", Types.INTEGER),
      new ColumnInfo("CREATED_BY", Types.INTEGER),
      new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
  };

}
