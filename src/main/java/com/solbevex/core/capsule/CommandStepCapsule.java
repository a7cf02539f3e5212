/*
 * Holds one command-step row as an array of field values, where each index constant selects a slot
 * and COL_INFO describes the column at that slot. Values are written out through
 * setCallableStatement, which binds the save event and every field to a database call. After the
 * save, applyReturnPacketHook reads the reply, records the generated key after an insert and
 * resets the state flags. copy, equals and the parameter positions all rely on the same field
 * layout, so the index constants, the COL_INFO order and the binding order must change together.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandStepReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class CommandStepCapsule extends BaseCapsule
   implements CLTableModelAccessible {

   protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");
   protected Vector steps = new Vector();

   private static final String COMMAND_STEPS_TABLE = "KNTA_COMMAND_STEPS";
   private static final String PRIMARY_KEY = "COMMAND_STEP_ID";
   /**
    * Matches the position where setCallableStatement binds COMMAND_STEP_ID, which is parameter 2.
    */
   public static int COMMAND_STEP_ID_PARAMETER = 2;



   // Field indexes
   public static final int COMMAND_STEP_ID = 0;
   public static final int LAST_UPDATED_BY = 1;
   public static final int COMMAND_ID = 2;
   public static final int STEP_SEQ = 3;
   public static final int COMMAND = 4;
   public static final int DESCRIPTION = 5;
   public static final int ENABLED_FLAG = 6;

   /**
    * Maximum lengths for the COMMAND and DESCRIPTION text fields.
    */
   public static final int COMMAND_LENGTH = 2000;
   public static final int DESCRIPTION_LENGTH = 240;


   /**
    * Entries follow the index constants, so COL_INFO[COMMAND] describes the COMMAND slot. Only
    * COMMAND and DESCRIPTION carry a label, read from the KNTA_Resources bundle, plus an extra
    * number.
    */
   public static ColumnInfo[] COL_INFO = { new ColumnInfo("COMMAND_STEP_ID", Types.INTEGER),
                                     new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
                                     new ColumnInfo("COMMAND_ID", Types.INTEGER),
                                     new ColumnInfo("STEP_SEQ", Types.INTEGER),
                                     new ColumnInfo("COMMAND", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "COMMAND_COLUMN_LABEL.TXT"), 1),
                                     new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2),
                                     new ColumnInfo("ENABLED_FLAG", Types.VARCHAR) };

   public CommandStepCapsule() {
      // Gives one slot for each column, seven in all, and every slot starts as null.
      capsuleFields = new Object[COL_INFO.length];
   }


   public ColumnInfo[] getColumnInfo()  {
      return COL_INFO;
   }

   public String getColumnNameAt(int index)
   {
      return COL_INFO[index].getColumnName();
   }

   public String getPrimaryKey()
   {
      return PRIMARY_KEY;
   }

   public String getPrimaryKeyValue() {
      // Throws NullPointerException while the ID slot is still null, for example before
      // applyReturnPacketHook has stored the key from an insert.
      return ((Integer)capsuleFields[COMMAND_STEP_ID]).toString();
   }

   public String getTableName()
   {
      return COMMAND_STEPS_TABLE;
   }

   public CommandStepCapsule copy() {

      CommandStepCapsule newCsc = new CommandStepCapsule();

      newCsc.setFieldAt(COMMAND_STEP_ID, copyInteger(COMMAND_STEP_ID));
      newCsc.setFieldAt(LAST_UPDATED_BY, copyInteger(LAST_UPDATED_BY));
      newCsc.setFieldAt(COMMAND_ID, copyInteger(COMMAND_ID));
      newCsc.setFieldAt(STEP_SEQ, copyInteger(STEP_SEQ));
      // The String fields are passed by reference. String is immutable, so the copy and the
      // original cannot change each other through them.
      newCsc.setFieldAt(COMMAND, getFieldAt(COMMAND));
      newCsc.setFieldAt(DESCRIPTION, getFieldAt(DESCRIPTION));
      newCsc.setFieldAt(ENABLED_FLAG, getFieldAt(ENABLED_FLAG));
      // The state flags are carried over, so the copy reports the same dirty, update and deleted
      // state as its source.
      newCsc.setDirty(isDirty());
      newCsc.setUpdate(isUpdate());
      newCsc.setDeleted(isDeleted());

      return newCsc;
   }

   /**
    * Overloads equals instead of overriding equals(Object), so collections and Object-typed
    * callers never use it. The ID and LAST_UPDATED_BY are ignored. Two steps with different
    * COMMAND_STEP_ID but the same command ID, sequence, text, description and flag compare equal.
    * A null in any compared slot throws.
    */
   public boolean equals(CommandStepCapsule csc) {

      // Just compare interesting fields
      if (((Integer)getFieldAt(COMMAND_ID)).intValue() != ((Integer)csc.getFieldAt(COMMAND_ID)).intValue()) return false;
      if (((Integer)getFieldAt(STEP_SEQ)).intValue() != ((Integer)csc.getFieldAt(STEP_SEQ)).intValue()) return false;
      if (!((String)getFieldAt(COMMAND)).equals((String)csc.getFieldAt(COMMAND))) return false;
      if (!((String)getFieldAt(DESCRIPTION)).equals((String)csc.getFieldAt(DESCRIPTION))) return false;
      if (!((String)getFieldAt(ENABLED_FLAG)).equals((String)csc.getFieldAt(ENABLED_FLAG))) return false;

      return true;
   }

   /**
    * Parameter 1 is the save event. Parameters 2 to 8 are the seven fields in index order, and
    * parameter 9 is the debug level.
    */
   public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int debug) throws SQLException
   {
      csi.setString(cs, 1, getSaveEvent());
      csi.setInt(cs, 2, (Integer)capsuleFields[0]);
      csi.setInt(cs, 3, (Integer)capsuleFields[1]);
      csi.setInt(cs, 4, (Integer)capsuleFields[2]);
      csi.setInt(cs, 5, (Integer)capsuleFields[3]);
      csi.setString(cs, 6, ((String)capsuleFields[4]));
      csi.setString(cs, 7, ((String)capsuleFields[5]));
      csi.setString(cs, 8, ((String)capsuleFields[6]));
      csi.setInt(cs, 9, debug);
   }

   public void applyReturnPacketHook(ReturnPacket rp)
   {
      // A deleted capsule keeps its flags untouched and ignores the packet.
      if (isDeleted()) return;
      CommandStepReturnPacket scsrp;
      try {
         // A packet of the wrong type is reported as IllegalArgumentException, not as a
         // ClassCastException.
         scsrp = (CommandStepReturnPacket)rp;
      } catch (ClassCastException ex) {
         throw new IllegalArgumentException("CommandStepCapsule.applyReturnPacket recieved invalid CommandStepReturnPacket");
      }

      String event = scsrp.getEvent();
      // Only an insert assigns the generated key; an update keeps the ID already held.
      if (event.equals("INSERT") ) {
         setFieldAt(COMMAND_STEP_ID, scsrp.getPrimaryKeyAsInteger());
      }
      // Once a save of a non-deleted step succeeds, the step is clean and marked as an update, so
      // the next save is not another insert.
      setDeleted(false);
      setDirty(false);
      setUpdate(true);
   }

   /**
    * Writes the fields and state flags to the debug log, one line each.
    */
   public void printout()
   {
      logger.log(LogLevel.DEBUG, "*********** Command Step Info ***********");
      logger.log(LogLevel.DEBUG, "  Command Step #" + getFieldAt(CommandStepCapsule.STEP_SEQ));
      logger.log(LogLevel.DEBUG, "  Command: " + getFieldAt(CommandStepCapsule.COMMAND));
      logger.log(LogLevel.DEBUG, "  Description: " + getFieldAt(CommandStepCapsule.DESCRIPTION));

      logger.log(LogLevel.DEBUG, "  Command Step ID: " + getFieldAt(CommandStepCapsule.COMMAND_STEP_ID));
      logger.log(LogLevel.DEBUG, "  Parent Command ID: " + getFieldAt(CommandStepCapsule.COMMAND_ID));
      logger.log(LogLevel.DEBUG, "  Last Updated By User ID: " + getFieldAt(CommandStepCapsule.LAST_UPDATED_BY));
      logger.log(LogLevel.DEBUG, "  State: Dirty  : " + isDirty());
      logger.log(LogLevel.DEBUG, "         Update : " + isUpdate());
      logger.log(LogLevel.DEBUG, "         Deleted: " + isDeleted());

      logger.log(LogLevel.DEBUG, "  Save Event: " + getSaveEvent());

      logger.log(LogLevel.DEBUG, "*****************************************");
   }

}
