package com.solbevex.core.util;

import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

/**
 * Indicates that an Entity Manger supports the SmartURL Protocol.
 */
public interface SmartURLSupporter
{
    /**
     * Methods that open an entity either by numeric id or by name.
     */
    void openEntityByID(int id) throws AppException, RemoteException;
    void openEntityByName(String name) throws AppException, RemoteException;
    /**
     * Should be checked before calling openEntityByName.
     */
    boolean canOpenEntityByName();
}
