/*
 * Wraps one distribution-error record, held in a DistributionErrorDataBean, so it can be handled
 * through the generic BizBean API. Every property accessor, and the key, user key and bean state,
 * forwards to the wrapped data bean, so this class keeps no record values of its own. The
 * descriptor and accessor maps are static, set once in the static initializer and shared by all
 * instances. The record has no children: the child hooks do nothing and isChildLoaded rejects
 * every name.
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

// Referenced classes of package com.solbevex.dsh.bean:
//            DistributionErrorDataBean, DistributionErrorBizBeanDescriptor

public abstract class BaseDistributionErrorBizBean extends BizBean {
    /**
     * Static, so one map serves every instance; it is created empty in the static initializer and
     * handed out by getGetterMethods.
     */
    protected static Map getterMethods;
    protected static Map setterMethods;
    protected static DistributionErrorBizBeanDescriptor theDescriptor;
    /**
     * Each constant is the name of the matching bean property, so "createdBy" pairs with
     * getCreatedBy and setCreatedBy.
     */
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String DISTRIBUTION_ERROR_ID = "distributionErrorId";
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String FULL_NAME = "fullName";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String MODULE_DISTRIBUTION_ID = "moduleDistributionId";
    public static final String USER_ID = "userId";
    /**
     * Holds all field values for this record; it is never null, because one constructor creates it
     * and the other rejects null.
     */
    protected DistributionErrorDataBean bean;

    public BaseDistributionErrorBizBean() {
        bean = new DistributionErrorDataBean();
    }

    /**
     * Keeps the given reference instead of copying it, so changes made through this wrapper appear
     * in the caller's data bean and the other way round.
     */
    public BaseDistributionErrorBizBean(DistributionErrorDataBean bean) {
        if (bean == null)
            throw new NullPointerException("Cannot use a null data bean.");
        else {
            this.bean = bean;
            return;
        }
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
     * Key and state come from the data bean, so two wrappers around the same data bean always
     * report the same values.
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

    public void applyReturnPacketHook(DataPacket dataPacket)
            throws AppException {
    }

    public void deepCloneChildren(BaseDistributionErrorBizBean obj) {
    }

    /**
     * No child names are defined here, so every name fails: isChildLoaded("x") throws
     * IllegalArgumentException with "Invalid childName: x", and null gives "Invalid childName:
     * null".
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException((new StringBuffer())
                .append("Invalid childName: ").append(childName).toString());
    }

    public Integer getDistributionErrorId() {
        return bean.getDistributionErrorId();
    }

    public void setDistributionErrorId(Integer distributionErrorId) {
        bean.setDistributionErrorId(distributionErrorId);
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

    public Integer getModuleDistributionId() {
        return bean.getModuleDistributionId();
    }

    public void setModuleDistributionId(Integer moduleDistributionId) {
        bean.setModuleDistributionId(moduleDistributionId);
    }

    public Integer getUserId() {
        return bean.getUserId();
    }

    public void setUserId(Integer userId) {
        bean.setUserId(userId);
    }

    public String getFullName() {
        return bean.getFullName();
    }

    public void setFullName(String fullName) {
        bean.setFullName(fullName);
    }

    public String getErrorMessage() {
        return bean.getErrorMessage();
    }

    public void setErrorMessage(String errorMessage) {
        bean.setErrorMessage(errorMessage);
    }

    static {
        // Runs once when the class is initialized, before any constructor, so the descriptor is
        // assigned before any instance exists.
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = DistributionErrorBizBeanDescriptor.ME;
    }
}
