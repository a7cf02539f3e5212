/*
 * Serves benefit requests on the server side. Most public methods take a RemoteServerConnection,
 * open a database connection through a ConnectionHolder, run one of the SQL constants declared
 * here or hand off to BenefitDBAdapterImpl or PFMEntityAgent, and wrap SQL failures in
 * AppException. The holder is set up before any statement runs and cleaned up in a finally block,
 * after the statement and result set are hard-closed. Of all the methods here, only
 * saveBenefitAccess calls commit. Besides the shared instance ME and the logger, the only static
 * state is two Class fields that classForName fills on first use.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.capsule.BenefitLinkedEntityCapsule;
import com.solbevex.cst.capsule.BenefitSumCapsule;
import com.solbevex.pfm.server.PFMEntityAgent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BenefitAgentImpl implements RemoteBenefitAgent {

    /**
     * Shared instance; the class declares no instance fields, so one object can serve every
     * caller.
     */
    public static final BenefitAgentImpl ME       = new BenefitAgentImpl();
    protected static Logger              logger   = LogManager.getLogger("com.solbevex.cst");

    /**
     * Returns a row when either branch holds: the user has a kcst_benefit_access row for this
     * benefit with edit_basic_info = 'Y' and also holds access grant 1290, or the user holds
     * access grant 1289 whatever the benefit. It uses exactly the two named parameters that
     * doesQueryReturnRows binds, user_id and benefit_id.
     */
    protected static final String        CAN_EDIT_BENEFIT_LINK_SQL = "   SELECT 1 \n"
            + "     FROM DUAL \n"
            + "    WHERE EXISTS ( \n"
            + "              SELECT 1 \n"
            + "                FROM knta_user_access_grants_v editag, \n"
            + "                     kcst_benefit_access ba \n"
            + "               WHERE ba.benefit_id = :benefit_id \n"
            + "                 AND ba.user_id = :user_id \n"
            + "                 AND ba.edit_basic_info = 'Y' \n"
            + "                 AND ba.user_id = editag.user_id \n"
            + "                 AND editag.user_id = :user_id \n"
            + "                 AND editag.access_grant_key = 1290 \n"
            + "              UNION \n"
            + "              SELECT 1 \n"
            + "                FROM knta_user_access_grants_v allag \n"
            + "               WHERE allag.access_grant_key = 1289 \n"
            + "                 AND allag.user_id = :user_id)";

    /**
     * Reads the columns listed in BenefitSumCapsule.COL_INFO from one benefit's
     * KCST_BENEFIT_PERIOD_SUM row whose period_id is -1.
     */
    protected static final String       SELECT_BENEFIT_TOTAL_QUERY = new StringBuffer(
                                                                            DBUtils.buildSelect(BenefitSumCapsule.COL_INFO, true))
                                                                            .append("\nFROM ")
                                                                            .append(
                                                                                    "KCST_BENEFIT_PERIOD_SUM")
                                                                            .append("\nWHERE period_id = -1 ")
                                                                            .append(
                                                                                    "\n  AND benefit_id = :benefit_id")
                                                                            .toString();

    /**
     * The column list comes from BenefitLinkedEntityCapsule.COL_INFO, the same capsule whose
     * ResultSet constructor reads the row in loadBenefitLinkedEntityCapsule.
     */
    protected static final String       BENEFIT_LINKED_ENTITY_SQL  = new StringBuffer(
                                                                        DBUtils
                                                                                .buildSelect(
                                                                                        BenefitLinkedEntityCapsule.COL_INFO,
                                                                                        true))
                                                                        .append("FROM KCST_BENEFIT_LINKED_ENTITIES_V ")
                                                                        .append(
                                                                                "WHERE benefit_id = :benefit_id")
                                                                        .toString();

    /**
     * Binds the desired name and a batch number as its two positional parameters, then cross-joins
     * them with offsets 0, 1 and 2 to get candidate numbers suffix * 3 + offset. Candidate 0 means
     * the bare name, and any other n means "name (n)". A candidate is dropped if kcst_benefits
     * already has that benefit_name. Example: name 'Sales' with suffix 1 tests 'Sales (3)', 'Sales
     * (4)' and 'Sales (5)'.
     */
    private static final String 			FIND_AVAILABLE_NAME_SQL = "   SELECT    DECODE((test.suffix * 3 + accel.offset), 0, test.name, \n"
    	+ "                    test.name || ' (' || (test.suffix * 3 + accel.offset) || ')') name \n"
        + "       FROM (SELECT ? name, ? suffix FROM DUAL) test, \n"
        + "            (SELECT 0 offset FROM DUAL \n"
        + "             UNION \n"
        + "             SELECT 1 offset FROM DUAL \n"
        + "             UNION \n"
        + "             SELECT 2 offset FROM DUAL) accel \n"
        + "      WHERE NOT EXISTS ( \n"
        + "                SELECT 1 \n"
        + "                  FROM kcst_benefits \n"
        + "                 WHERE benefit_name = \n"
        + "                           DECODE ((test.suffix * 3 + accel.offset), \n"
        + "                                   0, test.name, \n"
        + "                                   test.name || ' (' || (test.suffix * 3 + accel.offset) || ')' \n"
        + "                                   )) \n"
        + "   ORDER BY test.suffix \n";
    
    /**
     * Ends with a dangling AND, so it is only valid SQL once removePFMFieldGroupLink appends the
     * IN clause on b.benefit_id.
     */
    private final static String SELECT_LINKED_PFM_REQ = "SELECT b.entity_primary_key\n"
		+  "FROM   kcst_benefit_linked_entities b\n"
		+  "WHERE  b.entity_id = 20\n"  //from knta_entities
		+  "AND    b.entity_primary_key IS NOT NULL\n"
		+  "AND    ";
    
    /**
     * Joins a project to its region on region_id, keyed by the project's pfm_request_id, which is
     * the only positional parameter.
     */
    private static final String FIND_PROJECT_REGION = "SELECT r.region_id, r.region_name " 
    	+ " FROM pm_projects p, knta_regions r WHERE p.pfm_request_id = ? AND " 
    	+ "       p.region_id = r.region_id";

	private static final String GET_BENEFIT_BY_NAME = "SELECT benefit_id "
		+ " FROM kcst_benefits WHERE benefit_name = :benefit_name";
    
    /**
     * Finds the request id and project name of project rows that point at this benefit and have a
     * project id set.
     */
    private static final String SELECT_LINKED_PFM_REQUEST_FOR_PROJECT_PLAN_BENEFIT = 
    	"SELECT prj.request_id, prj.project_name " 
    	+ "\n  FROM kcrt_fg_pfm_project prj " 
    	+ "\n WHERE prj.prj_benefit_id = ? "
   		+ "   AND prj.prj_project_id is not null ";

    /**
     * Binds user_id from the caller's session and benefit_id, then reports whether the query
     * returns at least one row. rsc must be a ServerConnectionImpl, because the user id is read
     * through that cast. Every exception, including a failed cast or a null benefitID, comes out
     * as AppException.
     */
    public boolean doesQueryReturnRows(
                                       Integer benefitID,
                                       String query,
                                       RemoteServerConnection rsc)
            throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            c.setup(rsc);
            ps = new ParameterizedStatement(c.con, query);
            ps.setInt("user_id", ((ServerConnectionImpl)rsc).getUserID().intValue());
            ps.setInt("benefit_id", benefitID.intValue());
            rs = ps.executeQuery();
            if (!rs.next()) return false;
            return true;
        } catch (Exception e) {
            throw new AppException(e);

        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            // Runs last, so the statement and result set are closed before the holder releases the
            // connection.
            c.cleanup();
        }
    }

    public boolean canEditBenefitLink(Integer benefitId, RemoteServerConnection rsc) throws AppException {
        return (doesQueryReturnRows(benefitId, CAN_EDIT_BENEFIT_LINK_SQL, rsc));
    }

    /**
     * Works on the caller's connection and leaves it open. Only the first row becomes a capsule,
     * and null is returned when the benefit has no linked-entity row.
     */
    public BenefitLinkedEntityCapsule loadBenefitLinkedEntityCapsule(int benefitID, Connection conn)
            throws AppException {

        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = new ParameterizedStatement(conn, BENEFIT_LINKED_ENTITY_SQL);
            ps.setInt("benefit_id", benefitID);
            rs = ps.executeQuery();
            
            BenefitLinkedEntityCapsule linkedEntity = null;
            if (rs.next()) {
                linkedEntity = new BenefitLinkedEntityCapsule(rs);
            }

            return linkedEntity;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
    }

    /**
     * Gets a connection from rsc for loadBenefitLinkedEntityCapsule and releases it in finally,
     * even when the load throws.
     */
    public BenefitLinkedEntityCapsule getBenefitLinkInfo(int benefitID, RemoteServerConnection rsc)
            throws AppException {
        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(rsc);
            return loadBenefitLinkedEntityCapsule(benefitID, c.con);
        } finally {
            c.cleanup();
        }
    }

	/**
	 * Cached Class for Benefit, filled on the first getBenefitByName call that finds a row.
	 */
	static Class benefitClass;
    
    /**
     * Looks up the id of the benefit with exactly this name and loads the full bean through
     * Home.load on the same server connection. Only the first matching row is used, and null is
     * returned when no row matches.
     */
    public Benefit getBenefitByName(RemoteServerConnection serverCon, String benefitName)
            throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
        	c.setup(serverCon);
        	ps = new ParameterizedStatement(c.con, GET_BENEFIT_BY_NAME);
        	ps.setString("benefit_name", benefitName);
            // This statement and result set are hard-closed in the finally block, like the other
            // queries in this class.
            rs = ps.executeQuery();
            if (rs.next()) {
	            Integer benefitID = new Integer(rs.getInt(1));
	            return (Benefit) Home.load(benefitClass == null ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit")) : benefitClass, benefitID, serverCon);
            }
        }catch(SQLException se){
            throw new AppException(se);
        }finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            c.cleanup();
        }
        
        return null;
    }

	/**
	 * Returns a unique name for the passed in parameter. If desiredName does not have
	 * an entry in KCST_BENEFITS, then it is guaranteed to be 
	 * returned. If it does have an entry, then "name (x)" is returned 
	 * where x is the next number available. 
	 * 
	 * @param desiredName
	 * @param rsc
	 * @return String
	 */
    public String getNextAvailableName(String desiredName, RemoteServerConnection rsc) throws AppException {
    	//Yes, we really will loop forever if we run out of names. 
    	int nextSuffix = 0;
		String name = null;
		boolean isFound = false;
		// Each pass sends the name and nextSuffix, both as strings, to FIND_AVAILABLE_NAME_SQL. An
		// empty result means all three candidates in that batch are taken, so the next batch is
		// tried. Example: if 'Plan', 'Plan (1)' and 'Plan (2)' exist, pass 0 returns nothing and
		// pass 1 returns a name from 'Plan (3)' to 'Plan (5)'.
		while(!isFound) {
	    	//Each pass tests three candidate numbers, suffix * 3 + offset with offset 0, 1, 2.
	    	//So the first pass covers 0, 1, 2, the second 3, 4, 5, the third 6, 7, 8, etc.
	        List results = AgentUtils.runPSQuery((ServerConnectionImpl)rsc, FIND_AVAILABLE_NAME_SQL, new String[] { desiredName, Integer.toString(nextSuffix) }, AgentUtils.getStringConstructor());
	        if (!results.isEmpty()) {
	        	// The first row returned for the batch becomes the answer.
	        	name = (String)results.get(0);
	        	isFound = true;
	        }
	        else {
	        	nextSuffix++;
	        }
		}
    	return name;
    }

    /**
     * Passes false as the adapter's third argument. The result is cast to ArrayList, so any other
     * List type from the adapter would raise ClassCastException.
     */
    public ArrayList loadFullAccess(Integer benefitId, RemoteServerConnection rsc) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(rsc);
            return (ArrayList) BenefitDBAdapterImpl.loadFullBenefitAccessCapsules(c, benefitId, false);
        } finally {
            c.cleanup();
        }
    }

    /**
     * Saves the access capsules through BenefitDBAdapterImpl and then commits on the same holder.
     * If the save throws, the commit is skipped and cleanup still runs. The DataPacket passed to
     * the adapter is not returned to the caller.
     */
    public void saveBenefitAccess(Collection accessCaps, Integer benefitId, Timestamp timestamp, String benefitName, RemoteServerConnection rsc) throws AppException, LockException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(rsc);
            DataPacket rv = new DataPacket();
            BenefitDBAdapterImpl impl = BenefitDBAdapterImpl.ME;
            BenefitDBAdapterImpl.saveBenefitAccess(c, accessCaps, benefitId, timestamp, benefitName, rv);
            c.commit();
        } finally {
            c.cleanup();
        }
    }
    
	/**
	 * Returns null without touching the database when the benefit's update-PFM flag is off. For a
	 * new benefit, setBenefitId is called on the passed object with an id from BizBean.newId
	 * before PFMEntityAgent.updatePFMInfo runs, so the agent sees a benefit that has an id.
	 */
	public List getUpdatedPFMEntities(Benefit benefit, RemoteServerConnection rsc)throws AppException {
		if (!benefit.getUpdatePFMInfoFlag())
			return null;

		ConnectionHolder ch = new ConnectionHolder();
		try {
			ch.setup((ServerConnectionImpl) rsc);
			if (benefit.isNew()) {
				benefit.setBenefitId(BizBean.newId(benefitDataBeanClass == null ? (benefitDataBeanClass = classForName("com.solbevex.cst.bean.BenefitDataBean"))
										: benefitDataBeanClass, ch.srv));
			}		
			return PFMEntityAgent.updatePFMInfo(ch, benefit);

		} finally {
			ch.cleanup();
		}
	}
	
	
	/**
	 * Returns a CodeString of project name and request id for the first linked row whose request
	 * id is not null, or null if there is none.
	 */
	public CodeString getLinkedPFMRequestForProjectPlanBenefit(Integer benefitId,
			RemoteServerConnection rsc) throws AppException {
		ConnectionHolder ch = new ConnectionHolder();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ch.setup(rsc);
			ps = ch.con.prepareStatement(
				SELECT_LINKED_PFM_REQUEST_FOR_PROJECT_PLAN_BENEFIT);
			ps.setInt(1, benefitId.intValue());
			rs = ps.executeQuery();
			while (rs.next()) {
				String projectPlanName = rs.getString(2);
				// The id is read after the name so that wasNull reports on the id column; rows
				// with a null request id are skipped.
				Integer projectPlanId = new Integer(rs.getInt(1));
				if (rs.wasNull()) {
					continue;
				} else {
					return new CodeString(projectPlanName, projectPlanId);
				}
			}
			return null;
		} catch (SQLException sqle){
			throw new AppException(sqle);
		} finally {
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			ch.cleanup();
		}
	}

	/**
	 * Returns null for a null or empty list, so no IN clause is built from an empty list.
	 * Otherwise it collects the entity_primary_key values linked to the given benefit ids and
	 * passes them to PFMEntityAgent.removePFMLink together with 319.
	 */
	public List removePFMFieldGroupLink(RemoteServerConnection rsc, List benefitdList) throws AppException {
		if (benefitdList == null || benefitdList.size() == 0) {
			return null;
		}
		ConnectionHolder ch = new ConnectionHolder();
		StringBuffer query = new StringBuffer(500);
		query.append(SELECT_LINKED_PFM_REQ);
		// Completes the dangling AND in SELECT_LINKED_PFM_REQ.
		query.append(DBUtils.createInClause("b.benefit_id", benefitdList));
		try {
			ch.setup((ServerConnectionImpl)rsc);
			List pfmList = AgentUtils.runPSQuery(ch.con, query.toString(),
					AgentUtils.getIntegerConstructor());
			return PFMEntityAgent.removePFMLink(ch, pfmList, 319);

		} finally {
			ch.cleanup();
		}
	}

	/**
	 * Returns null without querying when the id string is null, blank or not an integer. Example:
	 * " 12" passes the blank check, which trims, but Integer.valueOf does not trim, so the result
	 * is null. Otherwise it returns the first region with a non-null id for the project with that
	 * pfm_request_id.
	 */
	public CodeString getRegionForProjectRequest(String projectRequestIdStr, RemoteServerConnection rsc) 
		throws AppException {
		
		if (projectRequestIdStr == null || projectRequestIdStr.trim().length() == 0) return null;
		int projectRequestId;
		try {
			projectRequestId = Integer.valueOf(projectRequestIdStr).intValue();
		} catch (NumberFormatException nfe) {
			// return no region if string is not a valid integer
			return null;
		}
		ConnectionHolder ch = new ConnectionHolder();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ch.setup(rsc);
			ps = ch.con.prepareStatement(FIND_PROJECT_REGION);
			ps.setInt(1, projectRequestId);
			rs = ps.executeQuery();
			while (rs.next()) {
				String regionName = rs.getString(2);
				// Read after the name so that wasNull refers to region_id.
				Integer regionId = new Integer(rs.getInt(1));
				if (rs.wasNull()) {
					continue;
				} else {
					return new CodeString(regionName, regionId);
				}
			}
			return null;
		} catch (SQLException sqle){
			throw new AppException(sqle);
		} finally {
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			ch.cleanup();
		}
	}



    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so the lazy Class
     * fields can be filled inside an expression without a try block.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
	
	/**
	 * Cached Class for BenefitDataBean, filled the first time getUpdatedPFMEntities assigns an id
	 * to a new benefit.
	 */
	static Class benefitDataBeanClass;
}
