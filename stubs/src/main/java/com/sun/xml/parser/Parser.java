package com.sun.xml.parser;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * Stand-in for the non-validating SAX 1 parser of Sun's early XML parser library (no registry
 * serves it), which ac.util.XMLChecker names through org.xml.sax.helpers.ParserFactory. It is the
 * JDK's own SAX parser seen through the SAX 1 Parser interface: it checks that a document is well
 * formed and reports to the document and error handlers set on it.
 */
public class Parser extends XMLReaderAdapter {

    public Parser() throws SAXException {
        super(newReader(false));
    }

    static XMLReader newReader(boolean validating) throws SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(validating);
        factory.setNamespaceAware(false);
        try {
            return factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
