/*
 * Holds eight values for a distribution page: seven that are saved and a read-only tabName. They
 * are exposed to the DataBean base through the descriptor and the getter and setter maps. Values
 * come in through loadFieldValues, the guarded setters, applyReturnPacket after a save, or
 * readExternal. They go out through extractSavableFieldValues and writeExternal. writeExternal and
 * readExternal share one layout: a null-flag byte, then each non-null value in a fixed order. A
 * change to one of them must be made in the other.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class DistributionPageDataBean extends DataBean {

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    public void applyReturnPacket(DataBeanReturnPacket mp) {
        // The id and the creation user and time come from the packet only when getBeanState()
        // returns 0, and the id stays as it was if the packet's primary key is null. The
        // last-update user and time are overwritten on every call, and afterSave runs after all of
        // them are set.
        if (getBeanState() == 0) {
            if (mp.getPrimaryKey() != null)
                moduleDistPageId = mp.getPrimaryKey();
            createdBy = mp.getUserId();
            creationDate = mp.getTimestamp();
        }
        lastUpdatedBy = mp.getUserId();
        lastUpdateDate = mp.getTimestamp();
        afterSave();
    }

    public Integer getModuleDistPageId() {
        return moduleDistPageId;
    }

    public void setModuleDistPageId(Integer moduleDistPageId) {
        // checkMutability comes first, so if it throws, afterChange never runs and the field keeps
        // its old value. Every guarded setter in this class follows the same order.
        checkMutability();
        afterChange();
        this.moduleDistPageId = moduleDistPageId;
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

    public Integer getUserPageTabId() {
        return userPageTabId;
    }

    public void setUserPageTabId(Integer userPageTabId) {
        checkMutability();
        afterChange();
        this.userPageTabId = userPageTabId;
    }

    public String getTabName() {
    	return tabName;
    }
    
    /**
     * Unlike the other setters, this one calls neither checkMutability nor afterChange. The
     * descriptor registers tabName as READ_ONLY, and extractSavableFieldValues leaves it out.
     */
    public void setTabName(String tabName) {
    	this.tabName = tabName;
    }
    
    // tabName is loaded but not part of the savable values
    public Object[] extractSavableFieldValues() {
        Object o[] = new Object[7];
        o[0] = moduleDistPageId;
        o[1] = creationDate;
        o[2] = createdBy;
        o[3] = lastUpdateDate;
        o[4] = lastUpdatedBy;
        o[5] = moduleDistributionId;
        o[6] = userPageTabId;
        return o;
    }

    /**
     * Expects at least eight entries in the descriptor's property order, with tabName eighth. A
     * shorter array throws ArrayIndexOutOfBoundsException, and a wrongly typed entry throws
     * ClassCastException.
     */
    public void loadFieldValues(Object o[]) {
        this.moduleDistPageId = (Integer)o[0];
        this.creationDate = (Timestamp)o[1];
        this.createdBy = (Integer)o[2];
        this.lastUpdateDate = (Timestamp)o[3];
        this.lastUpdatedBy = (Integer)o[4];
        this.moduleDistributionId = (Integer)o[5];
        this.userPageTabId = (Integer)o[6];
        this.tabName = (String)o[7];
    }

    /**
     * Timestamp is mutable, so each non-null one is replaced by its own copy. The Integer and
     * String fields are immutable and can be shared.
     */
    public void deepCloneInternal() {
        if (creationDate != null)
            creationDate = (Timestamp)creationDate.clone();
        if (lastUpdateDate != null)
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    }

    public void readExternal(java.io.ObjectInput in)
        throws java.io.IOException, ClassNotFoundException {
        super.readExternal(in);
        byte _b = 0;
        // The cast keeps the low 8 bits of read(), so a flag byte of 130 becomes -126. The masks
        // still work because ANDing with a positive mask drops the sign-extended bits: (_b & 128)
        // is 128 and (_b & 2) is 2.
        _b = (byte)in.read();
        boolean moduleDistPageIdNull = (_b & 1) > 0;
        boolean creationDateNull = (_b & 2) > 0;
        boolean createdByNull = (_b & 4) > 0;
        boolean lastUpdateDateNull = (_b & 8) > 0;
        boolean lastUpdatedByNull = (_b & 16) > 0;
        boolean moduleDistributionIdNull = (_b & 32) > 0;
        boolean userPageTabIdNull = (_b & 64) > 0;
        boolean tabNameNull = (_b & 128) > 0;
        // Values are read in the order writeExternal writes them. A field whose flag is set has no
        // bytes in the stream, so the next read belongs to the following field.
        if (moduleDistPageIdNull)
            moduleDistPageId = null;
        else
            moduleDistPageId = new Integer(in.readInt());
        // The stream holds milliseconds from getTime, so any sub-millisecond nanos of the original
        // Timestamp are lost.
        if (creationDateNull)
            creationDate = null;
        else
            creationDate = new Timestamp(in.readLong());
        if (createdByNull)
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());
        if (lastUpdateDateNull)
            lastUpdateDate = null;
        else
            lastUpdateDate = new Timestamp(in.readLong());
        if (lastUpdatedByNull)
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(in.readInt());
        if (moduleDistributionIdNull)
            moduleDistributionId = null;
        else
            moduleDistributionId = new Integer(in.readInt());
        if (userPageTabIdNull)
            userPageTabId = null;
        else
            userPageTabId = new Integer(in.readInt());
        if (tabNameNull)
            tabName = null;
        else
        	tabName = in.readUTF();
    }

    public void writeExternal(java.io.ObjectOutput out) throws IOException {
        // Base-class state is written before this class's fields, matching readExternal, which
        // calls super.readExternal before reading the flag byte.
        super.writeExternal(out);
        byte _b = 0;
        // Each field sets its own bit when null. For example, with only creationDate and tabName
        // null, _b becomes 2 | 128 = 130.
        _b |= moduleDistPageId == null ? 1 : 0;
        _b |= creationDate == null ? 2 : 0;
        _b |= createdBy == null ? 4 : 0;
        _b |= lastUpdateDate == null ? 8 : 0;
        _b |= lastUpdatedBy == null ? 16 : 0;
        _b |= moduleDistributionId == null ? 32 : 0;
        _b |= userPageTabId == null ? 64 : 0;
        _b |= tabName == null ? 128 : 0;
        out.write(_b);
        _b = 0;
        // Only non-null values follow the flag byte: each int as 4 bytes, each Timestamp as an
        // 8-byte long, and tabName through writeUTF.
        if (moduleDistPageId != null)
            out.writeInt(moduleDistPageId.intValue());
        if (creationDate != null)
            out.writeLong(creationDate.getTime());
        if (createdBy != null)
            out.writeInt(createdBy.intValue());
        if (lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if (lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if (moduleDistributionId != null)
            out.writeInt(moduleDistributionId.intValue());
        if (userPageTabId != null)
            out.writeInt(userPageTabId.intValue());
        if (tabName != null)
        	out.writeUTF(tabName);
    }

    /**
     * These are static, so the descriptor and both maps are shared by every instance; the static
     * block sets them when the class loads.
     */
    protected static DistributionPageDataBeanDescriptor descriptor;
    protected static Map getterMethods;
    protected static Map setterMethods;
    protected Integer moduleDistPageId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer moduleDistributionId;
    protected Integer userPageTabId;
    protected String tabName;

    public DistributionPageDataBean() {
        moduleDistPageId = null;
        creationDate = null;
        createdBy = null;
        lastUpdateDate = null;
        lastUpdatedBy = null;
        moduleDistributionId = null;
        userPageTabId = null;
        tabName = null;
    }

    static {
        descriptor = DistributionPageDataBeanDescriptor.ME;
        getterMethods = new HashMap();
        setterMethods = new HashMap();
    }
}
