/*
 * Declares the workflow operations that a client can call remotely. Each method takes a
 * RemoteServerConnection and declares both AppException and RemoteException, so callers must
 * handle a failure of the remote call as well as a failure of the operation.
 */
package com.solbevex.wf.server;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

import java.util.Set;

public interface RemoteWorkflowAgent extends RemoteAgent
{
    /**
     * Returns a plain Object array, so callers must know each element's type and cast it.
     */
    public Object[] checkInUse(Integer sourceSouceTypeID, RemoteServerConnection serverCon) throws AppException, RemoteException;

    public void fireTokenParseEvent(Integer interfaceID, Set interfaceNameSet, RemoteServerConnection serverCon, boolean reValidate) throws AppException, RemoteException;
    
    public boolean isStepInUse(Integer stepIDInteger, Integer workflowInstanceID, RemoteServerConnection serverCon) throws AppException, RemoteException;
    
    public QueryResult getInvalidParentSubWorkflows(int workflowId, Boolean checkAssociations, RemoteServerConnection serverCon) throws AppException, RemoteException;

	/**
	 * Takes metadata as an XML string plus a Boolean flag, and returns the matches as a
	 * QueryResult.
	 */
	public QueryResult getInvalidChildSubWorkflows(String pkgInstHistMetadataXML, Boolean isCREntity, RemoteServerConnection serverCon) throws AppException, RemoteException;

	/**
	 * Same inputs as the child sub-workflow check, returning invalid child executions instead.
	 */
	public QueryResult getInvalidChildExecutions(String pkgInstHistMetadataXML, Boolean isCREntity, RemoteServerConnection serverCon) throws AppException, RemoteException;

	public CodeString getSpawnedChildDefaultRTOrPkgWf(int sourceId, Integer OwninogBUID, Integer tmplPkgID, RemoteServerConnection serverCon) throws AppException, RemoteException;
    public ReferenceListPacket computeReferenceList(Integer capsuleID, RemoteServerConnection serverCon) throws AppException, RemoteException;
    public Integer getIDFromName(String entityName, RemoteServerConnection serverCon) throws AppException, RemoteException;
    // Returns the image data of the given file as a byte array
    public byte[] getImageIconData(String fileName, RemoteServerConnection serverCon) throws AppException, RemoteException;
    /**
     * Takes both a user ID and a package ID in addition to the connection.
     */
    public NotificationQueryPacket loadNotificationQueryPacket(RemoteServerConnection serverCon, Integer userID, Integer packageID) throws AppException, RemoteException;
}
