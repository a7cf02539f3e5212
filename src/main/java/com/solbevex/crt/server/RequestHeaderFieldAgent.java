/*
 * Reads and writes two system-wide defaults stored as lookups: a default workflow and a default
 * request header type. Loading takes the first lookup of the given type, then resolves its numeric
 * code to a display name with a separate parameterized query. Saving writes each lookup and fires
 * a server event; for the workflow it also flushes the cached default. getRequestHeaderInfo and
 * saveRequestHeaderInfo bundle both defaults into one packet.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.packet.RequestHeaderInfoPacket;
import com.solbevex.crt.packet.RequestHeaderInfoReturnPacket;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.server.LookupDBAdapter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves the default workflow and default request header type
 * lookups used for request headers.
 *
 */
public class RequestHeaderFieldAgent extends BaseAgent
{


    /**
     * Used only as the initial capacity of the result list in loadCodeStrings; more rows than this
     * still fit.
     */
    private static final int VECTOR_SIZE_REQUEST_HEADER_FIELD = 10;
    /**
     * JDBC column positions are 1-based and follow the column order of both SELECT statements
     * below: id first, name second.
     */
    private static final int CODE_COLUMN = 1;
    private static final int MEANING_COLUMN = 2;
    public static String DEFAULT_WORKFLOW_NAME_LOOKUP_TYPE = "CRT_DEFAULT_REQUEST_WORKFLOW";    
    public static String DEFAULT_RHT_NAME_LOOKUP_TYPE  = "CRT_DEFAULT_REQUEST_HEADER_TYPE";
    private static String SELECT_DEFAULT_WORKFLOW = "SELECT WORKFLOW_ID, WORKFLOW_name " +
            "FROM KWFL_WORKFLOWS " + "WHERE WORKFLOW_ID = ?";
    protected static String SELECT_DEFAULT_REQUEST_HEADER_TYPE = "SELECT REQUEST_HEADER_TYPE_ID, REQUEST_HEADER_TYPE_NAME " +
            "FROM KCRT_REQUEST_HEADER_TYPES " + "WHERE REQUEST_HEADER_TYPE_ID = ?";


    public static Lookup getDefaultWorkFlowLookup(ServerConnectionImpl serverCon) throws AppException
    {
        return getDefaultLookup( serverCon, DEFAULT_WORKFLOW_NAME_LOOKUP_TYPE, SELECT_DEFAULT_WORKFLOW );
    }
    
    public static Lookup getDefaultRequestHeaderTypeLookup(ServerConnectionImpl serverCon) throws AppException
    {
        return getDefaultLookup( serverCon, DEFAULT_RHT_NAME_LOOKUP_TYPE, SELECT_DEFAULT_REQUEST_HEADER_TYPE );
    }
    
    
    /**
     * selectStatement must take one integer parameter and return the id then the name, because
     * loadCodeStrings reads columns by position.
     */
    public static Lookup getDefaultLookup(ServerConnectionImpl serverCon, String lookupType, String selectStatement) throws AppException
    {
        /* Retrieve Default lookup value from the lookup table */
        Lookup lookup = null;
        BizBeanCollection lookupColl = null;
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            c.setup(serverCon);
            lookupColl = LookupDBAdapter.load(c.dbs, lookupType);
        }
        finally
        {
            // The connection holder is released before the name query, which opens its own DB
            // session.
            c.cleanup();
        }

        // If no lookup of this type is configured, there is no default, and null is returned
        // rather than an empty lookup.
        if(lookupColl == null || lookupColl.size() == 0)
        {
            return null;
        }
        // Only the first lookup is used. Its code must parse as an integer, or Integer.valueOf
        // throws NumberFormatException.
        lookup = (Lookup) lookupColl.get(0);
        /* Resolving the meaning of the lookup code returned from the lookup table */
        List codeStrings = RequestHeaderFieldAgent.loadCodeStrings(serverCon,
                RequestHeaderFieldAgent.VECTOR_SIZE_REQUEST_HEADER_FIELD, selectStatement, Integer.valueOf(
                        lookup.getLookupCode()));

