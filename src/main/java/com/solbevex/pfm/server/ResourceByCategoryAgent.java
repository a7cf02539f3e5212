/*
 * Builds the data for a resource-by-category graph and its drill-down by running three kinds of
 * SQL over one database session. The first is a UNION of proposal, project and asset rows that
 * gives each request's staff profile and category code. The second sums each staff profile's
 * monthly effort for those requests. The third sums resource pool capacity per month. The graph
 * method groups effort by category into per-period arrays, one dataset per category, plus INVALID,
 * CAPACITY and FILLER datasets. The drill-down method builds the same kind of arrays per staff
 * profile and per pool instead. Monthly values are mapped to parent periods through the period
 * packet and averaged over the number of months in each parent period.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CountdownTimer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.pfm.packet.RscByCategoryDrillDownPacket;
import com.solbevex.pfm.util.PFMAgentUtils;
import com.solbevex.pfm.web.util.PFMUtils;
import com.solbevex.rsc.server.OrgTreeCacheManager;
import com.solbevex.wf.db.WorkflowConstant;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Every member is static and the class has no instance fields, so calls share nothing but the
 * lists, maps and packets passed between them.
 */
public class ResourceByCategoryAgent extends BaseAgent {

   /**
    * Since FTE worked with DB is a decimal value we need to multiply it by
    * 100 to make working with it possible.
    */
   protected final static int FTE_MULTIPLIER = 100 ;
   
   /**
    * PFM type codes that getGroupByColumns and appendCategoryCond switch on to pick the proposal,
    * project or asset table alias and columns.
    */
   protected final static int PFM_PROPOSAL = 1;
   protected final static int PFM_PROJECT = 2;
   protected final static int PFM_ASSET = 3;
   
   /**
    * Query types returned by getQueryType for each PFM type; NONE leaves that type out of both the
    * PFM union and the field group id list.
    */
   protected final static int NONE = 1;
   protected final static int SELECTED = 2;
   protected final static int ALL_SUBMITTED = 3;
   
   /**
    * Group-by types returned by getGroupByType; they choose which column becomes category_code and
    * which column a category filter tests.
    */
   protected final static int GROUP_BY_BUSINESS_OBJECTIVE = 1;
   protected final static int GROUP_BY_PROJECT_CLASS = 2;
   protected final static int GROUP_BY_ASSET_CLASS = 3;
   
   /**
    * EXISTS body that ties a request's header type to the field group of the PFM row; the caller
    * must append a parenthesized id list and close the EXISTS. The same text is written out inside
    * QUERY_STAFF_PROF_WORKLOAD3 and QUERY_PFM_INFO2.
    */
   protected static final String SELECT_VALID_PFM = "\n   SELECT 'isValidPFM' \n" + 
                                                     "     FROM kcrt_request_types rt \n" + 
                                                     "        , kcrt_hdr_types_field_groups fg \n" + 
                                                     "    WHERE rt.request_type_id = r.request_type_id \n" + 
                                                     "      AND rt.request_header_type_id = fg.request_header_type_id \n" + 
                                                     "\t\t AND fg.field_group_id = pfms.field_group_id \n" + 
                                                     "      AND fg.field_group_id IN "; // last character in the string should be extended
   
   /**
    * Participant check with a single placeholder for the user id; the same text opens the EXISTS
    * in QUERY_STAFF_PROF_WORKLOAD4.
    */
   protected static final String SELECT_PARTICIPANT  = "\n   SELECT 'isParticipant' \n" +
					   "     FROM kcrt_participant_check_v v \n" +
					   "    WHERE v.request_id = r.request_id \n" +
					   "      AND v.user_id = ? ";

   
   /**
    * First of five pieces that getStaffProfInfos joins in this order: piece 1, the PFM union as
    * pfms, piece 2, a period IN condition, piece 3, the field group id list, piece 4, piece 5.
    * Effort is summed per profile and period and divided by FTE_MULTIPLIER, so a raw sum of 250
    * comes back as 2.5. NVL gives period -2 to a PFM row with no period sum, and
    * createStaffProfInfoMap drops those rows.
    */
   protected static final String QUERY_STAFF_PROF_WORKLOAD1   = "\n SELECT psum.staff_prof_id                as staff_prof_id \n" +
                                                                 "      , sp.staff_prof_name                as staff_prof_name \n" + 
			                                                              "      , NVL(psum.period_id,-2)            as period_id \n" + 
			                                                              "      , sum(psum.projected_total_fte)/" + FTE_MULTIPLIER + " as effort_in_fte \n" + 
			                                                              "   FROM krsc_staff_prof_period_sum psum \n" + 
			                                                              "      , "; // following should go pfmQuery with uions

   /**
    * The (+) outer joins keep PFM rows that have no period sum or no profile row. The in-progress
    * status literal is read once, when the class loads. The piece ends inside an open parenthesis,
    * so a profile-less PFM row or a row whose period is in the chosen months passes.
    */
   protected static final String QUERY_STAFF_PROF_WORKLOAD2  = new StringBuffer().append("\n      , kcrt_requests r \n" + 
			                                                              "      , krsc_staff_profs sp \n" + 
			                                                              "  WHERE psum.staff_prof_id(+) = pfms.staff_prof_id \n" + 
			                                                              "    AND r.request_id = pfms.request_id \n").append(
                                                                           "    AND r.status_code = '").append(WorkflowConstant.PARENT_STATUS_IN_PROGRESS.getCodeAsString()).append("' ").append(
			                                                              "\n    AND sp.staff_prof_id(+) = pfms.staff_prof_id " +				                                                                                                                         
				                                                           "\n    AND ( pfms.staff_prof_id is NULL OR ").toString(); // following should go childPeriodIds group by stmt
   /**
    * Closes the period parenthesis and opens the valid-PFM EXISTS; the caller appends the field
    * group id list built by getPFMFieldGroupIDListString.
    */
   protected static final String QUERY_STAFF_PROF_WORKLOAD3  = "\n        ) \n    AND EXISTS ( \n   SELECT 'isValidPFM' \n" + 
                                                                "     FROM kcrt_request_types rt \n" + 
                                                                "        , kcrt_hdr_types_field_groups fg \n" + 
                                                                "    WHERE rt.request_type_id = r.request_type_id \n" + 
                                                                "      AND rt.request_header_type_id = fg.request_header_type_id \n" + 
                                                                "\t\t AND fg.field_group_id = pfms.field_group_id \n" + 
                                                                "      AND fg.field_group_id IN "; // last character in the string should be extended

   /**
    * Closes the field group EXISTS and opens the participant EXISTS. Its placeholder is the last
    * one in the statement, so its bind index comes after any period placeholders.
    */
   protected static final String QUERY_STAFF_PROF_WORKLOAD4   = "\n        ) \n    AND EXISTS (\n   SELECT 'isParticipant' \n" +
					   "     FROM kcrt_participant_check_v v \n" +
					   "    WHERE v.request_id = r.request_id \n" +
					   "      AND v.user_id = ? ";

   
   /**
    * ORDER BY 2 sorts on staff_prof_name. The drill-down walks this list, so it adds profiles to
    * its packet in name order.
    */
   protected static final String QUERY_STAFF_PROF_WORKLOAD5   = "\n        ) \n GROUP BY psum.staff_prof_id \n" + 
			                                                           "        , sp.staff_prof_name \n" +
			                                                           "        , psum.period_id \n" +
			                                                           " ORDER BY 2 ";
   
   // for pool by pool breakdown
   // krsc_staff_profs is NOT being joined to avoid errors if the select pool has no real staff assigned
   protected static final String QUERY_RSC_POOL_CAPACITY1_GROUP_BY_RSC_POOL  = "\n SELECT rp.rsc_pool_id           as rsc_pool_id \n" +
                                                                  "      , plc.period_id            as period_id \n" + 
                                                                  "      , sum(nvl(plc.planned_fte, 0))/" + FTE_MULTIPLIER + " as effort_in_fte " +
																  " \n      , rp.rsc_pool_name         as rsc_pool_name \n" + 
                                                                  "   FROM krsc_rsc_pool_lines pl \n" + 
                                                                  "      , krsc_rsc_pool_line_cells plc \n" +
                                                                  "      , krsc_rsc_pools rp \n" +
		                                                          "  WHERE ";
   
   /**
    * Joins pool lines to their cells for pools whose linked_entity_id is null or not 313, so each
    * such pool gives planned FTE summed per period.
    */
   protected static final String QUERY_RSC_POOL_CAPACITY2_GROUP_BY_RSC_POOL = "\n    AND pl.rsc_pool_line_id = plc.rsc_pool_line_id " +
                                                                  "\n    AND pl.rsc_pool_id = rp.rsc_pool_id " + 
                                                                  "\n    AND (rp.linked_entity_id is null OR rp.linked_entity_id != 313) ";
   
   /**
    * Groups the line-cell branch per pool and period, so that branch gives one capacity row for
    * each pool and period.
    */
   protected static final String QUERY_RSC_POOL_CAPACITY3_GROUP_BY_RSC_POOL   = "\n GROUP BY rp.rsc_pool_id " +
                                                                  "\n        , rp.rsc_pool_name " + 
                                                                  "\n        , plc.period_id ";
                                                                
   /**
    * Second branch for pools whose linked_entity_id is 313, taking totals from the pool period sum
    * table. UNION removes rows that are identical in all four columns.
    */
   protected static final String QUERY_RSC_POOL_CAPACITY4_GROUP_BY_RSC_POOL  = "\n UNION \n SELECT rp.rsc_pool_id           as rsc_pool_id \n" +
                                                                  "      , pps.period_id            as period_id \n" + 
                                                                  "      , pps.total_fte/" + FTE_MULTIPLIER + " as effort_in_fte " +
																  " \n      , rp.rsc_pool_name         as rsc_pool_name \n" + 
                                                                  "   FROM krsc_rsc_pools rp \n" +
                                                                  "      , krsc_rsc_pool_period_sum pps \n" +
                                                                  "      , krsc_org_units ou \n" +
		                                                          "  WHERE ";
   
   /**
    * Limits the linked-pool branch to FISCAL_MONTH periods whose seq lies from the pool's start
    * period seq to its end period seq. For example, a start seq of 10 and an end seq of 12 keep
    * the periods with seq 10, 11 and 12.
    */
   protected static final String QUERY_RSC_POOL_CAPACITY5_GROUP_BY_RSC_POOL = "\n    AND rp.linked_entity_primary_key = ou.org_unit_id " + 
                                                                  "\n    AND rp.linked_entity_id = 313 " + 
                                                                  "\n    AND ou.primary_flag = 'Y' " + 
                                                                  "\n    AND ou.org_unit_id = pps.org_unit_id " + 
                                                                  "\n    AND pps.period_id in (select period_id " + 
                                                                                              "\n                            from knta_periods " + 
                                                                                              "\n                           where period_type = 'FISCAL_MONTH' " + 
                                                                                              "\n                             and seq >= (select seq from knta_periods where period_id = rp.start_period_id) " +
                                                                                              "\n                             and seq <= (select seq from knta_periods where period_id = rp.end_period_id)) ";
   // END pool by pool
   
   
   // all selected pools summed together
   protected static final String QUERY_RSC_POOL_CAPACITY1  = "\n SELECT 99                       as rsc_pool_id \n" +
                                                              "      , period_id                as period_id \n" + 
                                                              "      , sum(fte)/" + FTE_MULTIPLIER + " as effort_in_fte " +
                                                              " \n   FROM ( \n SELECT plc.period_id            as period_id \n" + 
                                                              "      , sum(nvl(plc.planned_fte, 0))  as fte \n" + 
                                                              "   FROM krsc_rsc_pool_lines pl \n" + 
                                                              "      , krsc_rsc_pool_line_cells plc \n" +
                                                              "      , krsc_rsc_pools rp \n" +
		                                                      "  WHERE ";
   
