/*
 * Loads lookup rows of one type as Lookup beans, and saves changed lookups through the
 * KNTA_LOOKUPS_TH.PROCESS_ROW stored procedure. Saving goes from the single-lookup save, which
 * sets up a ConnectionHolder and commits, to the collection save, which prepares one callable
 * statement, to doSave, which runs it once per dirty bean. The Class fields are filled lazily on
 * first use through classForName and then shared by every call.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.LookupDataBean;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LookupDBAdapter {
    //-----------------------------------------------------------------
    // Attributes
    protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

    //-----------------------------------------------------------------
    // Methods
    public static BizBeanCollection load(DBSession ses, String type) throws AppException {
        // Copies each Lookup from loadAsList into a BizBeanCollection in the same order, so an
        // empty list gives an empty collection.
        BizBeanCollection col = new BizBeanCollection();

        List l = loadAsList(ses, type);

        for (Iterator i = l.iterator(); i.hasNext();) {
            BizBean b = (BizBean) i.next();
            col.add(b);
        }

        return col;
    }

    public static List loadAsList(DBSession ses, String type) throws AppException {
        List list = new ArrayList();
        try {
            Connection con = ses.getConnection();

            // The loader gets the LookupDataBean class, the LOOKUP_TYPE column with the requested
            // type as its value, and SEQ, which is passed as the ordering column.
            DataBeanLoader loader = new DataBeanLoader(con, (lookupDataBeanClass == null) ? (lookupDataBeanClass = classForName("com.solbevex.sc.bean.LookupDataBean")) : lookupDataBeanClass, new String[] { "LOOKUP_TYPE" }, new Object[] { type }, new String[] { "SEQ" });

            List beans = loader.fetch();

            for (Iterator i = beans.iterator(); i.hasNext();) {
                BizBean b = new Lookup((LookupDataBean) i.next());

                list.add(b);
            }

            return list;
        } catch (Exception e) {
            // Every failure, checked or not, reaches callers as an AppException.
            throw new AppException(e);
        }
    }

    public static DataPacket save(ServerConnectionImpl serverCon, Lookup lookup) throws AppException {

        // The caller's current logging level is read once, and its database form is passed to the
        // procedure for every row.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), (lookupDBAdapterClass == null) ? (lookupDBAdapterClass = classForName("com.solbevex.sc.server.LookupDBAdapter")) : lookupDBAdapterClass, logger.getName());

        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(serverCon, lookup);

            BizBeanCollection coll = new BizBeanCollection();
            coll.add(lookup);

            // The commit runs only if every dirty row saved; an exception skips it, and cleanup
            // still runs in the finally block.
            DataPacket packet = save(c, logLevel.getDBLogLevel(), coll);
            c.commit();

            return packet;
        } finally {
            c.cleanup();
        }
    }

    public static DataPacket save(ConnectionHolder c, int debugLevel, BizBeanCollection bizBeans) throws AppException {
        CallableStatement cs = null;
        DataPacket returnDp = new DataPacket();
        try {
            // One statement is prepared and its out parameters registered once, then it is reused
            // for each dirty bean.
            CallableStatementInfo csi = c.srv.getCallableStatementInfo("KNTA_LOOKUPS_TH.PROCESS_ROW");
            cs = c.con.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            List dirtyBeans = bizBeans.getDirtyBizBeans();
            for (Iterator i = dirtyBeans.iterator(); i.hasNext();) {
                Lookup lookup = (Lookup) i.next();
                DataPacket temp = doSave(csi, cs, c.srv.getUserID(), debugLevel, lookup);
                // The result packet maps each lookup's rowid to a packet holding the P_ROWID the
                // procedure returned.
                returnDp.setObject(lookup.getRowid(), temp);
            }
            cs.close();
            // The statement is nulled after a normal close; the finally block covers a statement
            // left open by an exception.
            cs = null;
        } catch (SQLException e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(cs);
        }

        return returnDp;
    }

    private static DataPacket doSave(CallableStatementInfo csi, CallableStatement cs, Integer userId, int debugLevel, Lookup lookup) throws AppException {
        try {
            DataBean db = lookup.getDataBean();
            String event = null;

            // map the bean state to the event passed to the procedure
            switch (db.getBeanState()) {
            // Bean state 0 maps to INSERT, 2 to UPDATE and 3 to DELETE. Any other state, such as
            // 1, throws IllegalArgumentException, which is not caught here and propagates
            // unwrapped.
            case 0:
                event = "INSERT";
                break;
            case 2:
                event = "UPDATE";
                break;
            case 3:
                event = "DELETE";
                break;
            default:
                throw new IllegalArgumentException("Saving databeans in the wrong state");
            }

            lookup.setCallableStatement(csi, cs, event, userId, debugLevel);
            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            // A nonzero O_MESSAGE_TYPE stops the loop in the caller, so later dirty beans are not
            // sent.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                throw new AppException(csr);
            }

            DataPacket ret = new DataPacket();
            ret.setObject("rowid", csr.getString("P_ROWID"));
            return ret;
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    private static Class lookupDataBeanClass;
    private static Class lookupDBAdapterClass;

    /**
     * This method creates a class from the name passed in
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException becomes a NoClassDefFoundError, so the inline
            // lazy lookups need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
