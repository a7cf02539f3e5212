/*
 * Connects to a Documentum repository as a configured super user, then hands out per-user
 * connections and documents through the DMSManager contract. setProperties must run before
 * connect, which builds the DFC client, the main super-user session and a format-name-to-extension
 * map; most other calls rely on that state. getNewConnection turns an application user into a
 * Documentum session manager that logs in with a login ticket issued by the main session, creating
 * the Documentum user first when needed. Documents come from a shared static cache keyed by id.
 * cleanupOrphanDocuments removes documents left without a parent, first from the database side and
 * then from the docbase side.
 */
package com.solbevex.dms.documentum;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfAuthenticationException;
import com.documentum.fc.client.DfIdentityException;
import com.documentum.fc.client.DfPrincipalException;
import com.documentum.fc.client.DfServiceException;
import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfTypedObject;
import com.documentum.fc.client.IDfUser;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfAttr;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfLoginInfo;
import com.documentum.fc.common.IDfValue;
import com.documentum.operations.IDfFormatRecognizer;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSQuery;
import com.solbevex.dms.DMSTransaction;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the Documentum implementation of the DMSManager.
 */
 
final public class DMSDocumentumDriver extends DMSManager
{
	//logger
	protected static Logger logger = LogManager.getLogger("com.solbevex.dms");

	//cache for documents
	private static Cache documentCache = CacheManager.getDefault().getCache("document");

	//to hold the properties
	private Properties driverProperties = null;

	//properties
	private String superUserName = null;
	/**
	 * Holds the value from setProperties after PasswordManager.decryptPasswords, so connect logs
	 * in with the decrypted form.
	 */
	private String superUserPassword = null;
	private String docServerName = null;
	private String docBaseName = null;
	/**
	 * Parsed with Integer.parseInt in setProperties, so a missing or non-numeric port property
	 * fails there with NumberFormatException.
	 */
	private int docServerPort;
	private String cabinetName = null;
	private String docServerVersion = null;
	//dctm sessions
	private IDfSessionManager idfSessionManager = null;
	/**
	 * Main super-user session; runQuery, ticket issuing, user creation, format recognition and the
	 * orphan destroy step all run on it, so connect must succeed before any of them.
	 */
	private IDfSession idfSession = null;
	private IDfClientX clientx = null;
	private IDfClient client = null;
	/**
	 * Maps each connection from getNewConnection to itself, so releaseAll can reach every open
	 * connection; releaseTransaction removes the entry.
	 */
	private Map connectionMap = new HashMap();
	/**
	 * Filled once by fetchContentType during connect: dm_format name to dos_extension.
	 */
	private Map contentTypeToExtensionMap = new HashMap();

