/*
 * Declares the two remote calls a client makes to the subjects service, each returning a string
 * and able to fail with RemoteException.
 */
package com.solbevex.core.soap.stubs.btointeg.qcd;

/**
 * Port of the QC dashboard subjects service.
 */
public interface QccSubjectsManagementService extends java.rmi.Remote
{
    public String createAclSubject(String domain, String project, Integer requestId) throws java.rmi.RemoteException;
    public String removeAclSubject(String itgUrl, Integer requestId) throws java.rmi.RemoteException;
}
