/*
 * Holds one row of the KCRT_REQUESTS_INT table as a positional Object array. Each public int
 * constant is a slot index, and the ColumnInfo entry at the same position in COL_INFO gives that
 * slot's column name and JDBC type. The constructors size the inherited capsuleFields array from
 * COL_INFO.length, so the constants and the column list must stay aligned one to one. Callers fill
 * slots through setFieldAt using these constants, while getColumnInfo and getTableName supply the
 * column list and table name to the BaseOpenIntCapsule side for database transfer. The slots form
 * four runs: request header columns, twenty user-data pairs, fifty parameter pairs, and four
 * trailing attributes.
 */
package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseOpenIntCapsule;
import com.solbevex.core.db.ColumnInfo;

import java.sql.Types;
import java.util.Properties;

/**
 * Every constant value equals the position of the same-named column in COL_INFO, running from 0 to
 * 183, which gives 184 slots in all. To add or remove a column, insert or delete its ColumnInfo
 * entry and renumber every constant after it; otherwise values land in the wrong column.
 * setUserData and setHeaderFields have empty bodies, so arrays passed to them are ignored. In this
 * class, setFieldAt is the shown way to fill slots.
 */
public class RequestOpenIntCapsule extends BaseOpenIntCapsule {

    /**
     * Slot 0 pairs with the INTEGER column TRANSACTION_ID. Slots 0 through 36 form the request
     * header block, which ends at RELEASED_FLAG.
     */
    public static final int TRANSACTION_ID = 0;
    /**
     * GROUP_ID, PROCESS_PHASE and PROCESS_STATUS (slots 1 to 3) are all declared Types.INTEGER in
     * COL_INFO.
     */
    public static final int GROUP_ID = 1;
    public static final int PROCESS_PHASE = 2;
    public static final int PROCESS_STATUS = 3;
    /**
     * REQUEST_ID is slot 4 here, but RequestOpenIntReturnCapsule keeps the same column at slot 0.
     * A constant from one capsule class must not be used to index the other.
     */
    public static final int REQUEST_ID = 4;
    /**
     * Slot 5 is a TIMESTAMP column. The only other TIMESTAMP slots in the whole list are
     * LAST_UPDATE_DATE (8), ENTITY_LAST_UPDATE_DATE (11) and RELEASE_DATE (18).
     */
    public static final int CREATION_DATE = 5;
    /**
     * CREATED_BY (6) is the INTEGER id form of the creator, and CREATED_USERNAME (7) is its
     * VARCHAR name form.
     */
    public static final int CREATED_BY = 6;
    /**
     * Slot 7 is filled by the three-argument constructor. The return capsule holds the same column
     * at slot 2.
     */
    public static final int CREATED_USERNAME = 7;
    public static final int LAST_UPDATE_DATE = 8;
    public static final int LAST_UPDATED_BY = 9;
    public static final int LAST_UPDATED_USERNAME = 10;
    public static final int ENTITY_LAST_UPDATE_DATE = 11;
    /**
     * REQUEST_NUMBER (12) is declared INTEGER, separate from the REQUEST_ID slot at 4.
     */
    public static final int REQUEST_NUMBER = 12;
    /**
     * Many header entities come as an INTEGER id slot followed by a VARCHAR name slot. For
     * example, REQUEST_TYPE_ID is 13 and REQUEST_TYPE_NAME is 14. The three-argument constructor
     * fills only name slots, so the matching id slots stay null.
     */
    public static final int REQUEST_TYPE_ID = 13;
    public static final int REQUEST_TYPE_NAME = 14;
    public static final int REQUEST_SUBTYPE_ID = 15;
    public static final int REQUEST_SUBTYPE_NAME = 16;
    public static final int DESCRIPTION = 17;
    public static final int RELEASE_DATE = 18;
    public static final int STATUS_ID = 19;
    /**
     * STATUS_NAME is slot 20 here but slot 1 in the return capsule. Its id partner STATUS_ID is
     * slot 19.
     */
    public static final int STATUS_NAME = 20;
    public static final int WORKFLOW_ID = 21;
    /**
     * WORKFLOW_NAME (22) is set by the three-argument constructor. WORKFLOW_ID (21) is left null
     * there.
     */
    public static final int WORKFLOW_NAME = 22;
    /**
     * DEPARTMENT_CODE (23) and PRIORITY_CODE (25) are declared INTEGER. Their name slots, 24 and
     * 26, are VARCHAR.
     */
    public static final int DEPARTMENT_CODE = 23;
    public static final int DEPARTMENT_NAME = 24;
    public static final int PRIORITY_CODE = 25;
    public static final int PRIORITY_NAME = 26;
    /**
     * APPLICATION (27) is declared INTEGER and has no paired name slot.
     */
    public static final int APPLICATION = 27;
    /**
     * The assignee appears twice: as a user, with INTEGER id at 28 and VARCHAR name at 29, and as
     * a group, with INTEGER id at 30 and VARCHAR name at 31.
     */
    public static final int ASSIGNED_TO_USER_ID = 28;
    public static final int ASSIGNED_TO_USERNAME = 29;
    public static final int ASSIGNED_TO_GROUP_ID = 30;
    public static final int ASSIGNED_TO_GROUP_NAME = 31;
    /**
     * PROJECT_CODE (32) is declared INTEGER.
     */
    public static final int PROJECT_CODE = 32;
    public static final int CONTACT_FIRST_NAME = 33;
    public static final int CONTACT_LAST_NAME = 34;
    /**
     * CONTACT_ID (35) is INTEGER and follows the two VARCHAR contact name slots at 33 and 34.
     */
    public static final int CONTACT_ID = 35;
    /**
     * RELEASED_FLAG (36) is declared VARCHAR, not INTEGER, in COL_INFO. It is the last header
     * slot. The user-data block starts at 37 with USER_DATA_SET_CONTEXT_ID, which is INTEGER.
     */
    public static final int RELEASED_FLAG = 36;

