/*
 * Holds one portlet record as a data bean: ids, audit user and timestamp fields, integer settings,
 * two Boolean change flags, and strings for select, from, where, order-by, group-by and having
 * clauses. Every setter except setInvalidFlag calls checkMutability and then afterChange before it
 * stores the value. extractSavableFieldValues and loadFieldValues move fields to and from
 * positional Object arrays. writeExternal and readExternal stream the fields after the
 * superclass's data, as four null-flag bytes followed by the non-null values. applyReturnPacket
 * copies the key and audit values back after a save, and PortletDataBeanDescriptor.ME supplies the
 * property-to-column mapping.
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

/**
 * Every field is a boxed type, so each one may be null; serialization records null through a flag
 * bit rather than through a value.
 */
public class PortletDataBean extends DataBean {
    /**
     * Shared by all instances; reading ME here makes PortletDataBeanDescriptor's static
     * initializer run before this class can hand the descriptor out.
     */
    protected static PortletDataBeanDescriptor descriptor = PortletDataBeanDescriptor.ME;
    /**
     * Raw maps shared by every instance through getGetterMethods and getSetterMethods; they start
     * empty and nothing in this class adds to them.
     */
    protected static Map getterMethods = new HashMap();

    protected static Map setterMethods = new HashMap();

    /**
     * Primary key: the descriptor names it as the id property, deepCloneInternal leaves it alone,
     * and applyReturnPacket fills it on the first save when the packet carries a key.
     */
    protected Integer portletId;

    protected Timestamp creationDate;

    protected Integer createdBy;

    protected Timestamp lastUpdateDate;

    protected Integer lastUpdatedBy;

    /**
     * applyReturnPacket sets this to the same timestamp as lastUpdateDate; only its setter can
     * make the two differ.
     */
    protected Timestamp entityLastUpdateDate;

    protected Integer userPageTabId;

    protected Integer portletTypeId;

    protected Integer width;

    protected String title;

    protected Integer section;

    protected Integer rowInSection;

    protected Integer maxRows;

    protected Integer maxPageMaxRows;

    protected Integer personalizationValueSetId;

    protected Boolean personValueSetChangedFlag;

    protected Integer portletColumnSetId;

    protected Boolean portletColSetChangedFlag;

    /**
     * The descriptor maps selectClause and whereClause as CLOB properties and the other clause
     * fields as string properties; the bean holds all of them as String.
     */
    protected String selectClause;

    protected String fromClause;

    protected String whereClause;

    protected String orderByClause;

    protected String groupByClause;

    protected String havingClause;

    protected Integer parameterSetContextId;

    /**
     * Marked READ_ONLY in the descriptor and left out of extractSavableFieldValues, yet
     * writeExternal and readExternal still carry it.
     */
    protected Boolean invalidFlag;

    /**
     * Leaves every field null; values arrive through the setters, loadFieldValues or readExternal.
     */
    public PortletDataBean() {
    }

    /**
     * Returns the one static descriptor, so every instance reports the same mapping.
     */
    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Both map accessors return the shared static maps themselves, not per-instance copies.
     */
    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Only while the bean is in state 0 does it take the key and the creator from the packet.
     * Every call stamps the updater and both update dates with the packet's single timestamp, then
     * calls afterSave. Example: a first save with key 42, user 7 and time T sets portletId 42,
     * createdBy 7, creationDate T, lastUpdatedBy 7, and lastUpdateDate and entityLastUpdateDate to
     * T. A later save by user 9 at time U changes only the last three, to 9, U and U.
     */
    public void applyReturnPacket(DataBeanReturnPacket dataBeanReturnPacket) {
        // state 0: bean has not been saved yet
        if (getBeanState() == 0) {
            // A null key leaves any portletId already set through setPortletId in place instead of
            // clearing it.
            if (dataBeanReturnPacket.getPrimaryKey() != null)
                portletId = dataBeanReturnPacket.getPrimaryKey(); // PK

            createdBy = dataBeanReturnPacket.getUserId();
            creationDate = dataBeanReturnPacket.getTimestamp();
        }
        lastUpdatedBy = dataBeanReturnPacket.getUserId();
        lastUpdateDate = dataBeanReturnPacket.getTimestamp();
        entityLastUpdateDate = dataBeanReturnPacket.getTimestamp();
        // Runs only after all audit fields hold their new values.
        afterSave();
    }

