package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 *  Capsule class for mapping to and from a single BUDGET object.
 */
public class BudgetCapsule extends LockableCapsule implements PeriodicBreakdownCapsule {


    public static final String ORG_UNIT_BUDGET = "ORG_UNIT_BUDGET";
    public static final String PROGRAM_BUDGET = "PROGRAM_BUDGET";
    public static final String PROJECT_PLAN_BUDGET = "PROJECT_PLAN_BUDGET";

    //Basic Budget Information
    public static final int BUDGET_ID = 0;
    /**
     * Each index is the previous one plus one, so the constants must stay in the same order as the
     * COL_INFO entries; COL_INFO is read by position, and a field added in one place but not the
     * other shifts every later mapping.
     */
    public static final int CREATION_DATE = BUDGET_ID + 1;
    public static final int CREATED_BY = CREATION_DATE + 1;
    public static final int LAST_UPDATE_DATE = CREATED_BY + 1;
    public static final int LAST_UPDATED_BY = LAST_UPDATE_DATE + 1;
    public static final int ENTITY_LAST_UPDATE_DATE = LAST_UPDATED_BY + 1;
    public static final int BUDGET_NAME = ENTITY_LAST_UPDATE_DATE + 1;
    //Budget Status Information
    public static final int STATUS_CODE = BUDGET_NAME + 1;
    public static final int DESCRIPTION = STATUS_CODE + 1;
    public static final int PARENT_BUDGET_ID = DESCRIPTION + 1;
    public static final int INITIATION_REQUEST_ID = PARENT_BUDGET_ID + 1;
    //Budget Details
    public static final int START_PERIOD_ID = INITIATION_REQUEST_ID + 1;
    public static final int END_PERIOD_ID = START_PERIOD_ID + 1;
    public static final int SHOW_ACTUALS_FLAG = END_PERIOD_ID + 1;
    public static final int ENTRY_PERIOD_TYPE_ID = SHOW_ACTUALS_FLAG + 1;
    //User Defined Fields
    public static final int USER_DATA_SET_CONTEXT_ID = ENTRY_PERIOD_TYPE_ID + 1;
    public static final int USER_DATA1 = USER_DATA_SET_CONTEXT_ID + 1;
    public static final int VISIBLE_USER_DATA1 = USER_DATA1 + 1;
    public static final int USER_DATA2 = VISIBLE_USER_DATA1 + 1;
    public static final int VISIBLE_USER_DATA2 = USER_DATA2 + 1;
    public static final int USER_DATA3 = VISIBLE_USER_DATA2 + 1;
    public static final int VISIBLE_USER_DATA3 = USER_DATA3 + 1;
    public static final int USER_DATA4 = VISIBLE_USER_DATA3 + 1;
    public static final int VISIBLE_USER_DATA4 = USER_DATA4 + 1;
    public static final int USER_DATA5 = VISIBLE_USER_DATA4 + 1;
    public static final int VISIBLE_USER_DATA5 = USER_DATA5 + 1;
    public static final int USER_DATA6 = VISIBLE_USER_DATA5 + 1;
    public static final int VISIBLE_USER_DATA6 = USER_DATA6 + 1;
    public static final int USER_DATA7 = VISIBLE_USER_DATA6 + 1;
    public static final int VISIBLE_USER_DATA7 = USER_DATA7 + 1;
    public static final int USER_DATA8 = VISIBLE_USER_DATA7 + 1;
    public static final int VISIBLE_USER_DATA8 = USER_DATA8 + 1;
    public static final int USER_DATA9 = VISIBLE_USER_DATA8 + 1;
    public static final int VISIBLE_USER_DATA9 = USER_DATA9 + 1;
    public static final int USER_DATA10 = VISIBLE_USER_DATA9 + 1;
    public static final int VISIBLE_USER_DATA10 = USER_DATA10 + 1;
    public static final int USER_DATA11 = VISIBLE_USER_DATA10 + 1;
    public static final int VISIBLE_USER_DATA11 = USER_DATA11 + 1;
    public static final int USER_DATA12 = VISIBLE_USER_DATA11 + 1;
    public static final int VISIBLE_USER_DATA12 = USER_DATA12 + 1;
    public static final int USER_DATA13 = VISIBLE_USER_DATA12 + 1;
    public static final int VISIBLE_USER_DATA13 = USER_DATA13 + 1;
    public static final int USER_DATA14 = VISIBLE_USER_DATA13 + 1;
    public static final int VISIBLE_USER_DATA14 = USER_DATA14 + 1;
    public static final int USER_DATA15 = VISIBLE_USER_DATA14 + 1;
    public static final int VISIBLE_USER_DATA15 = USER_DATA15 + 1;
    public static final int USER_DATA16 = VISIBLE_USER_DATA15 + 1;
    public static final int VISIBLE_USER_DATA16 = USER_DATA16 + 1;
    public static final int USER_DATA17 = VISIBLE_USER_DATA16 + 1;
    public static final int VISIBLE_USER_DATA17 = USER_DATA17 + 1;
    public static final int USER_DATA18 = VISIBLE_USER_DATA17 + 1;
    public static final int VISIBLE_USER_DATA18 = USER_DATA18 + 1;
    public static final int USER_DATA19 = VISIBLE_USER_DATA18 + 1;
    public static final int VISIBLE_USER_DATA19 = USER_DATA19 + 1;
    public static final int USER_DATA20 = VISIBLE_USER_DATA19 + 1;
    public static final int VISIBLE_USER_DATA20 = USER_DATA20 + 1;
    /**
     * The fields from PERIOD_TYPE_NAME onward are not bound in setCallableStatement, so they are
     * read but never saved through that call.
     */
    public static final int PERIOD_TYPE_NAME = VISIBLE_USER_DATA20 + 1;
    public static final int PARENT_BUDGET_TYPE_ID = PERIOD_TYPE_NAME + 1;
    public static final int CREATED_BY_FIRST_NAME = PARENT_BUDGET_TYPE_ID + 1;
    public static final int CREATED_BY_LAST_NAME = CREATED_BY_FIRST_NAME + 1;
    public static final int CREATED_BY_PHONE = CREATED_BY_LAST_NAME + 1;
    public static final int CREATED_BY_EMAIL = CREATED_BY_PHONE + 1;
    /**
     *  Column definitions, in field index order
     */
    public static ColumnInfo[] COL_INFO = {
            //Basic Budget Information
            new ColumnInfo("BUDGET_ID", Types.INTEGER),
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
            new ColumnInfo("CREATED_BY", Types.INTEGER, new MeaningInfo("CREATED_BY_USERNAME")),
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
            new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
            new ColumnInfo("BUDGET_NAME", Types.VARCHAR),
            //Budget Status Information
            new ColumnInfo("STATUS_CODE", Types.VARCHAR, new MeaningInfo("STATUS_NAME")),
            new ColumnInfo("DESCRIPTION", Types.VARCHAR),
            new ColumnInfo("PARENT_BUDGET_ID", Types.INTEGER, new MeaningInfo("PARENT_BUDGET_NAME")),
            new ColumnInfo("INITIATION_REQUEST_ID", Types.INTEGER, new MeaningInfo("INITIATION_REQUEST_NUMBER")),
            //Budget Details
            new ColumnInfo("START_PERIOD_ID", Types.INTEGER, new MeaningInfo("START_PERIOD_LONG_NAME")),
            new ColumnInfo("END_PERIOD_ID", Types.INTEGER, new MeaningInfo("END_PERIOD_LONG_NAME")),
            new ColumnInfo("SHOW_ACTUALS_FLAG", Types.VARCHAR),
            new ColumnInfo("ENTRY_PERIOD_TYPE_ID", Types.INTEGER),
            //User Defined Fields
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
            new ColumnInfo("PERIOD_TYPE_NAME", Types.VARCHAR),
            new ColumnInfo("PARENT_BUDGET_TYPE_ID", Types.INTEGER),
            new ColumnInfo("CREATED_BY_FIRST_NAME", Types.VARCHAR),
            new ColumnInfo("CREATED_BY_LAST_NAME", Types.VARCHAR),
            new ColumnInfo("CREATED_BY_PHONE", Types.VARCHAR),
            new ColumnInfo("CREATED_BY_EMAIL", Types.VARCHAR)
    };
    /**
     *  The linked entity capsule
     */
    protected BudgetLinkedEntityCapsule bleCap = null;