    // user data
    public static final int USER_DATA_SET_CONTEXT_ID = 37;
    /**
     * USER_DATAn sits at 36 + 2n and VISIBLE_USER_DATAn at 37 + 2n. For example, n = 1 gives 38
     * and 39, and n = 20 gives 76 and 77. All forty of these slots are VARCHAR.
     */
    public static final int USER_DATA1 = 38;
    public static final int VISIBLE_USER_DATA1 = 39;
    public static final int USER_DATA2 = 40;
    public static final int VISIBLE_USER_DATA2 = 41;
    public static final int USER_DATA3 = 42;
    public static final int VISIBLE_USER_DATA3 = 43;
    public static final int USER_DATA4 = 44;
    public static final int VISIBLE_USER_DATA4 = 45;
    public static final int USER_DATA5 = 46;
    public static final int VISIBLE_USER_DATA5 = 47;
    public static final int USER_DATA6 = 48;
    public static final int VISIBLE_USER_DATA6 = 49;
    public static final int USER_DATA7 = 50;
    public static final int VISIBLE_USER_DATA7 = 51;
    public static final int USER_DATA8 = 52;
    public static final int VISIBLE_USER_DATA8 = 53;
    public static final int USER_DATA9 = 54;
    public static final int VISIBLE_USER_DATA9 = 55;
    /**
     * Slot 56 (USER_DATA10) works out as 36 + 2 × 10. Its visible partner is always one slot
     * higher, here 57.
     */
    public static final int USER_DATA10 = 56;
    public static final int VISIBLE_USER_DATA10 = 57;
    public static final int USER_DATA11 = 58;
    public static final int VISIBLE_USER_DATA11 = 59;
    public static final int USER_DATA12 = 60;
    public static final int VISIBLE_USER_DATA12 = 61;
    public static final int USER_DATA13 = 62;
    public static final int VISIBLE_USER_DATA13 = 63;
    public static final int USER_DATA14 = 64;
    public static final int VISIBLE_USER_DATA14 = 65;
    public static final int USER_DATA15 = 66;
    public static final int VISIBLE_USER_DATA15 = 67;
    public static final int USER_DATA16 = 68;
    public static final int VISIBLE_USER_DATA16 = 69;
    public static final int USER_DATA17 = 70;
    public static final int VISIBLE_USER_DATA17 = 71;
    public static final int USER_DATA18 = 72;
    public static final int VISIBLE_USER_DATA18 = 73;
    public static final int USER_DATA19 = 74;
    public static final int VISIBLE_USER_DATA19 = 75;
    /**
     * USER_DATA20 (76) and VISIBLE_USER_DATA20 (77) end the user-data pairs.
     */
    public static final int USER_DATA20 = 76;
    public static final int VISIBLE_USER_DATA20 = 77;
    /**
     * WORKFLOW_STEP_ID (78) is INTEGER and follows the user-data pairs rather than sitting in the
     * header block, matching its place in COL_INFO. The parameter block therefore starts at 79.
     */
    public static final int WORKFLOW_STEP_ID = 78;

