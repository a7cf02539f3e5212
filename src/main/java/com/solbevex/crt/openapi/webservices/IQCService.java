package com.solbevex.crt.openapi.webservices;

import com.solbevex.core.soap.stubs.Entity;
import com.solbevex.core.soap.stubs.QualityMetrics;
import com.solbevex.core.soap.stubs.RemoteId;
import com.solbevex.core.soap.stubs.User;

import java.net.URL;

/**
 * Contract for the remote quality service; every call reports failure as QCServiceException, and
 * callers may check isEntityNotFoundProblem to tell a vanished remote entity from other failures.
 */
public interface IQCService
{
  
  /**
   * Get the list of users for the given domain and project
   */
  public User[] getDomainProjectUsers(String userName, String remoteDomain, String remoteProject,String url) throws QCServiceException;

  /**
   * Return the quality metrics for the given requirement id.
   */
  public QualityMetrics getQualityMetrics(String parentRemoteId, String grandParentRemoteId, RemoteId remoteId)
      throws QCServiceException;

  /**
   * Create a requirement
   */
  public Entity createRequirement(Entity requirement, URL qcWebServiceClass)
      throws QCServiceException;

  /**
   * Create a requirement
   */
  public Entity createSAPRequirement(Entity requirement, URL qcWebServiceClass)
      throws QCServiceException;

  /**
   * Update a requirement
   */
  public Entity updateRequirement(Entity requirement, URL qcWebServiceClass)
      throws QCServiceException;

  /**
   * Delete a requirement
   */
  public void deleteRequirement(RemoteId remoteId, URL qcWebServiceClass)
      throws QCServiceException;

  /**
   * Create a requirement test set
   */
  public void createRequirementTestSet(RemoteId remoteId, String urlPrefix, URL qcWebServiceClass)
      throws QCServiceException;

  /**
   * Create a defect
   */
  public Entity createDefect(Entity defect, URL qcWebServiceClass)
      throws QCServiceException;

  /**
   * Update a defect
   */
  public Entity updateDefect(Entity defect, URL qcWebServiceClass)
      throws QCServiceException;

  /**
   * Delete a defect
   */
  public void deleteDefect(RemoteId remoteId, URL qcWebServiceClass)
      throws QCServiceException;

  /**
   * Return the dashboard URL
   */
  public String getDashboardURL(URL qcWebServiceClass)
      throws QCServiceException;

}
