/*
 * Holds one portlet-type column record as a bean of 29 typed fields and moves those values between
 * the bean, the persistence layer and a byte stream. Most setters call checkMutability and then
 * afterChange before storing a value, but the setters for sourceTypeCode and source assign
 * directly. Persistence reads values out through extractSavableFieldValues and pushes them back in
 * through loadFieldValues. After a save, applyReturnPacket receives the generated key and the
 * audit data. Externalization writes four bytes of null flags and then only the non-null values in
 * one fixed order, and readExternal must read them back in exactly that order.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Each persisted attribute is a field with a getter and setter. The descriptor and both method
 * maps are static, so every instance returns the same objects from getDescriptor, getGetterMethods
 * and getSetterMethods.
 */
public class PortletTypeColumnDataBean extends DataBean {

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Initialized once, when the class loads, from the descriptor class's ME constant, and shared
     * by every bean of this class through getDescriptor.
     */
    protected static PortletTypeColumnDataBeanDescriptor descriptor = PortletTypeColumnDataBeanDescriptor.ME;
    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Created empty here and static, so anything put into either map through getGetterMethods or
     * getSetterMethods is seen by every instance.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    /**
     * Copies what a save produced back into the bean: the key and creator on a first insert, and
     * the last-updated user and time on every save. All of these come from the same packet.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet) {
        // bean state 0: the bean was just inserted
        if (getBeanState() == 0) {
            // A packet without a key leaves the current id as it is, so an id set on the bean
            // before the insert is kept.
            if (packet.getPrimaryKey() != null) {
                portletTypeColumnId = packet.getPrimaryKey();
            }
            // The creator fields are written only in state 0, so later saves skip this branch and
            // the original creator and creation time stay unchanged.
            createdBy = packet.getUserId();
            creationDate = packet.getTimestamp();
        }
        // Runs whatever the state, so each save overwrites the last-updated pair. On an insert,
        // both pairs get the same user id and timestamp.
        lastUpdatedBy = packet.getUserId();
        lastUpdateDate = packet.getTimestamp();
        // Called last, so afterSave sees the key and audit fields already updated from the packet.
        afterSave();
    }

    /**
     * The id is filled from the packet key on insert, and creationDate through lastUpdatedBy are
     * set by applyReturnPacket after each save.
     */
    protected Integer portletTypeColumnId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected String description;
    protected String dbColumn;
    protected Integer portletTypeId;
    protected String prompt;
    protected String maximizedPrompt;
    protected Integer pixelWidth;
    protected Integer characterWidth;
    protected Boolean hyperlinkFlag;
    protected String hyperlinkTypeCode;
    protected String hyperlinkFilterColumns;
    protected String hyperlinkEntityIdColumn;
    protected String customHyperlink;
    protected Boolean mandatoryFlag;
    protected Boolean truncateFlag;
    protected Integer truncateLength;
    protected String columnAlias;
    protected Boolean toolTipFlag;
    protected String toolTipColumn;
    protected Boolean allowUserSortByFlag;
    protected Boolean displayableFlag;
    protected Boolean defaultOrderByFlag;
    protected String sourceTypeCode;
    protected String source;
    /**
     * Kept as a CodeString object. extractSavableFieldValues stores only its raw code, while
     * writeExternal writes the whole object.
     */
    protected CodeString columnType;
    public Integer getPortletTypeColumnId() {
        return portletTypeColumnId;
    }

    /**
     * Every setter that checks follows this order. checkMutability runs first, so if it throws,
     * afterChange never runs and the field keeps its old value. afterChange then runs before the
     * new value is stored.
     */
    public void setPortletTypeColumnId(Integer aValue) {
        checkMutability();
        afterChange();
        this.portletTypeColumnId = aValue;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp aValue) {
        checkMutability();
        afterChange();
        this.creationDate = aValue;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer aValue) {
        checkMutability();
        afterChange();
        this.createdBy = aValue;
    }

