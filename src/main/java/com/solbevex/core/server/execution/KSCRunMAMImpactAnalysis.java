/*
 * Runs impact analysis through the MAM integration for the RFC linked to a request, checks the
 * resulting XML into the document store, attaches it to the request as a numbered reference and
 * writes the impact value and meaning onto the request before saving it once. execute drives the
 * sequence: it loads the request, reads its RFC id, checks that the RFC has selected CIs, runs the
 * analysis, then calls documentCheckin, attachDocument (which uses generateImpactAnalysisName) and
 * updateRequest in that order. The command takes no arguments, so parse does nothing. A missing
 * RFC id or an analysis or MAM API failure ends in error, no selected CIs ends in fail, and other
 * exceptions are logged and rethrown.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.util.ImpactAnalysisException;
import com.solbevex.crt.util.ImpactAnalysisUtils;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.ui.CommitFunctor;
import com.solbevex.dms.web.DMSWebManager;
import com.solbevex.ex.util.ExpressConstants;
import com.melsaro.btointeg.datamodel.MamApiException;
import com.melsaro.btointeg.datamodel.MamCredentials;
import com.melsaro.btointeg.logics.ImpactAnalysisInteg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * This class runs MAM impact analysis for the RFC of a request,
 * attaches the result document to the request and stores the impact scoring
 * on the request.
 * 
 */
public class KSCRunMAMImpactAnalysis extends BaseCommand {

	private static final String SPECIAL_COMMAND_NAME = "ksc_run_MAM_impact_analysis"; //$NON-NLS-1$
	private static final String IMPACT_ANALYSIS_FILE_NAME = "ImpactAnalysis.xml";
	private static final String IMPACT_ANALYSIS_BASE_NAME = "Impact Analysis ";
	private static Logger logger = LogManager.getLogger("com.solbevex.services.executions");
	private static final String IMPACT_RESULT_VALUE = "IMPACT_RESULT_VALUE";
	private static final String IMPACT_RESULT_MEANING = "IMPACT_RESULT_MEANING";
	/**
	 * Resource key looked up in KCRT_Resources for the meaning text stored when the analysis
	 * returns no scoring.
	 */
	private static final String NO_IMPACT = "NO_IMPACT.TXT";
	/**
	 * Impact value stored on the request when the analysis returns no scoring.
	 */
	private static final String NO_IMPACT_CODE = "-1";
	private static final String NO_SELECTED_CIS = "NO_SELECTED_CIS.TXT";
		
	public KSCRunMAMImpactAnalysis() {
		super();
	}

	public boolean isTimeable() {
		return false;
	}
	
