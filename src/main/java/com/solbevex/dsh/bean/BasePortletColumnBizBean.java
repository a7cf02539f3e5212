package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.util.HashMap;
import java.util.Map;

/**
 * PortletColumnBizBean Base Class.
 *
 */

public abstract class BasePortletColumnBizBean extends BizBean 
{

    /** SourceTypeCode attribute name. */
    public static final String SOURCE_TYPE_CODE = "sourceTypeCode";

    /** PortletColumnId attribute name. */
    public static final String PORTLET_COLUMN_ID = "portletColumnId";

    /** TruncateLength attribute name. */
    public static final String TRUNCATE_LENGTH = "truncateLength";

    /** HyperlinkEntityIdColumn attribute name. */
    public static final String HYPERLINK_ENTITY_ID_COLUMN = "hyperlinkEntityIdColumn";

    /** ColumnTypeMeaning attribute name. */
    public static final String COLUMN_TYPE_MEANING = "columnTypeMeaning";

    /** ColumnAlias attribute name. */
    public static final String COLUMN_ALIAS = "columnAlias";

    /** Source attribute name. */
    public static final String SOURCE = "source";

    /** SequenceNumber attribute name. */
    public static final String SEQUENCE_NUMBER = "sequenceNumber";

    /** MandatoryFlag attribute name. */
    public static final String MANDATORY_FLAG = "mandatoryFlag";

    /** Description attribute name. */
    public static final String DESCRIPTION = "description";

    /** CustomHyperlink attribute name. */
    public static final String CUSTOM_HYPERLINK = "customHyperlink";

    /** DefaultOrderByFlag attribute name. */
    public static final String DEFAULT_ORDER_BY_FLAG = "defaultOrderByFlag";

    /** TruncateFlag attribute name. */
    public static final String TRUNCATE_FLAG = "truncateFlag";

    /** PortletTypeColumnId attribute name. */
    public static final String PORTLET_TYPE_COLUMN_ID = "portletTypeColumnId";

    /** PortletTypeId attribute name. */
    public static final String PORTLET_TYPE_ID = "portletTypeId";

    /** MaximizedPrompt attribute name. */
    public static final String MAXIMIZED_PROMPT = "maximizedPrompt";

    /** CreationDate attribute name. */
    public static final String CREATION_DATE = "creationDate";

    /** CharacterWidth attribute name. */
    public static final String CHARACTER_WIDTH = "characterWidth";

    /** CreatedBy attribute name. */
    public static final String CREATED_BY = "createdBy";

    /** PortletColumnSetId attribute name. */
    public static final String PORTLET_COLUMN_SET_ID = "portletColumnSetId";

    /** DisplayableFlag attribute name. */
    public static final String DISPLAYABLE_FLAG = "displayableFlag";

    /** LastUpdateDate attribute name. */
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    /** PIXEL_WIDTH attribute name. */
    public static final String PIXEL_WIDTH = "pixelWidth";

    /** LastUpdatedBy attribute name. */
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    /** DbColumn attribute name. */
    public static final String DB_COLUMN = "dbColumn";

    /** HyperlinkFlag attribute name. */
    public static final String HYPERLINK_FLAG = "hyperlinkFlag";

    /** PROMPT attribute name. */
    public static final String PROMPT = "prompt";

    /** ColumnType attribute name. */
    public static final String COLUMN_TYPE = "columnType";

    /** HyperlinkFilterColumns attribute name. */
    public static final String HYPERLINK_FILTER_COLUMNS = "hyperlinkFilterColumns";

    /** ToolTipColumn attribute name. */
    public static final String TOOL_TIP_COLUMN = "toolTipColumn";

    /** ToolTipFlag attribute name. */
    public static final String TOOL_TIP_FLAG = "toolTipFlag";

    /** AllowUserSortByFlag attribute name. */
    public static final String ALLOW_USER_SORT_BY_FLAG = "allowUserSortByFlag";

    /** HyperlinkTypeCode attribute name. */
    public static final String HYPERLINK_TYPE_CODE = "hyperlinkTypeCode";



    /**
     * Shared by every instance and subclass of this base class; the maps are not per object.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * The descriptor is the shared ME instance, so all column beans report the same metadata.
     */
    protected static PortletColumnBizBeanDescriptor theDescriptor = PortletColumnBizBeanDescriptor.ME;

