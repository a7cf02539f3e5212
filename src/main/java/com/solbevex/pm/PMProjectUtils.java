/*
 * Forwards project deletion, staffing-profile deletion and copy, and task-effort updates to an
 * integration class named by a string and loaded at run time, so this class compiles without it.
 * Each forwarder finds the target method by name and exact parameter types through reflection,
 * passes its arguments through unchanged, and wraps any failure, including a missing class or
 * method, in AppException. The parameter Class objects are cached in static fields, filled on
 * first use by classForName. updateTaskEffort first decides which effort value to forward, either
 * a sum read from the database or the value it was given.
 */
package com.solbevex.pm;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public class PMProjectUtils
{

	/* Work Mgr Start */

	/**
	 *@param projectIDs
	 *@param c
	 *@throws AppException
	 */
	public static void deleteProject(List projectIDs, ConnectionHolder c) throws AppException
	{
		try
		{
			// An empty list returns before any reflection, so the integration class is never
			// loaded; a null list throws NullPointerException here, which the catch wraps in
			// AppException.
			if (projectIDs.size() == 0) return;
			Class clazz = Class.forName("com.melsaro.itg.util.integration.ProjectUtils");
			Class[] paramTypes = new Class[2];
			// The first call loads java.util.List into listClass and later calls reuse it; the
			// types must match the target's declared parameters exactly, or getMethod throws
			// NoSuchMethodException.
			paramTypes[0] = listClass == null ? (listClass = classForName("java.util.List")) : listClass;
			paramTypes[1] = connectionHolderClass == null ? (connectionHolderClass = classForName("com.solbevex.core.arch.ConnectionHolder")) : connectionHolderClass;
			Method method = clazz.getMethod("deleteProjects", paramTypes);
			Object[] arglist = new Object[2];
			arglist[0] = projectIDs;
			arglist[1] = c;
			// An exception thrown inside the target arrives as InvocationTargetException and is
			// wrapped the same way as lookup errors.
			method.invoke(clazz, arglist);

		}
		catch (Exception e)
		{
			throw new AppException(e);
		}
	}

	/**
	 *@param projectID
	 *@param c
	 *@throws AppException
	 */
	public static void deleteStaffingProfile(Long projectID, ConnectionHolder c) throws AppException
	{
		try
		{
			// A null id returns without loading or calling anything.
			if (projectID == null) return;
			Class clazz = Class.forName("com.melsaro.itg.util.integration.ProjectUtils");
			Class[] paramTypes = new Class[2];
			paramTypes[0] = longClass == null ? (longClass = classForName("java.lang.Long")) : longClass;
			paramTypes[1] = connectionHolderClass == null ? (connectionHolderClass = classForName("com.solbevex.core.arch.ConnectionHolder")) : connectionHolderClass;
			Method method = clazz.getMethod("deleteStaffingProfile", paramTypes);
			Object[] arglist = new Object[2];
			arglist[0] = projectID;
			arglist[1] = c;
			method.invoke(clazz, arglist);

		}
		catch (Exception e)
		{
			throw new AppException(e);
		}
	}

	/**
	 * Same forwarding as the two-argument overload, but it looks up the one-parameter
	 * deleteProjects, so no ConnectionHolder is passed on.
	 */
	public static void deleteProject(List projectIDs) throws AppException
	{
		try
		{
			if (projectIDs.size() == 0) return;
			Class clazz = Class.forName("com.melsaro.itg.util.integration.ProjectUtils");
			Class[] paramTypes = new Class[1];
			paramTypes[0] = listClass == null ? (listClass = classForName("java.util.List")) : listClass;
			Method method = clazz.getMethod("deleteProjects", paramTypes);
			Object[] arglist = new Object[1];
			arglist[0] = projectIDs;
			method.invoke(clazz, arglist);

		}
		catch (Exception e)
		{
			throw new AppException(e);
		}
	}

  //PROXY METHODS 	
  public static final String REQ_UPDATES_TASK_ACTUAL_EFFORT = "REQ_UPDATES_TASK_ACTUAL_EFFORT";
  public static final String TM_ACTUAL_EFFORT_UPDATE = "TM_ACTUAL_EFFORT_UPDATE";
  /**
   * Sums actual_effort over the work items of every request linked to the task: ref_task rows
   * whose source is the task point through reverse_reference_id at ref_request rows whose source
   * is a request. The single bind parameter is the task id.
   */
  private static final String GET_TOTAL_EFFORT = new StringBuffer(). 
               append( "select sum(wi.actual_effort)\n"+
                "  from kcrt_fg_work_items wi, knta_references ref_task, knta_references ref_request\n"+
                " where ref_task.source_id = ?\n"+
                "   and ref_task.source_entity_id = 59"+
                "   and ref_task.reverse_reference_id = ref_request.reference_id\n"+
                "   and ref_request.source_id = wi.request_id\n"+
                "   and ref_task.ref_relationship_id = "+DBConstants.REF_TASK_UPDATED_BY_REQUEST ).toString(); 
	/**
	 * update the effort of the given task,
   * delegating it to the pm api
	 *@param taskID
	 *@param effort
	 *@param updateType
	 *@param userID
	 *@throws AppException
	 */
	private static boolean updateEffort(Long taskID, Long effort, String updateType, Integer userID) throws AppException
	{
    boolean retval = true;
		try
		{
			Class clazz = Class.forName("com.melsaro.itg.util.integration.ProjectUtils");
			Class[] paramTypes = new Class[4];
			paramTypes[0] = longClass == null ? (longClass = classForName("java.lang.Long")) : longClass;
			// Both Long parameters share longClass; by this line the previous line has already
			// filled it.
			paramTypes[1] = longClass == null ? (longClass = classForName("java.lang.Long")) : longClass;
			paramTypes[2] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
			paramTypes[3] = integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass;
			Method method = clazz.getMethod("updateTaskEffort", paramTypes);
			Object[] arglist = new Object[4];
			arglist[0] = taskID;
			arglist[1] = effort;
			arglist[2] = updateType;
			arglist[3] = userID;
			// The target must return a Boolean; a null result or another type throws, and the
			// catch wraps that in AppException.
			retval = ((Boolean)method.invoke(clazz, arglist)).booleanValue();

		}
		catch (Exception e)
		{
			throw new AppException(e);
		}

    return retval;
	}
  
  
  /**
   * Returns true with no update when taskID is null. For REQ_UPDATES_TASK_ACTUAL_EFFORT it
   * recomputes the effort from linked requests. For TM_ACTUAL_EFFORT_UPDATE it forwards
   * actualEffort, or returns true when that is null. Any other updateType returns false and does
   * nothing. The caller's Connection is never closed here.
   */
  public static boolean updateTaskEffort(Connection conn,
                                         Long taskID, 
                                         String updateType, Long actualEffort,
                                         Integer userID) 
            throws AppException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Long effort = null;
    try
    {
      if (taskID == null)
        { return true; }
      if (PMProjectUtils.REQ_UPDATES_TASK_ACTUAL_EFFORT.equals(updateType))
      {
        ps = conn.prepareStatement(PMProjectUtils.GET_TOTAL_EFFORT);
        ps.setInt(1, taskID.intValue());
        rs = ps.executeQuery();
        // An aggregate query returns one row; when no work items match, the sum is SQL NULL and
        // getInt gives 0, so effort becomes 0 and is still forwarded.
        rs.next();
        effort = new Long(rs.getInt(1));

        return updateEffort(taskID, 
                     effort, updateType, userID);
      }
      else if (PMProjectUtils.TM_ACTUAL_EFFORT_UPDATE.equals(updateType))
      {
        if (actualEffort == null)
          { return true; }
        return updateEffort(taskID, actualEffort, 
                      updateType, userID);
      }
      return false;
    }
    catch (Exception e)
    {
      throw new AppException(e);
    }
    finally
    {
        // Runs on every exit, including the early returns where rs and ps were never opened.
        DBUtils.hardClose(rs);
        DBUtils.hardClose(ps);       
    }
  }//end updateTaskEffort


	/**
	 * call the pm api method to create the same staffing profile in the new project
	 */
	public static CodeString copyStaffingProfile(Integer oldStaffID, Long projectID, String desiredName,  Boolean isLoadFromStaffingProfile) throws AppException
	{
      CodeString staffProfileCS = null;

		try
		{
			Class clazz = Class.forName("com.melsaro.itg.util.integration.ProjectUtils");
			Class[] paramTypes = new Class[4];
			paramTypes[0] = longClass == null ? (longClass = classForName("java.lang.Long")) : longClass;
			paramTypes[1] = longClass == null ? (longClass = classForName("java.lang.Long")) : longClass;
			paramTypes[2] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;     
			paramTypes[3] = booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass;
			Method method = clazz.getMethod("copyStaffingProfile", paramTypes);
			Object[] arglist = new Object[4];
			// The Integer is converted to Long through its decimal text, for example 42 to "42" to
			// 42L, because the target is looked up with a Long first parameter; a null oldStaffID
			// throws and is wrapped.
			arglist[0] = new Long(oldStaffID.toString());
			arglist[1] = projectID;
			arglist[2] = desiredName;                
                		arglist[3] = isLoadFromStaffingProfile;
            java.util.List retval = (java.util.List)method.invoke(clazz, arglist);

            // Element 1 becomes the CodeString's first argument and element 0 its second; a list
            // of any other size leaves the result null.
            if ( retval.size() == 2 ) {
                  staffProfileCS = new CodeString(retval.get(1).toString(),
                                                  retval.get(0));
            }
		}
		catch (Exception e)
		{
			throw new AppException(e);
		}

      return staffProfileCS;
	}


	/**
	 * call the pm api method to create the same staffing profile in the new project
	 */
	public static CodeString copyStaffingProfile(Integer oldStaffID, Long projectID, String desiredName) throws AppException
	{
                // Passing null for the flag still reaches the four-parameter target, because
                // getMethod uses the fixed paramTypes and not the runtime types of the arguments.
                return copyStaffingProfile( oldStaffID, projectID, desiredName, null );
	}
	/* Work Mgr End */


	// cached Class objects and the helper that loads them lazily and dynamically.
	static Class	listClass;
	static Class	connectionHolderClass;
	static Class	longClass;
	static Class	stringClass;
	static Class	integerClass;
	static Class	booleanClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so it passes through the
	 * callers' catch (Exception) blocks without being wrapped.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
