package com.solbevex.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class StringToClassMapReader
{
  protected Properties map;
  protected Enumeration stringEnum;
  protected String curString;
  
  /** Create a StringToClassMapReader that walks over the given
    * mapping of <code>String</code> to <code>String</code>
    */
  public StringToClassMapReader(Properties classMap)
  {
    map = classMap;
    // The enumeration is taken once, so keys added to the map later are not visited.
    stringEnum = map.propertyNames();
    curString = null;
  }
  
  /** Move the cursor to the next <code>String</code> and
    * class name pair
    */
  public boolean nextPair()
  {
    if(!stringEnum.hasMoreElements())
    {
      return false;
    }
    
    curString = (String)stringEnum.nextElement();
    
    return true;
  }
  
  /** Find out what the current <code>String</code> is
    */
  public String getString()
  {
    return curString;
  }
    
  /** Find out what class name the current <code>String</code>
    * is mapped to.
    */  
  public String getClassName()
  {
    // Returns null before the first nextPair call.
    return map.getProperty(curString);
  }
  
  /** Create an <code>Object</code> of the class this 
    * <code>String</code> is mapped to.
    *
    * @return <code>null</code> if the class had a problem
    * being created.
    */
  public Object getClassObject()
  {
    String className = getClassName();
    
    try
    {
      return Class.forName(className).newInstance();
    }
    catch(Exception e)
    {
      return null;
    }
  }
  
  public static void main(String args[])
  {
    Properties classMap = new Properties();
    try
    {
      classMap.load(new FileInputStream(new File(args[0])));
      
      StringToClassMapReader reader = new StringToClassMapReader(classMap);

      while(reader.nextPair())
      {
        System.out.println(reader.getString()+" is mapped to "+reader.getClassObject());
      } 
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
