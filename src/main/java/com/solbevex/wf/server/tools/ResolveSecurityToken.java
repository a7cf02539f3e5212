/*
 * Logs a user on to a server from the command line, loads a workflow by its id, fires its security
 * token parse and can then wait for the outcome. The shared status field carries the outcome.
 * startParsing sets it to IN_PROGRESS, and the inner listener moves it to SUCCESSFUL or FAILED as
 * events arrive under the id "WF:" plus the workflow name. waitUntilComplete polls that field
 * until it leaves IN_PROGRESS. Once the arguments pass their checks, main ends through exit, which
 * unregisters the listener, closes the connection and broker, and stops the JVM.
 */
package com.solbevex.wf.server.tools;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.ClientConnection;
import com.solbevex.core.client.RemoteServerEventListener;
import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.server.tools.ToolUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.ElGamalPublicKey;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

import java.net.InetAddress;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Command line tool that starts the security token parsing of a workflow
 * and optionally waits for its outcome.
 **/

public class ResolveSecurityToken
{
    /**
     * Result codes held in status; NOT_STARTED stays in place until startParsing runs.
     */
    public static final int SUCCESSFUL  = 0;
    public static final int FAILED      = 1;
    public static final int IN_PROGRESS = 2;
    public static final int NOT_STARTED = 3;
    /**
     * Relative path of the public key file used to encrypt the password before logon.
     */
    private static final String SECURITY_KEY_FILENAME = "security/public_key.txt";

    ///////////////////////////////////////////////////////////
    //  Private variables for this class
    ///////////////////////////////////////////////////////////
    private ParserServerEventListener eventListener;
    /**
     * Written by the listener as server events arrive and read by the polling loop, which is how
     * the loop learns the outcome.
     */
    private int                       status           = NOT_STARTED;

    /**
     * Variant used by main: it registers a verbose listener on the client connection under the
     * workflow's event id, so progress counts are printed, and does this before the parse is
     * fired.
     */
    private void runParsing(ClientConnection clientCon, int workflowId)
        throws AppException
    {
        RemoteServerConnection serverCon = clientCon.getLogonPacket().getServerConnection();
        // Home.load needs the server that main sets up; the Workflow class is looked up once and
        // cached in workflowClass.
        Workflow workflow = (Workflow)Home.load(workflowClass != null ? workflowClass : (workflowClass = classForName("com.solbevex.wf.bean.Workflow")), new
                                                Integer(workflowId),
                                                serverCon);
        eventListener = new ParserServerEventListener("WF:" + workflow.getWorkflowName(), true);
        System.out.println("listening for WF:" + workflow.getWorkflowName());
        clientCon.addServerEventListener("WF:" + workflow.getWorkflowName(), eventListener);
        startParsing(workflow, serverCon);
    }

    /**
     * Initiates the token parsing and returns its final status
     */
    public int runParsingAndWait(RemoteServerConnection serverCon, int workflowId)
        throws AppException
    {
        // Uses the overload taking the server connection, whose listener is not verbose and is
        // added straight on that connection.
        runParsing(serverCon, workflowId);
        // Now wait for the result
        int status = IN_PROGRESS;

        try {
            // Blocks until the listener has recorded a final status.
            status = waitUntilComplete();
        }
        catch (InterruptedException e) {
            throw new AppException(e);
        }

        try {
            // The listener is removed only after the wait, because it must stay registered to
            // receive the final event.
            serverCon.removeServerEventListener(eventListener);
        }
        catch (RemoteException e) {
            throw new AppException(e);
        }

        return status;
    }

    /**
     * Same loading steps as the client-side variant, but the listener is attached to the remote
     * server connection, and a RemoteException from that is wrapped in AppException.
     */
    private void runParsing(RemoteServerConnection serverCon, int workflowId)
        throws AppException
    {
        Workflow workflow = (Workflow)Home.load(workflowClass != null ? workflowClass : (workflowClass = classForName("com.solbevex.wf.bean.Workflow")), new
                                                Integer(workflowId),
                                                serverCon);
        eventListener = new ParserServerEventListener("WF:" + workflow.getWorkflowName(), false);
        System.out.println("listening for WF:" + workflow.getWorkflowName());
        try {
            serverCon.addServerEventListener(eventListener);
        }
        catch (RemoteException e) {
            throw new AppException(e);
        }
        startParsing(workflow, serverCon);
    }

