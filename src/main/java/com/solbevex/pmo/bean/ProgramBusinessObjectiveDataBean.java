/*
 * Holds one program-business-objective row in fifteen fields. Seven of them (the id, the four
 * audit fields, programId and businessObjectiveId) are returned by extractSavableFieldValues, and
 * their setters call checkMutability and afterChange; the other eight setters assign directly.
 * applyReturnPacket copies key and audit values from the server's reply after a save. readExternal
 * and writeExternal define a compact binary form of two null-flag bytes followed by the non-null
 * values in field order, so the two methods must stay in step field for field.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class ProgramBusinessObjectiveDataBean extends DataBean 
{
    /**
     * Shared descriptor singleton returned by getDescriptor; it registers the same fifteen
     * properties in the same order that loadFieldValues reads them.
     */
    protected static ProgramBusinessObjectiveDataBeanDescriptor descriptor = ProgramBusinessObjectiveDataBeanDescriptor.ME;
    /**
     * Static maps, so one pair is shared by every instance of this class and handed to the
     * superclass through getGetterMethods and getSetterMethods.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected Integer programBusinessObjectiveId;
    protected Integer createdBy;
    protected Timestamp creationDate;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer programId;
    protected String programName;
    protected Integer businessObjectiveId;
    protected String businessObjectiveName;
    protected String stateMeaning;
    protected String ownerIds;
    protected String ownerNames;
    protected String ownerRollovers;
    protected Integer priority;
    protected String description;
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
     * Fills in values from the server's reply to a save. Whatever the bean state, lastUpdatedBy
     * and lastUpdateDate are taken from the packet, and afterSave runs only after all fields have
     * been updated.
     */
    public void applyReturnPacket(DataBeanReturnPacket pkt)
    {
        // on the first save the creator fields are filled in as well
        if(getBeanState() == 0)
        {
            // Keeps the current id when the packet carries no primary key.
            if(pkt.getPrimaryKey() != null)
                programBusinessObjectiveId = pkt.getPrimaryKey();
            createdBy = pkt.getUserId();
            creationDate = pkt.getTimestamp();
        }
        lastUpdatedBy = pkt.getUserId();
        lastUpdateDate = pkt.getTimestamp();
        afterSave();
    }
    public java.lang.Integer getProgramBusinessObjectiveId()
    {
        return programBusinessObjectiveId;
    }
    public void setProgramBusinessObjectiveId(java.lang.Integer beanmember)
    {
        // Each setter of the seven saved fields calls checkMutability and then afterChange before
        // assigning; both run even when the new value equals the old one.
        checkMutability();
        afterChange();
        programBusinessObjectiveId = beanmember;
    }
    public java.lang.Integer getCreatedBy()
    {
        return createdBy;
    }
    public void setCreatedBy(java.lang.Integer beanmember)
    {
        checkMutability();
        afterChange();
        createdBy = beanmember;
    }
    public java.sql.Timestamp getCreationDate()
    {
        return creationDate;
    }
    public void setCreationDate(java.sql.Timestamp beanmember)
    {
        checkMutability();
        afterChange();
        creationDate = beanmember;
    }
    public java.sql.Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }
    public void setLastUpdateDate(java.sql.Timestamp beanmember)
    {
        checkMutability();
        afterChange();
        lastUpdateDate = beanmember;
    }
    public java.lang.Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }
    public void setLastUpdatedBy(java.lang.Integer beanmember)
    {
        checkMutability();
        afterChange();
        lastUpdatedBy = beanmember;
    }
    public java.lang.Integer getProgramId()
    {
        return programId;
    }
    public void setProgramId(java.lang.Integer beanmember)
    {
        checkMutability();
        afterChange();
        programId = beanmember;
    }
    public java.lang.String getProgramName()
    {
        return programName;
    }
    public void setProgramName(java.lang.String beanmember)
    {
        // Unlike the saved fields, this and the other read-only setters assign directly with no
        // checkMutability or afterChange call; the descriptor marks these properties READ_ONLY.
        programName = beanmember;
    }
    public java.lang.Integer getBusinessObjectiveId()
    {
        return businessObjectiveId;
    }
    public void setBusinessObjectiveId(java.lang.Integer beanmember)
    {
        checkMutability();
        afterChange();
        businessObjectiveId = beanmember;
    }
    public java.lang.String getBusinessObjectiveName()
    {
        return businessObjectiveName;
    }
    public void setBusinessObjectiveName(java.lang.String beanmember)
    {
        businessObjectiveName = beanmember;
    }
    public java.lang.String getStateMeaning()
    {
        return stateMeaning;
    }
    public void setStateMeaning(java.lang.String beanmember)
    {
        stateMeaning = beanmember;
    }
    public java.lang.String getOwnerIds()
    {
        return ownerIds;
    }
    public void setOwnerIds(java.lang.String beanmember)
    {
        ownerIds = beanmember;
    }
    public java.lang.String getOwnerNames()
    {
        return ownerNames;
    }
    public void setOwnerNames(java.lang.String beanmember)
    {
        ownerNames = beanmember;
    }
    public java.lang.String getOwnerRollovers()
    {
        return ownerRollovers;
    }
    public void setOwnerRollovers(java.lang.String beanmember)
    {
        ownerRollovers = beanmember;
    }
    public java.lang.Integer getPriority()
    {
        return priority;
    }
    public void setPriority(java.lang.Integer beanmember)
    {
        // priority is a number but still a read-only property, so it too skips the mutability and
        // change hooks.
        priority = beanmember;
    }
    public java.lang.String getDescription()
    {
        return description;
    }
    public void setDescription(java.lang.String beanmember)
    {
        description = beanmember;
    }
    public Object[] extractSavableFieldValues()
    {
        // Returns only the seven non-read-only values, in the descriptor's property order, so
        // adding a saved field means updating this array, loadFieldValues and the descriptor
        // together.
        return (new Object[] {
            programBusinessObjectiveId, createdBy, creationDate, lastUpdateDate, lastUpdatedBy, programId, businessObjectiveId
        });
    }
    public void loadFieldValues(Object values[])
    {
        // Expects at least fifteen values in descriptor order (0 is the id, 6 programName, 14
        // description); a shorter array throws ArrayIndexOutOfBoundsException, a wrongly typed
        // slot throws ClassCastException, and null slots give null fields. Fields are set
        // directly, so no mutability check or change notification happens.
        programBusinessObjectiveId = (Integer)values[0];
        createdBy = (Integer)values[1];
        creationDate = (Timestamp)values[2];
        lastUpdateDate = (Timestamp)values[3];
        lastUpdatedBy = (Integer)values[4];
        programId = (Integer)values[5];
        programName = (String)values[6];
        businessObjectiveId = (Integer)values[7];
        businessObjectiveName = (String)values[8];
        stateMeaning = (String)values[9];
        ownerIds = (String)values[10];
        ownerNames = (String)values[11];
        ownerRollovers = (String)values[12];
        priority = (Integer)values[13];
        description = (String)values[14];
    }
    /**
     * Timestamps are mutable, so each non-null one is replaced by its own copy; the Integer and
     * String fields are immutable and can stay shared.
     */
    public void deepCloneInternal()
    {
        if(creationDate != null)
            creationDate = (Timestamp)creationDate.clone();
        if(lastUpdateDate != null)
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    }
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        // The first flag byte covers the first eight fields with bit values 1 through 128; a set
        // bit means the field was null and nothing follows for it in the stream.
        byte nullFlags = (byte)in.read();
        boolean isNullprogramBusinessObjectiveId = (nullFlags & 1) > 0;
        boolean isNullcreatedBy = (nullFlags & 2) > 0;
        boolean isNullcreationDate = (nullFlags & 4) > 0;
        boolean isNulllastUpdateDate = (nullFlags & 8) > 0;
        boolean isNulllastUpdatedBy = (nullFlags & 16) > 0;
        boolean isNullprogramId = (nullFlags & 32) > 0;
        boolean isNullprogramName = (nullFlags & 64) > 0;
        // Bit 128 still tests correctly after the byte is sign-extended: a flag byte of -128
        // becomes 0xFFFFFF80 as an int, and ANDing it with 128 gives 128.
        boolean isNullbusinessObjectiveId = (nullFlags & 128) > 0;
        // The second flag byte covers the remaining seven fields with bits 1 to 64; bit 128 is not
        // used.
        nullFlags = (byte)in.read();
        boolean isNullbusinessObjectiveName = (nullFlags & 1) > 0;
        boolean isNullstateMeaning = (nullFlags & 2) > 0;
        boolean isNullownerIds = (nullFlags & 4) > 0;
        boolean isNullownerNames = (nullFlags & 8) > 0;
        boolean isNullownerRollovers = (nullFlags & 16) > 0;
        boolean isNullpriority = (nullFlags & 32) > 0;
        boolean isNulldescription = (nullFlags & 64) > 0;
        // Values are read in the same order writeExternal wrote them, skipping each null field.
        if(isNullprogramBusinessObjectiveId)
            programBusinessObjectiveId = null;
        else
            programBusinessObjectiveId = new Integer(in.readInt());
        if(isNullcreatedBy)
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());
        if(isNullcreationDate)
            creationDate = null;
        else
            creationDate = new Timestamp(in.readLong());
        if(isNulllastUpdateDate)
            lastUpdateDate = null;
        else
            lastUpdateDate = new Timestamp(in.readLong());
        if(isNulllastUpdatedBy)
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(in.readInt());
        if(isNullprogramId)
            programId = null;
        else
            programId = new Integer(in.readInt());
        if(isNullprogramName)
            programName = null;
        else
            programName = in.readUTF();
        if(isNullbusinessObjectiveId)
            businessObjectiveId = null;
        else
            businessObjectiveId = new Integer(in.readInt());
        if(isNullbusinessObjectiveName)
            businessObjectiveName = null;
        else
            businessObjectiveName = in.readUTF();
        if(isNullstateMeaning)
            stateMeaning = null;
        else
            stateMeaning = in.readUTF();
        if(isNullownerIds)
            ownerIds = null;
        else
            ownerIds = in.readUTF();
        if(isNullownerNames)
            ownerNames = null;
        else
            ownerNames = in.readUTF();
        if(isNullownerRollovers)
            ownerRollovers = null;
        else
            ownerRollovers = in.readUTF();
        if(isNullpriority)
            priority = null;
        else
            priority = new Integer(in.readInt());
        if(isNulldescription)
            description = null;
        else
            description = in.readUTF();
    }
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        // The superclass state is written first, matching readExternal, which also reads the
        // superclass part before the flags.
        super.writeExternal(out);
        byte nullFlags = 0;
        // For example, if only createdBy and programName are null, this byte becomes 2 | 64 = 66,
        // and the second byte stays 0 when all of its fields are set.
        nullFlags |= programBusinessObjectiveId != null ? 0 : 1;
        nullFlags |= createdBy != null ? 0 : 2;
        nullFlags |= creationDate != null ? 0 : 4;
        nullFlags |= lastUpdateDate != null ? 0 : 8;
        nullFlags |= lastUpdatedBy != null ? 0 : 16;
        nullFlags |= programId != null ? 0 : 32;
        nullFlags |= programName != null ? 0 : 64;
        nullFlags |= businessObjectiveId != null ? 0 : 128;
        // ObjectOutput.write writes the low eight bits of its int argument, so a flag byte with
        // bit 128 set still goes out as a single byte.
        out.write(nullFlags);
        nullFlags = 0;
        nullFlags |= businessObjectiveName != null ? 0 : 1;
        nullFlags |= stateMeaning != null ? 0 : 2;
        nullFlags |= ownerIds != null ? 0 : 4;
        nullFlags |= ownerNames != null ? 0 : 8;
        nullFlags |= ownerRollovers != null ? 0 : 16;
        nullFlags |= priority != null ? 0 : 32;
        nullFlags |= description != null ? 0 : 64;
        out.write(nullFlags);
        nullFlags = 0;
        // Integers take four bytes, timestamps eight via getTime, and strings use writeUTF, which
        // throws UTFDataFormatException for text whose modified UTF-8 form exceeds 65535 bytes.
        if(programBusinessObjectiveId != null)
            out.writeInt(programBusinessObjectiveId.intValue());
        if(createdBy != null)
            out.writeInt(createdBy.intValue());
        if(creationDate != null)
            out.writeLong(creationDate.getTime());
        if(lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if(lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if(programId != null)
            out.writeInt(programId.intValue());
        if(programName != null)
            out.writeUTF(programName);
        if(businessObjectiveId != null)
            out.writeInt(businessObjectiveId.intValue());
        if(businessObjectiveName != null)
            out.writeUTF(businessObjectiveName);
        if(stateMeaning != null)
            out.writeUTF(stateMeaning);
        if(ownerIds != null)
            out.writeUTF(ownerIds);
        if(ownerNames != null)
            out.writeUTF(ownerNames);
        if(ownerRollovers != null)
            out.writeUTF(ownerRollovers);
        if(priority != null)
            out.writeInt(priority.intValue());
        if(description != null)
            out.writeUTF(description);
    }

}
