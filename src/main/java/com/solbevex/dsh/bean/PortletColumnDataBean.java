/*
 * Holds one portlet column row as a DataBean. The first ten fields hold the row's id, its creation
 * and update stamps, portletTypeColumnId, sequenceNumber, portletColumnSetId, sourceTypeCode and
 * source. The rest hold display settings such as prompts, widths, hyperlink and tooltip options,
 * and sort flags. Only the first ten are returned by extractSavableFieldValues, and only their
 * setters call checkMutability and afterChange; the display fields have plain setters.
 * loadFieldValues fills all 33 fields from one positional array, and applyReturnPacket writes the
 * key and audit stamps back after a save. readExternal and writeExternal move the bean over a
 * stream as five null-mask bytes followed by the non-null values in declaration order, so the two
 * methods must stay in step.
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
 * Extends DataBean, from which it inherits getBeanState, checkMutability, afterChange, afterSave
 * and the base stream state that readExternal and writeExternal handle first.
 */
public class PortletColumnDataBean extends DataBean
{
    /**
     * One descriptor is shared by all instances; it is taken from
     * PortletColumnDataBeanDescriptor.ME when the class loads and is returned by getDescriptor.
     */
    protected static PortletColumnDataBeanDescriptor descriptor = PortletColumnDataBeanDescriptor.ME;
    /**
     * These static raw maps are shared by every instance; getGetterMethods and getSetterMethods
     * return these same map objects, so a change made through either one is seen by every bean of
     * this class.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * This is the primary key; applyReturnPacket overwrites it whenever the packet carries a
     * non-null key while getBeanState() returns 0.
     */
    protected Integer portletColumnId;
    /**
     * creationDate and createdBy are set from the packet only when getBeanState() returns 0, while
     * lastUpdateDate and lastUpdatedBy are set on every applyReturnPacket call.
     */
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer portletTypeColumnId;
    protected Integer sequenceNumber;
    protected Integer portletColumnSetId;
    protected String sourceTypeCode;
    protected String source;
    /**
     * From here down, fields are loaded and serialized but are not returned by
     * extractSavableFieldValues, and their setters skip checkMutability and afterChange.
     */
    protected String description;
    protected String columnAlias;
    protected String dbColumn;
    protected String columnType;
    protected String columnTypeMeaning;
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
    protected Boolean toolTipFlag;
    protected String toolTipColumn;
    protected Boolean allowUserSortByFlag;
    protected Boolean displayableFlag;
    protected Boolean defaultOrderByFlag;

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
     * Copies values from a save result into the bean, then calls afterSave last so it sees the
     * updated fields. Example: with state 0 and a packet holding key 42, user 7 and time T, the
     * bean ends with portletColumnId 42, createdBy and lastUpdatedBy both 7, and creationDate and
     * lastUpdateDate both T. With any other state, only lastUpdatedBy and lastUpdateDate change.
     */
    public void applyReturnPacket(DataBeanReturnPacket returnPacket)
    {
        if (getBeanState() == 0)
        {
            // A null key in the packet leaves the current id in place rather than clearing it.
            if (returnPacket.getPrimaryKey() != null)
                portletColumnId = returnPacket.getPrimaryKey();
            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }
        // This runs whatever the state, so after the first save the update stamps equal the
        // creation stamps.
        lastUpdatedBy = returnPacket.getUserId();
        lastUpdateDate = returnPacket.getTimestamp();
        afterSave();
    }

    public Integer getPortletColumnId()
    {
        return portletColumnId;
    }

    /**
     * Setters for the ten savable fields share one pattern: checkMutability and afterChange run
     * before the assignment, so the new value is stored only after both calls return normally.
     */
    public void setPortletColumnId(Integer portletColumnId)
    {
        checkMutability();
        afterChange();
        this.portletColumnId = portletColumnId;
    }

    public Timestamp getCreationDate()
    {
        return creationDate;
    }

    /**
     * The passed Timestamp is stored as is, with no null check or copy, so the bean keeps the
     * caller's instance until deepCloneInternal replaces it with a clone.
     */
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

    public Integer getPortletTypeColumnId()
    {
        return portletTypeColumnId;
    }

    public void setPortletTypeColumnId(Integer portletTypeColumnId)
    {
        checkMutability();
        afterChange();
        this.portletTypeColumnId = portletTypeColumnId;
    }

    public Integer getSequenceNumber()
    {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber)
    {
        checkMutability();
        afterChange();
        this.sequenceNumber = sequenceNumber;
    }

