package com.solbevex.core.xml.support.schema;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Base of the typed wrappers of the generated schema classes: a wrapper holds one DOM element
 * and reads and writes its children by name. The type argument of the getDom.../setDom...
 * methods tells the kind of child: ATTRIBUTE (0) or ELEMENT (1); a namespace URI of null or ""
 * means no namespace. Wrappers made from a DOM node work on that node: changes show in its
 * document.
 */
public abstract class Node {

    /**
     * ATTRIBUTE is the only kind tested for; any other type value is handled as ELEMENT.
     */
    public static final int ATTRIBUTE = 0;
    public static final int ELEMENT = 1;

    /** The element this wrapper stands for. */
    protected org.w3c.dom.Node domNode;

    /**
     * Creates a new element of its own document, named as the class; it takes its final name
     * once added to a parent (appendDomElement) or saved as a document's root.
     */
    public Node() {
        org.w3c.dom.Document doc = Document.createDocument();
        String name = getClass().getName();
        // Keeps the simple class name, so "com.x.Order" gives the element name "Order".
        name = name.substring(name.lastIndexOf('.') + 1);
        // The element has no namespace for now; adopt gives it its final name and namespace when
        // it is added to a parent.
        domNode = doc.createElementNS(null, name);
        // The element becomes its document's root, so even a lone wrapper has an owner document
        // for createElement.
        doc.appendChild(domNode);
    }

    /** Wraps the same element as the given wrapper. */
    public Node(Node node) {
        domNode = node.domNode;
    }

    /** Wraps the given DOM node. */
    public Node(org.w3c.dom.Node node) {
        domNode = node;
    }

    /** Wraps the root element of the given document, creating one if it has none. */
    public Node(org.w3c.dom.Document doc) {
        Element root = doc.getDocumentElement();
        // An existing root is wrapped whatever its name; a root is made only when there is none.
        if (root == null) {
            String name = getClass().getName();
            root = doc.createElementNS(null, name.substring(name.lastIndexOf('.') + 1));
            doc.appendChild(root);
        }
        domNode = root;
    }

    public org.w3c.dom.Node getDomNode() {
        return domNode;
    }

    /** Sets the prefixes of this element's children from their namespaces. */
    public abstract void adjustPrefix();

    private org.w3c.dom.Document ownerDocument() {
        // A Document's own getOwnerDocument is null, so a wrapper that holds a document uses the
        // document itself.
        return domNode.getNodeType() == org.w3c.dom.Node.DOCUMENT_NODE
                ? (org.w3c.dom.Document) domNode : domNode.getOwnerDocument();
    }

    private static boolean sameNamespace(String a, String b) {
        // Null and "" both mean no namespace, so callers may pass either and still match what DOM
        // reports as null.
        if (a == null || a.length() == 0) return b == null || b.length() == 0;
        return a.equals(b);
    }

    private static String localName(org.w3c.dom.Node node) {
        String local = node.getLocalName();
        // A node made by the non-namespace DOM methods has no local name, so the prefix is cut
        // from the node name: "x:item" and "item" both give "item".
        if (local != null) return local;
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static String nullIfEmpty(String s) {
        // The namespace is passed to DOM as null, never "", so both spellings of no namespace
        // create the same node.
        return s == null || s.length() == 0 ? null : s;
    }

    private boolean matches(org.w3c.dom.Node child, String namespaceURI, String name) {
        // Only element children count, so text and comments between them do not shift the index.
        return child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
                && localName(child).equals(name)
                && sameNamespace(child.getNamespaceURI(), namespaceURI);
    }

    private Attr findAttribute(String namespaceURI, String name) {
        NamedNodeMap attrs = domNode.getAttributes();
        // Only elements have an attribute map; for a document wrapper this gives null and no
        // attribute is found.
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getLength(); i++) {
            org.w3c.dom.Node a = attrs.item(i);
            if (localName(a).equals(name) && sameNamespace(a.getNamespaceURI(), namespaceURI)) return (Attr) a;
        }
        return null;
    }