    public Integer getPortletId() {
        return portletId;
    }

    /**
     * checkMutability comes first, so if it throws, the field keeps its old value and afterChange
     * is not reached. afterChange runs before the assignment, and it runs even when the new value
     * equals the old one. The same order holds for every setter below except setInvalidFlag.
     */
    public void setPortletId(Integer portletId) {
        checkMutability();
        afterChange();
        this.portletId = portletId;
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

    public Timestamp getEntityLastUpdateDate() {
        return entityLastUpdateDate;
    }

    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
        checkMutability();
        afterChange();
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    public Integer getUserPageTabId() {
        return userPageTabId;
    }

    public void setUserPageTabId(Integer userPageTabId) {
        checkMutability();
        afterChange();
        this.userPageTabId = userPageTabId;
    }

    public Integer getPortletTypeId() {
        return portletTypeId;
    }

    public void setPortletTypeId(Integer portletTypeId) {
        checkMutability();
        afterChange();
        this.portletTypeId = portletTypeId;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        checkMutability();
        afterChange();
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        checkMutability();
        afterChange();
        this.title = title;
    }

    public Integer getSection() {
        return section;
    }

    public void setSection(Integer section) {
        checkMutability();
        afterChange();
        this.section = section;
    }

    public Integer getRowInSection() {
        return rowInSection;
    }

    public void setRowInSection(Integer rowInSection) {
        checkMutability();
        afterChange();
        this.rowInSection = rowInSection;
    }

    public Integer getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(Integer maxRows) {
        checkMutability();
        afterChange();
        this.maxRows = maxRows;
    }

    public Integer getMaxPageMaxRows() {
        return maxPageMaxRows;
    }

    public void setMaxPageMaxRows(Integer maxPageMaxRows) {
        checkMutability();
        afterChange();
        this.maxPageMaxRows = maxPageMaxRows;
    }

    public Integer getPersonalizationValueSetId() {
        return personalizationValueSetId;
    }

    public void setPersonalizationValueSetId(Integer personalizationValueSetId) {
        checkMutability();
        afterChange();
        this.personalizationValueSetId = personalizationValueSetId;
    }

    public Boolean getPersonValueSetChangedFlag() {
        return personValueSetChangedFlag;
    }

    public void setPersonValueSetChangedFlag(Boolean personValueSetChangedFlag) {
        checkMutability();
        afterChange();
        this.personValueSetChangedFlag = personValueSetChangedFlag;
    }

    public Integer getPortletColumnSetId() {
        return portletColumnSetId;
    }

    public void setPortletColumnSetId(Integer portletColumnSetId) {
        checkMutability();
        afterChange();
        this.portletColumnSetId = portletColumnSetId;
    }

    public Boolean getPortletColSetChangedFlag() {
        return portletColSetChangedFlag;
    }

    public void setPortletColSetChangedFlag(Boolean portletColSetChangedFlag) {
        checkMutability();
        afterChange();
        this.portletColSetChangedFlag = portletColSetChangedFlag;
    }

    public String getSelectClause() {
        return selectClause;
    }

    public void setSelectClause(String selectClause) {
        checkMutability();
        afterChange();
        this.selectClause = selectClause;
    }

    public String getFromClause() {
        return fromClause;
    }

    public void setFromClause(String fromClause) {
        checkMutability();
        afterChange();
        this.fromClause = fromClause;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        checkMutability();
        afterChange();
        this.whereClause = whereClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {
        checkMutability();
        afterChange();
        this.orderByClause = orderByClause;
    }

    public String getGroupByClause() {
        return groupByClause;
    }

    public void setGroupByClause(String groupByClause) {
        checkMutability();
        afterChange();
        this.groupByClause = groupByClause;
    }

    public String getHavingClause() {
        return havingClause;
    }

    public void setHavingClause(String havingClause) {
        checkMutability();
        afterChange();
        this.havingClause = havingClause;
    }

    public Integer getParameterSetContextId() {
        return parameterSetContextId;
    }

    public void setParameterSetContextId(Integer parameterSetContextId) {
        checkMutability();
        afterChange();
        this.parameterSetContextId = parameterSetContextId;
    }

    public Boolean getInvalidFlag() {
        return invalidFlag;
    }

    /**
     * Unlike the other setters, this one calls neither checkMutability nor afterChange and just
     * stores the value.
     */
    public void setInvalidFlag(Boolean invalidFlag) {
        this.invalidFlag = invalidFlag;
    }

    /**
     * Builds a 25-slot array in the order the descriptor registers its properties, from portletId
     * at slot 0 to parameterSetContextId at slot 24. invalidFlag has no slot. The slots hold the
     * field objects themselves, so each Timestamp in the array is the bean's own instance.
     */
    public Object[] extractSavableFieldValues() {

        Object[] value = new Object[25];

        value[0] = portletId;

        value[1] = creationDate;

        value[2] = createdBy;

        value[3] = lastUpdateDate;

        value[4] = lastUpdatedBy;

        value[5] = entityLastUpdateDate;

        value[6] = userPageTabId;

        value[7] = portletTypeId;

        value[8] = width;

        value[9] = title;

        value[10] = section;

        value[11] = rowInSection;

        value[12] = maxRows;

        value[13] = maxPageMaxRows;

        value[14] = personalizationValueSetId;

        value[15] = personValueSetChangedFlag;

        value[16] = portletColumnSetId;

        value[17] = portletColSetChangedFlag;

        value[18] = selectClause;

        value[19] = fromClause;

        value[20] = whereClause;

        value[21] = orderByClause;

        value[22] = groupByClause;

        value[23] = havingClause;

        value[24] = parameterSetContextId;

        return value;
    }

    /**
     * Assigns fields by slot position and casts each slot to its field's type. A slot of another
     * type throws ClassCastException partway through, after the earlier fields have already been
     * replaced. A null slot gives a null field. The fields are written directly, without
     * checkMutability or afterChange.
     */
    public void loadFieldValues(Object[] savableFieldValues) {

        portletId = (Integer) savableFieldValues[0];

        creationDate = (Timestamp) savableFieldValues[1];

        createdBy = (Integer) savableFieldValues[2];

        lastUpdateDate = (Timestamp) savableFieldValues[3];

        lastUpdatedBy = (Integer) savableFieldValues[4];

        entityLastUpdateDate = (Timestamp) savableFieldValues[5];

        userPageTabId = (Integer) savableFieldValues[6];

        portletTypeId = (Integer) savableFieldValues[7];

        width = (Integer) savableFieldValues[8];

        title = (String) savableFieldValues[9];

        section = (Integer) savableFieldValues[10];

        rowInSection = (Integer) savableFieldValues[11];

        maxRows = (Integer) savableFieldValues[12];

        maxPageMaxRows = (Integer) savableFieldValues[13];

        personalizationValueSetId = (Integer) savableFieldValues[14];

        personValueSetChangedFlag = (Boolean) savableFieldValues[15];

        portletColumnSetId = (Integer) savableFieldValues[16];

        portletColSetChangedFlag = (Boolean) savableFieldValues[17];

        selectClause = (String) savableFieldValues[18];

        fromClause = (String) savableFieldValues[19];

        whereClause = (String) savableFieldValues[20];

        orderByClause = (String) savableFieldValues[21];

        groupByClause = (String) savableFieldValues[22];

        havingClause = (String) savableFieldValues[23];

        parameterSetContextId = (Integer) savableFieldValues[24];

        invalidFlag = (Boolean) savableFieldValues[25];

    }

    /**
     * Does a deep clone of fields Clones everything but primary keys or the
     * unique ID
     */
    public void deepCloneInternal() {

        // Timestamp is mutable, so each non-null Timestamp is replaced by its own copy and no
        // longer shares an object with other holders of the old reference. Integer, String and
        // Boolean fields are immutable and stay shared, and portletId is not touched.
        if (creationDate != null)
            creationDate = (Timestamp) (creationDate.clone()); // Timestamp

        if (lastUpdateDate != null)
            lastUpdateDate = (Timestamp) (lastUpdateDate.clone()); // Timestamp

        if (entityLastUpdateDate != null)
            entityLastUpdateDate = (Timestamp) (entityLastUpdateDate.clone()); // Timestamp

    }

    /**
     * Restore the data from a stream. Form is the same as in writeExternal
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The superclass reads its part first, because writeExternal writes the superclass data
        // before this class's fields.
        super.readExternal(in);

        // This read the nulls for the object flags
        byte nullableFieldsNull = (byte) in.read();	
        // Four flag bytes come first, in the layout writeExternal produces. Bits 1 to 128 of the
        // first byte flag portletId through portletTypeId, the second byte flags width through
        // personValueSetChangedFlag, and the third portletColumnSetId through havingClause. Bits 1
        // and 2 of the fourth byte flag parameterSetContextId and invalidFlag. A set bit means
        // null. The byte is sign-extended when masked, but the mask keeps only the tested bit, so
        // bit 128 still reads correctly.
        boolean portletIdIsNull = (nullableFieldsNull & 1) > 0;
        boolean creationDateIsNull = (nullableFieldsNull & 2) > 0;
        boolean createdByIsNull = (nullableFieldsNull & 4) > 0;
        boolean lastUpdateDateIsNull = (nullableFieldsNull & 8) > 0;
        boolean lastUpdatedByIsNull = (nullableFieldsNull & 16) > 0;
        boolean entityLastUpdateDateIsNull = (nullableFieldsNull & 32) > 0;
        boolean userPageTabIdIsNull = (nullableFieldsNull & 64) > 0;
        boolean portletTypeIdIsNull = (nullableFieldsNull & 128) > 0;
        // Each read() takes the next flag byte, so the order of these reads decides which fields
        // the bits belong to. If read() returns -1 at end of stream, the cast sets all eight bits
        // and every field in that byte reads as null.
        nullableFieldsNull = (byte) in.read();	
        boolean widthIsNull = (nullableFieldsNull & 1) > 0;
        boolean titleIsNull = (nullableFieldsNull & 2) > 0;
        boolean sectionIsNull = (nullableFieldsNull & 4) > 0;
        boolean rowInSectionIsNull = (nullableFieldsNull & 8) > 0;
        boolean maxRowsIsNull = (nullableFieldsNull & 16) > 0;
        boolean maxPageMaxRowsIsNull = (nullableFieldsNull & 32) > 0;
        boolean personalizationValueSetIdIsNull = (nullableFieldsNull & 64) > 0;
        boolean personValueSetChangedFlagIsNull = (nullableFieldsNull & 128) > 0;
        nullableFieldsNull = (byte) in.read();	
        boolean portletColumnSetIdIsNull = (nullableFieldsNull & 1) > 0;
        boolean portletColSetChangedFlagIsNull = (nullableFieldsNull & 2) > 0;
        boolean selectClauseIsNull = (nullableFieldsNull & 4) > 0;
        boolean fromClauseIsNull = (nullableFieldsNull & 8) > 0;
        boolean whereClauseIsNull = (nullableFieldsNull & 16) > 0;
        boolean orderByClauseIsNull = (nullableFieldsNull & 32) > 0;
        boolean groupByClauseIsNull = (nullableFieldsNull & 64) > 0;
        boolean havingClauseIsNull = (nullableFieldsNull & 128) > 0;
        nullableFieldsNull = (byte) in.read();	
        boolean parameterSetContextIdIsNull = (nullableFieldsNull & 1) > 0;
        boolean invalidFlagIsNull = (nullableFieldsNull & 2) > 0;	

        // Values follow in field order, and only for fields whose flag is clear, so a null field
        // takes no bytes and a read out of order would misalign everything after it. Example: with
        // portletId null and creationDate set, the first value read is creationDate's long.
        if (portletIdIsNull)
            this.portletId = null;
        else
            this.portletId = new Integer(in.readInt());

        // Timestamps travel as epoch milliseconds, so any nanoseconds below the millisecond are
        // lost on the round trip.
        if (creationDateIsNull)
            this.creationDate = null;
        else
            this.creationDate = new Timestamp(in.readLong());

        if (createdByIsNull)
            this.createdBy = null;
        else
            this.createdBy = new Integer(in.readInt());

        if (lastUpdateDateIsNull)
            this.lastUpdateDate = null;
        else
            this.lastUpdateDate = new Timestamp(in.readLong());

        if (lastUpdatedByIsNull)
            this.lastUpdatedBy = null;
        else
            this.lastUpdatedBy = new Integer(in.readInt());

        if (entityLastUpdateDateIsNull)
            this.entityLastUpdateDate = null;
        else
            this.entityLastUpdateDate = new Timestamp(in.readLong());

        if (userPageTabIdIsNull)
            this.userPageTabId = null;
        else
            this.userPageTabId = new Integer(in.readInt());

        if (portletTypeIdIsNull)
            this.portletTypeId = null;
        else
            this.portletTypeId = new Integer(in.readInt());

        if (widthIsNull)
            this.width = null;
        else
            this.width = new Integer(in.readInt());

        // readUTF expects the two-byte length prefix that writeUTF puts before the modified UTF-8
        // bytes.
        if (titleIsNull)
            this.title = null;
        else
            this.title = in.readUTF();

        if (sectionIsNull)
            this.section = null;
        else
            this.section = new Integer(in.readInt());

        if (rowInSectionIsNull)
            this.rowInSection = null;
        else
            this.rowInSection = new Integer(in.readInt());

        if (maxRowsIsNull)
            this.maxRows = null;
        else
            this.maxRows = new Integer(in.readInt());

        if (maxPageMaxRowsIsNull)
            this.maxPageMaxRows = null;
        else
            this.maxPageMaxRows = new Integer(in.readInt());

        if (personalizationValueSetIdIsNull)
            this.personalizationValueSetId = null;
        else
            this.personalizationValueSetId = new Integer(in.readInt());

        // Maps the primitive to the shared Boolean constants, so no new Boolean objects are
        // created.
        if (personValueSetChangedFlagIsNull)
            this.personValueSetChangedFlag = null;
        else
            this.personValueSetChangedFlag = (in.readBoolean() == true) ? Boolean.TRUE : Boolean.FALSE;

        if (portletColumnSetIdIsNull)
            this.portletColumnSetId = null;
        else
            this.portletColumnSetId = new Integer(in.readInt());

        if (portletColSetChangedFlagIsNull)
            this.portletColSetChangedFlag = null;
        else
            this.portletColSetChangedFlag = (in.readBoolean() == true) ? Boolean.TRUE : Boolean.FALSE;

        if (selectClauseIsNull)
            this.selectClause = null;
        else
            this.selectClause = in.readUTF();

        if (fromClauseIsNull)
            this.fromClause = null;
        else
            this.fromClause = in.readUTF();

        if (whereClauseIsNull)
            this.whereClause = null;
        else
            this.whereClause = in.readUTF();

        if (orderByClauseIsNull)
            this.orderByClause = null;
        else
            this.orderByClause = in.readUTF();

        if (groupByClauseIsNull)
            this.groupByClause = null;
        else
            this.groupByClause = in.readUTF();

        if (havingClauseIsNull)
            this.havingClause = null;
        else
            this.havingClause = in.readUTF();

        if (parameterSetContextIdIsNull)
            this.parameterSetContextId = null;
        else
            this.parameterSetContextId = new Integer(in.readInt());

        if (invalidFlagIsNull)
            this.invalidFlag = null;
        else
            this.invalidFlag = (in.readBoolean() == true) ? Boolean.TRUE : Boolean.FALSE;

    } // PortletDataBean readExternal

    /**
     * Writes the superclass data, then four null-flag bytes, then each non-null value in field
     * order; readExternal must mirror every step. Example: if only portletId and title are null,
     * the flag bytes are 1, 2, 0 and 0, and the values start with creationDate's long.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        // Each flag is a distinct power of two, so the sum equals a bitwise OR. The compound +=
        // narrows to byte, so adding 128 stores -128, whose low eight bits are still the 128 flag,
        // and write sends only those low eight bits.
        byte nullableField = 0;
        nullableField += (portletId == null) ? 1 : 0;
        nullableField += (creationDate == null) ? 2 : 0;
        nullableField += (createdBy == null) ? 4 : 0;
        nullableField += (lastUpdateDate == null) ? 8 : 0;
        nullableField += (lastUpdatedBy == null) ? 16 : 0;
        nullableField += (entityLastUpdateDate == null) ? 32 : 0;
        nullableField += (userPageTabId == null) ? 64 : 0;
        nullableField += (portletTypeId == null) ? 128 : 0;
        out.write(nullableField);
        nullableField = 0;
        nullableField += (width == null) ? 1 : 0;
        nullableField += (title == null) ? 2 : 0;
        nullableField += (section == null) ? 4 : 0;
        nullableField += (rowInSection == null) ? 8 : 0;
        nullableField += (maxRows == null) ? 16 : 0;
        nullableField += (maxPageMaxRows == null) ? 32 : 0;
        nullableField += (personalizationValueSetId == null) ? 64 : 0;
        nullableField += (personValueSetChangedFlag == null) ? 128 : 0;
        out.write(nullableField);
        nullableField = 0;
        nullableField += (portletColumnSetId == null) ? 1 : 0;
        nullableField += (portletColSetChangedFlag == null) ? 2 : 0;
        nullableField += (selectClause == null) ? 4 : 0;
        nullableField += (fromClause == null) ? 8 : 0;
        nullableField += (whereClause == null) ? 16 : 0;
        nullableField += (orderByClause == null) ? 32 : 0;
        nullableField += (groupByClause == null) ? 64 : 0;
        nullableField += (havingClause == null) ? 128 : 0;
        out.write(nullableField);
        // Only the two low bits of this last byte are used; the other bits stay zero.
        nullableField = 0;
        nullableField += (parameterSetContextId == null) ? 1 : 0;
        nullableField += (invalidFlag == null) ? 2 : 0;
        out.write(nullableField);
        
        if (portletId != null)
            out.writeInt(portletId.intValue());

        if (creationDate != null)
            out.writeLong(creationDate.getTime());

        if (createdBy != null)
            out.writeInt(createdBy.intValue());

        if (lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());

        if (lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());

        if (entityLastUpdateDate != null)
            out.writeLong(entityLastUpdateDate.getTime());

        if (userPageTabId != null)
            out.writeInt(userPageTabId.intValue());

        if (portletTypeId != null)
            out.writeInt(portletTypeId.intValue());

        if (width != null)
            out.writeInt(width.intValue());

        // writeUTF throws UTFDataFormatException when the encoded string is longer than 65535
        // bytes, which stops the write partway through. The same limit applies to every clause
        // string below.
        if (title != null)
            out.writeUTF(title);

        if (section != null)
            out.writeInt(section.intValue());

        if (rowInSection != null)
            out.writeInt(rowInSection.intValue());

        if (maxRows != null)
            out.writeInt(maxRows.intValue());

        if (maxPageMaxRows != null)
            out.writeInt(maxPageMaxRows.intValue());

        if (personalizationValueSetId != null)
            out.writeInt(personalizationValueSetId.intValue());

        if (personValueSetChangedFlag != null)
            out.writeBoolean(personValueSetChangedFlag.booleanValue());

        if (portletColumnSetId != null)
            out.writeInt(portletColumnSetId.intValue());

        if (portletColSetChangedFlag != null)
            out.writeBoolean(portletColSetChangedFlag.booleanValue());

        if (selectClause != null)
            out.writeUTF(selectClause);

        if (fromClause != null)
            out.writeUTF(fromClause);

        if (whereClause != null)
            out.writeUTF(whereClause);

        if (orderByClause != null)
            out.writeUTF(orderByClause);

        if (groupByClause != null)
            out.writeUTF(groupByClause);

        if (havingClause != null)
            out.writeUTF(havingClause);

        if (parameterSetContextId != null)
            out.writeInt(parameterSetContextId.intValue());

        // Written last, to match the final read in readExternal.
        if (invalidFlag != null)
            out.writeBoolean(invalidFlag.booleanValue());

    }
} // PortletDataBean
