/*
 * Stand-in for com.ibm.asn1.ASN1Encoder (IBM's ASN.1 library, which no registry serves): writes
 * ASN.1 values. A constructed value is opened by encodeSequence, whose result is given back to
 * endOf once its elements are written.
 */
package com.ibm.asn1;

import java.math.BigInteger;

public interface ASN1Encoder {

    public void encodeInteger(BigInteger value) throws ASN1Exception;

    public int encodeSequence() throws ASN1Exception;

    public void endOf(int sequence) throws ASN1Exception;
}