    /**
     * Constructor for a new instance.
     */
    public BasePortletColumnBizBean() {
        // A new instance always gets its own fresh data bean, which keeps bean non-null for every
        // accessor below.
        this.bean = new PortletColumnDataBean();
    }

    /**
     * Constructor for an existing instance.
     */
    public BasePortletColumnBizBean(PortletColumnDataBean bean) {
        // Rejects null at construction so the accessors never need to guard against a missing data
        // bean.
        if (bean == null) throw new NullPointerException("Cannot use a null data bean.");
        this.bean = bean;
    }

    /**
     * Returns the class-wide descriptor, so it is the same object for every column bean.
     */
    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    /**
     * Returns the static map itself; changes through it reach every instance of this type.
     */
    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * The returned data bean is the live backing object, not a snapshot.
     */
    public DataBean getDataBean() {
        return bean;
    }

    // Stores the Data Bean Object
    protected PortletColumnDataBean bean;

    /**
     * Key and user key are read from the data bean, so they are null or unset until the data bean
     * has them.
     */
    public Integer getKey() {
        return bean.getKey();
    }

    public Object getUserKey() {
        return bean.getUserKey();
    }

    /**
     * Sets the state of the Data Bean under this BizBean.
     */
    public void setBeanState(int sta) {
        // Bean state lives only in the wrapped data bean; biz beans that share one data bean share
        // its state.
        bean.setBeanState(sta);
    }

    /**
     * Returns the state of the Data Bean under this BizBean.
     */
    public int getBeanState() {
        return bean.getBeanState();
    }

    /**
     * A hook for applying values from the return DataPacket to the DataBean. This default
     * implementation does nothing.
     */
    public void applyReturnPacketHook(DataPacket returnPkt) throws AppException {
    }

    /**
     * A hook for cloning the children of the record being cloned in a deep-clone. This default
     * implementation does nothing and is intended to be overridden.
     */
    public void deepCloneChildren(BasePortletColumnBizBean clone) {
    }

    // ================================ DATA MEMBER ACCESSORS ==================================

    /**
     * Gets the PortletColumnId attribute in the PortletColumnDataBean object. Unique identifier for
     * PortletColumnBizBean.
     */
    public Integer getPortletColumnId() {
        // The accessors from here on only pass values to and from the data bean, with no checks or
        // conversion at this level.
        return (bean.getPortletColumnId());
    }

    /**
     * Sets the PortletColumnId attribute in the PortletColumnDataBean object. Unique identifier for
     * PortletColumnBizBean.
     */
    public void setPortletColumnId(Integer portletColumnId) {
        bean.setPortletColumnId(portletColumnId);
    }

    /**
     * Gets the CreationDate attribute in the PortletColumnDataBean object.
     */
    public java.sql.Timestamp getCreationDate() {
        return (bean.getCreationDate());
    }

    /**
     * Sets the CreationDate attribute in the PortletColumnDataBean object.
     */
    public void setCreationDate(java.sql.Timestamp creationDate) {
        bean.setCreationDate(creationDate);
    }

    /**
     * Gets the CreatedBy attribute in the PortletColumnDataBean object. Standard who column - user
     * who created the record
     */
    public Integer getCreatedBy() {
        return (bean.getCreatedBy());
    }

    /**
     * Sets the CreatedBy attribute in the PortletColumnDataBean object. Standard who column - user
     * who created the record
     */
    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    /**
     * Gets the LastUpdateDate attribute in the PortletColumnDataBean object.
     */
    public java.sql.Timestamp getLastUpdateDate() {
        return (bean.getLastUpdateDate());
    }

    /**
     * Sets the LastUpdateDate attribute in the PortletColumnDataBean object.
     */
    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    /**
     * Gets the LastUpdatedBy attribute in the PortletColumnDataBean object. Standard who column -
     * user who last updated this record
     */
    public Integer getLastUpdatedBy() {
        return (bean.getLastUpdatedBy());
    }

    /**
     * Sets the LastUpdatedBy attribute in the PortletColumnDataBean object. Standard who column -
     * user who last updated this record
     */
    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    /**
     * Gets the PortletTypeColumnId attribute in the PortletColumnDataBean object. Column definition
     * in the portlet type
     */
    public Integer getPortletTypeColumnId() {
        return (bean.getPortletTypeColumnId());
    }

