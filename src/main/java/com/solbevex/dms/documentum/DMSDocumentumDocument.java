/*
 * Keeps a document's content and custom attributes in a Documentum repository, while its metadata
 * row lives in the database handled by DMSDBBasedDocument. The repository object is found by the
 * path folderPath + "/" + document id, so setFolder has to run before any method that loads or
 * creates that object. Check-in streams the upload into a temporary file and attaches it either to
 * a new object or to a new version. It then rebuilds the tip version and writes the database row.
 * Check-out, cancel, delete and copy load the repository object first and then change both stores,
 * while the version methods read the repository's version tree.
 */
package com.solbevex.dms.documentum;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.AbstractDMSDocumentVersion;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDBBasedDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Each instance holds one tip version object from createDocumentVersion. checkIn replaces it with
 * a fresh one describing the version just stored, and copies get their own version object bound to
 * the copy.
 */
public class DMSDocumentumDocument extends DMSDBBasedDocument
{
	/**
	 * Repository object type used both when creating new objects and as the type queried for name
	 * conflicts.
	 */
	private static String ITG_DOCUMENT_TYPE = "itg_document";

	/**
	 * Size in bytes of the buffer used to copy each upload into the temporary file, so a
	 * 600000-byte upload takes at least three data reads before the end-of-stream read.
	 */
	private final static int BUFFER_SIZE = 256000;

	static Logger logger = LogManager.getLogger("com.solbevex.dms");

	/**
	 * Folder path in the repository. The object path in loadIdfDocument, the target folder in
	 * createInDocBase and the cabinet in getCabinetName are all derived from it.
	 */
	private String folderPath = null;

	/**
	 * Creates the tip version right away so tipVersion is set before any method reads it.
	 */
	private DMSDocumentumDocument()
	{
		super();

		tipVersion = createDocumentVersion();
	}

	private DMSDocumentumDocument(String id)
	{
		this();
		setDocumentId(id);
	}

	/**
	 * The tip version is rebuilt from the source's tip but bound to this copy, so the clone and
	 * the original do not share a version object.
	 */
	private DMSDocumentumDocument(DMSDocumentumDocument doc)
	{
		super(doc);
		this.folderPath = doc.folderPath;
		this.tipVersion = new DMSDocumentumDocumentVersion((DMSDocumentumDocumentVersion) doc.tipVersion, this);
	}

	/**
	 * Reserves a new id through getNewDocumentId and marks the document new, so the first check-in
	 * creates the repository object and saveMetaData creates the database row.
	 */
	static DMSDocumentumDocument newDocument(DMSDocumentumConnection dmsCon) throws DMSConnectionException
	{
		Integer id = getNewDocumentId(dmsCon);
		DMSDocumentumDocument doc = new DMSDocumentumDocument(id.toString());
		doc.setIsNew(true);
		doc.tipVersion = doc.createDocumentVersion();
		return doc;
	}

	/**
	 * Builds a document carrying only its id and new flag; nothing is read from either store here.
	 */
	static DMSDocumentumDocument emptyDocument(String id, boolean isNew)
	{
		DMSDocumentumDocument doc = new DMSDocumentumDocument(id);
		doc.setIsNew(isNew);
		return doc;
	}

	public Object deepClone()
	{
		return new DMSDocumentumDocument(this);
	}

	/**
	 * New documents get only a database row, as their repository object is created at check-in.
	 * Existing ones update the row first and then mirror the metadata into the repository.
	 */
	public void saveMetaData(DMSTransaction con) throws DMSConnectionException, DMSDocumentException
	{
		DMSDocumentumConnection dmsCon = (DMSDocumentumConnection) con;

		if (isNew())
			createInDB(dmsCon);
		else
		{
			saveToDB(dmsCon);
			saveToRepository(dmsCon);
		}
	}

