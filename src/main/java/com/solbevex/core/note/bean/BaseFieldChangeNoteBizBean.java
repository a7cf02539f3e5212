package com.solbevex.core.note.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Business-layer wrapper around a FieldChangeNoteDataBean; every field accessor delegates to the
 * wrapped data bean, so the biz bean holds no field state of its own.
 */
public abstract class BaseFieldChangeNoteBizBean extends BizBean {

    /**
     * Property-name constants; each string matches the suffix of the getter and setter it names,
     * so renaming an accessor without updating its constant breaks lookup by name.
     */
    public static final String AUTHOR = "author";
    public static final String AUTHORED_DATE = "authoredDate";
    public static final String AUTHOR_FULL_NAME = "authorFullName";
    public static final String AUTHOR_USER_NAME = "authorUserName";
    public static final String COLUMN_PROMPT = "columnPrompt";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String FIELD_CHANGE_NOTE_ID = "fieldChangeNoteId";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String NEW_COLUMN_VALUE = "newColumnValue";
    public static final String NEW_VISIBLE_COLUMN_VALUE = "newVisibleColumnValue";
    public static final String NOTE_CONTEXT_VALUE = "noteContextValue";
    public static final String NOTE_CONTEXT_VISIBLE_VALUE = "noteContextVisibleValue";
    public static final String OLD_COLUMN_VALUE = "oldColumnValue";
    public static final String OLD_VISIBLE_COLUMN_VALUE = "oldVisibleColumnValue";
    public static final String PARENT_ENTITY_ID = "parentEntityId";
    public static final String PARENT_ENTITY_PRIMARY_KEY = "parentEntityPrimaryKey";

    /**
     * Shared by every instance and subclass because the maps are static; anything registered here
     * applies to all field change notes.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * Bound once at class load to the singleton descriptor, so all instances report the same
     * descriptor.
     */
    protected static FieldChangeNoteBizBeanDescriptor theDescriptor = FieldChangeNoteBizBeanDescriptor.ME;

    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Never null after construction: both constructors assign it, and the wrapping constructor
     * rejects null.
     */
    protected FieldChangeNoteDataBean bean;

    public DataBean getDataBean() {
        return bean;
    }

    /**
     * Get the key of the underlying data bean.
     */
    public Integer getKey() {
        // Delegates to the data bean, so the key changes as soon as the data bean's key does.
        return bean.getKey();
    }

    /**
     * Get the identifier that represents this biz object to its client.
     * 
     * @return The (opaque) object that the client uses as the identifier of this
     * biz object.
     */
    public Object getUserKey() {
        return bean.getUserKey();
    }

    /**
     * Set the bean state.
     * 
     * @param state The new bean state.
     */
    public void setBeanState(int state) {
        bean.setBeanState(state);
    }

    /**
     * Get the bean state.
     * 
     * @return The current bean state.
     */
    public int getBeanState() {
        return bean.getBeanState();
    }

    /**
     * This bean declares no children, so any name is rejected; callers must not use this to probe
     * for optional children.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }

    /**
     * Default constructor.
     * 
     * Creates a new, empty bean.
     * 
     */
    public BaseFieldChangeNoteBizBean() {
        // A fresh data bean is created so the accessors never dereference null.
        bean = new FieldChangeNoteDataBean();
    }

    /**
     * Alternative constructor.
     * 
     * Creates a business bean that is wrapped around a data bean.
     * 
     */
    public BaseFieldChangeNoteBizBean(FieldChangeNoteDataBean bean) {
        // Rejected up front so a bad argument fails here rather than on the first accessor call.
        if (bean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }

        this.bean = bean;
    }

    /**
     * Empty hook; subclasses that need to apply extra packet data override it.
     */
    public void applyReturnPacketHook(DataPacket pkt) throws AppException {
        
    }

