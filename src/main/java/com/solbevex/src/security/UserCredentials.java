package com.solbevex.src.security;

import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the security attributes (security groups and org units) of a user.
 */
public class UserCredentials {

    private Integer userId;

    private String userName;

    private String logonIdentifier;

    private List orgUnitIds;

    private List orgUnitNames;

    private List securityGroupIds;

    private List securityGroupNames;

    /**
     * UserCredentials binds the security attributes of a USER, and makes it available to various
     * layers of Application.
     * 
     * @param user -
     *            user bean supplying id, name and logon identifier
     * @param securityGroups -
     *            security group list attached to the user
     * @param orgUnits -
     *            org unit list attached to the user.
     */
    public UserCredentials(User user, List securityGroups, List orgUnits) {
        // The user and both lists must be non-null; a null list fails at its size() call before
        // any field past the logon identifier is set.
        userId = user.getUserId();
        userName = user.getUserName();
        logonIdentifier = user.getLogonIdentifier();
        int secGroupSize = (securityGroups.size());
        // Ids and names sit in parallel lists: index i of each refers to the same group, so both
        // must always be appended together.
        this.securityGroupIds = new ArrayList(secGroupSize);
        this.securityGroupNames = new ArrayList(secGroupSize);

        int orgUnitSize = orgUnits.size();
        this.orgUnitIds = new ArrayList(orgUnitSize);
        this.orgUnitNames = new ArrayList(orgUnitSize);

        // The lists are filled here and handed out unwrapped by the getters, so a caller that
        // modifies one changes these credentials.
        configureSecurityGroups(securityGroups, securityGroupIds, securityGroupNames);
        configureOrgUnits(orgUnits, orgUnitIds, orgUnitNames);
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getLogonIdentifier() {
        return logonIdentifier;
    }

    public List getOrgUnitIds() {
        return orgUnitIds;
    }

    public List getOrgUnitNames() {
        return orgUnitNames;
    }

    public List getSecuritGroupIds() {
        return securityGroupIds;
    }

    public List getSecurityGroupNames() {
       return securityGroupNames;
    }

    /**
     * For each Security group the names and IDs are read
     *
     * @param securityGroups security group details
     * @param securityGroupIds the Id list ( populated by this method )
     * @param securityGroupNames the name list (populated by
     *            this method)
     */
    private void configureSecurityGroups(List securityGroups, List securityGroupIds,
            List securityGroupNames) {

        Iterator it = securityGroups.iterator();
        SecurityGroup group = null;
        while (it.hasNext()) {
            // Every element must be a SecurityGroup; any other type throws ClassCastException
            // partway through, leaving the lists partly filled.
            group = (SecurityGroup) it.next();
            securityGroupIds.add(group.getSecurityGroupId());
            securityGroupNames.add(group.getSecurityGroupName());
        }
    }

    /**
     * For each org unit the names and IDs are read
     *
     * @param orgUnits org unit details
     * @param orgUnitIds the Id list (populated by this method)
     * @param orgUnitNames the name list (populated by this method)
     */
    private void configureOrgUnits(List orgUnits, List orgUnitIds, List orgUnitNames) {
        Iterator it = orgUnits.iterator();
        OrgUnit orgUnit = null;
        while (it.hasNext()) {
            // Every element must be an OrgUnit; ids and names are appended in the same order, so
            // the lists keep matching lengths.
            orgUnit = (OrgUnit) it.next();
            orgUnitIds.add(orgUnit.getOrgUnitId());
            orgUnitNames.add(orgUnit.getOrgUnitName());
        }
    }

}
