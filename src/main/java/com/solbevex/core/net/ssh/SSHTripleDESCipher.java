/*
 * Runs SSH triple-DES as three chained single-DES CBC passes, each with its own third of the key
 * and its own IV array. initEncrypt or initDecrypt must be called before update: they record the
 * direction with setState and set the three DES engines to encrypt-decrypt-encrypt or the reverse.
 * update copies the input, runs the three passes in order (reversed for decryption) and copies the
 * result out. The IV arrays are changed in place, so successive update calls continue the same CBC
 * chain for each stage.
 */
package com.solbevex.core.net.ssh;

import cryptix.provider.cipher.DES;
import cryptix.provider.key.DES_EDE3KeyGenerator;
import cryptix.provider.key.RawSecretKey;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyException;

public class SSHTripleDESCipher extends Cipher
{
  protected static final int BLOCK_SIZE = 8;
  protected static final int KEY_LENGTH = 24;   // 192/8 = 24 bytes

  protected static final int DES_KEY_LENGTH = 8;

  protected DES des1 = new DES();
  protected DES des2 = new DES();
  protected DES des3 = new DES();

  /**
   * One IV per stage, all zero at construction; each CBC loop overwrites its IV with the last
   * cipher block so chaining carries into the next update call.
   */
  protected byte[] iv1 = new byte[BLOCK_SIZE];
  protected byte[] iv2 = new byte[BLOCK_SIZE];
  protected byte[] iv3 = new byte[BLOCK_SIZE];

  public SSHTripleDESCipher()
  {
  }

  public int blockSize()
  {
    return BLOCK_SIZE;
  }

  public Key generateKey() {
    DES_EDE3KeyGenerator keyGen = new DES_EDE3KeyGenerator();
    Key key = keyGen.generateKey();
    return key;
  }

  // split the 192 bit key into three 8 byte keys for DES
  private Key[] splitKey(Key key) throws InvalidKeyException
  {
    // Cryptix: Get raw bytes for key
    byte[] userkey = key.getEncoded();

    // Cryptix: Construct three separate RawSecretKey's to pass to
    //           the 3-DES code.
    Key[] keys = new RawSecretKey[3];
    // Key bytes 0-7, 8-15 and 16-23 become keys 0, 1 and 2, so the encoded key must hold at least
    // 24 bytes; BLOCK_SIZE serves as the DES key length since both are 8.
    for (int i=0; i<3; ++i) {
      keys[i] = new RawSecretKey("DES", userkey, i*BLOCK_SIZE, BLOCK_SIZE);
    }

    return keys;
  }

  public void initEncrypt(Key key) throws KeyException {
    setKey(key);
    setState(1); // encrypting

    Key[] keys = splitKey(key);
    des1.initEncrypt(keys[0]);
    // The middle engine runs in the opposite direction, which gives the encrypt-decrypt-encrypt
    // chain.
    des2.initDecrypt(keys[1]);
    des3.initEncrypt(keys[2]);
  }

  public void initDecrypt(Key key) throws KeyException {
    setKey(key);
    setState(2); // decrypting

    Key[] keys = splitKey(key);
    // Every engine flips direction, and update applies the stages in reverse order to undo
    // encryption.
    des1.initDecrypt(keys[0]);
    des2.initEncrypt(keys[1]);
    des3.initDecrypt(keys[2]);
  }

  protected void desCBCEncrypt(byte[] src, byte[] dest,
                                  byte[] iv, DES desInstance)
  {
    // Each step handles one full 8-byte block, so src.length is expected to be a multiple of
    // BLOCK_SIZE.
    for (int i=0; i<src.length; i+=BLOCK_SIZE)
    {
      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES_CBC_ENCRYPT : New IV        : iv = " + SSHUtils.getHexString(iv,0,BLOCK_SIZE));
      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES_CBC_ENCRYPT : Raw Data      : src = " + SSHUtils.getHexString(src,i,BLOCK_SIZE));

      // XOR with the initialization vector (or last cipher block)
      for (int j=0; j<BLOCK_SIZE; j++)
        iv[j] ^= src[i+j];

      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES_CBC_ENCRYPT : XOR Results   : iv XOR " + SSHUtils.getHexString(src,i,BLOCK_SIZE) + " is " + SSHUtils.getHexString(iv,0,BLOCK_SIZE));

      // The XORed block is encrypted into dest, and that cipher block then becomes the IV for the
      // next block.
      desInstance.update(iv,0,BLOCK_SIZE,dest,i);
      System.arraycopy(dest,i,iv,0,BLOCK_SIZE);

      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES_CBC_ENCRYPT : Encrypted     : out = " + SSHUtils.getHexString(dest,i,BLOCK_SIZE));
    }
  }

