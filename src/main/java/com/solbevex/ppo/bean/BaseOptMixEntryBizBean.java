/*
 * Business-object wrapper for one optimization mix entry: every property getter and setter
 * forwards straight to the wrapped OptMixEntryDataBean, which holds all the state, and the key,
 * user key and bean state come from it as well. The string constants give the property names. The
 * shared descriptor and the static getter and setter maps reach the BizBean base through the
 * overridden accessors. The packet hook and child methods add no behavior of their own.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseOptMixEntryBizBean extends BizBean {
    /**
     * Property-name strings matching the getter and setter pairs below, such as "mixCode" for
     * getMixCode and setMixCode.
     */
    public static final String CREATED_BY = "createdBy";

    public static final String CREATION_DATE = "creationDate";

    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    public static final String MIX_CODE = "mixCode";

    public static final String MIX_MEANING = "mixMeaning";

    public static final String MIX_THRESHOLD = "mixThreshold";

    public static final String MIX_TYPE_CODE = "mixTypeCode";

    public static final String OPT_MIX_ENTRY_ID = "optMixEntryId";

    public static final String OPT_PARAMETERS_ID = "optParametersId";

    /**
     * Static, so one map of each kind serves every instance of this class, and the accessors below
     * return the same object each time.
     */
    protected static Map getterMethods = new HashMap();

    protected static Map setterMethods = new HashMap();

    protected static OptMixEntryBizBeanDescriptor theDescriptor = OptMixEntryBizBeanDescriptor.ME;

    /**
     * Never null after construction: the default constructor creates a new data bean and the other
     * constructor rejects null.
     */
    protected OptMixEntryDataBean bean;

    public BaseOptMixEntryBizBean() {
        this.bean = new OptMixEntryDataBean();
    }

    /**
     * Fails at construction rather than at the first delegated call, since every method here
     * dereferences the bean.
     */
    public BaseOptMixEntryBizBean(OptMixEntryDataBean bean) {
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
        return this.bean;
    }

    public Integer getKey() {
        return this.bean.getKey();
    }

    public Object getUserKey() {
        return this.bean.getUserKey();
    }

    /**
     * The state lives in the data bean, so a new wrapper around the same data bean sees a state
     * set through an earlier one.
     */
    public void setBeanState(int state) {
        this.bean.setBeanState(state);
    }

    public int getBeanState() {
        return this.bean.getBeanState();
    }

    /**
     * Empty: applying a returned packet changes nothing at this level.
     */
    public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {
    }

    /**
     * Empty; no child collections are declared here to clone.
     */
    public void deepCloneChildren(BaseOptMixEntryBizBean obj) {
    }

    public Integer getOptMixEntryId() {
        return this.bean.getOptMixEntryId();
    }

    public void setOptMixEntryId(Integer optMixEntryId) {
        this.bean.setOptMixEntryId(optMixEntryId);
    }

    public Timestamp getCreationDate() {
        return this.bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate) {
        this.bean.setCreationDate(creationDate);
    }

    public Integer getCreatedBy() {
        return this.bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy) {
        this.bean.setCreatedBy(createdBy);
    }

    public Timestamp getLastUpdateDate() {
        return this.bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        this.bean.setLastUpdateDate(lastUpdateDate);
    }

    public Integer getLastUpdatedBy() {
        return this.bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        this.bean.setLastUpdatedBy(lastUpdatedBy);
    }

    public Integer getOptParametersId() {
        return this.bean.getOptParametersId();
    }

    public void setOptParametersId(Integer optParametersId) {
        this.bean.setOptParametersId(optParametersId);
    }

    public String getMixTypeCode() {
        return this.bean.getMixTypeCode();
    }

    public void setMixTypeCode(String mixTypeCode) {
        this.bean.setMixTypeCode(mixTypeCode);
    }

    public String getMixCode() {
        return this.bean.getMixCode();
    }

    public void setMixCode(String mixCode) {
        this.bean.setMixCode(mixCode);
    }

    public String getMixMeaning() {
        return this.bean.getMixMeaning();
    }

    public void setMixMeaning(String mixMeaning) {
        this.bean.setMixMeaning(mixMeaning);
    }

    public Integer getMixThreshold() {
        return this.bean.getMixThreshold();
    }

    public void setMixThreshold(Integer mixThreshold) {
        this.bean.setMixThreshold(mixThreshold);
    }

    /**
     * No child name is accepted, so every call throws; a null name still reaches the exception,
     * with "null" in its message.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException(new StringBuffer().append("Invalid childName: ").append(childName).toString());
    }
}
