/*
 * Keeps one context per thread for a web service call. initialize logs the caller on and records
 * an audit row, the error collector gathers errors that ProcessingErrorWrapper turns into a fault,
 * and cleanup closes the server connection. The header form checks, in order, that web services
 * are enabled, that the credentials are a LoginAccount, that logon succeeds and that the origin
 * has not used the transaction name before. Only then does it audit the call under the Axis
 * operation name. The audit and lookup methods reach the database through the current thread's
 * logon packet, so they work only after a logon on that thread.
 */
package com.solbevex.core.openapi.webservices;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.openapi.webservices2.EntryPoint;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.Credentials;
import com.solbevex.core.soap.stubs.LoginAccount;
import com.solbevex.core.soap.stubs.ProcessingError;
import com.solbevex.core.soap.stubs.RequestHeader;
import com.solbevex.core.util.DBUtils;
import com.solbevex.rmi.RemoteException;

import java.rmi.server.UID;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.axis.MessageContext;

/**
 * The per-thread context of a call to the first services API (the types of
 * com.solbevex.core.soap.stubs): it checks that web services are enabled, logs the caller on from
 * the header's credentials, refuses a transaction name already used by the same origin, audits
 * the call and collects its errors.
 */
public class WebServiceContext extends Object {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

    private static final String ENABLE_WEB_SERVICES_PROPERTY = "ENABLE_WEB_SERVICES";

    /**
     * Read once when the class is initialized; later changes to the server property are not seen
     * by this class.
     */
    private static final boolean webServicesEnabled = Server.getBooleanServerProperty(ENABLE_WEB_SERVICES_PROPERTY);

    private ErrorCollector errorCollector = null;

    private LogonPacket logonPacket = null;
    
    public static final String REMOTE_SERVER_URL = "REMOTE_SERVER_URL";

    public static final String REQUEST_SERVICES_SUFFIX = "/services/Request";

    public static final String TM_SERVICES_SUFFIX = "/services/TM";
    
    public static final String FINANCE_SERVICES_SUFFIX = "/services/Finance";

	public static final String WEB_SERVICE_TRANSFORMER_URL =
		WebServiceTransformerServlet.getURL();
    
    public static final String XSL_FILE = "XSL_FILE";

    /**
     * Each thread gets its own context on first use, and the object stays with that thread after a
     * call; cleanup clears its logon and collector but not the object.
     */
    private static ThreadLocal tls = new ThreadLocal() {
        protected synchronized Object initialValue() {
            return new WebServiceContext();
        }
    };

    public static WebServiceContext getCurrentContext() {
        return (WebServiceContext) tls.get();
    }

    public static boolean areWebServicesEnabled() {
        return webServicesEnabled;
    }

    /**
     * Created on demand, so this getter returns a collector even before initialize or after
     * cleanup.
     */
    public ErrorCollector getErrorCollector() {
        if (this.errorCollector == null)
            this.errorCollector = new ErrorCollector();
        return this.errorCollector;
    }

    public void setErrorCollector(ErrorCollector errorCollector) {
        this.errorCollector = errorCollector;
    }

    public LogonPacket getLogonPacket() {
        return this.logonPacket;
    }


    public WebServiceContext() {
        super();
    }


