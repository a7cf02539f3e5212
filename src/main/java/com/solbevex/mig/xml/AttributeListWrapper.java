package com.solbevex.mig.xml;

import com.solbevex.mig.server.MigratorUtils;

import java.util.Date;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;

/**
 * The AttributeListWrapper class is a wrapper class around the SAX
 * AttributeList interface which provides additional 'getXXXAttribute' and
 * 'addAttribute' methods for more strongly typed attribute processing.
 */
public class AttributeListWrapper
{
  /**
   * Every attribute added through this wrapper is declared with the SAX type "CDATA", whatever
   * Java type it came from.
   */
  private static final String CHARACTER_DATA = "CDATA";
  private AttributeList list;
  private AttributeListImpl listImpl;

  /**
   * AttributeListWrapper constructor.  Creates a new empty attribute list.
   */  
  public AttributeListWrapper()
  {
    // Only this constructor sets listImpl, so only a wrapper built empty can take new attributes.
    listImpl = new AttributeListImpl();
    list = listImpl;
  }
  
  /**
   * AttributeListWrapper constructor.
   * @param _list the list of attributes to wrap
   */  
  public AttributeListWrapper(AttributeList _list)
  {
    // listImpl stays null here, which makes every addAttribute call on a wrapped parser list
    // throw.
    list = _list;
  }
  
  /**
   * Returns an AttributeList instance (necessary when dealing with SAX)
   * @return AttributeList
   */  
  public AttributeList getList()
  {
    return list;
  }

  /**
   * Adds a String attribute
   */  
  public void addAttribute(String name, String value)
  {
    // Guards lists wrapped from the parser: they are read-only, and changing them mid-parse is
    // refused.
    if (listImpl == null)
      throw new RuntimeException("Illegal attempt to alter attribute " +
                                 "list during XML parsing.");
     listImpl.addAttribute(name, CHARACTER_DATA, value);
  }
  
  /**
   * Adds an int attribute
   */  
  public void addAttribute(String name, int value)
  {
    addAttribute(name, Integer.toString(value));    
  }

  /**
   * Adds a boolean attribute
   */
  public void addAttribute(String name, boolean value)
  {
    // Booleans are stored as "Y" or "N"; getBooleanAttribute reads only "Y" as true, so any other
    // value reads as false.
    if(value)
      addAttribute(name, "Y");
    else
      addAttribute(name, "N");
  }  
  
  /**
   * Adds a Date attribute
   */  
  public void addAttribute(String name, Date value)
  {
    addAttribute(name, MigratorUtils.getStringFromDate(value));
  }  
  
  /**
   * Returns a String attribute
   */  
  public String getStringAttribute(String name) throws SAXException
  {
    return list.getValue(name);
  }
  
  /**
   * Returns a integer attribute
   */  
  public int getIntegerAttribute(String name) throws SAXException
  {
    int value;
    try
    {
      // A missing attribute gives a null value, which Integer.parseInt rejects with
      // NumberFormatException, so it is reported here as a SAXException too.
      value = Integer.parseInt(list.getValue(name));
    }
    catch(NumberFormatException nfe)
    {
      throw new SAXException("Invalid integer value " + list.getValue(name) + " for attribute " + name);
    }
    return value;
  }

  /**
   * Returns a boolean attribute
   */  
  protected boolean getBooleanAttribute(String name) throws SAXException
  {
    // Throws NullPointerException, not SAXException, when the attribute is absent.
    return (list.getValue(name).equals("Y"));
  }
  
  /**
   * Returns a Date attribute
   */  
  protected java.util.Date getDateAttribute(String name) throws SAXException
  {
    return MigratorUtils.getDateFromString(getStringAttribute(name));
  }

}
