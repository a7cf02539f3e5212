/*
 * Answers benefit permission questions for an AccessKey and builds relative links to the benefit
 * pages. Every other permission check first requires hasLicense and then tests specific unlock
 * codes with canUnlock, so the checks share no state and can be called in any order.
 */
package com.solbevex.cst.util;

import com.solbevex.core.client.AccessKey;

/**
 * CST Utility class for Benefits
 *
 */
public class BenefitUtils {

    private static String BENEFIT_ID = "BENEFIT_ID";
    private static String VIEW = "VIEW";

	/**
	 * Passes with a license plus any one of four codes. For example, a licensed key holding only
	 * 1290 can view and also passes canEditBenefits, but it fails both 'All' checks because they
	 * need 1292 or 1289.
	 */
	public static boolean canViewBenefits(AccessKey accessKey) {
        return hasLicense(accessKey) && (accessKey.canUnlock(1293)
				|| accessKey.canUnlock(1292)
				|| accessKey.canUnlock(1290)
				|| accessKey.canUnlock(1289));
	}

	public static boolean canViewAllBenefits(AccessKey accessKey) {
		return hasLicense(accessKey) && (accessKey.canUnlock(1292)
				|| accessKey.canUnlock(1289));
	}

	public static boolean canEditBenefits(AccessKey accessKey) {
		return hasLicense(accessKey) && (accessKey.canUnlock(1290)
				|| accessKey.canUnlock(1289));
	}

	public static boolean canEditAllBenefits(AccessKey accessKey) {
		return hasLicense(accessKey) && accessKey.canUnlock(1289);
	}

	public static boolean canApproveBenefits(AccessKey accessKey) {
		return hasLicense(accessKey) && accessKey.canUnlock(1287);
	}

	/**
	 * Code 1291 counts only together with 1290, while 1289 alone is enough.
	 */
	public static boolean canUpdateStatusOnBenefits(AccessKey accessKey) {
        return hasLicense(accessKey)
                && ((accessKey.canUnlock(1291) && accessKey
                        .canUnlock(1290)) || accessKey
                        .canUnlock(1289));
	}

    /**
     * Needs 1288 and also edit rights through 1290 or 1289, so 1288 alone returns false.
     */
    public static boolean canCreateBenefits(AccessKey accessKey) {
        return hasLicense(accessKey)
                && accessKey.canUnlock(1288)
                && (accessKey.canUnlock(1290) || accessKey
                        .canUnlock(1289));
    }

	/**
	 * Shared gate for every check above. accessKey must not be null, because canUnlock is called
	 * on it directly.
	 */
	public static boolean hasLicense(AccessKey accessKey) {
		return accessKey.canUnlock(2) || accessKey.canUnlock(3)
				|| accessKey.canUnlock(4) || accessKey.canUnlock(6)
				|| accessKey.canUnlock(8);
	}

	public static String createBenefitLink() {
        return "../cst/BenefitCreate.jsp";
	}

	public static String createBenefitLink(String id) {
        return createBenefitLink(id, false);
	}

	/**
	 * With ID 3001 and isViewOnly true the result is ../cst/Benefit.jsp?BENEFIT_ID=3001. The ID is
	 * appended without encoding, so a null ID becomes the text null.
	 */
	public static String createBenefitLink(String ID, boolean isViewOnly) {
		// URI example: ../cst/Benefit.jsp?BENEFIT_ID=3001&VIEW=N
        StringBuffer linkSB = new StringBuffer(71);
		linkSB.append("../cst/Benefit.jsp");
		linkSB.append("?");
		linkSB.append(BENEFIT_ID);
		linkSB.append("=");
		linkSB.append(ID);
		if (!isViewOnly) {
			linkSB.append("&");
			linkSB.append(VIEW);
			linkSB.append("=N");
		}
		
		return linkSB.toString();
	}
}
