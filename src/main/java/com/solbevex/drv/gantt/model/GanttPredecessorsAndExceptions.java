/*
 * Builds the exception and predecessor data a Gantt view shows by running Oracle queries and
 * turning the rows into capsules grouped in Hashtables. In loadExceptionCapsules, schedule
 * exceptions are loaded for the given tasks first. For gantt types other than 1 it then reads
 * project settings, keeps projects whose CE.enableFM value parses as true, and adds CPI/SPI cost
 * exceptions that fall below each project's thresholds, all keyed by task source id.
 * loadDateExceptionCapsules compares each project's start and finish with its budget, work plan
 * and staffing profile dates, and loadExternalPredecessorInfo groups predecessors outside the
 * given id sets under an "entity:id" successor key. Each loader takes its own DB session from the
 * server connection and releases it in finally, and exception names are read from the
 * KDRV_Resources bundle.
 */
package com.solbevex.drv.gantt.model;

import com.solbevex.core.capsule.ExceptionCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.drv.capsule.ProjectPredecessorCapsule;
import com.solbevex.drv.capsule.ProjectSettingsCapsule;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class GanttPredecessorsAndExceptions
{
	/**
	 * Shared by every loader here; each SQLException is logged at DEBUG with the caller's username
	 * before being wrapped in an AppException.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	/**
	 * Yields one row per project and setting for the five listed setting names, reaching the
	 * settings through the project type's settings container. The string ends without a project
	 * filter because loadProjectSettings appends the "and pp.PROJECT_ID in (...)" clause.
	 */
	private static String PROJECT_SETTINGS_SQL = 
		"SELECT pp.project_id AS PROJID, name AS PROJSETNAME, value AS PROJSETVAL " +
		"FROM itg_settings_attributes isa, itg_settings_cont_attrs isca, pm_projects pp, pm_project_types ppt " +
		"WHERE isa.settings_attribute_id = isca.settings_attribute_id and isca.SETTINGS_CONTAINER_ID = ppt.PT_SETTINGS_KEY " +
		"and pp.PROJECT_TYPE_ID = ppt.PROJECT_TYPE_ID " +
		"and (name='CE.enableFM' or name='CPI.enabled' or name='CPIYellowRule.threshold' " +
		"or name='SPI.enabled' or name='SPIYellowRule.threshold') " ;
		
	/**
	 * Both placeholders are bound to the same user id in loadTaskCostExceptions. When
	 * PM_UTILS.Can_User_Access_Cost does not return 'Y', the column holds the literal
	 * '<RESTRICTED>' instead of the number, and the reader skips such values. Only work plans with
	 * ENTITY_TYPE 'WORK_PLAN' are joined, and the project id filter is appended by the caller.
	 */
	private static String PROJECT_TASK_COST_INFO_SQL =
		"select pp.project_id AS PROJID, task_id AS TASKID, " + 
		"DECODE(PM_UTILS.Can_User_Access_Cost(?, PP.PROJECT_ID), 'Y', to_char(cpi), '<RESTRICTED>') AS CPI, " +	
		"DECODE(PM_UTILS.Can_User_Access_Cost(?, PP.PROJECT_ID), 'Y', to_char(spi), '<RESTRICTED>') AS SPI " +
		"from pm_projects pp, pm_work_plans pwp, wp_tasks wt, wp_task_costs wtc " +
		"where wt.WORK_PLAN_ID = pwp.WORK_PLAN_ID and pwp.PROJECT_ID = pp.PROJECT_ID " +
		"and wt.TASK_COST_ID = wtc.TASK_COST_ID and pwp.ENTITY_TYPE = 'WORK_PLAN' " ;
		
	/**
	 * Parenthesized inline view used as the FROM source in loadTaskScheduleExceptions, whose outer
	 * where clause filters on its SOURCE_ID alias. Only task type codes 'S' and 'L' pass, and the
	 * first decode maps them to 6 and 59. Triggered is 'Y' for EXCEPTION rows and 'N' for
	 * NOTIFICATION rows, and Oracle's decode gives null for any other type.
	 */
	private static String PROJECT_TASK_EXCEPTION_SQL = 
		" ( \t " +
		"SELECT perr.EXCEPTION_RULE_RESULT_ID , \n" +
		 " perr.CREATION_DATE, \n" + 
		 " perr.CREATED_BY, \n" + 
		 " perr.LAST_UPDATE_DATE, \n" + 
		 " perr.LAST_UPDATED_BY, \n" + 
		 " perr.EXCEPTION_NAME, \n" + 
		 " decode(wti.TASK_TYPE_CODE, 'S', 6, 'L', 59) source_entity_id, \n" +
		 " wt.task_id as SOURCE_ID, \n" +
		 " decode(perr.EXCEPTION_TYPE, 'EXCEPTION', 'Y', 'NOTIFICATION', 'N') Triggered, \n" +
		 " perr.EXCEPTION_TYPE EXCEPTION_RULE_TYPE, \n" + 
		 " perr.DETAILS \n " + 
		" FROM \n" +
		 " pm_exception_rule_results perr, \n" +
		 " wp_tasks wt, \n" +
		 " wp_task_info wti \n" +
		" WHERE wt.task_info_id = wti.task_info_id \n" + 
		" AND wt.task_id = perr.new_task_id \n" +
		" AND wti.TASK_TYPE_CODE  IN ('S', 'L') \n"+ 
		" ) \n" ;
		
 	/**
 	 * Every date is rendered as 'YYYY-MM-DD' text and read back with getDate by
 	 * loadDateExceptionCapsules. The (+) outer joins keep a project row when it has no work plan,
 	 * budget, budget periods or staffing profile, leaving those columns null. The project start
 	 * and finish periods and the PFM request are inner joins, so a project lacking any of them
 	 * yields no row.
 	 */
 	private static String PROJECT_DATE_EXCEPTION_SQL =
		" select pp.PROJECT_ID AS PROJECT_ID, " +  
		"TO_CHAR(prj_start_period.START_DATE, 'YYYY-MM-DD') as PROJECT_START_DATE, " + 
		"TO_CHAR(prj_finish_period.END_DATE, 'YYYY-MM-DD') AS PROJECT_FINISH_DATE, \n  " +
		"TO_CHAR(budg_start_period.START_DATE, 'YYYY-MM-DD') as BUDGET_START_DATE, " + 
		"TO_CHAR(budg_finish_period.END_DATE, 'YYYY-MM-DD') as BUDGET_FINISH_DATE, \n  " +
		"TO_CHAR(wts.SCHED_START_DATE, 'YYYY-MM-DD') as WORKPLAN_START_DATE, " + 
		"TO_CHAR(wts.SCHED_FINISH_DATE, 'YYYY-MM-DD') as WORKPLAN_FINISH_DATE, \n  " +
		"TO_CHAR(rsp.START_DATE, 'YYYY-MM-DD') as STAFFING_PROFILE_START, " + 
		"TO_CHAR(rsp.FINISH_DATE, 'YYYY-MM-DD') AS STAFFING_PROFILE_FINISH " +
		"\n  " +
		"from \n  " +
		"pm_projects pp, \n  " + 
		"pm_work_plans pwp, \n  " + 
		"kcrt_fg_pfm_project pfm_proj, \n  " +
		"wp_task_schedule wts, \n  " + 
		"kcst_budgets budgets, \n  " + 
		"kcrt_requests req, \n  " + 
		"rsc_staffing_profiles rsp, \n  " + 
		"knta_periods prj_start_period, \n  " + 
		"knta_periods prj_finish_period, \n  " + 
		"knta_periods budg_start_period, \n  " + 
		"knta_periods budg_finish_period " + 
		"\n  " +
		"where \n  " +  
		"pp.PROJECT_ID = pwp.PROJECT_ID (+) " + 
		"\n  " +
		"AND pp.PFM_REQUEST_ID = req.REQUEST_ID " +
		"\n  " +
		"AND wts.TASK_SCHEDULE_ID (+) = pwp.ROOT_TASK_ID " +
		"\n  " +
		"AND pfm_proj.PRJ_BUDGET_ID = budgets.BUDGET_ID (+) " + 
		"\n  " +
		"and pp.PROJECT_ID = pfm_proj.PRJ_PROJECT_ID " +
		"\n  " +
		"and req.REQUEST_ID = pfm_proj.REQUEST_ID " +
		"\n  " +
		"and rsp.STAFFING_PROFILE_ID (+)= pfm_proj.PRJ_STAFF_PROF_ID " +
		"\n  " +
		"and prj_start_period.PERIOD_ID = pp.START_DATE_PERIOD " +
		"\n  " +
		"and prj_finish_period.PERIOD_ID = pp.FINISH_DATE_PERIOD " +
		"\n  " +
		"and budg_start_period.PERIOD_ID (+) = budgets.START_PERIOD_ID " +
		"\n  " +
		"and budg_finish_period.PERIOD_ID (+) = budgets.END_PERIOD_ID " +
		"\n" ;

	/**
	 * Returns a table from Integer project id to an ArrayList of date ExceptionCapsules, and
	 * projects without any violation are absent. Each row runs three start checks and then three
	 * finish checks, so a list is ordered as budget, work plan and staffing profile starts, then
	 * the same three finishes. For example, a project whose finish is earlier than its work plan
	 * finish gets a single WORKPLAN_FINISH_EXCEPTION.TXT entry.
	 */
	public static Hashtable loadDateExceptionCapsules(ServerConnectionImpl serverCon, List projectIds)
        throws AppException
    {
        Hashtable retValue = new Hashtable();
        DBSession dbSession = null;
    	Statement stmt = null;
	    ResultSet rs = null;
	    Connection queryCon = null;
	    ArrayList dateExList = null ;
        
        String dateExceptionQuery = new StringBuffer().append(PROJECT_DATE_EXCEPTION_SQL)
        										      .append(" and pp.PROJECT_ID in (")
										  			  .append(MultiUtils.createCommaDelimitedString(projectIds))
										  			  .append(")")
												.toString();		
		try
        {
			dbSession = serverCon.getNewDBSession();
			stmt = dbSession.getConnection().createStatement();
		    rs = stmt.executeQuery(dateExceptionQuery);
		    while (rs.next())
		    {
		    	// getInt yields 0 for a SQL null, so projectId is never null and
		    	// createExceptionMessage always returns a capsule here.
		    	Integer projectId = new Integer(rs.getInt("PROJECT_ID"));
		    	Date projectStartDate = rs.getDate("PROJECT_START_DATE");
		    	Date projectFinishDate = rs.getDate("PROJECT_FINISH_DATE");
		    	Date budgetStartDate = rs.getDate("BUDGET_START_DATE");
		    	Date budgetFinishDate = rs.getDate("BUDGET_FINISH_DATE");
		    	Date workplanStartDate = rs.getDate("WORKPLAN_START_DATE");
		    	Date workplanFinishDate = rs.getDate("WORKPLAN_FINISH_DATE");
		    	Date staffProfStartDate = rs.getDate("STAFFING_PROFILE_START");
		    	Date staffProfFinishDate = rs.getDate("STAFFING_PROFILE_FINISH");
		    	
		    	// A fresh list for each row. If the joins return several rows for one project, a
		    	// later non-empty list replaces the earlier one through Hashtable.put.
		    	dateExList = new ArrayList();
		    	// A start check flags an entity that begins before the project starts.
		    	if ( isStartException( projectStartDate, budgetStartDate ) )
		    	{
		    	    dateExList.add( createExceptionMessage( serverCon, projectId, "BUDGET_START_EXCEPTION.TXT" ) );
		    	}
		    	 if ( isStartException( projectStartDate, workplanStartDate ) )
			    	{
			    	    dateExList.add( createExceptionMessage( serverCon, projectId, "WORKPLAN_START_EXCEPTION.TXT" ) );
			    	}
		    	   	if ( isStartException( projectStartDate, staffProfStartDate ) )
			    	{
			    	    dateExList.add( createExceptionMessage( serverCon, projectId,  "STAFFING_PROFILE_START_EXCEPTION.TXT" ) );
			    	}
		    	// A finish check flags an entity that ends after the project finishes.
		    	if ( isFinishException( projectFinishDate, budgetFinishDate ) )
		    	{
				   dateExList.add( createExceptionMessage( serverCon, projectId,  "BUDGET_FINISH_EXCEPTION.TXT") );
			    }
		    	if ( isFinishException( projectFinishDate, workplanFinishDate ) )
		    	{
				   dateExList.add( createExceptionMessage( serverCon, projectId,  "WORKPLAN_FINISH_EXCEPTION.TXT") );
			    }
		    	if ( isFinishException( projectFinishDate, staffProfFinishDate ) )
		    	{
				   dateExList.add( createExceptionMessage( serverCon, projectId,  "STAFFING_PROFILE_FINISH_EXCEPTION.TXT") );
			    }
		    	
		    	// Only non-empty lists are stored, so callers can treat a missing key as having no
		    	// date exceptions.
		    	if (!dateExList.isEmpty() )
		    	{
		    	    retValue.put(projectId, dateExList); 	    
		    	}
		    }
        }
        catch (SQLException ex)
        {
        	logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw new AppException(ex);
        }
        finally
        {
            // Runs on both success and failure so the result set, statement and session are
            // released even when an AppException is thrown.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbSession);
        }
        
        return retValue;
		
	}
	// serverCon is required to get the resource
	private static ExceptionCapsule createExceptionMessage(ServerConnectionImpl serverCon, Integer sourceId, String resourceKey)
	
	{
	    // Sets only the source id and the localized name looked up by resourceKey. A null source
	    // id gives null instead of a capsule.
	    ExceptionCapsule exCapsule = null;
	    if (sourceId == null )
	    {
	        return null ;
	    }
	    else
	    {
		    exCapsule = new ExceptionCapsule();
		    // field 7 holds the source id, field 5 the exception name
		    exCapsule.setFieldAt( ExceptionCapsule.SOURCE_ID, sourceId );
		    exCapsule.setFieldAt( ExceptionCapsule.EXCEPTION_NAME,ResourceUtil.getValue("KDRV_Resources", resourceKey, serverCon) );
		    return exCapsule ;
	    }
	}
	/**
	 * True only when both dates are present and the project date is strictly later than the entity
	 * date. Equal dates, a later entity date, or either date being null all give false.
	 */
	private static boolean isStartException( Date projectDate, Date entityDate )
	{
		boolean startException = false;
		if (projectDate == null)
		{
			// no project date, no exception
			startException = false;
			return startException;
		}
		
		if ( entityDate == null)
		{
			// no entity date, no exception
			startException =  false ;
			return startException;
		}
		
		if (projectDate.compareTo(entityDate) == 0 )
		{
			// If the dates are equal
			startException =  false;
		}
		else if (projectDate.compareTo(entityDate) < 0 )
		{
			// if the project date is less than child date
			startException =  false  ;
		}
		else if ( projectDate.compareTo(entityDate) > 0 )
		{
			// if the project date is greater than child date then it is an exception
			startException = true ;
		}
		 return startException;
	}

	/**
	 * Mirror of isStartException: true only when both dates exist and the project date is strictly
	 * earlier than the entity date, meaning the entity runs past the project's finish.
	 */
	private static boolean isFinishException( Date projectDate, Date entityDate )
	{
		boolean finishException = false;
		if (projectDate == null)
		{
			// no project date, no exception
			finishException = false;
			return finishException;
		}
		if ( entityDate == null)
		{
			// no entity date, no exception
			finishException =  false ;
			return finishException;
		}
		if (projectDate.compareTo(entityDate) == 0 )
		{
			// If the dates are equal
			finishException =  false;
		}
		else if (projectDate.compareTo(entityDate) < 0 )
		{
			// if the project date is less than child date then it is an exception
			finishException = true  ;
		}
		else if ( projectDate.compareTo(entityDate) > 0 )
		{
			// if the project date is greater than child date
			finishException =  false;
		}
		return finishException;
	}	
 	/**
 	 * Returns a table from Integer task source id to a List of ExceptionCapsules. Each list holds
 	 * schedule exceptions first and then, for gantt types other than 1, cost exceptions. An empty
 	 * taskIds list returns an empty table without touching the database.
 	 */
 	public static Hashtable loadExceptionCapsules(ServerConnectionImpl serverCon, int ganttType, List projectIds, List taskIds) throws AppException
    {
        if (taskIds.size() == 0)
        {
            return new Hashtable();
        }

        Hashtable retValue = new Hashtable();
        // We load all exceptions for all tasks first.
        
        List scheduleExceptionCapsules = loadTaskScheduleExceptions( serverCon, MultiUtils.createCommaDelimitedString(taskIds) );
        // Group the schedule exceptions by source id.
 
        for (int i = 0; i < scheduleExceptionCapsules.size(); i++)
        {
            // SOURCE_ID is read as an Integer, so the keys match the Integer source ids that
            // loadTaskCostExceptions stores.
            ExceptionCapsule cap = (ExceptionCapsule) scheduleExceptionCapsules.get(i);
            Integer key = (Integer) cap.getFieldAt(ExceptionCapsule.SOURCE_ID);
            if(retValue.containsKey(key))
            {
                ((List) retValue.get(key)).add(cap);
            }
            else
            {
                // The first capsule for a source id creates its list; later ones are appended to
                // it in query order.
                retValue.put(key, new ArrayList() );
                ((List) retValue.get(key)).add(cap);
            }
        }

        // Gantt type 1 needs only the schedule exceptions
        if (ganttType == 1)
        {
            // Cost exceptions and project settings are skipped entirely for this type.
            return  retValue;
        }

        // For other gantt types, we load additional cost exceptions
        // for the project(s) which has enabled financial management
        
        //Load Project settings data 
         ArrayList projectSettings = loadProjectSettings(serverCon, MultiUtils.createCommaDelimitedString(projectIds) );
         // These locals are reused for each settings capsule in the loop below.
         ProjectSettingsCapsule projSetCap = null;
         Hashtable projSettings = null;
         String projFMEnabled = null ;
         Hashtable fmEnabledProjCaps = new Hashtable();
        
        // Filter out the projects which has enableFM = false in the capsule
         for (int i = 0 ; i < projectSettings.size(); i++)
         {
             projSetCap = (ProjectSettingsCapsule) projectSettings.get(i);
             projSettings = projSetCap.getProjectSettings();
             // Each value is read as a String. loadProjectSettings stores a null database value as
             // "", and that parses as false.
             projFMEnabled = (String)projSettings.get("CE.enableFM");
             // if project is FM enabled then add the project capsule into another hashtable, to prepare the rest details 
             if (projFMEnabled != null)
             {
                 // new Boolean(String) is true only for "true", ignoring case; any other text
                 // leaves the project out of the cost checks.
                 if (new Boolean(projFMEnabled).booleanValue())
                 {
                     // calculate cost exceptions for these projects only
                     fmEnabledProjCaps.put(projSetCap.getProjectId(), projSetCap);
                 }
                 
             }
         }
        // fmEnabledProjCaps maps a project id to its ProjectSettingsCapsule, so
        // loadTaskCostExceptions can read each project's CPI/SPI switches and thresholds.
        List costExceptionCapsules = loadTaskCostExceptions( serverCon, fmEnabledProjCaps, MultiUtils.createCommaDelimitedString( taskIds ) );
        // Group the cost exceptions by source id.
 
        for (int i = 0; i < costExceptionCapsules.size(); i++)
        {
            // Cost capsules join the same per-task lists, after any schedule exceptions already
            // stored for that task.
            ExceptionCapsule cap = (ExceptionCapsule) costExceptionCapsules.get(i);
            Integer key = (Integer) cap.getFieldAt(ExceptionCapsule.SOURCE_ID);
            if(retValue.containsKey(key))
            {
                ((List) retValue.get(key)).add(cap);
            }
            else
            {
                retValue.put(key, new ArrayList() );
                ((List) retValue.get(key)).add(cap);
            }
        }
        return retValue;
    }
   	/**
   	 * For every task of the FM-enabled projects, compares CPI and SPI against that project's
   	 * yellow-rule thresholds. A capsule is emitted per index that is strictly below its threshold,
   	 * with the value as DETAILS. For example, with threshold 0.9 a CPI of 0.85 gives a
   	 * CPIEXCEPTION.TXT capsule with details "0.85", while exactly 0.9 gives none.
   	 */
   	public static List loadTaskCostExceptions(ServerConnectionImpl serverCon, Hashtable fmEnabledProjCaps, String taskIds)
        throws AppException 
    {
        DBSession dbs = null;
     	PreparedStatement pStmt= null;
        ResultSet rs = null;
        Integer projectId = null,  sourceId = null ;
        Hashtable projectSettings = null;
        
        ExceptionCapsule exCapsule = null; 
        List exCapsList = new ArrayList();
        
        int userId = serverCon.getUserID();
        // collect the ids of the FM enabled projects
        List projectIds = getProjectIdFromCapsule(fmEnabledProjCaps);
        // With no FM-enabled project there is nothing to query, and an empty list is returned.
        if (projectIds.size() == 0)
        {
        	return exCapsList ;
        }
        	 
        // create the taskcostinfo query with project ids
        String taskCostInfoQuery = new StringBuffer().append( PROJECT_TASK_COST_INFO_SQL )
        											.append(" and pp.PROJECT_ID in (")
										  			.append(MultiUtils.createCommaDelimitedString(projectIds))
										  			.append(")")		
						            	     .toString();
         
		try
        {
			dbs = serverCon.getNewDBSession();
			pStmt = dbs.getConnection().prepareStatement(taskCostInfoQuery );
			// Both DECODE calls check cost access for the same user.
			pStmt.setInt(1, userId );
			pStmt.setInt(2, userId );
       	 	rs = pStmt.executeQuery();
       	 	while (rs.next())
       	 	{
       	 	    String cpiStr = null ;
       	 	    String spiStr = null;
       	 	    	projectId = new Integer( rs.getInt("PROJID"));
       	 	    	sourceId = new Integer( rs.getInt("TASKID"));
       	 	    	// The query is limited to the keys of fmEnabledProjCaps, so every PROJID
       	 	    	// returned has a settings capsule here.
       	 	    	ProjectSettingsCapsule projSetCap = (ProjectSettingsCapsule) fmEnabledProjCaps.get(projectId);
       	 	    	projectSettings = projSetCap.getProjectSettings();
       	 	    	// if CPI enabled then get the cost values and compare if less than threshold then return cost exception
       	 	    	if ((projectSettings.get("CPI.enabled") != null)?new Boolean((String)projectSettings.get("CPI.enabled")):false)
       	 	    	{
       	 	    	    // The threshold is parsed only when CPI checking is enabled for this
       	 	    	    // project.
       	 	    	    Float cpiThreshold = Float.valueOf((String)projectSettings.get("CPIYellowRule.threshold"));
       	 	    	    cpiStr = rs.getString("CPI");
       	 	    		// Restricted or null CPI values are skipped, so users without cost access
       	 	    		// never get CPI exceptions.
       	 	    		if ( cpiStr != null  && !cpiStr.equals("<RESTRICTED>"))
       	 	    		{
       	 	    			float cpi = Float.parseFloat(cpiStr);
       		 	    		// Float.parseFloat on the TO_CHAR text, then a comparison with the
       		 	    		// unboxed threshold.
       		 	    		if ( cpi < cpiThreshold )
       			 	    	{
       				 	    	exCapsule = new ExceptionCapsule();
       				 	    	exCapsule.setFieldAt( ExceptionCapsule.SOURCE_ID, sourceId );
       				 	    	exCapsule.setFieldAt( ExceptionCapsule.EXCEPTION_NAME,ResourceUtil.getValue("KDRV_Resources", "CPIEXCEPTION.TXT", serverCon) );
       				 	    	exCapsule.setFieldAt( ExceptionCapsule.DETAILS, new Float(cpi).toString() );
       				 	    	exCapsList.add( exCapsule );
       			 	    	}
       	 	    		}
       	 	    	}
       	 	    	
       	 	    	if ((projectSettings.get("SPI.enabled") != null)?new Boolean((String)projectSettings.get("SPI.enabled")):false)
       	 	    	{
       	 	    	    // Same pattern as CPI, using the SPI switch, threshold and column.
       	 	    	    Float spiThreshold = Float.valueOf((String)projectSettings.get("SPIYellowRule.threshold"));
       	 	    	    spiStr = rs.getString("SPI");
       	 	 	    	if ( spiStr != null && !spiStr.equals("<RESTRICTED>"))
       	 	 	    	{
       	 	 	    		float spi = Float.parseFloat(spiStr);
       	 	 	    		if ( spi < spiThreshold )
       	 		 	    	{
       	 			 	    	exCapsule = new ExceptionCapsule();
       	 			 	    	exCapsule.setFieldAt( ExceptionCapsule.SOURCE_ID, sourceId );
       	 			 	    	exCapsule.setFieldAt( ExceptionCapsule.EXCEPTION_NAME,ResourceUtil.getValue("KDRV_Resources", "SPIEXCEPTION.TXT", serverCon) );
       	 			 	    	exCapsule.setFieldAt( ExceptionCapsule.DETAILS, new Float(spi).toString() );
       	 			 	    	exCapsList.add( exCapsule );
       	 		 	    	}
       	 	 	    	}
       	 	    	}       	 
       	 	}
       	// Closed and nulled on the success path so the finally block's hardClose receives null.
       	pStmt.close();
       	pStmt = null;		
        }
        catch (SQLException ex)
        {
            logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(pStmt);
            serverCon.releaseDBSession(dbs);
        }
        return exCapsList;
	}
	
	/**
	 * projectIds is already a comma-delimited string. Rows are folded into one
	 * ProjectSettingsCapsule per project id, kept in first-seen order. Each row does a linear
	 * search of the list, so the work grows with the number of projects times the number of rows.
	 */
	public static ArrayList loadProjectSettings(ServerConnectionImpl serverCon, String projectIds)
        throws AppException
    {
        DBSession dbs = null;
    	Statement stmt = null;
	    ResultSet rs = null;
        ArrayList projectSettingCaps = new ArrayList();
        ProjectSettingsCapsule projSetCap = null;
        boolean foundCapsule = false;
        // create the project settings query with project ids
        String projectSettingsQuery = new StringBuffer().append( PROJECT_SETTINGS_SQL )
										  	.append(" and pp.PROJECT_ID in (")
										  	.append(projectIds )
										  	.append(")")		
						              .toString();
		try
        {
			dbs = serverCon.getNewDBSession();
			stmt = dbs.getConnection().createStatement();
		    rs = stmt.executeQuery(projectSettingsQuery);
		    while (rs.next())
		    {		        
		        // Reset for every row so a match from a previous row does not suppress creating a
		        // capsule for a new project.
		        foundCapsule = false ;
		    	Integer projectId = new Integer(rs.getInt("PROJID"));
		    	String projectSettingName = rs.getString("PROJSETNAME");
		    	String projectSettingValue = rs.getString("PROJSETVAL");
		    	// a null setting value is stored as an empty string
		    	if ( projectSettingValue == null  )
		    	{
		    	    // Stored as "" so the settings table always holds a String value for a
		    	    // returned setting name.
		    	    projectSettingValue = "";
		    	}
		    	// An empty list skips the search, and the else branch creates the first capsule
		    	// directly.
		    	if ( projectSettingCaps.size() > 0 )
		        {
		            for (int i=0 ; i<projectSettingCaps.size();i++)
		            {
		                projSetCap = (ProjectSettingsCapsule)projectSettingCaps.get(i);
		                if (projSetCap.getProjectId().equals(projectId))
		                {
		                    projSetCap.addSetting(projectSettingName, projectSettingValue);
		                    foundCapsule = true;
		                    break ;
		                }
		                else
		                {
		                    foundCapsule = false;
		                }
		            }
		            // no capsule stored yet for the current project id
	                if (!foundCapsule)
	                {
	                    // Reached when the search found no capsule with this project id.
	                    projSetCap = new ProjectSettingsCapsule(projectId);
	                    projSetCap.addSetting(projectSettingName, projectSettingValue);
	                    projectSettingCaps.add(projSetCap);
	                }
		        }
		        else
		        {
			    	projSetCap = new ProjectSettingsCapsule(projectId);
			    	projSetCap.addSetting(projectSettingName, projectSettingValue);
			    	projectSettingCaps.add(projSetCap);
		        }
		    }
	    	stmt.close();
	    	stmt = null ;        
        }
        catch (SQLException ex)
        {
        	logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
        
		return  projectSettingCaps;
	}
	
	/**
	 * Selects the ExceptionCapsule.COL_INFO columns from the inline task exception view for the
	 * given comma-delimited task ids, building one capsule per row through
	 * ExceptionCapConstructor. Each capsule's raw name is then replaced by its localized text. For
	 * a stored name such as x_y, the lookup key is X_Y.TXT for the name and X_Y_UNITS.TXT for the
	 * unit text.
	 */
	public static List loadTaskScheduleExceptions(ServerConnectionImpl serverCon, String taskIds )
        throws AppException
    {
	    PreparedStatement ps = null;
		List exceptionCapsule;
        DBSession dbSession = null;
		Connection queryCon = null;
		
		
	    String exceptionQuery = new StringBuffer() .append(DBUtils.buildSelect(ExceptionCapsule.COL_INFO,true))
												   .append("FROM ")
												   .append( PROJECT_TASK_EXCEPTION_SQL)
												   .append("where source_id in (")
												   .append(taskIds)
												   .append(")")
												   .toString();
		try
        {
            dbSession = serverCon.getNewDBSession();
            queryCon = dbSession.getConnection();
            ps = queryCon.prepareStatement(exceptionQuery);
            // AgentUtils.runQuery executes the statement and passes each row to the constructor,
            // giving a List of ExceptionCapsules.
            exceptionCapsule = AgentUtils.runQuery(ps, new ExceptionCapConstructor(true));
            ExceptionCapsule exCap = null;
            String exceptionNameBeforeTransform = null;
            String exceptionNameAfterTransform = null;
            for (int exCapCounter = 0; exCapCounter < exceptionCapsule.size(); exCapCounter++)
            {
                exCap = (ExceptionCapsule)exceptionCapsule.get( exCapCounter );
                // The raw name is kept because both the name key and the units key are derived
                // from it after the field is overwritten.
                exceptionNameBeforeTransform = (String) exCap.getFieldAt(ExceptionCapsule.EXCEPTION_NAME);
                // converting the exceptionName into ResourceKey...appending TXT and then fetching value
                // from the corresponding resource bundle.
                
                exceptionNameAfterTransform = new StringBuffer().append(exceptionNameBeforeTransform.toUpperCase())
	                .append(".TXT")
	                .toString(); 
                exceptionNameAfterTransform = ResourceUtil.getValue("KDRV_Resources", 
                                               exceptionNameAfterTransform, serverCon);
                exCap.setFieldAt(ExceptionCapsule.EXCEPTION_NAME, exceptionNameAfterTransform);
                // Append the unit of measure to field 10
                
                exceptionNameAfterTransform = new StringBuffer().append(exceptionNameBeforeTransform.toUpperCase())
                .append("_UNITS.TXT")
                .toString(); 
                exceptionNameAfterTransform = ResourceUtil.getValue("KDRV_Resources", exceptionNameAfterTransform, serverCon);
                // DETAILS becomes the original details, a space and the units text; for example
                // "3" and "days" give "3 days".
                exCap.setFieldAt(ExceptionCapsule.DETAILS, new StringBuffer().append( exCap.getFieldAt(ExceptionCapsule.DETAILS))
                       								 .append(" ")
                       								 .append( exceptionNameAfterTransform )
                       								 .toString());
            }
                       
        }
        catch( AppException ae )
        {
           // AppExceptions are rethrown unchanged so they are not wrapped twice; any other
           // exception is wrapped below.
           throw ae;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
        finally
        {
            // The statement, the connection taken from the session and the session itself are all
            // closed or released here.
            DBUtils.hardClose(ps);
            DBUtils.hardClose(queryCon);
            serverCon.releaseDBSession(dbSession);
        }
        
	    return exceptionCapsule;
    }

    /**
     * Exception capsule Constructor
     */
    private static class ExceptionCapConstructor implements QueryResultConstructor
    {
        /**
         * Passed unchanged to ExceptionCapsule's ResultSet constructor for every row.
         */
        boolean fullRow;

        public ExceptionCapConstructor(boolean fullRow)
        {
            this.fullRow = fullRow;
        }

        /**
         * Builds one capsule from the row rs is currently positioned on.
         */
        public Object create(ResultSet rs) throws SQLException, AppException
        {
            ExceptionCapsule cap = new ExceptionCapsule(rs, fullRow);
            return cap;
        }
    }
	
	/**
	 * Returns a table keyed by "successorEntityId:successorId" strings, each mapping to a List of
	 * ProjectPredecessorCapsules whose predecessors lie outside the given id sets. The list
	 * contents are matched against successor_id in the queries. When both lists are empty, an
	 * empty table is returned without a query.
	 */
	public static Hashtable loadExternalPredecessorInfo(ServerConnectionImpl serverCon, List projectIdsVector, List requestIdsVector) throws AppException
	{
		
		boolean projectIdsAreNull = (projectIdsVector.size()==0);
		boolean requestIdsAreNull = (requestIdsVector.size()==0);
		
		Hashtable retValue = new Hashtable();
		String username = serverCon.getUsername();
		if ( projectIdsAreNull && requestIdsAreNull )
		{
			return retValue;
		}
		
		String projectIds = MultiUtils.createCommaDelimitedString( projectIdsVector );
		String requestIds = MultiUtils.createCommaDelimitedString( requestIdsVector );
				 
	 	
	 	Statement stmt = null;
	 	String successor = "";
	 	String predecessorName = "", query;
	 	int predecessorId = -1;
	 	// Starting value only; every row overwrites it.
	 	int predecessorEntityName = 6;
	 	DBSession dbs = null;
	 	List tempProjectIds = new ArrayList();
 		query = null ;
	 	
	 	// entity ids: 6 = task, 59 = link, 20 = request
	 	if(!projectIdsAreNull)
	 	{
		   // The successor key joins entity id and id with a colon; for example, successor entity
		   // 6 and id 1234 give "6:1234".
		   query = "SELECT TO_CHAR(successor_entity_id) || ':' || successor_id as successor , ";
		   query = query + "predecessor_id, predecessor_entity_id, predecessor_name \n";
		  
		   
		   query = query + " FROM PM_PREDECESSORS_V \n" ;  
		   
		   query = query + " WHERE  successor_entity_id in  " +
		   "( " + 6 + "," + 59    + ")" +
		   " AND successor_id IN (" + projectIds +  ") \n" ;
	
		   // Only predecessors not already among the given ids are kept; the other clauses are
		   // added before the closing parenthesis.
		   query = query + " AND ( ( predecessor_entity_id in (" + 6 +
			   "," + 59 + ")" + 
			   " AND predecessor_id NOT IN (" + projectIds + ") ) \n";
		
		   if ( !requestIdsAreNull )
		   {
		   	  // When request ids are also given, a request predecessor outside the request set
		   	  // counts as external too.
		   	  query = query + " OR ( predecessor_entity_id=" + 20 + " AND predecessor_id NOT IN (" + requestIds + ") ) \n";
		   }
		   query = query + " ) \n";
		   
		}
		
		if ( !requestIdsAreNull )
		{
			if ( query != null )
			{
				// UNION joins the two branches and also drops duplicate rows.
				query = query + " UNION \n";
			}
		   // query is still null here when no project ids were given, so the request branch starts
		   // the statement.
		   query = (query == null ? "" : query) + "SELECT TO_CHAR(successor_entity_id) || ':'||successor_id as successor , " ;
		   query = query + " predecessor_id, predecessor_entity_id, predecessor_name \n";
		   query = query + " FROM PM_PREDECESSORS_V \n" ;  
		   
		   query = query + " WHERE  successor_entity_id = " + 20  + 
		   	" and successor_id IN (" + requestIds +  ") \n" ;
	
           query = query + " AND ( ( predecessor_entity_id="+ 20 + 
		   " AND predecessor_id NOT IN (" + requestIds + ") ) \n"; 
           
           if ( !projectIdsAreNull )
	 		{
	           query = query + " OR ( predecessor_entity_id in ( " + 6 +
				   "," + 59 + ")" + 
				   " AND predecessor_id NOT IN (" + projectIds+ ") ) \n";
	 		}
           query = query + " ) \n";
           
		}

		// Applies to the whole statement and sorts by the successor key string, so rows for one
		// successor come out together.
		query = query + " ORDER BY 1";
		try
 		{
 			
 			dbs = serverCon.getNewDBSession();
 			stmt = dbs.getConnection().createStatement();
	 	    ResultSet rs = stmt.executeQuery(query);

	 	   while (rs.next())
	       {
	 	    	successor = rs.getString("SUCCESSOR");
	 	    	predecessorId = rs.getInt("PREDECESSOR_ID");
	 	    	predecessorEntityName = rs.getInt("PREDECESSOR_ENTITY_ID");
	 	    	predecessorName = rs.getString("PREDECESSOR_NAME");

	 	    	ProjectPredecessorCapsule cap = new ProjectPredecessorCapsule();
	 	    	// predecessorId is an int, so a SQL null id becomes 0 through getInt.
	 	    	cap.setPredecessor(new Integer(predecessorId), predecessorName);
	 	    	cap.setPredecessorEntityID(predecessorEntityName);

	 	    	// Same grouping pattern as the exception loaders: the first predecessor for a
	 	    	// successor key creates its list.
	 	    	if (retValue.containsKey(successor))
	 	    	{
	 	    		((List) retValue.get(successor)).add(cap);
	 	    	}
	 	    	else
	 	    	{
	 	    		retValue.put(successor, new ArrayList());
	 	    		((List) retValue.get(successor)).add(cap);
	 	    	}

	        }
	 	   // Closed and nulled on success so the finally block's hardClose gets null.
	 	   stmt.close();
	 	   stmt = null;

 		}
 		catch (SQLException ex) 
 		{
            logger.log(LogLevel.DEBUG, ex, username);
		    throw new AppException(ex);
		}
 		finally 
 		{
 			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
		return retValue;
	}
	// Returns the project ids that key the given settings table
	public static ArrayList getProjectIdFromCapsule(Hashtable projectSettings)
	{
	    // The order follows Hashtable key enumeration, which is unspecified. An empty table gives
	    // an empty list, which makes loadTaskCostExceptions return early.
	    ArrayList projectIds = new ArrayList();
	    // get the list of projects to find the data
	    Enumeration projectIdEnum = projectSettings.keys();
	    while(projectIdEnum.hasMoreElements())
	    {
	        projectIds.add(projectIdEnum.nextElement());
	    }
	    return projectIds;
	}

}
