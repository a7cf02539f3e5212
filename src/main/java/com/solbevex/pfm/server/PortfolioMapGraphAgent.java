/*
 * Builds the data for a portfolio bubble chart. Up to three Oracle queries (projects, assets,
 * proposals) are assembled as SQL text from the request packet's axis, color, size and filter
 * parameters, run on one database session, and their rows turned into bubble points.
 * retrievePortfolioMapGraphInfo drives the flow. Each query builder joins buildSelectClause,
 * buildFromClause, a fixed outer-join fragment and buildWhereClause, in that order, and
 * processResults reads each result set into a shared map of data sets keyed by hidden color code.
 * The column order set by buildSelectClause is what processResults reads by position, so the two
 * must change together. After the queries, sizes may be normalised, category sets regrouped by
 * legend, and the sets added to the packet in sorted key order.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.BubbleGraphPoint;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CountdownTimer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.GraphConstants;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.pfm.util.PFMAgentUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds no instance state. Every member is static, so concurrent requests share only the constant
 * SQL fragments and the two legend labels read at class load.
 */
public class PortfolioMapGraphAgent extends BaseAgent {

  /**
   * Project-side SQL expressions are put verbatim into the query text. The numeric measures are
   * wrapped in nvl, so a missing rating or score reads as 0, both for chart coordinates and for
   * the greater/less filters.
   */
  private static final String    PROJECT_REQ_ID_COL                    = "active_projects.REQUEST_ID";
  private static final String    PROJECT_ID_COL                        = "active_projects.PRJ_PROJECT_ID";
  private static final String    PROJECT_NAME_COL                      = "active_projects.PROJECT_NAME";
  private static final String    PROJECT_VALUE_COL                     = "nvl(active_projects.PRJ_VALUE_RATING, 0)";
  private static final String    PROJECT_RISK_COL                      = "nvl(active_projects.PRJ_RISK_RATING, 0)";
  private static final String    PROJECT_SCORE_COL                     = "nvl(active_projects.PRJ_TOTAL_SCORE, 0)";
  private static final String    PROJECT_ROI_COL                       = "nvl(active_projects.PRJ_RETURN_ON_INVESTMENT, 0)";
  private static final String    PROJECT_NPV_COL                       = "nvl(active_projects.PRJ_NET_PRESENT_VALUE, 0)";
  private static final String    PROJECT_CFV_COL                       = "nvl(active_projects.PRJ_CUSTOM_FIELD_VALUE, 0)";
  /**
   * This is an SQL string literal rather than a table column, so every row it is selected for
   * carries the same constant entity label.
   */
  private static final String    PROJECT_TYPE_COL                      = "'Project'";
  /**
   * Each HIDDEN expression holds the code or id behind the readable MEANING or NAME expression
   * paired with it. The hidden one keys data sets and drives the code filters; the readable one
   * becomes a legend.
   */
  private static final String    PROJECT_PROJECT_CLASS_HIDDEN_COL      = "active_projects.PRJ_PROJECT_CLASS_CODE";
  private static final String    PROJECT_PROJECT_CLASS_COL             = "active_projects.PRJ_PROJECT_CLASS_MEANING";
  private static final String    PROJECT_ASSET_CLASS_HIDDEN_COL        = "active_projects.PRJ_ASSET_CLASS_CODE";
  private static final String    PROJECT_ASSET_CLASS_COL               = "active_projects.PRJ_ASSET_CLASS_MEANING";
  private static final String    PROJECT_HEALTH_HIDDEN_COL             = "active_projects.PROJECT_HEALTH_CODE";
  private static final String    PROJECT_HEALTH_COL                    = "active_projects.PROJECT_HEALTH_MEANING";
  private static final String    PROJECT_BUSINESS_UNIT_HIDDEN_COL      = "active_projects.PRJ_BUSINESS_UNIT_CODE";
  private static final String    PROJECT_BUSINESS_UNIT_COL             = "active_projects.PRJ_BUSINESS_UNIT_MEANING";
  private static final String    PROJECT_BUSINESS_OBJ_HIDDEN_COL       = "active_projects.PRJ_BUSINESS_OBJECTIVE_ID";
  private static final String    PROJECT_BUSINESS_OBJ_COL              = "active_projects.PRJ_BUSINESS_OBJECTIVE_NAME";

  /**
   * Asset counterparts of the project expressions, read from the active_assets inline view. There
   * is no asset counterpart of the project id, so asset rows never carry that extra column.
   */
  private static final String    ASSET_REQ_ID_COL                      = "active_assets.REQUEST_ID";
  private static final String    ASSET_NAME_COL                        = "active_assets.ASSET_NAME";
  private static final String    ASSET_VALUE_COL                       = "nvl(active_assets.ASSET_VALUE_RATING, 0)";
  private static final String    ASSET_RISK_COL                        = "nvl(active_assets.ASSET_RISK_RATING, 0)";
  private static final String    ASSET_SCORE_COL                       = "nvl(active_assets.ASSET_TOTAL_SCORE, 0)";
  private static final String    ASSET_ROI_COL                         = "nvl(active_assets.ASSET_RETURN_ON_INVESTMENT, 0)";
  private static final String    ASSET_NPV_COL                         = "nvl(active_assets.ASSET_NET_PRESENT_VALUE, 0)";
  private static final String    ASSET_CFV_COL                         = "nvl(active_assets.ASSET_CUSTOM_FIELD_VALUE, 0)";
  private static final String    ASSET_TYPE_COL                        = "'Asset'";
  private static final String    ASSET_PROJECT_CLASS_HIDDEN_COL        = "active_assets.ASSET_PROJECT_CLASS_CODE";
  private static final String    ASSET_PROJECT_CLASS_COL               = "active_assets.ASSET_PROJECT_CLASS_MEANING";
  private static final String    ASSET_ASSET_CLASS_HIDDEN_COL          = "active_assets.ASSET_ASSET_CLASS_CODE";
  private static final String    ASSET_ASSET_CLASS_COL                 = "active_assets.ASSET_ASSET_CLASS_MEANING";
  private static final String    ASSET_HEALTH_HIDDEN_COL               = "active_assets.ASSET_HEALTH_CODE";
  private static final String    ASSET_HEALTH_COL                      = "active_assets.ASSET_HEALTH_MEANING";
  private static final String    ASSET_BUSINESS_UNIT_HIDDEN_COL        = "active_assets.ASSET_BUSINESS_UNIT_CODE";
  private static final String    ASSET_BUSINESS_UNIT_COL               = "active_assets.ASSET_BUSINESS_UNIT_MEANING";
  private static final String    ASSET_BUSINESS_OBJ_HIDDEN_COL         = "active_assets.ASSET_BUSINESS_OBJECTIVE_ID";
  private static final String    ASSET_BUSINESS_OBJ_COL                = "active_assets.ASSET_BUSINESS_OBJECTIVE_NAME";

  /**
   * Proposal counterparts, read from the active_proposals inline view, with the same nvl treatment
   * of the numeric measures.
   */
  private static final String    PROPOSAL_REQ_ID_COL                   = "active_proposals.request_id";
  private static final String    PROPOSAL_NAME_COL                     = "active_proposals.proposal_name";
  private static final String    PROPOSAL_VALUE_COL                    = "nvl(active_proposals.prop_value_rating, 0)";
  private static final String    PROPOSAL_RISK_COL                     = "nvl(active_proposals.prop_risk_rating, 0)";
  private static final String    PROPOSAL_SCORE_COL                    = "nvl(active_proposals.prop_total_score, 0)";
  private static final String    PROPOSAL_ROI_COL                      = "nvl(active_proposals.prop_return_on_investment, 0)";
  private static final String    PROPOSAL_NPV_COL                      = "nvl(active_proposals.prop_net_present_value, 0)";
  private static final String    PROPOSAL_CFV_COL                      = "nvl(active_proposals.prop_custom_field_value, 0)";
  private static final String    PROPOSAL_TYPE_COL                     = "'Proposal'";
  private static final String    PROPOSAL_PROJECT_CLASS_HIDDEN_COL     = "active_proposals.prop_project_class_code";
  private static final String    PROPOSAL_PROJECT_CLASS_COL            = "active_proposals.prop_project_class_meaning";
  private static final String    PROPOSAL_ASSET_CLASS_HIDDEN_COL       = "active_proposals.prop_asset_class_code";
  private static final String    PROPOSAL_ASSET_CLASS_COL              = "active_proposals.prop_asset_class_meaning";
  /**
   * Proposals have no health column, so both health expressions are the same constant literal and
   * every proposal row gets one identical health value.
   */
  private static final String    PROPOSAL_HEALTH_HIDDEN_COL            = "''";
  private static final String    PROPOSAL_HEALTH_COL                   = "''";
  private static final String    PROPOSAL_BUSINESS_UNIT_HIDDEN_COL     = "active_proposals.prop_business_unit_code";
  private static final String    PROPOSAL_BUSINESS_UNIT_COL            = "active_proposals.prop_business_unit_meaning";
  private static final String    PROPOSAL_BUSINESS_OBJ_HIDDEN_COL      = "active_proposals.prop_business_objective_id";
  private static final String    PROPOSAL_BUSINESS_OBJ_COL             = "active_proposals.prop_business_objective_name";

