/*
 * Resolves entity security tokens for one package and the connected user by calling a stored
 * procedure. The call goes through the connection's callable-statement metadata and passes the
 * user's current logging level; a nonzero message type is turned into an SQLException carrying the
 * returned message.
 */
package com.solbevex.dlv.util;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class PackageFieldSecurityUtils
{
    /**
     * The logger's name is also the key for looking up the per-user logging level passed to the
     * procedure.
     */
    public static Logger logger = LogManager.getLogger("com.solbevex.dlv.package");

    /**
     * Resolves the entity security tokens of the given package for the current user.
     */
    public static void processPackageUpdate( ServerConnectionImpl serverCon, 
                                            Connection dbCon, 
                                            int packageID )
    throws AppException, SQLException
    {
        CallableStatement cs  = null;
        // The level is resolved from the username, this class and the logger name before the call,
        // and it is sent as the fourth input.
        LogLevel          logLevel = LogManager.getCurrentLoggingLevel( serverCon.getUsername(), PackageFieldSecurityUtils.class, logger.getName() );
        
        try 
        {
            int     userID         = serverCon.getUserID();
            int     messageType    = 0;
            String  messageName    = null;
            String  message        = null;

            // The statement info, looked up by procedure name, supplies the call text, registers
            // the out-parameters and later gives access to the outputs by name.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo( "KNTA_SECURITY_UTILS.RESOLVE_ENTITY_SECURITY_TOKENS" );
            cs = dbCon.prepareCall( csi.call );

            // The out-parameters must be registered before execute, or the named outputs cannot be
            // read afterwards.
            csi.registerOutParameters( cs );
            
            // The inputs are positional: the constant 1, then the package ID, the user ID and the
            // logging level.
            csi.setInt( cs , 1 , 1 );
            csi.setInt( cs , 2 , packageID );
            csi.setInt( cs , 3 , userID );
                        csi.setInt(cs,4,logLevel);
            
            cs.execute();
            
            CallableStatementResults csr = csi.getCallableStatementResults( cs );
            
            messageType = csr.getInt( "O_MESSAGE_TYPE" );
            messageName = csr.getString( "O_MESSAGE_NAME" );
            message     = csr.getString( "O_MESSAGE" );
            
            // Any nonzero message type is a failure and raises SQLException with the returned
            // message text; zero returns normally.
            if (messageType != 0) 
            {
                throw new SQLException( message );
            }
        } 
        finally 
        {
            // The statement is closed in finally whether the call succeeded or threw.
            DBUtils.hardClose( cs );
        }
    }

}
