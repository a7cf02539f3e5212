package com.solbevex.rsc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.server.RemoteOrgUnitAgent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.PageContext;

/**
 * Org unit with its members, linked security group IDs, child units and before/after budget
 * capsules; these lists are held by reference and only copied in deepClone.
 */
public class OrgUnit extends BaseOrgUnitBizBean {

    protected List    orgUnitMembers   = null;

    /**
     * List of Security groups - captured as IDs alone.
     */
    protected List    linkedSGIDs      = null;
    /**
     * List of child Org Units.
     */
    protected List    childOrgUnits    = null;

    /**
     * Budget capsule objects
     */
    protected BudgetLinkedEntityCapsule oldBleCapsule    = null;
    protected BudgetLinkedEntityCapsule newBleCapsule    = null;

    private transient DMSDocumentSaveGroup docSaveGroup;

    public OrgUnit() {
        super();
        // Replaces the bean the base constructor already made with another empty one; the result
        // is the same.
        bean = new OrgUnitDataBean();
    }

    public OrgUnit(OrgUnitDataBean bean) {
        super(bean);
    }

    /**
     * Builds an empty org unit and gives it a fresh id from the server; the data bean class is
     * looked up once and cached.
     */
    public OrgUnit(RemoteServerConnection serverCon) throws AppException {
        this();
        setOrgUnitId(BizBean.newId(orgUnitDataBeanClass == null ? (orgUnitDataBeanClass = classForName("com.solbevex.rsc.bean.OrgUnitDataBean")) : orgUnitDataBeanClass, serverCon));
    }

    public void setNewId(RemoteServerConnection serverCon) throws AppException {
        setOrgUnitId(BizBean.newId(orgUnitDataBeanClass == null ? (orgUnitDataBeanClass = classForName("com.solbevex.rsc.bean.OrgUnitDataBean")) : orgUnitDataBeanClass, serverCon));
    }

    /**
     * Applies saved values to the bean, then copies the packet timestamp into fields 3 and 5 of
     * each budget capsule present so both match the saved row. Nothing changes when the packet has
     * no entry for this object.
     */
    public void applyReturnPacket(DataPacket packet) throws AppException {
        DataBeanReturnPacket beanReturnPacket = packet.getDataBeanPacket(this);

        if (beanReturnPacket != null) {
            bean.applyReturnPacket(beanReturnPacket);
            Timestamp updateDate = beanReturnPacket.getTimestamp();
            // stamp the returned update date onto the budget capsules
            if (newBleCapsule != null) {
                newBleCapsule.setFieldAt(BudgetLinkedEntityCapsule.LAST_UPDATE_DATE, updateDate);
                newBleCapsule.setFieldAt(BudgetLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE, updateDate);
            }
            if (oldBleCapsule != null)
            {
                oldBleCapsule.setFieldAt(BudgetLinkedEntityCapsule.LAST_UPDATE_DATE, updateDate);
                oldBleCapsule.setFieldAt(BudgetLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE, updateDate);
            }
        }
    }

    public Object deepClone() {
        // Clones the bean, then each side list, so the copy shares no mutable state with this
        // object.
        OrgUnit newOrgUnit = new OrgUnit((OrgUnitDataBean)bean.deepClone());
        newOrgUnit.setOrgUnitMemberCapsules(CloneUtils.deepClone(getOrgUnitMemberCapsules()));
        // Clone the SG IDs
        if (getLinkedSecurityGroupIDs() != null) {
            // IDs are rebuilt from their string form, so every element must print as an integer; a
            // null element throws.
            List clonedSgIds = new ArrayList();
            Iterator iterator = getLinkedSecurityGroupIDs().iterator();
            while (iterator.hasNext())
                clonedSgIds.add(new Integer(iterator.next().toString()));
            newOrgUnit.setLinkedSecurityGroupIDs(clonedSgIds);
        }
        // Member and child lists go through CloneUtils; null lists stay null in the copy.
        newOrgUnit.setChildOrgUnits(CloneUtils.deepClone(getChildOrgUnits()));

        // Also clone the ble capsules, if existing 
        if (getNewBudgetCapsule() != null){
            newOrgUnit.setNewBudgetCapsule((BudgetLinkedEntityCapsule)getNewBudgetCapsule().deepClone());
        }
        if (getOldBudgetCapsule() != null){
            newOrgUnit.setOldBudgetCapsule((BudgetLinkedEntityCapsule)getOldBudgetCapsule().deepClone());
        }

        return newOrgUnit;        
    }

