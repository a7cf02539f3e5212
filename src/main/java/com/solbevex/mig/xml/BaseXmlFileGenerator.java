package com.solbevex.mig.xml;

import com.solbevex.core.server.AppException;

/**
 * Defines structure common to all XML file generator classes.
 */
public abstract class BaseXmlFileGenerator
{
  protected XmlFileWriter xmlWriter;
  
  /**
   * BaseXmlFileGenerator constructor.
   * @param filename the fully qualified name of the XML file to generate.
   */  
  protected BaseXmlFileGenerator(String filename)
  {
    // The writer is created with the file name at construction, so subclasses can use xmlWriter
    // before generate() runs.
    xmlWriter = new XmlFileWriter(filename);
  }

  /**
   * Generates the XML file.
   */  
  protected abstract void generate() throws AppException;

}
