/*
 * Declares what a managed document exposes: its id and file names, where it is attached (holder,
 * type, parent entity and key), descriptive metadata with setters, check-in and check-out actions,
 * and version lookup. The actions and version queries take a DMSTransaction, and the
 * database-backed methods in DMSDBBasedDocument cast it to a connection to reach its DB session.
 */
package com.solbevex.dms;

import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface DMSDocument
{
	// ************************************************
	//                    Key Bits
	// ************************************************

	public String getDocumentId();
	/**
	 * Declares DMSDocumentException, so an implementation may reject a name.
	 */
	public void setFullFileName(String filename) throws DMSDocumentException;
	public String getFullFileName();
	public String getBaseFileName();

	// ************************************************
	//               Document Attachments
	// ************************************************

	public Integer getAttachmentHolderId();
	public String getAttachmentType();
	public Integer getParentPrimaryKey();
	public Integer getParentEntityId();

	// ************************************************
	//                  Meta Data
	// ************************************************

	public String getAuthor();
	public boolean isCheckedOut();
	public Integer getCheckedOutBy();
	public Date getCheckedOutDate();
	public String getDescription();
	/**
	 * In DMSDBBasedDocument, keywords pass through one space-separated column, so elements are
	 * written with toString and read back as Strings.
	 */
	public List getKeyWords();

	// ************************************************
	//                  MetaData Setters
	// ************************************************

	public void setAttachmentHolderId(Integer attachmentHolderId);
	public void setAttachmentType(String attachmentType);
	public void setAuthor(String author) throws DMSDocumentException;
	public void setDescription(String description) throws DMSDocumentException;
	public void setParentPrimaryKey(Integer parentPrimaryKey);
	public void setParentEntityId(Integer parentEntityId);
	public void setKeyWords(List keyWords);

	// ************************************************
	//                  Actions
	// ************************************************

	public void saveMetaData(DMSTransaction dmsCon) throws DMSConnectionException, DMSDocumentException;
	public void checkIn(DMSTransaction dmsCon, String description, InputStream is, String fileName) throws DMSDocumentException,DMSConnectionException;
	public void checkOut(DMSTransaction dmsCon) throws DMSDocumentException;
	public void cancelCheckOut(DMSTransaction dmsTrans) throws DMSDocumentException;

	// ************************************************
	//                  Version Handling
	// ************************************************
	public Collection getAllVersions(DMSTransaction dmsCon) throws DMSDocumentException;
	public DMSDocumentVersion getVersion(DMSTransaction dmsCon, Integer versionNumber)throws DMSDocumentException;
	/**
	 * DMSDBBasedDocument builds the tip version from the stored row, and a row made by copyInDB
	 * starts at version 1.
	 */
	public DMSDocumentVersion getTipDocumentVersion() throws DMSDocumentException;

}
