package com.solbevex.core.server;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.CLRefRelationshipsPacket;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.security.ElGamalPrivateKey;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import java.util.Hashtable;
import java.util.List;

/**
 * Client-side proxy for RemoteBasePlugin. Each method packs its arguments into an Object array, in
 * declaration order, and passes it to invoke together with a signature string. It then casts or
 * unboxes the result. The signature string, the array length and the slot order must all match the
 * remote method exactly, or the call will not resolve on the far side.
 */
public class BasePluginImpl_Stub
        extends RemoteStub
        implements RemoteBasePlugin {

    /**
     * The signature string takes the form name(params)return, with L...; around class names and V
     * for void. If a parameter is added or reordered, both the string and the argument array must
     * change together.
     */
    public void overridePendingReferences(Integer targetRefId,
                                          LockableCapsule sourceCapsule,
                                          String logMsg)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        // Every method in this stub uses the same exception policy. The declared checked
        // exceptions are rethrown unchanged, unchecked exceptions pass through, and any other
        // Throwable is wrapped in UnexpectedException, keeping the original as the cause.
        try {
            Object arguments[] = new Object[3];
            arguments[0] = targetRefId;
            arguments[1] = sourceCapsule;
            arguments[2] = logMsg;
            invoke("overridePendingReferences(Ljava.lang.Integer;Lcom.solbevex.core.capsule.LockableCapsule;Ljava.lang.String;)V",
                   arguments);
        } catch (RemoteException e) {
            // RemoteException is caught before the Throwable clause so that it reaches the caller
            // as itself and is not wrapped.
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            // RuntimeException is rethrown as-is so that callers see the server-side or local
            // unchecked error directly rather than an UnexpectedException.
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            // Only checked exceptions outside the declared throws clause get this far. Wrapping
            // them satisfies the method signature while still keeping the cause.
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public CLRefRelationshipsPacket loadRefRelationships(int objectType, LogonPacket logonPkt, int direction)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[3];
            arguments[0] = new Integer(objectType);
            arguments[1] = logonPkt;
            arguments[2] = new Integer(direction);
            Object _ret = invoke("loadRefRelationships(ILcom.solbevex.core.packet.LogonPacket;I)Lcom.solbevex.core.packet.CLRefRelationshipsPacket;",
                                 arguments);
            // The cast assumes invoke returns a CLRefRelationshipsPacket or null. Any other type
            // fails here with ClassCastException, which is rethrown unchanged as a
            // RuntimeException.
            return (CLRefRelationshipsPacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public TablePacket getFileList(int entityId, String fileType)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = new Integer(entityId);
            arguments[1] = fileType;
            Object _ret = invoke("getFileList(ILjava.lang.String;)Lcom.solbevex.core.packet.TablePacket;",
                                 arguments);
            return (TablePacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * This method returns a primitive boolean, marked Z in the signature, so the remote result
     * comes back boxed as a Boolean.
     */
    public boolean doesProposalHasActuals(Integer proposalId)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = proposalId;
            Object _ret = invoke("doesProposalHasActuals(Ljava.lang.Integer;)Z",
                                 arguments);
            // If invoke returns null, unboxing here throws NullPointerException. That exception
            // passes through unchanged as a RuntimeException.
            return ((Boolean)_ret).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * A method with no parameters still sends an empty argument array, and its signature has empty
     * parentheses.
     */
    public Hashtable preloadValidationProfiles()
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[0];
            Object _ret = invoke("preloadValidationProfiles()Ljava.util.Hashtable;",
                                 arguments);
            return (Hashtable)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void fireRTFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider eventProvider)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = eventProvider;
            invoke("fireRTFieldSecurityPreparseEvent(Lcom.solbevex.core.util.FieldSecurityPreparseServerEventProvider;)V",
                   arguments);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Returns an ElGamalPrivateKey object obtained from the remote side.
     */
    public ElGamalPrivateKey getPrivateKey()
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[0];
            Object _ret = invoke("getPrivateKey()Lcom.solbevex.sc.security.ElGamalPrivateKey;",
                                 arguments);
            return (ElGamalPrivateKey)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List getAllDistributionPKGLs(String configFileNameWithoutPath)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = configFileNameWithoutPath;
            Object _ret = invoke("getAllDistributionPKGLs(Ljava.lang.String;)Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public boolean hasContextSpecificUserData(Integer contextId)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = contextId;
            Object _ret = invoke("hasContextSpecificUserData(Ljava.lang.Integer;)Z",
                                 arguments);
            return ((Boolean)_ret).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * In this signature, &0; stands for a type that already appeared as the first class name in
     * the string. Here it means the return type is java.lang.Integer, the same type as the
     * parameter.
     */
    public Integer getCurrentPeriodSeq(Integer calId)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = calId;
            // "(Ljava.lang.Integer;)&0;" decodes to taking an Integer and returning an Integer. If
            // the parameter type changes, the back-reference must be replaced with the full return
            // type.
            Object _ret = invoke("getCurrentPeriodSeq(Ljava.lang.Integer;)&0;",
                                 arguments);
            return (Integer)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public int removeUnsavedFiles(List limitedObjs)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = limitedObjs;
            Object _ret = invoke("removeUnsavedFiles(Ljava.util.List;)I",
                                 arguments);
            // A null result makes intValue throw NullPointerException, which reaches the caller
            // unchanged.
            return ((Integer)_ret).intValue();
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public DPParamFieldsPacket loadDPComponents(DPContextPacket dpContextPkt)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = dpContextPkt;
            Object _ret = invoke("loadDPComponents(Lcom.solbevex.core.packet.DPContextPacket;)Lcom.solbevex.core.packet.DPParamFieldsPacket;",
                                 arguments);
            return (DPParamFieldsPacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * In this signature, &0; reuses the parameter type, so the string declares a
     * NotificationTemplateCapsule return.
     */
    public NotificationTemplateCapsule copyNotificationTemplate(NotificationTemplateCapsule template)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = template;
            Object _ret = invoke("copyNotificationTemplate(Lcom.solbevex.sc.capsule.NotificationTemplateCapsule;)&0;",
                                 arguments);
            return (NotificationTemplateCapsule)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Both parameters are Integer. The second one is written &0; because it repeats the first
     * class name in the signature.
     */
    public String getExecutionLogForPackageLine(Integer classType,
                                                Integer pklTxnId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = classType;
            arguments[1] = pklTxnId;
            // "(Ljava.lang.Integer;&0;)" means two Integer parameters. Changing the type of
            // classType would also change what &0; refers to.
            Object _ret = invoke("getExecutionLogForPackageLine(Ljava.lang.Integer;&0;)Ljava.lang.String;",
                                 arguments);
            return (String)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * As with getExecutionLogForPackageLine, the second Integer parameter is written &0; in the
     * signature.
     */
    public DynamicPacket loadEntity(Integer entityTypeId,
                                    Integer entityRefId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = entityTypeId;
            arguments[1] = entityRefId;
            Object _ret = invoke("loadEntity(Ljava.lang.Integer;&0;)Lcom.solbevex.core.packet.DynamicPacket;",
                                 arguments);
            return (DynamicPacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * saveScenarioComparison and copyScenarioComparison use the same parameter types. They are
     * told apart only by the method name in the signature string.
     */
    public void saveScenarioComparison(ScenarioComparisonPacket scenarioComparisonPkt,
                                       ScenarioContentSavePacket scenarioContentPkt)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = scenarioComparisonPkt;
            arguments[1] = scenarioContentPkt;
            invoke("saveScenarioComparison(Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;Lcom.solbevex.pfm.packet.ScenarioContentSavePacket;)V",
                   arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * A leading [ in the return part marks an array, so this call returns CodeString[].
     */
    public CodeString[] getPossibleScreens(Integer releaseId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = releaseId;
            Object _ret = invoke("getPossibleScreens(Ljava.lang.Integer;)[Lcom.solbevex.core.util.CodeString;",
                                 arguments);
            return (CodeString[])_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * startPeriod and endPeriod are boxed in that order. The signature (II) cannot tell them
     * apart, so swapping the slots would silently swap their meaning.
     */
    public List getRelativeTimeRange(int startPeriod,
                                     int endPeriod)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = new Integer(startPeriod);
            arguments[1] = new Integer(endPeriod);
            Object _ret = invoke("getRelativeTimeRange(II)Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void copyScenarioComparison(ScenarioComparisonPacket scenarioComparisonPkt,
                                       ScenarioContentSavePacket scenarioContentPkt)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = scenarioComparisonPkt;
            arguments[1] = scenarioContentPkt;
            invoke("copyScenarioComparison(Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;Lcom.solbevex.pfm.packet.ScenarioContentSavePacket;)V",
                   arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The single argument is an array, written [L...; in the signature, and it is passed as one
     * slot rather than spread across the argument array.
     */
    public void deleteEnvironments(EnvironmentCapsule[] environments)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = environments;
            invoke("deleteEnvironments([Lcom.solbevex.env.capsule.EnvironmentCapsule;)V",
                   arguments);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The &0; return refers back to java.util.List, the parameter type, so the call returns a
     * List.
     */
    public List cancelEnvRefreshes(List refreshIds)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = refreshIds;
            Object _ret = invoke("cancelEnvRefreshes(Ljava.util.List;)&0;",
                                 arguments);
            return (List)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public SavedSearchCapsule loadSavedSearch(Integer savedSearchId)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = savedSearchId;
            Object _ret = invoke("loadSavedSearch(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.SavedSearchCapsule;",
                                 arguments);
            return (SavedSearchCapsule)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * pkgName is declared as Object, so the signature uses Ljava.lang.Object; and any value in
     * that slot is passed through as-is.
     */
    public PKGPacket loadPackage(Object pkgName,
                                 boolean includeLines)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = pkgName;
            // The boolean is boxed as a Boolean to match the Z in the signature.
            arguments[1] = new Boolean(includeLines);
            Object _ret = invoke("loadPackage(Ljava.lang.Object;Z)Lcom.solbevex.dlv.packet.PKGPacket;",
                                 arguments);
            return (PKGPacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The local flag is boxed as a Boolean and occupies slot 1, matching the Z after the String in
     * the signature.
     */
    public List loadEnvInfo(String objName,
                            boolean local)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = objName;
            arguments[1] = new Boolean(local);
            Object _ret = invoke("loadEnvInfo(Ljava.lang.String;Z)Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public CodeString[] getLookups(String sClass)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = sClass;
            Object _ret = invoke("getLookups(Ljava.lang.String;)[Lcom.solbevex.core.util.CodeString;",
                                 arguments);
            return (CodeString[])_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * This uses the same (II) argument layout as getRelativeTimeRange. Only the method name and
     * return type differ.
     */
    public PeriodGroupPairPacket getMonthsInRange(int startPeriod,
                                                  int endPeriod)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = new Integer(startPeriod);
            arguments[1] = new Integer(endPeriod);
            Object _ret = invoke("getMonthsInRange(II)Lcom.solbevex.core.packet.PeriodGroupPairPacket;",
                                 arguments);
            return (PeriodGroupPairPacket)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The second String parameter is written &0; because it repeats the first class name. The
     * return type is an array of List.
     */
    public List[] getWorkflowStepSources(String registryName,
                                         String appletName)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = registryName;
            arguments[1] = appletName;
            Object _ret = invoke("getWorkflowStepSources(Ljava.lang.String;&0;)[Ljava.util.List;",
                                 arguments);
            return (List[])_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The primitive flag comes first, shown as the Z at the start of the signature, and the
     * AccessKey comes second.
     */
    public List getReportTypeList(boolean workListsOnly,
                                  AccessKey key)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = new Boolean(workListsOnly);
            arguments[1] = key;
            Object _ret = invoke("getReportTypeList(ZLcom.solbevex.core.client.AccessKey;)Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The int identifier is boxed, and the boolean result is unboxed. A null reply makes
     * booleanValue throw NullPointerException.
     */
    public boolean isValidScenarioComparison(int scenarioComparisonId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = new Integer(scenarioComparisonId);
            Object _ret = invoke("isValidScenarioComparison(I)Z",
                                 arguments);
            return ((Boolean)_ret).booleanValue();
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List getAvailableHosts()
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[0];
            Object _ret = invoke("getAvailableHosts()Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void fireWorkflowEngineEvent(EngineEventPseudoCapsule capsule)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = capsule;
            invoke("fireWorkflowEngineEvent(Lcom.solbevex.wf.capsule.EngineEventPseudoCapsule;)V",
                   arguments);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String loadLineDetail(Integer lineId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = lineId;
            Object _ret = invoke("loadLineDetail(Ljava.lang.Integer;)Ljava.lang.String;",
                                 arguments);
            return (String)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The slot order is int, Integer, LogonPacket, matching the signature. objectType is boxed,
     * while objectId is passed as the Integer object it already is.
     */
    public boolean isEntityRestricted(int objectType,
                                      Integer objectId,
                                      LogonPacket logonPkt)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[3];
            arguments[0] = new Integer(objectType);
            arguments[1] = objectId;
            arguments[2] = logonPkt;
            Object _ret = invoke("isEntityRestricted(ILjava.lang.Integer;Lcom.solbevex.core.packet.LogonPacket;)Z",
                                 arguments);
            // A null reply from invoke throws NullPointerException here rather than yielding
            // false.
            return ((Boolean)_ret).booleanValue();
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }
}
