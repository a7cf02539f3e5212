/*
 * Stand-in for com.ibm.asn1.ASN1Type (IBM's ASN.1 library, which no registry serves): a value
 * that encodes itself to and decodes itself from ASN.1.
 */
package com.ibm.asn1;

public interface ASN1Type {

    public void encode(ASN1Encoder enc) throws ASN1Exception;

    public void decode(ASN1Decoder dec) throws ASN1Exception;
}
