/*
 * Applies the same pattern to a program business objective: a ProgramBusinessObjectiveDataBean
 * holds every value, and this class forwards typed getters and setters to it. The camelCase
 * constants name those properties. It extends BizBean rather than BizObject and has its own static
 * descriptor and getter/setter maps, separate from those of the program wrapper. Key, user key and
 * bean state come from the wrapped bean, and the empty hooks are left for subclasses to override.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract; both constructors leave a non-null bean, which every accessor below dereferences.
 */
public abstract class BaseProgramBusinessObjectiveBizBean extends BizBean {
    public static final String BUSINESS_OBJECTIVE_ID = "businessObjectiveId";
    public static final String BUSINESS_OBJECTIVE_NAME = "businessObjectiveName";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String DESCRIPTION = "description";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    /**
     * Each of ownerIds, ownerNames and ownerRollovers is a single String property, not a
     * collection.
     */
    public static final String OWNER_IDS = "ownerIds";
    public static final String OWNER_NAMES = "ownerNames";
    public static final String OWNER_ROLLOVERS = "ownerRollovers";
    public static final String PRIORITY = "priority";
    public static final String PROGRAM_BUSINESS_OBJECTIVE_ID = "programBusinessObjectiveId";
    public static final String PROGRAM_ID = "programId";
    public static final String PROGRAM_NAME = "programName";
    public static final String STATE_MEANING = "stateMeaning";
    /**
     * One pair of maps for all instances, returned by getGetterMethods and getSetterMethods;
     * nothing in this class fills them.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * Singleton descriptor bound when the class loads and returned by getDescriptor for every
     * instance.
     */
    protected static ProgramBusinessObjectiveBizBeanDescriptor theDescriptor =
            ProgramBusinessObjectiveBizBeanDescriptor.ME;
    /**
     * Holds every property value; this object only forwards to it.
     */
    protected ProgramBusinessObjectiveDataBean bean;

    public BaseProgramBusinessObjectiveBizBean() {
        this.bean = new ProgramBusinessObjectiveDataBean();
    }

    /**
     * Keeps the caller's bean by reference, so writes through this object are visible in it; null
     * throws NullPointerException at once.
     */
    public BaseProgramBusinessObjectiveBizBean(ProgramBusinessObjectiveDataBean bean) {
        if (bean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }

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
     * Key and bean state are read from the data bean, so wrappers that share one bean agree on
     * them.
     */
    public Integer getKey() {
        return bean.getKey();
    }

    public Object getUserKey() {
        return bean.getUserKey();
    }

    public void setBeanState(int state) {
        bean.setBeanState(state);
    }

    public int getBeanState() {
        return bean.getBeanState();
    }

    /**
     * No-op hook; the throws clause lets an override raise AppException.
     */
    public void applyReturnPacketHook(DataPacket dataPacket)
            throws AppException {
    }

    /**
     * Empty here: no child objects are copied from obj.
     */
    public void deepCloneChildren(BaseProgramBusinessObjectiveBizBean obj) {
    }

    /**
     * Forwarders from here down store and return values unchanged, with no checks at this level.
     */
    public Integer getProgramBusinessObjectiveId() {
        return bean.getProgramBusinessObjectiveId();
    }

    public void setProgramBusinessObjectiveId(Integer programBusinessObjectiveId) {
        bean.setProgramBusinessObjectiveId(programBusinessObjectiveId);
    }

    public Integer getCreatedBy() {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    public Timestamp getCreationDate() {
        return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate) {
        bean.setCreationDate(creationDate);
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

    /**
     * programId and programName are stored separately on the bean; setting one does not change the
     * other here.
     */
    public Integer getProgramId() {
        return bean.getProgramId();
    }

    public void setProgramId(Integer programId) {
        bean.setProgramId(programId);
    }

    public String getProgramName() {
        return bean.getProgramName();
    }

    public void setProgramName(String programName) {
        bean.setProgramName(programName);
    }

    public Integer getBusinessObjectiveId() {
        return bean.getBusinessObjectiveId();
    }

    public void setBusinessObjectiveId(Integer businessObjectiveId) {
        bean.setBusinessObjectiveId(businessObjectiveId);
    }

    public String getBusinessObjectiveName() {
        return bean.getBusinessObjectiveName();
    }

    public void setBusinessObjectiveName(String businessObjectiveName) {
        bean.setBusinessObjectiveName(businessObjectiveName);
    }

    public String getStateMeaning() {
        return bean.getStateMeaning();
    }

    public void setStateMeaning(String stateMeaning) {
        bean.setStateMeaning(stateMeaning);
    }

    public String getOwnerIds() {
        return bean.getOwnerIds();
    }

    public void setOwnerIds(String ownerIds) {
        bean.setOwnerIds(ownerIds);
    }

    public String getOwnerNames() {
        return bean.getOwnerNames();
    }

    public void setOwnerNames(String ownerNames) {
        bean.setOwnerNames(ownerNames);
    }

    public String getOwnerRollovers() {
        return bean.getOwnerRollovers();
    }

    public void setOwnerRollovers(String ownerRollovers) {
        bean.setOwnerRollovers(ownerRollovers);
    }

    /**
     * Boxed Integer, so the priority may be null; unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getPriority() {
        return bean.getPriority();
    }

    public void setPriority(Integer priority) {
        bean.setPriority(priority);
    }

    public String getDescription() {
        return bean.getDescription();
    }

    public void setDescription(String description) {
        bean.setDescription(description);
    }

    /**
     * No child name is recognised at this level; any argument throws IllegalArgumentException.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
}
