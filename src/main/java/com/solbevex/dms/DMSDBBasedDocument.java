/*
 * Stores document metadata in the KNTA_DOCUMENTS table through the DB session of a DMS connection,
 * and keeps a shared "document" cache, keyed by document id, in step with the writes. loadMetaData
 * reads one row from the KNTA_DOCUMENTS_V view into the inherited fields and a freshly created tip
 * version. createInDB inserts and saveToDB updates the same columns from those fields.
 * deleteFromDB clears the row's parent key, deleteRecordsFromDB removes the row, and copyInDB
 * duplicates it under a new sequence id. Every method expects getDocumentId() to hold a decimal
 * integer string, and each closes only its own statement and result set.
 */
package com.solbevex.dms;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.Sequence;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Subclasses supply createDocumentVersion. The inherited tipVersion carries the per-version
 * columns (extension, size, check-in user and date, version number and comment), while the
 * document-level columns come from the AbstractDMSDocument getters and setters.
 */
public abstract class DMSDBBasedDocument extends AbstractDMSDocument implements DeepCloneable
{
	private static Logger logger = LogManager.getLogger("com.solbevex.dms");
	/**
	 * Shared by every instance. createInDB and saveToDB put this object under its string id, and
	 * both delete methods remove that key. loadMetaData and copyInDB leave the cache untouched.
	 */
	private static Cache documentCache = CacheManager.getDefault().getCache("document");


	/**
	 * Read query used only by loadMetaData. It selects from the KNTA_DOCUMENTS_V view rather than
	 * the base table.
	 */
	private static final String DOCUMENT_UPDATE_SQL = "SELECT * FROM KNTA_DOCUMENTS_V WHERE DOCUMENT_ID = ?";

	/**
	 * The statement lists twenty-one columns but has nineteen placeholders, because both date
	 * columns take CURRENT_DATE. createInDB therefore binds indexes 1 to 19 in column order and
	 * gives CREATED_BY and LAST_UPDATED_BY the same current user.
	 */
	private static final String INSERT_DOCUMENT_SQL = "INSERT INTO KNTA_DOCUMENTS " + "(DOCUMENT_ID, "
			+ "CREATION_DATE, " + "CREATED_BY, " + "LAST_UPDATE_DATE, " + "LAST_UPDATED_BY, "
			+ "NAME, " + "EXTENSION, " + "CHECKED_OUT_BY, " + "CHECKED_OUT_DATE, "
			+ "CHECKED_IN_BY, " + "CHECKED_IN_DATE, " + "DESCRIPTION, " + "AUTHOR, "
			+ "FILESIZE, " + "VERSION_NUMBER, " + "KEYWORDS, " + "VERSION_COMMENT, "
			+ "PARENT_ENTITY_ID, " + "PARENT_PRIMARY_KEY, " + "DOCUMENT_TYPE_ID, "
			+ "DOCUMENT_HOLDER_ID) values (?, CURRENT_DATE, ?, CURRENT_DATE, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Seventeen SET placeholders, from LAST_UPDATED_BY to DOCUMENT_HOLDER_ID, plus the WHERE id
	 * make eighteen, which matches indexes 1 to 18 in saveToDB. CREATION_DATE and CREATED_BY are
	 * not touched by an update.
	 */
	private static final String UPDATE_DOCUMENT_SQL = "UPDATE KNTA_DOCUMENTS SET "
			+ "LAST_UPDATE_DATE = CURRENT_DATE, " + "LAST_UPDATED_BY = ?, " + "NAME = ?, "
			+ "EXTENSION = ?, " + "CHECKED_OUT_BY = ?, " + "CHECKED_OUT_DATE = ?, "
			+ "CHECKED_IN_BY = ?, " + "CHECKED_IN_DATE = ?, " + "DESCRIPTION = ?, " + "AUTHOR = ?, "
			+ "FILESIZE = ?, " + "VERSION_NUMBER = ?, " + "KEYWORDS = ?, " + "VERSION_COMMENT = ?, "
			+ "PARENT_ENTITY_ID = ?, " + "PARENT_PRIMARY_KEY = ?, " + "DOCUMENT_TYPE_ID = ?, "
			+ "DOCUMENT_HOLDER_ID = ? " + "WHERE DOCUMENT_ID = ? ";

