/*
 * Checks that an importer which validates against a configured XML schema accepts a document in
 * that schema's target namespace. The test writes a one-element schema with target namespace
 * urn:items to a temporary file and hands its path to init. It then parses a matching document and
 * captures the root element's text through an overridden performImport.
 */
package com.solbevex.core.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ExecutionLog;

public class DOMXMLImporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A file that follows a configured schema with a target namespace is imported. */
    @Test
    public void fileFollowingANamespacedSchemaIsImported() throws Exception {
        File xsd = tmp.newFile("item.xsd");
        Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:items\">"
            + "<xs:element name=\"item\" type=\"xs:string\"/></xs:schema>").getBytes(StandardCharsets.UTF_8));
        final StringBuffer imported = new StringBuffer();
        // The override records the root element's text, so the test can see that parse went on to
        // performImport with the parsed document.
        DOMXMLImporter importer = new DOMXMLImporter() {
            public void performImport(Element documentElement, ExecutionLog logger) {
                imported.append(documentElement.getTextContent());
            }
        };
        OpenAPIContext context = new OpenAPIContext((ServerConnectionImpl) null);
        importer.init(new ExecutionLog(new PrintWriter(new StringWriter())), context, xsd.getAbsolutePath());
        importer.parse("<item xmlns=\"urn:items\">pen</item>".getBytes(StandardCharsets.UTF_8));
        // A null exception on the context means parse recorded no error there.
        assertNull(context.getException());
        assertEquals("pen", imported.toString());
    }
}
