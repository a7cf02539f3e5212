/*
 * Holds a document's metadata and a reference to its tip version. The setters enforce length
 * limits, and storage, check-in, check-out and version listing are left to subclasses. The file
 * name is split across two objects: the base name lives here and the extension on the tip version.
 * Both sides check that the two together stay within 200 characters. getRemoteDocument copies the
 * metadata and tip version into a remotable document, and mergeRemoteDocument copies them back
 * through the validating setters, so an over-long incoming value raises DMSDocumentException. A
 * document marked new reports no tip version, which getFullFileName treats as having no extension.
 */
package com.solbevex.dms;

import com.solbevex.dms.applet.DMSDocumentRemotable;
import com.solbevex.dms.applet.DMSRemoteDocument;
import com.solbevex.dms.applet.DMSRemoteDocumentVersion;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * <p/>
 * An abstract implementation of a document that attempts to cover most of the functionality of a
 * document including getting and setting the meta data and storing the information to a
 * serveronnection.
 * </p>
 */

public abstract class AbstractDMSDocument implements DMSDocument, DMSDocumentRemotable, Serializable {
	/** the ID of the document */
	private String documentId = null;

	/** whether this is a new document or not */
	private boolean newDocumentFlag = false;

	/** a reference to the tip version */
	protected AbstractDMSDocumentVersion tipVersion = null;

	// META DATA FOR THE DOCUMENT-------------------------

	private java.lang.Boolean checkedOut = Boolean.FALSE;

	/**
	 * Setting a non-null user id also sets checkedOut to true; setting null leaves the flag as it
	 * was.
	 */
	private java.lang.Integer checkedOutBy;

	private java.util.Date checkedOutDate;

	private java.lang.String description;

	private java.lang.String author;

	private java.util.List keyWords;

	// for download. save file as ...
	private java.lang.String baseFileName;

	/**
	 * Printed as "entity type" by toString.
	 */
	private java.lang.Integer parentEntityId;

	/**
	 * Printed as "entity ID" by toString.
	 */
	private java.lang.Integer parentPrimaryKey;

	private java.lang.String attachmentType;

	/**
	 * Read and written through getAttachmentHolderId and setAttachmentHolderId.
	 */
	private java.lang.Integer attachmentID;

	protected static final String ID_OBJECT_NAME_DELIMITER = "_";


	protected AbstractDMSDocument() {
		super();
	}

	/**
	 * Copies metadata from another document but not its tip version or new flag, so the copy
	 * starts with tipVersion null and newDocumentFlag false until a subclass sets them.
	 */
	protected AbstractDMSDocument(AbstractDMSDocument doc) {
		super();

		this.attachmentID = doc.getAttachmentHolderId();
		this.attachmentType = doc.getAttachmentType();
		this.author = doc.getAuthor();
		this.baseFileName = doc.getBaseFileName();
		this.checkedOut = doc.isCheckedOut();
		this.checkedOutBy = doc.getCheckedOutBy();
		this.checkedOutDate = doc.getCheckedOutDate();
		this.description = doc.getDescription();
		this.documentId = doc.getDocumentId();
		this.keyWords = doc.getKeyWords();
		this.parentEntityId = doc.getParentEntityId();
		this.parentPrimaryKey = doc.getParentPrimaryKey();
	}


	/**
	 * New documents throw instead of returning a version; otherwise tipVersion is returned even
	 * when it is still null.
	 */
	public DMSDocumentVersion getTipDocumentVersion() throws DMSDocumentException {
		if (newDocumentFlag) {
			throw new DMSDocumentException("This is a new document with no version associated.");
		}
		return tipVersion;
	}

	/**
	 * Unlike getTipDocumentVersion, this ignores the new flag and only checks tipVersion for null.
	 */
	public String getTipVersionComment() {
		if (tipVersion != null) {
			return tipVersion.getVersionComment();
		} else {
			return null;
		}
	}

	public abstract void saveMetaData(DMSTransaction transaction) throws DMSConnectionException, DMSDocumentException;

	public abstract void checkIn(DMSTransaction transaction, String filePath, InputStream content, String comment) throws DMSDocumentException, DMSConnectionException;

	public abstract void checkOut(DMSTransaction transaction) throws DMSDocumentException;

	public abstract void cancelCheckOut(DMSTransaction transaction) throws DMSDocumentException;

	public abstract Collection getAllVersions(DMSTransaction transaction) throws DMSDocumentException;

	public java.lang.Integer getAttachmentHolderId() {
		return this.attachmentID;
	}

	public java.lang.String getAttachmentType() {
		return this.attachmentType;
	}

