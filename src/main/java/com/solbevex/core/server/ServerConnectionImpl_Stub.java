/*
 * Forwards each RemoteServerConnection method through the inherited invoke. Each call passes a
 * string key that names the method with its parameter and return types, plus the arguments packed
 * into an Object array in declared order. Primitive arguments are boxed into Integer first, and
 * primitive results come back as Integer or Boolean that the method unboxes. Every method sorts
 * failures the same way: exceptions its interface method declares are rethrown unchanged,
 * RuntimeExceptions pass through as they are, and any other Throwable is wrapped in
 * UnexpectedException with its message and cause. Apart from serialVersionUID the class declares
 * no fields, so the methods share no state here.
 */
package com.solbevex.core.server;

public class ServerConnectionImpl_Stub extends com.solbevex.rmi.RemoteStub implements com.solbevex.core.server.RemoteServerConnection
{
    /**
     * Used by Java serialization whenever the stub is serialized; holding it at 1 keeps the stream
     * identity from shifting with each change to this class's methods, as a computed default
     * would.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Takes no arguments, so an empty Object array is sent; invoke's return value is dropped,
     * which leaves exceptions as the only thing a caller can observe.
     */
    public void closeBothSides() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            // The key pairs the method name with a descriptor of its parameters and return type,
            // where the trailing V stands for void. This string, not the Java method, is what
            // tells invoke which remote method to call, so it must be kept in step with the
            // signature above.
            invoke("closeBothSides()V", new Object[]
            {
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            // Caught ahead of the Throwable handler so that a RemoteException from invoke reaches
            // the caller as itself instead of wrapped.
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            // Unchecked exceptions leave unchanged here, including a ClassCastException or
            // NullPointerException raised inside the try.
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            // Whatever remains, such as an Error or a checked exception this method does not
            // declare, is wrapped so it fits the throws clause; the message may be null, and the
            // original stays reachable as the cause.
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The reply is cast to String. A null reply is returned as null, and a reply of any other type
     * fails with ClassCastException, which the RuntimeException branch rethrows as is.
     */
    public java.lang.String getWorkbenchPresentationKey() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (java.lang.String) invoke("getWorkbenchPresentationKey()Ljava.lang.String;", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Returns the remote reply cast to ServerSettingsPacket and adds no checks of its own;
     * setServerSettings sends one the other way.
     */
    public com.solbevex.core.packet.ServerSettingsPacket getServerSettings() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.packet.ServerSettingsPacket) invoke("getServerSettings()Lcom.solbevex.core.packet.ServerSettingsPacket;", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Six-argument lock that sends its values in declared order; version and hostID are boxed
     * because the Object array holds only objects. Its result stays an Integer, so unlike the
     * LockPacket overloads a null reply reaches the caller as null rather than as
     * NullPointerException.
     */
    public java.lang.Integer lock(java.lang.Integer oid, java.lang.String type, int version, java.sql.Timestamp versionDate, int hostID, java.lang.String userName) throws com.solbevex.rmi.RemoteException, com.solbevex.core.db.LockException,
            AppException
    {
        try
        {
            // Each lock overload passes its own key, so the key and the parameter list must be
            // changed together.
            return (java.lang.Integer) invoke("lock(Ljava.lang.Integer;Ljava.lang.String;ILjava.sql.Timestamp;I&1;)&0;", new Object[]
            {
                    oid, type, new java.lang.Integer(version), versionDate, new java.lang.Integer(hostID), userName
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.db.LockException ex)
        {
            throw ex;
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The primitive oid is boxed into a new Integer for the argument array; a caller passing a
     * null Integer fails with NullPointerException while unboxing, before invoke is reached.
     */
    public void unlock(int oid) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("unlock(I)V", new Object[]
            {
                    new java.lang.Integer(oid)
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The packet goes as the single argument, with no null check in this method.
     */
    public void setLogonPacket(com.solbevex.core.packet.LogonPacket logonPacket) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("setLogonPacket(Lcom.solbevex.core.packet.LogonPacket;)V", new Object[]
            {
                    logonPacket
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * AppException is caught before RemoteException here, the reverse of the lock methods; both
     * branches only rethrow, so the order changes nothing for callers.
     */
    public com.solbevex.core.arch.RemoteBatchTransaction makeBatchTransaction(com.solbevex.core.arch.RemoteTransactionContext context) throws AppException, com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.arch.RemoteBatchTransaction) invoke("makeBatchTransaction(Lcom.solbevex.core.arch.RemoteTransactionContext;)Lcom.solbevex.core.arch.RemoteBatchTransaction;", new Object[]
            {
                    context
            });
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Returns an int, so the Integer reply is cast and unboxed inside the try. A null reply raises
     * NullPointerException and a non-Integer reply raises ClassCastException, and both leave
     * through the RuntimeException branch.
     */
    public int lock(com.solbevex.core.packet.LockPacket lock, java.lang.Integer updateExpiry) throws com.solbevex.rmi.RemoteException, com.solbevex.core.db.LockException, AppException
    {
        try
        {
            return ((java.lang.Integer) invoke("lock(Lcom.solbevex.core.packet.LockPacket;Ljava.lang.Integer;)I", new Object[]
            {
                    lock, updateExpiry
            })).intValue();
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.db.LockException ex)
        {
            throw ex;
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Sends the packet as the only argument and returns nothing; getServerSettings is the reading
     * side.
     */
    public void setServerSettings(com.solbevex.core.packet.ServerSettingsPacket pkt) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("setServerSettings(Lcom.solbevex.core.packet.ServerSettingsPacket;)V", new Object[]
            {
                    pkt
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Single-packet lock without an expiry argument; it uses its own key and shares the int
     * unboxing of the two-argument version.
     */
    public int lock(com.solbevex.core.packet.LockPacket lock) throws com.solbevex.rmi.RemoteException, com.solbevex.core.db.LockException, AppException
    {
        try
        {
            return ((java.lang.Integer) invoke("lock(Lcom.solbevex.core.packet.LockPacket;)I", new Object[]
            {
                    lock
            })).intValue();
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.db.LockException ex)
        {
            throw ex;
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Sends the capsule as the only argument; getUserRegionalSettingsCapsule reads one back.
     */
    public void setUserRegionalSettingsCapsule(com.solbevex.core.capsule.UserRegionalSettingsCapsule rsc) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("setUserRegionalSettingsCapsule(Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;)V", new Object[]
            {
                    rsc
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    

    /**
     * Passes the job id string as the only argument; nothing comes back, so success is signalled
     * only by the absence of an exception.
     */
    public void cancelAsyncJob(java.lang.String asyncJobId) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("cancelAsyncJob(Ljava.lang.String;)V", new Object[]
            {
                    asyncJobId
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }
    
    /**
     * One of four closing calls alongside closeBothSides, closeWebSide and closeWorkbenchSide;
     * each has a separate key, and none of them calls another within this stub.
     */
    public void close() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("close()V", new Object[]
            {
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The LockPacket array is placed as one element of the argument array, not spread into it, so
     * the remote call receives a single array argument; an empty or null array is sent as is.
     */
    public int lock(com.solbevex.core.packet.LockPacket[] lock) throws com.solbevex.rmi.RemoteException, com.solbevex.core.db.LockException, AppException
    {
        try
        {
            return ((java.lang.Integer) invoke("lock([Lcom.solbevex.core.packet.LockPacket;)I", new Object[]
            {
                    lock
            })).intValue();
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.db.LockException ex)
        {
            throw ex;
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The no-argument form sends an empty array and has its own key, separate from the
     * Integer-taking overload.
     */
    public com.solbevex.core.arch.RemoteTransactionContext getTransactionContext() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.arch.RemoteTransactionContext) invoke("getTransactionContext()Lcom.solbevex.core.arch.RemoteTransactionContext;", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Passes the three strings in order and unboxes the Boolean reply; any comparison happens
     * beyond invoke, and a null reply surfaces as NullPointerException.
     */
    public boolean checkPasswordsForEquality(java.lang.String oldPassword, java.lang.String password, java.lang.String confPassword) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return ((java.lang.Boolean) invoke("checkPasswordsForEquality(Ljava.lang.String;&0;&0;)Z", new Object[]
            {
                    oldPassword, password, confPassword
            })).booleanValue();
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The listener object itself is the argument; removeServerEventListener is the matching call
     * with the same argument type.
     */
    public void addServerEventListener(com.solbevex.core.client.RemoteServerEventListener listener) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("addServerEventListener(Lcom.solbevex.core.client.RemoteServerEventListener;)V", new Object[]
            {
                    listener
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * reportNo is boxed for the argument array, and the reply is cast to ServerAdminPacket[]. An
     * array whose runtime type is Object[] would fail that cast even if every element were a
     * ServerAdminPacket.
     */
    public com.solbevex.core.packet.ServerAdminPacket[] getServerAdminReports(int reportNo) throws AppException, com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.packet.ServerAdminPacket[]) invoke("getServerAdminReports(I)[Lcom.solbevex.core.packet.ServerAdminPacket;", new Object[]
            {
                    new java.lang.Integer(reportNo)
            });
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Reads the capsule back with the same cast as the other getters; a null reply is returned as
     * null.
     */
    public com.solbevex.core.capsule.UserRegionalSettingsCapsule getUserRegionalSettingsCapsule() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.capsule.UserRegionalSettingsCapsule) invoke("getUserRegionalSettingsCapsule()Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Void close call with an empty argument array, differing from close and closeBothSides only
     * in its key.
     */
    public void closeWebSide() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("closeWebSide()V", new Object[]
            {
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The SQL text and the boxed row count are sent in that order; the one-argument runQuery uses
     * a different key and sends no row count.
     */
    public com.solbevex.core.packet.ResultPacket runQuery(java.lang.String sql, int rows) throws AppException, com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.packet.ResultPacket) invoke("runQuery(Ljava.lang.String;I)Lcom.solbevex.core.packet.ResultPacket;", new Object[]
            {
                    sql, new java.lang.Integer(rows)
            });
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Sends the name as the only argument and casts the reply to RemoteServerPlugin; a null reply
     * comes back as null, since no check is made here.
     */
    public com.solbevex.core.server.RemoteServerPlugin getServerPlugin(java.lang.String name) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.server.RemoteServerPlugin) invoke("getServerPlugin(Ljava.lang.String;)Lcom.solbevex.core.server.RemoteServerPlugin;", new Object[]
            {
                    name
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Same shape as closeWebSide but with its own key; nothing is returned.
     */
    public void closeWorkbenchSide() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("closeWorkbenchSide()V", new Object[]
            {
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Array form with an expiry; updateExpiry is an Integer, so null is a legal value and travels
     * as a null element of the argument array.
     */
    public int lock(com.solbevex.core.packet.LockPacket[] locks, java.lang.Integer updateExpiry) throws com.solbevex.rmi.RemoteException, com.solbevex.core.db.LockException, AppException
    {
        try
        {
            return ((java.lang.Integer) invoke("lock([Lcom.solbevex.core.packet.LockPacket;Ljava.lang.Integer;)I", new Object[]
            {
                    locks, updateExpiry
            })).intValue();
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.db.LockException ex)
        {
            throw ex;
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Getter paired with setLogonPacket; the reply is only cast before it is returned.
     */
    public com.solbevex.core.packet.LogonPacket getLogonPacket() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.packet.LogonPacket) invoke("getLogonPacket()Lcom.solbevex.core.packet.LogonPacket;", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The return type is UserRegionalSettingsCapsule, the same as the user variant; only the key
     * tells the two calls apart.
     */
    public com.solbevex.core.capsule.UserRegionalSettingsCapsule getServerRegionalSettingsCapsule() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.capsule.UserRegionalSettingsCapsule) invoke("getServerRegionalSettingsCapsule()Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Mirror of addServerEventListener with its own key; the listener is sent as the only
     * argument.
     */
    public void removeServerEventListener(com.solbevex.core.client.RemoteServerEventListener listener) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("removeServerEventListener(Lcom.solbevex.core.client.RemoteServerEventListener;)V", new Object[]
            {
                    listener
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Two-string form of the password check with the same Boolean unboxing, so a null reply throws
     * NullPointerException.
     */
    public boolean checkUserPasswordsForEquality(java.lang.String password, java.lang.String confPassword) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return ((java.lang.Boolean) invoke("checkUserPasswordsForEquality(Ljava.lang.String;&0;)Z", new Object[]
            {
                    password, confPassword
            })).booleanValue();
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * type is an Integer and may be null; it is sent unchanged, and the key differs from the
     * no-argument overload.
     */
    public com.solbevex.core.arch.RemoteTransactionContext getTransactionContext(java.lang.Integer type) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.arch.RemoteTransactionContext) invoke("getTransactionContext(Ljava.lang.Integer;)Lcom.solbevex.core.arch.RemoteTransactionContext;", new Object[]
            {
                    type
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Sends the key string as the only argument; getWorkbenchPresentationKey is the matching read
     * call.
     */
    public void setWorkbenchPresentationKey(java.lang.String key) throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("setWorkbenchPresentationKey(Ljava.lang.String;)V", new Object[]
            {
                    key
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Takes no arguments and returns no result; only an exception tells the caller that the call
     * failed.
     */
    public void updateActiveTime() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("updateActiveTime()V", new Object[]
            {
            });
            return;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Cast to RemoteServerPlugin[]; as with the other array getters, the array itself must have
     * that runtime type, not merely contain plugins.
     */
    public com.solbevex.core.server.RemoteServerPlugin[] getServerPlugins() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.server.RemoteServerPlugin[]) invoke("getServerPlugins()[Lcom.solbevex.core.server.RemoteServerPlugin;", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * One-argument runQuery: only the SQL string is sent, under a key distinct from the
     * two-argument form.
     */
    public com.solbevex.core.packet.ResultPacket runQuery(java.lang.String sql) throws AppException, com.solbevex.rmi.RemoteException
    {
        try
        {
            return (com.solbevex.core.packet.ResultPacket) invoke("runQuery(Ljava.lang.String;)Lcom.solbevex.core.packet.ResultPacket;", new Object[]
            {
                    sql
            });
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Returns the reply cast to String[], under the same array-cast rule as getServerPlugins.
     */
    public java.lang.String[] getServerPluginNames() throws com.solbevex.rmi.RemoteException
    {
        try
        {
            return (java.lang.String[]) invoke("getServerPluginNames()[Ljava.lang.String;", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException ex)
        {
            throw ex;
        }
        catch (java.lang.Throwable t)
        {
            if (t instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) t;
            }
            throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
        }
    }
}
