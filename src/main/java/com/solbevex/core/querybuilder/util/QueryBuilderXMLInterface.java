package com.solbevex.core.querybuilder.util;

/**
 * An interface which represent a XML node.
 *
 */
public interface QueryBuilderXMLInterface {
    /**
     * Three-space indentation unit that implementations share when writing XML.
     */
    public static final String INDENT = "   ";



    public void add(QueryBuilderXMLInterface child);



    public void setParent(SearchStatement parent);



    public String toXML();
}
