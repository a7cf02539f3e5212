/*
 * Wraps the record that links a module distribution to a page tab, kept in a
 * DistributionPageDataBean, so it can be handled as a generic BizBean. Each property getter and
 * setter, and the key, user key and bean state, passes directly to the wrapped data bean, which
 * holds all the values. The static initializer fills the shared static fields once: an empty
 * getter map, an empty setter map and the descriptor's ME instance. There are no child records, so
 * the child hooks do nothing and isChildLoaded throws.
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
//            DistributionPageDataBean, DistributionPageBizBeanDescriptor

public abstract class BaseDistributionPageBizBean extends BizBean {
    /**
     * Static and shared by every instance; it starts empty and is returned by getGetterMethods.
     */
    protected static Map getterMethods;
    protected static Map setterMethods;
    protected static DistributionPageBizBeanDescriptor theDescriptor;
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    /**
     * The constants are the property names of the data bean, so "moduleDistPageId" matches
     * getModuleDistPageId and setModuleDistPageId.
     */
    public static final String MODULE_DIST_PAGE_ID = "moduleDistPageId";
    public static final String MODULE_DISTRIBUTION_ID = "moduleDistributionId";
    public static final String TAB_NAME = "tabName";
    public static final String USER_PAGE_TAB_ID = "userPageTabId";
    /**
     * Every record value lives here, so a new wrapper around an existing data bean shows that
     * bean's values at once.
     */
    protected DistributionPageDataBean bean;

    public BaseDistributionPageBizBean() {
        bean = new DistributionPageDataBean();
    }

    /**
     * Fails fast on null so no accessor can meet a null bean later; a non-null bean is kept by
     * reference and shared with the caller.
     */
    public BaseDistributionPageBizBean(DistributionPageDataBean bean) {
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
     * Passes straight to the data bean, so the state stays the same for every wrapper sharing that
     * bean.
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
     * No children exist to clone, so nothing is copied and the argument is not used.
     */
    public void deepCloneChildren(BaseDistributionPageBizBean obj) {
    }

    /**
     * Throws for every name, including null; for example "tabs" gives "Invalid childName: tabs".
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException((new StringBuffer())
                .append("Invalid childName: ").append(childName).toString());
    }

    public Integer getModuleDistPageId() {
        return bean.getModuleDistPageId();
    }

    public void setModuleDistPageId(Integer moduleDistPageId) {
        bean.setModuleDistPageId(moduleDistPageId);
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

    public Integer getUserPageTabId() {
        return bean.getUserPageTabId();
    }

    public void setUserPageTabId(Integer userPageTabId) {
        bean.setUserPageTabId(userPageTabId);
    }

    public String getTabName() {
        return bean.getTabName();
    }

    public void setTabName(String tabName) {
        bean.setTabName(tabName);
    }

    static {
        // Runs once when the class is initialized, before any constructor, so the descriptor and
        // maps are in place for the first instance.
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = DistributionPageBizBeanDescriptor.ME;
    }
}
