/*
 * Checks the SQL that DataBeanPersister and DataBeanDeleter send for an AccessSecurityDataBean in
 * each state, through a proxied Connection. Each prepareStatement adds its SQL to sql and a map of
 * parameter index to bound value to params, so entry i of each list belongs to the same statement.
 * executeUpdate answers rowsChanged, so setting it to 0 mimics an update that matched no row.
 * persister gives a persister with user 7, timestamp NOW and the chosen keepID flag. loaded gives
 * a CLEAN bean with key 42 last updated at LOADED.
 */
package com.solbevex.core.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.solbevex.core.server.AppException;
import com.solbevex.sc.bean.AccessSecurityDataBean;

/**
 * The SQL that DataBeanPersister and the program's DataBeanDeleter send for the bean states, on
 * a connection that records the statements instead of a database.
 */
public class DataBeanPersisterTest {

    /**
     * LOADED and NOW differ so the asserts can tell the stamp read with the bean from the stamp a
     * save writes.
     */
    private static final Timestamp LOADED = Timestamp.valueOf("2026-01-02 03:04:05");

    private static final Timestamp NOW = Timestamp.valueOf("2026-03-04 05:06:07");

    /** The statements run: SQL and the parameters by index. */
    private final List sql = new ArrayList();

    /**
     * One map per prepared statement, from parameter index to value; a setNull call is stored as a
     * null value.
     */
    private final List params = new ArrayList();

    /** What executeUpdate answers. */
    private int rowsChanged = 1;

    @Test
    public void newBeanIsInsertedWithItsKeyAndTheAuditColumns() throws Exception {
        AccessSecurityDataBean bean = new AccessSecurityDataBean();
        bean.setAccessSecurityId(new Integer(42));
        bean.setAccessGrantId(new Integer(5));
        bean.setSecurityGroupId(new Integer(9));
        bean.setDescription("read-only");

        // keepID true makes the insert write the key 42 already set on the bean, and the packet
        // returns that same key.
        DataBeanReturnPacket packet = persister(true).save(bean);

        assertEquals(1, sql.size());
        String insert = (String) sql.get(0);
        assertTrue(insert, insert.startsWith("INSERT INTO KNTA_ACCESS_SECURITY ("));
        // read-only columns of the view are not written
        assertFalse(insert, insert.indexOf("ACCESS_GRANT_NAME") >= 0);
        assertFalse(insert, insert.indexOf("DESCRIPTION") >= 0);
        // Pairs the i-th column of the INSERT column list with parameter i + 1.
        Map values = columnValues(insert, (Map) params.get(0));
        assertEquals(new Integer(42), values.get("ACCESS_SECURITY_ID"));
        assertEquals(new Integer(5), values.get("ACCESS_GRANT_ID"));
        assertEquals(new Integer(9), values.get("SECURITY_GROUP_ID"));
        // Both user columns get the persister's user 7 and both date columns its timestamp NOW,
        // the same values the returned packet carries.
        assertEquals(new Integer(7), values.get("CREATED_BY"));
        assertEquals(new Integer(7), values.get("LAST_UPDATED_BY"));
        assertEquals(NOW, values.get("CREATION_DATE"));
        assertEquals(NOW, values.get("LAST_UPDATE_DATE"));
        assertEquals(new Integer(42), packet.getPrimaryKey());
        assertEquals(new Integer(7), packet.getUserId());
        assertEquals(NOW, packet.getTimestamp());
    }

    @Test
    public void updateMatchesTheLoadedTimestampAndFailsWhenTheRowChanged() throws Exception {
        AccessSecurityDataBean bean = loaded();
        bean.setSecurityGroupId(new Integer(10));

        DataBeanReturnPacket packet = persister(false).save(bean);
        String update = (String) sql.get(0);
        assertTrue(update, update.startsWith("UPDATE KNTA_ACCESS_SECURITY SET "));
        // The update matches only a row that still has the key and the LAST_UPDATE_DATE the bean
        // was loaded with, so a row changed since then is not overwritten.
        assertTrue(update, update.endsWith(" WHERE ACCESS_SECURITY_ID = ? AND LAST_UPDATE_DATE = ?"));
        assertFalse("the creation columns stay", update.indexOf("CREATED_BY") >= 0);
        Map bound = (Map) params.get(0);
        // Parameters are numbered from 1, so in a map of n entries the key is at n - 1 and the
        // loaded stamp at n; setNull still adds an entry, so the indexes stay contiguous.
        assertEquals(new Integer(42), bound.get(new Integer(bound.size() - 1)));
        assertEquals(LOADED, bound.get(new Integer(bound.size())));
        assertEquals(new Integer(42), packet.getPrimaryKey());

        // With executeUpdate reporting 0 rows, the persister must fail with an AppException whose
        // cause is a StaleDataException.
        rowsChanged = 0;
        bean.setSecurityGroupId(new Integer(11));
        try {
            persister(false).save(bean);
            fail("a row changed by someone else must not be overwritten");
        } catch (AppException ex) {
            assertTrue(String.valueOf(ex.getCause()), ex.getCause() instanceof StaleDataException);
        }
    }

