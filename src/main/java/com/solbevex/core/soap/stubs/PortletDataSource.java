package com.solbevex.core.soap.stubs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for retrieving data for an integrated portlet.
 */
public interface PortletDataSource extends Remote
{

    /**
     * Returns the data for a portlet object given its portletObjectIdentifier.
     */
    public String getData(String portletObjectIdentifier) throws RemoteException;
}