  /**
   * Budget, benefit and staffing totals come from the three summary tables that appear in every
   * FROM clause under the aliases kbups, kbeps and kspps. That makes these expressions usable for
   * all entity types, and nvl turns a missing outer-joined row into 0.
   */
  private static final String    BUDGET_COL                            = "nvl(kbups.PROJECTED_TOTAL, 0)";
  private static final String    BENEFIT_COL                           = "nvl(kbeps.PROJECTED_TOTAL, 0)";
  private static final String    RESOURCE_COL                          = "nvl(kspps.PROJECTED_TOTAL_FTE, 0)";

  /**
   * Legend label read from the KPFM_Resources bundle once, when the class loads. It also serves as
   * the map key for rows whose color columns are null.
   */
  private static final String    UNSPECIFIED_COLOR                     =
    ResourceUtil.getValue("KPFM_Resources", "UNSPECIFIED_COLOR_LABEL.TXT");
  /**
   * Legend and map key for the merged set of points whose category code is not among the valid
   * categories. It is read once, at class load.
   */
  private static final String    INVALID_COLOR                         =
    ResourceUtil.getValue("KPFM_Resources", "INVALID_COLOR_LABEL.TXT");

  /**
   * Default project source. It keeps project rows whose request is IN_PROGRESS, whose request
   * type's header type is linked to a fixed field group, and that pass the participant check for
   * the bound :user_id. The summary tables listed here are joined in
   * WHERE_SUB_CLAUSE_FOR_PROJECTS.
   */
  private static final String    FROM_CLAUSE_FOR_PROJECTS              = "FROM kcst_budget_period_sum kbups,\n" +
                                                                                "     kcst_benefit_period_sum kbeps,\n" +
                                                                                "     krsc_staff_prof_period_sum kspps,\n" +
                                                                                "     (SELECT kfpp.*\n" +
                                                                                "        FROM kcrt_fg_pfm_project kfpp\n" +
                                                                                "       WHERE EXISTS (SELECT 'ReqActive'\n" +
                                                                                "                       FROM kcrt_requests kr\n" +
                                                                                "                      WHERE kr.request_id = kfpp.request_id\n" +
                                                                                "                        AND kr.status_code = 'IN_PROGRESS'\n" +
                                                                                "                        AND EXISTS (SELECT 'isValidProject'\n" +
                                                                                "                                      FROM kcrt_request_types krt,\n" +
                                                                                "                                           kcrt_hdr_types_field_groups khtfg\n" +
                                                                                "                                     WHERE krt.request_type_id = kr.request_type_id\n" +
                                                                                "                                       AND krt.request_header_type_id = khtfg.request_header_type_id\n" +
                                                                                "                                       AND khtfg.field_group_id = 12)\n" +
                                                                                "                        AND EXISTS (SELECT 'isParticipant'\n" +
                                                                                "                                      FROM kcrt_participant_check_v v\n" +
                                                                                "                                     WHERE  v.request_id = kr.request_id\n" +
                                                                                "                                     AND    v.user_id = :user_id)\n" +
                                                                                "                    )\n" +
                                                                                "     ) active_projects\n";

  /**
   * Used when specific projects are selected. Only the participant check remains, so status and
   * request type no longer narrow the rows; the request-id list that buildWhereClause adds does
   * the selecting.
   */
  private static final String    FROM_CLAUSE_FOR_PROJECTS_2            = "FROM kcst_budget_period_sum kbups,\n" +
                                                                                "     kcst_benefit_period_sum kbeps,\n" +
                                                                                "     krsc_staff_prof_period_sum kspps,\n" +
                                                                                "     (SELECT kfpp.*\n" +
                                                                                "        FROM kcrt_fg_pfm_project kfpp\n" +
                                                                                "       WHERE EXISTS (SELECT 'isParticipant'\n" +
                                                                                "                       FROM kcrt_participant_check_v v\n" +
                                                                                "                      WHERE  v.request_id = kfpp.request_id\n" +
                                                                                "                      AND    v.user_id = :user_id)\n" +
                                                                                "     ) active_projects\n";

  /**
   * Default asset source, built like the project one but with the asset field-group table and its
   * own field group id, so the EXISTS tests filter on a different header linkage.
   */
  private static final String    FROM_CLAUSE_FOR_ASSETS                = "FROM kcst_budget_period_sum kbups,\n" +
                                                                                "     kcst_benefit_period_sum kbeps,\n" +
                                                                                "     krsc_staff_prof_period_sum kspps,\n" +
                                                                                "     (SELECT kfpa.*\n" +
                                                                                "        FROM kcrt_fg_pfm_asset kfpa\n" +
                                                                                "       WHERE EXISTS (SELECT 'ReqActive'\n" +
                                                                                "                       FROM kcrt_requests kr\n" +
                                                                                "                      WHERE kr.request_id = kfpa.request_id\n" +
                                                                                "                        AND kr.status_code = 'IN_PROGRESS'\n" +
                                                                                "                        AND EXISTS (SELECT 'isValidAsset'\n" +
                                                                                "                                      FROM kcrt_request_types krt,\n" +
                                                                                "                                           kcrt_hdr_types_field_groups khtfg\n" +
                                                                                "                                     WHERE krt.request_type_id = kr.request_type_id\n" +
                                                                                "                                       AND krt.request_header_type_id = khtfg.request_header_type_id\n" +
                                                                                "                                       AND khtfg.field_group_id = 13)\n" +
                                                                                "                        AND EXISTS (SELECT 'isParticipant'\n" +
                                                                                "                                      FROM kcrt_participant_check_v v\n" +
                                                                                "                                     WHERE  v.request_id = kr.request_id\n" +
                                                                                "                                     AND    v.user_id = :user_id)\n" +
                                                                                "                    )\n" +
                                                                                "     ) active_assets \n";

  /**
   * Asset source used when specific assets are selected. As with projects, only the participant
   * check is applied here.
   */
  private static final String    FROM_CLAUSE_FOR_ASSETS_2              = "FROM kcst_budget_period_sum kbups,\n" +
                                                                                "     kcst_benefit_period_sum kbeps,\n" +
                                                                                "     krsc_staff_prof_period_sum kspps,\n" +
                                                                                "     (SELECT kfpa.*\n" +
                                                                                "        FROM kcrt_fg_pfm_asset kfpa\n" +
                                                                                "       WHERE EXISTS (SELECT 'isParticipant'\n" +
                                                                                "                       FROM kcrt_participant_check_v v\n" +
                                                                                "                      WHERE  v.request_id = kfpa.request_id\n" +
                                                                                "                      AND    v.user_id = :user_id)\n" +
                                                                                "     ) active_assets\n";

  /**
   * Default proposal source, with the same shape as the project and asset ones and its own field
   * group id. The tab characters only change the layout of the SQL text.
   */
  private static final String    FROM_CLAUSE_FOR_PROPOSALS             = "FROM kcst_budget_period_sum kbups, \n" +
                                                                                "     kcst_benefit_period_sum kbeps, \n" +
                                                                                "     krsc_staff_prof_period_sum kspps, \n" +
                                                                                "     (SELECT kfpp.* \n" +
                                                                                "        FROM kcrt_fg_pfm_proposal kfpp \n" +
                                                                                "       WHERE EXISTS (SELECT 'ReqActive' \n" +
                                                                                "\t\t               FROM kcrt_requests kr \n" +
                                                                                "\t\t              WHERE kr.request_id = kfpp.request_id \n" +
                                                                                "\t\t                AND kr.status_code = 'IN_PROGRESS' \n" +
                                                                                "\t\t                AND EXISTS (SELECT 'isValidProposal' \n" +
                                                                                "\t\t\t\t                      FROM kcrt_request_types krt, \n" +
                                                                                "\t\t\t\t                           kcrt_hdr_types_field_groups khtfg \n" +
                                                                                "\t\t\t\t                     WHERE krt.request_type_id = kr.request_type_id \n" +
                                                                                "\t\t\t\t                       AND krt.request_header_type_id = khtfg.request_header_type_id \n" +
                                                                                "\t\t\t\t                       AND khtfg.field_group_id = 11) \n" +
                                                                                "\t\t                AND EXISTS (SELECT 'isParticipant' \n" +
                                                                                "\t\t\t\t                      FROM kcrt_participant_check_v v \n" +
                                                                                "\t\t\t\t                     WHERE v.request_id = kr.request_id \n" +
                                                                                "\t\t\t\t                       AND v.user_id = :user_id)\t\t\t\t\t )     ) active_proposals \n";

