package com.solbevex.core.xml.mapper;

import com.solbevex.core.xml.schema.PortletDataRequest.PortletColumnDefinition;
import com.solbevex.dsh.bean.PortletTypeColumn;

/**
 * Set of Mappers used for PortletTypeColumn type objects
 * The XML Mapper Classes go from a standard PVO/BO source to an XML target
 *
 * Data Specific Elements MUST be specified by the calling function
 */

public class PortletTypeColumnXMLMapper extends BaseXMLMapper {

    /**
     * ADV Portlet Column (Typed) Info XML from a discrete PortletTypeColumn object
     *
     * @param Source The PortletTypeColumn source object
     */
    public static PortletColumnDefinition ToXML(PortletTypeColumn Source) throws Exception {
        // Writes the same element names as PortletColumnXMLMapper except SequenceNumber, so both
        // produce the same PortletColumnDefinition shape.
        PortletColumnDefinition col = new PortletColumnDefinition();
        
        // Null getters add no element; a null Source throws NullPointerException on this first
        // call.
        SetXMLField(Source.getDescription(), col, "Description");
        SetXMLField(Source.getColumnType(), col, "Type");
        SetXMLField(Source.getPrompt(), col, "Prompt");
        SetXMLField(Source.getMaximizedPrompt(), col, "MaximizedPrompt");
        SetXMLField(Source.getPixelWidth(), col, "PixelWidth");
        SetXMLField(Source.getCharacterWidth(), col, "CharacterWidth");
        SetXMLField(Source.getHyperlinkFlag(), col, "Hyperlink");
        SetXMLField(Source.getHyperlinkTypeCode(), col, "HyperlinkType");
        SetXMLField(Source.getHyperlinkFilterColumns(), col, "HyperlinkFilterColumns");
        SetXMLField(Source.getHyperlinkEntityIdColumn(), col, "HyperlinkEntityIDColumn");
        SetXMLField(Source.getCustomHyperlink(), col, "CustomHyperlink");
        SetXMLField(Source.getMandatoryFlag(), col, "Mandatory");
        SetXMLField(Source.getTruncateFlag(), col, "Truncate");
        SetXMLField(Source.getTruncateLength(), col, "TruncateLength");
        SetXMLField(Source.getColumnAlias(), col, "Alias");
        SetXMLField(Source.getToolTipFlag(), col, "Tooltip");
        SetXMLField(Source.getToolTipColumn(), col, "TooltipColumn");
        SetXMLField(Source.getAllowUserSortByFlag(), col, "AllowUserSortBy");
        SetXMLField(Source.getDisplayableFlag(), col, "Displayable");
        SetXMLField(Source.getDefaultOrderByFlag(), col, "DefaultOrderBy");

        return col;
    }
}
