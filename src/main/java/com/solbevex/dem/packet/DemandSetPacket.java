/*
 * Holds one demand set record with its child field, request-type and field-mapping records as
 * capsules, and offers indexed accessors over those child lists. The scalar getters and setters
 * read and write positions in the demand set capsule, and the name, description and enabled
 * setters also mark it dirty. New packets and child records get negative temporary IDs from one
 * shared static counter. For a copy, setAllCapsulesForCopy flags the capsules for insert,
 * setDemandSetIDForChildren pushes the parent ID into field and request-type children, and
 * setNewIDsForDemandFieldMappingCapsule rewrites mapping IDs through two old-to-new hashtables
 * that callers fill first.
 */
package com.solbevex.dem.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dem.capsule.DemandFieldCapsule;
import com.solbevex.dem.capsule.DemandFieldMappingCapsule;
import com.solbevex.dem.capsule.DemandSetCapsule;
import com.solbevex.dem.capsule.DemandSetRequestTypeCapsule;
import com.solbevex.ex.util.EXOptionInfo;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This is the packet class for DemandSet.
 *
 */
public class DemandSetPacket extends BasePacket {

    /**
     * The parent record; every scalar getter and setter below reads or writes a field position in
     * it, so it must be set before any of them run, which the constructor does first.
     */
    protected DemandSetCapsule demandSetCapsule;

    /**
     * Child field records; a list position is the field index used by the indexed getters and by
     * the mapping arithmetic in getFieldCodeString.
     */
    protected List demandFieldCapsules = new Vector();

    /**
     * Request-type records; getRequestTypesCount and getRequestTypesAsOptionInfo stop at the first
     * entry marked deleted, so any entries after it are neither counted nor listed.
     */
    protected List demandSetRequestTypeCapsules = new Vector();

    /**
     * Mapping records read as a grid with one row per request type and one column per demand
     * field, as the index arithmetic in getFieldCodeString assumes.
     */
    protected List demandFieldMappingCapsules = new Vector();

    //to hold the pk for child records. Needed during inserts.
    private static int tempID = -111;

    //to hold the mapping between old and new demandFields
    private Hashtable demandFieldIDHash = new Hashtable();

    //to hold the mapping between old and new DemandSetRequestType
    private Hashtable demandSetRequestTypeIDHash = new Hashtable();

    //flag which indicates whether fields are added or not.
    private String fieldAddedFlag = "N";


    /** Creates a new instance of DemandSetPacket */
    public DemandSetPacket() {
        // The capsule is installed before the setters below because each of them writes into it.
        setDemandSetCapsule(new DemandSetCapsule());
        // Pre-decrement on the shared static counter, which starts at -111: the first packet gets
        // -112, the next -113, and getTempID draws from the same sequence.
        setDemandSetID(new Integer(--tempID));
        // The default name is read from the KDEM_Resources bundle; this setter and the next also
        // mark the capsule dirty.
        setDemandSetName(ResourceUtil.getValue("KDEM_Resources", "NEW_DEMAND_SET.TXT"));
        setEnabledFlag("Y");
    }


    public DemandSetCapsule getDemandSetCapsule() {
        return demandSetCapsule;
    }


    /**
     * Returns the list held by the packet rather than a copy, so a caller that adds or removes
     * entries changes the packet itself.
     */
    public List getDemandFieldCapsules() {
        return demandFieldCapsules;
    }


    public List getDemandSetRequestTypeCapsules() {
        return demandSetRequestTypeCapsules;
    }


    public List getDemandFieldMappingCapsules() {
        return demandFieldMappingCapsules;
    }


    public String getDemandSetName() {
        return (String) demandSetCapsule.getFieldAt(DemandSetCapsule.DEMAND_SET_NAME);
    }


    public Integer getDemandSetID() {
        return (Integer) demandSetCapsule.getFieldAt(DemandSetCapsule.DEMAND_SET_ID);
    }


    public String getDescription() {
        return (String) demandSetCapsule.getFieldAt(DemandSetCapsule.DESCRIPTION);
    }


