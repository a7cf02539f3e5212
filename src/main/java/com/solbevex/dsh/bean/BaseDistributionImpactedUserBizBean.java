/*
 * Presents a user record tied to a module distribution, held in a
 * DistributionImpactedUserDataBean, through the generic BizBean API. Each getter and setter, and
 * the key, user key and bean state, reads or writes the wrapped data bean directly, so the wrapper
 * and its data bean always agree. The static descriptor and accessor maps are assigned once in the
 * static initializer and shared by all instances and subclasses. The record declares no children,
 * so the child hooks do nothing and isChildLoaded throws.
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
//            DistributionImpactedUserBizBeanDescriptor, DistributionImpactedUserDataBean

public abstract class BaseDistributionImpactedUserBizBean extends BizBean {
    protected static Map getterMethods;
    /**
     * Shared by all instances because it is static; it starts as an empty HashMap and is reached
     * through getSetterMethods.
     */
    protected static Map setterMethods;
    protected static DistributionImpactedUserBizBeanDescriptor theDescriptor;
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    /**
     * These constants are the bean property names, so "distImpactedUserId" matches
     * getDistImpactedUserId and setDistImpactedUserId.
     */
    public static final String DIST_IMPACTED_USER_ID = "distImpactedUserId";
    public static final String EMAIL_ADDRESS = "emailAddress";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String MODULE_DISTRIBUTION_ID = "moduleDistributionId";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String USER_ID = "userId";
    public static final String USERNAME = "username";
    /**
     * The only store of this record's values; the constructors make sure it is set and is not
     * null.
     */
    protected DistributionImpactedUserDataBean bean;

    public BaseDistributionImpactedUserBizBean() {
        bean = new DistributionImpactedUserDataBean();
    }

    /**
     * A null bean is rejected at once, so later accessor calls can use the field without null
     * checks; a non-null bean is stored by reference, not copied.
     */
    public BaseDistributionImpactedUserBizBean(DistributionImpactedUserDataBean bean) {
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

    public Integer getKey() {
        return bean.getKey();
    }

    public Object getUserKey() {
        return bean.getUserKey();
    }

    /**
     * Writes the state straight into the data bean, so any other holder of the same data bean sees
     * the change.
     */
    public void setBeanState(int state) {
        bean.setBeanState(state);
    }

    public int getBeanState() {
        return bean.getBeanState();
    }

    public void applyReturnPacketHook(DataPacket dataPacket)
            throws AppException {
    }

    /**
     * Empty because there are no child records to copy; the argument is not used.
     */
    public void deepCloneChildren(BaseDistributionImpactedUserBizBean obj) {
    }

    /**
     * No valid child names exist, so every call throws; for example "users" gives "Invalid
     * childName: users".
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException((new StringBuffer())
                .append("Invalid childName: ").append(childName).toString());
    }

    public Integer getDistImpactedUserId() {
        return bean.getDistImpactedUserId();
    }

    public void setDistImpactedUserId(Integer distImpactedUserId) {
        bean.setDistImpactedUserId(distImpactedUserId);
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

    public String getUsername() {
        return bean.getUsername();
    }

    public void setUsername(String username) {
        bean.setUsername(username);
    }

    public String getFirstName() {
        return bean.getFirstName();
    }

    public void setFirstName(String firstName) {
        bean.setFirstName(firstName);
    }

    public String getLastName() {
        return bean.getLastName();
    }

    public void setLastName(String lastName) {
        bean.setLastName(lastName);
    }

    public String getEmailAddress() {
        return bean.getEmailAddress();
    }

    public void setEmailAddress(String emailAddress) {
        bean.setEmailAddress(emailAddress);
    }

    public String getPhoneNumber() {
        return bean.getPhoneNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        bean.setPhoneNumber(phoneNumber);
    }

    static {
        // Class initialization runs this once, before any instance is built, so both maps exist
        // and the descriptor is set by the time a constructor runs.
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = DistributionImpactedUserBizBeanDescriptor.ME;
    }
}
