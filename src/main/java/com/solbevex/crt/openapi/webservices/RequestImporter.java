package com.solbevex.crt.openapi.webservices;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.webservices.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.BaseSoapRpcWebServiceCommand;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.Field;
import com.solbevex.core.soap.stubs.Identifier;
import com.solbevex.core.soap.stubs.Note;
import com.solbevex.core.soap.stubs.ProcessingError;
import com.solbevex.core.soap.stubs.Reference;
import com.solbevex.core.soap.stubs.RemoteReference;
import com.solbevex.core.soap.stubs.Request;
import com.solbevex.core.soap.stubs.Response;
import com.solbevex.core.soap.stubs.SingleValue;
import com.solbevex.core.soap.stubs.URLReference;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.crt.server.StatusAgent;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.axis.types.URI;

/**
 * Imports an external Request via SOAP.
 *
 */
public class RequestImporter
{
   ArrayList tableEntryCapsuleList = null;
   protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

   /**
    * Imports an external Request via SOAP without writing an audit note.
    *
    * @param   SOAPRequest      Request to import.
    * @return  Response with an array of new Reference objects indicating
    *          each of the imported requests ids and names.
    * @exception ProcessingError
    */
   public Response importRequest(Request SOAPRequest)
       throws ProcessingError, Exception 
   {
      // Delegates with no sender name and with the audit note switched off, so no audit note is
      // written for this entry point.
      return importRequest(SOAPRequest, null, false);
   }


   /**
    * This version of importRequest() accepts an auditNote. This
    * indicates the remote user that caused the Request to be
    * imported.
    * 
    *
    * @param   SOAPRequest      Request to import.
    * @param   remoteUserName   Name of remote user
    * @return  Response with an array of new Reference objects indicating
    *          each of the imported request's ids and names.
    * @exception ProcessingError
    */
   public Response importRequest(Request SOAPRequest,
                                 String remoteUserName)
       throws ProcessingError, Exception 
   {
      // Delegates with the audit note switched on; remoteUserName becomes the sender shown in that
      // note, and it may be null.
      return importRequest(SOAPRequest, remoteUserName, true);
   }


