/*
 * Receives demand-management web-service calls for create, read, delete and execute, and hands
 * each one to a helper object held in a field. Each handled method first initializes the current
 * WebServiceContext from the request header. It then checks the body's concrete class and
 * delegates only for the supported subtypes. An unsupported body becomes a processing error with
 * code 1. A ProcessingError raised along the way passes through unchanged, and any other exception
 * is logged and wrapped as code 0 with an "Internal error" message. ExecuteOperation reads its
 * logon packet and error collector from that context, so initialization has to come before
 * delegation.
 */
package com.solbevex.crt.openapi.webservices2;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.RequestHeader;
import com.solbevex.core.soap.stubs.dm.CreateBody;
import com.solbevex.core.soap.stubs.dm.CreateDMRequest;
import com.solbevex.core.soap.stubs.dm.CreateResponse;
import com.solbevex.core.soap.stubs.dm.DeleteBody;
import com.solbevex.core.soap.stubs.dm.DeleteDMRequest;
import com.solbevex.core.soap.stubs.dm.DmPT;
import com.solbevex.core.soap.stubs.dm.DmRequestsByID;
import com.solbevex.core.soap.stubs.dm.ExecuteBody;
import com.solbevex.core.soap.stubs.dm.ReadBody;
import com.solbevex.core.soap.stubs.dm.ReadResponse;
import com.solbevex.core.soap.stubs.dm.RequestTypeMetaDataByName;
import com.solbevex.core.soap.stubs.dm.RequestTypesByFieldGroup;
import com.solbevex.core.soap.stubs.dm.StatusChange;
import com.solbevex.core.soap.stubs.dm.UpdateBody;

import java.rmi.RemoteException;

public class DemandManagementServiceProvider implements DmPT
{
    /**
     * Static, so one logger serves every instance; it uses the same category as ExecuteOperation's
     * logger.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
    /* implementation of all basic CRUD operations will be encapsulated in separate class */
    protected CreateOperation createOperation = new CreateOperation();
    /**
     * One set of helpers is created per provider instance and reused by every call made on that
     * instance.
     */
    protected ReadOperation readOperation = new ReadOperation();
    protected UpdateOperation updateOperation = new UpdateOperation();
    protected DeleteOperation deleteOperation = new DeleteOperation();
    protected ExecuteOperation executeOperation = new ExecuteOperation();	
	
 	/**
     * @see com.solbevex.core.soap.stubs.dm.DmPT#create(com.solbevex.core.soap.stubs.common.RequestHeader, com.solbevex.core.soap.stubs.dm.CreateBody)
     */
    public CreateResponse create(RequestHeader header, CreateBody body) throws RemoteException, ProcessingError {
        logger.debug("DemandManagementServiceProvider.create(): begin");
		try {
            // This must run before the type check and the delegation, because the operation reads
            // its logon data from the current context. A failure here is caught by the generic
            // handler below and reported as code 0.
            WebServiceContext.getCurrentContext().initialize(header);
            
			// A null body fails the instanceof test, and body.getClass() then throws a
			// NullPointerException, so a null body ends up reported as an internal error with code
			// 0 rather than code 1.
			if (! (body instanceof CreateDMRequest)) {
                logger.error("DemandManagementServiceProvider.create(): Unsupported type of CreateBody: " + body.getClass().getName());
                throw new ProcessingErrorWrapper(1,
                        "Unsupported type of CreateBody: " + body.getClass().getName());
            }
            logger.debug("DemandManagementServiceProvider.create(): calling create(CreateDMRequest)");
            return createOperation.create((CreateDMRequest) body);
        } catch (ProcessingError pe) {
            // Errors that already carry a code and message are rethrown as they are. Because this
            // clause comes before the generic one, they are not re-wrapped as code 0.
            throw pe;
        } catch (Exception e) {
            // Any other exception, including runtime ones thrown by the operation, is logged with
            // its stack trace. Only its message text reaches the caller, prefixed with "Internal
            // error: ".
            logger.error("DemandManagementServiceProvider.create() error: ", e);        
            throw new ProcessingErrorWrapper(0,
                    "Internal error: " + e.getMessage());
        }
	}

