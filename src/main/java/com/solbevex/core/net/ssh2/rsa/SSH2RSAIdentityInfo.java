package com.solbevex.core.net.ssh2.rsa;

import com.ibm.asn1.BERDecoder;
import com.solbevex.core.net.ssh2.SSH2Exception;
import com.solbevex.core.net.ssh2.SSH2IdentityInfo;
import com.solbevex.core.net.ssh2.SSH2Utils;
import com.solbevex.core.util.ASCIIArmour;
import com.solbevex.core.util.ResourceUtil;

import cryptix.jce.provider.CryptixCrypto;
import cryptix.jce.provider.rsa.RSAPrivateKeyCryptix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Security;
import java.security.Signature;

/**
 * Identity backed by an RSA private key decoded from a BER blob; supplies the ssh-rsa public key
 * blob and signatures.
 */
public class SSH2RSAIdentityInfo implements SSH2IdentityInfo 
{
    public static final String SSH2_RSA_STRING = "ssh-rsa";
    
    
    protected int bits;
    protected RSAPrivateKey rspk;
    
    /**
     * Creates a new identity info object able to handle RSA keys
     */
    public SSH2RSAIdentityInfo()
    {
        // Let's add the CryptixCrypto provider
        Security.addProvider(new CryptixCrypto());
    }
    
    
    /**
     * Provides access to the string representation of the object
     * @return The current object representation.
     * 
     */
    public String toString()
    {
        // The output includes only the public parts of the key.
        return getClass().getName() + "[" + "n=" + rspk.modulus + ",e = " + rspk.publicExponent + 
                "]";
    }    
    
    /**
     * Read an RSA private key from an ASCIIArmour/ keyBlob. All the parameters are provided,
     * but the armour is ignored, as the RSA keys are embedded in the blob.
     * @param armour The armour decoded object
     * @param keyBlob The SSH2 data blob of the key
     * @throws SSH2Exception
     */
    public void load(ASCIIArmour armour, byte[] keyBlob) throws SSH2Exception
    {
        // Let's decode the RSA key using the ASN.1 decoder
        try
        {
            // A new key object is created before decoding, so a failed load still replaces any key
            // decoded earlier.
            rspk = new RSAPrivateKey();
            BERDecoder decoder = new BERDecoder(keyBlob);
            rspk.decode(decoder);
        }
        catch (Exception e)  
        {
            e.printStackTrace();
            throw new SSH2Exception(ResourceUtil.getMessage("KNTA_Messages", "INVALID_PRIVATE_KEY") 
                                        + "\n\n." + e.getMessage());
        }
    }
    
    /**
     * Retrieve the public key to send an inclusion to another server
     * @return A blob containing the public key as required by the SSH2 protocol
     * @throws SSH2Exception
     */
    public byte[] getPublicKeyBlob() throws SSH2Exception
    {
        try
        {
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            
            // Public key contents are: SSH2 RSA string, exponent e (public), exponent n (modulus)
            
            key.write(SSH2Utils.getSSHBinaryString(SSH2_RSA_STRING));
            // Order matters: the SSH2 ssh-rsa public key format lists e before n.
            key.write(SSH2Utils.convertBigInteger2ByteArray(rspk.publicExponent));
            key.write(SSH2Utils.convertBigInteger2ByteArray(rspk.modulus));
            
            return key.toByteArray();
        }
        catch (IOException iox)
        {
            throw new SSH2Exception("Error while getting the public key blob.\n" + iox.getMessage());
        }
    }
    
    /**
     *  
     * @return The algorithm name as required by the SSH2 protocol
     */
    public String getAlgorithmName()
    {
        return SSH2_RSA_STRING;
    }
        
    /**
     * Sign some data with the RSA private key.
     * This method uses the SHA1withRSA algorithm to sign the data.
     * The data to be signed is the byte array provided by the SSH2 protocol.
     * 
     * After the signature, the method writes back the algorithm name, followed by the signature
     * length and the signature itself. 
     * 
     * @param data The data to sign
     * @return The algorithm name, signature length and signature
     * @throws SSH2Exception
     */
    public byte[] signData(byte[] data) throws SSH2Exception
    {
        try
        {
            byte[] encryptedData = null; 
            
            // Only the modulus and private exponent are passed to the signer.
            RSAPrivateKeyCryptix rspkSpec = new RSAPrivateKeyCryptix(rspk.modulus, rspk.privateExponent);
            
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(rspkSpec);
            sig.update(data);
            
            encryptedData = sig.sign();

            ByteArrayOutputStream ob = new ByteArrayOutputStream();
            ob.write(SSH2Utils.getSSHBinaryString(SSH2_RSA_STRING));
            // The signature length is written as a raw 4-byte prefix; the algorithm name before it
            // carries its own length prefix.
            ob.write(SSH2Utils.getBytesForInt(encryptedData.length));
            ob.write(encryptedData);
            
            return ob.toByteArray();
        }
        catch (Exception e)
        {
            throw new SSH2Exception("Error while signing data.\n" + e.getMessage());
        }
    }

}
