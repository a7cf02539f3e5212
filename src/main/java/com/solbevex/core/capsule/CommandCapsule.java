/*
 * Holds one KNTA_COMMANDS row as an Object array indexed by the int constants, with COL_INFO
 * giving each column's name and SQL type in the same order, plus a TablePacket of
 * CommandStepCapsule rows as its subpacket. To save, setCallableStatement binds the save event and
 * every field to statement parameters. Afterwards applyReturnPacketHook reads the
 * CommandReturnPacket: it stores a new key on insert, marks the capsule clean and updated, and
 * passes each step return packet to the step whose key matches the packet's old key. copy, equals
 * and printout work on the same eleven fields.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.CommandStepReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ContainsSubPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * <p>
 * Purpose: Allows the generic manipulation of CommandCapsules. 
 * </p>
 */
public class CommandCapsule extends BaseCapsule implements CLTableModelAccessible, ContainsSubPacket {

  /**
   * Shared by every instance; printout writes to it at DEBUG level.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");

  ///// Instance Variables //////

  protected TablePacket steps;

  // Table and key information
  private static final String COMMANDS_TABLE = "KNTA_COMMANDS";
  private static final String PRIMARY_KEY = "COMMAND_ID";
  /**
   * Matches the statement parameter that setCallableStatement binds COMMAND_ID to (position 2).
   */
  public static int COMMAND_ID_PARAMETER = 2;

  /////// CONSTANTS //////////

  // Indexes into the capsule fields array
  public final static int COMMAND_ID = 0;
  /**
   * Each index must equal its column's position in COL_INFO, since the constructor sizes the array
   * from COL_INFO and getColumnNameAt reads COL_INFO at the same index.
   */
  public final static int PARENT_ENTITY_ID = 1;
  public final static int PARENT_ID = 2;
  public final static int LAST_UPDATED_BY = 3;
  public final static int COMMAND_NAME = 4;
  public final static int COMMAND_SEQ = 5;
  public final static int CONDITION = 6;
  public final static int DESCRIPTION = 7;
  public final static int TIMEOUT_SECONDS = 8;
  public final static int EXIT_ON_FAIL_FLAG = 9;
  public final static int ENABLED_FLAG = 10;

  // Other Constants
  public final static int COMMAND_NAME_LENGTH = 150;
  public final static int CONDITION_LENGTH = 2000;
  public final static int DESCRIPTION_LENGTH = 240;

