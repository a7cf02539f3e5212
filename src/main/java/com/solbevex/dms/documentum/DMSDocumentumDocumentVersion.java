package com.solbevex.dms.documentum;

import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.AbstractDMSDocumentVersion;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSTransaction;

import java.io.InputStream;

/**
 * One version of a Documentum document: its metadata and the id of its docbase object, whose
 * content is read from the docbase.
 */
public class DMSDocumentumDocumentVersion extends AbstractDMSDocumentVersion
{
	private Logger logger = LogManager.getLogger("com.solbevex.dms");

	/** The r_object_id of this version in the docbase; null for the tip read from the database. */
	private String documentumId = null;

	protected DMSDocumentumDocumentVersion(DMSDocumentumDocument parent)
	{
		super(parent);
	}

	/**
	 * Constructor used for deepclone.
	 */
	protected DMSDocumentumDocumentVersion(DMSDocumentumDocumentVersion ver, DMSDocumentumDocument parent)
	{
		super(ver, parent);
		// The clone keeps the same object id, so both versions read the same docbase content.
		this.documentumId = ver.documentumId;
	}

	void setDocumentumId(String documentumId)
	{
		this.documentumId = documentumId;
	}

	String getDocumentumId()
	{
		return documentumId;
	}

	/**
	 * Takes the number from a version label: "3.0" and "3" are version 3.
	 */
	void setVersionNumberFromString(String label) throws DMSDocumentException
	{
		// A null label becomes an empty string, which fails the parse below, so null is reported
		// as a DMSDocumentException instead of a NullPointerException.
		String number = label == null ? "" : label.trim();
		// Only the text before the first dot counts: "3.7" gives 3, and ".5" leaves an empty
		// string and is rejected.
		int dot = number.indexOf('.');
		if (dot >= 0)
			number = number.substring(0, dot);
		try
		{
			// Numbers outside the int range also fail the parse and are rejected the same way.
			setVersionNumber(new Integer(number));
		}
		catch (NumberFormatException e)
		{
			throw new DMSDocumentException("Not a version label: " + label);
		}
	}

	/**
	 * The content of this version; the open stream is the caller's to close. Without an object id
	 * the current version of the document is read.
	 */
	public InputStream getContent(DMSTransaction dmsTrans) throws DMSDocumentException
	{
		DMSDocumentumConnection dctmCon = (DMSDocumentumConnection) dmsTrans;
		DMSDocumentumDocument doc = (DMSDocumentumDocument) parentDocument;
		try
		{
			IDfDocument idfDoc = (documentumId == null)
					? doc.loadIdfDocument(dctmCon)
					: doc.loadIdfDocument(dctmCon, new DfId(documentumId));
			return idfDoc.getContent();
		}
		catch (DMSConnectionException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSDocumentException(e);
		}
		catch (DfException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages",
					"DMS_DOCUMENTUM_ERROR").getMessage(), e);
		}
	}
}
