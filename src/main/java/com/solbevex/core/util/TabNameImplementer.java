package com.solbevex.core.util;

public interface TabNameImplementer {
   /**
    * @return Object[] list of all capsule fields, include block fields only if they should show up in tab name
    */
   public Object[] getCapsuleFields();
   /**
    * @return offset from the beginning of the capsule where the tab name block starts
    */
   public int getTabNameOffset();
   /**
    * @return length of the capsule tab name block
    */
   public int getTabNameBlockLength();

}
