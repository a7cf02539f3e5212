package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * What the host checks a user's access against: the ids of the user's security groups, privileges,
 * licenses and org units.
 */
public class UserCredentials implements Serializable {

    private final String[] groupIds;
    private final String[] privilegeIds;
    private final String[] licenseIds;
    private final String[] orgUnitIds;

    /**
     * The arrays are kept as given, not copied, and the getters hand them out unchanged.
     */
    public UserCredentials(String[] groupIds, String[] privilegeIds, String[] licenseIds, String[] orgUnitIds) {
        this.groupIds = groupIds;
        this.privilegeIds = privilegeIds;
        this.licenseIds = licenseIds;
        this.orgUnitIds = orgUnitIds;
    }

    public String[] getGroupIds() {
        return groupIds;
    }

    public String[] getPrivilegeIds() {
        return privilegeIds;
    }

    public String[] getLicenseIds() {
        return licenseIds;
    }

    public String[] getOrgUnitIds() {
        return orgUnitIds;
    }

    /**
     * Whether the user has the privilege.
     */
    public boolean hasPrivilege(String privilegeId) {
        // A null array counts as no privileges. Ids compare exactly, case included, and a null
        // privilegeId matches nothing.
        for (int i = 0; privilegeIds != null && i < privilegeIds.length; i++) {
            if (privilegeIds[i].equals(privilegeId)) {
                return true;
            }
        }
        return false;
    }
}
