/*
 * Encrypts and decrypts short strings with DES in propagating cipher-block-chaining fashion, where
 * each block is mixed with both the previous plaintext and the previous ciphertext block.
 * encryptDES fits the input to p_len bytes, chains the blocks from the given vector and
 * hex-encodes the result with asHex; decryptDES turns the hex back into bytes with asByte, undoes
 * the chaining and may strip trailing zero bytes.
 */
package com.solbevex.core.util;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.DesCipher;

public class DESEncryptionManager
{
	/**
	 * Package-private constructor; all work is done by the static protected methods.
	 */
	DESEncryptionManager() {}
	static protected String encryptDES(String p_passwordPlaintext, int p_len, byte[] p_key, byte[] p_vector)
	{
		// Buffers are p_len bytes and zero-filled, so shorter input is zero-padded; blocks are
		// read at offsets 0, 8, 16 and so on below p_len.
		byte[] l_passwordPlaintextBytes = new byte[p_len];
		byte[] l_outputCrypt = new byte[p_len];
		byte[] l_temp = new byte[8];
		byte[] l_inputCleartext = new byte[8];
		CryptoUtils.zeroBlock(l_outputCrypt);
		CryptoUtils.zeroBlock(l_passwordPlaintextBytes);
		
		// Truncates the password if it's too long
		int l_len = Math.min(p_passwordPlaintext.length(), p_len);
		// The deprecated String.getBytes(int,int,byte[],int) keeps only the low 8 bits of each
		// char.
		p_passwordPlaintext.getBytes(0, l_len, l_passwordPlaintextBytes, 0);

		DesCipher l_des = new DesCipher(p_key);
		// First block: plaintext XOR vector, encrypted into output offset 0.
		CryptoUtils.xorBlock(l_passwordPlaintextBytes, 0, p_vector, 0, l_temp, 0, 8);
		l_des.encrypt(l_temp, 0, l_outputCrypt, 0);

		for (int i = 8; i < p_len; i += 8)
		{
			// Each later block is the previous plaintext XOR the previous ciphertext, then XOR the
			// current plaintext, before encrypting; e.g. p_len 16 runs this once for i=8 and gives
			// 16 bytes, or 32 hex characters.
			CryptoUtils.xorBlock(l_passwordPlaintextBytes, i - 8, l_outputCrypt, i - 8, l_temp, 0, 8);
			CryptoUtils.xorBlock(l_passwordPlaintextBytes, i, l_temp, 0, l_inputCleartext, 0, 8);
			l_des.encrypt(l_inputCleartext, 0, l_outputCrypt, i);
		}

		// returns a semi-compact version of the data.
		return asHex(l_outputCrypt);
	}

	static protected String decryptDES(String p_passwordCipher, int p_len, byte[] p_key, byte[] p_vector)
	{
		return decryptDES(p_passwordCipher, p_len, p_key, p_vector, true);
	}

	static protected String decryptDES(String p_passwordCipher, int p_len, byte[] p_key, byte[] p_vector, boolean p_trim)
	{
		byte[] l_temp = new byte[8];
		byte[] l_inputCleartext = new byte[8];
		byte[] l_passwordPlainText = new byte[p_len];
		byte[] l_passwordCipher = new byte[p_len];
		CryptoUtils.zeroBlock(l_passwordCipher);
		CryptoUtils.zeroBlock(l_passwordPlainText);		

		// Converts the byte stream as a String into a byte array.
		try
		{
			// Hex pairs fill l_passwordCipher from index 0; a non-hex pair makes decryption return
			// a single space.
			asByte(p_passwordCipher, l_passwordCipher);
		}
		catch (NumberFormatException e)
		{
			return " ";
		}

		DesCipher l_des = new DesCipher(p_key);
		// Mirrors encryptDES: block 0 is decrypted and XORed with the vector; each later block is
		// decrypted, XORed with the previous plaintext, then with the previous ciphertext.
		l_des.decrypt(l_passwordCipher, 0, l_temp, 0);
		CryptoUtils.xorBlock(l_temp, 0, p_vector, 0, l_passwordPlainText, 0, 8);
		for (int i = 8; i < p_len; i += 8)
		{
			l_des.decrypt(l_passwordCipher, i, l_temp, 0);
			CryptoUtils.xorBlock(l_temp, 0, l_passwordPlainText, i - 8, l_inputCleartext, 0, 8);
			CryptoUtils.xorBlock(l_inputCleartext, 0, l_passwordCipher, i - 8, l_passwordPlainText, i, 8);
		}

		// Removes extraneous zeros from password.
		if(p_len == 16 && p_trim)
		{
			int tmpLen = p_len;
			boolean zeroFound = true;
			for(int i= l_passwordPlainText.length-1; i >= 0; i--)
			{
				if(l_passwordPlainText[i] == 0 && zeroFound == true)
					tmpLen = i;
				else 
					zeroFound = false;
			}
			byte t_passwordPlainText[] = new byte[tmpLen];
			for(int i=0; i<tmpLen; i++)
				t_passwordPlainText[i] = l_passwordPlainText[i];

			// The deprecated String(byte[], int) constructor with high byte 0 maps each byte to
			// the char with that low 8-bit value, matching getBytes in encryptDES.
			return new String(t_passwordPlainText, 0);	
		}
		else
		{
			return new String (l_passwordPlainText, 0);
		}
	}
	
	//used to convert the ciphertext byte array to a string that is easily placed into a database
	static protected String asHex (byte[] hash)
	  {
	    StringBuffer buf =new StringBuffer(hash.length * 2);
	    int i;

	    for (i =0; i < hash.length; i++) {
	      // Pads values below 0x10 so every byte becomes exactly two lowercase digits, e.g. 0x0a
	      // gives "0a" and -1 gives "ff".
	      if (((int) hash[i] & 0xff) < 0x10)
			buf.append("0");

	      buf.append(Long.toString((int) hash[i] & 0xff, 16));
	    }
	    return buf.toString();
	  }
	
	static protected void asByte (String hex, byte[] hash)
	{
	  for ( int i = 0; i < hex.length(); i+=2 )
	  {
	    // Each two-character pair is parsed as one byte stored at index i/2, e.g. "0aff" yields
	    // bytes 10 and -1.
	    hash[i/2] = (byte)Integer.parseInt(hex.substring(i,i+2), 16);
	  }
	  
	}
}
