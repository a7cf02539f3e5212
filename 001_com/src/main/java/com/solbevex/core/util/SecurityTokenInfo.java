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

	/**
	 * Token and type code are compared without regard to case. A null token or type code is never
	 * equal, not even to itself.
	 */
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
	 * Throws NullPointerException if either field is null. The result is case-sensitive, while
	 * equals ignores case.
	 */
	public int hashCode() {
		return token.hashCode() + securityTypeCode.hashCode();
	}
}
