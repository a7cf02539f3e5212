package com.solbevex.core.soap.stubs.dm;

/**
 * Generated service interface of the dmSoapPort port.
 */
public interface DmService extends javax.xml.rpc.Service
{
    public java.lang.String getdmSoapPortAddress();

    /**
     * Uses the address from getdmSoapPortAddress. The URL overload ignores that address.
     */
    public DmPT getdmSoapPort() throws javax.xml.rpc.ServiceException;

    public DmPT getdmSoapPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
