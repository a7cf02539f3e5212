/*
 * Reads scenario comparison data and builds graph packets for the efficient frontier chart. Four
 * static query helpers each open a new DB session, bind the comparison ID to one prepared
 * statement, turn each result row into a HashMap keyed by upper-case column names, and close the
 * statement and release the session in finally. retrieveEfficientFrontierGraphInfo loads the
 * stored frontier parameters to choose an objective. It turns frontier optimisation results into a
 * constraint data set and an objective data set, then adds one such pair per scenario result,
 * labelled with names from getNameAndIdForScenarioComparison. The scenario list, the comparison ID
 * and the objective go into the packet's extra info.
 */
package com.solbevex.ppo.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.pfm.server.ScenarioContentAgent;
import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.OptResults;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EfficientFrontierGraphAgent extends BaseAgent
{
    private static final boolean DEBUG = false;

    /**
     * Returns one row per scenario of the comparison, summing NPV and budget plan totals over the
     * included requests joined to the portfolio view by request_id, ordered by scenario sequence;
     * the single bind parameter is the comparison ID.
     */
    private static final String SELECT_NPV_BUDGET =
      "select sc.scenario_id, sc.scenario_name, sc.seq seq, sum(scp.npv) npv,        sum(kcst_cost_util.get_budget_plan_total(scp.budget_id)) total_budget "+
      "  from kpfm_scenario_contents_v sc,         kpfm_scenario_contents_pfm_v scp "+
      " where sc.scen_comparison_id = ? "+
      "   and sc.request_id = scp.request_id "+
      "   and sc.include_in_scenario_flag = \'Y\'"+
      " group by sc.scenario_id, sc.scenario_name, sc.seq "+
      " order by sc.seq";

    /**
     * Same shape as SELECT_NPV_BUDGET, but it sums score instead of NPV.
     */
    private static final String SELECT_SCORE_BUDGET =
      "select sc.scenario_id, sc.scenario_name, sc.seq seq, sum(scp.score) score,        sum(kcst_cost_util.get_budget_plan_total(scp.budget_id)) total_budget "+
      "  from kpfm_scenario_contents_v sc,         kpfm_scenario_contents_pfm_v scp "+
      " where sc.scen_comparison_id = ? "+
      "   and sc.request_id = scp.request_id "+
      "   and sc.include_in_scenario_flag = \'Y\'"+
      " group by sc.scenario_id, sc.scenario_name, sc.seq "+
      " order by sc.seq";

    /**
     * Same shape again, summing value; the column is read back under the alias VALUE.
     */
    private static final String SELECT_VALUE_BUDGET =
      "select sc.scenario_id, sc.scenario_name, sc.seq seq, sum(scp.value) value,        sum(kcst_cost_util.get_budget_plan_total(scp.budget_id)) total_budget "+
      "  from kpfm_scenario_contents_v sc,         kpfm_scenario_contents_pfm_v scp "+
      " where sc.scen_comparison_id = ? "+
      "   and sc.request_id = scp.request_id "+
      "   and sc.include_in_scenario_flag = \'Y\'"+
      " group by sc.scenario_id, sc.scenario_name, sc.seq "+
      " order by sc.seq";

    /**
     * Lists the scenarios of the comparison in sequence order, with no include-flag filter and no
     * join, so scenarios without included contents still appear.
     */
    private static final String SELECT_NAME_ID =
      "select sc.scenario_id, sc.scenario_name "+
      "  from kpfm_scenario_contents_v sc "+
      " where sc.scen_comparison_id = ? "+
      " group by sc.scenario_id, sc.scenario_name, sc.seq "+
      " order by sc.seq";


    // loads the NPV and Total Budget for the supplied scenario comparison set
    public static HashMap[] getNPVAndBudgetForScenarioComparison(int rootID, ServerConnectionImpl serverCon) throws AppException
    {
        DBSession dbs = null;
        PreparedStatement pstmt = null;

        try
        {
            dbs = serverCon.getNewDBSession();

            Connection conn = dbs.getConnection();

            //select statement that returns a result for each scenario given a scenario comparison id
            String sql = SELECT_NPV_BUDGET;

            List results = new ArrayList();

            pstmt = conn.prepareStatement(sql);

            pstmt.setInt(1, rootID);

            // The list holds one map per scenario in seq order, and an empty list becomes a
            // zero-length array rather than null.
            results = AgentUtils.runQuery( pstmt,
                                              new QueryResultConstructor(){
                    public Object create(ResultSet rs) throws SQLException, AppException{
                        HashMap hMap = new HashMap();

                        //populate the hashmap from the current row
                        hMap.put("SCENARIO_NAME",rs.getString("SCENARIO_NAME"));
                        // SCENARIO_ID is boxed as Integer and the sums stay BigDecimal, so callers
                        // must cast map values to those types.
                        hMap.put("SCENARIO_ID", new Integer(rs.getInt("SCENARIO_ID")));
                        hMap.put("NPV", rs.getBigDecimal("NPV"));
                        hMap.put("TOTAL_BUDGET", rs.getBigDecimal("TOTAL_BUDGET"));

                        return hMap;
                    }
            		});
            return (HashMap[])results.toArray(new HashMap[0]);

        }catch (AppException ae){
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        } finally {
            // Runs on every exit path and closes the statement before the session that owns its
            // connection is released.
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }

    }


    // loads the Score and Total Budget for the supplied scenario comparison set
	public static HashMap[] getScoreAndBudgetForScenarioComparison(int rootID, ServerConnectionImpl serverCon) throws AppException
	{
		DBSession dbs = null;
		PreparedStatement pstmt = null;

		try
		{
			dbs = serverCon.getNewDBSession();

			Connection conn = dbs.getConnection();

			//select statement that returns a result for each scenario given a scenario comparison id
			String sql = SELECT_SCORE_BUDGET;

			List results = new ArrayList();

			pstmt = conn.prepareStatement(sql);

			pstmt.setInt(1, rootID);

			results = AgentUtils.runQuery(pstmt,
										  new QueryResultConstructor(){
						public Object create(ResultSet rs) throws SQLException, AppException{
							HashMap hMap = new HashMap();

							//populate the hashmap from the current row
							hMap.put("SCENARIO_NAME",rs.getString("SCENARIO_NAME"));
							hMap.put("SCENARIO_ID", new Integer(rs.getInt("SCENARIO_ID")));
							// The key here is SCORE, so callers reading this array must not look
							// up NPV.
							hMap.put("SCORE", rs.getBigDecimal("SCORE"));
							hMap.put("TOTAL_BUDGET", rs.getBigDecimal("TOTAL_BUDGET"));

							return hMap;
						}
					});
			return (HashMap[])results.toArray(new HashMap[0]);

		}catch (AppException ae){
			throw ae;
		}catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
			serverCon.releaseDBSession(dbs);
		}

	}

    // loads the Value and Total Budget for the supplied scenario comparison set
	public static HashMap[] getValueAndBudgetForScenarioComparison(int rootID, ServerConnectionImpl serverCon) throws AppException
	{
        DBSession dbs = null;
        PreparedStatement pstmt = null;

        try
        {
            dbs = serverCon.getNewDBSession();

            Connection conn = dbs.getConnection();

            //select statement that returns a result for each scenario given a scenario comparison id
			String sql = SELECT_VALUE_BUDGET;

            List results = new ArrayList();

            pstmt = conn.prepareStatement(sql);

            pstmt.setInt(1, rootID);

            results = AgentUtils.runQuery( pstmt,
                                              new QueryResultConstructor(){
                    public Object create(ResultSet rs) throws SQLException, AppException{
                        HashMap hMap = new HashMap();

                        //populate the hashmap from the current row
                        hMap.put("SCENARIO_NAME",rs.getString("SCENARIO_NAME"));
                        hMap.put("SCENARIO_ID", new Integer(rs.getInt("SCENARIO_ID")));
                        // The key here is VALUE; the name and ID keys match the other loaders.
                        hMap.put("VALUE", rs.getBigDecimal("VALUE"));
                        hMap.put("TOTAL_BUDGET", rs.getBigDecimal("TOTAL_BUDGET"));

                        return hMap;
                    }
            });

            return (HashMap[])results.toArray(new HashMap[0]);

        }catch (AppException ae){
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }

    }
    
    /**
     * Returns only name and ID maps, in sequence order; retrieveEfficientFrontierGraphInfo reads
     * them by position to label the scenario data sets.
     */
    public static HashMap[] getNameAndIdForScenarioComparison(int scenID, ServerConnectionImpl serverCon) throws AppException
    {
		DBSession dbs = null;
		PreparedStatement pstmt = null;

		try
		{
			dbs = serverCon.getNewDBSession();

			Connection conn = dbs.getConnection();

			//select statement that returns a result for each scenario given a scenario comparison id
			String sql = SELECT_NAME_ID;

			List results = new ArrayList();

			pstmt = conn.prepareStatement(sql);

			pstmt.setInt(1, scenID);

			results = AgentUtils.runQuery(pstmt,
										  new QueryResultConstructor(){
						public Object create(ResultSet rs) throws SQLException, AppException{
							HashMap hMap = new HashMap();

							//populate the hashmap from the current row
							hMap.put("SCENARIO_NAME",rs.getString("SCENARIO_NAME"));
							hMap.put("SCENARIO_ID", new Integer(rs.getInt("SCENARIO_ID")));

							return hMap;

						}
					});
			return (HashMap[])results.toArray(new HashMap[0]);



		}catch (AppException ae){
			throw ae;
		}catch (Exception e) {
			throw new AppException(e);
		} finally {

			DBUtils.hardClose(pstmt);
			serverCon.releaseDBSession(dbs);
		}


	}


	// builds the efficient frontier graph data plus one data set pair per scenario

    public static GraphDataPacket retrieveEfficientFrontierGraphInfo( 
            ServerConnectionImpl conn,
            HashMapParameterPacket pPacket)
        throws AppException
    {
    	GraphDataPacket gdPacket = new GraphDataPacket();
    	List gpList = null;
    	List gpList2 = null;

    	// COMPARISON_NAME carries the numeric comparison ID as a string; a non-numeric value
    	// throws NumberFormatException here, outside any try block, so it reaches the caller
    	// without being wrapped in AppException.
    	int scenComparisonID =
                    Integer.parseInt( ( pPacket.getStringParameter( "COMPARISON_NAME" ) ) );

        OptParameters effFront = OptParametersDBAdapterImpl.ME.loadEfficientFrontier( new Integer(scenComparisonID),
                conn);
        // Stays MAX_NPV when no efficient frontier parameters are stored for this comparison.
        String objective = "MAX_NPV";
        
        if ( effFront != null )
        {
            objective = effFront.getObjectiveCode();
        }
        
		Integer[] resultsIds
                = OptResultsDBAdapterImpl.ME.getOptResultsIdsForEfficientFrontier(scenComparisonID,conn);

        BizObject[] resultBizObjs =
            Home.load(OptResults.class, resultsIds, conn);

        
        gpList = new ArrayList();
        gpList2 = new ArrayList();

        // Without frontier results there is no graph: the method returns null before any scenario
        // data is read, so callers must handle a null packet.
        if ( resultBizObjs == null || resultBizObjs.length < 1 )
        {
            return null;
        }
        
        for ( int i = 0; i < resultBizObjs.length; i++)
        {
            OptResults or = (OptResults)resultBizObjs[i];
            // X labels count from 1, and the first set holds each result's constraint value. For
            // example, with objective MAX_VALUE and three results, the sets become (1..3,
            // constraint value) and (1..3, total value).
            GraphPoint gp = new GraphPoint(String.valueOf( i + 1 ), or.getConstraintValue());
            GraphPoint gp2 = null;
            
            // MAX_RISK_ADJ_VALUE plots total score, and any objective code not matched here falls
            // back to total NPV, the same as MAX_NPV.
            if ( "MAX_NPV".equals( objective ) )
            {
                gp2 = new GraphPoint(String.valueOf( i + 1 ), or.getTotalNPV());
            }
            else if ( "MAX_RISK_ADJ_VALUE".equals( objective ) )
            {
                gp2 = new GraphPoint(String.valueOf( i + 1 ), or.getTotalScore());
            }
            else if ( "MAX_VALUE".equals( objective ) )
            {
                gp2 = new GraphPoint(String.valueOf( i + 1 ), or.getTotalValue());
            }
            else 
            {
                gp2 = new GraphPoint(String.valueOf( i + 1 ), or.getTotalNPV());
            }

            gpList.add( gp );
            gpList2.add( gp2 );
        }
        
        // Both frontier sets share the same label, colour and name, so consumers can tell them
        // apart only by order: the constraint set comes first and the objective set second.
        GraphDataSet gds = new GraphDataSet(ResourceUtil.getValue("KPPO_Resources","EFFICIENT_FRONTIER.TXT"), "red", "",
                                    gpList);
        gds.setName( "EfficientFrontier" );
        GraphDataSet gds2 = new GraphDataSet(ResourceUtil.getValue("KPPO_Resources","EFFICIENT_FRONTIER.TXT"),
                                        "red", "", gpList2);
        
        gds2.setName( "EfficientFrontier" );
        gdPacket.addGraphDataSet( gds );
        gdPacket.addGraphDataSet( gds2 );

        HashMap[] scenarioData = getNameAndIdForScenarioComparison(scenComparisonID, conn);
        // A comparison with no scenarios also yields null, even though the frontier sets were
        // already built.
        if ( scenarioData.length == 0)
        {
            return null;
        }
        
		Integer[] scenarioResultsIds
				= OptResultsDBAdapterImpl.ME.getOptResultsIdsForScenarios(scenComparisonID, conn);

		BizObject[] scenarioResultBizObjs =
			Home.load(OptResults.class, scenarioResultsIds, conn);

		// Scenario results are optional; when there are none, the packet keeps only the two
		// frontier sets.
		if (scenarioResultBizObjs != null && scenarioResultBizObjs.length > 0)
		{
				// one budget data set and one objective data set per scenario result
					for ( int i = 0; i < scenarioResultBizObjs.length; i++)
					{
						gpList = new ArrayList();
						gpList2 = new ArrayList();
						
						OptResults or = (OptResults)scenarioResultBizObjs[i];
						// The budget point is labelled with i, while the objective point below
						// uses i + 1.
						GraphPoint gp = new GraphPoint(String.valueOf( i), or.getTotalBudget());
						gpList.add( gp );
						
						GraphPoint gp2 = null;
			            
						if ( "MAX_NPV".equals( objective ) )
						{
							gp2 = new GraphPoint(String.valueOf( i + 1 ), or.getTotalNPV());
						}
						else if ( "MAX_RISK_ADJ_VALUE".equals( objective ) )
						{
							gp2 = new GraphPoint(String.valueOf( i + 1 ), or.getTotalScore());
						}
						else if ( "MAX_VALUE".equals( objective ) )
						{
							gp2 = new GraphPoint(String.valueOf( i + 1 ), or.getTotalValue());
						}
						else 
						{
							gp2 = new GraphPoint(String.valueOf( i + 1 ), or.getTotalNPV());
						}

						gpList2.add( gp2 );
						
						// Result i is labelled with the i-th scenario name, so scenario results
						// and SELECT_NAME_ID rows must come back in the same sequence order, and
						// the name array must be at least as long as the result array.
						gds = new GraphDataSet((String)scenarioData[i].get("SCENARIO_NAME"), "red", "",
                                    gpList);
						// Names run Scenario1, Scenario2 and so on; each scenario adds a budget
						// set and then an objective set, keeping the same pairing order as the
						// frontier.
						gds.setName( "Scenario" + (i+1) );
						gds2 = new GraphDataSet((String)scenarioData[i].get("SCENARIO_NAME"),
                                        "red", "", gpList2);

						gds2.setName("Scenario" + (i+1));
						gdPacket.addGraphDataSet( gds );
						gdPacket.addGraphDataSet( gds2 );
					}
		}
		 
		try
		{
			List scenarios = ScenarioContentAgent.loadScenarios(conn, new Integer(scenComparisonID));
			// The loaded scenarios are added to a new ArrayList registered under SCENARIO_NAME.
			gdPacket.addExtraInfo("SCENARIO_NAME", new java.util.ArrayList());
			java.util.List scenarioList = (java.util.List) gdPacket.getExtraInfo("SCENARIO_NAME");
			scenarioList.addAll( scenarios );
    
    
			gdPacket.addExtraInfo( "SCEN_COMPARISON_ID", new Integer(scenComparisonID) );
			// Records the objective code that chose the plotted totals, including the MAX_NPV
			// default.
			gdPacket.addExtraInfo( "OBJECTIVE", objective);
			return gdPacket;
    
		}
		catch (AppException ae)
		{
			throw ae;
		}
		catch (Exception e)
		{
			throw new AppException(e);
		}



    }
    
	
}
