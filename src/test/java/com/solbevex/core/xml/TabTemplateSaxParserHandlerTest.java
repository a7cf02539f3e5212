/*
 * Checks that TabTemplateSaxParserHandler gathers element text whole when a SAX parser delivers it
 * in several characters calls, here around &amp; entities. It parses a tab template and reads back
 * its description and a portlet title.
 */
package com.solbevex.core.xml;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.packet.TabTemplatePacket;
import com.solbevex.core.packet.TemplatePortletInfoPacket;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class TabTemplateSaxParserHandlerTest {

    /** The text of an element comes whole, even when the parser hands it over in pieces. */
    @Test
    public void aTitleWithAnEntityIsReadWhole() throws Exception {
        String xml = "<TAB NAME=\"Finance\"><DESCRIPTION>Cost &amp; budget</DESCRIPTION>"
            + "<PORTLET><SECTION>1</SECTION><PORTLETTITLE>Budget &amp; Cost</PORTLETTITLE></PORTLET></TAB>";
        TabTemplateSaxParserHandler handler = new TabTemplateSaxParserHandler();
        // read as UserPageTabAgentImpl.parseTabTemplate reads a template
        XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        xmlReader.setContentHandler(handler);
        xmlReader.parse(new InputSource(new StringReader(xml)));

        TabTemplatePacket tab = handler.getTab();
        assertEquals("Cost & budget", tab.getDescription());
        // The portlet with SECTION 1 is expected first in the list at index 0 of the sections
        // array.
        assertEquals("Budget & Cost",
            ((TemplatePortletInfoPacket) tab.getPortletSections()[0].get(0)).getPortletTitle());
    }
}
