/*
 * Holds one configuration-parameter row as a nine-slot field array described by COL_INFO, and
 * binds it to a database call. The LogLevel overload converts the level to its database value and
 * delegates to the int version. The return-packet hook is empty, so this class reads nothing back
 * after a save.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

public class ConfigCapsule extends BaseCapsule {

   // Field indexes
   public static final int CONFIG_ID = 0;
   public static final int CREATION_DATE = 1;
   public static final int CREATED_BY = 2;
   public static final int LAST_UPDATE_DATE = 3;
   public static final int LAST_UPDATED_BY = 4;
   public static final int CONFIG_SET_ID = 5;
   public static final int PARAM_NAME = 6;
   public static final int PARAM_HIDDEN_VALUE = 7;
   public static final int PARAM_VISIBLE_VALUE  = 8;


   /**
    * Entries follow the index constants, so each constant indexes both this array and the field
    * array.
    */
   public static ColumnInfo[] COL_INFO = { new ColumnInfo("CONFIG_ID", Types.INTEGER),
                                     new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
                                     new ColumnInfo("CREATED_BY", Types.INTEGER),
                                     new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
                                     new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
                                     new ColumnInfo("CONFIG_SET_ID", Types.INTEGER),
									             new ColumnInfo("PARAM_NAME", Types.VARCHAR),
								     		    						 new ColumnInfo("PARAM_HIDDEN_VALUE", Types.VARCHAR),
									             new ColumnInfo("PARAM_VISIBLE_VALUE", Types.VARCHAR) };

	public ConfigCapsule() {
		// Sizing from getColumnInfo gives exactly one slot for each of the nine columns.
		setCapsuleFields(new Object[getColumnInfo().length]);
	}

  public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, LogLevel userDebug)
      throws SQLException {
    setCallableStatement(csi, cs, userDebug.getDBLogLevel());
  }

	/**
	 * Binds the save event, CONFIG_ID, LAST_UPDATED_BY, CONFIG_SET_ID and the three PARAM fields
	 * at positions 1 to 7, and the debug level at 8. The creation fields, CREATED_BY and
	 * LAST_UPDATE_DATE are not sent.
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
		csi.setString(cs, 1, getSaveEvent());
		csi.setInt(cs, 2, (Integer)capsuleFields[0]);
		csi.setInt(cs, 3, (Integer)capsuleFields[4]);
		csi.setInt(cs, 4, (Integer)capsuleFields[5]);
    csi.setString(cs, 5, ((String)capsuleFields[6]));
    csi.setString(cs, 6, ((String)capsuleFields[7]));
    csi.setString(cs, 7, ((String)capsuleFields[8]));
    csi.setInt(cs, 8, new Integer(userDebug));
  }

  /**
   * Nothing from the return packet is copied into the fields.
   */
  protected void applyReturnPacketHook(ReturnPacket returnpacket) {

  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

}
