/*
 * Client-side proxy for the report submission agent. Each method packs its arguments into an
 * Object array in parameter order and calls the inherited invoke with a string naming the remote
 * method and its types. It then casts the result back, boxing and unboxing primitives around the
 * call. All five methods map exceptions the same way: AppException, RemoteException and runtime
 * exceptions pass through unchanged, and any other throwable is wrapped in UnexpectedException.
 * Apart from serialVersionUID the class holds no state.
 */
package com.solbevex.rpt.server;

import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;

import java.sql.Timestamp;

public class ReportSubmissionAgentImpl_Stub extends RemoteStub implements RemoteReportSubmissionAgent {
    private static final long serialVersionUID = 1L;

    public DPParamFieldsPacket getDPFPacket(RemoteServerConnection connection, String reportTypeCode) throws AppException, com.solbevex.rmi.RemoteException {
        try {
            // Array positions must follow the parameter order written in the method string passed
            // to invoke.
            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = reportTypeCode;
            // The string gives the method name, its parameter types in parentheses and its return
            // type after; changing the agent's signature means changing this string to match.
            return (DPParamFieldsPacket) invoke("getDPFPacket(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.core.packet.DPParamFieldsPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            // Errors are not RuntimeExceptions, so they fall through to the wrapping below like
            // checked exceptions do.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            // The original throwable is kept as the cause, so its stack trace survives the
            // wrapping.
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public ReportTypeExpressCapsule getReportTypeInfo(RemoteServerConnection connection, String reportTypeID) throws AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = reportTypeID;
            return (ReportTypeExpressCapsule) invoke("getReportTypeInfo(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.rpt.capsule.ReportTypeExpressCapsule;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public boolean canAccessReportBySG(RemoteServerConnection connection, int reportTypeID, int userID) throws AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] args = new Object[3];
            args[0] = connection;
            args[1] = new Integer(reportTypeID);
            args[2] = new Integer(userID);
            // The remote boolean comes back as a Boolean and is unboxed here; Z in the method
            // string marks the boolean return.
            return ((Boolean) invoke("canAccessReportBySG(Lcom.solbevex.core.server.RemoteServerConnection;II)Z", args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void runReport(RemoteServerConnection connection, Integer reportSubmissionId, Timestamp entityLastUpdateDate) throws AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] args = new Object[3];
            args[0] = connection;
            args[1] = reportSubmissionId;
            args[2] = entityLastUpdateDate;
            // The result of invoke is ignored, matching the V (void) return in the method string.
            invoke("runReport(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Ljava.sql.Timestamp;)V", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public NotificationTypePacket getSimpleNotificationTypePacket(RemoteServerConnection connection) throws AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] args = new Object[1];
            args[0] = connection;
            // Only the connection is sent, since the notification type is fixed on the server
            // side.
            return (NotificationTypePacket) invoke("getSimpleNotificationTypePacket(Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.packet.NotificationTypePacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }
}
