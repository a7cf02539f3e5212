/*
 * Wraps a DataSourceColumnDataBean behind the BizBean contract, passing every property read and
 * write straight to that data bean, so the object stores no field values itself. The constants
 * name the properties, and each class-level map and descriptor is shared by all instances of this
 * class. The hook, clone and child methods do nothing or refuse, which leaves that behaviour to a
 * subclass. A caller either gets a new data bean from the no-argument constructor or supplies one,
 * which is then used by reference.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDataSourceColumnBizBean extends BizBean {
    /**
     * Each constant equals the property name of one getter/setter pair below, such as
     * getColumnAlias giving "columnAlias".
     */
    public static final String DATA_SOURCE_COLUMN_ID = "dataSourceColumnId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String DESCRIPTION = "description";
    public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
    public static final String SOURCE = "source";
    public static final String DB_COLUMN = "dbColumn";
    /**
     * Same string as BaseDataSourceBizBean.DATA_SOURCE_ID, so both bean types name this property
     * identically.
     */
    public static final String DATA_SOURCE_ID = "dataSourceId";
    public static final String NAME = "name";
    public static final String COLUMN_ALIAS = "columnAlias";
    public static final String HYPERLINK_ENTITY_DB_COLUMN = "hyperlinkEntityDbColumn";
    public static final String HYPERLINK_TEXT = "hyperlinkText";
    public static final String CURRENCY_BASE_DB_COLUMN = "currencyBaseDbColumn";
    public static final String CURRENCY_ID_DB_COLUMN = "currencyIdDbColumn";
    public static final String CURRENCY_LOCAL_DB_COLUMN = "currencyLocalDbColumn";
    /**
     * Declared again in this class, so these static maps are distinct from the ones in the other
     * base bean classes; they start empty and nothing here fills them.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * One descriptor object shared by every instance and returned unchanged by getDescriptor.
     */
    protected static DataSourceColumnBizBeanDescriptor theDescriptor = DataSourceColumnBizBeanDescriptor.ME;
    /**
     * Sole per-instance state; every accessor below reads or writes it directly.
     */
    protected DataSourceColumnDataBean bean;

    public BaseDataSourceColumnBizBean() {
        bean = new DataSourceColumnDataBean();
    }

    /**
     * Keeps the caller's data bean without copying it; null is rejected up front with a
     * NullPointerException so later delegating calls do not fail one by one.
     */
    public BaseDataSourceColumnBizBean(DataSourceColumnDataBean bean) {
        if (bean == null)
            throw new NullPointerException("Cannot use a null data bean.");
        this.bean = bean;
    }

    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    public DataBean getDataBean() {
        return bean;
    }

    /**
     * Key, user key and bean state all come from the data bean rather than from this object.
     */
    public Integer getKey() {
        return bean.getKey();
    }

    public Object getUserKey() {
        return bean.getUserKey();
    }

    public void setBeanState(int beanState) {
        bean.setBeanState(beanState);
    }

    public int getBeanState() {
        return bean.getBeanState();
    }

    /**
     * Empty; a subclass can override it to act on a returned DataPacket.
     */
    public void applyReturnPacketHook(DataPacket packet) throws AppException {
    }

    /**
     * Empty: nothing is copied into the clone by this class.
     */
    public void deepCloneChildren(BaseDataSourceColumnBizBean clone) {
    }

    /**
     * Refuses every name because this class defines no children; for example isChildLoaded("name")
     * throws IllegalArgumentException with "Invalid childName: name".
     */
    public boolean isChildLoaded(String name) {
        throw new IllegalArgumentException((new StringBuffer())
            .append("Invalid childName: ").append(name).toString());
    }

    /**
     * Pass-through accessors from here on: no validation or defaulting, so null or any other value
     * reaches the data bean unchanged.
     */
    public Integer getDataSourceColumnId() {
        return bean.getDataSourceColumnId();
    }

    public void setDataSourceColumnId(Integer dataSourceColumnId) {
        bean.setDataSourceColumnId(dataSourceColumnId);
    }

    public Timestamp getCreationDate() {
        return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate) {
        bean.setCreationDate(creationDate);
    }

    public Integer getCreatedBy() {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    public Timestamp getLastUpdateDate() {
        return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    public Integer getLastUpdatedBy() {
        return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    public String getDescription() {
        return bean.getDescription();
    }

    public void setDescription(String description) {
        bean.setDescription(description);
    }

    public String getSourceTypeCode() {
        return bean.getSourceTypeCode();
    }

    public void setSourceTypeCode(String sourceTypeCode) {
        bean.setSourceTypeCode(sourceTypeCode);
    }

    public String getSource() {
        return bean.getSource();
    }

    public void setSource(String source) {
        bean.setSource(source);
    }

    public String getDbColumn() {
        return bean.getDbColumn();
    }

    public void setDbColumn(String dbColumn) {
        bean.setDbColumn(dbColumn);
    }

    /**
     * Stored as a plain Integer; nothing here checks that a data source with this id exists.
     */
    public Integer getDataSourceId() {
        return bean.getDataSourceId();
    }

    public void setDataSourceId(Integer dataSourceId) {
        bean.setDataSourceId(dataSourceId);
    }

    public String getName() {
        return bean.getName();
    }

    public void setName(String name) {
        bean.setName(name);
    }

    public String getColumnAlias() {
        return bean.getColumnAlias();
    }

    public void setColumnAlias(String columnAlias) {
        bean.setColumnAlias(columnAlias);
    }

    /**
     * Hyperlink entity column and hyperlink text are independent strings, and setting one leaves
     * the other untouched.
     */
    public String getHyperlinkEntityDbColumn() {
        return bean.getHyperlinkEntityDbColumn();
    }

    public void setHyperlinkEntityDbColumn(String hyperlinkEntityDbColumn) {
        bean.setHyperlinkEntityDbColumn(hyperlinkEntityDbColumn);
    }

    public String getHyperlinkText() {
        return bean.getHyperlinkText();
    }

    public void setHyperlinkText(String hyperlinkText) {
        bean.setHyperlinkText(hyperlinkText);
    }

    /**
     * The three currency column names are separate properties, each passed through as given; none
     * is checked against the others.
     */
    public String getCurrencyBaseDbColumn() {
        return bean.getCurrencyBaseDbColumn();
    }

    public void setCurrencyBaseDbColumn(String currencyBaseDbColumn) {
        bean.setCurrencyBaseDbColumn(currencyBaseDbColumn);
    }

    public String getCurrencyIdDbColumn() {
        return bean.getCurrencyIdDbColumn();
    }

    public void setCurrencyIdDbColumn(String currencyIdDbColumn) {
        bean.setCurrencyIdDbColumn(currencyIdDbColumn);
    }

    public String getCurrencyLocalDbColumn() {
        return bean.getCurrencyLocalDbColumn();
    }

    public void setCurrencyLocalDbColumn(String currencyLocalDbColumn) {
        bean.setCurrencyLocalDbColumn(currencyLocalDbColumn);
    }
}