    public String getEnabledFlag() {
        return (String) demandSetCapsule.getFieldAt(DemandSetCapsule.ENABLED_FLAG);
    }


    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) demandSetCapsule.getFieldAt(DemandSetCapsule.ENTITY_LAST_UPDATE_DATE);
    }


    /**
     * Maps old demand field IDs to new ones; callers fill it through this reference before
     * setNewIDsForDemandFieldMappingCapsule reads it.
     */
    public Hashtable getDemandFieldIDHash() {
        return demandFieldIDHash;
    }


    public Hashtable getDemandSetRequestTypeIDHash() {
        return demandSetRequestTypeIDHash;
    }


    /**
     * Counts every field capsule, whether or not it is marked deleted, and returns 0 if the list
     * was set to null.
     */
    public int getDemandFieldsCount() {
        List demFieldCaps = demandFieldCapsules;
        if (demFieldCaps != null) {
            return demFieldCaps.size();
        }
        return 0;
    }


    /**
     * Counts request types only up to the first deleted entry: for live, live, deleted, live it
     * returns 2.
     */
    public int getRequestTypesCount() {
        List demReqCaps = demandSetRequestTypeCapsules;
        int count = 0;
        if (demReqCaps != null) {
            for (Iterator iter = demReqCaps.iterator(); iter.hasNext();) {
                DemandSetRequestTypeCapsule demSetReqTypeCap = (DemandSetRequestTypeCapsule) iter.next();
                if (demSetReqTypeCap.isDeleted()) {
                    return count;
                }
                ++count;
            }
        } else {
            return 0;
        }
        return count;
    }


    /**
     * The index is a list position; one outside the list throws IndexOutOfBoundsException from the
     * list.
     */
    public String getDemandFieldName(int i) {
        List demFieldCaps = demandFieldCapsules;
        return (String) ((DemandFieldCapsule) demFieldCaps.get(i)).getFieldAt(DemandFieldCapsule.FIELD_NAME);
    }


    public CodeString getFieldCodeString(int reqTypeIndex, int fieldIndex) {
        //take request type index, field index, find the demandFieldMapping Index
        int loc = reqTypeIndex * getDemandFieldsCount() + fieldIndex;
        //get the field_code from that record
        CodeString cs = null;
        // With 3 demand fields, request type 1 and field 2 read mapping position 1 * 3 + 2 = 5; a
        // position at or beyond the list size yields an empty CodeString instead of an exception.
        if (loc < getDemandFieldMappingCapsules().size()) {
            DemandFieldMappingCapsule dfmc = (DemandFieldMappingCapsule) getDemandFieldMappingCapsules().get(loc);
            cs = (CodeString) dfmc.getFieldAt(DemandFieldMappingCapsule.PARAMETER_SET_FIELD_ID);
        } else {
            cs = new CodeString();
        }
        return cs;
    }


    public String getFieldCode(int reqTypeIndex, int fieldIndex) {
        // Encodes whatever getFieldCodeString returns, so an out-of-range position encodes an
        // empty CodeString.
        return getFieldCodeString(reqTypeIndex, fieldIndex).encode();
    }


    public Integer getDemandFieldID(int i) {
        List demFieldCaps = demandFieldCapsules;
        return (Integer) ((DemandFieldCapsule) demFieldCaps.get(i)).getFieldAt(DemandFieldCapsule.DEMAND_FIELD_ID);
    }


    public Integer getSearchValidationID(int i) {
        List demFieldCaps = demandFieldCapsules;
        // Returns the code part of the search validation CodeString as an Integer;
        // getSearchValidationName returns the meaning part of the same value.
        return ((CodeString) ((DemandFieldCapsule) demFieldCaps.get(i)).getFieldAt(DemandFieldCapsule.SEARCH_VALIDATION_ID)).getCodeAsInteger();
    }


    public String getSearchValidationName(int i) {
        List demFieldCaps = demandFieldCapsules;
        return ((CodeString) ((DemandFieldCapsule) demFieldCaps.get(i)).getFieldAt(DemandFieldCapsule.SEARCH_VALIDATION_ID)).getMeaning();
    }


    public CodeString getSearchValidationCodeString(int i) {
        List demFieldCaps = demandFieldCapsules;
        return (CodeString) ((DemandFieldCapsule) demFieldCaps.get(i)).getFieldAt(DemandFieldCapsule.SEARCH_VALIDATION_ID);
    }


    /**
     * Builds one option per request type until the first deleted entry, returning an empty list
     * for a null or empty list.
     */
    public List getRequestTypesAsOptionInfo() {
        List rt = new Vector();
        List reqTypes = demandSetRequestTypeCapsules;
        if (reqTypes == null || reqTypes.size() <= 0) {
            return rt;
        }
        rt = new Vector();

        for (int i = 0; i < reqTypes.size(); i++) {
            DemandSetRequestTypeCapsule demSetReqTypeCap = (DemandSetRequestTypeCapsule) reqTypes.get(i);
            if (demSetReqTypeCap.isDeleted()) {
                return rt;
            }
            CodeString cs = (CodeString) demSetReqTypeCap.getFieldAt(DemandSetRequestTypeCapsule.REQUEST_TYPE_ID);
            // The second argument is true only for list position 0.
            EXOptionInfo ei = new EXOptionInfo(cs, (i == 0) ? true : false);
            rt.add(ei);
        }
        return rt;
    }


    /**
     * Unlike the count and option methods, this indexes the raw list with no deleted check; a null
     * or empty list gives null.
     */
    public Integer getRequestTypeID(int i) {
        List reqTypeCaps = getDemandSetRequestTypeCapsules();
        if (reqTypeCaps == null || reqTypeCaps.size() <= 0) {
            return null;
        }
        DemandSetRequestTypeCapsule dsrtc = (DemandSetRequestTypeCapsule) reqTypeCaps.get(i);
        Integer rtid = ((CodeString) dsrtc.getFieldAt(DemandSetRequestTypeCapsule.REQUEST_TYPE_ID)).getCodeAsInteger();
        return rtid;
    }


    public String getFieldAddedFlag() {
        return fieldAddedFlag;
    }


    public void setDemandSetCapsule(DemandSetCapsule demSetCap) {
        this.demandSetCapsule = demSetCap;
    }


    /**
     * Stores the given list itself; a null list makes the count methods return 0, but
     * setAllCapsulesForCopy has no null check and would throw NullPointerException.
     */
    public void setDemandFieldCapsules(List demFieldCaps) {
        this.demandFieldCapsules = demFieldCaps;
    }


    public void setDemandSetRequestTypeCapsules(List demSetReqTypeCaps) {
        this.demandSetRequestTypeCapsules = demSetReqTypeCaps;
    }


    public void setDemandFieldMappingCapsules(List demFieldMappingCaps) {
        this.demandFieldMappingCapsules = demFieldMappingCaps;
    }


    public void setDemandSetName(String demandSetName) {
        this.demandSetCapsule.setFieldAt(DemandSetCapsule.DEMAND_SET_NAME, demandSetName);
        this.demandSetCapsule.setDirty(true);
    }


    public void setDescription(String desc) {
        this.demandSetCapsule.setFieldAt(DemandSetCapsule.DESCRIPTION, desc);
        this.demandSetCapsule.setDirty(true);
    }


    public void setEnabledFlag(String enabledFlag) {
        this.demandSetCapsule.setFieldAt(DemandSetCapsule.ENABLED_FLAG, enabledFlag);
        this.demandSetCapsule.setDirty(true);
    }


    /**
     * Unlike the name, description and enabled setters, this leaves the capsule's dirty flag as it
     * was.
     */
    public void setDemandSetID(Integer demSetID) {
        getDemandSetCapsule().setFieldAt(DemandSetCapsule.DEMAND_SET_ID, demSetID);
    }


    /**
     * Writes the parent ID into each field and request-type capsule and marks each dirty; mapping
     * capsules are not touched here.
     */
    public void setDemandSetIDForChildren(Integer demandSetID) {

        //set demand_set_id for Demand_Field Table
        List demFieldCaps = getDemandFieldCapsules();
        // A null list is skipped, so that child kind is left unchanged.
        if (demFieldCaps != null) {
            for (int i = 0; i < demFieldCaps.size(); i++) {
                ((DemandFieldCapsule) demFieldCaps.get(i)).setFieldAt(DemandFieldCapsule.DEMAND_SET_ID, demandSetID);
                ((DemandFieldCapsule) demFieldCaps.get(i)).setDirty(true);
            }
        }

        //set demand_set_id for Demand_Set_Request_Type Table
        List demSetReqTypeCaps = getDemandSetRequestTypeCapsules();
        if (demSetReqTypeCaps != null) {
            for (int i = 0; i < demSetReqTypeCaps.size(); i++) {
                ((DemandSetRequestTypeCapsule) demSetReqTypeCaps.get(i)).setFieldAt(DemandSetRequestTypeCapsule.DEMAND_SET_ID, demandSetID);
                ((DemandSetRequestTypeCapsule) demSetReqTypeCaps.get(i)).setDirty(true);
            }
        }
    }


    /**
     * Every old ID in the mappings needs a key in both hashtables; a missing key makes
     * Hashtable.get return null, and that null is written into the capsule. Example: demand field
     * ID -115 with entry -115 -> 42 becomes 42.
     */
    public void setNewIDsForDemandFieldMappingCapsule() {
        List demFieldMappingCaps = getDemandFieldMappingCapsules();
        if (demFieldMappingCaps != null) {
            for (int i = 0; i < demFieldMappingCaps.size(); i++) {
                DemandFieldMappingCapsule dfmc = (DemandFieldMappingCapsule) demFieldMappingCaps.get(i);

                //set mapping between new DemandFieldID and old DemandFieldID for Table Demand_Field_Mapping
                Integer oldDemandFieldID = (Integer) dfmc.getFieldAt(DemandFieldMappingCapsule.DEMAND_FIELD_ID);
                Integer newDemandFieldID = (Integer) demandFieldIDHash.get(oldDemandFieldID);
                dfmc.setFieldAt(DemandFieldMappingCapsule.DEMAND_FIELD_ID, newDemandFieldID);

                //set mapping between new DemandSetRequestTypeID and old DemandSetRequestTypeID for Table Demand_Field_Mapping
                Integer oldDemSetReqTypeID = (Integer) dfmc.getFieldAt(DemandFieldMappingCapsule.DEMAND_SET_REQ_TYPE_ID);
                Integer newDemSetReqTypeID = (Integer) getDemandSetRequestTypeIDHash().get(oldDemSetReqTypeID);
                dfmc.setFieldAt(DemandFieldMappingCapsule.DEMAND_SET_REQ_TYPE_ID, newDemSetReqTypeID);


                // Only dirty is set here; the update flag is left as it was, whereas
                // setAllCapsulesForCopy clears it.
                dfmc.setDirty(true);//mark it as to be inserted

            }
        }
    }


    /**
     * Sets dirty and clears update on the parent and on every capsule in all three child lists.
     */
    public void setAllCapsulesForCopy() {
        //set packet capsule as to be inserted in DB
        demandSetCapsule.setDirty(true);
        demandSetCapsule.setUpdate(false);

        //set DemandFieldCapsules as to be inserted in DB
        List demFieldCaps = getDemandFieldCapsules();
        for (int i = 0; i < demFieldCaps.size(); i++) {
            ((DemandFieldCapsule) demFieldCaps.get(i)).setDirty(true);
            ((DemandFieldCapsule) demFieldCaps.get(i)).setUpdate(false);
        }

        //set DemandSetRequestTypeCapsule as to be inserted in DB
        List demSetReqTypeCaps = getDemandSetRequestTypeCapsules();
        for (int i = 0; i < demSetReqTypeCaps.size(); i++) {
            ((DemandSetRequestTypeCapsule) demSetReqTypeCaps.get(i)).setDirty(true);
            ((DemandSetRequestTypeCapsule) demSetReqTypeCaps.get(i)).setUpdate(false);
        }

        //set DemandFieldMappingCapsule as to be inserted in DB
        List demFieldMappingCaps = getDemandFieldMappingCapsules();
        for (int i = 0; i < demFieldMappingCaps.size(); i++) {
            DemandFieldMappingCapsule dfmc = (DemandFieldMappingCapsule) demFieldMappingCaps.get(i);
            dfmc.setDirty(true);
            dfmc.setUpdate(false);

        }
    }


    /**
     * Only the parent capsule is flagged; child capsules keep their flags, unlike in
     * setAllCapsulesForCopy.
     */
    public void setPacketToNew() {
        this.demandSetCapsule.setDirty(true);
        this.demandSetCapsule.setUpdate(false);
    }


    /**
     * Pre-decrements the same static counter as the constructor, so it does not repeat a value
     * already handed out by either.
     */
    public static Integer getTempID() {
        return new Integer(--tempID);
    }


    /**
     * Stores any string as given; the field starts as "N".
     */
    public void setFieldAddedFlag(String flag) {
        this.fieldAddedFlag = flag;
    }
}
