package com.sun.xml.parser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * Stand-in for the validating SAX 1 parser of Sun's early XML parser library (see Parser): the
 * JDK's SAX parser with DTD validation on, so a document that breaks its DTD reports errors to the
 * error handler.
 */
public class ValidatingParser extends XMLReaderAdapter {

    public ValidatingParser() throws SAXException {
        super(Parser.newReader(true));
    }
}
