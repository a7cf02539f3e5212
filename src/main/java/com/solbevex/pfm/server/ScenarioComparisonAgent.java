/*
 * Reads and writes scenario comparisons and the rows attached to them through JDBC: capacities,
 * access grants, scenarios, contents, notes and a per-user last-visited marker. Every method is
 * static, and the class holds only constants, so no state is shared between calls. Entry points
 * that take a ServerConnectionImpl borrow a DBSession, work on its Connection and release the
 * session in finally. Overloads that take a Connection join the caller's transaction and, apart
 * from saveLastVisitedScenComp, leave committing to the caller. Edits and copies go from
 * saveScenarioComparison or copyScenarioComparison through updateScenarioComparison, which writes
 * the header, scenarios, contents and capacities before the outer method commits once.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.capsule.PeriodGroupCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CountdownTimer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.pfm.capsule.ScenCompAccessCapsule;
import com.solbevex.pfm.capsule.ScenCompCapacityCapsule;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.packet.ScenCompCapacityPacket;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.ppo.server.OptParametersDBAdapterImpl;
import com.solbevex.ppo.server.OptResultsDBAdapterImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Has only static members, so callers use the methods directly without creating an instance.
 */
public class ScenarioComparisonAgent extends BaseAgent {
  /**
   * List prefix used when access is not checked. It ends with "Where 1=1", so the caller's query
   * fragment can be appended directly as further conditions. The view is aliased SCV, so those
   * fragments can name SCV columns.
   */
  protected static final String LIST_SCEN_COMP_NO_ACCESS_CHECK
    = new StringBuffer()
    .append(DBUtils.buildSelect(ScenarioComparisonCapsule.COL_INFO, false, "SCV."))
    .append("\n From KPFM_SCENARIO_COMPARISONS_V SCV Where 1=1 \n")
    .toString();

  /**
   * Access-checked list prefix. The join keeps only comparisons that have an access row for the
   * bound user, whose id is parameter 1, and adds that row's four permission flags after the view
   * columns. fullScenCompQRC is the constructor paired with this column list.
   */
  protected static final String LIST_SCEN_COMP_ACCESS_CHECK
    = new StringBuffer()
    .append(DBUtils.buildSelect(ScenarioComparisonCapsule.COL_INFO, false, "SCV."))
    .append("\n, SCA.EDIT_BASIC_INFO_FLAG ")
    .append("\n, SCA.EDIT_CONTENT_FLAG ")
    .append("\n, SCA.EDIT_SECURITY_FLAG ")
    .append("\n, SCA.DELETE_SCEN_COMP_FLAG ")
    .append("\n From KPFM_SCENARIO_COMPARISONS_V SCV, KPFM_SCEN_COMPARISON_ACCESS SCA \n")
    .append("\n Where SCV.SCEN_COMPARISON_ID = SCA.SCEN_COMPARISON_ID ")
    .append("\n   and SCA.USER_ID = ? ")
    .toString();

  /**
   * Single-row lookup by comparison id with no join, so it finds the comparison whether or not the
   * current user has an access row. It is read with partialScenCompQRC, which matches the absence
   * of the four flag columns.
   */
  protected static final String SELECT_SCEN_COMP_NO_ACCESS_CHECK = new StringBuffer()
    .append(DBUtils.buildSelect(ScenarioComparisonCapsule.COL_INFO, false))
    .append("\n From KPFM_SCENARIO_COMPARISONS_V where scen_comparison_id = ?\n")
    .toString();

  /**
   * Single-row lookup that also requires an access row for the user. Parameter 1 is the comparison
   * id and parameter 2 the user id. A user without a grant gets no row, which
   * loadScenarioComparison turns into a null result.
   */
  protected static final String SELECT_SCEN_COMP_ACCESS_CHECK
    = new StringBuffer()
    .append(DBUtils.buildSelect(ScenarioComparisonCapsule.COL_INFO, false, "SCV."))
    .append("\n , SCA.EDIT_BASIC_INFO_FLAG ")
    .append("\n , SCA.EDIT_CONTENT_FLAG ")
    .append("\n , SCA.EDIT_SECURITY_FLAG ")
    .append("\n , SCA.DELETE_SCEN_COMP_FLAG ")
    .append("\n  From KPFM_SCENARIO_COMPARISONS_V SCV, KPFM_SCEN_COMPARISON_ACCESS SCA \n")
    .append("\n  Where SCV.SCEN_COMPARISON_ID = SCA.SCEN_COMPARISON_ID ")
    .append("\n     and SCV.SCEN_COMPARISON_ID = ? ")
    .append("\n    and SCA.USER_ID = ? ")
    .toString();

  protected static final String SCEN_COMP_WHERE_CLAUSE = " Where scen_comparison_id = ?";
  
  /**
   * Capacity rows of one comparison, restricted to entity id 312 and joined to KCST_BUDGETS, so
   * ENTITY_PRIMARY_MEANING carries the budget name. It has the same column list and aliases as the
   * resource-pool query below, so scenCompCapacityQRC can read either result.
   */
  protected static final String SELECT_SCEN_COMP_BUDGET_CAPACITY = "\n Select SCC.SCEN_COMP_CAPACITY_ID \n" +
                                                                   "      , SCC.CREATION_DATE,SCC.CREATED_BY \n" +
                                                                   "      , SCC.LAST_UPDATE_DATE \n" +
                                                                   "      , SCC.LAST_UPDATED_BY \n" +
                                                                   "      , SCC.ENTITY_LAST_UPDATE_DATE \n" +
                                                                   "      , SCC.SCEN_COMPARISON_ID \n" +
                                                                   "      , SCC.ENTITY_ID \n" +
                                                                   "      , SCC.ENTITY_PRIMARY_KEY \n" +
                                                                   "      , B.BUDGET_NAME ENTITY_PRIMARY_MEANING \n" +
                                                                   "   From KPFM_SCEN_COMP_CAPACITIES SCC \n" +
                                                                   "      , KCST_BUDGETS B \n" +
                                                                   "\n Where SCC.entity_primary_key = B.budget_id \n" +
                                                                   "\n   and SCC.entity_id = 312" +
                                                                   "\n   and SCC.scen_comparison_id = ? \n";

  /**
   * Same column list as the budget query, but restricted to entity id 405 and joined to
   * rsc_resource_pools, so ENTITY_PRIMARY_MEANING carries the pool name. The comparison id is the
   * only parameter.
   */
  protected static final String SELECT_SCEN_COMP_RESOURCE_POOL_CAPACITY = " Select SCC.SCEN_COMP_CAPACITY_ID \n" +
                                                                          "    , SCC.CREATION_DATE \n" +
                                                                          "    , SCC.CREATED_BY \n" +
                                                                          "    , SCC.LAST_UPDATE_DATE \n" +
                                                                          "    , SCC.LAST_UPDATED_BY \n" +
                                                                          "    , SCC.ENTITY_LAST_UPDATE_DATE \n" +
                                                                          "    , SCC.SCEN_COMPARISON_ID \n" +
                                                                          "    , SCC.ENTITY_ID \n" +
                                                                          "    , SCC.ENTITY_PRIMARY_KEY \n" +
                                                                          "    , RP.resource_pool_name ENTITY_PRIMARY_MEANING \n" +
                                                                          "   From KPFM_SCEN_COMP_CAPACITIES SCC \n" +
                                                                          "    , rsc_resource_pools RP \n" +
                                                                          " Where SCC.entity_primary_key = RP.resource_pool_id \n" +
                                                                          "\n   and SCC.entity_id = 405" +
                                                                          "\n   and SCC.scen_comparison_id = ? \n";
  
  /**
   * All access grants of one comparison, read from the view KPFM_SCEN_COMPARISON_ACCESS_V and
   * mapped by scenCompAccessQRC. The comparison id is the only parameter.
   */
  protected static final String SELECT_SCEN_COMP_ACCESS
    = new StringBuffer()
    .append(DBUtils.buildSelect(ScenCompAccessCapsule.COL_INFO, true))
    .append(" From KPFM_SCEN_COMPARISON_ACCESS_V Where scen_comparison_id = ?\n")
    .toString();

  /**
   * Returns the stored ENTITY_LAST_UPDATE_DATE of the comparison row alone, without looking at any
   * linked budget, pool or request.
   */
  public static final String CHECK_SCEN_COMP_STALENESS = " SELECT ENTITY_LAST_UPDATE_DATE FROM KPFM_SCENARIO_COMPARISONS \n" +
                                                         "  WHERE SCEN_COMPARISON_ID = ? \n";
  
