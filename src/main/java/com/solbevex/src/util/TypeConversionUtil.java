package com.solbevex.src.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class TypeConversionUtil.
 *
 */
public class TypeConversionUtil {
  
  /**
   * Converts an <code>Integer</code> to a <code>Long</code>.
   * 
   * @param anInteger an <code>Integer</code> object
   */  
  public static Long integerToLong(Integer anInteger) {
    // A null input yields 0, not null, so callers cannot tell null from zero.
    Long retVal = new Long(0);
    if (anInteger != null) {
      retVal = new Long(anInteger.longValue());
    }
    return retVal;
  }
  /**
   * Converts a <code>Long</code> to an <code>Integer</code>.
   * 
   * @param aLong a <code>Long</code> object
   */
  public static Integer longToInteger(Long aLong) {
    Integer retVal = new Integer(0);
    if (aLong != null) {
      // intValue truncates, so longs outside the int range wrap, e.g. 2147483648 becomes
      // -2147483648.
      retVal = new Integer(aLong.intValue());
    }
    return retVal;
  } 
  
  /**
   * Returns null for a null list; a non-numeric entry throws NumberFormatException and a
   * non-String entry throws ClassCastException.
   */
  public static List stringToInteger(List aListOfStrings) {
      if (aListOfStrings == null) return null;
      
      List retVal = new ArrayList(aListOfStrings.size());
      Iterator itr = aListOfStrings.iterator();
      
      while (itr.hasNext()) {
          String aString = (String)itr.next();
          retVal.add(new Integer(aString));
      }
      
      return retVal;

  }
  
}
