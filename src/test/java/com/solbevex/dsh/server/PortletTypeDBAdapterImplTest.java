/*
 * Saves a portlet type through the database adapter over a proxy connection that records the text
 * of every statement it is asked to prepare and then throws. The anonymous server connection
 * builds each database session reflectively around that proxy, so no real database is touched. Any
 * AppException from the save is swallowed. What the test checks is the recorded SQL, which must
 * name the web service info table even though the type row itself is marked unchanged.
 */
package com.solbevex.dsh.server;

import static org.junit.Assert.assertTrue;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeWSInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Test;

/**
 * What a portlet type save sends to the database.
 */
public class PortletTypeDBAdapterImplTest {

    /** A portlet type with no help and one new web service info entry still saves that entry. */
    @Test
    public void savesTheWebServiceInfoOfAPortletTypeWithoutHelp() throws Exception {
        // Collects every prepared SQL text, one per line, so the assertion can search it and print
        // all of it when it fails.
        final StringBuffer statements = new StringBuffer();
        // A connection that refuses every statement and keeps its text.
        final Connection con = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] {Connection.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws SQLException {
                        // Every prepareStatement and prepareCall variant takes the SQL text as its
                        // first argument, so args[0] is recorded before the refusal.
                        if (m.getName().startsWith("prepare")) {
                            statements.append(args[0]).append('\n');
                            throw new SQLException("no database");
                        }
                        // Boolean methods such as getAutoCommit answer false so a null is never
                        // unboxed into a primitive return; every other call gets null.
                        return m.getReturnType() == boolean.class ? (Object) Boolean.FALSE : null;
                    }
                });
        ServerConnectionImpl serverCon = new ServerConnectionImpl(null, new Integer(7)) {
            public DBSession getNewDBSession() throws AppException {
                try {
                    // The session comes from the (int, Connection, ServerConnectionImpl)
                    // constructor reached by reflection, so it wraps the recording proxy; any
                    // reflection failure is rethrown as an AppException.
                    Constructor c = DBSession.class.getDeclaredConstructor(new Class[] {int.class, Connection.class,
                            ServerConnectionImpl.class});
                    c.setAccessible(true);
                    return (DBSession) c.newInstance(new Object[] {new Integer(1), con, this});
                } catch (Exception ex) {
                    throw new AppException(ex);
                }
            }

            // Nothing is pooled here, so releasing a session does nothing.
            public void releaseDBSession(DBSession dbSession) {
            }

            public boolean getTraceMode() {
                return false;
            }
        };
        PortletType pt = new PortletType();
        pt.setPortletTypeId(new Integer(3000));
        pt.setFilterConfigurableFlag(Boolean.FALSE);
        pt.getDataBean().setBeanState(1); // the type row itself is unchanged
        // One new, empty WS info entry: the save must still write it even though nothing else
        // about the type needs saving.
        pt.getWSInfoCollection().add(new PortletTypeWSInfo());

        // Each prepare throws, so the save may end in an AppException; it is ignored because only
        // the recorded statements matter.
        try {
            PortletTypeDBAdapterImpl.ME.save(pt, serverCon);
        } catch (AppException refusedByTheConnection) {
        }

        // Passes when any recorded statement names the WS info table; on failure the message shows
        // all the recorded SQL.
        assertTrue(statements.toString(), statements.toString().indexOf("KNTA_PORTLET_TYPE_WS_INFO") >= 0);
    }
}
