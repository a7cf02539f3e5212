/*
 * Exposes one organization-unit entry of a module distribution, stored in a
 * DistributionOrgUnitDataBean, through the generic BizBean API. The wrapper holds only a reference
 * to the data bean, and every accessor, key and state call goes straight through to it. The
 * descriptor and the two accessor maps are static, set by the static initializer and shared by
 * every instance. The type has no children: deepCloneChildren and applyReturnPacketHook do
 * nothing, and isChildLoaded throws for every name.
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
//            DistributionOrgUnitBizBeanDescriptor, DistributionOrgUnitDataBean

public abstract class BaseDistributionOrgUnitBizBean extends BizBean {
    /**
     * One map for the whole class, created empty in the static initializer and handed out by
     * getGetterMethods.
     */
    protected static Map getterMethods;
    protected static Map setterMethods;
    protected static DistributionOrgUnitBizBeanDescriptor theDescriptor;
    /**
     * Each string equals the name of a bean property, so "orgUnitName" pairs with getOrgUnitName
     * and setOrgUnitName.
     */
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String DIST_ORG_UNIT_ID = "distOrgUnitId";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String MODULE_DISTRIBUTION_ID = "moduleDistributionId";
    public static final String ORG_UNIT_ID = "orgUnitId";
    public static final String ORG_UNIT_NAME = "orgUnitName";
    /**
     * Never null once a constructor finishes: the default constructor creates a new bean and the
     * other refuses null.
     */
    protected DistributionOrgUnitDataBean bean;

    public BaseDistributionOrgUnitBizBean() {
        bean = new DistributionOrgUnitDataBean();
    }

    /**
     * Stores the caller's bean by reference, so both sides share the same field values from then
     * on.
     */
    public BaseDistributionOrgUnitBizBean(DistributionOrgUnitDataBean bean) {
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

    public void setBeanState(int state) {
        bean.setBeanState(state);
    }

    public int getBeanState() {
        return bean.getBeanState();
    }

    /**
     * Left empty because this record has no extra data to take from a returned packet; a subclass
     * may override it.
     */
    public void applyReturnPacketHook(DataPacket dataPacket)
            throws AppException {
    }

    public void deepCloneChildren(BaseDistributionOrgUnitBizBean obj) {
    }

    /**
     * Every name is rejected because no children are defined; isChildLoaded("units") throws with
     * "Invalid childName: units".
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException((new StringBuffer())
                .append("Invalid childName: ").append(childName).toString());
    }

    public Integer getDistOrgUnitId() {
        return bean.getDistOrgUnitId();
    }

    public void setDistOrgUnitId(Integer distOrgUnitId) {
        bean.setDistOrgUnitId(distOrgUnitId);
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

    public Integer getOrgUnitId() {
        return bean.getOrgUnitId();
    }

    public void setOrgUnitId(Integer orgUnitId) {
        bean.setOrgUnitId(orgUnitId);
    }

    public String getOrgUnitName() {
        return bean.getOrgUnitName();
    }

    public void setOrgUnitName(String orgUnitName) {
        bean.setOrgUnitName(orgUnitName);
    }

    static {
        // Runs once at class initialization, before any instance exists, so getDescriptor returns
        // the descriptor's ME instance from the first call.
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = DistributionOrgUnitBizBeanDescriptor.ME;
    }
}
