package com.solbevex.mig.xml;

import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;

import java.util.Date;

import org.xml.sax.SAXException;

/**
 * The SolbevexInstanceDescriptorXmlParseHandler class is a SAX handler for XML
 * documents describing a Solbevex instance descriptor.
 * See {@link com.ibm.xml.parsers.SAXParser}
 */
public class SolbevexInstanceDescriptorXmlParseHandler extends SolbevexObjectXmlParseHandler
  implements SolbevexInstanceDescriptorDtdConstant
{

  SolbevexInstanceDescriptor descriptor;

  /**
   * Returns the newly-generated SolbevexInstanceDescriptor instance.
   */
  public SolbevexInstanceDescriptor getSolbevexInstanceDescriptor()
  {
    return descriptor;
  }

  /**
   * handleXML's start elements
   *
   * @param name XML document element
   * @param attributes XML document attributes
   * @throws SAXException if an element not recognized by the DTD is found
   */
  public void startElement(String name, AttributeListWrapper attributes) throws SAXException
  {

    //---------------------------------------
    // SOLBEVEX_INSTANCE_DESCRIPTOR
    //---------------------------------------
    if(name.equals(ELEM_SOLBEVEX_INSTANCE_DESCRIPTOR))
    {
      // If the element occurs more than once, the last one wins.
      descriptor = startDescriptor(attributes);
    }

    else
      throw new SAXException("Received unexpected element: " + name);
  }



  //---------------------------------------
  // private helper methods
  //---------------------------------------
  private SolbevexInstanceDescriptor startDescriptor(AttributeListWrapper attributes)
    throws SAXException
  {
    // A missing string attribute comes back null and is passed on unchanged to the descriptor.
    String solbevexVersion = attributes.getStringAttribute(ATTR_SOLBEVEX_VERSION);
    String solbevexDescription = attributes.getStringAttribute(ATTR_SOLBEVEX_DESCRIPTION);
    String oracleVersion = attributes.getStringAttribute(ATTR_ORACLE_VERSION);
    String oracleDescription = attributes.getStringAttribute(ATTR_ORACLE_DESCRIPTION);
    String oracleCharset = attributes.getStringAttribute(ATTR_ORACLE_CHARSET);
    String nlsLanguageCode = attributes.getStringAttribute(ATTR_NLS_LANGUAGE_CODE);
    String isoLanguageCode = attributes.getStringAttribute(ATTR_ISO_LANGUAGE_CODE);
    String isoCountryCode = attributes.getStringAttribute(ATTR_ISO_COUNTRY_CODE);
    // The date text goes through MigratorUtils.getDateFromString, the counterpart of the
    // formatting used when writing.
    Date generationDate = attributes.getDateAttribute(ATTR_GENERATION_DATE);
    SolbevexInstanceDescriptor descriptor =
      new SolbevexInstanceDescriptor(solbevexVersion,
                                    solbevexDescription,
                                    oracleVersion,
                                    oracleDescription,
                                    oracleCharset,
                                    nlsLanguageCode,
                                    isoLanguageCode,
                                    isoCountryCode,
                                    generationDate);
    return descriptor;
  }




}