	/**
	 * This is the main method where we will invoke the MAM impact analysis
	 * and return the ExecutionResults for this special command.
	 */
	public ExecutionResults execute() throws AppException, SQLException {
		// Created before the try so every catch branch can mark it as error and the early returns
		// can hand it back.
		ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
		try {
			Integer requestId = exeContext.getRequestID();
			Integer userId = new Integer(exeContext.getWhoUserID());
			ServerConnectionImpl serverCon = ImpactAnalysisUtils.getServerConnection(server, userId);
			
			RequestWrapper req = new RequestWrapper(new OpenAPIContext(serverCon));
			req.initExisting(requestId);
			String rfcId = (String) req.getFieldValue("REQ.KNTA_MAM_RFC_ID");
		    // A null RFC id stops here with an error result before any MAM call is made or
		    // anything is saved.
		    if (rfcId == null) {
		    	exeLog.println("Unable to get MAM RFC ID");
		    	logger.error("Unable to get MAM RFC ID");
			    exeResults.error();
			    return exeResults;
		    }
		    MamCredentials mamCred = ImpactAnalysisUtils.getMAMCredentials();
		    ImpactAnalysisInteg impactAnalysis = ImpactAnalysisUtils.getImpactAnalysisIntegInstance();
		    int numOfCIs = impactAnalysis.countSelectedCis(mamCred, rfcId);
			// A count of zero or less means there is nothing to analyse; the result is fail rather
			// than error, and the request is left unsaved.
			if (numOfCIs <= 0) {
				String formatMsg = MessageFormatter.formatMessage(ResourceUtil.getValue("KCRT_Resources", NO_SELECTED_CIS, serverCon), new String[] {rfcId});
		    	exeLog.println(formatMsg);
				logger.error("There are no selected CIs for RFC number " + rfcId);
				exeResults.fail();
				return exeResults;
			}
			Document runImpactDoc = impactAnalysis.runImpact(mamCred, rfcId);
			String[] impactScoring = impactAnalysis.getImpactScoring(runImpactDoc);
			// Null scoring is replaced by the pair NO_IMPACT_CODE and the localized meaning, so
			// updateRequest still gets a value at index 0 and a meaning at index 1.
			if (null == impactScoring){ // no results
				String noImpactMeaning = ResourceUtil.getValue("KCRT_Resources",NO_IMPACT,serverCon);
				impactScoring = new String[] {NO_IMPACT_CODE, noImpactMeaning};
			}
			// The document is checked in before attaching because attachDocument needs its id;
			// req.save runs once, after both the reference and the impact fields are set on the
			// wrapper.
			String documentId = documentCheckin(serverCon, runImpactDoc);
			attachDocument(req, documentId);
			updateRequest(req, impactScoring);
			req.save();
			exeResults.succeed();
		}
		catch (ImpactAnalysisException e) {
			exeLog.println("Failed to run Impact Analysis, reason: " + e);
		    exeLog.println(e);
		    exeResults.error();
		}
		catch (MamApiException e) {
			exeLog.println("Failed to run MAM Impact Analysis");
		    exeLog.println(e);
		    exeResults.error();
		}
		catch (Exception e) {
		    // Any other exception is logged and rethrown wrapped in ImpactAnalysisException, so
		    // the error mark set on exeResults is never returned to the caller.
		    exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command " + SPECIAL_COMMAND_NAME));
		    logger.error("Exception while executing 'ksc_run_MAM_impact_analysis'", e);
		    exeResults.error();
			throw new ImpactAnalysisException(e);
		}
		return exeResults;
	}

	/**
	 * No arguments are read; the command works only from the request in the execution context.
	 */
	public void parse(String command, ResultSet rs) throws ParseException, SQLException {}
	
