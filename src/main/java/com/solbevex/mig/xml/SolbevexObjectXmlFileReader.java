package com.solbevex.mig.xml;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.SolbevexObject;

public class SolbevexObjectXmlFileReader extends BaseXmlFileReader {
	public SolbevexObjectXmlFileReader() throws AppException {
		super();
		saxHandler = new SolbevexObjectXmlParseHandler();
		init();
	}

	/**
	 * Returns only what the handler built from this file; the handler holds null until a top
	 * SOLBEVEX_OBJECT element has been read.
	 */
	public SolbevexObject parse(String filename) throws AppException {
		parseFile(filename);
		return ((SolbevexObjectXmlParseHandler) saxHandler).getSolbevexObject();
	}
}