  /**
   * Latest change date across three sources: the comparison row, the budgets linked through its
   * entity-312 capacity rows, and the requests in its scenario contents. The same comparison id is
   * bound three times, once per branch. Because max skips nulls and empty branches, the result is
   * null only when all three branches give nothing.
   */
  public static final String QUERY_LAST_UPDATE = " select max(last_update_date) "+
                                                 "   from ( "+
                                                 "\tselect sc.entity_last_update_date last_update_date "+
                                                 "\t  from kpfm_scenario_comparisons sc  "+
                                                 "\t where scen_comparison_id = ?  "+
                                                 "\tunion  "+
                                                 "\tselect b.entity_last_update_date last_update_date  "+
                                                 "\t  from kcst_budgets b, kpfm_scen_comp_capacities scc "+
                                                 "\t where b.budget_id = scc.entity_primary_key  "+
                                                 "\t   and scc.entity_id = 312"+
                                                 "            and scc.scen_comparison_id = ?  "+
                                                 "\tunion "+
                                                 "\tselect r.entity_last_update_date last_update_date "+
                                                 "\t  from kcrt_requests r, kpfm_scenario_contents sc  "+
                                                 "\t where sc.scen_comparison_id = ?  "+
                                                 "\t   and r.request_id = sc.request_id ) ";

  /**
   * Variant behind getLastUpdateMakingOptimizationsStale. It drops the comparison row's own date
   * and keeps budgets and requests. It adds resource pools and their distribution entries linked
   * through entity-405 capacity rows, so its four placeholders all take the same comparison id.
   */
  public static final String QUERY_LAST_UPDATE_MAKE_OPT_STALE = " select max(last_update_date) "+
                                                                "   from (  "+
                                                                "\tselect b.entity_last_update_date last_update_date  "+
                                                                "\t  from kcst_budgets b, kpfm_scen_comp_capacities scc "+
                                                                "\t where b.budget_id = scc.entity_primary_key  "+
                                                                "\t   and scc.entity_id = 312"+
                                                                "            and scc.scen_comparison_id = ?  "+
                                                                "\tunion  "+
                                                                "\tselect rp.last_update_date last_update_date  "+
                                                                "\t  from rsc_resource_pools rp, kpfm_scen_comp_capacities scc "+
                                                                "\t where rp.resource_pool_id = scc.entity_primary_key  "+
                                                                "\t   and scc.entity_id = 405"+
                                                                "            and scc.scen_comparison_id = ?  "+
                                                                "\tunion  "+
                                                                "\tselect rpde.last_update_date last_update_date  "+
                                                                "\t  from rsc_rp_distribution_entries rpde, kpfm_scen_comp_capacities scc "+
                                                                "\t where rpde.resource_pool_id = scc.entity_primary_key  "+
                                                                "\t   and scc.entity_id = 405"+
                                                                "            and scc.scen_comparison_id = ?  "+
                                                                "\tunion "+
                                                                "\tselect r.entity_last_update_date last_update_date "+
                                                                "\t  from kcrt_requests r, kpfm_scenario_contents sc  "+
                                                                "\t where sc.scen_comparison_id = ?  "+
                                                                "\t   and r.request_id = sc.request_id ) ";
  
  /**
   * Exact-name lookup. It blocks duplicate names on create and copy, and lets a comparison keep
   * its own name when saved again.
   */
  public static final String CHECK_FOR_DUP_SCEN_COMP_NAME
    = "Select scen_comparison_id \n from KPFM_SCENARIO_COMPARISONS Where scen_comparison_name=?\n";

  /**
   * Reads the comparison id recorded for the user by saveLastVisitedScenComp.
   */
  public static final String SELECT_LAST_VISITED_SCEN_COMP
    = "Select scen_comparison_id From kpfm_last_visited_scen_comp \n where user_id = ? \n";

  /**
   * Tried first by saveLastVisitedScenComp. Its row count tells whether the user already has a
   * row, and the insert below runs only when that count is zero.
   */
  public static final String SAVE_LAST_VISITED_SCEN_COMP
    = "update kpfm_last_visited_scen_comp \n   set scen_comparison_id = ? "+
      " where user_id = ?\n";

  /**
   * Insert without a column list, so values follow the table's column order: a sequence value, a
   * date, a parameter, a date, then three more parameters. saveLastVisitedScenComp binds the user
   * id to the first three placeholders and the comparison id to the fourth.
   */
  public static final String INSERT_LAST_VISITED_SCEN_COMP
    = "insert into kpfm_last_visited_scen_comp \n "+
      "select kpfm_last_visited_scen_comp_s.nextval \n "+
      "   , CURRENT_DATE \n "+
      "   ,? \n "+
      "   ,CURRENT_DATE \n "+
      "   ,?,?,? \n from sys.dual \n";

  /**
   * Notes are matched on both parent key and parent entity id. Only notes whose parent is a
   * scenario comparison with this id are removed, not notes of another entity type that share the
   * key value.
   */
  public static final String DELETE_SCEN_COMP_NOTES
    = "DELETE FROM KNTA_NOTE_ENTRIES WHERE PARENT_ENTITY_PRIMARY_KEY =? AND PARENT_ENTITY_ID=? ";

  /**
   * Like the other deletes below, this statement takes the comparison id as its only parameter.
   * deleteScenarioComparison runs the child-table deletes first and DELETE_SCEN_COMP last.
   */
  public static final String DELETE_SCENARIOS
    = "DELETE FROM KPFM_SCENARIOS WHERE SCEN_COMPARISON_ID=?";

  public static final String DELETE_SCEN_COMP_CAPACITY
    = "DELETE FROM KPFM_SCEN_COMP_CAPACITIES WHERE SCEN_COMPARISON_ID=?";

  public static final String DELETE_SCEN_COMP_ACCESS
    = "DELETE FROM KPFM_SCEN_COMPARISON_ACCESS WHERE SCEN_COMPARISON_ID=?";

  public static final String DELETE_SCEN_CONTENT
    = "DELETE FROM KPFM_SCENARIO_CONTENTS WHERE SCEN_COMPARISON_ID=?";

  public static final String DELETE_SCEN_COMP
    = "DELETE FROM KPFM_SCENARIO_COMPARISONS WHERE SCEN_COMPARISON_ID=?";

  /**
   * Number of placeholders prepareInClause writes for a short id list. Lists of up to five ids
   * share one statement text; longer lists get an inline IN list instead.
   */
  private static final int TYPICAL_USER_SIZE = 5;
  /**
   * Builds template access rows straight from knta_users: access id -1, no comparison id, and all
   * four permission flags 'N'. User columns are renamed so scenCompAccessQRC can map them like
   * stored grants. The trailing "Where 1=1" lets prepareInClause append " AND USER_ID IN (...)".
   */
  private static final String SELECT_NEW_USERS = "SELECT -1 as SCEN_COMPARISON_ACCESS_ID \n" +
                                                 "   , CURRENT_DATE as CREATION_DATE \n" +
                                                 "   , '' as CREATED_BY \n" +
                                                 "   , CURRENT_DATE as LAST_UPDATE_DATE \n" +
                                                 "   , '' as LAST_UPDATED_BY \n" +
                                                 "   , null as SCEN_COMPARISON_ID \n" +
                                                 "   , 'N' as EDIT_BASIC_INFO_FLAG \n" +
                                                 "   , 'N' as EDIT_CONTENT_FLAG \n" +
                                                 "   , 'N' as EDIT_SECURITY_FLAG \n" +
                                                 "   , 'N' as DELETE_SCEN_COMP_FLAG \n" +
                                                 "   , USER_ID, USERNAME \n" +
                                                 "   , FIRST_NAME as FIRSTNAME \n" +
                                                 "   , LAST_NAME as LASTNAME \n" +
                                                 "   , PHONE_NUMBER as PHONE \n" +
                                                 "   , EMAIL_ADDRESS as EMAIL\n" +
                                                 " From knta_users Where 1=1 \n";
  /**
   * Deletes from KPFM_SCEN_COMP_CAPACITIES. The WHERE 1 = 1 lets prepareInClause append " AND
   * SCEN_COMP_CAPACITY_ID IN (...)". saveCapacityInfo uses it only with a non-empty id list.
   */
  private static final String DELETE_SCEN_COMP_USER = "DELETE FROM KPFM_SCEN_COMP_CAPACITIES WHERE 1 = 1 \n";
  
