package com.solbevex.core.soap.stubs.btointeg.acl;

/**
 * Port of the application change lifecycle service: request ids by search criteria and the values of drop-down lists.
 */
public interface BTOApplicationChangeLifecycle extends java.rmi.Remote
{
    /**
     * Every call carries the shared request header. The service reports its own failures as
     * ProcessingError and transport failures as RemoteException.
     */
    public String[] getRequestIdsFromSearchCriteria(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.btointeg.acl.RequestSearchCriteria searchCriteria) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError;
    public com.solbevex.core.soap.stubs.btointeg.acl.DropDownListValues[] getDropDownListValues(com.solbevex.core.soap.stubs.common.RequestHeader header, String[] listNames) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError;
}
