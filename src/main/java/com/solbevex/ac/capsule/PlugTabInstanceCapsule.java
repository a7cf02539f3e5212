/*
 * Holds one plug tab instance row as a flat Object array whose slots follow the static COL_INFO
 * list, and binds that row onto a CallableStatement for saving. The constructor sizes the array
 * from COL_INFO, so the index constants, COL_INFO and the fixed positions in setCallableStatement
 * must stay in step. setCallableStatement sends the save event, the id, five header fields, fifty
 * PARAMETER/VISIBLE_PARAMETER pairs and a debug level: 108 positions in all. applyReturnPacketHook
 * writes the key from a ReturnPacket into slot 0. deepClone builds a fresh capsule and passes it
 * to the base class's cloneHelper.
 */
package com.solbevex.ac.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.DeepCloneable;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Column values live in capsuleFields, the array handed to setCapsuleFields in the constructor,
 * and are read by the index constants below. Implementing DeepCloneable is what requires the
 * deepClone method at the end.
 */
public class PlugTabInstanceCapsule extends BaseCapsule implements DBConstants, DeepCloneable {

    /**
     * Column name of slot 0 with a P_ prefix. It is public and static, so it can be read without
     * an instance.
     */
    public static final String PRIMARY_KEY_PARAMETER = "P_PLUG_TAB_INSTANCE_ID";