    // datatransfer parameter
    public static final int PARAMETER_SET_CONTEXT_ID = 79;
    /**
     * PARAMETERn sits at 78 + 2n and VISIBLE_PARAMETERn at 79 + 2n. For example, n = 1 gives 80
     * and 81, and n = 25 gives 128 and 129. All hundred of these slots are VARCHAR.
     */
    public static final int PARAMETER1 = 80;
    public static final int VISIBLE_PARAMETER1 = 81;
    public static final int PARAMETER2 = 82;
    public static final int VISIBLE_PARAMETER2 = 83;
    public static final int PARAMETER3 = 84;
    public static final int VISIBLE_PARAMETER3 = 85;
    public static final int PARAMETER4 = 86;
    public static final int VISIBLE_PARAMETER4 = 87;
    public static final int PARAMETER5 = 88;
    public static final int VISIBLE_PARAMETER5 = 89;
    public static final int PARAMETER6 = 90;
    public static final int VISIBLE_PARAMETER6 = 91;
    public static final int PARAMETER7 = 92;
    public static final int VISIBLE_PARAMETER7 = 93;
    public static final int PARAMETER8 = 94;
    public static final int VISIBLE_PARAMETER8 = 95;
    public static final int PARAMETER9 = 96;
    public static final int VISIBLE_PARAMETER9 = 97;
    public static final int PARAMETER10 = 98;
    public static final int VISIBLE_PARAMETER10 = 99;
    public static final int PARAMETER11 = 100;
    public static final int VISIBLE_PARAMETER11 = 101;
    public static final int PARAMETER12 = 102;
    public static final int VISIBLE_PARAMETER12 = 103;
    public static final int PARAMETER13 = 104;
    public static final int VISIBLE_PARAMETER13 = 105;
    public static final int PARAMETER14 = 106;
    public static final int VISIBLE_PARAMETER14 = 107;
    public static final int PARAMETER15 = 108;
    public static final int VISIBLE_PARAMETER15 = 109;
    public static final int PARAMETER16 = 110;
    public static final int VISIBLE_PARAMETER16 = 111;
    public static final int PARAMETER17 = 112;
    public static final int VISIBLE_PARAMETER17 = 113;
    public static final int PARAMETER18 = 114;
    public static final int VISIBLE_PARAMETER18 = 115;
    public static final int PARAMETER19 = 116;
    public static final int VISIBLE_PARAMETER19 = 117;
    public static final int PARAMETER20 = 118;
    public static final int VISIBLE_PARAMETER20 = 119;
    public static final int PARAMETER21 = 120;
    public static final int VISIBLE_PARAMETER21 = 121;
    public static final int PARAMETER22 = 122;
    public static final int VISIBLE_PARAMETER22 = 123;
    public static final int PARAMETER23 = 124;
    public static final int VISIBLE_PARAMETER23 = 125;
    public static final int PARAMETER24 = 126;
    public static final int VISIBLE_PARAMETER24 = 127;
    /**
     * Check: 78 + 2 × 25 = 128, so PARAMETER25 and its visible partner take slots 128 and 129.
     */
    public static final int PARAMETER25 = 128;
    public static final int VISIBLE_PARAMETER25 = 129;
    public static final int PARAMETER26 = 130;
    public static final int VISIBLE_PARAMETER26 = 131;
    public static final int PARAMETER27 = 132;
    public static final int VISIBLE_PARAMETER27 = 133;
    public static final int PARAMETER28 = 134;
    public static final int VISIBLE_PARAMETER28 = 135;
    public static final int PARAMETER29 = 136;
    public static final int VISIBLE_PARAMETER29 = 137;
    public static final int PARAMETER30 = 138;
    public static final int VISIBLE_PARAMETER30 = 139;
    public static final int PARAMETER31 = 140;
    public static final int VISIBLE_PARAMETER31 = 141;
    public static final int PARAMETER32 = 142;
    public static final int VISIBLE_PARAMETER32 = 143;
    public static final int PARAMETER33 = 144;
    public static final int VISIBLE_PARAMETER33 = 145;
    public static final int PARAMETER34 = 146;
    public static final int VISIBLE_PARAMETER34 = 147;
    public static final int PARAMETER35 = 148;
    public static final int VISIBLE_PARAMETER35 = 149;
    public static final int PARAMETER36 = 150;
    public static final int VISIBLE_PARAMETER36 = 151;
    public static final int PARAMETER37 = 152;
    public static final int VISIBLE_PARAMETER37 = 153;
    /**
     * Check: 78 + 2 × 46 = 170, which lines up with PARAMETER46.
     */
    public static final int PARAMETER38 = 154;
    public static final int VISIBLE_PARAMETER38 = 155;
    public static final int PARAMETER39 = 156;
    public static final int VISIBLE_PARAMETER39 = 157;
    public static final int PARAMETER40 = 158;
    public static final int VISIBLE_PARAMETER40 = 159;
    public static final int PARAMETER41 = 160;
    public static final int VISIBLE_PARAMETER41 = 161;
    public static final int PARAMETER42 = 162;
    public static final int VISIBLE_PARAMETER42 = 163;
    public static final int PARAMETER43 = 164;
    public static final int VISIBLE_PARAMETER43 = 165;
    public static final int PARAMETER44 = 166;
    public static final int VISIBLE_PARAMETER44 = 167;
    public static final int PARAMETER45 = 168;
    public static final int VISIBLE_PARAMETER45 = 169;
    public static final int PARAMETER46 = 170;
    public static final int VISIBLE_PARAMETER46 = 171;
    public static final int PARAMETER47 = 172;
    public static final int VISIBLE_PARAMETER47 = 173;
    public static final int PARAMETER48 = 174;
    public static final int VISIBLE_PARAMETER48 = 175;
    public static final int PARAMETER49 = 176;
    public static final int VISIBLE_PARAMETER49 = 177;
    public static final int PARAMETER50 = 178;
    /**
     * VISIBLE_PARAMETER50 (179) closes the parameter block. Slots 79 to 179 make 101 slots: one
     * context id plus fifty pairs.
     */
    public static final int VISIBLE_PARAMETER50 = 179;