   /**
    * Uses the same joins as the per-pool branch, but the inner query groups only by period, so all
    * chosen pools fold into one row per period. The raw FTE is divided by FTE_MULTIPLIER only
    * once, in the outer select, so inner sums of 150 and 200 for one period give 3.5.
    */
   protected static final String QUERY_RSC_POOL_CAPACITY2 = "\n    AND pl.rsc_pool_line_id = plc.rsc_pool_line_id " +
                                                              "\n    AND pl.rsc_pool_id = rp.rsc_pool_id " + 
                                                              "\n    AND (rp.linked_entity_id is null OR rp.linked_entity_id != 313) ";
   
   /**
    * Groups only on period, so this branch gives one row per period for all chosen pools together.
    */
   protected static final String QUERY_RSC_POOL_CAPACITY3   = "\n GROUP BY plc.period_id ";
                                                                
   /**
    * UNION ALL keeps every row, so two branches that return the same period and fte pair both
    * count in the outer sum.
    */
   protected static final String QUERY_RSC_POOL_CAPACITY4  = "\n UNION ALL \n SELECT pps.period_id                as period_id \n" + 
                                                            "      , sum(pps.total_fte) as fte \n" +
                                                            "   FROM krsc_rsc_pools rp \n" +
                                                            "      , krsc_rsc_pool_period_sum pps \n" +
                                                            "      , krsc_org_units ou \n" +
		                                                    "  WHERE ";
   
   /**
    * Closes the inline view. The outer GROUP BY period_id adds the line-cell and linked-pool
    * branches into one total per period.
    */
   protected static final String QUERY_RSC_POOL_CAPACITY5 = "\n    AND rp.linked_entity_primary_key = ou.org_unit_id " + 
                                                              "\n    AND rp.linked_entity_id = 313 " + 
                                                              "\n    AND ou.primary_flag = 'Y' " + 
                                                              "\n    AND ou.org_unit_id = pps.org_unit_id " + 
                                                              "\n    AND pps.period_id in (select period_id " + 
                                                                                          "\n                            from knta_periods " + 
                                                                                          "\n                           where period_type = 'FISCAL_MONTH' " + 
                                                                                          "\n                             and seq >= (select seq from knta_periods where period_id = rp.start_period_id) " +
                                                                                          "\n                             and seq <= (select seq from knta_periods where period_id = rp.end_period_id)) " +
                                                                         "\n GROUP BY pps.period_id \n ) GROUP BY period_id "; 
   // end all selected pools

   protected static final String UNION                          = "\n UNION ";

   // category queries for the same pfm
   protected static final String QUERY_BUS_OBJ_PROP           = "\n      , TO_CHAR(prop.prop_business_objective_id)   as category_code ";
   /**
    * Class codes are used as they are stored. Business objective ids go through TO_CHAR, so
    * category_code is a string in every branch of the union, and PFMInfoConstructor reads it with
    * getString.
    */
   protected static final String QUERY_PROJECT_CLASS_PROP     = "\n      , prop.prop_project_class_code               as category_code ";
   protected static final String QUERY_ASSET_CLASS_PROP       = "\n      , prop.prop_asset_class_code                 as category_code ";
   
   /**
    * The project variants of the category_code column; getGroupByColumns returns one of them for
    * PFM_PROJECT.
    */
   protected static final String QUERY_BUS_OBJ_PROJ           = "\n      , TO_CHAR(proj.prj_business_objective_id)    as category_code ";
   protected static final String QUERY_PROJECT_CLASS_PROJ     = "\n      , proj.prj_project_class_code                as category_code ";
   protected static final String QUERY_ASSET_CLASS_PROJ       = "\n      , proj.prj_asset_class_code                  as category_code ";   
	
   /**
    * The asset variants; the business objective id is again converted to text.
    */
   protected static final String QUERY_BUS_OBJ_ASSET           = "\n      , TO_CHAR(asset.asset_business_objective_id) as category_code ";
   protected static final String QUERY_PROJECT_CLASS_ASSET     = "\n      , asset.asset_project_class_code             as category_code ";
   protected static final String QUERY_ASSET_CLASS_ASSET       = "\n      , asset.asset_asset_class_code               as category_code  ";
   
   // specific pfm statements
   protected static final String QUERY_SPECIFIC_PROP1            = new StringBuffer().append("\n SELECT 'Proposal' as phase \n \t , 11 field_group_id \n" +
                                                               "      , prop.request_id          as request_id \n" + 
			                                                               "      , NVL(prop.proposal_name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') as request_name ").append(
                                                               "\n      , prop.prop_staff_prof_id  as staff_prof_id ").toString(); // add category code from here
   /**
    * The select list so far is phase, field_group_id, request_id, request_name and staff_prof_id,
    * and getGroupByColumns adds category_code just before this FROM. Every branch of the union has
    * to keep this column order and count.
    */
   protected static final String QUERY_SPECIFIC_PROP2            = "\n   FROM kcrt_fg_pfm_proposal prop \n" +
                                                                   "  WHERE ";  // this should follow: createInClause("prop.request_id", proposalRequestIDs)
   
   /**
    * Selected proposals without a staff profile are dropped here. The ALL_SUBMITTED branch has no
    * such filter.
    */
   protected static final String QUERY_SPECIFIC_PROP3 = "\n    AND prop.prop_staff_prof_id is not null ";
   /**
    * Joins the business unit condition; it is appended only when business unit codes were given.
    */
   protected static final String QUERY_SPECIFIC_PROP4 = "\n    AND ";  // this should follow: createInClauseForString("prop.prop_business_unit_code", busUnitCodes)
   // end specific
   
   // specific proj 
   protected static final String QUERY_SPECIFIC_PROJ1           = new StringBuffer().append("\n SELECT 'Project' as phase \n \t , 12 field_group_id \n" +
                                                              "      , proj.request_id          as request_id \n" +
			                                                              "      , NVL(proj.project_name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') as request_name ").append(
			                                                              "\n      , proj.prj_staff_prof_id   as staff_prof_id ").toString(); 
   /**
    * FROM for selected projects; the request id IN condition follows directly.
    */
   protected static final String QUERY_SPECIFIC_PROJ2           = "\n   FROM kcrt_fg_pfm_project proj \n" +
                                                                   "  WHERE "; // this should follow: createInClause("proj.request_id", projectRequestIDs)
   
   /**
    * Drops selected projects that have no staff profile.
    */
   protected static final String QUERY_SPECIFIC_PROJ3 = "\n    AND proj.prj_staff_prof_id is not null ";                                                              
   /**
    * Joins the optional business unit condition for selected projects.
    */
   protected static final String QUERY_SPECIFIC_PROJ4 = "\n    AND ";  // this should follow: createInClauseForString("proj.prj_business_unit_code", busUnitCodes)                                                              
   // end specific proj

   // specific asset
   protected static final String QUERY_SPECIFIC_ASSET1           = new StringBuffer().append("\n SELECT 'Asset' as phase \n \t , 13 field_group_id \n" +
                                                              "      , asset.request_id            as request_id \n" +
			                                                              "      , NVL(asset.asset_name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') as request_name ").append(
			                                                              "\n      , asset.asset_staff_prof_id   as staff_prof_id ").toString(); 
   /**
    * FROM for selected assets; the request id IN condition follows directly.
    */
   protected static final String QUERY_SPECIFIC_ASSET2           = "\n   FROM kcrt_fg_pfm_asset asset \n" +
                                                                   "  WHERE "; // this should follow: createInClause("asset.request_id", assetRequestIDs)
   
   /**
    * Drops selected assets that have no staff profile.
    */
   protected static final String QUERY_SPECIFIC_ASSET3 = "\n    AND asset.asset_staff_prof_id is not null ";                                                              
   /**
    * Joins the optional business unit condition for selected assets.
    */
   protected static final String QUERY_SPECIFIC_ASSET4 = "\n    AND ";  // this should follow: createInClauseForString("asset.asset_business_unit_code", busUnitCodes)                                                              
   // end specific asset
   
   
   // all prop 
   protected static final String QUERY_ALL_PROP1           = new StringBuffer().append("\n SELECT 'Proposal' as phase \n \t , 11 field_group_id \n").append(
			                                                              "      , prop.request_id         as request_id \n" +
 			                                                              "      , NVL(prop.proposal_name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') as request_name ").append(
			                                                              "\n      , prop.prop_staff_prof_id as staff_prof_id ").toString(); 
   /**
    * The ALL_SUBMITTED proposal branch has no request id filter and does not require a staff
    * profile.
    */
   protected static final String QUERY_ALL_PROP2           = "\n   FROM kcrt_fg_pfm_proposal prop ";
   /**
    * WHERE 1=1 gives a complete WHERE clause, so every later condition, such as business unit or
    * category, can start with AND.
    */
   protected static final String QUERY_ALL_PROP3 = "\n    WHERE 1=1 ";
   // end all prop

   // all projects
   protected static final String QUERY_ALL_PROJ1           = new StringBuffer().append("\n SELECT 'Project' as phase \n \t , 12 field_group_id \n" +
                                                              "      , proj.request_id          as request_id \n" +
			                                                              "      , NVL(proj.project_name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') as request_name ").append(
			                                                              "\n      , proj.prj_staff_prof_id   as staff_prof_id ").toString(); 
   /**
    * FROM for the all-projects branch.
    */
   protected static final String QUERY_ALL_PROJ2           = "\n   FROM kcrt_fg_pfm_project proj ";                                                             
   /**
    * WHERE 1=1 so optional AND conditions can follow.
    */
   protected static final String QUERY_ALL_PROJ3           = "\n    WHERE 1=1 ";                                                                                                                                                               
   // end all proj
   