    private void startParsing(Workflow workflow, RemoteServerConnection serverCon)
        throws AppException
    {
        // Set before the parse is fired, so a final event that arrives before the call returns
        // is kept.
        status = IN_PROGRESS;
        workflow.fireTokenParseEvent((Set)null, serverCon, false);
    }

    private int waitUntilComplete()
        throws InterruptedException
    {
        // Polls every 200 ms; the loop ends only once the listener has stored SUCCESSFUL or
        // FAILED, since nothing else changes status after startParsing.
        while (isInProgress()) {
            Thread.sleep(200);
        }
        return status;
    }

    public boolean isInProgress()
    {
        return status == IN_PROGRESS;
    }

    private void cleanup(ClientConnection clientCon)
    {
        if (eventListener != null && clientCon != null) {
            // Removal uses the same event id the listener was added under in the client-side
            // runParsing.
            clientCon.removeServerEventListener(eventListener.serverEventId, eventListener);
        }
    }

    /**
     * Prints the usage for this command line tool.
     */
    private static void printUsage()
    {
        StringBuffer usage = new StringBuffer();
        usage.append("Usage:\n");
        usage.append("java ");
        usage.append((resolveSecurityTokenClass != null ? resolveSecurityTokenClass : (resolveSecurityTokenClass = classForName("com.solbevex.wf.server.tools.ResolveSecurityToken"))).getName());
        usage.append(" -username <username>");
        usage.append(" -password <password>");
        usage.append(" -workflowId <workflowId>");
        usage.append(" -monitor <true/false>");
        System.err.println(usage.toString());
    }

