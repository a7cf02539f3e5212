/*
 * Holds a matching ElGamal public and private key; the constructor rejects null for either one, so
 * both getters return the keys it was given.
 */
package com.solbevex.sc.security;

import java.io.Serializable;

public class ElGamalKeyPair implements Serializable {
    protected ElGamalPublicKey pubKey;
    protected ElGamalPrivateKey privKey;

    public ElGamalKeyPair(ElGamalPublicKey pubKey, ElGamalPrivateKey privKey) {
        if (pubKey == null) {
            throw new IllegalArgumentException("pubKey == null");
        } else if (privKey == null) {
            throw new IllegalArgumentException("privKey == null");
        } else {
            this.pubKey = pubKey;
            this.privKey = privKey;
        }
    }

    public ElGamalPublicKey getPublicKey() {
        return pubKey;
    }

    public ElGamalPrivateKey getPrivateKey() {
        return privKey;
    }

}