	public java.lang.Integer getParentPrimaryKey() {
		return this.parentPrimaryKey;
	}

	public java.lang.Integer getParentEntityId() {
		return this.parentEntityId;
	}

	public java.lang.String getAuthor() {
		return this.author;
	}

	public boolean isCheckedOut() {
		return this.checkedOut.booleanValue();
	}

	public java.lang.Integer getCheckedOutBy() {
		return this.checkedOutBy;
	}

	public java.util.Date getCheckedOutDate() {
		return this.checkedOutDate;
	}

	public java.lang.String getDescription() {
		return this.description;
	}

	public java.util.List getKeyWords() {
		return this.keyWords;
	}

	/**
	 * Example: base "report" with tip extension "pdf" gives "report.pdf"; an empty or null
	 * extension, or a new document, gives just "report".
	 */
	public String getFullFileName() {
		String base = getBaseFileName();
		String ext = null;

		try {
			ext = getTipDocumentVersion().getExtension();
		} catch (DMSDocumentException e) {
			return base;
		}

		if ((ext != null) && !"".equals(ext)) {
			return base + "." + ext;
		} else {
			return base;
		}
	}

	public void setAttachmentHolderId(java.lang.Integer attachmentHolderId) {
		this.attachmentID = attachmentHolderId;
	}

	public void setAttachmentType(java.lang.String type) {
		this.attachmentType = type;
	}

	/**
	 * Null is accepted; a 201-character author throws and the previous value is kept.
	 */
	public void setAuthor(java.lang.String value) throws DMSDocumentException {
		if (value != null) {
			if (value.length() > 200) {
				throw new DMSDocumentException("Trying to set an author that is too long. (" + documentId + ")");
			}
		}
		this.author = value;
	}

	public void setCheckedOut(boolean checked) {
		// Clearing the flag does not clear checkedOutBy or checkedOutDate.
		this.checkedOut = new Boolean(checked);
	}

	public void setCheckedOutBy(java.lang.Integer userId) {
		this.checkedOutBy = userId;

		if (userId != null) {
			checkedOut = Boolean.TRUE;
		}
	}

	public void setCheckedOutDate(java.util.Date checkedOutDate) {
		this.checkedOutDate = checkedOutDate;
	}

	public void setDescription(java.lang.String value) throws DMSDocumentException {
		if (value != null) {
			// Example: 1800 characters pass and 1801 throw.
			int maxDescLen = 1800;

			if (value.length() > maxDescLen) {
				throw new DMSDocumentException("trying to set a description that is too long. (" + documentId + ")");
			}
		}
		this.description = value;
	}

	public void setParentPrimaryKey(java.lang.Integer parentPrimaryKey) {
		this.parentPrimaryKey = parentPrimaryKey;
	}

	public void setParentEntityId(java.lang.Integer parentEntityId) {
		this.parentEntityId = parentEntityId;
	}

	/**
	 * Example: a 198-character name with tip extension "pdf" totals 201 and is rejected, because
	 * the dot is not counted; with no tip version or extension, only the name length counts.
	 */
	public void setBaseFileName(java.lang.String filename) throws DMSDocumentException {
		// the base name and the tip version's extension together may not exceed the limit
		int totalLength = ((filename == null) ? 0 : filename.length()) + ((tipVersion == null || tipVersion.extension == null) ? 0 : tipVersion.extension.length());

		if (totalLength > 200) {
			throw new DMSDocumentException("trying to set a filename that is too long. (" + documentId + ")");
		}
		this.baseFileName = filename;
	}

	/**
	 * Splits at the last dot, so "a.b.doc" gives name "a.b" and extension "doc"; no dot, or a dot
	 * only at index 0 as in ".profile", keeps the whole trimmed string as the name. The filename
	 * must be non-null, and tipVersion must be non-null whenever an extension is found.
	 */
	public void setFullFileName(java.lang.String filename) throws DMSDocumentException {
		String name = null;
		String extension = null;

		int dotIndex = filename.lastIndexOf('.');
		if (dotIndex > 0) {
			name = filename.substring(0, dotIndex).trim();
			extension = filename.substring(dotIndex + 1, filename.length()).trim();
		} else {
			name = filename.trim();
		}

		// if filename contains a (new) extension...
		if (extension != null) {
			// An extension fills an empty tip extension, and a matching one is dropped from the
			// name. A different one stays in the name, so "notes.txt" against tip "doc" stores
			// base "notes.txt". setExtension checks length against the current base name, before
			// setBaseFileName below checks the new one.
			if (tipVersion.getExtension() == null) {
				// update the tip verison's extension
				tipVersion.setExtension(extension);
			} else if (!extension.equals(tipVersion.getExtension())) {
				// add the extension to the tip version's name for now
				name += "." + extension;
			}
		}

		setBaseFileName(name);
	}