    /**
     * Nothing to copy because this bean has no children.
     */
    public void deepCloneChildren(BaseFieldChangeNoteBizBean newBizObject) {
        
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public Integer getFieldChangeNoteId() {
        return bean.getFieldChangeNoteId();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param fieldChangeNoteId The value of the field. 
     */
    public void setFieldChangeNoteId(
        Integer fieldChangeNoteId
    ) {
        bean.setFieldChangeNoteId(fieldChangeNoteId);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public Timestamp getCreationDate() {
        return bean.getCreationDate();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param creationDate The value of the field. 
     */
    public void setCreationDate(
        Timestamp creationDate
    ) {
        bean.setCreationDate(creationDate);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public Integer getCreatedBy() {
        return bean.getCreatedBy();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param createdBy The value of the field. 
     */
    public void setCreatedBy(
        Integer createdBy
    ) {
        bean.setCreatedBy(createdBy);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public Timestamp getLastUpdateDate() {
        return bean.getLastUpdateDate();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param lastUpdateDate The value of the field. 
     */
    public void setLastUpdateDate(
        Timestamp lastUpdateDate
    ) {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public Integer getLastUpdatedBy() {
        return bean.getLastUpdatedBy();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param lastUpdatedBy The value of the field. 
     */
    public void setLastUpdatedBy(
        Integer lastUpdatedBy
    ) {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public Integer getParentEntityId() {
        return bean.getParentEntityId();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param parentEntityId The value of the field. 
     */
    public void setParentEntityId(
        Integer parentEntityId
    ) {
        bean.setParentEntityId(parentEntityId);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public Integer getParentEntityPrimaryKey() {
        return bean.getParentEntityPrimaryKey();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param parentEntityPrimaryKey The value of the field. 
     */
    public void setParentEntityPrimaryKey(
        Integer parentEntityPrimaryKey
    ) {
        bean.setParentEntityPrimaryKey(parentEntityPrimaryKey);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public CodeString getAuthor() {
        return bean.getAuthor();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param author The value of the field. 
     */
    public void setAuthor(
        CodeString author
    ) {
        bean.setAuthor(author);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public String getAuthorUserName() {
        return bean.getAuthorUserName();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param authorUserName The value of the field. 
     */
    public void setAuthorUserName(
        String authorUserName
    ) {
        bean.setAuthorUserName(authorUserName);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public String getAuthorFullName() {
        return bean.getAuthorFullName();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param authorFullName The value of the field. 
     */
    public void setAuthorFullName(
        String authorFullName
    ) {
        bean.setAuthorFullName(authorFullName);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public Timestamp getAuthoredDate() {
        return bean.getAuthoredDate();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param authoredDate The value of the field. 
     */
    public void setAuthoredDate(
        Timestamp authoredDate
    ) {
        bean.setAuthoredDate(authoredDate);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public String getNoteContextValue() {
        return bean.getNoteContextValue();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param noteContextValue The value of the field. 
     */
    public void setNoteContextValue(
        String noteContextValue
    ) {
        bean.setNoteContextValue(noteContextValue);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public String getNoteContextVisibleValue() {
        return bean.getNoteContextVisibleValue();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param noteContextVisibleValue The value of the field. 
     */
    public void setNoteContextVisibleValue(
        String noteContextVisibleValue
    ) {
        bean.setNoteContextVisibleValue(noteContextVisibleValue);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public String getOldColumnValue() {
        return bean.getOldColumnValue();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param oldColumnValue The value of the field. 
     */
    public void setOldColumnValue(
        String oldColumnValue
    ) {
        bean.setOldColumnValue(oldColumnValue);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public String getOldVisibleColumnValue() {
        return bean.getOldVisibleColumnValue();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param oldVisibleColumnValue The value of the field. 
     */
    public void setOldVisibleColumnValue(
        String oldVisibleColumnValue
    ) {
        bean.setOldVisibleColumnValue(oldVisibleColumnValue);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public String getNewColumnValue() {
        return bean.getNewColumnValue();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param newColumnValue The value of the field. 
     */
    public void setNewColumnValue(
        String newColumnValue
    ) {
        bean.setNewColumnValue(newColumnValue);
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public String getNewVisibleColumnValue() {
        return bean.getNewVisibleColumnValue();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param newVisibleColumnValue The value of the field. 
     */
    public void setNewVisibleColumnValue(
        String newVisibleColumnValue
    ) {
        bean.setNewVisibleColumnValue(newVisibleColumnValue);
    }

    /**
     * Property getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public String getColumnPrompt() {
        // Unlike the other accessors this is documented as a property rather than a stored field,
        // though it still reads through the data bean.
        return bean.getColumnPrompt();
    }

    /**
     * Property setter.
     * Set the value of the field.
     * 
     * @param columnPrompt The value of the field. 
     */
    public void setColumnPrompt(
        String columnPrompt
    ) {
        bean.setColumnPrompt(columnPrompt);
    }

}
