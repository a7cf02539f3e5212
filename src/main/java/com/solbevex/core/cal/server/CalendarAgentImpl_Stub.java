/*
 * Implements each RemoteCalendarAgent method by packing its parameters, in declared order, into an
 * Object array and passing that array to the inherited invoke together with one string made of the
 * method name and a type signature. Primitive int and boolean parameters are boxed first because
 * the array can hold only objects. The Object that invoke returns is cast back to the declared
 * return type, or unboxed in the one boolean method. Every method routes exceptions the same way:
 * declared checked exceptions and RuntimeExceptions pass through unchanged, and any other
 * Throwable is wrapped in UnexpectedException.
 */
package com.solbevex.core.cal.server;

/**
 * Because the class implements RemoteCalendarAgent, each interface method needs a body here. A new
 * interface method needs one more body of the same shape, with its own signature string, and the
 * class declares no instance fields that such a body could share.
 */
public class CalendarAgentImpl_Stub extends com.solbevex.rmi.RemoteStub implements RemoteCalendarAgent {
    /**
     * Java serialization uses this fixed id instead of computing one from the class shape, so the
     * id stays the same when members are added or changed.
     */
    private static final long serialVersionUID = 1L;
    
    public void saveCalendarSettings(com.solbevex.core.cal.bean.Calendar calendar, com.solbevex.core.cal.bean.CalendarSetup calendarSetup, int i, boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, String s, com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException,
            com.solbevex.core.db.LockException {
        try {
            // The array length must equal the parameter count, here 18: two beans, one int,
            // thirteen booleans, a String and the connection. Slot index follows parameter
            // position, so flag lands in slot 3 and flag12 in slot 15.
            java.lang.Object[] args = new java.lang.Object[18];
            args[0] = calendar;
            args[1] = calendarSetup;
            args[2] = new Integer(i);
            args[3] = new Boolean(flag);
            args[4] = new Boolean(flag1);
            args[5] = new Boolean(flag2);
            args[6] = new Boolean(flag3);
            args[7] = new Boolean(flag4);
            args[8] = new Boolean(flag5);
            args[9] = new Boolean(flag6);
            args[10] = new Boolean(flag7);
            args[11] = new Boolean(flag8);
            args[12] = new Boolean(flag9);
            args[13] = new Boolean(flag10);
            args[14] = new Boolean(flag11);
            args[15] = new Boolean(flag12);
            args[16] = s;
            args[17] = remoteserverconnection;
            // invoke receives only the signature string and the array, so the string is the only
            // thing naming the target method. Its type codes run in parameter order: L...; entries
            // name reference types, and the trailing V marks a void return, which is why nothing
            // is read from the result.
            invoke(
                    "saveCalendarSettings(Lcom.solbevex.core.cal.bean.Calendar;Lcom.solbevex.core.cal.bean.CalendarSetup;IZZZZZZZZZZZZZLjava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)V",
                    args);
        } catch (com.solbevex.rmi.RemoteException e) {
            // Declared checked exceptions are rethrown as they are, so callers see the same types
            // the interface method declares.
            throw e;
        } catch (com.solbevex.core.server.AppException e1) {
            // AppException has its own clause so it is rethrown as-is rather than reaching the
            // generic wrapping below.
            throw e1;
        } catch (com.solbevex.core.db.LockException e1) {
            // LockException is declared only by this method, so only this method has a clause for
            // it. The Throwable clause must stay last, because Java rejects a catch that follows a
            // clause for its superclass.
            throw e1;
        } catch (java.lang.Throwable e2) {
            // RuntimeExceptions need no wrapping, since any method may throw them without
            // declaring them.
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            // This is reached by a Throwable that is neither declared nor a RuntimeException, for
            // example an Error or an undeclared checked exception. The throws clause cannot carry
            // it, so it is wrapped with its message, and the original is kept as the cause.
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * This is a two-slot array: the String key, then the connection. A null result from invoke is
     * returned as null. A result of another type raises ClassCastException inside the try, and the
     * RuntimeException branch rethrows it.
     */
    public com.solbevex.core.cal.bean.Calendar getUserResourceCalendar(java.lang.String s,
            com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = s;
            args[1] = remoteserverconnection;
            return (com.solbevex.core.cal.bean.Calendar) invoke(
                    "getUserResourceCalendar(Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.cal.bean.Calendar;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            // Here AppException is caught before RemoteException, the reverse of
            // saveCalendarSettings. The order only matters if one type extends the other.
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * A void target: whatever invoke returns is ignored, matching the V that ends the signature
     * string.
     */
    public void updateSysDefaultCalID(com.solbevex.core.cal.bean.Calendar calendar,
            com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = calendar;
            args[1] = remoteserverconnection;
            invoke(
                    "updateSysDefaultCalID(Lcom.solbevex.core.cal.bean.Calendar;Lcom.solbevex.core.server.RemoteServerConnection;)V",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * Only the connection is sent, so the array has a single slot, and the result is cast to
     * QueryResult.
     */
    public com.solbevex.core.arch.QueryResult loadRegionalCalendarsInfo(com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[1];
            args[0] = remoteserverconnection;
            return (com.solbevex.core.arch.QueryResult) invoke(
                    "loadRegionalCalendarsInfo(Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.QueryResult;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * The result is cast to CodeString, not Calendar, matching the return type code at the end of
     * this signature string.
     */
    public com.solbevex.core.util.CodeString getDefaultCalendar(com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[1];
            args[0] = remoteserverconnection;
            return (com.solbevex.core.util.CodeString) invoke(
                    "getDefaultCalendar(Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.util.CodeString;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    public java.util.List getRegionalCalendarUsage(com.solbevex.core.server.RemoteServerConnection remoteserverconnection, java.lang.Integer integer, int i) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[3];
            args[0] = remoteserverconnection;
            args[1] = integer;
            args[2] = new Integer(i);
            return (java.util.List) invoke(
                    "getRegionalCalendarUsage(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;I)Ljava.util.List;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * invoke hands back an Object, which is cast to Boolean and unboxed. If it returns null,
     * booleanValue throws NullPointerException. That exception lands in the Throwable clause and
     * is rethrown unchanged as a RuntimeException rather than being returned as false.
     */
    public boolean isCalendarInUse(com.solbevex.core.cal.bean.Calendar calendar, com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = calendar;
            args[1] = remoteserverconnection;
            return ((java.lang.Boolean) invoke(
                    "isCalendarInUse(Lcom.solbevex.core.cal.bean.Calendar;Lcom.solbevex.core.server.RemoteServerConnection;)Z",
                    args)).booleanValue();
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * The key is an Integer reference put into slot 0 without conversion, so a null key reaches
     * invoke unchanged.
     */
    public com.solbevex.core.cal.bean.Calendar getRegionalCalendarForResource(java.lang.Integer integer,
            com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = integer;
            args[1] = remoteserverconnection;
            return (com.solbevex.core.cal.bean.Calendar) invoke(
                    "getRegionalCalendarForResource(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.cal.bean.Calendar;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * The argument layout is identical to getUserResourceCalendar and getProjectRegionalCalendar,
     * and only the method name inside the signature string differs. If that name were copied
     * wrongly, the code would still compile while naming a different target.
     */
    public com.solbevex.core.cal.bean.Calendar getUserRegionalCalendar(java.lang.String s,
            com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = s;
            args[1] = remoteserverconnection;
            return (com.solbevex.core.cal.bean.Calendar) invoke(
                    "getUserRegionalCalendar(Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.cal.bean.Calendar;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * This is the same String-then-connection layout with a Calendar cast. Only the name in the
     * signature separates it from the two lookups above.
     */
    public com.solbevex.core.cal.bean.Calendar getProjectRegionalCalendar(java.lang.String s,
            com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = s;
            args[1] = remoteserverconnection;
            return (com.solbevex.core.cal.bean.Calendar) invoke(
                    "getProjectRegionalCalendar(Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.cal.bean.Calendar;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * The List is placed into the array by reference, and its contents are neither checked nor
     * converted here. The raw Map result is returned without checking key or value types, so a
     * type mismatch surfaces only when the caller reads entries.
     */
    public java.util.Map getUserResourceCalendarsWithParent(java.util.List list,
            com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = list;
            args[1] = remoteserverconnection;
            return (java.util.Map) invoke(
                    "getUserResourceCalendarsWithParent(Ljava.util.List;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.Map;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * The layout matches getUserResourceCalendarsWithParent. Only the method name in the signature
     * string differs, so the two strings must be kept distinct when either one is edited.
     */
    public java.util.Map getEnabledUserResourceCalendarsWithParent(java.util.List list,
            com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = list;
            args[1] = remoteserverconnection;
            return (java.util.Map) invoke(
                    "getEnabledUserResourceCalendarsWithParent(Ljava.util.List;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.Map;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * This is the same List-then-connection layout returning an unchecked Map. The list is passed
     * to invoke as one object in slot 0, not spread over several slots.
     */
    public java.util.Map getUserRegionalCalendars(java.util.List list,
            com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = list;
            args[1] = remoteserverconnection;
            return (java.util.Map) invoke(
                    "getUserRegionalCalendars(Ljava.util.List;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.Map;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * This is a single-slot call like getDefaultCalendar, but the result is cast to Calendar
     * rather than CodeString.
     */
    public com.solbevex.core.cal.bean.Calendar getSystemDefaultCalendar(com.solbevex.core.server.RemoteServerConnection remoteserverconnection) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[1];
            args[0] = remoteserverconnection;
            return (com.solbevex.core.cal.bean.Calendar) invoke(
                    "getSystemDefaultCalendar(Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.cal.bean.Calendar;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * Parameter order is connection first and id second, the reverse of
     * getRegionalCalendarForResource. Both the array and the signature follow this order, so slot
     * 0 holds the connection here.
     */
    public com.solbevex.core.cal.bean.Calendar getCalendarById(com.solbevex.core.server.RemoteServerConnection remoteserverconnection,
            java.lang.Integer integer) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = remoteserverconnection;
            args[1] = integer;
            return (com.solbevex.core.cal.bean.Calendar) invoke(
                    "getCalendarById(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.cal.bean.Calendar;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }

    /**
     * The SearchPacket goes in slot 1 after the connection, and the QueryResult cast mirrors
     * loadRegionalCalendarsInfo.
     */
    public com.solbevex.core.arch.QueryResult search(com.solbevex.core.server.RemoteServerConnection remoteserverconnection,
            com.solbevex.core.packet.SearchPacket searchpacket) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            java.lang.Object[] args = new java.lang.Object[2];
            args[0] = remoteserverconnection;
            args[1] = searchpacket;
            return (com.solbevex.core.arch.QueryResult) invoke(
                    "search(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.packet.SearchPacket;)Lcom.solbevex.core.arch.QueryResult;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e1) {
            throw e1;
        } catch (java.lang.Throwable e2) {
            if (e2 instanceof java.lang.RuntimeException) {
                throw (java.lang.RuntimeException) e2;
            }
            // The wrapping is the same as in the other methods: apart from AppException,
            // RemoteException and unchecked exceptions, anything thrown inside search reaches the
            // caller as UnexpectedException.
            throw new com.solbevex.rmi.UnexpectedException(e2.getMessage(), e2);
        }
    }
}
