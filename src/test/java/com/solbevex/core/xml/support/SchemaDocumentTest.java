/*
 * Exercises the generated schema classes for portlet data: a doc object loads a stream or saves a
 * root element, and element wrappers read, add, insert, replace and remove children by position.
 * The tests cover reading a response, a save and reload round trip, edits to leaf and complex
 * children, and the failures for a missing child, malformed XML and a non-numeric value.
 */
package com.solbevex.core.xml.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.solbevex.core.xml.schema.PortletData.ColumnMapping;
import com.solbevex.core.xml.schema.PortletData.DataRow;
import com.solbevex.core.xml.schema.PortletData.PortletData;
import com.solbevex.core.xml.schema.PortletData.PortletDataDoc;
import com.solbevex.core.xml.schema.PortletDataRequest.PersonalizationValue;
import com.solbevex.core.xml.schema.PortletDataRequest.PortletDataRequest;
import com.solbevex.core.xml.schema.PortletDataRequest.PortletDataRequestDoc;
import com.solbevex.core.xml.support.schema.XmlException;
import com.solbevex.core.xml.support.type.SchemaBoolean;
import com.solbevex.core.xml.support.type.SchemaFloat;
import com.solbevex.core.xml.support.type.SchemaInt;

public class SchemaDocumentTest {

    private static final String RESPONSE =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<PortletData>\n"
        + "  <PortletVersion>5.5</PortletVersion>\n"
        + "  <Property><Name>title</Name><Value>Open requests</Value></Property>\n"
        + "  <ColumnMapping><ColumnName>ID</ColumnName><ColumnIndex>0</ColumnIndex></ColumnMapping>\n"
        + "  <ColumnMapping><ColumnName>Status</ColumnName><ColumnIndex>1</ColumnIndex></ColumnMapping>\n"
        + "  <DataRow><DataCell>30001</DataCell><DataCell>New</DataCell></DataRow>\n"
        + "  <DataRow><DataCell>30002</DataCell><DataCell>Closed &amp; done</DataCell></DataRow>\n"
        + "</PortletData>\n";

    /** The web service portlet reads a response document as PortletAgentImpl does. */
    @Test
    public void readsAPortletDataResponse() throws Exception {
        // load parses the bytes into a document, and the PortletData constructor wraps that result
        // so its getters read the children of the root element.
        PortletData root = new PortletData(new PortletDataDoc().load(new ByteArrayInputStream(RESPONSE.getBytes("UTF-8"))));

        // A delta of zero is enough because 5.5 is exact in binary floating point.
        assertEquals(5.5f, root.getPortletVersion().getValue(), 0.0f);
        assertEquals(1, root.getPropertyCount());
        assertEquals("title", root.getPropertyAt(0).getName().toString());
        assertEquals("Open requests", root.getPropertyAt(0).getValue().toString());
        assertEquals(2, root.getColumnMappingCount());
        // Mappings are indexed from 0 in document order, so index 1 is the Status mapping.
        ColumnMapping status = root.getColumnMappingAt(1);
        assertEquals("Status", status.getColumnName().asString());
        assertEquals(1, status.getColumnIndex().getValue());
        assertEquals(2, root.getDataRowCount());
        DataRow row = root.getDataRowAt(1);
        assertEquals(2, row.getDataCellCount());
        // The &amp; entity in the document comes back decoded as a plain ampersand.
        assertEquals("Closed & done", row.getDataCellAt(1).asString());
    }

    /** A request built and saved as PortletAgentImpl does, then read back. */
    @Test
    public void savesARequestUnderTheRootNameAndReadsItBack() throws Exception {
        PortletDataRequestDoc doc = new PortletDataRequestDoc();
        PortletDataRequest request = new PortletDataRequest();
        // An empty namespace and the root name are set before save, so the output has an
        // unprefixed PortletDataRequest element, which the assertion checks.
        doc.setRootElementName("", "PortletDataRequest");
        request.addDashboardVersion(new SchemaFloat(5.5f));
        request.addstartingRowNumber(new SchemaInt(1));
        request.addendingRowNumber(new SchemaInt(50));
        request.addisMaxPage(new SchemaBoolean(true));
        PersonalizationValue value = new PersonalizationValue();
        value.addName("region");
        // The angle brackets must be escaped on save and restored on load.
        value.addVisibleValue("North <1>");
        value.addHiddenValue("7");
        request.addPersonalizationValue(value);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out, request);
        String xml = out.toString("UTF-8");
        assertTrue(xml, xml.contains("<PortletDataRequest>"));
        assertTrue(xml, xml.contains("North &lt;1&gt;"));

