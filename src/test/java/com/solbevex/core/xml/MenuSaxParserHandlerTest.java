/*
 * Parses a one-menu XML string with the Xerces SAX parser driving MenuSaxParserHandler, then
 * checks the root's first child. The TYPE value comes back upper-cased, and SEQ is read as a
 * number even though it follows TYPE.
 */
package com.solbevex.core.xml;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.packet.MenuTreeNodePacket;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class MenuSaxParserHandlerTest {

    /** A menu's SEQ is read wherever it stands among the attributes. */
    @Test
    public void aSeqAfterTheTypeIsRead() throws Exception {
        String xml = "<MENUS><MENU TYPE=\"dashboard\" SEQ=\"30\"></MENU></MENUS>";
        MenuSaxParserHandler handler = new MenuSaxParserHandler();
        // read as MenuAgent.mergeXMLFiles reads the core menu
        XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        xmlReader.setContentHandler(handler);
        xmlReader.parse(new InputSource(new StringReader(xml)));

        // The first MENU element becomes child 0 of the root menu.
        MenuTreeNodePacket menu = (MenuTreeNodePacket) handler.getRootMenu().getChildren().get(0);
        assertEquals("DASHBOARD", menu.getNodeType());
        assertEquals(30, menu.getSeq());
    }
}
