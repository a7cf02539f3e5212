package com.solbevex.mig.xml;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;

import org.xml.sax.SAXException;

/**
 * The SolbevexInstanceDescriptorXmlFileGenerator class creates an XML file from an in-memory
 * solbevex_instance_descriptor instance.
 */
public class SolbevexInstanceDescriptorXmlFileGenerator
  extends BaseXmlFileGenerator implements SolbevexInstanceDescriptorDtdConstant
{
  protected SolbevexInstanceDescriptor descriptor;
  private final static boolean DEBUG = false;


  /**
   * SolbevexInstanceDescriptorXmlFileGenerator constructor.
   * @param _filename the fully qualified name of the XML file to generate.
   */
  public SolbevexInstanceDescriptorXmlFileGenerator(SolbevexInstanceDescriptor _solbevexInstanceDescriptor, String _filename)
  {
    super(_filename);
    descriptor = _solbevexInstanceDescriptor;
  }

  /**
   * Generates an XML document from an in-memory SolbevexInstanceDescriptor instance.
   * @throws AppException if problems occur during generation or file writing
   */
  public void generate() throws AppException
  {
    try
    {
      xmlWriter.startDocument();



      // Every attribute goes on the single root element; the descriptor document has no child
      // elements.
      AttributeListWrapper descriptorAttribs = new AttributeListWrapper();

      descriptorAttribs.addAttribute(ATTR_SOLBEVEX_VERSION, descriptor.getSolbevexVersion());
      descriptorAttribs.addAttribute(ATTR_SOLBEVEX_DESCRIPTION, descriptor.getSolbevexDescription());
      descriptorAttribs.addAttribute(ATTR_ORACLE_VERSION, descriptor.getOracleVersion());
      descriptorAttribs.addAttribute(ATTR_ORACLE_DESCRIPTION, descriptor.getOracleDescription());
      descriptorAttribs.addAttribute(ATTR_ORACLE_CHARSET, descriptor.getOracleCharset());
      descriptorAttribs.addAttribute(ATTR_NLS_LANGUAGE_CODE, descriptor.getNlsLanguageCode());
      descriptorAttribs.addAttribute(ATTR_ISO_LANGUAGE_CODE, descriptor.getIsoLanguageCode());
      descriptorAttribs.addAttribute(ATTR_ISO_COUNTRY_CODE, descriptor.getIsoCountryCode());
      // The date is formatted by MigratorUtils.getStringFromDate, and the reader parses it back
      // with the matching getDateFromString.
      descriptorAttribs.addAttribute(ATTR_GENERATION_DATE, descriptor.getGenerationDate());


      // The element is opened and closed at once, so the document holds only the attributes.
      xmlWriter.startElement(ELEM_SOLBEVEX_INSTANCE_DESCRIPTOR, descriptorAttribs);
      xmlWriter.endElement(ELEM_SOLBEVEX_INSTANCE_DESCRIPTOR);
      xmlWriter.endDocument();
    }
    catch(SAXException sax)
    {
      throw new AppException(sax);
    }
  }

}
