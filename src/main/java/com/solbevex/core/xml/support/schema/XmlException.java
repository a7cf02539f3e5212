package com.solbevex.core.xml.support.schema;

/**
 * An unchecked error of the XML support layer: a document that cannot be created, read or
 * written, or a value that does not fit its schema type.
 */
public class XmlException extends RuntimeException {

    public XmlException(String message) {
        super(message);
    }

    public XmlException(Exception cause) {
        // The cause's message is kept as this exception's message.
        super(cause.getMessage(), cause);
    }
}