  /**
   * Lists fiscal months lying wholly between the start date of the comparison's start period and
   * the end date of its end period, ordered by start date. Each month is returned as its own
   * parent, so every pair links a month to itself. The month period type id is concatenated into
   * the text once, when the class loads. :scen_comparison_id is a named parameter for
   * ParameterizedStatement.
   */
  private static final String SELECT_FISCAL_MONTHS = new StringBuffer()
                                                    .append("SELECT months.period_id child_period_id,\n")
                                                    .append("       months.seq,\n")
                                                    .append("       months.period_id parent_period_id,\n")
                                                    .append("       months.period_short_name parent_period_name\n")
                                                    .append("FROM   knta_periods months,\n")
                                                    .append("       (SELECT start_period.start_date start_date,\n")
                                                    .append("               end_period.end_date end_date\n")
                                                    .append("        FROM   kpfm_scenario_comparisons comp,\n")
                                                    .append("               knta_periods start_period,\n")
                                                    .append("               knta_periods end_period\n")
                                                    .append("        WHERE  comp.scen_comparison_id = :scen_comparison_id\n")
                                                    .append("        AND    start_period.period_id = comp.start_period_id\n")
                                                    .append("        AND    end_period.period_id = comp.end_period_id) duration\n")
                                                    .append("WHERE  months.period_type_id = ")
                                                    .append(DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID).append("\n")
                                                    .append("AND    months.start_date >= duration.start_date\n")
                                                    .append("AND    months.end_date <= duration.end_date\n")
                                                    .append("ORDER BY months.start_date")
                                                    .toString();
  
  /**
   * Like the fiscal-month query, but each month is paired with each period of
   * :parent_period_type_id that fully contains it. A month crossing a group boundary is left out,
   * and a month inside two overlapping groups appears twice.
   */
  private static final String SELECT_PERIOD_GROUPS = new StringBuffer()
                                                    .append("SELECT months.period_id child_period_id,\n")
                                                    .append("       months.seq,\n")
                                                    .append("       group_periods.period_id parent_period_id,\n")
                                                    .append("       group_periods.period_short_name parent_period_name\n")
                                                    .append("FROM   knta_periods months,\n")
                                                    .append("       knta_periods group_periods,\n")
                                                    .append("       (SELECT start_period.start_date start_date,\n")
                                                    .append("               end_period.end_date end_date\n")
                                                    .append("        FROM   kpfm_scenario_comparisons comp,\n")
                                                    .append("               knta_periods start_period,\n")
                                                    .append("               knta_periods end_period\n")
                                                    .append("        WHERE  comp.scen_comparison_id = :scen_comparison_id\n")
                                                    .append("        AND    start_period.period_id = comp.start_period_id\n")
                                                    .append("        AND    end_period.period_id = comp.end_period_id) duration\n")
                                                    .append("WHERE  months.period_type_id = ")
                                                    .append(DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID).append("\n")
                                                    .append("AND    months.start_date >= duration.start_date\n")
                                                    .append("AND    months.end_date <= duration.end_date\n")
                                                    .append("AND    group_periods.period_type_id = :parent_period_type_id\n")
                                                    .append("AND    months.start_date >= group_periods.start_date\n")
                                                    .append("AND    months.end_date <= group_periods.end_date\n")
                                                    .append("ORDER BY months.start_date")
                                                    .toString();

  /**
   * Yields the literal 'Y' once per access row of the user on the comparison, and no row when
   * there is none.
   */
  private static final String SELECT_USER_ACCESS = "SELECT 'Y'\n" +
                                                   "FROM   kpfm_scen_comparison_access\n" +
                                                   "WHERE  scen_comparison_id = :scen_comparison_id\n" +
                                                   "AND    user_id = :user_id";

  /**
   * Existence test by comparison id alone; no row means the id matches no comparison.
   */
  private static final String SELECT_VALID_SCENARIO_COMPARISON = "SELECT 'Y'\n" +
                                                                 "FROM   kpfm_scenario_comparisons\n" +
                                                                 "WHERE  scen_comparison_id = :scen_comparison_id";

  /**
   * Existence test that also requires the scenario to belong to the given comparison. A scenario
   * id that exists under another comparison gives no row.
   */
  private static final String SELECT_VALID_SCENARIO = "SELECT 'Y'\n" +
                                                      "FROM   kpfm_scenarios\n" +
                                                      "WHERE  scen_comparison_id = :scen_comparison_id\n" +
                                                      "AND    scenario_id = :scenario_id";

  /**
   * Builds the full packet: the header capsule, budget and resource capacity lists, notes and
   * scenarios, then records the comparison as the user's last visit. It returns null when no
   * header row is found; with checkAccess true this also covers a user without a grant. Because
   * saveLastVisitedScenComp commits, loading writes as well as reads.
   */
  public static ScenarioComparisonPacket
      loadScenarioComparison(ServerConnectionImpl serverConn, Integer scenCompId, boolean checkAccess)
      throws AppException {
    ScenarioComparisonPacket scenCompPacket = null;
    Connection dbConn = null;
    DBSession dbSession = null;
    try {
      dbSession = serverConn.getNewDBSession();
      dbConn = dbSession.getConnection();
      // The user id is passed even when checkAccess is false; getScenarioComparisonCapsule binds
      // it only for the access-checked query.
      ScenarioComparisonCapsule scenCompCapsule = getScenarioComparisonCapsule(dbConn, scenCompId.intValue(), serverConn.getUserID().intValue(), checkAccess);
      if (scenCompCapsule == null) {
        return null;
      }
      scenCompPacket = new ScenarioComparisonPacket();
      // The capacity packet must exist before the two setters below, which reach it through
      // getScenCompCapacityPacket.
      scenCompPacket.setScenCompCapacityPacket(new ScenCompCapacityPacket());
      scenCompPacket.setScenarioComparisonCapsule(scenCompCapsule);
      // 312 selects the budget-joined query in loadScenCompCapacityInfo, and 405 below selects the
      // resource-pool query.
      scenCompPacket.getScenCompCapacityPacket()
                    .setScenCompBudgetCapacity(loadScenCompCapacityInfo(dbConn, scenCompId.intValue(), 312));
      scenCompPacket.getScenCompCapacityPacket()
                    .setScenCompResourceCapacity(loadScenCompCapacityInfo(dbConn, scenCompId.intValue(), 405));

      // load notes
      NoteCollection noteCollection = NotesDBAdapter.loadNotes(DBConstants.SCENARIO_COMPARISON_ENTITY_ID, scenCompId.intValue(), serverConn);
      // Notes are read through serverConn, not the dbConn used for the other parts of the packet.
      scenCompPacket.setNoteCollection(noteCollection);

      // load scenarios
      scenCompPacket.setScenarios(ScenarioContentAgent.loadScenarios(dbConn, scenCompId.intValue()));

      // save last visited Scen Comp
      saveLastVisitedScenComp(dbConn, serverConn.getUserID().intValue(), scenCompId.intValue());
    } catch (AppException ae) {
      // AppException is rethrown unchanged so its message keys reach the caller; any other
      // exception, including SQLException, is wrapped. The other methods follow the same pattern.
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      // Runs whether the load returns a packet, returns null early or throws, so the session is
      // never kept.
      serverConn.releaseDBSession(dbSession);
    }
    return scenCompPacket;
  }

  /**
   * Chooses the query by checkAccess and pairs each with its constructor. The access-checked query
   * returns four extra flag columns and is read with fullScenCompQRC; the other is read with
   * partialScenCompQRC. The user id is bound only in the first case.
   */
  private static ScenarioComparisonCapsule getScenarioComparisonCapsule(Connection dbConn, int scenCompID, int userID, boolean checkAccess) throws AppException,
                                                                                                                             SQLException {
    PreparedStatement pstmt = null;
    if (checkAccess) {
      pstmt = dbConn.prepareStatement(SELECT_SCEN_COMP_ACCESS_CHECK);
      pstmt.setInt(1, scenCompID);
      pstmt.setInt(2, userID);
      return (ScenarioComparisonCapsule)AgentUtils.runSingularQuery(pstmt, fullScenCompQRC);
    } else {
      pstmt = dbConn.prepareStatement(SELECT_SCEN_COMP_NO_ACCESS_CHECK);
      pstmt.setInt(1, scenCompID);
      return (ScenarioComparisonCapsule)AgentUtils.runSingularQuery(pstmt, partialScenCompQRC);
    }
  }

