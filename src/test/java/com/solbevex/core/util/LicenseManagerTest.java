/*
 * Calls each LicenseManager entry point and expects refusal: the three validators throw
 * LicenseException, the site key unlocks none of locks 0 to 15 nor DEMAND_MANAGEMENT, both licence
 * info collections are empty and the site counts as licensed for nothing.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.solbevex.core.client.AccessLock;

/** The licence check stays in force: without a valid licence every check refuses. */
public class LicenseManagerTest {

    @Test
    public void theLicenseKeyIsRefused() {
        try {
            LicenseManager.validateLicenseKey();
            fail("no licence key can be valid here");
        } catch (LicenseException expected) {
        }
        try {
            LicenseManager.checkISLicenses(null);
            fail("the licence counts cannot be met");
        } catch (LicenseException expected) {
        }
        try {
            LicenseManager.checkCoreExpirationDate();
            fail("there is no core licence");
        } catch (LicenseException expected) {
        }
    }

    @Test
    public void theSiteKeyUnlocksNoProduct() {
        // Each lock number from 0 to 15 is tried in turn, and the failure message names the one
        // that unlocked.
        for (int lock = 0; lock < 16; lock++) {
            assertFalse("lock " + lock, LicenseManager.getSiteKey().canUnlock(lock));
        }
        assertFalse(LicenseManager.getSiteKey().canUnlock(AccessLock.DEMAND_MANAGEMENT));
        assertTrue(LicenseManager.getProductLicenseInfo().isEmpty());
        assertTrue(LicenseManager.getCoreProductLicenseInfo().isEmpty());
        assertFalse(LicenseManager.isSiteLicensedForProduct("license.conf", "/tmp", 1, "localhost"));
    }
}
