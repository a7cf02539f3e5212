/*
 * Holds one row's values for the mapping described by DistributionImpactedUserDataBeanDescriptor,
 * and moves them between the DataBean base class, save results and a compact binary stream. The
 * five leading columns are the savable ones. Their setters go through checkMutability and
 * afterChange, extractSavableFieldValues emits them, and applyReturnPacket fills the key and
 * creation audit values after a save. The five trailing string columns are registered READ_ONLY by
 * the descriptor, and are only assigned directly or loaded. loadFieldValues, readExternal and
 * writeExternal all rely on the same field order as the descriptor, so adding or moving a column
 * means changing each of them together.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class DistributionImpactedUserDataBean extends DataBean
{
    /**
     * Shared descriptor singleton returned by getDescriptor; its property order fixes the array
     * indices used by extractSavableFieldValues and loadFieldValues.
     */
    protected static DistributionImpactedUserDataBeanDescriptor descriptor
        = DistributionImpactedUserDataBeanDescriptor.ME;
    /**
     * Per-class maps shared by every instance, which DataBean reaches only through
     * getGetterMethods and getSetterMethods; this class never adds entries to them itself.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected Integer distImpactedUserId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Integer moduleDistributionId;
    protected Integer userId;
    protected String username;
    protected String firstName;
    protected String lastName;
    protected String emailAddress;
    protected String phoneNumber;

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

    public void applyReturnPacket(DataBeanReturnPacket returnPacket)
    {
        // The key and creation audit columns are taken from the packet only in bean state 0, and
        // any other state keeps the existing values. afterSave runs in both cases. A null primary
        // key in the packet leaves distImpactedUserId unchanged.
        if (getBeanState() == 0)
        {
            // Primary Key
            if (returnPacket.getPrimaryKey() != null)
                distImpactedUserId = returnPacket.getPrimaryKey();
            // Audit Columns
            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }
        afterSave();
    }

    public Integer getDistImpactedUserId()
    {
        return distImpactedUserId;
    }

    public void setDistImpactedUserId(Integer value)
    {
        // checkMutability runs before afterChange and before the assignment, so if it throws,
        // neither the change notification nor the new value takes effect.
        checkMutability();
        afterChange();
        distImpactedUserId = value;
    }

    public Timestamp getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Timestamp value)
    {
        checkMutability();
        afterChange();
        creationDate = value;
    }

    public Integer getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(Integer value)
    {
        checkMutability();
        afterChange();
        createdBy = value;
    }

    public Integer getModuleDistributionId()
    {
        return moduleDistributionId;
    }

    public void setModuleDistributionId(Integer value)
    {
        checkMutability();
        afterChange();
        moduleDistributionId = value;
    }

    public Integer getUserId()
    {
        return userId;
    }

    public void setUserId(Integer value)
    {
        checkMutability();
        afterChange();
        userId = value;
    }


    public String getUsername()
    {
        return username;
    }

    public void setUsername(String value)
    {
        // Unlike the five column setters above, the read-only view columns are assigned without
        // checkMutability or afterChange, so setting them bypasses the base-class change tracking.
        username = value;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String value)
    {
        firstName = value;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String value)
    {
        lastName = value;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress(String value)
    {
        emailAddress = value;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String value)
    {
        phoneNumber = value;
    }

    public Object[] extractSavableFieldValues()
    {
        // Holds only the five writable columns in descriptor order (key, creationDate, createdBy,
        // moduleDistributionId, userId); the READ_ONLY view columns are left out.
        Object[] savableFieldValues = new Object[5];
        savableFieldValues[0] = distImpactedUserId;
        savableFieldValues[1] = creationDate;
        savableFieldValues[2] = createdBy;
        savableFieldValues[3] = moduleDistributionId;
        savableFieldValues[4] = userId;
        return savableFieldValues;
    }

    public void loadFieldValues(Object[] savableFieldValues)
    {
        // Expects at least ten entries in descriptor order: the five savable columns at 0 to 4,
        // then username, firstName, lastName, emailAddress and phoneNumber at 5 to 9. A shorter
        // array throws ArrayIndexOutOfBoundsException, and a mismatched type throws
        // ClassCastException.
        distImpactedUserId = (Integer)savableFieldValues[0];
        creationDate = (Timestamp)savableFieldValues[1];
        createdBy = (Integer)savableFieldValues[2];
        moduleDistributionId = (Integer)savableFieldValues[3];
        userId = (Integer)savableFieldValues[4];
        username = (String)savableFieldValues[5];
        firstName = (String)savableFieldValues[6];
        lastName = (String)savableFieldValues[7];
        emailAddress = (String)savableFieldValues[8];
        phoneNumber = (String)savableFieldValues[9];
    }

    public void deepCloneInternal()
    {
        // Timestamp is mutable, so each clone gets its own copy; the Integer and String fields are
        // immutable and can be shared between clones.
        if (creationDate != null)
            creationDate = (Timestamp)creationDate.clone();
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        // in.read() returns 0 to 255 and is narrowed to a byte, so bit 128 makes it negative.
        // flags & 128 still yields 128 after int promotion, so the lastName test still works.
        byte flags = (byte)in.read();
        boolean distImpactedUserIdIsNull = (flags & 1) > 0;
        boolean creationDateIsNull = (flags & 2) > 0;
        boolean createdByIsNull = (flags & 4) > 0;
        boolean moduleDistributionIdIsNull = (flags & 8) > 0;
        boolean userIdIsNull = (flags & 16) > 0;
        boolean usernameIsNull = (flags & 32) > 0;
        boolean firstNameIsNull = (flags & 64) > 0;
        boolean lastNameIsNull = (flags & 128) > 0;
        // The second flag byte uses only bits 1 and 2, for emailAddress and phoneNumber.
        flags = (byte)in.read();
        boolean emailAddressIsNull = (flags & 1) > 0;
        boolean phoneNumberIsNull = (flags & 2) > 0;
        // Values must be read in the order writeExternal writes them. A null field takes no bytes,
        // so the flag bits alone decide which reads happen.
        if (distImpactedUserIdIsNull)
            distImpactedUserId = null;
        else
            distImpactedUserId = new Integer(in.readInt());
        if (creationDateIsNull)
            creationDate = null;
        else
            creationDate = new Timestamp(in.readLong());
        if (createdByIsNull)
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());
        if (moduleDistributionIdIsNull)
            moduleDistributionId = null;
        else
            moduleDistributionId = new Integer(in.readInt());
        if (userIdIsNull)
            userId = null;
        else
            userId = new Integer(in.readInt());
        if (usernameIsNull)
            username = null;
        else
            username = in.readUTF();
        if (firstNameIsNull)
            firstName = null;
        else
            firstName = in.readUTF();
        if (lastNameIsNull)
            lastName = null;
        else
            lastName = in.readUTF();
        if (emailAddressIsNull)
            emailAddress = null;
        else
            emailAddress = in.readUTF();
        if (phoneNumberIsNull)
            phoneNumber = null;
        else
            phoneNumber = in.readUTF();
    }

    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        // Base-class state goes first, matching readExternal, which calls super.readExternal
        // before it reads the flag bytes.
        super.writeExternal(out);
        // A set bit marks a null field. Example: with only creationDate and phoneNumber null, both
        // flag bytes are 2, and they are followed by four ints and then four UTF strings, with no
        // long for the date.
        byte flags = 0;
        flags |= distImpactedUserId == null ? 1 : 0;
        flags |= creationDate == null ? 2 : 0;
        flags |= createdBy == null ? 4 : 0;
        flags |= moduleDistributionId == null ? 8 : 0;
        flags |= userId == null ? 16 : 0;
        flags |= username == null ? 32 : 0;
        flags |= firstName == null ? 64 : 0;
        flags |= lastName == null ? 128 : 0;
        out.write(flags);
        flags = 0;
        flags |= emailAddress == null ? 1 : 0;
        flags |= phoneNumber == null ? 2 : 0;
        out.write(flags);
        flags = 0;
        if (distImpactedUserId != null)
            out.writeInt(distImpactedUserId.intValue());
        if (creationDate != null)
            out.writeLong(creationDate.getTime());
        if (createdBy != null)
            out.writeInt(createdBy.intValue());
        if (moduleDistributionId != null)
            out.writeInt(moduleDistributionId.intValue());
        if (userId != null)
            out.writeInt(userId.intValue());
        // writeUTF throws UTFDataFormatException if a string's modified UTF-8 form exceeds 65535
        // bytes.
        if (username != null)
            out.writeUTF(username);
        if (firstName != null)
            out.writeUTF(firstName);
        if (lastName != null)
            out.writeUTF(lastName);
        if (emailAddress != null)
            out.writeUTF(emailAddress);
        if (phoneNumber != null)
            out.writeUTF(phoneNumber);
    }
}
