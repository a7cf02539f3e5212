/*
 * Pairs a security token with a security type code and compares such pairs ignoring case, with
 * hashCode kept in line with that comparison.
 */
package com.solbevex.crt.util;

import com.solbevex.core.util.SecurityTokenInfo;

public class FieldSecurityTokenInfo {
    public String token;
    public String securityTypeCode;

    public FieldSecurityTokenInfo() {
        super();
        token = null;
        securityTypeCode = null;
    }

    public FieldSecurityTokenInfo(String token, String securityTypeCode) {
        this.token = token;
        this.securityTypeCode = securityTypeCode;
    }

    public boolean equals(Object obj) {
        // Requires the exact same class, so an instance of a subclass never equals this one.
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        FieldSecurityTokenInfo fieldToken = (FieldSecurityTokenInfo) obj;
        // Both fields must match ignoring case, and this object's own fields must be non-null.
        // "ab"/"X" equals "AB"/"x", but a pair with a null token or code here always returns
        // false.
        if ((token != null) && token.equalsIgnoreCase(fieldToken.token) && (securityTypeCode != null) && securityTypeCode.equalsIgnoreCase(fieldToken.securityTypeCode))
            return true;
        return false;
    }

    /**
     * Returns the token alone, so the result can be null.
     */
    public String toString() {
        return token;
    }

    /**
     * A null field counts as zero. It ignores case, like equals, so tokens differing only in
     * case hash alike.
     */
    public int hashCode() {
        return SecurityTokenInfo.caseInsensitiveHash(token) + SecurityTokenInfo.caseInsensitiveHash(securityTypeCode);
    }

}
