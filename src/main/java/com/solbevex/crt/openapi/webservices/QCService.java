/*
 * Calls a remote quality service over SOAP for one user id. Each public method finds the service
 * address in one of two ways: from the request type or instance through ITGBTOMapperHelper, or
 * from a URL the caller passes in. It then builds a fresh port with getPort, makes one remote
 * call, and turns any RemoteException into a QCServiceException through toQCServiceException.
 * Calls share no state beyond the user id and the static logger, so they need no particular order.
 */
package com.solbevex.crt.openapi.webservices;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.soap.stubs.CInvalidDomainProjectException;
import com.solbevex.core.soap.stubs.CNoSuchEntityException;
import com.solbevex.core.soap.stubs.CServiceUsageException;
import com.solbevex.core.soap.stubs.CTdServices;
import com.solbevex.core.soap.stubs.CTdServicesServiceLocator;
import com.solbevex.core.soap.stubs.Entity;
import com.solbevex.core.soap.stubs.QualityMetrics;
import com.solbevex.core.soap.stubs.RemoteId;
import com.solbevex.core.soap.stubs.User;
import com.solbevex.crt.util.ITGBTOMapperHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * The quality service as one user of this server calls it: each call goes through the SOAP port
 * of the service at the given address (or at the address that the integration configuration
 * maps the request type or instance to) and turns the service's faults into a
 * QCServiceException with the matching code.
 */
public class QCService implements IQCService {

    /**
     * One logger is shared by all instances; in this class it only writes the debug line in
     * getPort.
     */
    private static Logger logger = LogManager.getLogger("com.solbevex.core.server.webservices");

    /**
     * In this class the user id only appears in the debug message and getUserId.
     */
    protected int userId;