    /**
     * Sets the PortletTypeColumnId attribute in the PortletColumnDataBean object. Column definition
     * in the portlet type
     */
    public void setPortletTypeColumnId(Integer portletTypeColumnId) {
        bean.setPortletTypeColumnId(portletTypeColumnId);
    }

    /**
     * Gets the SequenceNumber attribute in the PortletColumnDataBean object. Display sequence
     * number for the column in the portlet
     */
    public Integer getSequenceNumber() {
        return (bean.getSequenceNumber());
    }

    /**
     * Sets the SequenceNumber attribute in the PortletColumnDataBean object. Display sequence
     * number for the column in the portlet
     */
    public void setSequenceNumber(Integer sequenceNumber) {
        bean.setSequenceNumber(sequenceNumber);
    }

    /**
     * Gets the PortletColumnSetId attribute in the PortletColumnDataBean object.
     */
    public Integer getPortletColumnSetId() {
        return (bean.getPortletColumnSetId());
    }

    /**
     * Sets the PortletColumnSetId attribute in the PortletColumnDataBean object.
     */
    public void setPortletColumnSetId(Integer portletColumnSetId) {
        bean.setPortletColumnSetId(portletColumnSetId);
    }

    /**
     * Gets the SourceTypeCode attribute in the PortletColumnDataBean object. Source type for column
     * definition
     */
    public String getSourceTypeCode() {
        return (bean.getSourceTypeCode());
    }

    /**
     * Sets the SourceTypeCode attribute in the PortletColumnDataBean object. Source type for column
     * definition
     */
    public void setSourceTypeCode(String sourceTypeCode) {
        bean.setSourceTypeCode(sourceTypeCode);
    }

    /**
     * Gets the Source attribute in the PortletColumnDataBean object. Source for column
     */
    public String getSource() {
        return (bean.getSource());
    }

    /**
     * Sets the Source attribute in the PortletColumnDataBean object. Source for column
     */
    public void setSource(String source) {
        bean.setSource(source);
    }

    /**
     * Gets the Description attribute in the PortletColumnDataBean object. Description of the column
     */
    public String getDescription() {
        return (bean.getDescription());
    }

    /**
     * Sets the Description attribute in the PortletColumnDataBean object. Description of the column
     */
    public void setDescription(String description) {
        bean.setDescription(description);
    }

    /**
     * Gets the ColumnAlias attribute in the PortletColumnDataBean object. Alias of the column definition
     */
    public String getColumnAlias() {
        return (bean.getColumnAlias());
    }

    /**
     * Sets the ColumnAlias attribute in the PortletColumnDataBean object. Alias of the column definition
     */
    public void setColumnAlias(String columnAlias) {
        bean.setColumnAlias(columnAlias);
    }

    /**
     * Gets the DbColumn attribute in the PortletColumnDataBean object. Database-Column name of the
     * Column
     */
    public String getDbColumn() {
        return (bean.getDbColumn());
    }

    /**
     * Sets the DbColumn attribute in the PortletColumnDataBean object. Database-Column name of the
     * Column
     */
    public void setDbColumn(String dbColumn) {
        bean.setDbColumn(dbColumn);
    }

    /**
     * Gets the ColumnType attribute in the PortletColumnDataBean object. Column type of the column
     * in the portlet
     */
    public String getColumnType() {
        return (bean.getColumnType());
    }

    /**
     * Sets the ColumnType attribute in the PortletColumnDataBean object. Column type of the column
     * in the portlet
     */
    public void setColumnType(String columnType) {
        bean.setColumnType(columnType);
    }

    /**
     * Gets the ColumnTypeMeaning attribute in the PortletColumnDataBean object. Description of the
     * column type
     */
    public String getColumnTypeMeaning() {
        return (bean.getColumnTypeMeaning());
    }

    /**
     * Sets the ColumnTypeMeaning attribute in the PortletColumnDataBean object. Description of the
     * column type
     */
    public void setColumnTypeMeaning(String columnTypeMeaning) {
        bean.setColumnTypeMeaning(columnTypeMeaning);
    }

    /**
     * Gets the PortletTypeId attribute in the PortletColumnDataBean object. Portlet type definition
     * for the column
     */
    public Integer getPortletTypeId() {
        return (bean.getPortletTypeId());
    }