    /**
     * Each index constant equals the position of the same-named entry in COL_INFO. It is used both
     * to read capsuleFields and to choose which value setCallableStatement sends at each position.
     * Inserting or reordering a COL_INFO entry without renumbering shifts every later slot and
     * sends wrong values.
     */
    public static final int PLUG_TAB_INSTANCE_ID = 0;
    /**
     * CREATED_BY, CREATION_DATE (slot 2) and LAST_UPDATE_DATE (slot 4) have slots and COL_INFO
     * entries, but setCallableStatement does not bind them, so values placed there are not sent by
     * that method.
     */
    public static final int CREATED_BY = 1;
    /**
     * CREATION_DATE is a TIMESTAMP column in COL_INFO, one of only two non-integer, non-text
     * entries.
     */
    public static final int CREATION_DATE = 2;
    /**
     * LAST_UPDATED_BY is the only audit slot that setCallableStatement binds, at position 3.
     */
    public static final int LAST_UPDATED_BY = 3;
    /**
     * LAST_UPDATE_DATE is the other TIMESTAMP column, likewise not bound.
     */
    public static final int LAST_UPDATE_DATE = 4;
    /**
     * From PLUG_TAB_ID on, each bound slot goes to the statement position one below its index. For
     * example, slot 5 goes to position 4.
     */
    public static final int PLUG_TAB_ID = 5;
    /**
     * The COL_INFO entry for PARENT_ID carries a MeaningInfo naming PARENT_NAME. That column has
     * its own slot, 112, but no index constant.
     */
    public static final int PARENT_ID = 6;
    /**
     * ENABLED_FLAG is a VARCHAR column and is cast to String when bound, so the slot must hold a
     * String or null.
     */
    public static final int ENABLED_FLAG = 7;
    /**
     * PARAMETER_SET_CONTEXT_ID is the last integer value bound before the parameter pairs, at
     * position 7.
     */
    public static final int PARAMETER_SET_CONTEXT_ID = 8;
    /**
     * From here the fifty pairs alternate. PARAMETERn sits at slot 2n+7 and VISIBLE_PARAMETERn at
     * 2n+8, so PARAMETER1 is 9 and VISIBLE_PARAMETER1 is 10. Every pair is a VARCHAR column read
     * as String.
     */
    public static final int PARAMETER1 = 9;
    /**
     * Each VISIBLE_ slot directly follows its PARAMETER slot, and setCallableStatement keeps the
     * same adjacency in statement positions.
     */
    public static final int VISIBLE_PARAMETER1 = 10;
    public static final int PARAMETER2 = 11;
    public static final int VISIBLE_PARAMETER2 = 12;
    public static final int PARAMETER3 = 13;
    public static final int VISIBLE_PARAMETER3 = 14;
    public static final int PARAMETER4 = 15;
    public static final int VISIBLE_PARAMETER4 = 16;
    public static final int PARAMETER5 = 17;
    public static final int VISIBLE_PARAMETER5 = 18;
    public static final int PARAMETER6 = 19;
    public static final int VISIBLE_PARAMETER6 = 20;
    public static final int PARAMETER7 = 21;
    public static final int VISIBLE_PARAMETER7 = 22;
    public static final int PARAMETER8 = 23;
    public static final int VISIBLE_PARAMETER8 = 24;
    public static final int PARAMETER9 = 25;
    public static final int VISIBLE_PARAMETER9 = 26;
    /**
     * Check of the pattern: PARAMETER10 is 2·10+7 = 27 and its visible partner is 28.
     */
    public static final int PARAMETER10 = 27;
    public static final int VISIBLE_PARAMETER10 = 28;
    public static final int PARAMETER11 = 29;
    public static final int VISIBLE_PARAMETER11 = 30;
    public static final int PARAMETER12 = 31;
    public static final int VISIBLE_PARAMETER12 = 32;
    public static final int PARAMETER13 = 33;
    public static final int VISIBLE_PARAMETER13 = 34;
    public static final int PARAMETER14 = 35;
    public static final int VISIBLE_PARAMETER14 = 36;
    public static final int PARAMETER15 = 37;
    public static final int VISIBLE_PARAMETER15 = 38;
    public static final int PARAMETER16 = 39;
    public static final int VISIBLE_PARAMETER16 = 40;
    public static final int PARAMETER17 = 41;
    public static final int VISIBLE_PARAMETER17 = 42;
    public static final int PARAMETER18 = 43;
    public static final int VISIBLE_PARAMETER18 = 44;
    public static final int PARAMETER19 = 45;
    public static final int VISIBLE_PARAMETER19 = 46;
    public static final int PARAMETER20 = 47;
    public static final int VISIBLE_PARAMETER20 = 48;
    public static final int PARAMETER21 = 49;
    public static final int VISIBLE_PARAMETER21 = 50;
    public static final int PARAMETER22 = 51;
    public static final int VISIBLE_PARAMETER22 = 52;
    public static final int PARAMETER23 = 53;
    public static final int VISIBLE_PARAMETER23 = 54;
    public static final int PARAMETER24 = 55;
    public static final int VISIBLE_PARAMETER24 = 56;
    public static final int PARAMETER25 = 57;
    public static final int VISIBLE_PARAMETER25 = 58;
    public static final int PARAMETER26 = 59;
    public static final int VISIBLE_PARAMETER26 = 60;
    public static final int PARAMETER27 = 61;
    public static final int VISIBLE_PARAMETER27 = 62;
    public static final int PARAMETER28 = 63;
    public static final int VISIBLE_PARAMETER28 = 64;
    public static final int PARAMETER29 = 65;
    public static final int VISIBLE_PARAMETER29 = 66;
    public static final int PARAMETER30 = 67;
    public static final int VISIBLE_PARAMETER30 = 68;
    public static final int PARAMETER31 = 69;
    public static final int VISIBLE_PARAMETER31 = 70;
    public static final int PARAMETER32 = 71;
    public static final int VISIBLE_PARAMETER32 = 72;
    public static final int PARAMETER33 = 73;
    public static final int VISIBLE_PARAMETER33 = 74;
    public static final int PARAMETER34 = 75;
    public static final int VISIBLE_PARAMETER34 = 76;
    public static final int PARAMETER35 = 77;
    public static final int VISIBLE_PARAMETER35 = 78;
    public static final int PARAMETER36 = 79;
    public static final int VISIBLE_PARAMETER36 = 80;
    public static final int PARAMETER37 = 81;
    public static final int VISIBLE_PARAMETER37 = 82;
    public static final int PARAMETER38 = 83;
    public static final int VISIBLE_PARAMETER38 = 84;
    public static final int PARAMETER39 = 85;
    public static final int VISIBLE_PARAMETER39 = 86;
    public static final int PARAMETER40 = 87;
    public static final int VISIBLE_PARAMETER40 = 88;
    public static final int PARAMETER41 = 89;
    public static final int VISIBLE_PARAMETER41 = 90;
    public static final int PARAMETER42 = 91;
    public static final int VISIBLE_PARAMETER42 = 92;
    public static final int PARAMETER43 = 93;
    public static final int VISIBLE_PARAMETER43 = 94;
    public static final int PARAMETER44 = 95;
    public static final int VISIBLE_PARAMETER44 = 96;
    public static final int PARAMETER45 = 97;
    public static final int VISIBLE_PARAMETER45 = 98;
    public static final int PARAMETER46 = 99;
    public static final int VISIBLE_PARAMETER46 = 100;
    public static final int PARAMETER47 = 101;
    public static final int VISIBLE_PARAMETER47 = 102;
    public static final int PARAMETER48 = 103;
    public static final int VISIBLE_PARAMETER48 = 104;
    public static final int PARAMETER49 = 105;
    public static final int VISIBLE_PARAMETER49 = 106;
    /**
     * Last pair: PARAMETER50 is 2·50+7 = 107 and VISIBLE_PARAMETER50 is 108, the highest slot that
     * setCallableStatement sends.
     */
    public static final int PARAMETER50 = 107;
    public static final int VISIBLE_PARAMETER50 = 108;
    /**
     * PARENT_ENTITY_ID is an INTEGER column whose COL_INFO entry carries a MeaningInfo naming
     * PARENT_ENTITY_NAME. This slot is not bound in setCallableStatement.
     */
    public static final int PARENT_ENTITY_ID = 109;
    /**
     * ACCELERATOR_ID is an INTEGER column with a MeaningInfo naming ACCELERATOR_NAME. Like
     * PARENT_ENTITY_ID, it is held but not bound.
     */
    public static final int ACCELERATOR_ID = 110;
    /**
     * TOKEN_NAME_PREFIX is the highest constant, 111. COL_INFO has 113 entries, so slot 112
     * (PARENT_NAME) exists in the array but can only be reached by its number.
     */
    public static final int TOKEN_NAME_PREFIX = 111;

