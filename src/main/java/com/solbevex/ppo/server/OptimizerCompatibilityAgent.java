/*
 * Reads staffing profile data through a StaffingProfileIntegration implementation found by class
 * name at run time, and reads per-period role FTE totals for a resource pool straight from the
 * database. The two staffing profile methods resolve the class the same way: first through the
 * thread's context class loader, then through this class's own loader. Each call then creates a
 * new instance and delegates to it. The resource pool method borrows a DB session from the given
 * server connection and returns it whatever the outcome.
 */
package com.solbevex.ppo.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.melsaro.itg.util.integration.StaffingProfileIntegration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Loads the staffing profile integration implementation by reflection, so this code has no compile time 
 * dependency on that implementation class. 
 * 
 *
 */
public class OptimizerCompatibilityAgent {

	protected static Logger logger = LogManager.getLogger("com.solbevex.ppo");
    /**
     * TOTAL_FTE is divided by 100.0, so a stored 250 comes back as 2.5. Ordering by period, then
     * role, keeps each period's rows together for callers.
     */
    protected static final String RSC_PERIOD_SUM_SQL = "SELECT pps.PERIOD_ID, pps.ROLE_ID, pps.TOTAL_FTE/100.0 "
                                        + "FROM KRSC_RSC_POOL_PERIOD_SUM pps "
                                        + "WHERE pps.resource_pool_id = :rsc_pool_id "
                                        + "ORDER BY pps.period_id, pps.role_id ";
    
    
	/**
	 * The staffing profile id is widened to Long for the integration call. Returns an empty list
	 * when neither loader finds the class. Returns null when instantiation or access fails,
	 * because those exceptions are only printed. An SQLException is wrapped in AppException.
	 */
	public static List loadStaffingProfileInfo(int staffingProfileId) throws AppException {

		Class theClass = null;
        String className = "com.melsaro.itg.util.integration.StaffingProfileIntegrationImpl";
        List roleData = null;

        try {
            // The context class loader is tried first, with initialization, because the
            // implementation may be visible only to that loader.
            theClass = Class
                    .forName(className, true, Thread.currentThread()
                            .getContextClassLoader());

        } catch (ClassNotFoundException e) {
            try {
            	// Any failure here, not only ClassNotFoundException, ends in the warning and an
            	// early return.
            	theClass = Class.forName(className);

            } catch (Exception e2) {
            	logger.log(LogLevel.WARN, "cannot load StaffingProfileUtil, make sure the Austin mode is off");
            	return new ArrayList<>();

            }
        }

		try {

			// The cast needs the loaded class to implement StaffingProfileIntegration, and
			// newInstance needs an accessible no-argument constructor.
			StaffingProfileIntegration spUtil = (StaffingProfileIntegration) theClass.newInstance();
			roleData = spUtil.getStaffingProfileFTEByRoleByPeriod(new Long(staffingProfileId));
			
        } catch (InstantiationException e) {
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            
        } catch (SQLException e) {
            throw new AppException(e);
            
        }
        
		return roleData;

	}
	
	/**
	 * Same lookup as loadStaffingProfileInfo. A class that cannot be loaded yields null here, not
	 * an empty result, so callers must null-check on every failure path.
	 */
	public static Integer[] loadStaffingProfileStartEndPeriod(int staffingProfileId) throws AppException 
	{
	
		Class theClass = null;
	    String className = "com.melsaro.itg.util.integration.StaffingProfileIntegrationImpl";
	    Integer[] startEndPeriods = null;
	
	    try 
	    {
	        theClass = Class
	                .forName(className, true, Thread.currentThread()
	                        .getContextClassLoader());
	
	    }
	    catch (ClassNotFoundException e) 
	    {
	        try 
	        {
	        	theClass = Class.forName(className);
	
	        } 
	        catch (Exception e2) 
	        {
	        	logger.log(LogLevel.WARN, "cannot load StaffingProfileUtil, make sure the Austin mode is off");
	        	return null;
	
	        }
	    }
	
		try 
		{
			StaffingProfileIntegration spUtil = (StaffingProfileIntegration) theClass.newInstance();
			startEndPeriods = spUtil.getStaffingProfileStartEndPeriod(new Long(staffingProfileId));
			
	    } 
	    catch (InstantiationException e) 
	    {
	        e.printStackTrace();
	
	    } 
	    catch (IllegalAccessException e) 
	    {
	        e.printStackTrace();
	        
	    }
	    catch (SQLException e) 
	    {
	        throw new AppException(e);
	        
	    }
	    
		return startEndPeriods;
	}
	
	/**
	 * Each row becomes a three-element list of period id (Integer), role id (Integer) and FTE
	 * (Double). For example, one row gives [12, 4, 2.5]. Any exception is wrapped in AppException.
	 */
	public static List loadResourcePoolInfo(ServerConnectionImpl serverCon, int resourcePoolId) throws AppException {
		DBSession dbSession = serverCon.getNewDBSession();
		Connection conn = dbSession.getConnection();
		ParameterizedStatement ps = null;
		ArrayList periodSumList = new ArrayList();
		ResultSet rs = null;
		
		try {
			ps = new ParameterizedStatement(conn, RSC_PERIOD_SUM_SQL);
			ps.setInt("rsc_pool_id", resourcePoolId);
			rs = ps.executeQuery();
			while (rs.next()) {
				ArrayList periodResult = new ArrayList(3);	
				
				periodResult.add(new Integer(rs.getInt(1)));
				periodResult.add(new Integer(rs.getInt(2)));
				periodResult.add(new Double(rs.getDouble(3)));
				
				periodSumList.add(periodResult);
			}
			
			return periodSumList;
			
		} catch (Exception e) {
			throw new AppException(e);
		}
		
		finally {
			// Runs on success and on failure alike: closes the result set, then the statement,
			// then hands the session back to serverCon. The connection itself is not closed here.
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
			serverCon.releaseDBSession(dbSession);
		}
	}
}
