/*
 * Runs BudgetSearchResultController.delete against remote objects that are all dynamic proxies
 * sharing one handler, which records the name of each method called on any of them. The handler
 * makes deleteWrapper throw, and the test checks that the recorded names include rollback and
 * unlockAll. The fake server is set statically on BizBean and Home, so the method run after each
 * test clears it for other tests.
 */
package com.solbevex.cst.web.ctrl;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.RemoteTransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.cst.server.RemoteBudgetAgent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

/**
 * Deleting the budgets checked on the result page, against a server whose remote objects answer
 * from memory.
 */
public class BudgetSearchResultControllerTest {

    /**
     * Only method names are kept, shared across all proxies, so the record shows that a call
     * happened but not which object received it.
     */
    private final List calls = new ArrayList();

    /** Records each call; the delete itself fails, everything else answers empty. */
    private final InvocationHandler handler = new InvocationHandler() {
        // Answers go by method name alone, so a method of that name on any interface gets the same
        // answer. getAgent, getDBAdapter, getAttribute and getSession each return another proxy,
        // so chained calls come back into this handler.
        public Object invoke(Object proxy, Method m, Object[] args) throws AppException {
            String name = m.getName();
            calls.add(name);
            if (name.equals("getAgent")) {
                return fake(RemoteBudgetAgent.class);
            }
            if (name.equals("getDBAdapter")) {
                return fake(RemoteDBAdapter.class);
            }
            if (name.equals("deleteWrapper")) {
                throw new AppException(new Exception("the delete failed"));
            }
            if (name.equals("getAttribute")) {
                return fake(RemoteBasePlugin.class);
            }
            if (name.equals("getSession")) {
                return fake(HttpSession.class);
            }
            if (name.equals("getServerConnection")) {
                // serverCon is declared after handler but is read only when invoke runs, which is
                // after the test object is fully built, so it is never null here.
                return serverCon;
            }
            // List methods get an empty list and boolean methods get false; every other method
            // gets null.
            if (List.class.isAssignableFrom(m.getReturnType())) {
                return new ArrayList();
            }
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }
    };

    /**
     * Returns proxies from getTransactionContext and makeBatchTransaction, so calls on the
     * transaction and on the batch are recorded as well.
     */
    private final ServerConnectionImpl serverCon = new ServerConnectionImpl(null, new Integer(7)) {
        public RemoteTransactionContext getTransactionContext() {
            return (RemoteTransactionContext) fake(RemoteTransactionContext.class);
        }

        public RemoteBatchTransaction makeBatchTransaction(RemoteTransactionContext txn) {
            return (RemoteBatchTransaction) fake(RemoteBatchTransaction.class);
        }
    };

    /**
     * Makes a proxy of one interface backed by the shared recording handler.
     */
    private Object fake(Class type) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, handler);
    }

    @After
    public void disconnect() {
        // BizBean and Home hold the server statically, so without this cleanup they would keep the
        // fake server for later tests.
        BizBean.cleanup();
        Home.cleanup();
        BizBean.setServer(null);
        Home.setServer(null);
    }

    /** A delete that fails in the batch rolls the batch back and releases its locks. */
    @Test
    public void failedDeleteRollsBackTheBatch() {
        RemoteISIntegrityServer server = (RemoteISIntegrityServer) fake(RemoteISIntegrityServer.class);
        BizBean.setServer(server);
        Home.setServer(server);

        try {
            // The AppException thrown by deleteWrapper is expected to come out of delete; if
            // delete returns normally, fail is reached.
            new BudgetSearchResultController().delete((HttpServletRequest) fake(HttpServletRequest.class));
            fail();
        } catch (AppException e) {
            // the delete failed
        }

        // Using the call list as the message shows the whole recorded sequence when the check
        // fails.
        assertTrue(calls.toString(), calls.contains("rollback"));
        assertTrue(calls.toString(), calls.contains("unlockAll"));
    }
}
