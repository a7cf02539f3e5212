/*
 * Names the accessors a client uses to read the cmdb port's address and to get a CmdbOpenApi stub,
 * optionally at a URL it chooses.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

/**
 * Generated service interface of the cmdb port.
 */
public interface CmdbOpenApiService extends javax.xml.rpc.Service
{
    public java.lang.String getcmdbAddress();

    public CmdbOpenApi getcmdb() throws javax.xml.rpc.ServiceException;

    public CmdbOpenApi getcmdb(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