        // Reading the saved bytes back shows that save writes a document load accepts, with the
        // escaped text restored.
        PortletDataRequest back = new PortletDataRequest(new PortletDataRequestDoc().load(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(1, back.getstartingRowNumber().getValue());
        assertEquals(50, back.getendingRowNumber().getValue());
        assertTrue(back.getisMaxPage().getValue());
        assertEquals(1, back.getPersonalizationValueCount());
        assertEquals("North <1>", back.getPersonalizationValueAt(0).getVisibleValue().toString());
    }

    /** Leaf setters: add replaces the single value, insert/replace/remove work by position. */
    @Test
    public void childrenAreSetInsertedReplacedAndRemovedByPosition() throws Exception {
        // Trace: add b and add d give b d; inserting a at 0 gives a b d; inserting c at 2 gives a
        // b c d; inserting e at 99, past the end, appends and gives a b c d e.
        DataRow row = new DataRow();
        row.addDataCell("b");
        row.addDataCell("d");
        row.insertDataCellAt("a", 0);
        row.insertDataCellAt("c", 2);
        row.insertDataCellAt("e", 99);
        assertEquals(5, row.getDataCellCount());
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < row.getDataCellCount(); i++) all.append(row.getDataCellAt(i));
        assertEquals("abcde", all.toString());

        // Replacing at 2 swaps c for C. Removing at 0 then leaves b C d e, and getDataCell returns
        // the first cell, b.
        row.replaceDataCellAt("C", 2);
        assertEquals("C", row.getDataCellAt(2).toString());
        row.removeDataCellAt(0);
        assertEquals("b", row.getDataCell().toString());
        // removeDataCell with no index drops every cell, since four were left and none remain.
        row.removeDataCell();
        assertFalse(row.hasDataCell());

        ColumnMapping mapping = new ColumnMapping();
        // ColumnName holds one value, so the second add replaces the first instead of appending,
        // unlike DataCell.
        mapping.addColumnName("first");
        mapping.addColumnName("second");
        assertEquals(1, mapping.getColumnNameCount());
        assertEquals("second", mapping.getColumnName().toString());
    }

    /** A complex child added to a parent keeps being edited in the parent's tree. */
    @Test
    public void complexChildAddedToAParentStaysLive() throws Exception {
        PortletData data = new PortletData();
        DataRow row = new DataRow();
        row.addDataCell("1");
        // The row is attached, not copied: a cell added after addDataRow shows in the parent's
        // row.
        data.addDataRow(row);
        row.addDataCell("2");
        assertEquals(2, data.getDataRowAt(0).getDataCellCount());
        // Replacing the row puts the new empty one in its place, with no cells.
        data.replaceDataRowAt(new DataRow(), 0);
        assertEquals(0, data.getDataRowAt(0).getDataCellCount());
    }

    @Test
    public void missingChildAndBadDocumentFail() throws Exception {
        DataRow row = new DataRow();
        try {
            // An empty row has no child at index 0, so the getter throws
            // IndexOutOfBoundsException.
            row.getDataCellAt(0);
            fail("there is no cell");
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            // The unclosed oops element makes the document not well-formed, so load throws
            // XmlException.
            new PortletDataDoc().load(new ByteArrayInputStream("<PortletData><oops></PortletData>".getBytes("UTF-8")));
            fail("not well-formed");
        } catch (XmlException expected) {
        }
        PortletData root = new PortletData(new PortletDataDoc().load(new ByteArrayInputStream(
                "<PortletData><PortletVersion>five</PortletVersion></PortletData>".getBytes("UTF-8"))));
        try {
            // load accepts a non-numeric version; the number is parsed only when the getter runs,
            // which throws NumberFormatException.
            root.getPortletVersion();
            fail("not a number");
        } catch (NumberFormatException expected) {
        }
    }
}
