/*
 * Stand-in for cryptix.jce.provider.rsa.RSAPrivateKeyCryptix (the Cryptix JCE, which no registry
 * serves): an RSA private key given by its modulus and private exponent, which the JDK's
 * RSA signature accepts through the java.security.interfaces.RSAPrivateKey interface.
 */
package cryptix.jce.provider.rsa;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;

public final class RSAPrivateKeyCryptix implements RSAPrivateKey {

    private final BigInteger modulus;
    private final BigInteger privateExponent;

    public RSAPrivateKeyCryptix(BigInteger modulus, BigInteger privateExponent) {
        this.modulus = modulus;
        this.privateExponent = privateExponent;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPrivateExponent() {
        return privateExponent;
    }

    public String getAlgorithm() {
        return "RSA";
    }

    /** The key has no encoded form of its own. */
    public String getFormat() {
        return null;
    }

    public byte[] getEncoded() {
        return null;
    }
}
