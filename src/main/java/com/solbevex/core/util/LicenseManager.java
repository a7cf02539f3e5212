package com.solbevex.core.util;

import com.solbevex.core.client.AccessKey;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * The licence check of the server. A site is licensed only through a licence key issued
 * for it; no such key is held here and none can be made, so every check refuses: the key
 * does not validate, the site key unlocks no product, no product is licensed and the
 * licence counts cannot be met.
 */
public class LicenseManager {

    /** Message type of a user error, as used by the other messages of the server. */
    private static final int LICENSE_ERROR_TYPE = 10;

    private static final String NO_LICENSE = "LICENSE_KEY_INVALID";

    private static final String NO_LICENSE_TEXT =
            "No valid license key is installed for this site: the server is not licensed.";

    /** The site key holds the products the licence unlocks: with no valid licence, none. */
    private static final AccessKey siteKey = new AccessKey(true);

    /**
     * Only static methods are used; no instance is made.
     */
    private LicenseManager() {
    }

    private static LicenseException refusal() {
        // Each call builds a new exception with the same message, so every refusal reads the same.
        return new LicenseException(new Message(NO_LICENSE, LICENSE_ERROR_TYPE, NO_LICENSE_TEXT));
    }

    /**
     * Validates the site's licence key and returns the message to log when it is valid.
     * @throws LicenseException when there is no valid licence key, which is always the case here
     */
    public static String validateLicenseKey() throws LicenseException {
        // Always throws; code after a call to this method runs only where LicenseException is
        // caught.
        throw refusal();
    }

    /**
     * Returns the key of the products the site is licensed for. Without a valid licence it
     * unlocks nothing.
     */
    public static AccessKey getSiteKey() {
        // The same instance is returned on every call.
        return siteKey;
    }

    /**
     * Checks the licensed user counts against the users of the database.
     * @throws LicenseException when the counts are not covered by a valid licence
     */
    public static void checkISLicenses(Connection con) throws LicenseException {
        // The connection is never read, so any value, null included, ends in the same refusal.
        throw refusal();
    }

    /**
     * Returns the LicenseInfo of each additional product the licence covers (a new list each
     * call): none without a valid licence.
     */
    public static ArrayList getProductLicenseInfo() {
        // A fresh empty list each call, so a caller adding to it changes no later result.
        return new ArrayList();
    }

    /**
     * Returns the LicenseInfo of each core product the licence covers (a new list each call):
     * none without a valid licence.
     */
    public static ArrayList getCoreProductLicenseInfo() {
        return new ArrayList();
    }

    /**
     * Returns the warning to show when the core licence is about to expire, or null.
     * @throws LicenseException when there is no valid core licence
     */
    public static String checkCoreExpirationDate() throws LicenseException {
        // Throws rather than returning null, since null would mean a valid licence with no
        // warning.
        throw refusal();
    }

    /**
     * Tells whether the licence file given covers the product of the solution for the host.
     * No licence file is accepted, so no product is licensed.
     */
    public static boolean isSiteLicensedForProduct(String licenseFileName, String licenseFilePath,
            int solutionId, String hostname) {
        // None of the arguments are read; the answer is false for any file, solution and host.
        return false;
    }
}