   // all assets
   protected static final String QUERY_ALL_ASSET1           = new StringBuffer().append("\n SELECT 'Asset' as phase \n \t , 13 field_group_id \n" +
                                                              "      , asset.request_id            as request_id \n" +
			                                                              "      , NVL(asset.asset_name,'").append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT")).append("') as request_name ").append(
			                                                              "\n      , asset.asset_staff_prof_id   as staff_prof_id ").toString(); 
   /**
    * FROM for the all-assets branch.
    */
   protected static final String QUERY_ALL_ASSET2           = "\n   FROM kcrt_fg_pfm_asset asset ";                                                                                                                                  
   /**
    * WHERE 1=1 so optional AND conditions can follow.
    */
   protected static final String QUERY_ALL_ASSET3           = "\n    WHERE 1=1 ";
   // end all asset
   
   protected static final String QUERY_PFM_INFO1            = "\n SELECT * \n   FROM (";
   // following should go pfmQuery statement with unions
   protected static final String QUERY_PFM_INFO2            =  "\n ) \t   pfms" +
		   													  "\t\t , kcrt_requests r\n" +
		   													  "  WHERE r.request_id = pfms.request_id \n" +
		   													  "\t   AND EXISTS ( \n" +
		   													  "   SELECT 'isValidPFM' \n" +
                                                              "     FROM kcrt_request_types rt \n" + 
                                                              "        , kcrt_hdr_types_field_groups fg \n" + 
                                                              "    WHERE rt.request_type_id = r.request_type_id \n" + 
                                                              "      AND rt.request_header_type_id = fg.request_header_type_id \n" + 
                                                              "\t\t AND fg.field_group_id = pfms.field_group_id \n" + 
                                                              "      AND fg.field_group_id IN "  // last character in the string should be extended
                                                              + " (11, 12, 13) )"; 

   
   /**
    * Builds the category graph. It reads the request, query-type, period, pool and business-unit
    * parameters, runs the PFM, staff effort and capacity queries on one session, and sums effort
    * per category per parent period. It then adds one dataset per valid category, an INVALID
    * dataset for the other codes, a CAPACITY and FILLER pair when pools were chosen, and
    * Y_AXIS_END. AppException is rethrown as it is, and any other exception is wrapped in one.
    */
   public static GraphDataPacket retrieveResourceByCategoryGraphInfo(ServerConnectionImpl serverCon, HashMapParameterPacket graphParameterPacket) throws AppException {

      // Created before the pool ids are read, because getParameterIntegerIDList stores the child
      // pool list on this packet.
      GraphDataPacket gdPacket = new GraphDataPacket();
      
      // from request id 
      List proposalRequestIDs = getParameterIDList(graphParameterPacket, "INCLUDE_PROPOSALS_SELECTED") ;
      List projectRequestIDs = getParameterIDList(graphParameterPacket, "INCLUDE_PROJECTS_SELECTED") ;
      List assetRequestIDs = getParameterIDList(graphParameterPacket, "INCLUDE_ASSETS_SELECTED") ;
      
      // Each type is NONE, SELECTED or ALL_SUBMITTED. These three values decide which branches
      // getPFMQuery writes and which field group ids getPFMFieldGroupIDListString lists.
      int queryProposalType = getQueryType("INCLUDE_PROPOSALS", graphParameterPacket);
      int queryProjectType = getQueryType("INCLUDE_PROJECTS", graphParameterPacket);
      int queryAssetType = getQueryType("INCLUDE_ASSETS", graphParameterPacket);
     
      DBSession dbs = null ;

      // A single timer is passed to the period load and to every query.
      CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, graphParameterPacket);

      // find various period ids needed in the query
      PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadPastFutureNPeriods(serverCon, graphParameterPacket, timer);
      // Child ids are the monthly periods. The order of parentPeriodIDList sets the index of every
      // totals array and matches periodNameList, so index p is always the period named at p.
      List childPeriodIDs = periodInfoPacket.getChildPeriodIds();
      List parentPeriodIDList = periodInfoPacket.getUniqueParentPeriodIds();
      List periodNameList = periodInfoPacket.getUniqueParentNames();
      HashMap periodIDMap = periodInfoPacket.getChildParentIDMap();
      
      // Counts the child months under each parent period; for example, a quarter with three months
      // gets 3. Every total is later divided by this count to get an average per month.
      BigDecimal[] numMonthsPerPeriod = new BigDecimal[parentPeriodIDList.size()];
      java.util.Arrays.fill(numMonthsPerPeriod, DBConstants.BIG_DECIMAL_ZERO);
      for (int i=0; i<childPeriodIDs.size(); i++) {
          // The child is mapped to its parent and then to that parent's index; a child whose
          // parent is not in the list gets -1 and is skipped.
          int periodIndex = parentPeriodIDList.indexOf(periodIDMap.get(childPeriodIDs.get(i)));
          if (periodIndex != -1) {
              numMonthsPerPeriod[periodIndex] = numMonthsPerPeriod[periodIndex].add(DBConstants.BIG_DECIMAL_ONE);
          }
      }
      
      // Pool ids are parsed as integers. Ids that the org tree reports as children are removed,
      // and the child list is stored as CHILD_RESOURCE_POOLS.
      List rscPoolIDs = getParameterIntegerIDList(serverCon, graphParameterPacket, gdPacket, "RSC_POOLS");
      List busUnitCodes = getParameterIDList(graphParameterPacket, "BUSINESS_UNITS"); 
      
      // group by
      String groupByString = graphParameterPacket.getStringParameter("GROUP_BY_CATEGORY") ;
      // The raw parameter string is kept for category labels, and the int chooses the SQL columns.
      int groupBy = getGroupByType(graphParameterPacket);
      
      try {
    	  
          // One session and connection serve all three queries; the finally block releases the
          // session.
          dbs = serverCon.getNewDBSession();
          Connection queryCon = dbs.getConnection();
           
          // get A) pfm query which returns pfm/category combinations
          // B) staff prof query which returns staff prof/pfm combinations, join with A) using this.
          // C) rsc pool capacity per period
          
          // in non-filtered way, limit results to in progress
          
          String pfmQuery = getPFMQuery(proposalRequestIDs, queryProposalType, projectRequestIDs, queryProjectType, assetRequestIDs, queryAssetType, busUnitCodes, groupBy, null);  
          // Both pfmQuery and this list are null when all three types are NONE, and then the staff
          // and PFM loaders return null.
          String pfmFieldGroupIDListString = getPFMFieldGroupIDListString(queryProposalType, queryProjectType, queryAssetType);
              
          // The PFM union is embedded again as the pfms subquery, so the staff rows cover the same
          // requests and are limited to the current user's participation.
          List staffProfInfos = getStaffProfInfos(queryCon, pfmQuery, pfmFieldGroupIDListString, childPeriodIDs, serverCon.getUserID(), timer);
          // Keyed by staff profile id, each value holds that profile's period rows; rows with
          // period -2 are left out.
          HashMap staffProfInfoMap = new HashMap(53);
   	      createStaffProfInfoMap(staffProfInfos, staffProfInfoMap, null);    	
          
          // add up effort
          // get category/staff prof/pfm combinations
          List pfmInfos = getPFMInfos(queryCon, pfmQuery, timer);
			
          // Maps each category code to an array of effort sums, one slot per parent period.
          HashMap workloadMap = new HashMap(53);          
          // combine pfms into group by categories
          HashMap catCodeMap = new HashMap(53);
          
          // for every category that has an entry, maintain a corresponding entry in workloadMap, these are same valid staff profs btw (not null, not -2)
          List groupByList = new ArrayList();
          
  		// pfmInfos is null when no PFM type is included, and then every category structure stays
  		// empty.
  		if(pfmInfos != null) {
  			
          for (int i=0; i<pfmInfos.size(); i++) {
      	        PFMInfo pfmInfo = (PFMInfo)pfmInfos.get(i);
      	        
      	        // Only PFM rows whose profile has at least one period row are grouped, so requests
      	        // without effort in range add no category.
      	        if(staffProfInfoMap.get(pfmInfo.staffProfID) != null) {
                    List catList = (List)catCodeMap.get(pfmInfo.categoryCode);

                    // The first row of a category creates its list. UNSPECIFIED is left out of
                    // groupByList because it gets its own label later and is not looked up.
                    if (catList == null) {
                    	catList = new ArrayList();
                    	catCodeMap.put(pfmInfo.categoryCode, catList);

                    	if (!"UNSPECIFIED".equals(pfmInfo.categoryCode))
                    		groupByList.add(pfmInfo.categoryCode);
                    }

        	        // Rows stay in query order inside each category list.
        	        catList.add(pfmInfo);         	                		  
      	        }
      	        
          }
  		}
            
          // HashMap key order is not defined; only summing runs in this order, and dataset order
          // comes from validCategories.
          Set catKeys = catCodeMap.keySet();
          
          // go over the information in the category map, which might or might not have all the categories
          Iterator catIter = catKeys.iterator();

          // used for keeping totals of all categories together
          BigDecimal[] workloadTotals = new BigDecimal[parentPeriodIDList.size()];
          // Holds the sum of all categories per parent period and feeds FILLER and the axis
          // maximum.
          java.util.Arrays.fill(workloadTotals, DBConstants.BIG_DECIMAL_ZERO);
          
          // Each PFM row adds its profile's whole effort per period. A profile on two rows of one
          // category therefore counts twice: 2.0 FTE in a month on two such proposals gives 4.0.
          while (catIter.hasNext()) {
              String catCode = (String)catIter.next();
              List pfmInfosByCat = (List)catCodeMap.get(catCode);   
          
              for (int i=0; i<pfmInfosByCat.size(); i++) {
                  // get the effort values for that category combination     
                  PFMInfo pfmInfo = (PFMInfo)pfmInfosByCat.get(i);
                  
                  // get effort value for current category, or initialize it to 0 if necessary
                  BigDecimal[] periodTotals = (BigDecimal[])workloadMap.get(catCode);
                  // Slots start at the shared zero constant; BigDecimal is immutable and add
                  // returns a new value, so the slots never affect one another.
                  if (periodTotals == null) {
                      periodTotals = new BigDecimal[parentPeriodIDList.size()];
                      java.util.Arrays.fill(periodTotals, DBConstants.BIG_DECIMAL_ZERO);
                      workloadMap.put(catCode, periodTotals);
                  }
                  
                  // PFMInfoConstructor reads staff_prof_id with getInt, which gives 0 and not null
                  // for SQL NULL, so rows from the query always pass this check.
                  if (pfmInfo.staffProfID != null) {
	                  List staffProfInfoList = (List)staffProfInfoMap.get(pfmInfo.staffProfID);
	                          
	                  if (staffProfInfoList != null) {
	                      for (int j=0; j<staffProfInfoList.size(); j++) {
	                          StaffProfInfo staffProfInfo = (StaffProfInfo)staffProfInfoList.get(j);
	        
	                          // A period row is mapped from its month to its parent slot; months
	                          // outside the loaded range give -1 and add nothing.
	                          int periodIndex = parentPeriodIDList.indexOf(periodIDMap.get(staffProfInfo.periodID));
	                          if (periodIndex != -1) {
	                          	BigDecimal num = staffProfInfo.effortInHours;
	                              
	                              // The same value goes to the category's array and to the grand
	                              // total.
	                              periodTotals[periodIndex] = periodTotals[periodIndex].add(num);
	                              workloadTotals[periodIndex] = workloadTotals[periodIndex].add(num);
	                          }
	                      }

	                      
	                  }                    
                  }
              }       
          }

          // retrieve valid categories, this involves only the group-bys
          List validCategories = PFMAgentUtils.loadGroupByCategories(serverCon, groupByList, groupByString, timer);
          
          // A null result is treated as no named categories, so UNSPECIFIED can still be appended.
          if(validCategories == null) {
          	validCategories = new ArrayList();
          }
          
          // UNSPECIFIED is always appended last, so its dataset, if it has effort, follows the
          // named categories.
          validCategories.add(new CodeString(PFMUtils.getUnspecifiedCategoryLabel(groupByString), "UNSPECIFIED"));
          
          // keep track if we are adding actual valid categories to the graph or not
          boolean hasWorkload = false;
          
          if (validCategories != null) {
              
              // generate a separate dataset for each category
              for (int i=0; i<validCategories.size(); i++) {
                  CodeString categoryCS = (CodeString)validCategories.get(i);
                  // Removing the entry means that whatever stays in workloadMap afterwards is a
                  // category code that was not returned as valid.
                  BigDecimal[] periodTotals = (BigDecimal[])workloadMap.remove(categoryCS.getCodeAsString());
                  
                  // A valid category with no grouped PFM rows gets no dataset, and hasWorkload
                  // stays false only if none had rows.
                  if(periodTotals != null) {
                  	hasWorkload = true;
                  	
                      GraphDataSet workloadDataSet = new GraphDataSet(categoryCS.getCodeAsString());
                      workloadDataSet.setLegend(categoryCS.getMeaning());
                      workloadDataSet.addExtraInfo("CATEGORIES", categoryCS);
                      
                      for (int p=0; p<periodTotals.length; p++) {
                      	  // Turns the sum into an average per month, rounded half up to two
                      	  // places. Months of 2.00, 1.50 and 1.00 FTE give 4.50, and 4.50 divided
                      	  // by 3 gives 1.50.
                      	  periodTotals[p] = periodTotals[p].divide(numMonthsPerPeriod[p], 2, BigDecimal.ROUND_HALF_UP);
                          Object periodName = periodNameList.get(p);
                          GraphPoint gp = new GraphPoint(periodName, periodTotals[p]);
                          workloadDataSet.addGraphPoint(gp);
                      }
                      
                      gdPacket.addGraphDataSet(workloadDataSet);
                  }
              }
          }
          
          // add up the totals of the remaining categories that are not valid into a separate 'INVALID' data set

          BigDecimal[] invalidCatTotals = new BigDecimal[parentPeriodIDList.size()];
          java.util.Arrays.fill(invalidCatTotals, DBConstants.BIG_DECIMAL_ZERO);
          boolean hasInvalidCats = false;
          List invalidCats = new ArrayList();
          
          // Only the codes left over from the removals are read here, and they are added together
          // into one INVALID series.
          catKeys = workloadMap.keySet();
          catIter = catKeys.iterator();
          
          while (catIter.hasNext()) {
              String catCode = (String)catIter.next();
              // Every leftover code other than UNSPECIFIED is listed and added.
              if (!"UNSPECIFIED".equals(catCode)) {
                  hasInvalidCats = true;
                  invalidCats.add(catCode);
                  BigDecimal[] periodTotals = (BigDecimal[])workloadMap.get(catCode);
                  for (int i=0; i<periodTotals.length; i++) {
                      invalidCatTotals[i] = invalidCatTotals[i].add(periodTotals[i]);
                  }
              }
          }
          
          if (hasInvalidCats) {
              // The INVALID series is averaged per month in the same way. Its CATEGORIES extra
              // info is a list of raw code strings, not a CodeString.
              GraphDataSet invalidCatDataSet = new GraphDataSet("INVALID");
              for (int i=0; i<invalidCatTotals.length; i++) {
                  invalidCatTotals[i] = invalidCatTotals[i].divide(numMonthsPerPeriod[i], 2, BigDecimal.ROUND_HALF_UP);
                  Object periodName = periodNameList.get(i);
                  GraphPoint gp = new GraphPoint(periodName, invalidCatTotals[i]);
                  invalidCatDataSet.addGraphPoint(gp);
              }
              invalidCatDataSet.addExtraInfo("CATEGORIES", invalidCats);
              gdPacket.addGraphDataSet(invalidCatDataSet);
          }

          // generate dataset for capacity
          
          // retrieve capacity information
          List rscPoolInfos = getRscPoolInfos(queryCon, rscPoolIDs, timer, false);
          
          // Stays all zero when no pool is chosen or the capacity query finds nothing.
          BigDecimal[] capacityTotals = new BigDecimal[parentPeriodIDList.size()];
          java.util.Arrays.fill(capacityTotals, DBConstants.BIG_DECIMAL_ZERO);
          boolean capacityFound = false;
          
          // CAPACITY is added whenever at least one pool id remains after child removal, even if
          // the query returned no rows, in which case every point is zero.
          if(rscPoolIDs.size() > 0) {
              if(rscPoolInfos != null) {
	              // convert original monthly values into parent period ones
	              for (int i=0; i<rscPoolInfos.size(); i++) {
	                  RscPoolInfo rscPoolInfo = (RscPoolInfo)rscPoolInfos.get(i);
	                  
	                  // Monthly capacity rows are mapped into parent slots; months outside the
	                  // range are skipped.
	                  int periodIndex = parentPeriodIDList.indexOf(periodIDMap.get(rscPoolInfo.periodID));
	                  if (periodIndex != -1) {
	                      capacityTotals[periodIndex] = capacityTotals[periodIndex].add(rscPoolInfo.effortInHours);
	                  }
	              }
              }
              
              capacityFound = true;
              
             GraphDataSet rscPoolDataSet = new GraphDataSet("CAPACITY");
             for (int i=0; i<capacityTotals.length; i++) {
             	 // Capacity is averaged per month just like effort, so the two series use the same
             	 // unit.
             	 capacityTotals[i] = capacityTotals[i].divide(numMonthsPerPeriod[i], 2, BigDecimal.ROUND_HALF_UP);
                 Object periodName = (String)periodNameList.get(i);
                 GraphPoint gp = new GraphPoint(periodName, capacityTotals[i]);
                 rscPoolDataSet.addGraphPoint(gp);
              }

              gdPacket.addGraphDataSet(rscPoolDataSet);
          }

          // add data set for filler
          
          for (int i=0; i<workloadTotals.length; i++) {
        	  // The grand totals are averaged only here, after the category datasets were built
        	  // from their own arrays.
        	  workloadTotals[i] = workloadTotals[i].divide(numMonthsPerPeriod[i], 2, BigDecimal.ROUND_HALF_UP);
          }
          
          // FILLER exists only together with CAPACITY and shows the capacity still unused in each
          // period.
          if (capacityFound) {
              GraphDataSet fillerDataSet = new GraphDataSet("FILLER");

              for (int i=0; i<capacityTotals.length; i++) {
                  Object periodName = (String)periodNameList.get(i);

                  // Capacity 5.00 and workload 3.25 give a filler of 1.75; when capacity is equal
                  // to or below workload, the point is zero.
                  if (capacityTotals[i].compareTo(workloadTotals[i]) > 0) {
                    
                      BigDecimal diff = DBConstants.BIG_DECIMAL_ZERO;
                      
                      if (workloadTotals[i].compareTo(DBConstants.BIG_DECIMAL_ZERO) > 0) {
                          diff = capacityTotals[i].subtract(workloadTotals[i]);
                      } else {
                          // With zero workload the filler is the whole capacity, the same value
                          // the subtraction would give.
                          diff = capacityTotals[i];
                      }
                      
                      GraphPoint gp = new GraphPoint(periodName, diff);
                      fillerDataSet.addGraphPoint(gp);
                  } else {
                      GraphPoint gp = new GraphPoint(periodName, DBConstants.BIG_DECIMAL_ZERO);
                      fillerDataSet.addGraphPoint(gp);
                  }
              }

              gdPacket.addGraphDataSet(fillerDataSet);
          }
          
          // calculate the maximum y value between workload and capacity totals
          BigDecimal maxValue = DBConstants.BIG_DECIMAL_ZERO;
          // The maximum of both series over all periods; with no pools the capacity slots are
          // zero, so the workload alone sets the axis end.
          for (int i=0; i<capacityTotals.length; i++) {
              maxValue = maxValue.max(capacityTotals[i]);  
              maxValue = maxValue.max(workloadTotals[i]); 
          }
          
          gdPacket.addExtraInfo("Y_AXIS_END", maxValue);
                    
          return gdPacket;
         
      } catch (AppException ae) {
          // Application errors are passed up as they are, and any other exception is wrapped in an
          // AppException.
          throw ae;
      } catch (Exception e) {
          throw new AppException(e);
      } finally {
          // The session is released on every path, including after an exception.
          serverCon.releaseDBSession(dbs);
      }  

  }
   
   /**
    * Returns a new empty list for null or empty input; otherwise returns each CodeString's integer
    * code in list order.
    */
   protected static List getIntegerCodeFromCodeStringList(List csList) {
   	if(csList == null || csList.size() == 0) {
   		return new ArrayList();
   	}
   	
   	List codeList = new ArrayList(csList.size());
   	
   	for (int i=0; i<csList.size(); i++) {
		CodeString cs = (CodeString)csList.get(i);
		codeList.add(cs.getCodeAsInteger());
    }
   	
   	return codeList;
   }
   
   /**
    * Groups staff period rows by profile id into lists, skipping rows whose period is -2. When a
    * names map is given, the name from the first kept row of each profile is stored.
    */
   protected static void createStaffProfInfoMap(List staffProfInfos, HashMap staffProfInfoMap, HashMap staffProfNamesMap) {
   	if(staffProfInfos != null) {
	      for (int i=0; i<staffProfInfos.size(); i++) {
	       	 StaffProfInfo staffProfInfo = (StaffProfInfo)staffProfInfos.get(i);
	       	 
	       	 // -2 is the NVL value the staff query gives to a PFM row that has no period sum.
	       	 if(staffProfInfo.periodID.intValue() != -2) {
		       	  List staffProfInfoList = (List)staffProfInfoMap.get(staffProfInfo.staffProfID);
		       	  
		          if (staffProfInfoList == null) {
		          	staffProfInfoList = new ArrayList();
		          	staffProfInfoMap.put(staffProfInfo.staffProfID, staffProfInfoList);
		          	
		          	// The graph method passes null here, and the drill-down passes a map to get
		          	// display names.
		          	if(staffProfNamesMap != null) {
		          	  staffProfNamesMap.put(staffProfInfo.staffProfID, staffProfInfo.staffProfName);
		          	}
		          }
		
		          staffProfInfoList.add(staffProfInfo);
	       	 }
	       }
   	}
   }
   
   /**
    * Groups capacity rows by pool id and stores each pool's name from its first row. The names map
    * is written for every new pool, so it must not be null when rows exist.
    */
   protected static void createRscPoolInfoMap(List rscPoolInfos, HashMap rscPoolInfoMap, HashMap rscPoolNamesMap) {
   	if(rscPoolInfos != null) {
          for (int i=0; i<rscPoolInfos.size(); i++) {
             RscPoolInfo rscPoolInfo = (RscPoolInfo)rscPoolInfos.get(i);
             
             List rscPoolInfoList = (List)rscPoolInfoMap.get(rscPoolInfo.rscPoolID);
             if (rscPoolInfoList == null) {
             	rscPoolInfoList = new ArrayList();
             	rscPoolInfoMap.put(rscPoolInfo.rscPoolID, rscPoolInfoList);
             	rscPoolNamesMap.put(rscPoolInfo.rscPoolID, rscPoolInfo.rscPoolName);
             }

             rscPoolInfoList.add(rscPoolInfo);
       	 }
   	}
   }
   
   
   /**
    * Builds the drill-down packet. It runs the same PFM and staff queries, limited to the clicked
    * categories, and adds one averaged effort array per staff profile, grouped by phase. It then
    * adds one averaged capacity array per pool. Unlike the graph method, it prints any exception
    * and returns null.
    */
   public static RscByCategoryDrillDownPacket retrieveResourceByCategoryDrillDownInfo(ServerConnectionImpl serverCon, HashMapParameterPacket graphParameterPacket) throws AppException {
	      // from request id 
	      List proposalRequestIDs = getParameterIDList(graphParameterPacket, "INCLUDE_PROPOSALS_SELECTED") ;
	      List projectRequestIDs = getParameterIDList(graphParameterPacket, "INCLUDE_PROJECTS_SELECTED") ;
	      List assetRequestIDs = getParameterIDList(graphParameterPacket, "INCLUDE_ASSETS_SELECTED") ;
	      
	      int queryProposalType = getQueryType("INCLUDE_PROPOSALS", graphParameterPacket);
	      int queryProjectType = getQueryType("INCLUDE_PROJECTS", graphParameterPacket);
	      int queryAssetType = getQueryType("INCLUDE_ASSETS", graphParameterPacket);
	      
	      // category 
	      List categoryCodes = null;
	      // Each drill value is decoded as a CodeString and only its code is kept. When there are
	      // no values, categoryCodes stays null and the PFM query has no category filter.
	      String[] encodedCategories = graphParameterPacket.getParameterValues("DRILL_DOWN_VALUE");
	      if(encodedCategories != null && encodedCategories.length > 0) {
	    	  String[] codes = new String[encodedCategories.length];
	    	  
	    	  for(int i=0;i<encodedCategories.length;i++) {
	    		  codes[i] = CodeString.decode(encodedCategories[i]).getCodeAsString();
	    	  }
	    	  
	    	  categoryCodes = Arrays.asList(codes);
	      }
	     
	      DBSession dbs = null ;

	      CountdownTimer timer = PFMAgentUtils.getQueryTimer(serverCon, graphParameterPacket);

	      PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadPastFutureNPeriods(serverCon, graphParameterPacket, timer);

	      List childPeriodIDs = periodInfoPacket.getChildPeriodIds();
	      List parentPeriodIDList = periodInfoPacket.getUniqueParentPeriodIds();
	      List periodNameList = periodInfoPacket.getUniqueParentNames();
	      HashMap periodIDMap = periodInfoPacket.getChildParentIDMap();
	      
	      BigDecimal[] numMonthsPerPeriod = new BigDecimal[parentPeriodIDList.size()];
	      java.util.Arrays.fill(numMonthsPerPeriod, DBConstants.BIG_DECIMAL_ZERO);
	      for (int i=0; i<childPeriodIDs.size(); i++) {
	          int periodIndex = parentPeriodIDList.indexOf(periodIDMap.get(childPeriodIDs.get(i)));
	          if (periodIndex != -1) {
	              numMonthsPerPeriod[periodIndex] = numMonthsPerPeriod[periodIndex].add(DBConstants.BIG_DECIMAL_ONE);
	          }
	      }
	      
	      // The packet is built before the pool ids are read, so the child pool list can be set on
	      // it.
	      RscByCategoryDrillDownPacket ddPacket = new RscByCategoryDrillDownPacket(periodNameList);
	      
	      List rscPoolIDs = getParameterIntegerIDList(serverCon, graphParameterPacket, ddPacket, "RSC_POOLS");
	      
	      // group by
	      int groupBy = getGroupByType(graphParameterPacket);
	      
	      List busUnitCodes = getParameterIDList(graphParameterPacket, "BUSINESS_UNITS");
	      
	      try {
	      
	          // One session is used for the staff, PFM and pool queries.
	          dbs = serverCon.getNewDBSession();
	          Connection queryCon = dbs.getConnection();
	
	          // get A) pfm query which returns pfm/category combinations
	          // B) staff prof query which returns staff prof/pfm combinations, join with A) using this.
	          // C) rsc pool capacity per period and pool
	          
	          String pfmQuery = getPFMQuery(proposalRequestIDs, queryProposalType, projectRequestIDs, queryProjectType, assetRequestIDs, queryAssetType, busUnitCodes, groupBy, categoryCodes);
	          String pfmFieldGroupIDListString = getPFMFieldGroupIDListString(queryProposalType, queryProjectType, queryAssetType);
	          
	          // Staff period rows, limited to the requests and categories of the filtered PFM
	          // union.
	          List staffProfInfos = getStaffProfInfos(queryCon, pfmQuery, pfmFieldGroupIDListString, childPeriodIDs, serverCon.getUserID(), timer);
	          HashMap staffProfInfoMap = new HashMap(53);
	   	      HashMap staffProfNamesMap = new HashMap(53);
	   	      // Here the names map is filled too; the profile name comes from the first kept row.
	   	      createStaffProfInfoMap(staffProfInfos, staffProfInfoMap, staffProfNamesMap);
	          
	          // find corresponding categories with workloads
	          List pfmInfos = getPFMInfos(queryCon, pfmQuery, timer);
	          
	          // These maps are keyed by staff profile id or pool id; the phase and request maps
	          // provide the labels sent with each profile's array.
	          HashMap staffProfWorkloadMap = new HashMap(53);
	          HashMap rscPoolCapacityMap = new HashMap(53);
	          
	          HashMap rscPoolInfoMap = new HashMap(53);
	          HashMap rscPoolNamesMap = new HashMap(53);
	          
	          HashMap staffProfPhaseMap = new HashMap(53);
	          HashMap staffProfRequestIDMap = new HashMap(53);
	          HashMap staffProfRequestNameMap = new HashMap(53);
	          
	          List staffProfIDs = new ArrayList(53);
	          
	          // pfmInfos is null only when every PFM type is NONE.
	          if(pfmInfos != null) {
	             for (int i=0; i<pfmInfos.size(); i++) {
	                 PFMInfo pfmInfo = (PFMInfo)pfmInfos.get(i);
	                 
	     	        // The maps are keyed by staff profile, so when a profile appears on several
	     	        // requests the last row sets the phase, request id and name shown, and its id
	     	        // is listed only once.
	     	        if(pfmInfo.staffProfID != null && pfmInfo.staffProfID.intValue() != 0 && staffProfInfoMap.get(pfmInfo.staffProfID) != null) {
	     	        	 staffProfPhaseMap.put(pfmInfo.staffProfID, pfmInfo.phase);
	     	        	 staffProfRequestIDMap.put(pfmInfo.staffProfID, pfmInfo.requestID);
	                     staffProfRequestNameMap.put(pfmInfo.staffProfID, pfmInfo.requestName);
	         	         if (!staffProfIDs.contains(pfmInfo.staffProfID)) {
	         	             staffProfIDs.add(pfmInfo.staffProfID);
	         	         }
	          	       }
	          	      }
	          }
	          	   
	          // Each profile is listed once, so its period rows are added to its array only once.
	          for (int i=0; i<staffProfIDs.size(); i++) {
	        	    // Profiles come from the distinct list built above, in the order they first
	        	    // appear in the PFM rows.
	        	    Integer staffProfID = (Integer)staffProfIDs.get(i);
	     	        List staffProfInfoList = (List)staffProfInfoMap.get(staffProfID);
	     	        
	     	        if(staffProfInfoList != null) {
	     	            BigDecimal[] periodTotals = (BigDecimal[])staffProfWorkloadMap.get(staffProfID);
	     	          
	     	            if (periodTotals == null) {
	     	                periodTotals = new BigDecimal[parentPeriodIDList.size()];
	     	                java.util.Arrays.fill(periodTotals, DBConstants.BIG_DECIMAL_ZERO);
	     	                staffProfWorkloadMap.put(staffProfID, periodTotals);
	     	            }
	     	                
	     	            for (int j=0; j<staffProfInfoList.size(); j++) {
	     	                StaffProfInfo staffProfInfo = (StaffProfInfo)staffProfInfoList.get(j);
	     	                    
	     	                // A month outside the loaded parent periods gives -1 and adds nothing.
	     	                int periodIndex = parentPeriodIDList.indexOf(periodIDMap.get(staffProfInfo.periodID));
	     	                        
	     	                if (periodIndex != -1) {
	     	                    periodTotals[periodIndex] = periodTotals[periodIndex].add(staffProfInfo.effortInHours);
	     	                }
	     	            }	     	        	
	     	        }
	            }

	          // staffProfInfos holds one row per profile and period, so this set makes sure each
	          // profile is averaged and added only once.
	          Set spAddedSet = new HashSet();
	          
	          Iterator spIter = staffProfInfos.iterator();
	          while(spIter.hasNext()) {
	 	           Integer staffProfID = ((StaffProfInfo)spIter.next()).staffProfID;
	 	           
	 	           // Profiles without a workload array, meaning those not tied to a kept PFM row,
	 	           // are skipped.
	 	           if(!spAddedSet.contains(staffProfID) && staffProfWorkloadMap.containsKey(staffProfID)) {
	 	        	   spAddedSet.add(staffProfID);
	 	        	   
	        	       BigDecimal[] periodTotals = (BigDecimal[])staffProfWorkloadMap.get(staffProfID);
	        	       
	        	       for(int i=0;i<periodTotals.length;i++) {
	        	    	   // Averaged in place in the array the map holds, rounded half up to two
	        	    	   // decimals.
	        	    	   periodTotals[i] = periodTotals[i].divide(numMonthsPerPeriod[i], 2, BigDecimal.ROUND_HALF_UP);
	        	       }
	        	       
	        	       String staffProfName = (String)staffProfNamesMap.get(staffProfID);
	        	       String phase = (String)staffProfPhaseMap.get(staffProfID);
	        	       Integer requestID = (Integer)staffProfRequestIDMap.get(staffProfID);
	        	       String requestName = (String)staffProfRequestNameMap.get(staffProfID);
	        	       
	        	       // The phase, request id and name come from the last PFM row seen for this
	        	       // profile.
	        	       ddPacket.addStaffProfForPhase(phase, staffProfID, staffProfName, requestID, requestName, periodTotals);           	       
	 	           }
	          }
	          
	          // retrieve capacity information
	          // make sure rsc pool ids are the children if necessary
	          List rscPoolInfos = getRscPoolInfos(queryCon, rscPoolIDs, timer, true);
	          
	          // The per-pool query returns rsc_pool_name, which this map stores per pool.
	          createRscPoolInfoMap(rscPoolInfos, rscPoolInfoMap, rscPoolNamesMap);
	          
	          // Only pools in rscPoolIDs are summed, in the order they appear in that list.
	          if(rscPoolInfos != null) {
	              // convert original monthly values into parent period ones
	              for (int i=0; i<rscPoolIDs.size(); i++) {
	                  Integer rscPoolID = (Integer)rscPoolIDs.get(i);
	                  List rscPoolInfoList = (List)rscPoolInfoMap.get(rscPoolID);
	                  
	                  if(rscPoolInfoList != null) {
	            	   
		            	  for(int j=0;j<rscPoolInfoList.size();j++) {
		            		  RscPoolInfo rscPoolInfo = (RscPoolInfo)rscPoolInfoList.get(j);
		            		  
		                      BigDecimal[] periodTotals = (BigDecimal[])rscPoolCapacityMap.get(rscPoolInfo.rscPoolID);
		                      if (periodTotals == null) {
		                    	  	periodTotals = new BigDecimal[parentPeriodIDList.size()];
		                    	  	java.util.Arrays.fill(periodTotals, DBConstants.BIG_DECIMAL_ZERO);
		                    	  	rscPoolCapacityMap.put(rscPoolID, periodTotals);
		                      }
		                      
		                      int periodIndex = parentPeriodIDList.indexOf(periodIDMap.get(rscPoolInfo.periodID));
		                      if(periodIndex != -1) {
		                        periodTotals[periodIndex] = periodTotals[periodIndex].add(rscPoolInfo.effortInHours);
		                      }
		            	  }
	                  }
	              }
	          }
	         
	          // Pools are taken from a HashMap, so the order in which they reach the packet is not
	          // defined.
	          Set rscPoolKeys = rscPoolCapacityMap.keySet();
	          Iterator rscPoolIter = rscPoolKeys.iterator();
	         
	          while(rscPoolIter.hasNext()) {
	        	  	Integer rscPoolID = (Integer)rscPoolIter.next();
	        	  	
	        	  	BigDecimal[] periodTotals = (BigDecimal[])rscPoolCapacityMap.get(rscPoolID);
	        	  	for(int i=0;i<periodTotals.length;i++) {
	        	  		periodTotals[i] = periodTotals[i].divide(numMonthsPerPeriod[i], 2, BigDecimal.ROUND_HALF_UP);
	        	  	}
	        	  	
	        	  	String rscPoolName = (String)rscPoolNamesMap.get(rscPoolID);
		          
		            ddPacket.addRscPool(rscPoolID, rscPoolName, periodTotals);
		          }
	                    
	          return ddPacket;
	         
	      } catch (AppException ae) {
	    	  // The stack trace is printed and null is returned, so callers must handle a null
	    	  // packet.
	    	  ae.printStackTrace();
	    	  
	    	  return null;
	      } catch (Exception e) {
	    	  e.printStackTrace();
	          return null;
	      } finally {
	          // The session is released on every path.
	          serverCon.releaseDBSession(dbs);
	      }  
   }
   
   /**
    * Used for pfm rqids and busunits.
    * 
    * @return list of string
    */
   protected static List getParameterIDList(HashMapParameterPacket graphParameterPacket, String key) {
	    
	    // Returns a list of code strings, or an empty list when the parameter is missing or blank.
	    List idList = new ArrayList() ;
	    String idListString = graphParameterPacket.getParameter(key);
	    
	    // A missing or whitespace-only parameter gives an empty list and is never parsed.
	    if (idListString != null && !"".equals(idListString.trim())) {
	
	        String[] idListArray = MultiUtils.parse(idListString);
	                
	        if (idListArray != null && idListArray.length > 0) {
	            for (int i=0; i<idListArray.length; i++) {
	            	// Only the code part of each parsed value is kept; null or empty codes are
	            	// dropped.
	            	String code= CodeString.getCode(idListArray[i]);
	            	if (code != null && !code.equals("")) {
	            		idList.add(code);
	            	}
	            }
	        }
	    }
	    
	    return idList;
	}
   
   /**
    * Used for rsc pools only.
    * Turn it into int and call get children on it. 
    */
   protected static List getParameterIntegerIDList(ServerConnectionImpl serverCon, HashMapParameterPacket graphParameterPacket, RscByCategoryDrillDownPacket ddPacket, String key) throws AppException {
	   // For example, a value holding pools 7 and 9, where 9 is a child of 7, gives a list with
	   // only 7.
	   List idStrings = getParameterIDList(graphParameterPacket, key);
	   List idList = new ArrayList(idStrings.size());
	   
	   for(int i=0;i<idStrings.size();i++) {
		   // Integer.valueOf throws NumberFormatException if a code is not a whole number.
		   idList.add(Integer.valueOf((String)idStrings.get(i)));
	   }
	   
	   // Each id in the returned relationship list is removed from idList. indexOf returns an int,
	   // so remove(int) removes by position, not by value.
	   List childList = OrgTreeCacheManager.findRelationship(serverCon, idList, 405);
	   for (int i=0; i < childList.size(); i++) {
		   idList.remove(idList.indexOf(((CodeString)childList.get(i)).getCodeAsInteger()));
	   }
	   
	   if(ddPacket != null) {
	     // The drill-down packet keeps the child pool list.
	     ddPacket.setChildRscPoolIDs(childList);
	   }
	   
	   return idList;
   }
   
   /**
    * Same steps as the overload above, but the child list is stored on the graph packet as
    * CHILD_RESOURCE_POOLS.
    */
   protected static List getParameterIntegerIDList(ServerConnectionImpl serverCon, HashMapParameterPacket graphParameterPacket, GraphDataPacket gdPacket, String key) throws AppException {
	   List idStrings = getParameterIDList(graphParameterPacket, key);
	   List idList = new ArrayList(idStrings.size());
	   
	   for(int i=0;i<idStrings.size();i++) {
		   idList.add(Integer.valueOf((String)idStrings.get(i)));
	   }
	   
	   List childList = OrgTreeCacheManager.findRelationship(serverCon, idList, 405);
	   for (int i=0; i < childList.size(); i++) {
		   idList.remove(idList.indexOf(((CodeString)childList.get(i)).getCodeAsInteger()));
	   }
	   
	   if(gdPacket != null) {
	       gdPacket.addExtraInfo("CHILD_RESOURCE_POOLS", childList);
	   }
	   
	   return idList;
   }
   
   /**
    * Maps the parameter's code to a query type: "ALL" gives ALL_SUBMITTED, "SELECTED" gives
    * SELECTED, and any other value, including a missing one, gives NONE.
    */
   protected static int getQueryType(String key, HashMapParameterPacket graphParameterPacket) {
	    String value = CodeString.getCode(graphParameterPacket.getParameter(key));
	    
	    if ("ALL".equals(value)) {
	        return ALL_SUBMITTED;
	    } else if ("SELECTED".equals(value)) {
	        return SELECTED;
	    } else {
	        return NONE;
	    }        
	}
   
   /**
    * Builds the staff effort statement around the PFM subquery and the field group id list, binds
    * the period ids and the user id, and returns one StaffProfInfo per profile and period. It
    * returns null when either input string is null.
    */
   protected static List getStaffProfInfos(Connection queryCon, String pfmSubQuery, String pfmFieldGroupIDListString, List childPeriodIDs, Integer userID, CountdownTimer timer) throws AppException, SQLException {
          
      // Both inputs are null when all PFM types are NONE.
      if((pfmSubQuery == null) || (pfmFieldGroupIDListString == null)) {
        return null;
      }
          
      StringBuffer querySB = new StringBuffer(300); 

      querySB.append(QUERY_STAFF_PROF_WORKLOAD1);
      querySB.append("\n(");
      querySB.append(pfmSubQuery);
      querySB.append("\n)");
      querySB.append("pfms");
      querySB.append(QUERY_STAFF_PROF_WORKLOAD2); 
      
      // up to 24 periods are bound as parameters, more are inlined
      if(childPeriodIDs.size() <= 24) {
    	  // There are exactly 24 placeholders, and JDBC needs each of them bound before the
    	  // statement runs.
    	  querySB.append("psum.period_id IN (  ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?,  ?, ?, ?, ? )\n");
      } else {
    	  querySB.append(DBUtils.createInClause("psum.period_id", childPeriodIDs));
      }
      
      querySB.append(QUERY_STAFF_PROF_WORKLOAD3);
      querySB.append("\n(");
      querySB.append(pfmFieldGroupIDListString);
      querySB.append("\n)");
      querySB.append(QUERY_STAFF_PROF_WORKLOAD4);
      querySB.append(QUERY_STAFF_PROF_WORKLOAD5);

      // The PFM subquery and the IN lists hold literals only, so the only placeholders are the
      // periods and the user id.
      PreparedStatement pstmt = queryCon.prepareStatement(querySB.toString());
      
      int index = 1;
      
      // The periods fill indexes 1 to 24 here. With more than 24 periods they are inlined, and the
      // user id takes index 1.
      if(childPeriodIDs.size() <= 24) {
        PFMAgentUtils.setPreparedStmtPeriods(pstmt, childPeriodIDs, index);
        index += 24;
      }
      
      // The user id is bound to the participant EXISTS at index 25 or at index 1.
      pstmt.setInt(index, userID.intValue());

      List ret = AgentUtils.runQuery(pstmt, new String[0], new StaffProfInfoConstructor(), timer);
      return ret;
   }
   
   /**
    * Sums capacity per period, either per pool with names or as one total for all pools with the
    * fixed id 99, and returns the rows it reads. It returns null when there are no pool ids.
    */
   protected static List getRscPoolInfos(Connection queryCon, List rscPoolIDs, CountdownTimer timer, boolean groupByRscPools) throws AppException, SQLException {
	     // check if any resources pools has been found for the resource pool ids at all
	     if(rscPoolIDs == null || rscPoolIDs.size() == 0) {
	    	 // A null or empty pool list returns null without running a query; callers check for
	    	 // null.
	    	 return null;
	     }
	     
	     // The same IN condition is written into both branches, so both the line-cell pools and
	     // the linked pools are limited to the chosen ids.
	     String rscPoolInClause = DBUtils.createInClause("rp.rsc_pool_id", rscPoolIDs);
	     
	     StringBuffer querySB = new StringBuffer(300);
	     
	     if(groupByRscPools) {
		     // 313 is organization unit
		     querySB.append(QUERY_RSC_POOL_CAPACITY1_GROUP_BY_RSC_POOL);
		     querySB.append(rscPoolInClause);
		     querySB.append(QUERY_RSC_POOL_CAPACITY2_GROUP_BY_RSC_POOL);
		     querySB.append(QUERY_RSC_POOL_CAPACITY3_GROUP_BY_RSC_POOL);
		     querySB.append(QUERY_RSC_POOL_CAPACITY4_GROUP_BY_RSC_POOL);
		     querySB.append(rscPoolInClause);
		     querySB.append(QUERY_RSC_POOL_CAPACITY5_GROUP_BY_RSC_POOL);
	     } else {
		     // 313 is organization unit
		     querySB.append(QUERY_RSC_POOL_CAPACITY1);
		     querySB.append(rscPoolInClause);
		     querySB.append(QUERY_RSC_POOL_CAPACITY2);
		     querySB.append(QUERY_RSC_POOL_CAPACITY3);
		     querySB.append(QUERY_RSC_POOL_CAPACITY4);
		     querySB.append(rscPoolInClause);
		     querySB.append(QUERY_RSC_POOL_CAPACITY5);
	     }
	        
	     PreparedStatement pstmt = queryCon.prepareStatement(querySB.toString());

	     QueryResultConstructor qrConstructor = null;
	     
	     // The constructor must match the columns: the summed query has no rsc_pool_name, so its
	     // rows are read without a name.
	     if(groupByRscPools) {
	    	 qrConstructor = new RscPoolInfoConstructor();
	     } else {
	    	 qrConstructor = new RscPoolInfoNoNameConstructor();
	     }
	     
	     List ret = AgentUtils.runQuery(pstmt, new String[0], qrConstructor, timer);
	     return ret;
   }
   
   /**
    * Wraps the PFM union so each row is joined to its request and kept only if the request header
    * type carries field group 11, 12 or 13. It returns one PFMInfo per row, or null when the query
    * is null.
    */
   protected static List getPFMInfos(Connection queryCon, String query, CountdownTimer timer) throws AppException, SQLException {
	   if(query == null) {
	     return null;
	   }
	   
	   // The union becomes the inline view pfms used by QUERY_PFM_INFO2.
	   query = new StringBuffer().append(QUERY_PFM_INFO1).append(query).append(QUERY_PFM_INFO2).toString();
	      
	   PreparedStatement pstmt = queryCon.prepareStatement(query);
	    
       List ret = AgentUtils.runQuery(pstmt, new String[0], new PFMInfoConstructor(), timer);
       return ret;
	}
   
   /**
    * Lists the field group ids of the included PFM types, comma separated. For example, a proposal
    * type of NONE with project SELECTED and asset ALL_SUBMITTED gives "12,13". It returns null
    * when all three types are NONE.
    */
   protected static String getPFMFieldGroupIDListString(int proposalQueryType, int projectQueryType, int assetQueryType) {
	   if(proposalQueryType == NONE && projectQueryType == NONE && assetQueryType == NONE) {
	       return null;
	   }
	   
	   boolean previousValueIncluded = false;
	   StringBuffer sb = new StringBuffer(10);
	   
	   if(proposalQueryType != NONE) {
		  sb.append(11);
		  previousValueIncluded = true;
	   }

	   if(projectQueryType != NONE) {
		  if(previousValueIncluded) {
			sb.append(","); 
		  }
		  
		  sb.append(12);
		  previousValueIncluded = true;
	   }

	   if(assetQueryType != NONE) {
		 if(previousValueIncluded) {
		   sb.append(",");
		 }
		  
		 sb.append(13);
	   }
	   
	   return sb.toString();
   }	   

   /**
    * Depending on the types of the queries required for the various pfm types, builds an all inclusing combined PFM query.
    */
   protected static String getPFMQuery(List proposalRequestIDs, int proposalQueryType, List projectRequestIDs, int projectQueryType, List assetRequestIDs, int assetQueryType, List busUnitCodes, int groupByType, List categoryCodes) {

	      // With all three types NONE there is nothing to query, so it returns null and the
	      // loaders skip their queries.
	      if(proposalQueryType == NONE && projectQueryType == NONE && assetQueryType == NONE) {
	    	  return null;
	      }
	      
	      StringBuffer querySB = new StringBuffer(300);
	      
	      // Becomes true after the first branch, so every later branch is prefixed with UNION,
	      // which also removes duplicate rows.
	      boolean shouldUnion = false; 
	      
	      // SELECTED limits the rows to the given request ids and requires a staff profile;
	      // ALL_SUBMITTED applies neither limit.
	      if (proposalQueryType == SELECTED) {
	          if(shouldUnion) {
	            querySB.append(UNION);
	          }
	          shouldUnion = true;

	          querySB.append(QUERY_SPECIFIC_PROP1);
	          querySB.append(getGroupByColumns(PFM_PROPOSAL, groupByType));
	          querySB.append(QUERY_SPECIFIC_PROP2);
	          // Request id strings become Integers before the IN clause is built, so a non-numeric
	          // id throws NumberFormatException.
	          querySB.append(DBUtils.createInClause("prop.request_id", toIntegerList(proposalRequestIDs)));
	          querySB.append(QUERY_SPECIFIC_PROP3);
	          // With no business unit codes, no business unit condition is added and every unit
	          // passes.
	          if(busUnitCodes != null && busUnitCodes.size() > 0) {
	        	 querySB.append(QUERY_SPECIFIC_PROP4);
	        	 querySB.append(createQuotedInClause("prop.prop_business_unit_code", busUnitCodes));
	          }
	          
	          // Only the drill-down passes category codes; the graph passes null and gets every
	          // category.
	          if(categoryCodes != null && categoryCodes.size() > 0) {
	              appendCategoryCond(querySB, categoryCodes, PFM_PROPOSAL, groupByType);         	  
	          }
	          
	      } else if (proposalQueryType == ALL_SUBMITTED) {
	          if(shouldUnion) {
	            querySB.append(UNION);
	          }
	          shouldUnion = true;

	          querySB.append(QUERY_ALL_PROP1);
	          querySB.append(getGroupByColumns(PFM_PROPOSAL, groupByType));
	          querySB.append(QUERY_ALL_PROP2);
	          querySB.append(QUERY_ALL_PROP3);
	          
	          // The literal " AND " works here because QUERY_ALL_PROP3 always ends with a WHERE
	          // clause.
	          if(busUnitCodes != null && busUnitCodes.size() > 0) {
		          querySB.append(" AND ");
		          querySB.append(createQuotedInClause("prop.prop_business_unit_code", busUnitCodes));
	          }
	          
	          if(categoryCodes != null && categoryCodes.size() > 0) {
	              appendCategoryCond(querySB, categoryCodes, PFM_PROPOSAL, groupByType);         	  
	          }
	      }
	      
	      if (projectQueryType == SELECTED) {
	    	  
	          if(shouldUnion) {
	            querySB.append(UNION);
	          }
	          shouldUnion = true;

	          querySB.append(QUERY_SPECIFIC_PROJ1);
	          querySB.append(getGroupByColumns(PFM_PROJECT, groupByType));
	          querySB.append(QUERY_SPECIFIC_PROJ2);
	          querySB.append(DBUtils.createInClause("proj.request_id", toIntegerList(projectRequestIDs)));
	          querySB.append(QUERY_SPECIFIC_PROJ3);
	          if(busUnitCodes != null && busUnitCodes.size() > 0) {
		          querySB.append(QUERY_SPECIFIC_PROJ4);
		          querySB.append(createQuotedInClause("proj.prj_business_unit_code", busUnitCodes));
	          }
	          
	          if(categoryCodes != null && categoryCodes.size() > 0) {
	              appendCategoryCond(querySB, categoryCodes, PFM_PROJECT, groupByType);         	  
	          }
	          
	      } else if (projectQueryType == ALL_SUBMITTED) {
	    	  
	          if(shouldUnion) {
	            querySB.append(UNION);
	          }
	          shouldUnion = true;

	          querySB.append(QUERY_ALL_PROJ1);
	          querySB.append(getGroupByColumns(PFM_PROJECT, groupByType));
	          querySB.append(QUERY_ALL_PROJ2);
	          querySB.append(QUERY_ALL_PROJ3);
	          
	          if(busUnitCodes != null && busUnitCodes.size() > 0) {
		          querySB.append(" AND ");
		          querySB.append(createQuotedInClause("proj.prj_business_unit_code", busUnitCodes));
	          }
	          
	          if(categoryCodes != null && categoryCodes.size() > 0) {
	              appendCategoryCond(querySB, categoryCodes, PFM_PROJECT, groupByType);         	  
	          }
	      }
	      
	      if (assetQueryType == SELECTED) {
	          if(shouldUnion) {
	            querySB.append(UNION);
	          }
	          shouldUnion = true;

	          querySB.append(QUERY_SPECIFIC_ASSET1);
	          querySB.append(getGroupByColumns(PFM_ASSET, groupByType));
	          querySB.append(QUERY_SPECIFIC_ASSET2);
	          querySB.append(DBUtils.createInClause("asset.request_id", toIntegerList(assetRequestIDs)));
	          querySB.append(QUERY_SPECIFIC_ASSET3);
	          if(busUnitCodes != null && busUnitCodes.size() > 0) {
		          querySB.append(QUERY_SPECIFIC_ASSET4);
		          querySB.append(createQuotedInClause("asset.asset_business_unit_code", busUnitCodes));
	          }
	          
	          if(categoryCodes != null && categoryCodes.size() > 0) {
	              appendCategoryCond(querySB, categoryCodes, PFM_ASSET, groupByType);         	  
	          }
	          
	      } else if (assetQueryType == ALL_SUBMITTED) {
	          if(shouldUnion) {
	            querySB.append(UNION);
	          }
	          shouldUnion = true;

	          querySB.append(QUERY_ALL_ASSET1);
	          querySB.append(getGroupByColumns(PFM_ASSET, groupByType));
	          querySB.append(QUERY_ALL_ASSET2);
	          querySB.append(QUERY_ALL_ASSET3);
	          
	          if(busUnitCodes != null && busUnitCodes.size() > 0) {
	        	querySB.append(" AND ");
		        querySB.append(createQuotedInClause("asset.asset_business_unit_code", busUnitCodes));
	          }
	          
	          if(categoryCodes != null && categoryCodes.size() > 0) {
	              appendCategoryCond(querySB, categoryCodes, PFM_ASSET, groupByType);         	  
	          }
	      }

	      // The branches appear in the order proposal, project, asset.
	      return querySB.toString();
   }
   
   /**
    * Any GROUP_BY_CATEGORY code other than PROJECT_CLASS or ASSET_CLASS, including none, gives
    * business objective.
    */
   protected static int getGroupByType(HashMapParameterPacket graphParameterPacket) {
	    String groupByString = graphParameterPacket.getParameter("GROUP_BY_CATEGORY") ;
	    int groupBy = GROUP_BY_BUSINESS_OBJECTIVE;	   
	    
	    if ("PROJECT_CLASS".equals(CodeString.getCode(groupByString))) {
	        groupBy = GROUP_BY_PROJECT_CLASS;
	    } else if ("ASSET_CLASS".equals(CodeString.getCode(groupByString))) {
	        groupBy = GROUP_BY_ASSET_CLASS;
	    }
	    
	    return groupBy;
   }
   
   /**
    * Returns the category_code select column for the PFM type and group-by type. An unknown
    * group-by falls back to business objective, and an unknown PFM type gives an empty string.
    */
   protected static String getGroupByColumns(int pfmType, int groupByType) {
	   switch(pfmType) {
	      case PFM_PROPOSAL: {
	    	switch(groupByType) {
	    	  case GROUP_BY_PROJECT_CLASS: return QUERY_PROJECT_CLASS_PROP;
	    	  case GROUP_BY_ASSET_CLASS: return QUERY_ASSET_CLASS_PROP;
	    	  default: return QUERY_BUS_OBJ_PROP;
	    	}	    	
	      }
	      
	      case PFM_PROJECT: {
		      switch(groupByType) {
	    	    case GROUP_BY_PROJECT_CLASS: return QUERY_PROJECT_CLASS_PROJ;
		        case GROUP_BY_ASSET_CLASS: return QUERY_ASSET_CLASS_PROJ;
		        default: return QUERY_BUS_OBJ_PROJ;
		      }
	      }	
	      
	      case PFM_ASSET: {
		      switch(groupByType) {
		        case GROUP_BY_PROJECT_CLASS: return QUERY_PROJECT_CLASS_ASSET;
		        case GROUP_BY_ASSET_CLASS: return QUERY_ASSET_CLASS_ASSET;
		        default: return QUERY_BUS_OBJ_ASSET;
		      }
	      }	
	    }	
	   
	   // Reached only for a PFM type other than the three constants.
	   return "";
   }
   
   /**
    * Appends category SQL conditions to query based on the parameters given.
    */
   protected static void appendCategoryCond(StringBuffer query, List categoryCodes, int pfmType, int groupByType) {
	   
	   // Removes UNSPECIFIED from the codes and records that it was there, then passes the rest
	   // and the flag on with the column for this PFM type and group-by.
	   boolean hasUnspecifiedCategory = false;
	   List newCategoryCodes = new ArrayList();
	   
	   for(int i=0;i<categoryCodes.size();i++) {
		   String code = (String)categoryCodes.get(i);
		   
		   if("UNSPECIFIED".equals(code)) {
			   hasUnspecifiedCategory = true;
		   } else {
			   newCategoryCodes.add(code);
		   }
	   }
	   
	   switch(pfmType) {
  	    case PFM_PROPOSAL: {
  	    	switch(groupByType) {
  	    	  // Business objective columns are numeric, so they get an integer IN list; class code
  	    	  // columns get quoted strings.
  	    	  case GROUP_BY_BUSINESS_OBJECTIVE: appendCategoryCond(query, newCategoryCodes, hasUnspecifiedCategory, "prop.prop_business_objective_id", false); break; 
	  	      case GROUP_BY_PROJECT_CLASS: appendCategoryCond(query, newCategoryCodes, hasUnspecifiedCategory, "prop.prop_project_class_code", true); break; 
	  	      case GROUP_BY_ASSET_CLASS: appendCategoryCond(query, newCategoryCodes, hasUnspecifiedCategory, "prop.prop_asset_class_code", true); break; 
	  	      default: break;
  	    	}
  	    	  
  	    	break;
  	    }	
	    	
  	    case PFM_PROJECT: {
  	    	switch(groupByType) {
		      case GROUP_BY_BUSINESS_OBJECTIVE: appendCategoryCond(query, newCategoryCodes, hasUnspecifiedCategory, "proj.prj_business_objective_id", false); break;
  	    	  case GROUP_BY_PROJECT_CLASS: appendCategoryCond(query, newCategoryCodes, hasUnspecifiedCategory, "proj.prj_project_class_code", true); break;
  	    	  case GROUP_BY_ASSET_CLASS: appendCategoryCond(query, newCategoryCodes, hasUnspecifiedCategory, "proj.prj_asset_class_code", true); break;
  	    	  default: break;
  	    	}
  	    	
  	    	break;
  	    }	
	      
  	    case PFM_ASSET: {
  	    	switch(groupByType) {
		      case GROUP_BY_BUSINESS_OBJECTIVE: appendCategoryCond(query, newCategoryCodes, hasUnspecifiedCategory, "asset.asset_business_objective_id", false); break;
  	    	  case GROUP_BY_PROJECT_CLASS: appendCategoryCond(query, newCategoryCodes, hasUnspecifiedCategory, "asset.asset_project_class_code", true); break;
  	    	  case GROUP_BY_ASSET_CLASS: appendCategoryCond(query, newCategoryCodes, hasUnspecifiedCategory, "asset.asset_asset_class_code", true); break;
  	    	  default: break;
  	    	}
  	    	
  	    	break;
  	    }	
	   }	   
   }
   
   /**
    * Appends condition for the given category codes to the given query.
    */
   protected static void appendCategoryCond(StringBuffer query, List categoryCodes, boolean hasUnspecifiedCategory, String columnName, boolean isStringColumn) {
       // UNSPECIFIED matches a NULL column, because PFMInfo turns a null or blank category into
       // UNSPECIFIED. For example, codes 5 and UNSPECIFIED give AND ( column is NULL OR column IN
       // 5 ).
       if(hasUnspecifiedCategory) {
       	if(categoryCodes.size() > 0) {
	   	       query.append(" AND ( ");
	   	       query.append(columnName);
		       query.append(" is NULL OR ");
		       
		       if(isStringColumn) {
		       	 query.append(createQuotedInClause(columnName, categoryCodes));
		       } else {
		       	 query.append(DBUtils.createInClause(columnName, toIntegerList(categoryCodes)));
		       }
		       
		       query.append(" ) ");
       	} else {
  	    	// With only UNSPECIFIED chosen, the filter is just the NULL test.
  	    	query.append(" AND ");
  	    	query.append(columnName);
  	    	query.append(" is NULL ");
       	}
       } else {
    	// Without UNSPECIFIED, rows whose column is NULL never match.
    	query.append(" AND ");
    
        if(isStringColumn) {
        	query.append(createQuotedInClause(columnName, categoryCodes));
        } else {
        	query.append(DBUtils.createInClause(columnName, toIntegerList(categoryCodes)));
        }
       }
   }
   
   
   /**
    * Converts a list of numeric id strings into a list of Integers.
    */
   private static List toIntegerList(List values) {
       // Trims each string and parses it; a non-numeric value throws NumberFormatException.
       List ret = new ArrayList(values.size());
       for (int i=0; i<values.size(); i++) {
           ret.add(Integer.valueOf(((String)values.get(i)).trim()));
       }
       return ret;
   }
   
   /**
    * Builds an IN condition of quoted string literals for the given column.
    */
   private static String createQuotedInClause(String columnName, List values) {
       // For example, X and Y give "col IN ('X', 'Y') ", with the trailing space kept so the next
       // appended text stays separate.
       StringBuffer sb = new StringBuffer(columnName).append(" IN (");
       for (int i=0; i<values.size(); i++) {
           if (i > 0) {
               sb.append(", ");
           }
           // Each single quote is doubled, so A'B becomes 'A''B' and stays a single literal.
           sb.append('\'').append(((String)values.get(i)).replace("'", "''")).append('\'');
       }
       return sb.append(") ").toString();
   }
   
   // private classes
   private static class RscPoolInfo {
       /**
        * periodID is a monthly period id. effortInHours holds the effort_in_fte column, already
        * divided by FTE_MULTIPLIER. rscPoolID is 99 and rscPoolName is null for rows from the
        * summed query.
        */
       public Integer periodID = null;
       public BigDecimal effortInHours = null;
       public Integer rscPoolID = null;
       public String rscPoolName = null;
       
       public RscPoolInfo(Integer _periodID, BigDecimal _effortInHours, Integer _rscPoolID, String _rscPoolName) {
           periodID = _periodID;
           effortInHours = _effortInHours;
           rscPoolID = _rscPoolID;
           rscPoolName = _rscPoolName;
       }
   }
   
   private static class RscPoolInfoNoNameConstructor implements QueryResultConstructor {

       public RscPoolInfoNoNameConstructor() {
           super();
       }

       public Object create(ResultSet rs) throws SQLException {    	   
    	   // Reads rows from the summed query, which has no rsc_pool_name column. getInt gives 0
    	   // for SQL NULL.
    	   RscPoolInfo rpi = new RscPoolInfo(new Integer(rs.getInt("period_id")), rs.getBigDecimal("effort_in_fte"), new Integer(rs.getInt("rsc_pool_id")), null);
           return rpi;
       }
   }
   
   
   private static class RscPoolInfoConstructor implements QueryResultConstructor {

       public RscPoolInfoConstructor() {
           super();
       }

       public Object create(ResultSet rs) throws SQLException {    	   
           // Reads rows from the per-pool query, which also returns rsc_pool_name.
           RscPoolInfo rpi = new RscPoolInfo(new Integer(rs.getInt("period_id")), rs.getBigDecimal("effort_in_fte"), new Integer(rs.getInt("rsc_pool_id")), rs.getString("rsc_pool_name"));
           return rpi;
       }
   }

   private static class StaffProfInfo {
       /**
        * periodID is -2 when the staff query found no period sum. effortInHours holds
        * effort_in_fte, already divided by FTE_MULTIPLIER.
        */
       public Integer periodID = null;
       public BigDecimal effortInHours = null;
       public Integer staffProfID = null;
       public String staffProfName = null;
       
       public StaffProfInfo(Integer _periodID, BigDecimal _effortInHours, Integer _staffProfID, String _staffProfName) {
           periodID = _periodID;
           effortInHours = _effortInHours;
           staffProfID = _staffProfID;
           staffProfName = _staffProfName;
       }
   }

   private static class StaffProfInfoConstructor implements QueryResultConstructor {

       public StaffProfInfoConstructor() {
           super();
       }

       public Object create(ResultSet rs) throws SQLException {    	   
           // staff_prof_id can be NULL because of the outer join, and getInt then gives 0 rather
           // than null.
           StaffProfInfo spi = new StaffProfInfo(new Integer(rs.getInt("period_id")), rs.getBigDecimal("effort_in_fte"), new Integer(rs.getInt("staff_prof_id")), rs.getString("staff_prof_name"));
           return spi;
       }
   }
   private static class PFMInfo {
       /**
        * A request row of the PFM union. categoryCode is never null or blank, and phase is
        * Proposal, Project or Asset.
        */
       public Integer requestID = null;
       public String requestName = null;
       public Integer staffProfID = null;
       public String categoryCode = null;
       public String phase = null;
       
       public PFMInfo(Integer _requestID, String _requestName, Integer _staffProfID, String _categoryCode, String _phase) {

           requestID = _requestID;
           requestName = _requestName;
           staffProfID = _staffProfID;
           
           // A null or whitespace-only category becomes UNSPECIFIED. appendCategoryCond maps that
           // back to an IS NULL test on the column.
           if(_categoryCode != null && !("".equals(_categoryCode.trim()))) {
      	       categoryCode = _categoryCode;
           } else {
               categoryCode = "UNSPECIFIED";
           }
           
           phase = _phase;
       }
   }

   private static class PFMInfoConstructor implements QueryResultConstructor {

       public PFMInfoConstructor() {
           super();
       }

       public Object create(ResultSet rs) throws SQLException {    	   
           // getInt turns a NULL staff_prof_id into 0, which the drill-down's check for a non-zero
           // profile excludes.
           PFMInfo pi = new PFMInfo(new Integer(rs.getInt("request_id")), new String(rs.getString("request_name")), new Integer(rs.getInt("staff_prof_id")), rs.getString("category_code"), rs.getString("phase"));
           return pi;
       }
   }
}