  /**
   * Runs a list prefix followed by queryString, which must be text that can follow an existing
   * condition, such as an empty string or conditions beginning with "and". params are bound in
   * order as strings; each element is cast to String, so all must be Strings. With checkAccess the
   * user id takes placeholder 1, so params {"a","b"} go to 2 and 3; without it they go to 1 and 2.
   */
  public static List listScenarioComparison(ServerConnectionImpl serverConn, String queryString, ArrayList params, boolean checkAccess)
      throws AppException {
    Connection dbConn = null;
    DBSession dbSession = null;
    PreparedStatement pstmt = null;
    List result = null;
    try {
      dbSession = serverConn.getNewDBSession();
      dbConn = dbSession.getConnection();
      if (checkAccess) {
        // queryString becomes part of the statement text; only the values in params are bound.
        pstmt = dbConn.prepareStatement(new StringBuffer().append(LIST_SCEN_COMP_ACCESS_CHECK).append(queryString).toString());
        pstmt.setInt(1, serverConn.getUserID().intValue());
        for (int i = 0; i < params.size(); i++) {
          pstmt.setString(i + 2, (String)params.get(i));
        }
        result = AgentUtils.runQuery(pstmt, fullScenCompQRC);
      } else {
        pstmt = dbConn.prepareStatement(new StringBuffer().append(LIST_SCEN_COMP_NO_ACCESS_CHECK).append(queryString).toString());
        for (int i = 0; i < params.size(); i++) {
          pstmt.setString(i + 1, (String)params.get(i));
        }
        result = AgentUtils.runQuery(pstmt, partialScenCompQRC);
      }
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      serverConn.releaseDBSession(dbSession);
    }
    return result;
  }

    /**
     * Deletes the child rows first (capacities, access grants, contents, scenarios and notes) and
     * the comparison row last, then commits once. The parent row therefore goes in the same
     * transaction as its children. If any statement throws, the commit is skipped.
     */
    public static void deleteScenarioComparison(ServerConnectionImpl serverConn, int scenCompID) throws AppException {
      Connection dbConn = null;
      DBSession dbSession = null;
      PreparedStatement pstmt = null;
      try {
        dbSession = serverConn.getNewDBSession();
        dbConn = dbSession.getConnection();

        pstmt = dbConn.prepareStatement(DELETE_SCEN_COMP_CAPACITY);
        pstmt.setInt(1, scenCompID);
        pstmt.execute();

        pstmt = dbConn.prepareStatement(DELETE_SCEN_COMP_ACCESS);
        pstmt.setInt(1, scenCompID);
        pstmt.execute();

        pstmt = dbConn.prepareStatement(DELETE_SCEN_CONTENT);
        pstmt.setInt(1, scenCompID);
        pstmt.execute();

        pstmt = dbConn.prepareStatement(DELETE_SCENARIOS);
        pstmt.setInt(1, scenCompID);
        pstmt.execute();
        
        pstmt = dbConn.prepareStatement(DELETE_SCEN_COMP_NOTES);
        pstmt.setInt(1, scenCompID);
        // The second parameter restricts the note delete to notes whose parent entity type is the
        // scenario comparison.
        pstmt.setInt(2, DBConstants.SCENARIO_COMPARISON_ENTITY_ID);
        pstmt.execute();

        pstmt = dbConn.prepareStatement(DELETE_SCEN_COMP);
        pstmt.setInt(1, scenCompID);
        pstmt.execute();
        
        // Only commit in the method, reached only after all six deletes succeed.
        dbConn.commit();
      } catch (AppException ae) {
        throw ae;
      } catch (Exception e) {
        throw new AppException(e);
      } finally {
        DBUtils.hardClose(pstmt);
        serverConn.releaseDBSession(dbSession);
      }
    }

    /**
     * Returns the comparison id last recorded for the current user by saveLastVisitedScenComp,
     * read as an Integer.
     */
    public static Integer getLastVisitedScenComp(ServerConnectionImpl serverConn) throws AppException {
      Connection dbConn = null;
      DBSession dbSession = null;
      PreparedStatement pstmt = null;
      try {
        dbSession = serverConn.getNewDBSession();
        dbConn = dbSession.getConnection();
        pstmt = dbConn.prepareStatement(SELECT_LAST_VISITED_SCEN_COMP);
        pstmt.setInt(1, serverConn.getUserID().intValue());
        return (Integer)AgentUtils.runSingularQuery(pstmt, AgentUtils.getIntegerConstructor());
      } catch (AppException ae) {
        throw ae;
      } catch (Exception e) {
        throw new AppException(e);
      } finally {
        serverConn.releaseDBSession(dbSession);
      }
    }

    /**
     * Upserts the user's last-visited comparison by updating the existing row and inserting one
     * when zero rows changed. It commits the caller's connection, so anything pending on dbConn is
     * committed too, as in loadScenarioComparison. Failures of any kind are wrapped in
     * AppException.
     */
    public static void saveLastVisitedScenComp(Connection dbConn, int userID, int scenCompID) throws AppException {
      PreparedStatement pstmt = null;
      try {
        pstmt = dbConn.prepareStatement(SAVE_LAST_VISITED_SCEN_COMP);
        pstmt.setInt(1, scenCompID);
        pstmt.setInt(2, userID);
        // Example: a user opening comparison 7 with no row yet updates 0 rows and falls through to
        // the insert; a later visit to 9 updates the existing row to 9.
        int row = pstmt.executeUpdate();
        if (row == 0) {
          pstmt = dbConn.prepareStatement(INSERT_LAST_VISITED_SCEN_COMP);
          // Placeholders 1 to 3 all take the user id and 4 takes the comparison id, matching the
          // positional values of INSERT_LAST_VISITED_SCEN_COMP.
          pstmt.setInt(1, userID);
          pstmt.setInt(2, userID);
          pstmt.setInt(3, userID);
          pstmt.setInt(4, scenCompID);
          pstmt.executeUpdate();
        }
        dbConn.commit();
      }catch (Exception e) {
        throw new AppException(e);
      }  finally {
        DBUtils.hardClose(pstmt);
      }
    }

    /**
     * Session-owning wrapper around the Connection overload below; it only reads, so it does not
     * commit.
     */
    public static List loadScenCompAccess(ServerConnectionImpl serverConn, Integer scenCompID) throws AppException {
        Connection dbConn = null;
        DBSession dbSession = null;
        try {
          dbSession = serverConn.getNewDBSession();
          dbConn = dbSession.getConnection();
          return loadScenCompAccess(dbConn, scenCompID);
        } catch (AppException ae) {
          throw ae;
        } catch (Exception e) {
          throw new AppException(e);
        } finally {
          serverConn.releaseDBSession(dbSession);
        }
      }
    
    /**
     * Appends " AND column IN (...)" to initialQuery, which must already end in a WHERE clause.
     * With at most typicalSize ids it writes exactly typicalSize placeholders, so short lists
     * share one statement text: typicalSize 5 and ids {"7","9"} give "IN ( ?,?,?,?,? )" bound to
     * 7, 9, -1, -1, -1, and an empty array binds five -1 values. Longer lists are written inline.
     * Every id must parse as an int, or NumberFormatException is thrown.
     */
    private static PreparedStatement prepareInClause(Connection dbConn, int typicalSize, String initialQuery, String columnName, String[] params) throws SQLException{
        PreparedStatement pstmt = null;
        // The capacity is only a starting size; the buffer grows as needed for a long inline list.
        StringBuffer sb = new StringBuffer(initialQuery.length()+100);
        sb.append(initialQuery);
        sb.append(" AND ");
        if(params.length<=typicalSize){
          sb.append(columnName);
          sb.append(" IN ( ");
          for(int i = 0; i<typicalSize-1; i++){
            sb.append("?,");
          }
          sb.append("? )");
          pstmt = dbConn.prepareStatement(sb.toString());
          int i;
          for(i = 0; i<params.length; i++){
            pstmt.setInt(i+1, Integer.parseInt(params[i]));
          }
          // pad the unused placeholders with an id that matches nothing
          for(; i<typicalSize; i++){
            pstmt.setInt(i+1, -1);
          }
        }else{
          // Each id is parsed and written back as its decimal form, so only integer text goes into
          // the inline list; "007" becomes "7".
          List tempParams = new ArrayList(params.length);
          for(int i = 0; i<params.length; i++){
            tempParams.add(String.valueOf(Integer.parseInt(params[i])));
          }
          sb.append(DBUtils.createInClause(columnName, tempParams));
          pstmt = dbConn.prepareStatement(sb.toString());
        }
        return pstmt;
      }  
      
