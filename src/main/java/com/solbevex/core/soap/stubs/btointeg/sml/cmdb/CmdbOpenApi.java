/*
 * Declares the remote operations of the CMDB port as RMI-style methods: two model updates that
 * each take a context and a data container, and one query for the direct associations of an
 * object.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

/**
 * Port of the CMDB open API: model updates and direct-association queries.
 */
public interface CmdbOpenApi extends java.rmi.Remote
{
    public void modelUpdateRemoveDataIfExist(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext context, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataContainer data) throws java.rmi.RemoteException;
    public java.util.HashMap modelUpdateAddOrUpdateData(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext context, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataContainer data) throws java.rmi.RemoteException;
    /**
     * depth travels as an xsd:int together with the object, layout and pattern info, and the reply
     * is decoded into a TqlResultMap.
     */
    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlResultMap modelQueryGetDirectAssociations(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext context, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Object object, int depth, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataLayout layout, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlPatternInfo tqlPatternInfo) throws java.rmi.RemoteException;
}
