package com.solbevex.core.net.ssh2.rsa;

import com.ibm.asn1.ASN1Type;

/**
 * This interface collects some common defs and constants.
 *
 */

public interface PKCS_8 extends ASN1Type
{
    /**
     * Shared ASN.1 constant with value 1 for classes that implement this interface.
     */
    public static final java.math.BigInteger ISO = java.math.BigInteger.valueOf(1);


}