    // other attributes
    public static final int NOTES = 180;
    /**
     * The trailing block, slots 180 to 183, is all VARCHAR. It starts with NOTES at 180.
     */
    public static final int SOURCE_TYPE_CODE = 181;
    public static final int SOURCE = 182;
    /**
     * COMPANY (183) is the highest index, so COL_INFO.length is 183 + 1 = 184. Any index above 183
     * lies outside the arrays allocated by the first two constructors.
     */
    public static final int COMPANY = 183;

    /**
     * This static field is returned by getTableName for every instance.
     * RequestOpenIntReturnCapsule names the same table but describes only three of its columns.
     */
    private static String tableName = "KCRT_REQUESTS_INT";
    //table field info used for DB transfer
    private static ColumnInfo [] COL_INFO = {
        new ColumnInfo("TRANSACTION_ID", Types.INTEGER),
        new ColumnInfo("GROUP_ID", Types.INTEGER),
        new ColumnInfo("PROCESS_PHASE", Types.INTEGER),
        new ColumnInfo("PROCESS_STATUS", Types.INTEGER),
        new ColumnInfo("REQUEST_ID", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("CREATED_USERNAME", Types.VARCHAR),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATED_USERNAME", Types.VARCHAR),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("REQUEST_NUMBER", Types.INTEGER),
        new ColumnInfo("REQUEST_TYPE_ID", Types.INTEGER),
        new ColumnInfo("REQUEST_TYPE_NAME", Types.VARCHAR),
        new ColumnInfo("REQUEST_SUBTYPE_ID", Types.INTEGER),
        new ColumnInfo("REQUEST_SUBTYPE_NAME", Types.VARCHAR),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR),
        new ColumnInfo("RELEASE_DATE", Types.TIMESTAMP),
        new ColumnInfo("STATUS_ID", Types.INTEGER),
        new ColumnInfo("STATUS_NAME", Types.VARCHAR),
        new ColumnInfo("WORKFLOW_ID", Types.INTEGER),
        new ColumnInfo("WORKFLOW_NAME", Types.VARCHAR),
        new ColumnInfo("DEPARTMENT_CODE", Types.INTEGER),
        new ColumnInfo("DEPARTMENT_NAME", Types.VARCHAR),
        new ColumnInfo("PRIORITY_CODE", Types.INTEGER),
        new ColumnInfo("PRIORITY_NAME", Types.VARCHAR),
        new ColumnInfo("APPLICATION", Types.INTEGER),
        new ColumnInfo("ASSIGNED_TO_USER_ID", Types.INTEGER),
        new ColumnInfo("ASSIGNED_TO_USERNAME", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_TO_GROUP_ID", Types.INTEGER),
        new ColumnInfo("ASSIGNED_TO_GROUP_NAME", Types.VARCHAR),
        new ColumnInfo("PROJECT_CODE", Types.INTEGER),
        new ColumnInfo("CONTACT_FIRST_NAME", Types.VARCHAR),
        new ColumnInfo("CONTACT_LAST_NAME", Types.VARCHAR),
        new ColumnInfo("CONTACT_ID", Types.INTEGER),
        new ColumnInfo("RELEASED_FLAG", Types.VARCHAR),

        // User Data Columns
        new ColumnInfo("USER_DATA_SET_CONTEXT_ID", Types.INTEGER),
        new ColumnInfo("USER_DATA1", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR),
        new ColumnInfo("USER_DATA2", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR),
        new ColumnInfo("USER_DATA3", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR),
        new ColumnInfo("USER_DATA4", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR),
        new ColumnInfo("USER_DATA5", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR),
        new ColumnInfo("USER_DATA6", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR),
        new ColumnInfo("USER_DATA7", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR),
        new ColumnInfo("USER_DATA8", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR),
        new ColumnInfo("USER_DATA9", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR),
        new ColumnInfo("USER_DATA10", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR),
        new ColumnInfo("USER_DATA11", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR),
        new ColumnInfo("USER_DATA12", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR),
        new ColumnInfo("USER_DATA13", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR),
        new ColumnInfo("USER_DATA14", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR),
        new ColumnInfo("USER_DATA15", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR),
        new ColumnInfo("USER_DATA16", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR),
        new ColumnInfo("USER_DATA17", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR),
        new ColumnInfo("USER_DATA18", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR),
        new ColumnInfo("USER_DATA19", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR),
        new ColumnInfo("USER_DATA20", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR),
        new ColumnInfo("WORKFLOW_STEP_ID", Types.INTEGER),

        // datatransfer parameter columns
        new ColumnInfo("PARAMETER_SET_CONTEXT_ID", Types.INTEGER),
        new ColumnInfo("PARAMETER1", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER1", Types.VARCHAR),
        new ColumnInfo("PARAMETER2", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER2", Types.VARCHAR),
        new ColumnInfo("PARAMETER3", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER3", Types.VARCHAR),
        new ColumnInfo("PARAMETER4", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER4", Types.VARCHAR),
        new ColumnInfo("PARAMETER5", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER5", Types.VARCHAR),
        new ColumnInfo("PARAMETER6", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER6", Types.VARCHAR),
        new ColumnInfo("PARAMETER7", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER7", Types.VARCHAR),
        new ColumnInfo("PARAMETER8", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER8", Types.VARCHAR),
        new ColumnInfo("PARAMETER9", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER9", Types.VARCHAR),
        new ColumnInfo("PARAMETER10", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER10", Types.VARCHAR),
        new ColumnInfo("PARAMETER11", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER11", Types.VARCHAR),
        new ColumnInfo("PARAMETER12", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER12", Types.VARCHAR),
        new ColumnInfo("PARAMETER13", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER13", Types.VARCHAR),
        new ColumnInfo("PARAMETER14", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER14", Types.VARCHAR),
        new ColumnInfo("PARAMETER15", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER15", Types.VARCHAR),
        new ColumnInfo("PARAMETER16", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER16", Types.VARCHAR),
        new ColumnInfo("PARAMETER17", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER17", Types.VARCHAR),
        new ColumnInfo("PARAMETER18", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER18", Types.VARCHAR),
        new ColumnInfo("PARAMETER19", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER19", Types.VARCHAR),
        new ColumnInfo("PARAMETER20", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER20", Types.VARCHAR),
        new ColumnInfo("PARAMETER21", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER21", Types.VARCHAR),
        new ColumnInfo("PARAMETER22", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER22", Types.VARCHAR),
        new ColumnInfo("PARAMETER23", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER23", Types.VARCHAR),
        new ColumnInfo("PARAMETER24", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER24", Types.VARCHAR),
        new ColumnInfo("PARAMETER25", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER25", Types.VARCHAR),
        new ColumnInfo("PARAMETER26", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER26", Types.VARCHAR),
        new ColumnInfo("PARAMETER27", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER27", Types.VARCHAR),
        new ColumnInfo("PARAMETER28", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER28", Types.VARCHAR),
        new ColumnInfo("PARAMETER29", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER29", Types.VARCHAR),
        new ColumnInfo("PARAMETER30", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER30", Types.VARCHAR),
        new ColumnInfo("PARAMETER31", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER31", Types.VARCHAR),
        new ColumnInfo("PARAMETER32", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER32", Types.VARCHAR),
        new ColumnInfo("PARAMETER33", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER33", Types.VARCHAR),
        new ColumnInfo("PARAMETER34", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER34", Types.VARCHAR),
        new ColumnInfo("PARAMETER35", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER35", Types.VARCHAR),
        new ColumnInfo("PARAMETER36", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER36", Types.VARCHAR),
        new ColumnInfo("PARAMETER37", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER37", Types.VARCHAR),
        new ColumnInfo("PARAMETER38", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER38", Types.VARCHAR),
        new ColumnInfo("PARAMETER39", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER39", Types.VARCHAR),
        new ColumnInfo("PARAMETER40", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER40", Types.VARCHAR),
        new ColumnInfo("PARAMETER41", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER41", Types.VARCHAR),
        new ColumnInfo("PARAMETER42", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER42", Types.VARCHAR),
        new ColumnInfo("PARAMETER43", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER43", Types.VARCHAR),
        new ColumnInfo("PARAMETER44", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER44", Types.VARCHAR),
        new ColumnInfo("PARAMETER45", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER45", Types.VARCHAR),
        new ColumnInfo("PARAMETER46", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER46", Types.VARCHAR),
        new ColumnInfo("PARAMETER47", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER47", Types.VARCHAR),
        new ColumnInfo("PARAMETER48", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER48", Types.VARCHAR),
        new ColumnInfo("PARAMETER49", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER49", Types.VARCHAR),
        new ColumnInfo("PARAMETER50", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER50", Types.VARCHAR),
       // OTHER attributes
        new ColumnInfo("NOTES", Types.VARCHAR),
        new ColumnInfo("SOURCE_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("SOURCE", Types.VARCHAR),
            new ColumnInfo("COMPANY", Types.VARCHAR)
    };

    /**
     * This simple constructor will create an instance of this capsule with all of its fields at
     * their defaults (null). This constructor should be used in case you wish to
     * subsequently populate the fields yourself
     */
    public RequestOpenIntCapsule() {
       // Allocates 184 slots. Java sets every element of a new Object array to null. Sizing from
       // COL_INFO.length rather than a fixed number keeps the array in step with the column list.
       capsuleFields = new Object[COL_INFO.length];
    }

    /**
     * Builds a capsule with only three slots set, all by name: REQUEST_TYPE_NAME (14),
     * WORKFLOW_NAME (22) and CREATED_USERNAME (7). Every other slot stays null, including the id
     * slots 13, 21 and 6.
     */
    public RequestOpenIntCapsule(String requestTypeName, String workflowName, String createdByUsername) {
       // The array is allocated first because the three setFieldAt calls below write into it.
       capsuleFields = new Object[COL_INFO.length];
       // Example: with arguments ("Bug", "Triage", "jdoe"), slot 14 gets "Bug", slot 22 gets
       // "Triage" and slot 7 gets "jdoe". All 181 other slots remain null.
       setFieldAt(RequestOpenIntCapsule.REQUEST_TYPE_NAME, requestTypeName);
       setFieldAt(RequestOpenIntCapsule.WORKFLOW_NAME, workflowName);
       // The username goes to the VARCHAR slot 7. CREATED_BY at slot 6, the INTEGER id, is not
       // touched.
       setFieldAt(RequestOpenIntCapsule.CREATED_USERNAME, createdByUsername);
    }

    /**
     * Constructor to create a RequestOpenIntCapsule by calling the super
     * class that takes a properties object.
     */
    public RequestOpenIntCapsule(Properties prop) {
        // This class allocates no array on this path. The slot array and its contents come from
        // the base-class constructor that receives prop.
        super(prop);
    }

    // intentionally does nothing
    public void setUserData(Object[] data) {
    }

    // intentionally does nothing
    public void setHeaderFields(Object[] data) {
    }

    /**
     * Returns the static COL_INFO array itself, so every instance shares one array and element i
     * describes slot i.
     */
    public ColumnInfo[] getColumnInfo() {
        // Because this is the shared reference, any change made through the returned array is seen
        // by all RequestOpenIntCapsule instances.
        return COL_INFO;
    }

    /**
     * Returns the shared tableName value, "KCRT_REQUESTS_INT", whatever the instance's slot
     * contents.
     */
    public String getTableName() {
        return tableName;
    }
}
