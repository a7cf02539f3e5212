package com.solbevex.core.net.ssh2.rsa;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;

/**
 * An RSA private key in the ASN.1 form of PKCS #1 (RFC 8017, A.1.2), the body of an
 * "RSA PRIVATE KEY" file:
 * SEQUENCE { version, modulus, publicExponent, privateExponent, prime1, prime2, exponent1,
 * exponent2, coefficient }, all INTEGERs.
 */
public class RSAPrivateKey implements PKCS_8
{
    /**
     * Defaults to V1, so a key built field by field encodes in the two-prime form.
     */
    public Version version = new Version(Version.V1);
    public BigInteger modulus;
    public BigInteger publicExponent;
    public BigInteger privateExponent;
    public BigInteger prime1;
    public BigInteger prime2;
    public BigInteger exponent1;
    public BigInteger exponent2;
    public BigInteger coefficient;

    public RSAPrivateKey()
    {
    }

    public void encode(ASN1Encoder enc) throws ASN1Exception
    {
        // The fields are written in the order of the ASN.1 SEQUENCE, and decode reads them back in
        // the same order.
        int seq = enc.encodeSequence();
        version.encode(enc);
        enc.encodeInteger(modulus);
        enc.encodeInteger(publicExponent);
        enc.encodeInteger(privateExponent);
        enc.encodeInteger(prime1);
        enc.encodeInteger(prime2);
        enc.encodeInteger(exponent1);
        enc.encodeInteger(exponent2);
        enc.encodeInteger(coefficient);
        enc.endOf(seq);
    }

    /**
     * Reads the key; a two-prime key (version V1) has no other primes after the coefficient.
     */
    public void decode(ASN1Decoder dec) throws ASN1Exception
    {
        int seq = dec.decodeSequence();
        // A fresh Version replaces the default, so the check below sees the value from the data.
        version = new Version();
        version.decode(dec);
        // Any other version, such as the multi-prime form, is rejected before the integers are
        // read.
        if (!Version.V1.equals(version.value))
            throw new ASN1Exception("unsupported RSA private key version " + version.value);
        modulus = dec.decodeInteger();
        publicExponent = dec.decodeInteger();
        privateExponent = dec.decodeInteger();
        prime1 = dec.decodeInteger();
        prime2 = dec.decodeInteger();
        exponent1 = dec.decodeInteger();
        exponent2 = dec.decodeInteger();
        coefficient = dec.decodeInteger();
        dec.endOf(seq);
    }

    /**
     * Prints the public part only: the private numbers are not written out.
     */
    public void print(PrintStream os, int indent)
    {
        os.print("{version " + version + ", modulus " + modulus + ", publicExponent " + publicExponent + "}");
    }

    public void print(PrintStream os)
    {
        print(os, 0);
    }

    public String toString()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        print(ps);
        // Closing flushes the PrintStream, so baos holds all the printed text before it is
        // converted.
        ps.close();
        return baos.toString();
    }
}
