package com.solbevex.mig.xml;

import com.solbevex.mig.server.GlobalList;

import org.xml.sax.SAXException;

/**
 * The GlobalListXmlParseHandler class is a SAX handler for XML document describing a global list of Solbevex objects.
 * @see com.ibm.xml.parsers.SAXParser
 */
public class GlobalListXmlParseHandler extends SolbevexObjectXmlParseHandler
  implements GlobalListDtdConstant
{
  /**
   * Created once per handler, so every parse with this handler adds to the same list.
   */
  GlobalList globalList = new GlobalList();
  
  /**
   * Returns the newly-generated GlobalList instance.
   */
  public GlobalList getGlobalList()
  {
    return globalList;
  }

  /**
   * this method handle each of XML's start elements as follows:
     * <CODE>GLOBAL_LIST</CODE>          : do nothing
   * <CODE>SOLBEVEX_OBJECT_LIST</CODE>    : do nothing
   * <CODE>SOLBEVEX_OBJECT</CODE>         : calls startSolbevexObject(AttributeListWrapper)
     * <CODE>ELEM_TOP_OBJECT_KEY_LIST</CODE>    : do nothing
     * <CODE>ELEM_OBJECT_KEY</CODE>         : put the corresponding object key in global instance global list
   *
   * @param name XML document element
   * @param attributes XML document attributes
   * @throws SAXException if an element not recognized by the DTD is found
   */
  public void startElement(String name, AttributeListWrapper attributes)
    throws SAXException
  {
    if (name.equals(ELEM_GLOBAL_LIST) || name.equals(ELEM_SOLBEVEX_OBJECT_LIST))
    {
    }
    else if (name.equals(ELEM_SOLBEVEX_OBJECT))
    {
      // Objects are registered as they are read, so the later ELEM_OBJECT_KEY lookups can find
      // them.
      globalList.addDependency(startSolbevexObject(attributes));
    }
    else if (name.equals(ELEM_TOP_OBJECT_KEY_LIST))
    {
    }
    else if (name.equals(ELEM_OBJECT_KEY))
    {
      String hashKey = attributes.getStringAttribute(ATTR_HASHKEY);
      // If the key was not registered by an earlier SOLBEVEX_OBJECT, get returns whatever
      // GlobalList gives for an unknown key, and that value is added.
      globalList.add(globalList.get(hashKey));
    }

    else
    {
      throw new SAXException("Received unexpected element: " + name);
    }

  }
}
