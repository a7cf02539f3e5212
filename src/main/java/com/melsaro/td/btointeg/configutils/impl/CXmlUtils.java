package com.melsaro.td.btointeg.configutils.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads the QC integration's XML configuration file: the file of the given path, or, when there
 * is no such file, the resource of that name on the class path.
 */
public class CXmlUtils {

    private final Document document;

    public CXmlUtils(String fileName) throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        // With disallow-doctype-decl set, any document that has a DOCTYPE fails to parse, so no
        // DTD or external entity is read.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        File file = new File(fileName);
        // An existing file of that name is used before a class-path resource of the same name.
        if (file.isFile()) {
            document = factory.newDocumentBuilder().parse(file);
        } else {
            // The class loader looks the name up from the class path root, so it takes no leading
            // slash.
            InputStream in = CXmlUtils.class.getClassLoader().getResourceAsStream(fileName);
            if (in == null) {
                throw new IOException("No QC integration configuration " + fileName);
            }
            try {
                document = factory.newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
        }
    }

    public Document getDocument() {
        return document;
    }

    /**
     * The child elements of the element with the name, in order.
     */
    public static List children(Element parent, String name) {
        List result = new ArrayList();
        // Direct children only; deeper descendants of the same name are not returned.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                result.add(n);
            }
        }
        return result;
    }

    /**
     * An attribute's value, null when it is absent or empty.
     */
    public static String attribute(Element e, String name) {
        // DOM returns "" for an absent attribute, so absent and empty both come back null.
        String v = e.getAttribute(name);
        return v == null || v.length() == 0 ? null : v;
    }
}
