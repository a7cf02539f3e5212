/*
 * Builds skill (role) FTE analysis packets for a scenario comparison over the displayed periods.
 * The availability method nets each role's resource-pool capacity against the staffing-profile
 * demand of the scenario's included requests. The requirement method reports one role's demand by
 * request and by phase, next to that role's pool capacity. Both load the display periods, sum
 * capacity from the comparison's resource pools, and read profile FTE through an integration class
 * loaded by reflection. They map each profile period sequence to a display-period index, fill a
 * PFMSkillAnalysisPacket, then call calculateFTEDifference last. Each call opens its own
 * ConnectionHolder and releases it in finally.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.arch.BigDecimalQueryResultBuilder;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.pfm.packet.PFMSkillAnalysisPacket;
import com.solbevex.pfm.util.PFMAgentUtils;
import com.solbevex.pfm.util.PFMConstants;
import com.melsaro.itg.util.integration.StaffingProfileIntegration;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exposes only static entry points. Apart from the logger, the SQL text and the two result
 * builders created in the static block, nothing is kept between calls.
 */
public class PFMSkillAnalysisAgent extends BaseAgent {
    
    protected static Logger logger = LogManager.getLogger(PFMSkillAnalysisAgent.class);
    
    private static final String SELECT_ROLE =
        "role_id";
    private static final String SELECT_ROLE_NAME =
        "role_name";
    /**
     * Sentinel role id. When it turns up among the roles, an entry named
     * PFMConstants.UNSPECIFIED_ROLE is added with this code. The requirement method uses it
     * instead of querying rsc_roles.
     */
    private static final Integer NO_ROLE_ID = new Integer(-9999);
    private static final String RESOURCE_POOL_ID_ALIAS =
        "rp.resource_pool_id";
    /**
     * Sums total_fte per period and role for periods whose seq lies between the two placeholders.
     * The text ends in "AND ", so a pool condition must be appended and then
     * RESOURCE_POOL_GROUP_BY. Parameters are bound in placeholder order: minimum sequence, then
     * maximum sequence. The summed value is divided by 100 before use.
     */
    private static final String SELECT_RESOURCE_POOL_CAPACITY =
        "SELECT psum.period_id period_id, psum.role_id role_id,\n\t\tsum(total_fte) projected_total_fte\n" +
        "FROM   rsc_resource_pools rp,\n\t\tkrsc_rsc_pool_period_sum psum,\n \t\tknta_periods p\n" +
        "WHERE  rp.resource_pool_id = psum.resource_pool_id\n" +
        "AND    psum.period_id = p.period_id\n" +
        "AND    p.seq BETWEEN ? and ?\nAND    ";
    
    private static final String RESOURCE_POOL_GROUP_BY = "\nGROUP BY psum.period_id, psum.role_id";
    
    /**
     * Ends in WHERE, so a condition must follow. Availability appends an IN clause over role ids;
     * the requirement method appends an equality on a single role id.
     */
    private static final String SELECT_ROLE_INFO = "SELECT " + SELECT_ROLE + 
       ", " + SELECT_ROLE_NAME + "\nFROM   rsc_roles\nWHERE  ";
    private static final String ORDER_BY_ROLE_NAME = "\nORDER BY " + SELECT_ROLE_NAME;
    /**
     * Appended after the pool IN clause and before GROUP BY. Its placeholder is the third one, so
     * the role id must be added after the two period sequence bounds.
     */
    private static final String RESOURCE_POOL_SKILL_AND_CLAUSE = "\nAND psum." + SELECT_ROLE + " = ?";
    
    /**
     * Takes the scenario id as its only parameter and keeps only contents flagged 'Y'. The join to
     * rsc_staffing_profiles drops view rows whose profile id has no match there. Each row gives
     * the profile, request, phase and name used for the demand lookups.
     */
    private static final String SELECT_STAFFING_PROF_FOR_SCENARIO = "SELECT v.staff_prof_id staff_prof_id, v.request_id request_id, v.phase phase, v.name name\n" +
    "  FROM kpfm_scenario_contents_pfm_v v, \n" +
    "       kpfm_scenario_contents sc,\n" +
    "       rsc_staffing_profiles sp\n" +
    " WHERE sc.scenario_id = ?\n" +
    "   AND sc.include_in_scenario_flag = 'Y'\n" +
    "   AND v.request_id = sc.request_id\n" +
    "   AND v.staff_prof_id = sp.staffing_profile_id";
    
