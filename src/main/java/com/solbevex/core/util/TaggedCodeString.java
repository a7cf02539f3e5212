package com.solbevex.core.util;

public class TaggedCodeString extends CodeString {

   /**
    * @param meaning The meaning
    * @param flag flag
    */
   public TaggedCodeString(String meaning, boolean flag) {
      super(meaning);
      this.flag = flag;
   }
   /**
    * @param meaning Meaning
    * @param code Code
    * @param flag flag
    */
   public TaggedCodeString(String meaning, Object code, boolean flag) {
      super(meaning, code);
      this.flag = flag;
   }
   
   /**
    * @param cs CodeString to copy from
    * @param flag flag
    */
   public TaggedCodeString(CodeString cs, boolean flag) {
      // Copies the meaning and code only. The tag goes back to its default.
      this(cs.getMeaning(), cs.getCode(), flag);
   }
      
   /**
    * @see java.lang.Object#toString()
    */
   public String toString() {
      // When the flag is set the tag is put in front of the text, for example "(*)" followed by
      // the meaning.
      if (flag) {
         return tag + super.toString();
      } else {
         return super.toString();
      }
   }
   
   /**
    * Two objects are equal only if both are TaggedCodeString, their flags match and the base class
    * says they are equal. The tag is not compared, and hashCode is not overridden here.
    */
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if ((o instanceof TaggedCodeString) && (flag == ((TaggedCodeString)o).getFlag())) {
         if (super.equals(o))
            return true;
         return false;
      }
      return false;
   }
   /**
    * @return flag
    */
   public boolean getFlag() {
      return flag;
   }

   /**
    * Set the flag
    * @param flag 
    */
   public void setFlag(boolean flag) {
      this.flag = flag;
   }

   

   /**
    * Set the tag
    * @param tag 
    */
   public void setTag(String tag) {
      this.tag = tag;
   }

   private String tag = "(*)";
   private boolean flag;

}
