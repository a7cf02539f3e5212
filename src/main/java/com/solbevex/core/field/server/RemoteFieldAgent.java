package com.solbevex.core.field.server;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

public interface RemoteFieldAgent extends RemoteAgent {

    /**
     * Loads a field without its validation or security.
     */
    public abstract Field loadSimpleField(RemoteServerConnection srvCon, Integer parameterSetFieldId) throws AppException, RemoteException;

    /**
     * Same as loadSimpleField but with the field's security capsules attached.
     */
    public abstract Field loadSimpleFieldWithSecurity(RemoteServerConnection srvCon, Integer parameterSetFieldId) throws AppException, RemoteException;

    /**
     * Searches for fields to copy based on search packet criteria.
     * 
     * @param searchPacket
     *            The SearchPacket used for searching.
     * @return a QueryResult object.
     */
    public abstract QueryResult searchForFieldCopy(RemoteServerConnection srvCon, SearchPacket searchPacket) throws AppException, RemoteException;

}