	/**
	 * @see com.solbevex.core.soap.stubs.dm.DmPT#read(com.solbevex.core.soap.stubs.common.RequestHeader, com.solbevex.core.soap.stubs.dm.ReadBody)
	 */
	public ReadResponse read(RequestHeader header, ReadBody body) throws RemoteException, ProcessingError {
		logger.debug("DemandManagementServiceProvider.read(): begin");
        try {
            WebServiceContext.getCurrentContext().initialize(header);
            // Three body shapes are supported, each cast so that it selects the matching read
            // overload on readOperation; the first instanceof test that matches wins.
            if (body instanceof DmRequestsByID) {
                logger.debug("DemandManagementServiceProvider.read(): calling read(ReadDMRequest)");
                return readOperation.read((DmRequestsByID) body);
            } else if (body instanceof RequestTypeMetaDataByName) {
                logger.debug("DemandManagementServiceProvider.read(): calling read(requestTypeMetaData)");
                return readOperation.read((RequestTypeMetaDataByName) body);
            } else if (body instanceof RequestTypesByFieldGroup) {
            	logger.debug("DemandManagementServiceProvider.read(): calling read(requestTypeMetaData)");
                return readOperation.read((RequestTypesByFieldGroup) body);
            } else {                
                logger.error("DemandManagementServiceProvider.read(): Unsupported type of ReadBody: " + body.getClass().getName());
                throw new ProcessingErrorWrapper(1,
                        "Unsupported type of ReadBody: " + body.getClass().getName());
            }
        } catch (ProcessingError pe) {
            throw pe;
        } catch (Exception e) {
            logger.error("DemandManagementServiceProvider.read() error: ", e);        
            throw new ProcessingErrorWrapper(0,
                    "Internal error: " + e.getMessage());
        }
	}

	/**
	 * @see com.solbevex.core.soap.stubs.dm.DmPT#update(com.solbevex.core.soap.stubs.common.RequestHeader, com.solbevex.core.soap.stubs.dm.UpdateBody)
	 */
	public int update(RequestHeader header, UpdateBody body) throws RemoteException, ProcessingError {
		return 0;	}

	/**
	 * @see com.solbevex.core.soap.stubs.dm.DmPT#delete(com.solbevex.core.soap.stubs.common.RequestHeader, com.solbevex.core.soap.stubs.dm.DeleteBody)
	 */
	public int delete(RequestHeader header, DeleteBody body) throws RemoteException, ProcessingError {
		logger.debug("DemandManagementServiceProvider.delete(): begin");
        try {
            // Binds the header to the current context before the delete runs, in the same way as
            // create and read.
            WebServiceContext.getCurrentContext().initialize(header);
            if (! (body instanceof DeleteDMRequest)) {
                logger.error("DemandManagementServiceProvider.delete(): Unsupported type of DeleteBody: " + body.getClass().getName());
                throw new ProcessingErrorWrapper(1,
                        "Unsupported type of DeleteBody: " + body.getClass().getName());
            }
            logger.debug("DemandManagementServiceProvider.delete(): calling delete(ReadDMRequest)");
            // The int returned by deleteOperation is passed back unchanged as the service result.
            return deleteOperation.delete((DeleteDMRequest) body);
        } catch (ProcessingError pe) {
            throw pe;
        } catch (Exception e) {
            logger.error("DemandManagementServiceProvider.delete() error: ", e);        
            throw new ProcessingErrorWrapper(0,
                    "Internal error: " + e.getMessage());
        }
	}

	/**
	 * @see com.solbevex.core.soap.stubs.dm.DmPT#execute(com.solbevex.core.soap.stubs.common.RequestHeader, com.solbevex.core.soap.stubs.dm.ExecuteBody)
	 */
	public int execute(RequestHeader header, ExecuteBody body) throws RemoteException, ProcessingError {
		 logger.debug("DemandManagementServiceProvider.execute(): begin");
         
      try {
              // The execute operation takes its logon packet from this context, so this call has
              // to come first.
              WebServiceContext.getCurrentContext().initialize(header);
              
          // StatusChange is the only ExecuteBody subtype accepted; anything else is answered with
          // code 1.
          if (! (body instanceof StatusChange)) {
                  logger.error("DemandManagementServiceProvider.execute(): Unsupported type of ExecuteBody: " + body.getClass().getName());
                  throw new ProcessingErrorWrapper(1,
                          "Unsupported type of ExecuteBody: " + body.getClass().getName());
              }
              logger.debug("DemandManagementServiceProvider.execute(): calling execute(StatusUpdate)");
              // ExecuteOperation returns 0 when no errors were collected, and throws otherwise.
              return executeOperation.execute((StatusChange) body);
           } catch (ProcessingError pe) {
              throw pe;
           } catch (Exception e) {
              logger.error("DemandManagementServiceProvider.execute() error: ", e);        
              throw new ProcessingErrorWrapper(0,
                      "Internal error: " + e.getMessage());
           }
	}
	
}
