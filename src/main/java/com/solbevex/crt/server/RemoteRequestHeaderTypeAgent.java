/*
 * Declares the remote calls for request header types. The header type id is a String in
 * getUsedByList but an Integer in getInUseCount, and getFieldGroupFields takes its connection as
 * the last parameter.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

public interface RemoteRequestHeaderTypeAgent extends RemoteAgent {
    ReferenceListPacket getUsedByList(RemoteServerConnection conn,String requestHeaderTypeId) throws AppException ,RemoteException;
    Integer getInUseCount(RemoteServerConnection conn,Integer requestHeaderTypeId) throws AppException ,RemoteException;    
    BizBeanCollection getFieldGroupFields(Integer fieldGroupId, RemoteServerConnection serverConnection) throws AppException ,RemoteException;
}