    /**
     * A new capsule starts with every slot null. It therefore has no id until a caller or
     * applyReturnPacketHook sets slot 0.
     */
    public PlugTabInstanceCapsule() {

        // Sizing from getColumnInfo rather than a literal ties the array to COL_INFO's 113
        // entries, which makes index 112 valid. COL_INFO is static, so it is already initialised
        // when this runs.
        setCapsuleFields(new Object[getColumnInfo().length]);

    }

    /**
     * Updates the capsule from the given ReturnPacket.
     */
    @Override
    public void applyReturnPacketHook(ReturnPacket rp) {

        //Update the Plug Tab Instance ID from the return packet.
        setFieldAt(PLUG_TAB_INSTANCE_ID, rp.getPrimaryKeyAsInteger());

    }

    /**
     * Sets the capsule's values on the statement through the given
     * CallableStatementInfo.
     *
     * @param cs_Info CallableStatementInfo instance
     * @param cs the statement to fill
     * @param packageLevelDebug Debug
     * @throws SQLException
     */

    @Override
    public void setCallableStatement(CallableStatementInfo cs_Info, CallableStatement cs, int packageLevelDebug) throws SQLException {
        // Statement positions are fixed and must match the parameter order of the called routine.
        // Position 1 carries getSaveEvent from the base class, and the others follow in the order
        // written here.
        cs_Info.setString(cs, 1, getSaveEvent());
        // Slot 0 goes to position 2; after applyReturnPacketHook it holds the key from the last
        // return packet. The cast throws ClassCastException if the slot holds anything but an
        // Integer. A null passes the cast.
        cs_Info.setInt(cs, 2, (Integer) capsuleFields[PLUG_TAB_INSTANCE_ID]);
        // Slot 3 goes to position 3. CREATED_BY and both date slots are skipped, which is why
        // later positions run one below their slot index.
        cs_Info.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        // From here to position 107, each position is its slot index minus one. For example,
        // PLUG_TAB_ID in slot 5 goes to 4, and PARAMETER_SET_CONTEXT_ID in slot 8 goes to 7.
        cs_Info.setInt(cs, 4, (Integer) capsuleFields[PLUG_TAB_ID]);
        cs_Info.setInt(cs, 5, (Integer) capsuleFields[PARENT_ID]);
        // ENABLED_FLAG is the first String bound. A non-String value in slot 7 fails the cast
        // before anything reaches the statement.
        cs_Info.setString(cs, 6, (String) capsuleFields[ENABLED_FLAG]);
        cs_Info.setInt(cs, 7, (Integer) capsuleFields[PARAMETER_SET_CONTEXT_ID]);
        // In the pairs, PARAMETERn goes to position 2n+6 and VISIBLE_PARAMETERn to 2n+7. For n = 1
        // that gives 8 and 9, which are slots 9 and 10 minus one.
        cs_Info.setString(cs, 8, (String) capsuleFields[PARAMETER1]);
        cs_Info.setString(cs, 9, (String) capsuleFields[VISIBLE_PARAMETER1]);
        cs_Info.setString(cs, 10, (String) capsuleFields[PARAMETER2]);
        cs_Info.setString(cs, 11, (String) capsuleFields[VISIBLE_PARAMETER2]);
        cs_Info.setString(cs, 12, (String) capsuleFields[PARAMETER3]);
        cs_Info.setString(cs, 13, (String) capsuleFields[VISIBLE_PARAMETER3]);
        cs_Info.setString(cs, 14, (String) capsuleFields[PARAMETER4]);
        cs_Info.setString(cs, 15, (String) capsuleFields[VISIBLE_PARAMETER4]);
        cs_Info.setString(cs, 16, (String) capsuleFields[PARAMETER5]);
        cs_Info.setString(cs, 17, (String) capsuleFields[VISIBLE_PARAMETER5]);
        cs_Info.setString(cs, 18, (String) capsuleFields[PARAMETER6]);
        cs_Info.setString(cs, 19, (String) capsuleFields[VISIBLE_PARAMETER6]);
        cs_Info.setString(cs, 20, (String) capsuleFields[PARAMETER7]);
        cs_Info.setString(cs, 21, (String) capsuleFields[VISIBLE_PARAMETER7]);
        cs_Info.setString(cs, 22, (String) capsuleFields[PARAMETER8]);
        cs_Info.setString(cs, 23, (String) capsuleFields[VISIBLE_PARAMETER8]);
        cs_Info.setString(cs, 24, (String) capsuleFields[PARAMETER9]);
        cs_Info.setString(cs, 25, (String) capsuleFields[VISIBLE_PARAMETER9]);
        // For n = 10, slot 27 (2·10+7) lands at position 26 (2·10+6), and its visible partner,
        // slot 28, lands at 27.
        cs_Info.setString(cs, 26, (String) capsuleFields[PARAMETER10]);
        cs_Info.setString(cs, 27, (String) capsuleFields[VISIBLE_PARAMETER10]);
        cs_Info.setString(cs, 28, (String) capsuleFields[PARAMETER11]);
        cs_Info.setString(cs, 29, (String) capsuleFields[VISIBLE_PARAMETER11]);
        cs_Info.setString(cs, 30, (String) capsuleFields[PARAMETER12]);
        cs_Info.setString(cs, 31, (String) capsuleFields[VISIBLE_PARAMETER12]);
        cs_Info.setString(cs, 32, (String) capsuleFields[PARAMETER13]);
        cs_Info.setString(cs, 33, (String) capsuleFields[VISIBLE_PARAMETER13]);
        cs_Info.setString(cs, 34, (String) capsuleFields[PARAMETER14]);
        cs_Info.setString(cs, 35, (String) capsuleFields[VISIBLE_PARAMETER14]);
        cs_Info.setString(cs, 36, (String) capsuleFields[PARAMETER15]);
        cs_Info.setString(cs, 37, (String) capsuleFields[VISIBLE_PARAMETER15]);
        cs_Info.setString(cs, 38, (String) capsuleFields[PARAMETER16]);
        cs_Info.setString(cs, 39, (String) capsuleFields[VISIBLE_PARAMETER16]);
        cs_Info.setString(cs, 40, (String) capsuleFields[PARAMETER17]);
        cs_Info.setString(cs, 41, (String) capsuleFields[VISIBLE_PARAMETER17]);
        cs_Info.setString(cs, 42, (String) capsuleFields[PARAMETER18]);
        cs_Info.setString(cs, 43, (String) capsuleFields[VISIBLE_PARAMETER18]);
        cs_Info.setString(cs, 44, (String) capsuleFields[PARAMETER19]);
        cs_Info.setString(cs, 45, (String) capsuleFields[VISIBLE_PARAMETER19]);
        cs_Info.setString(cs, 46, (String) capsuleFields[PARAMETER20]);
        cs_Info.setString(cs, 47, (String) capsuleFields[VISIBLE_PARAMETER20]);
        cs_Info.setString(cs, 48, (String) capsuleFields[PARAMETER21]);
        cs_Info.setString(cs, 49, (String) capsuleFields[VISIBLE_PARAMETER21]);
        cs_Info.setString(cs, 50, (String) capsuleFields[PARAMETER22]);
        cs_Info.setString(cs, 51, (String) capsuleFields[VISIBLE_PARAMETER22]);
        cs_Info.setString(cs, 52, (String) capsuleFields[PARAMETER23]);
        cs_Info.setString(cs, 53, (String) capsuleFields[VISIBLE_PARAMETER23]);
        cs_Info.setString(cs, 54, (String) capsuleFields[PARAMETER24]);
        cs_Info.setString(cs, 55, (String) capsuleFields[VISIBLE_PARAMETER24]);
        cs_Info.setString(cs, 56, (String) capsuleFields[PARAMETER25]);
        cs_Info.setString(cs, 57, (String) capsuleFields[VISIBLE_PARAMETER25]);
        cs_Info.setString(cs, 58, (String) capsuleFields[PARAMETER26]);
        cs_Info.setString(cs, 59, (String) capsuleFields[VISIBLE_PARAMETER26]);
        cs_Info.setString(cs, 60, (String) capsuleFields[PARAMETER27]);
        cs_Info.setString(cs, 61, (String) capsuleFields[VISIBLE_PARAMETER27]);
        cs_Info.setString(cs, 62, (String) capsuleFields[PARAMETER28]);
        cs_Info.setString(cs, 63, (String) capsuleFields[VISIBLE_PARAMETER28]);
        cs_Info.setString(cs, 64, (String) capsuleFields[PARAMETER29]);
        cs_Info.setString(cs, 65, (String) capsuleFields[VISIBLE_PARAMETER29]);
        cs_Info.setString(cs, 66, (String) capsuleFields[PARAMETER30]);
        cs_Info.setString(cs, 67, (String) capsuleFields[VISIBLE_PARAMETER30]);
        cs_Info.setString(cs, 68, (String) capsuleFields[PARAMETER31]);
        cs_Info.setString(cs, 69, (String) capsuleFields[VISIBLE_PARAMETER31]);
        cs_Info.setString(cs, 70, (String) capsuleFields[PARAMETER32]);
        cs_Info.setString(cs, 71, (String) capsuleFields[VISIBLE_PARAMETER32]);
        cs_Info.setString(cs, 72, (String) capsuleFields[PARAMETER33]);
        cs_Info.setString(cs, 73, (String) capsuleFields[VISIBLE_PARAMETER33]);
        cs_Info.setString(cs, 74, (String) capsuleFields[PARAMETER34]);
        cs_Info.setString(cs, 75, (String) capsuleFields[VISIBLE_PARAMETER34]);
        cs_Info.setString(cs, 76, (String) capsuleFields[PARAMETER35]);
        cs_Info.setString(cs, 77, (String) capsuleFields[VISIBLE_PARAMETER35]);
        cs_Info.setString(cs, 78, (String) capsuleFields[PARAMETER36]);
        cs_Info.setString(cs, 79, (String) capsuleFields[VISIBLE_PARAMETER36]);
        cs_Info.setString(cs, 80, (String) capsuleFields[PARAMETER37]);
        cs_Info.setString(cs, 81, (String) capsuleFields[VISIBLE_PARAMETER37]);
        cs_Info.setString(cs, 82, (String) capsuleFields[PARAMETER38]);
        cs_Info.setString(cs, 83, (String) capsuleFields[VISIBLE_PARAMETER38]);
        cs_Info.setString(cs, 84, (String) capsuleFields[PARAMETER39]);
        cs_Info.setString(cs, 85, (String) capsuleFields[VISIBLE_PARAMETER39]);
        cs_Info.setString(cs, 86, (String) capsuleFields[PARAMETER40]);
        cs_Info.setString(cs, 87, (String) capsuleFields[VISIBLE_PARAMETER40]);
        cs_Info.setString(cs, 88, (String) capsuleFields[PARAMETER41]);
        cs_Info.setString(cs, 89, (String) capsuleFields[VISIBLE_PARAMETER41]);
        cs_Info.setString(cs, 90, (String) capsuleFields[PARAMETER42]);
        cs_Info.setString(cs, 91, (String) capsuleFields[VISIBLE_PARAMETER42]);
        cs_Info.setString(cs, 92, (String) capsuleFields[PARAMETER43]);
        cs_Info.setString(cs, 93, (String) capsuleFields[VISIBLE_PARAMETER43]);
        cs_Info.setString(cs, 94, (String) capsuleFields[PARAMETER44]);
        cs_Info.setString(cs, 95, (String) capsuleFields[VISIBLE_PARAMETER44]);
        cs_Info.setString(cs, 96, (String) capsuleFields[PARAMETER45]);
        cs_Info.setString(cs, 97, (String) capsuleFields[VISIBLE_PARAMETER45]);
        cs_Info.setString(cs, 98, (String) capsuleFields[PARAMETER46]);
        cs_Info.setString(cs, 99, (String) capsuleFields[VISIBLE_PARAMETER46]);
        cs_Info.setString(cs, 100, (String) capsuleFields[PARAMETER47]);
        cs_Info.setString(cs, 101, (String) capsuleFields[VISIBLE_PARAMETER47]);
        cs_Info.setString(cs, 102, (String) capsuleFields[PARAMETER48]);
        cs_Info.setString(cs, 103, (String) capsuleFields[VISIBLE_PARAMETER48]);
        cs_Info.setString(cs, 104, (String) capsuleFields[PARAMETER49]);
        cs_Info.setString(cs, 105, (String) capsuleFields[VISIBLE_PARAMETER49]);
        // Last pair, n = 50: slots 107 and 108 go to positions 106 and 107.
        cs_Info.setString(cs, 106, (String) capsuleFields[PARAMETER50]);
        cs_Info.setString(cs, 107, (String) capsuleFields[VISIBLE_PARAMETER50]);
        // Position 108 is not a capsule field but the caller's debug level. Slots 109 to 112 are
        // never read in this method, so their values do not reach the statement through it.
        cs_Info.setInt(cs, 108, packageLevelDebug);
    }

