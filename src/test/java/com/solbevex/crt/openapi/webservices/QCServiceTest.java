package com.solbevex.crt.openapi.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.soap.stubs.CNoSuchEntityException;
import com.solbevex.core.soap.stubs.CServiceUsageException;
import com.solbevex.core.soap.stubs.Entity;
import com.solbevex.core.soap.stubs.RemoteId;

import java.net.ServerSocket;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;

import org.junit.Test;

public class QCServiceTest {

    /**
     * A defect sent to an address on this machine where no service listens fails as a
     * connectivity problem, which the special commands report as "Quality Center is down".
     */
    @Test
    public void unreachableServiceIsAConnectivityProblem() throws Exception {
        int port;
        // Port 0 asks for any free port, and closing the socket leaves nothing listening there;
        // another process could still take the port before the call.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        IQCService qc = WebServiceLocator.getQCService(1);
        try {
            qc.createDefect(new Entity(new RemoteId(), new HashMap()),
                    new URL("http://127.0.0.1:" + port + "/qcbin/services/QCServices"));
            fail("the call reached no service and still succeeded");
        } catch (QCServiceException e) {
            // The code goes into the message so a failure shows which problem was reported
            // instead.
            assertTrue("code " + e.getCode(), e.isConnectivityProblem());
            assertFalse(e.isEntityNotFoundProblem());
        }
    }

    /** The faults of the service map to the codes that the sync jobs test. */
    @Test
    public void faultsMapToTheirCodes() {
        // The fault's message is kept as the exception's message.
        QCServiceException gone = QCService.toQCServiceException(new CNoSuchEntityException("no requirement 12"));
        assertTrue(gone.isEntityNotFoundProblem());
        assertEquals("no requirement 12", gone.getMessage());

        // Locked and multiple-parent are told apart by the message text; any other usage message
        // falls to GENERAL_PROBLEM.
        assertTrue(QCService.toQCServiceException(new CServiceUsageException("Entity is locked by jsmith"))
                .isEnitytLockedProblem());
        assertTrue(QCService.toQCServiceException(new CServiceUsageException("Requirement has multiple parents"))
                .isMultipleParentProblem());
        assertEquals(QCServiceException.GENERAL_PROBLEM,
                QCService.toQCServiceException(new CServiceUsageException("field too long")).getCode());
        // A "(401)" in the message marks an authentication problem.
        assertTrue(QCService.toQCServiceException(new RemoteException("(401)Unauthorized"))
                .isAuthenticationProblem());
        // A ConnectException as the cause marks a connectivity problem, whatever the message.
        assertTrue(QCService.toQCServiceException(new RemoteException("down", new java.net.ConnectException("refused")))
                .isConnectivityProblem());
    }

    /** The users lookup treats an unknown domain and project as code 1 and names them. */
    @Test
    public void wrongProjectDomainCarriesDomainAndProject() {
        // The last argument is null here; the domain and project come back as given.
        QCServiceException e = QCServiceException.wrongProjectDomain("unknown", "DEFAULT", "Demo", null);
        assertEquals(1, e.getCode());
        assertTrue(e.isWrongProjectDomain());
        assertEquals("DEFAULT", e.getDomain());
        assertEquals("Demo", e.getProject());
    }
}
