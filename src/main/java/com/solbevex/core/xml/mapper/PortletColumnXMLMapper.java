package com.solbevex.core.xml.mapper;

import com.solbevex.core.xml.schema.PortletDataRequest.PortletColumnDefinition;
import com.solbevex.dsh.bean.PortletColumn;

/**
 * Set of Mappers used for PortletColumn type objects
 * The XML Mapper Classes go from a standard PVO/BO source to an XML target
 *
 * Data Specific Elements MUST be specified by the calling function
 */

public class PortletColumnXMLMapper extends BaseXMLMapper {

    /**
    * ADV Portlet Column Info XML from a discrete PortletColumn object
    * @param Source The PortletColumn object in question
    */
    public static PortletColumnDefinition ToXML(PortletColumn Source) throws Exception {

        // Each field is written only when non-null, so absent source fields produce no element
        // instead of an empty one.
        PortletColumnDefinition col = new PortletColumnDefinition();
        
        // Return values are ignored; a missing field is silently skipped. Source must be non-null,
        // since the first getter call on a null Source throws NullPointerException.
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
        // SequenceNumber is the one field this mapper writes beyond the type-column mapper;
        // everything above it is the same field-to-element list.
        SetXMLField(Source.getSequenceNumber(), col, "SequenceNumber");

        return col;
    }
}
