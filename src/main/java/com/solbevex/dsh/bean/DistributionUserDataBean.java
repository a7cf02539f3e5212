/*
 * Holds one row that links a module distribution to a user, plus audit stamps and a username that
 * is loaded but not saved. extractSavableFieldValues and loadFieldValues use positional arrays in
 * the descriptor's property order. applyReturnPacket writes back the key and stamps after a save,
 * and every setter but setUsername first calls checkMutability and afterChange. Externalization
 * writes a flag byte marking the null fields and then only the values present, so readExternal
 * must consume them in the same sequence.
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

public class DistributionUserDataBean extends DataBean {

    /**
     * Static and shared, so all instances describe themselves with the one descriptor singleton.
     */
    protected static DistributionUserDataBeanDescriptor descriptor = DistributionUserDataBeanDescriptor.ME;
    /**
     * Shared across instances and empty when the class loads; returned through getGetterMethods
     * and getSetterMethods.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    protected Integer distributionUserId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer moduleDistributionId;
    protected Integer userId;
    /**
     * Read-only in the descriptor: it arrives through loadFieldValues or deserialization but is
     * not among the savable values.
     */
    protected String username;

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    public void applyReturnPacket(DataBeanReturnPacket mrp) {
        // state 0: bean has not been saved yet
        if (getBeanState() == 0) {
            // The id is overwritten only when the packet carries one; otherwise a locally set id
            // survives the first save.
            if (mrp.getPrimaryKey() != null) {
                distributionUserId = mrp.getPrimaryKey();
            }
            createdBy = mrp.getUserId();
            creationDate = mrp.getTimestamp();
            
        }
        // Applied on every save, so the last-update stamp and user follow the latest packet, while
        // the creation pair is written only in state 0. afterSave runs once these fields are set.
        lastUpdatedBy = mrp.getUserId();
        lastUpdateDate = mrp.getTimestamp();
        afterSave();
    }

    public Integer getDistributionUserId() {
        return distributionUserId;
    }

    public void setDistributionUserId(Integer distributionUserId) {
        // If checkMutability throws, afterChange is not reached and the field is untouched.
        checkMutability();
        afterChange();
        this.distributionUserId = distributionUserId;
    }
    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        checkMutability();
        afterChange();
        this.creationDate = creationDate;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        checkMutability();
        afterChange();
        this.createdBy = createdBy;
    }

    public Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        checkMutability();
        afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public Integer getModuleDistributionId() {
        return moduleDistributionId;
    }

    public void setModuleDistributionId(Integer moduleDistributionId) {
        checkMutability();
        afterChange();
        this.moduleDistributionId = moduleDistributionId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        checkMutability();
        afterChange();
        this.userId = userId;
    }
    
    public String getUsername() {
        return username;
    }

    public void setUsername(String userName) {
        // Assigns without checkMutability or afterChange, consistent with the read-only
        // registration of this property.
        this.username = userName;
    }

    public Object[] extractSavableFieldValues() {
        // Seven savable values, from index 0 (the id) to index 6 (the user id); username is not
        // included.
        Object[] values = new Object[7];
        values[0] = distributionUserId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = moduleDistributionId;
        values[6] = userId;
        return values;
    }

    public void loadFieldValues(Object[] fieldValues) {
        // Index 7 must hold the username, so the array needs eight entries, one more than
        // extractSavableFieldValues produces. An entry of the wrong type fails with
        // ClassCastException.
        distributionUserId = (Integer) fieldValues[0];
        creationDate = (Timestamp) (fieldValues[1]);
        createdBy = (Integer) fieldValues[2];
        lastUpdateDate = (Timestamp) (fieldValues[3]);
        lastUpdatedBy = (Integer) fieldValues[4];
        moduleDistributionId = (Integer) fieldValues[5];
        userId = (Integer) fieldValues[6];
        username = (String) fieldValues[7];
    }

    @Override
    public void deepCloneInternal() {
        // Gives the clone its own Timestamp objects, since Timestamp can be changed in place; the
        // immutable Integer and String values are shared.
        if (creationDate != null) {
            creationDate = (Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp) lastUpdateDate.clone();
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Bits 1, 2, 4 and so on up to 128 mark the fields null in declaration order. For example,
        // flags 64 mean only userId is missing, so seven values follow.
        byte nullFlags = (byte) in.read();
        boolean distributionUserIdIsNull = (nullFlags & 1) > 0;
        boolean creationDateIsNull = (nullFlags & 2) > 0;
        boolean createdByIsNull = (nullFlags & 4) > 0;
        boolean lastUpdateDateIsNull = (nullFlags & 8) > 0;
        boolean lastUpdatedByIsNull = (nullFlags & 16) > 0;
        boolean moduleDistributionIdIsNull = (nullFlags & 32) > 0;
        boolean userIdIsNull = (nullFlags & 64) > 0;
        // Bit 128 survives the byte cast: 128 becomes -128, which widens to an int that still has
        // bit 128 set.
        boolean usernameIsNull = (nullFlags & 128) > 0;

        if (distributionUserIdIsNull) {
            distributionUserId = null;
        }
        else {
            // Non-null values are consumed strictly in field order, mirroring writeExternal; a
            // mismatch misreads every later field.
            distributionUserId = new Integer(in.readInt());
        }
        if (creationDateIsNull) {
            creationDate = null;
        }
        else {
            // Only milliseconds travel, so sub-millisecond nanos from the writing side are already
            // lost.
            creationDate = new Timestamp(in.readLong());
        }
        if (createdByIsNull) {
            createdBy = null;
        }
        else {
            createdBy = new Integer(in.readInt());
        }
        if (lastUpdateDateIsNull) {
            lastUpdateDate = null;
        }
        else {
            lastUpdateDate = new Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull) {
            lastUpdatedBy = null;
        }
        else {
            lastUpdatedBy = new Integer(in.readInt());
        }
        if (moduleDistributionIdIsNull) {
            moduleDistributionId = null;
        }
        else {
            moduleDistributionId = new Integer(in.readInt());
        }
        if (userIdIsNull) {
            userId = null;
        }
        else {
            userId = new Integer(in.readInt());
        }
        if (usernameIsNull) {
            username = null;
        }
        else {
            username = in.readUTF();
        }        
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Superclass data precedes the flag byte, matching the read order.
        super.writeExternal(out);
        byte nullFlags = 0;
        // Example: a bean with only moduleDistributionId and userId set has flags 1|2|4|8|16|128 =
        // 159, written as one byte.
        nullFlags |= (distributionUserId == null ? 1 : 0);
        nullFlags |= (creationDate == null ? 2 : 0);
        nullFlags |= (createdBy == null ? 4 : 0);
        nullFlags |= (lastUpdateDate == null ? 8 : 0);
        nullFlags |= (lastUpdatedBy == null ? 16 : 0);
        nullFlags |= (moduleDistributionId == null ? 32 : 0);
        nullFlags |= (userId == null ? 64 : 0);
        nullFlags |= (username == null ? 128 : 0);
        // write(int) emits the low eight bits, exactly the eight flags.
        out.write(nullFlags);
        nullFlags = 0;
        if (distributionUserId != null) {
            out.writeInt(distributionUserId.intValue());
        }
        if (creationDate != null) {
            out.writeLong(creationDate.getTime());
        }
        if (createdBy != null) {
            out.writeInt(createdBy.intValue());
        }
        if (lastUpdateDate != null) {
            out.writeLong(lastUpdateDate.getTime());
        }
        if (lastUpdatedBy != null) {
            out.writeInt(lastUpdatedBy.intValue());
        }
        if (moduleDistributionId != null) {
            out.writeInt(moduleDistributionId.intValue());
        }
        if (userId != null) {
            out.writeInt(userId.intValue());
        }
        if (username != null) {
            // Written as modified UTF-8 with a two-byte length prefix; a name longer than 65535
            // encoded bytes raises UTFDataFormatException.
            out.writeUTF(username);
        }
    }
}
