/*
 * Saves work allocation capsules on the server and hands out new allocation IDs.
 * saveWorkAllocations walks a list of packets and calls saveSingleWorkAllocation for each capsule.
 * That method opens or locks a DB session, runs the PROCESS_ROW stored procedure through
 * processAllocationRow and commits, so each allocation is committed on its own. Lock failures and
 * allocation-in-use errors are gathered across the whole loop and reported together in one
 * AppException after every packet has been tried; any other error stops the loop.
 * getNewWorkAllocationIds draws a batch of IDs from a database sequence in a single query.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.tmg.capsule.WorkAllocationCapsule;
import com.solbevex.tmg.packet.WorkAllocationPacket;
import com.solbevex.tmg.util.TMGAddressLink;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;

/**
 * This class is a server-side agent capable of performing operations on
 * allocation capsules.
 * 
 */
public class AllocationAgent extends BaseAgent {
    /**
     * processAllocationRow also passes this logger's name when it looks up the current user's log
     * level.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.tmg");
    public static final int QUERY_WORK_ITEM_TYPE = 1;
    public static final int QUERY_WORK_ITEM_SET = 2;
    public static final int QUERY_WORK_ITEM = 3;
    public static final int QUERY_CHARGE_CODE = 4;
    public static final int QUERY_FROM_DATE = 5;
    public static final int QUERY_TO_DATE = 6;
    public static final int QUERY_ACTUAL_DIV_BUDGET_OVER = 7;

    public static final int QUERY_INCLUDE_CLOSED = 9;
    public static final int QUERY_ALLOCATION_SORT_BY = 10;
    public static final int QUERY_ALLOCATION_SORT_ORDER = 11;
    public static final int QUERY_ALLOCATION_ID_LIST = 12;
    public static final int QUERY_RESTRICTED_TO = 13;
    
    /**
     * Returns one sequence value per row of knta_entities, with rownum capping the number of rows
     * at the bound parameter, so one query yields up to that many new IDs.
     */
    public final static String NEW_WORK_ALLOCATION_ID_SQL =
      "SELECT ktmg_work_allocations_s.nextval FROM knta_entities WHERE rownum <= ?";

    /**
     * processAllocationRow fills this through loadClass on first use and reuses it afterwards.
     */
    static Class allocationAgentClass;

