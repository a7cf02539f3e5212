package com.solbevex.core.server;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

/**
 * Client-side stub that forwards each RemoteBasePlugin call to the server by method signature.
 */
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin
{
  /**
   * The signature string is the key the server uses to find the method, so it must stay
   * character-for-character in step with RemoteBasePlugin; renaming a method or changing a
   * parameter type here without changing the string breaks the call at run time, not at compile
   * time.
   */
  public com.solbevex.env.capsule.EnvironmentCapsule copyEnvironment(com.solbevex.env.capsule.EnvironmentCapsule source)
    throws RemoteException, AppException
  {
    try {
      // Arguments go across in declaration order inside an Object array; reordering the array
      // while leaving the signature string alone would hand the server values in the wrong slots.
      return (com.solbevex.env.capsule.EnvironmentCapsule) invoke("copyEnvironment(Lcom.solbevex.env.capsule.EnvironmentCapsule;)&0;", new Object [] {source});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      // Unchecked exceptions need no declaration, so they pass through as they are and keep their
      // original type for callers.
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        // A checked exception outside the throws clause cannot escape as it is, so it is wrapped
        // in UnexpectedException with the original kept as the cause and its message copied.
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.lang.Integer getStatusID(java.lang.String statusName)
    throws RemoteException, AppException
  {
    try {
      return (java.lang.Integer) invoke("getStatusID(Ljava.lang.String;)Ljava.lang.Integer;", new Object [] {statusName});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.util.List getScenarios(java.lang.Integer scenarioCompId)
    throws AppException, RemoteException
  {
    try {
      return (java.util.List) invoke("getScenarios(Ljava.lang.Integer;)Ljava.util.List;", new Object [] {scenarioCompId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.util.List getNotificationIntervalCapsules()
    throws RemoteException, AppException
  {
    try {
      // A method with no parameters still sends an empty argument array rather than null.
      return (java.util.List) invoke("getNotificationIntervalCapsules()Ljava.util.List;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.util.List loadRefRelationshipsForConversion(java.util.List capsules, com.solbevex.core.packet.LogonPacket logon)
    throws AppException, RemoteException
  {
    try {
      return (java.util.List) invoke("loadRefRelationshipsForConversion(Ljava.util.List;Lcom.solbevex.core.packet.LogonPacket;)&0;", new Object [] {capsules, logon});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public void isUserParticipant(com.solbevex.core.capsule.LockableCapsule [] capsules)
    throws AppException, RemoteException
  {
    try {
      // A void method still goes through invoke for its side effects and its exceptions; the
      // result, if any, is ignored.
      invoke("isUserParticipant([Lcom.solbevex.core.capsule.LockableCapsule;)V", new Object [] {capsules});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.core.packet.TablePacket getObjectTypes(java.lang.String wherePart)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.packet.TablePacket) invoke("getObjectTypes(Ljava.lang.String;)Lcom.solbevex.core.packet.TablePacket;", new Object [] {wherePart});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.util.List loadSearchCategories(java.lang.Integer searchID)
    throws RemoteException, AppException
  {
    try {
      return (java.util.List) invoke("loadSearchCategories(Ljava.lang.Integer;)Ljava.util.List;", new Object [] {searchID});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.util.Hashtable getRequestHeaderValues(com.solbevex.ex.packet.UserInfoPacket user, java.lang.String wherePart)
    throws AppException, RemoteException
  {
    try {
      return (java.util.Hashtable) invoke("getRequestHeaderValues(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Ljava.util.Hashtable;", new Object [] {user, wherePart});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.pfm.packet.ScoringKeyPacket loadScoringKeys()
    throws RemoteException, AppException
  {
    try {
      return (com.solbevex.pfm.packet.ScoringKeyPacket) invoke("loadScoringKeys()Lcom.solbevex.pfm.packet.ScoringKeyPacket;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.util.Map getFieldGroupMap()
    throws AppException, RemoteException
  {
    try {
      return (java.util.Map) invoke("getFieldGroupMap()Ljava.util.Map;", new Object [0]);
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Both capsules go across in the order declared, matching the two parameter types listed in the
   * signature string.
   */
  public void updateScenarioName(com.solbevex.pfm.capsule.ScenarioComparisonCapsule capsule_scenarioComp, com.solbevex.pfm.capsule.ScenarioCapsule capsule_user)
    throws AppException, RemoteException
  {
    try {
      invoke("updateScenarioName(Lcom.solbevex.pfm.capsule.ScenarioComparisonCapsule;Lcom.solbevex.pfm.capsule.ScenarioCapsule;)V", new Object [] {capsule_scenarioComp, capsule_user});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.core.packet.DatePacket validateUSDate(java.lang.String str)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.packet.DatePacket) invoke("validateUSDate(Ljava.lang.String;)Lcom.solbevex.core.packet.DatePacket;", new Object [] {str});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.core.util.CodeString [] getParametersForSpecialCommand(java.lang.String eventEmailToValueString)
    throws RemoteException, AppException
  {
    try {
      return (com.solbevex.core.util.CodeString []) invoke("getParametersForSpecialCommand(Ljava.lang.String;)[Lcom.solbevex.core.util.CodeString;", new Object [] {eventEmailToValueString});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.lang.String getLatestSummaryExecutionForDistribution(java.lang.Integer distributionId)
    throws AppException, RemoteException
  {
    try {
      return (java.lang.String) invoke("getLatestSummaryExecutionForDistribution(Ljava.lang.Integer;)Ljava.lang.String;", new Object [] {distributionId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.dlv.packet.ObjectTypeReturnPacket saveObjectType(com.solbevex.dlv.packet.ObjectTypeSavePacket savePacket, boolean flag)
    throws RemoteException, AppException
  {
    try {
      // The primitive boolean is boxed into a Boolean because the argument array holds only
      // objects; the Z in the signature tells the server to read it back as a primitive.
      return (com.solbevex.dlv.packet.ObjectTypeReturnPacket) invoke("saveObjectType(Lcom.solbevex.dlv.packet.ObjectTypeSavePacket;Z)Lcom.solbevex.dlv.packet.ObjectTypeReturnPacket;", new Object [] {savePacket, new Boolean(flag)});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.util.Map loadUserUserDataTokenHash()
    throws RemoteException, AppException
  {
    try {
      return (java.util.Map) invoke("loadUserUserDataTokenHash()Ljava.util.Map;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * The source, the id and the timestamp are sent in that exact order, which must match the
   * parameter order in the signature string.
   */
  public void submitWorkflowSource(java.lang.String source, java.lang.Integer id, java.sql.Timestamp timestamp)
    throws RemoteException, AppException
  {
    try {
      invoke("submitWorkflowSource(Ljava.lang.String;Ljava.lang.Integer;Ljava.sql.Timestamp;)V", new Object [] {source, id, timestamp});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.dlv.packet.PKGCPReturnPacket loadPKGCopyPackageLines(java.util.List packageLines, boolean flag)
    throws AppException, RemoteException
  {
    try {
      // As with saveObjectType, the boolean flag is boxed so it can travel in the argument array,
      // and the signature marks it as a primitive with Z.
      return (com.solbevex.dlv.packet.PKGCPReturnPacket) invoke("loadPKGCopyPackageLines(Ljava.util.List;Z)Lcom.solbevex.dlv.packet.PKGCPReturnPacket;", new Object [] {packageLines, new Boolean(flag)});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Only RemoteException is declared here, so an AppException raised for this call does not get
   * its own rethrow; it goes through the generic branch below, passing through unchanged if it is
   * unchecked and wrapped in UnexpectedException if it is checked.
   */
  public java.lang.String getPluginName()
    throws RemoteException
  {
    try {
      return (java.lang.String) invoke("getPluginName()Ljava.lang.String;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.core.packet.ReturnPacket saveValidationProfiles(com.solbevex.core.capsule.ValidationProfilesCapsule profiles)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.packet.ReturnPacket) invoke("saveValidationProfiles(Lcom.solbevex.core.capsule.ValidationProfilesCapsule;)Lcom.solbevex.core.packet.ReturnPacket;", new Object [] {profiles});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.sql.Timestamp isScenCompStale(java.lang.Integer scenarioCompId)
    throws AppException, RemoteException
  {
    try {
      return (java.sql.Timestamp) invoke("isScenCompStale(Ljava.lang.Integer;)Ljava.sql.Timestamp;", new Object [] {scenarioCompId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public boolean isSubWorkflowInUse(int workflowId)
    throws AppException, RemoteException
  {
    try {
      return ((Boolean) invoke("isSubWorkflowInUse(I)Z", new Object [] {new Integer(workflowId)})).booleanValue();
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket loadData(com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket queryInfo)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket) invoke("loadData(Lcom.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;)Lcom.solbevex.rm.packet.DistPkgStatusPanelQueryPacket;", new Object [] {queryInfo});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.core.packet.GraphDataPacket retrieveTotalResourceGraphInfo(com.solbevex.core.packet.HashMapParameterPacket parameters)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.packet.GraphDataPacket) invoke("retrieveTotalResourceGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", new Object [] {parameters});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.lang.Float getSumOfActualEffortsFromRequests(java.lang.String requestIds)
    throws AppException, RemoteException
  {
    try {
      return (java.lang.Float) invoke("getSumOfActualEffortsFromRequests(Ljava.lang.String;)Ljava.lang.Float;", new Object [] {requestIds});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public boolean doesProjectHasActuals(java.lang.Integer projectId)
    throws RemoteException, AppException
  {
    try {
      // The boolean result comes back boxed, so it is cast to Boolean and unboxed; the Z in the
      // signature is the primitive return type the server side declares.
      return ((Boolean) invoke("doesProjectHasActuals(Ljava.lang.Integer;)Z", new Object [] {projectId})).booleanValue();
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.dlv.packet.PKGReturnPacket savePackage(com.solbevex.dlv.packet.PKGSavePacket savePacket)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.dlv.packet.PKGReturnPacket) invoke("savePackage(Lcom.solbevex.dlv.packet.PKGSavePacket;)Lcom.solbevex.dlv.packet.PKGReturnPacket;", new Object [] {savePacket});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.sc.bean.Lookup getDefaultRequestHeaderTypeLookup()
    throws RemoteException, AppException
  {
    try {
      return (com.solbevex.sc.bean.Lookup) invoke("getDefaultRequestHeaderTypeLookup()Lcom.solbevex.sc.bean.Lookup;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.lang.String getCharSetEncoding()
    throws AppException, RemoteException
  {
    try {
      return (java.lang.String) invoke("getCharSetEncoding()Ljava.lang.String;", new Object [0]);
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public boolean isAcceleratorVersionCurrent(java.lang.Integer acceleratorId)
    throws RemoteException, AppException
  {
    try {
      return ((Boolean) invoke("isAcceleratorVersionCurrent(Ljava.lang.Integer;)Z", new Object [] {acceleratorId})).booleanValue();
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public com.solbevex.core.capsule.UserRegionalSettingsCapsule getUserRegionalSettings(java.lang.Integer userId)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.capsule.UserRegionalSettingsCapsule) invoke("getUserRegionalSettings(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;", new Object [] {userId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  public java.lang.String loadWorkflowName(java.lang.Integer workflowId)
    throws AppException, RemoteException
  {
    try {
      return (java.lang.String) invoke("loadWorkflowName(Ljava.lang.Integer;)Ljava.lang.String;", new Object [] {workflowId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

}