    public void initialize(RequestHeader header) throws ProcessingError {

        // A fresh collector is set before any check, so errors from an earlier call on this thread
        // do not reach this call's fault.
        errorCollector = new ErrorCollector();

        // Each failure below throws a ProcessingErrorWrapper that adds its code and message to the
        // new collector, so the fault holds just that error: 5 when disabled, 8 for credentials or
        // logon, 6 for a reused name.
        if (!webServicesEnabled)
            throw new ProcessingErrorWrapper(5, "Web services are disabled on this server.");

        Credentials credentials = header.getCredentials();
        if (credentials == null)
            throw new ProcessingErrorWrapper(8,
                "The web service call did not contain any credentials.");

        if ( !(credentials instanceof LoginAccount)) {
            throw new ProcessingErrorWrapper(8, "Unsupported type of credentials: "
                + credentials.getClass().getName() + ".");
        }
        LoginAccount loginAccount = (LoginAccount) credentials;

        try {
            logonPacket = EntryPoint.logon(loginAccount.getUsername(), loginAccount.getPassword());
        } catch ( AppException e ) {
            throw new ProcessingErrorWrapper(8, "Could not authenticate '"
                + loginAccount.getUsername() + "'");
        }

        // Runs only after logon, because the lookup takes its database session from the logon
        // packet just set. A ProcessingError is rethrown as is; any other failure, such as the
        // AppException the lookup raises on SQL errors, becomes code 1.
        try {
	    	// Make sure that the transaction name has not already been used
	        if (isTransactionNameAlreadyUsed(header.getOrigin(), header.getTransactionName()))
	            throw new ProcessingErrorWrapper(6, "Transaction name '" 
	                                             + header.getTransactionName() + "' already used by '" 
	                                             + header.getOrigin()+ "' ");
        } catch ( ProcessingError pe ) {
            throw pe;
        } catch ( Exception e ) {
            logger.error("WebServiceContext.initialize() error: ",e);
            throw new ProcessingErrorWrapper(1,"Error initializing web service context: " + e.getMessage());
        }

        // The operation name comes from the Axis message context of the current request, so this
        // form needs to run inside an Axis call.
        String operationName = MessageContext.getCurrentContext().getOperation().getName();
        logTransaction(header.getOrigin(), header.getTransactionName(), header.getAuditNote(), operationName);    
    }

    /**
     * Lets internal methods log in, using a generated UID as the
     * transaction name, so that operations done internally leave
     * an audit trail.
     * 
     * @param username  An unencrypted username.
     * @param password  The unencrypted password.
     * @param auditNote A description of the purpose for the internal
     *                  method to be logging in.  This will be saved
     *                  in the audit table.
     * @throws ProcessingError  If the login fails or the transaction
     *                          could not be logged.
     */

	public void initialize(
		String username,
		String password,
		String auditNote)
		throws ProcessingError
	{
		// Any exception from logon, not only AppException, becomes code 8; this form keeps
		// whatever error collector the thread already has.
		try {
			logonPacket = EntryPoint.logon(username, password);
		}catch (Exception e){
        	throw new ProcessingErrorWrapper(8, "Could not authenticate '" +
                username + "'");
		};
		// A new UID as the transaction name gives each internal call its own audit row, so no
		// duplicate-name lookup is made.
		logTransaction("Internal method", (new UID()).toString(), auditNote, "Internal operation");
	}

    public void initialize(
		LogonPacket logonPacket, 
		String origin,
		String auditNote, 
		String operationName)
        throws ProcessingError {
        
        // The caller already holds a logon packet, so no credentials are checked; it is stored
        // before logTransaction because the audit reads it from the current context.
        errorCollector = new ErrorCollector();
        
        this.logonPacket = logonPacket;

        logTransaction(origin, (new UID()).toString(), auditNote, operationName);
    }

    /**
     * The audit id comes from the sequence, both date columns take the database's current date,
     * and both user columns take the caller's user id.
     */
    private static final String LOG_TRANSACTION_STATEMENT;
    static {
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO KNTA_OPENAPI_TXN_AUDIT \n");
        sb.append("(OPENAPI_TXN_AUDIT_ID, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, CALLER_NAME, TRANASCTION_NAME, AUDIT_NOTE, OPERATION_NAME) \n");
        sb.append("VALUES(KNTA_OPENAPI_TXN_AUDIT_S.NEXTVAL, current_Date, ?, current_Date, ?, ?, ?, ?, ?)");
        LOG_TRANSACTION_STATEMENT = sb.toString();
    }
    
