/*
 * Holds an environment group as a lockable capsule, with its values in capsuleFields at indices
 * that match COL_INFO. setEnvSequence flattens an ordered list of sequence capsules into
 * ENV_GROUP_ENV_INFO, so the group's environments can travel as one string parameter.
 * setCallableStatement and setCopyCallableStatement bind the fields to the positional parameters
 * of a save or copy statement. When the return packet comes back, applyReturnPacketLockHook stores
 * the entity timestamp and, on INSERT, the new id and creation date. The fields and the sequence
 * must be set before binding, and the id exists only after an INSERT packet is applied.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

public class EnvGroupCapsule extends LockableCapsule
{
    /**
     * PERIOD joins TABLE_NAME and a column name in TABLE_SPECIFIC_COL_INFO, giving qualified names
     * such as KENV_ENV_GROUPS_V.ENV_GROUP_ID.
     */
    public static final String PERIOD = ".";
    public static final String PRIMARY_KEY_PARAMETER = "ENV_GROUP_ID";

    public static final String TABLE_NAME = "KENV_ENV_GROUPS_V";

    /**
     * Each constant is both a capsuleFields slot and the position of its COL_INFO entry.
     * setCallableStatement casts slots by these positions, so renumbering a constant changes what
     * gets bound.
     */
    public static final int ENV_GROUP_ID                  = 0;     // Int
    public static final int CREATED_BY                      = 1;     // Int
    public static final int CREATION_DATE                   = 2;     // Timestamp
    public static final int LAST_UPDATED_BY                = 3;     // Int
    public static final int LAST_UPDATE_DATE                 = 4;     // Timestamp
    public static final int ENTITY_LAST_UPDATE_DATE  = 5;     // Timestamp
    public static final int ENV_GROUP_NAME                = 6;     // String
    public static final int DESCRIPTION                     = 7;     // String
    public static final int ENABLED_FLAG        = 8;     // String
    public static final int PARALLEL_FLAG        = 9;     // String
    public static final int ENV_GROUP_PRIM_SOURCE_ID               = 10;     // Int
    public static final int ENV_GROUP_ENV_INFO        = 11;     // String
    /**
     * This value is kept as a plain field outside capsuleFields. It therefore has no ColumnInfo
     * entry and setCallableStatement does not bind it.
     */
    private String appCodePrimSrcInfo;

    /**
     * Only ENV_GROUP_PRIM_SOURCE_ID carries a MeaningInfo, naming ENV_GROUP_PRIM_SOURCE_NAME.
     * getColumnNameAt and getMeaningColumnNameAt read from this array.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("ENV_GROUP_ID",             Types.INTEGER,     false),
        new ColumnInfo("CREATED_BY",                 Types.INTEGER),
        new ColumnInfo("CREATION_DATE",             Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY",           Types.INTEGER,     false),
        new ColumnInfo("LAST_UPDATE_DATE",           Types.TIMESTAMP),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE",   Types.TIMESTAMP,   false),
        new ColumnInfo("ENV_GROUP_NAME",        Types.VARCHAR,
            ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_GROUP_NAME_COLUMN_LABEL.TXT"), 1, false),
        new ColumnInfo("DESCRIPTION",          Types.VARCHAR,
            ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2, false),
        new ColumnInfo("ENABLED_FLAG",      Types.VARCHAR,
            ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_LABEL.TXT"), 3, false),
        new ColumnInfo("PARALLEL_FLAG",      Types.VARCHAR),
        new ColumnInfo("ENV_GROUP_PRIM_SOURCE_ID",             Types.INTEGER, false,
            new MeaningInfo("ENV_GROUP_PRIM_SOURCE_NAME")),
        new ColumnInfo("ENV_GROUP_ENV_INFO",      Types.VARCHAR)
    };

    /**
     * Same column order as COL_INFO, with each name prefixed by TABLE_NAME and PERIOD.
     * getColumnInfo and the name lookups in this class return COL_INFO, not this array.
     */
    public static ColumnInfo[] TABLE_SPECIFIC_COL_INFO = {
        new ColumnInfo(TABLE_NAME + PERIOD + "ENV_GROUP_ID",            Types.INTEGER,     false),
        new ColumnInfo(TABLE_NAME + PERIOD + "CREATED_BY",              Types.INTEGER),
        new ColumnInfo(TABLE_NAME + PERIOD + "CREATION_DATE",           Types.TIMESTAMP),
        new ColumnInfo(TABLE_NAME + PERIOD + "LAST_UPDATED_BY",         Types.INTEGER,     false),
        new ColumnInfo(TABLE_NAME + PERIOD + "LAST_UPDATE_DATE",        Types.TIMESTAMP),
        new ColumnInfo(TABLE_NAME + PERIOD + "ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP,   false),
        new ColumnInfo(TABLE_NAME + PERIOD + "ENV_GROUP_NAME",          Types.VARCHAR,
            ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_GROUP_NAME_COLUMN_LABEL.TXT"), 1, false),
        new ColumnInfo(TABLE_NAME + PERIOD + "DESCRIPTION",             Types.VARCHAR,
            ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2, false),
        new ColumnInfo(TABLE_NAME + PERIOD + "ENABLED_FLAG",            Types.VARCHAR,
            ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_LABEL.TXT"), 3, false),
        new ColumnInfo(TABLE_NAME + PERIOD + "PARALLEL_FLAG",              Types.VARCHAR),
        new ColumnInfo(TABLE_NAME + PERIOD + "ENV_GROUP_PRIM_SOURCE_ID",                Types.INTEGER,
           new MeaningInfo("ENV_GROUP_PRIM_SOURCE_NAME")),
        new ColumnInfo(TABLE_NAME + PERIOD + "ENV_SEQ_INFO",            Types.VARCHAR)
    };

    public String getAppCodePrimSrcInfo() {
        return appCodePrimSrcInfo;
    }

    public void setAppCodePrimSrcInfo(String appCodePrimSrcInfo) {
        this.appCodePrimSrcInfo = appCodePrimSrcInfo;
    }

    public ColumnInfo[] getColumnInfo()
        {
            return COL_INFO;
        }

    public String getColumnNameAt(int column)
    {
        // COL_INFO is indexed directly, so column must be 0 through 11. A larger value throws
        // ArrayIndexOutOfBoundsException.
        return COL_INFO[column].getColumnName();
    }
    
    public String getMeaningColumnNameAt(int column)
    {
        return COL_INFO[column].getMeaningColumnName();
    }

    public Integer getPrimaryKey()
    {
        // Returns null until the id is set, for example by applyReturnPacketLockHook on an INSERT
        // event.
        return (Integer)getFieldAt(ENV_GROUP_ID);
    }


   // Stores the sequence's first field values as a comma-separated list
   public void setEnvSequence(List sequence)
    {
         // A null or empty list stores a single space, so the slot is never left unset by this
         // method.
         if(sequence==null || sequence.size()==0)
             setFieldAt(ENV_GROUP_ENV_INFO, " ");
         else
          {
              StringBuffer envSeqs = new StringBuffer();
            // Every id but the last is appended with a trailing comma, then the last is appended
            // without one. For example, ids 5, 9 and 12 give "5,9,12", and a single element gives
            // just "5". Each element must be an EnvGroupSeqTableCapsule with a non-null
            // ENVIRONMENT_ID, or the cast or toString throws.
            for(int i=0;i<sequence.size()-1;i++)
            {
                EnvGroupSeqTableCapsule cap = (EnvGroupSeqTableCapsule)sequence.get(i);
                envSeqs.append(cap.getFieldAt(EnvGroupSeqTableCapsule.ENVIRONMENT_ID).toString());
                envSeqs.append(",");
            }
              EnvGroupSeqTableCapsule cap = (EnvGroupSeqTableCapsule)sequence.get(sequence.size()-1);
            envSeqs.append(cap.getFieldAt(EnvGroupSeqTableCapsule.ENVIRONMENT_ID).toString());
              setFieldAt(ENV_GROUP_ENV_INFO,envSeqs.toString());
         }

    }

    public void setCallableStatement(CallableStatementInfo save,
                                     CallableStatement cs,
                                     int debugFlag) throws SQLException
    {
        // Parameters are bound by position 1 to 10, so this order must match the called
        // statement's parameter list. ENV_GROUP_ID and LAST_UPDATED_BY must hold non-null
        // Integers, since both are unboxed with intValue.
        save.setString(cs, 1, getSaveEvent());
        save.setInt(cs, 2, ((Integer)capsuleFields[ENV_GROUP_ID]).intValue());
        save.setInt(cs, 3, ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue());
        save.setString(cs, 4, (String)capsuleFields[ENV_GROUP_NAME]);
        save.setString(cs, 5, (String)capsuleFields[ENABLED_FLAG]);
        
        // PARALLEL_FLAG may hold either a CodeString or a String. When it is a CodeString its code
        // is passed; otherwise the string itself is passed.
        if(capsuleFields[PARALLEL_FLAG] instanceof CodeString)
            save.setString(cs, 6, ((CodeString)capsuleFields[PARALLEL_FLAG]).getCodeAsString());
        else
            save.setString(cs, 6, (String)capsuleFields[PARALLEL_FLAG]);
              
        save.setString(cs, 7, (String)capsuleFields[DESCRIPTION]);
        // This slot is cast to CodeString with no instanceof check, unlike PARALLEL_FLAG. It must
        // hold a CodeString whose code converts to an Integer.
        save.setInt(cs, 8, ((CodeString) capsuleFields[ENV_GROUP_PRIM_SOURCE_ID]).getCodeAsInteger().intValue());
        save.setString(cs, 9, (String)capsuleFields[ENV_GROUP_ENV_INFO]);        
        save.setInt(cs, 10, debugFlag);
    }

    public void setCopyCallableStatement(CallableStatementInfo copy,
                                         CallableStatement cs, Integer user_id, int debugFlag) throws SQLException
    {
        // Binds four parameters in order: the source group's id, the acting user's id, the group
        // name and the debug flag.
        copy.setInt(cs, 1, ((Integer)capsuleFields[ENV_GROUP_ID]).intValue());
          copy.setInt(cs, 2, user_id.intValue());
          copy.setString(cs, 3, (String)capsuleFields[ENV_GROUP_NAME]);
          copy.setInt(cs, 4, debugFlag);
      }

    public Timestamp getLastUpdateDate()
    {
        return (Timestamp)capsuleFields[LAST_UPDATE_DATE];
    }

    public Timestamp getEntityLastUpdateDate()
    {
        return (Timestamp)capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    public int getLastUpdatedBy()
    {
        // Unboxes the Integer, so LAST_UPDATED_BY must be set before this is called.
        return ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public String getPrimaryKeyValue()
    {
        // Returns null when no id is set yet; otherwise it returns the Integer's text, so 42 gives
        // "42".
        if (getFieldAt(ENV_GROUP_ID) == null)
            return null;
        else
            return getFieldAt(ENV_GROUP_ID).toString();
    }

    public String getUserPrimaryKeyValue()
    {
        // The group name serves as the user-facing key. It must be non-null, or toString throws.
        return getFieldAt(ENV_GROUP_NAME).toString();
    }

    public int getEntityID()
    {
        return 58;
    }

    public void setLastUpdateDate(String dateString)
    {
        // Timestamp.valueOf accepts only the JDBC escape format yyyy-[m]m-[d]d hh:mm:ss[.f...] and
        // throws IllegalArgumentException for any other string.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
    }

    protected void applyReturnPacketLockHook(ReturnPacket rp)
    {
        EntityReturnPacket erp;
        try
        {
            // A packet of any other class becomes an IllegalArgumentException, so callers see one
            // exception type for a bad packet.
            erp = (EntityReturnPacket) rp;
        }
        catch ( ClassCastException ex )
        {
            throw new IllegalArgumentException
                    ("EnvGroupCapsule.applyReturnPacket received invalid EntityReturnPacket");
        }
        // The entity timestamp is applied for every packet that passes the cast, before the event
        // is examined.
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
        String event = erp.getEvent();
        // On INSERT, the packet supplies the new id, and its last-update date becomes the creation
        // date. A TIMESTAMP event is rejected, although the entity timestamp has already been
        // written. Any other event only updates the entity timestamp, and the event must be
        // non-null.
        if (event.equals("INSERT"))
        {
            setFieldAt(ENV_GROUP_ID,      erp.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE,        erp.getLastUpdateDate());
        }
        else if(event.equals("TIMESTAMP"))
            throw new IllegalArgumentException("EnvGroupCapsule.applyReturnPacket received invalid event " + erp.getEvent());
    }
}
