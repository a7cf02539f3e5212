package com.solbevex.mig.xml;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.SolbevexObject;

import org.xml.sax.SAXException;

/**
 * Writes one SolbevexObject as a complete XML file; the writer's start and end calls bracket the
 * content generator, and a SAX failure is rethrown as AppException.
 */
public class SolbevexObjectXmlFileGenerator extends BaseXmlFileGenerator {
	protected SolbevexObject solbevexObject;

	public SolbevexObjectXmlFileGenerator(SolbevexObject _solbevexObject, String _filename) {
		super(_filename);
		solbevexObject = _solbevexObject;
	}

	public void generate() throws AppException {
		try {
			xmlWriter.startDocument();
			SolbevexObjectXmlContentGenerator generator = new SolbevexObjectXmlContentGenerator(xmlWriter, solbevexObject);
			generator.generateFullDocument();
			xmlWriter.endDocument();
		} catch (SAXException sax) {
			throw new AppException(sax);
		}
	}

	private static final boolean DEBUG = false;
}