      /**
       * Returns template access rows, all flags 'N', for the given user ids. Ids that match no row
       * in knta_users produce no row, and up to five ids use the fixed-placeholder statement form.
       */
      public static List getNewUserAccess(ServerConnectionImpl serverConn, String[] userIDs) throws AppException{
          Connection dbConn = null;
          DBSession dbSession = null;
          PreparedStatement pstmt = null;
          try {
            dbSession = serverConn.getNewDBSession();
            dbConn = dbSession.getConnection();
            pstmt = prepareInClause(dbConn, TYPICAL_USER_SIZE, SELECT_NEW_USERS, "USER_ID", userIDs);
            return AgentUtils.runQuery(pstmt, scenCompAccessQRC);
          } catch (AppException ae) {
            throw ae;
          } catch (Exception e) {
            throw new AppException(e);
          } finally {
            serverConn.releaseDBSession(dbSession);
          }
      }
        
    /**
     * Runs on the caller's connection and does not commit.
     */
    protected static List loadScenCompAccess(Connection dbConn, Integer scenCompID) throws AppException {
      PreparedStatement pstmt = null;
      try {
        pstmt = dbConn.prepareStatement(SELECT_SCEN_COMP_ACCESS);
        pstmt.setInt(1, scenCompID.intValue());
        return AgentUtils.runQuery(pstmt, scenCompAccessQRC);
      } catch (AppException ae) {
        throw ae;
      } catch (Exception e) {
        throw new AppException(e);
      }
    }

    /**
     * Session-owning form: saves the list through the Connection overload and commits, so the
     * grants persist on their own.
     */
    public static void saveScenCompAccess(ServerConnectionImpl serverConn, List scenCompAccessList) throws AppException {
      Connection dbConn = null;
      DBSession dbSession = null;
      try {
        dbSession = serverConn.getNewDBSession();
        dbConn = dbSession.getConnection();
        saveScenCompAccess(dbConn, scenCompAccessList);
        dbConn.commit();
      } catch (AppException ae) {
        throw ae;
      } catch (Exception e) {
        throw new AppException(e);
      } finally {
        serverConn.releaseDBSession(dbSession);
      }
    }

    /**
     * Writes each capsule in the list through one BatchUpdate on KPFM_SCEN_COMPARISON_ACCESS with
     * sequence KPFM_SCEN_COMPARISON_ACCESS_S. A null or empty list does nothing, and every element
     * must be a ScenCompAccessCapsule because of the cast. It does not commit, so
     * saveNewScenarioComparison and copyScenarioComparison fold it into their single commit.
     */
    public static void saveScenCompAccess(Connection dbConn, List scenCompAccessList) throws AppException {
      try {
        if (scenCompAccessList != null && scenCompAccessList.size() > 0) {
          BatchUpdate batch = new BatchUpdate(ScenCompAccessCapsule.COL_INFO, "KPFM_SCEN_COMPARISON_ACCESS",
              "KPFM_SCEN_COMPARISON_ACCESS_S", 0, ScenCompAccessCapsule.VIEW_COLUMN, null);
          for (int i = 0; i < scenCompAccessList.size(); i++) {
            ScenCompAccessCapsule cap = (ScenCompAccessCapsule)scenCompAccessList.get(i);
            batch.addBatch(dbConn, cap);
          }
          batch.saveBatch(dbConn, true);
        }
      } catch (Exception ex) {
        throw new AppException(ex);
      }
    }
    
    /**
     * Picks the capacity query by entity id, 312 for the budget-joined query and 405 for the
     * resource-pool one. It binds the comparison id and maps rows with scenCompCapacityQRC on the
     * caller's connection.
     */
    public static List loadScenCompCapacityInfo(Connection dbConn, int scenCompId, int entityId) throws AppException, SQLException {
      PreparedStatement pstmt = null;

      if(312 == entityId){
        pstmt = dbConn.prepareStatement(SELECT_SCEN_COMP_BUDGET_CAPACITY);
      }else if(405 == entityId){
        pstmt = dbConn.prepareStatement(SELECT_SCEN_COMP_RESOURCE_POOL_CAPACITY);
      }
      pstmt.setInt(1, scenCompId);
      return AgentUtils.runQuery(pstmt, scenCompCapacityQRC);
    }
  
    /**
     * Applies the capacity packet in two steps. First it deletes rows whose SCEN_COMP_CAPACITY_ID
     * is in the delete list, then it saves the capacity list through BatchUpdate. Nothing is
     * written unless the packet is dirty. When it is dirty, getDeleteCapacityInfo must return a
     * list, because its size is read.
     */
    private static void saveCapacityInfo(Connection dbConn, ScenCompCapacityPacket scenCompCapacityPacket) throws AppException {
      PreparedStatement pstmt = null;
      try {
        List deleteIDList = scenCompCapacityPacket.getDeleteCapacityInfo();
        if(scenCompCapacityPacket.isDirty() && deleteIDList.size()>0){
          // Delete ids are held as Strings in the list; they are copied into an array for
          // prepareInClause, which uses the five-placeholder form for up to five ids.
          String[] tempIDs = new String[deleteIDList.size()];
          for(int i = 0; i<deleteIDList.size(); i++){
            tempIDs[i] = (String)deleteIDList.get(i);
          }
          pstmt = prepareInClause(dbConn, TYPICAL_USER_SIZE, DELETE_SCEN_COMP_USER, "SCEN_COMP_CAPACITY_ID", tempIDs);
          pstmt.execute();
        }
        List saveCapacityInfo = scenCompCapacityPacket.getCapacityInfo();
        if (scenCompCapacityPacket.isDirty() && saveCapacityInfo != null) {
          // An empty set goes where the other BatchUpdate calls in this class pass the capsule's
          // VIEW_COLUMN.
          BatchUpdate batch = new BatchUpdate(ScenCompCapacityCapsule.COL_INFO, "KPFM_SCEN_COMP_CAPACITIES",
                                              "KPFM_SCEN_COMP_CAPACITIES_S", 0,
                                              new HashSet(), null);
          for (int i = 0; i < saveCapacityInfo.size(); i++) {
            ScenCompCapacityCapsule cap = (ScenCompCapacityCapsule)saveCapacityInfo.get(i);
            batch.addBatch(dbConn, cap);
          }
          // Runs on dbConn without committing; the caller of updateScenarioComparison commits.
          batch.saveBatch(dbConn, true);
        }
      } catch (Exception ex) {
        throw new AppException(ex);
      } finally{
        DBUtils.hardClose(pstmt);
      }
    }
    
    /**
     * Looks up a comparison id by exact name. isScenCompExist and saveScenarioComparison treat a
     * null result as no comparison having that name.
     */
    private static Integer getExistScenCompID(Connection dbConn, String scenCompName) throws AppException {
      try {
        PreparedStatement pstmt = null;

        pstmt = dbConn.prepareStatement(CHECK_FOR_DUP_SCEN_COMP_NAME);
        pstmt.setString(1, scenCompName);
        return (Integer)AgentUtils.runSingularQuery(pstmt, AgentUtils.getIntegerConstructor());

      } catch (SQLException sqlEx) {
        throw new AppException(sqlEx);
      }
    }

    /**
     * Used for the duplicate-name checks on new and copied comparisons.
     */
    public static boolean isScenCompExist(Connection dbConn, String scenCompName) throws AppException {
      return getExistScenCompID(dbConn, scenCompName) != null;
    }
    
