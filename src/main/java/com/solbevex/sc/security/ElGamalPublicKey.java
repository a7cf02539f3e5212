package com.solbevex.sc.security;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigInteger;

/**
 * specifies a public key in the ElGamal cryptosystem.
 * 
 * this could be used to implement ElGamal to encrypt keys for symetric
 * encryption algorithms.
 */
public class ElGamalPublicKey implements Serializable {
    protected BigInteger p;

    protected BigInteger g;

    protected BigInteger y;

    /**
     * Only the four-argument constructor checks bitLength against p. The file constructor keeps
     * the value as read.
     */
    int bitLength;

    /**
     * instantiates a private key
     * 
     * @param p
     *            - prime
     * @param g
     *            - generator
     * @param y
     *            - public key value (g^x mod p, x being the private key value)
     */
    public ElGamalPublicKey(int bitLength, BigInteger p, BigInteger g, BigInteger y) {
        if (p == null)
            throw new IllegalArgumentException("p cannot be null");
        if (g == null)
            throw new IllegalArgumentException("g cannot be null");
        if (y == null)
            throw new IllegalArgumentException("y cannot be null");
        // For example, p = 23 (binary 10111) has bitLength 5, so any bitLength below 5 is
        // rejected.
        if (bitLength < p.bitLength())
            throw new IllegalArgumentException("bitlength < p.bitLength()");
        this.p = p;
        this.g = g;
        this.y = y;
        this.bitLength = bitLength;
    }

    /**
     * instantiates a private key from a file and verifies that the values of
     * p, g, and y are present
     * 
     * @param file
     *            key file name to read from
     */
    public ElGamalPublicKey(String file) throws IOException {
        // Expected layout, matching writeToFile: the header line, bitLength in decimal, then p, g
        // and y in hexadecimal, one per line.
        FileReader fin = new FileReader(file);
        BufferedReader in = new BufferedReader(fin);
        try {
            String s = in.readLine();
            if (!s.equals("ElGamal Public Key"))
                throw new IOException("invalid format");
            bitLength = Integer.parseInt(in.readLine());
            p = new BigInteger(in.readLine(), 16);
            g = new BigInteger(in.readLine(), 16);
            y = new BigInteger(in.readLine(), 16);
        } catch (NullPointerException ex) {
            throw new IOException("invalid format");
        } catch (ArithmeticException ex) {
            throw new IOException("invalid format");
        } catch (NumberFormatException ex) {
            throw new IOException("invalid format");
        } finally {
            if (fin != null)
                fin.close();
        }
    }

    /**
     * writes the keys out to a file
     * 
     * @param file
     *            - name of file to write key data to
     */
    public void writeToFile(String file) throws IOException {
        FileWriter fout = new FileWriter(file);
        PrintWriter out = new PrintWriter(fout);
        try {
            out.println("ElGamal Public Key");
            out.println(bitLength);
            out.println(p.toString(16));
            out.println(g.toString(16));
            // PrintWriter does not throw on write errors, so only the close below can raise an
            // IOException in this method.
            out.println(y.toString(16));
        } finally {
            if (fout != null)
                fout.close();
        }
    }

    /**
     * returns the bitlength of the keys that are in use
     */
    public int getBitLength() {
        return bitLength;
    }

    /**
     * returns the prime
     */
    public BigInteger getP() {
        return p;
    }

    /**
     * returns the generator
     */
    public BigInteger getG() {
        return g;
    }

    /**
     * returns the y value
     */
    public BigInteger getY() {
        return y;
    }
}
