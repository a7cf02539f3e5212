/*
 * Declares the remote calls a client can make on a single request, each of which takes a
 * RemoteServerConnection. Every method except deleteRequestLogs declares both AppException and
 * RemoteException. Request and user identifiers are boxed Integer, except in isUserParticipant,
 * which takes a primitive int. The returned and passed Lists are raw, so their element types are
 * fixed only by the implementation.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDataBean;
import com.solbevex.crt.diff.RequestDiffBuilder;
import com.solbevex.crt.packet.SecuredRequestFieldsPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

import java.util.List;

public interface RemoteRequestAgent extends RemoteAgent {
    /**
     * Returns a boxed Boolean, while isUserParticipant returns a primitive boolean.
     */
    public Boolean isUserAllowedToEdit(RemoteServerConnection conn , Integer userId) throws AppException ,RemoteException;
    public boolean isUserParticipant(RemoteServerConnection conn, int requestId) throws AppException,RemoteException;
    /**
     * Takes the user id explicitly alongside the connection, as loadWFStatus and
     * getRequestUserAccess also do.
     */
    public SecuredRequestFieldsPacket getSecuredFields(RemoteServerConnection conn, Integer requestId, Integer userId) throws AppException ,RemoteException;
    public WFStatusPanelQueryPacket loadWFStatus(RemoteServerConnection conn , Integer requestId,  Integer userId) throws AppException ,RemoteException;
    public List getReferences(RemoteServerConnection conn , Integer requestId) throws AppException ,RemoteException;
    public RequestDataBean reloadHeader(RemoteServerConnection conn , Integer requestId) throws AppException ,RemoteException;
    public boolean canUserOverrideParticipant(RemoteServerConnection conn) throws AppException ,RemoteException;
    /**
     * Returns a boolean array whose index meanings are not fixed by this interface, so callers and
     * the implementation must agree on them.
     */
    public boolean[] getRequestUserAccess(RemoteServerConnection conn , Integer requestId,  Integer userId) throws AppException ,RemoteException;
    public Integer[] getWorkflowIdFromRequestId(RemoteServerConnection conn , Integer requestId) throws AppException ,RemoteException;
    /**
     * The two-argument overload leaves the useTableRequestEntities choice to the implementation,
     * and the next overload makes it explicit.
     */
    public List getUpdatedPFMEntities(RemoteServerConnection conn, Request requestBean) throws AppException ,RemoteException;   
    public List getUpdatedPFMEntities(RemoteServerConnection conn, Request requestBean, boolean useTableRequestEntities) throws AppException ,RemoteException;   
    /**
     * Unlike every other method here, declares no AppException; idList is a raw List.
     */
    public void deleteRequestLogs(RemoteServerConnection conn, List idList) throws RemoteException;
    public List removeBudgetAndBenefitLinks(RemoteServerConnection conn, Integer requestId) throws AppException ,RemoteException;   
    /**
     * Adds a preserve flag to the two-argument form above.
     */
    public List removeBudgetAndBenefitLinks(RemoteServerConnection conn, Integer requestId, boolean preserve) throws AppException ,RemoteException;   
    /**
     * Takes its connection as the last parameter, unlike the other methods, and reports its result
     * as a String rather than a boolean.
     */
    public String checkWorkflowStepEligibility(Integer requestId, Integer workflowId, Integer stepId, RequestDiffBuilder diffBuilder, RemoteServerConnection serverConnection) throws AppException ,RemoteException;
    public Integer getProjectIdFromPFMRequestId(RemoteServerConnection scon, Integer requestId) throws AppException ,RemoteException;
}
