/*
 * Deletes all documents attached to entity records, fields and references included, and reports
 * the ids it actually removed. The array overload repeats the single-key deletion for each key and
 * joins the resulting lists in key order.
 */
package com.solbevex.dms.entityhelpers;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.dms.DMSConnection;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSDriver;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.DMSUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DMSEntityDocumentDeleter {
	private static Logger logger = LogManager.getLogger("com.solbevex.dms");
	private Integer entityId;
	
	public DMSEntityDocumentDeleter(Integer entityId) {
		this.entityId = entityId;		
	}
	
	/**
	 * Each failed delete is logged and skipped rather than thrown, so the returned list can be
	 * shorter than the set of attached ids and the transaction is left for the caller to commit.
	 */
	public List deleteDocuments(DMSTransaction txn, Integer entityPrimaryKey) throws DMSConnectionException, DMSDocumentException {
		DMSConnection con = (DMSConnection)txn;
        Set docIds = DMSUtil.getDocumentIdsForEntity(con.getDBSession(), entityId, entityPrimaryKey, true, true);
		List removedIds = new ArrayList(docIds.size());
		DMSDriver mgr = DMSManager.getDriver();
		for (Iterator iter = docIds.iterator(); iter.hasNext(); ) {
			String docId = (String)iter.next();
			try {
				mgr.deleteDMSDocument(txn, docId.toString());
				removedIds.add(docId);
			} catch (DMSDocumentException e) {
				logger.log(LogLevel.ERROR, new StringBuffer().append("Cannot delete document when deleting entity ").append(entityId).append(' ').append(entityPrimaryKey).toString(),e);
			}
		}
		return removedIds;
	}
	
	/**
	 * Later keys are still processed when some deletions fail, since failures are caught inside
	 * the single-key overload.
	 */
	public List deleteDocuments(DMSTransaction txn, Integer[] entityPrimaryKeys) throws DMSConnectionException, DMSDocumentException {
		List docIds = new ArrayList();
		for (int i=0; i<entityPrimaryKeys.length; i++) {
			docIds.addAll(deleteDocuments(txn, entityPrimaryKeys[i]));
		}
		return docIds;
	}
}
