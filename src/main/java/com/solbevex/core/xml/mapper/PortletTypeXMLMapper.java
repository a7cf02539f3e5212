package com.solbevex.core.xml.mapper;

import com.solbevex.core.xml.schema.PortletDataRequest.PortletDefinition;
import com.solbevex.dsh.bean.PortletType;

/**
 * Set of Mappers used for PortletType type objects
 * The XML Mapper Classes go from a standard PVO/BO source to an XML target
 *
 * Data Specific Elements MUST be specified by the calling function
 */

public class PortletTypeXMLMapper extends BaseXMLMapper {

    /**
     * ADV Portlet Type XML from a discrete PortletType object
     *
     * @param Source The PortletType source object
     */
    public static PortletDefinition ToXML(PortletType Source) throws Exception {
        // Fills the type-level fields of PortletDefinition; PortletXMLMapper writes these same
        // names and then adds instance fields.
        PortletDefinition def = new PortletDefinition();
       
        // Each non-null value becomes one child element; nulls are skipped, and a null Source
        // throws here.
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

        return def;
    }
}