	protected void saveToRepository(DMSTransaction dmsCon) throws DMSDocumentException, DMSConnectionException
	{
		try
		{
			IDfDocument idfDoc = loadIdfDocument((DMSDocumentumConnection) dmsCon);

			updateIdfDocument(idfDoc);

			// saveLock stores the attribute changes while keeping the lock on a checked-out
			// object.
			idfDoc.saveLock();

			IDfQuery query = ((DMSDocumentumDriver) DMSManager.getDriver()).getIdfQueryObject();
			// Sets the first index_set_times entry to the current date on every content object
			// whose parent_id list contains this object's id.
			query.setDQL("update \"dmr_content\" OBJECTS set \"index_set_times\"[0] = DATE(NOW)"
					+ " WHERE ANY \"parent_id\" = '" + idfDoc.getObjectId().getId() + "'");

			IDfCollection col = query.execute(((DMSDocumentumConnection) dmsCon).getIdfSession(), 3);
			col.close();
		}
		catch (DMSDocumentException e)
		{
			throw e;
		}
		catch (DMSConnectionException e)
		{
			throw e;
		}
		catch (DfException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSDocumentException(ResourceUtil
					.getMessage("KDMS_Messages", "DMS_DOCUMENTUM_ERROR").getMessage());
		}
	}

	/**
	 * Resolves the object by path, e.g. folder "/Docs/Projects" and id "1042" give
	 * "/Docs/Projects/1042". A null lookup becomes DMS_DOCUMENT_DNE naming that path.
	 */
	IDfDocument loadIdfDocument(DMSDocumentumConnection dmsCon) throws DMSDocumentException,
			DMSConnectionException, DfException
	{
		IDfSession idfSession = dmsCon.getIdfSession();
		IDfDocument idfDoc = (IDfDocument) idfSession.getObjectByPath(folderPath + "/"
				+ getObjectName());
		if (idfDoc == null)
		{
			String message = MessageFormatter.formatMessage(ResourceUtil.getMessage("KDMS_Messages",
					"DMS_DOCUMENT_DNE"), folderPath + "/" + getObjectName());
			throw new DMSDocumentException(message);
		}
		return idfDoc;
	}
	
	/**
	 * Loads one object by its id; getAllVersions and getVersion use it for version entries, and
	 * checkIn uses it for the id returned by a check-in.
	 */
	IDfDocument loadIdfDocument(DMSDocumentumConnection dmsCon, IDfId sysObjId)
	throws DMSDocumentException, DMSConnectionException, DfException
{
	IDfSession idfSession = dmsCon.getIdfSession();
	IDfDocument idfDoc = (IDfDocument) idfSession.getObject(sysObjId);
	if (idfDoc == null)
	{
		String message = MessageFormatter.formatMessage(ResourceUtil.getMessage("KDMS_Messages",
				"DMS_DOCUMENT_DNE"), sysObjId.getId());
		throw new DMSDocumentException(message);
	}
	return idfDoc;
}

	void setFolder(String folder)
	{
		this.folderPath = folder;
	}

	/**
	 * Checks that the folder exists and that no object with this id as its name sits in the same
	 * cabinet, then creates and links a new object named by the id. The object is not saved here;
	 * checkIn saves it after content and attributes are set.
	 */
	private IDfDocument createInDocBase(DMSDocumentumConnection dmsCon)
			throws DMSConnectionException, DMSDocumentException
	{
		try
		{
			IDfSession idfSession = dmsCon.getIdfSession();
			IDfFolder folder = idfSession.getFolderByPath(folderPath);
			if (folder == null)
			{
				String message = MessageFormatter.formatMessage(ResourceUtil.getMessage("KDMS_Messages",
						"DMS_DOCUMENTUM_PATH_DNE", dmsCon.getServerConnection()), folderPath);
				throw new DMSDocumentException(message, true);
			}

			// The conflict check spans the whole cabinet, so an object with the same name in a
			// sibling folder also blocks creation.
			if(isIdTaken(dmsCon))
			{
				String msg = MessageFormatter.formatMessage(ResourceUtil.getMessage(
						"KDMS_Messages", "DOC_ID_CONFLICT", dmsCon.getServerConnection())
						, getDocumentId());
				throw new DMSDocumentException(msg, true);
			}

			IDfDocument document = (IDfDocument) idfSession.newObject(ITG_DOCUMENT_TYPE);
			document.setObjectName(getObjectName());
			document.link(folder.getObjectId().toString());

			return document;
		}
		catch (DMSConnectionException e)
		{
			throw e;
		}
		catch (DfException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSDocumentException(e.getMessage());
		}
		catch (DMSDocumentException e)
		{
			throw e;
		}
	}

