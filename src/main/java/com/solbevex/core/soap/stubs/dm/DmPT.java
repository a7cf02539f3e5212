/*
 * Declares the five remote operations that DmSoapBindingStub implements. Each takes a
 * RequestHeader plus an operation-specific abstract body, so the caller picks the concrete body
 * subclass. create and read return abstract response beans, while update, delete and execute
 * return a bare int.
 */
package com.solbevex.core.soap.stubs.dm;

/**
 * Port of the demand management service: create, read, update, delete and execute on requests.
 */
public interface DmPT extends java.rmi.Remote
{
    /**
     * Server processing failures arrive as ProcessingError; other SOAP and transport faults arrive
     * as RemoteException.
     */
    public com.solbevex.core.soap.stubs.dm.CreateResponse create(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.CreateBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError;
    public com.solbevex.core.soap.stubs.dm.ReadResponse read(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.ReadBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError;
    /**
     * The int is whatever the server returns in the updateReturn element; nothing on the client
     * gives it a meaning.
     */
    public int update(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.UpdateBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError;
    public int delete(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.DeleteBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError;
    public int execute(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.ExecuteBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError;
}