   /**
    * Imports an external Request via SOAP with an optional
    * audit note that indicates who imported the Request from a remote
    * system.
    * 
    * Note that this method is private. It is called by other importRequest()
    * methods that provide a boolean parameter indicating whether to log
    * an audit note.
    * 
    *
    * @param   SOAPRequest      Request to import.
    * @param   senderName       Name of remote user
    * @param   logAuditNote     Whether to log audit note
    * @return  Response with an array of new Reference objects indicating
    *          each of the imported requests ids and names.
    * @exception ProcessingError
    */
   private Response importRequest(Request SOAPRequest,
                                  String senderName,
                                  boolean logAuditNote)
       throws ProcessingError, Exception {
           // Fields must not be null, because the loop below reads fields.length directly and any
           // request with no field array fails with an exception.
           Field[] fields = SOAPRequest.getFields();
           LogonPacket logonPacket = WebServiceContext.getCurrentContext()
           .getLogonPacket();
           ServerConnectionImpl serverCon = (ServerConnectionImpl)logonPacket.getServerConnection();
           // The server connection is given the caller's user key before any API work, so the
           // create, save and submit calls below run as the authenticated user.
           serverCon.setUserKey(logonPacket.getUserKey());
           RequestWebServiceAPI requestAPI = new RequestWebServiceAPI(logonPacket);
           
           // Find the request type in the SOAP Request
           String requestType = null;
           for (int i = 0; i < fields.length; i++) {
               // Tokens are compared in reduced form, so a full token and a reduced token for the
               // request type both match. Only the first match is used; later duplicates are
               // ignored.
               if (requestAPI.getReducedToken(fields[i].getToken()).equals("REQ.REQUEST_TYPE_NAME")) {
                   // This assumes the request type field holds a SingleValue; any other value type
                   // fails the cast with a ClassCastException.
                   requestType = ((SingleValue)fields[i].getValue()).getTokenValue();
                   break;
               }
           }
           // If RequestType not found in SOAP Request, throw error
           if (requestType == null) {
               // Error code 1 is raised before any request is created, so a missing type leaves
               // nothing half built.
               throw new ProcessingErrorWrapper(
                   1,
                   "Can't find REQ.REQUEST_TYPE_NAME field in SOAP Request.  (Found " + fields.length + " fields.)");
           }
           
           Integer requestTypeId = requestAPI.getRequestTypeId(requestType);
           // The new request must exist before its fields, references and notes are applied, since
           // every call below acts on that current request.
           requestAPI.createNewRequest(requestTypeId);   
           // This step updates all of the User Fields in the SOAP request.
           requestAPI.updateRequestFields(fields, true);
           
           // Apply the references passed in the SOAP Request
           Reference[] references = SOAPRequest.getReferences();
           // References and notes are optional; a null array skips them, and any reference type
           // other than a remote or URL reference is silently ignored.
           if (references != null) {
               for (int i = 0; i < references.length; i++) {
                   if (references[i] instanceof RemoteReference) {
                       requestAPI.applyRemoteReference( (RemoteReference)references[i], true, true);
                   } else if (references[i] instanceof URLReference) {
                       requestAPI.applyUrlReference( (URLReference)references[i], true);
                   }
               }
           }
           Note[] notes = SOAPRequest.getNotes();
           if (notes != null) {
               for (int i = 0; i < notes.length; i++) {
                   requestAPI.addNote(notes[i]);
               }
           }
           // The audit note uses the fixed note context 14, and the visible label is looked up
           // through the status agent for that same value.
           if (logAuditNote) {
               // Write an auditNote in the Request indicating the
               // remote user who is behind the current action, i.e. creating
               // a Request from this external (authenticated) user.
               // 14 is the note context of a newly created request.
               String noteContextValue = String.valueOf(14);
               String noteContextVisibleValue = StatusAgent.getStatusName(serverCon, new Integer(14));
               
               requestAPI.addAuditNote(senderName, null, true, noteContextValue, noteContextVisibleValue );
               
           }
           // Save and submit the request.
           ProcessingErrorWrapper.throwIfErrorsExist();
           // Save runs before submit, and both run only after throwIfErrorsExist, so queued
           // processing errors stop the request from being persisted.
           requestAPI.saveRequest();
           requestAPI.submitRequest();
           // Now construct a Response
           Response response = new Response();
           RemoteReference reference = new RemoteReference();
           
           String requestID = requestAPI.getRequestId().toString();
           Identifier identifier = BaseSoapRpcWebServiceCommand.getSourceIdentifier(requestID);
           reference.setIdentifier(identifier);
           URLHelper urlHelper = new URLHelper();
           // The entity relative URL (entity 20 with the new id) is made absolute against the
           // global page, and the result becomes the display link of the returned reference.
           String refURL = URLHelper.getEntityRelativeURL(20, requestID);
         
           refURL = urlHelper.getAbsoluteURLFromRelativeURL( "/web/knta/global/page.jsp", refURL);
           reference.setDisplayURL(new URI(refURL));
           
           Calendar creationDateCalendar = Calendar.getInstance();
           // The creation date shown is the entity's last update date read after save and submit,
           // not a separately stored creation time.
           creationDateCalendar.setTime(requestAPI.getRequest().getEntityLastUpdateDate());
           
           reference.setCreationDate(creationDateCalendar);
           reference.setAddedBy(logonPacket.getUser().getUserName());
           reference.setName(requestID);
           reference.setStatus(requestAPI.getRequest().getStatus().getMeaning());
           reference.setDescription(requestAPI.getRequest().getDescription());
           // The response always holds exactly one reference, describing the single request that
           // was imported.
           response.setReferences(new Reference[] {reference});
           
           return response;
       }
}