    /**
     * Created once in the static block and shared by every call. It is set as the result builder
     * of the capacity queries in both methods.
     */
    private static final BigDecimalQueryResultBuilder sumRB;
    private static final BigDecimalQueryResultBuilder skillReqRB;

    /**
     * Loads the implementation class by name through the thread's context class loader. If that
     * throws ClassNotFoundException, it retries with plain Class.forName, and returns null if the
     * retry fails too. A new instance is made with the no-arg constructor on every call.
     * InstantiationException or IllegalAccessException are logged and give null, and callers then
     * skip all staffing-profile demand.
     */
    private static StaffingProfileIntegration getStaffingProfileIntegrationImpl() throws AppException{
    	
    	Class theClass = null;
    	String className="com.melsaro.itg.util.integration.StaffingProfileIntegrationImpl";
    	List roleData = null;
    	StaffingProfileIntegration spIntegrationImpl = null;

        try {
            theClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            logger.log(LogLevel.ERROR, e);
            try {
                theClass = Class.forName(className);
            } catch (Exception ex) {
                return null;
            }
        }
            	
        try {
			spIntegrationImpl = (StaffingProfileIntegration)theClass.newInstance();

            return spIntegrationImpl;
		} catch (InstantiationException e1) {
			logger.log(LogLevel.ERROR, e1);
		} catch (IllegalAccessException e1) {
			logger.log(LogLevel.ERROR, e1);
		}

	    return null;
    }

    
    static {
        // Runs once when the class is initialised, so both builders exist before any retrieve
        // method uses them.
        sumRB = new BigDecimalQueryResultBuilder(new int[]{2});
        skillReqRB = new BigDecimalQueryResultBuilder(new int[]{4});
    }
    
    /**
     * Expects COMPARISON_NAME as an encoded code string and an optional SID scenario id. The skill
     * value map holds one array per role, indexed like the displayed child periods. Each array
     * holds capacity (divided by 100) minus required FTE. The packet also carries per-period
     * totals for available and required FTE, resource pools and role names.
     */
    public static PFMSkillAnalysisPacket retrievePFMSkillAvailability(ServerConnectionImpl serverCon, HashMapParameterPacket packet)
                                                                                             throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            
            // The decoded code must be an integer; it selects the comparison whose pools and
            // display periods are used.
            Integer scenComparisonID = CodeString.decode(packet.getStringParameter("COMPARISON_NAME")).getCodeAsInteger();
        	String sid = packet.getStringParameter("SID");
            // A missing or empty SID gives a null scenario id, which is still passed to
            // getPeriodOffset and bound into the staffing query. A non-numeric SID throws
            // NumberFormatException, which is not caught here.
            Integer scenarioID = (sid==null || sid.equals(""))?null:new Integer(sid);
            // Holds Integer period offsets keyed by request id; requests with no entry are treated
            // as offset 0 further down.
            HashMap periodOffsetMap = PFMAgentUtils.getPeriodOffset(c.srv, scenarioID);

            PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(c.srv, scenComparisonID,
                                                                                      packet, null);
            PFMSkillAnalysisPacket retPacket = new PFMSkillAnalysisPacket((String[]) periodInfoPacket.getUniqueParentNames().
                                                                          toArray(new String[periodInfoPacket.getChildPeriodSize()]));
            // The order of this list defines the index used by every per-period array and packet
            // setter below; a period id not in it is dropped.
            List periodIDList = periodInfoPacket.getChildPeriodIds();
            Integer maxPeriodSeq = new Integer(periodInfoPacket.getMaxPeriodSequence());
            Integer minPeriodSeq = new Integer(periodInfoPacket.getMinPeriodSequence());
            // Used as a map from a period sequence to a period id, which is then looked up in
            // periodIDList.
            Map periodSeqMap = periodInfoPacket.getChildParentSeqMap();
            
            // Maps role id to a BigDecimal array over the displayed periods: capacity is added
            // into it, demand is subtracted.
            Map roleAvailabilityMap = new HashMap(59);
            // Distinct role ids in first-seen order, from both capacity rows and demand rows. It
            // drives the role-name query.
            List roleList = new ArrayList();

