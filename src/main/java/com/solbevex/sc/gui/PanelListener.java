package com.solbevex.sc.gui;

import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

/**
 * Callback that lets an owner ask a panel to save its fields.
 */
public interface PanelListener
{
    /**
     * implement this method to save the fields within the object.
     * 
     */
    public boolean saveFields() throws AppException, RemoteException;

}
