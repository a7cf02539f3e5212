package com.solbevex.mig.xml;

import com.ibm.xml.parsers.SAXParser;
import com.solbevex.core.server.AppException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * Defines structure common to all XML file reader classes.
 */
public abstract class BaseXmlFileReader
{
  private Parser parser;
  protected HandlerBase saxHandler;
  private static final boolean DEBUG = false;

  /**
   * Initializes the parser.  Subclasses must set the saxHandler attribute
   * with an appropriate handler before calling this method.
   */
  protected void init() throws AppException
  { 
    // saxHandler must already be set, or the parser gets null handlers; the reader subclasses
    // assign it before calling init().
    parser = new SAXParser();
    parser.setDocumentHandler(saxHandler);
    parser.setDTDHandler(saxHandler);
    parser.setErrorHandler(saxHandler);
    parser.setEntityResolver(new EntityResolver()
    {
      // Every external entity, such as a DTD, resolves to empty input, so parsing never opens a
      // referenced file or URL and the DTD is never read.
      public InputSource resolveEntity(String publicId, String systemId)
      {
        return new InputSource(new StringReader(""));
      }
    });
  }
  
  /**
   * Parses an XML file.
   * @throws AppException if anything goes wrong during the file parsing
   */
  protected void parseFile(String filename) throws AppException
  {
    try
    {
      //---------------------------------------
      // Get a FileInputStream on the XML file
      //---------------------------------------
      FileInputStream fis = new FileInputStream(filename);

      //---------------------------------------
      // Parse the file
      //---------------------------------------
      InputSource source = new InputSource(fis);
      // On a SAX or IO failure the stream is not closed, because close() is reached only after a
      // successful parse.
      parser.parse(source);
      fis.close();
    }
    catch(IOException io)
    {
      throw new AppException(io);
    }
    catch(SAXException sax)
    {
      throw new AppException(sax);
    }
  }

}
