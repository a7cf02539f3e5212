package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * Collection whose set id is held either locally or on the parent bean's named property when a
 * parent is registered.
 */
public class PortletPersonalizationValueSet extends BizBeanCollection {

    public PortletPersonalizationValueSet() {
        this((Integer)null);
    }

    /**
     * Standalone list; getSetId and setSetId use the local field.
     */
    public PortletPersonalizationValueSet(Integer setId) {
        this.setId = setId;
        parentBean = null;
        parentIdSetProperty = null;
    }

    public PortletPersonalizationValueSet(BizBean parent, String parentProperty) {
        registerParentBean(parent, parentProperty);
    }

    public void registerParentBean(BizBean parent, String parentProperty) {
        Integer oldId = getSetId();

        setId = null;
        parentBean = parent;
        parentIdSetProperty = parentProperty;

        Integer newId = getSetId();

        // If the setId of this list changed AND it had a setId before (if
        // it didn't, then it was null as an internal id, and was null
        // again after parent bean registration), then change the new
        // parent bean's setId to the one from before.  This is so that
        // items that are added before getting attached to a request keep
        // the set ID.
        if (oldId != null && !oldId.equals(newId)) {
            setSetId(oldId);
        }
    }
    
    /**
     * The copy shares parentBean with the original rather than cloning it.
     */
    protected PortletPersonalizationValueSet(PortletPersonalizationValueSet original) {
        super(original);
        setId = original.setId;
        parentBean = original.parentBean;
        parentIdSetProperty = original.parentIdSetProperty;
    }
    
    public Object deepClone() {
        return new PortletPersonalizationValueSet(this);
    }

    /**
     * This is the overridable addBizBean operation.  Throws an
     * IllegalArgumentException --- this is not a good method for adding a
     * PortletPersonalizationValue.  You must use <i>add(PortletPersonalizationValue pv, RemoteServerConnection serverCon)</i>
     */
    public boolean add(BizBean bc) {
        // Always refuses, so every insert goes through the two-argument add, which keeps set ids
        // consistent.
        throw new IllegalArgumentException("Not supported; you must use the 2-arg form of add.");
    }


    /**
     * Adds the PersonalizationValue to collection maintained by the
     * BizBeanCollection.  It expects that either the PortletPersonalizationValue or
     * this list has a valid SetId property, since that will tie together
     * all the PortletPersonalizationValues for this collection.  
     * 
     * @param pv PortletPersonalizationValue to add to this list
     * @param serverCon RemoteServerConnection --- needed to generate new set
     * id if necessary
     * @return boolean, true, if the element was added
     * @throws AppException
     * @throws IllegalArgumentException
     */
    public boolean add(PortletPersonalizationValue pv, RemoteServerConnection serverCon) throws AppException {
        // The portlet personalization needs to have a set identifier
        // associated with all of the Personalization values.  If
        // one hasn't been supplied, then auto-generate it.
        Integer myId = getSetId();
        Integer pvsid = pv.getPersonalizationValueSetId();

        if (myId == null && pvsid != null) {
            // There's no set id on this list but the value has one, so
            // take the value's set id and put it into this object,
            // unless the value is a proxy stub (bean state 3).
            if (pv.getBeanState() != 3) {
                setSetId(pvsid);
            }
        } else if (myId != null && pvsid == null) {
            // The list has a set id but the value doesn't; assign the
            // list's set id to the value.
            pv.setPersonalizationValueSetId(myId);
        } else if (setId == null && pvsid == null) {
            // There was no person entry, no setId -- in
            // this case, we generate a new setId right here
            // and assign it to both the setId and the
            // person value's set.
            myId = PortletType.newPersonValueSetId(serverCon);
            setSetId(myId);
            pv.setPersonalizationValueSetId(myId);
        } else if (!myId.equals(pvsid)) {
            throw new IllegalArgumentException("Person Value Set ID doesn't match that of value object.");
        }
        // Runs only after the list and the value agree on a set id.
        return super.add(pv);
    }

    /**
     * With a parent, the parent's property is the only source; the local setId is ignored.
     */
    public Integer getSetId() {
        if (parentBean == null)
            return setId;
        else
            return (Integer)parentBean.getProperty(parentIdSetProperty);
    }

    /**
     * Private so set ids change only through add and registerParentBean.
     */
    private void setSetId(Integer id) {
        if (parentBean == null)
            setId = id;
        else
            parentBean.setProperty(parentIdSetProperty, id);
    }

    private Integer setId = null;
    private BizBean parentBean = null;
    private String parentIdSetProperty = null;
}