	/**
	 * Sets up the connection to the Documentum server.
	 *
	 * @throws DMSConnectionException when there's problems connecting to the documentum server
	 */
	public void connect() throws DMSConnectionException
	{
		// Built before the try so every DFC failure below is reported with the same message.
		final String connectError = ResourceUtil.getMessage("KDMS_Messages", "DMS_ERROR_CONNECTING_TO_DOCUMENTUM").getMessage();
		try {
			clientx = new DfClientX();
			client = clientx.getLocalClient();

			// The DFC version string must match the whole pattern, starting with "5.3." and ending
			// with "SP2"; otherwise connect stops before any server contact.
			Pattern verPattern = Pattern.compile("5\\.3\\..*SP2");
			Matcher matcher = verPattern.matcher(clientx.getDFCVersion());
			if (matcher.matches() == false) {
				final String msg = MessageFormatter.formatMessage(ResourceUtil.getMessage("KDMS_Messages", "DFC_VERSION_INCOMPATIBLE"), "5.3 SP2");
				throw new DMSConnectionException(msg);
			}
			// The host and port are written into the local client configuration before the session
			// manager is made, so sessions from that manager go to this server.
			IDfTypedObject apiConfig = client.getClientConfig();
			apiConfig.setString("primary_host", docServerName);
			apiConfig.setInt("primary_port", docServerPort);
			idfSessionManager = client.newSessionManager();

			IDfLoginInfo loginInfoObj = clientx.getLoginInfo();
			loginInfoObj.setUser(superUserName);
			loginInfoObj.setPassword(superUserPassword);
			loginInfoObj.setDomain(null);
			// The identity is bound to the docbase name; getSession then opens the main session as
			// the super user.
			idfSessionManager.setIdentity(docBaseName, loginInfoObj);
			idfSession = idfSessionManager.getSession(docBaseName);

			logger.log(LogLevel.ERROR, "Documentum DFC " + clientx.getDFCVersion());
			logger.log(LogLevel.ERROR, "Documentum Server at " + docServerName + ":" + docServerPort);
			logger.log(LogLevel.ERROR, "Documentum Server Version: " + idfSession.getServerVersion());
			logger.log(LogLevel.ERROR, "Documentum DocBase: " + idfSession.getDocbaseName());

			// Cached here so getServerVersion needs no live session.
			docServerVersion = idfSession.getServerVersion();
			// Runs last because runQuery needs idfSession; a query failure surfaces as
			// DMSConnectionException, which the DfException handlers below do not catch.
			fetchContentType();
		} catch (DfIdentityException e) {
			throw new DMSConnectionException(connectError, e);
		} catch (DfAuthenticationException e) {
			throw new DMSConnectionException(connectError, e);
		} catch (DfPrincipalException e) {
			throw new DMSConnectionException(connectError, e);
		} catch (DfServiceException e) {
			throw new DMSConnectionException(connectError, e);
	 	} catch (DfException e) {
			throw new DMSConnectionException(connectError, e);
	 	}
	}

	//loads the dm_format name to dos_extension mapping
	private void fetchContentType() throws DMSConnectionException {
		logger.log(LogLevel.DEBUG, "Getting dos_extension to dm_format name mapping.");
		// Column order matters: runQuery returns values in select order, so values[0] is
		// dos_extension and values[1] is name.
		String dql = "select dos_extension, name from dm_format";
		List result = runQuery(dql);
		if (result == null || result.size() == 0) {
			throw new DMSConnectionException("Content Type query produces no results.");
		}
		Iterator iter = result.iterator();
		String[] values = null;
		while (iter.hasNext()) {
			values = (String [])iter.next();
			// A row ("txt", "text") stores "text" -> "txt"; a later row with the same format name
			// overwrites the earlier extension.
			contentTypeToExtensionMap.put(values[1], values[0]);
		}
	}

	public DMSQuery createDMSQuery() {

		return new DMSDocumentumQuery(this);
	}


	public boolean isConnected() {

		// Uses the main session, so calling it before connect fails with a NullPointerException.
		return idfSession.isConnected();
	}

	public String getDriverName() {
		return "Documentum Driver";
	}

	/**
	 * Obtain the version of the server connected to
	 */
	public String getServerVersion()
	{
		return docServerVersion;
	}

	/**
	 * Creates a new, empty Document
	 *
	 * @return a new, empty Document
	 */
	public DMSDocument createDMSDocument(DMSTransaction txn) throws DMSConnectionException
	{
    	// The transaction must be a DMSDocumentumConnection; any other type fails with
    	// ClassCastException.
    	DMSDocumentumConnection con = (DMSDocumentumConnection) txn;
		DMSDocumentumDocument doc = DMSDocumentumDocument.newDocument(con);
		doc.setFolder(cabinetName);
		return doc;
	}

	/**
	 * Creates an empty document object with the given id.
	 */
	public DMSDocument createDMSDocument(String documentId, boolean isNew)
	{
		DMSDocumentumDocument doc = DMSDocumentumDocument.emptyDocument(documentId, isNew);
		doc.setFolder(cabinetName);
		return doc;
	}

	public void deleteDMSDocument(DMSTransaction txn, String id) throws DMSConnectionException, DMSDocumentException
	{
		DMSDocumentumConnection con = (DMSDocumentumConnection) txn;
		// Goes through getDMSDocument, so the document may come from the cache instead of a fresh
		// metadata load.
		DMSDocumentumDocument doc = (DMSDocumentumDocument)getDMSDocument(con, id);
		doc.delete(txn);
	}

