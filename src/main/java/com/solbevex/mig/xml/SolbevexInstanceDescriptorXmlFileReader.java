package com.solbevex.mig.xml;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;

/**
 * The SolbevexInstanceDescriptorXmlFileReader class creates an in-memory SOLBEVEX-instance-descriptor
 * instance from an XML file.
 */
public class SolbevexInstanceDescriptorXmlFileReader extends BaseXmlFileReader
{
  private final static boolean DEBUG = false;

  /**
   * SolbevexInstanceDescriptorXmlFileReader constructor.
   */
  public SolbevexInstanceDescriptorXmlFileReader() throws AppException
  {
    // The handler is typed as the descriptor handler so that parse() can cast it back.
    saxHandler = new SolbevexInstanceDescriptorXmlParseHandler();
    init();
  }

  /**
   * Generates a SolbevexInstanceDescriptor instance from an XML document.
   * @param filename the fully qualified name of the XML file to parse.
   * If the file doesn't exist, AppException is thrown.
   * @throws AppException if problems occur during generation or file reading
   */
  public SolbevexInstanceDescriptor parse(String filename) throws AppException
  {
    parseFile(filename);
    // The result is null if the file had no SOLBEVEX_INSTANCE_DESCRIPTOR element, and any other
    // element makes the parse fail.
    SolbevexInstanceDescriptor descriptor = ((SolbevexInstanceDescriptorXmlParseHandler)saxHandler).getSolbevexInstanceDescriptor();
    return descriptor;
    }



}
