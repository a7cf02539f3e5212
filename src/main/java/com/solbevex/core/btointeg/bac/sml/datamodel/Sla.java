/*
 * Mutable data holder for one SLA: identifiers, dates, type and classification codes, a
 * tracking-period array and a set of service paths. The tracking-period array and the services set
 * are copied on the way in and on the way out, so callers cannot change an Sla through a reference
 * they passed in or got back. The services set is copied one level deeper, cloning each String[]
 * element. The nested classes hold the Integer codes for the type and classification fields.
 */
package com.solbevex.core.btointeg.bac.sml.datamodel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Sla {

    private String id;
    private String name;
    private String description;
    private String providerId;
    private String customerId;
    private String timeZoneId;
    private Long startDate;
    private Long endDate;
    /**
     * Shared with no caller, since the setter and getter both clone it; it stays null if null is
     * set.
     */
    private String[] trackingPeriod;
    private Integer type;
    private Integer classification;
    private String agreementDetails;
    /**
     * Raw set whose elements must each be String[], because cloneServicesSet casts them.
     */
    private Set services;

    /**
     * Default constructor.
     */
    public Sla() {
        // The no-argument form starts with empty collections, while the full constructor and the
        // setters can leave them null.
        trackingPeriod = new String[0];
        services = new HashSet(0);
    }

    public Sla(String id, String name, String description,
               String providerId, String customerId,
               String timeZoneId, Long startDate, Long endDate, String[] trackingPeriod,
               Integer type, Integer classification, String agreementDetails, Set services) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.providerId = providerId;
        this.customerId = customerId;
        this.timeZoneId = timeZoneId;
        this.startDate = startDate;
        this.endDate = endDate;
        // Goes through the setter and the clone helper so that the caller's array and set are not
        // aliased.
        setTrackingPeriod(trackingPeriod);
        this.type = type;
        this.classification = classification;
        this.agreementDetails = agreementDetails;
        this.services = cloneServicesSet(services);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public Long getStartDate() {
        return startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public String[] getTrackingPeriod() {
        // Returns a copy, so edits to the result do not reach this Sla; null stays null.
        return trackingPeriod != null ? trackingPeriod.clone() : trackingPeriod;
    }

    public Integer getType() {
        return type;
    }

    public Integer getClassification() {
        return classification;
    }

    public String getAgreementDetails() {
        return agreementDetails;
    }

    public Set getServices() {
        // Builds a fresh copy on each call, so adding to or removing from the result has no effect
        // here.
        return cloneServicesSet(services);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public void setTrackingPeriod(String[] trackingPeriod) {
        if (trackingPeriod != null)
            this.trackingPeriod = trackingPeriod.clone();
        else
            this.trackingPeriod = null;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setClassification(Integer classification) {
        this.classification = classification;
    }

    public void setAgreementDetails(String agreementDetails) {
        this.agreementDetails = agreementDetails;
    }

    public void setServices(Set services) {
        this.services = cloneServicesSet(services);
    }

    /**
     * String representation of SLA entity.
     *
     * @return String representation of SLA entity.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("id: " + id);
        buffer.append(", name: " + name);
        buffer.append(", description: " + description);
        buffer.append(", provider: " + providerId);
        buffer.append(", customer: " + customerId);
        buffer.append(", timeZoneId: " + timeZoneId);
        buffer.append(", startDate: " + startDate);
        buffer.append(", endDate: " + endDate);
        buffer.append(", type: " + type);
        buffer.append(", classification: " + classification);
        buffer.append(", agreementDetails: " + agreementDetails);
        // toString gives only the number of services and omits trackingPeriod; a null set prints
        // as 0.
        int serviceNum = services != null ? services.size() : 0;
        buffer.append(", number of attached services:" + serviceNum);
        return buffer.toString();
    }

    /**
     * Copies the set and each String[] path in it, so a set holding {"a","b"} yields a new set
     * holding a new {"a","b"} array. A null argument returns null, and any element that is not a
     * String[] raises ClassCastException.
     */
    private Set cloneServicesSet(Set services) {

        Set clonedServices = null;
        if(services != null) {
            clonedServices = new HashSet(services.size());
            for(Iterator it = services.iterator(); it.hasNext();) {
                String[] path = (String[])it.next();
                clonedServices.add(path.clone());
            }
        }

        return clonedServices;
    }

    /**
     * Define possible SLA classification types.
     */
    public static class SlaClassification {
        /**
         * Built with new Integer, so compare them with equals, not ==.
         */
        public static final Integer INTERNAL = new Integer(1);
        public static final Integer EXTERNAL = new Integer(2);
    }

    /**
     * Define possible SLA types.
     */
    public static class SlaTypes {
        /**
         * Codes 1 to 3 for the type field, also distinct objects, so compare them with equals.
         */
        public static final Integer SLA = new Integer(1);
        public static final Integer OLA = new Integer(2);
        public static final Integer UNDERPINNING_CONTRACT = new Integer(3);
    }

}
