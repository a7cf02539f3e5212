/*
 * Collects the access requirements of a menu entry: license types, security groups, server
 * parameters, optional request and report types, and groups of access grants. Callers fill an
 * instance through the add methods and read it through getters, which return the live collections,
 * so a change made through a returned list shows up here. allAccessGrants is a separate flat set
 * of grant strings, and addAccessGrantGroup does not update it.
 */
package com.solbevex.core.web.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MenuAccessInfo implements Serializable {
    // properties
    private List licenseTypes = new ArrayList(1);
    private List securityGroups = new ArrayList(1);
    /**
     * Holds AccessGrantGroup objects, unlike the String lists beside it.
     */
    private List accessGrantGroups = new ArrayList(1);
    /**
     * A set, so adding the same grant string twice keeps one entry.
     */
    private Set allAccessGrants = new HashSet();
    private List serverParams = new ArrayList(1);

    // optional usually null
    private List requestTypes;
    private List reportTypes;

    public List getSecurityGroups() {
        return securityGroups;
    }

    public void addSecurityGroup(String securityGroup) {
        securityGroups.add(securityGroup);
    }

    public List getAccessGrantGroups() {
        return accessGrantGroups;
    }

    public void addAccessGrantGroup(AccessGrantGroup accessGrantGroup) {
        accessGrantGroups.add(accessGrantGroup);
    }

    public Set getAllAccessGrants() {
        return allAccessGrants;
    }
    
    public void addToAllAccessGrants(String accessGrant) {
        allAccessGrants.add(accessGrant);
    }


    public List getLicenseTypes() {
        return licenseTypes;
    }

    public void addLicenseType(String licenseType) {
        licenseTypes.add(licenseType);
    }

    public void addRequestType(String requestType) {
        // Created on the first add, so getRequestTypes returns null rather than an empty list
        // until then; report types work the same way.
        if (requestTypes == null) {
            requestTypes = new ArrayList(1);
        }
        requestTypes.add(requestType);
    }

    public List getRequestTypes() {
        return requestTypes;
    }

    public void addReportType(String reportType) {
        if (reportTypes == null) {
            reportTypes = new ArrayList(1);
        }
        reportTypes.add(reportType);
    }

    public List getReportTypes() {
        return reportTypes;
    }

    public void addServerParam(String serverParam) {
        serverParams.add(serverParam);
    }

    public List getServerParams() {
        return serverParams;
    }

    public static class AccessGrantGroup implements Serializable {

        /**
         * AccessGrant does not override equals, so this set tells grants apart by identity and
         * keeps two grants with the same text.
         */
        private Set accessGrants = new HashSet();
        private String condition = "and";

        public Set getAccessGrants() {
            return accessGrants;
        }

        public void addAccessGrant(AccessGrant accessGrant) {
            accessGrants.add(accessGrant);
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }
    }

    public static class AccessGrant implements Serializable {
        String accessGrant;
        /**
         * Defaults to "or", while a group defaults to "and"; either value stays until setCondition
         * changes it.
         */
        String condition = "or";

        public String getAccessGrant() {
            return accessGrant;
        }

        public void setAccessGrant(String accessGrant) {
            this.accessGrant = accessGrant;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }
    }

}
