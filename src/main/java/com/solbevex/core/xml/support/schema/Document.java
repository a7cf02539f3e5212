package com.solbevex.core.xml.support.schema;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads and writes the documents of one schema. load parses a stream into a DOM tree and
 * gives its root element, to be wrapped by the schema's root class; save writes a root
 * wrapper as a document whose root element has the name set by setRootElementName, after
 * the schema's namespaces are declared on it (declareNamespaces) and the prefixes adjusted.
 */
public abstract class Document {

    /**
     * Both null until setRootElementName; while rootElementName is null, save takes name and
     * namespace from the source element.
     */
    protected String rootElementNamespaceURI = null;
    protected String rootElementName = null;

    /** Declares the namespaces of the schema on the root element of a document to save. */
    public abstract void declareNamespaces(Node root);

    /** An empty namespace-aware DOM document. */
    public static org.w3c.dom.Document createDocument() {
        return newBuilder().newDocument();
    }

    /**
     * A new factory and builder on every call, so no builder is shared between calls.
     */
    private static DocumentBuilder newBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness gives parsed elements a local name and namespace URI, which save
            // reads from its source.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new XmlException(e);
        }
    }

    public void setRootElementName(String namespaceURI, String name) {
        rootElementNamespaceURI = namespaceURI;
        rootElementName = name;
    }

    /**
     * Parses the stream and returns the root element of the document read.
     * @throws XmlException when the stream is not well-formed XML or cannot be read
     */
    public org.w3c.dom.Node load(InputStream in) {
        try {
            return newBuilder().parse(in).getDocumentElement();
        } catch (SAXException e) {
            throw new XmlException(e);
        } catch (IOException e) {
            throw new XmlException(e);
        }
    }

    /**
     * Writes the wrapper's element as the root of a new document, named by setRootElementName
     * (or keeping its own name when none was set), in UTF-8. The wrapper works on the new
     * document's root afterwards.
     */
    public void save(OutputStream out, Node root) {
        org.w3c.dom.Document doc = createDocument();
        org.w3c.dom.Node source = root.domNode;
        String name = rootElementName;
        String namespaceURI = rootElementNamespaceURI;
        // A namespace set by setRootElementName is used only together with a name; without one,
        // both come from the source.
        if (name == null) {
            name = source.getLocalName() != null ? source.getLocalName() : source.getNodeName();
            namespaceURI = source.getNamespaceURI();
        }
        // An empty namespace URI means no namespace.
        Element element = doc.createElementNS(
                namespaceURI == null || namespaceURI.length() == 0 ? null : namespaceURI, name);
        doc.appendChild(element);
        org.w3c.dom.NamedNodeMap attrs = source.getAttributes();
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                // Nodes of another document cannot be added directly, so each attribute and child
                // is copied in with importNode; the source tree is left as it was.
                element.setAttributeNodeNS((org.w3c.dom.Attr) doc.importNode(attrs.item(i), true));
            }
        }
        for (org.w3c.dom.Node c = source.getFirstChild(); c != null; c = c.getNextSibling()) {
            element.appendChild(doc.importNode(c, true));
        }
        // Switched before declareNamespaces and adjustPrefix so both work on the new tree.
        root.domNode = element;
        declareNamespaces(root);
        root.adjustPrefix();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new XmlException(e);
        }
    }
}