	/**
	 * copies a document and returns the new document id
	 */
	public String copyDMSDocument(DMSTransaction txn, String id) throws DMSConnectionException, DMSDocumentException
	{
		DMSDocumentumConnection con = (DMSDocumentumConnection) txn;
		DMSDocumentumDocument doc = (DMSDocumentumDocument)getDMSDocument(con, id);
		return doc.copy(txn);
    }

	/**
	 * Gets a connection to the DMS server. This is used for updating, deleting and accessing documents.
	 *
	 * @param serverCon	the ServerConnection Object
	 *
	 * @return a Connection object to the DMS server
	 */
	public DMSTransaction getTransaction(ServerConnectionImpl serverCon) throws DMSConnectionException
	{
		return getNewConnection(serverCon);
	}

	public DMSTransaction getTransaction(DBSession session) throws DMSConnectionException
	{
		DMSDocumentumConnection con = getNewConnection(session.getServerConnection());
		con.setDBSession(session);
		return con;
	}

	/**
	 * Returns a connection that uses the super user's session manager.
	 * Don't use it unless you know what you are doing.
	 * @param serverCon
	 * @throws DMSConnectionException
	 */
	public DMSDocumentumConnection getSuperUserConnection(ServerConnectionImpl serverCon) throws DMSConnectionException {
		logger.log(LogLevel.DEBUG, "Obtaining main dmsConnection..");
		// Shares the driver's own session manager instead of making a new one, and is not put in
		// connectionMap, so releaseAll does not reach it.
		DMSDocumentumConnection dmsCon = new DMSDocumentumConnection(docBaseName);
		dmsCon.setSessionManager(idfSessionManager);
		dmsCon.setServerConnection(serverCon);
		return dmsCon;
	}

	private void createUser(String username) throws DMSConnectionException {
		// Only the keys are used; these attributes hold identity, ACL, privilege or timestamp data
		// that must not be copied from the super user.
		HashMap attrCopyIgnoreList = new HashMap();
		attrCopyIgnoreList.put("user_name", "");
		attrCopyIgnoreList.put("user_os_name", "");
		attrCopyIgnoreList.put("acl_name", "");
		attrCopyIgnoreList.put("user_db_name", "");
		attrCopyIgnoreList.put("r_modify_date", "");
		attrCopyIgnoreList.put("acl_domain", "");
		attrCopyIgnoreList.put("user_privileges", "");
		attrCopyIgnoreList.put("user_xprivileges", "");
		attrCopyIgnoreList.put("client_capability", "");

		try	{
			// The logged-in user of the main session, the super user, is the template for the new
			// account.
			IDfUser selectedUser = idfSession.getUser(idfSession.getLoginUserName());
			IDfUser newUser = (IDfUser) idfSession.newObjectWithType("dm_user", "com.documentum.fc.client.DfUser");

			newUser.setUserAddress(idfSession.getDocbaseName());
			//copy the attributes of the logged in user to the new user
			for (Enumeration enm = selectedUser.enumAttrs(); enm.hasMoreElements();) {
				IDfAttr attr = (IDfAttr) enm.nextElement();
				// Skipped attributes keep whatever the new dm_user object starts with, apart from
				// the names set after the loop.
				if (attrCopyIgnoreList.containsKey(attr.getName())) {
					continue;
				}
				if (!attr.isRepeating()) {
					IDfValue value = selectedUser.getValue(attr.getName());
					newUser.setValue(attr.getName(), value);
				} else {
					// Repeating attributes are copied value by value at the same index, so a
					// source with three values gives the new user indexes 0 to 2.
					int count = selectedUser.getValueCount(attr.getName());
					for (int i = 0; i < count; i++) {
						IDfValue value = selectedUser.getRepeatingValue(attr.getName(), i);
						newUser.setRepeatingValue(attr.getName(), i ,value);
					}
				}
			}
			// user_login_name is set only when findAttrIndex returns an index above zero.
			if (newUser.findAttrIndex("user_login_name")>0) {
				newUser.setString("user_login_name", username);
			}
			// The name, OS name and DB name all become the given username, replacing the values
			// excluded from the copy.
			newUser.setUserName(username);
			newUser.setUserOSName(username, null);
			newUser.setUserDBName(username);
			newUser.save();
		} catch (DfException de) {
			logger.log(LogLevel.ERROR, de);
			// The DfException is logged here; the thrown exception carries only the resource
			// message.
			throw new DMSConnectionException(ResourceUtil.getMessage("KDMS_Messages", "DMS_UNABLE_TO_CREATE_USER").getMessage());
		}
	}

