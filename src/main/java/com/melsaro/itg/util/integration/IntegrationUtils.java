/*
 * Bridges this integration package to other modules by calling their static methods through
 * reflection by class name, and runs direct JDBC lookups on project, budget, settings and
 * pending-rollup tables. Most bridge calls go through invokeStatic, which loads the class, looks
 * up a public method by exact parameter types, invokes it with no receiver, and wraps any failure
 * in AppException. The three action getters create one implementation each on first call and cache
 * it in a static field. Each SQL lookup opens a connection from the given server connection, reads
 * only the first row, returns null when no row matches, and releases its resources in a finally
 * block.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.mcs.bean.Currency;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class IntegrationUtils {

	/**
	 * Property key names exposed for other code; nothing in this class reads them.
	 */
	public static final String SERVICE_ENABLED_PROPERTY = "ENABLE_COST_ROLLUP_SERVICE";

	public static final String SERVICE_INTERVAL_PROPERTY = "COST_ROLLUP_INTERVAL_MINUTES";

	/**
	 * Null until the first getUpdateStaffingProfileAction call, then reused by every later call;
	 * the two fields below follow the same rule for their getters.
	 */
	private static UpdateStaffingProfileAction updateSPAction = null;

	private static UpdateProjectAction updateProjectAction = null;
	
	private static UpdateReferencedTaskAction updateReferencedTaskAction = null;
			
	/**
	 * The empty argument array yields an empty parameter type array, so only a no-argument static
	 * method of that name matches.
	 */
	public static void flushDefaultRegionHibernateQueryCache()
			throws AppException {
		invokeStatic("com.melsaro.itg.core.dao.RegionDAO", // class name
				"clearDefaultRegionQueryCache", // method name
				new Object[] {});
	}

	/**
	 * The class loads through the thread context class loader first, so a class visible only to
	 * the running application is found. newInstance needs a public no-argument constructor.
	 * Failures here are thrown as they are, not wrapped in AppException.
	 */
	public static UpdateStaffingProfileAction getUpdateStaffingProfileAction()
			throws Exception {
		if (updateSPAction == null) {
			Class theClass = null;
			String className = "com.melsaro.itg.util.integration.UpdateStaffingProfileActionImpl";
			try {
				theClass = Class.forName(className, true, Thread
						.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				// Falls back to the loader of this class when the context loader cannot see the
				// class.
				theClass = Class.forName(className);
			}
			updateSPAction = ((UpdateStaffingProfileAction) theClass
					.newInstance());
		}

		return updateSPAction;
	}

	/**
	 * Same lazy load-and-cache pattern as getUpdateStaffingProfileAction, for the project action
	 * implementation.
	 */
	public static UpdateProjectAction getUpdateProjectAction()
			throws Exception {
		if (updateProjectAction == null) {
			Class theClass = null;
			String className = "com.melsaro.itg.util.integration.UpdateProjectActionImpl";
			try {
				theClass = Class.forName(className, true, Thread
						.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				theClass = Class.forName(className);
			}
			updateProjectAction = ((UpdateProjectAction) theClass
					.newInstance());
		}

		return updateProjectAction;
	}

	/**
	 * Same lazy load-and-cache pattern, for the referenced task action implementation.
	 */
	public static UpdateReferencedTaskAction getUpdateReferencedTaskAction()
			throws Exception {
		if (updateReferencedTaskAction == null) {
			Class theClass = null;
			String className = "com.melsaro.itg.util.integration.UpdateReferencedTaskActionImpl";
			try {
				theClass = Class.forName(className, true, Thread
						.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				theClass = Class.forName(className);
			}
			updateReferencedTaskAction = ((UpdateReferencedTaskAction) theClass
					.newInstance());
		}

		return updateReferencedTaskAction;
	}
	
	/**
	 * Cached Long class, filled by classForName on first use inside the array initializer below.
	 */
	static Class longClass;

	/**
	 * Unlike invokeStatic, this creates an instance of the target class and calls the method on it
	 * once per user id. A null array returns before any class is loaded. An empty array still
	 * loads the class and creates an instance, but calls nothing. A null element throws
	 * NullPointerException while converting it.
	 */
	public static void flushOrgUnitQueryFromHibernateCache(Integer[] userIds)
			throws Exception {

		if (userIds == null)
			return;

		Class theClass = null;
		String className = "com.melsaro.itg.rm.util.OrgUnitUtils";
		try {
			theClass = Class.forName(className, true, Thread.currentThread()
					.getContextClassLoader());
		} catch (ClassNotFoundException e) {
			theClass = Class.forName(className);
		}
		Class[] paramTypes = {
				longClass == null ? (longClass = classForName("java.lang.Long"))
						: longClass };

		Object theObject = theClass.newInstance();

		Object[] args = new Object[1];

		Method theMethod = theClass.getMethod("flushOrgUnitQueryFromHibernateCache",
				paramTypes);
		// Each Integer is widened to Long to match the Long parameter type; for userIds {3, 7} the
		// method runs twice, with 3L and then 7L, reusing the same args array.
		for (int i = 0; i < userIds.length; i++) {
			args[0] = new Long(userIds[i].longValue());
			theMethod.invoke(theObject, args);
		}
	}

	/**
	 * Budget visibility uses the same check as cost visibility.
	 */
	public static boolean canViewProjectBudget(Integer projectId)
	throws AppException
	{
		return canViewProjectCost(projectId);
	}

	/**
	 * Benefit visibility also uses the cost visibility check.
	 */
	public static boolean canViewProjectBenefit(Integer projectId)
	throws AppException
	{
		return canViewProjectCost(projectId);
	}

	/**
	 * The id is passed as a Long, and the three-argument invokeStatic takes parameter types from
	 * runtime classes, so the target must declare a Long parameter. A null projectId throws
	 * NullPointerException before the reflective call, so it is not wrapped in AppException.
	 */
	public static boolean canViewProjectCost(Integer projectId)
	throws AppException
	{
		return ((Boolean)invokeStatic("com.melsaro.itg.pm.util.PMSecurityUtils", //class name
			"canViewCost", //method name
			new Object[] {new Long(projectId.longValue())})).booleanValue();
			 		
	}	
	
	/**
	 * Same reflective pattern as canViewProjectCost, calling the project visibility check; the
	 * result is unboxed from the returned Boolean.
	 */
	public static boolean canViewProject(Integer projectId) 
	throws Exception
	{
		return ((Boolean) invokeStatic("com.melsaro.itg.pm.util.PMSecurityUtils", //class name
		 		"canViewProject", //method name
		 		new Object[] {new Long(projectId.longValue())})).booleanValue();
	}	

	
	/**
	 * Returns whatever Integer the target method returns, including null.
	 */
	public static Integer getPFMRequestID(Integer projectId)
	throws AppException
	{
		return ((Integer)invokeStatic("com.melsaro.itg.pm.util.PMUtils", //class name
		"getPFMRequestID", //method name
		new Object[] {new Long(projectId.longValue())}));
	}

	static Class stringClass;
	static Class dateClass;
	/**
	 * Parameter types are given explicitly as String and Date. Taking them from runtime classes
	 * would fail the lookup for a Date subclass such as java.sql.Timestamp. It would also throw on
	 * a null date, since getClass would be called on null.
	 */
	public static BigDecimal getRateByCurrencyAndDate(Currency currency,
			Date date) throws AppException {

		return (BigDecimal) invokeStatic(
				"com.melsaro.itg.core.cost.util.CostUtils", // class name
				"getRateByCurrencyAndDate", // method name
				new Object[] { currency.getCurrencyCode(), date },
				new Class[] {
						stringClass == null ? (stringClass = classForName("java.lang.String"))
								: stringClass,
						dateClass == null ? (dateClass = classForName("java.util.Date"))
								: dateClass });

	}

	/**
	 * Calls the no-argument recalculation for all projects; no arguments are passed to it.
	 */
	public static void insertPendingProjects(Integer currencyId, Date fxStartDate, Date fxEndDate) throws AppException {
		
		invokeStatic(
				"com.melsaro.itg.pm.cost.util.ProjectCostUtil", // class name
				"recalculateCostsForAllProjects",// method name
				new Object[] { } );
	}	
	
	/**
	 * The parameter type is the runtime class of serverCon. getMethod matches types exactly, so
	 * the target must declare that exact class, not a supertype.
	 */
	public static void resynchAllStaffingProfiles(ServerConnectionImpl serverCon)
	throws AppException
	{
		invokeStatic("com.melsaro.itg.core.cost.util.CostUtils", //class name
			"resynchAllStaffingProfiles", //method name
			new Object[] {serverCon});
	}

	
	static Class budgetClass;
	/**
	 * Parameter types come out as Integer, Integer and Boolean. A null argument throws
	 * NullPointerException while those types are derived, outside the AppException wrapping.
	 */
	public static void setSyncWithBudget(Integer staffId,
			Integer budgetId, Boolean isSynced) throws AppException {

		invokeStatic("com.melsaro.itg.rm.staffing.util.SyncBudget", // class name
				"setSyncWithBudget", // method name
				new Object[] { staffId, budgetId, isSynced });
	}
	
	/**
	 * Explicit Budget types let either budget be null or a Budget subclass. The second ternary
	 * finds budgetClass already set by the first.
	 */
	public static void handleBudgetCost(Budget oldBudget, Budget newBudget)
	throws AppException
	{
		invokeStatic("com.melsaro.itg.pm.cost.util.ProjectCostUtil", //class name
			"handleBudgetCost", //method name
			new Object[] {oldBudget, newBudget},
			new Class[] {
						budgetClass == null ? (budgetClass = classForName("com.solbevex.cst.bean.Budget"))
											: budgetClass,
						budgetClass == null ? (budgetClass = classForName("com.solbevex.cst.bean.Budget"))
											: budgetClass
					   });
	}

	/**
	 * Passes the logon packet to the static doLogon, with its parameter type taken from the
	 * packet's runtime class.
	 */
	public static void initContext(LogonPacket logonPacket)
	throws AppException
	{
		invokeStatic("com.melsaro.itg.util.integration.PMLogonHandler", //class name
			"doLogon", //method name
			new Object[] {logonPacket});
	}	

	/**
	 * Builds the parameter types from each argument's runtime class, so it fits only targets that
	 * declare those exact classes. A null array or a null element throws NullPointerException
	 * here, before the try in the four-argument overload.
	 */
	public static Object invokeStatic(String className, String method, Object[] actualArgs)
	throws AppException
	{
		Class [] parameterTypes = new Class[actualArgs.length];
					
		for (int i = 0 ; i < parameterTypes.length ; i++)
		{
			parameterTypes[i] = actualArgs[i].getClass();
		}
	
		return invokeStatic(className, method, actualArgs, parameterTypes); 

	}

	/**
	 * The null receiver means the method must be static. Any failure is rethrown wrapped in
	 * AppException: a missing class or method, access errors, or an exception thrown by the target
	 * itself, which arrives inside an InvocationTargetException. Primitive results come back
	 * boxed, and void methods return null.
	 */
	public static Object invokeStatic(String className, String method, Object[] actualArgs, Class[] parameterTypes)
	throws AppException
	{
		
		try
		{
			Class clazz = null;
			try {
				clazz = Class.forName(className, true, Thread
						.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				clazz = Class.forName(className);
			}
			// getMethod finds only public methods, including inherited ones.
			Method m = clazz.getMethod(method, parameterTypes);
			return m.invoke(null, actualArgs);
		}
		catch(Exception e)
		{
			throw new AppException(e);
		}
	}

	/**
	 * Looks up the currency of the region that the project belongs to. A null projectId fails
	 * inside the try and surfaces as AppException.
	 */
	public static Integer getProjectCurrencyId(Integer projectId, RemoteServerConnection serverCon) 
	throws AppException
	{
		Integer currencyId = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConnectionHolder c = new ConnectionHolder();
		try
		{	c.setup(serverCon);
			ps = c.con.prepareStatement(FIND_PROJECT_CURRENCY_ID);
			ps.setInt(1, projectId.intValue());
			rs = ps.executeQuery();
			if (rs.next())
			{
				currencyId = new Integer(rs.getInt(1));
			}
		}
		catch(Exception e)
		{
			throw new AppException(e);
		}
		finally
		{
			// Runs whether the query succeeded or threw, so the statement, result set and
			// connection holder are released on both paths.
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			c.cleanup();
		}
		
		return currencyId;
	}
	
	/**
	 * A null root returns null without touching the database; otherwise the project is found
	 * through work plan rows of type WORK_PLAN whose root task matches.
	 */
	public static Integer getProjectIdFromRootTask(Integer root, RemoteServerConnection serverCon) 
	throws AppException
	{
		if (root == null)
			return null;
		
		Integer projectId = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConnectionHolder c = new ConnectionHolder();
		try
		{	c.setup(serverCon);
			ps = c.con.prepareStatement(FIND_PROJECT_ID_FROM_ROOT_TASK);
			ps.setInt(1, root.intValue());
			rs = ps.executeQuery();
			if (rs.next())
			{
				projectId = new Integer(rs.getInt(1));
			}
		}
		catch(Exception e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			c.cleanup();
		}
		
		return projectId;
	}	
	
	
	public static String getProjectNameFromBudgetId(RemoteServerConnection serverCon, String budgetId) 
	throws AppException
	{
		String projectName = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConnectionHolder c = new ConnectionHolder();
		try
		{	c.setup(serverCon);
			ps = c.con.prepareStatement(FIND_PROJECT_NAME_FROM_BUDGET_ID);
			// The id arrives as text and is parsed here; "42" binds as 42, while non-numeric text
			// throws NumberFormatException, which the catch wraps in AppException.
			ps.setInt(1, Integer.parseInt(budgetId));
			rs = ps.executeQuery();
			if (rs.next())
			{
				projectName = rs.getString(1);
			}
		}
		catch(Exception e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			c.cleanup();
		}
		
		return projectName;
	}	
	
	/**
	 * Both placeholders take the same project id: the first matches rollups targeting the project,
	 * the second matches rollups sourced from its active work plan. Ascending order makes the
	 * first row the oldest pending cost rollup. Null means none is pending.
	 */
	public static Date getCostRollupStatusDateForProject(RemoteServerConnection serverCon, Integer projectId)
	throws AppException
	{
		Date upToDate = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConnectionHolder c = new ConnectionHolder();
		try
		{	c.setup(serverCon);
			ps = c.con.prepareStatement(FIND_PENDING_COST_ROLLUP_FOR_PROJECT);
			ps.setInt(1, projectId.intValue());
			ps.setInt(2, projectId.intValue());
			rs = ps.executeQuery();
			if (rs.next())
			{
				upToDate = rs.getTimestamp(1);
			}
		}
		catch(Exception e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			c.cleanup();
		}
		
		return upToDate;
	}	

	/**
	 * Same earliest-pending logic as the project lookup, matching the project id as either source
	 * or target.
	 */
	public static Date getCostRollupStatusDateForProjectBudget(RemoteServerConnection serverCon, Integer projectId)
	throws AppException
	{
		Date upToDate = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConnectionHolder c = new ConnectionHolder();
		try
		{	c.setup(serverCon);
			ps = c.con.prepareStatement(FIND_PENDING_COST_ROLLUP_FOR_PROJECT_BUDGET);
			ps.setInt(1, projectId.intValue());
			ps.setInt(2, projectId.intValue());
			rs = ps.executeQuery();
			if (rs.next())
			{
				upToDate = rs.getTimestamp(1);
			}
		}
		catch(Exception e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			c.cleanup();
		}
		
		return upToDate;
	}
	
	public static Date getCostRollupStatusDateForProgramBudget(RemoteServerConnection serverCon, Integer programId)
	throws AppException
	{
		Date upToDate = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConnectionHolder c = new ConnectionHolder();
		try
		{	c.setup(serverCon);
			// The query has five placeholders, all given the program id. One is for the program as
			// source, two for the contained-projects subquery, and two for the cost-affecting
			// subquery.
			ps = c.con.prepareStatement(FIND_PENDING_COST_ROLLUP_FOR_PROGRAM_BUDGET);
			ps.setInt(1, programId.intValue());
			ps.setInt(2, programId.intValue());
			ps.setInt(3, programId.intValue());
			ps.setInt(4, programId.intValue());
			ps.setInt(5, programId.intValue());
			rs = ps.executeQuery();
			if (rs.next())
			{
				upToDate = rs.getTimestamp(1);
			}
		}
		catch(Exception e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			c.cleanup();
		}
		
		return upToDate;
	}
	
	protected static final String FIND_PROJECT_CURRENCY_ID = "SELECT r.currency_id\n" + 
																"FROM pm_projects p, knta_regions r\n" +
																"WHERE p.region_id = r.region_id AND\n" +
																"      p.project_id = ?";
	
	protected static final String FIND_PROJECT_ID_FROM_ROOT_TASK = "SELECT wp.project_id \n"
			+ "FROM pm_work_plans wp\n"
			+ "WHERE wp.entity_type = 'WORK_PLAN' \n" + " AND wp.root_task_id = ? ";
	
	protected static final String FIND_PROJECT_NAME_FROM_BUDGET_ID = "SELECT p.project_name\n" + 
			"FROM pm_projects p, kcst_budget_linked_entities ble\n" +
			"WHERE ble.entity_id = 6 AND ble.entity_primary_key = p.project_id AND\n" + 
			"      ble.budget_id = ?";	

	/**
	 * The subquery must yield at most one work plan id, because it is compared with =.
	 */
	protected static final String FIND_PENDING_COST_ROLLUP_FOR_PROJECT = "SELECT pr.creation_date\n" + 
			"FROM itg_pending_rollups pr\n" + 
			"WHERE pr.rollup_type_code = 'COST' AND\n" + 
			"\t((pr.target_entity_id = 6 AND pr.target_entity_primary_key = ?) OR\n" + 
			"    (pr.source_entity_id = 64 AND\n" +
			"\t\tpr.source_entity_primary_key = (SELECT wp.work_plan_id FROM pm_work_plans wp WHERE wp.project_id = ? AND wp.is_active_flag = 'Y' AND wp.entity_type = 'WORK_PLAN')))\n" + 
			"ORDER BY pr.creation_date asc";
	
	protected static final String FIND_PENDING_COST_ROLLUP_FOR_PROJECT_BUDGET = "SELECT pr.creation_date\n" + 
			"FROM itg_pending_rollups pr\n" + 
			"WHERE pr.rollup_type_code = 'COST' AND\n" + 
			"\t((pr.source_entity_id = 6 AND pr.source_entity_primary_key = ?) OR\n" + 
			"    (pr.target_entity_id = 6 AND pr.target_entity_primary_key = ?))\n" + 
			"ORDER BY pr.creation_date asc";
		
	/**
	 * Both placeholders must receive the same program id: one selects the container, the other the
	 * program's project rows.
	 */
	protected static final String CONTAINED_PROJECTS =
			"SELECT pp.project_id\n" + 
			"  FROM pm_program_projects pp, pm_projects_containers pc\n" + 
			" WHERE pc.projects_container_id = ?\n" + 
			"   AND pc.entity_type_code = 'PROGRAM'\n" + 
			"   AND pp.project_container_id = ?\n" ;
	
	/**
	 * Adds no placeholders, so it keeps the two from CONTAINED_PROJECTS. It keeps only projects
	 * linked to a budget whose actuals_rolled_up_code is not 'MANUAL'.
	 */
	protected static final String CONTAINED_PROJECTS_AFFECTING_PROGRAM_COST =
		CONTAINED_PROJECTS					
			+"   AND pp.project_id IN ( SELECT ble2.entity_primary_key\n" + 
			"\t\t\t\t\t\t\tFROM kcst_budget_linked_entities ble2, kcst_budgets b2\n" + 
			"\t\t\t\t\t\t   WHERE ble2.entity_id = 6\n" + 
			"\t\t\t\t\t\t\t AND ble2.budget_id = b2.budget_id\n" + 
			"\t\t\t\t\t\t\t AND b2.actuals_rolled_up_code <> 'MANUAL' )\n";


	/**
	 * Placeholder count is 1 + 2 + 2 = 5, matching the five bindings in
	 * getCostRollupStatusDateForProgramBudget.
	 */
	protected static final String FIND_PENDING_COST_ROLLUP_FOR_PROGRAM_BUDGET = "SELECT pr.creation_date\n" + "FROM itg_pending_rollups pr\n" + 
			"WHERE pr.rollup_type_code = 'COST' AND\n" + 
			"\t((pr.source_entity_id = 67 AND pr.source_entity_primary_key = ?) OR\n" +
			"    (pr.source_entity_id = 6 AND pr.source_entity_primary_key IN ( " + CONTAINED_PROJECTS + " )) OR\n" + 
			"    (pr.target_entity_id = 6 AND pr.target_entity_primary_key IN ( " + CONTAINED_PROJECTS_AFFECTING_PROGRAM_COST + " )))\n" + 
			"ORDER BY pr.creation_date asc";
	
	/**
	 * SELECT head shared by both setting lookups; a WHERE head from one of the next two constants
	 * goes between it and the common AND tail.
	 */
	protected static final String FIND_BUDGET_ROLLUP_PROJECT_SETTING_SELECT =
		"SELECT sa.value\n" + 
		"  FROM pm_project_types pt, itg_settings_containers sc, itg_settings_cont_attrs sca, itg_settings_attributes sa\n" ;
	
	protected static final String ROLLUP_SETTING_FOR_PROJECT_TYPE =
		" WHERE pt.project_type_id = ?\n";
	
	protected static final String ROLLUP_SETTING_FOR_PROJECT =
		" WHERE pt.project_id = ?\n";
	
	protected static final String FIND_BUDGET_ROLLUP_PROJECT_SETTING_WHERE =
		"   AND pt.pt_settings_key = sc.settings_container_id\n" + 
		"   AND sca.settings_container_id = sc.settings_container_id\n" + 
		"   AND sca.settings_attribute_id = sa.settings_attribute_id\n" + 
		"   AND sa.name = 'CE.rollupCostsToBudget'";

	/**
	 * The flag picks the WHERE head. With true the query reads "... WHERE pt.project_type_id = ?
	 * AND pt.pt_settings_key = ...", otherwise it filters on pt.project_id. setObject binds the
	 * key with no type conversion. The first row's value of the CE.rollupCostsToBudget setting is
	 * returned, or null if there is none.
	 */
	public static String getBudgetRollupProjectSetting(RemoteServerConnection serverCon, Object entityPrimaryKey, boolean fromProjectType) 
	throws AppException
	{
		String value = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConnectionHolder c = new ConnectionHolder();
		try
		{	c.setup(serverCon);
			ps = c.con.prepareStatement( new StringBuffer()
					.append(FIND_BUDGET_ROLLUP_PROJECT_SETTING_SELECT)
					.append(fromProjectType?ROLLUP_SETTING_FOR_PROJECT_TYPE:ROLLUP_SETTING_FOR_PROJECT)
					.append(FIND_BUDGET_ROLLUP_PROJECT_SETTING_WHERE)
					.toString());
			ps.setObject(1, entityPrimaryKey);
			rs = ps.executeQuery();
			if (rs.next())
			{
				value = rs.getString(1);
			}
		}
		catch(Exception e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			c.cleanup();
		}
		
		return value;  
		
	}

	/**
	 * A null budgetId returns null without a query. The query has no ORDER BY, so when several
	 * rows match, the database decides which creation date comes first.
	 */
	public static Date getCostRollupStatusDateForAssetBudget(RemoteServerConnection serverCon, Integer budgetId) throws AppException{
		if (budgetId == null)
			return null;
		
		Date upToDate = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ConnectionHolder c = new ConnectionHolder();
		try
		{	c.setup(serverCon);
			ps = c.con.prepareStatement(FIND_PENDING_COST_ROLLUP_FOR_ASSET_BUDGET);
			ps.setInt(1, budgetId.intValue());
			rs = ps.executeQuery();
			if (rs.next())
			{
				upToDate = rs.getTimestamp(1);
			}
		}
		catch(Exception e)
		{
			throw new AppException(e);
		}
		finally
		{
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			c.cleanup();
		}
		
		return upToDate;
	
	}
	
	protected static final String FIND_PENDING_COST_ROLLUP_FOR_ASSET_BUDGET =
		"select pr.creation_date FROM itg_pending_rollups pr WHERE pr.rollup_type_code = 'COST' AND pr.target_entity_id =312 and pr.target_entity_primary_key=?";
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy ternary
	 * initializers need no try block. It uses the loader of this class, not the context loader.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
