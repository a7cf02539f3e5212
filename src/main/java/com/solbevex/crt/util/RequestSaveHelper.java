/*
 * Saves a user's additive changes onto a freshly loaded copy of the stored request, retrying a
 * bounded number of times. These changes are notes, new or deleted references, and newly added
 * table entries. Each attempt reloads and clones the request and refreshes the RequestDiffBuilder
 * kept in the HTTP session. It copies the changes across, bumps the count parameter of each field
 * that gained a table entry, and then locks, saves and commits in a BatchTransaction before
 * unlocking. After a successful save it queues a lifecycle event, stores the diff builder back in
 * the session, flushes the request and returns a reloaded clone.
 */
package com.solbevex.crt.util;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.capsule.TableEntryCapsule;
import com.solbevex.crt.diff.RequestDiffBuilder;
import com.solbevex.crt.event.RequestLifecycleEventMgr;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestSaveHelper {
	
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.requestUpdate");

	public static UserRequest saveRequestAdditiveInformation(UserRequest dirtyUserRequest, ServerConnectionImpl serverCon, HttpServletRequest req) throws Exception{
		
		logger.log(LogLevel.DEBUG,"--< Saving Request Additive Information >--------------------------");

		boolean isSaved = false;
		// If the property is zero or negative the loop never runs and the method returns null.
		Integer maxRetriesServerProp = Server.getIntegerServerProperty("CONCURRENT_REQ_UPDATES_SAVE_ATTEMPTS");
		int maxRetries = 5; //defaulted to 5 when property is not found
		if ( maxRetriesServerProp != null  ) {
			maxRetries =  maxRetriesServerProp.intValue() ;
		}

		int attempts = 1;
		UserRequest currentUserRequest = null;
		BatchTransaction bt = null;
		Integer requestID = null;
		
		while ( !isSaved && attempts <= maxRetries) {
			try {
				
				Request dirtyRequest = dirtyUserRequest.getRequest();
				requestID = dirtyRequest.getRequestId();
				// Every attempt starts from a new clone of the stored request, so edits made
				// during a failed attempt do not carry over.
				currentUserRequest = UserRequest.load(requestID, serverCon).makeClone();
				Request currentRequest = currentUserRequest.getRequest();
				// A session must already exist, because the diff builder is read from it and
				// written back under a key that includes the request id.
				HttpSession session = req.getSession(false);
				RequestDiffBuilder requestDiffBuilder = null;
				requestDiffBuilder = (RequestDiffBuilder)session.getAttribute("REQUEST_DIFF_BUILDER"+requestID.toString());
				
				// retrieve Diffbuilder. should be present
				// if not build one
				if (requestDiffBuilder == null) {	
					requestDiffBuilder = new RequestDiffBuilder(serverCon, dirtyRequest, currentRequest);
				}
				requestDiffBuilder.clearDifferences(); //clear out previous information
				// should compare currentReq in UI and currentRequest from DB
				requestDiffBuilder.setRequests(serverCon, dirtyRequest, currentRequest);//set request information
				
				// The request type is loaded so each new table entry's field definition, with its
				// batch and column number, can be found.
				RequestType requestType =(RequestType)Home.load ( RequestType.class, dirtyUserRequest.getRequest().getRequestType().getCodeAsInteger(), serverCon);
	
				NoteCollection newNotes = dirtyRequest.getNoteCollection();
				currentRequest.setNoteCollection(newNotes);
				
				List newlyAddedReferences = dirtyUserRequest.getNewlyAddedAndDeletedReferences(); // only the deleted & new references
				if (newlyAddedReferences != null && newlyAddedReferences.size()>0) {
					currentUserRequest.setReferences(newlyAddedReferences);
					logger.log(LogLevel.DEBUG,"No of Newly/Deleted Added Refereces :" + newlyAddedReferences.size());
				} else {
					logger.log(LogLevel.DEBUG,"No new/deleted references found.");
				}
				
				// Only capsules marked new are copied to the current request, and capsules that
				// were merely updated are dropped.
				List dirtyTableEntries = dirtyRequest.getTableEntries();
				ArrayList newlyAddedTableEntries = new ArrayList(10); 
				boolean hasNewlyAddedTableEntires = false;
				if ( (dirtyTableEntries != null) && (dirtyTableEntries.size()>0) ){
					for(int i=0; i<dirtyTableEntries.size(); i++){
						TableEntryCapsule tec = (TableEntryCapsule) dirtyTableEntries.get(i);
						if ( tec.isNew() ) { 
							newlyAddedTableEntries.add(tec);
							//for incrementing table entries parameter
							Integer parameterSetFieldID = (Integer)tec.getFieldAt(TableEntryCapsule.PARAMETER_SET_FIELD_ID);
							Field field = null;
							field = requestType.getField(parameterSetFieldID);
		
							Integer batchNumber = field.getBatchNumber();
							Integer colNumber   = field.getParameterColumnNumber().getCodeAsInteger();
							BizBeanCollection reqDetails = currentRequest.getDetails();
		
							if ((reqDetails != null) && (batchNumber != null)) {
								// Batch and column numbers are 1-based while the detail list and
								// parameters are 0-based, hence the -1.
								RequestDetail reqDetail = (RequestDetail)reqDetails.get(batchNumber.intValue()-1);
								if (reqDetail != null && colNumber != null) {
									CodeString valueCS = reqDetail.getParameter(colNumber.intValue()-1);
									int tableEntriesCount = 0;
									String visibleParameter = "";
									if(valueCS != null && valueCS.getCodeAsInteger() != null)
										tableEntriesCount = valueCS.getCodeAsInteger().intValue();
									else
										tableEntriesCount = 0;
									// Example: a stored value with code 2 and meaning "2 entries"
									// becomes code 3, with the "2" replaced by "3" in the shown
									// text. If the meaning is empty, a text is first built from
									// the old count and the ENTRY.TXT or ENTRIES.TXT resource,
									// then renumbered the same way.
									int newTableEntriesCount = tableEntriesCount + 1;
									visibleParameter = (valueCS != null) ? valueCS.getMeaning() : null;
									if(visibleParameter == null || "".equals(visibleParameter)) {
										if(newTableEntriesCount > 1){
											visibleParameter = tableEntriesCount + " " +  ResourceUtil.getValue("KNTA_Resources","ENTRIES.TXT");
										}else{
											visibleParameter = tableEntriesCount + " " + ResourceUtil.getValue("KNTA_Resources","ENTRY.TXT");
										}
									}
									String newVisibleParameter = StringUtils.replaceString(visibleParameter,(tableEntriesCount+""),(newTableEntriesCount+""));
									CodeString newValueCS = new CodeString(newVisibleParameter, (newTableEntriesCount+""));
									
									reqDetail.setParameter(colNumber.intValue()-1, newValueCS);
									
									// force currentRequest to reflect that something has changed
									currentRequest.getDataBean().afterChange();
								}
							}
							hasNewlyAddedTableEntires =true;
						}
					} // end of for loop for table entries
					if(hasNewlyAddedTableEntires){
						logger.log(LogLevel.DEBUG,"No of Newly Added Table Entires: " + newlyAddedTableEntries.size() );
						currentRequest.setTableEntries(newlyAddedTableEntries);
					}
					else{
						logger.log(LogLevel.DEBUG,"No new Table entries found. Dirtly table entries list contained only updated capsules, which were NOT saved.");
					}
				}
				else{
					logger.log(LogLevel.DEBUG,"No new Table entries found.");
				}
				
				// A new BatchTransaction is made on each attempt, and the catch block cleans it up
				// before the next one.
				bt = new BatchTransaction();
				bt.add(currentRequest);
				bt.setup(serverCon);
				currentRequest.setBeanState(2);
	
				logger.log(LogLevel.DEBUG, "Trying to lock Request:" + requestID);
				// The lock is taken after the batch is set up and released once save and commit
				// have finished, whether or not they succeeded.
				currentUserRequest.getRequest().lock(serverCon);
				logger.log(LogLevel.DEBUG, "Lock success for Request:" + requestID);
	
				try {
					logger.log(LogLevel.DEBUG, "Trying to save Request:" + requestID);
					UserRequest.save(currentUserRequest, null, bt);
					bt.commit();
					// isSaved is set as soon as the commit succeeds, so a failure in the later
					// steps is rethrown by the catch block instead of saving the request a second
					// time.
					isSaved = true;
				} finally {
					currentUserRequest.getRequest().unlock();
				}
				logger.log(LogLevel.DEBUG, "Save success:" + requestID);
	
				RequestLifecycleEventMgr.queueSaveEvent(null, currentUserRequest, serverCon, req);
				
				session.setAttribute("REQUEST_DIFF_BUILDER"+requestID.toString(), requestDiffBuilder);
				UserRequest.flushUserRequest ( requestID , serverCon);
				// The returned object is a clone reloaded after the flush, so it reflects the
				// saved state.
				currentUserRequest = UserRequest.load(requestID, serverCon).makeClone();
				isSaved = true;
				
			} catch (Exception e) {
				logger.log(LogLevel.DEBUG, "Attempt no: " + attempts + " failed because of " + e.getMessage() + " Retrying save again.");
	
				// Rethrows once the save has already committed or the last allowed attempt has
				// failed. Otherwise the loop waits and tries again.
				if(isSaved || attempts >= maxRetries ) {
					logger.log(LogLevel.DEBUG, "Max retries reached.  Giving up.");
					throw new AppException(e);
				}
				// Waits a random 0 to 10000 ms, for example 0.3712 gives 3712 ms, so concurrent
				// savers do not retry in step.
				long retryInterval = Math.round( Math.random() * 10000 ); //unit is milliseconds
				logger.log(LogLevel.DEBUG, "Sleeping for :" + retryInterval+" ms");
				Thread.currentThread().sleep( retryInterval );
				attempts++;
				if (bt != null) {
					bt.cleanup();
				}
			}
		} //end while
	    logger.log(LogLevel.DEBUG,"==< Done >===========================================================");
		return currentUserRequest;
	}
	
	public static String checkWorkflowStepEligibility(Integer requestID,
														Integer workflowStepID,
														Integer stepTransactionID,
														RequestDiffBuilder requestDiffBuilder,
														ServerConnectionImpl serverCon)  throws AppException{
		// Delegates to Request with the same arguments.
		return Request.checkWorkflowStepEligibility(requestID,workflowStepID,stepTransactionID,requestDiffBuilder,serverCon);
	}
}
