/*
 * JAX-RPC service contract that hands out SlmServices ports, either at the configured default
 * address or at a URL the caller supplies.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.slm;

/**
 * Generated service interface of the SlmServices port.
 */
public interface SlmServicesService extends javax.xml.rpc.Service
{
    public java.lang.String getSlmServicesAddress();

    public SlmServices getSlmServices() throws javax.xml.rpc.ServiceException;

    public SlmServices getSlmServices(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