	/**
	 * Gets a connection to the Documentum repository.
	 */
	private DMSDocumentumConnection getNewConnection(ServerConnectionImpl serverCon) throws DMSConnectionException {
		logger.log(LogLevel.DEBUG, "Obtaining new dmsConnection.");
		String loginTicket = null;
		String username = serverCon.getUsername();
		username = username.replace('\\', '.');
		if(!isConnected()) { throw new DMSConnectionException("Documentum Server is not running!"); }

		try	{
			// The super-user main session issues the ticket; a null or empty ticket, or a
			// DfException, is taken to mean the user does not exist yet.
			loginTicket = idfSession.getLoginTicketForUser(username);
		} catch (DfException e) {
			//no ticket: the user is created below
		}
		// First-use path: create the user from the super-user template, then ask again; a second
		// failure ends the call instead of looping.
		if (loginTicket == null || "".equals(loginTicket)) {
			logger.log(LogLevel.DEBUG, "User " + serverCon + " does not exists in Documentum.");
			logger.log(LogLevel.DEBUG, "Creating documentum user.");
			createUser(username);
			logger.log(LogLevel.DEBUG, "User " + serverCon + " created.");
			try {
				loginTicket = idfSession.getLoginTicketForUser(username);
			} catch (DfException e) {
				throw new DMSConnectionException("Unable to obtain connection for newly created user " + username + ".", e);
			}
			if (loginTicket == null || "".equals(loginTicket)) {
				throw new DMSConnectionException("Unable to obtain connection for newly created user " + username + ".");
			}
		}
		if (loginTicket == null) {
			throw new DMSConnectionException("Login ticket == null.  Bad.");
		}
		try	{
			DMSDocumentumConnection dmsCon = null;
			dmsCon = new DMSDocumentumConnection(docBaseName);
			// Each connection gets its own session manager, so sessions for different users are
			// kept apart.
			IDfSessionManager sesMgr = client.newSessionManager();
			IDfLoginInfo loginInfoObj = clientx.getLoginInfo();
			loginInfoObj.setUser(username);
			// The login ticket takes the place of the password, so no user password is needed.
			loginInfoObj.setPassword(loginTicket);
			loginInfoObj.setDomain(null);
			sesMgr.setIdentity(docBaseName, loginInfoObj);
			dmsCon.setSessionManager(sesMgr);
			dmsCon.setServerConnection(serverCon);
			// Registered so releaseAll can release it if the caller never calls
			// releaseTransaction.
			connectionMap.put(dmsCon, dmsCon);
			return dmsCon;
	 	} catch (DfServiceException e)	{
			throw new DMSConnectionException("Unable to set identity for user.", e);
		}
	}

	/**
	 * Retrieves a document with its metadata loaded, using the document cache.
	 */
	public DMSDocument getDMSDocument(DMSTransaction txn, String id) throws DMSConnectionException, DMSDocumentException
	{
		try {
			// documentCache is static, so every driver instance shares it and a document loaded
			// through one transaction is returned to later callers with any transaction.
			DMSDocumentumDocument doc = (DMSDocumentumDocument) documentCache.get(id);
			if (doc == null) {
				// Cache miss: an empty document for the id gets the cabinet folder and its
				// metadata before it is stored.
				doc = DMSDocumentumDocument.emptyDocument(id, false);
				doc.setFolder(cabinetName);
				doc.loadMetaData(txn);
				// Stored only after loadMetaData returns; if loading throws, nothing is cached and
				// the next call tries again.
				documentCache.put(id, doc);
			}
			return doc;
		} catch (CacheException e)	{
			logger.log(LogLevel.ERROR, e);
			throw new DMSConnectionException("Cache error while saving document.", e);
		}
	}

