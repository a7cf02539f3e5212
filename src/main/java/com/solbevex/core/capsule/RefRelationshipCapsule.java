/*
 * Wraps one reference-relationship row read from a ResultSet and offers read accessors over it.
 * The constructor fills the fields from COL_INFO. The id column carries a MeaningInfo and is read
 * back as a CodeString, whose code getEncodedRelationshipCodeString pairs with the name.
 * getCheckFlag asks CLReferencesUtils whether that id is a default relationship. No save binding
 * is defined.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class RefRelationshipCapsule extends BaseCapsule {

    static final public int REF_RELATIONSHIP_ID = 0;

    static final public int RELATIONSHIP_NAME = 1;

    static final public int RELATIONSHIP_DESCRIPTION = 2;

    static final public int CREATION_DESCRIPTION = 3;

    static final public int REL_BEHAVIOR_CODE = 4;

    static final public int READ_ONLY_FLAG = 5;

    static final public int SHOW_TARGET_TYPE_FLAG = 6;

    public static ColumnInfo[] COL_INFO = {
            new ColumnInfo("REF_RELATIONSHIP_ID", Types.INTEGER, new MeaningInfo("RELATIONSHIP_NAME")),
            new ColumnInfo("RELATIONSHIP_NAME", Types.VARCHAR),
            new ColumnInfo("RELATIONSHIP_DESCRIPTION", Types.VARCHAR),
            new ColumnInfo("CREATION_DESCRIPTION", Types.VARCHAR),
            new ColumnInfo("REL_BEHAVIOR_CODE", Types.VARCHAR),
            new ColumnInfo("READ_ONLY_FLAG", Types.VARCHAR),
            new ColumnInfo("SHOW_TARGET_TYPE_FLAG", Types.VARCHAR), };

    public RefRelationshipCapsule(ResultSet rs) {
        try {
            // An SQLException is caught and discarded, so construction never reports a read
            // failure to the caller.
            setFields(rs, COL_INFO, true);
        } catch (SQLException se) {
        }// end try
    }// constructor

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Left empty because nothing here stores a returned primary key.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public String getRelationshipID() {
        // Expects the id slot to hold a CodeString and returns its code as text.
        return ((CodeString) getFieldAt(REF_RELATIONSHIP_ID)).getCodeAsString();
    }

    public String getRelationshipName() {
        return getFieldAt(RELATIONSHIP_NAME).toString();
    }

    public String getEncodedRelationshipCodeString() {
        return CodeString.encode(getRelationshipID(), getRelationshipName());
    };

    public String getRelationshipDesc() {
        // Reads CREATION_DESCRIPTION; no accessor here reads RELATIONSHIP_DESCRIPTION.
        return getFieldAt(CREATION_DESCRIPTION).toString();
    }

    public String getRelationshipBehaviorCode() {
        return getFieldAt(REL_BEHAVIOR_CODE).toString();
    };

    public boolean getCheckFlag() {
        // The string id is parsed back into an Integer, so a non-numeric code throws
        // NumberFormatException.
        return CLReferencesUtils.isDefaultRelationship(new Integer(getRelationshipID()));
    };

}// end class
