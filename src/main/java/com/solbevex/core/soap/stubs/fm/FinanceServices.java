/*
 * Declares three remote operations on budgets, read, update and create. Each takes one request
 * bean and returns its matching response bean, and each may throw RemoteException or the
 * ProcessingError declared on it.
 */
package com.solbevex.core.soap.stubs.fm;

/**
 * Port of the first finance service: budgets read, updated and created.
 */
public interface FinanceServices extends java.rmi.Remote
{
    public com.solbevex.core.soap.stubs.fm.ReadResponse read(com.solbevex.core.soap.stubs.fm.ReadMessage readMessage) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.ProcessingError;
    public com.solbevex.core.soap.stubs.fm.UpdateResponse update(com.solbevex.core.soap.stubs.fm.UpdateMessage updateMessage) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.ProcessingError;
    public com.solbevex.core.soap.stubs.fm.CreateResponse create(com.solbevex.core.soap.stubs.fm.CreateMessage createMessage) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.ProcessingError;
}