	/**
	 * Used by deleteFromDB. It only sets PARENT_PRIMARY_KEY to NULL, so the row and its other
	 * columns remain, and loadMetaData can still read it.
	 */
	private static final String DELETE_DOCUMENT_SQL = "UPDATE KNTA_DOCUMENTS SET PARENT_PRIMARY_KEY = NULL " +
                                                      "WHERE DOCUMENT_ID = ?";

    private static final String ACTUAL_DELETE_DOCUMENT_SQL = "DELETE FROM KNTA_DOCUMENTS " +
												 	  	      "WHERE DOCUMENT_ID = ? ";

	/**
	 * Takes four binds: the new id, created-by, last-updated-by, and the source id in the WHERE
	 * clause. The copy starts again at version 1, is not checked out, and has no parent entity,
	 * parent key, type or holder.
	 */
	private static final String COPY_DOCUMENT_SQL = "INSERT INTO KNTA_DOCUMENTS " +
													"(DOCUMENT_ID, " +
													"CREATION_DATE, " +
													"CREATED_BY, " +
													"LAST_UPDATE_DATE, " +
													"LAST_UPDATED_BY, " +
													"NAME, " +
													"EXTENSION, " +
													"CHECKED_OUT_BY, " +
													"CHECKED_OUT_DATE, " +
													"CHECKED_IN_BY, " +
													"CHECKED_IN_DATE, " +
													"DESCRIPTION, " +
													"AUTHOR, " +
													"FILESIZE, " +
													"VERSION_NUMBER, " +
													"KEYWORDS, " +
													"VERSION_COMMENT, " +
													"PARENT_ENTITY_ID, " +
													"PARENT_PRIMARY_KEY, " +
													"DOCUMENT_TYPE_ID, " +
													"DOCUMENT_HOLDER_ID) " +
													"SELECT ?, " +						//document id
													"CURRENT_DATE, " +					//creation_date
													"?, " +								//created by
													"CURRENT_DATE, " +					//last update date
													"?, " +								//last updated by
													"NAME, " +							//name
													"EXTENSION, " +						//extension
													"null, " +							//checked out by
													"null, " +							//checked out date
													"CHECKED_IN_BY, " +					//checked in by
													"CHECKED_IN_DATE, " +				//checked in date
													"DESCRIPTION, " +					//description
													"AUTHOR, " +						//author
													"FILESIZE, " + 						//filesize
													"1, " +								//version number
													"KEYWORDS, " +						//keywords
													"VERSION_COMMENT, " +				//version comment
													"null, " +							//parent entity id
													"null, " +							//parent primary key
													"null, " +							//document type id
													"null " +							//document holder id
													"FROM KNTA_DOCUMENTS " +
													"WHERE DOCUMENT_ID = ?";

	protected DMSDBBasedDocument()
	{
		super();
	}

	protected DMSDBBasedDocument(DMSDBBasedDocument doc)
	{
		super(doc);
	}

	/**
	 * Draws the next value of the KNTA_DOCUMENTS_S sequence on the transaction's own connection.
	 * The cast requires the transaction to be a DMSConnection. copyInDB uses this, and subclasses
	 * can call it when creating rows.
	 */
	protected static Integer getNewDocumentId(DMSTransaction dmsTrans) throws DMSConnectionException
	{
		DMSConnection dmsCon = (DMSConnection) dmsTrans;
		try
		{
			int x = Sequence.lookup("KNTA_DOCUMENTS_S").nextVal(dmsCon.getDBSession().getConnection());
			return new Integer(x);
		}
		//Wrap a sequence failure in a DMSConnectionException
		catch (SQLException e)
		{
			throw new DMSConnectionException("Unable to get a new sequence number.", e);
		}
	}