    String creationDateStr = null;

    /**
     * The callablestatement to save the header details linked with the budget.
     *
     * @param csi       CallableStatementInfo
     * @param cs        The CallableStatment object which will be set with attributes of the capsule
     * @param userDebug Integer
     * @throws SQLException
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException {
        // Parameter positions 1 to 54 must match the stored procedure's argument order exactly;
        // inserting a field shifts every later index and binds values to the wrong arguments
        // without any SQL error.
        csi.setString(cs, 1, getSaveEvent());
        // The id and other int fields are unboxed directly, so a null BUDGET_ID, LAST_UPDATED_BY,
        // ENTRY_PERIOD_TYPE_ID or USER_DATA_SET_CONTEXT_ID throws a NullPointerException before
        // the call runs.
        csi.setInt(cs, 2, ((Integer) capsuleFields[BUDGET_ID]).intValue());       //id
        csi.setString(cs, 3, (String) capsuleFields[BUDGET_NAME]);  //name
        csi.setInt(cs, 4, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setString(cs, 5, (CodeString) capsuleFields[STATUS_CODE]);  //status_code
        csi.setString(cs, 6, (String) capsuleFields[DESCRIPTION]);  //description
        // The parent budget, initiating request and both periods are stored as CodeStrings but
        // bound through the int setter, so these fields must hold CodeString values here rather
        // than Integer.
        csi.setInt(cs, 7, (CodeString) capsuleFields[PARENT_BUDGET_ID]);
        csi.setInt(cs, 8, (CodeString) capsuleFields[INITIATION_REQUEST_ID]);  //initiating request
        csi.setInt(cs, 9, (CodeString) capsuleFields[START_PERIOD_ID]);  //Start period
        csi.setInt(cs, 10, (CodeString) capsuleFields[END_PERIOD_ID]);  //end period
        csi.setString(cs, 11, (String) capsuleFields[SHOW_ACTUALS_FLAG]);
        csi.setInt(cs, 12, ((Integer) capsuleFields[ENTRY_PERIOD_TYPE_ID]).intValue());
        csi.setInt(cs, 13, ((Integer) capsuleFields[USER_DATA_SET_CONTEXT_ID]).intValue());  //user_context_id
        csi.setString(cs, 14, (String) capsuleFields[USER_DATA1]);
        csi.setString(cs, 15, (String) capsuleFields[VISIBLE_USER_DATA1]);
        csi.setString(cs, 16, (String) capsuleFields[USER_DATA2]);
        csi.setString(cs, 17, (String) capsuleFields[VISIBLE_USER_DATA2]);
        csi.setString(cs, 18, (String) capsuleFields[USER_DATA3]);
        csi.setString(cs, 19, (String) capsuleFields[VISIBLE_USER_DATA3]);
        csi.setString(cs, 20, (String) capsuleFields[USER_DATA4]);
        csi.setString(cs, 21, (String) capsuleFields[VISIBLE_USER_DATA4]);
        csi.setString(cs, 22, (String) capsuleFields[USER_DATA5]);
        csi.setString(cs, 23, (String) capsuleFields[VISIBLE_USER_DATA5]);
        csi.setString(cs, 24, (String) capsuleFields[USER_DATA6]);
        csi.setString(cs, 25, (String) capsuleFields[VISIBLE_USER_DATA6]);
        csi.setString(cs, 26, (String) capsuleFields[USER_DATA7]);
        csi.setString(cs, 27, (String) capsuleFields[VISIBLE_USER_DATA7]);
        csi.setString(cs, 28, (String) capsuleFields[USER_DATA8]);
        csi.setString(cs, 29, (String) capsuleFields[VISIBLE_USER_DATA8]);
        csi.setString(cs, 30, (String) capsuleFields[USER_DATA9]);
        csi.setString(cs, 31, (String) capsuleFields[VISIBLE_USER_DATA9]);
        csi.setString(cs, 32, (String) capsuleFields[USER_DATA10]);
        csi.setString(cs, 33, (String) capsuleFields[VISIBLE_USER_DATA10]);
        csi.setString(cs, 34, (String) capsuleFields[USER_DATA11]);
        csi.setString(cs, 35, (String) capsuleFields[VISIBLE_USER_DATA11]);
        csi.setString(cs, 36, (String) capsuleFields[USER_DATA12]);
        csi.setString(cs, 37, (String) capsuleFields[VISIBLE_USER_DATA12]);
        csi.setString(cs, 38, (String) capsuleFields[USER_DATA13]);
        csi.setString(cs, 39, (String) capsuleFields[VISIBLE_USER_DATA13]);
        csi.setString(cs, 40, (String) capsuleFields[USER_DATA14]);
        csi.setString(cs, 41, (String) capsuleFields[VISIBLE_USER_DATA14]);
        csi.setString(cs, 42, (String) capsuleFields[USER_DATA15]);
        csi.setString(cs, 43, (String) capsuleFields[VISIBLE_USER_DATA15]);
        csi.setString(cs, 44, (String) capsuleFields[USER_DATA16]);
        csi.setString(cs, 45, (String) capsuleFields[VISIBLE_USER_DATA16]);
        csi.setString(cs, 46, (String) capsuleFields[USER_DATA17]);
        csi.setString(cs, 47, (String) capsuleFields[VISIBLE_USER_DATA17]);
        csi.setString(cs, 48, (String) capsuleFields[USER_DATA18]);
        csi.setString(cs, 49, (String) capsuleFields[VISIBLE_USER_DATA18]);
        csi.setString(cs, 50, (String) capsuleFields[USER_DATA19]);
        csi.setString(cs, 51, (String) capsuleFields[VISIBLE_USER_DATA19]);
        csi.setString(cs, 52, (String) capsuleFields[USER_DATA20]);
        csi.setString(cs, 53, (String) capsuleFields[VISIBLE_USER_DATA20]);
        // The debug flag is always the last argument, number 54, after the twenty user data pairs
        // (14 + 2 * 20 = 54).
        csi.setInt(cs, 54, userDebug);
    }

    /**
     * These are the field indexes of CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY
     * and ENTITY_LAST_UPDATE_DATE; they are literals, so reordering the index constants requires
     * updating this array too.
     */
    private static final int[] auditingFieldsIndex = {1, 2, 3, 4, 5};