  /**
   * Proposal source used when specific proposals are selected. It keeps only the participant check
   * for :user_id.
   */
  private static final String    FROM_CLAUSE_FOR_PROPOSALS_2           = "FROM kcst_budget_period_sum kbups, \n" +
                                                                                "     kcst_benefit_period_sum kbeps, \n" +
                                                                                "     krsc_staff_prof_period_sum kspps, \n" +
                                                                                "     (SELECT kfpp.* \n" +
                                                                                "        FROM kcrt_fg_pfm_proposal kfpp \n" +
                                                                                "       WHERE EXISTS (SELECT 'isParticipant' \n" +
                                                                                "                       FROM kcrt_participant_check_v v \n" +
                                                                                "                      WHERE v.request_id = kfpp.request_id \n" +
                                                                                "                        AND v.user_id = :user_id) \n" +
                                                                                "     ) active_proposals \n";

  /**
   * Joins each summary table with the Oracle (+) outer-join marker, so an entity with no summary
   * row is still returned and nvl reports its totals as 0. This fragment supplies the WHERE
   * keyword, which is why it must come before buildWhereClause, whose hand-written conditions all
   * begin with AND.
   */
  private static final String    WHERE_SUB_CLAUSE_FOR_PROJECTS         = "WHERE kbups.budget_id(+) = active_projects.prj_budget_id\n" +
                                                                                "  AND kbups.period_id(+) = -1\n" +
                                                                                "  AND kbeps.benefit_id(+) = active_projects.prj_benefit_id\n" +
                                                                                "  AND kbeps.period_id(+) = -1\n" +
                                                                                "  AND kspps.staff_prof_id(+) = active_projects.prj_staff_prof_id\n" +
                                                                                "  AND kspps.period_id(+) = -1\n";

  /**
   * Asset version of the outer join, using the asset budget, benefit and staffing ids with the
   * same period filter.
   */
  private static final String    WHERE_SUB_CLAUSE_FOR_ASSETS           = "WHERE kbups.budget_id(+) = active_assets.asset_budget_id\n" +
                                                                                "  AND kbups.period_id(+) = -1\n" +
                                                                                "  AND kbeps.benefit_id(+) = active_assets.asset_benefit_id\n" +
                                                                                "  AND kbeps.period_id(+) = -1\n" +
                                                                                "  AND kspps.staff_prof_id(+) = active_assets.asset_staff_prof_id\n" +
                                                                                "  AND kspps.period_id(+) = -1\n";

  /**
   * Proposal version of the outer join. It is also used by the proposal query's first UNION half.
   */
  private static final String    WHERE_SUB_CLAUSE_FOR_PROPOSALS        = "WHERE kbups.budget_id(+) = active_proposals.prop_budget_id\n" +
                                                                                "  AND kbups.period_id(+) = -1\n" +
                                                                                "  AND kbeps.benefit_id(+) = active_proposals.prop_benefit_id\n" +
                                                                                "  AND kbeps.period_id(+) = -1\n" +
                                                                                "  AND kspps.staff_prof_id(+) = active_proposals.prop_staff_prof_id\n" +
                                                                                "  AND kspps.period_id(+) = -1\n";


  /**
   * Entry point. It returns a packet with one GraphDataSet per bubble color, or null when no
   * included query returned a row. Building the queries happens inside the try, so a bad filter
   * number surfaces as an AppException just like a database error. Time-outs are reported with the
   * QUERY_TIMED_OUT message.
   */
  public static GraphDataPacket retrievePortfolioMapGraphInfo(ServerConnectionImpl serverCon,
                                                              HashMapParameterPacket pPacket)
    throws AppException {

    // Filled with axis-end hints inside the try and with data sets only after the session has been
    // released.
    GraphDataPacket gdPacket = new GraphDataPacket();
    String projectQuery = null;
    String assetQuery = null;
    String proposalQuery = null;
    // May be null. When present, each query is given the timer's remaining time as its timeout,
    // and the timer runs between startTimer and endTimer around each executeQuery.
    CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, pPacket);
    DBSession dbSession = null;
    ParameterizedStatement project_ps = null;
    ParameterizedStatement asset_ps = null;
    ParameterizedStatement proposal_ps = null;
    // Keyed by hidden color code, or by UNSPECIFIED_COLOR, while rows are read. After category
    // regrouping the keys become legends instead.
    HashMap bubbleColorDataSetMap = new HashMap(53);
    // Starts true and stays true only while every row from every query has a null or zero size.
    boolean areSizesAllZero = true;
    // This list will be used to mark the color categories, which have data points.
    List groupByList = new ArrayList();

    try {
      // Build the SQL query for project plans
      String includeProjects = pPacket.getStringParameter("INCLUDE_PROJECTS_IN_GRAPH");
      // Only the literal NONE excludes projects. Any other value, including a null parameter,
      // builds the query.
      if (!"NONE".equals(includeProjects)) {
        projectQuery = buildGraphQueryForProject(pPacket, serverCon);
      }

      // Build the SQL query for assets
      String includeAssets = pPacket.getStringParameter("INCLUDE_ASSETS_IN_GRAPH");
      // Same rule for assets: NONE is the only value that skips the asset query.
      if (!"NONE".equals(includeAssets)) {
        assetQuery = buildGraphQueryForAsset(pPacket, serverCon);
      }

      // Build the SQL query for proposals
      String includeProposals = pPacket.getStringParameter("INCLUDE_PROPOSALS_IN_GRAPH");
      // Same rule for proposals. The proposal query also brings in projects still in the proposal
      // phase through a UNION.
      if (!"NONE".equals(includeProposals)) {
        proposalQuery = buildGraphQueryForPoposal(pPacket, serverCon);
      }

      // Retrieve a database connection
      dbSession = serverCon.getNewDBSession();
      // One connection serves all three statements; the session goes back in the finally block.
      Connection conn = dbSession.getConnection();

      // Keep track of the highest x and y values from ALL graph sets
      BigDecimal maxX = DBConstants.BIG_DECIMAL_ZERO;
      BigDecimal maxY = DBConstants.BIG_DECIMAL_ZERO;
      // Two-element holder, so processResults can raise the running maxima across all queries:
      // index 0 is x, index 1 is y. Both start at zero, so negative values never replace them.
      BigDecimal[] maxXY = new BigDecimal[]{maxX, maxY};

      if (projectQuery != null) {
        // Each statement is kept in its own variable so the finally block can close whichever ones
        // were created.
        project_ps = new ParameterizedStatement(conn, projectQuery);
        String selectedActiveProjects =
          pPacket.getStringParameter("SELECTED_ACTIVE_PROJECTS");
        // Binds the user id only when the placeholder appears in the text. Every FROM clause in
        // this class contains it.
        if (projectQuery.indexOf(":user_id") > -1) {
          project_ps.setInt("user_id", serverCon.getUserID().intValue());
        }
        // The timer runs only around executeQuery, so time spent reading rows in processResults is
        // not counted by it.
        if (timer != null) {
          project_ps.setQueryTimeout(timer.getRemainingTime());
          timer.startTimer();
        }
        ResultSet rs = project_ps.executeQuery();
        if (timer != null)
          timer.endTimer();

        // Passing true makes processResults read the extra project id column that only the
        // project-phase select includes. The running all-zero flag is threaded through each call
        // in turn.
        areSizesAllZero = processResults(rs, pPacket, areSizesAllZero, bubbleColorDataSetMap, groupByList, maxXY, true);
      }

      if (assetQuery != null) {
        // Asset statement; it follows the same bind, timeout and execute steps as the project one.
        asset_ps = new ParameterizedStatement(conn, assetQuery);
        String selectedActiveAssets =
          pPacket.getStringParameter("SELECTED_ACTIVE_ASSETS");
        if (assetQuery.indexOf(":user_id") > -1) {
          asset_ps.setInt("user_id", serverCon.getUserID().intValue());
        }
        if (timer != null) {
          asset_ps.setQueryTimeout(timer.getRemainingTime());
          timer.startTimer();
        }
        ResultSet rs = asset_ps.executeQuery();
        if (timer != null)
          timer.endTimer();

        // Asset selects have no project id column, so the flag is false and the totals are read
        // from 9 to 11.
        areSizesAllZero = processResults(rs, pPacket, areSizesAllZero, bubbleColorDataSetMap, groupByList, maxXY, false);
      }

      if (proposalQuery != null) {
        proposal_ps = new ParameterizedStatement(conn, proposalQuery);
        String selectedActiveProposals =
          pPacket.getStringParameter("SELECTED_SUBMITTED_PROPOSALS");
        // This bind has no braces but covers only the setInt call; the timer block that follows
        // runs whether or not the placeholder exists.
        if (proposalQuery.indexOf(":user_id") > -1)
          proposal_ps.setInt("user_id", serverCon.getUserID().intValue());
        if (timer != null) {
          proposal_ps.setQueryTimeout(timer.getRemainingTime());
          timer.startTimer();
        }
        ResultSet rs = proposal_ps.executeQuery();
        if (timer != null)
          timer.endTimer();

        // Passes false because neither half of the proposal UNION ALL selects the project id
        // column.
        areSizesAllZero = processResults(rs, pPacket, areSizesAllZero, bubbleColorDataSetMap, groupByList, maxXY, false);
      }
      // Reads the maxima back from the holder after all queries have run.
      maxX = maxXY[0];
      maxY = maxXY[1];

      // Check to see if ALL of the sizes were zero.  If so,
      // we will set all of the sizes to 1.  This will make
      // it look like all data points are the same size instead
      // of showing no data points
      if (areSizesAllZero) {
        // Every point's size becomes one, so the chart draws equal bubbles instead of none.
        // Example: three rows with sizes 0, null and 0 leave the flag true, and all three points
        // get size 1.
        Iterator gdSets = bubbleColorDataSetMap.values().iterator();
        while (gdSets.hasNext()) {
          GraphDataSet curSet = (GraphDataSet) gdSets.next();
          Iterator gps = curSet.getGraphPoints().iterator();
          while (gps.hasNext()) {
            BubbleGraphPoint gp = (BubbleGraphPoint) gps.next();
            gp.setAxisValue(2, DBConstants.BIG_DECIMAL_ONE);
          }
        }
      }

      // If the highest x or y value is zero, make the axis end
      // the default number of tick marks
      if (bubbleColorDataSetMap.size() > 0) {
        // When no x value exceeded zero, X_AXIS_END is set to the default bubble-chart tick count;
        // otherwise this method adds no x end. This only happens when at least one data set
        // exists.
        if (maxX.compareTo(DBConstants.BIG_DECIMAL_ZERO) == 0){
          gdPacket.addExtraInfo("X_AXIS_END", GraphConstants.DEFAULT_NUM_X_BUBBLE_CHART_TICKS);
        }
        // Same rule for the y axis, using the default y tick count.
        if (maxY.compareTo(DBConstants.BIG_DECIMAL_ZERO) == 0){
          gdPacket.addExtraInfo("Y_AXIS_END", GraphConstants.DEFAULT_NUM_Y_BUBBLE_CHART_TICKS);
        }
      }

    } catch (AppException ae) {
      throw ae;
    } catch (SQLException se) {
      // Searches the chained exceptions for the first SQL error, whose vendor code decides the
      // message.
      SQLException firstSE = AgentUtils.getFirstSQLException(se);
      // A plain time-out code always maps to QUERY_TIMED_OUT. The RECURSIVE_ERROR code does so
      // only when a timer was active.
      if ((firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR)
        || ((firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR) && (timer != null))) {
        throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
      }
      // Any other SQL error is wrapped unchanged.
      throw new AppException(se);
    } catch (Exception e) {
      // Also catches runtime errors raised while the queries are built, such as
      // NumberFormatException from toNumericLiteral or the IllegalArgumentException from the
      // clause builders.
      throw new AppException(e);
    } finally {
      // Runs on success and on failure alike, closing the three statements and giving the session
      // back to the connection.
      DBUtils.hardClose(project_ps);
      DBUtils.hardClose(asset_ps);
      DBUtils.hardClose(proposal_ps);
      serverCon.releaseDBSession(dbSession);
    }

