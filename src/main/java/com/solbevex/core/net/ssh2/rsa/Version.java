/*
 * Holds a PKCS_8 version as one ASN.1 INTEGER: decode fills value from an ASN1Decoder, encode
 * writes it back, and toString renders it through print. V1, V2 and V3 name the values 0, 1 and 2.
 */
package com.solbevex.core.net.ssh2.rsa;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;

/**
 * This class contains the information about the PKCS_8 Version of the file.
 *
 */

public class Version implements PKCS_8
{
    public BigInteger value;

    public static final BigInteger V1 = BigInteger.valueOf(0);
    public static final BigInteger V2 = BigInteger.valueOf(1);
    public static final BigInteger V3 = BigInteger.valueOf(2);

    public Version()
    {
    }

    public Version(BigInteger arg)
    {
        value = arg;
    }

    public Version(Version arg)
    {
        value = arg.value;
    }

    public void encode(ASN1Encoder enc)   throws ASN1Exception
    {
        enc.encodeInteger(value);

    }

    public void decode(ASN1Decoder dec)   throws ASN1Exception
    {
        value = dec.decodeInteger();
    }

    /**
     * indent is ignored; an instance built with the no-argument constructor and never decoded has
     * a null value, so this throws NullPointerException.
     */
    public void print(PrintStream os, int indent)
    {
        os.print(value.toString());
    }
    
    public void print(PrintStream os)
    {
        print(os, 0);
    }

    public String toString()
    {
        // print writes to a PrintStream, so its output is captured in a byte buffer and returned
        // as a String.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        print(ps);
        ps.close();
        return baos.toString();
    }
}