	/**
	 * Refreshes this object from the database row for its id and replaces tipVersion with a new
	 * object from createDocumentVersion. A non-numeric id or a missing row raises
	 * DMSDocumentException. Any SQLException is wrapped with a message looked up in KDMS_Messages.
	 */
	public void loadMetaData(DMSTransaction dmsCon) throws DMSDocumentException, DMSConnectionException
	{
		DBSession dbSession = ((AbstractDMSConnection) dmsCon).getDBSession();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			conn = dbSession.getConnection();
			stmt = conn.prepareStatement(DOCUMENT_UPDATE_SQL);

			// The id is held as a string but bound as an int. For example, "123" is accepted,
			// while "12a" fails here before the query runs.
			String id = getDocumentId();
			int intId;
			try
			{
				intId = Integer.parseInt(id);
			}
			catch (NumberFormatException e)
			{
				throw new DMSDocumentException("Invalid document id: " + id);
			}

			stmt.setInt(1, intId);

			rs = stmt.executeQuery();
			// When no row exists for this id, a DMSDocumentException is raised with a message
			// looked up in KCRT_Messages for the server connection.
			if (!rs.next())
			{
				String msg = ResourceUtil.getMessage("KCRT_Messages", "LOCAL_ATTACHMENT_EXIST_ERROR", ((AbstractDMSConnection) dmsCon).getServerConnection()).getMessage();
				throw new DMSDocumentException(msg, true);
			}

			// Numeric columns are read as strings so that SQL NULL becomes a null Integer rather
			// than the 0 that getInt would give. A non-numeric value throws NumberFormatException.
			String s = rs.getString("DOCUMENT_HOLDER_ID");
			setAttachmentHolderId((s == null) ? null : new Integer(s));
			s = rs.getString("DOCUMENT_TYPE_ID");
			setAttachmentType((s == null) ? null : s);
			setAuthor(rs.getString("AUTHOR"));

			String userId = rs.getString("CHECKED_OUT_BY");
			// An empty string is treated the same as NULL, so checkedOutBy is set to null.
			if ((userId != null) && !"".equals(userId))
			{
				setCheckedOutBy(new Integer(userId));
			}
			else
			{
				setCheckedOutBy(null);
			}

			setCheckedOutDate(rs.getTimestamp("CHECKED_OUT_DATE"));
			setDescription(rs.getString("DESCRIPTION"));
			s = rs.getString("PARENT_PRIMARY_KEY");
			setParentPrimaryKey(s == null ? null : new Integer(s));
			s = rs.getString("PARENT_ENTITY_ID");
			setParentEntityId((s == null) ? null : new Integer(s));

			String filename = rs.getString("NAME");
			setBaseFileName(filename);

			int i = 0;
			// Keywords are stored as one space-separated string. "draft final  review" becomes
			// [draft, final, review], because StringTokenizer skips repeated spaces. NULL becomes
			// an empty list, never null.
			s = rs.getString("KEYWORDS");
			ArrayList list = new ArrayList();
			if (s != null)
			{
				StringTokenizer st = new StringTokenizer(s, " ");
				while (st.hasMoreTokens())
				{
					list.add(st.nextToken());
					i++;
				}
			}

			setKeyWords(list);
			// tipVersion is replaced rather than updated, so a version object obtained earlier
			// keeps its old values.
			tipVersion = createDocumentVersion();
			userId = rs.getString("CHECKED_IN_BY");
			if ((userId != null) && !"".equals(userId))
			{
				tipVersion.checkedInBy = new Integer(userId);
			}
			else
			{
				tipVersion.checkedInBy = null;
			}
			tipVersion.checkedInDate = rs.getTimestamp("CHECKED_IN_DATE");
			String extension = rs.getString("EXTENSION");
			tipVersion.extension = extension;
			// getLong and getInt return 0 for NULL, so a missing size or version number becomes 0
			// rather than null.
			tipVersion.fileSize = new Long(rs.getLong("FILESIZE"));
			tipVersion.versionComment = rs.getString("VERSION_COMMENT");
			tipVersion.versionNumber = new Integer(rs.getInt("VERSION_NUMBER"));
		}
		catch (SQLException e)
		{
			throw new DMSDocumentException(
					ResourceUtil.getMessage("KDMS_Messages", "DMS_UNABLE_TO_LOAD_DOCUMENT").getMessage(), e);
		}
		finally
		{
			// Each close failure is logged and rethrown. An exception thrown in this finally block
			// replaces any exception already leaving the try block.
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (SQLException e1)
			{
				logger.log(LogLevel.ERROR, e1);
				throw new DMSDocumentException(e1);
			}
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e1)
			{
				logger.log(LogLevel.ERROR, e1);
				throw new DMSDocumentException(e1);
			}
		}
	}
	/**
	 * Writes every editable column of this document's existing row from the current fields and
	 * tipVersion, and stamps LAST_UPDATED_BY with the connection's user. The object is put in the
	 * cache only after execute succeeds, so a failed update leaves any cached entry as it was.
	 */
	protected void saveToDB(DMSConnection dmsCon) throws DMSConnectionException
	{
		logger.log(LogLevel.DEBUG, "Saving information to DB for doc " + getDocumentId());

		DBSession dbSession = ((AbstractDMSConnection) dmsCon).getDBSession();
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			conn = dbSession.getConnection();
			stmt = conn.prepareStatement(UPDATE_DOCUMENT_SQL);
			stmt.setInt(1, dmsCon.getServerConnection().getUserID());
			stmt.setString(2, getBaseFileName());
			stmt.setString(3, tipVersion.getExtension());
			// A null Integer is bound with setString(null) so that the column becomes NULL,
			// because setInt cannot take null. The same pattern is used for every nullable numeric
			// column.
			if (getCheckedOutBy() != null)
			{
				stmt.setInt(4, getCheckedOutBy().intValue());
			}
			else
			{
				stmt.setString(4, null);
			}
			if (getCheckedOutDate() != null)
			{
				stmt.setTimestamp(5, new Timestamp(getCheckedOutDate().getTime()));
			}
			else
			{
				stmt.setTimestamp(5, null);
			}
			stmt.setInt(6, tipVersion.getCheckedInBy());
			stmt.setTimestamp(7, new Timestamp(tipVersion.getCheckedInDate().getTime()));
			stmt.setString(8, getDescription());
			stmt.setString(9, getAuthor());
			stmt.setLong(10, tipVersion.getFileSize());
			stmt.setInt(11, tipVersion.getVersionNumber());

			// Keywords are joined with single spaces, the reverse of the tokenizing in
			// loadMetaData. [a, b] becomes "a b", and an empty or null list stores NULL.
			List l = getKeyWords();
			if ((l != null) && (l.size() > 0))
			{
				StringBuffer sb = new StringBuffer();
				for (Iterator iter = l.iterator(); iter.hasNext();)
				{
					sb.append(iter.next().toString());
					if (iter.hasNext())
					{
						sb.append(' ');
					}
				}
				stmt.setString(12, sb.toString());
			}
			else
			{
				stmt.setString(12, null);
			}

			stmt.setString(13, tipVersion.getVersionComment());

			if (getParentEntityId() != null)
			{
				stmt.setInt(14, getParentEntityId().intValue());
			}
			else
			{
				stmt.setString(14, null);
			}
			if (getParentPrimaryKey() != null)
			{
				stmt.setInt(15, getParentPrimaryKey().intValue());
			}
			else
			{
				stmt.setString(15, null);
			}

			if (getAttachmentType() != null)
			{
				stmt.setString(16, getAttachmentType());
			}
			else
			{
				stmt.setString(16, null);
			}
			if (getAttachmentHolderId() != null)
			{
				stmt.setInt(17, getAttachmentHolderId().intValue());
			}
			else
			{
				stmt.setString(17, null);
			}
			// The id is bound last, for the WHERE clause. A non-numeric id throws
			// NumberFormatException, which is not caught here.
			stmt.setInt(18, Integer.parseInt(getDocumentId()));

			stmt.execute();

			documentCache.put(getDocumentId(), this);

		}
		catch (SQLException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSConnectionException("SQL error while updating DB.", e);
		}
		catch (CacheException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSConnectionException("Cache error while savign document.", e);
		}
		finally
		{
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e1)
			{
				logger.log(LogLevel.DEBUG, e1);
				throw new DMSConnectionException("SQL errow while closing Statement.", e1);
			}
		}
	}

	/**
	 * Inserts a new row using the id already set on this document, so an id, for example from
	 * getNewDocumentId, must be assigned first. An id that already exists fails with an
	 * SQLException wrapped as DMSConnectionException. Both creator and last updater are set to the
	 * connection's user.
	 */
	protected void createInDB(DMSConnection dmsCon) throws DMSConnectionException
	{
		DBSession dbSession = ((AbstractDMSConnection) dmsCon).getDBSession();
		Connection conn = null;
		PreparedStatement stmt = null;

		try
		{
			conn     = dbSession.getConnection();
			stmt     = conn.prepareStatement(INSERT_DOCUMENT_SQL);

			stmt.setInt(1, Integer.parseInt(getDocumentId()));
			stmt.setInt(2, dmsCon.getServerConnection().getUserID());
			stmt.setInt(3, dmsCon.getServerConnection().getUserID());
			stmt.setString(4, getBaseFileName());
			stmt.setString(5, tipVersion.getExtension());

			Integer i = getCheckedOutBy();
			if (i != null)
			{
				stmt.setInt(6, getCheckedOutBy().intValue());
			}
			else
			{
				stmt.setString(6, null);
			}

			Date dt = getCheckedOutDate();
			if (dt != null)
			{
				stmt.setTimestamp(7, new Timestamp(getCheckedOutDate().getTime()));
			}
			else
			{
				stmt.setTimestamp(7, null);
			}

			stmt.setInt(8, tipVersion.getCheckedInBy());

			// The check-in date may be null here, and it is then stored as NULL.
			dt = tipVersion.getCheckedInDate();
			if (dt != null)
			{
				stmt.setTimestamp(9, new Timestamp(tipVersion.getCheckedInDate().getTime()));
			}
			else
			{
				stmt.setTimestamp(9, null);
			}

			stmt.setString(10, getDescription());
			stmt.setString(11, getAuthor());
			stmt.setLong(12, tipVersion.getFileSize());
			stmt.setInt(13, tipVersion.getVersionNumber());

			List l = getKeyWords();
			if ((l != null) && (l.size() > 0))
			{
				// Joins keywords with single spaces, as saveToDB does.
				StringBuffer sb = new StringBuffer();
				for (Iterator iter = l.iterator(); iter.hasNext();)
				{
					sb.append(iter.next().toString());
					if (iter.hasNext())
					{
						sb.append(' ');
					}
				}
				stmt.setString(14, sb.toString());
			}
			else
			{
				stmt.setString(14, null);
			}

			stmt.setString(15, tipVersion.getVersionComment());

			i = getParentEntityId();
			if (i != null)
			{
				stmt.setInt(16, getParentEntityId().intValue());
			}
			else
			{
				stmt.setString(16, null);
			}

			i = getParentPrimaryKey();
			if (i != null)
			{
				stmt.setInt(17, getParentPrimaryKey().intValue());
			}
			else
			{
				stmt.setString(17, null);
			}

			if (getAttachmentType() != null)
			{
				stmt.setString(18, getAttachmentType());
			}
			else
			{
				stmt.setString(18, null);
			}

			i = getAttachmentHolderId();
			if (i != null)
			{
				stmt.setInt(19, getAttachmentHolderId().intValue());
			}
			else
			{
				stmt.setString(19, null);
			}

			stmt.execute();
			// The object is cached only after the insert has executed.
			documentCache.put(getDocumentId(), this);
		}
		catch (SQLException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSConnectionException("Error while inserting data into DB.", e);
		}
		catch (CacheException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSConnectionException("Cache error while savign document.", e);
		}
		finally
		{
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e1)
			{
				throw new DMSConnectionException("SQL error while closing Statement.", e1);
			}
		}
	}

	/**
	 * Detaches the document by clearing PARENT_PRIMARY_KEY and removes it from the cache, but the
	 * row stays in KNTA_DOCUMENTS. The cache entry is removed only if the update succeeds.
	 */
	public void deleteFromDB(DMSTransaction dmsTrans) throws DMSConnectionException
	{
		DMSConnection dmsCon = (DMSConnection) dmsTrans;
		DBSession dbSession = ((AbstractDMSConnection) dmsCon).getDBSession();
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			conn = dbSession.getConnection();
			stmt = conn.prepareStatement(DELETE_DOCUMENT_SQL);
			stmt.setInt(1,Integer.parseInt(getDocumentId()));
			stmt.execute();
			documentCache.remove(getDocumentId());
		}
		catch (SQLException e)
		{
			logger.log(LogLevel.ERROR,e);
			throw new DMSConnectionException("Error while deleting data from DB.", e);
		}
		finally
		{
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e1)
			{
				throw new DMSConnectionException("SQL error while closing Statement.", e1);
			}
		}
	}

	/**
	 * Removes the row itself and evicts it from the cache, whereas deleteFromDB keeps the row.
	 */
	public void deleteRecordsFromDB(DMSTransaction dmsTrans) throws DMSConnectionException
	{
		DMSConnection dmsCon = (DMSConnection) dmsTrans;
		DBSession dbSession = ((AbstractDMSConnection) dmsCon).getDBSession();
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			conn = dbSession.getConnection();
			stmt = conn.prepareStatement(ACTUAL_DELETE_DOCUMENT_SQL);
			stmt.setInt(1,Integer.parseInt(getDocumentId()));
			stmt.execute();
			documentCache.remove(getDocumentId());
		}
		catch (SQLException e)
		{
			logger.log(LogLevel.ERROR,e);
			throw new DMSConnectionException("Error while deleting data from DB.", e);
		}
		finally
		{
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e1)
			{
				throw new DMSConnectionException("SQL error while closing Statement.", e1);
			}
		}
	}
	/**
	 * Copies this document's row under a fresh sequence id and returns that id. This object, its
	 * cache entry and its tipVersion are left unchanged, and the copy is not cached.
	 */
	public Integer copyInDB(DMSTransaction dmsTrans) throws DMSDocumentException,DMSConnectionException
	{
		DMSConnection dmsCon = (DMSConnection) dmsTrans;
		DBSession dbSession = ((AbstractDMSConnection) dmsCon).getDBSession();
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			conn = dbSession.getConnection();
			// The new id is drawn before the insert, so a failed insert still uses up a sequence
			// value.
			Integer newId = getNewDocumentId(dmsTrans);
			stmt = conn.prepareStatement(COPY_DOCUMENT_SQL);
			stmt.setInt(1,newId.intValue());
			stmt.setInt(2,dmsCon.getServerConnection().getUserID());
			stmt.setInt(3,dmsCon.getServerConnection().getUserID());
			stmt.setInt(4,Integer.parseInt(getDocumentId()));

			stmt.execute();
			return newId;
		}
		catch (SQLException e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSConnectionException("Error while copying data in DB.", e);
		}
		finally
		{
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e1)
			{
				throw new DMSConnectionException("SQL error while closing Statement.", e1);
			}
		}
	}
}