            //get resource pools from scenario and convert it to resource pool list
            QueryResult rscPoolResult = PFMAgentUtils.getScenarioComparisonResourcePools(c.con, scenComparisonID);
            // With no pools for the comparison, no capacity query runs, no pools are set on the
            // packet, and the available totals are left as the packet set them.
            if (rscPoolResult.getRowCount() > 0)
            {
                //generate resource pool code strings
                CodeString[] resourcePools = new CodeString [rscPoolResult.getRowCount()];
                List resourcePoolIDs = new ArrayList();
                for (int i=0; i<rscPoolResult.getRowCount(); i++){
                  Integer resourcePoolID = rscPoolResult.getInteger("RESOURCE_POOL_ID", i);
                  resourcePools[i] = new CodeString(rscPoolResult.getString("RESOURCE_POOL_NAME", i), resourcePoolID);
                  resourcePoolIDs.add(resourcePoolID);
                }
                retPacket.setResourcePools(resourcePools);
                
                //Find all children of the resource pools
                List excludeChildList = PFMAgentUtils.excludeChildResourcePools(c.con, resourcePoolIDs);
                
                QueryRequest rscReq = new QueryRequest();
                rscReq.setResultBuilder(sumRB);
                rscReq.addSQL(SELECT_RESOURCE_POOL_CAPACITY);
                // The order of the three SQL pieces matters: the capacity text ends in "AND ", the
                // IN clause completes it, and GROUP BY must come last.
                rscReq.addSQL(DBUtils.createInClause(RESOURCE_POOL_ID_ALIAS, excludeChildList));
                rscReq.addSQL(RESOURCE_POOL_GROUP_BY);
                rscReq.addParameter(minPeriodSeq);
                rscReq.addParameter(maxPeriodSeq);
                
                if (logger.isDebugEnabled())
                    logger.debug(rscReq.getSQL());
                QueryResult rscResult = QueryAgent.executeQuery(c.con, rscReq);
                
                for (int i = 0; i < rscResult.getRowCount(); i ++) {
                    Integer periodID = rscResult.getInteger("period_id", i);
                    // A capacity row for a period in the sequence range but not among the
                    // displayed child period ids gives -1 and is ignored.
                    int periodIndex = periodIDList.indexOf(periodID);
                    if (periodIndex >=0) {
                        Integer roleID = rscResult.getInteger(SELECT_ROLE, i);
                        if (!roleList.contains(roleID)) {
                            roleList.add(roleID);
                        }
                        BigDecimal[] values = (BigDecimal[])roleAvailabilityMap.get(roleID);
                        // Arrays are created on first use and filled with zeros, so each role has
                        // a full-length array whatever mix of capacity and demand rows it has.
                        if (values == null){
                            values = new BigDecimal[periodIDList.size()];
                            
                            Arrays.fill(values, DBConstants.BIG_DECIMAL_ZERO);
                            
                        }
                        //Divide by 100 to get right values
                        BigDecimal value =  ((BigDecimal)rscResult.getValue("projected_total_fte", i)).divide(DBConstants.BIG_DECIMAL_ONE_HUNDRED, 2, BigDecimal.ROUND_HALF_UP);
                        // A sum of 250 for a role in the third displayed period becomes 2.50 (two
                        // decimals, half up). It is added to values[2] and to the packet's total
                        // available at index 2.
                        values[periodIndex] = values[periodIndex].add(value);
                        // Needed for a newly created array. For an existing one, the map already
                        // holds the same reference.
                        roleAvailabilityMap.put(roleID, values);
                        // The available total is kept across all roles, independent of the
                        // per-role arrays.
                        retPacket.setTotalAvailableFTEValueAt(periodIndex,retPacket.getTotalAvailableFTEValueAt(periodIndex).add(value));
                    }
                }
                
                
            }
            
            // Getting staffing profile data.
            QueryRequest spReq = new QueryRequest();
            spReq.addSQL(SELECT_STAFFING_PROF_FOR_SCENARIO);
            spReq.setParameter(1, scenarioID);
            
            QueryResult spResult = QueryAgent.executeQuery(c.con, spReq);
            List staffRoleList = new ArrayList();

