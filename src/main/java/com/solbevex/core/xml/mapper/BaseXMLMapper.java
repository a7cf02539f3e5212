package com.solbevex.core.xml.mapper;

import com.solbevex.core.xml.support.schema.Node;

/**
 * Set of base functions used for all XML Mappers
 * The XML Mapper Classes set values to XML Nodes from PVO source objects
 *
 * Data Specific Elements MUST be specified by the calling function
 */

public class BaseXMLMapper {

    public BaseXMLMapper() {}

    /**
     * This function checks the object to see if null and if not then it sets the value
     * has to be set for ALL XML Mapper Functions
     */
    public static boolean SetXMLField(Object Value, Node XMLNode, String FieldName) {
        // A null value adds no child at all rather than an empty element, and the false return
        // tells the caller nothing was written.
        if (Value == null) {
            return false;
        }

        // The value is written in its toString() form.
        XMLNode.setDomChild(1, null, FieldName, Value.toString());

        return true;
    }

}
