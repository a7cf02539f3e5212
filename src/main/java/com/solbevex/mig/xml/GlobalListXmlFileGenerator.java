package com.solbevex.mig.xml;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.server.GlobalList;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * The GlobalListXmlFileGenerator class creates an XML file from an in-memory
 * solbevex GlobalList instance.
 * 
 * <p> The capsule of description document is the reduced content representation
 * of a GlobalList instance. It only contains the brief information about all
 * solbevex objects such as entity id, entity name, primary key, name and description,
 * followed by the list of top object keys.
 * <p> The capsule of description document is structured as follows:<br>
 * <code>
 * <p>&lt;GLOBAL_LIST&gt;
 * <p>  &lt;SOLBEVEX_OBJECT_LIST&gt;
 * <p>    &lt;SOLBEVEX_OBJECT/&gt;
 * <p>    ...
 * <p>  &lt;/SOLBEVEX_OBJECT_LIST&gt; 
 * <p>  &lt;ELEM_TOP_OBJECT_KEY_LIST&gt;
 * <p>    &lt;ELEM_OBJECT_KEY/&gt;
 * <p>    ...
 * <p>  &lt;/ELEM_TOP_OBJECT_KEY_LIST&gt; 
 * <p>&lt;/GLOBAL_LIST&gt;
 * </code>
 */
public class GlobalListXmlFileGenerator extends BaseXmlFileGenerator
  implements GlobalListDtdConstant
{
  protected GlobalList globalList;
  private static final boolean DEBUG = false;
  
  /**
   * GlobalListXmlFileGenerator constructor.
   * @param _filename the fully qualified name of the XML file to generate.
   */
  public GlobalListXmlFileGenerator(GlobalList _globalList, String _filename)
  {
    super(_filename);
    globalList = _globalList;
  }
  
  /**
   * Generates an XML document from an in-memory GlobalList instance.
   * @throws AppException if problems occur during generation or file writing
   */
  public void generate() throws AppException
  {
    try
    {
      xmlWriter.startDocument();
      xmlWriter.startElement(ELEM_GLOBAL_LIST);
      // Objects must be written before the top keys: the reader resolves each key against objects
      // already added while parsing.
      generateSolbevexObjectList();
      generateTopObjectKeyList();
      xmlWriter.endElement(ELEM_GLOBAL_LIST);
      xmlWriter.endDocument();
    }
    catch(SAXException sax)
    {
      throw new AppException(sax);
    }
  }
    
    
  private void generateSolbevexObjectList() throws SAXException, AppException
  {
      
    AttributeListWrapper listAttribs = new AttributeListWrapper();
    // SIZE records the object count at write time; GlobalListXmlParseHandler does not read it.
    listAttribs.addAttribute(ATTR_SIZE, globalList.size());
    xmlWriter.startElement(ELEM_SOLBEVEX_OBJECT_LIST, listAttribs);
    // One generator is reused for every object by swapping its object; it starts with null, so it
    // must be set before each generate call.
    SolbevexObjectXmlContentGenerator contentGenerator =
      new SolbevexObjectXmlContentGenerator(xmlWriter, null);
    Enumeration e = globalList.getElements();    
    while(e.hasMoreElements())
    {
      SolbevexObject solbevexObject = (SolbevexObject)e.nextElement();
      contentGenerator.setSolbevexObject(solbevexObject);
      // Brief form only: no child list or row sets are written for global list entries.
      contentGenerator.generateBriefDocument();
    }
    xmlWriter.endElement(ELEM_SOLBEVEX_OBJECT_LIST);
  }    


  private void generateTopObjectKeyList() throws SAXException, AppException
  {      
    xmlWriter.startElement(ELEM_TOP_OBJECT_KEY_LIST);
    Iterator e = globalList.getTopObjectKeys();    
    while(e.hasNext())
    {
      String objectKey = (String)e.next();
      generateObjectKey(objectKey);
    }
    xmlWriter.endElement(ELEM_TOP_OBJECT_KEY_LIST);
  }    

  private void generateObjectKey(String objectKey)
    throws SAXException, AppException
  {
    AttributeListWrapper listAttribs = new AttributeListWrapper();
    // The key is written as it is; an empty top-key list still produces an empty list element.
    listAttribs.addAttribute(ATTR_HASHKEY, objectKey);
    xmlWriter.startElement(ELEM_OBJECT_KEY, listAttribs);      
    xmlWriter.endElement(ELEM_OBJECT_KEY);
  }    




}
