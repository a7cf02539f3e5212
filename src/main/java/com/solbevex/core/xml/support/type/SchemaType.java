package com.solbevex.core.xml.support.type;

import java.io.Serializable;

/**
 * <p><b>SchemaType </b> is used to create other SchemaTypes which represent XSD's simpleType
 * definitions, that is, an interface for represented a typed value, and methods which can perform
 * string based representations of the value when the value is just a string instead of an XML snippet.
 */
public interface SchemaType extends Cloneable, Comparable, Serializable {
    /**
     * Declared again so every type must give its own text form.
     */
    public String toString();

    /**
     * Gives the value as plain text for use where the content is a string rather than markup.
     */
    public String asString();
}
