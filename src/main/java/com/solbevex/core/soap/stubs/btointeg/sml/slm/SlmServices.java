/*
 * Declares the remote contract for managing SLAs, the services attached to them and reports on
 * configuration items. Each method stands for one SOAP operation of the same name and takes the
 * customer id as its first argument. Transport or server failures reach the caller as
 * RemoteException.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.slm;

/**
 * Port of the service level management services: SLAs, their services and reports.
 */
public interface SlmServices extends java.rmi.Remote
{
    public String createSLA(String customerId, com.solbevex.core.soap.stubs.btointeg.sml.slm.SlaPropertiesDTO slaProperties) throws java.rmi.RemoteException;
    public void updateSLA(String customerId, String slaId, com.solbevex.core.soap.stubs.btointeg.sml.slm.SlaPropertiesDTO slaProperties) throws java.rmi.RemoteException;
    public void deleteSLA(String customerId, String slaId) throws java.rmi.RemoteException;
    /**
     * Takes the services as one array argument and returns the string array found in the
     * addServicesForSLA reply.
     */
    public String[] addServicesForSLA(String customerId, String slaId, com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[] services) throws java.rmi.RemoteException;
    public void deleteServiceFromSLA(String customerId, String slaId, com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[] services) throws java.rmi.RemoteException;
    public com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[] getSLAServicesFullPath(String customerId, String slaId) throws java.rmi.RemoteException;
    public String createCIImpactReport(String customerId, String ciName, String reportName, String reportTitle, String reportSchedule) throws java.rmi.RemoteException;
    public String createSLASummaryReport(String customerId, String ciName, String reportName, String reportTitle, String reportSchedule) throws java.rmi.RemoteException;
}
