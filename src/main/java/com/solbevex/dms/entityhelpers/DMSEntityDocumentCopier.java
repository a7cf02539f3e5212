/*
 * Copies the DMS documents attached to one entity record and reports which new document id
 * replaced each old one. The key-based copyDocuments looks up the record's document ids, filtered
 * by the field and reference flags, and hands them to the set-based overload. That overload copies
 * each id separately through the DMS driver.
 */
package com.solbevex.dms.entityhelpers;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.dms.DMSConnection;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.DMSUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DMSEntityDocumentCopier {
	private static Logger logger = LogManager.getLogger("com.solbevex.dms");
	private Integer entityId;
	private boolean copyReferences;
	private boolean copyFields;
	
	/**
	 * Copies both field documents and references by default.
	 */
	public DMSEntityDocumentCopier(Integer entityId) {
		this.entityId = entityId;
		this.copyFields = true;
		this.copyReferences = true;
	}
	
	public DMSEntityDocumentCopier(Integer entityId, boolean copyFields, boolean copyReferences) {
		this.entityId = entityId;
		this.copyFields = copyFields;
		this.copyReferences = copyReferences;
	}
	
	public Map copyDocuments(DMSTransaction txn, Integer entityPrimaryKey) throws DMSConnectionException, DMSDocumentException {
		// The transaction must be a DMSConnection, since its database session is needed for the id
		// lookup; any other implementation fails the cast.
		DMSConnection con = (DMSConnection)txn;
        Set docIds = DMSUtil.getDocumentIdsForEntity(con.getDBSession(), entityId, entityPrimaryKey, copyFields, copyReferences);
		if (!docIds.isEmpty())
		    logger.log(LogLevel.DEBUG, new StringBuffer().append("Copying documents for entity ").append(entityId).append(' ').append(entityPrimaryKey).toString());
		return copyDocuments(txn, docIds);
	}
	
	/**
	 * Returns a map from old id to new id. A document whose copy throws DMSDocumentException is
	 * logged and left out of the map while the loop goes on, so a missing key means a failed copy.
	 * An empty set gives an empty map.
	 */
	public Map copyDocuments(DMSTransaction txn, Set docIds) throws DMSConnectionException, DMSDocumentException {
		Map idMap = new HashMap();
		for (Iterator iter = docIds.iterator(); iter.hasNext(); ) {
			String oldId = (String)iter.next();
			try {
				String newId = DMSManager.getDriver().copyDMSDocument(txn, oldId);
				idMap.put(oldId, newId);
			} catch (DMSDocumentException e) {
				logger.log(LogLevel.ERROR, new StringBuffer().append("Cannot copy document when copying entity ").append(entityId).toString(),e);
			}
		}
		return idMap;
	}
}