    // We'll begin building our returning GraphDataPacket.  Let's
    // start with the actual data sets by first checking to see if
    // we have any of the data sets available to us.
    if (bubbleColorDataSetMap.size() == 0){
      // No included query returned a row, so callers get null rather than an empty packet.
      return null;
    }

    List validCategories = null;
    // The bubble color choice. Only the three category choices below trigger regrouping; other
    // choices keep the code-keyed map as it is.
    String groupByCategory = pPacket.getStringParameter("BUBBLE_COLOR");

    // For category colors, regroup the data sets by their legends and
    // gather the sets of unknown categories into one invalid set
    if ("PROJECT_CLASS".equals(groupByCategory) || "ASSET_CLASS".equals(groupByCategory)
      || "BUSINESS_OBJECTIVE".equals(groupByCategory)) {

      // Target map keyed by legend. Sets are moved into it, so whatever stays in the old map ends
      // up, by elimination, in the invalid set.
      HashMap newBubbleColorDataSetMap = new HashMap(53);

      // Check to ensure that we actually have some data points
      if (groupByList.size() > 0) {
        // Skipped when no coded rows were read, which leaves validCategories null. groupByList
        // holds each hidden code once, in first-seen order, and never holds UNSPECIFIED_COLOR.
        validCategories = PFMAgentUtils.loadGroupByCategories(serverCon, groupByList, groupByCategory, timer);
      }

      // Populate the new map with the sets in valid categories
      GraphDataSet dataSet = null;
      // With validCategories null, no set is moved here, so every coded set ends up in the invalid
      // set below.
      if (validCategories != null) {
        for (int i = 0; i < validCategories.size(); i++) {
          CodeString categoryCS = (CodeString) validCategories.get(i);
          // remove moves the set out of the old map. This relies on each returned code being a key
          // there, since groupByList was built from those keys.
          dataSet = (GraphDataSet) bubbleColorDataSetMap.remove(categoryCS.getCode());
          // Re-keyed by legend so the final sort orders by readable text. Two codes sharing a
          // legend land on the same key, and the later one replaces the earlier.
          newBubbleColorDataSetMap.put(dataSet.getLegend(), dataSet);
        }
      }
      // The unspecified set keeps its own entry even though it is not a valid category.
      dataSet = (GraphDataSet) bubbleColorDataSetMap.remove(UNSPECIFIED_COLOR);
      if (dataSet != null) {
        newBubbleColorDataSetMap.put(dataSet.getLegend(), dataSet);
      }

      // Now put the points of the remaining graph sets into the invalid set
      if (!bubbleColorDataSetMap.isEmpty()) {
        // The pooled set uses the fixed id INVALID and the INVALID_COLOR label as its legend.
        GraphDataSet invalidSet = new GraphDataSet("INVALID");
        invalidSet.setLegend(INVALID_COLOR);
        Set s = bubbleColorDataSetMap.keySet();
        String[] keys = new String[s.size()];
        keys = (String[]) s.toArray(new String[0]);
        for (int i = 0; i < keys.length; i++) {
          GraphDataSet gds = (GraphDataSet) bubbleColorDataSetMap.get(keys[i]);
          invalidSet.addGraphPoints(gds.getGraphPoints());
        }
        // Keyed by the INVALID_COLOR label, the same text used as its legend.
        newBubbleColorDataSetMap.put(INVALID_COLOR, invalidSet);
      }

      // Now put the data on the original variable
      bubbleColorDataSetMap = newBubbleColorDataSetMap;
    }

    // Now add all of the data sets to the packet
    Set s = bubbleColorDataSetMap.keySet();
    // Keys are hidden codes for non-category colors and legends after regrouping, so the order of
    // data sets in the packet follows the sorted text of whichever key applies.
    String[] keys = new String[s.size()];
    keys = (String[]) s.toArray(new String[0]);
    // The array is sorted in place by CLSortMethods using the server connection. The loop below
    // reads the sets in that order.
    CLSortMethods.sort(serverCon, keys, true);

    for (int i = 0; i < keys.length; i++) {
      GraphDataSet gds = (GraphDataSet) bubbleColorDataSetMap.get(keys[i]);
      gdPacket.addGraphDataSet(gds);
    }