  /**
   * Only COMMAND_NAME, CONDITION, DESCRIPTION, TIMEOUT_SECONDS and ENABLED_FLAG get a resource
   * label and a number, 2 to 6 in order; the other columns carry just name and SQL type.
   */
  public static ColumnInfo[] COL_INFO = {
    new ColumnInfo("COMMAND_ID", Types.INTEGER),
    new ColumnInfo("PARENT_ENTITY_ID", Types.INTEGER),
    new ColumnInfo("PARENT_ID", Types.INTEGER),
    new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
    new ColumnInfo(
        "COMMAND_NAME",
        Types.VARCHAR,
        ResourceUtil.getValue("KNTA_Resources", "COMMAND_COLUMN_LABEL.TXT"), 2),
    new ColumnInfo("COMMAND_SEQ", Types.INTEGER),
    new ColumnInfo("CONDITION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "CONDITION_COLUMN_LABEL.TXT"), 3),
    new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),
        4), new ColumnInfo("TIMEOUT_SECONDS", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources",
        "TIMEOUTS_COLUMN_LABEL.TXT"), 5),
    new ColumnInfo("EXIT_ON_FAIL_FLAG", Types.VARCHAR),
    new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_LABEL.TXT"),
        6) };

  /**
   * Same eleven columns as COL_INFO, except that TIMEOUT_SECONDS has no label and ENABLED_FLAG
   * takes number 5; getColumnInfo does not return this array.
   */
  public static ColumnInfo[] SPECIAL_COMMAND_COL_INFO = {
    new ColumnInfo("COMMAND_ID", Types.INTEGER),
    new ColumnInfo("PARENT_ENTITY_ID", Types.INTEGER),
    new ColumnInfo("PARENT_ID", Types.INTEGER),
    new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
    new ColumnInfo(
        "COMMAND_NAME",
        Types.VARCHAR,
        ResourceUtil.getValue("KNTA_Resources", "COMMAND_COLUMN_LABEL.TXT"), 2),
    new ColumnInfo("COMMAND_SEQ", Types.INTEGER),
    new ColumnInfo("CONDITION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "CONDITION_COLUMN_LABEL.TXT"), 3),
    new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),
        4), new ColumnInfo("TIMEOUT_SECONDS", Types.INTEGER),
    new ColumnInfo("EXIT_ON_FAIL_FLAG", Types.VARCHAR),
    new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_LABEL.TXT"), 5)

  };

  /**
   * All eleven fields start null, so key and unboxing methods such as getPrimaryKeyValue or
   * getEntityID throw NullPointerException until the fields are filled.
   */
  public CommandCapsule() {
    capsuleFields = new Object[COL_INFO.length];
    steps = new TablePacket();
  }
  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }
  public String getColumnNameAt(int index) {
    return COL_INFO[index].getColumnName();
  }

  public String getPrimaryKey() {
    return PRIMARY_KEY;
  }

  /**
   * Turns the Integer key into text, e.g. 42 becomes "42"; step keys are parsed back with
   * Integer.parseInt when return packets are matched.
   */
  public String getPrimaryKeyValue() {
    return ((Integer) capsuleFields[COMMAND_ID]).toString();
  }

  public String getTableName() {
    return COMMANDS_TABLE;
  }

  public int getEntityID() {
    return ((Integer) getFieldAt(PARENT_ENTITY_ID)).intValue();
  }

  /**
   * A clean capsule always reports "TIMESTAMP"; a dirty one defers to BaseCapsule. The result is
   * bound as statement parameter 1.
   */
  public String getSaveEvent() {
    if (isDirty())
      return super.getSaveEvent();
    else
      return "TIMESTAMP";
  }

  /**
   * Get the capsule's subpacket.
   * 
   * @return the packet which contains the CommandStepCapsules
   */
  public TablePacket getSubPacket() {
    return steps;
  }

  public void setSubPacket(TablePacket tp) {
    // Replaces the reference, so later changes to tp are seen through getSubPacket.
    steps = tp;
  }

  /**
   * Steps are not copied: the new capsule keeps the empty TablePacket from its constructor.
   * Integer fields go through copyInteger, while String fields share the same immutable objects.
   */
  public CommandCapsule copy() {
    CommandCapsule newCc = new CommandCapsule();

    newCc.setFieldAt(COMMAND_ID, copyInteger(COMMAND_ID));
    newCc.setFieldAt(PARENT_ENTITY_ID, copyInteger(PARENT_ENTITY_ID));
    newCc.setFieldAt(PARENT_ID, copyInteger(PARENT_ID));
    newCc.setFieldAt(LAST_UPDATED_BY, copyInteger(LAST_UPDATED_BY));
    newCc.setFieldAt(COMMAND_NAME, getFieldAt(COMMAND_NAME));
    newCc.setFieldAt(COMMAND_SEQ, copyInteger(COMMAND_SEQ));
    newCc.setFieldAt(CONDITION, getFieldAt(CONDITION));
    newCc.setFieldAt(DESCRIPTION, getFieldAt(DESCRIPTION));
    newCc.setFieldAt(TIMEOUT_SECONDS, copyInteger(TIMEOUT_SECONDS));
    newCc.setFieldAt(EXIT_ON_FAIL_FLAG, getFieldAt(EXIT_ON_FAIL_FLAG));
    newCc.setFieldAt(ENABLED_FLAG, getFieldAt(ENABLED_FLAG));

    // Copying the state flags makes the copy report the same save event as the original.
    newCc.setDirty(isDirty());
    newCc.setUpdate(isUpdate());
    newCc.setDeleted(isDeleted());

    return newCc;
  }

  /**
   * Overloads rather than overrides equals(Object), and ignores PARENT_ENTITY_ID, PARENT_ID and
   * LAST_UPDATED_BY. Only TIMEOUT_SECONDS may be null on both sides. A null in any other field of
   * this capsule throws NullPointerException; a null String field in cc gives false.
   */
  public boolean equals(CommandCapsule cc) {
    if (((Integer) getFieldAt(COMMAND_ID)).intValue() != ((Integer) cc.getFieldAt(COMMAND_ID)).intValue()) {
      return false;
    }
    if (!((String) getFieldAt(COMMAND_NAME)).equals((String) cc.getFieldAt(COMMAND_NAME))) {
      return false;
    }
    if (((Integer) getFieldAt(COMMAND_SEQ)).intValue() != ((Integer) cc.getFieldAt(COMMAND_SEQ)).intValue()) {
      return false;
    }
    if (!((String) getFieldAt(CONDITION)).equals((String) cc.getFieldAt(CONDITION))) {
      return false;
    }
    if (!((String) getFieldAt(DESCRIPTION)).equals((String) cc.getFieldAt(DESCRIPTION))) {
      return false;
    }

    Object timeout1, timeout2;
    timeout1 = getFieldAt(TIMEOUT_SECONDS);
    timeout2 = cc.getFieldAt(TIMEOUT_SECONDS);

    // Two null timeouts count as equal; a null against a value does not.
    if ((timeout1 == null && timeout2 != null) || (timeout2 == null && timeout1 != null))
      return false;

    if (timeout1 != null && timeout2 != null && ((Integer) timeout1).intValue() != ((Integer) timeout2).intValue()) {
      return false;
    }

    if (!((String) getFieldAt(EXIT_ON_FAIL_FLAG)).equals((String) cc.getFieldAt(EXIT_ON_FAIL_FLAG))) {
      return false;
    }
    if (!((String) getFieldAt(ENABLED_FLAG)).equals((String) cc.getFieldAt(ENABLED_FLAG))) {
      return false;
    }

    return true;
  }

  /**
   * Fields bind at their index plus 2, e.g. COMMAND_NAME (4) goes to parameter 6 and ENABLED_FLAG
   * (10) to parameter 12. Parameter 13 carries debug. TIMEOUT_SECONDS is unboxed here, so a null
   * timeout throws NullPointerException.
   */
  public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int debug) throws SQLException {
    csi.setString(cs, 1, getSaveEvent());
    csi.setInt(cs, 2, ((Integer) capsuleFields[COMMAND_ID]).intValue());
    csi.setInt(cs, 3, ((Integer) capsuleFields[PARENT_ENTITY_ID]).intValue());
    csi.setInt(cs, 4, ((Integer) capsuleFields[PARENT_ID]).intValue());
    csi.setInt(cs, 5, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
    csi.setString(cs, 6, (String) capsuleFields[COMMAND_NAME]);
    csi.setInt(cs, 7, ((Integer) capsuleFields[COMMAND_SEQ]).intValue());
    csi.setString(cs, 8, (String) capsuleFields[CONDITION]);
    csi.setString(cs, 9, (String) capsuleFields[DESCRIPTION]);
    csi.setInt(cs, 10, ((Integer) capsuleFields[TIMEOUT_SECONDS]).intValue());
    csi.setString(cs, 11, (String) capsuleFields[EXIT_ON_FAIL_FLAG]);
    csi.setString(cs, 12, (String) capsuleFields[ENABLED_FLAG]);
    csi.setInt(cs, 13, debug);
  }

  /**
   * De-dirties itself and its subpackets.
   */
  public void applyReturnPacketHook(ReturnPacket rp) {
    // A deleted capsule keeps its flags and steps untouched.
    if (isDeleted())
      return;
    CommandReturnPacket scrp;
    // A packet of the wrong type surfaces as IllegalArgumentException rather than
    // ClassCastException.
    try {
      scrp = (CommandReturnPacket) rp;
    } catch (ClassCastException ex) {
      throw new IllegalArgumentException("CommandCapsule.applyReturnPacketHook recieved invalid CommandReturnPacket");
    }
    String event = scrp.getEvent();
    // Only an insert stores the new key; the step loop below then copies it into each matched
    // step's COMMAND_ID.
    if (event.equals("INSERT")) {
      setFieldAt(COMMAND_ID, scrp.getPrimaryKeyAsInteger());
    }

    // After this the capsule is clean with update set, so getSaveEvent yields "TIMESTAMP" until it
    // is dirtied again.
    setFieldAt(LAST_UPDATED_BY, scrp.getUserId());
    setDeleted(false);
    setDirty(false);
    setUpdate(true);

    // Deleted steps are pruned before matching, so no return packet is applied to them.
    List steps = getSubPacket().getResultVector();
    // remove any step capsules that have been deleted
    CapsuleUtils.removeDeletedCapsules(steps);

    // get step return packets
    CommandStepReturnPacket[] returnPacket = scrp.getStepsReturnPacket();
    // set the subcapsule capsule fields
    for (int i = 0; i < returnPacket.length; i++) {
      // Null entries in the step return array are skipped.
      if (returnPacket[i] == null)
        continue;

      // Matches on the key the step had before the save: a return packet whose old key is 7
      // updates the step whose getPrimaryKeyValue is "7". The parent key is set first, so the
      // step's own hook sees it.
      int oldPrimKey = returnPacket[i].getOldPrimaryKeyValue();
      for (int j = 0; j < steps.size(); j++) {
        CommandStepCapsule aStep = (CommandStepCapsule) steps.get(j);
        int primKey = Integer.parseInt(aStep.getPrimaryKeyValue());
        if (primKey == oldPrimKey) {
          aStep.setFieldAt(CommandStepCapsule.COMMAND_ID, getFieldAt(COMMAND_ID));
          aStep.setFieldAt(CommandStepCapsule.LAST_UPDATED_BY, scrp.getUserId());
          aStep.applyReturnPacketHook(returnPacket[i]); // set capsule data as we've changed the entity info
          // Setting j to the size ends the inner loop, so only the first step with that key is
          // updated.
          j = steps.size(); // jump out of loop
        }
      }
    }
  }

  /**
   * Logs command info at debug level.
   */
  public void printout() {
    logger.log(LogLevel.DEBUG, "************* Command Info *************");
    logger.log(LogLevel.DEBUG, "  Command #" + getFieldAt(COMMAND_SEQ));
    logger.log(LogLevel.DEBUG, "  Command Name: " + getFieldAt(COMMAND_NAME));
    logger.log(LogLevel.DEBUG, "  Condition: " + getFieldAt(CONDITION));
    logger.log(LogLevel.DEBUG, "  Description: " + getFieldAt(DESCRIPTION));
    logger.log(LogLevel.DEBUG, "  Timeout: " + getFieldAt(TIMEOUT_SECONDS) + " sec.");
    logger.log(LogLevel.DEBUG, "  Enabled? " + getFieldAt(ENABLED_FLAG));
    logger.log(LogLevel.DEBUG, "  Command ID: " + getFieldAt(COMMAND_ID));
    logger.log(LogLevel.DEBUG, "  Parent Entity ID: " + getFieldAt(PARENT_ENTITY_ID));
    logger.log(LogLevel.DEBUG, "  Parent ID: " + getFieldAt(PARENT_ID));
    logger.log(LogLevel.DEBUG, "  Last Updated By User ID: " + getFieldAt(LAST_UPDATED_BY));
    logger.log(LogLevel.DEBUG, "  State: " + "Dirty  : " + isDirty());
    logger.log(LogLevel.DEBUG, "         " + "Update : " + isUpdate());
    logger.log(LogLevel.DEBUG, "         " + "Deleted: " + isDeleted());
    // Shows the event a save would use now, based on the dirty flag.
    logger.log(LogLevel.DEBUG, "  Save Event: " + getSaveEvent());
    logger.log(LogLevel.DEBUG, "****************************************");
  }
}