    /** The number of children (0 or 1 for an attribute) of the given kind and name. */
    public int getDomChildCount(int type, String namespaceURI, String name) {
        // An element holds at most one attribute of a given namespace and local name.
        if (type == ATTRIBUTE) return findAttribute(namespaceURI, name) == null ? 0 : 1;
        int count = 0;
        NodeList children = domNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (matches(children.item(i), namespaceURI, name)) count++;
        }
        return count;
    }

    public boolean hasDomChild(int type, String namespaceURI, String name) {
        return getDomChildCount(type, namespaceURI, name) > 0;
    }

    /**
     * The index-th child of the given kind and name.
     * @throws IndexOutOfBoundsException when there are not that many
     */
    public org.w3c.dom.Node getDomChildAt(int type, String namespaceURI, String name, int index) {
        if (type == ATTRIBUTE) {
            Attr a = findAttribute(namespaceURI, name);
            // For an attribute, 0 is the only valid index.
            if (a == null || index != 0) throw new IndexOutOfBoundsException("no attribute " + name + " at " + index);
            return a;
        }
        int count = 0;
        NodeList children = domNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            org.w3c.dom.Node child = children.item(i);
            if (matches(child, namespaceURI, name)) {
                // The index counts same-name matches only: with children a, b, a, index 1 of "a"
                // is the third node.
                if (count == index) return child;
                count++;
            }
        }
        // A negative index also ends here, because count never equals it.
        throw new IndexOutOfBoundsException("no element " + name + " at " + index + " (" + count + " present)");
    }

    /** The text of an element (all its text) or the value of an attribute; "" for null. */
    public static String getDomNodeValue(org.w3c.dom.Node node) {
        if (node == null) return "";
        // For an element, getTextContent joins the text of all its descendants and drops their
        // markup.
        String value = node.getNodeType() == org.w3c.dom.Node.ATTRIBUTE_NODE ? node.getNodeValue() : node.getTextContent();
        return value == null ? "" : value;
    }

    /** Replaces the content of an element (or the value of an attribute) by the text given. */
    public static void setDomNodeValue(org.w3c.dom.Node node, String value) {
        // setTextContent removes all existing children, child elements included, and leaves a
        // single text node.
        if (node.getNodeType() == org.w3c.dom.Node.ATTRIBUTE_NODE) node.setNodeValue(value);
        else node.setTextContent(value);
    }

    private Element createElement(String namespaceURI, String name) {
        return ownerDocument().createElementNS(nullIfEmpty(namespaceURI), name);
    }

    private org.w3c.dom.Node setAttribute(String namespaceURI, String name, String value) {
        ((Element) domNode).setAttributeNS(nullIfEmpty(namespaceURI), name, value);
        return findAttribute(namespaceURI, name);
    }

    /**
     * Sets the value of the first child of the given kind and name, creating it (at the end)
     * when there is none.
     */
    public org.w3c.dom.Node setDomChild(int type, String namespaceURI, String name, String value) {
        if (type == ATTRIBUTE) return setAttribute(namespaceURI, name, value);
        if (hasDomChild(type, namespaceURI, name)) {
            // Only the first of several same-name children changes; the others keep their values.
            org.w3c.dom.Node child = getDomChildAt(type, namespaceURI, name, 0);
            setDomNodeValue(child, value);
            return child;
        }
        return appendDomChild(type, namespaceURI, name, value);
    }

    /** Adds a child of the given name and value after all the others. */
    public org.w3c.dom.Node appendDomChild(int type, String namespaceURI, String name, String value) {
        if (type == ATTRIBUTE) return setAttribute(namespaceURI, name, value);
        Element child = createElement(namespaceURI, name);
        child.setTextContent(value);
        return domNode.appendChild(child);
    }

    /**
     * Adds a child of the given name and value before the index-th one of that name, or after
     * the last of them when index is their count or more.
     */
    public org.w3c.dom.Node insertDomChildAt(int type, String namespaceURI, String name, int index, String value) {
        if (type == ATTRIBUTE) return setAttribute(namespaceURI, name, value);
        Element child = createElement(namespaceURI, name);
        child.setTextContent(value);
        return insertBefore(child, namespaceURI, name, index);
    }

    private org.w3c.dom.Node insertBefore(org.w3c.dom.Node child, String namespaceURI, String name, int index) {
        int count = getDomChildCount(ELEMENT, namespaceURI, name);
        // A negative index also takes this branch, and getDomChildAt then throws.
        if (index < count) {
            return domNode.insertBefore(child, getDomChildAt(ELEMENT, namespaceURI, name, index));
        }
        // The new child goes right after the last one of its name, not at the end of the parent,
        // so same-name children stay together.
        if (count > 0) {
            org.w3c.dom.Node last = getDomChildAt(ELEMENT, namespaceURI, name, count - 1);
            // When that last child has no next sibling, insertBefore with null appends.
            return domNode.insertBefore(child, last.getNextSibling());
        }
        return domNode.appendChild(child);
    }

    /** Replaces the index-th child of the given name by one holding the value given. */
    public org.w3c.dom.Node replaceDomChildAt(int type, String namespaceURI, String name, int index, String value) {
        if (type == ATTRIBUTE) return setAttribute(namespaceURI, name, value);
        // The lookup runs first, so a bad index throws before anything is created; the new element
        // keeps none of the old one's attributes.
        org.w3c.dom.Node old = getDomChildAt(type, namespaceURI, name, index);
        Element child = createElement(namespaceURI, name);
        child.setTextContent(value);
        domNode.replaceChild(child, old);
        return child;
    }

    /** Removes the index-th child of the given kind and name. */
    public org.w3c.dom.Node removeDomChildAt(int type, String namespaceURI, String name, int index) {
        org.w3c.dom.Node old = getDomChildAt(type, namespaceURI, name, index);
        // The attribute came from findAttribute on this element, so removeAttributeNode is given
        // one of this element's own attributes.
        if (type == ATTRIBUTE) return ((Element) domNode).removeAttributeNode((Attr) old);
        return domNode.removeChild(old);
    }

    /**
     * A copy, in this wrapper's document, of the element of the given wrapper, named as given;
     * the wrapper is then pointed at the copy, so that it goes on working on this tree.
     */
    private Element adopt(String namespaceURI, String name, Node node) {
        org.w3c.dom.Document doc = ownerDocument();
        // The copy takes the name and namespace given here, not the source element's own name.
        Element copy = createElement(namespaceURI, name);
        org.w3c.dom.Node source = node.domNode;
        NamedNodeMap attrs = source.getAttributes();
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                // Each attribute keeps its namespace, because setAttributeNodeNS stores it by
                // namespace and local name.
                copy.setAttributeNodeNS((Attr) doc.importNode(attrs.item(i), true));
            }
        }
        for (org.w3c.dom.Node c = source.getFirstChild(); c != null; c = c.getNextSibling()) {
            copy.appendChild(doc.importNode(c, true));
        }
        // After this, edits through the given wrapper land in this tree; other wrappers that still
        // hold the old element do not see them.
        node.domNode = copy;
        return copy;
    }

    /** Adds the element of the given wrapper, named as given, after all the children. */
    public org.w3c.dom.Node appendDomElement(String namespaceURI, String name, Node node) {
        return domNode.appendChild(adopt(namespaceURI, name, node));
    }

    /** Adds the element of the given wrapper before the index-th child of that name. */
    public org.w3c.dom.Node insertDomElementAt(String namespaceURI, String name, int index, Node node) {
        // The copy is not yet attached when insertBefore counts, so it does not add to the count.
        return insertBefore(adopt(namespaceURI, name, node), namespaceURI, name, index);
    }

    /** Replaces the index-th child of that name by the element of the given wrapper. */
    public org.w3c.dom.Node replaceDomElementAt(String namespaceURI, String name, int index, Node node) {
        // The lookup comes before adopt, so a bad index throws while the given wrapper still
        // points at its old element.
        org.w3c.dom.Node old = getDomChildAt(ELEMENT, namespaceURI, name, index);
        Element copy = adopt(namespaceURI, name, node);
        domNode.replaceChild(copy, old);
        return copy;
    }

    /**
     * Gives a node of a namespace the prefix declared for that namespace in the tree (none for
     * the default namespace), or no prefix when it is not to be qualified.
     */
    protected void internalAdjustPrefix(org.w3c.dom.Node node, boolean qualified) {
        if (node == null) return;
        String namespaceURI = node.getNamespaceURI();
        // A node without a namespace is left as it is, because only a namespaced node can take a
        // prefix.
        if (namespaceURI == null || namespaceURI.length() == 0) return;
        try {
            // lookupPrefix searches the declarations in scope; it gives null for a namespace with
            // no prefix declared, so the node is then left unprefixed.
            node.setPrefix(qualified ? node.lookupPrefix(namespaceURI) : null);
        } catch (DOMException e) {
            throw new XmlException(e);
        }
    }
}