            // Getting staffing profile FTE data from the integration layer.
            StaffingProfileIntegration spImpl = getStaffingProfileIntegrationImpl();
            // Without an integration instance, no demand is subtracted, the required totals stay
            // untouched and the result shows capacity only.
            if(spImpl !=null){
                for (int i = 0; i < spResult.getRowCount(); i ++) {
                    Integer staffProfileID = spResult.getInteger("staff_prof_id", i); 	
                    Integer requestID = spResult.getInteger("request_id", i); 	

                    int periodOffset = 0;
            		// A request missing from the offset map keeps offset 0 and is handled on the
            		// immediate path below.
            		Integer periodOffsetObj = (Integer)periodOffsetMap.get(requestID);
            		
            		if (periodOffsetObj != null) {
                		periodOffset = periodOffsetObj.intValue();
            		}

                    // As read here, each element is a List whose item 0 is an Object[] with the
                    // period sequence at index 1. Item 1 is the role id and item 2 the FTE value.
                    List spByRoleList = spImpl.getStaffingProfileFTEByRoleByPeriod(new Long(staffProfileID.intValue()));
                    int size = spByRoleList.size();
            		List periodIndexList = new ArrayList();
            		List periodValueList = new ArrayList();
            		List periodIndexRoleList = new ArrayList();

                    for(int j=0; j<size; j++)
                    {
                    	List result = (List)spByRoleList.get(j);
						Object[] periodObj = (Object[])result.get(0); 	
						// Parsed from toString, so the sequence may arrive as any type whose text
						// is an integer; other text throws NumberFormatException.
						Integer periodSeq = Integer.valueOf(periodObj[1].toString());
						// The sequence is first shifted by the request's period offset, then mapped
						// through the child/parent sequence map to a period id and located among
						// the displayed periods. Unmapped or hidden periods give -1 and are skipped.
						int periodIndex = periodIDList.indexOf(periodSeqMap.get(new Integer(periodSeq.intValue() + periodOffset)));

		                // With sequence 12 and an offset of 2, key 14 is looked up. If it maps to
		                // the period id at position 3 of periodIDList, index 3 is used.
		                if (periodIndex >=0) {
        		            // Roles that only appear in demand are added to roleList too, so they
        		            // get a name entry and an array that goes negative.
        		            Integer roleID = Integer.valueOf(result.get(1).toString());
                			if (!roleList.contains(roleID)){
                   				roleList.add(roleID);
                			}		
                			BigDecimal value =  new BigDecimal(result.get(2).toString());
                			
		                    // A zero-offset row is applied at once; other rows are only collected
		                    // and applied after the profile's loop.
		                    if (periodOffset == 0) {
		                        BigDecimal[] values = (BigDecimal[])roleAvailabilityMap.get(roleID);
		                        if (values == null){
		                            values = new BigDecimal[periodIDList.size()];  						                                
            			    		Arrays.fill(values, DBConstants.BIG_DECIMAL_ZERO);
            					}
                				// Subtracting gives the net figure. For example, capacity 2.50
                				// with 1.00 required leaves 1.50, and a role with no capacity and
                				// 1.00 required shows -1.00.
                				values[periodIndex] = values[periodIndex].subtract(value);
               					roleAvailabilityMap.put(roleID, values);
                				// The required total is accumulated as a positive amount across
                				// all roles.
                				retPacket.setTotalRequiredFTEValueAt(periodIndex,retPacket.getTotalRequiredFTEValueAt(periodIndex).add(value));
		                    } else {
		                    	// Offset values are applied once all rows of the profile are collected
		                    	periodIndexList.add(new Integer(periodIndex));
		                    	periodValueList.add(value);
		                    	periodIndexRoleList.add(roleID);
		                    }
		                }
                    } 
                    
                    // Deferred rows are applied the same way as zero-offset rows, by subtracting
                    // from the role array and adding to the required total.
                    if (periodOffset != 0 ) {
		                for (int k = 0; k < periodIndexList.size(); k++)
		                {
		                	// The request's period offset was already applied to the period
		                	// sequence, so the collected index is the displayed period to use.
		                	int periodIndex = ((Integer)periodIndexList.get(k)).intValue();
		                	BigDecimal value = (BigDecimal)periodValueList.get(k);
		                	Integer roleID = (Integer)periodIndexRoleList.get(k);

		                	// A role first seen in an offset row gets its zero-filled array here.
		                	BigDecimal values[] = (BigDecimal[])roleAvailabilityMap.get(roleID);
		                    if (values == null){
		                        values = new BigDecimal[periodIDList.size()];  						                                
            	    		    Arrays.fill(values, DBConstants.BIG_DECIMAL_ZERO);
       					    }

		                	if (periodIndex >=0 && periodIndex <values.length) {

		                		values[periodIndex] = values[periodIndex].subtract(value);
		                		roleAvailabilityMap.put(roleID, values);
		                		retPacket.setTotalRequiredFTEValueAt(periodIndex,retPacket.getTotalRequiredFTEValueAt(periodIndex).add(value));
		                	}
		                }
                    }
                }
            }
            
