/*
 * Collects pending document update and delete requests so they can be applied in one pass against
 * a DMS transaction. Each packet pairs a document with an action. The group keeps two flags that
 * record whether any update or any delete is queued, and add, remove and addAll keep those flags
 * in step with the list. executeSave walks the packets in insertion order, saving metadata for
 * updates and deleting documents for deletes. The overload that takes an entity first stamps every
 * update document with that parent entity and key, then runs the same pass.
 */
package com.solbevex.dms.entityhelpers;

import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.DMSUtil;
import com.solbevex.dms.applet.DMSRemoteDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DMSDocumentSaveGroup implements Serializable {
	/**
	 * Packets in the order they were added; duplicates are kept, so the same document can appear
	 * more than once.
	 */
	private List savePackets;
	
	/**
	 * Cached summaries so hasUpdates and hasDeletes need no scan; a flag only goes back to false
	 * inside remove, after a rescan.
	 */
	private boolean hasUpdates = false;
	private boolean hasDeletes = false;
	
	public DMSDocumentSaveGroup() {
		savePackets = new ArrayList();
	}
	
	public void add(DMSDocumentSavePacket packet) {
		savePackets.add(packet);
		if (packet.getSaveAction() == DMSDocumentSavePacket.DocumentSaveAction.Update) {
			hasUpdates = true;
		} else if (packet.getSaveAction() == DMSDocumentSavePacket.DocumentSaveAction.Delete) {
			hasDeletes = true;
		}
	}
	
	/**
	 * Removes one packet, then rescans the remaining packets only when the removed packet was of a
	 * flagged kind, since another packet of that kind may still be queued; with two update
	 * packets, removing one leaves hasUpdates true because the scan finds the other.
	 */
	public void remove(DMSDocumentSavePacket packet) {
		savePackets.remove(packet);
		if (packet.getSaveAction().equals(DMSDocumentSavePacket.DocumentSaveAction.Update) && hasUpdates) {
			hasUpdates = false;
			for (Iterator iter = this.iterator(); iter.hasNext(); ) {
				DMSDocumentSavePacket dsp = (DMSDocumentSavePacket)iter.next();
				if (dsp.getSaveAction().equals(DMSDocumentSavePacket.DocumentSaveAction.Update)) {
					hasUpdates = true; break;
				}
			}
		}
		
		if (packet.getSaveAction().equals(DMSDocumentSavePacket.DocumentSaveAction.Delete) && hasDeletes) {
			hasDeletes = false;
			for (Iterator iter = this.iterator(); iter.hasNext(); ) {
				DMSDocumentSavePacket dsp = (DMSDocumentSavePacket)iter.next();
				if (dsp.getSaveAction().equals(DMSDocumentSavePacket.DocumentSaveAction.Delete)) {
					hasDeletes = true; break;
				}
			}
		}
	}
	
	/**
	 * Appends the other group's packets after this group's and ORs the flags; a null group is
	 * ignored.
	 */
	public void addAll(DMSDocumentSaveGroup group) {
		if (group != null) {
			savePackets.addAll(group.savePackets);
			hasUpdates = hasUpdates || group.hasUpdates;
			hasDeletes = hasDeletes || group.hasDeletes;
		}
	}
	
	public boolean hasUpdates() { return hasUpdates; }
	public boolean hasDeletes() { return hasDeletes; }
	public boolean isEmpty() { return savePackets.isEmpty(); }
	
	public Iterator iterator() { return savePackets.iterator(); }
	
	/**
	 * Packets run in order, and each deleted id is recorded so any later packet for the same id is
	 * skipped; an update queued after a delete of that document therefore does nothing. Remote
	 * documents are converted to server documents before their metadata is saved.
	 */
	public void executeSave(DMSTransaction txn) throws DMSDocumentException, DMSConnectionException {
		List deletedDocIds = new ArrayList();
		for (Iterator i=savePackets.iterator(); i.hasNext(); ) {
			DMSDocumentSavePacket packet = (DMSDocumentSavePacket)i.next();
			DMSDocument doc = packet.getDocument();
			
			if (!deletedDocIds.contains(doc.getDocumentId())) {
				if (DMSDocumentSavePacket.DocumentSaveAction.Update.equals(packet.getSaveAction())) {
					if (doc instanceof DMSRemoteDocument) {
						doc = DMSUtil.convertToServerDocument(txn, (DMSRemoteDocument)doc);
					}
					doc.saveMetaData(txn);
				} else if (DMSDocumentSavePacket.DocumentSaveAction.Delete.equals(packet.getSaveAction())) {
					DMSManager.getDriver().deleteDMSDocument(txn, doc.getDocumentId());
					deletedDocIds.add(doc.getDocumentId());
				}
			}
		}
	}	
	
	/**
	 * Sets the parent entity id and primary key on each update document before saving, so those
	 * documents are linked to the given record; delete packets are left as they are.
	 */
	public void executeSave(DMSTransaction txn, Integer entityId, Integer entityPrimaryKey) throws DMSDocumentException, DMSConnectionException {
		for (Iterator i=savePackets.iterator(); i.hasNext(); ) {
			DMSDocumentSavePacket packet = (DMSDocumentSavePacket)i.next();
			DMSDocument doc = packet.getDocument();
			
			if (DMSDocumentSavePacket.DocumentSaveAction.Update.equals(packet.getSaveAction())) {
				doc.setParentEntityId(entityId);
				doc.setParentPrimaryKey(entityPrimaryKey);
			}
		}
		
		executeSave(txn);
	}
}