    @Test
    public void deleterDeletesByKeyOnly() throws Exception {
        // With rowsChanged 0 the delete still returns normally, so a delete that removes no row is
        // not treated as stale.
        DataBeanDeleter deleter = new DataBeanDeleter(AccessSecurityDataBean.class);
        deleter.setConnection(connection());
        deleter.setUserID(new Integer(7));
        rowsChanged = 0;

        deleter.delete(new Integer(42));

        // Unlike the update, the delete has no timestamp condition: only the key, bound at index
        // 1.
        assertEquals("DELETE FROM KNTA_ACCESS_SECURITY WHERE ACCESS_SECURITY_ID = ?", sql.get(0));
        assertEquals(new Integer(42), ((Map) params.get(0)).get(new Integer(1)));
    }

    @Test
    public void cleanBeansAreNotWrittenButGetTheirPacket() throws Exception {
        AccessSecurityDataBean bean = loaded();
        List beans = new ArrayList();
        beans.add(bean);
        // A CLEAN bean prepares no statement, yet still gets one packet, and that packet carries
        // its loaded stamp LOADED rather than NOW.
        DataBeanReturnPacket[] packets = persister(false).save(beans);
        assertEquals(0, sql.size());
        assertEquals(1, packets.length);
        assertEquals(LOADED, packets[0].getTimestamp());
    }

    @Test
    public void savingWithoutAUserFails() throws Exception {
        // No setUserID call: save throws PersistenceException before any statement is prepared.
        DataBeanPersister persister = new DataBeanPersister();
        persister.setConnection(connection());
        try {
            persister.save(new AccessSecurityDataBean());
            fail();
        } catch (PersistenceException ex) {
            assertEquals(0, sql.size());
        }
    }

    /**
     * Each call makes a fresh persister on a fresh recording connection; keepID decides whether
     * the bean's own key is kept on insert.
     */
    private DataBeanPersister persister(boolean keepID) {
        DataBeanPersister persister = new DataBeanPersister();
        persister.setConnection(connection());
        persister.setUserID(new Integer(7));
        persister.setTimestamp(NOW);
        persister.setKeepID(keepID);
        return persister;
    }

    private static AccessSecurityDataBean loaded() {
        AccessSecurityDataBean bean = new AccessSecurityDataBean();
        bean.setAccessSecurityId(new Integer(42));
        bean.setLastUpdateDate(LOADED);
        bean.setLastUpdatedBy(new Integer(3));
        // The state is set after the field setters, since a setter on a CLEAN bean moves it to
        // DIRTY.
        bean.setBeanState(BeanState.CLEAN);
        return bean;
    }

    /**
     * Takes the text between the first '(' and the first ')', which is the column list of "INSERT
     * INTO T (A, B) VALUES (?, ?)", so A maps to parameter 1 and B to parameter 2.
     */
    private static Map columnValues(String insert, Map bound) {
        String columns = insert.substring(insert.indexOf('(') + 1, insert.indexOf(')'));
        String[] names = columns.split(", ");
        Map values = new HashMap();
        for (int i = 0; i < names.length; i++) {
            values.put(names[i], bound.get(new Integer(i + 1)));
        }
        return values;
    }

    /** A Connection whose prepared statements record their SQL and parameters. */
    private Connection connection() {
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("prepareStatement")) {
                        sql.add(args[0]);
                        final Map bound = new HashMap();
                        params.add(bound);
                        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PreparedStatement.class},
                            new InvocationHandler() {
                                public Object invoke(Object p, Method m, Object[] a) {
                                    if (m.getName().startsWith("set")) {
                                        // setNull's second argument is the SQL type, not a value,
                                        // so the recorded value is null.
                                        bound.put(a[0], m.getName().equals("setNull") ? null : a[1]);
                                    } else if (m.getName().equals("executeUpdate")) {
                                        // executeUpdate returns int, so the count is boxed for the
                                        // proxy.
                                        return new Integer(rowsChanged);
                                    }
                                    return null;
                                }
                            });
                    }
                    throw new UnsupportedOperationException(method.getName());
                }
            });
    }
}
