package com.solbevex.core.openapi;

import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.ExecutionLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class contains the basic functionality for importing
 * data from an XML file. 
 * 
 * An importer should extend this one if the incoming xml file
 * is NOT very large.
 *
 */
 public abstract class DOMXMLImporter extends BaseXMLImporter implements ErrorHandler {

    /**
     * The number of xml validation errors found in the incoming xml file
     */
    private int validationErrors = 0;
    
    /**
     * Constructor
     */
    public DOMXMLImporter() {
    }

    /**
     * Parses the incoming XML document passed as a byte array. If a schema
     * is configured, the XML document is validated against it. If there are
     * no validation errors then "performImport" is called.
     *
     * @param xmlSource   The document to be parsed and imported
     */
    public void parse(byte[] xmlSource) {
        // Schema validation settings, used when a schema is provided.
        final String SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
        final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
        final String SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
        
        try {
            if (schema != null && !schema.equals("")) {
                File xsdFile = new File(ServerConfigAgent.getAbsoluteFilePath(schema));
                validationErrors = 0;

                // Create a schema validating DOM parser.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);  
                factory.setValidating(true);  
                factory.setAttribute(SCHEMA_LANGUAGE, XML_SCHEMA);  
                factory.setAttribute(SCHEMA_SOURCE, xsdFile);
                // Do not resolve external entities from the incoming document.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                
                DocumentBuilder parser = factory.newDocumentBuilder();
                parser.setErrorHandler(this);  
                Document doc = parser.parse(new InputSource(new ByteArrayInputStream(xmlSource))); 
                if (validationErrors > 0) {
                    String resultMessage = "The input XML file is not in compliance with the ITG XML schema";
                    getImportContext().setException(resultMessage);
                } else {
                    // call into implementation class to perform the import
                    performImport(doc.getDocumentElement(), logger);
                }
            } else {
                    // No schema provided: parse without validation.
                    DOMParser parser = new DOMParser();
                    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    parser.parse(new InputSource(new ByteArrayInputStream(xmlSource)));
                    Document doc = parser.getDocument();
    
                    // call into implementation class to perform the import
                    performImport(doc.getDocumentElement(), logger);
            }
        }
        catch (IllegalArgumentException e) {
            String resultMessage = "Error parsing the incoming xml file: " + e.toString();
            if (logger != null) {
                logger.eprint(resultMessage + "<br />");
            }
            getImportContext().setException(resultMessage);
        } catch (SAXException e) {
            String resultMessage = "Error parsing the incoming xml file: " + e.toString();
            if (logger != null) {
                logger.eprint(resultMessage + "<br />");
            }
            getImportContext().setException(resultMessage);
        } catch (IOException e) {
            String resultMessage = "Error parsing the incoming xml file: " + e.toString();
            if (logger != null) {
                logger.eprint(resultMessage + "<br />");
            }
            getImportContext().setException(resultMessage);
        } catch (FactoryConfigurationError e) {
            String resultMessage = "Error parsing the incoming xml file: " + e.toString();
            if (logger != null) {
                logger.eprint(resultMessage + "<br />");
            }
            getImportContext().setException(resultMessage);
        } catch (ParserConfigurationException e) {
            String resultMessage = "Error parsing the incoming xml file: " + e.toString();
            if (logger != null) {
                logger.eprint(resultMessage + "<br />");
            }
            getImportContext().setException(resultMessage);
        } 
    }

    /**
     * Subclasses implement this method to perform the actual import.
     * The incoming xml file has already been parsed and validated
     * and no errors were found.
     *
     * @param documentElement   The root element of the parsed xml file
     * @param logger    Where errors and status messages can be output
     */
    public abstract void performImport(Element documentElement, ExecutionLog logger);

    /**
     * Simple handler for warnings.
     */
    public void warning(SAXParseException exception) throws SAXException {
        logger.eprintln("<p>Warning: " + exception.getMessage() + "</p>");
    }

    /**
     * Simple handler for errors.
     */
    public void error(SAXParseException exception) throws SAXException {
        validationErrors++;
        logger.eprintln("<p>Error: " + exception.getMessage() + "</p>");
    }

    /**
     * Simple handler for fatal errors.
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        logger.eprintln("<p>FatalError: " + exception.getMessage() + "</p>");
    }
    
   }
