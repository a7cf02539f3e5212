package com.solbevex.core.openapi;

import com.solbevex.core.server.AppException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 *
 * Translates the xml based on the given xsl file
 */
public class XMLTranslator {

    /** Constructor for the translator
     *
     */
    public XMLTranslator () {
        super();
    }
    
    public static byte[] translate (InputStream inputXML, InputStream inputXSL) throws AppException {
        // Create a ByteArrayOutputStream to write the transformed content
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        
        // Create a TransformerFactory
        TransformerFactory tFactory = TransformerFactory.newInstance();

        try {
            // Every failure, including configuration and transform errors, is wrapped in
            // AppException; the caller's streams are not closed here.
            tFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            restrictExternalAccess(tFactory);
            StreamResult streamResult = new StreamResult(outputStream);
            Transformer transformer = tFactory.newTransformer(new StreamSource(inputXSL));
            transformer.transform(new StreamSource(inputXML), streamResult);
        } catch (Exception e){
            throw new AppException(e);    
        }
               
        return outputStream.toByteArray();

    }

    /**
     * The empty protocol lists block external DTDs and imported stylesheets; processors that
     * reject these attributes fall back to secure processing alone.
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
