/*
 * Applies an XSL stylesheet, given as bytes, to XML input bytes and returns the result as bytes.
 * translate builds a new TransformerFactory on every call and sets secure processing and the
 * external-access limits before compiling the stylesheet, because settings made after
 * newTransformer would not apply to it. Stylesheet errors and transform errors become
 * XMLImportException, each with its own message.
 */
package com.solbevex.core.openapi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XMLTransformer {

	public XMLTransformer() {
		super();
	}

	public byte[] translate(byte[] inputData, byte[] xslData) throws XMLImportException{
		
		// Create a ByteArrayOutputStream to write the transformed content
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
		
		// Create a TransformerFactory
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer        transformer;
		try
		{
			// Secure processing is set first, so it still applies when restrictExternalAccess
			// skips attributes the processor does not support.
			tFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			restrictExternalAccess(tFactory);
			transformer = tFactory.newTransformer
				(new StreamSource(new ByteArrayInputStream(xslData)));
			transformer.transform
				(new StreamSource(new ByteArrayInputStream(inputData)),
				 new StreamResult (outputStream));
			return outputStream.toByteArray();
		}
		catch (TransformerConfigurationException e)
		{
			// TransformerConfigurationException extends TransformerException, so this catch must
			// come before the general one.
			throw new XMLImportException       ("Invalid xsl file. " + e.toString());
		}
		catch (TransformerException e)
		{
			throw new XMLImportException       ("Error occur when transform the file. " + e.toString());
		}
	}

	/**
	 * An empty string permits no protocols. The IllegalArgumentException is swallowed so that
	 * processors without these attributes still work.
	 */
	private static void restrictExternalAccess(TransformerFactory tFactory) {
		try {
			tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		} catch (IllegalArgumentException e) {
			// processor does not support these attributes; secure processing still applies
		}
	}

}