    public Integer getPortletColumnSetId()
    {
        return portletColumnSetId;
    }

    public void setPortletColumnSetId(Integer portletColumnSetId)
    {
        checkMutability();
        afterChange();
        this.portletColumnSetId = portletColumnSetId;
    }

    public String getSourceTypeCode()
    {
        return sourceTypeCode;
    }

    public void setSourceTypeCode(String sourceTypeCode)
    {
        checkMutability();
        afterChange();
        this.sourceTypeCode = sourceTypeCode;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        checkMutability();
        afterChange();
        this.source = source;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Like every setter after it, this assigns directly, with no checkMutability or afterChange
     * call.
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getColumnAlias()
    {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias)
    {
        this.columnAlias = columnAlias;
    }

    public String getDbColumn()
    {
        return dbColumn;
    }

    public void setDbColumn(String dbColumn)
    {
        this.dbColumn = dbColumn;
    }

    public String getColumnType()
    {
        return columnType;
    }

    public void setColumnType(String columnType)
    {
        this.columnType = columnType;
    }

    public String getColumnTypeMeaning()
    {
        return columnTypeMeaning;
    }

    public void setColumnTypeMeaning(String columnTypeMeaning)
    {
        this.columnTypeMeaning = columnTypeMeaning;
    }

    public Integer getPortletTypeId()
    {
        return portletTypeId;
    }

    public void setPortletTypeId(Integer portletTypeId)
    {
        this.portletTypeId = portletTypeId;
    }

    public String getPrompt()
    {
        return prompt;
    }

    public void setPrompt(String prompt)
    {
        this.prompt = prompt;
    }

    public String getMaximizedPrompt()
    {
        return maximizedPrompt;
    }

    public void setMaximizedPrompt(String maximizedPrompt)
    {
        this.maximizedPrompt = maximizedPrompt;
    }

    public Integer getPixelWidth()
    {
        return pixelWidth;
    }

    public void setPixelWidth(Integer pixelWidth)
    {
        this.pixelWidth = pixelWidth;
    }

    public Integer getCharacterWidth()
    {
        return characterWidth;
    }

    public void setCharacterWidth(Integer characterWidth)
    {
        this.characterWidth = characterWidth;
    }

    public Boolean getHyperlinkFlag()
    {
        return hyperlinkFlag;
    }

    /**
     * Boolean flags such as this one have three states: null is kept as null and travels through
     * the null mask, apart from FALSE.
     */
    public void setHyperlinkFlag(Boolean hyperlinkFlag)
    {
        this.hyperlinkFlag = hyperlinkFlag;
    }

    public String getHyperlinkTypeCode()
    {
        return hyperlinkTypeCode;
    }

    public void setHyperlinkTypeCode(String hyperlinkTypeCode)
    {
        this.hyperlinkTypeCode = hyperlinkTypeCode;
    }

    public String getHyperlinkFilterColumns()
    {
        return hyperlinkFilterColumns;
    }

    public void setHyperlinkFilterColumns(String hyperlinkFilterColumns)
    {
        this.hyperlinkFilterColumns = hyperlinkFilterColumns;
    }

    public String getHyperlinkEntityIdColumn()
    {
        return hyperlinkEntityIdColumn;
    }

    public void setHyperlinkEntityIdColumn(String hyperlinkEntityIdColumn)
    {
        this.hyperlinkEntityIdColumn = hyperlinkEntityIdColumn;
    }

    public String getCustomHyperlink()
    {
        return customHyperlink;
    }

    public void setCustomHyperlink(String customHyperlink)
    {
        this.customHyperlink = customHyperlink;
    }

    public Boolean getMandatoryFlag()
    {
        return mandatoryFlag;
    }

    public void setMandatoryFlag(Boolean mandatoryFlag)
    {
        this.mandatoryFlag = mandatoryFlag;
    }

    public Boolean getTruncateFlag()
    {
        return truncateFlag;
    }

    public void setTruncateFlag(Boolean truncateFlag)
    {
        this.truncateFlag = truncateFlag;
    }

    public Integer getTruncateLength()
    {
        return truncateLength;
    }

    /**
     * No range check is made; any Integer, including null or a negative value, is stored and later
     * written with writeInt.
     */
    public void setTruncateLength(Integer truncateLength)
    {
        this.truncateLength = truncateLength;
    }

    public Boolean getToolTipFlag()
    {
        return toolTipFlag;
    }

    public void setToolTipFlag(Boolean toolTipFlag)
    {
        this.toolTipFlag = toolTipFlag;
    }

    public String getToolTipColumn()
    {
        return toolTipColumn;
    }

    public void setToolTipColumn(String toolTipColumn)
    {
        this.toolTipColumn = toolTipColumn;
    }

    public Boolean getAllowUserSortByFlag()
    {
        return allowUserSortByFlag;
    }

    public void setAllowUserSortByFlag(Boolean allowUserSortByFlag)
    {
        this.allowUserSortByFlag = allowUserSortByFlag;
    }

    public Boolean getDisplayableFlag()
    {
        return displayableFlag;
    }

    public void setDisplayableFlag(Boolean displayableFlag)
    {
        this.displayableFlag = displayableFlag;
    }

    public Boolean getDefaultOrderByFlag()
    {
        return defaultOrderByFlag;
    }

    /**
     * This is the last field of the bean; its null bit is the only bit used in the fifth mask byte
     * of writeExternal.
     */
    public void setDefaultOrderByFlag(Boolean defaultOrderByFlag)
    {
        this.defaultOrderByFlag = defaultOrderByFlag;
    }

    /**
     * Returns a new ten-element array in a fixed order: id, creationDate, createdBy,
     * lastUpdateDate, lastUpdatedBy, portletTypeColumnId, sequenceNumber, portletColumnSetId,
     * sourceTypeCode, source. Indexes 0 to 9 match the first ten positions loadFieldValues reads,
     * so reordering either method shifts values into the wrong fields.
     */
    public Object[] extractSavableFieldValues()
    {
        Object values[] = new Object[10];
        values[0] = portletColumnId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = portletTypeColumnId;
        values[6] = sequenceNumber;
        values[7] = portletColumnSetId;
        values[8] = sourceTypeCode;
        values[9] = source;
        return values;
    }

    /**
     * Fills every field by position and needs an array of at least 33 elements. A shorter array
     * throws ArrayIndexOutOfBoundsException partway through, with earlier fields already set, and
     * an element of the wrong type throws ClassCastException. Null elements pass through the casts
     * and set the field to null. Fields are assigned directly, so no mutability check or change
     * notice is made.
     */
    public void loadFieldValues(Object values[])
    {
        portletColumnId = (Integer)values[0];
        creationDate = (Timestamp)values[1];
        createdBy = (Integer)values[2];
        lastUpdateDate = (Timestamp)values[3];
        lastUpdatedBy = (Integer)values[4];
        portletTypeColumnId = (Integer)values[5];
        sequenceNumber = (Integer)values[6];
        portletColumnSetId = (Integer)values[7];
        sourceTypeCode = (String)values[8];
        source = (String)values[9];
        // Positions 10 to 32 hold the display fields that extractSavableFieldValues does not
        // return.
        description = (String)values[10];
        columnAlias = (String)values[11];
        dbColumn = (String)values[12];
        columnType = (String)values[13];
        columnTypeMeaning = (String)values[14];
        portletTypeId = (Integer)values[15];
        prompt = (String)values[16];
        maximizedPrompt = (String)values[17];
        pixelWidth = (Integer)values[18];
        characterWidth = (Integer)values[19];
        hyperlinkFlag = (Boolean)values[20];
        hyperlinkTypeCode = (String)values[21];
        hyperlinkFilterColumns = (String)values[22];
        hyperlinkEntityIdColumn = (String)values[23];
        customHyperlink = (String)values[24];
        mandatoryFlag = (Boolean)values[25];
        truncateFlag = (Boolean)values[26];
        truncateLength = (Integer)values[27];
        toolTipFlag = (Boolean)values[28];
        toolTipColumn = (String)values[29];
        allowUserSortByFlag = (Boolean)values[30];
        displayableFlag = (Boolean)values[31];
        defaultOrderByFlag = (Boolean)values[32];
    }

    /**
     * Replaces the two Timestamp fields with clones, because Timestamp is mutable and would
     * otherwise stay shared with the bean this one was copied from. Integer, String and Boolean
     * are immutable and stay shared, and null timestamps are skipped.
     */
    public void deepCloneInternal()
    {
        if (creationDate != null)
            creationDate = (Timestamp)creationDate.clone();
        if (lastUpdateDate != null)
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    }

    /**
     * Reads the layout writeExternal produces: the superclass state first, then five mask bytes,
     * then one value for each non-null field in declaration order. All mask bytes must be read
     * before any value, because the values follow the last mask byte in the stream.
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        // Each mask byte covers eight fields in declaration order, with bit value 1 for the first
        // and 128 for the eighth; a set bit means null. Example: a first byte of 6 (2 plus 4)
        // marks creationDate and createdBy null, so the next values read are portletColumnId as an
        // int and then lastUpdateDate as a long. At end of stream read returns -1, whose set bits
        // mark every field in that group null.
        int nullMask = in.read();
        boolean portletColumnIdIsNull = (nullMask & 1) > 0;
        boolean creationDateIsNull = (nullMask & 2) > 0;
        boolean createdByIsNull = (nullMask & 4) > 0;
        boolean lastUpdateDateIsNull = (nullMask & 8) > 0;
        boolean lastUpdatedByIsNull = (nullMask & 16) > 0;
        boolean portletTypeColumnIdIsNull = (nullMask & 32) > 0;
        boolean sequenceNumberIsNull = (nullMask & 64) > 0;
        boolean portletColumnSetIdIsNull = (nullMask & 128) > 0;
        nullMask = in.read();
        boolean sourceTypeCodeIsNull = (nullMask & 1) > 0;
        boolean sourceIsNull = (nullMask & 2) > 0;
        boolean descriptionIsNull = (nullMask & 4) > 0;
        boolean columnAliasIsNull = (nullMask & 8) > 0;
        boolean dbColumnIsNull = (nullMask & 16) > 0;
        boolean columnTypeIsNull = (nullMask & 32) > 0;
        boolean columnTypeMeaningIsNull = (nullMask & 64) > 0;
        boolean portletTypeIdIsNull = (nullMask & 128) > 0;
        nullMask = in.read();
        boolean promptIsNull = (nullMask & 1) > 0;
        boolean maximizedPromptIsNull = (nullMask & 2) > 0;
        boolean pixelWidthIsNull = (nullMask & 4) > 0;
        boolean characterWidthIsNull = (nullMask & 8) > 0;
        boolean hyperlinkFlagIsNull = (nullMask & 16) > 0;
        boolean hyperlinkTypeCodeIsNull = (nullMask & 32) > 0;
        boolean hyperlinkFilterColumnsIsNull = (nullMask & 64) > 0;
        boolean hyperlinkEntityIdColumnIsNull = (nullMask & 128) > 0;
        nullMask = in.read();
        boolean customHyperlinkIsNull = (nullMask & 1) > 0;
        boolean mandatoryFlagIsNull = (nullMask & 2) > 0;
        boolean truncateFlagIsNull = (nullMask & 4) > 0;
        boolean truncateLengthIsNull = (nullMask & 8) > 0;
        boolean toolTipFlagIsNull = (nullMask & 16) > 0;
        boolean toolTipColumnIsNull = (nullMask & 32) > 0;
        boolean allowUserSortByFlagIsNull = (nullMask & 64) > 0;
        boolean displayableFlagIsNull = (nullMask & 128) > 0;
        nullMask = in.read();
        // Only bit 1 of the fifth byte is used, because 33 fields fill four bytes and one bit.
        boolean defaultOrderByFlagIsNull = (nullMask & 1) > 0;
        // Values are read in exactly the order writeExternal writes them; values carry no field
        // names, so a change in type or order misreads every later field.
        if (portletColumnIdIsNull)
            portletColumnId = null;
        else
            portletColumnId = new Integer(in.readInt());
        // Timestamps travel as epoch milliseconds from getTime, so any nanosecond part finer than
        // a millisecond is not restored.
        if (creationDateIsNull)
            creationDate = null;
        else
            creationDate = new Timestamp(in.readLong());
        if (createdByIsNull)
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());
        if (lastUpdateDateIsNull)
            lastUpdateDate = null;
        else
            lastUpdateDate = new Timestamp(in.readLong());
        if (lastUpdatedByIsNull)
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(in.readInt());
        if (portletTypeColumnIdIsNull)
            portletTypeColumnId = null;
        else
            portletTypeColumnId = new Integer(in.readInt());
        if (sequenceNumberIsNull)
            sequenceNumber = null;
        else
            sequenceNumber = new Integer(in.readInt());
        if (portletColumnSetIdIsNull)
            portletColumnSetId = null;
        else
            portletColumnSetId = new Integer(in.readInt());
        // Strings use the modified UTF-8 form of readUTF: a two-byte length followed by the
        // encoded characters.
        if (sourceTypeCodeIsNull)
            sourceTypeCode = null;
        else
            sourceTypeCode = in.readUTF();
        if (sourceIsNull)
            source = null;
        else
            source = in.readUTF();
        if (descriptionIsNull)
            description = null;
        else
            description = in.readUTF();
        if (columnAliasIsNull)
            columnAlias = null;
        else
            columnAlias = in.readUTF();
        if (dbColumnIsNull)
            dbColumn = null;
        else
            dbColumn = in.readUTF();
        if (columnTypeIsNull)
            columnType = null;
        else
            columnType = in.readUTF();
        if (columnTypeMeaningIsNull)
            columnTypeMeaning = null;
        else
            columnTypeMeaning = in.readUTF();
        if (portletTypeIdIsNull)
            portletTypeId = null;
        else
            portletTypeId = new Integer(in.readInt());
        if (promptIsNull)
            prompt = null;
        else
            prompt = in.readUTF();
        if (maximizedPromptIsNull)
            maximizedPrompt = null;
        else
            maximizedPrompt = in.readUTF();
        if (pixelWidthIsNull)
            pixelWidth = null;
        else
            pixelWidth = new Integer(in.readInt());
        if (characterWidthIsNull)
            characterWidth = null;
        else
            characterWidth = new Integer(in.readInt());
        // Booleans are mapped to the shared Boolean.TRUE and Boolean.FALSE constants rather than
        // new objects.
        if (hyperlinkFlagIsNull)
            hyperlinkFlag = null;
        else
            hyperlinkFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if (hyperlinkTypeCodeIsNull)
            hyperlinkTypeCode = null;
        else
            hyperlinkTypeCode = in.readUTF();
        if (hyperlinkFilterColumnsIsNull)
            hyperlinkFilterColumns = null;
        else
            hyperlinkFilterColumns = in.readUTF();
        if (hyperlinkEntityIdColumnIsNull)
            hyperlinkEntityIdColumn = null;
        else
            hyperlinkEntityIdColumn = in.readUTF();
        if (customHyperlinkIsNull)
            customHyperlink = null;
        else
            customHyperlink = in.readUTF();
        if (mandatoryFlagIsNull)
            mandatoryFlag = null;
        else
            mandatoryFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if (truncateFlagIsNull)
            truncateFlag = null;
        else
            truncateFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if (truncateLengthIsNull)
            truncateLength = null;
        else
            truncateLength = new Integer(in.readInt());
        if (toolTipFlagIsNull)
            toolTipFlag = null;
        else
            toolTipFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if (toolTipColumnIsNull)
            toolTipColumn = null;
        else
            toolTipColumn = in.readUTF();
        if (allowUserSortByFlagIsNull)
            allowUserSortByFlag = null;
        else
            allowUserSortByFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if (displayableFlagIsNull)
            displayableFlag = null;
        else
            displayableFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if (defaultOrderByFlagIsNull)
            defaultOrderByFlag = null;
        else
            defaultOrderByFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Writes the superclass state, then five null-mask bytes, then the value of each non-null
     * field in declaration order; a null field adds only its mask bit and no value bytes.
     */
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        int nullMask = 0;
        // The ternary sets a bit only for a null field. Example: with only portletColumnId and
        // portletColumnSetId null, this byte becomes 1 plus 128, which is 129; write keeps the low
        // eight bits, so every bit value up to 128 fits.
        nullMask |= portletColumnId != null ? 0 : 1;
        nullMask |= creationDate != null ? 0 : 2;
        nullMask |= createdBy != null ? 0 : 4;
        nullMask |= lastUpdateDate != null ? 0 : 8;
        nullMask |= lastUpdatedBy != null ? 0 : 16;
        nullMask |= portletTypeColumnId != null ? 0 : 32;
        nullMask |= sequenceNumber != null ? 0 : 64;
        nullMask |= portletColumnSetId != null ? 0 : 128;
        out.write(nullMask);
        nullMask = 0;
        nullMask |= sourceTypeCode != null ? 0 : 1;
        nullMask |= source != null ? 0 : 2;
        nullMask |= description != null ? 0 : 4;
        nullMask |= columnAlias != null ? 0 : 8;
        nullMask |= dbColumn != null ? 0 : 16;
        nullMask |= columnType != null ? 0 : 32;
        nullMask |= columnTypeMeaning != null ? 0 : 64;
        nullMask |= portletTypeId != null ? 0 : 128;
        out.write(nullMask);
        nullMask = 0;
        nullMask |= prompt != null ? 0 : 1;
        nullMask |= maximizedPrompt != null ? 0 : 2;
        nullMask |= pixelWidth != null ? 0 : 4;
        nullMask |= characterWidth != null ? 0 : 8;
        nullMask |= hyperlinkFlag != null ? 0 : 16;
        nullMask |= hyperlinkTypeCode != null ? 0 : 32;
        nullMask |= hyperlinkFilterColumns != null ? 0 : 64;
        nullMask |= hyperlinkEntityIdColumn != null ? 0 : 128;
        out.write(nullMask);
        nullMask = 0;
        nullMask |= customHyperlink != null ? 0 : 1;
        nullMask |= mandatoryFlag != null ? 0 : 2;
        nullMask |= truncateFlag != null ? 0 : 4;
        nullMask |= truncateLength != null ? 0 : 8;
        nullMask |= toolTipFlag != null ? 0 : 16;
        nullMask |= toolTipColumn != null ? 0 : 32;
        nullMask |= allowUserSortByFlag != null ? 0 : 64;
        nullMask |= displayableFlag != null ? 0 : 128;
        out.write(nullMask);
        nullMask = 0;
        // The fifth byte carries only the bit for defaultOrderByFlag, so it is always 0 or 1.
        nullMask |= defaultOrderByFlag != null ? 0 : 1;
        out.write(nullMask);
        nullMask = 0;
        // The field order and write method here must match the reads in readExternal one for one:
        // ints use writeInt, timestamps use writeLong of getTime, strings use writeUTF and flags
        // use writeBoolean.
        if (portletColumnId != null)
            out.writeInt(portletColumnId.intValue());
        if (creationDate != null)
            out.writeLong(creationDate.getTime());
        if (createdBy != null)
            out.writeInt(createdBy.intValue());
        if (lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if (lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if (portletTypeColumnId != null)
            out.writeInt(portletTypeColumnId.intValue());
        if (sequenceNumber != null)
            out.writeInt(sequenceNumber.intValue());
        if (portletColumnSetId != null)
            out.writeInt(portletColumnSetId.intValue());
        // writeUTF throws UTFDataFormatException when a string's encoded form exceeds 65535 bytes,
        // by which point the mask bytes and earlier values are already written.
        if (sourceTypeCode != null)
            out.writeUTF(sourceTypeCode);
        if (source != null)
            out.writeUTF(source);
        if (description != null)
            out.writeUTF(description);
        if (columnAlias != null)
            out.writeUTF(columnAlias);
        if (dbColumn != null)
            out.writeUTF(dbColumn);
        if (columnType != null)
            out.writeUTF(columnType);
        if (columnTypeMeaning != null)
            out.writeUTF(columnTypeMeaning);
        if (portletTypeId != null)
            out.writeInt(portletTypeId.intValue());
        if (prompt != null)
            out.writeUTF(prompt);
        if (maximizedPrompt != null)
            out.writeUTF(maximizedPrompt);
        if (pixelWidth != null)
            out.writeInt(pixelWidth.intValue());
        if (characterWidth != null)
            out.writeInt(characterWidth.intValue());
        if (hyperlinkFlag != null)
            out.writeBoolean(hyperlinkFlag.booleanValue());
        if (hyperlinkTypeCode != null)
            out.writeUTF(hyperlinkTypeCode);
        if (hyperlinkFilterColumns != null)
            out.writeUTF(hyperlinkFilterColumns);
        if (hyperlinkEntityIdColumn != null)
            out.writeUTF(hyperlinkEntityIdColumn);
        if (customHyperlink != null)
            out.writeUTF(customHyperlink);
        if (mandatoryFlag != null)
            out.writeBoolean(mandatoryFlag.booleanValue());
        if (truncateFlag != null)
            out.writeBoolean(truncateFlag.booleanValue());
        if (truncateLength != null)
            out.writeInt(truncateLength.intValue());
        if (toolTipFlag != null)
            out.writeBoolean(toolTipFlag.booleanValue());
        if (toolTipColumn != null)
            out.writeUTF(toolTipColumn);
        if (allowUserSortByFlag != null)
            out.writeBoolean(allowUserSortByFlag.booleanValue());
        if (displayableFlag != null)
            out.writeBoolean(displayableFlag.booleanValue());
        // This is the last value in the stream; readExternal stops after reading this field.
        if (defaultOrderByFlag != null)
            out.writeBoolean(defaultOrderByFlag.booleanValue());
    }
}
