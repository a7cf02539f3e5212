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
 * Business-layer wrapper around a NoteEntryDataBean; every field accessor delegates to the wrapped
 * data bean.
 */
public abstract class BaseNoteEntryBizBean extends BizBean {

    /**
     * Property-name constants; each must stay in step with the accessor names it identifies.
     */
    public static final String AUTHOR = "author";
    public static final String AUTHORED_DATE = "authoredDate";
    public static final String AUTHOR_FULL_NAME = "authorFullName";
    public static final String AUTHOR_USER_NAME = "authorUserName";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String NOTE = "note";
    public static final String NOTE_CONTEXT_VALUE = "noteContextValue";
    public static final String NOTE_CONTEXT_VISIBLE_VALUE = "noteContextVisibleValue";
    public static final String NOTE_ENTRY_ID = "noteEntryId";
    public static final String PARENT_ENTITY_ID = "parentEntityId";
    public static final String PARENT_ENTITY_PRIMARY_KEY = "parentEntityPrimaryKey";

    /**
     * Static, so one pair of maps is shared by all note entry instances and subclasses.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static NoteEntryBizBeanDescriptor theDescriptor = NoteEntryBizBeanDescriptor.ME;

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
     * Never null after construction: both constructors assign it, and null is rejected.
     */
    protected NoteEntryDataBean bean;

    public DataBean getDataBean() {
        return bean;
    }

    /**
     * Get the key of the underlying data bean.
     */
    public Integer getKey() {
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
     * No children are declared, so every child name is treated as invalid.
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
    public BaseNoteEntryBizBean() {
        // A fresh data bean keeps accessors from dereferencing null on a new entry.
        bean = new NoteEntryDataBean();
    }

    /**
     * Alternative constructor.
     * 
     * Creates a business bean that is wrapped around a data bean.
     * 
     */
    public BaseNoteEntryBizBean(NoteEntryDataBean bean) {
        // Fails immediately instead of on the first delegated call.
        if (bean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }

        this.bean = bean;
    }

    /**
     * Empty hook for subclasses to apply extra packet data.
     */
    public void applyReturnPacketHook(DataPacket pkt) throws AppException {
        
    }

    /**
     * Nothing to copy because this bean has no children.
     */
    public void deepCloneChildren(BaseNoteEntryBizBean newBizObject) {
        
    }

    /**
     * Field getter.
     * Get the value of the field.
     * 
     * @return The value of the field. 
     */
    public Integer getNoteEntryId() {
        return bean.getNoteEntryId();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param noteEntryId The value of the field. 
     */
    public void setNoteEntryId(
        Integer noteEntryId
    ) {
        bean.setNoteEntryId(noteEntryId);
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
    public String getNote() {
        return bean.getNote();
    }

    /**
     * Field setter.
     * Set the value of the field.
     * 
     * @param note The value of the field. 
     */
    public void setNote(
        String note
    ) {
        bean.setNote(note);
    }

}