	/**
	 * Copies the document's metadata into the object's attributes. Null integer values go through
	 * setString as null, since setInt takes a primitive int.
	 */
	private void updateIdfDocument(IDfDocument document) throws DfException, DMSDocumentException
	{
		document.setString("itg_description", getDescription());
		document.setString("itg_authors", getAuthor());

		// Only the first keyword is stored, so keywords [draft, budget] save just "draft". An
		// empty or null list stores null.
		List keyWords = getKeyWords();
		if (keyWords != null && keyWords.size() > 0)
			document.setString("itg_keywords", (String) keyWords.get(0));
		else
			document.setString("itg_keywords", null);

		document.setString("itg_filename", getBaseFileName());
		// checkIn overwrites this attribute right after the call with the extension of the
		// uploaded file.
		document.setString("itg_extension", tipVersion.getExtension());

		Integer id = getParentEntityId();
		if (id != null)
			document.setInt("itg_parent_entity_id", getParentEntityId().intValue());
		else
			document.setString("itg_parent_entity_id", null);

		id = getParentPrimaryKey();
		if (id != null)
			document.setInt("itg_parent_primary_key", getParentPrimaryKey().intValue());
		else
			document.setString("itg_parent_primary_key", null);

		String attachmentType = getAttachmentType();
		if (attachmentType != null)
			document.setString("itg_attachment_type", getAttachmentType());
		else
			document.setString("itg_attachment_type", null);

		id = getAttachmentHolderId();
		if (id != null)
			document.setInt("itg_attachment_holder_id", getAttachmentHolderId().intValue());
		else
			document.setString("itg_attachment_holder_id", null);

	}

	/**
	 * Runs a query joining the document type to dm_cabinet and reports true when at least one row
	 * comes back. The collection is closed in finally, and every DfException, including one from
	 * closing, becomes a DMSConnectionException.
	 */
	private boolean isIdTaken(DMSDocumentumConnection dctmCon) throws DMSConnectionException
	{
		IDfCollection col = null;
		try
		{
			IDfQuery query = ((DMSDocumentumDriver) DMSManager.getDriver()).getIdfQueryObject();
			StringBuffer dql = new StringBuffer();
			dql.append("select doc.\"object_name\" from \"");
			dql.append(ITG_DOCUMENT_TYPE);
			dql.append("\" doc, \"dm_cabinet\" cab where doc.\"object_name\"='");
			dql.append(getDocumentId());
			dql.append("' and cab.\"object_name\"='");
			dql.append(getCabinetName());
			dql.append("' and doc.\"i_cabinet_id\"=cab.\"r_object_id\"");

			query.setDQL(dql.toString());

			col = query.execute(dctmCon.getIdfSession(), 3);

			return col.next();
		}
		catch (DfException e)
		{
			throw new DMSConnectionException(
					"Error while trying to determine whether an object exist in Documentum.", e);
		}
		finally
		{
			if (col != null)
			{
				try
				{
					col.close();
				}
				catch (DfException e)
				{
					throw new DMSConnectionException(
							"Error while trying to determine whether an object exist in Documentum.",
							e);
				}
			}
		}

	}

	/**
	 * Returns the first path segment after stripping leading backslashes and then leading slashes.
	 * For example, "/Projects/Specs/Drafts" becomes "Projects/Specs/Drafts" and is cut at index 8
	 * to "Projects". A path with no separator is returned whole.
	 */
	private String getCabinetName()
	{
		String cabinet = folderPath;
		while (cabinet.charAt(0) == '\\')
			cabinet = cabinet.substring(1);
		while (cabinet.charAt(0) == '/')
			cabinet = cabinet.substring(1);

		int index = cabinet.indexOf('\\');
		if (index > 0)
			cabinet = cabinet.substring(0, index);

		index = cabinet.indexOf('/');
		if (index > 0)
			cabinet = cabinet.substring(0, index);
		return cabinet;
	}

	/**
	 * The document id doubles as the repository object name, which both path lookups and the
	 * conflict query rely on.
	 */
	private String getObjectName()
	{
		return getDocumentId();
	}

	/**
	 * Builds the labels passed to checkin, e.g. 3 gives "3, CURRENT".
	 */
	private String formatVersionLabel(int versionNumber)
	{
		StringBuffer sb = new StringBuffer(12);
		sb.append(versionNumber);
		sb.append(',');
		sb.append(' ');
		sb.append("CURRENT");
		return sb.toString();
	}

