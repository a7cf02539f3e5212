package com.solbevex.core.net.ssh;

import java.security.Key;
import java.security.KeyException;

/**
 * Cipher class definition
 */
public abstract class Cipher {
  /**
   * Cipher state: uninitialized
   */
  public static final int UNINITIALIZED = 0;

  /**
   * Cipher state: encryption
   */
  public static final int ENCRYPT = 1;

  /**
   * Cipher state: decryption
   */
  public static final int DECRYPT = 2;

  /**
   * The key for this cipher
   */
  protected Key key;

  /**
   * The encryption/decryption state
   */
  protected int state;

  /**
   * Returns the block size of the cipher. This is the size of the blocks
   * that the cipher processes at a time. Some examples are:
   * 1 for stream ciphers and 8 for DES.
   *
   * @return the block size of the cipher.
   */
  public abstract int blockSize();

  /**
   * Generates a key object for this cipher.
   *
   * @return the new Key object
   */
  public abstract Key generateKey();

  /**
   * Initializes a cipher object for encryption
   *
   * @param key the Key to use
   * @exception KeyException if the key is invalid or incompatible
   */
  public abstract void initEncrypt(Key key) throws KeyException;

  /**
   * Initializes a cipher object for decryption
   *
   * @param key the Key to use
   * @exception KeyException if the key is invalid or incompatible
   */
  public abstract void initDecrypt(Key key) throws KeyException;

  /**
   * Updates this cipher object by processing the specified data
   *
   * @param in the input data to process
   * @param inOffset the position in the input of the start of data to process
   * @param inLen the amount of data from the input to process
   * @param out the output array to place the processed data
   * @param outOffset the position in the output of the start of the output data.
   */
  public abstract void update(byte[] in, int inOffset, int inLen,
          byte[] out, int outOffset);

  /**
   * Updates this cipher object by processing the specified data
   *
   * @param in the input data to process
   * @param out the output array to place the processed data
   */
  public void update(byte[] in, byte[] out) {
    // Processes the whole input; out must hold at least in.length bytes.
    update(in, 0, in.length, out, 0);
  }

  /**
   * The output has the same length as the input, with no padding.
   */
  public byte[] update(byte[] in) {
    byte[] out = new byte[in.length];
    update(in, out);
    return out;
  }

  /**
   * Sets the key for this cipher.
   *
   * @param key the key to set
   * @exception KeyException if the key is invalid or incompatible
   */
  public void setKey(Key key) throws KeyException {
    // The key is always stored. The cipher is reinitialized only in ENCRYPT or DECRYPT state; when
    // UNINITIALIZED the key is just kept.
    this.key = key;

    if (getState() == ENCRYPT) {
      initEncrypt(key);
    } else if (getState() == DECRYPT) {
      initDecrypt(key);
    }
  }

  /**
   * Returns the key for this cipher.
   *
   * @return the key for this cipher.
   */
  public Key getKey() {
    return key;
  }

  /**
   * Sets the encryption state
   *
   * @param state the new state
   */
  protected void setState(int state) {
    // Does not reapply the key, so call setKey afterwards to initialize for the new state.
    this.state = state;
  }

  /**
   * Returns the encryption/decryption state
   *
   * @return the encryption/decryption state
   */
  public int getState() {
    return state;
  }
}
