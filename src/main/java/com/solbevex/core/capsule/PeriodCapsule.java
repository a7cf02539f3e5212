/*
 * Holds one period row in an 11-slot field array, plus a disabled flag kept outside the array. A
 * period can be built empty, from a ResultSet, or from a sequence, ID, name and quarter. The
 * getters read capsuleFields directly, and getPeriod and getGroup pair a name with its ID as a
 * CodeString. deepClone copies the field array through cloneHelper and then copies the flag, which
 * cloneHelper's array does not include.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Capsule for period.
 */
public class PeriodCapsule extends BaseCapsule implements DeepCloneable {
    public final static int PERIOD_ID = 0;
    public final static int PERIOD_TYPE = 1;
    /**
     * getPeriodShortName returns this PERIOD_CODE slot; PERIOD_SHORT_NAME is a separate column,
     * read by getPeriodRealShortName.
     */
    public final static int PERIOD_CODE = 2; // Period Short Name!
    public final static int START_DATE = 3;
    public final static int END_DATE = 4;
    public final static int PERIOD_FULL_NAME = 5;
    public final static int PERIOD_TYPE_ID = 6;
    public final static int SEQ = 7;
    public final static int PERIOD_GROUP_ID = 8;
    public final static int PERIOD_GROUP_NAME = 9;
    public final static int PERIOD_SHORT_NAME = 10;

    /**
     * Because this flag is not in COL_INFO, a ResultSet never sets it; only the six-argument
     * constructor, setDisabledFlag and deepClone change it, and it defaults to false.
     */
    private boolean disabledFlag = false;

    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
            /*0*/ new ColumnInfo("PERIOD_ID", Types.INTEGER),
            /*1*/ new ColumnInfo("PERIOD_TYPE", Types.VARCHAR),
            /*2*/ new ColumnInfo("PERIOD_CODE", Types.VARCHAR),
            /*3*/ new ColumnInfo("START_DATE", Types.TIMESTAMP),
            /*4*/ new ColumnInfo("END_DATE", Types.TIMESTAMP),
            /*5*/ new ColumnInfo("PERIOD_FULL_NAME", Types.VARCHAR),
            /*6*/ new ColumnInfo("PERIOD_TYPE_ID", Types.INTEGER),
            /*7*/ new ColumnInfo("SEQ", Types.INTEGER),
            /*8*/ new ColumnInfo("PERIOD_GROUP_ID", Types.INTEGER),
            /*9*/ new ColumnInfo("PERIOD_GROUP_NAME", Types.VARCHAR),
            /*10*/ new ColumnInfo("PERIOD_SHORT_NAME", Types.VARCHAR)
    };

    public PeriodCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();

    }

    public PeriodCapsule(ResultSet rs) throws SQLException {
        // Delegates with fullRows set to true.
        this(rs, true);
    }

    /**
     * The fullRows value is passed straight on to setFields.
     */
    public PeriodCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    /**
     * Creates a period with the given sequence, id and name, belonging to the given quarter.
     * @param sequence
     * @param periodId
     * @param periodName
     * @param quarterId
     * @param quarterName
     */
    public PeriodCapsule(int sequence, int periodId, String periodName, int quarterId, String quarterName) {
        // The quarter becomes the period group; the type, code and date slots keep whatever values
        // setCapsuleDefaults gives them.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();
        setFieldAt(SEQ, new Integer(sequence));
        setFieldAt(PERIOD_ID, new Integer(periodId));
        setFieldAt(PERIOD_FULL_NAME, periodName);
        setFieldAt(PERIOD_GROUP_ID, new Integer(quarterId));
        setFieldAt(PERIOD_GROUP_NAME, quarterName);
    }

    public PeriodCapsule(int sequence, int periodId, String periodName, int quarterId, String quarterName, boolean disabledFlag) {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();
        setFieldAt(SEQ, new Integer(sequence));
        setFieldAt(PERIOD_ID, new Integer(periodId));
        setFieldAt(PERIOD_FULL_NAME, periodName);
        setFieldAt(PERIOD_GROUP_ID, new Integer(quarterId));
        setFieldAt(PERIOD_GROUP_NAME, quarterName);
        // Same as the five-argument constructor, except that it also records the disabled state.
        this.disabledFlag = disabledFlag;
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    @Override
    protected void applyReturnPacketHook(ReturnPacket rp) {}


    /**
     * Returns the period code; use getPeriodRealShortName for the short name column
     * @return period code
     */
    public String getPeriodShortName() {
        return (String) capsuleFields[PERIOD_CODE];
    }

    public String getPeriodRealShortName() {
        return (String) capsuleFields[PERIOD_SHORT_NAME];
    }

    public String getPeriodLongName() {
        return (String) capsuleFields[PERIOD_FULL_NAME];
    }

    public Integer getPeriodId() {
        return (Integer) capsuleFields[PERIOD_ID];
    }

    public int getPeriodSeq() {
        // The SEQ slot must be non-null, because unboxing a null Integer to int throws
        // NullPointerException.
        return (Integer) capsuleFields[SEQ];
    }

    public Timestamp getPeriodStartDate() {
        return (Timestamp) capsuleFields[START_DATE];
    }

    public Timestamp getPeriodEndDate() {
        return (Timestamp) capsuleFields[END_DATE];
    }

    public Integer getPeriodGroupID() {
        return (Integer) capsuleFields[PERIOD_GROUP_ID];
    }

    public String getPeriodGroupName() {
        return (String) capsuleFields[PERIOD_GROUP_NAME];
    }

    public boolean isDisabled() {
        return disabledFlag;
    }

    public void setDisabledFlag(boolean flag) {
        disabledFlag = flag;
    }

    public CodeString getPeriod() {
        // Pairs PERIOD_FULL_NAME with PERIOD_ID, so the label is the long name, not the code.
        return new CodeString(getPeriodLongName(), getPeriodId());
    }

    public CodeString getGroup() {
        return new CodeString(getPeriodGroupName(), getPeriodGroupID());
    }

    public Object deepClone() {
        // The defaults applied by the no-argument constructor are overwritten by cloneHelper's
        // copy; disabledFlag is copied separately because it lives outside the field array.
        PeriodCapsule cap = new PeriodCapsule();
        super.cloneHelper(cap);
        cap.disabledFlag = disabledFlag;
        return cap;
    }
}
