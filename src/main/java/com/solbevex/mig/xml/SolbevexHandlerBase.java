package com.solbevex.mig.xml;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * The SolbevexHandlerBase class is a SAX handler containing handler code
 * common to all XML file types.
 */
public abstract class SolbevexHandlerBase extends HandlerBase
{
  private final static boolean DEBUG = false;
  
  /**
   * Does nothing at the start of the document.
   */
  public void startDocument() throws SAXException
  {
  }

  /**
   * Does nothing at the end of the document.
   */
  public void endDocument() throws SAXException
  {
  }
  
  /**
   * Overridden from HandlerBase.  Wraps the SAX attribute list and passes
   * it on to startElement(String, AttributeListWrapper).
   */
  public void startElement(String name, AttributeList attributes)
     throws SAXException
  {
    // Keeps a null list from the parser as a null wrapper, so subclasses must allow for null
    // attributes.
    if (attributes == null)
      startElement(name, (AttributeListWrapper) null);
    else
      startElement(name, new AttributeListWrapper(attributes));
  }
  
  
  /**
   * Handles the start of an element with its wrapped attributes.
   */
  protected abstract void startElement(String name, AttributeListWrapper attributes)
    throws SAXException;
  
}
