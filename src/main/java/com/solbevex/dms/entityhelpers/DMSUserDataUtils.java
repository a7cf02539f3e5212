/*
 * Copies the documents attached to a source record onto a destination record and repoints the
 * destination's user data values at the copies. Both overloads copy field documents but not
 * references, all within one DMS transaction. For each user data value whose code is a copied old
 * document id, they swap in the new id when the old document's file name matches the stored
 * meaning. They also give the new document the old one's attachment metadata, with the destination
 * key as its parent. Each commits, reports whether any document was copied, and releases the
 * transaction in the finally block.
 */
package com.solbevex.dms.entityhelpers;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;

import java.util.Map;

public class DMSUserDataUtils {
	/**
	 * Copy user data for a capsule record.
	 * @return whether documents are copied
	 */
	public static boolean copyDocumentUserData(ServerConnectionImpl serverCon, LockableCapsule destCap, int userDataSetContextColumn, Integer srcPrimaryKey, Integer destPrimaryKey) throws AppException {
        Map idMap = null;
		Integer entityId = new Integer(destCap.getEntityID());
        DMSEntityDocumentCopier docCopier = new DMSEntityDocumentCopier(entityId, true, false);    
		
		//Calling DMS api	
		DMSTransaction txn = null;
        try {
			// Any failure from here on, including a failed commit, is wrapped in AppException, and
			// the finally block runs even when txn is still null because getTransaction failed.
			txn = DMSManager.getDriver().getTransaction(serverCon);			
            idMap = docCopier.copyDocuments(txn, srcPrimaryKey);
			// each user data field takes a code column followed by a meaning column
			for(int i=0; i < 20; i++)
			{
				// Twenty user data fields are read, each as a code column then a meaning column,
				// starting one column after userDataSetContextColumn; with the context column at
				// 10, field 0 reads columns 11 and 12 and field 19 reads columns 49 and 50.
				int fieldIndex = userDataSetContextColumn + (i*2) + 1;
				String oldCode = (String) destCap.getFieldAt(fieldIndex);
				String oldMeaning = (String) destCap.getFieldAt(fieldIndex+1);
				if(oldCode != null && oldMeaning != null && idMap.containsKey(oldCode)) {
					DMSDocument doc = DMSManager.getDriver().getDMSDocument(txn, oldCode);
					String newCode = (String) idMap.get(oldCode);
					// The code is swapped only when the stored meaning equals the old document's
					// full file name, while the new document's metadata below is updated whenever
					// the code was copied.
					if(doc != null && doc.getFullFileName().equals(oldMeaning))
						destCap.setFieldAt(fieldIndex, newCode);
					
					DMSDocument newDoc = DMSManager.getDriver().getDMSDocument(txn, newCode);
					newDoc.setAttachmentHolderId(doc.getAttachmentHolderId());
					newDoc.setAttachmentType(doc.getAttachmentType());
					newDoc.setParentEntityId(doc.getParentEntityId());
					// The copy is parented to the destination key, while attachment holder, type
					// and parent entity come from the source document.
					newDoc.setParentPrimaryKey(destPrimaryKey);
					newDoc.saveMetaData(txn);
				}
			}
            txn.commit();
            
            // True when at least one document was copied, even if no user data value referenced
            // it.
            return !idMap.isEmpty();
        } catch (Exception e) {            
            throw new AppException(e);
        } finally {
            try {
                DMSManager.getDriver().releaseTransaction(txn); 
            } catch (DMSConnectionException e1) {
                throw new AppException(e1);
            }
        }
	}
	
	/**
	 * Copy user data for a business object.
	 * @return whether documents are copied
	 */
	public static boolean copyDocumentUserData(ServerConnectionImpl serverCon, BizBean destBean, Integer srcPrimaryKey) throws AppException {
        Map idMap = null;
		Integer entityId = new Integer(destBean.getDescriptor().getEntityId());
        DMSEntityDocumentCopier docCopier = new DMSEntityDocumentCopier(entityId, true, false);    
		
		//Calling DMS api
		DMSTransaction txn = null;
        try {
			txn = DMSManager.getDriver().getTransaction(serverCon);			
            idMap = docCopier.copyDocuments(txn, srcPrimaryKey);

			//Copying attributes
			int numOfUD = destBean.getIndexedPropertySize("userData");
			// Unlike the capsule overload, the count comes from the bean's userData property
			// rather than a fixed twenty, and null entries are skipped.
			for(int i=0; i<numOfUD; i++)
			{
				CodeString oldValue = destBean.getIndexedProperty("userData", i);
				if (oldValue != null) {
					String oldCode = oldValue.getCodeAsString();
					if(idMap.containsKey(oldCode))
					{
						DMSDocument doc = DMSManager.getDriver().getDMSDocument(txn, oldCode);
						String newCode = (String) idMap.get(oldCode);
						if(doc != null && doc.getFullFileName().equals(oldValue.getMeaning()))
						{
							// The new value keeps the old meaning and carries the new document id
							// as its code.
							CodeString newValue = new CodeString(oldValue.getMeaning(), newCode);							
							destBean.setIndexedProperty("userData", i, newValue);				
						}		
						DMSDocument newDoc = DMSManager.getDriver().getDMSDocument(txn, newCode);
						newDoc.setAttachmentHolderId(doc.getAttachmentHolderId());
						newDoc.setAttachmentType(doc.getAttachmentType());
						newDoc.setParentEntityId(doc.getParentEntityId());
						// The destination key is read from the bean itself rather than passed in.
						newDoc.setParentPrimaryKey(destBean.getPrimaryKey());					
						newDoc.saveMetaData(txn);
					}
				}
            }

            txn.commit();
            
            return !idMap.isEmpty();
        } catch (Exception e) {            
            throw new AppException(e);
        } finally {
            try {
                DMSManager.getDriver().releaseTransaction(txn); 
            } catch (DMSConnectionException e1) {
                throw new AppException(e1);
            }
        }
	}
	
}