    /**
     *  Constructor for the BudgetCapsule object
     */
    public BudgetCapsule() {
        setCapsuleDefaults();
    }

    /**
     *  Constructor for the BudgetCapsule object
     *
     *@param  rs           The result set to read the fields from
     *@exception  SQLException  If reading the result set fails
     */
    public BudgetCapsule(ResultSet rs) throws SQLException {
        this(rs, true);

    }

    /**
     *  Constructor for the BudgetCapsule object
     *
     *@param  rs           The result set to read the fields from
     *@param  fullRows     Whether the result set holds full rows
     *@exception  SQLException  If reading the result set fails
     */
    public BudgetCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        // Fields are filled by position from COL_INFO, so the column order there decides which
        // index each value lands in.
        setFields(rs, COL_INFO, fullRows);


    }

    /**
     *  Gets the userDataSetContextId attribute of the BudgetCapsule class
     *
     *@return  The userDataSetContextId value
     */
    public int getUserDataSetContextId() {
        // This returns the field index constant, not the context id value stored in the capsule.
        return USER_DATA_SET_CONTEXT_ID;
    }

    /**
     *  Gets the columnInfo attribute of the BudgetCapsule class
     *
     *@return  The columnInfo value
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     *  Gets the lastUpdateDate attribute of the BudgetCapsule class
     *
     *@return  The lastUpdateDate value
     */
    public Timestamp getLastUpdateDate() {
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    /**
     *  Gets the entityLastUpdateDate attribute of the BudgetCapsule class
     *
     *@return  The entityLastUpdateDate value
     */
    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    /**
     *  Gets the lastUpdatedBy attribute of the BudgetCapsule class
     *
     *@return  The lastUpdatedBy value
     */
    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    /**
     *  Gets the primaryKeyValue attribute of the BudgetCapsule class
     *
     *@return  The primaryKeyValue value
     */
    public String getPrimaryKeyValue() {
        return ((Integer) capsuleFields[BUDGET_ID]).toString();
    }
    /**
     *  Gets the user primary key value which in this case is budget name
     */
    public String getUserPrimaryKeyValue() {
        return (String) capsuleFields[BUDGET_NAME];
    }

    /**
     *  Gets the entityID attribute of the BudgetCapsule class
     *
     * @return int
     */
    public int getEntityID() {
        // The entity id is a fixed value for budgets; the same kind of number is used for parent
        // budget types in getParentBudgetType.
        return 312;
    }

    /**
     *  Sets the lastUpdateDate attribute of the BudgetCapsule class
     *
     * @param dateString String
     */
    public void setLastUpdateDate(String dateString) {
        // A null or empty string stamps the current time; any other string must be in the JDBC
        // timestamp escape format, or Timestamp.valueOf throws IllegalArgumentException.
        if (dateString == null || "".equals(dateString)) {
            setFieldAt(LAST_UPDATE_DATE, new Timestamp(System.currentTimeMillis()));
        } else {
            setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
        }
    }
    /**
     * applyReturnPacketLockHook
     *
     * @param rp ReturnPacket
     */
    protected void applyReturnPacketLockHook(ReturnPacket rp) {
    }


    /**
     *  Gets the budgetLinkedEntityCapsule attribute of the BudgetCapsule class
     *
     *@return  The budgetLinkedEntityCapsule value
     */
    public BudgetLinkedEntityCapsule getBudgetLinkedEntityCapsule() {
        return bleCap;
    }

    /**
     *  Sets the budgetLinkedEntityCapsule attribute of the BudgetCapsule class
     *
     *@param  cap  The new budgetLinkedEntityCapsule value
     */
    public void setBudgetLinkedEntityCapsule(BudgetLinkedEntityCapsule cap) {
        this.bleCap = cap;
    }

    /**
     *  Gets the id attribute of the BudgetCapsule class
     *
     *@return  The id value
     */
    public Integer getId() {
        return (Integer) getFieldAt(BUDGET_ID);
    }

    /**
     *  Sets the id attribute of the BudgetCapsule class
     *
     *@param  id  The new id value
     */
    public void setId(Integer id) {
        setFieldAt(BUDGET_ID, id);
    }
    /**
     *  Gets the status attribute of the BudgetCapsule class
     *
     * @return CodeString
     */
    public CodeString getStatus() {
        return (CodeString) capsuleFields[STATUS_CODE];
    }
    /**
     *  Sets the status attribute of the BudgetCapsule class
     *
     * @param status CodeString
     */
    public void setStatus(CodeString status) {
        setFieldAt(STATUS_CODE, status);
    }
    /**
     * Returns the activeFlag
     *
     */
    public String getActiveFlag() {
        // The active flag is held by the linked entity capsule, so this throws a
        // NullPointerException if no linked capsule has been set.
        return bleCap.getActiveFlag();
    }

    /**
     * Sets the activeFlag
     *
     * @param flag String
     */
    public void setActiveFlag(String flag) {
        // The flag is written to the linked entity capsule, which must be set beforehand.
        bleCap.setActiveFlag(flag);

    }
    /**
     *  Gets the name attribute of the BudgetCapsule class
     *
     *@return  The name value
     */
    public String getName() {
        return (String) capsuleFields[BUDGET_NAME];
    }

    /**
     *  Sets the name attribute of the BudgetCapsule class
     *
     *@param  name  The new name value
     */
    public void setName(String name) {
        setFieldAt(BUDGET_NAME, name);
    }

    /**
     *  Gets the description attribute of the BudgetCapsule class
     *
     *@return  The description value
     */
    public String getDescription() {
        return (String) capsuleFields[DESCRIPTION];
    }

    /**
     *  Sets the description attribute of the BudgetCapsule class
     *
     *@param  description  The new description value
     */
    public void setDescription(String description) {
        setFieldAt(DESCRIPTION, description);
    }

    /**
     *  Gets the createdBy attribute of the BudgetCapsule class
     *
     * @return CodeString
     */
    public CodeString getCreatedBy() {
        // CREATED_BY must hold a CodeString for this cast to succeed, while resetAsNewCopy writes
        // a CodeString here.
        return (CodeString) capsuleFields[CREATED_BY];
    }

    /**
     *  Sets the createdBy attribute of the BudgetCapsule class
     *
     * @param createdBy CodeString
     */
    public void setCreatedBy(CodeString createdBy) {
        setFieldAt(CREATED_BY, createdBy);
    }
    /**
     *  Gets the createdByFirstName attribute of the BudgetCapsule class
     *
     * @return String
     */
    public String getCreatedByFirstName() {
        return (String) capsuleFields[CREATED_BY_FIRST_NAME];
    }
    /**
     *  Sets the createdByFirstName attribute of the BudgetCapsule class
     *
     * @param createdByFirstName String
     */
    public void setCreatedByFirstName(String createdByFirstName) {
        setFieldAt(CREATED_BY_FIRST_NAME, createdByFirstName);
    }


    /**
     *  Gets the createdByLastName attribute of the BudgetCapsule class
     *
     * @return String
     */
    public String getCreatedByLastName() {
        return (String) capsuleFields[CREATED_BY_LAST_NAME];
    }
    /**
     *  Sets the createdByLastName attribute of the BudgetCapsule class
     *
     * @param createdByLastName String
     */
    public void setCreatedByLastName(String createdByLastName) {
        setFieldAt(CREATED_BY_LAST_NAME, createdByLastName);
    }

    /**
     *  Gets the createdByPhone attribute of the BudgetCapsule class
     *
     * @return String
     */
    public String getCreatedByPhone() {
        return (String) capsuleFields[CREATED_BY_PHONE];
    }
    /**
     *  Sets the createdByPhone attribute of the BudgetCapsule class
     *
     * @param createdByPhone String
     */
    public void setCreatedByPhone(String createdByPhone) {
        setFieldAt(CREATED_BY_PHONE, createdByPhone);
    }

    /**
     *  Gets the createdByEmail attribute of the BudgetCapsule class
     *
     * @return String
     */
    public String getCreatedByEmail() {
        return (String) capsuleFields[CREATED_BY_EMAIL];
    }
    /**
     *  Sets the createdByEmail attribute of the BudgetCapsule class
     *
     * @param createdByEmail String
     */
    public void setCreatedByEmail(String createdByEmail) {
        setFieldAt(CREATED_BY_EMAIL, createdByEmail);
    }


    /**
     *  Gets the creationDate attribute of the BudgetCapsule class
     *
     */
    public Timestamp getCreationDate() {
        return (Timestamp) capsuleFields[CREATION_DATE];
    }

    /**
     *  Sets the creationDate attribute of the BudgetCapsule class
     *
     * @param dateString String
     */
    public void setCreationDate(String dateString) {
        // This follows the same rule as setLastUpdateDate: null or empty means now, anything else
        // must parse with Timestamp.valueOf.
        if (dateString == null || "".equals(dateString)) {
            setFieldAt(CREATION_DATE, new Timestamp(System.currentTimeMillis()));
        } else {
            setFieldAt(CREATION_DATE, Timestamp.valueOf(dateString));
        }

    }

    /**
     *  Gets the initiatedByRequest attribute of the BudgetCapsule class
     *
     * @return CodeString
     */
    public CodeString getInitiatedByRequest() {
        return (CodeString) capsuleFields[INITIATION_REQUEST_ID];
    }

    /**
     *  Sets the initiatedByRequest attribute of the BudgetCapsule class
     *
     * @param request CodeString
     */
    public void setInitiatedByRequest(CodeString request) {
        setFieldAt(INITIATION_REQUEST_ID, request);
    }


    /**
     *  Gets the startPeriod attribute of the BudgetCapsule class
     *
     * @return CodeString
     */
    public CodeString getStartPeriod() {
        return (CodeString) capsuleFields[START_PERIOD_ID];
    }

    /**
     *  Sets the startPeriod attribute of the BudgetCapsule class
     *
     * @param startPeriod CodeString
     */
    public void setStartPeriod(CodeString startPeriod) {
        setFieldAt(START_PERIOD_ID, startPeriod);
    }

    /**
     *  Gets the endPeriod attribute of the BudgetCapsule class
     *
     * @return CodeString
     */
    public CodeString getEndPeriod() {
        return (CodeString) capsuleFields[END_PERIOD_ID];
    }

    /**
     *  Sets the endPeriod attribute of the BudgetCapsule class
     *
     * @param endPeriod CodeString
     */
    public void setEndPeriod(CodeString endPeriod) {
        setFieldAt(END_PERIOD_ID, endPeriod);
    }

    /**
     *  Gets the parentBudgetType attribute of the BudgetCapsule class
     *
     * @return String
     */
    public String getParentBudgetType() {
        // The stored type id maps to one of three type names; any other value, including null,
        // yields null.
        Integer parentBudgetID = (Integer) capsuleFields[PARENT_BUDGET_TYPE_ID];

        if (new Integer(313).equals(parentBudgetID)) {
            return ORG_UNIT_BUDGET;
        } else if (new Integer(67).equals(parentBudgetID)) {
            return PROGRAM_BUDGET;
        } else if (new Integer(6).equals(parentBudgetID)) {
            return PROJECT_PLAN_BUDGET;
        }

        return null;
    }

    /**
     *  Sets the parentBudgetType attribute of the BudgetCapsule class
     *
     * @param type String
     */
    public void setParentBudgetType(String type) {
        // This is the inverse of getParentBudgetType, using the same three ids, so both methods
        // must change together. An unknown or null type clears the field.
        if (ORG_UNIT_BUDGET.equals(type)) {
            setFieldAt(PARENT_BUDGET_TYPE_ID, new Integer(313));
        } else if (PROGRAM_BUDGET.equals(type)) {
            setFieldAt(PARENT_BUDGET_TYPE_ID, new Integer(67));
        } else if (PROJECT_PLAN_BUDGET.equals(type)) {
            setFieldAt(PARENT_BUDGET_TYPE_ID, new Integer(6));
        } else {
            setFieldAt(PARENT_BUDGET_TYPE_ID, null);
        }
    }

    /**
     *  Gets the parentBudget attribute of the BudgetCapsule class
     *
     * @return CodeString
     */
    public CodeString getParentBudget() {
        return (CodeString) capsuleFields[PARENT_BUDGET_ID];
    }

    /**
     *  Sets the parentBudget attribute of the BudgetCapsule class
     *
     * @param parentBudget CodeString
     */
    public void setParentBudget(CodeString parentBudget) {
        setFieldAt(PARENT_BUDGET_ID, parentBudget);
    }

    /**
     * Gets the periodType attribute of the BudgetCapsule object
     *
     * @return The periodType value
     */
    public String getPeriodType() {
        return (String) capsuleFields[PERIOD_TYPE_NAME];
    }


    /**
     * Sets the periodType attribute of the BudgetCapsule object
     *
     * @param periodType The new periodType value
     */
    public void setPeriodType(String periodType) {
        setFieldAt(PERIOD_TYPE_NAME, periodType);
    }


    /**
     *  Two budget capsules are equal when their budget ids are equal
     *
     *@param  o  The object to compare with
     *@return    Whether the budget ids match
     */
    public boolean equals(Object o) {
        if (!(o instanceof BudgetCapsule)) {
            return false;
        }
        BudgetCapsule cap = (BudgetCapsule) o;
        // This assumes this capsule's BUDGET_ID is non-null in the other capsule, because a null
        // id there throws a NullPointerException instead of returning false.
        if (cap.getFieldAt(BUDGET_ID).equals(getFieldAt(BUDGET_ID))) {
            return true;
        }
        return false;

    }

    /**
     *  Returns the hashCode of the Budget Capsule
     *
     *@return    The hashCode value
     */
    public int hashCode() {
        // This hash uses only the budget id, to stay consistent with equals; a null id throws.
        // Changing the id while the capsule sits in a hash set or map loses it there.
        return 31 * getFieldAt(BUDGET_ID).hashCode();
    }


    public static int[] getAuditingFieldsIndex() {
        return auditingFieldsIndex;
    }


    public void resetAsNewCopy(CodeString createdByUser, Timestamp timestamp) {
        // The id -1 marks the copy as not yet stored, so saving it creates a new budget instead of
        // overwriting the source.
        setFieldAt(BUDGET_ID, new Integer(-1));
        setFieldAt(CREATED_BY, createdByUser);
        setFieldAt(CREATION_DATE, timestamp);
        // LAST_UPDATED_BY takes the raw code of the user, because setCallableStatement later casts
        // this field to Integer; createdByUser must not be null.
        setFieldAt(LAST_UPDATED_BY, createdByUser.getRawCode());
        setFieldAt(LAST_UPDATE_DATE, timestamp);
        // The copy is detached from the source's parent budget and initiating request.
        setFieldAt(PARENT_BUDGET_ID, null);	 
		setFieldAt(INITIATION_REQUEST_ID, null); 

        // set status to New, using the displayed value of New from the resources
        setFieldAt(STATUS_CODE, new CodeString(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"), "NEW"));
        // The linked entity capsule is optional; when present, it is reset with the same user and
        // timestamp so both records agree.
        if (bleCap != null) {
            bleCap.resetAsNewCopy(createdByUser, timestamp);
        }
        // The copy is marked as not an update but dirty, so the next save is treated as an insert.
        setUpdate(false);
        setDirty(true);
    }

}
