/*
 * Opens file-transfer sessions to environment hosts and serves directory and file listings from
 * them for chooser fields. Each session is kept in a static table under a generated integer ID.
 * getFtpSession first fills the request packet from the database through
 * getCompleteFtpSessionPacket when the packet asks for it. It then connects, logs in, changes to
 * the base path, caches the listing and registers the client. The returned ID is passed to the
 * listing methods and finally to releaseFtpSession. Listings are shared through
 * FileDirectoryListCacheManager under a "host#path" key, so a repeated request for the same path
 * can skip the remote call.
 */
package com.solbevex.core.server;

import com.solbevex.core.cache.CacheException;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.FileTransferClient;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.FtpSessionReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.FileSystemFilter;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.IntegerIncrementer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.bean.FileDirChooserValuesBean;
import com.solbevex.core.web.bean.FileDirectoryListBean;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class FilesystemChooserAgent extends BaseAgent implements
        DBConstants {

    protected static Logger logger = LogManager
            .getLogger("com.solbevex.core.fields.fileChooser");

    /**
     * Maps each session ID, boxed as an Integer, to its connected FileTransferClient and is shared
     * by every static method; a client stays open until releaseFtpSession or cleanup removes it
     * and quits it. Hashtable methods are synchronized, so single get, put and remove calls do not
     * interleave.
     */
    private static Hashtable sessionHash = new Hashtable();

    private static IntegerIncrementer incrementer;

    private static ExecutionLog exeLog = new ExecutionLog(null, true);

    static {
        // Console output is off and string writing is on, so log text builds up in a buffer that
        // getStringBuffer returns.
        exeLog.setEnableConsoleLogging(false);
        exeLog.setEnableStringWriting(true);
        // Session IDs for getFtpSession come from this incrementer, built with the arguments 0 and
        // 10000.
        incrementer = new IntegerIncrementer(0, 10000);
    }

    /**
     * Reads server-side connection details for one environment and joins its transfer-protocol
     * code to the lookup row whose user_data1 is column 6. The text stops at "environment_id = ",
     * so callers append a "?" placeholder and the enabled filter. getCompleteFtpSessionPacket
     * reads columns 1 to 7 as host, domain, username, password, base path, protocol class and host
     * type, so their order must not change.
     */
    private static final String ENV_SERVER_QUERY = "SELECT ce.server_name, "
            + "       ce.server_nt_domain, "
            + "       ce.server_username, "
            + "       ce.server_password, "
            + "       ce.server_base_path, "
            + "       lu.user_data1, "
            + "       ce.server_type_code "
            + "FROM   kenv_environments ce, "
            + "       knta_lookups lu "
            + "WHERE  ce.server_transfer_protocol = lu.lookup_code "
            + "  AND  lu.lookup_type = 'TRANSFER_PROTOCOL' "
            + "  AND  ce.environment_id = ";

    /**
     * Client-side twin of the server query, with the same seven column positions, so the reading
     * code is shared by both.
     */
    private static final String ENV_CLIENT_QUERY = "SELECT ce.client_name, "
            + "       ce.client_nt_domain, "
            + "       ce.client_username, "
            + "       ce.client_password, "
            + "       ce.client_base_path, "
            + "       lu.user_data1, "
            + "       ce.client_type_code "
            + "FROM   kenv_environments ce, "
            + "       knta_lookups lu "
            + "WHERE  ce.client_transfer_protocol = lu.lookup_code "
            + "  AND  lu.lookup_type = 'TRANSFER_PROTOCOL' "
            + "  AND  ce.environment_id = ";

    /**
     * Follows the environment placeholder, so the app-code queries take a second "?" for app_code.
     */
    private static final String AC_QUERY_END = " AND cea.app_code = ";

    /**
     * Shared tail for the per-app queries: it joins environments to their per-app rows and ends at
     * environment_id, so a placeholder can follow.
     */
    private static final String AC_QUERY_END_ENV = "FROM   kenv_environments ce, "
            + "       kenv_env_apps cea "
            + "WHERE  ce.environment_id = cea.environment_id "
            + "AND    cea.environment_id = ";

    /**
     * Per-app overrides in columns 1 to 3 (username, password, base path); the reading code falls
     * back to the environment row when the username or password column is null.
     */
    private static final String AC_SERVER_QUERY = "SELECT cea.server_username, "
            + "       cea.server_password, "
            + "       cea.server_base_path "
            + AC_QUERY_END_ENV;

    /**
     * Client-side counterpart of the per-app server query, with the same three column positions.
     */
    private static final String AC_CLIENT_QUERY = "SELECT cea.client_username, "
            + "       cea.client_password, "
            + "       cea.client_base_path "
            + AC_QUERY_END_ENV;

    /**
     * Appended last to every environment query, so a disabled environment returns no row.
     */
    private static final String QUERY_ENABLED_END = " AND ce.enabled_flag = 'Y'";

    /**
     * Bound as the appCode parameter when no app code is given, so the lookup function is never
     * passed a null or empty value.
     */
    private static final String NULL_APP_CODE = "@@@ NULL APPCODE @@@";
    
    /**
     * The named parameters :workflowID and :appCode are set through ParameterizedStatement, and
     * the one returned column is read by its name, environment_id.
     */
    private static final String ENV_ID_QUERY = "SELECT kwfl_workflow_util.get_first_source_env_id(:workflowID, :appCode) environment_id from dual";

    
    /**
     * Completes the packet, connects with the protocol class it names, checks the credentials and
     * logs in. It then changes to the base path, caches the long listing under "host#basePath" and
     * stores the client under a new ID. Every failure after the client is created ends in an
     * AppException, and the finally block quits that client because it was never stored.
     */
    public static FtpSessionReturnPacket getFtpSession(
            ServerConnectionImpl serverCon, FtpSessionPacket fsp)
            throws AppException {
        FileTransferClient client;
        // The ID is taken before anything can fail, so a failed attempt still uses one up.
        int sessionID = incrementer.getNextID();
        boolean success;
        Integer sessionIDInteger = new Integer(sessionID);
        // This local log hides the static one, so each call collects only its own connection
        // transcript, which is written at debug level on every exit.
        ExecutionLog exeLog = new ExecutionLog(null, true);
        exeLog.setEnableConsoleLogging(false);
        exeLog.setEnableStringWriting(true);

        String username = serverCon.getUsername();

        // Set the FTP Session variables
        fsp = getCompleteFtpSessionPacket(serverCon, fsp);

        // When the packet was filled from the database, this class name comes from the lookup's
        // user_data1 column.
        String protocolClassName = fsp.getTransferProtocol();

        if( protocolClassName == null )
        {
            // Default client class used when no protocol was resolved.
            protocolClassName = "com.solbevex.core.net.SCPClient";
        }

        try {
            // Any Throwable from building the client, such as a class that cannot be loaded, is
            // reported with the same socket-opening message as a failed connect, with the host as
            // its argument.
            try {
                client = FileUtils.createFileTransferClient(protocolClassName);
            } catch (Throwable t) {
                logger.log(LogLevel.DEBUG, exeLog.getStringBuffer()
                        .toString(), username);
                String[] dataArray = { fsp.getHost() };
                throw new AppException("KNTA_Messages",
                        "FTP_ERROR_OPENING_SOCKET", dataArray);
            }
            logger.log(LogLevel.DEBUG, "FilesystemChooserAgent: open "
                    + client.getProtocolName() + " connection: host = "
                    + fsp.getHost(), username);
            // connect writes its exchange into exeLog, which is written to the debug log straight
            // after.
            client.connect( fsp.getHost(), exeLog );
            logger.log(LogLevel.DEBUG, exeLog.getStringBuffer().toString(),
                    username);
        } catch (IOException e) {
            logger.log(LogLevel.DEBUG, exeLog.getStringBuffer().toString(),
                    username);
            String[] dataArray = { fsp.getHost() };
            throw new AppException("KNTA_Messages", "FTP_ERROR_OPENING_SOCKET",
                    dataArray);
        }
        try {
            // Credentials are checked only after the connection is open; a missing username is
            // reported before a missing password, and either throw passes through the finally
            // block, which quits the client.
            if (fsp.getUsername() == null
                    || fsp.getUsername().equals("")) {
                String[] dataArray = {
                        ResourceUtil.getValue("KNTA_Resources",
                                "USERNAME.TXT"), fsp.getHost() };
                throw new AppException("KNTA_Messages",
                        "FTP_ERROR_NULL_INFO", dataArray);
            } else if (fsp.getPlaintextPassword() == null
                    || fsp.getPlaintextPassword().equals("")) {
                String[] dataArray = {
                        ResourceUtil.getValue("KNTA_Resources",
                                "PASSWORD.TXT"), fsp.getHost() };
                throw new AppException("KNTA_Messages",
                        "FTP_ERROR_NULL_INFO", dataArray);
            }
            logger.log(LogLevel.DEBUG,
                    "FilesystemChooserAgent: login: username = "
                            + fsp.getUsername(), username);
            // A rejected login is signalled by a false return rather than an exception; the
            // server's reply text becomes the first message argument.
            success = client.login(fsp.getUsername(),
                    fsp.getPlaintextPassword());
            if (!success) {
                logger.log(LogLevel.DEBUG, exeLog.getStringBuffer()
                        .toString(), username);
                String[] dataArray = { client.getReplyText(),
                        fsp.getHost(), fsp.getUsername(),
                        fsp.getBasePath() };
                throw new AppException("KNTA_Messages",
                        "FTP_ERROR_ON_LOGIN_CWD", dataArray);
            }

            // A blank base path is rejected only after a successful login.
            if (fsp.getBasePath() == null
                    || fsp.getBasePath().equals("")) {
                String[] dataArray = { fsp.getHost() };
                throw new AppException("KNTA_Messages",
                        "FTP_ERROR_BLANK_BASE_PATH", dataArray);
            }
            // For host type IBM_OS390 the base path is wrapped in single quotes before changing
            // directory; other hosts get it unchanged.
            if( fsp.getHostType().equals("IBM_OS390"))

            {
                success = client.changeDirectory("'" + fsp.getBasePath()
                        + "'");
            } else {
                success = client.changeDirectory(fsp.getBasePath());
            }
            if (!success) {
                // A refused directory change is raised with the server's reply text as the
                // message.
                throw new AppException(
                        10,
                        client.getReplyText());
            }
            // The raw long listing of the base directory is cached under host + "#" + base path,
            // so a later getFileDirList call with that host name and path is served without a
            // remote call.
            String resultString = client.getLongFileList(null);
            /* Save the retrieved file dir results into serverside value-object memory */
            FileDirectoryListCacheManager.putFileDirChooser(fsp
                    .getHost()
                    + "#" + fsp.getBasePath(),
                    new FileDirectoryListBean(resultString));
            // Storing the client marks success: the finally block compares the table entry with
            // this client and quits the client when they differ.
            sessionHash.put(sessionIDInteger, client);

            FtpSessionReturnPacket fsrp = new FtpSessionReturnPacket();

            fsrp.setSessionID(sessionID);
            fsrp.setHost(fsp.getHost());
            fsrp.setUsername(fsp.getUsername());
            // A trailing '/' is added, so "/opt/app" comes back as "/opt/app/", which is the form
            // the five-argument getDirectoryList expects when it strips the last character.
            fsrp.setBasePath(fsp.getBasePath() + '/');

            fsrp.setHostType(fsp.getHostType());

            logger.log(LogLevel.DEBUG, exeLog.getStringBuffer()
                    .toString(), username);

            return fsrp;
        } catch (IOException e) {
            // An IOException during login, the directory change or the listing is reported as a
            // login or directory error with the reply text, host, username and base path.
            logger.log(LogLevel.DEBUG, exeLog.getStringBuffer()
                    .toString(), username);
            String[] dataArray = { client.getReplyText(), fsp.getHost(),
                    fsp.getUsername(), fsp.getBasePath() };
            throw new AppException("KNTA_Messages",
                    "FTP_ERROR_ON_LOGIN_CWD", dataArray);
        } finally {
            // Reference comparison: only a client that was put into the table stays open, and on
            // every exception path the client is quit here.
            if (sessionHash.get(sessionIDInteger) != client) {
                client.quit();
            }
        }
    }

    /**
     * Needs an ID that getFtpSession returned and releaseFtpSession has not yet removed. The
     * method returns only the directory entries parsed from the long listing.
     */
    public static TablePacket getDirectoryList(int sessionID, String path)
            throws AppException {
        FileTransferClient client = (FileTransferClient) sessionHash
                .get(new Integer(sessionID));
        try {
            // A null or empty path lists the session's current directory; a non-empty path changes
            // the remote directory, and that change persists for later calls on the same session.
            if (path != null && !path.equals("")) {
                // OS/390 paths are quoted
                if (client.getHostType() == 1) {
                    path = "'" + path + "'";
                }
                boolean success = client.changeDirectory(path);
                if (!success) {
                    throw new AppException(
                            10,
                            client.getReplyText());
                }
            }
            // extractDirectoryList picks the directory entries out of the raw listing text.
            return new TablePacket(FileSystemFilter
                    .extractDirectoryList(client.getLongFileList(null)));
        } catch (IOException e) {
            logger.log(LogLevel.ERROR,
                    "FilesystemChooserAgent: getDirectoryList: "
                            + client.getExecutionLog()
                                    .getStringBuffer().toString(), e);
            // The message shows the path as sent, which is the quoted form when quoting applied.
            String[] dataArray = { path };
            throw new AppException("KNTA_Messages",
                    "FTP_UNABLE_TO_RETRIEVE_DIRECTORY_LIST", dataArray);
        }
    }

    /**
     * Same flow as the directory variant, but extractFileList keeps the file entries, and the
     * IOException log carries only the client's execution log.
     */
    public static TablePacket getFileList(int sessionID, String path)
            throws AppException {
        FileTransferClient client = (FileTransferClient) sessionHash
                .get(new Integer(sessionID));
        try {
            if (path != null && !path.equals("")) {
                if (client.getHostType() == 1) {
                    path = "'" + path + "'";
                }
                boolean success = client.changeDirectory(path);
                if (!success) {
                    throw new AppException(
                            10,
                            client.getReplyText());
                }
            }
            return new TablePacket(FileSystemFilter
                    .extractFileList(client.getLongFileList(null)));
        } catch (IOException e) {
            logger.log(LogLevel.ERROR,
                    "FilesystemChooserAgent: getFileList: "
                            + client.getExecutionLog()
                                    .getStringBuffer().toString());
            String[] dataArray = { path };
            throw new AppException("KNTA_Messages",
                    "FTP_UNABLE_TO_RETRIEVE_FILE_LIST", dataArray);
        }
    }

    /**
     * Returns the raw long-listing text for a path. It tries the shared cache under hostName + "#"
     * + path first, and otherwise asks the session's client and caches the result. hostName is
     * used only to build the key.
     */
    public static String getFileDirList(int sessionID, String path,
            String hostName) throws AppException {
        FileTransferClient client = (FileTransferClient) sessionHash
                .get(new Integer(sessionID));
        FileDirectoryListBean fileDirStr = null;
        try {
            /*
             * Check if we already have a value of a specific path from some
             * other chooser field (in the same ui-scope)
             */
            fileDirStr = FileDirectoryListCacheManager
                    .getFileDirChooser(hostName + "#" + path);
        } catch (CacheException ce) {
            // A cache failure is only logged; fileDirStr stays null, so the listing is fetched
            // remotely.
            logger
                    .log(LogLevel.ERROR,
                            "FilesystemChoserAgent: error happened when get value for cache "
                                    + ce.getMessage());
        }

        // On a cache hit the client is not used at all, so the remote working directory stays
        // where it was.
        if (fileDirStr == null) {
            try {
                if (path != null && !path.equals("")) {
                    // path is reassigned here, so the cache put below uses the quoted form in its
                    // key when quoting applies.
                    if (client.getHostType() == 1) {
                        path = "'" + path + "'";
                    }
                    boolean success = client.changeDirectory(path);
                    if (!success) {
                        throw new AppException(
                                10,
                                client.getReplyText());
                    }
                }
                // Fetched after any directory change, so it lists the requested path or the
                // current directory when path is empty.
                String resultString = client.getLongFileList(null);
                FileDirectoryListCacheManager.putFileDirChooser(hostName
                        + "#" + path, new FileDirectoryListBean(
                        resultString));

                return resultString;
            } catch (IOException e) {
                logger.log(LogLevel.ERROR,
                        "FilesystemChooserAgent: getFileList: "
                                + client.getExecutionLog()
                                        .getStringBuffer().toString());
                String[] dataArray = { path };
                throw new AppException("KNTA_Messages",
                        "FTP_UNABLE_TO_RETRIEVE_FILE_LIST", dataArray);
            }
        } else {
            // The cached bean hands back the same raw text that was stored at put time.
            return fileDirStr.getValue();
        }
    }

    /**
     * Builds chooser values for the directories under path and makes sure the listing holds a line
     * ending in " ." before filtering. path should end with a separator, because its last
     * character is removed when the entry is missing.
     */
    public static FileDirChooserValuesBean getDirectoryList(int sessionID,
            String path, String startsWith, String fileType, String hostName)
            throws AppException {
        String dirString = getFileDirList(sessionID, path, hostName);

        // To calculate if directory (not on unix) have "." or not
        int firstItemPos = dirString.indexOf(" .\r\n");

        // No "." entry was found, so the trailing character is dropped; "/opt/app/" becomes
        // "/opt/app".
        if (firstItemPos == -1) {
            /* if there is not "." entry in directory listing, then add this entry */
            path = path.substring(0, path.length() - 1);

            // The last '/' splits the path into the parent and the current directory name.
            int pos = path.lastIndexOf('/');

            // With no '/' left, a fixed synthetic "." line with full permissions is put in front
            // of the listing.
            if (pos == -1) {
                /*
                 * add dummy directory since we are in the root directory
                 */
                dirString = "drwxrwxrwx   1 owner    group               0 Dec  4  2003 .\r\n"
                        + dirString;
            } else {
                // For "/opt/app", pos is 4, so parentPath is "/opt/" and currentDir is "app".
                String parentPath = path.substring(0, pos + 1);
                String currentDir = path.substring(pos + 1);
                // The parent listing comes from the cache or, on a miss, from changing the
                // session's remote directory to the parent.
                String parentDirString = getFileDirList(sessionID,
                        parentPath, hostName);

                // Searches the parent listing, ignoring case, for " APP\r\n" and cuts the text
                // just before it, so the directory's own line ends without its name.
                parentDirString = parentDirString.substring(0,
                        parentDirString.toUpperCase().indexOf(
                                " " + currentDir.toUpperCase() + "\r\n"));

                // The last line break before the cut marks where the directory's own line starts.
                int newPos = parentDirString.lastIndexOf("\r\n");

                // With no earlier break, the whole prefix is that one line, and " ." is added so
                // the parent's attributes for the directory now describe ".".
                if (newPos <= 0) {
                    dirString = parentDirString + " .\r\n" + dirString;
                } else {
                    // Skips the two-character "\r\n" so only the directory's line is taken,
                    // renames it ".", and puts it in front of the listing.
                    dirString = parentDirString.substring(newPos + 2)
                            + " .\r\n" + dirString;
                }
            }
        }

        // Filters the directory entries by startsWith and fileType; the last argument is 2 here,
        // while getFileList passes 1.
        FileDirChooserValuesBean fileDirChooserValuesBean = new FileDirChooserValuesBean(
                FileSystemFilter.extractDirectoryListForHTML(dirString),
                startsWith, fileType,
                2);

        return fileDirChooserValuesBean;
    }

    public static FileDirChooserValuesBean getFileList(int sessionID,
            String path, String startsWith, String fileType, String hostName)
            throws AppException {
        // Files need no "." entry, so the raw listing goes straight to extractFileList.
        String dirString = getFileDirList(sessionID, path, hostName);

        FileDirChooserValuesBean fileDirChooserValuesBean = new FileDirChooserValuesBean(
                FileSystemFilter.extractFileList(dirString),
                startsWith, fileType,
                1);

        return fileDirChooserValuesBean;
    }

    /**
     * The client is removed before it is quit, so it leaves the table even if quit throws; an
     * unknown ID is ignored, and any exception is wrapped in an AppException.
     */
    public static void releaseFtpSession(int sessionID)
            throws AppException {
        try {
            FileTransferClient client = (FileTransferClient) sessionHash
                    .remove(new Integer(sessionID));
            if (client != null) {
                client.quit();
                client = null;
            }
        } catch (Exception ex) {
            throw new AppException(ex);
        }
    }

    protected static int countOpenConnections() {
        // Counts the sessions stored by getFtpSession and not yet released or cleaned up.
        return sessionHash.size();
    }

    /**
     * Quits every stored client, then empties the table.
     */
    protected static void cleanup() {
        Enumeration sessions = sessionHash.elements();
        while (sessions.hasMoreElements()) {
            FileTransferClient session = (FileTransferClient) sessions
                    .nextElement();
            session.quit();
            session = null;
        }
        sessionHash.clear();
    }

    /**
     * Fills the host, credentials, protocol, host type and base path from the database when the
     * packet asks for it, then returns the same packet object. The environment ID comes from the
     * packet or, when it is absent and a workflow ID is given, from the lookup function; with
     * neither, an AppException is thrown.
     */
    protected static FtpSessionPacket getCompleteFtpSessionPacket(
            ServerConnectionImpl serverCon, FtpSessionPacket fsp)
            throws AppException {
        String environmentID = null;
        String appCode = null;
        String host = null;
        String domain = null;
        String username = null;
        String password = null;
        String basePath = null;
        String transferProtocol = null;
        String hostType = null;

        // A packet that is not flagged passes through unchanged, so getFtpSession uses the
        // caller's own values.
        if (!fsp.isQueryFromDB()) {
            return fsp;
        }

        environmentID = fsp.getEnvironmentID();
        appCode = fsp.getAppCode();

        ParameterizedStatement ps = null;  
        
        // The workflow lookup runs only when no environment ID was supplied.
        if( environmentID == null && fsp.getWorkflowID() != null ) {
            /*
             * Look up the first source environment of the workflow.
             */
            
            DBSession dbs = null;
            
            try {
                
                ResultSet envIDResult = null;
                
                // This lookup uses its own DB session, which the finally block releases.
                dbs = serverCon.getNewDBSession();
                ps = new ParameterizedStatement( dbs.getConnection(), ENV_ID_QUERY );
                
                // An empty workflow ID is rejected before parsing; a non-numeric one such as "12a"
                // is rejected by the NumberFormatException handler below.
                if( "".equals( fsp.getWorkflowID() )) {
                    throw new AppException(
                            ResourceUtil.getMessage("KNTA_Messages",
                            "FTP_HAS_NO_WORKFLOW_ID"),
                            new String[] { fsp.getWorkflowID() } );
                }
                
                
                try {
                    ps.setInt( "workflowID", Integer.valueOf( fsp.getWorkflowID() ).intValue());
                } catch( NumberFormatException nfe ) {
                    throw new AppException(
                            ResourceUtil.getMessage("KNTA_Messages",
                            "FTP_HAS_BAD_WORKFLOW_ID"),
                            new String[] { fsp.getWorkflowID() } );
                }
                
                // A null or empty app code is replaced by the sentinel string.
                ps.setString( "appCode", ( appCode == null || appCode.equals("")) ? NULL_APP_CODE : appCode );
                
                envIDResult = ps.executeQuery();
                // If no row comes back, environmentID stays null.
                if( envIDResult.next()) {
                    environmentID = envIDResult.getString( "environment_id" );
                }
                
                ps.close();
                
                try {
                    // Used only as a check: a null or non-numeric result throws
                    // NumberFormatException, so a missing row is reported as environment not
                    // found.
                    Integer.valueOf( environmentID );
                } catch( NumberFormatException e ) {
                    logger.log(LogLevel.DEBUG,
                            "Unable to retrieve source environment for workflow_id "
                                    + fsp.getWorkflowID(),
                            username);
                    logger.log(LogLevel.INFO, e, username);
                    throw new AppException(ResourceUtil.getMessage(
                            "KNTA_Messages", "FTP_ENVIRONMENT_NOT_FOUND"));
                }
                
                // Written back to the packet because the queries below bind
                // fsp.getEnvironmentID(), not the local variable.
                fsp.setEnvironmentID( environmentID );
                
            } catch( SQLException e ) {
                // An SQL failure during the lookup is reported with the same environment-not-found
                // message.
                logger.log(LogLevel.DEBUG,
                        "Unable to retrieve source environment for workflow_id "
                                + fsp.getWorkflowID(),
                        username);
                logger.log(LogLevel.INFO, e, username);
                throw new AppException(ResourceUtil.getMessage(
                        "KNTA_Messages", "FTP_ENVIRONMENT_NOT_FOUND"));
                
            } finally {
                if( ps != null ) {
                    try {
                        // A failed close is only logged, so the DB session is still released
                        // below.
                        ps.close();
                    } catch( SQLException e ) {
                        logger.log(LogLevel.DEBUG,
                                "Cannot close ParameterizedStatement while retrieving environment id for workflow_id = "
                                        + fsp.getWorkflowID(),
                                username);
                        logger.log(LogLevel.INFO, e, username);
                    }
                }
                
                serverCon.releaseDBSession( dbs );
            }
        }
        
        // environmentID is set here either from the packet or from the workflow lookup.
        if (environmentID != null) {
            String environmentQuery = null;
            String appCodeQuery = null;

            // A base path supplied by the caller wins; when it is null it is taken from the
            // database below.
            if (fsp.getBasePath() != null) {
                basePath = fsp.getBasePath();
            }

            // An empty app code counts as none, so only the environment query runs.
            if (appCode != null && appCode.equals("")) {
                appCode = null;
            }

            // Environment id and app code are bound as parameters
            if (fsp.isHostOnEnvServer()) {
                // isHostOnEnvServer chooses the server columns over the client columns; both forms
                // are read at the same positions.
                environmentQuery = ENV_SERVER_QUERY
                        + "?" + QUERY_ENABLED_END;

                if (appCode != null) {
                    appCodeQuery = AC_SERVER_QUERY
                            + "?" + AC_QUERY_END
                            + "?" + QUERY_ENABLED_END;
                }
            } else {
                environmentQuery = ENV_CLIENT_QUERY
                        + "?" + QUERY_ENABLED_END;

                if (appCode != null) {
                    appCodeQuery = AC_CLIENT_QUERY
                            + "?" + AC_QUERY_END
                            + "?" + QUERY_ENABLED_END;
                }
            }
            // Logs the query text with its placeholder, not the environment ID.
            logger.log(LogLevel.DEBUG, environmentQuery, username);

            PreparedStatement envStmt = null;
            PreparedStatement acStmt = null;

            DBSession dbs = null;

            try {

                ResultSet acResult = null; // We may not get a result from
                                           // this

                dbs = serverCon.getNewDBSession();
                Connection conn = dbs.getConnection();

                // Binds the environment ID as a string to the query's one placeholder.
                envStmt = conn.prepareStatement(environmentQuery);
                envStmt.setString(1, fsp.getEnvironmentID());
                ResultSet envResult = envStmt
                        .executeQuery();
                // Only the first row is read.
                envResult.next();

                host = envResult.getString(1);

                if (appCode != null) {
                    acStmt = conn.prepareStatement(appCodeQuery);
                    // The app query takes two placeholders: the environment ID first, then the app
                    // code.
                    acStmt.setString(1, fsp.getEnvironmentID());
                    acStmt.setString(2, appCode);
                    acResult = acStmt.executeQuery();
                    // With no per-app row, the code falls back to the environment-only branch, as
                    // if no app code had been given.
                    if (acResult.next() == false) {
                        appCode = null;
                    }
                }

                if (appCode != null) {
                    // The per-app username is preferred, with the environment username used when
                    // it is null.
                    String tempUsername = acResult.getString(1);

                    if (tempUsername == null) {
                        tempUsername = envResult.getString(3);
                    }

                    // A username that already contains a backslash is used as is; otherwise the
                    // domain is put in front, so domain "CORP" and user "deploy" give
                    // "CORP\deploy".
                    if (tempUsername != null
                            && tempUsername.indexOf("\\") != -1) {
                        username = tempUsername;
                    } else {

                        domain = envResult.getString(2);
                        if (domain != null) {
                            username = domain + "\\" + tempUsername;
                        } else {
                            username = tempUsername;
                        }

                    }

                    // The password falls back to the environment password in the same way.
                    password = acResult.getString(2);
                    if (password == null) {
                        password = envResult.getString(4);
                    }

                    // These locals are still null here, so the protocol and host type always come
                    // from environment columns 6 and 7.
                    if (transferProtocol == null) {
                        transferProtocol = envResult.getString(6);
                    }

                    if (hostType == null) {
                        hostType = envResult.getString(7);
                    }
                } else {
                    // Without an app code, the domain is put in front only when it is set and the
                    // username has no backslash.
                    domain = envResult.getString(2);
                    String tempUsername = envResult.getString(3);

                    if (tempUsername != null
                            && tempUsername.indexOf("\\") == -1
                            && domain != null) {
                        username = domain + "\\" + tempUsername;
                    } else {
                        username = tempUsername;
                    }
                    password = envResult.getString(4);

                    transferProtocol = envResult.getString(6);
                    hostType = envResult.getString(7);
                }
                // Base path order is the caller's value, then per-app column 3, then environment
                // column 5; acResult is non-null only when the app query ran.
                if (basePath == null) {
                    if (acResult != null) {
                        basePath = acResult.getString(3);
                    }

                    if (basePath == null) {
                        basePath = envResult.getString(5);
                    }
                }

                envStmt.close();
                // Set to null after closing, so the hardClose below skips it on the normal path.
                envStmt = null;
            } catch (SQLException e) {
                logger.log(LogLevel.INFO,
                        "Unable to derive logon information for environment_id "
                                + environmentID, username);
                logger.log(LogLevel.INFO, e, username);
                throw new AppException(ResourceUtil.getMessage(
                        "KNTA_Messages", "FTP_ENVIRONMENT_NOT_FOUND_II"));
            } finally {
                // Runs on every path, so both statements and the DB session are released even when
                // an SQLException is thrown.
                DBUtils.hardClose(envStmt);
                DBUtils.hardClose(acStmt);
                serverCon.releaseDBSession(dbs);
            }

            // The derived values overwrite the packet's fields, even when they are null.
            fsp.setHost(host);
            fsp.setUsername(username);
            fsp.setPassword(password);
            
            fsp.setTransferProtocol(transferProtocol);

            fsp.setHostType(hostType);

            // A relative sub-path is joined to the base path with "." for IBM_OS390 and "/"
            // otherwise, so "/opt/app" and "logs" give "/opt/app/logs"; an absolute sub-path
            // leaves the base path as it is.
            if (fsp.getSubPath() != null) // sub-folder argument
            {
                String separator;
                if (hostType.equals("IBM_OS390")) {
                    separator = ".";
                } else {
                    separator = "/";
                }

                if (hostType.equals("IBM_OS390")
                        && fsp.getSubPath().length() < 1) {
                    fsp.setBasePath(basePath); /*
                                                 * sub folder can't be empty
                                                 */
                } else if (!FileUtils.isPathAbsolute(fsp.getSubPath())) {
                    fsp.setBasePath(basePath + separator
                            + fsp.getSubPath());
                } else {
                    fsp.setBasePath(basePath);
                }
            } else {
                fsp.setBasePath(basePath);
            }

            return fsp;

        } else {
            // Reached when there is no environment ID from either the packet or the workflow
            // lookup.
            throw new AppException(ResourceUtil.getMessage(
                    "KNTA_Messages", "FTP_ENVIRONMENT_NOT_FOUND_II"));
        }
    }

}