    //*************************************************************
    //* RSC Interface
    //*************************************************************
    protected static RemoteOrgUnitAgent getAgent() throws AppException {
        // Agent is resolved by the OrgUnit class, cached in orgUnitClass after the first lookup.
        return (RemoteOrgUnitAgent)getAgent(orgUnitClass == null ? (orgUnitClass = classForName("com.solbevex.rsc.bean.OrgUnit")) : orgUnitClass);
    }

    public Region loadEffectiveRegion(RemoteServerConnection rsc) throws AppException {
        try {
            return getAgent().loadEffectiveRegion(rsc, this);
        }
        catch (RemoteException re) {
            // Remote failures are wrapped so callers only need to handle AppException.
            throw new AppException(re);
        }
    }

    public static Region loadSystemRegion(RemoteServerConnection rsc) throws AppException {
        try {
            return getAgent().loadSystemRegion(rsc);
        }
        catch (RemoteException re) {
            throw new AppException(re);
        }

    }
    /**
     * Load the system region as a CodeString.
     */
    public static CodeString loadSystemRegionCS(RemoteServerConnection rsc) throws AppException {
        try {
            return getAgent().loadSystemRegionCS(rsc);
        }
        catch (RemoteException re) {
            throw new AppException(re);
        }        
    }
    
    
    /**
     * Get escaped hovertext for the org unit's manager.
     */
    public String getManagerHoverText(PageContext oPageContext) {
        // Hover text is built from the four manager fields, then escaped for hover display.
        String sHoverText = WebUtils.getHoverTextForSingleUser(getManagerFirstName(), getManagerLastName(), getManagerEmailAddress(), getManagerPhoneNumber(), oPageContext);
        sHoverText = WebUtils.escapeForHover(sHoverText);
        return sHoverText;
    }

    /** 
    * set the DMSDocumentSaveGroup for this object 
    * @param docSaveGroup 
    */ 
    public void setDocumentSaveGroup(DMSDocumentSaveGroup docSaveGroup) { 
        this.docSaveGroup = docSaveGroup; 
    } 
   
    /** 
    * get the DMSDocumentSaveGroup for this object, or a new empty one if none is set 
    * @return docSaveGroup 
    */ 
    public DMSDocumentSaveGroup getDocumentSaveGroup() { 
        // A fresh empty group is returned each time none is set; it is not stored, so changes to
        // it are lost.
        if(this.docSaveGroup == null) 
            return new DMSDocumentSaveGroup(); 
            
        return this.docSaveGroup; 
    } 


    
    /**
     * Set the list of member capsules for this Org Unit
     */
    public void setOrgUnitMemberCapsules(List orgUnitMembers) {
        this.orgUnitMembers = orgUnitMembers;
    }

    /**
     * Get the list of member capsules for this Org Unit
     */
    public List getOrgUnitMemberCapsules() {
        return orgUnitMembers;
    }
    /**
     * Set linked security group IDs for this OrgUnit
     */
    public void setLinkedSecurityGroupIDs(List linkedSGCaps) {
        this.linkedSGIDs = linkedSGCaps;
    }
    /**
     * Get linked security group IDs for this OrgUnit
     * @return linkedSGIDs
     */
    public List getLinkedSecurityGroupIDs() {
        return linkedSGIDs;
    }
    /**
     * set a list of child OrgUnits for this Org Unit
     */
    public void setChildOrgUnits(List childOrgUnits) {
        this.childOrgUnits = childOrgUnits;
    }
    /**
     * Get a list of child OrgUnits for this Org Unit
     */
    public List getChildOrgUnits() {
        return childOrgUnits;
    }

    /**
     * set the old copy of BLE capsule
     */ 
    public void setOldBudgetCapsule(BudgetLinkedEntityCapsule cap) {
        this.oldBleCapsule = cap;
    }

    /**
     * get old copy of BLE capsule
     */ 
    public BudgetLinkedEntityCapsule getOldBudgetCapsule() {
        return this.oldBleCapsule;
    }

    /** 
     * set the new copy of ble capsule 
     */ 
    public void setNewBudgetCapsule(BudgetLinkedEntityCapsule cap) {
        this.newBleCapsule = cap;
    }

    /** 
     * get the new copy of ble capsule
     */ 
    public BudgetLinkedEntityCapsule getNewBudgetCapsule() {
        return this.newBleCapsule;
    }   

   
    
    /**
     * Cached class lookups, filled lazily on first use; unsynchronized, so concurrent first calls
     * may each look up, yielding the same class.
     */
    static Class orgUnitDataBeanClass;

    static Class orgUnitClass;

    /**
     * Turns a checked lookup failure into an Error, since the named classes must be present.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
