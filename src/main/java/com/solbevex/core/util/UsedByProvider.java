package com.solbevex.core.util;

import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * An interface implmented by object that need to know about how data it's
 * entity objects used by upstream locations e.g used by Jobs
 */
public interface UsedByProvider
{

    /**
     * Get a packet that represents the entity objects that are using the data that this
     * object represents.
     * @param rsc Connection to remote server
     * @return A packet representing the entity objects that are using the data that this
     *         object represents
     */
	public ReferenceListPacket getUsedByList(RemoteServerConnection rsc) throws AppException;
}