    /**
     * This operation takes a list of WorkAllocationPackets and updates the corresponding
     * database rows for the capsules in each packet.
     * 
     * @param serverCon the server connection
     * @param packets the list of WorkAllocationPackets
     * @return the string containing a list of new work allocation IDs
     * @exception AppException
     */
    public static String saveWorkAllocations(ServerConnectionImpl serverCon, List packets) throws AppException {
        // Both buffers stay null until the first failure of their kind, and a non-null buffer is
        // what triggers the combined exception after the loop.
        StringBuffer staleMessage = null;
        StringBuffer allocationInUseMessage = null;

        try {
            Enumeration allocationPackets = VectorUtils.getEnumerationFromList(packets);
            StringBuffer newAllocationIDs = new StringBuffer();

            while (allocationPackets.hasMoreElements()) {
                WorkAllocationPacket packet = (WorkAllocationPacket)allocationPackets.nextElement();

                try {
                    WorkAllocationCapsule acap = packet.getWorkAllocationCapsule();
                    // Each call commits its own transaction, so allocations saved before a later
                    // failure stay saved.
                    int newAllocationId = saveSingleWorkAllocation(serverCon, acap);

                    // A result of -1 marks an existing allocation; only newly inserted IDs are
                    // listed, joined by ", ", for example "41, 42".
                    if (newAllocationId != -1) {
                        if (newAllocationIDs.length() != 0)
                            newAllocationIDs.append(", ");
                        newAllocationIDs.append(newAllocationId);
                    }
                } catch (LockException e) {
                    String workItem = packet.getWorkItemName();

                    // Stale work item names are joined with commas, so two locked items A and B
                    // give "A,B".
                    if (staleMessage == null) {
                        staleMessage = new StringBuffer(workItem);
                    } else {
                        staleMessage.append(new StringBuffer().append(",").append(workItem).toString());
                    }
                } catch (AppException e) {
                    String message = e.getMessage();
                    
                    // Only errors whose message contains KTMG-80010 are gathered, each followed by
                    // <BR>; any other AppException ends the loop at once and propagates unchanged.
                    if (message.indexOf("KTMG-80010") != -1) {
                        if (allocationInUseMessage == null) {
                            allocationInUseMessage = new StringBuffer();
                        }
                        allocationInUseMessage.append(new StringBuffer().append(message).append("<BR>").toString());
                    } else {
                        throw e;
                    }
                }
            }

            if (staleMessage != null || allocationInUseMessage != null) {
                String finalMessage = "";
                if (staleMessage != null) {
                    // The stale-data text comes first, and the in-use messages follow after a
                    // single space.
                    finalMessage = getFinalStaleMessage(staleMessage, packets, newAllocationIDs);            
                }
                if (allocationInUseMessage != null) {
                    finalMessage = new StringBuffer().append(finalMessage)
                                                       .append(" ")
                                                       .append(allocationInUseMessage.toString()).toString();
                }

                // This is thrown only after every packet has been tried, so the successful saves
                // in the same batch are already committed.
                throw new AppException(10, finalMessage);
            } else {
                return newAllocationIDs.toString();
            }
        } catch (AppException e) {
            // AppExceptions, including the combined one above, pass through unchanged; any other
            // exception is wrapped in an AppException.
            throw e;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * Builds the stale-data message with a link listing every allocation in the batch, in edit
     * display mode; for example, packet keys 10 and 11 plus new ID 42 give
     * ALLOCATION_IDS=10,11,42.
     */
    private static String getFinalStaleMessage(StringBuffer staleMessage, List packets, StringBuffer newAllocationIDs) {
        // The initial capacity is only a sizing hint of about five characters per packet ID plus
        // the new-ID text.
        StringBuffer ids = new StringBuffer(packets.size() * 5 + newAllocationIDs.length());
        for (int i = 0; i < packets.size(); i++) {
            if (i != 0) {
                ids.append(",");
            }
            WorkAllocationCapsule cap = ((WorkAllocationPacket)packets.get(i)).getWorkAllocationCapsule();
            ids.append(cap.getPrimaryKeyValue());
        }

        if (newAllocationIDs.length() > 0) {
            ids.append(new StringBuffer().append(",").append(newAllocationIDs).toString());
        }

        String url = new StringBuffer().append(TMGAddressLink.getWorkAllocationCreateLink())
                                         .append("?").append("ALLOCATION_IDS")
                                         .append("=").append(ids.toString())
                                         .append("&").append("DISPLAY_MODE")
                                         .append("=").append("DISPLAY_MODE_EDIT").toString();

        AppException appException =
                new AppException("KTMG_Messages", "WORK_ALLOCATION_DATA_STALE",
                                 new String[] { staleMessage.toString(), // work items with stale data
                                               url });
        // The exception is created only to format the WORK_ALLOCATION_DATA_STALE message with the
        // item names and the link; it is never thrown here.
        return appException.getMessageWithDetails();
    }

    /**
     * This operation takes a WorkAllocationCapsule and updates/inserts the corresponding
     * database row for the capsule.
     * 
     * @param serverCon the server connection
     * @param allocationCapsule the allocation capsule
     * @return -1 if allocation already exist in the db or new allocation id
     * @exception SQLException
     * @exception AppException
     * @exception RemoteException
     * @exception LockException
     */
    public static int saveSingleWorkAllocation(ServerConnectionImpl serverCon, WorkAllocationCapsule allocationCapsule) throws
        AppException, LockException, SQLException, RemoteException {
        DBSession dbSession = null;

        try {
            String capsuleEvent = null;

            // An unchanged capsule is not skipped; it is still sent, with the TIMESTAMP event.
            if (allocationCapsule.isDirty()) {
                capsuleEvent = allocationCapsule.getSaveEvent();
            } else {
                capsuleEvent = "TIMESTAMP";
            }

            // Inserts take a fresh session without locking, while every other event locks the
            // capsule first; a LockException from that lock reaches saveWorkAllocations as stale
            // data.
            if (capsuleEvent.equals("INSERT") || capsuleEvent.equals("INSERT-KEEPID")) {
                dbSession = serverCon.getNewDBSession();
            } else {
                serverCon.lock(allocationCapsule);
                dbSession = serverCon.getDBSession(allocationCapsule);
            }

            Connection dbCon = dbSession.getConnection();

            CallableStatementResults csr = processAllocationRow(serverCon, dbCon, allocationCapsule);
            dbCon.commit();
            // Existing allocations report -1, and new ones return the ID from the procedure's
            // P_WORK_ALLOCATION_ID output.
            if (!allocationCapsule.isNew()) {
                return -1;
            }
        
            return csr.getInt("P_WORK_ALLOCATION_ID");
        }
        finally
        {
            // Runs on success and on failure alike, so the session is handed back in both cases.
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * This operation processes a row of work allocations by calling the
     * server-side stored procedure KTMG_WORK_ALLOCATIONS_TH.PROCESS_ROW.
     *
     * @param serverCon the server connection
     * @param dbCon the database connection
     * @param allocationCapsule the allocation capsule
     * @return CallableStatementResults
     * @exception SQLException
     * @exception AppException
     */
    private static CallableStatementResults processAllocationRow(ServerConnectionImpl serverCon, Connection dbCon, WorkAllocationCapsule allocationCapsule) throws SQLException, AppException {
        CallableStatement cs = null;
        CallableStatementResults csr = new CallableStatementResults();
        String username = serverCon.getUsername();
        // The class object is cached in allocationAgentClass on first use, and the resulting level
        // decides whether debug details are requested for the call.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, (allocationAgentClass == null ? (allocationAgentClass = loadClass("com.solbevex.tmg.server.AllocationAgent")) : allocationAgentClass), logger.getName());

        try
        {
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KTMG_WORK_ALLOCATIONS_TH.PROCESS_ROW", logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            // The steps must run in this order: output parameters are registered and the capsule
            // binds its inputs before execute, and the results are read before the statement is
            // closed.
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            allocationCapsule.setCallableStatement(csi, cs, logLevel);
            logger.log(LogLevel.DEBUG, csi, username);            
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
        }
        finally
        {
            DBUtils.hardClose(cs);
        }

        // A non-zero O_MESSAGE_TYPE from the procedure is raised as an AppException built from the
        // results; this check uses values already read, after the statement is closed.
        if (csr.getInt("O_MESSAGE_TYPE") != 0) {
            throw new AppException(csr);
        } else {
            return csr;
        }
    }

    /**
     * This operation generates new work allocation IDs based on a value stored in a sequence
     * 
     * @param serverCon the server connection
     * @param numIds the number of IDs to generate
     * @return array containing the new work allocation ids
     * @throws AppException
     */
    public static int[] getNewWorkAllocationIds(ServerConnectionImpl serverCon, int numIds) throws AppException {
        PreparedStatement pstmt = null;
        int newPKs[];
        ResultSet rs = null;
        
        DBSession dbSession = null;
        try {
            dbSession = serverCon.getNewDBSession();
            Connection dbCon = dbSession.getConnection();
            
            // The array is sized to the request, so if fewer rows come back, the trailing entries
            // keep the default 0.
            newPKs = new int[numIds];            
            pstmt = dbCon.prepareStatement (NEW_WORK_ALLOCATION_ID_SQL);
            // The count binds the rownum limit, so a request for 3 returns up to 3 sequence
            // values.
            pstmt.setInt(1,numIds);
            rs = pstmt.executeQuery();
            int i = 0;
            while( rs.next () ) {
                newPKs[i++] = rs.getInt(1);
            }
            rs = null;
        } catch (SQLException e) {
            throw new AppException(e);
        } finally {
            // The session is released even when the query fails.
            serverCon.releaseDBSession(dbSession);
            DBUtils.hardClose(pstmt);    
        } 

        return newPKs;
    }

    static Class loadClass(String className)
    {
      try
      {
        // Used for the cached class lookup in processAllocationRow; a missing class is rethrown as
        // a NoClassDefFoundError.
        return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

}
