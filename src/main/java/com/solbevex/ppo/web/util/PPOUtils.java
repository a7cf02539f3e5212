package com.solbevex.ppo.web.util;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.util.LicenseManager;

/**
 * Utility functions
 */
public class PPOUtils {

    /**
     * Check whether the site and user has the PPO license
     * 
     * @param userAccessKey
     *            The access key with user info
     * @return true if both the site and user have the PPO license
     */
    public static boolean hasPPOLicense(AccessKey userAccessKey) {
        // The site check runs first, so with no site license the user check is never reached.
        return hasPPOSiteLicense() && hasPPOUserLicense(userAccessKey);
    }

    /**
     * Does this user has the PPO license
     * 
     * @return true if user has the license
     */
    public static boolean hasPPOUserLicense(AccessKey userAccessKey) {
        return hasPPOSiteLicense();
    }

    /**
     * Does this site has the PPO license
     */
    public static boolean hasPPOSiteLicense() {
        // The unlock code is passed through unchanged from the site key held by LicenseManager.
        return LicenseManager.getSiteKey().canUnlock(9);
    }
    
    /**
     * Does this user has the minimal action group to execute
     * the ppo optimzation
     */
    public static boolean canOptimize(AccessKey userAccessKey){
        // Needs the license check first and then either of the two access grants. A null key
        // throws only once the license check has passed.
        return (hasPPOLicense(userAccessKey) 
                && 
                (userAccessKey.canUnlock(1285)
                || 
                userAccessKey.canUnlock(1286)));
    }
}
