/*
 * Loads, saves, copies and deletes portlet types on the server, and each operation opens a
 * ConnectionHolder that is released in a finally block. Loading reads the main PortletType row
 * first, then fills in its columns, filters, security, default layout, personalization values,
 * query fragments, entity security, help and web-service info through sibling adapters that share
 * the same holder. Saving writes the main row and then each child part through one holder,
 * committing once at the end, so an exception anywhere leaves the commit unreached. Copy runs a
 * stored procedure and reloads the new key through Home, and delete checks access for every key
 * before removing any.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.SPCaller;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.help.bean.Help;
import com.solbevex.core.help.server.HelpDBAdapter;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletPersonalizationValueSet;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeDataBean;
import com.solbevex.dsh.bean.PortletTypeDataBeanDescriptor;
import com.solbevex.dsh.bean.PortletTypeFilterField;
import com.solbevex.rmi.Remote;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PortletTypeDBAdapterImpl extends com.solbevex.core.arch.DBAdapter implements Remote, RemoteDBAdapter {
    /**
     * Shared instance; every field of the class is static, so calls keep no per-instance state.
     */
    public final static PortletTypeDBAdapterImpl ME = new PortletTypeDBAdapterImpl();

    protected static transient Logger logger = LogManager.getLogger("com.solbevex.web.portlets");

    /**
     * Input parameter names for the copy stored procedure, in the order of the values passed to
     * SPCaller.call: source id, new name, new title.
     */
    protected static final String[] CP_INS = {"P_PORTLET_TYPE_ID", "P_PORTLET_TYPE_NAME", "P_DEFAULT_TITLE"};
    /**
     * Output parameter names of the copy procedure; the first entry is read back in copy as the
     * new portlet type id.
     */
    protected static final String[] CP_OUTS = {"P_PORTLET_TYPE_ID", "P_PORTLET_TYPE_NAME", "P_DEFAULT_TITLE", "O_LAST_UPDATE_DATE", "O_ENTITY_LAST_UPDATE_DATE"};
    /**
     * One type code per CP_OUTS entry, in the same order, so both arrays must stay five long
     * together.
     */
    protected static final int[] CP_TYPES = {1001, 1003, 1003, 1007, 1007};

    /**
     * The filter, default layout and personalization loads use ids read from the main row, so
     * loadPortletType must run before them. Every child adapter gets the same holder, so all reads
     * go through one connection setup.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {

        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);

            PortletType pt = loadPortletType(key, c.con);
            pt.setColumns(PortletTypeColumnDBAdapter.ME.load(key, c));
            pt.setFilters(PortletTypeFilterFieldDBAdapter.ME.load(pt.getParameterSetContextId(), c));
            pt.setSecurity(PortletTypeSecurityDBAdapter.ME.load(key, c));
            pt.setDefaultLayout((PortletColumnSet) PortletColumnDBAdapter.ME.load(pt.getDefaultLayoutSetId(), c));
            pt.setDefaultPersonValues((PortletPersonalizationValueSet) PortletPersonalizationValueDBAdapter.ME.load(pt.getDefaultPersonValueSetId(), c));
            pt.setQueryFragments(PortletQueryDBAdapter.ME.load(key, c).toList());
            // Entity code 61 is the same code used for help, entity-security saves and the access
            // checks in copy and delete.
            pt.setEntitySecurity(EntitySecurityAgent.loadEntitySecurity(c.srv, 61, key.intValue()));

            // HelpDBAdapter returns a collection although a portlet type has at most
            // one help; only the first entry is used.
            BizBeanCollection helpBeans = HelpDBAdapter.load(c, new Integer(61), key);

            // With no help rows, the help on pt is left as the PortletType constructor set it.
            if (helpBeans.size() > 0)
                pt.setHelp((Help) helpBeans.get(0));

            pt.setWSInfoCollection(PortletTypeWSInfoDBAdapter.ME.load(key, c));
            // Sorts the loaded filters in place, ascending by their sequence property, after all
            // parts are set.
            pt.getFilters().sortByProperty("sequence", true);
            return pt;
        } finally {
            // Runs even when a child load throws, so the holder is always released.
            c.cleanup();
        }
    }

    /**
     * Lazily filled cache for the PortletTypeDataBean class, resolved by classForName on first
     * use.
     */
    static Class portletTypeDataBeanClass;

    protected PortletType loadPortletType(Integer key, Connection con) throws AppException {
        // Loads the data bean whose key is key; fetchOne yields the single matching bean, which
        // then backs the returned PortletType.
        DataBeanLoader ptLoader = new DataBeanLoader(con, portletTypeDataBeanClass == null ? (portletTypeDataBeanClass = classForName("com.solbevex.dsh.bean.PortletTypeDataBean")) : portletTypeDataBeanClass, key);
        PortletTypeDataBean ptBean = (PortletTypeDataBean) ptLoader.fetchOne();
        PortletType pt = new PortletType(ptBean);
        return pt;
    }

    /**
     * Order matters: the parameter-set context is saved before the filters because its returned id
     * is passed to the filter save, and setFilterDefaultTypes runs just before that save so each
     * filter's default type matches its constant value. Every part writes its results into the
     * same DataPacket rv.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        PortletType pt = (PortletType) obj;
        ConnectionHolder c = new ConnectionHolder();
        String username = serverCon.getUsername();
        try {
            // The holder is set up with the object being saved as well as the server connection.
            c.setup(serverCon, pt);
            logger.log(LogLevel.DEBUG, pt, username);
            DataPacket rv = new DataPacket();

            savePortletType(pt, rv, c);
            logger.log(LogLevel.DEBUG, "saved Portlet Type: " + pt.getPortletTypeId(), username);
            PortletTypeColumnDBAdapter.ME.save(pt.getColumns(), rv, c);
            PortletColumnDBAdapter.ME.save(pt.getDefaultLayout(), rv, c);
            Integer contextId = PortletTypeFilterFieldDBAdapter.ME.saveParameterSetContext(rv, c, pt);
            setFilterDefaultTypes(pt.getFilters());
            PortletTypeFilterFieldDBAdapter.ME.save(pt.getFilters(), contextId, rv, c);
            PortletPersonalizationValueDBAdapter.ME.save(pt.getDefaultPersonValues(), rv, c);
            PortletTypeSecurityDBAdapter.ME.save(pt.getSecurity(), rv, c);
            PortletPagePortletTypeDBAdapter.ME.save(pt.getPageLinks(), rv, c);

            saveEntitySecurity(pt, rv, c);

            // Help is saved only when a help object is present. A deleted help is taken out of the
            // collection before it is handed to HelpDBAdapter.
            if (pt.getHelp() != null) {
                Help pth = pt.getHelp();
                BizBeanCollection coll = new BizBeanCollection();
                coll.add(pth);
                if (pth.isDeleted())
                    coll.remove(pth);

                HelpDBAdapter.save(c.con, serverCon, rv, coll);
            }

            PortletTypeWSInfoDBAdapter.ME.save(pt.getWSInfoCollection(), rv, c);

            // One commit covers the main row and every child part saved above.
            c.commit();
            return rv;
        } catch (SQLException sqle) {
            if (c != null && c.srv != null)
                logger.log(LogLevel.DEBUG, sqle, username);

            throw new AppException(sqle);
        } catch (AppException ae) {
            throw ae;
        } finally {
            c.cleanup();
        }
    }

    /**
     * Sets each filter's default type from its visible constant value: null or "" gives a null
     * type, and any other text, such as "10", gives DBConstants.CONSTANT.
     */
    protected void setFilterDefaultTypes(BizBeanCollection filters) {
        Iterator i = filters.iterator();
        PortletTypeFilterField f;
        while (i.hasNext()) {
            f = (PortletTypeFilterField) i.next();

            String s = f.getVisibleDefaultConstValue();
            if (s == null || "".equals(s)) {
                f.setDefaultType(null);
            } else {
                f.setDefaultType(DBConstants.CONSTANT);
            }
        }
    }

    /**
     * Writes the main row only when its data bean reports it needs saving; otherwise rv gets
     * nothing from this step. The invalid flag is passed to the saver as "Y" or "N", and rv gets
     * both the saver's return packet and the flag under the key "<object key>-wasInvalid".
     */
    protected void savePortletType(PortletType pt, DataPacket rv, ConnectionHolder c) throws AppException {
        DataBean bean = pt.getDataBean();
        if (bean.requiresSaving()) {
            DataBeanTHPersister saver = makeTHSaver(c);

            boolean invalid = pt.isPortletInvalid();
            Object[] cvals = {invalid ? "Y" : "N"};
            DataBeanReturnPacket d = saver.save(bean, cvals);
            rv.setDataBeanPacket(pt, d);
            rv.setObject(DataPacket.makeKey(pt) + "-wasInvalid", new Boolean(invalid));
        }
    }

    /**
     * Copies the portlet type with id key. newInfo must be a Map whose "name" and "title" entries
     * become the copy's name and default title. A null key or missing access throws AppException
     * before any connection is opened.
     */
    public BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        if (key == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty PortletType.");
        }
        int userID = serverCon.getUserID();
        if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, userID, 61, key.intValue())) {
            throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[]{EntityInfo.getEntityName(61)});
        }

        ConnectionHolder c = new ConnectionHolder();
        Integer newKey = null;

        String newName = (String) ((Map) newInfo).get("name");
        String newTitle = (String) ((Map) newInfo).get("title");
        try {
            c.setup(serverCon);
            // The procedure name is the portlet type table name plus "_CP", and CP_INS, CP_OUTS
            // and CP_TYPES describe its parameters.
            SPCaller copier = new SPCaller(PortletTypeDataBeanDescriptor.ME.getTableName() + "_CP", "COPY",
                    CP_INS, CP_OUTS, CP_TYPES);
            copier.setConnection(c.con);
            copier.setUserID(c.srv.getUserID());
            copier.setUserDebugLevel(LogManager.getCurrentLoggingLevel(c.srv.getUsername(), portletTypeDBAdapterImplClass == null ? (portletTypeDBAdapterImplClass = classForName("com.solbevex.dsh.server.PortletTypeDBAdapterImpl")) : portletTypeDBAdapterImplClass, logger.getName()));

            Object vals[] = copier.call(new Object[]{key, newName, newTitle});
            c.commit();
            // The first output value, P_PORTLET_TYPE_ID, holds the id of the new copy.
            newKey = (Integer) vals[0];
        } finally {
            c.cleanup();
        }
        // The copy is reloaded through Home only after the holder is cleaned up, so the read does
        // not use the copy's holder.
        return Home.load(portletTypeClass == null ? (portletTypeClass = classForName("com.solbevex.dsh.bean.PortletType")) : portletTypeClass, newKey, serverCon);
    }

    /**
     * Requires a transaction context with a pool id. If the user lacks access to any key,
     * AppException is thrown before any row is deleted. All keys are then deleted in one deleter
     * call and committed once.
     */
    public void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {

        if (txn == null || txn.getPoolId() == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
        int userID = serverCon.getUserID();
        List l = new ArrayList(keys.length);
        for (int i = 0; i < keys.length; i++) {
            if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, userID, 61, keys[i].intValue())) {
                throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[]{EntityInfo.getEntityName(61)});
            }
            l.add(keys[i]);
        }
        ConnectionHolder c = new ConnectionHolder();
        try {
            // The holder is set up inside the caller's transaction context.
            c.setup(serverCon, txn);

            DataBeanTHDeleter deleter = new DataBeanTHDeleter(PortletTypeDataBeanDescriptor.ME);
            deleter.setConnection(c.con);
            deleter.setUserID(c.srv.getUserID());
            deleter.setUserDebugLevel(LogManager.getCurrentLoggingLevel(c.srv.getUsername(), portletTypeDBAdapterImplClass == null ? (portletTypeDBAdapterImplClass = classForName("com.solbevex.dsh.server.PortletTypeDBAdapterImpl")) : portletTypeDBAdapterImplClass, logger.getName()));
            deleter.delete(l);

            c.commit();
        } finally {
            c.cleanup();
        }
    }

    /**
     * Builds the standard persister for the holder, tagged with this class and logger;
     * savePortletType uses it for the main row.
     */
    static DataBeanTHPersister makeTHSaver(ConnectionHolder c) {
        return DataBeanTHPersister.makeStandardSaver(c, portletTypeDBAdapterImplClass == null ? (portletTypeDBAdapterImplClass = classForName("com.solbevex.dsh.server.PortletTypeDBAdapterImpl")) : portletTypeDBAdapterImplClass, logger);
    }

    /**
     * Builds a plain persister bound only to the holder's connection and user id.
     */
    static DataBeanPersister makeSaver(ConnectionHolder c) {
        DataBeanPersister saver = new DataBeanPersister();
        saver.setConnection(c.con);
        saver.setUserID(c.srv.getUserID());
        return saver;
    }

    /**
     * Only the entity-security capsules that need updating are passed on, and the agent's result
     * is stored in rv under "<object key>-entitySecurity".
     */
    public void saveEntitySecurity(PortletType pt, DataPacket rv, ConnectionHolder c) throws AppException, SQLException {
        List entitySecurity = pt.getEntitySecurity();
        List ownership = CapsuleUtils.getCapsulesNeedingUpdate(entitySecurity);
        rv.setObject(DataPacket.makeKey(pt) + "-entitySecurity", EntitySecurityAgent.saveEntitySecurity(c.srv, c.dbs, true, ownership, 61, pt.getKey()));
    }

    /**
     * Lazily filled class caches, set on first use the same way as portletTypeDataBeanClass.
     */
    static Class portletTypeDBAdapterImplClass;
    static Class portletTypeClass;

    /**
     * Turns a ClassNotFoundException into the unchecked NoClassDefFoundError, so the inline cache
     * expressions need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
