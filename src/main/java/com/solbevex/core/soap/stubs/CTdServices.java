/*
 * Remote interface of a SOAP service whose operations cover users, requirements, defects and
 * quality metrics; CTdServicesServiceLocator returns a stub that implements it. Every call can
 * throw RemoteException, and the service-specific faults are declared per operation. Create and
 * update calls take an Entity and return an Entity, while delete, cancel, metrics and test-set
 * calls address a record by RemoteId.
 */
package com.solbevex.core.soap.stubs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Generated interface.
 */
public interface CTdServices extends Remote
{
    public User[] getAllUsers() throws RemoteException;
    public User[] getProjectUsers(String domain, String project) throws RemoteException, CInvalidDomainProjectException;
    public Entity createRequirement(Entity modulePathID) throws RemoteException, CServiceUsageException;
    public Entity createSAPRequirement(Entity modulePathID) throws RemoteException, CServiceUsageException;
    public Entity updateRequirement(Entity requirementInfo) throws RemoteException, CServiceUsageException;
    public void deleteRequirement(RemoteId remoteId) throws RemoteException, CNoSuchEntityException;
    public void cancelRequirement(RemoteId remoteId) throws RemoteException;
    public QualityMetrics getQualityMetrics(RemoteId remoteId) throws RemoteException, CNoSuchEntityException;
    public void createRequirementTestSet(RemoteId remoteId, String title) throws RemoteException, CNoSuchEntityException;
    public String getDashboardUrl() throws RemoteException;
    public Entity createDefect(Entity defectInfo) throws RemoteException, CServiceUsageException;
    public Entity updateDefect(Entity defectInfo) throws RemoteException, CServiceUsageException;
    public void deleteDefect(RemoteId defectID) throws RemoteException, CNoSuchEntityException;
}