	/**
	 * Releases the connection/transaction.
	 */
	public void releaseTransaction(DMSTransaction con) throws DMSConnectionException
	{
		// A null transaction is allowed and does nothing.
		if (con == null) return;
		DMSDocumentumConnection dctmCon = (DMSDocumentumConnection) con;
		logger.log(LogLevel.DEBUG, "Releasing DMSDocumentumConnection.");
		dctmCon.releaseConnection();
		// Removing a super-user connection, which was never registered, leaves the map unchanged.
		connectionMap.remove(con);
		logger.log(LogLevel.DEBUG, "Released.");
	}

	private void releaseAll() throws DMSConnectionException	{
		if (!connectionMap.isEmpty()) {
			// Releases every tracked connection but leaves the entries in the map.
			Iterator keyIter = connectionMap.keySet().iterator();
			Object key = null;
			DMSDocumentumConnection dmsCon = null;
			for (; keyIter.hasNext();) {
				key = keyIter.next();
				dmsCon = (DMSDocumentumConnection)connectionMap.get(key);
				dmsCon.releaseConnection();
			}
		}
		// The main session goes back to its manager only if it exists and is still connected.
		if (idfSession !=null && idfSession.isConnected()) {
			idfSessionManager.release(idfSession);
			logger.log(LogLevel.ERROR, "Documentum main session released.");
		} else	{
			logger.log(LogLevel.ERROR, "Documentum main session not connected.");
		}
	}

	/**
	 * Releases all open connections and the main session.
	 */
	public void finalize() throws Throwable
	{
		// Runs when the driver is garbage-collected, so open connections and the main session are
		// released at that point.
		releaseAll();
		super.finalize();
	}

	protected void setProperties(Properties props) {
		driverProperties = props;
		superUserName = driverProperties.getProperty("dms.documentum.superUserName");
		// The stored password property is passed through PasswordManager.decryptPasswords before
		// use.
		superUserPassword = PasswordManager.decryptPasswords(driverProperties.getProperty("dms.documentum.superUserPassword"));
		docServerName = driverProperties.getProperty("dms.documentum.serverName");
		docBaseName = driverProperties.getProperty("dms.documentum.docBaseName");
		docServerPort = Integer.parseInt(driverProperties.getProperty("dms.documentum.serverPort"));
		cabinetName = driverProperties.getProperty("dms.documentum.cabinetName");
	}

	protected List runQuery(String dql) throws DMSConnectionException {
		ArrayList list = null;
		IDfCollection col = null;
		try {
			IDfQuery query = clientx.getQuery();
			query.setDQL(dql);
			// Always runs on the main super-user session, whatever transaction the caller holds.
			col = query.execute(idfSession, 1);
			int attrCount = col.getAttrCount();
			list = new ArrayList(5);
			String[] values = null;
			while (col.next()) {
				// One String array per row, sized to the column count, with each value converted
				// by asString; a query with no rows returns an empty list.
				values = new String[attrCount];
				for (int i=0; i<attrCount; i++) {
					values[i] = col.getValueAt(i).asString();
				}
				list.add(values);
			}
		} catch (DfException e) {
			throw new DMSConnectionException("Documentum error while running DQL query.", e);
		} finally {
			if (col != null) {
				try {
					col.close();
				} catch (DfException de) {
					// Thrown from finally, so a close failure replaces any exception raised while
					// reading.
					throw new DMSConnectionException("Documentum error while closing IDfCollection.", de);
				}
			}
		}
		return list;
	}

	protected String getDCTMContentType(File file) {
		try {
			// Asks DFC to suggest a format from the file at its absolute path, using the main
			// session.
			IDfFormatRecognizer fr = clientx.getFormatRecognizer(idfSession, file.getAbsolutePath(), null);
			String contentType = fr.getDefaultSuggestedFileFormat();
			// Both no suggestion and a DFC error give "unknown".
			if (contentType == null) {
				return "unknown";
			} else	{
				return contentType;
			}
		} catch (DfException e)	{
			logger.log(LogLevel.DEBUG, e);
			return "unknown";
		}
	}

