/*
 * Holds one version's metadata (number, comment, size, extension, check-in user and date) plus a
 * link to its parent document. The extension is checked against the parent's base file name so
 * that name plus extension stay within 200 characters, matching the parent's own check. Comments
 * are limited to 200 characters. getRemoteVersion and mergeRemoteVersion copy the same six fields
 * to and from a remotable version; the merge goes through the validating setters.
 */
package com.solbevex.dms;

import com.solbevex.dms.applet.DMSDocumentVersionRemotable;
import com.solbevex.dms.applet.DMSRemoteDocumentVersion;

import java.io.Serializable;
import java.util.Date;

/**
 * <p/>
 * Simple abstract implementation of DMSDocumentVersion that handles keeping track of meta data
 * information.
 * </p>
 */
public abstract class AbstractDMSDocumentVersion implements DMSDocumentVersion, DMSDocumentVersionRemotable, Serializable {

	protected Integer versionNumber;

	protected String versionComment;

	protected Long fileSize;

	protected String extension;

	protected Integer checkedInBy;

	protected Date checkedInDate;

	/**
	 * Null after the no-argument constructor, in which case setExtension checks only the
	 * extension's own length.
	 */
	protected DMSDocument parentDocument;

	/** Constructor for de-serialization. */
	protected AbstractDMSDocumentVersion() {
		super();
	}

	/** Creates a new version with the given parent document. */
	protected AbstractDMSDocumentVersion(DMSDocument parent) {
		this.parentDocument = parent;
	}

	/**
	 * Copies the six metadata fields directly, bypassing setter validation, and attaches the copy
	 * to the given parent instead of the source's.
	 */
	protected AbstractDMSDocumentVersion(AbstractDMSDocumentVersion ver, DMSDocument parent) {
		this(parent);
		this.checkedInBy = ver.getCheckedInBy();
		this.checkedInDate = ver.getCheckedInDate();
		this.extension = ver.getExtension();
		this.fileSize = ver.getFileSize();
		this.versionComment = ver.getVersionComment();
		this.versionNumber = ver.getVersionNumber();
	}

	public java.lang.Integer getCheckedInBy() {
		return this.checkedInBy;
	}

	public java.util.Date getCheckedInDate() {
		return this.checkedInDate;
	}

	public java.lang.String getExtension() {
		return this.extension;
	}

	public java.lang.Long getFileSize() {
		return this.fileSize;
	}

	public java.lang.String getVersionComment() {
		return this.versionComment;
	}

	public java.lang.Integer getVersionNumber() {
		return this.versionNumber;
	}

	public void setCheckedInBy(java.lang.Integer checkedInBy) {
		this.checkedInBy = checkedInBy;
	}

	public void setCheckedInDate(java.util.Date checkedInDate) {
		this.checkedInDate = checkedInDate;
	}

	public void setExtension(java.lang.String extension) throws DMSDocumentException {
		// Example: a 196-character parent base name plus "docx" totals 200 and passes, while
		// "html5" totals 201 and throws; the dot is not counted.
		int totalLength = ((parentDocument == null || parentDocument.getBaseFileName() == null) ? 0 : parentDocument.getBaseFileName().length()) + ((extension == null) ? 0 : extension.length());

		// the parent's base name and the extension together may not exceed the limit
		if (totalLength > 200) {
			throw new DMSDocumentException("trying to set a filename that is too long.  (" + ((parentDocument == null) ? "no parent" : parentDocument.getDocumentId()) + ")");
		}
		this.extension = extension;
	}

	public void setFileSize(java.lang.Long fileSize) {
		this.fileSize = fileSize;
	}

	public void setVersionComment(String versionComment) throws DMSDocumentException {
		if (versionComment != null) {
			// Null clears the comment; only lengths above 200 are rejected.
			if (versionComment.length() > 200) {
				throw new DMSDocumentException("trying to set a version comment that is too long.");
			}
		}
		this.versionComment = versionComment;
	}

	public void setVersionNumber(java.lang.Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	/**
	 * Omits the extension and the parent document.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(200);
		sb.append("checked in by: ");
		sb.append(checkedInBy);
		sb.append('\n');
		sb.append("checked in date: ");
		sb.append(checkedInDate);
		sb.append('\n');
		sb.append("file size: ");
		sb.append(fileSize);
		sb.append('\n');
		sb.append("version comment: ");
		sb.append(versionComment);
		sb.append('\n');
		sb.append("version number: ");
		sb.append(versionNumber);
		sb.append('\n');
		return sb.toString();
	}

	public DMSRemoteDocumentVersion getRemoteVersion() throws DMSDocumentException {
		DMSRemoteDocumentVersion ver = DMSRemoteDocumentVersion.emptyVersion();
		ver.setCheckedInBy(this.getCheckedInBy());
		ver.setCheckedInDate(this.getCheckedInDate());
		ver.setExtension(this.getExtension());
		ver.setFileSize(this.getFileSize());
		ver.setVersionComment(this.getVersionComment());
		ver.setVersionNumber(this.getVersionNumber());
		return ver;
	}

	public void mergeRemoteVersion(DMSRemoteDocumentVersion ver) throws DMSDocumentException {
		this.setCheckedInBy(ver.getCheckedInBy());
		this.setCheckedInDate(ver.getCheckedInDate());
		// Because the merge goes through setters, an over-long extension or comment throws midway,
		// after the check-in user and date are already replaced.
		this.setExtension(ver.getExtension());
		this.setFileSize(ver.getFileSize());
		this.setVersionComment(ver.getVersionComment());
		this.setVersionNumber(ver.getVersionNumber());
	}
}