        // When the stored id matches no row, the code is cleared and the meaning becomes, for the
        // workflow type, "Invalid CRT_DEFAULT_REQUEST_WORKFLOW", so callers still get a lookup.
        if(codeStrings.size() <= 0)
        {
            lookup.setLookupCode( "" );
            lookup.setMeaning( "Invalid " + lookupType);
        }
        else
        {
            lookup.setMeaning(((CodeString) codeStrings.get(0)).getMeaning());
        }

        return lookup;
    }

    
    public static DataPacket saveDefaultWorkFlowLookup(ServerConnectionImpl serverCon, Lookup defaultWorkflow) throws AppException
    {    
        if(defaultWorkflow != null)
        {
            DataPacket result = LookupDBAdapter.save(serverCon, defaultWorkflow); 
            // The event is fired and the cached default flushed only after LookupDBAdapter.save
            // returns; if the save throws, neither happens. A null lookup skips all three steps
            // and returns null.
            serverCon.getServer().fireServerEvent("RI#DEFAULTWF#U", defaultWorkflow);
            CRTXRequestUtils.flushDefaultWorkflow();
            return result;
        }
        return null;
    }
    
    public static DataPacket saveDefaultRHTLookup(ServerConnectionImpl serverCon, Lookup defaultRHT) throws AppException
    {
        if(defaultRHT != null)
        {
            DataPacket result = LookupDBAdapter.save(serverCon, defaultRHT); 
            // Unlike the workflow save, no cache is flushed here; only the server event follows
            // the save.
            serverCon.getServer().fireServerEvent("RI#DEFAULTIHT#U", defaultRHT );
            return result;
        }
        return null;
    }
    

    public static RequestHeaderInfoPacket getRequestHeaderInfo(ServerConnectionImpl serverCon) throws AppException
    {
        RequestHeaderInfoPacket headerInfoPacket = new RequestHeaderInfoPacket();
        headerInfoPacket.setDefaultWorkflow(getDefaultWorkFlowLookup(serverCon));
        headerInfoPacket.setDefaultRHT(getDefaultRequestHeaderTypeLookup(serverCon));
        return headerInfoPacket;
    }
 
    
    public static RequestHeaderInfoReturnPacket saveRequestHeaderInfo(ServerConnectionImpl serverCon, RequestHeaderInfoPacket headerInfoPacket) throws AppException
    {
        // locked starts as the workflow lookup's own lock flag and is cleared only once both saves
        // return. So rollbackOrRelease in the finally block gets false on success and the original
        // flag on any failure.
        boolean locked = false;
        RequestHeaderInfoReturnPacket returnPacket = new RequestHeaderInfoReturnPacket();
        Lookup defaultWorkflow = headerInfoPacket.getDefaultWorkflow();
        Lookup defaultRHT = headerInfoPacket.getDefaultRHT();
        DBSession dbSession = serverCon.getDBSession(defaultWorkflow);
        locked = defaultWorkflow.isLocked();
        try
        {
            returnPacket.setDefaultWorkflowReturn( saveDefaultWorkFlowLookup(serverCon, defaultWorkflow) );
            returnPacket.setDefaultRHTReturn( saveDefaultRHTLookup(serverCon, defaultRHT) );
            locked = false;
            return returnPacket;
        }
        catch(Exception ex)
        {
            // Every exception, including an AppException thrown by a save, is wrapped in a new
            // AppException.
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
        }
    }

    private static List loadCodeStrings( ServerConnectionImpl serverCon, int vectorSize, String query, Integer param) throws AppException
    {
        PreparedStatement stmt = null;
        ResultSet rs;
        ArrayList result = new ArrayList(vectorSize);
        DBSession dbs = null;
        try
        {
            // A fresh session is taken for this one query and released in the finally block
            // whether or not the query succeeds.
            dbs = serverCon.getNewDBSession();
            stmt = dbs.getConnection().prepareStatement(query);
            stmt.setInt(1, param.intValue());
            
            rs = stmt.executeQuery();
            
            while(rs.next())
            {
                // Each row becomes one CodeString built from the name in column 2 and the id in
                // column 1; getDefaultLookup reads only the first.
                result.add(new CodeString(new String(rs.getString(MEANING_COLUMN)), new Integer(rs.getInt(CODE_COLUMN))));
                
            }
            
            stmt.close();
            // Nulled after closing, so the finally block's hardClose receives null instead of the
            // statement just closed.
            stmt = null;
        }
        catch(SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
        
        return result;
    }
}
