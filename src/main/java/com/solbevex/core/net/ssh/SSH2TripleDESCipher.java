package com.solbevex.core.net.ssh;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import cryptix.provider.cipher.DES;

/**
 * Triple DES in CBC mode with one 8-byte chaining vector, iv1; iv2 and iv3 are unused.
 */
public class SSH2TripleDESCipher extends SSHTripleDESCipher
{
   protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

   public SSH2TripleDESCipher ()
   {
      this (new byte[8]);
   }

   public SSH2TripleDESCipher (byte[] iv)
   {
      des1 = new DES();
      des2 = new DES();
      des3 = new DES();

      this.iv1 = new byte[8];
      // A shorter IV is only logged and iv1 stays all zero bytes. Only the first 8 bytes of a
      // longer IV are used.
      if (iv.length < 8)
      {
          logger.log(LogLevel.ERROR, "The initialization vector is too short");
      }
      else
      {
         System.arraycopy(iv,0,this.iv1,0,8);
      }
      this.iv2 = null;
      this.iv3 = null;
   }

   /**
    * Updates this cipher object by processing the specified data
    *
    * @param in the input data to process
    * @param inOffset the position in the input of the start of data to process
    * @param inLen the amount of data from the input to process
    * @param out the output array to place the processed data
    * @param outOffset the position in the output of the start of the output data.
    */
   public void update (byte[] in, int inOffset, int inLen, byte[] out, int outOffset)
   {
      // Working on copies lets in and out be the same array. out is written only after the loop,
      // so in stays intact for chaining.
      byte[] inCopy = new byte[inLen];
      byte[] outCopy = new byte[inLen];
      
      System.arraycopy(in,inOffset,inCopy,0,inLen);
      
      switch (getState())
      {
         case ENCRYPT:
         {
            if (SSHUtils.CRYPTO_DEBUG)
            {
               System.out.println("DES3_CBC_ENCRYPT: STARTING 3DES CBC ENCRYPTION");
            }

            // inLen must be a multiple of 8, or the last block indexes past inCopy.
            for (int i=0; i<inLen; i+=8)
            {
              for (int j = 0; j < 8; j++)
                  iv1[j] ^= inCopy[i+j];
               des1.update(iv1,0,8,outCopy,i);
               System.arraycopy(outCopy,i,iv1,0,8);
               des2.update(iv1,0,8,outCopy,i);
               System.arraycopy(outCopy,i,iv1,0,8);
               des3.update(iv1,0,8,outCopy,i);
               // Each stage feeds the next. The des3 output stays in iv1 as the chaining value for
               // the next block.
               System.arraycopy(outCopy,i,iv1,0,8);

            }
            if (SSHUtils.CRYPTO_DEBUG)
            {
               System.out.println("DES3_CBC_ENCRYPT: FINISHED 3DES CBC ENCRYPTION");
            }
            break;
         }

         case DECRYPT:
         {

            if (SSHUtils.CRYPTO_DEBUG)
            {
               System.out.println("DES3_CBC_DECRYPT: STARTING 3DES CBC DECRYPTION");
            }
            for (int i=0; i<inLen; i+=8)
            {
               // Each stage writes its result back into inCopy, so inCopy
               // is modified; the original ciphertext block for the next
               // IV is taken from "in".
               des3.update(inCopy,i,8,outCopy,i);
               System.arraycopy(outCopy,i,inCopy,i,8);
               // Decryption runs the stages in reverse order: des3, des2, then des1.
               des2.update(inCopy,i,8,outCopy,i);
               System.arraycopy(outCopy,i,inCopy,i,8);
               des1.update(inCopy,i,8,outCopy,i);

               for (int j = 0; j < 8; j++)
                  outCopy[i+j] ^= iv1[j];

               // The next IV is the original ciphertext block. It must be taken after the XOR
               // above.
               System.arraycopy(in,inOffset+i,iv1,0,8);

            }
            if (SSHUtils.CRYPTO_DEBUG)
            {
               System.out.println("DES3_CBC_DECRYPT: FINISHED 3DES CBC DECRYPTION");
            }
            break;
         }

         // outCopy is untouched here, so out receives inLen zero bytes.
         case UNINITIALIZED:
         {
            // DO NOTHING
            break;
         }
      }
      
      System.arraycopy(outCopy,0,out,outOffset,inLen);
   }
}
