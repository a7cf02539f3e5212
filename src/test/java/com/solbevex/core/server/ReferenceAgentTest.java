/*
 * Checks that reference target information for a request withholds the description and assigned
 * user from a user who lacks access. BizBean's server is a proxy whose non-void calls return a
 * request agent proxy, and that agent returns Boolean.FALSE from each of its non-void calls. The
 * database is a proxy chain ending in a one-row result set, and a ServerConnectionImpl subclass
 * builds DBSession objects over it through a reflected constructor. The @After method resets
 * BizBean's static state.
 */
package com.solbevex.core.server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.ReferenceTargetInfoPacket;
import com.solbevex.crt.server.RemoteRequestAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;

/**
 * The information a user gets about the target of a reference.
 */
public class ReferenceAgentTest {

    @After
    public void forgetAgents() {
        // BizBean's cleanup and server are static, so they are reset after each test to keep this
        // test's proxies out of later ones.
        BizBean.cleanup();
        BizBean.setServer(null);
    }

    /** A user who is neither a participant nor allowed to override does not get the request's details. */
    @Test
    public void nonParticipantDoesNotGetTheRequestDetails() throws Exception {
        BizBean.cleanup();
        // Because the agent answers Boolean.FALSE to its calls, the user comes out as neither a
        // participant nor allowed to override.
        BizBean.setServer((RemoteISIntegrityServer) stub(RemoteISIntegrityServer.class,
                stub(RemoteRequestAgent.class, Boolean.FALSE)));
        // Every non-void call on the connection returns the statement proxy, and every one on the
        // statement returns the same result set. The first query that calls next sees its row, and
        // later queries share the same, already read, result set.
        final Connection con = (Connection) stub(Connection.class, stub(Statement.class, requestRow()));
        ServerConnectionImpl serverCon = new ServerConnectionImpl(null, new Integer(7)) {
            public DBSession getNewDBSession() throws AppException {
                try {
                    // DBSession's (int, Connection, ServerConnectionImpl) constructor is reached
                    // by reflection with setAccessible; any failure is wrapped in AppException to
                    // fit the throws clause.
                    Constructor c = DBSession.class.getDeclaredConstructor(new Class[] {int.class, Connection.class,
                            ServerConnectionImpl.class});
                    c.setAccessible(true);
                    return (DBSession) c.newInstance(new Object[] {new Integer(1), con, this});
                } catch (Exception ex) {
                    throw new AppException(ex);
                }
            }

            public void releaseDBSession(DBSession dbSession) {
            }

            public boolean getTraceMode() {
                return false;
            }
        };

        ReferenceTargetInfoPacket info = ReferenceAgent.retrieveTargetInfo(serverCon, new Integer(20), new Integer(30100));

        assertNotNull("the request exists", info);
        assertNull("the description of the request", info.getDescription());
        assertNull("the user assigned to the request", info.getUser());
    }

    /** One row of the request query: each text column holds its column's name. */
    private static ResultSet requestRow() {
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[] {ResultSet.class},
                new InvocationHandler() {
                    // read turns true on the first next call, so next answers true once and false
                    // from then on.
                    boolean read;

                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("next")) {
                            boolean more = !read;
                            read = true;
                            return Boolean.valueOf(more);
                        }
                        if (m.getName().equals("getString")) {
                            // The first argument is echoed back: a column read by index 3 gives
                            // "column 3", and one read by name gives "column " followed by that
                            // name.
                            return "column " + args[0];
                        }
                        if (m.getName().equals("getInt")) {
                            // Every int column reads as 1.
                            return new Integer(1);
                        }
                        return null;
                    }
                });
    }

    /** An object of the given interface whose every non-void method returns the given result. */
    private static Object stub(Class type, final Object result) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                // Void methods such as close return null and do nothing; every other method,
                // whatever type it declares, gets the same result object.
                if (m.getReturnType() == void.class) {
                    return null;
                }
                return result;
            }
        });
    }
}
