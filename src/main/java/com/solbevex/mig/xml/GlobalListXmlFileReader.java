package com.solbevex.mig.xml;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.server.GlobalList;

/**
 * The GlobalListXmlFileReader class creates an in-memory GlobalList
 * instance from an XML file.
 */
public class GlobalListXmlFileReader extends BaseXmlFileReader
{
  private static final boolean DEBUG = false;

  /**
   * GlobalListXmlFileReader constructor.
   */
  public GlobalListXmlFileReader() throws AppException
  {
    // The handler must exist before init() hands it to the parser.
    saxHandler = new GlobalListXmlParseHandler();
    init();
  }
  
  /**
   * Generates a GlobalList instance from an XML document.
   * @param filename the fully qualified name of the XML file to parse.
   * @throws AppException if problems occur during generation or file reading
   */
  public GlobalList parse(String filename) throws AppException
  {
    parseFile(filename);
    // The handler keeps its list between parses, so reusing this reader adds to the same
    // GlobalList instead of starting fresh.
    GlobalList globalList = ((GlobalListXmlParseHandler)saxHandler).getGlobalList();
    return globalList;
  }    
  
  

}
