/*
 * Holds one demand item's data as plain fields set and read through paired accessors, plus a table
 * of custom classification and category values keyed by parameter name. Values enter that table
 * either already built through addDemandFieldValue or as encoded text through
 * addDemandCategoryValue, which decodes them first and then delegates. getDemandFieldValue and
 * getParameterNames read the table back. Unset numeric fields keep their default markers until a
 * setter is called.
 */
package com.solbevex.dem.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Returns and keeps track of all the demand/backlog item configuration data.
 *
 */
public class DemandPacket extends BasePacket {
    protected int demandId = -1;

    /**
     * Defaults to -2, unlike the -1 default of the other integer fields, so a check for -1 does
     * not detect an unset value here.
     */
    protected int requestID = -2;

    protected Date creationDate = null;

    protected int createdBy = -1;

    protected Date lastUpdateDate = null;

    protected int lastUpdatedBy = -1;

    protected Date entityLastUpdateDate = null;

    protected int requestTypeId = -1;

    protected String requestTypeName = null;

    protected String description = null;

    /**
     * A double with -1 as its unset value, so a real effort of zero stays distinct from unset.
     */
    protected double effort = -1;

    protected Date scheduledDate = null;

    protected Date rejectedDate = null;

    protected String slaDescription = null;

    protected CodeString demandDisposition = null;

    /**
     * Keys are parameter names and values are CodeString instances; addDemandFieldValue skips null
     * names and values, and a repeated name replaces its earlier value.
     */
    protected Hashtable demandFields = new Hashtable(10); // Hashtable of the classification and category values

    public DemandPacket() {
        super();
    }

    public void setDemandId(int demandId) {
        this.demandId = demandId;
        return;
    }

    public int getDemandId() {
        return this.demandId;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
        return;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
        return;
    }

    public int getCreatedBy() {
        return this.createdBy;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
        return;
    }

    public Date getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    public void setLastUpdatedBy(int lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
        return;
    }

    public int getLastUpdatedBy() {
        return this.lastUpdatedBy;
    }

    public void setEntityLastUpdateDate(Date entityLastUpdateDate) {
        this.entityLastUpdateDate = entityLastUpdateDate;
        return;
    }

    public Date getEntityLastUpdateDate() {
        return this.entityLastUpdateDate;
    }

    public void setRequestTypeId(int requestTypeId) {
        this.requestTypeId = requestTypeId;
        return;
    }

    public int getRequestTypeId() {
        return this.requestTypeId;
    }

    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
        return;
    }

    public String getRequestTypeName() {
        return this.requestTypeName;
    }

    /**
     * Builds a new CodeString on each call from the stored name and ID, so changing the returned
     * object leaves this packet unchanged; if neither setter was called, it carries a null name
     * and ID -1.
     */
    public CodeString getDemandType() {
        return new CodeString(requestTypeName, new Integer(requestTypeId));
    }

    public void setDescription(String description) {
        this.description = description;
        return;
    }

    public String getDescription() {
        return this.description;
    }

    public void setEffort(double effort) {
        this.effort = effort;
        return;
    }

    public double getEffort() {
        return this.effort;
    }

    public void setScheduledDate(Date scheduledDate) {
        this.scheduledDate = scheduledDate;
        return;
    }

    public Date getScheduledDate() {
        return this.scheduledDate;
    }

    public void setRejectedDate(Date rejectedDate) {
        this.rejectedDate = rejectedDate;
        return;
    }

    public Date getRejectedDate() {
        return this.rejectedDate;
    }

    public void setSLADescription(String SLADescription) {
        this.slaDescription = SLADescription;
        return;
    }

    public String getSLADescription() {
        return this.slaDescription;
    }

    /**
     * @param demandDisposition The demandDisposition to set.
     */
    public void setDemandDisposition(CodeString demandDisposition) {
        this.demandDisposition = demandDisposition;
    }

    /**
     * @return Returns the demandDisposition.
     */
    public CodeString getDemandDisposition() {
        return demandDisposition;
    }

    /**
     * Returns null when no value was stored under that name.
     */
    public CodeString getDemandFieldValue(String parameterName) {
        return (CodeString) demandFields.get(parameterName);
    }

    /**
     * Adds a custom category and value to the demand data structure
     *
     * @param categoryCode Category code for the value
     * @param categoryValue Value
     */
    public void addDemandCategoryValue(String categoryCode, String categoryValue) {
        // The text is decoded into a CodeString first; if decoding yields null, the null check in
        // addDemandFieldValue skips the entry.
        this.addDemandFieldValue(categoryCode, CodeString.decode(categoryValue));
    }

    /**
     * Adds a custom category and value to the demand data structure
     *
     * @param parameterName Parameter name for the value
     * @param value Value
     */
    public void addDemandFieldValue(String parameterName, CodeString value) {
        // Hashtable rejects null keys and values, so either null is skipped here instead of
        // throwing; a second call with the same name overwrites the first value.
        if ((parameterName != null) && (value != null)) {
            demandFields.put(parameterName, value);
        }
    }

    /**
     * Gets the parameter names of the custom demand category names.
     * 
     * @return Enumeration of custom category names
     */
    public Enumeration getParameterNames() {
        // Keys come out in the Hashtable's own order, not the order they were added.
        return demandFields.keys();
    }

    /**
     * @return Returns the requestID.
     */
    public int getRequestID() {
        return requestID;
    }

    /**
     * @param requestID The requestID to set.
     */
    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }
}
