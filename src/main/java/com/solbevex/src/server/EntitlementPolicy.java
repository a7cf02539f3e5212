/*
 * Decides, parent by parent, whether a user may reach a resource, from restriction rows fed in one
 * at a time. The constructor turns the user's security group and org unit ids into sets and picks
 * a profile from which of them are non-empty. evaluateRestrictions is called once per row, in an
 * order that keeps all rows of one parent together, and files each row into a RestrictionGroup
 * keyed by its originator. When a row with another parent arrives, or a last call marks the rows
 * exhausted, it judges every collected group against the profile and returns the verdict for the
 * parent just finished.
 */
package com.solbevex.src.server;

import com.solbevex.src.security.UserCredentials;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Evaluates security group and org unit restrictions read from a result set against the
 * credentials of a user.
 */
class EntitlementPolicy {

    public static final int TYPE_CATALOG = 0;

    public static final int TYPE_CATEGORY = 1;

    public static final int TYPE_SERVICE_ITEM = 2;

    boolean allowSecurityGroupsRestriction = true;

    boolean allowOrgUnitsRestrictions = true;

    boolean isSGPermissionDefined = false;

    boolean isOUPermissionDefined = false;

    boolean hasSGPermission = false;

    boolean hasOUPermission = false;

    UserCredentials uc = null;

    int currentResourceID = -1;

    HashSet orgUnits = null;

    HashSet securityGroups = null;

    boolean userHasSecurityGroupsDefined = false;

    boolean userHasOrgUnitsDefined = false;

    /**
     * Groups of the parent being collected, keyed by originator type and id joined with an
     * underscore, for example type 1 and id 42 give "1_42"; emptied and reseeded after each
     * verdict.
     */
    HashMap nodeWiseRestrictionsMap = new HashMap();

    int oldParentType = -1;

    /**
     * Parent id of the last row taken; -1 until the first row, and again after a call with
     * exhausted records, which makes the next row start collecting whatever its parent.
     */
    int oldParentID = -1;

    int oldOriginatorType = -1;

    int oldOriginatorID = -1;

    private static final int ONLYSG_PROFILE = 1;

    private static final int ONLYOU_PROFILE = 2;

    private static final int SG_AND_OU_PROFILE = 3;

    /**
     * One of the three profile codes, or -1 when the user has neither security groups nor org
     * units.
     */
    private int profileType = -1;

    EntitlementPolicy(UserCredentials uc) {

        this.uc = uc;

        // These sets are compared with restriction ids through retainAll, which matches by equals,
        // so the ids from UserCredentials must have the same type as the Integer codes stored by
        // addRestriction to match at all.
        orgUnits = new HashSet(uc.getOrgUnitIds());
        userHasOrgUnitsDefined = !orgUnits.isEmpty();

        securityGroups = new HashSet(uc.getSecuritGroupIds());
        userHasSecurityGroupsDefined = !securityGroups.isEmpty();

        // With neither org units nor security groups, profileType stays -1 and the default
        // switch case refuses any restriction group that restricts by security group or org unit.
        if (userHasOrgUnitsDefined && !userHasSecurityGroupsDefined)
            profileType = ONLYOU_PROFILE;

        if (!userHasOrgUnitsDefined && userHasSecurityGroupsDefined)
            profileType = ONLYSG_PROFILE;

        if (userHasOrgUnitsDefined && userHasSecurityGroupsDefined)
            profileType = SG_AND_OU_PROFILE;
    }