	protected String getExtensionFromDCTMContentType(String contentType) {
		// Returns null for format names not in dm_format, or when connect has not loaded the map.
		if (contentTypeToExtensionMap.containsKey(contentType)) {
			return (String)contentTypeToExtensionMap.get(contentType);
		}
		return null;
	}

	public boolean hasKeywordSearch() {
		return true;
	}

	public boolean hasVersionControl() {
		return true;
	}

	public IDfQuery getIdfQueryObject() {
		return clientx.getQuery();
	}


	public void cleanupOrphanDocuments(ServerConnectionImpl serverCon) throws AppException {
		logger.log(LogLevel.DEBUG, "Documentum Driver cleanup.");
		cleanupDBOrphan(serverCon);
		cleanupDCTMOrphan(serverCon);
	}

	/**
	 * Selects database document rows that have no parent and were created before the day before
	 * today.
	 */
	private String ORPHAN_SQL = "SELECT DOCUMENT_ID FROM KNTA_DOCUMENTS WHERE PARENT_PRIMARY_KEY IS NULL and CREATION_DATE < (current_date-1)";
	private void cleanupDBOrphan(ServerConnectionImpl serverCon) throws AppException {
		Connection con = null;
		Statement stmt1 = null;
		ResultSet rs = null;
		String sqlStmt = null;
		List documentIdList = null;
		DMSDocumentumConnection dctmCon = null;
		try {
			// All cleanup runs with super-user rights through the shared main session manager.
			dctmCon = getSuperUserConnection(serverCon);

			//get the orphan documents from DB
			try {
				// The ids are read into a list and the JDBC resources closed before any Documentum
				// work starts.
				con = serverCon.getNewDBSession().getConnection();
				stmt1 = con.createStatement();
				sqlStmt = ORPHAN_SQL;
				rs = stmt1.executeQuery(sqlStmt);
				String documentId = null;
				documentIdList = new ArrayList();
				while (rs.next()) {
					documentId = rs.getString("DOCUMENT_ID");
					documentIdList.add(documentId);
				}
			} catch (SQLException e) {
				throw new AppException(e);
			} finally {
				try {
					if (stmt1 != null)	{stmt1.close();}
					if (rs != null) {rs.close();}
					if (con != null) {con.close();}
				} catch (SQLException e1) {
					throw new AppException(e1);
				}
			}

			//get the documents in Documentum and delete it
			if (documentIdList != null && documentIdList.size() > 0 ) {
				// existInDocbase is set again for every id, so a result never carries over to the
				// next document.
				DMSDocumentumDocument doc = null;
				boolean existInDocbase = false;
				for (Iterator iter = documentIdList.iterator(); iter.hasNext();) {
					try	{
						String documentId = (String)iter.next();
						logger.log(LogLevel.DEBUG, "deleting: " + documentId);
						// May return a cached document; a miss loads metadata first and can throw
						// before the delete decision.
						doc = (DMSDocumentumDocument)getDMSDocument(dctmCon, documentId);
						try {
							// loadIdfDocument decides the branch: success means the docbase object
							// exists, a DMSDocumentException means only the database row is left.
							doc.loadIdfDocument(dctmCon);
							existInDocbase = true;
						} catch (DMSDocumentException docE) {
							//exists in db and not in docbase
							existInDocbase = false;
						}
						// Found in the docbase: delete the document; otherwise remove only the
						// database record.
						if (existInDocbase) {
							doc.delete(dctmCon);
						} else	{
							//deletes from db table
							doc.deleteFromDB(dctmCon);
						}
					} catch (DMSConnectionException e) {
						logger.log(LogLevel.ERROR, "Unable to delete document from Documentum.");
						// A connection error ends the whole cleanup, while document and DFC errors
						// are logged and the loop moves to the next id.
						throw new AppException(e);
					} catch (DMSDocumentException e) {
						logger.log(LogLevel.ERROR, "Unable to delete document from Documentum.");
						logger.log(LogLevel.ERROR, e);
					} catch (DfException de) {
						logger.log(LogLevel.ERROR, de);
					}
				}
				// Commits once after the loop, and only when there was at least one id.
				dctmCon.commit();
			}
		} catch (DMSConnectionException e) {
			throw new AppException(e);
		} finally {
			if (dctmCon != null) {
				try {
					// Runs on success and failure alike.
					releaseTransaction(dctmCon);
				} catch (DMSConnectionException e1) {
					logger.log(LogLevel.ERROR, e1);
					throw new AppException(e1);
				}
			}
		}
	}

