/*
 * Presents one portlet entry of a module distribution, stored in a DistributionPortletDataBean,
 * through the generic BizBean API. The wrapper stores only the data bean reference, and every
 * accessor, including the key, user key and bean state, reads or writes that bean directly. The
 * descriptor and the getter and setter maps are static, set once by the static initializer and
 * shared by all instances. The record declares no children: the packet and clone hooks are empty
 * and isChildLoaded throws for every name.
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
//            DistributionPortletBizBeanDescriptor, DistributionPortletDataBean

public abstract class BaseDistributionPortletBizBean extends BizBean {
    /**
     * One static map for the class, created empty below and handed out through getGetterMethods.
     */
    protected static Map getterMethods;
    protected static Map setterMethods;
    protected static DistributionPortletBizBeanDescriptor theDescriptor;
    /**
     * Each constant names a bean property: "frontPageFlag" pairs with getFrontPageFlag and
     * setFrontPageFlag, and "newPageName" with getNewPageName and setNewPageName.
     */
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String FRONT_PAGE_FLAG = "frontPageFlag";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String MODULE_DIST_PORTLET_ID = "moduleDistPortletId";
    public static final String MODULE_DISTRIBUTION_ID = "moduleDistributionId";
    public static final String NEW_PAGE_NAME = "newPageName";
    public static final String PORTLET_ID = "portletId";
    public static final String TITLE = "title";
    /**
     * Never null after construction, because one constructor creates a new data bean and the other
     * rejects null.
     */
    protected DistributionPortletDataBean bean;

    public BaseDistributionPortletBizBean() {
        bean = new DistributionPortletDataBean();
    }

    /**
     * Keeps the caller's bean by reference, so changes made through this wrapper show in that bean
     * and the other way round.
     */
    public BaseDistributionPortletBizBean(DistributionPortletDataBean bean) {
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
     * Taken from the data bean rather than a field here, so wrappers sharing one data bean report
     * the same key.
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
     * Empty, so applying a returned packet needs no extra step for portlet records; a subclass can
     * override it.
     */
    public void applyReturnPacketHook(DataPacket dataPacket)
            throws AppException {
    }

    public void deepCloneChildren(BaseDistributionPortletBizBean obj) {
    }

    /**
     * No child names are valid here, so every call throws; "pages" gives "Invalid childName:
     * pages" and null gives "Invalid childName: null".
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException((new StringBuffer())
                .append("Invalid childName: ").append(childName).toString());
    }

    public Integer getModuleDistPortletId() {
        return bean.getModuleDistPortletId();
    }

    public void setModuleDistPortletId(Integer moduleDistPortletId) {
        bean.setModuleDistPortletId(moduleDistPortletId);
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

    public Integer getPortletId() {
        return bean.getPortletId();
    }

    public void setPortletId(Integer portletId) {
        bean.setPortletId(portletId);
    }

    public String getTitle() {
        return bean.getTitle();
    }

    public void setTitle(String title) {
        bean.setTitle(title);
    }

    /**
     * The flag is kept as a String, not a boolean, and no check is made here on what the setter
     * receives.
     */
    public String getFrontPageFlag() {
        return bean.getFrontPageFlag();
    }

    public void setFrontPageFlag(String frontPageFlag) {
        bean.setFrontPageFlag(frontPageFlag);
    }

    public String getNewPageName() {
        return bean.getNewPageName();
    }

    public void setNewPageName(String newPageName) {
        bean.setNewPageName(newPageName);
    }

    static {
        // Runs once at class initialization, before any instance is built, so getDescriptor sees
        // the descriptor's ME instance from the first call.
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = DistributionPortletBizBeanDescriptor.ME;
    }
}