  /**
   * Saves the header, then scenarios, then scenario contents, then capacities, all on dbConn
   * without committing. When the header's save event is "INSERT", the key returned by the batch is
   * pushed into the packet with updateScenCompID. The scenario results go in through
   * updateScenarioReturnHash, and the content packet is updated from scenCompPacket, each before
   * the next part is written. An optimistic locking failure becomes the
   * SCENARIO_COMPARISON_LOCKING_ERROR message.
   */
  public static void updateScenarioComparison(Connection dbConn, ScenarioComparisonPacket scenCompPacket,
      ScenarioContentSavePacket scenContentPacket) throws AppException {
    BatchUpdate batch = null;
    try {
      batch = new BatchUpdate(ScenarioComparisonCapsule.COL_INFO, "KPFM_SCENARIO_COMPARISONS", "KPFM_SCENARIO_COMPARISONS_S",
          0, ScenarioComparisonCapsule.VIEW_COLUMN, null);
      ScenarioComparisonCapsule scenCompCap = scenCompPacket.getScenarioComparisonCapsule();
      batch.addBatch(dbConn, scenCompCap);
      ReturnPacket[] rp = batch.saveBatch(dbConn, true);
      // update scencomparison id
      String saveEvent = scenCompCap.getSaveEvent();
      // Only one capsule was batched, so the first return packet carries its key. It is read on
      // updates too, but applied only on insert.
      Integer newScenCompID = rp[0].getPrimaryKeyAsInteger();
      if (saveEvent.equals("INSERT")) {
        scenCompPacket.updateScenCompID(newScenCompID);
      }
      if (scenCompPacket.getScenarios() != null) {
        // rp now holds the scenario save results, which the insert case hands to the packet.
        rp = ScenarioContentAgent.saveScenarios(dbConn, scenCompPacket.getScenarios());
        if (saveEvent.equals("INSERT")) {
          scenCompPacket.updateScenarioReturnHash(rp);
        }
      }
      // save scen contents
      if (scenContentPacket != null) {
        if (saveEvent.equals("INSERT")) {
          // Must run after updateScenCompID and updateScenarioReturnHash above, since it takes
          // scenCompPacket in its updated state.
          scenContentPacket.updatePrimaryKeyIDs(scenCompPacket);
        }
        ScenarioContentAgent.saveScenarioContent(dbConn, scenContentPacket);
      }
      // save capacity info
      saveCapacityInfo(dbConn, scenCompPacket.getScenCompCapacityPacket());
    } catch (AppException ae) {
      throw ae;
    } catch (OptimisticLockingException ole) {
      // The cause is not kept; callers get only the locking message key.
      throw new AppException("KCST_Messages", "SCENARIO_COMPARISON_LOCKING_ERROR");
    } catch (Exception ex) {
      throw new AppException(ex);
    }
  }

