/*
 * Stand-in for com.ibm.asn1.ASN1Decoder (IBM's ASN.1 library, which no registry serves): reads
 * ASN.1 values in order. decodeSequence enters a SEQUENCE and returns a mark; endOf(mark) checks
 * that all its elements were read and leaves it.
 */
package com.ibm.asn1;

import java.math.BigInteger;

public interface ASN1Decoder {

    public BigInteger decodeInteger() throws ASN1Exception;

    public int decodeSequence() throws ASN1Exception;

    public void endOf(int sequence) throws ASN1Exception;
}