  protected void desCBCDecrypt(byte[] src, byte[] dest,
                                  byte[] iv, DES desInstance)
  {
    for (int i=0; i<src.length; i+=BLOCK_SIZE)
    {
      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES_CBC_DECRYPT : New IV        : iv = " + SSHUtils.getHexString(iv,0,BLOCK_SIZE));
      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES_CBC_DECRYPT : Raw Data      : src = " + SSHUtils.getHexString(src,i,BLOCK_SIZE));

      // decrypt the raw data block
      desInstance.update(src,i,BLOCK_SIZE,dest,i);

      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES_CBC_DECRYPT : After Decrypt : src = " + SSHUtils.getHexString(dest,i,BLOCK_SIZE));

      // XOR the result with the initialization vector (last cipher block)
      for (int j=0; j<BLOCK_SIZE; j++)
        iv[j] ^= dest[i+j];

      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES_CBC_DECRYPT : XOR Results   : iv XOR " + SSHUtils.getHexString(dest,i,BLOCK_SIZE) + " is " + SSHUtils.getHexString(iv,0,BLOCK_SIZE));

      // iv now holds the decrypted block XOR the previous cipher block, which is the plaintext; it
      // must be copied out before the next line overwrites iv with this block's ciphertext from
      // src.
      System.arraycopy(iv,0,dest,i,BLOCK_SIZE);
      System.arraycopy(src,i,iv,0,BLOCK_SIZE);

      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES_CBC_DECRYPT : Decrypted     : iv = " + SSHUtils.getHexString(iv,0,BLOCK_SIZE));
    }
  }

  public void update(byte[] in, int inOffset, int inLen, byte[] out, int outOffset)
  {
    // Working buffers are sized to inLen so each pass can write dest and the result can be copied
    // back into src for the next pass.
    byte[] src = new byte[inLen];
    byte[] dest = new byte[inLen];

    System.arraycopy(in, inOffset, src, 0, inLen);

    switch (getState())
    {
    case 1: // encrypting

      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES3_CBC_ENCRYPT: STARTING 3DES CBC ENCRYPTION");

      // do our encryption 3 times with our 3 keys

      desCBCEncrypt(src,dest,iv1,des1);
      // The output of one pass becomes the input of the next.
      System.arraycopy(dest, 0, src, 0, inLen);

      desCBCDecrypt(src,dest,iv2,des2);
      System.arraycopy(dest, 0, src, 0, inLen);

      desCBCEncrypt(src,dest,iv3,des3);

      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES3_CBC_ENCRYPT: FINISHED 3DES CBC ENCRYPTION");
      break;
    case 2: // decrypting

      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES3_CBC_DECRYPT: STARTING 3DES CBC DECRYPTION");

      // do our decryption 3 times with our 3 keys

      desCBCDecrypt(src,dest,iv3,des3);
      // Stage three is undone first with iv3, then stage two with iv2, then stage one with iv1.
      System.arraycopy(dest, 0, src, 0, inLen);

      desCBCEncrypt(src,dest,iv2,des2);
      System.arraycopy(dest, 0, src, 0, inLen);

      desCBCDecrypt(src,dest,iv1,des1);

      if (SSHUtils.CRYPTO_DEBUG) System.out.println("DES3_CBC_DECRYPT: FINISHED 3DES CBC DECRYPTION");
      break;
    // In any other state dest keeps its zero fill, so inLen zero bytes are written to out.
    default:
    }

    System.arraycopy(dest, 0, out, outOffset, inLen);
  }
}