    public QCService(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The port of the service at the given address, with the integration's time-out (in seconds)
     * when one is configured.
     */
    protected CTdServices getPort(URL url) throws QCServiceException {
        // The methods that take a URL pass it here unchecked, so a null address fails with
        // GENERAL_PROBLEM instead of a connectivity error.
        if (url == null)
            throw new QCServiceException(QCServiceException.GENERAL_PROBLEM, "No address of the quality service");
        CTdServices port;
        try {
            port = new CTdServicesServiceLocator().getQCServices(url);
        } catch (ServiceException e) {
            // A failure to build the port counts as a connectivity problem, with the locator's
            // message.
            throw new QCServiceException(QCServiceException.CONNECTIVITY_PROBLEM, e.getMessage(), e);
        }
        if (port == null)
            throw new QCServiceException(QCServiceException.CONNECTIVITY_PROBLEM, "Unable to reach the quality service at " + url);
        // Only an Axis Stub has setTimeout; any other port keeps its default time-out.
        if (port instanceof org.apache.axis.client.Stub) {
            int timeout = getTimeoutMillis();
            // A result of zero means no usable time-out is configured, so the stub's own default
            // stays.
            if (timeout > 0)
                ((org.apache.axis.client.Stub) port).setTimeout(timeout);
        }
        if (logger.isDebugEnabled())
            logger.debug("quality service for user " + userId + " at " + url);
        return port;
    }

    private int getTimeoutMillis() {
        try {
            String t = ITGBTOMapperHelper.getInstance().getTimeOut();
            // The configured value is in seconds; for example "30" gives 30000 ms, and null or
            // blank text gives 0.
            return (t == null || t.trim().length() == 0) ? 0 : Integer.parseInt(t.trim()) * 1000;
        } catch (RuntimeException e) {
            // Any runtime failure, including text that is not a number, means no time-out instead
            // of a failed call.
            return 0;
        }
    }

    /**
     * The service address of a QC instance when one is given, else the one configured for the
     * request type.
     */
    protected URL getServiceURL(String requestType, String instance) throws QCServiceException {
        try {
            ITGBTOMapperHelper helper = ITGBTOMapperHelper.getInstance();
            // A named instance takes precedence over the request type; an empty instance name
            // counts as none.
            if (instance != null && instance.length() > 0)
                return helper.getCompleteQCURLFromBase(instance);
            return helper.getCompleteQCURLFromReqType(requestType);
        } catch (MalformedURLException e) {
            // Both a malformed address and a runtime failure of the helper are wrapped with their
            // cause.
            throw new QCServiceException(e);
        } catch (RuntimeException e) {
            throw new QCServiceException(e);
        }
    }

    /**
     * Maps a fault of the service to a QCServiceException. A usage fault names its problem in
     * its message: a locked entity or a requirement with several parents get their own codes.
     */
    protected static QCServiceException toQCServiceException(RemoteException e) {
        // The specific fault types are checked first; only faults of neither type fall through to
        // the transport checks below.
        if (e instanceof CNoSuchEntityException)
            return new QCServiceException(QCServiceException.ENTITY_NOT_FOUND,
                    ((CNoSuchEntityException) e).getMessage1(), e);
        if (e instanceof CServiceUsageException) {
            String msg = ((CServiceUsageException) e).getMessage1();
            // A null message is read as empty and so ends as GENERAL_PROBLEM.
            String lower = msg == null ? "" : msg.toLowerCase();
            int code = QCServiceException.GENERAL_PROBLEM;
            // The match is a case-insensitive substring test, and lock is tested before parent, so
            // a message such as "Locked by parent" gets ENTITY_LOCKED.
            if (lower.indexOf("lock") >= 0)
                code = QCServiceException.ENTITY_LOCKED;
            else if (lower.indexOf("parent") >= 0)
                code = QCServiceException.MULTIPLE_PARENT;
            return new QCServiceException(code, msg, e);
        }
        // a fault of the transport: the service was not reached, or HTTP refused the user
        Throwable detail = e.detail != null ? e.detail : e.getCause();
        if (detail instanceof java.io.IOException)
            return new QCServiceException(QCServiceException.CONNECTIVITY_PROBLEM, e.getMessage(), e);
        String text = e.getMessage() == null ? "" : e.getMessage();
        // The HTTP status only shows in the message text; for example "(401)Unauthorized" maps to
        // AUTHENTICATION_PROBLEM, but only when the detail is not an IOException.
        if (text.indexOf("(401)") >= 0 || text.indexOf("(403)") >= 0 || text.indexOf("Unauthorized") >= 0)
            return new QCServiceException(QCServiceException.AUTHENTICATION_PROBLEM, text, e);
        // Any other fault is wrapped with its cause and no specific code from this method.
        return new QCServiceException(e);
    }

    public User[] getDomainProjectUsers(String requestType, String instance, String domain, String project)
            throws QCServiceException {
        // The address lookup and port creation run outside the try, so their QCServiceException
        // reaches the caller unchanged.
        CTdServices port = getPort(getServiceURL(requestType, instance));
        try {
            return port.getProjectUsers(domain, project);
        } catch (CInvalidDomainProjectException e) {
            throw QCServiceException.wrongProjectDomain(e.getMessage1(), domain, project, e);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public QualityMetrics getQualityMetrics(String requestType, String instance, RemoteId remoteId)
            throws QCServiceException {
        // The instance, when given, selects the service; otherwise the request type's configured
        // address is used.
        CTdServices port = getPort(getServiceURL(requestType, instance));
        try {
            return port.getQualityMetrics(remoteId);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public Entity createRequirement(Entity requirement, URL qcWebServiceClass) throws QCServiceException {
        try {
            // The given URL is used as is, without the request-type or instance lookup.
            return getPort(qcWebServiceClass).createRequirement(requirement);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public Entity createSAPRequirement(Entity requirement, URL qcWebServiceClass) throws QCServiceException {
        try {
            return getPort(qcWebServiceClass).createSAPRequirement(requirement);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public Entity updateRequirement(Entity requirement, URL qcWebServiceClass) throws QCServiceException {
        try {
            return getPort(qcWebServiceClass).updateRequirement(requirement);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public void deleteRequirement(RemoteId remoteId, URL qcWebServiceClass) throws QCServiceException {
        try {
            // The call returns nothing; success means only that the service raised no fault.
            getPort(qcWebServiceClass).deleteRequirement(remoteId);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public void createRequirementTestSet(RemoteId remoteId, String urlPrefix, URL qcWebServiceClass)
            throws QCServiceException {
        try {
            // The URL prefix goes to the service as given, without any check or change here.
            getPort(qcWebServiceClass).createRequirementTestSet(remoteId, urlPrefix);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public Entity createDefect(Entity defect, URL qcWebServiceClass) throws QCServiceException {
        try {
            return getPort(qcWebServiceClass).createDefect(defect);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public Entity updateDefect(Entity defect, URL qcWebServiceClass) throws QCServiceException {
        try {
            return getPort(qcWebServiceClass).updateDefect(defect);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public void deleteDefect(RemoteId remoteId, URL qcWebServiceClass) throws QCServiceException {
        try {
            getPort(qcWebServiceClass).deleteDefect(remoteId);
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }

    public String getDashboardURL(URL qcWebServiceClass) throws QCServiceException {
        try {
            // The dashboard address comes straight from the service, and may be null if the
            // service returns none.
            return getPort(qcWebServiceClass).getDashboardUrl();
        } catch (RemoteException e) {
            throw toQCServiceException(e);
        }
    }
}
