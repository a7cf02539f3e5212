package com.solbevex.core.xml.mapper;

import com.solbevex.core.xml.schema.PortletDataRequest.PersonalizationValue;
import com.solbevex.dsh.bean.PortletPersonalizationValue;

/**
 * Set of Mappers used for PortletPersonalizationValue type objects
 * The XML Mapper Classes go from a standard PVO/BO source to an XML target
 *
 * Data Specific Elements MUST be specified by the calling function
 */

public class PortletPersonalizationValueXMLMapper extends BaseXMLMapper {

    /**
    * ADV Portlet Personalization Value XML from a discrete PortletPersonalizationValue object
    * @param Source The PortletPersonalizationValue object in question
    */
    public static PersonalizationValue ToXML(PortletPersonalizationValue Source) throws Exception {

        // Null values are skipped, so a value with no visible part produces only Name and
        // HiddenValue.
        PersonalizationValue val = new PersonalizationValue();
      
        // Source must be non-null; the first getter call on a null Source throws
        // NullPointerException.
        SetXMLField(Source.getParameterName(), val, "Name");
        SetXMLField(Source.getParameterVisibleValue(), val, "VisibleValue");
        SetXMLField(Source.getParameterHiddenValue(), val, "HiddenValue");

        return val;
    }
}
