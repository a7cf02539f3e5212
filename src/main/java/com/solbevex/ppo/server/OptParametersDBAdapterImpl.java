package com.solbevex.ppo.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDeleter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.pfm.packet.ScenCompCapacityPacket;
import com.solbevex.pfm.server.ScenarioComparisonAgent;
import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.OptParametersDataBean;
import com.solbevex.ppo.web.util.PPOUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * OptParametersDBAdapterImpl
 */
public class OptParametersDBAdapterImpl extends DBAdapter implements
        RemoteDBAdapter {
    /**
     *  Singleton instance for OptParametersDBAdapterImpl
     */
    public static final OptParametersDBAdapterImpl ME = new OptParametersDBAdapterImpl();

    static final String GET_SYSDATE = "select CURRENT_DATE from sys.dual";

    /**
     * The constructor.
     */
    private OptParametersDBAdapterImpl() {
        // force users to always use ME
    }

    /**
     * loadWrapper (this method is called via RMI)
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon)
            throws AppException {
        // Parent and both child collections are read through the same holder so they share one
        // connection; cleanup in finally releases it even on failure.
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            OptParameters op = loadOptParameters(key, c.con);
            op
                    .setMixEntries(OptMixEntryDBAdapter.ME
                            .load(key, c));
            op
                    .setPerProjectSettings(PerProjectSettingsDBAdapter.ME
                            .load(key, c));

            return op;
        } finally {
            c.cleanup();
        }
    }

    /**
     * loadByScenarioComparison (this method is called via RMI) method will
     * return all non-EF optParameters associated with a given scenario
     * comparison id, placed in the array by their sequence number.
     * <p>
     * Null is returned if no beans could be fetched.
     */
    public OptParameters[] loadByScenarioComparison(Integer scenarioComparisonId,
            ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(serverCon);

            // Only rows flagged 'N' are fetched, so the efficient-frontier row for the same
            // comparison never lands in these slots.
            String[] fKeyCols = {"SCEN_COMPARISON_ID", "EFFICIENT_FRONTIER_FLAG"};

            Object[] fKeys = {scenarioComparisonId, "N"};

            String[] orderByColumns = {"SEQ"};

            DataBeanLoader loader = new DataBeanLoader(c.con,
                    OptParametersDataBean.class, fKeyCols, fKeys,
                    orderByColumns);

            List beans = loader.fetch();
            if (beans == null)
                return null;

            // Exactly three slots indexed by SEQ; a row whose SEQ falls outside 0..2 is dropped
            // and a missing SEQ leaves its slot null, so callers must null-check each element. An
            // empty fetch still returns this all-null array.
            OptParameters[] results = new OptParameters[3];

            for (int i = 0; i < beans.size(); i++) {
                int seq = ((OptParametersDataBean) beans.get(i)).getSeq();
                // Bounds check keeps an unexpected SEQ from throwing ArrayIndexOutOfBounds; such
                // rows are silently skipped rather than failing the load.
                if (0 <= seq && seq < 3) {
                    results[seq] = new OptParameters(
                            (OptParametersDataBean) beans.get(i));
			        results[seq].setMixEntries(
			            OptMixEntryDBAdapter.ME.load(results[seq].getOptParametersId(), c));
			        results[seq].setPerProjectSettings(
			            PerProjectSettingsDBAdapter.ME.load(results[seq].getOptParametersId(), c));
                }
            }

            return results;

        } finally {
            c.cleanup();
        }
    }

    /**
     * loadEfficientFrontier (this method is called via RMI)
     * Returns EF OptParameters information for a given scenario comparison id.</p>
     * Method does not do any caching
     */
    public OptParameters loadEfficientFrontier(Integer scenarioComparisonId,
            ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(serverCon);

            String[] fKeyCols = {"SCEN_COMPARISON_ID", "EFFICIENT_FRONTIER_FLAG"};

            Object[] fKeys = {scenarioComparisonId, "Y"};

            String[] orderByColumns = {"SEQ"};

            DataBeanLoader loader = new DataBeanLoader(c.con,
                    OptParametersDataBean.class, fKeyCols, fKeys,
                    orderByColumns);

            List beans = loader.fetch();
            if (beans == null)
                return null;
            
            // Rows are ordered by SEQ, so when several EF rows exist only the lowest-SEQ one is
            // returned; an empty result yields null, not an exception.
            if(beans.size() <= 0)
                return null;

            OptParameters op = new OptParameters(
                    (OptParametersDataBean) beans.get(0));
            op.setMixEntries(
			    OptMixEntryDBAdapter.ME.load(op.getOptParametersId(), c));
		    op.setPerProjectSettings(
			    PerProjectSettingsDBAdapter.ME.load(op.getOptParametersId(), c));
		    return op;

        } finally {
            c.cleanup();
        }
    }

    /**
     * loadByScenarioId (this method is called via RMI) method will return the
     * first optParameters associated with a given scenario id, ordered by
     * sequence.
     * <p>
     * Null is returned if the scenario has no optParameters associated.
     */
    public BizObject loadByScenarioId(Integer scenarioId,
            ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(serverCon);

            String[] fKeyCols = {"SCENARIO_ID"};

            Object[] fKeys = {scenarioId};

            String[] orderByColumns = {"SEQ"};

            DataBeanLoader loader = new DataBeanLoader(c.con,
                    OptParametersDataBean.class, fKeyCols, fKeys,
                    orderByColumns);

            // fetchOne on a SEQ-ordered load returns the lowest-SEQ row when a scenario has
            // several.
            OptParametersDataBean bean = (OptParametersDataBean) loader
                    .fetchOne();
            if (bean == null)
                return null;

            OptParameters op = new OptParameters(bean);
            op.setMixEntries(
			    OptMixEntryDBAdapter.ME.load(op.getOptParametersId(), c));
		    op.setPerProjectSettings(
			    PerProjectSettingsDBAdapter.ME.load(op.getOptParametersId(), c));

		    return op;

        } finally {
            c.cleanup();
        }
    }

    /**
     * Loads the OptParameters row for the given key, or null if none exists.
     */
    private OptParameters loadOptParameters(Integer key, Connection con)
            throws AppException {

        DataBeanLoader loader = new DataBeanLoader(con,
                OptParametersDataBean.class, key);

        OptParametersDataBean bean = (OptParametersDataBean) loader.fetchOne();

        // Caller load() dereferences the result without a check, so a missing key surfaces there
        // as a NullPointerException.
        if (bean == null)
            return null;

        return new OptParameters(bean);
    }

    /**
     * Returns the current database date.
     *
     * @param serverCon
     * @return java.sql.Timestamp
     * @throws AppException
     */
    public static Timestamp getCurrentDate(ServerConnectionImpl serverCon)
            throws AppException {
        Connection dbConn = null;
        DBSession dbSession = null;
        PreparedStatement pstmt = null;

        try {
            dbSession = serverCon.getNewDBSession();
            dbConn = dbSession.getConnection();
            pstmt = dbConn.prepareStatement(GET_SYSDATE);
                return (Timestamp) AgentUtils.runSingularQuery(pstmt,
                        AgentUtils.getTimestampConstructor());
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // Session is released on every path, including when the query or prepare throws; the
            // PreparedStatement itself is not closed here.
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     *  Update the OptParameters' RunDate to the current database date.
     */
    public void updateRunDate(OptParameters op,
            ServerConnectionImpl serverCon) throws AppException {
        // Run date comes from the database clock rather than the app server clock, then the whole
        // object is saved.
        op.setRunDate(getCurrentDate(serverCon));
        Home.save(op, serverCon);
    }

    /**
     * save (this method is called via RMI)
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon)
            throws AppException {
        OptParameters op = (OptParameters) obj;

        ConnectionHolder c = new ConnectionHolder();
        try {
            // Parent bean is written before the child collections, and the single commit
            // afterwards makes all three one transaction; an exception before commit leaves
            // nothing committed.
            c.setup(serverCon, op);
            DataPacket rv = new DataPacket();
            saveOptParameters(op, rv, c);
            OptMixEntryDBAdapter.ME
                    .save(op.getMixEntries(), rv, c);
            PerProjectSettingsDBAdapter.ME.save(op
                    .getPerProjectSettings(), rv, c);
            c.commit();

            return rv;
        } finally {
            c.cleanup();
        }
    }

    /**
     * Persists the OptParameters data bean if it requires saving.
     *
     * @param op
     * @param rv
     * @param c
     * @throws AppException
     */
    private void saveOptParameters(OptParameters op, DataPacket rv,
            ConnectionHolder c) throws AppException {
        DataBean bean = op.getDataBean();
        // Unchanged beans are skipped, so no packet is added to rv for the parent in that case.
        if (bean.requiresSaving()) {
            DataBeanPersister saver = new DataBeanPersister();
            saver.setConnection(c.con);
            saver.setUserID(c.srv.getUserID());

            DataBeanReturnPacket packet = saver.save(bean);
            rv.setDataBeanPacket(op, packet);
        }
    }

    /** Copying is not supported; always returns null (called via RMI).
     */
    protected BizObject copy(Integer key, Object newInfo,
            ServerConnectionImpl serverCon) throws AppException {
        return null;
    }

    /**
     * delete (this method is called via RMI)
     * The child collections are deleted first and then the parent op, in one
     * transaction.
     */
    protected void delete(Integer[] keys, ServerConnectionImpl serverCon,
            TransactionContext tx) throws AppException {

        // Delete must run inside a caller-supplied transaction with a pool id; either check
        // failing aborts before any row is touched.
        if (tx == null || tx.getPoolId() == null ) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
        if (keys == null || keys.length == 0) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
        // License check runs after argument checks but before the connection is set up, so a
        // denied user never opens a session.
        if (!PPOUtils.hasPPOLicense(serverCon.getUserKey())) {
            throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", 
                new String[]{EntityInfo.getEntityName(473)});
        }

        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon, tx);

            DataPacket rv = new DataPacket();
            // Only keys[0] is deleted; any further keys in the array are ignored.
            OptParameters op = (OptParameters)Home.load(OptParameters.class, keys[0], serverCon);
            // Children are emptied and saved first so their rows are gone before the parent row is
            // deleted.
            op.getMixEntries().removeAll();
            OptMixEntryDBAdapter.ME.save(op.getMixEntries(), rv, c);
            op.getPerProjectSettings().removeAll();
            PerProjectSettingsDBAdapter.ME.save(op.getPerProjectSettings(), rv, c);

            /* Delete Object */
            DataBeanDeleter deleter = new DataBeanDeleter(OptParametersDataBean.class);
            deleter.setConnection(c.con);
            deleter.setUserID(c.srv.getUserID());
            deleter.delete(keys[0]);

            /* Commit delete */
            c.commit();
        } finally {
            c.cleanup();
        }
    }
    
    public ScenCompCapacityPacket loadScenCompCapacity(Integer scenCompId, ServerConnectionImpl serverCon) throws AppException {
        Connection dbConn = null;
        ScenCompCapacityPacket sccp = null;

        try  {
            // The session obtained here is not released through serverCon; only the raw connection
            // is hard-closed in finally.
            dbConn = serverCon.getNewDBSession().getConnection();

            sccp = new ScenCompCapacityPacket();
            sccp.setScenCompBudgetCapacity(ScenarioComparisonAgent.loadScenCompCapacityInfo(dbConn, scenCompId, 312));
            sccp.setScenCompResourceCapacity(ScenarioComparisonAgent.loadScenCompCapacityInfo(dbConn, scenCompId, 405));

        } catch (SQLException se) {
            // return whatever was loaded so far
        } finally {
            DBUtils.hardClose(dbConn);
        }

        return sccp;
    }
    
    /** Mark optimization parameter entries associated with scenario comparison as stale or not stale . */
    public void setStale(Integer scenarioComparisonId, ServerConnectionImpl serverCon, boolean stale) throws AppException {
    	OptParameters scenarioParams[] = loadByScenarioComparison(scenarioComparisonId, serverCon);
    	OptParameters efficientFrontierParams = loadEfficientFrontier(scenarioComparisonId, serverCon);

		// scenarioParams is dereferenced without a null check, so a null return from
		// loadByScenarioComparison throws here.
		for(int i = 0; i < scenarioParams.length; i++) {
			//Not all optimization parameters are filled when scenarios for
			//single objective optimization are loaded (e.g., no EF info is returned).
			if(scenarioParams[i] != null) {
				// Each parameter set is saved separately through Home.save, so a failure part way
				// leaves earlier ones already marked.
				setStale(scenarioParams[i], serverCon, stale);
			}
		}

		if(efficientFrontierParams != null) {
			setStale(efficientFrontierParams, serverCon, stale);
		}
    }
    
    /** Mark optimization parameter entry as stale or not stale . */
    public void setStale(OptParameters op, ServerConnectionImpl serverCon, boolean stale) throws AppException {
    	// Stale flag is stored as a 'Y'/'N' string, matching the flag style used for
    	// EFFICIENT_FRONTIER_FLAG.
    	String yesNo = (stale) ? "Y" : "N";
		op.setIsStale(yesNo);
		Home.save(op, serverCon);
    }
    
   
}
