/*
 * Remote port interface returned as a stub by IntegrationAdminServiceLocator; the upload call
 * carries its payload as a DataHandler.
 */
package com.solbevex.core.soap.stubs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.activation.DataHandler;

/**
 * Generated interface.
 */
public interface IntegrationAdmin extends Remote
{
    public void reloadQCConfigXML() throws RemoteException;
    public void uploadQCConfigXML(DataHandler dh) throws RemoteException;
}
