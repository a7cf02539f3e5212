/*
 * Parses an XML byte array with a SAX reader and returns the import context built for that run.
 * performImport makes a new OpenAPIContext from the connection, stores the test flag, the failure
 * limit and the log, then registers this handler for content and error callbacks before parsing.
 * Each call replaces importContext and logger, so calls on one instance must not overlap.
 */
package com.solbevex.core.openapi;

import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ExecutionLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX based handler for importing entities via XML data 
 */
public class XMLImporterSAX extends DefaultHandler {	
	
	private ExecutionLog logger = null;
	private OpenAPIContext importContext;
	
	public OpenAPIContext performImport
		(RemoteServerConnection rsc, byte[] xmlSource, ExecutionLog logger,
		 boolean test, int maxFailures)
		throws XMLImportException
	{
		// The connection must be a ServerConnectionImpl, or this cast throws ClassCastException.
		importContext = new OpenAPIContext((ServerConnectionImpl)rsc);
		importContext.setTest(test);
		importContext.setMaxErrors(maxFailures);
		// Save Execution Log passed into method directly to member variable.
		this.logger = logger;	
		try
		{
			XMLReader parser = XMLReaderFactory.createXMLReader();
			// Do not resolve external entities of the imported data
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
			parser.setErrorHandler  (this);
			parser.parse(new InputSource(new ByteArrayInputStream(xmlSource)));
		}
		catch (SAXException e)
		{
			// Any SAXException lands here, whether it comes from creating the reader, setting a
			// feature or parsing.
			throw new XMLImportException("Can not create SAX parser " + e.toString() );
		}
		catch (IOException e)
		{
			throw new XMLImportException("Can not read the input xml content " + e.toString() );
		}		
		return importContext;
	}
}
