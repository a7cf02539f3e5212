/*
 * Saves and loads the status-to-field dependencies of a request type. processRow relies on two
 * maps that earlier save steps put into the same result packet. "FieldIDMap" maps old field ids to
 * new ones, and "RequestTypeStatus" maps status ids to request type status ids;
 * RequestTypeStatusSubAgent writes the second. processRow then batch-saves the changed dependency
 * capsules into KCRT_FIELD_DEPENDENCIES and stores old-to-new dependency ids under
 * "StatusDependence". getStatusDependence reads one request type's rows from
 * KCRT_STATUS_DEPENDENCE_V into capsules on the RequestType.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RequestTypeStatusDependenceSubAgent extends BaseAgent
{

    public static void processRow(ServerConnectionImpl serverCon, Connection dbCon, RequestType reqType, DataPacket resultPacket)
        throws AppException, SQLException
    {
        String username = serverCon.getUsername();
        // The returned log level is not kept. The call also resolves and stores the class
        // reference on first use.
        LogManager.getCurrentLoggingLevel(username, requestTypeStatusDependenceSubAgentClass != null ? requestTypeStatusDependenceSubAgentClass : (requestTypeStatusDependenceSubAgentClass = loadClass("com.solbevex.crt.server.RequestTypeStatusDependenceSubAgent")), logger.getName());
        List dependenceCapsules = reqType.getStatusDependenciesRawData();
        // With no dependency list the method returns early, so no "StatusDependence" entry is
        // written.
        if(dependenceCapsules == null)
            return;
        // Both maps must be in the packet before any new capsule is processed, because the loop
        // below looks ids up in them.
        Map newFieldIdMap = (Map)resultPacket.getObject("FieldIDMap");
        Hashtable hashTable = (Hashtable)resultPacket.getObject("RequestTypeStatus");
        HashMap depHash = new HashMap();
        List saveCaps = new ArrayList();
        // The batch writes to KCRT_FIELD_DEPENDENCIES using the capsule column info and ignored
        // columns, with KCRT_FIELD_DEPENDENCIES_S named as the sequence.
        BatchUpdate batch = new BatchUpdate(RequestTypeStatusDependenceCapsule.COL_INFO, "KCRT_FIELD_DEPENDENCIES", "KCRT_FIELD_DEPENDENCIES_S", 0, RequestTypeStatusDependenceCapsule.getIgnoreColumns(), null);
        for(int i = 0; i < dependenceCapsules.size(); i++)
        {
            RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule)dependenceCapsules.get(i);
            // Unchanged capsules are skipped and never recorded in saveCaps, so they get no entry
            // in the id map.
            if(!cap.needsSave())
                continue;
            // Only new rows are remapped: the status id becomes its request type status id, and
            // the field id becomes its new field id. When a map has no entry the value stays. For
            // example, a field map entry -3 → 12 turns PARAMETER_SET_FIELD_ID -3 into 12.
            if(!cap.isUpdate())
            {
                Integer statusID = (Integer)cap.getFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID);
                Object tempObject = hashTable.get(statusID);
                if(tempObject != null)
                {
                    Integer RequestTypeStatusID = (Integer)tempObject;
                    cap.setFieldAt(RequestTypeStatusDependenceCapsule.REQUEST_TYPE_STATUS_ID, RequestTypeStatusID);
                }
                Integer tempRequestTypeFieldID = (Integer)cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID);
                tempObject = newFieldIdMap.get(tempRequestTypeFieldID);
                if(tempObject != null)
                {
                    Integer requestTypeFieldID = (Integer)tempObject;
                    cap.setFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID, requestTypeFieldID);
                }
            }
            // The creator is filled in only when empty, while the last updater is always set to
            // the request type's last updater.
            if(cap.getFieldAt(RequestTypeStatusDependenceCapsule.CREATED_BY) == null)
                cap.setFieldAt(RequestTypeStatusDependenceCapsule.CREATED_BY, reqType.getLastUpdatedBy());
            cap.setFieldAt(RequestTypeStatusDependenceCapsule.LAST_UPDATED_BY, reqType.getLastUpdatedBy());
            batch.addBatch(dbCon, (RequestTypeStatusDependenceCapsule)dependenceCapsules.get(i));
            // saveCaps records list positions in the order rows were added, so the i-th batch
            // result can be matched back to its capsule.
            saveCaps.add(new Integer(i));
        }

        try
        {
            ReturnPacket ret[] = batch.saveBatch(dbCon, false);
            for(int i = 0; i < saveCaps.size(); i++)
            {
                int index = ((Integer)saveCaps.get(i)).intValue();
                RequestTypeStatusDependenceCapsule capsule = (RequestTypeStatusDependenceCapsule)dependenceCapsules.get(index);
                // The old dependency id is read from the capsule and paired with the new primary
                // key from the matching result.
                Integer oldID = (Integer)capsule.getFieldAt(RequestTypeStatusDependenceCapsule.FIELD_DEPENDENCY_ID);
                Integer newID = ret[i].getPrimaryKeyAsInteger();
                depHash.put(oldID, newID);
            }

        }
        catch(OptimisticLockingException ole)
        {
            // Only an optimistic locking failure is wrapped here. Other SQLExceptions from the
            // batch leave the method as declared.
            throw new AppException(ole);
        }
        // The map is stored even when empty, for example when no capsule needed saving.
        resultPacket.setObject("StatusDependence", depHash);
    }

    public static void getStatusDependence(ServerConnectionImpl serverCon, Connection dbConnection, Integer reqTypeID, RequestType reqType)
        throws AppException
    {
        ArrayList resultVector = new ArrayList();
        PreparedStatement stmt = null;
        try
        {
            stmt = dbConnection.prepareStatement(SELECT_STATUS_DEPENDENCE_FULL);
            // The single bind parameter is the request type id that the view's rows are filtered
            // on.
            stmt.setInt(1, reqTypeID.intValue());
            ResultSet rs = stmt.executeQuery();
            // Each row becomes a capsule built with the flag set to true.
            for(; rs.next(); resultVector.add(new RequestTypeStatusDependenceCapsule(rs, true)));
            stmt.close();
            // Setting the reference to null after a normal close means the finally block's hard
            // close has nothing left to close; it acts only on the error path.
            stmt = null;
        }
        catch(SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(stmt);
        }
        reqType.setStatusDependencies(resultVector);
    }

    /**
     * The select list comes from the capsule's column info, so the query columns follow COL_INFO.
     */
    private static String SELECT_STATUS_DEPENDENCE_FULL = (new StringBuffer()).append(DBUtils.buildSelect(RequestTypeStatusDependenceCapsule.COL_INFO, true)).append(" FROM KCRT_STATUS_DEPENDENCE_V WHERE REQUEST_TYPE_ID = ?").toString();
    protected static Logger logger;
    static Class requestTypeStatusDependenceSubAgentClass;

    static 
    {
        logger = LogManager.getLogger("com.solbevex.crt.requestType");
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