    /**
     * Sets the PortletTypeId attribute in the PortletColumnDataBean object. Portlet type definition
     * for the column
     */
    public void setPortletTypeId(Integer portletTypeId) {
        bean.setPortletTypeId(portletTypeId);
    }

    /**
     * Gets the PROMPT attribute in the PortletColumnDataBean object.
     */
    public String getPrompt() {
        return (bean.getPrompt());
    }

    /**
     * Sets the PROMPT attribute in the PortletColumnDataBean object.
     */
    public void setPrompt(String prompt) {
        bean.setPrompt(prompt);
    }

    /**
     * Gets the MaximizedPrompt attribute in the PortletColumnDataBean object.
     */
    public String getMaximizedPrompt() {
        return (bean.getMaximizedPrompt());
    }

    /**
     * Sets the MaximizedPrompt attribute in the PortletColumnDataBean object.
     */
    public void setMaximizedPrompt(String maximizedPrompt) {
        bean.setMaximizedPrompt(maximizedPrompt);
    }

    /**
     * Gets the PIXEL_WIDTH attribute in the PortletColumnDataBean object. Pixel width of the
     * column.
     */
    public Integer getPixelWidth() {
        // Pixel width and character width are stored as separate attributes; setting one does not
        // change the other here.
        return (bean.getPixelWidth());
    }

    /**
     * Sets the PIXEL_WIDTH attribute in the PortletColumnDataBean object. Pixel width of the
     * column.
     */
    public void setPixelWidth(Integer pixelWidth) {
        bean.setPixelWidth(pixelWidth);
    }

    /**
     * Gets the CharacterWidth attribute in the PortletColumnDataBean object. Character width of the
     * column
     */
    public Integer getCharacterWidth() {
        return (bean.getCharacterWidth());
    }

    /**
     * Sets the CharacterWidth attribute in the PortletColumnDataBean object. Character width of the
     * column
     */
    public void setCharacterWidth(Integer characterWidth) {
        bean.setCharacterWidth(characterWidth);
    }

    /**
     * Gets the HyperlinkFlag attribute in the PortletColumnDataBean object. Hyperlink column flag
     */
    public Boolean getHyperlinkFlag() {
        return (bean.getHyperlinkFlag());
    }

    /**
     * Sets the HyperlinkFlag attribute in the PortletColumnDataBean object. Hyperlink column flag
     */
    public void setHyperlinkFlag(Boolean hyperlinkFlag) {
        bean.setHyperlinkFlag(hyperlinkFlag);
    }

    /**
     * Gets the HyperlinkTypeCode attribute in the PortletColumnDataBean object. Hyperlink type code
     * of the column
     */
    public String getHyperlinkTypeCode() {
        return (bean.getHyperlinkTypeCode());
    }

    /**
     * Sets the HyperlinkTypeCode attribute in the PortletColumnDataBean object. Hyperlink type code
     * of the column
     */
    public void setHyperlinkTypeCode(String hyperlinkTypeCode) {
        bean.setHyperlinkTypeCode(hyperlinkTypeCode);
    }

    /**
     * Gets the HyperlinkFilterColumns attribute in the PortletColumnDataBean object. Hyperlink
     * filter columns for the column
     */
    public String getHyperlinkFilterColumns() {
        return (bean.getHyperlinkFilterColumns());
    }

    /**
     * Sets the HyperlinkFilterColumns attribute in the PortletColumnDataBean object. Hyperlink
     * filter columns for the column
     */
    public void setHyperlinkFilterColumns(String hyperlinkFilterColumns) {
        bean.setHyperlinkFilterColumns(hyperlinkFilterColumns);
    }

    /**
     * Gets the HyperlinkEntityIdColumn attribute in the PortletColumnDataBean object. Hyperlink
     * entity id column
     */
    public String getHyperlinkEntityIdColumn() {
        return (bean.getHyperlinkEntityIdColumn());
    }

    /**
     * Sets the HyperlinkEntityIdColumn attribute in the PortletColumnDataBean object. Hyperlink
     * entity id column
     */
    public void setHyperlinkEntityIdColumn(String hyperlinkEntityIdColumn) {
        bean.setHyperlinkEntityIdColumn(hyperlinkEntityIdColumn);
    }

    /**
     * Gets the CustomHyperlink attribute in the PortletColumnDataBean object. Custom Hyperlink for
     * the column
     */
    public String getCustomHyperlink() {
        return (bean.getCustomHyperlink());
    }

