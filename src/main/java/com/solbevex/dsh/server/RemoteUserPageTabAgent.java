package com.solbevex.dsh.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.TabTemplatePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

import java.util.List;

/**
 * Remote access to user page tabs and their list caches, plus tab templates per module for the
 * current user.
 */
public interface RemoteUserPageTabAgent extends RemoteAgent
{
    public List load(RemoteServerConnection con, List uptList)
            throws RemoteException, AppException;
    public List load(RemoteServerConnection con, String moduleList,Integer tabFolderID,Integer userID)
            throws RemoteException, AppException;

    public void flushListCache() throws RemoteException, AppException;
    public void flushListCache(Integer userID) throws RemoteException, AppException;

    // Flushes the uptabs for either all users, or the passed user in the collection of userids
    public void flushListCache(String moduleName, Integer[] userids, Integer consumerID,
			 	boolean flushAll)
            throws RemoteException, AppException;
    
    // retrieve table of contents and template names for the current user.
    public List getTabTemplates(RemoteServerConnection con, String moduleName)
            throws RemoteException, AppException;

    // load up the content of an individual template for the current user.
    public TabTemplatePacket getTabTemplate(RemoteServerConnection con, String moduleName, int tabTemplateId)
            throws RemoteException, AppException;
}
