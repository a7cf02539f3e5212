package com.ibm.xml.parsers;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * Stand-in for the SAX 1 parser of IBM's XML parser for Java (no registry serves it), which the
 * migrator's XML readers (mig.xml.BaseXmlFileReader) create: the JDK's non-validating SAX parser
 * seen through the SAX 1 Parser interface, reporting to the document, DTD, error handlers and
 * entity resolver set on it.
 */
public class SAXParser extends XMLReaderAdapter {

    public SAXParser() {
        super(newReader());
    }

    private static org.xml.sax.XMLReader newReader() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        try {
            return factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("No SAX parser: " + e.getMessage(), e);
        } catch (SAXException e) {
            throw new IllegalStateException("No SAX parser: " + e.getMessage(), e);
        }
    }
}