	public void checkIn(DMSTransaction dmsCon, String versionComment, InputStream content,
			String filename) throws DMSDocumentException, DMSConnectionException
	{
		IDfDocument idfDoc = null;
		// A new document needs no check-out, but an existing one must be checked out locally
		// before content can be stored.
		if (!isNew() && !isCheckedOut())
			throw new DMSDocumentException("This document is not checked-out.");

		try
		{
			// New documents get their repository object created here; existing ones are loaded by
			// path further down.
			if (isNew())
				idfDoc = createInDocBase((DMSDocumentumConnection) dmsCon);

			DMSDocumentumConnection dctmCon = (DMSDocumentumConnection) dmsCon;

			String extension = null;
			// Without a stored file name, the upload's name becomes the document's file name and
			// the extension comes from the tip version. Otherwise only the extension is taken from
			// the upload, e.g. "plan.v2.pdf" gives "pdf", and a name with no dot past its first
			// character leaves it null.
			if (getBaseFileName() == null || getBaseFileName().equals(""))
			{
				this.setFullFileName(filename);
				extension = tipVersion.getExtension();
			}
			else
			{
				int separatorIndex = filename.lastIndexOf('.');
				if (separatorIndex > 0)
					extension = filename.substring(separatorIndex + 1);
			}

			if (!isNew())
				idfDoc = loadIdfDocument(dctmCon);

			// Version numbers count up from the tip: a tip at 4 yields 5, and a new document
			// starts at 1.
			int nextVersion = 1;
			if (!isNew())
				nextVersion = getTipDocumentVersion().getVersionNumber().intValue() + 1;

			String tempFilename = null;
			String downloadPath = dctmCon.getTemporaryFileDirectory();
			// The current time in milliseconds keeps repeated check-ins of the same document from
			// overwriting each other's temporary file. The extension is the one found for this
			// upload.
			tempFilename = downloadPath + File.separator + getDocumentId() + "_"
					+ System.currentTimeMillis() + "." + extension;

			logger.log(LogLevel.DEBUG, "file will be placed in: " + tempFilename);

			// The upload is copied to disk first because setFileEx below takes a file path.
			FileOutputStream fos = new FileOutputStream(tempFilename, false);

			int bytesRead = 0;
			int totalBytesRead = 0;
			byte[] buffer = new byte[BUFFER_SIZE];

			// Reads until read returns -1, writing each chunk to the file as it arrives.
			do
			{
				bytesRead = content.read(buffer, 0, BUFFER_SIZE);
				if (bytesRead != -1)
				{
					totalBytesRead += bytesRead;
					fos.write(buffer, 0, bytesRead);
				}
			}
			while (bytesRead != -1);

			fos.close();
			File tempFile = new File(tempFilename);
			long fileSize = tempFile.length();

			DMSDocumentumDriver driver = (DMSDocumentumDriver) DMSManager.getDriver();
			// The driver maps the temporary file to a Documentum content type. With no mapping the
			// method stops before any attribute or content is set on the object.
			String dmContentType = driver.getDCTMContentType(tempFile);

			if (dmContentType == null)
			{
				throw new DMSDocumentException(
						"Unrecognizeable file extension.  Unable to save to Documentum.");
			}

			idfDoc.setString("itg_version_comment", versionComment);
			if (!isNew())
			{
			}
			idfDoc.setContentType(dmContentType);
			idfDoc.setFileEx(tempFile.getAbsolutePath(), dmContentType, 0, null);

			IDfId newVersionIdfId = null;
			// updateIdfDocument writes the tip version's extension, so the upload's extension must
			// be set after it to take effect.
			updateIdfDocument(idfDoc);
			idfDoc.setString("itg_extension", extension);
			idfDoc.setInt("itg_checkin_user_id", dctmCon.getServerConnection().getUserID());

			// New objects are saved as they are, while existing ones are checked in and yield the
			// id of the new version. That version is then loaded so the creation date below
			// belongs to it.
			if (isNew())
				idfDoc.save();
			else
				newVersionIdfId = idfDoc.checkin(false, formatVersionLabel(nextVersion));

			if (newVersionIdfId != null)
				idfDoc = loadIdfDocument(dctmCon, newVersionIdfId);

			tempFile.delete();

			// A fresh tip version replaces the old one and is filled from this check-in, and the
			// local check-out state is cleared.
			tipVersion = createDocumentVersion();
			setCheckedOut(false);
			setCheckedOutBy(null);
			setCheckedOutDate(null);

			((DMSDocumentumDocumentVersion) tipVersion).setCheckedInBy(dctmCon.getServerConnection()
					.getUserID());
			((DMSDocumentumDocumentVersion) tipVersion).setCheckedInDate(idfDoc.getCreationDate()
					.getDate());
			((DMSDocumentumDocumentVersion) tipVersion).setVersionNumber(new Integer(nextVersion));
			((DMSDocumentumDocumentVersion) tipVersion).setFileSize(new Long(fileSize));

			((DMSDocumentumDocumentVersion) tipVersion).setExtension(extension);
			((DMSDocumentumDocumentVersion) tipVersion).setVersionComment(versionComment);

			// isNew still holds its old value here, so the database write picks create or update
			// to match; the flag is cleared only afterwards.
			if (isNew())
				createInDB(dctmCon);
			else
				saveToDB(dctmCon);

			if (isNew())
				setIsNew(false);

			return;
		}
		catch (IOException ioe)
		{
			throw new DMSDocumentException(ioe);
		}
		catch (DMSDocumentException e)
		{
			throw e;
		}
		catch (DMSConnectionException e)
		{
			throw new DMSDocumentException(e);
		}
		catch (DfException e)
		{
			throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages",
					"DMS_DOCUMENTUM_ERROR").getMessage(), e);
		}
	}

	public void checkOut(DMSTransaction dmsCon) throws DMSDocumentException
	{
		DMSDocumentumConnection dctmCon = (DMSDocumentumConnection) dmsCon;
		// The local flag stops a second check-out before the repository is contacted.
		if (isCheckedOut())
		{
			String message = MessageFormatter.formatMessage(ResourceUtil.getMessage("KDMS_Messages",
					"DOC_CHECKED_OUT", dctmCon.getServerConnection()), getDocumentId());
			throw new DMSDocumentException("This document has been checked-out.", true);
		}

		try
		{
			IDfDocument idfDoc = loadIdfDocument(dctmCon);
			// The repository's own lock is checked too, which catches check-outs recorded only in
			// Documentum.
			if (idfDoc.isCheckedOut())
			{
				String message = MessageFormatter.formatMessage(ResourceUtil.getMessage(
						"KDMS_Messages", "DOC_CHECKED_OUT_IN_DCTM", dctmCon.getServerConnection()),
						getDocumentId());
				throw new DMSDocumentException(message);
			}
			idfDoc.checkout();
			// The checking-out user id goes into a custom attribute, and saveLock keeps the lock
			// just taken.
			idfDoc.setInt("itg_checkout_user_id", dctmCon.getServerConnection().getUserID());
			idfDoc.saveLock();
			setCheckedOut(true);
			setCheckedOutBy(dctmCon.getServerConnection().getUserID());
			setCheckedOutDate(idfDoc.getLockDate().getDate());

			// On a document that is not new, saveMetaData writes the new check-out state to the
			// database and mirrors the metadata into the repository.
			saveMetaData(dmsCon);
		}
		catch (DMSConnectionException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSDocumentException(
					"Unable to check-out due to connection error.  Please see server log.");
		}
		catch (DfException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSDocumentException(
					"Unable to check-out due to Documentum error.  Please see server log.");
		}
		catch (DMSDocumentException e)
		{
			throw e;
		}
	}

	public void cancelCheckOut(DMSTransaction dmsCon) throws DMSDocumentException
	{
		if (!isCheckedOut())
			throw new DMSDocumentException(
					"Unable to undo check-out.  Document is not checked-out");

		DMSDocumentumConnection dctmCon = (DMSDocumentumConnection) dmsCon;
		try
		{
			// The repository lock is released and the user attribute cleared before the local
			// record is touched.
			IDfDocument idfDoc = loadIdfDocument(dctmCon);
			idfDoc.cancelCheckout();
			idfDoc.setString("itg_checkout_user_id", null);
			idfDoc.saveLock();

			// loadMetaData runs before the flags are cleared, so the cleared values are what
			// saveMetaData then writes.
			loadMetaData(dmsCon);
			setCheckedOut(false);
			setCheckedOutBy(null);
			setCheckedOutDate(null);
			saveMetaData(dmsCon);
		}
		catch (DMSDocumentException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw e;
		}
		catch (DMSConnectionException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSDocumentException(
					"Connection error while performing undoCheckOut.  Check server log.");
		}
		catch (DfException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSDocumentException(
					"Documentum error while performing undoCheckOut.  Check server log.");
		}
	}

	/**
	 * Loads the object by path, asks for its version tree and turns each row's object id into a
	 * version object, in the order the collection returns them. Failures map to resource messages,
	 * and a failure to close the collection is only logged.
	 */
	public Collection getAllVersions(DMSTransaction dmsCon) throws DMSDocumentException
	{
		DMSDocumentumConnection dctmCon = (DMSDocumentumConnection) dmsCon;
		LinkedList versionList = new LinkedList();
		IDfCollection col = null;
		try
		{
			IDfDocument idfDoc = loadIdfDocument(dctmCon);
			col = idfDoc.getVersions("r_object_id");

			IDfId versionId = null;
			IDfSysObject versionObj = null;
			DMSDocumentumDocumentVersion version = null;

			while (col.next())
			{
				versionId = col.getId("r_object_id");
				versionObj = loadIdfDocument(dctmCon, versionId);
				version = getVersionFromIdfDocument(versionObj);
				versionList.add(version);
			}
		}
		catch (DMSDocumentException e)
		{
			throw e;
		}
		catch (DMSConnectionException e)
		{
			logger.log(LogLevel.DEBUG, e);
			throw new DMSDocumentException(
					ResourceUtil.getMessage("KDMS_Messages", "DMS_ERROR_VERSIONS_CONNECTION").getMessage());
		}
		catch (DfException e)
		{
			logger.log(LogLevel.DEBUG, e);
			throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages",
					"DMS_ERROR_VERSIONS_DOCUMENTUM").getMessage());
		}
		finally
		{
			if (col != null)
			{
				try
				{
					col.close();
				}
				catch (DfException e1)
				{
					logger.log(LogLevel.ERROR, e1);
				}
			}
		}
		return versionList;
	}

	/**
	 * Builds a version from one repository version: size from its content size, date from its
	 * creation date and number from its implicit version label.
	 */
	private DMSDocumentumDocumentVersion getVersionFromIdfDocument(IDfSysObject idfDoc)
			throws DfException, DMSDocumentException
	{
		DMSDocumentumDocumentVersion version = (DMSDocumentumDocumentVersion) createDocumentVersion();

		version.setDocumentumId(idfDoc.getObjectId().toString());
		version.setCheckedInBy(new Integer(idfDoc.getInt("itg_checkin_user_id")));
		version.setCheckedInDate(idfDoc.getCreationDate().getDate());
		version.setExtension(idfDoc.getString("itg_extension"));
		version.setFileSize(new Long(idfDoc.getContentSize()));
		version.setVersionComment(idfDoc.getString("itg_version_comment"));
		version.setVersionNumberFromString(idfDoc.getImplicitVersionLabel());

		return version;
	}

	protected AbstractDMSDocumentVersion createDocumentVersion()
	{
		return new DMSDocumentumDocumentVersion(this);
	}
	
	/**
	 * Looks for the version whose labels include the number followed by ".0", e.g. 5 matches
	 * "5.0", scanning every label of each row until one matches. No match, or a Documentum error,
	 * gives DMS_VERSION_DNE.
	 */
	public DMSDocumentVersion getVersion(DMSTransaction dmsTrans, Integer versionNumber) throws DMSDocumentException
	{
		IDfCollection col = null;
		DMSDocumentumConnection dctmCon = (DMSDocumentumConnection)dmsTrans;
		try	{
		IDfDocument idfDoc = loadIdfDocument(dctmCon);
		col = idfDoc.getVersions("r_version_label, r_object_id");
		String versionThatWeWant = versionNumber.toString()+".0";
		String versionInCol = null;
		IDfId versionId = null;
		
		while (col.next() && versionId == null)
		{
			int count = col.getValueCount("r_version_label");
			for (int i=0; i<count; i++)
			{
				versionInCol = col.getRepeatingString("r_version_label", i);
				if (versionInCol.equals(versionThatWeWant))	{
					versionId = col.getId("r_object_id");
					break;
				}
			}
		}
		
		if (versionId != null)	
		{
			IDfDocument docVersion = loadIdfDocument(dctmCon, versionId);
			DMSDocumentVersion ver = getVersionFromIdfDocument(docVersion);
			return ver;
		}
		else	{
			throw new DMSDocumentException(ResourceUtil
					.getMessage("KDMS_Messages", "DMS_VERSION_DNE").getMessage());
		}
		}
		catch (DfException e) {
			throw new DMSDocumentException(ResourceUtil
					.getMessage("KDMS_Messages", "DMS_VERSION_DNE").getMessage(), e);
		}
		catch (DMSDocumentException e)	{
			throw e;
		}
		catch (DMSConnectionException e)	{
			throw new DMSDocumentException(e);
		}
		finally
		{
			if (col != null)
			{
				try
				{
					col.close();
				}
				catch (DfException e1)
				{
					logger.log(LogLevel.ERROR, e1);
				}
			}
		}
	}

	/**
	 * A check-out by another user blocks deletion, and the current user's own check-out is
	 * cancelled first. The database row is removed before every repository version is destroyed.
	 */
	protected void delete(DMSTransaction dmsTrans) throws DMSConnectionException,
			DMSDocumentException
	{
		try
		{
			IDfDocument doc = loadIdfDocument((DMSDocumentumConnection) dmsTrans);
			if (doc.isCheckedOut())	{
				if (!doc.isCheckedOutBy(((DMSDocumentumConnection) dmsTrans).getServerConnection().getUsername()))	{
					throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages",
				    "CANNOT_DELETE_CHECKED_OUT_DOC").getMessage(), true);
				}
				else
					doc.cancelCheckout();
			}
			super.deleteFromDB(dmsTrans);
			doc.destroyAllVersions();
		}
		catch (DfException e)
		{
			throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages",
					"DMS_ERROR_DELETING").getMessage(), e);
		}
	}

	/**
	 * Takes a new id from copyInDB and renames the loaded object to it. It then clears the
	 * object's parent and attachment links, stores the result as a new repository object and
	 * returns the new id.
	 */
	protected String copy(DMSTransaction dmsTrans) throws DMSConnectionException,
			DMSDocumentException
	{
		try
		{
			IDfDocument doc = loadIdfDocument((DMSDocumentumConnection) dmsTrans);
			Integer newId = super.copyInDB(dmsTrans);
			doc.setObjectName(newId.toString());
			doc.setString("itg_parent_entity_id", null);
			doc.setString("itg_parent_primary_key", null);
			doc.setString("itg_attachment_type", null);
			doc.setString("itg_attachment_holder_id", null);
			doc.saveAsNew(false);
			return newId.toString();
		}
		catch (DfException e)
		{
			throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages",
					"DMS_DOCUMENTUM_ERROR").getMessage(), e);
		}
	}

	/**
	 * Finds the full-text index that holds this object's content and runs update_ftindex on it by
	 * name. Only the first index found is used, and any exception is logged instead of thrown.
	 */
	private void forceUpdateFullTextIndex(DMSDocumentumConnection dctmCon)
	{
		IDfCollection col = null;
		try
		{
			IDfDocument idfDoc = loadIdfDocument(dctmCon);
			IDfQuery query = ((DMSDocumentumDriver) DMSManager.getDriver()).getIdfQueryObject();
			query.setDQL("select i.\"index_name\" from \"dmr_content\" c, \"dm_fulltext_index\" i "
					+ "where any c.\"fulltext_index\" = i.\"r_object_id\" and any c.\"parent_id\" = '"
					+ idfDoc.getObjectId().getId() + "'");

			col = query.execute(dctmCon.getIdfSession(), 3);

			String indexName = null;
			if (col.next())
				indexName = col.getString("index_name");
			col.close();

			if (indexName != null)
			{
				query = ((DMSDocumentumDriver) DMSManager.getDriver()).getIdfQueryObject();
				query.setDQL("execute update_ftindex with name='" + indexName + "'");

				col = query.execute(dctmCon.getIdfSession(), 3);
				col.close();
			}
		}
		catch (Exception e)
		{
			logger.log(LogLevel.ERROR, e);
		}
		finally
		{
			if (col != null)
			{
				try
				{
					col.close();
				}
				catch (DfException e1)
				{
					logger.log(LogLevel.ERROR, e1);
				}
			}
		}
	}
}