	private boolean existsInDB(ServerConnectionImpl serverCon, String documentId) throws AppException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = serverCon.getNewDBSession().getConnection();
			ps = con.prepareStatement("SELECT DOCUMENT_ID FROM KNTA_DOCUMENTS WHERE DOCUMENT_ID = ?");
			ps.setString(1, documentId);
			rs = ps.executeQuery();
			// True when at least one row has that id.
			return rs.next();
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			try {
				if (rs != null) {rs.close();}
				if (ps != null) {ps.close();}
				if (con != null) {con.close();}
			} catch (SQLException e1) {
				throw new AppException(e1);
			}
		}
	}

	private void cleanupDCTMOrphan(ServerConnectionImpl serverCon) throws AppException {
		IDfQuery query = clientx.getQuery();
		DMSDocumentumConnection dctmCon = null;
		IDfSession session = null;
		IDfCollection col = null;
		// Finds repository documents whose parent entity id is 0; their object_name is used as the
		// application document id.
		String dql = "select r_object_id, object_name from \"itg_document\" where \"itg_parent_entity_id\" = 0";

		logger.log(LogLevel.DEBUG, "Cleaning up DCTM orphan.");
		HashMap docIdIdfIdMap = new HashMap();
		try {
			dctmCon = getSuperUserConnection(serverCon);
			session = dctmCon.getIdfSession();
			query.setDQL(dql);
			// Runs on the super-user connection's session and collects every row before any object
			// is destroyed.
			col = query.execute(session, 0);
			while (col.next()) {
				// Keyed by object_name, so two objects with the same name keep only the later
				// r_object_id.
				docIdIdfIdMap.put(col.getString("object_name"), col.getString("r_object_id"));
			}

			String documentId = null;
			IDfId idfId = null;
			IDfDocument idfDoc = null;
			boolean existsOnDB = false;
			if (docIdIdfIdMap != null && docIdIdfIdMap.size() > 0) {
				for (Iterator iter = docIdIdfIdMap.keySet().iterator(); iter.hasNext();) {
					documentId = (String)iter.next();
					try {
						// A connection error is checked against the database table; a document
						// error counts as present, so that document is kept.
						getDMSDocument(dctmCon, documentId);
						existsOnDB = true;
					} catch (DMSConnectionException e3) {
						// Only for connection errors is the database table checked directly; a row
						// there keeps the document.
						existsOnDB = existsInDB(serverCon, documentId);
					} catch (DMSDocumentException e4) {
						existsOnDB = true;
					}
					// A document is destroyed only when getDMSDocument threw a connection error
					// and the database table has no row for the id.
					if (!existsOnDB) {
						logger.log(LogLevel.DEBUG, "Destroying all version for " + documentId);
						idfId = clientx.getId(docIdIdfIdMap.get(documentId).toString());
						// The object is fetched on the main session, not on the connection's
						// session, before every version is destroyed.
						idfDoc = (IDfDocument)idfSession.getObject(idfId);
						idfDoc.destroyAllVersions();
					}
				}
			}
			// Commits whether or not any object was destroyed.
			dctmCon.commit();
		} catch (DMSConnectionException e) {
			logger.log(LogLevel.ERROR, e);
			throw new AppException(e);
		} catch (DfException e) {
			logger.log(LogLevel.ERROR, e);
			throw new AppException(e);
		} finally {
			// The collection is closed before the connection is released; a close failure is
			// thrown as AppException and replaces any earlier exception.
			if (col != null) {
				try {
					col.close();
				} catch (DfException e1) {
					throw new AppException(e1);
				}
			}
			if (dctmCon != null) {
				try {
					releaseTransaction(dctmCon);
				} catch (DMSConnectionException e1) {
					throw new AppException(e1);
				}
			}
		}
	} //end of cleanupDCTMOrphan
} //end of DMSDocumentumDriver