    /**
     * Collects restrictions for the current parent; once the parent changes (or the records are
     * exhausted) evaluates the collected restrictions and starts collecting for the new parent.
     *
     * @param rs result set positioned on a restriction row
     * @param type resource type
     * @param recordNotExhausted whether rs holds a current row
     * @return false while still collecting, otherwise whether the user has access
     */
    public boolean evaluateRestrictions(ResultSet rs, int type, boolean recordNotExhausted)
            throws SQLException {

        int restrictionType = -1;
        int restrictionID = -1;
        int parentType = -1;
        int parentID = -1;
        int originatorType = -1;
        int originatorID = -1;

        if (recordNotExhausted) {
            restrictionType = rs.getInt("RESTRICTION_TYPE_CODE");
            restrictionID = rs.getInt("RESTRICTION_ID");
            parentType = rs.getInt("PARENT_TYPE_CODE");
            parentID = rs.getInt("PARENT_ID");
            originatorType = rs.getInt("ORIGINATOR_TYPE_CODE");
            originatorID = rs.getInt("ORIGINATOR_ID");
        }

        // A row is collected when its PARENT_ID equals the previous one or no previous row exists;
        // PARENT_TYPE_CODE takes part only through its -1 start value. Returning false means no
        // verdict yet.
        if ((recordNotExhausted)
                && ((oldParentID == parentID) || (oldParentID == -1) || (oldParentType == -1))) {
            String key = new StringBuffer().append(originatorType).append("_").append(originatorID)
                    .toString().intern();

            RestrictionGroup rg = null;

            // Rows with the same originator add to one group, so a group can hold several security
            // group and org unit ids taken from separate rows.
            if (nodeWiseRestrictionsMap.containsKey(key)) {
                rg = (RestrictionGroup) nodeWiseRestrictionsMap.get(key);
            } else {
                rg = new RestrictionGroup();
                rg.sourceID = originatorID;
                rg.sourceType = originatorType;
                nodeWiseRestrictionsMap.put(key, rg);
            }

            if (rg != null)
                rg.addRestriction(restrictionType, restrictionID);

            oldParentID = parentID;
            oldParentType = parentType;
            oldOriginatorID = originatorID;
            oldOriginatorType = originatorType;
            return false;
        } else {
            // Both flags start true and the allow methods only set them true; if both were false,
            // a parent change would return true and leave the map and the old fields as they are.
            if (allowOrgUnitsRestrictions || allowSecurityGroupsRestriction) {
                Iterator iter = nodeWiseRestrictionsMap.values().iterator();
                boolean hasAccess = true;
                // Access starts granted and each group can only take it away; the loop stops at
                // the first group that denies.
                while (iter.hasNext() && hasAccess) {

                    RestrictionGroup rg = (RestrictionGroup) iter.next();

                    // A full access row makes its group pass whatever its other rows say, and it
                    // is checked before noAccess, so a group holding both passes.
                    if (rg.fullAccess) {
                        hasAccess &= rg.fullAccess;
                    } else if (rg.noAccess) {
                        hasAccess &= !rg.noAccess;
                    } else {
                        switch (this.profileType) {
                        // Worked example: user groups {5,7}, no org units; a group restricted to
                        // {3,7} narrows to {7} and passes, one restricted to {3} narrows to {} and
                        // denies. Any group with an org unit restriction, or without a security
                        // group restriction, denies.
                        case ONLYSG_PROFILE:
                            boolean sgPermissionDefined = rg.hasSGRestrictionDefined;
                            boolean ouPermissionDefined = rg.hasOURestrictionDefined;
                            if (rg.hasSGRestrictionDefined) {
                                // The group's own set is narrowed in place; the map is cleared
                                // right after the loop, so no group is judged twice.
                                rg.securityGroupsRestrictions.retainAll(securityGroups);
                            }
                            boolean hasSGPermissions = (rg.securityGroupsRestrictions != null && !rg.securityGroupsRestrictions
                                    .isEmpty());
                            if (sgPermissionDefined) {
                                if ((!ouPermissionDefined && !hasSGPermissions)
                                        || ouPermissionDefined)
                                    hasAccess &= false;
                            } else
                                hasAccess &= false;

                            break;
                        // Mirror of the security group case: a group passes only when it restricts
                        // by org unit alone and one of those org units is the user's.
                        case ONLYOU_PROFILE:
                            ouPermissionDefined = rg.hasOURestrictionDefined;
                            sgPermissionDefined = rg.hasSGRestrictionDefined;
                            if (rg.hasOURestrictionDefined) {
                                rg.orgUnitRestrictions.retainAll(orgUnits);
                            }
                            boolean hasOUPermissions = (rg.orgUnitRestrictions != null && !rg.orgUnitRestrictions
                                    .isEmpty());
                            if (ouPermissionDefined) {
                                if ((!sgPermissionDefined && !hasOUPermissions)
                                        || sgPermissionDefined)
                                    hasAccess &= false;

                            } else
                                hasAccess &= false;
                            break;
                        // Each restriction kind the group defines must share at least one id with
                        // the user, and a group defining neither kind passes. For example groups
                        // {5} and org units {9} pass a group with security groups {5} and org
                        // units {8,9}, but fail one with org units {8} only.
                        case SG_AND_OU_PROFILE:
                            sgPermissionDefined = rg.hasSGRestrictionDefined;
                            ouPermissionDefined = rg.hasOURestrictionDefined;

                            if (rg.hasSGRestrictionDefined) {
                                rg.securityGroupsRestrictions.retainAll(securityGroups);
                            }

                            if (rg.hasOURestrictionDefined) {
                                rg.orgUnitRestrictions.retainAll(orgUnits);
                            }

                            hasSGPermissions = (rg.securityGroupsRestrictions != null && !rg.securityGroupsRestrictions
                                    .isEmpty());
                            hasOUPermissions = (rg.orgUnitRestrictions != null && !rg.orgUnitRestrictions
                                    .isEmpty());

                            if (ouPermissionDefined && sgPermissionDefined) {
                                if (!hasSGPermissions || !hasOUPermissions)
                                    hasAccess &= false;
                            }
                            if (ouPermissionDefined && !hasOUPermissions && !sgPermissionDefined)
                                hasAccess &= false;
                            if (sgPermissionDefined && !hasSGPermissions && !ouPermissionDefined)
                                hasAccess &= false;
                            break;
                        // Reached when profileType is -1: only groups without any security group
                        // or org unit restriction pass.
                        default:
                            if (rg.hasSGRestrictionDefined || rg.hasOURestrictionDefined)
                                hasAccess &= false;
                            break;
                        }// switch
                    }// else

                }// while

                // The row that ended the collection belongs to the next parent, so it seeds the
                // fresh map; when records are exhausted its values are all -1, giving key "-1_-1"
                // and a restriction type that addRestriction ignores.
                nodeWiseRestrictionsMap.clear();

                RestrictionGroup rg = new RestrictionGroup();
                rg.sourceID = originatorID;
                rg.sourceType = originatorType;

                oldParentID = parentID;
                oldParentType = parentType;
                oldOriginatorID = originatorID;
                oldOriginatorType = originatorType;
                rg.addRestriction(restrictionType, restrictionID);
                String key = new StringBuffer().append(originatorType).append("_").append(
                        originatorID).toString().intern();
                nodeWiseRestrictionsMap.put(key, rg);
                // The verdict is for the parent just finished, not for the parent of the current
                // row.
                return hasAccess;
            } else
                return true;
        }
    }