    /**
     * Sets the CustomHyperlink attribute in the PortletColumnDataBean object. Custom Hyperlink for
     * the column
     */
    public void setCustomHyperlink(String customHyperlink) {
        bean.setCustomHyperlink(customHyperlink);
    }

    /**
     * Gets the MandatoryFlag attribute in the PortletColumnDataBean object. Mandatory column flag
     */
    public Boolean getMandatoryFlag() {
        return (bean.getMandatoryFlag());
    }

    /**
     * Sets the MandatoryFlag attribute in the PortletColumnDataBean object. Mandatory column flag
     */
    public void setMandatoryFlag(Boolean mandatoryFlag) {
        bean.setMandatoryFlag(mandatoryFlag);
    }

    /**
     * Gets the TruncateFlag attribute in the PortletColumnDataBean object. Truncate long length
     * text in columns
     */
    public Boolean getTruncateFlag() {
        // The truncate flag and truncate length are independent fields; nothing here makes one
        // depend on the other.
        return (bean.getTruncateFlag());
    }

    /**
     * Sets the TruncateFlag attribute in the PortletColumnDataBean object. Truncate long length
     * text in columns
     */
    public void setTruncateFlag(Boolean truncateFlag) {
        bean.setTruncateFlag(truncateFlag);
    }

    /**
     * Gets the TruncateLength attribute in the PortletColumnDataBean object. Truncate length limit
     */
    public Integer getTruncateLength() {
        return (bean.getTruncateLength());
    }

    /**
     * Sets the TruncateLength attribute in the PortletColumnDataBean object. Truncate length limit
     */
    public void setTruncateLength(Integer truncateLength) {
        bean.setTruncateLength(truncateLength);
    }

    /**
     * Gets the ToolTipFlag attribute in the PortletColumnDataBean object. Tool Tip column flag
     */
    public Boolean getToolTipFlag() {
        return (bean.getToolTipFlag());
    }

    /**
     * Sets the ToolTipFlag attribute in the PortletColumnDataBean object. Tool Tip column flag
     */
    public void setToolTipFlag(Boolean toolTipFlag) {
        bean.setToolTipFlag(toolTipFlag);
    }

    /**
     * Gets the ToolTipColumn attribute in the PortletColumnDataBean object. Tool Tip column for the
     * column on which Tool tip should be enabled
     */
    public String getToolTipColumn() {
        return (bean.getToolTipColumn());
    }

    /**
     * Sets the ToolTipColumn attribute in the PortletColumnDataBean object. Tool Tip column for the
     * column on which Tool tip should be enabled
     */
    public void setToolTipColumn(String toolTipColumn) {
        bean.setToolTipColumn(toolTipColumn);
    }

    /**
     * Gets the AllowUserSortByFlag attribute in the PortletColumnDataBean object.
     */
    public Boolean getAllowUserSortByFlag() {
        return (bean.getAllowUserSortByFlag());
    }

    /**
     * Sets the AllowUserSortByFlag attribute in the PortletColumnDataBean object.
     */
    public void setAllowUserSortByFlag(Boolean allowUserSortByFlag) {
        bean.setAllowUserSortByFlag(allowUserSortByFlag);
    }

    /**
     * Gets the DisplayableFlag attribute in the PortletColumnDataBean object.
     */
    public Boolean getDisplayableFlag() {
        return (bean.getDisplayableFlag());
    }

    /**
     * Sets the DisplayableFlag attribute in the PortletColumnDataBean object.
     */
    public void setDisplayableFlag(Boolean displayableFlag) {
        bean.setDisplayableFlag(displayableFlag);
    }

    /**
     * Gets the DefaultOrderByFlag attribute in the PortletColumnDataBean object.
     */
    public Boolean getDefaultOrderByFlag() {
        return (bean.getDefaultOrderByFlag());
    }

    /**
     * Sets the DefaultOrderByFlag attribute in the PortletColumnDataBean object.
     */
    public void setDefaultOrderByFlag(Boolean defaultOrderByFlag) {
        bean.setDefaultOrderByFlag(defaultOrderByFlag);
    }

    /**
     * Column beans have no child members, so every name, including null, gets an
     * IllegalArgumentException.
     */
    public boolean isChildLoaded(String memberName) {
        throw new IllegalArgumentException("Invalid childName: " + memberName);
    }

}
