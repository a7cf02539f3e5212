/*
 * Reads and writes optimization result rows in kppo_opt_results, which belong either to a scenario
 * or, when scenario_id is null, to an efficient frontier point of a scenario comparison. The ID
 * lookups each take a fresh DBSession from the server connection, run a prepared query and release
 * the session in a finally block. load and save go through a ConnectionHolder and the data bean
 * loader and persister, and hand the result's project rows to OptResultProjectDBAdapter on the
 * same holder. saveRunResults records an optimization run: it updates parameters and scenario
 * content, then saves results through Home. updateManualScenarioNPVs recomputes totals and
 * averages for scenarios that were not optimized and stores them through save.
 */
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
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.capsule.ScenarioContentPFMEntityCapsule;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.pfm.server.ScenarioContentAgent;
import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.OptResults;
import com.solbevex.ppo.bean.OptResultsDataBean;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for OptResults; all work goes through the single shared instance ME, and failures other
 * than AppException are wrapped in AppException so callers handle one checked type.
 */
public class OptResultsDBAdapterImpl extends DBAdapter
    implements RemoteDBAdapter
{
    
    protected static Logger logger = LogManager.getLogger("com.solbevex.ppo");
    
    /**
     * The constructor is private, so this is the only instance; callers and Home reach the adapter
     * through it.
     */
    public static final OptResultsDBAdapterImpl ME = new OptResultsDBAdapterImpl();
    
    /**
     * A scenario can have several result rows, so callers that need one take the first ID
     * returned; there is no ORDER BY, so which row that is depends on the database.
     */
    private static final String QUERY_OPT_RESULTS_IDS_FOR_SCENARIO = 
            "select opt_results_id from kppo_opt_results " +
            "where scenario_id = ?";
    
    /**
     * Only rows tied to a scenario are returned, ordered by scenario_id so repeated calls list
     * them in the same order.
     */
    private static final String QUERY_OPT_RESULTS_IDS_FOR_SCENARIO_COMP = 
            "select opt_results_id from kppo_opt_results " +
            "where scenario_id is not null and scen_comparison_id = ? " +
            "ORDER BY scenario_id";
    
    /**
     * Rows with no scenario are the frontier points; efficient_frontier_seq gives their order
     * along the frontier.
     */
    private static final String QUERY_OPT_RESULTS_IDS_FOR_EFFICIENT_FRONTIER = 
            "select opt_results_id from kppo_opt_results " +
            "where scenario_id is null and scen_comparison_id = ? ORDER BY efficient_frontier_seq";

    
    /**
     * Looks up at most one result ID per parameter set through runSingularQuery; scenarios with no
     * row are skipped, so the returned array can be shorter than ops and its positions need not
     * match ops. An empty ops gives an empty array.
     */
    public Integer[] getOptResultsIdsForScenarios(OptParameters[] ops, ServerConnectionImpl serverCon) throws AppException
    {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            
            String query = QUERY_OPT_RESULTS_IDS_FOR_SCENARIO;
            
            List optResultsIds = new ArrayList();
            for(int i = 0; i < ops.length; i++)
            {
                pstmt = queryCon.prepareStatement(query);
                // A null scenario ID throws NullPointerException here, which the generic catch
                // turns into an AppException.
                pstmt.setInt(1, ops[i].getScenarioId().intValue());
                Integer resultId = (Integer) AgentUtils.runSingularQuery(
                    pstmt, new QueryResultConstructor()
                    {
                        public Object create(ResultSet rs) throws SQLException, AppException
                        {
                            return new Integer(rs.getInt(1));
                        }
                    });
                if (resultId != null)
                    optResultsIds.add(resultId);
            }
            
            return (Integer[]) optResultsIds.toArray(new Integer[0]);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
        finally 
        {
            // Runs on success and failure alike, so the session always goes back to the server
            // connection.
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * Returns every result ID for one scenario, or an empty array when it has none;
     * updateManualScenarioNPVs uses only the first.
     */
    public Integer[] getOptResultsIdsForScenario(Integer scenarioId, ServerConnectionImpl serverCon) throws AppException
    {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            
            String query = QUERY_OPT_RESULTS_IDS_FOR_SCENARIO;
            pstmt = queryCon.prepareStatement(query);
            pstmt.setInt(1, scenarioId.intValue());
            List resultIds = AgentUtils.runQuery(pstmt, new QueryResultConstructor()
            {
                public Object create(ResultSet rs) throws SQLException, AppException
                {
                    return new Integer(rs.getInt(1));
                }
            });
            
            return (Integer[]) resultIds.toArray(new Integer[0]);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
        finally 
        {
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * Same name as the array overload but keyed by comparison: the ID goes to runPSQuery as its
     * decimal string, and the rows come back ordered by scenario.
     */
    public Integer[] getOptResultsIdsForScenarios(int scenarioComparisonId, ServerConnectionImpl serverCon)
            throws AppException
    {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            
            String query = QUERY_OPT_RESULTS_IDS_FOR_SCENARIO_COMP;
            List optResults = AgentUtils.runPSQuery(queryCon, query,
                    String.valueOf(scenarioComparisonId),
                    AgentUtils.getIntegerConstructor());
            return (Integer[]) optResults.toArray(new Integer[0]);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
        finally 
        {
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * Returns the frontier point IDs of a comparison in sequence order, empty if the comparison
     * has no frontier rows.
     */
    public Integer[] getOptResultsIdsForEfficientFrontier(int scenarioComparisonId, ServerConnectionImpl serverCon)
        throws AppException
    {
        DBSession dbs = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            
            String query = QUERY_OPT_RESULTS_IDS_FOR_EFFICIENT_FRONTIER;
            List optResults = AgentUtils.runPSQuery(queryCon, query,
                    String.valueOf(scenarioComparisonId),
                    AgentUtils.getIntegerConstructor());
            return (Integer[]) optResults.toArray(new Integer[0]);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
        finally 
        {
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * Runs in two passes. The first handles each optimized parameter set: it stamps the run date,
     * clears the stale flag and, for non-frontier runs, saves the scenario content of that
     * scenario's rank-1 result. The second saves every result that has a total NPV. The commit on
     * dbConn runs only after both passes succeed.
     */
    public void saveRunResults(OptParameters[] ops, OptResults[] results, ServerConnectionImpl serverCon) throws AppException
    {
        
        Connection dbConn = null;
        DBSession dbSession = null;
        try
        {
            dbSession = serverCon.getNewDBSession();
            dbConn = dbSession.getConnection();
            
            for(int i = 0; i < ops.length; i++)
            {
                // Null entries in ops are skipped; a parameter set that is not optimized gets no
                // run date, stale flag or content update.
                if(ops[i] != null)
                {
                    if (ops[i].isOptimized())
                    {
                        OptParametersDBAdapterImpl.ME.updateRunDate(ops[i], serverCon);
                        
                        OptParametersDBAdapterImpl.ME.setStale(ops[i], serverCon, false);
    
                        // Only runs with the flag "N" push content into scenarios. Example:
                        // scenario 7 with results ranked 1 and 2 saves only the rank 1 content. A
                        // null flag would throw and be wrapped in AppException.
                        if (ops[i].getEfficientFrontierFlag().equals("N"))
                        {
                            for(int j = 0; j < results.length; j++)
                            {
                                if (ops[i].getScenarioId().equals(results[j].getScenarioId()) &&
                                    results[j].getRank().intValue() == 1) // only save the top ranked content to scenarios
                                {
                                    ScenarioContentAgent.saveScenarioContent(dbConn, results[j].getScenarioContentSavePacket());
                                }
                            }
                        }
                    }
                }
            }
            
            for (int i = 0; i < results.length; i++)
            {
                // Results with no total NPV are not persisted at all.
                if (results[i].getTotalNPV() != null)
                {
                    Home.save(results[i], serverCon);
                    // A frontier point (non-null sequence) that is infeasible is saved first and
                    // then deleted.
                    if (results[i].getEfficientFrontierSeq() != null && !results[i].getFeasibility())
                    {
                        try
                        {
                            // The lock is taken before the delete; the finally unlocks even when
                            // locking or deleting throws, and a LockException becomes an
                            // AppException.
                            results[i].lock(serverCon);
                            Home.delete(results[i].getClass(), results[i], serverCon);
                        }
                        catch(LockException le)
                        {
                            throw new AppException(le);
                        }
                        finally
                        {
                            results[i].unlock();
                        }
                    }
                }
            }
            
            // Commits the scenario content written through dbConn in the first pass.
            dbConn.commit();
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Exception ex)
        {
            throw new AppException(ex);
        }
        finally 
        {
            serverCon.releaseDBSession(dbSession);
        }
        
    }
    
    /**
     * Copying is not supported by this adapter; it always returns null.
     */
    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException
    {
        return null;
    }

    /**
     * Needs a transaction context that carries a pool ID and at least one key; if either is
     * missing, it throws INTERNAL_ERROR_ON_DELETE before touching the database.
     */
    protected void delete(Integer keys[], ServerConnectionImpl serverCon, TransactionContext tx) throws AppException
    {
        if(tx == null || tx.getPoolId() == null)
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        if(keys == null || keys.length == 0)
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        
        ConnectionHolder holder = new ConnectionHolder();
        try
        {    
            // Passing tx binds the holder's connection to the caller's transaction context.
            holder.setup(serverCon, tx);
            // Only the first key is deleted; the packet and the loaded object are not used.
            DataPacket packet = new DataPacket();
            // The Class objects are looked up on first use and cached in the static fields below,
            // so later calls skip Class.forName.
            OptResults op = (OptResults)Home.load(optResultsClass != null ? optResultsClass : (optResultsClass = classForName("com.solbevex.ppo.bean.OptResults")), keys[0], serverCon);
            DataBeanDeleter deleter;
            deleter = new DataBeanDeleter((optResultsDataBeanClass != null ? optResultsDataBeanClass : (optResultsDataBeanClass = classForName("com.solbevex.ppo.bean.OptResultsDataBean"))));
            deleter.setConnection(holder.con);
            deleter.setUserID(holder.srv.getUserID());
            deleter.delete(keys[0]);
            
            // Reached only if the delete succeeds; on failure the commit is skipped, and cleanup
            // still runs in the finally block.
            holder.commit();
        }
        finally
        {
            holder.cleanup();
        }
    }
    private OptResultsDBAdapterImpl()
    {
    }

    /**
     * Loads the main row, then attaches the project rows, loaded through the same holder so both
     * reads share one connection.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon)
        throws AppException
    {
        ConnectionHolder holder = new ConnectionHolder();
        try
        {    
            holder.setup(serverCon);
            OptResults optResults = loadOptResults(key, holder.con);
            optResults.setResultProjects(OptResultProjectDBAdapter.ME.load(key, holder));
            return optResults;
        }
        finally
        {
            holder.cleanup();
        }
    }

    /**
     * Returns null when no bean exists for the key.
     */
    private OptResults loadOptResults(Integer key, Connection con)
        throws AppException
    {
        DataBeanLoader loader = new DataBeanLoader(con, (optResultsDataBeanClass != null ? optResultsDataBeanClass : (optResultsDataBeanClass = classForName("com.solbevex.ppo.bean.OptResultsDataBean"))), key);
        OptResultsDataBean bean = (OptResultsDataBean)loader.fetchOne();
        if(bean == null)
            return null;
        else
            return new OptResults(bean);
    }

    /**
     * Writes the main bean and then the project rows into one DataPacket and commits once, so both
     * land in the same commit; cleanup runs even if a step throws.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon)
        throws AppException
    {
        OptResults op = (OptResults)obj;
        ConnectionHolder holder = new ConnectionHolder();
        try
        {    
            holder.setup(serverCon, op);
            DataPacket packet = new DataPacket();
            saveOptResults(op, packet, holder);
            OptResultProjectDBAdapter.ME.save(op.getResultProjects(), packet, holder);
            holder.commit();
            return packet;
        }
        finally
        {
            holder.cleanup();
        }
    }

    private void saveOptResults(OptResults op, DataPacket packet, ConnectionHolder holder)
        throws AppException
    {
        DataBean bean = op.getDataBean();
        // Only a bean that reports changes is written; an unchanged bean leaves the packet without
        // an entry for op.
        if(bean.requiresSaving())
        {
            DataBeanPersister saver = new DataBeanPersister();
            saver.setConnection(holder.con);
            saver.setUserID(holder.srv.getUserID());
            DataBeanReturnPacket returnPacket = saver.save(bean);
            packet.setDataBeanPacket(op, returnPacket);
        }
    }
    
    /**
     * For each scenario of the comparison that is not optimized, reuses its first result row or
     * creates a rank-1 row. It sums NPV, budget, risk, value and score over the requests included
     * in that scenario, derives averages, and saves each scenario's result separately.
     */
    public void updateManualScenarioNPVs(ScenarioComparisonPacket scenCompPacket,
        ServerConnectionImpl serverCon) throws AppException
    {
        
        Integer startPeriod = (Integer)
                                scenCompPacket.getScenarioComparisonCapsule().getFieldAt(ScenarioComparisonCapsule.START_PERIOD_ID);
        Integer endPeriod   = (Integer)
                                scenCompPacket.getScenarioComparisonCapsule().getFieldAt(ScenarioComparisonCapsule.END_PERIOD_ID);
        
        List scenarios = scenCompPacket.getScenarios();

        // Scenario content is fetched once and shared by every scenario in the loop.
        ScenarioContentPacket scenContentPacket =
            ScenarioContentAgent.getScenarioContent(serverCon, scenCompPacket.getScenComparisonID());
        List requests = scenContentPacket.getRequestList();


        // Do not update npv for optimized scenarios
        OptParameters[] existingParameters =
            OptParametersDBAdapterImpl.ME.loadByScenarioComparison(
                    scenCompPacket.getScenComparisonID(), serverCon);
        
        
        for (Iterator scenarioIterator = scenarios.iterator();
        scenarioIterator.hasNext(); )
        {
            ScenarioCapsule cap = (ScenarioCapsule) scenarioIterator.next();
            Integer scenarioId = cap.getScenarioID();

            // A scenario is left alone if any non-null parameter set for it is optimized, so
            // optimizer figures are not overwritten by manual totals.
            boolean isOptimized = false;
            for(int j = 0; j < existingParameters.length; j++)
            {
                if(existingParameters[j] != null && existingParameters[j].getScenarioId().equals(scenarioId))
                {
                    if(existingParameters[j].isOptimized())
                    {
                        isOptimized = true;
                        break;
                    }
                }
            }
            if (isOptimized)
            {
                continue;
            }
            
            Integer[] optResultIds = getOptResultsIdsForScenario(scenarioId, serverCon);
            OptResults optResult = null;
            // Only the first existing row is updated; any further rows for the scenario keep their
            // values.
            if (optResultIds != null && optResultIds.length > 0)
            {
                optResult = (OptResults) load(optResultIds[0], serverCon);
            }
            else
            {
                // A new row gets rank 1, the rank that saveRunResults treats as a scenario's top
                // result.
                optResult = new OptResults(serverCon);
                optResult.setScenarioComparisonId(scenCompPacket.getScenComparisonID());
                optResult.setScenarioId(scenarioId);
                optResult.setRank(new Integer(1));
            }
            
            Iterator iter = requests.iterator();
            
            double totalBudget = 0;
            double totalResource = 0;
            double totalNPV = 0;
            int totalRisk = 0;
            int totalScore = 0;
            int totalValue = 0;
            double totalCustomFieldValue = 0;
            
            double averageNPV = 0;
            double averageRisk = 0;
            double averageValue = 0;
            double averageScore = 0;
            double averageCustomFieldValue = 0;
            
            int numIncludedProjects = 0;
            
            while(iter.hasNext())
            {
                Integer reqId = (Integer) iter.next();
                // The scenario's sequence selects its column in the shared content, so inclusion
                // and offset are read per scenario, not per request.
                int sequence = cap.getSeq();
                if (scenContentPacket.isIncluded(reqId, sequence))
                {
                    numIncludedProjects++;
                    Integer timeshift =
                        scenContentPacket.getScenarioContent(reqId, sequence).getPlanPeriodOffset();

                    // NPV and budget cover the comparison's start to end periods, shifted by the
                    // request's plan period offset in this scenario.
                    double npv = PFMEntityAgent.calculateScenarioNPVForRequest(reqId, startPeriod,
                                         endPeriod, timeshift, serverCon).doubleValue();
                    totalNPV += npv;
                    
                    double budget = PFMEntityAgent.calculateScenarioBudgetForRequest(reqId, startPeriod,
                                         endPeriod, timeshift, serverCon).doubleValue();
                    totalBudget += budget;
                    
                    ScenarioContentPFMEntityCapsule scpfmec = scenContentPacket.getPFMEntityCapsule(reqId);
                    totalRisk += ((Integer) scpfmec.getFieldAt(ScenarioContentPFMEntityCapsule.RISK)).intValue();
                    totalValue += ((Integer) scpfmec.getFieldAt(ScenarioContentPFMEntityCapsule.VALUE)).intValue();
                    // Score is a BigDecimal truncated by intValue before summing. Example: scores
                    // 2.7 and 3.6 add up to 2 + 3 = 5.
                    totalScore += ((BigDecimal) scpfmec.getFieldAt(ScenarioContentPFMEntityCapsule.SCORE)).intValue();

                }
            }
            
            // new BigDecimal(double) keeps the exact binary value of the double, so a sum like 0.1
            // is stored with a long decimal expansion.
            optResult.setTotalNPV(new BigDecimal(totalNPV));
            optResult.setTotalBudget(new BigDecimal(totalBudget));
            optResult.setTotalResource(new BigDecimal(totalResource));
            optResult.setTotalRisk(new BigDecimal((double) totalRisk));
            optResult.setTotalValue(new BigDecimal((double) totalValue));
            optResult.setTotalScore(new BigDecimal((double) totalScore));
            optResult.setTotalCustomFieldValue(new BigDecimal(totalCustomFieldValue));
            
            // With no included requests the averages are set to zero, because 0.0 / 0 gives NaN,
            // which new BigDecimal(double) rejects with NumberFormatException.
            if (numIncludedProjects == 0)
            {
                optResult.setAverageNPV(new BigDecimal(0.0));
                optResult.setAverageRisk(new BigDecimal(0.0));
                optResult.setAverageValue(new BigDecimal(0.0));
                optResult.setAverageScore(new BigDecimal(0.0));
                optResult.setAverageCustomFieldValue(new BigDecimal(0.0));
            }
            else
            {
                // The int totals are cast to double before dividing, so fractions are kept.
                // Example: risk 5 over 2 projects gives 2.5, and NPV 300 over 3 gives 100.
                averageNPV = totalNPV / numIncludedProjects;
                optResult.setAverageNPV(new BigDecimal(averageNPV));
                
                averageRisk = (double) totalRisk / numIncludedProjects;
                optResult.setAverageRisk(new BigDecimal(averageRisk));
                
                averageValue = (double) totalValue / numIncludedProjects;
                optResult.setAverageValue(new BigDecimal(averageValue));
                
                averageScore = (double) totalScore / numIncludedProjects;
                optResult.setAverageScore(new BigDecimal(averageScore));
                
                averageCustomFieldValue = totalCustomFieldValue / numIncludedProjects;
                optResult.setAverageCustomFieldValue(new BigDecimal(averageCustomFieldValue));
            }
            
            // Each scenario is committed through its own save call, so a failure on a later
            // scenario leaves the earlier ones saved.
            save(optResult, serverCon);
        }
    }

    
    
    /**
     * Filled lazily by the conditional expressions in delete and loadOptResults.
     */
    static Class optResultsClass;
    static Class optResultsDataBeanClass;
    /**
     * A missing class becomes NoClassDefFoundError, an Error, so it escapes the catch blocks that
     * only wrap Exception.
     */
    static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