    /**
     * Returns PARENT_ID whatever the type; the type argument is not read.
     */
    private static int getResourceID(int type, ResultSet rs) throws SQLException {
        return rs.getInt("PARENT_ID");

    }

    public void allowSecurityGroups() {
        this.allowSecurityGroupsRestriction = true;
    }

    public void allowOrgUnits() {
        this.allowOrgUnitsRestrictions = true;
    }

    /**
     * Restrictions from one originator; each set stays null, and its defined flag false, until the
     * first row of that kind arrives, and repeated ids collapse into one entry.
     */
    class RestrictionGroup {
        int sourceType;

        int sourceID;

        private HashSet securityGroupsRestrictions;

        private HashSet orgUnitRestrictions;

        boolean hasSGRestrictionDefined;

        boolean hasOURestrictionDefined;

        boolean fullAccess = false;

        boolean noAccess = false;

        void addRestriction(int restrictionType, int restrictionCode) {
            switch (restrictionType) {
            case Restrictions.SECURITYGROUP_RESTRICTION:
                if (securityGroupsRestrictions == null) {
                    hasSGRestrictionDefined = true;
                    securityGroupsRestrictions = new HashSet();
                }
                securityGroupsRestrictions.add(new Integer(restrictionCode));
                break;
            case Restrictions.ORGUNIT_RESTRICTION:
                if (orgUnitRestrictions == null) {
                    hasOURestrictionDefined = true;
                    orgUnitRestrictions = new HashSet();
                }
                orgUnitRestrictions.add(new Integer(restrictionCode));
                break;
            case Restrictions.NOACCESS_RESTRICTION:
                noAccess = true;
                break;
            case Restrictions.FULLACCESS_RESTRICTION:
                fullAccess = true;
                break;
            default:
                break;
            }
        }

        /**
         * Derived from the same "type_id" text that keys the group in nodeWiseRestrictionsMap.
         */
        public int hashCode() {
            return new StringBuffer().append(sourceType).append("_").append(sourceID).toString()
                    .hashCode();

        }
    }

    /**
     * Codes matched against RESTRICTION_TYPE_CODE in addRestriction; any other code adds nothing
     * to a group.
     */
    interface Restrictions {
        public static final int SECURITYGROUP_RESTRICTION = 0;

        public static final int ORGUNIT_RESTRICTION = 1;

        public static final int NOACCESS_RESTRICTION = 2;

        public static final int FULLACCESS_RESTRICTION = 3;

        public static final int SRC_CATALOG = 0;

        public static final int SRC_CATEGORY = 1;

        public static final int SRC_SERVICEITEM = 2;

    }

}
