/*
 * Stand-in for com.ibm.asn1.ASN1Exception (IBM's ASN.1 library, which no registry serves):
 * the error of an encoding or decoding.
 */
package com.ibm.asn1;

public class ASN1Exception extends Exception {

    public ASN1Exception(String message) {
        super(message);
    }
}