	private String documentCheckin(ServerConnectionImpl serverCon, Document doc) throws DMSConnectionException, TransformerException, UnsupportedEncodingException, AppException {
		DMSDocument dmsDocument = DMSManager.getDriver().createDMSDocument(serverCon);
		String docStr = ImpactAnalysisUtils.getDOMNodeAsString(doc);
		// getBytes() without a charset encodes the XML text in the platform default encoding.
		InputStream is = new ByteArrayInputStream(docStr.getBytes());
		DMSWebManager dmsManager = new DMSWebManager(serverCon);
		CommitFunctor.checkIn(dmsManager, dmsDocument, null, is, IMPACT_ANALYSIS_FILE_NAME);
		// After check-in the DMSDocument carries the id that attachDocument stores on the
		// reference.
		return dmsDocument.getDocumentId();
	}
	
	
	private void attachDocument(RequestWrapper req, String documentId) throws AppException, OpenAPIException {
		Integer requestId = exeContext.getRequestID();
		Integer userId = new Integer(exeContext.getWhoUserID());
		// The new reference is appended to the list returned by getReferences, and its name is
		// derived from the entries already in that list before the append.
		List referencesCapsules = req.getReferences();
		CLReferenceCapsule refCap  = new CLReferenceCapsule();
		refCap.setFieldAt(CLReferenceCapsule.REFERENCE_ID, new Integer(-1));
		refCap.setFieldAt(CLReferenceCapsule.REFERENCE_NAME, "ImpactAnalysis");
		refCap.setFieldAt(CLReferenceCapsule.CREATED_BY, userId);
		refCap.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, userId);
		refCap.setFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE, new Integer(517).toString());
		refCap.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, new Integer(20));
		refCap.setFieldAt(CLReferenceCapsule.SOURCE_ID, requestId);
		refCap.setFieldAt(CLReferenceCapsule.CREATION_DATE, new Timestamp(System.currentTimeMillis()));
		// The same description is stored both as the reference description and in PARAMETER10,
		// which is where generateImpactAnalysisName reads earlier names from.
		String description = generateImpactAnalysisName(referencesCapsules);
		refCap.setFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION, description);
		refCap.setFieldAt(CLReferenceCapsule.PARAMETER10, description);
		refCap.setFieldAt(CLReferenceCapsule.PARAMETER2, documentId);
		refCap.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER2, "Impact Analysis");
		refCap.setFieldAt(CLReferenceCapsule.PARAMETER_SET_CONTEXT_ID,ExpressConstants.ATTACH_REFERENCE_SET_CONTEXT_ID );
		refCap.setFieldAt(CLReferenceCapsule.REFERENCE_DETAIL, "detailtest2");
		refCap.setFieldAt(CLReferenceCapsule.PARAMETER3, "detailtest2");
		refCap.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER3, "detailtest2");
		refCap.setFieldAt(CLReferenceCapsule.ENABLED_FLAG, "Y");
		refCap.setFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE, "INFORMATIONAL");
		refCap.setUpdate(false);
		refCap.setDirty(true);
		referencesCapsules.add(refCap);
	}
	
	/**
	 * Returns "Impact Analysis N", where N is one more than the largest trailing number in
	 * PARAMETER10 of existing references whose target entity id is 517, with a floor of 1. With no
	 * such references it returns "Impact Analysis 1". Given "Impact Analysis 3" and "Impact
	 * Analysis 5" it returns "Impact Analysis 6". If every matching description is null or ends in
	 * a non-number, it returns "Impact Analysis 2".
	 */
	private String generateImpactAnalysisName(List referencesCapsules) {
		List descriptions = new ArrayList();
		for (Iterator i = referencesCapsules.iterator() ; i.hasNext();) {
			CLReferenceCapsule cap = (CLReferenceCapsule) i.next();
			if (cap.getTargetEntityID() == 517) {
				descriptions.add(cap.getFieldAt(CLReferenceCapsule.PARAMETER10));
			}
		}
		if (descriptions.size() == 0 ){
			return IMPACT_ANALYSIS_BASE_NAME + "1";
		}
		
		Integer maxNum = new Integer(1);
		for (Iterator i = descriptions.iterator(); i.hasNext();) {
			String s = (String) i.next();
			if (s == null) {
				continue;
			}
			String[] strs = s.split(" ");
			if (strs.length == 0) {
				continue;
			}
			// The last space-separated word must be an integer; any other description is
			// skipped.
			Integer ind;
			try {
				ind = new Integer(strs[strs.length-1]);
			} catch (NumberFormatException e) {
				continue;
			}
			// A trailing number of 1 or less keeps the floor, so once any matching reference
			// exists the next name is at least "Impact Analysis 2".
			if (ind.compareTo(maxNum) > 0) {
				maxNum = ind;
			}
		}
		return IMPACT_ANALYSIS_BASE_NAME + (new Integer(maxNum.intValue() + 1) ).toString();
	}
	
	/**
	 * Needs at least two elements: index 0 goes to IMPACT_RESULT_VALUE and index 1 to
	 * IMPACT_RESULT_MEANING in the request's field group details; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void updateRequest(RequestWrapper req, String[] impactScoring) {
		req.getRequest().getFieldGroupDetails().setFieldByColumnName(IMPACT_RESULT_VALUE, impactScoring[0]);
		req.getRequest().getFieldGroupDetails().setFieldByColumnName(IMPACT_RESULT_MEANING, impactScoring[1]);
	}
}
