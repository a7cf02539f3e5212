package com.solbevex.core.soap.stubs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Encapsulates interfaces for all request operations.
 */
public interface RequestServices extends Remote
{

    /**
     * Imports request data to the application. The last parameter is a Request
     * object, that contains the new request information. Import mode is stored
     * in RequestHeader. If import mode is set to DUPLICATE CHECK (value is
     * DUPC) and the request reference already exists in the application for the
     * given remote system, this operation updates the existing request. If
     * import mode is set to IMPORT ONLY (value is IMPO) and the request
     * reference already exists in the application for the given remote system,
     * ProcessingError with code Error.REQ_IMPO_DUPLICATE is thrown. This
     * operation expects the Name, Type and StartDate values to be passed.
     * Otherwise appropriate exception should be thrown. Imports request
     * attachment or attachment list.
     */
    public Response importRequest(RequestHeader header, Request request) throws RemoteException, ProcessingError;

    /**
     * Updates the request reference links to the remote system. Can be used
     * also to rename references. In cases of ambiguity the last of the passed
     * Id-s will be taken in account. Reference can be renamed in export mode
     * only.In case of an error throws Processing Error; otherwise returns
     * numberOfUpdatedReferences.
     */
    public int updateRemoteReference(RequestHeader header, Identifier oldReference, Identifier newReference, String refType, Field[] filter) throws RemoteException, ProcessingError;

    /**
     * Returns request types metadata. Not closed upgrade types should be
     * included to got the full list.In case of an error throws Processing
     * Error; otherwise returns UPGTypeList.
     */
    public String[] getRequestTypesByFieldGroup(RequestHeader header, String fieldGr) throws RemoteException, ProcessingError;

    /**
     * Returns request type metadata. All available fields for the selected
     * request type should be listed. Not closed upgrade related fields should
     * be included to got the full list. In case of an error returns
     * ProcessingError; otherwise returns FieldList.
     */
    public FieldMetaData[] getRequestTypeFields(RequestHeader header, String requestTypeName) throws RemoteException, ProcessingError;

    /**
     * Deletes set of request from the application.Deletes (logically deletes)
     * specified set of requests.In case of an error returns ProcessingError;
     * otherwise returns numberOfDeletedRequests
     */
    public int deleteRequests(RequestHeader header, String[] requestsIds) throws RemoteException, ProcessingError;
}