    /**
     * Returns the static COL_INFO array itself, not a copy. Every instance and the constructor's
     * sizing step therefore see the same entries.
     */
    @Override
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * The order of entries defines the slot indices: the entry at position i describes
     * capsuleFields[i]. The array is public, static and not final, and all instances share it.
     * Three INTEGER entries carry a MeaningInfo naming another column. Of those names, only
     * PARENT_NAME is present, as the last entry at index 112.
     */
    public static ColumnInfo[] COL_INFO = { // begin static array of ColumnInfo

    new ColumnInfo("PLUG_TAB_INSTANCE_ID", java.sql.Types.INTEGER),
            new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER),
            new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP),
            new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP),
            new ColumnInfo("PLUG_TAB_ID", java.sql.Types.INTEGER),
            new ColumnInfo("PARENT_ID", java.sql.Types.INTEGER, new MeaningInfo("PARENT_NAME")),
            new ColumnInfo("ENABLED_FLAG", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER_SET_CONTEXT_ID", java.sql.Types.INTEGER),
            new ColumnInfo("PARAMETER1", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER1", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER2", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER2", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER3", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER3", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER4", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER4", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER5", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER5", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER6", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER6", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER7", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER7", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER8", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER8", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER9", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER9", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER10", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER10", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER11", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER11", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER12", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER12", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER13", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER13", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER14", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER14", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER15", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER15", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER16", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER16", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER17", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER17", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER18", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER18", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER19", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER19", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER20", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER20", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER21", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER21", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER22", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER22", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER23", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER23", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER24", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER24", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER25", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER25", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER26", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER26", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER27", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER27", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER28", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER28", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER29", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER29", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER30", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER30", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER31", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER31", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER32", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER32", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER33", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER33", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER34", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER34", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER35", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER35", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER36", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER36", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER37", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER37", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER38", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER38", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER39", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER39", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER40", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER40", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER41", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER41", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER42", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER42", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER43", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER43", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER44", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER44", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER45", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER45", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER46", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER46", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER47", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER47", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER48", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER48", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER49", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER49", java.sql.Types.VARCHAR),
            new ColumnInfo("PARAMETER50", java.sql.Types.VARCHAR),
            new ColumnInfo("VISIBLE_PARAMETER50", java.sql.Types.VARCHAR),
            new ColumnInfo("PARENT_ENTITY_ID", java.sql.Types.INTEGER,
                    new MeaningInfo("PARENT_ENTITY_NAME")), new ColumnInfo("ACCELERATOR_ID", java.sql.Types.INTEGER, new MeaningInfo("ACCELERATOR_NAME")),
            new ColumnInfo("TOKEN_NAME_PREFIX", java.sql.Types.VARCHAR),
            new ColumnInfo("PARENT_NAME", java.sql.Types.VARCHAR)

    };

    /**
     * Creates a fresh capsule rather than copying the array reference, so the copy gets its own
     * 113-slot array from the constructor.
     */
    @Override
    public Object deepClone() {
        PlugTabInstanceCapsule cap = new PlugTabInstanceCapsule();
        // cloneHelper receives the already-built instance and fills it from this one. What it
        // copies, and how deeply, is decided in the base class.
        super.cloneHelper(cap);
        // The return type is Object, so callers cast the result back to PlugTabInstanceCapsule.
        return cap;
    }

} // end of class
