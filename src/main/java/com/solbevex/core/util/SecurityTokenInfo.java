/*
 * Pairs a security token with a type code and compares both fields ignoring case. A null field
 * never counts as equal, even to another null. The hash code folds case the same way, so objects
 * that are equal have matching hashes.
 */
package com.solbevex.core.util;

import java.io.Serializable;

public class SecurityTokenInfo implements Serializable {

	public String token;

	public String securityTypeCode;

	public SecurityTokenInfo() {
		token = null;
		securityTypeCode = null;
	}

	public SecurityTokenInfo(String newtoken, String newSecurityTypeCode) {
		token = newtoken;
		securityTypeCode = newSecurityTypeCode;
	}

	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}

		SecurityTokenInfo tokenInfo = (SecurityTokenInfo) obj;

		if (token != null && token.equalsIgnoreCase(tokenInfo.token)) {
			if (securityTypeCode != null && securityTypeCode.equalsIgnoreCase(tokenInfo.securityTypeCode)) {
				return true;
			}
		}

		return false;
	}

	public String toString() {
		return token;
	}

	/**
	 * A null field counts as zero. Like equals, the result ignores case.
	 */
	public int hashCode() {
		return caseInsensitiveHash(token) + caseInsensitiveHash(securityTypeCode);
	}

	public static int caseInsensitiveHash(String s) {
		if (s == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < s.length(); ) {
			int cp = s.codePointAt(i);
			// Upper-casing and then lower-casing each code point folds case the same way
			// equalsIgnoreCase does. For example, "Ab" and "aB" both hash to 31*97+98 = 3105.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}
}
