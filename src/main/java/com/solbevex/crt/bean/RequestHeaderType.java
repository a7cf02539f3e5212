/*
 * Represents a request header type as a business object wrapping a RequestHeaderTypeDataBean, with
 * its fields, section layouts, field groups and entity security lists supplied by callers through
 * setters. applyReturnPacket pushes server return data into the bean and those collections. The
 * in-use count is fetched lazily from the remote agent and kept until prepareForCache or
 * setInUseCount replaces it. Remote agent calls wrap RemoteException in AppException.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConfigurationBizObject;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.UsedByProvider;
import com.solbevex.crt.server.RemoteRequestHeaderTypeAgent;
import com.solbevex.rmi.RemoteException;

import java.util.List;

public class RequestHeaderType extends BaseRequestHeaderTypeBizBean implements ConfigurationBizObject, UsedByProvider {

    public static final int DEFAULT_REQUEST_HEADER_TYPE_ID = 9;

    // The fields collection.
    protected BizBeanCollection fields;

    // The field groupsList.
    protected List fieldGroupData;
    
 // The section layouts.
    protected BizBeanCollection sectionLayouts;

    // The entity security objects.
    protected List entitySecurity;

    // The cached number of objects using this bizBean
    protected Integer inUseCount;

    /**
     * Both Class fields start null and are filled on first use by the connection constructor and
     * getAgent, then reused.
     */
    static Class requestHeaderTypeDataBeanClass;
    static Class requestHeaderTypeClass;

    /**
     * Starts with an empty data bean, which the connection constructor then gives a new id.
     */
    public RequestHeaderType() {
        bean = new RequestHeaderTypeDataBean();
    }

    public RequestHeaderType(RemoteServerConnection rsc) throws AppException {
        this();
        // Asks BizBean.newId for a fresh id for the data bean class over the given connection and
        // stores it as requestHeaderTypeId.
        setRequestHeaderTypeId(BizBean.newId((requestHeaderTypeDataBeanClass == null) ? (requestHeaderTypeDataBeanClass = classForName("com.solbevex.crt.bean.RequestHeaderTypeDataBean")) : requestHeaderTypeDataBeanClass, rsc));
    }

    public RequestHeaderType(RequestHeaderTypeDataBean bean) {
        super(bean);
    }

    public Object deepClone() {
        // Always throws, so a request header type cannot be copied this way.
        throw new IllegalArgumentException("deepClone not supported for RequestHeaderTypes");
    }

    protected BizBean prepareForCache(RemoteServerConnection serverCon) throws AppException {
        // Clearing the count makes the next getInUseCount call ask the agent again instead of
        // reusing a value from before caching.
        inUseCount = null;
        return this;
    }

    protected BizBean restoreFromCache(RemoteServerConnection serverCon) throws AppException {
        return this;
    }

    public void applyReturnPacket(DataPacket packet) throws AppException {

        // The context id entry is optional; only a non-null value replaces the current one.
        Integer newPSCId = (Integer) packet.getObject("ParameterSetContextId");
        if (newPSCId != null) {
            this.setParameterSetContextId(newPSCId);
        }

        // fields and sectionLayouts are used without null checks, so both must be set before a
        // return packet is applied.
        bean.applyReturnPacket((DataBeanReturnPacket) packet.getObject("header"));
        fields.applyReturnPacket(packet);
        sectionLayouts.applyReturnPacket(packet);
        EntitySecurityAgent.applyReturnData(entitySecurity, packet);

        // Field group data is dropped after every applied packet, so getFieldGroups returns null
        // until setFieldGroups is called again.
        fieldGroupData = null;

    }

    /** Gets the requestHeaderTypeFields. */
    public BizBeanCollection getFields() {
        return fields;
    }

    /** Sets the requestHeaderTypeFields. */
    public void setFields(BizBeanCollection fields) {
        this.fields = fields;
    }

    /** Gets the requestHeaderTypeFieldGroups. */
    public List getFieldGroups() {
        return fieldGroupData;
    }

    /** Sets the requestHeaderTypeFieldGroups. */
    public void setFieldGroups(List fieldGroupData) {
        this.fieldGroupData = fieldGroupData;
    }
    
    /**
     * Get the requestHeaderTypeSectionLayouts.
     */
    public BizBeanCollection getSectionLayouts() {
        return sectionLayouts;
    }


    /**
     * Set the requestHeaderTypeSectionLayouts.
     */
    public void setSectionLayouts(BizBeanCollection sectionLayouts) {
        this.sectionLayouts = sectionLayouts;
    }

    /** Sets a list of EntitySecurity that have been queried. */
    public void setEntitySecurity(List entitySecurity) {
        this.entitySecurity = entitySecurity;
    }

    /** Returns the list of entity securities. */
    public List getEntitySecurity() {
        return entitySecurity;
    }

    /** Tells whether this object is used by other objects. */
    public boolean isInUse(RemoteServerConnection rsc) throws AppException {
        // May trigger a remote call through getInUseCount when no count is cached.
        return (getInUseCount(rsc) > 0);
    }

    /** Used by classes that need to populate a RequestHeaderType's in use count. */
    public void setInUseCount(int i) {
        // Lets getInUseCount return i without a remote call, as long as the bean state is not 0.
        inUseCount = new Integer(i);
    }

    public int getInUseCount(RemoteServerConnection rsc) throws AppException {

        // A bean in state 0 has not been saved yet, so nothing can use it
        if (bean.getBeanState() == 0) {
            return 0;

        } else if (inUseCount == null) {

            try {
                inUseCount = getAgent().getInUseCount(rsc, getRequestHeaderTypeId());
            } catch (RemoteException ex) {
                // inUseCount stays null after a failure, so the next call retries the agent.
                throw new AppException(ex);
            }
        }

        return inUseCount.intValue();
    }

    /**
     * Looks up the remote agent registered for the RequestHeaderType class and casts it to the
     * request header type agent interface.
     */
    protected static RemoteRequestHeaderTypeAgent getAgent() throws AppException {
        return (RemoteRequestHeaderTypeAgent) getAgent((requestHeaderTypeClass == null) ? (requestHeaderTypeClass = classForName("com.solbevex.crt.bean.RequestHeaderType")) : requestHeaderTypeClass);
    }

    public ReferenceListPacket getUsedByList(RemoteServerConnection rsc) throws AppException {
        try {
            // The used-by list is looked up by type name, while the in-use count is looked up by
            // id.
            return getAgent().getUsedByList(rsc, getRequestHeaderTypeName());
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

   

    /**
     * Static, so it needs no instance; it fetches the field group fields for the given context id
     * through the agent.
     */
    public static BizBeanCollection loadFieldGroupFields(Integer contextId, RemoteServerConnection rsc) throws AppException {
        try {
            return getAgent().getFieldGroupFields(contextId, rsc);
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