    public Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp aValue) {
        checkMutability();
        afterChange();
        this.lastUpdateDate = aValue;
    }

    public Integer getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer aValue) {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = aValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String aValue) {
        checkMutability();
        afterChange();
        this.description = aValue;
    }

    public String getDbColumn() {
        return dbColumn;
    }

    public void setDbColumn(String aValue) {
        checkMutability();
        afterChange();
        this.dbColumn = aValue;
    }

    public Integer getPortletTypeId() {
        return portletTypeId;
    }

    public void setPortletTypeId(Integer aValue) {
        checkMutability();
        afterChange();
        this.portletTypeId = aValue;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String aValue) {
        checkMutability();
        afterChange();
        this.prompt = aValue;
    }

    public String getMaximizedPrompt() {
        return maximizedPrompt;
    }

    public void setMaximizedPrompt(String aValue) {
        checkMutability();
        afterChange();
        this.maximizedPrompt = aValue;
    }

    public Integer getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(Integer aValue) {
        checkMutability();
        afterChange();
        this.pixelWidth = aValue;
    }

    public Integer getCharacterWidth() {
        return characterWidth;
    }

    public void setCharacterWidth(Integer aValue) {
        checkMutability();
        afterChange();
        this.characterWidth = aValue;
    }

    public Boolean getHyperlinkFlag() {
        return hyperlinkFlag;
    }

    public void setHyperlinkFlag(Boolean aValue) {
        checkMutability();
        afterChange();
        this.hyperlinkFlag = aValue;
    }

    public String getHyperlinkTypeCode() {
        return hyperlinkTypeCode;
    }

    public void setHyperlinkTypeCode(String aValue) {
        checkMutability();
        afterChange();
        this.hyperlinkTypeCode = aValue;
    }

    public String getHyperlinkFilterColumns() {
        return hyperlinkFilterColumns;
    }

    public void setHyperlinkFilterColumns(String aValue) {
        checkMutability();
        afterChange();
        this.hyperlinkFilterColumns = aValue;
    }

    public String getHyperlinkEntityIdColumn() {
        return hyperlinkEntityIdColumn;
    }

    public void setHyperlinkEntityIdColumn(String aValue) {
        checkMutability();
        afterChange();
        this.hyperlinkEntityIdColumn = aValue;
    }

    public String getCustomHyperlink() {
        return customHyperlink;
    }

    public void setCustomHyperlink(String aValue) {
        checkMutability();
        afterChange();
        this.customHyperlink = aValue;
    }

    public Boolean getMandatoryFlag() {
        return mandatoryFlag;
    }

    public void setMandatoryFlag(Boolean aValue) {
        checkMutability();
        afterChange();
        this.mandatoryFlag = aValue;
    }

    public Boolean getTruncateFlag() {
        return truncateFlag;
    }

    public void setTruncateFlag(Boolean aValue) {
        checkMutability();
        afterChange();
        this.truncateFlag = aValue;
    }

    public Integer getTruncateLength() {
        return truncateLength;
    }

    public void setTruncateLength(Integer aValue) {
        checkMutability();
        afterChange();
        this.truncateLength = aValue;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String aValue) {
        checkMutability();
        afterChange();
        this.columnAlias = aValue;
    }

    public Boolean getToolTipFlag() {
        return toolTipFlag;
    }

    public void setToolTipFlag(Boolean aValue) {
        checkMutability();
        afterChange();
        this.toolTipFlag = aValue;
    }

    public String getToolTipColumn() {
        return toolTipColumn;
    }

    public void setToolTipColumn(String aValue) {
        checkMutability();
        afterChange();
        this.toolTipColumn = aValue;
    }

    public Boolean getAllowUserSortByFlag() {
        return allowUserSortByFlag;
    }

    public void setAllowUserSortByFlag(Boolean aValue) {
        checkMutability();
        afterChange();
        this.allowUserSortByFlag = aValue;
    }

    public Boolean getDisplayableFlag() {
        return displayableFlag;
    }

    public void setDisplayableFlag(Boolean aValue) {
        checkMutability();
        afterChange();
        this.displayableFlag = aValue;
    }

    public Boolean getDefaultOrderByFlag() {
        return defaultOrderByFlag;
    }

    public void setDefaultOrderByFlag(Boolean aValue) {
        checkMutability();
        afterChange();
        this.defaultOrderByFlag = aValue;
    }

    public String getSourceTypeCode() {
        return sourceTypeCode;
    }

    public void setSourceTypeCode(String aValue) {
        this.sourceTypeCode = aValue;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String aValue) {
        this.source = aValue;
    }

    public CodeString getColumnType() {
        return columnType;
    }

    public void setColumnType(CodeString aValue) {
        checkMutability();
        afterChange();
        this.columnType = aValue;
    }

    /**
     * Lays the persisted fields out in a fixed order, with each slot always holding the same
     * field. Slot 0 is the id, slots 1 to 4 are the audit values, slots 5 to 25 are the remaining
     * scalars in declaration order, and slot 26 is the column type. sourceTypeCode and source get
     * no slot.
     */
    public Object[] extractSavableFieldValues() {
        // 27 slots, indices 0 through 26, so adding a persisted field means growing this size and
        // extending the index list together.
        Object[] objects = new Object[27];
        objects[0] = portletTypeColumnId;
        objects[1] = creationDate;
        objects[2] = createdBy;
        objects[3] = lastUpdateDate;
        objects[4] = lastUpdatedBy;
        objects[5] = description;
        objects[6] = dbColumn;
        objects[7] = portletTypeId;
        objects[8] = prompt;
        objects[9] = maximizedPrompt;
        objects[10] = pixelWidth;
        objects[11] = characterWidth;
        objects[12] = hyperlinkFlag;
        objects[13] = hyperlinkTypeCode;
        objects[14] = hyperlinkFilterColumns;
        objects[15] = hyperlinkEntityIdColumn;
        objects[16] = customHyperlink;
        objects[17] = mandatoryFlag;
        objects[18] = truncateFlag;
        objects[19] = truncateLength;
        objects[20] = columnAlias;
        objects[21] = toolTipFlag;
        objects[22] = toolTipColumn;
        objects[23] = allowUserSortByFlag;
        objects[24] = displayableFlag;
        objects[25] = defaultOrderByFlag;
        // Only the raw code string goes into the array, not the CodeString itself. A null column
        // type gives a null slot instead of a NullPointerException.
        objects[26] = columnType == null ? null : columnType.getRawCode();
        return objects;
    }

    /**
     * Assigns straight to the fields without going through the setters, so neither checkMutability
     * nor afterChange runs. It reads slots 0 through 29, so the array passed in must have at least
     * 30 entries, or an ArrayIndexOutOfBoundsException is thrown. Each slot must hold the type its
     * cast names, or null, or a ClassCastException is thrown.
     */
    public void loadFieldValues(Object[] anObject) {
        // Slots 0 through 25 follow the same order as in extractSavableFieldValues.
        portletTypeColumnId = (Integer)anObject[0];
        creationDate = (Timestamp)anObject[1];
        createdBy = (Integer)anObject[2];
        lastUpdateDate = (Timestamp)anObject[3];
        lastUpdatedBy = (Integer)anObject[4];
        description = (String)anObject[5];
        dbColumn = (String)anObject[6];
        portletTypeId = (Integer)anObject[7];
        prompt = (String)anObject[8];
        maximizedPrompt = (String)anObject[9];
        pixelWidth = (Integer)anObject[10];
        characterWidth = (Integer)anObject[11];
        hyperlinkFlag = (Boolean)anObject[12];
        hyperlinkTypeCode = (String)anObject[13];
        hyperlinkFilterColumns = (String)anObject[14];
        hyperlinkEntityIdColumn = (String)anObject[15];
        customHyperlink = (String)anObject[16];
        mandatoryFlag = (Boolean)anObject[17];
        truncateFlag = (Boolean)anObject[18];
        truncateLength = (Integer)anObject[19];
        columnAlias = (String)anObject[20];
        toolTipFlag = (Boolean)anObject[21];
        toolTipColumn = (String)anObject[22];
        allowUserSortByFlag = (Boolean)anObject[23];
        displayableFlag = (Boolean)anObject[24];
        defaultOrderByFlag = (Boolean)anObject[25];
        sourceTypeCode = (String)anObject[26];
        source = (String)anObject[27];
        // raw code first, then the meaning
        columnType = new CodeString(columnType != null ? columnType.getMeaning() : null,anObject[28] != null ? anObject[28] : null);
        columnType = new CodeString(anObject[29] != null ? anObject[29].toString() : null,columnType != null ? columnType.getRawCode() : null);
    }

    /**
     * Timestamp is mutable, so both dates are replaced by copies and a later change to one bean's
     * date does not show in the other. The Integer, String and Boolean fields are immutable and
     * can stay shared. A null date is left null.
     */
    public void deepCloneInternal() {
        if (creationDate != null) {
            creationDate = (Timestamp)creationDate.clone();
        }
        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
        }
    }

    /**
     * Must mirror writeExternal step for step: superclass state first, then four flag bytes, then
     * one value for each field whose flag bit is clear, in declaration order.
     */
    public void readExternal(ObjectInput anInput)
    throws IOException, ClassNotFoundException {
        // Read before the flag bytes because writeExternal writes the superclass data first.
        // Reversing either side would shift every later read.
        super.readExternal(anInput);
        // four bytes of null flags, one bit per field
        byte aByte0 = (byte)anInput.read();
        // A set bit means the field is null. Byte 0 covers the id through portletTypeId, byte 1
        // covers prompt through hyperlinkEntityIdColumn, and byte 2 covers customHyperlink through
        // allowUserSortByFlag. Byte 3 uses only bits 1 to 16, for the last five fields. For
        // example, a first byte of 96 (32 plus 64) marks description and dbColumn null.
        boolean aNullPortletTypeColumnId = (aByte0 & 1) > 0 ? true : false;
        boolean aNullCreationDate = (aByte0 & 2) > 0 ? true : false;
        boolean aNullCreatedBy = (aByte0 & 4) > 0 ? true : false;
        boolean aNullLastUpdateDate = (aByte0 & 8) > 0 ? true : false;
        boolean aNullLastUpdatedBy = (aByte0 & 16) > 0 ? true : false;
        boolean aNullDescription = (aByte0 & 32) > 0 ? true : false;
        boolean aNullDbColumn = (aByte0 & 64) > 0 ? true : false;
        // The byte is widened to int with sign extension, but the mask keeps only bit 7, so the
        // test gives 128 or 0 and never a negative number.
        boolean aNullPortletTypeId = (aByte0 & 128) > 0 ? true : false;
        aByte0 = (byte)anInput.read();
        boolean aNullPrompt = (aByte0 & 1) > 0 ? true : false;
        boolean aNullMaximizedPrompt = (aByte0 & 2) > 0 ? true : false;
        boolean aNullPixelWidth = (aByte0 & 4) > 0 ? true : false;
        boolean aNullCharacterWidth = (aByte0 & 8) > 0 ? true : false;
        boolean aNullHyperlinkFlag = (aByte0 & 16) > 0 ? true : false;
        boolean aNullHyperlinkTypeCode = (aByte0 & 32) > 0 ? true : false;
        boolean aNullHyperlinkFilterColumns = (aByte0 & 64) > 0 ? true : false;
        boolean aNullHyperlinkEntityIdColumn = (aByte0 & 128) > 0 ? true : false;
        aByte0 = (byte)anInput.read();
        boolean aNullCustomHyperlink = (aByte0 & 1) > 0 ? true : false;
        boolean aNullMandatoryFlag = (aByte0 & 2) > 0 ? true : false;
        boolean aNullTruncateFlag = (aByte0 & 4) > 0 ? true : false;
        boolean aNullTruncateLength = (aByte0 & 8) > 0 ? true : false;
        boolean aNullColumnAlias = (aByte0 & 16) > 0 ? true : false;
        boolean aNullToolTipFlag = (aByte0 & 32) > 0 ? true : false;
        boolean aNullToolTipColumn = (aByte0 & 64) > 0 ? true : false;
        boolean aNullAllowUserSortByFlag = (aByte0 & 128) > 0 ? true : false;
        aByte0 = (byte)anInput.read();
        boolean aNullDisplayableFlag = (aByte0 & 1) > 0 ? true : false;
        boolean aNullDefaultOrderByFlag = (aByte0 & 2) > 0 ? true : false;
        boolean aNullSourceTypeCode = (aByte0 & 4) > 0 ? true : false;
        boolean aNullSource = (aByte0 & 8) > 0 ? true : false;
        boolean aNullColumnType = (aByte0 & 16) > 0 ? true : false;
        // A null field consumes nothing from the stream. A non-null Integer takes four bytes
        // through readInt.
        if (aNullPortletTypeColumnId) portletTypeColumnId = null;
        else { portletTypeColumnId = new Integer(anInput.readInt());
        }
        // The timestamp travels as milliseconds since the epoch, so only millisecond precision
        // survives the round trip. Any nanoseconds below one millisecond come back as zero.
        if (aNullCreationDate) creationDate = null;
        else { creationDate = new Timestamp(anInput.readLong());
        }
        if (aNullCreatedBy) createdBy = null;
        else { createdBy = new Integer(anInput.readInt());
        }
        if (aNullLastUpdateDate) lastUpdateDate = null;
        else { lastUpdateDate = new Timestamp(anInput.readLong());
        }
        if (aNullLastUpdatedBy) lastUpdatedBy = null;
        else { lastUpdatedBy = new Integer(anInput.readInt());
        }
        // Strings arrive in modified UTF-8 behind a two-byte length prefix, matching writeUTF on
        // the writing side.
        if (aNullDescription) description = null;
        else { description = anInput.readUTF();
        }
        if (aNullDbColumn) dbColumn = null;
        else { dbColumn = anInput.readUTF();
        }
        if (aNullPortletTypeId) portletTypeId = null;
        else { portletTypeId = new Integer(anInput.readInt());
        }
        if (aNullPrompt) prompt = null;
        else { prompt = anInput.readUTF();
        }
        if (aNullMaximizedPrompt) maximizedPrompt = null;
        else { maximizedPrompt = anInput.readUTF();
        }
        if (aNullPixelWidth) pixelWidth = null;
        else { pixelWidth = new Integer(anInput.readInt());
        }
        if (aNullCharacterWidth) characterWidth = null;
        else { characterWidth = new Integer(anInput.readInt());
        }
        // A boolean takes one byte and is mapped to the shared Boolean constants instead of a new
        // object.
        if (aNullHyperlinkFlag) hyperlinkFlag = null;
        else { hyperlinkFlag = anInput.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (aNullHyperlinkTypeCode) hyperlinkTypeCode = null;
        else { hyperlinkTypeCode = anInput.readUTF();
        }
        if (aNullHyperlinkFilterColumns) hyperlinkFilterColumns = null;
        else { hyperlinkFilterColumns = anInput.readUTF();
        }
        if (aNullHyperlinkEntityIdColumn) hyperlinkEntityIdColumn = null;
        else { hyperlinkEntityIdColumn = anInput.readUTF();
        }
        if (aNullCustomHyperlink) customHyperlink = null;
        else { customHyperlink = anInput.readUTF();
        }
        if (aNullMandatoryFlag) mandatoryFlag = null;
        else { mandatoryFlag = anInput.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (aNullTruncateFlag) truncateFlag = null;
        else { truncateFlag = anInput.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (aNullTruncateLength) truncateLength = null;
        else { truncateLength = new Integer(anInput.readInt());
        }
        if (aNullColumnAlias) columnAlias = null;
        else { columnAlias = anInput.readUTF();
        }
        if (aNullToolTipFlag) toolTipFlag = null;
        else { toolTipFlag = anInput.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (aNullToolTipColumn) toolTipColumn = null;
        else { toolTipColumn = anInput.readUTF();
        }
        if (aNullAllowUserSortByFlag) allowUserSortByFlag = null;
        else { allowUserSortByFlag = anInput.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (aNullDisplayableFlag) displayableFlag = null;
        else { displayableFlag = anInput.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (aNullDefaultOrderByFlag) defaultOrderByFlag = null;
        else { defaultOrderByFlag = anInput.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (aNullSourceTypeCode) sourceTypeCode = null;
        else { sourceTypeCode = anInput.readUTF();
        }
        if (aNullSource) source = null;
        else { source = anInput.readUTF();
        }
        // The column type comes back through Java object deserialization, which is why this method
        // declares ClassNotFoundException. The cast throws ClassCastException if the stream holds
        // another type at this point.
        if (aNullColumnType) columnType = null;
        else { columnType = (CodeString)anInput.readObject();
        }
    }

    /**
     * Writes the superclass data, four flag bytes with a bit set for each null field, and then the
     * non-null values in declaration order. The stream carries no field names or lengths, so any
     * change of order or type here needs the same change in readExternal.
     */
    public void writeExternal(ObjectOutput anOutput)
    throws IOException {
        super.writeExternal(anOutput);
        byte aByte0 = 0;
        // Each line ORs in that field's bit only when the field is null. For example, a null
        // portletTypeColumnId and a null createdBy give 1 plus 4, so the first byte written is 5.
        aByte0 = (byte)(aByte0 | (portletTypeColumnId == null ? 1 : 0));
        aByte0 = (byte)(aByte0 | (creationDate == null ? 2 : 0));
        aByte0 = (byte)(aByte0 | (createdBy == null ? 4 : 0));
        aByte0 = (byte)(aByte0 | (lastUpdateDate == null ? 8 : 0));
        aByte0 = (byte)(aByte0 | (lastUpdatedBy == null ? 16 : 0));
        aByte0 = (byte)(aByte0 | (description == null ? 32 : 0));
        aByte0 = (byte)(aByte0 | (dbColumn == null ? 64 : 0));
        // 128 does not fit a signed byte, so the cast makes the value negative. write keeps only
        // the low eight bits and the reader masks with 128, so the bit still survives.
        aByte0 = (byte)(aByte0 | (portletTypeId == null ? 128 : 0));
        anOutput.write(aByte0);
        // Reset before each group so that bits set for one byte do not carry into the next byte.
        aByte0 = 0;
        aByte0 = (byte)(aByte0 | (prompt == null ? 1 : 0));
        aByte0 = (byte)(aByte0 | (maximizedPrompt == null ? 2 : 0));
        aByte0 = (byte)(aByte0 | (pixelWidth == null ? 4 : 0));
        aByte0 = (byte)(aByte0 | (characterWidth == null ? 8 : 0));
        aByte0 = (byte)(aByte0 | (hyperlinkFlag == null ? 16 : 0));
        aByte0 = (byte)(aByte0 | (hyperlinkTypeCode == null ? 32 : 0));
        aByte0 = (byte)(aByte0 | (hyperlinkFilterColumns == null ? 64 : 0));
        aByte0 = (byte)(aByte0 | (hyperlinkEntityIdColumn == null ? 128 : 0));
        anOutput.write(aByte0);
        aByte0 = 0;
        aByte0 = (byte)(aByte0 | (customHyperlink == null ? 1 : 0));
        aByte0 = (byte)(aByte0 | (mandatoryFlag == null ? 2 : 0));
        aByte0 = (byte)(aByte0 | (truncateFlag == null ? 4 : 0));
        aByte0 = (byte)(aByte0 | (truncateLength == null ? 8 : 0));
        aByte0 = (byte)(aByte0 | (columnAlias == null ? 16 : 0));
        aByte0 = (byte)(aByte0 | (toolTipFlag == null ? 32 : 0));
        aByte0 = (byte)(aByte0 | (toolTipColumn == null ? 64 : 0));
        aByte0 = (byte)(aByte0 | (allowUserSortByFlag == null ? 128 : 0));
        anOutput.write(aByte0);
        aByte0 = 0;
        aByte0 = (byte)(aByte0 | (displayableFlag == null ? 1 : 0));
        aByte0 = (byte)(aByte0 | (defaultOrderByFlag == null ? 2 : 0));
        aByte0 = (byte)(aByte0 | (sourceTypeCode == null ? 4 : 0));
        aByte0 = (byte)(aByte0 | (source == null ? 8 : 0));
        aByte0 = (byte)(aByte0 | (columnType == null ? 16 : 0));
        anOutput.write(aByte0);
        aByte0 = 0;
        // The values follow with no separators. The reader knows what to read only from the flag
        // bits and this fixed order.
        if (portletTypeColumnId != null) { anOutput.writeInt(portletTypeColumnId.intValue());
        }
        // getTime gives milliseconds since the epoch, and readExternal rebuilds the Timestamp from
        // that number.
        if (creationDate != null) { anOutput.writeLong(creationDate.getTime());
        }
        if (createdBy != null) { anOutput.writeInt(createdBy.intValue());
        }
        if (lastUpdateDate != null) { anOutput.writeLong(lastUpdateDate.getTime());
        }
        if (lastUpdatedBy != null) { anOutput.writeInt(lastUpdatedBy.intValue());
        }
        // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes.
        if (description != null) { anOutput.writeUTF(description);
        }
        if (dbColumn != null) { anOutput.writeUTF(dbColumn);
        }
        if (portletTypeId != null) { anOutput.writeInt(portletTypeId.intValue());
        }
        if (prompt != null) { anOutput.writeUTF(prompt);
        }
        if (maximizedPrompt != null) { anOutput.writeUTF(maximizedPrompt);
        }
        if (pixelWidth != null) { anOutput.writeInt(pixelWidth.intValue());
        }
        if (characterWidth != null) { anOutput.writeInt(characterWidth.intValue());
        }
        // booleanValue unboxes the flag, and the null check around it keeps that call from
        // throwing.
        if (hyperlinkFlag != null) { anOutput.writeBoolean(hyperlinkFlag.booleanValue());
        }
        if (hyperlinkTypeCode != null) { anOutput.writeUTF(hyperlinkTypeCode);
        }
        if (hyperlinkFilterColumns != null) { anOutput.writeUTF(hyperlinkFilterColumns);
        }
        if (hyperlinkEntityIdColumn != null) { anOutput.writeUTF(hyperlinkEntityIdColumn);
        }
        if (customHyperlink != null) { anOutput.writeUTF(customHyperlink);
        }
        if (mandatoryFlag != null) { anOutput.writeBoolean(mandatoryFlag.booleanValue());
        }
        if (truncateFlag != null) { anOutput.writeBoolean(truncateFlag.booleanValue());
        }
        if (truncateLength != null) { anOutput.writeInt(truncateLength.intValue());
        }
        if (columnAlias != null) { anOutput.writeUTF(columnAlias);
        }
        if (toolTipFlag != null) { anOutput.writeBoolean(toolTipFlag.booleanValue());
        }
        if (toolTipColumn != null) { anOutput.writeUTF(toolTipColumn);
        }
        if (allowUserSortByFlag != null) { anOutput.writeBoolean(allowUserSortByFlag.booleanValue());
        }
        if (displayableFlag != null) { anOutput.writeBoolean(displayableFlag.booleanValue());
        }
        if (defaultOrderByFlag != null) { anOutput.writeBoolean(defaultOrderByFlag.booleanValue());
        }
        if (sourceTypeCode != null) { anOutput.writeUTF(sourceTypeCode);
        }
        if (source != null) { anOutput.writeUTF(source);
        }
        // The column type is written as a whole serialized object, unlike
        // extractSavableFieldValues, which keeps only its raw code.
        if (columnType != null) { anOutput.writeObject(columnType);
        }
    }
}
