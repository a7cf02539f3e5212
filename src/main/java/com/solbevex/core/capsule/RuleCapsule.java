/*
 * Holds one rule row as an object array indexed by the constants, in COL_INFO order.
 * setCallableStatement binds it to a save call, and applyReturnPacketHook stores the returned rule
 * id. Alongside the row, the capsule keeps an absolute sequence and a RulesPacket reference that
 * are not columns. clone builds a new capsule, lets cloneHelper copy the base state and then
 * copies the absolute sequence.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.RulesPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * RuleCapsule is class that is used to populate rules data
 * 
 */
public class RuleCapsule extends BaseCapsule {

    /**
     * Each constant indexes both capsuleFields and COL_INFO; the two orders must agree.
     */
    public static final int PARAM_RULE_ID = 0;

    public static final int CREATION_DATE = 1;

    public static final int CREATED_BY = 2;

    public static final int LAST_UPDATE_DATE = 3;

    public static final int LAST_UPDATED_BY = 4;

    public static final int ENTITY_LAST_UPDATE_DATE = 5;

    public static final int PARAM_RULE_NAME = 6;

    public static final int DESCRIPTION = 7;

    public static final int SEQ_NUMBER = 8;

    public static final int PARAMETER_SET_CONTEXT_ID = 9;

    public static final int RULE_EVENT_CODE = 10;

    public static final int RULE_SQL = 11;

    public static final int ENABLED_FLAG = 12;

    public static final int DEPARTMENT_CODE = 13;

    public static final int APPLICATION = 14;

    public static final int WORKFLOW_ID = 15;

    public static final int ASSIGNED_TO_USER_ID = 16;

    public static final int ASSIGNED_TO_GROUP_ID = 17;

    public static final int RULE_TYPE_CODE = 18;

    /**
     * Kept outside capsuleFields and never sent to the database; it is null until setAbsoluteSeq
     * is called.
     */
    private Integer absoluteSeqNumber = null;

    /**
     * Set only through setRulesPacket. clone does not set it on the copy itself.
     */
    protected RulesPacket rulesPacket;

