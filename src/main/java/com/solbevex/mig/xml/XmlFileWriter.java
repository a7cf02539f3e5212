package com.solbevex.mig.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * Streams SAX document events straight to a UTF-8 file, escaping text and attribute values as they
 * are written.
 */
public class XmlFileWriter extends HandlerBase implements XmlConstant {
	protected String filename;

	protected File file;

	protected boolean compatible = true;

	protected FileOutputStream fout;

	protected OutputStreamWriter writer;

	public XmlFileWriter(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	public void setCompatible(boolean compatible) {
		// Once startDocument has opened the stream, the escaping mode is fixed for the rest of the
		// document.
		if (fout != null) {
			throw new RuntimeException("Cannot change compatibility mode after XML document has been started.");
		}
		this.compatible = compatible;
	}

	public boolean isCompatible() {
		return compatible;
	}

	/**
	 * Receive notification of the beginning of a document. This will initialize the FileOutputStream and
	 * OutputStreamWriter writers used to write the document as it is being generated.
	 * 
	 * @exception SAXException
	 *                Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.DocumentHandler#startDocument
	 */
	public void startDocument() throws SAXException {
		try {
			fout = new FileOutputStream(filename);
			writer = new OutputStreamWriter(fout, "UTF8");

			writer.write(STANDARD_XML_DECL);
		} catch (IOException e) {
			// Any write failure closes both streams before rethrowing, so a partly written file is
			// not left open.
			hardClose();
			throw new SAXException(e);
		}
	}

	/**
	 * Receive notification of the end of a document. This closes the writers used to write the document.
	 * 
	 * @exception SAXException
	 *                Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.DocumentHandler#endDocument
	 */
	public void endDocument() throws SAXException {
		try {
			close();
		} catch (IOException e) {
			hardClose();
			throw new SAXException(e);
		}
	}

	/**
	 * Writes a starting XML tag with its attributes.
	 * 
	 * @param name
	 *            The element type name.
	 * @param attributes
	 *            The specified or defaulted attributes.
	 * @exception SAXException
	 *                Any SAX exception
	 * @see org.xml.sax.DocumentHandler#startElement
	 */
	public void startElement(String name, AttributeList attributes) throws SAXException {
		try {
			// Each start tag begins on a new line; end tags follow directly with no newline.
			writer.write('\n');
			writer.write('<');
			writer.write(name);
			if (attributes != null) {
				int len = attributes.getLength();
				for (int i = 0; i < len; i++) {
					writer.write(' ');
					writer.write(attributes.getName(i));
					writer.write("=\"");
					writeXml(attributes.getValue(i));
					writer.write('"');
				}
			}
			writer.write('>');
		} catch (IOException e) {
			hardClose();
			throw new SAXException(e);
		}
	}

	/**
	 * Receives notification of the end of an element.
	 * 
	 * @param name
	 *            The element type name.
	 * @exception SAXException
	 *                Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.DocumentHandler#endElement
	 */
	public void endElement(String name) throws SAXException {
		try {
			writer.write("</");
			writer.write(name);
			writer.write('>');
		} catch (IOException e) {
			hardClose();
			throw new SAXException(e);
		}
	}

	/**
	 * Receives character data inside an element.
	 * 
	 * @exception SAXException
	 *                Any SAX exception.
	 * @see org.xml.sax.DocumentHandler#characters
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			for (int i = start; i < start + length; i++) {
				writeXml(ch[i]);
			}
		} catch (IOException e) {
			hardClose();
			throw new SAXException(e);
		}
	}

	public void startElement(String name, AttributeListWrapper wrapper) throws SAXException {
		startElement(name, wrapper.getList());
	}

	public void startElement(String name) throws SAXException {
		startElement(name, (AttributeList) null);
	}

	public void close() throws IOException {
		writer.close();
		fout.close();
	}

	public void characters(String string) throws SAXException {
		// Passing null throws a NullPointerException, unlike writeXml(String), which skips null.
		characters(string.toCharArray(), 0, string.length());
	}

	private void hardClose() {
		try {
			if (writer != null)
				writer.close();
			if (fout != null)
				fout.close();
		} catch (IOException ignore) {
		}
	}

	protected void writeXml(String string) throws IOException {
		// A null attribute value is written as an empty string.
		if (string == null)
			return;
		int length = string.length();
		for (int i = 0; i < length; i++) {
			writeXml(string.charAt(i));
		}
	}

	protected void writeXml(char ch) throws IOException {
		switch (ch) {
		case '"':
			writer.write("&quot;");
			break;
		case '\'':
			writer.write("&apos;");
			break;
		case '&':
			writer.write("&amp;");
			break;
		case '<':
			writer.write("&lt;");
			break;
		case '>':
			writer.write("&gt;");
			break;
		case '\n':
			// In compatible mode line breaks and tabs become character references, so they survive
			// attribute-value normalization when the file is parsed again.
			if (compatible)
				writer.write("&#10;");
			else
				writer.write(ch);
			break;
		case '\r':
			if (compatible)
				writer.write("&#13;");
			else
				writer.write(ch);
			break;
		case '\t':
			if (compatible)
				writer.write("&#9;");
			else
				writer.write(ch);
			break;
		default:
			writer.write(ch);
			break;
		}
	}
}
