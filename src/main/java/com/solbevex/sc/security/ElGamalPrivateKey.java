package com.solbevex.sc.security;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigInteger;

/**
 * specifies a private key in the ElGamal cryptosystem.
 * 
 * this could be used to implement ElGamal to encrypt keys for symetric
 * encryption algorithms.
 */
public class ElGamalPrivateKey implements Serializable {
    protected BigInteger p;

    protected BigInteger g;

    protected BigInteger x;

    int bitLength;

    /**
     * instantiates a private key
     * 
     * @param p
     *            - prime
     * @param g
     *            - generator
     * @param x
     *            - private key value (should be 0 < x < p-1)
     */
    public ElGamalPrivateKey(int bitLength, BigInteger p, BigInteger g, BigInteger x) {
        if (p == null)
            throw new IllegalArgumentException("p cannot be null");
        if (g == null)
            throw new IllegalArgumentException("g cannot be null");
        if (x == null)
            throw new IllegalArgumentException("x cannot be null");
        // bitLength sets the block size in ElGamalAlgorithm, so it must cover the full width of p.
        if (bitLength < p.bitLength())
            throw new IllegalArgumentException("bitlength < p.bitLength()");
        this.p = p;
        this.g = g;
        this.x = x;
        this.bitLength = bitLength;
    }

    /**
     * instantiates a private key from a file and verifies that the values of
     * p, g, and x are present
     * 
     * @param file
     *            key file name to read from
     */
    public ElGamalPrivateKey(String file) throws IOException {
        FileReader fin = new FileReader(file);
        BufferedReader in = new BufferedReader(fin);
        try {
            // Expected format: a header line, then the bit length in decimal, then p, g and x in
            // hex, one per line, as written by writeToFile.
            String s = in.readLine();
            if (!s.equals("ElGamal Private Key"))
                throw new IOException("invalid format");
            bitLength = Integer.parseInt(in.readLine());
            p = new BigInteger(in.readLine(), 16);
            g = new BigInteger(in.readLine(), 16);
            x = new BigInteger(in.readLine(), 16);
        } catch (NullPointerException ex) {
            throw new IOException("invalid format");
        } catch (ArithmeticException ex) {
            throw new IOException("invalid format");
        } catch (NumberFormatException ex) {
            throw new IOException("invalid format");
        } finally {
            // Closing fin also releases the reader wrapped around it.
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
            out.println("ElGamal Private Key");
            out.println(bitLength);
            // Values are written in hex to match what the file constructor parses.
            out.println(p.toString(16));
            out.println(g.toString(16));
            out.println(x.toString(16));
        } finally {
            if (fout != null)
                fout.close();
        }
    }

    /**
     * this method returns the algorithm to be used with this key.
     */
    public String getAlgorithm() {
        return "ElGamal";
    }

    /**
     * this method returns the encoding format to be used with this key.
     */
    public String getFormat() {
        return null;
    }

    /**
     * this method returns the key in encoded form.
     */
    public byte[] getEncoded() {
        return null;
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
     * returns the x value
     */
    public BigInteger getX() {
        return x;
    }
}
