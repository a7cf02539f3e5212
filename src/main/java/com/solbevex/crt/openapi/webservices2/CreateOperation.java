/*
 * Creates requests from a batch web service payload and returns a reference for each new request.
 * For every incoming request, importRequest builds an API object on the current logon and rejects
 * an identifier already in use. It then creates a request of the named type and applies its
 * fields, URL and remote references, and notes. Any collected errors are raised before commit
 * saves, submits and unlocks the request. The response reference carries the new ID, an absolute
 * display URL, the last update date, the creating user, the status meaning and the description.
 * create stops the batch at the first request that leaves errors.
 */
package com.solbevex.crt.openapi.webservices2;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseDocLitWebServiceCommand;
import com.solbevex.core.soap.stubs.common.Note;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.dm.CreateDMRequest;
import com.solbevex.core.soap.stubs.dm.DmRequestReferences;
import com.solbevex.core.soap.stubs.dm.Identifier;
import com.solbevex.core.soap.stubs.dm.Reference;
import com.solbevex.core.soap.stubs.dm.RemoteReference;
import com.solbevex.core.soap.stubs.dm.Request;
import com.solbevex.core.soap.stubs.dm.RequestRemoteReference;
import com.solbevex.core.soap.stubs.dm.URLReference;
import com.solbevex.core.web.util.URLHelper;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.axis.types.URI;

public class CreateOperation	{
	protected static Logger logger;
	static	
		{ logger = LogManager.getLogger("com.solbevex.core.openapi");	}	
		
	protected ArrayList tableEntryCapsuleList	= null;

			
 	public Reference importRequest(Request sourceRequest	) throws Exception, ProcessingError
		  { //1. create the API object.
			OpenAPIContext		importContext = new OpenAPIContext( WebServiceContext.getCurrentContext().getLogonPacket());
			// The API object reports into the same error collector as the current web service
			// context.
			importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
			// Get RequestWebServiceAPI using the context  
			RequestWebServiceAPI requestAPI = getAPI(sourceRequest, importContext);

			//2. validate.
			validate(sourceRequest, requestAPI);
			//3. commit
			commit(requestAPI);
			
			//4. get the 'response' back.			
			RemoteReference reference = new RemoteReference();
			// The request ID is only read after commit, so it is the ID of the saved request.
			String requestID = requestAPI.getRequestId().toString();
			Identifier identifier = BaseDocLitWebServiceCommand.getSourceIdentifier(requestID);
			reference.setIdentifier( identifier );	  
						
			URLHelper urlHelper = new URLHelper();
			// The entity's relative URL for this ID is made absolute against the global page path
			// before being set as the display URI.
			String refURL = URLHelper.getEntityRelativeURL(20,requestID);
			refURL = urlHelper.getAbsoluteURLFromRelativeURL("/web/knta/global/page.jsp", refURL);				
			
			reference.setDisplayURL( new URI(refURL));
			
			Calendar calendar = Calendar.getInstance();
			// The creation date reported is the request's last update date, read after save and
			// submit.
			calendar.setTime(requestAPI.getRequest().getEntityLastUpdateDate());
			reference.setCreationDate(calendar);
			reference.setAddedBy(WebServiceContext.getCurrentContext().getLogonPacket().getUser().getUserName());
			// The reference name is the new request ID, not the caller's identifier.
			reference.setName(requestID);
			reference.setStatus(requestAPI.getRequest().getStatus().getMeaning());
			reference.setDescription( requestAPI.getRequest().getDescription());
			return reference;
		  }

public	DmRequestReferences create( CreateDMRequest body )
    throws Exception,
            ProcessingError
    {
        Request [ ] requests = body.getRequest();
        Reference [ ] references =
            new Reference[requests. length ];
        for( int i = 0; i < requests. length; i++ )
        {
            references[ i ] = importRequest( requests[ i ]);
            // Requests imported earlier in the loop have already been committed, so raising here
            // stops the batch without undoing them.
            ProcessingErrorWrapper.throwIfErrorsExist();
        }
        DmRequestReferences response =
            new DmRequestReferences();
        response.setReference( references );
        return response;
    }



	/**
	 * Get the RequestWebServiceAPI using the importContext along with some error-checking.
	 */	
	public RequestWebServiceAPI getAPI(Request sourceRequest, OpenAPIContext importContext) throws ProcessingError
	{
		// Get the unique name of this request  
		String name	= sourceRequest.getIdentifier();
		
		// Instantiate the API
		RequestWebServiceAPI requestAPI	= new RequestWebServiceAPI(importContext);

		// If a request already exists with this name throw an exception
		if ( requestAPI.getIDForUserKey(name) != null	)
			{
				String err	= "A Request by the name of \"" + name+"\" already exists.";
				throw new ProcessingErrorWrapper(1 ,err);
			}
		return requestAPI;
	}
	
	public void validate(Request sourceRequest, RequestWebServiceAPI requestAPI) throws AppException, ProcessingError
	{
		// Get the name of this request type
		String	requestType	= sourceRequest.getRequestType();
		if (requestType == null)
			throw new ProcessingErrorWrapper(1, "Request type was not specified.  XML validation should have caught that.");

		// Determine the ID of this request type.
		Integer	requestTypeId	= requestAPI.getRequestTypeId(requestType);

		// The new request must be created before the user key, fields, references and notes are
		// applied to it.
		requestAPI.createNewRequest(requestTypeId);
	
		// Set the user key (i.e. the Request Name) of the new Request
		requestAPI.setUserKey(sourceRequest.getIdentifier());

		// Perform validation for each supplied field
		requestAPI.updateRequestFields(sourceRequest.getSimpleField(), sourceRequest.getTableField(), true);

		URLReference[] urlRef = sourceRequest.getURLReference();
		RemoteReference[] remoteRef = sourceRequest.getRemoteReference();
		RequestRemoteReference[] requestRef = sourceRequest.getRequestRemoteReference();
		
		if (urlRef != null) {
			for (int i = 0; i < urlRef.length; i++) {
				requestAPI.applyUrlReference( urlRef[i], true);
			}
		}

		if (remoteRef != null) {
			for (int i = 0; i < remoteRef.length; i++) {
				// Plain remote references and request remote references are both applied through
				// applyRemoteReference with the same flags.
				requestAPI.applyRemoteReference( remoteRef[i], true, true);
			}
		}
		
		if (requestRef != null) {
			for (int i = 0; i < requestRef.length; i++) {
				requestAPI.applyRemoteReference( requestRef[i], true, true);
			}
		}		
		// Add notes if any are specified
		Note[] notes = sourceRequest.getNote();
		if (notes != null) {
			for (int i=0; i<notes.length; i++) {
				requestAPI.addNote(notes[i]);
			}
		}
		
		// Errors collected during the steps above are raised here, before commit can save
		// anything.
		ProcessingErrorWrapper.throwIfErrorsExist();
	}    
    

	public int commit(	RequestWebServiceAPI	requestAPI	) throws AppException, ProcessingError  
			{
				// The unlock in the finally block runs whether save or submit succeeds or throws.
				try {
					// Save the request in the context provided
					requestAPI.saveRequest();
					
					requestAPI.submitRequest();
			         		
					return	requestAPI.getRequestId().intValue();
				}
				finally {
					// Always unlock the request after a save
					requestAPI.unlockRequest();
				}
			}
	  
 	}
