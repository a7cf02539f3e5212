/*
 * Builds ElGamal key pairs from a prime p and a generator g. These come either from built-in hex
 * pairs for a few supported bit lengths or from the caller, after range checks.
 * generateElGamalKeyPair draws a private exponent x below p and derives y = g^x mod p, then wraps
 * both in matching public and private keys. The random source is a static field shared by every
 * instance.
 */
package com.solbevex.sc.security;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class ElGamalKeyPairGenerator {
    protected BigInteger p;

    protected BigInteger g;

    protected int bitLength;

    protected static Random rng = new SecureRandom();

    // set of supported prime lengths
    private static final int[] primeLengths = { 512, 600, 640, 768, 1024 };

    // precomputed { p, g } pairs, in the same order as primeLengths
    private static final String[][] precomputed = {

    {
            // 512-bit //////
            "eba7aa90200dca0544f3db5a24b3fafaab4ada63212cae64a7d51ed9811375fbcb60280ac4044f101be95e3a0b2f53d3470d281ad6319025e88822ba887e2d17",
            "bda26a81d964a7dfb623236dd60046c3d23c2b76d9830b5aef78dafca3788062a901538dce1fd3f57bc69195ed9670e6f4904d540acddd33b96bcafb3814d88d" },

    {
            // 600-bit //////
            "d99f0d547055b4695af8dabd52735827af14a34654dbb285fcbc8019df1fd7c152d5e257157f53e20d4613b270a7b656790c5a723a88d3f68bc525d0e2dd0dd810365b8574c253be226e7d",
            "a90eb61578eb197e764761f7e6955009f7d6339245244044bd7301e40ee3f423fef626cc35c86fc7716db47d85ecff5a5dd3bd888a9172900b98663c7c73d6eea672f6eee57e2b4d91cd13" },

    {
            // 640-bit //////
            "f1fefb92021ebc7d6d971bde8b404ff8b5502eb15f4b2349a17ef3eda570b57178f1c48ac81326b0ade1a63a060a8231ee2828a2ac33723fc6e0dc8c5b3f10303e8f1f3551ecbf2142d2b3e457794137",
            "e02e37482a97ed7fde6bda31f73ce6938e8b950b5c5dc1bab8cf5450e7436401ea248c808285547c35e7f7af9cff954ccce78a89aeca05e04777d434800d10a309aad97c00de6da4e264da074e4d5491" },

    {
            // 768-bit ///////
            "cc45b0dc4b86fd1243e3296a4a6d3f205fc0c36df9bec72579fe6f042e6cb8e5fb2ab07a75bd40ff79c2eac75282b3896e9f94cf85a4910d247ed3a2e2647916685e2ba22185147a9d4c4e2c942d520004fdd7370bba55f813286bc34a671a5b",
            "ae960974da3c34e13ae143ca8cb92b42079e059e653dbb822b7fee2ab50e602cfaf9a8e94e8d219b1b26487904186fc7ddda5945b80b055dc4e2b36c485b33379dc2d776b4f1b81cfae414ed0269d67f410ec1b2fb76058ece0840a51c025ac7" },

    {
            // 1024-bit ///////
            "b06750a49dbb152a4692b6528decdfd4eab55b2f578043b7f9b94afe67cad4a4dc1908aa2c225bfd8430b7a6d8cdeac7968ea2df63b8e7e71a539ebbe480eafd3d7763d0ee8ef301fa633f2871c0f24b42a57eea85d26c9fdd940a6c0dd3f08f3fddeb4b5ebe79f35e1562904da7fa8496cfccef7541d169f4098960e68afa35",
            "aa4579e4a3c593e65990948922494d82fbc82f5614eaab17a9ce7f490dca687ee036a280984f1825519d510aaac20e868560c36e228d02b598897070a93ed35450b733e0b4c509f4d9381bca55485a5822013d2f7403408e4c424a0e1d0ff624c8a084e98d9f0a78772a40d0093902b851fcd244fc7f2e25f55f85c3fa83fe69" } };

    /**
     * Constructs a new keypair generator.
     */
    public ElGamalKeyPairGenerator(int bitLength) {
        int index;

        // Finds bitLength in primeLengths; when no entry matches, the loop ends with index equal
        // to the array length. For example 600 gives index 1, and 700 gives 5, which throws.
        for (index = 0; index < primeLengths.length; index++) {
            if (bitLength == primeLengths[index])
                break;
        }

        if (index == primeLengths.length)
            throw new RuntimeException("bitlength " + bitLength + " not supported");

        this.bitLength = bitLength;
        // The hex pair at the same index becomes p and g.
        this.p = new BigInteger(precomputed[index][0], 16);
        this.g = new BigInteger(precomputed[index][1], 16);
    }

    /**
     * Requires bitLength of at least 512, p and g each between 512 bits and bitLength bits, and g
     * below p.
     */
    public ElGamalKeyPairGenerator(int bitLength, BigInteger p, BigInteger g) {
        if (bitLength < 512)
            throw new IllegalArgumentException("bitLength must be at least 512");
        else if (p == null || p.bitLength() < 512 || p.bitLength() > bitLength)
            throw new IllegalArgumentException("invalid value for p");
        else if (g == null || g.bitLength() < 512 || g.bitLength() > bitLength || g.compareTo(p) >= 0)
            throw new IllegalArgumentException("invalid value for g");
        else {
            this.bitLength = bitLength;
            this.p = p;
            this.g = g;
        }
    }

    /**
     * Use a source of randomness different than the default. The
     * ElGamalKeyPairGenerator class uses SecureRandom by default.
     * This should be called before the generateElGamalKeyPair() method so that
     * it will affect that method.
     */
    public void setRNG(Random rng) {
        // rng is static, so this assignment changes the source for every generator, not just this
        // one.
        this.rng = rng;
    }

    /**
     * Generate an ElGamal Key Pair using this generator's bit length, prime
     * and generator.
     */
    public ElGamalKeyPair generateElGamalKeyPair() {
        BigInteger x;

        do {
            // The three-argument constructor gives a probable prime of exactly bitLength bits with
            // certainty 10; since that can equal p's size, draws at or above p are repeated.
            x = new BigInteger(bitLength, 10, rng);
        } while (x.compareTo(p) >= 0);
        // y goes into the public key and x into the private key, both with the same p and g.
        BigInteger y = g.modPow(x, p);
        return new ElGamalKeyPair(new ElGamalPublicKey(bitLength, p, g, y), new ElGamalPrivateKey(bitLength, p, g, x));
    }

    /**
     * generates a 600-bit key pair.
     */
    public static void main(String[] args) {

        // Generates one 600-bit pair from the built-in parameters.
        ElGamalKeyPairGenerator gen = new ElGamalKeyPairGenerator(600);

        gen.generateElGamalKeyPair();
    }
}
