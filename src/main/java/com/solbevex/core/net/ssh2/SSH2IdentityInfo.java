package com.solbevex.core.net.ssh2;

import com.solbevex.core.util.ASCIIArmour;

/**
 * A private key the client proves its identity with (public key authentication): loaded from
 * a key file, it gives its public key blob and signs data, both in the SSH2 wire format.
 */
public interface SSH2IdentityInfo {

    /** Reads the key from the decoded blob of an armoured key file. */
    public void load(ASCIIArmour armour, byte[] keyBlob) throws SSH2Exception;

    /** The public key, as sent in a "publickey" request. */
    public byte[] getPublicKeyBlob() throws SSH2Exception;

    /** The public key algorithm name, such as "ssh-rsa". */
    public String getAlgorithmName();

    /** The signature blob of the data: algorithm name and signature. */
    public byte[] signData(byte[] data) throws SSH2Exception;
}
