package com.solbevex.core.server;

/**
 * Version numbers describing the server build. The version number has these parts:
 *  1) A major version number represents major changes in the product.
 *  2) A minor version number represents minor changes to the product.
 *  3) A sub-minor version number.
 *  4) The patch level as a number other than 0 indicates that a
 *     build is maintenance to a previous build.
 */
public class ServerVersion {
	/**
	 * Static values shared by every caller; a value other than 0 here adds the " SP" suffix in
	 * getFullVersion.
	 */
	private static int patchLevel = 6;
	private static int majorVersion = 7;
	private static int minorVersion = 1;
	private static int subMinorVersion = 0;
	/**
	 * Kept apart from the numeric fields, so changing majorVersion or minorVersion does not update
	 * it.
	 */
	private static String versionForCookie = "7.1";

	public static int getMajor() {
		return majorVersion;
	}
	public static int getMinor() {
		return minorVersion;
	}
	public static int getSubMinor(){
		return subMinorVersion;
	}

	public static int getPatchLevel() {
		return patchLevel;
	}

	/**
	 * Format the version as major.minor.subminor, followed by " SP" and the
	 * patch level when the patch level is not zero, for example 7.1.0 SP6
	 */
	public static String getFullVersion(){
        // With patchLevel 6 this gives "7.1.0 SP6"; with patchLevel 0 it would give "7.1.0".
        if ( getPatchLevel()==0 )
            return new StringBuffer().append(getMajor()).append(".").append(getMinor()).append(".").append(getSubMinor()).toString();
        else
            return new StringBuffer().append(getMajor()).append(".").append(getMinor()).append(".").append(getSubMinor()).append(" SP").append(getPatchLevel()).toString();
    }

	public static String getVersionForCookie() {
		return versionForCookie;
	}


}
