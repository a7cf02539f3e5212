/*
 * Holds the fields of one workflow-step security row and moves them between the bean, the value
 * arrays used for saving and loading, and a byte stream through readExternal and writeExternal.
 * Setters for stored fields call checkMutability and then afterChange before assigning, while the
 * three display-name setters only assign. After a save, applyReturnPacket takes the server's key
 * and audit values without going through the setters. The two stream methods must stay mirror
 * images: two null-flag bytes, then only the non-null values, in the same field order.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class WorkflowStepSecurityDataBean extends DataBean
{

    /**
     * Shared by all instances and returned by getDescriptor.
     */
    protected static WorkflowStepSecurityDataBeanDescriptor descriptor = WorkflowStepSecurityDataBeanDescriptor.ME;
    /**
     * Both maps are static, shared by every instance and handed to the base class through the
     * getter methods below; this class never adds entries to them itself.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected Integer workflowStepSecurityId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer workflowStepId;
    protected String securityTypeCode;
    protected Integer userId;
    protected Integer securityGroupId;
    protected String token;
    protected String tokenTypeCode;
    /**
     * The type meaning and the user and group names are display values. They are left out of
     * extractSavableFieldValues, and their setters do not call checkMutability or afterChange.
     */
    protected String securityTypeMeaning;
    protected String userName;
    protected String securityGroupName;
    protected Integer sourceWorkflowStepId;
    protected String excludeFlag;

    public WorkflowStepSecurityDataBean()
    {
    }

    public DataBeanDescriptor getDescriptor()
    {
        return descriptor;
    }

    protected Map getGetterMethods()
    {
        return getterMethods;
    }

    protected Map getSetterMethods()
    {
        return setterMethods;

    }

    /**
     * In bean state 0 the bean takes the server key, when the packet carries one, and the creation
     * fields; in every state it takes the last-update fields. Example: a new bean saved by user 7
     * at time T ends with createdBy 7, creationDate T, lastUpdatedBy 7 and lastUpdateDate T.
     * Fields are set directly, so checkMutability and afterChange do not run.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet)
    {
        if (getBeanState() == 0)
        {
            if (packet.getPrimaryKey() != null)
            {
                workflowStepSecurityId = packet.getPrimaryKey();
            }
            createdBy = packet.getUserId();
            creationDate = packet.getTimestamp();
        }
        lastUpdatedBy = packet.getUserId();
        lastUpdateDate = packet.getTimestamp();
        // afterSave runs last, once the audit fields hold their new values.
        afterSave();

    }

    public Integer getWorkflowStepSecurityId()
    {
        return workflowStepSecurityId;
    }

    public void setWorkflowStepSecurityId(Integer workflowStepSecurityId)
    {
        // checkMutability runs before any change, and afterChange runs while the field still holds
        // its old value; every stored-field setter in this class keeps this order.
        checkMutability();
        afterChange();
        this.workflowStepSecurityId = workflowStepSecurityId;
    }

    public Timestamp getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate)
    {
        checkMutability();
        afterChange();
        this.creationDate = creationDate;
    }

    public Integer getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy)
    {
        checkMutability();
        afterChange();
        this.createdBy = createdBy;
    }

    public Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
        checkMutability();
        afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public Integer getWorkflowStepId()
    {
        return workflowStepId;
    }

    public void setWorkflowStepId(Integer workflowStepId)
    {
        checkMutability();
        afterChange();
        this.workflowStepId = workflowStepId;
    }

    public String getSecurityTypeCode()
    {
        return securityTypeCode;
    }

    public void setSecurityTypeCode(String securityTypeCode)
    {
        checkMutability();
        afterChange();
        this.securityTypeCode = securityTypeCode;
    }

    public Integer getUserId()
    {
        return userId;
    }

    public void setUserId(Integer userId)
    {
        checkMutability();
        afterChange();
        this.userId = userId;
    }

    public Integer getSecurityGroupId()
    {
        return securityGroupId;
    }

    public void setSecurityGroupId(Integer securityGroupId)
    {
        checkMutability();
        afterChange();
        this.securityGroupId = securityGroupId;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        checkMutability();
        afterChange();
        this.token = token;
    }

    public String getTokenTypeCode()
    {
        return tokenTypeCode;
    }

    public void setTokenTypeCode(String tokenTypeCode)
    {
        checkMutability();
        afterChange();
        this.tokenTypeCode = tokenTypeCode;
    }

    public String getSecurityTypeMeaning()
    {
        return securityTypeMeaning;
    }

    public void setSecurityTypeMeaning(String securityTypeMeaning)
    {
        // No checkMutability or afterChange here, as with userName and securityGroupName.
        this.securityTypeMeaning = securityTypeMeaning;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getSecurityGroupName()
    {
        return securityGroupName;
    }

    public void setSecurityGroupName(String securityGroupName)
    {
        this.securityGroupName = securityGroupName;
    }

    public Integer getSourceWorkflowStepId()
    {
        return sourceWorkflowStepId;
    }

    /**
     * sourceWorkflowStepId and excludeFlag are stored fields, so their setters follow the same
     * check-then-notify order as the ones above.
     */
    public void setSourceWorkflowStepId(Integer sourceWorkflowStepId)
    {
        checkMutability();
        afterChange();
        this.sourceWorkflowStepId = sourceWorkflowStepId;
    }

    public String getExcludeFlag()
    {
        return excludeFlag;
    }

    public void setExcludeFlag(String excludeFlag)
    {
        checkMutability();
        afterChange();
        this.excludeFlag = excludeFlag;
    }

    /**
     * Thirteen slots in field order, with sourceWorkflowStepId at 11 and excludeFlag at 12; the
     * three display values are not included.
     */
    public Object[] extractSavableFieldValues()
    {
        Object[] values = new Object[13];

        values[0] = workflowStepSecurityId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = workflowStepId;
        values[6] = securityTypeCode;
        values[7] = userId;
        values[8] = securityGroupId;
        values[9] = token;
        values[10] = tokenTypeCode;
        values[11] = sourceWorkflowStepId;
        values[12] = excludeFlag;
        return values;
    }

    /**
     * Expects at least 16 entries: the three display values sit at 11 to 13, then
     * sourceWorkflowStepId at 14 and excludeFlag at 15, a wider layout than
     * extractSavableFieldValues. Each cast throws ClassCastException if its slot holds another
     * type.
     */
    public void loadFieldValues(Object[] values)
    {
        workflowStepSecurityId = (Integer) values[0];
        creationDate = (Timestamp) values[1];
        createdBy = (Integer) values[2];
        lastUpdateDate = (Timestamp) values[3];
        lastUpdatedBy = (Integer) values[4];
        workflowStepId = (Integer) values[5];
        securityTypeCode = (String) values[6];
        userId = (Integer) values[7];
        securityGroupId = (Integer) values[8];
        token = (String) values[9];
        tokenTypeCode = (String) values[10];
        securityTypeMeaning = (String) values[11];
        userName = (String) values[12];
        securityGroupName = (String) values[13];
        sourceWorkflowStepId = (Integer) values[14];
        excludeFlag = (String) values[15];
    }

    /**
     * Only the two Timestamp fields get fresh copies, since Timestamp is mutable; the Integer and
     * String fields are immutable and are not copied here.
     */
    public void deepCloneInternal()
    {
        if (creationDate != null)
        {
            creationDate = (Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null)
        {
            lastUpdateDate = (Timestamp) lastUpdateDate.clone();
        }

    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The base-class state is read first, matching writeExternal, so both sides stay aligned
        // on the stream.
        super.readExternal(in);

        byte flags;
        boolean workflowStepSecurityIdIsNull;
        boolean creationDateIsNull;
        boolean createdByIsNull;
        boolean lastUpdateDateIsNull;
        boolean lastUpdatedByIsNull;
        boolean workflowStepIdIsNull;
        boolean securityTypeCodeIsNull;
        boolean userIdIsNull;
        boolean securityGroupIdIsNull;
        boolean tokenIsNull;
        boolean tokenTypeCodeIsNull;
        boolean securityTypeMeaningIsNull;
        boolean userNameIsNull;
        boolean securityGroupNameIsNull;
        boolean sourceWorkflowStepIdIsNull;
        boolean excludeFlagIsNull;

        // A set bit means null: the first byte covers the first eight fields with bits 1 up to
        // 128, and the second byte covers the last eight. For example, 0x81 in the first byte
        // marks the id and userId as null. At end of stream read() returns -1, which casts to all
        // bits set, so every field in that group reads as null.
        flags = (byte) in.read();
        workflowStepSecurityIdIsNull = (flags &  1) > 0;
        creationDateIsNull = (flags &  2) > 0;
        createdByIsNull = (flags &  4) > 0;
        lastUpdateDateIsNull = (flags &  8) > 0;
        lastUpdatedByIsNull = (flags & 16) > 0;
        workflowStepIdIsNull = (flags & 32) > 0;
        securityTypeCodeIsNull = (flags & 64) > 0;
        userIdIsNull = (flags & 128) > 0;
        flags = (byte) in.read();
        securityGroupIdIsNull = (flags & 1) > 0;
        tokenIsNull = (flags & 2) > 0;
        tokenTypeCodeIsNull = (flags & 4) > 0;
        securityTypeMeaningIsNull = (flags & 8) > 0;
        userNameIsNull = (flags & 16) > 0;
        securityGroupNameIsNull = (flags & 32) > 0;
        sourceWorkflowStepIdIsNull = (flags & 64) > 0;
        excludeFlagIsNull = (flags & 128) > 0;

        // Values follow in the same order as the flag bits, and a null field consumes no bytes, so
        // any reordering breaks the reading of every later field.
        if (workflowStepSecurityIdIsNull)
        {
            workflowStepSecurityId = null;
        }
        else
        {
            workflowStepSecurityId = new Integer(in.readInt());
        }

        if (creationDateIsNull)
        {
            creationDate = null;
        }
        else
        {
            // Timestamps travel as milliseconds from getTime, so nanoseconds below a millisecond
            // are not kept.
            creationDate = new Timestamp(in.readLong());
        }

        if (createdByIsNull)
        {
            createdBy = null;
        }
        else
        {
            createdBy = new Integer(in.readInt());
        }

        if (lastUpdateDateIsNull)
        {
            lastUpdateDate = null;
        }
        else
        {
            lastUpdateDate = new Timestamp(in.readLong());
        }

        if (lastUpdatedByIsNull)
        {
            lastUpdatedBy = null;
        }
        else
        {
            lastUpdatedBy = new Integer(in.readInt());
        }

        if (workflowStepIdIsNull)
        {
            workflowStepId = null;
        }
        else
        {
            workflowStepId = new Integer(in.readInt());
        }

        if (securityTypeCodeIsNull)
        {
            securityTypeCode = null;
        }
        else
        {
            securityTypeCode = in.readUTF();
        }

        if (userIdIsNull)
        {
            userId = null;
        }
        else
        {
            userId = new Integer(in.readInt());
        }

        if (securityGroupIdIsNull)
        {
            securityGroupId = null;
        }
        else
        {
            securityGroupId = new Integer(in.readInt());
        }

        if (tokenIsNull)
        {
            token = null;
        }
        else
        {
            token = in.readUTF();
        }

        if (tokenTypeCodeIsNull)
        {
            tokenTypeCode = null;
        }
        else
        {
            tokenTypeCode = in.readUTF();
        }

        if (securityTypeMeaningIsNull)
        {
            securityTypeMeaning = null;
        }
        else
        {
            securityTypeMeaning = in.readUTF();
        }

        if (userNameIsNull)
        {
            userName = null;
        }
        else
        {
            userName = in.readUTF();
        }

        if (securityGroupNameIsNull)
        {
            securityGroupName = null;
        }
        else
        {
            securityGroupName = in.readUTF();
        }

        if (sourceWorkflowStepIdIsNull)
        {
            sourceWorkflowStepId = null;
        }
        else
        {
            sourceWorkflowStepId = new Integer(in.readInt());
        }

        if (excludeFlagIsNull)
        {
            excludeFlag = null;
        }
        else
        {
            excludeFlag = in.readUTF();
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Layout: base-class state, two flag bytes, then each non-null value in field order.
        super.writeExternal(out);

        byte flags = 0;

        // Each ternary adds the field's bit only when the field is null, and the bit values must
        // match those tested in readExternal.
        flags |= workflowStepSecurityId == null ? 1 : 0;
        flags |= creationDate == null ? 2 : 0;
        flags |= createdBy == null ? 4 : 0;
        flags |= lastUpdateDate == null ? 8 : 0;
        flags |= lastUpdatedBy == null ? 16 : 0;
        flags |= workflowStepId == null ? 32 : 0;
        flags |= securityTypeCode == null ? 64 : 0;
        flags |= userId == null ? 128 : 0;
        // write takes an int and sends only its low eight bits, so bit 128 survives even though
        // the byte is sign-extended to a negative int.
        out.write(flags);
        flags = 0;
        flags |= securityGroupId == null ? 1 : 0;
        flags |= token == null ? 2 : 0;
        flags |= tokenTypeCode == null ? 4 : 0;
        flags |= securityTypeMeaning == null ? 8 : 0;
        flags |= userName == null ? 16 : 0;
        flags |= securityGroupName == null ? 32 : 0;
        flags |= sourceWorkflowStepId == null ? 64 : 0;
        flags |= excludeFlag == null ? 128 : 0;
        out.write(flags);

        flags = 0;

        if (workflowStepSecurityId != null)
        {
            // Each Integer takes four bytes through writeInt, matching readInt on the other side.
            out.writeInt(workflowStepSecurityId.intValue());
        }

        if (creationDate != null)
        {
            out.writeLong(creationDate.getTime());
        }

        if (createdBy != null)
        {
            out.writeInt(createdBy.intValue());
        }

        if (lastUpdateDate != null)
        {
            out.writeLong(lastUpdateDate.getTime());
        }

        if (lastUpdatedBy != null)
        {
            out.writeInt(lastUpdatedBy.intValue());
        }

        if (workflowStepId != null)
        {
            out.writeInt(workflowStepId.intValue());
        }

        if (securityTypeCode != null)
        {
            // Strings use modified UTF-8 with a length prefix, and writeUTF rejects any string
            // whose encoding exceeds 65535 bytes.
            out.writeUTF(securityTypeCode);
        }

        if (userId != null)
        {
            out.writeInt(userId.intValue());
        }

        if (securityGroupId != null)
        {
            out.writeInt(securityGroupId.intValue());
        }

        if (token != null)
        {
            out.writeUTF(token);
        }

        if (tokenTypeCode != null)
        {
            out.writeUTF(tokenTypeCode);
        }

        if (securityTypeMeaning != null)
        {
            out.writeUTF(securityTypeMeaning);
        }

        if (userName != null)
        {
            out.writeUTF(userName);
        }

        if (securityGroupName != null)
        {
            out.writeUTF(securityGroupName);
        }

        if (sourceWorkflowStepId != null)
        {
            out.writeInt(sourceWorkflowStepId.intValue());
        }

        if (excludeFlag != null)
        {
            out.writeUTF(excludeFlag);
        }
    }

}
