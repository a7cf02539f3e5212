package com.solbevex.tmg.server;

/**
 * Client-side proxy for RemoteTMGPlugin. Every method forwards to invoke() with a method key
 * string and an Object[] of arguments, then casts the result to the declared return type. The key
 * string must match the server's dispatch key exactly; changing a parameter or return type here
 * without changing the key breaks the call at run time, not at compile time.
 */
public class TMGPluginImpl_Stub extends com.solbevex.rmi.RemoteStub implements com.solbevex.tmg.server.RemoteTMGPlugin {
    /**
     * Shape shared by every method below: checked exceptions declared by the interface are
     * rethrown unchanged, and unchecked exceptions pass through as they are. Any other Throwable,
     * such as a checked exception the interface does not declare, is wrapped in
     * UnexpectedException with its message and cause, so callers only ever see declared types or
     * unchecked ones.
     */
    public java.util.Hashtable preloadContextComponentIds() throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            // An empty argument array is passed for no-argument methods, never null.
            return (java.util.Hashtable)invoke("preloadContextComponentIds()Ljava.util.Hashtable;", new Object[]{});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            // RuntimeException is checked before wrapping so that unchecked failures reach the
            // caller with their original type. Errors are not RuntimeExceptions, so they end up
            // wrapped in UnexpectedException.
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * The declared exceptions here include AuthenticationException, which is rethrown as is rather
     * than wrapped.
     */
    public com.solbevex.mig.server.RemoteExtractTransaction startMigratorExtract() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException, com.solbevex.core.server.AppException {
        try {
            // The result is a remote reference type, cast the same way as plain values.
            return (com.solbevex.mig.server.RemoteExtractTransaction)invoke("startMigratorExtract()Lcom.solbevex.mig.server.RemoteExtractTransaction;", new Object[]{});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AuthenticationException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.core.packet.EntityReturnPacket saveNotificationInterval(com.solbevex.sc.capsule.NotificationIntervalCapsule capsule) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.EntityReturnPacket)invoke("saveNotificationInterval(Lcom.solbevex.sc.capsule.NotificationIntervalCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", new Object[]{capsule});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.lang.Integer getPlanPeriodOffset(int startPeriodId,int periodId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            // Primitive int arguments are boxed into Integer because invoke takes Object[]. The
            // "I" tokens in the key record that the server-side parameters are int, not Integer.
            return (java.lang.Integer)invoke("getPlanPeriodOffset(II)Ljava.lang.Integer;", new Object[]{new java.lang.Integer(startPeriodId),new java.lang.Integer(periodId)});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.core.packet.AutoCompReturnPacket loadAutoComp(com.solbevex.core.packet.AutoCompPacket packet) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (com.solbevex.core.packet.AutoCompReturnPacket)invoke("loadAutoComp(Lcom.solbevex.core.packet.AutoCompPacket;)Lcom.solbevex.core.packet.AutoCompReturnPacket;", new Object[]{packet});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.env.packet.EnvRefreshSavePacket updateLines(com.solbevex.env.capsule.EnvRefreshCapsule capsule) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (com.solbevex.env.packet.EnvRefreshSavePacket)invoke("updateLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;", new Object[]{capsule});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.core.packet.NotificationTypePacket getPacketForNotificationType(java.lang.Integer notificationTypeId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.NotificationTypePacket)invoke("getPacketForNotificationType(Ljava.lang.Integer;)Lcom.solbevex.core.packet.NotificationTypePacket;", new Object[]{notificationTypeId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.core.packet.NotificationQueryPacket getFullPacketForNotificationID(java.lang.Integer notificationId,java.lang.Integer contextId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // "&0;" in the key repeats the type token at index 0 of the key (java.lang.Integer),
            // so this key stands for two Integer parameters. The back-reference index counts
            // distinct type tokens in order of first appearance, not parameter positions.
            return (com.solbevex.core.packet.NotificationQueryPacket)invoke("getFullPacketForNotificationID(Ljava.lang.Integer;&0;)Lcom.solbevex.core.packet.NotificationQueryPacket;", new Object[]{notificationId,contextId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.util.List loadScenCompAccess(java.lang.Integer scenarioComparisonId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.List)invoke("loadScenCompAccess(Ljava.lang.Integer;)Ljava.util.List;", new Object[]{scenarioComparisonId});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.util.List getAllAppCodes(String name,java.util.List values) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // "&1;" reuses the second distinct token (java.lang.String), so the return type here
            // is encoded as String even though the Java signature declares List. The key must stay
            // as written to match the server, and the cast below is what the caller relies on.
            return (java.util.List)invoke("getAllAppCodes(Ljava.lang.String;Ljava.util.List;)&1;", new Object[]{name,values});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.util.Hashtable getFieldFilterComponents() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (java.util.Hashtable)invoke("getFieldFilterComponents()Ljava.util.Hashtable;", new Object[]{});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.core.web.bean.FileDirChooserValuesBean getFileList(int type,String directory,String pattern,String environmentName,String serverName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            // "&1;" three times stands for String, so the key encodes (int, String, String,
            // String, String). The first distinct token is the primitive "I", which is why String
            // is index 1 here.
            return (com.solbevex.core.web.bean.FileDirChooserValuesBean)invoke("getFileList(ILjava.lang.String;&1;&1;&1;)Lcom.solbevex.core.web.bean.FileDirChooserValuesBean;", new Object[]{new java.lang.Integer(type),directory,pattern,environmentName,serverName});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.util.List listScenarioComparison(String filter,java.util.ArrayList scenarioIds,boolean flag) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            // The boolean is boxed to Boolean to go into the Object[]; "Z" in the key marks it as
            // a primitive boolean parameter.
            return (java.util.List)invoke("listScenarioComparison(Ljava.lang.String;Ljava.util.ArrayList;Z)Ljava.util.List;", new Object[]{filter,scenarioIds,new java.lang.Boolean(flag)});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.env.packet.EnvRefreshSavePacket loadNewEnvRefresh() throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (com.solbevex.env.packet.EnvRefreshSavePacket)invoke("loadNewEnvRefresh()Lcom.solbevex.env.packet.EnvRefreshSavePacket;", new Object[]{});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.core.packet.CmdValidationReturnPacket getCmdValidationReturnPacket(java.lang.Integer validationId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.CmdValidationReturnPacket)invoke("getCmdValidationReturnPacket(Ljava.lang.Integer;)Lcom.solbevex.core.packet.CmdValidationReturnPacket;", new Object[]{validationId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public boolean isStepReachedAndReset(java.lang.Integer requestId,String stepName) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // The primitive boolean result comes back boxed and is unboxed here. A null result
            // would throw NullPointerException, which passes to the caller as a RuntimeException
            // rather than being wrapped.
            return ((Boolean)invoke("isStepReachedAndReset(Ljava.lang.Integer;Ljava.lang.String;)Z", new Object[]{requestId,stepName})).booleanValue();
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.util.List loadEntitySecurity(int entityId,int primaryKey) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // Both ints are boxed in declaration order, and that order must match the "II" in the
            // key.
            return (java.util.List)invoke("loadEntitySecurity(II)Ljava.util.List;", new Object[]{new java.lang.Integer(entityId),new java.lang.Integer(primaryKey)});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public void deleteApproval(com.solbevex.wf.capsule.ApprovalCapsule capsule) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // Void methods ignore the invoke result. "V" in the key marks the void return.
            invoke("deleteApproval(Lcom.solbevex.wf.capsule.ApprovalCapsule;)V", new Object[]{capsule});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.util.List getEntityHeaders(String entityName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.List)invoke("getEntityHeaders(Ljava.lang.String;)Ljava.util.List;", new Object[]{entityName});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public String getValidationLogURL(boolean flag,String name,java.lang.Integer firstId,java.lang.Integer secondId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            // Distinct tokens in order are Z, String, Integer, so "&2;" is Integer for secondId
            // and "&1;" is the String return type.
            return (String)invoke("getValidationLogURL(ZLjava.lang.String;Ljava.lang.Integer;&2;)&1;", new Object[]{new java.lang.Boolean(flag),name,firstId,secondId});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.math.BigDecimal getScenarioNPVForRequest(java.lang.Integer requestId,java.lang.Integer scenarioId,java.lang.Integer startPeriodId,java.lang.Integer endPeriodId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // "&0;" three times repeats Integer, so the key encodes four Integer parameters.
            return (java.math.BigDecimal)invoke("getScenarioNPVForRequest(Ljava.lang.Integer;&0;&0;&0;)Ljava.math.BigDecimal;", new Object[]{requestId,scenarioId,startPeriodId,endPeriodId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public void deleteEnvRefreshes(com.solbevex.core.capsule.LockableCapsule[] capsules) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            // The array is passed as a single element of the Object[], not spread out. "[L...;" in
            // the key marks an array parameter.
            invoke("deleteEnvRefreshes([Lcom.solbevex.core.capsule.LockableCapsule;)V", new Object[]{capsules});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public void deleteExecution(com.solbevex.wf.capsule.ExecutionCapsule capsule) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            invoke("deleteExecution(Lcom.solbevex.wf.capsule.ExecutionCapsule;)V", new Object[]{capsule});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.core.packet.BasePacket retrieveTotalResourceDrillDownInfo(com.solbevex.core.packet.HashMapParameterPacket packet) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.BasePacket)invoke("retrieveTotalResourceDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", new Object[]{packet});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public void updateScoringKeyInfo() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            invoke("updateScoringKeyInfo()V", new Object[]{});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.core.packet.FullNotificationsPacket getFullNotificationsForConditionValue(String conditionValue,java.lang.Integer entityId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.FullNotificationsPacket)invoke("getFullNotificationsForConditionValue(Ljava.lang.String;Ljava.lang.Integer;)Lcom.solbevex.core.packet.FullNotificationsPacket;", new Object[]{conditionValue,entityId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public Object runSingularPSQuery(String query,String key,com.solbevex.core.util.QueryResultConstructor constructor) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // "&0;" here stands for String, the first token, so query and key are both encoded as
            // String. No cast is done because the declared return type is Object.
            return invoke("runSingularPSQuery(Ljava.lang.String;&0;Lcom.solbevex.core.util.QueryResultConstructor;)Ljava.lang.Object;", new Object[]{query,key,constructor});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.env.packet.EnvRefreshReturnPacket saveEnvRefresh(com.solbevex.env.packet.EnvRefreshSavePacket packet) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (com.solbevex.env.packet.EnvRefreshReturnPacket)invoke("saveEnvRefresh(Lcom.solbevex.env.packet.EnvRefreshSavePacket;)Lcom.solbevex.env.packet.EnvRefreshReturnPacket;", new Object[]{packet});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.util.List getTokensFromEntityID(int entityId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.List)invoke("getTokensFromEntityID(I)Ljava.util.List;", new Object[]{new java.lang.Integer(entityId)});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public java.util.List getTaskNotifications(int taskId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.List)invoke("getTaskNotifications(I)Ljava.util.List;", new Object[]{new java.lang.Integer(taskId)});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public com.solbevex.core.arch.QueryResult loadScenarioTimeline(java.lang.Integer scenarioId,String startDate,String endDate) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // "&1;" is the second distinct token, String, so startDate and endDate are both
            // encoded as String.
            return (com.solbevex.core.arch.QueryResult)invoke("loadScenarioTimeline(Ljava.lang.Integer;Ljava.lang.String;&1;)Lcom.solbevex.core.arch.QueryResult;", new Object[]{scenarioId,startDate,endDate});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    public void executeEnvCheckCommands(com.solbevex.env.packet.EnvCheckPacket packet,int commandType) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // The order of the argument array has to follow the key: packet first, then the boxed
            // commandType.
            invoke("executeEnvCheckCommands(Lcom.solbevex.env.packet.EnvCheckPacket;I)V", new Object[]{packet,new java.lang.Integer(commandType)});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
}
