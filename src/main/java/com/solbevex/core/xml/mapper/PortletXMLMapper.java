package com.solbevex.core.xml.mapper;

import com.solbevex.core.xml.schema.PortletDataRequest.PortletDefinition;
import com.solbevex.dsh.bean.Portlet;

/**
 * Set of Mappers used for Portlet type objects
 * The XML Mapper Classes go from a standard PVO/BO source to an XML target
 *
 * Data Specific Elements MUST be specified by the calling function
 */

public class PortletXMLMapper extends BaseXMLMapper {

    /**
     * ADV Portlet  Info XML from a discrete Portlet object
     * @param Source The Portlet object in question
     */
    public static PortletDefinition ToXML(Portlet Source) throws Exception {

        // The first block repeats PortletTypeXMLMapper's element names so a portlet and its type
        // yield compatible definitions.
        PortletDefinition def = new PortletDefinition();
        
        SetXMLField(Source.getPortletTypeName(), def, "TypeName");
        SetXMLField(Source.getPortletTypeId(), def, "TypeID");
        SetXMLField(Source.getPortletUrl(), def, "URL");
        SetXMLField(Source.getPortletMaxUrl(), def, "MaxURL");
        SetXMLField(Source.getPortletFilterUrl(), def, "FilterURL");
        SetXMLField(Source.getPortletArrangeDataUrl(), def, "ArrangeDataURL");
        SetXMLField(Source.getEditableFlag(), def, "Editable");
        SetXMLField(Source.getMaximizableFlag(), def, "Maximizable");
        SetXMLField(Source.getSingleInstanceFlag(), def, "SingleInstance");
        SetXMLField(Source.getDisplayConfigurableFlag(), def, "DisplayConfigurable");
        SetXMLField(Source.getFilterConfigurableFlag(), def, "FilterConfigurable");
        SetXMLField(Source.getRequirePersonalizationFlag(), def, "RequiresPersonalization");
        SetXMLField(Source.getLayoutTypeCode(), def, "LayoutTypeCode");
        SetXMLField(Source.getLimitResultsFlag(), def, "LimitResults");
        SetXMLField(Source.getPageableFlag(), def, "Pageable");

        // Instance-level fields written only for a concrete portlet, after the type-level ones;
        // null values are skipped.
        SetXMLField(Source.getPortletId(), def, "ID");
        SetXMLField(Source.getWidth(), def, "Width");
        SetXMLField(Source.getTitle(), def, "Title");
        SetXMLField(Source.getSection(), def, "Section");
        SetXMLField(Source.getRowInSection(), def, "RowInSection");
        SetXMLField(Source.getMaxRows(), def, "MaxRows");
        SetXMLField(Source.getMaxPageMaxRows(), def, "MaxPageMaxRows");

        return def;
    }
    
}
