/*
 * Implements the three finance web service operations: read, update and create. Each initializes
 * the current WebServiceContext from the request header and sets the logon packet's user key on
 * its server connection. It then initializes the integration security context and hands the SOAP
 * payload to BudgetExporter, BudgetImporter or BudgetCreator. Any Exception from those steps is
 * logged and rethrown as a ProcessingErrorWrapper with code 0 and an "Internal error" message. On
 * success a response echoing the header is built with code 0 and a fixed message, and a final
 * throwIfErrorsExist check runs before it is returned.
 */
package com.solbevex.cst.openapi.webservices;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.webservices.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.ProcessingError;
import com.solbevex.core.soap.stubs.RequestHeader;
import com.solbevex.core.soap.stubs.ResponseMessage;
import com.solbevex.core.soap.stubs.fm.Budget;
import com.solbevex.core.soap.stubs.fm.BudgetFilters;
import com.solbevex.core.soap.stubs.fm.CreateMessage;
import com.solbevex.core.soap.stubs.fm.CreateResponse;
import com.solbevex.core.soap.stubs.fm.FinanceServices;
import com.solbevex.core.soap.stubs.fm.ReadMessage;
import com.solbevex.core.soap.stubs.fm.ReadResponse;
import com.solbevex.core.soap.stubs.fm.UpdateMessage;
import com.solbevex.core.soap.stubs.fm.UpdateResponse;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FinanceServicesProvider implements FinanceServices
{
        /**
         * Static and named for the core openapi package, so output from all three operations
         * appears under that logger name rather than this class's package.
         */
        protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
        private static Map serialNumbers = Collections.synchronizedMap(new HashMap());

    public ReadResponse read(
        ReadMessage readMessage)
        throws RemoteException, ProcessingError {
            
        logger.log(LogLevel.DEBUG, "FinanceServicesProvider.read(): begin");

          WebServiceContext context = WebServiceContext.getCurrentContext();
          LogonPacket logonPacket = null;
          ReadResponse readResponse = new ReadResponse();
          Budget[] budget = null;
          RequestHeader header = readMessage.getHeader();
          BudgetFilters filters = readMessage.getBudgetFilters();
          try
          {
              // Runs inside the try before the logon packet is read, so a header that fails here
              // lands in the catch and becomes a ProcessingErrorWrapper.
              context.initialize(header);
              logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
              ServerConnectionImpl serverCon = ((ServerConnectionImpl) logonPacket.getServerConnection());
              serverCon.setUserKey(logonPacket.getUserKey());

              // Comes after the user key is set and before any budget work starts.
              IntegrationUtils.initContext(logonPacket); // init security context as
                                                         // needed
              BudgetExporter budgetExporter = new BudgetExporter();
              budget = budgetExporter.exportBudgets(filters);
          } catch (Exception e)
          {
              logger.log(LogLevel.ERROR, "FinanceServicesProvider.read() Exception", e);
              // Any failure, including one raised inside the exporter, reaches the caller only as
              // code 0 with its message prefixed by "Internal error: ". The exception itself is
              // passed to the log call above.
              throw new ProcessingErrorWrapper(0,
                                               "Internal error: " + e.getMessage());
          }
          readResponse.setBudget(budget);
          readResponse.setHeader(header);
          ResponseMessage responseMessage = new ResponseMessage();
          responseMessage.setCode(0);
          responseMessage.setMessage("Data exported successfully and is included in the response");
          readResponse.setResponseMessage(responseMessage);
          // Runs after the success response is fully built, so if it throws, that response is
          // never returned.
          ProcessingErrorWrapper.throwIfErrorsExist();
        return readResponse;
    }

    public UpdateResponse update(
        UpdateMessage updateMessage)
        throws RemoteException, ProcessingError {
        logger.log(LogLevel.DEBUG, "FinanceServicesProvider.update(): begin");
  
        WebServiceContext context = WebServiceContext.getCurrentContext();
        LogonPacket logonPacket = null;
        RequestHeader header = updateMessage.getHeader();
        Budget budget = updateMessage.getBudget();
  
        // Starts at -1 but is returned only after importBudget assigns it, because the catch
        // always throws.
        int budgetID = -1;
        try
        {
  
            context.initialize(header);
            logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
            ServerConnectionImpl serverCon = ((ServerConnectionImpl) logonPacket.getServerConnection());
            serverCon.setUserKey(logonPacket.getUserKey());
            IntegrationUtils.initContext(logonPacket); // init security context as
                                                       // needed
            BudgetImporter budgetImporter = new BudgetImporter();
            // The importer repeats the user-key setup and does its own lock and unlock around the
            // update.
            budgetID = budgetImporter.importBudget(budget);
  
        } catch (Exception e)
        {
              logger.log(LogLevel.ERROR, "FinanceServicesProvider.update() Exception", e);
              throw new ProcessingErrorWrapper(0,
                                               "Internal error: " + e.getMessage());
        }
  
        UpdateResponse updateResponse = new UpdateResponse();
        updateResponse.setHeader(header);
        ResponseMessage responseMessage = new ResponseMessage();
        responseMessage.setCode(0);
        responseMessage.setMessage("Budget successfully imported/updated");
        updateResponse.setResponseMessage(responseMessage);
        // This is the ID importBudget returned after saving.
        updateResponse.setBudgetID(budgetID);
        // The same final check as in read: if it throws, the success response built above is
        // discarded.
        ProcessingErrorWrapper.throwIfErrorsExist();
  
        return updateResponse;
    }

    public CreateResponse create(
        CreateMessage createMessage)
        throws RemoteException, ProcessingError {
        logger.log(LogLevel.DEBUG, "FinanceServicesProvider.create(): begin");
  
        WebServiceContext context = WebServiceContext.getCurrentContext();
        LogonPacket logonPacket = null;
        RequestHeader header = createMessage.getHeader();
        Budget budget = createMessage.getBudget();
  
        // As in update, -1 never reaches the response, because any failure throws from the catch.
        int budgetID = -1;
        try
        {
  
            context.initialize(header);
            logonPacket = WebServiceContext.getCurrentContext().getLogonPacket();
            ServerConnectionImpl serverCon = ((ServerConnectionImpl) logonPacket.getServerConnection());
            serverCon.setUserKey(logonPacket.getUserKey());
            IntegrationUtils.initContext(logonPacket); // init security context as
                                                       // needed
            BudgetCreator budgetCreator = new BudgetCreator();
            // BudgetCreator clears any IDs in the payload, so the returned ID is the one of the
            // budget it loaded as new.
            budgetID = budgetCreator.createBudget(budget);
  
        } catch (Exception e)
        {
              logger.log(LogLevel.ERROR, "FinanceServicesProvider.create() Exception", e);
              throw new ProcessingErrorWrapper(0,
                                               "Internal error: " + e.getMessage());
        }
  
        CreateResponse createResponse = new CreateResponse();
        createResponse.setHeader(header);
        ResponseMessage responseMessage = new ResponseMessage();
        responseMessage.setCode(0);
        responseMessage.setMessage("Budget successfully created");
        createResponse.setResponseMessage(responseMessage);
        createResponse.setBudgetID(budgetID);
        // The same final error check as in read and update.
        ProcessingErrorWrapper.throwIfErrorsExist();
        return createResponse;
    }
}