    /**
     * Nineteen entries matching indexes 0 to 18. RULE_EVENT_CODE and the last six columns carry a
     * MeaningInfo.
     */
    public static ColumnInfo[] COL_INFO = {
            new ColumnInfo("PARAM_RULE_ID", java.sql.Types.INTEGER, false),
            new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP, false),
            new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER, false),
            new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false),
            new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER, false),
            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP, false),
            new ColumnInfo("PARAM_RULE_NAME", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "RULE_NAME.TXT"), 2),
            new ColumnInfo("DESCRIPTION", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION.TXT"), 3),
            new ColumnInfo("SEQ_NUMBER", java.sql.Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "RULE_SEQ.TXT"), 1, false),
            new ColumnInfo("PARAMETER_SET_CONTEXT_ID", java.sql.Types.INTEGER),
            new ColumnInfo("RULE_EVENT_CODE", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "RULE_EVENT.TXT"), 4, false,
                    new MeaningInfo("RULE_EVENT_MEANING")),
            new ColumnInfo("RULE_SQL", java.sql.Types.VARCHAR, false),
            new ColumnInfo("ENABLED_FLAG", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED.TXT"), 5, false),
            new ColumnInfo("DEPARTMENT_CODE", java.sql.Types.VARCHAR, false, new MeaningInfo("DEPARTMENT_MEANING")),
            new ColumnInfo("APPLICATION", java.sql.Types.VARCHAR, false, new MeaningInfo("APPLICATION_MEANING")),
            new ColumnInfo("WORKFLOW_ID", java.sql.Types.INTEGER, false, new MeaningInfo("WORKFLOW_NAME")),
            new ColumnInfo("ASSIGNED_TO_USER_ID", java.sql.Types.INTEGER, false, new MeaningInfo("ASSIGNED_TO_FULL_NAME")),
            new ColumnInfo("ASSIGNED_TO_GROUP_ID", java.sql.Types.INTEGER, false, new MeaningInfo("ASSIGNED_TO_GROUPNAME")),
            new ColumnInfo("RULE_TYPE_CODE", java.sql.Types.VARCHAR, false, new MeaningInfo("RULE_TYPE_MEANING")) };

    /**
     * @see com.solbevex.core.capsule.BaseCapsule#setCallableStatement(com.solbevex.core.db.CallableStatementInfo,
     *      java.sql.CallableStatement, int)
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {

        // Binds 17 positional parameters, led by the save event. CREATED_BY and all date columns
        // are left out.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[PARAM_RULE_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cs, 4, (String) capsuleFields[PARAM_RULE_NAME]);
        csi.setString(cs, 5, (String) capsuleFields[DESCRIPTION]);
        csi.setInt(cs, 6, (Integer) capsuleFields[SEQ_NUMBER]);
        csi.setInt(cs, 7, (Integer) capsuleFields[PARAMETER_SET_CONTEXT_ID]);
        // RULE_EVENT_CODE must hold a CodeString; only its code text is sent.
        csi.setString(cs, 8, ((CodeString) capsuleFields[RULE_EVENT_CODE]).getCodeAsString());
        csi.setString(cs, 9, (String) capsuleFields[RULE_SQL]);
        csi.setString(cs, 10, (String) capsuleFields[ENABLED_FLAG]);
        // These six fields go in without a cast, so the csi.setString overload that takes the raw
        // field object handles whatever value each slot holds.
        csi.setString(cs, 11, capsuleFields[DEPARTMENT_CODE]);
        csi.setString(cs, 12, capsuleFields[APPLICATION]);
        csi.setString(cs, 13, capsuleFields[WORKFLOW_ID]);
        csi.setString(cs, 14, capsuleFields[ASSIGNED_TO_USER_ID]);
        csi.setString(cs, 15, capsuleFields[ASSIGNED_TO_GROUP_ID]);
        csi.setString(cs, 16, capsuleFields[RULE_TYPE_CODE]);
        csi.setInt(cs, 17, new Integer(userDebug));
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
        // Stores the key the save returned, so getPrimaryKeyString reports it afterwards.
        setFieldAt(PARAM_RULE_ID, rp.getPrimaryKeyAsInteger());
    }

    public void setRulesPacket(RulesPacket rulesPacket) {
        this.rulesPacket = rulesPacket;
    }

    /**
     * gets the rules packet
     */
    public RulesPacket getRulesPacket() {
        return rulesPacket;
    }

    /**
     * instantiates a rules capsule
     */
    public RuleCapsule() {
        // Sizes the array straight from COL_INFO, so every slot starts null.
        capsuleFields = new Object[COL_INFO.length];
    }

    public Object clone() {
        // Builds a blank capsule, lets cloneHelper copy the base state into it, then copies the
        // absolute sequence because it lives outside capsuleFields.
        RuleCapsule rc = new RuleCapsule();
        super.cloneHelper(rc);
        rc.setAbsoluteSeq(this.getAbsoluteSeq());
        return rc;
    }

    /**
     * Returns the String representation of the primary key.
     * 
     * @return String
     */
    public String getPrimaryKeyString() {
        // A rule not yet saved has no id and yields null; after a save that returned key 42 it
        // yields "42".
        if (getFieldAt(PARAM_RULE_ID) != null)
            return getFieldAt(PARAM_RULE_ID).toString();
        else
            return null;
    }

    /**
     * @return the absolute seq of the rule
     */
    public Integer getAbsoluteSeq() {
        return absoluteSeqNumber;
    }

    /**
     * sets the absolute position of the rule
     * 
     * @param absSeq
     */
    public void setAbsoluteSeq(Integer absSeq) {
        this.absoluteSeqNumber = absSeq;
    }

}
