/*
 * Lets callers read the port's default address and get a stub either at that address or at a given
 * URL; both getters raise ServiceException on failure.
 */
package com.solbevex.core.soap.stubs.btointeg.qcd;

/**
 * Generated service interface of the QccSubjectsManagementService port.
 */
public interface QccSubjectsManagementServiceService extends javax.xml.rpc.Service
{
    public java.lang.String getQccSubjectsManagementServiceAddress();

    public QccSubjectsManagementService getQccSubjectsManagementService() throws javax.xml.rpc.ServiceException;

    public QccSubjectsManagementService getQccSubjectsManagementService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