    /**
     * Logs on and starts the token parsing for the given workflow,
     * optionally waiting for the result when monitoring is requested.
     */
    public static void main(String argv[])
    {
        // Parameter names handed to ToolUtils.parseArgs.
        String argMap = ",+username,+password,+workflowId,+monitor";
        String username = null;
        String password = null;
        String workflowId = null;
        boolean monitor = false;
        try {
            Map params = ToolUtils.parseArgs(argv, argMap);
            // If a parameter is absent, get yields null and toString throws, which lands in the
            // usage branch below, as do the empty-value checks.
            username = params.get("username").toString();
            password = params.get("password").toString();
            workflowId = params.get("workflowId").toString();
            // Boolean.valueOf gives true only for the text true in any letter case, so a missing
            // or other value means no monitoring.
            monitor = Boolean.valueOf((String)params.get("monitor")).booleanValue();
            if ("".equals(username) || "".equals(password) || "".equals(workflowId)) {
                throw new Exception();
            }
        }
        catch (Exception e) {
            printUsage();
            System.exit(1);
        }
        ObjectBroker broker = null;
        ClientConnection clientCon = null;
        try {
            String url = ToolUtils.getRMIUrlList();
            // The key must be set before encrypt runs, and only the encrypted password is sent to
            // logon.
            PasswordManager.setPublicKey(new ElGamalPublicKey(SECURITY_KEY_FILENAME));
            String encryptedPassword = PasswordManager.encrypt(password);
            broker = new ObjectBroker();
            RemoteISIntegrityServer server = Server.lookupServer(broker, url);
            String clientAddress = InetAddress.getLocalHost().getHostAddress();
            LogonPacket logonPacket = server.logon(username, encryptedPassword, clientAddress);
            UserRegionalSettingsCapsule ursc = logonPacket.getUserRegionalSettingsCapsule();
            // The user's regional settings are checked against the local default locale and the
            // installation locale, then attached to the server connection for later calls.
            ursc.validateRegionalSettingsCapsule(Locale.getDefault(), logonPacket.getInstallationLocale());
            logonPacket.getServerConnection().setUserRegionalSettingsCapsule(ursc);
            clientCon = new ClientConnection(logonPacket);
            // Both must point at the server before runParsing calls Home.load.
            BizBean.setServer(server);
            Home.setServer(server);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // exit stops the JVM, so a failed logon never reaches the parsing below.
            exit(null, broker, clientCon);
        }
        ResolveSecurityToken resolver = new ResolveSecurityToken();
        try {
            System.out.println("Start parsing..");
            // A non-numeric id throws NumberFormatException, which no catch here handles; the
            // finally block still runs exit, which stops the JVM.
            resolver.runParsing(clientCon, Integer.parseInt(workflowId));
            // Without monitoring the tool exits right after firing the parse, and exit removes the
            // listener.
            if (monitor) {
                int result = resolver.waitUntilComplete();
                System.out.print("Status: ");
                switch (result) {
                case SUCCESSFUL:
                    System.out.println("successful.");
                    break;
                case FAILED:
                    System.out.println("failed.");
                    break;
                default:
                    System.out.println("unknown.");
                }
            }
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        catch (AppException ex) {
            ex.printStackTrace();
        }
        finally {
            // Runs on success and on every failure of this block, so cleanup and System.exit(0)
            // happen here in each case.
            exit(resolver, broker, clientCon);
        }
    }

    /**
     * Order matters: the listener is removed while the client connection is still open, then the
     * connection and broker are closed before the JVM stops with status 0.
     */
    private static void exit(ResolveSecurityToken resolver, ObjectBroker broker,
                             ClientConnection clientCon)
    {
        System.out.println("\nExiting.");
        if (resolver != null) {
            resolver.cleanup(clientCon);
        }
        if (clientCon != null) {
            clientCon.close();
        }
        if (broker != null) {
            broker.close();
        }
        System.exit(0);
    }

    ///////////////////////////////////////////////////////////
    //  Private, Protected & Package inner classes
    ///////////////////////////////////////////////////////////

    private class ParserServerEventListener
        implements ServerEventListener, RemoteServerEventListener
    {
        /**
         * Compared with each incoming event's id, so events for other workflows are ignored.
         */
        private String  serverEventId = null;
        /**
         * When true, progress counts are printed for each in-progress event.
         */
        private boolean verbose       = false;

        public ParserServerEventListener(String serverEventId, boolean verbose)
        {
            this.serverEventId = serverEventId;
            this.verbose = verbose;
        }

        public void serverNotify(ServerEvent serverEvent)
        {
            if (!serverEventId.equals(serverEvent.getID())) {
                return;
            }
            // The event argument is cast to TokenPreparseReturnPacket, so an argument of another
            // type throws ClassCastException.
            TokenPreparseReturnPacket returnPacket = (TokenPreparseReturnPacket)serverEvent.getArg();
            // A packet that reports none of the three states leaves status unchanged.
            if (returnPacket.isSuccessful()) {
                status = SUCCESSFUL;
            }
            else if (returnPacket.isInProgress()) {
                if (verbose) {
                    // Shows a 1-based position: a current count of 2 with a total of 5 prints 3/5.
                    System.out.println((returnPacket.getCurrentCount() + 1) + "/" +
                                       (returnPacket.getTotalCount()));
                }
                status = IN_PROGRESS;
            }
            else if (returnPacket.isFailed()) {
                status = FAILED;
            }
        }
    }

    ///////////////////////////////////////////////////////////
    //  Utility methods to support class
    ///////////////////////////////////////////////////////////
    static Class classForName(String className)
    {
        try {
            // Resolves a class by name for the cached class fields, turning a missing class into
            // NoClassDefFoundError.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////
    //  Classes for static loading
    ///////////////////////////////////////////////////////////
    static Class workflowClass;
    /**
     * Cached classes, null until first needed; workflowClass is filled in runParsing and this one
     * in printUsage.
     */
    static Class resolveSecurityTokenClass;
}