    return gdPacket;
  }  // Ends method retrievePortfolioMapGraphInfo


  /**
   * Reads one query's rows into bubble points by position, matching buildSelectClause: 1 x, 2 y, 3
   * readable color, 4 hidden color, 5 size, 6 request id, 7 entity type, 8 name, then the optional
   * 9 project id, then the budget, benefit and resource totals. It updates maxXY in place, adds
   * new sets and codes to the shared map and list, and returns the all-zero flag ANDed with the
   * incoming one.
   */
  private static boolean processResults(ResultSet rs,
                                        HashMapParameterPacket pPacket,
                                        boolean areSizesAllZero,
                                        HashMap bubbleColorDataSetMap,
                                        List groupByList,
                                        BigDecimal[] maxXY,
                                        boolean includeProjectId) throws SQLException {

    // Each row becomes exactly one point. An empty result set leaves every shared structure
    // untouched and returns the incoming flag unchanged.
    while (rs.next()) {
      BigDecimal xValue = null;
      if ("RESOURCE".equals(pPacket.getStringParameter("HORIZONTAL_AXIS"))) {
        // A RESOURCE axis is divided by 100 and rounded to two decimals, half up. Example: a
        // stored 12.5 becomes 0.13, and 250 becomes 2.50.
        xValue = (rs.getBigDecimal(1).divide(DBConstants.BIG_DECIMAL_ONE_HUNDRED, 2, BigDecimal.ROUND_HALF_UP));
      } else {
        xValue = rs.getBigDecimal(1);
      }
      // Only values above the current maximum replace it. Ties and lower values leave maxXY
      // unchanged.
      if (xValue.compareTo(maxXY[0]) > 0) {
        maxXY[0] = xValue;
      }

      BigDecimal yValue = null;
      if ("RESOURCE".equals(pPacket.getStringParameter("VERTICAL_AXIS"))) {
        // The y axis gets the same divide-by-100 rule when RESOURCE is chosen.
        yValue = (rs.getBigDecimal(2).divide(DBConstants.BIG_DECIMAL_ONE_HUNDRED, 2, BigDecimal.ROUND_HALF_UP));
      } else {
        yValue = rs.getBigDecimal(2);
      }
      if (yValue.compareTo(maxXY[1]) > 0) {
        maxXY[1] = yValue;
      }

      BigDecimal sizeValue = null;
      // The size value is scaled the same way, so the zero test below sees the scaled value.
      // Example: a stored 0.4 rounds to 0.00 and still counts as zero.
      if ("RESOURCE".equals(pPacket.getStringParameter("BUBBLE_SIZE"))) {
        sizeValue = (rs.getBigDecimal(5).divide(DBConstants.BIG_DECIMAL_ONE_HUNDRED, 2, BigDecimal.ROUND_HALF_UP));
      } else {
        sizeValue = rs.getBigDecimal(5);
      }
      // Becomes false permanently once any row has a nonzero size. A null size counts as zero.
      areSizesAllZero = areSizesAllZero && (sizeValue == null || sizeValue.compareTo(DBConstants.BIG_DECIMAL_ZERO) == 0);
      BubbleGraphPoint gp = new BubbleGraphPoint(xValue, yValue, sizeValue);
      BigDecimal budgetTotal;
      BigDecimal benefitTotal;
      BigDecimal resourceTotal;
      // getInt turns a null request id into 0.
      Integer requestID = new Integer(rs.getInt(6));
      String type = rs.getString(7);
      String name = rs.getString(8);
      // Project-phase rows carry the project id at 9, which shifts the three totals to 10 through
      // 12. All other rows have the totals at 9 through 11.
      if (includeProjectId) {
        String projectId = rs.getString(9);
        budgetTotal = rs.getBigDecimal(10);
        benefitTotal = rs.getBigDecimal(11);
        // The resource total is always divided by 100 for the extra info, whatever the axes use.
        // nvl in RESOURCE_COL keeps the column from being null.
        resourceTotal = rs.getBigDecimal(12).divide(DBConstants.BIG_DECIMAL_ONE_HUNDRED, 2, BigDecimal.ROUND_HALF_UP);
        gp.addExtraInfo("PFM_PROJECT_PLAN_ID", projectId);
      } else {
        budgetTotal = rs.getBigDecimal(9);
        benefitTotal = rs.getBigDecimal(10);
        resourceTotal = rs.getBigDecimal(11).divide(DBConstants.BIG_DECIMAL_ONE_HUNDRED, 2, BigDecimal.ROUND_HALF_UP);
      }
      // PFM_PROJECT_PLAN_ID is set only for project-phase rows. The six entries below are set on
      // every point.
      gp.addExtraInfo("PFM_REQUEST_ID", requestID);
      gp.addExtraInfo("PFM_ENTITY_TYPE", type);
      gp.addExtraInfo("PFM_ENTITY_NAME", name);
      gp.addExtraInfo("BUDGET_TOTAL", budgetTotal);
      gp.addExtraInfo("BENEFIT_TOTAL", benefitTotal);
      gp.addExtraInfo("RESOURCE_TOTAL", resourceTotal);

      // Get the color value for the bubble as well as the hidden color column.
      // If these columns are null, then change them to UNSPECIFIED
      String bubbleColor = rs.getString(3);
      // A null readable label is replaced by UNSPECIFIED_COLOR and can become the legend of a new
      // set.
      if (bubbleColor == null) {
        bubbleColor = UNSPECIFIED_COLOR;
      }
      // A null code sends the row to the unspecified set even when its readable label isn't null.
      // In that case the set's legend may be that readable label.
      String hiddenBubbleColor = rs.getString(4);
      if (hiddenBubbleColor == null) {
        hiddenBubbleColor = UNSPECIFIED_COLOR;
      }

      // Now create the GraphDataSet
      //  it needs to be mapped off of the hiddenBubbleColor because the different code strings could use
      //  the same readable value.  We're putting the readable value on the bubble color
      GraphDataSet gdSet = (GraphDataSet) bubbleColorDataSetMap.get(hiddenBubbleColor);
      // The first row for a code creates its set. Later rows reuse it and keep the legend taken
      // from that first row.
      if (gdSet == null) {
        // Only real codes are recorded in groupByList, so the category lookup never sees the
        // unspecified key. The unspecified set gets the fixed id UNSPECIFIED.
        if (!hiddenBubbleColor.equals(UNSPECIFIED_COLOR)) {
          gdSet = new GraphDataSet(hiddenBubbleColor);
          groupByList.add(hiddenBubbleColor);
        } else {
          gdSet = new GraphDataSet("UNSPECIFIED");
        }
        gdSet.setLegend(bubbleColor);
        bubbleColorDataSetMap.put(hiddenBubbleColor, gdSet);
      }
      // Points are added in result-set order. There is no sorting within a set.
      gdSet.addGraphPoint(gp);
    }   // end of while (rs.next())
    // The combined flag goes back to the caller, which passes it into the next query's call.
    return areSizesAllZero;
  }


  /**
   * Builds the query for the project plans in the project phase.
   */
  private static String buildGraphQueryForProject(HashMapParameterPacket pPacket,
                                                  ServerConnectionImpl serverCon) throws ParseException {

    StringBuffer query = new StringBuffer(3001);
    // Project-phase select, so the row includes the project id column that processResults reads
    // when called with true.
    query.append(buildSelectClause(true, true, false, false, pPacket));
    query.append(buildFromClause(true, false, false, pPacket));
    // The outer-join fragment must follow the FROM text directly, because it opens the WHERE that
    // the AND conditions build on.
    query.append(WHERE_SUB_CLAUSE_FOR_PROJECTS);
    // The flags (true, true) add the PROJECT phase condition and, in SELECTED mode, the selected
    // project list.
    query.append(buildWhereClause(true, true, false, false, pPacket, serverCon));
    return query.toString();
  }


  /**
   * Asset query, with the same four-part shape as the project one but no phase condition and no
   * project id column.
   */
  private static String buildGraphQueryForAsset(HashMapParameterPacket pPacket,
                                                ServerConnectionImpl serverCon) throws ParseException {

    StringBuffer query = new StringBuffer(3001);
    query.append(buildSelectClause(false, false, true, false, pPacket));
    query.append(buildFromClause(false, true, false, pPacket));
    query.append(WHERE_SUB_CLAUSE_FOR_ASSETS);
    query.append(buildWhereClause(false, false, true, false, pPacket, serverCon));
    return query.toString();
  }


  /**
   * Proposal query: proposal rows UNION ALL the projects still in the PROPOSAL phase, so both
   * kinds come back in one result and are read by a single processResults call.
   */
  private static String buildGraphQueryForPoposal(HashMapParameterPacket pPacket,
                                                  ServerConnectionImpl serverCon) throws ParseException {

    StringBuffer query = new StringBuffer(3001);
    // Proposal half, with its own FROM text chosen by buildFromClause from the proposal selection.
    query.append(buildSelectClause(false, false, false, true, pPacket));
    query.append(buildFromClause(false, false, true, pPacket));
    query.append(WHERE_SUB_CLAUSE_FOR_PROPOSALS);
    query.append(buildWhereClause(false, false, false, true, pPacket, serverCon));
    // UNION ALL keeps duplicates and needs both halves to have matching column counts. The project
    // half uses isProjectPhase false, which drops the project id column and labels its rows with
    // the proposal literal.
    query.append(" UNION ALL \n");
    //using query for proposal union query for projects in the proposal phase
    query.append(buildSelectClause(true, false, false, false, pPacket));
    // The proposal-phase project half follows the proposal selection, as its WHERE clause does
    String includeProposals = pPacket.getStringParameter("INCLUDE_PROPOSALS_IN_GRAPH");
    String selectedActiveProposals = pPacket.getStringParameter("SELECTED_SUBMITTED_PROPOSALS");
    if ("SELECTED".equals(includeProposals) && selectedActiveProposals != null &&
        !selectedActiveProposals.equals("")) {
      // Participant-only project source, as in buildFromClause's SELECTED case, so the request-id
      // condition below does the narrowing.
      query.append(FROM_CLAUSE_FOR_PROJECTS_2);
    } else {
      query.append(FROM_CLAUSE_FOR_PROJECTS);
    }
    query.append(WHERE_SUB_CLAUSE_FOR_PROJECTS);
    // The flags (true, false) add the PROPOSAL phase condition and test the selected proposal ids
    // against the project request id.
    query.append(buildWhereClause(true, false, false, false, pPacket, serverCon));

    return query.toString();
  }


  /**
   * Emits the select list in the fixed order that processResults reads by position. Exactly one of
   * isProject, isAsset or isProposal is expected, and isProjectPhase only matters for projects.
   * The first five items follow the packet's axis, color and size choices.
   */
  private static String buildSelectClause(boolean isProject, boolean isProjectPhase,
                                          boolean isAsset, boolean isProposal,
                                          HashMapParameterPacket pPacket) {
    StringBuffer selectClause = new StringBuffer(401);

    selectClause.append("SELECT ");

    // Column 1 is the x value. An unrecognised HORIZONTAL_AXIS choice gives an empty string from
    // getColumnName.
    selectClause.append(getColumnName(isProject, isAsset, isProposal, pPacket
      .getStringParameter("HORIZONTAL_AXIS")));

    selectClause.append(",\n ");

    selectClause.append(getColumnName(isProject, isAsset, isProposal, pPacket
      .getStringParameter("VERTICAL_AXIS")));

    selectClause.append(",\n ");

    selectClause.append(getColumnName(isProject, isAsset, isProposal, pPacket
      .getStringParameter("BUBBLE_COLOR")));

    selectClause.append(",\n ");

    // Column 4 is the code behind the color. getHiddenColumnName maps only the category choices
    // and returns an empty string for the numeric ones.
    selectClause.append(getHiddenColumnName(isProject, isAsset, isProposal, pPacket
      .getStringParameter("BUBBLE_COLOR")));

    selectClause.append(",\n ");

    // Column 5 is the bubble size. processResults scales it only when the choice is RESOURCE.
    selectClause.append(getColumnName(isProject, isAsset, isProposal, pPacket
      .getStringParameter("BUBBLE_SIZE")));

    selectClause.append(",\n ");

    // Columns 6 to 8, plus 9 for project-phase rows, identify the entity.
    if (isProject) {
      selectClause.append(PROJECT_REQ_ID_COL);

      selectClause.append(",\n ");

      // Projects in the proposal phase are labelled with the proposal literal, so they show up as
      // proposals in the entity type info.
      if (isProjectPhase)
        selectClause.append(PROJECT_TYPE_COL);
      else
        selectClause.append(PROPOSAL_TYPE_COL);

      selectClause.append(",\n ");

      selectClause.append(PROJECT_NAME_COL);

      // Only project-phase rows get the project id. Adding it anywhere else would break the column
      // match of the proposal UNION.
      if (isProjectPhase) {
        selectClause.append(",\n ");
        selectClause.append(PROJECT_ID_COL);
      }
    } else if (isAsset) {
      selectClause.append(ASSET_REQ_ID_COL);

      selectClause.append(",\n ");

      selectClause.append(ASSET_TYPE_COL);

      selectClause.append(",\n ");

      selectClause.append(ASSET_NAME_COL);
    } else if (isProposal) {
      selectClause.append(PROPOSAL_REQ_ID_COL);

      selectClause.append(",\n ");

      selectClause.append(PROPOSAL_TYPE_COL);

      selectClause.append(",\n ");

      selectClause.append(PROPOSAL_NAME_COL);
    } else {
      // Reached only when all three entity flags are false. The unchecked exception escapes
      // through retrievePortfolioMapGraphInfo's generic catch as an AppException.
      throw new IllegalArgumentException("one of isProject, isAsset, or isProposal must be true");
    }

    selectClause.append(",\n ");

    // The three totals always close the list, after the optional project id.
    selectClause.append(BUDGET_COL);

    selectClause.append(",\n ");

    selectClause.append(BENEFIT_COL);

    selectClause.append(",\n ");

    selectClause.append(RESOURCE_COL);

    // The trailing newline separates the select list from the FROM text that follows.
    selectClause.append("\n ");

    return selectClause.toString();
  }


  /**
   * Picks between the default FROM text and the participant-only one. The participant-only form is
   * used only when the include mode is SELECTED and the matching selection list is non-empty,
   * which is also the case where buildWhereClause adds that list as a request-id condition.
   */
  private static String buildFromClause(boolean isProject, boolean isAsset,
                                        boolean isProposal, HashMapParameterPacket pPacket) {
    if (isProject) {
      String includeProjects = pPacket.getStringParameter("INCLUDE_PROJECTS_IN_GRAPH");

      String selectedActiveProjects = pPacket
        .getStringParameter("SELECTED_ACTIVE_PROJECTS");

      // Example: mode SELECTED with an empty list falls back to the default text, so all
      // in-progress projects that pass the user's checks are shown. Any other mode ignores the
      // list.
      if ("SELECTED".equals(includeProjects) && selectedActiveProjects != null &&
          !selectedActiveProjects.equals("")) {
        return FROM_CLAUSE_FOR_PROJECTS_2;
      } else {
        return FROM_CLAUSE_FOR_PROJECTS;
      }
    } else if (isAsset) {
      // Assets follow the same SELECTED-and-non-empty rule with their own parameters.
      String includeAssets = pPacket.getStringParameter("INCLUDE_ASSETS_IN_GRAPH");

      String selectedActiveAssets = pPacket.getStringParameter("SELECTED_ACTIVE_ASSETS");

      if ("SELECTED".equals(includeAssets) && selectedActiveAssets != null &&
          !selectedActiveAssets.equals("")) {
        return FROM_CLAUSE_FOR_ASSETS_2;
      } else {
        return FROM_CLAUSE_FOR_ASSETS;
      }
    } else if (isProposal) {
      // Proposals follow the same rule, reading the SELECTED_SUBMITTED_PROPOSALS list.
      String includeProposals = pPacket.getStringParameter("INCLUDE_PROPOSALS_IN_GRAPH");

      String selectedActiveProposals = pPacket
        .getStringParameter("SELECTED_SUBMITTED_PROPOSALS");

      if ("SELECTED".equals(includeProposals) && selectedActiveProposals != null &&
          !selectedActiveProposals.equals("")) {
        return FROM_CLAUSE_FOR_PROPOSALS_2;
      } else {
        return FROM_CLAUSE_FOR_PROPOSALS;
      }
    } else
      throw new IllegalArgumentException("one of isProject/isAsset/isProposal must be true");
  }


  /**
   * Returns the conditions that follow the outer-join fragment, adding one only for a non-null,
   * non-empty parameter. The entity flags choose which column set each filter tests. Budget,
   * benefit and resource filters apply to every entity through the shared summary columns. Numbers
   * go through toNumericLiteral, or through NumberFormatter for resource totals, before they enter
   * the SQL text.
   */
  private static String buildWhereClause(boolean isProject, boolean isProjectPhase,
                                         boolean isAsset, boolean isProposal,
                                         HashMapParameterPacket pPacket,
                                         ServerConnectionImpl serverCon) throws ParseException {
    StringBuffer whereClause = new StringBuffer(3001);

    String includeProposals = pPacket.getStringParameter("INCLUDE_PROPOSALS_IN_GRAPH");
    String selectedActiveProposals = pPacket
      .getStringParameter("SELECTED_SUBMITTED_PROPOSALS");

    // Proposal rows are limited to the selected request ids only in SELECTED mode with a non-empty
    // list.
    if (isProposal && "SELECTED".equals(includeProposals) && selectedActiveProposals != null &&
        !selectedActiveProposals.equals("")) {
      whereClause.append(DBUtils.createAndCondition(PROPOSAL_REQ_ID_COL, selectedActiveProposals, false));
      whereClause.append("\n");
    }

    // Project-phase half: fixes the phase code and, in SELECTED mode, applies the selected project
    // list.
    if (isProject && isProjectPhase) {
      whereClause.append(" AND ");

      whereClause.append("active_projects.prj_phase_code");

      whereClause.append("='");

      // toUpperCase produces PROJECT, the value compared with prj_phase_code.
      whereClause.append("Project".toUpperCase());

      whereClause.append("'\n");

      String includeProjects =
        pPacket.getStringParameter("INCLUDE_PROJECTS_IN_GRAPH");
      String selectedActiveProjects =
        pPacket.getStringParameter("SELECTED_ACTIVE_PROJECTS");

      if ("SELECTED".equals(includeProjects) && selectedActiveProjects != null &&
          !selectedActiveProjects.equals("")) {
        whereClause.append(DBUtils.createAndCondition(PROJECT_REQ_ID_COL, selectedActiveProjects, false));
        whereClause.append("\n");
      }
    }

    // Proposal-phase projects get the PROPOSAL phase code. The selected proposal list is tested
    // against the project request id, in line with the FROM text chosen in
    // buildGraphQueryForPoposal.
    if (isProject && !isProjectPhase) {
      whereClause.append(" AND ");

      whereClause.append("active_projects.prj_phase_code");

      whereClause.append("='");

      whereClause.append("Proposal".toUpperCase());

      whereClause.append("'\n");

      if ("SELECTED".equals(includeProposals) && selectedActiveProposals != null &&
          !selectedActiveProposals.equals("")) {
        whereClause.append(DBUtils.createAndCondition(PROJECT_REQ_ID_COL, selectedActiveProposals, false));
        whereClause.append("\n");
      }
    }

    // Only the asset query gets the selected asset list, under the same SELECTED-and-non-empty
    // rule.
    String includeAssets = pPacket.getStringParameter("INCLUDE_ASSETS_IN_GRAPH");
    String selectedActiveAssets = pPacket.getStringParameter("SELECTED_ACTIVE_ASSETS");
    if (isAsset && "SELECTED".equals(includeAssets) && selectedActiveAssets != null &&
        !selectedActiveAssets.equals("")) {
      whereClause.append(DBUtils.createAndCondition(ASSET_REQ_ID_COL, selectedActiveAssets, false));
      whereClause.append("\n");
    }

    // Code filters pass the entity's hidden code column to DBUtils.createAndCondition. Business
    // objectives pass false as the last argument, while unit and class filters pass true.
    String businessUnits = pPacket.getStringParameter("BUSINESS_UNIT");
    if (businessUnits != null && !businessUnits.equals("")) {
      if (isProject) {
        whereClause.append(DBUtils.createAndCondition(PROJECT_BUSINESS_UNIT_HIDDEN_COL, businessUnits, true));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append(DBUtils.createAndCondition(ASSET_BUSINESS_UNIT_HIDDEN_COL, businessUnits, true));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append(DBUtils.createAndCondition(PROPOSAL_BUSINESS_UNIT_HIDDEN_COL, businessUnits, true));
        whereClause.append("\n");
      }
    }

    // Business objective filtering tests the objective id column, not the readable name.
    String businessObjectives = pPacket.getStringParameter("BUSINESS_OBJECTIVE");
    if (businessObjectives != null && !businessObjectives.equals("")) {
      if (isProject) {
        whereClause.append(DBUtils.createAndCondition(PROJECT_BUSINESS_OBJ_HIDDEN_COL, businessObjectives, false));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append(DBUtils.createAndCondition(ASSET_BUSINESS_OBJ_HIDDEN_COL, businessObjectives, false));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append(DBUtils.createAndCondition(PROPOSAL_BUSINESS_OBJ_HIDDEN_COL, businessObjectives, false));
        whereClause.append("\n");
      }
    }

    // The project class filter also applies to assets and proposals, through their own project
    // class code columns.
    String projectClass = pPacket.getStringParameter("PROJECT_CLASS");
    if (projectClass != null && !projectClass.equals("")) {
      if (isProject) {
        whereClause.append(DBUtils.createAndCondition(PROJECT_PROJECT_CLASS_HIDDEN_COL, projectClass, true));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append(DBUtils.createAndCondition(ASSET_PROJECT_CLASS_HIDDEN_COL, projectClass, true));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append(DBUtils.createAndCondition(PROPOSAL_PROJECT_CLASS_HIDDEN_COL, projectClass, true));
        whereClause.append("\n");
      }
    }

    // The asset class filter likewise applies to all three entity types.
    String assetClass = pPacket.getStringParameter("ASSET_CLASS");
    if (assetClass != null && !assetClass.equals("")) {
      if (isProject) {
        whereClause.append(DBUtils.createAndCondition(PROJECT_ASSET_CLASS_HIDDEN_COL, assetClass, true));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append(DBUtils.createAndCondition(ASSET_ASSET_CLASS_HIDDEN_COL, assetClass, true));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append(DBUtils.createAndCondition(PROPOSAL_ASSET_CLASS_HIDDEN_COL, assetClass, true));
        whereClause.append("\n");
      }
    }

    // Value, risk, score, ROI, NPV and CFV bounds are strict on both sides, so a row equal to a
    // bound is excluded. Because the columns are nvl'd, a missing rating counts as 0 and fails a
    // VALUE_GREATER of 0.
    String valueGreater = pPacket.getStringParameter("VALUE_GREATER");
    if (valueGreater != null && !valueGreater.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_VALUE_COL);
        whereClause.append(" > ");
        // toNumericLiteral throws on anything that isn't a decimal number, so only the plain digit
        // form of a number reaches the SQL text.
        whereClause.append(toNumericLiteral(valueGreater));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_VALUE_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(valueGreater));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_VALUE_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(valueGreater));
        whereClause.append("\n");
      }
    }

    // Setting both bounds narrows to an open interval. Example: greater 2 and less 5 keeps 3 and 4
    // but not 2 or 5.
    String valueLess = pPacket.getStringParameter("VALUE_LESS");
    if (valueLess != null && !valueLess.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_VALUE_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(valueLess));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_VALUE_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(valueLess));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_VALUE_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(valueLess));
        whereClause.append("\n");
      }
    }

    String riskGreater = pPacket.getStringParameter("RISK_GREATER");
    if (riskGreater != null && !riskGreater.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_RISK_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(riskGreater));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_RISK_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(riskGreater));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_RISK_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(riskGreater));
        whereClause.append("\n");
      }
    }

    String riskLess = pPacket.getStringParameter("RISK_LESS");
    if (riskLess != null && !riskLess.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_RISK_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(riskLess));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_RISK_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(riskLess));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_RISK_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(riskLess));
        whereClause.append("\n");
      }
    }

    String scoreGreater = pPacket.getStringParameter("SCORE_GREATER");
    if (scoreGreater != null && !scoreGreater.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_SCORE_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(scoreGreater));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_SCORE_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(scoreGreater));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_SCORE_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(scoreGreater));
        whereClause.append("\n");
      }
    }

    String scoreLess = pPacket.getStringParameter("SCORE_LESS");
    if (scoreLess != null && !scoreLess.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_SCORE_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(scoreLess));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_SCORE_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(scoreLess));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_SCORE_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(scoreLess));
        whereClause.append("\n");
      }
    }

    // Budget and benefit bounds use the shared summary columns, so the same test applies whatever
    // the entity.
    String budgetTotalGreater = pPacket.getStringParameter("BUDGET_TOTAL_GREATER");
    if (budgetTotalGreater != null && !budgetTotalGreater.equals("")) {
      whereClause.append("  AND ");
      whereClause.append(BUDGET_COL);
      whereClause.append(" > ");
      whereClause.append(toNumericLiteral(budgetTotalGreater));
      whereClause.append("\n");
    }

    // A missing budget summary reads as 0 through nvl, so any BUDGET_TOTAL_LESS above 0 keeps such
    // rows.
    String budgetTotalLess = pPacket.getStringParameter("BUDGET_TOTAL_LESS");
    if (budgetTotalLess != null && !budgetTotalLess.equals("")) {
      whereClause.append("  AND ");
      whereClause.append(BUDGET_COL);
      whereClause.append(" < ");
      whereClause.append(toNumericLiteral(budgetTotalLess));
      whereClause.append("\n");
    }

    String benefitTotalGreater = pPacket.getStringParameter("BENEFIT_TOTAL_GREATER");
    if (benefitTotalGreater != null && !benefitTotalGreater.equals("")) {
      whereClause.append("  AND ");
      whereClause.append(BENEFIT_COL);
      whereClause.append(" > ");
      whereClause.append(toNumericLiteral(benefitTotalGreater));
      whereClause.append("\n");
    }

    String benefitTotalLess = pPacket.getStringParameter("BENEFIT_TOTAL_LESS");
    if (benefitTotalLess != null && !benefitTotalLess.equals("")) {
      whereClause.append("  AND ");
      whereClause.append(BENEFIT_COL);
      whereClause.append(" < ");
      whereClause.append(toNumericLiteral(benefitTotalLess));
      whereClause.append("\n");
    }

    String resourceTotalGreater = pPacket.getStringParameter("RESOURCE_TOTAL_GREATER");
    if (resourceTotalGreater != null && !resourceTotalGreater.equals("")) {
      // Resource bounds are parsed with the connection's NumberFormatter and multiplied by 100,
      // the inverse of the division applied when reading. Example: an entered 2.5 is compared with
      // the column as 250.
      BigDecimal rtGreater = new BigDecimal(NumberFormatter.parse(serverCon, resourceTotalGreater));
      whereClause.append("  AND ");
      whereClause.append(RESOURCE_COL);
      whereClause.append(" > ");
      whereClause.append(rtGreater.multiply(DBConstants.BIG_DECIMAL_ONE_HUNDRED));
      whereClause.append("\n");
    }

    String resourceTotalLess = pPacket.getStringParameter("RESOURCE_TOTAL_LESS");
    if (resourceTotalLess != null && !resourceTotalLess.equals("")) {
      // The upper resource bound gets the same parse and times-100 scaling.
      BigDecimal rtLess = new BigDecimal(NumberFormatter.parse(serverCon, resourceTotalLess));
      whereClause.append("  AND ");
      whereClause.append(RESOURCE_COL);
      whereClause.append(" < ");
      whereClause.append(rtLess.multiply(DBConstants.BIG_DECIMAL_ONE_HUNDRED));
      whereClause.append("\n");
    }

    String roiGreater = pPacket.getStringParameter("ROI_GREATER");
    if (roiGreater != null && !roiGreater.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_ROI_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(roiGreater));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_ROI_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(roiGreater));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_ROI_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(roiGreater));
        whereClause.append("\n");
      }
    }

    String roiLess = pPacket.getStringParameter("ROI_LESS");
    if (roiLess != null && !roiLess.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_ROI_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(roiLess));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_ROI_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(roiLess));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_ROI_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(roiLess));
        whereClause.append("\n");
      }
    }

    String npvGreater = pPacket.getStringParameter("NPV_GREATER");
    if (npvGreater != null && !npvGreater.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_NPV_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(npvGreater));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_NPV_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(npvGreater));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_NPV_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(npvGreater));
        whereClause.append("\n");
      }
    }

    String npvLess = pPacket.getStringParameter("NPV_LESS");
    if (npvLess != null && !npvLess.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_NPV_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(npvLess));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_NPV_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(npvLess));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_NPV_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(npvLess));
        whereClause.append("\n");
      }
    }

    // The custom field value bounds follow the same strict comparison pattern as the other rating
    // filters.
    String cfvGreater = pPacket.getStringParameter("CFV_GREATER");
    if (cfvGreater != null && !cfvGreater.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_CFV_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(cfvGreater));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_CFV_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(cfvGreater));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_CFV_COL);
        whereClause.append(" > ");
        whereClause.append(toNumericLiteral(cfvGreater));
        whereClause.append("\n");
      }
    }

    String cfvLess = pPacket.getStringParameter("CFV_LESS");
    if (cfvLess != null && !cfvLess.equals("")) {
      if (isProject) {
        whereClause.append("  AND ");
        whereClause.append(PROJECT_CFV_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(cfvLess));
        whereClause.append("\n");
      } else if (isAsset) {
        whereClause.append("  AND ");
        whereClause.append(ASSET_CFV_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(cfvLess));
        whereClause.append("\n");
      } else if (isProposal) {
        whereClause.append("  AND ");
        whereClause.append(PROPOSAL_CFV_COL);
        whereClause.append(" < ");
        whereClause.append(toNumericLiteral(cfvLess));
        whereClause.append("\n");
      }
    }

    // An empty string when no condition applies, which leaves the query with only the outer-join
    // WHERE.
    return whereClause.toString();
  }


  // Only a plain number may be put into the SQL text
  private static String toNumericLiteral(String value) {
    // Every caller checks for null and empty first, so value is never null here. Example: " 12.50
    // " becomes 12.50 and 1E3 becomes 1000; text such as abc throws NumberFormatException.
    return new BigDecimal(value.trim()).toPlainString();
  }


  /**
   * Maps an axis, color or size choice to the SQL expression for the given entity. Unrecognised
   * choices, including null, give an empty string. Rating choices pick an entity column, while
   * BUDGET, BENEFIT and RESOURCE return the shared summary columns whatever the flags.
   */
  private static String getColumnName(boolean isProject, boolean isAsset,
                                      boolean isProposal, String value) {
    String columnName = "";
    if ("VALUE".equals(value)) {
      if (isProject) {
        columnName = PROJECT_VALUE_COL;
      } else if (isAsset) {
        columnName = ASSET_VALUE_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_VALUE_COL;
      }
    } else if ("RISK".equals(value)) {
      if (isProject) {
        columnName = PROJECT_RISK_COL;
      } else if (isAsset) {
        columnName = ASSET_RISK_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_RISK_COL;
      }
    } else if ("SCORE".equals(value)) {
      if (isProject) {
        columnName = PROJECT_SCORE_COL;
      } else if (isAsset) {
        columnName = ASSET_SCORE_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_SCORE_COL;
      }
    } else if ("BUDGET".equals(value)) {
      // Returned for every entity, because the budget summary alias exists in all FROM clauses.
      columnName = BUDGET_COL;
    } else if ("BENEFIT".equals(value)) {
      columnName = BENEFIT_COL;
    } else if ("RESOURCE".equals(value)) {
      columnName = RESOURCE_COL;
    } else if ("ROI".equals(value)) {
      if (isProject) {
        columnName = PROJECT_ROI_COL;
      } else if (isAsset) {
        columnName = ASSET_ROI_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_ROI_COL;
      }
    } else if ("NPV".equals(value)) {
      if (isProject) {
        columnName = PROJECT_NPV_COL;
      } else if (isAsset) {
        columnName = ASSET_NPV_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_NPV_COL;
      }
    } else if ("CFV".equals(value)) {
      if (isProject) {
        columnName = PROJECT_CFV_COL;
      } else if (isAsset) {
        columnName = ASSET_CFV_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_CFV_COL;
      }
    } else if ("TYPE".equals(value)) {
      if (isProject) {
        columnName = PROJECT_TYPE_COL;
      } else if (isAsset) {
        columnName = ASSET_TYPE_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_TYPE_COL;
      }
    } else if ("PROJECT_CLASS".equals(value)) {
      // Category choices return the readable expression here. The paired code comes from
      // getHiddenColumnName.
      if (isProject) {
        columnName = PROJECT_PROJECT_CLASS_COL;
      } else if (isAsset) {
        columnName = ASSET_PROJECT_CLASS_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_PROJECT_CLASS_COL;
      }
    } else if ("ASSET_CLASS".equals(value)) {
      if (isProject) {
        columnName = PROJECT_ASSET_CLASS_COL;
      } else if (isAsset) {
        columnName = ASSET_ASSET_CLASS_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_ASSET_CLASS_COL;
      }
    } else if ("HEALTH".equals(value)) {
      // For proposals this is the constant health literal, so every proposal shares one health
      // value.
      if (isProject) {
        columnName = PROJECT_HEALTH_COL;
      } else if (isAsset) {
        columnName = ASSET_HEALTH_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_HEALTH_COL;
      }
    } else if ("BUSINESS_UNIT".equals(value)) {
      if (isProject) {
        columnName = PROJECT_BUSINESS_UNIT_COL;
      } else if (isAsset) {
        columnName = ASSET_BUSINESS_UNIT_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_BUSINESS_UNIT_COL;
      }
    } else if ("BUSINESS_OBJECTIVE".equals(value)) {
      if (isProject) {
        columnName = PROJECT_BUSINESS_OBJ_COL;
      } else if (isAsset) {
        columnName = ASSET_BUSINESS_OBJ_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_BUSINESS_OBJ_COL;
      }
    }
    return columnName;
  }// Ends method getColumnName


  /**
   * Returns the code column paired with a category choice, used as result column 4 and as the
   * data-set key. For TYPE the literal serves as its own code, and any non-category choice,
   * including null, gives an empty string.
   */
  private static String getHiddenColumnName(boolean isProject, boolean isAsset,
                                            boolean isProposal, String value) {
    String columnName = "";
    // TYPE has no separate code, so the same constant literal is both label and key.
    if ("TYPE".equals(value)) {
      if (isProject) {
        columnName = PROJECT_TYPE_COL;
      } else if (isAsset) {
        columnName = ASSET_TYPE_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_TYPE_COL;
      }
    } else if ("PROJECT_CLASS".equals(value)) {
      if (isProject) {
        columnName = PROJECT_PROJECT_CLASS_HIDDEN_COL;
      } else if (isAsset) {
        columnName = ASSET_PROJECT_CLASS_HIDDEN_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_PROJECT_CLASS_HIDDEN_COL;
      }
    } else if ("ASSET_CLASS".equals(value)) {
      if (isProject) {
        columnName = PROJECT_ASSET_CLASS_HIDDEN_COL;
      } else if (isAsset) {
        columnName = ASSET_ASSET_CLASS_HIDDEN_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_ASSET_CLASS_HIDDEN_COL;
      }
    } else if ("HEALTH".equals(value)) {
      // For proposals this returns the same health literal as the readable side.
      if (isProject) {
        columnName = PROJECT_HEALTH_HIDDEN_COL;
      } else if (isAsset) {
        columnName = ASSET_HEALTH_HIDDEN_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_HEALTH_HIDDEN_COL;
      }
    } else if ("BUSINESS_UNIT".equals(value)) {
      if (isProject) {
        columnName = PROJECT_BUSINESS_UNIT_HIDDEN_COL;
      } else if (isAsset) {
        columnName = ASSET_BUSINESS_UNIT_HIDDEN_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_BUSINESS_UNIT_HIDDEN_COL;
      }
    } else if ("BUSINESS_OBJECTIVE".equals(value)) {
      if (isProject) {
        columnName = PROJECT_BUSINESS_OBJ_HIDDEN_COL;
      } else if (isAsset) {
        columnName = ASSET_BUSINESS_OBJ_HIDDEN_COL;
      } else if (isProposal) {
        columnName = PROPOSAL_BUSINESS_OBJ_HIDDEN_COL;
      }
    }
    return columnName;
  }// Ends method getHiddenColumnName


}  // Ends Class PortfolioMapGraphAgent