  /**
   * Creates a comparison from form parameters in one transaction: the header row, three scenarios,
   * a full access grant for the creator and the scenario contents, committed once at the end. If
   * the name is taken, it writes nothing and returns a packet holding only the name, with the
   * duplicate flag set. Callers must check that flag rather than expect an exception.
   */
  public static ScenarioComparisonPacket saveNewScenarioComparison(ServerConnectionImpl serverCon,
      HashMapParameterPacket fieldsParameterPacket) throws AppException {
    ScenarioComparisonPacket scenCompPacket = new ScenarioComparisonPacket();
    DBSession dbSession = null;
    Connection dbConn = null;
    try {
      dbSession = serverCon.getNewDBSession();
      dbConn = dbSession.getConnection();
      // check for dup scenario comp name
      if (isScenCompExist(dbConn, fieldsParameterPacket.getStringParameter("SCEN_COMPARISON_NAME"))) {
        ScenarioComparisonCapsule scenCompCapsule = new ScenarioComparisonCapsule();
        scenCompCapsule.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_NAME, fieldsParameterPacket.getStringParameter("SCEN_COMPARISON_NAME"));
        scenCompPacket.setScenarioComparisonCapsule(scenCompCapsule);
        scenCompPacket.setIsNameDuplicate(true);
        return scenCompPacket;
      }
      BatchUpdate batch = new BatchUpdate(ScenarioComparisonCapsule.COL_INFO, "KPFM_SCENARIO_COMPARISONS", "KPFM_SCENARIO_COMPARISONS_S",
          0, ScenarioComparisonCapsule.VIEW_COLUMN, null);
      ScenarioComparisonCapsule scenCompCapsule = new ScenarioComparisonCapsule();
      scenCompCapsule.setFieldAt(ScenarioComparisonCapsule.CREATED_BY, serverCon.getUserID());
      scenCompCapsule.setFieldAt(ScenarioComparisonCapsule.LAST_UPDATED_BY, serverCon.getUserID());
      scenCompCapsule.setFieldAt(ScenarioComparisonCapsule.ACTIVE_FLAG, "Y");
      scenCompCapsule.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_ID, new Integer(-1));
      scenCompCapsule.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_NAME, fieldsParameterPacket.getStringParameter("SCEN_COMPARISON_NAME"));
      // SCP_START_PERIOD and SCP_END_PERIOD must hold integer text; anything else throws
      // NumberFormatException, which is wrapped as AppException.
      scenCompCapsule.setFieldAt(ScenarioComparisonCapsule.START_PERIOD_ID, new Integer(
          fieldsParameterPacket.getStringParameter("SCP_START_PERIOD")));
      scenCompCapsule.setFieldAt(ScenarioComparisonCapsule.END_PERIOD_ID, new Integer(
          fieldsParameterPacket.getStringParameter("SCP_END_PERIOD")));
      scenCompPacket.setScenarioComparisonCapsule(scenCompCapsule);
      scenCompCapsule.setUpdate(false);
      batch.addBatch(dbConn, scenCompCapsule);
      // The header is saved first because the scenarios, the grant and the contents below all need
      // newScenCompID from this result.
      ReturnPacket[] rp = batch.saveBatch(dbConn, true);
      Integer newScenCompID = rp[0].getPrimaryKeyAsInteger();
      scenCompPacket.updateScenCompID(newScenCompID);
      // Exactly three scenarios are created, with SEQ 0, 1 and 2 and names from parameters SNAME0,
      // SNAME1 and SNAME2. Each carries the new comparison id.
      ArrayList scenarios = new ArrayList(3);
      for (int i = 0; i < 3; i++) {
        ScenarioCapsule scenCap = new ScenarioCapsule();
        scenCap.setFieldAt(ScenarioCapsule.CREATED_BY, serverCon.getUserID());
        scenCap.setFieldAt(ScenarioCapsule.LAST_UPDATED_BY, serverCon.getUserID());
        scenCap.setFieldAt(ScenarioCapsule.SCENARIO_ID, new Integer(-1));
        scenCap.setFieldAt(ScenarioCapsule.SCENARIO_NAME, fieldsParameterPacket.getStringParameter(new StringBuffer()
                                                                          .append("SNAME").append(i)
                                                                          .toString()));
        scenCap.setFieldAt(ScenarioCapsule.SCEN_COMPARISON_ID, newScenCompID);
        scenCap.setFieldAt(ScenarioCapsule.SEQ, new Integer(i));
        scenarios.add(scenCap);
      }
      scenCompPacket.setScenarios(scenarios);
      rp = ScenarioContentAgent.saveScenarios(dbConn, scenarios);

      // Sized for the three scenarios just saved and filled from the keys in their return packets.
      Integer[] scenarioIDs = new Integer[3];
      for (int i = 0; i < rp.length; i++) {
        scenarioIDs[i] = rp[i].getPrimaryKeyAsInteger();
      }

      // scenario access
      ArrayList scenCompAccessList = new ArrayList(1);
      // The creator gets one grant with all four permission flags 'Y', so the access-checked
      // queries return the new comparison for them.
      ScenCompAccessCapsule scenCompAccessCap = new ScenCompAccessCapsule();
      scenCompAccessCap.setFieldAt(ScenCompAccessCapsule.SCEN_COMPARISON_ACCESS_ID, new Integer(-1));
      scenCompAccessCap.setFieldAt(ScenCompAccessCapsule.CREATED_BY, serverCon.getUserID());
      scenCompAccessCap.setFieldAt(ScenCompAccessCapsule.LAST_UPDATED_BY, serverCon.getUserID());
      scenCompAccessCap.setFieldAt(ScenCompAccessCapsule.SCEN_COMPARISON_ID, newScenCompID);
      scenCompAccessCap.setFieldAt(ScenCompAccessCapsule.EDIT_BASIC_INFO_FLAG, "Y");
      scenCompAccessCap.setFieldAt(ScenCompAccessCapsule.EDIT_CONTENT_FLAG, "Y");
      scenCompAccessCap.setFieldAt(ScenCompAccessCapsule.EDIT_SECURITY_FLAG, "Y");
      scenCompAccessCap.setFieldAt(ScenCompAccessCapsule.DELETE_SCEN_COMP_FLAG, "Y");
      scenCompAccessCap.setFieldAt(ScenCompAccessCapsule.USER_ID, serverCon.getUserID());
      scenCompAccessList.add(scenCompAccessCap);
      saveScenCompAccess(dbConn, scenCompAccessList);

      // The commit below is the only one in this method, so the header, scenarios, grant and
      // contents become visible together.
      rp = ScenarioContentAgent.getAndSaveScenarioContent(dbConn, fieldsParameterPacket, newScenCompID, serverCon.getUserID(), scenarioIDs, serverCon);
      dbConn.commit();
    } catch (AppException appe) {
      throw appe;
    } catch (SQLException sqle) {
      throw new AppException(sqle);
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      serverCon.releaseDBSession(dbSession);
    }
    return scenCompPacket;
  }

  /**
   * Saves an edited comparison. It rejects the save with DUP_SCEN_COMP_NAME when another
   * comparison owns the name, writes through updateScenarioComparison, marks optimizations stale
   * when the packet says so, saves notes and commits. Example: if comparison 42 is named "Q3" and
   * the packet for 42 keeps "Q3", the ids match and the save goes on; a packet for 57 renamed "Q3"
   * is rejected.
   */
  public static void saveScenarioComparison(ServerConnectionImpl serverConn, ScenarioComparisonPacket scenCompPacket,
      ScenarioContentSavePacket scenContentPacket) throws AppException {
    Connection dbConn = null;
    DBSession dbSession = null;
    try {
      dbSession = serverConn.getNewDBSession();
      dbConn = dbSession.getConnection();
      ScenarioComparisonCapsule scenCompCapsule = scenCompPacket.getScenarioComparisonCapsule();
      Integer existScenCompID = getExistScenCompID(dbConn, scenCompCapsule.getScenComparisonName());

      if (existScenCompID != null && !existScenCompID.equals(scenCompCapsule.getScenComparisonID()))
        throw new AppException("KPFM_Messages", "DUP_SCEN_COMP_NAME", new String[] {scenCompCapsule.getScenComparisonName()});

      // save the scen comp
      updateScenarioComparison(dbConn, scenCompPacket, scenContentPacket);

      // If any of the updates to this scenario comparison could stale any of
      // its optimizations, then set their stale flags to 'Y'
      if (scenCompPacket.areOptimizationsStale())
        OptParametersDBAdapterImpl.ME.setStale(scenCompPacket.getScenComparisonID(), serverConn, true);

      // Notes are saved on the same dbConn, so they commit together with the comparison.
      NoteCollection noteCollection = scenCompPacket.getNoteCollection();
      NotesDBAdapter.save(noteCollection, dbConn, serverConn.getUserID());

      // commit all database changes
      dbConn.commit();

      // Runs after the commit, so a failure here is reported as AppException while the comparison
      // changes stay saved.
      OptResultsDBAdapterImpl.ME.updateManualScenarioNPVs(scenCompPacket, serverConn);

    } catch (AppException ae) {
      throw ae;
    } catch (Exception ex) {
      throw new AppException(ex);
    } finally {
      serverConn.releaseDBSession(dbSession);
    }
  }

  /**
   * Saves the packet as a copy under the first free name. For i = 1, 2, 3 and so on, it builds a
   * candidate name and stops at the first one isScenCompExist rejects. It then writes through
   * updateScenarioComparison, saves the packet's access list and commits. The loop ends only by
   * returning or by an exception.
   */
  public static void copyScenarioComparison(ServerConnectionImpl serverConn, ScenarioComparisonPacket scenCompPacket,
      ScenarioContentSavePacket scenContentPacket) throws AppException {
    Connection dbConn = null;
    DBSession dbSession = null;
    try {
      dbSession = serverConn.getNewDBSession();
      dbConn = dbSession.getConnection();

      ScenarioComparisonCapsule scenCompCap = scenCompPacket.getScenarioComparisonCapsule();
      // try numbered copy names until one is not yet taken
      for (int i = 1;; i++) {
        // The resource text SCENARIO_COPY_OF.TXT is formatted with the counter i as its argument,
        // then a space and the original name are appended.
        String newScenCompName = new StringBuffer().append(MessageFormatter.formatMessage(ResourceUtil.getValue("KPFX_Resources",
                                                                                                                "SCENARIO_COPY_OF.TXT",
                                                                                                                serverConn),
                                                                                          new StringBuffer().append(i).append("")
                                                                                                            .toString())).append(" ")
                                                  .append(scenCompCap.getScenComparisonName()).toString();
        String trunScenCompName = newScenCompName;
        // A name longer than 100 characters is cut to its first 99. The existence check below uses
        // the cut name, so the stored name is the one that was checked.
        if (newScenCompName.length() > 100)
          trunScenCompName = newScenCompName.substring(0, 99);
        if (!isScenCompExist(dbConn, trunScenCompName)) {
          // The packet's own capsule is renamed, so the caller's packet carries the copy's name
          // after the call.
          scenCompCap.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_NAME, trunScenCompName);
          updateScenarioComparison(dbConn, scenCompPacket, scenContentPacket);
          // save scen comp access
          saveScenCompAccess(dbConn, scenCompPacket.getScenCompAccessInfo());
          dbConn.commit();
          return;
        }
      }

    } catch (AppException ae) {
      throw ae;
    } catch (Exception ex) {
      throw new AppException(ex);
    } finally {
      serverConn.releaseDBSession(dbSession);
    }
  }
  
  /**
   * Returns the comparison row's ENTITY_LAST_UPDATE_DATE as a timestamp, not a flag; linked
   * budgets, pools and requests are not consulted.
   */
  public static Timestamp isScenCompStale(ServerConnectionImpl serverConn, Integer scenCompId) throws AppException {
  
    Connection dbConn = null;
    DBSession dbSession = null;
    PreparedStatement pstmt = null;

    try {
      dbSession = serverConn.getNewDBSession();
      dbConn = dbSession.getConnection();
      pstmt = dbConn.prepareStatement(CHECK_SCEN_COMP_STALENESS);
      pstmt.setInt(1, scenCompId.intValue());
      return (Timestamp)AgentUtils.runSingularQuery(pstmt, AgentUtils.getTimestampConstructor());
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      serverConn.releaseDBSession(dbSession);
    }
  }
  
  /**
   * Runs QUERY_LAST_UPDATE with the comparison id bound to all three placeholders. It returns the
   * latest change among the comparison, its linked budgets and the requests in its contents.
   */
  public static Timestamp getLastUpdate(ServerConnectionImpl serverConn, Integer scenCompId) throws AppException {
    Connection dbConn = null;
    DBSession dbSession = null;
    PreparedStatement pstmt = null;

    try {
      dbSession = serverConn.getNewDBSession();
      dbConn = dbSession.getConnection();
      pstmt = dbConn.prepareStatement(QUERY_LAST_UPDATE);
      pstmt.setInt(1,scenCompId.intValue());
      pstmt.setInt(2,scenCompId.intValue());
      pstmt.setInt(3,scenCompId.intValue());
      return (Timestamp)AgentUtils.runSingularQuery(pstmt, AgentUtils.getTimestampConstructor());
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      serverConn.releaseDBSession(dbSession);
    }
  }

  /**
   * Same pattern with four placeholders. The result covers budgets, resource pools, their
   * distribution entries and requests, but not the comparison row, so header-only edits do not
   * move it.
   */
  public static Timestamp getLastUpdateMakingOptimizationsStale(ServerConnectionImpl serverConn, Integer scenCompId) throws AppException {
    Connection dbConn = null;
    DBSession dbSession = null;
    PreparedStatement pstmt = null;

    try {
      dbSession = serverConn.getNewDBSession();
      dbConn = dbSession.getConnection();
      pstmt = dbConn.prepareStatement(QUERY_LAST_UPDATE_MAKE_OPT_STALE);
      pstmt.setInt(1,scenCompId.intValue());
      pstmt.setInt(2,scenCompId.intValue());
      pstmt.setInt(3,scenCompId.intValue());
      pstmt.setInt(4,scenCompId.intValue());
      return (Timestamp)AgentUtils.runSingularQuery(pstmt, AgentUtils.getTimestampConstructor());
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      serverConn.releaseDBSession(dbSession);
    }
  }  
  
  /**
   * Returns the fiscal months in the comparison's span, each paired with itself, as a
   * PeriodGroupPairPacket. With a timer, the statement timeout is the timer's remaining time, and
   * the timer brackets only the execution, not the row reading. No months at all, for example when
   * the end period finishes before the start period begins, gives FINISH_PERIOD_BEFORE_START.
   */
  public static PeriodGroupPairPacket loadScenarioComparisonMonths(int scenComparisonID, CountdownTimer queryTimer,
      ServerConnectionImpl serverCon) throws AppException {
    DBSession dbSession = null;
    ParameterizedStatement ps = null; 
    try {
      dbSession = serverCon.getNewDBSession(); 
      Connection conn = dbSession.getConnection();
      
      PeriodGroupPairPacket groupPairs = new PeriodGroupPairPacket();
      ps = new ParameterizedStatement(conn, SELECT_FISCAL_MONTHS);
      ps.setInt("scen_comparison_id", scenComparisonID);
      // Without a timer, no timeout is set on the statement here.
      if (queryTimer != null) {
        ps.setQueryTimeout(queryTimer.getRemainingTime());
        queryTimer.startTimer();
      }
      
      ResultSet rs = ps.executeQuery();
      
      if (queryTimer != null) {
        queryTimer.endTimer();
      }
        
      int numResults = 0;
      // Each row becomes one PeriodGroupCapsule built from the ResultSet's current row, in month
      // start-date order.
      while (rs.next()) {
        numResults++;
        groupPairs.addPair(new PeriodGroupCapsule(rs));
      }
      // Zero rows can have other causes, such as an unknown comparison id, and they all produce
      // this same message.
      if (numResults == 0) {
        throw new AppException("KNTA_Messages", "FINISH_PERIOD_BEFORE_START");
      }           
      return groupPairs;
    } catch (AppException ae) {
      throw ae;
    } catch (SQLException se) {
      // The first SQLException in the chain decides the message. The timeout code always maps to
      // QUERY_TIME_OUT, RECURSIVE_ERROR does so only when a timer was given, and any other error
      // is wrapped as it is.
      SQLException firstSE = AgentUtils.getFirstSQLException(se);
      if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || 
          (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && queryTimer!=null)) {
        throw new AppException("KNTA_Messages", "QUERY_TIME_OUT");
      } else {
        throw new AppException(se);
      }
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbSession);
    } 
 
  }
  
  /**
   * Same flow as loadScenarioComparisonMonths, but each month is paired with every containing
   * period of parentPeriodTypeID. Zero rows also happen when no period of that type fully covers
   * any month; they give FINISH_PERIOD_BEFORE_START all the same.
   */
  public static PeriodGroupPairPacket loadScenarioComparisonPeriodGroups(int scenComparisonID,
      int parentPeriodTypeID,
      CountdownTimer queryTimer,
      ServerConnectionImpl serverCon) throws AppException {
    DBSession dbSession = null;
    ParameterizedStatement ps = null; 
    try {
      dbSession = serverCon.getNewDBSession(); 
      Connection conn = dbSession.getConnection();
      
      PeriodGroupPairPacket groupPairs = new PeriodGroupPairPacket();
      ps = new ParameterizedStatement(conn, SELECT_PERIOD_GROUPS);
      ps.setInt("scen_comparison_id", scenComparisonID);
      ps.setInt("parent_period_type_id", parentPeriodTypeID);
      if (queryTimer != null) {
        ps.setQueryTimeout(queryTimer.getRemainingTime());
        queryTimer.startTimer();
      }
      
      ResultSet rs = ps.executeQuery();
      
      if (queryTimer != null) {
        queryTimer.endTimer();
      }
        
      int numResults = 0;
      while (rs.next()) {
        numResults++;
        groupPairs.addPair(new PeriodGroupCapsule(rs));
      }
      if (numResults == 0) {
        throw new AppException("KNTA_Messages", "FINISH_PERIOD_BEFORE_START");
      }           
      return groupPairs;
    } catch (AppException ae) {
      throw ae;
    } catch (SQLException se) {
      SQLException firstSE = AgentUtils.getFirstSQLException(se);
      if (firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR || 
          (firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR && queryTimer!=null)) {
        throw new AppException("KNTA_Messages", "QUERY_TIME_OUT");
      } else {
        throw new AppException(se);
      }
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbSession);
    } 
  }
  
  /**
   * Checks for an access row for the current user on the comparison. The loop keeps the last value
   * read, and every row holds the literal 'Y', so any row gives true and no row gives false.
   */
  public static boolean isUserInAccessList(ServerConnectionImpl serverCon, int scenComparisonID) throws AppException {
    DBSession dbSession = null;
    ParameterizedStatement ps = null; 
    try {
      dbSession = serverCon.getNewDBSession(); 
      Connection conn = dbSession.getConnection();
      
      ps = new ParameterizedStatement(conn, SELECT_USER_ACCESS);
      ps.setInt("scen_comparison_id", scenComparisonID);
      ps.setInt("user_id", serverCon.getUserID().intValue());
      ResultSet rs = ps.executeQuery();
      String hasAccess = null;
      while (rs.next()) {
        hasAccess = rs.getString(1);
      }           
      return "Y".equals(hasAccess);
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbSession);
    }   
  };
  
  /**
   * Existence check on the comparison id alone, with no access test.
   */
  public static boolean isValidScenarioComparison(ServerConnectionImpl serverCon, int scenComparisonID) throws AppException {
    DBSession dbSession = null;
    ParameterizedStatement ps = null;
    try {
      dbSession = serverCon.getNewDBSession();
      Connection conn = dbSession.getConnection();

      ps = new ParameterizedStatement(conn, SELECT_VALID_SCENARIO_COMPARISON);
      ps.setInt("scen_comparison_id", scenComparisonID);
      ResultSet rs = ps.executeQuery();
      String existFlag = null;
      while (rs.next()) {
        existFlag = rs.getString(1);
      }
      return "Y".equals(existFlag);
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbSession);
    }   
  };
  
  /**
   * True only when the scenario exists and belongs to the given comparison.
   */
  public static boolean isValidScenario(ServerConnectionImpl serverCon, int scenComparisonID, int scenarioID) throws AppException {
    DBSession dbSession = null;
    ParameterizedStatement ps = null;
    try {
      dbSession = serverCon.getNewDBSession();
      Connection conn = dbSession.getConnection();

      ps = new ParameterizedStatement(conn, SELECT_VALID_SCENARIO);
      ps.setInt("scen_comparison_id", scenComparisonID);
      ps.setInt("scenario_id", scenarioID);
      ResultSet rs = ps.executeQuery();
      String existFlag = null;
      while (rs.next()) {
        existFlag = rs.getString(1);
      }
      return "Y".equals(existFlag);
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbSession);
    }
  }
  
  /**
   * Built with true and paired with the access-checked queries, which add the four permission flag
   * columns. These fields are set during class initialization, so they are ready before any method
   * that uses them can run.
   */
  protected static final QueryResultConstructor fullScenCompQRC = new QueryResultConstructor() {
    public Object create(ResultSet rs) throws SQLException, AppException {
      return new ScenarioComparisonCapsule(rs, true);
    }
  };

  /**
   * Built with false and paired with the queries that have no access join.
   */
  protected static final QueryResultConstructor partialScenCompQRC = new QueryResultConstructor() {
    public Object create(ResultSet rs) throws SQLException, AppException {
      return new ScenarioComparisonCapsule(rs, false);
    }
  };  
  
  /**
   * Reads both capacity queries, which share one column list and aliases.
   */
  protected static final QueryResultConstructor scenCompCapacityQRC = new QueryResultConstructor() {
    public Object create(ResultSet rs) throws SQLException, AppException {
      return new ScenCompCapacityCapsule(rs, true);
    }
  };

  /**
   * Reads both the stored grants from KPFM_SCEN_COMPARISON_ACCESS_V and the template rows of
   * SELECT_NEW_USERS.
   */
  protected static final QueryResultConstructor scenCompAccessQRC = new QueryResultConstructor() {
    public Object create(ResultSet rs) throws SQLException, AppException {
      return new ScenCompAccessCapsule(rs, true);
    }
  };

  
  
}