	public void setKeyWords(java.util.List keyWords) {
		this.keyWords = keyWords;
	}

	public String getDocumentId() {
		return documentId;
	}

	/**
	 * Protected so that only subclasses assign ids; mergeRemoteDocument also overwrites it.
	 */
	protected void setDocumentId(String id) {
		this.documentId = id;
	}

	protected boolean isNew() {
		return newDocumentFlag;
	}

	protected void setIsNew(boolean isNew) {
		this.newDocumentFlag = isNew;
	}


	/**
	 * Omits the checked-out flag, the base file name and the tip version.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(200);
		sb.append("document id: ");
		sb.append(documentId);
		sb.append('\n');
		sb.append("checked out by: ");
		sb.append(checkedOutBy);
		sb.append('\n');
		sb.append("checked out date: ");
		sb.append(checkedOutDate);
		sb.append('\n');
		sb.append("description: ");
		sb.append(description);
		sb.append('\n');
		sb.append("author: ");
		sb.append(author);
		sb.append('\n');
		sb.append("keywords: ");
		sb.append(keyWords);
		sb.append('\n');
		sb.append("entity type: ");
		sb.append(parentEntityId);
		sb.append('\n');
		sb.append("entity ID: ");
		sb.append(parentPrimaryKey);
		sb.append('\n');
		sb.append("attachmentType: ");
		sb.append(attachmentType);
		sb.append('\n');
		sb.append("attachment ID: ");
		sb.append(attachmentID);
		sb.append('\n');

		return sb.toString();
	}

	public java.lang.String getBaseFileName() {
		return baseFileName;
	}

	/**
	 * Subclasses supply the concrete version type here.
	 */
	protected abstract AbstractDMSDocumentVersion createDocumentVersion();

	/**
	 * Returns a remotable document representing this document.
	 */
	public DMSRemoteDocument getRemoteDocument() throws DMSDocumentException {
		// Fields are copied one by one and the tip version is converted with getRemoteVersion, so
		// tipVersion must be non-null here.
		DMSRemoteDocument doc = DMSRemoteDocument.emptyDocument();
		doc.setAttachmentHolderId(this.getAttachmentHolderId());
		doc.setAttachmentType(this.getAttachmentType());
		doc.setAuthor(this.getAuthor());
		doc.setBaseFileName(this.getBaseFileName());
		doc.setCheckedOut(this.isCheckedOut());
		doc.setCheckedOutBy(this.getCheckedOutBy());
		doc.setCheckedOutDate(this.getCheckedOutDate());
		doc.setDescription(this.getDescription());
		doc.setDocumentId(this.getDocumentId());
		doc.setKeyWords(this.getKeyWords());
		doc.setParentEntityId(this.getParentEntityId());
		doc.setParentPrimaryKey(this.getParentPrimaryKey());

		DMSRemoteDocumentVersion ver = this.tipVersion.getRemoteVersion();
		doc.setTipVersion(ver);
		doc.setIsNew(this.isNew());
		return doc;
	}

	/**
	 * merges the remote document given with the (local) document.
	 */
	public void mergeRemoteDocument(DMSRemoteDocument doc) throws DMSDocumentException {
		// Setters run in this order, so setAuthor, setBaseFileName or setDescription can throw
		// after earlier fields are already overwritten, leaving a partly merged document. The
		// base-name check uses the local tip extension from before the version merge below.
		this.setAttachmentHolderId(doc.getAttachmentHolderId());
		this.setAttachmentType(doc.getAttachmentType());
		this.setAuthor(doc.getAuthor());
		this.setBaseFileName(doc.getBaseFileName());
		this.setCheckedOut(doc.isCheckedOut());
		this.setCheckedOutBy(doc.getCheckedOutBy());
		this.setCheckedOutDate(doc.getCheckedOutDate());
		this.setDescription(doc.getDescription());
		this.setDocumentId(doc.getDocumentId());
		this.setKeyWords(doc.getKeyWords());
		this.setParentEntityId(doc.getParentEntityId());
		this.setParentPrimaryKey(doc.getParentPrimaryKey());
		doc.setIsNew(false);


		// The remote tip version is cast and merged into the existing local tipVersion, which must
		// already exist.
		DMSRemoteDocumentVersion ver = (DMSRemoteDocumentVersion) doc.getTipDocumentVersion();
		tipVersion.mergeRemoteVersion(ver);
	}


}