    /**
     * Reads the user and server connection from the thread's current context rather than from a
     * parameter, so it must follow setting logonPacket on the same thread. It opens a new database
     * session, inserts one audit row, commits, and returns the session in finally; SQL errors and
     * session errors both become code 6.
     */
    private static void logTransaction(String callerName, String transactionName, String auditNote, String operationName) throws ProcessingError {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        LogonPacket logon = getCurrentContext().getLogonPacket();
        int userId = logon.getUser().getUserId();

        DBSession dbs  = null;
        ServerConnectionImpl serverCon = (ServerConnectionImpl) getCurrentContext().getLogonPacket().getServerConnection();
        try {
            try {
                dbs = serverCon.getNewDBSession();
                Connection dbCon = dbs.getConnection();
                pstmt = 
                    dbCon.prepareStatement
                        (LOG_TRANSACTION_STATEMENT);

                pstmt.setInt(1,userId);
                pstmt.setInt(2,userId);
                // truncate the values, so as to ensure that db integrity errors are avoided
                pstmt.setString(3, callerName.substring(0, Math.min(50,callerName.length())));
                pstmt.setString(4, transactionName.substring(0, Math.min(50,transactionName.length())) );
                pstmt.setString(5, auditNote.substring(0, Math.min(1000,auditNote.length())) );
                // Each value keeps at most its column's length: 50 for caller and transaction
                // name, 1000 for the note, 25 for the operation, so a 30-character operation name
                // is stored as its first 25.
                pstmt.setString(6, operationName.substring(0, Math.min(25,operationName.length())) );

                pstmt.executeQuery();
                // Committed explicitly, so the row is kept whether or not the connection commits
                // on its own.
                dbCon.commit();

            } catch (SQLException e) {
                e.printStackTrace();
                throw new ProcessingErrorWrapper(6, "SQL error: " + e.getMessage());
            } finally {
                DBUtils.hardClose(pstmt);
                DBUtils.hardClose(rs);
                // Released even when the insert fails, so a failing audit does not hold on to a
                // database session.
                serverCon.releaseDBSession(dbs);
            }
        } catch (AppException e) {
            throw new ProcessingErrorWrapper(6,
                "Internal error while validating transaction, in DB session handling:" + e.getMessage());
        }
    }

    private static final String IS_EXISTS_STATEMENT;
    static {
        StringBuffer sb = new StringBuffer();
        sb.append("select CALLER_NAME, TRANASCTION_NAME\n");
        sb.append("from KNTA_OPENAPI_TXN_AUDIT\n");
        sb.append("where CALLER_NAME = ? and TRANASCTION_NAME= ?");
        IS_EXISTS_STATEMENT = sb.toString();
    }
 
    /**
     * True when any audit row has the same caller and transaction name; one row settles it, so
     * only the first is read. SQL errors are wrapped in AppException, which initialize turns into
     * code 1.
     */
    private static boolean isTransactionNameAlreadyUsed(String callerName, String transactionName) throws AppException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean result = false;
        DBSession dbs  = null;

        ServerConnectionImpl serverCon = (ServerConnectionImpl) getCurrentContext().getLogonPacket().getServerConnection();

        try {
            dbs = serverCon.getNewDBSession();
            Connection dbCon = dbs.getConnection();
            pstmt = 
                dbCon.prepareStatement
                    (IS_EXISTS_STATEMENT);

            pstmt.setString(1, callerName);
            pstmt.setString(2, transactionName);
            
            rs = pstmt.executeQuery();
            
            if ( rs.next() )
                result = true;

        } catch (SQLException e) {
            e.printStackTrace();
            throw new AppException(e);
        } finally {
        	DBUtils.hardClose(pstmt);
			DBUtils.hardClose(rs);

            serverCon.releaseDBSession(dbs);
        }

        return result;
    }

    /**
     * Appends the remote server and, when given and non-empty, the XSL file to the transformer URL
     * as query parameters, as given and without encoding; one trailing slash is first dropped from
     * the server URL. For example "srv/" and "a.xsl" give the transformer URL followed by
     * "?REMOTE_SERVER_URL=srv&XSL_FILE=a.xsl".
     */
    public static String getWebServiceTransformerURL(String remoteServerURL, String XSLFile) {

        if (remoteServerURL.endsWith("/"))
            remoteServerURL = remoteServerURL.substring(0, remoteServerURL.length() -1);

		StringBuffer url = new StringBuffer(WEB_SERVICE_TRANSFORMER_URL);
        url.append('?');
        url.append(REMOTE_SERVER_URL);
        url.append("=");
        url.append(remoteServerURL);
        if (XSLFile != null && XSLFile.length() > 0) {
            url.append('&');
            url.append(XSL_FILE);
            url.append("=");
            url.append(XSLFile);
        }
        return url.toString();
    }


    public static String getWebServiceTransformerURL(String remoteServerURL) {
        return getWebServiceTransformerURL(remoteServerURL,null);
    }

    /**
     * Closes both sides of the logon's server connection and drops the logon and collector, so the
     * next call on this thread starts without them; a second call leaves the connection alone.
     */
    public void cleanup() throws RemoteException {

        if (logonPacket != null) {
            logonPacket.getServerConnection().closeBothSides();
            logonPacket = null;
        }
        errorCollector = null;
    }
}
