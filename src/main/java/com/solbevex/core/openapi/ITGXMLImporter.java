/*
 * Parses an XML import document with Commons Digester on top of a Xerces SAX parser, and receives
 * each importable object the rules produce through addNewEntity. parse builds the parser in
 * getDigester, registers every entity type's rules with this importer pushed first, then feeds in
 * the bytes. Failures are caught, reduced to their root cause and recorded on the import context
 * by buildResultUsingException rather than thrown. addNewEntity enforces the max-error limit by
 * throwing AbortException, which parse treats as a planned stop. Schema validation is switched on
 * only when the inherited schema setting is non-empty.
 */
package com.solbevex.core.openapi;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExValidation;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.openapi.xml.ExRequest;
import com.solbevex.cst.openapi.xml.ExBenefit;
import com.solbevex.cst.openapi.xml.ExBudget;
import com.solbevex.rsc.openapi.xml.ExOrgUnit;
import com.solbevex.rsc.openapi.xml.ExResource;
import com.solbevex.rsc.openapi.xml.ExResourcePool;
import com.solbevex.rsc.openapi.xml.ExStaffingProfile;
import com.melsaro.pm.openapi.xml.ExProject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.digester.Digester;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class ITGXMLImporter extends BaseXMLImporter {

	private final static String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
	private final static String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
	private final static String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

	private final static String DATA_IMPORT_SCHEMA_LOCATION = "http://www.melsaro.com/itg/data_import/1.0 "
			+ "file:/N:/Solbevex/KntaDev/SourceCode/java/deploy/jboss/server/solbevex/deploy/itg.war/web/knta/global/webservices/wsdl/data_import.xsd";
	private final static String SCHEMA_WITH_NAMESPACE_LOCATION = "http://apache.org/xml/properties/schema/external-schemaLocation";

	protected static Logger loggingLogger = LogManager.getLogger("com.solbevex.core.openapi");

	private boolean validateXML;

	public ITGXMLImporter() {
		super();
		validateXML = false;
	}

	/** Return the ExecutionLog for this import */
	public ExecutionLog getExecutionLog() { return logger;	}

	/**
	 * No exception leaves this method, so callers learn the outcome from the import context and
	 * the execution log.
	 */
	public void parse(byte[] xmlSource) {
		loggingLogger.debug("Entering parse......");
		try {
			Digester digester = getDigester();

			addRules(digester);

			// The bytes are handed to the parser as a stream, so the encoding declared in the XML
			// prolog decides how they are read.
			digester.parse(new ByteArrayInputStream(xmlSource));

		} catch (IOException ioe) {
			loggingLogger.error(ioe);
			buildResultUsingException(ioe);

		} catch (SAXException ae) {

			// Exceptions thrown from rule callbacks reach here wrapped in a SAXException, so the
			// wrapped exception is unwrapped to its deepest cause before it is reported.
			if (ae.getException() != null) {
				// find the initial cause in the chain of causes.
				Throwable t = ae.getException();
				while (t.getCause() != null)
					t = t.getCause();

				// An AbortException from the max-error check is not stored as a fatal exception,
				// so OpenAPIContext.getResult reports RESULT_ABORT instead of RESULT_EXCEPTION.
				if (!(t instanceof AbortException)) {
					loggingLogger.error(t);
					buildResultUsingException(t);
				}
			} else {
				loggingLogger.error(ae);
				buildResultUsingException(ae);
			}
		}

	}

	public void addNewEntity(ExImportable obj) throws AbortException {
		loggingLogger.debug("Entering addNewEntity......");
		// A maxErrors of 0 means no limit; with maxErrors 3 and three failures already counted,
		// the fourth entity is refused before any work is done on it.
		if (getImportContext().getMaxErrors() > 0
				&& getImportContext().getNumFailed() >= getImportContext()
						.getMaxErrors()) {
			throw new AbortException("Max Errors Exceeded");
		}

		// Each entity gets a fresh collector, installed in both the current web-service context
		// and the import context, so its errors are gathered apart from earlier entities.
		ErrorCollector errCollector = new ErrorCollector();
		com.solbevex.core.openapi.webservices2.WebServiceContext.getCurrentContext()
				.setErrorCollector(errCollector);
		getImportContext().setErrorCollector(errCollector);
		obj.addNewEntity(this);

	}

	/**
	 * The execution log gets the full message, including any AppException detail and the
	 * root-cause trace, while the import context keeps only the top-level toString, which is
	 * enough to make getResult return RESULT_EXCEPTION.
	 */
	public void buildResultUsingException(Throwable e) {
		String topLevelMessage = e.toString();
		String logMessage = topLevelMessage;
		if (e instanceof AppException) {
			logMessage += "\n" + ((AppException) e).getDetailMessage();
			// An AppException's own wrapped exception is followed first, then the ordinary
			// getCause chain down to the root.
			if (((AppException) e).getException() != null) {
				e = ((AppException) e).getException();
			}
		}

		while (e.getCause() != null)
			e = e.getCause();

		// The inherited execution log can be null, in which case only the import context records
		// the failure.
		if (logger!=null)
			XMLImportManager.printPreformattedError(logger, logMessage, e, 10);

		getImportContext().setException(topLevelMessage);

	}

	public void logProcessingError(ProcessingError pe) {
		// The text comes from the collector installed by addNewEntity, so it describes the entity
		// currently being imported.
		logger.eprintln(WebUtils.formatForHTML(WebServiceContext
				.getCurrentContext().getErrorCollector().createErrorText()));
	}

	protected Digester getDigester() throws SAXNotSupportedException,
			SAXNotRecognizedException {
		Digester digester = null;

		SAXParser saxParser = new SAXParser();
		if (loggingLogger.isDebugEnabled()) {
			loggingLogger.debug("saxParser:  "
					+ saxParser.getClass().getName());
		}
		// imported XML must not resolve external entities
		saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// Validation is on only when a non-empty schema is configured. The schema used is the
		// configured schemaFile, bound to the data-import namespace.
		if (schema != null && schema.length() > 0) {
			// The configured schema path is turned into an absolute file path before it becomes a
			// URI.
			String schemaFile = ServerConfigAgent.getAbsoluteFilePath(schema);
			loggingLogger.debug("found schemaFile, validation is turned on: "
					+ schemaFile);

			saxParser.setFeature(VALIDATION_FEATURE_ID, true);
			saxParser.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
			saxParser.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);

			// The external-schemaLocation property pairs the data-import namespace with the schema
			// file's file: URI, so imported documents do not need their own schemaLocation
			// attribute.
			saxParser.setProperty(SCHEMA_WITH_NAMESPACE_LOCATION,
					"http://www.melsaro.com/itg/data_import/1.0 " + new File(schemaFile).toURI());

			digester = new Digester(saxParser);
			digester.setValidating(true);
		} else {
			loggingLogger.debug("no schema, no validation ");
			saxParser.setFeature(VALIDATION_FEATURE_ID, false);
			digester = new Digester(saxParser);
			digester.setValidating(false);
		}
		// Set after both branches because the schema is bound to a namespace.
		digester.setNamespaceAware(true);

		return digester;
	}

	private void addRules(Digester digester) {
		// The importer is pushed before any rules are added, so it sits at the bottom of the
		// Digester stack for the whole parse.
		digester.push(this);
		ExRequest.addRules(digester);
		ExBudget.addRules(digester);
		ExBenefit.addRules(digester);
		ExOrgUnit.addRules(digester);
		ExResource.addRules(digester);
		ExStaffingProfile.addRules(digester);
		ExResourcePool.addRules(digester);
		ExValidation.addRules(digester);
		ExProject.addRules(digester);
	}

	// for test / manual use
	public static void main(String[] args) throws Exception {
		// Parses the file named by the first argument and prints any exception instead of going
		// through parse's result handling.
		ITGXMLImporter importer = new ITGXMLImporter();

		Digester digester = importer.getDigester();
		digester.setNamespaceAware(true);
		digester.setValidating(true);
		importer.addRules(digester);

		try {
			File file0 = new File(args[0]);

			System.out.println("File: " + file0);
			digester.parse(file0);

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (SAXException ae) {
			ae.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}
}
