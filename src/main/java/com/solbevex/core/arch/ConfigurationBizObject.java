/*
 * Lets configuration objects report, through a server connection, whether they are in use and
 * their in-use count.
 */
package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public interface ConfigurationBizObject {
    public boolean isInUse(RemoteServerConnection con) throws AppException;
    public int getInUseCount(RemoteServerConnection con) throws AppException;
}
