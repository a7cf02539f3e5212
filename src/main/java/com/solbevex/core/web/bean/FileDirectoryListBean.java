/*
 * Wraps one file or directory string so that it can be deep-cloned, and returns that string
 * through getValue.
 */
package com.solbevex.core.web.bean;

import com.solbevex.core.util.DeepCloneable;

public class FileDirectoryListBean  implements  DeepCloneable
{
   protected  String fileDirString;

   public FileDirectoryListBean(String fileDirString)
   {
      this.fileDirString = fileDirString;
   }

   public Object deepClone()
   {
     return new FileDirectoryListBean(this.fileDirString);  //since string immutable
   }

   public String getValue() { return this.fileDirString; }
}