            // With no roles, setSkills is never called, but the value map and totals are still
            // set.
            if (roleList.size()>0) {
                QueryRequest roleReq = new QueryRequest();
                roleReq.addSQL(SELECT_ROLE_INFO);
                // The IN clause is built from every collected role id, including the sentinel if
                // it was collected.
                roleReq.addSQL(DBUtils.createInClause(SELECT_ROLE, roleList));
                roleReq.addSQL(ORDER_BY_ROLE_NAME);
                
                if (logger.isDebugEnabled())
                    logger.debug(roleReq.getSQL());
                QueryResult roleResult = QueryAgent.executeQuery(c.con, roleReq);
                int size = roleResult.getRowCount();
                CodeString[] roleInfo = null;
                //Handle case where the role is undefined
                if (roleList.indexOf(NO_ROLE_ID) != -1) {
                    roleInfo = new CodeString[size + 1];
                    roleInfo[size] = new CodeString(PFMConstants.UNSPECIFIED_ROLE, NO_ROLE_ID);
                    
                } else {
                   roleInfo = new CodeString[size]; 
                }
                // The loop fills slots from 0 in query order, so the unspecified entry, when
                // present, is always last.
                for (int i = 0; i < roleResult.getRowCount(); i++) {
           
                    roleInfo[i] = new CodeString(roleResult.getString(SELECT_ROLE_NAME, i), roleResult.getInteger(SELECT_ROLE, i));
                }
                retPacket.setSkills(roleInfo);
            }
            // Set even when the map is empty, so the packet never depends on the role branch
            // having run.
            retPacket.setSkillValueMap(roleAvailabilityMap);
            // Must follow every setter above, because the difference is worked out from the totals
            // already stored.
            retPacket.calculateFTEDifference();
            return retPacket;
        } catch (SQLException e) {
            // Only SQLException is wrapped. Other exceptions propagate unchanged, and the finally
            // block runs in every case.
            throw new AppException(e);
        } finally {
            // Releases what setup acquired, on success or failure.
            c.cleanup();
        }
    }
    
    /**
     * Expects COMPARISON_NAME and SID as encoded code strings and SKILL_ID as a plain integer role
     * id. The value map holds one array of that role's required FTE per request id, plus the
     * totals under the keys "Proposal", "Project" and "Asset". Available totals come from capacity
     * filtered to that role only.
     */
    public static PFMSkillAnalysisPacket retrievePFMSkillRequirement(ServerConnectionImpl serverCon, HashMapParameterPacket packet)
                                                                                            throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            
            Integer scenComparisonID = CodeString.decode(packet.getStringParameter("COMPARISON_NAME"), false).getCodeAsInteger();
            // Unlike the availability method, SID is decoded as a code string here, so a plain
            // numeric text is not what is read.
            Integer scenarioID = CodeString.decode(packet.getStringParameter("SID"), false).getCodeAsInteger();

            PeriodGroupPairPacket periodInfoPacket = PFMAgentUtils.loadDisplayPeriods(c.srv, scenComparisonID,
                                                                                      packet,null);
            PFMSkillAnalysisPacket retPacket = new PFMSkillAnalysisPacket((String[]) periodInfoPacket.getUniqueParentNames().
                                                                          toArray(new String[periodInfoPacket.getChildPeriodSize()]));
            List periodIDList = periodInfoPacket.getChildPeriodIds();
            Integer maxPeriodSeq = new Integer(periodInfoPacket.getMaxPeriodSequence());
            Integer minPeriodSeq = new Integer(periodInfoPacket.getMinPeriodSequence());
            Map periodSeqMap = periodInfoPacket.getChildParentSeqMap();
            
            // A non-numeric SKILL_ID throws NumberFormatException. The sentinel value -9999
            // selects the unspecified role.
            Integer roleID = Integer.valueOf(packet.getStringParameter("SKILL_ID"));

            //get resource pools from scenario and convert it to resource pool list
            QueryResult rscPoolResult = PFMAgentUtils.getScenarioComparisonResourcePools(c.con, scenComparisonID);
            if (rscPoolResult.getRowCount() > 0)
            {
                //generate resource pool code strings
                CodeString[] resourcePools = new CodeString [rscPoolResult.getRowCount()];
                List resourcePoolIDs = new ArrayList();
                for (int i=0; i<rscPoolResult.getRowCount(); i++){
                  Integer resourcePoolID = rscPoolResult.getInteger("RESOURCE_POOL_ID", i);
                  resourcePools[i] = new CodeString(rscPoolResult.getString("RESOURCE_POOL_NAME", i), resourcePoolID);
                  resourcePoolIDs.add(resourcePoolID);
                }
                retPacket.setResourcePools(resourcePools);
                
                //Find all children of the resource pools
                List excludeChildList = PFMAgentUtils.excludeChildResourcePools(c.con, resourcePoolIDs);
                
                QueryRequest rscReq = new QueryRequest();
                rscReq.setResultBuilder(sumRB);
                if (resourcePoolIDs.size() > 0) {
                    rscReq.addSQL(SELECT_RESOURCE_POOL_CAPACITY);
                    rscReq.addSQL(DBUtils.createInClause(RESOURCE_POOL_ID_ALIAS, excludeChildList));
                    rscReq.addSQL(RESOURCE_POOL_SKILL_AND_CLAUSE);
                    rscReq.addSQL(RESOURCE_POOL_GROUP_BY);
                    rscReq.addParameter(minPeriodSeq);
                    rscReq.addParameter(maxPeriodSeq);
                    // Bound third, to match the role placeholder that follows the pool IN clause.
                    rscReq.addParameter(roleID);
                }
                
                if (logger.isDebugEnabled())
                    logger.debug(rscReq.getSQL());
                QueryResult rscResult = QueryAgent.executeQuery(c.con, rscReq);
                
                for (int i = 0; i < rscResult.getRowCount(); i ++) {
                    Integer periodID = rscResult.getInteger("period_id", i);
                    int periodIndex = periodIDList.indexOf(periodID);
                    // Only the packet's available totals are filled here; capacity is not put into
                    // the value map in this method.
                    if (periodIndex >=0) {
                            //Divide by 100 to get right values
                         BigDecimal value =  ((BigDecimal)rscResult.getValue("projected_total_fte", i)).divide(DBConstants.BIG_DECIMAL_ONE_HUNDRED, 2, BigDecimal.ROUND_HALF_UP);
                         retPacket.setTotalAvailableFTEValueAt(periodIndex,retPacket.getTotalAvailableFTEValueAt(periodIndex).add(value));
                    }
                }
            }

            // Offsets are fetched with the decoded scenario id and keyed by request id, as in the
            // availability method.
            HashMap periodOffsetMap = PFMAgentUtils.getPeriodOffset(c.srv, scenarioID);

            // Getting staffing profile data.
            QueryRequest spReq = new QueryRequest();
            spReq.addSQL(SELECT_STAFFING_PROF_FOR_SCENARIO);
            spReq.setParameter(1, scenarioID);
            
            QueryResult spResult = QueryAgent.executeQuery(c.con, spReq);
            List staffRoleList = new ArrayList();
            
            //Required FTE values per request, plus the per-phase totals.
            Map roleReqMap = new HashMap(59);

            // Per-phase FTE totals
            BigDecimal[] proposalTotals = new BigDecimal[periodIDList.size()];
            // The three totals count only rows whose phase is exactly "Proposal", "Project" or
            // "Asset". Rows with another phase still go into the per-request arrays and the
            // required total.
            Arrays.fill(proposalTotals, DBConstants.BIG_DECIMAL_ZERO);
    		BigDecimal[] projectTotals = new BigDecimal[periodIDList.size()];
    		Arrays.fill(projectTotals, DBConstants.BIG_DECIMAL_ZERO);
    		BigDecimal[] assetTotals = new BigDecimal [periodIDList.size()];
    		Arrays.fill(assetTotals, DBConstants.BIG_DECIMAL_ZERO);
    		
            // Getting staffing profile FTE data from the integration layer.
    		StaffingProfileIntegration spImpl = getStaffingProfileIntegrationImpl();
            if(spImpl !=null){
                for (int i = 0; i < spResult.getRowCount(); i ++) {
                    Integer staffProfileID = spResult.getInteger("staff_prof_id", i); 	
                    Integer requestID = spResult.getInteger("request_id", i); 	
                    String phase = spResult.getString("phase", i);
                    String pfmName =spResult.getString("name", i);
                    
                    
                    int periodOffset = 0;
            		Integer periodOffsetObj = (Integer)periodOffsetMap.get(requestID);
            		
            		if (periodOffsetObj != null) {
                		periodOffset = periodOffsetObj.intValue();
            		}

                    // Asks only for the chosen role. As read here, each element's item 0 is an
                    // Object[] with the sequence at index 1, and item 1 is the FTE value. A null
                    // or empty list skips the profile.
                    List spByRoleList = spImpl.getRoleFTERequirementByPeriod(new Long(staffProfileID.intValue()), new Long(roleID.intValue()));
                    if(spByRoleList != null && spByRoleList.size() > 0) {
		                    int size = spByRoleList.size();
		            		List periodIndexList = new ArrayList();
		            		List periodValueList = new ArrayList();
		            		List periodIndexRequestIDList = new ArrayList();

		            		
		            		for(int j=0; j<size; j++)
		            		{
		            			List result = (List)spByRoleList.get(j);
		            			Object[] periodObj = (Object[])result.get(0); 	
		            			Integer periodSeq = Integer.valueOf(periodObj[1].toString());
		            			// Here the sequence is looked up without adding the offset; offset
		            			// rows are shifted by position further down.
		            			int periodIndex = periodIDList.indexOf(periodSeqMap.get(periodSeq));
		            			if (periodIndex >=0) {
		            				// Called once for each matching row, so the same phase,
		            				// request and name can be passed several times for one
		            				// request.
		            				retPacket.addPFMEntity(phase, requestID, pfmName);

		            				BigDecimal value = new BigDecimal(result.get(1).toString());

		            				if (periodOffset == 0) {
		            					BigDecimal[] values = (BigDecimal[])roleReqMap.get(requestID);
		            					if (values == null){
		            						values = new BigDecimal[periodIDList.size()];  						                                
		        			    			Arrays.fill(values, DBConstants.BIG_DECIMAL_ZERO);				
		            					}
		            					// Values are added, not subtracted, because this map holds
		            					// requirements rather than net availability.
		            					values[periodIndex] = values[periodIndex].add(value);
		            					
		            					// accumulate phase wise totals
		            					if(phase.equals("Proposal")){
		            						proposalTotals[periodIndex] = proposalTotals[periodIndex].add(value);
		            					}else if(phase.equals("Project")){
		            						projectTotals[periodIndex] = projectTotals[periodIndex].add(value);										
		            					}else if(phase.equals("Asset")){
		            						assetTotals[periodIndex] = assetTotals[periodIndex].add(value);										
		            					}
		            					roleReqMap.put(requestID, values);
		            					retPacket.setTotalRequiredFTEValueAt(periodIndex,retPacket.getTotalRequiredFTEValueAt(periodIndex).add(value));
		            				} else {
		            					// The three lists run in parallel: position k holds one
		            					// row's period index, FTE value and request id. All of
		            					// them come from the current profile row's request.
		            					periodIndexList.add(new Integer(periodIndex));
		            					periodValueList.add(value);
		            					periodIndexRequestIDList.add(requestID);
		            				}
		            			}
		            		} 


		                    if (periodOffset != 0 ) {
                                // Moving the contents of the value list into the value array in the correct location.
                                // Convert the Arraylist to an object[]
		            		    Object[] oldValues = periodValueList.toArray();
                                // Create an array that we can copy the values to for adjustment.
		            		    Object[] newValues = new Object[oldValues.length];
                                // Get the absolute value of the period offset
                                int offsetAbsoluteValue = Math.abs(periodOffset);
                                //Unless changed later assume starting position of array is 0.
		                        int srcPos = 0;
                                //Unless changed later assume destination position is 0.
		                        int destPos = 0;
                                //The number of values to copy: the list size minus the offset value.
		                        int length = periodValueList.size()-offsetAbsoluteValue;
                                //If the length is greater than zero then move content to the correct spot.  
                                //Otherwise all values are shifted out and 0 is added.
		                        if (length > 0) {
		                        
		                            // Collected values [a,b,c,d] with offset +1 give length 3 and
		                            // newValues [0,a,b,c]. With offset -1 the result is [b,c,d,0].
		                            // The shift works by position in the collected list, not by
		                            // period id, and values pushed off either end are dropped.
		                            if (periodOffset > 0) {
		                                //If the period offset is greater than zero then this is a future date.  The
                                        //values get moved to a location past the current date so change the destination
                                        //position.
		                                destPos = periodOffset;
		                                // For a positive offset, the first periodOffset slots
		                                // receive zero because no collected value is moved there.
		                                Arrays.fill(newValues, 0, periodOffset, DBConstants.BIG_DECIMAL_ZERO);
		                            } else {
                                        //In the negative offset case the values get moved to a location before the current
                                        //date so change the starting position of the source array.
		                                srcPos = offsetAbsoluteValue;
					 				    // For a negative offset, the trailing offsetAbsoluteValue
					 				    // slots, from length onward, receive zero.
					 				    Arrays.fill(newValues, length, length+offsetAbsoluteValue, DBConstants.BIG_DECIMAL_ZERO);

		                            } 
                                    //Move the contents of the old array into the new array in the new position
		                            System.arraycopy(oldValues, srcPos, newValues, destPos, length);
		                            // Looping through the new array values with the offset applied
				    			    for (int k = 0; k < newValues.length; k++)
				    			    {
				    			    	// The period index is taken from collected position k, so
				    			    	// a shifted value lands on the period of the entry whose
				    			    	// slot it took.
				    			    	int periodIndex = ((Integer)periodIndexList.get(k)).intValue() ;
                                        BigDecimal  value = (BigDecimal)newValues[k];
                                        // accumulate phase wise total FTE required.
                                        if(phase.equals("Proposal")){
                                            proposalTotals[periodIndex] = proposalTotals[periodIndex].add(value);
                                        }else if(phase.equals("Project")){
                                            projectTotals[periodIndex] = projectTotals[periodIndex].add(value);										
                                        }else if(phase.equals("Asset")){
                                            assetTotals[periodIndex]= assetTotals[periodIndex].add(value);										
                                        }

				    					// Reassigns the loop's requestID. Since every entry came
				    					// from the same profile row, it holds the same value as
				    					// before.
				    					requestID = (Integer)periodIndexRequestIDList.get(k);
				    					// getting and setting already exist value.
				    					BigDecimal[] values = (BigDecimal[])roleReqMap.get(requestID);
				    					if (values == null){
				    						values = new BigDecimal[periodIDList.size()];  						                                
				    						Arrays.fill(values, DBConstants.BIG_DECIMAL_ZERO);
				    					}
				    					// adding new FTE value with old one.
				    					values[periodIndex] = values[periodIndex].add(value);
				    					roleReqMap.put(requestID, values);
				    					// As on the zero-offset path, each shifted value is added
				    					// to both the request's array and the required total.
				    					retPacket.setTotalRequiredFTEValueAt(periodIndex,retPacket.getTotalRequiredFTEValueAt(periodIndex).add(value));
				    			    	
				    	   
				    			    }

                                } else 
                                //If you get here it means the offset is at least as large as the value list.
                                {
                                    // loop through the entries; each value is shifted out, so 0 is added
                                    for (int k = 0; k < newValues.length; k++) {	       
				    				    // Reached when the offset is at least the number of
				    				    // collected entries. No value is added, so the required
				    				    // totals and the values this request added earlier stay.
                                        requestID = (Integer)periodIndexRequestIDList.get(k);
				    				    BigDecimal[] values = (BigDecimal[])roleReqMap.get(requestID);
				    				    if (values == null){
				    				        values = new BigDecimal[periodIDList.size()];
				    				        Arrays.fill(values, DBConstants.BIG_DECIMAL_ZERO);
				    				    }
		                                // The put leaves a zero-filled array for a request not
		                                // seen before, so the request still appears in the value
		                                // map.
		                                roleReqMap.put(requestID, values); 
				    				    
                                    }
		                        }
		                        
		                    }
                    }
		                
                }                        		        
            }

            // putting the phase totals into the value map.
            roleReqMap.put("Proposal",proposalTotals);
            // The phase totals share the map with request entries, but under String keys while
            // requests use Integer keys, so they never overwrite each other.
            roleReqMap.put("Project", projectTotals);
            roleReqMap.put("Asset", assetTotals);
            
            QueryRequest roleReq = new QueryRequest();
            roleReq.addSQL(SELECT_ROLE_INFO);
            // The role id is appended as text rather than bound. It holds a value already parsed
            // into an Integer.
            roleReq.addSQL(SELECT_ROLE + " = " + roleID);
            
            if (logger.isDebugEnabled())
                logger.debug(roleReq.getSQL());
            CodeString [] roleInfo = new CodeString[1];
            // For the sentinel, the SQL built above is only logged and never run.
            if (NO_ROLE_ID.equals(roleID)) {
                roleInfo[0] = new CodeString(PFMConstants.UNSPECIFIED_ROLE, NO_ROLE_ID);
            } else {
                QueryResult roleResult = QueryAgent.executeQuery(c.con, roleReq);
                // Only the first row is read, since the query selects a single role id.
                roleInfo[0] = new CodeString(roleResult.getString(SELECT_ROLE_NAME, 0), roleResult.getInteger(SELECT_ROLE, 0));
            }
            retPacket.setSkills(roleInfo);
            
            retPacket.setSkillValueMap(roleReqMap);
            // Runs after the skills and value map are set, using the available and required totals
            // gathered above.
            retPacket.calculateFTEDifference();
            return retPacket;
        } catch (SQLException sqlEx) {
            // Unlike the availability method, the SQLException is logged here before being
            // wrapped.
            logger.log(LogLevel.ERROR, sqlEx);
            throw new AppException(sqlEx);
        } finally {
            c.cleanup();
        }
    }
}
