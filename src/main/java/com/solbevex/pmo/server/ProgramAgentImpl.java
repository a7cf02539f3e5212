/*
 * Serves program data for a remote client: it loads and saves program headers, lists the programs
 * that are new, active or on hold for priority editing, loads field-level security limits and
 * per-project earned-value rows, decides whether a user may view a program, and saves access and
 * summary-condition settings. Every method takes a DBSession from the server connection and
 * returns it in a finally block. Reads use a fresh session from getNewDBSession, while saves use a
 * session tied to a lock id or to the program itself. The state shared across calls is the
 * singleton ME, a row constructor with no fields, and two cached Class objects.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntityRestrictionSubAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.pmo.bean.Program;
import com.solbevex.pmo.bean.ProgramDataBean;
import com.solbevex.pmo.bean.ProgramProject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class ProgramAgentImpl implements RemoteProgramAgent {

    /**
     * The constructor is private, so this is the only instance the class itself creates.
     */
    public final static ProgramAgentImpl ME = new ProgramAgentImpl();

    /**
     * Rows are turned into Object[] by ProgramPriorityConstructor, so array positions follow this
     * select list: index 0 is program_id, index 3 is relative_priority, index 9 is the
     * business-object string and index 10 is description.
     */
    static String PROGRAM_QUERY2 =
        "SELECT program_id, entity_last_update_date, program_name,"
            + " relative_priority, program_manager_username,"
            + " program_manager_full_name, program_manager_email_address,"
            + " program_manager_phone_number, program_state_meaning, kpmo_program_util.get_business_obj_as_string(program_id),"
            + " description FROM kpmo_programs_v WHERE program_state_code in"
            + " ('NEW', 'ACTIVE', 'ON_HOLD') ORDER BY relative_priority, program_name ";

    /**
     * The logger's name is also passed to getCurrentLoggingLevel in saveProgramHeaders to pick the
     * user's debug level.
     */
    protected static Logger logger = LogManager.getLogger("com.melsaro.itg.pmo");

    /**
     * Returns local-currency earned-value columns for each project linked to the program through
     * kpmo_program_projects. The (+) outer join keeps projects that have no row in
     * kcst_ev_analysis_v; for those projects every ev column comes back null.
     */
    private static final String PROGRAM_PROJECT_EV_LCL_QUERY =
        "select p.project_id, "
            + "NVL(knta_exception_util.get_project_exception_message(p.project_id), 'GREEN'), "
            + "ps.cost_enabled_flag, p.project_name, "
            + "knta_exception_util.get_cost_health(p.project_id), "
            + "to_number(ev.actual_cost_total_lcl), "
            + "ev.planned_value_lcl, ev.earned_value_lcl, ev.cv_lcl, ev.sv_lcl, to_number(ev.spi_lcl), "
            + "to_number(ev.cpi_lcl) "
            + "from kdrv_projects p, kdrv_project_setups ps, kcst_ev_analysis_v ev, kpmo_program_projects pp "
            + "where pp.program_id = ? and p.project_id = pp.project_id and "
            + "ps.source_entity_id = 6 and ps.source_id = p.project_id and "
            + "ev.project_id(+) = p.project_id ";

    /**
     * Has the same shape as the local-currency query but uses base-currency columns. Both queries
     * must keep the same column order, because the PROGRAM_PROJECT_EV_* indexes apply to either
     * one.
     */
    private static final String PROGRAM_PROJECT_EV_BSE_QUERY =
        "select p.project_id, "
            + "NVL(knta_exception_util.get_project_exception_message(p.project_id), 'GREEN'), "
            + "ps.cost_enabled_flag, p.project_name, "
            + "knta_exception_util.get_cost_health(p.project_id), "
            + "to_number(ev.actual_cost_total), "
            + "ev.planned_value, ev.earned_value, ev.cv, ev.sv, to_number(ev.spi), "
            + "to_number(ev.cpi) "
            + "from kdrv_projects p, kdrv_project_setups ps, kcst_ev_analysis_v ev, kpmo_program_projects pp "
            + "where pp.program_id = ? and p.project_id = pp.project_id and "
            + "ps.source_entity_id = 6 and ps.source_id = p.project_id and "
            + "ev.project_id(+) = p.project_id ";
    
    /**
     * These are zero-based indexes into each Object[] row from loadProgramProjectEV: JDBC column
     * i+1 lands at index i, so the project name (column 4) is index 3.
     */
    public final static int PROGRAM_PROJECT_EV_PROJECT_ID = 0;
    public final static int PROGRAM_PROJECT_EV_INDICATOR = 1;
    public final static int PROGRAM_PROJECT_EV_COST_ENABLED_FLAG = 2;
    public final static int PROGRAM_PROJECT_EV_PROJECT_NAME = 3;
    public final static int PROGRAM_PROJECT_EV_COST_HEALTH = 4;
    public final static int PROGRAM_PROJECT_EV_ACTUAL_COST = 5;
    public final static int PROGRAM_PROJECT_EV_PLANNED_VALUE = 6;
    public final static int PROGRAM_PROJECT_EV_EARNED_VALUE = 7;
    public final static int PROGRAM_PROJECT_EV_COST_VARIANCE = 8;
    public final static int PROGRAM_PROJECT_EV_SCHEDULE_VARIANCE = 9;
    public final static int PROGRAM_PROJECT_EV_SPI = 10;
    public final static int PROGRAM_PROJECT_EV_CPI = 11;

    /**
     * The WHERE clause only returns fields that have at least one flag set to 'N', so every row is
     * a restriction. The two parameters are bound in order: user id first, then program id.
     */
    private static final String SELECT_PRG_SECURED_UD_FIELDS =
        "SELECT v.parameter_set_field_id, " +
            "v.visible_flag, " +
            "v.editable_flag " +
            "FROM kpmo_prg_secured_fields_v v " +
            "WHERE user_id = ? " +
            "AND parameter_set_id = 300 " +
            "AND program_id = ? " +
            "AND (visible_flag = 'N' or editable_flag = 'N') ";

    /**
     * Used when there is no program id yet; it has only the user id parameter and reads the user's
     * context-only view.
     */
    private static final String SELECT_PRG_SECURED_UD_FIELDS_CONTEXT_ONLY =
    	"SELECT parameter_set_field_id, " +
            "visible_flag, " +
            "editable_flag " +
            "FROM knta_secured_fields_ctx_only_v " +
            "WHERE user_id = ? " +
            "AND parameter_set_id = 300 " +
            "AND (visible_flag = 'N' or editable_flag = 'N') ";
    
    private ProgramAgentImpl() {

    }

    /**
     * The constructor holds no fields, so one shared instance serves every priority query.
     */
    protected static ProgramPriorityConstructor programPriorityConstructor = new ProgramPriorityConstructor();

    /**
     * Uses the caller's session and does not release it, so the caller owns dbs and its
     * transaction.
     */
    public static Program loadProgramHeader(ServerConnectionImpl serverCon, Integer programID, DBSession dbs)
        throws AppException {
        // The Class object is looked up once through classForName and kept in programDataBeanClass
        // for later calls.
        DataBeanLoader loader = new DataBeanLoader(dbs.getConnection(), programDataBeanClass == null ? (programDataBeanClass = classForName("com.solbevex.pmo.bean.ProgramDataBean")) : programDataBeanClass, programID);
        return new Program((ProgramDataBean) loader.fetchOne());
    }

    /**
     * Saves every program on the session tied to lockID and commits once after the loop. An
     * SQLException before the commit skips it and is wrapped in an AppException. The session is
     * released on every path.
     */
    public static void saveProgramHeaders(ServerConnectionImpl serverCon, List programs, Integer lockID)
        throws AppException {
        // The user's current logging level is handed to the persister as its debug level.
        LogLevel logLevel =
            LogManager.getCurrentLoggingLevel(serverCon.getUsername(), programAgentImplClass == null ? (programAgentImplClass = classForName("com.solbevex.pmo.server.ProgramAgentImpl")) : programAgentImplClass, logger.getName());
        DBSession dbs = null;
        try {
            dbs = serverCon.getDBSession(lockID);

            DataBeanTHPersister pers = new DataBeanTHPersister();
            pers.setConnection(dbs.getConnection());
            pers.setUserID(serverCon.getUserID());
            pers.setUserDebugLevel(logLevel);

            Iterator i = programs.iterator();
            while (i.hasNext()) {
                // Each list element must be a Program whose data bean is a ProgramDataBean;
                // anything else fails with a ClassCastException.
                ProgramDataBean prog = (ProgramDataBean) ((Program) i.next()).getDataBean();
                // afterChange is called on each bean before pers.save persists it.
                prog.afterChange();
                pers.save(prog);
            }
            dbs.getConnection().commit();
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    // Loads the new, active and on-hold programs ordered by relative priority
    public List loadProgramsForPriorityUpdate(RemoteServerConnection rsc) throws AppException {
        // Read-only query, so a fresh session is used rather than a locked one.
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
        try {
            dbs = serverCon.getNewDBSession();
            pstmt = dbs.getConnection().prepareStatement(PROGRAM_QUERY2);
            // Returns one Object[] per program, in the priority-then-name order set by
            // PROGRAM_QUERY2.
            List programs = AgentUtils.runQuery(pstmt, programPriorityConstructor);

            return programs;
        } catch (AppException ae) {
            // AppExceptions are rethrown as they are, so only other exceptions get wrapped.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // The statement is closed before its session is released.
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * For a given program, load the set of fields that the calling user cannot view or edit due to field security or due to the 
     * context setup for the user.
     * This method returns a packet that contains
     *      - user id
     *      - a map of field id / field security ; every entry in this map represents a field that the user has been denied view or edit access to and 
     *        the field security flag indicates the type of access that the user is not allowed
     */
    public SecuredFieldsPacket loadSecuredFields(RemoteServerConnection rsc, Integer programID) throws AppException {
        // For example, a row with visible 'N' and editable 'N' yields FIELD_NOT_VISIBLE, while
        // visible 'Y' with editable 'N' yields FIELD_NOT_EDITABLE.
        ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
		DBSession dbs = null;
        PreparedStatement pstmt = null;

        // The packet is only returned after the query loop succeeds; on failure it is dropped.
        SecuredFieldsPacket securedFields = new SecuredFieldsPacket();

        try {
            
            // Both the token resolution and the security query below run on this one connection.
            dbs = serverCon.getNewDBSession();
			
            // initialize the connection that we will use for all the queries that execute within this method
			Connection queryCon = dbs.getConnection();
            
            // the program id may be null when the program is being created ; when it is known and the program
            // user data context has a token, the token needs to be resolved before running the security query
            if (programID != null && FieldLevelSecurityUtils.userDataContextHasToken(serverCon,DBConstants.PROGRAM_GLOBAL_USER_DATA_CONTEXT_ID)) {
            	
            	// resolve the user_data_context_id token for the passed in program id
				FieldLevelSecurityUtils.resolveFLSTokens(serverCon, queryCon, 67, programID);
            }

        	securedFields.setUserID(serverCon.getUserID());
        	
        	// we need to retrieve two types of entries - fields that are not visible and fields that are visible but not editable ;
        	// for an existing program the program specific view is used, otherwise only the user's context is used
			if (programID != null) {
	        	// A known program id selects the program-specific view, bound with user id at 1
	        	// and program id at 2.
	        	pstmt = queryCon.prepareStatement(SELECT_PRG_SECURED_UD_FIELDS);
		        pstmt.setInt(1,serverCon.getUserID().intValue());
		        pstmt.setInt(2,programID.intValue());
			}
			else {
				// program id is null, the user is probably creating a new program so we use the context setup for this user
				pstmt = queryCon.prepareStatement(SELECT_PRG_SECURED_UD_FIELDS_CONTEXT_ONLY);
		        pstmt.setInt(1,serverCon.getUserID().intValue());							
			}
			
        	Integer fieldID;
        	String visibleFlag;
        	String editableFlag;
        			        	
        	// Each row is a field with at least one 'N' flag, because of the WHERE clause in both
        	// queries.
        	ResultSet rs = pstmt.executeQuery();
        	while (rs.next()) {
        		fieldID = new Integer(rs.getInt(1));
        		visibleFlag = rs.getString(2);
        		editableFlag = rs.getString(3);
        		
        		// The visibility check comes first, so a field that is hidden is never also
        		// reported as not editable.
        		if ("N".equals(visibleFlag)) {
        			// this field cannot be displayed (it is not visible) so user cannot edit this field either
        			securedFields.setFieldSecurity(fieldID, SecuredFieldsPacket.FIELD_NOT_VISIBLE);
        		}
        		else if ("N".equals(editableFlag)) {
        			// field is not editable
        			securedFields.setFieldSecurity(fieldID, SecuredFieldsPacket.FIELD_NOT_EDITABLE);
        		}
        	}
        
        	// Both references are nulled after closing so that hardClose in the finally block
        	// finds nothing left to close.
        	rs.close();rs = null;
        	pstmt.close();pstmt = null;
			// Commits the read transaction on queryCon, which covers any token resolution done
			// earlier in this method.
			queryCon.commit();
       	  	        
            return securedFields;
        } catch (SQLException e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(pstmt);
            // The session is handed back on both the success and the failure path.
            DBUtils.rollbackOrRelease(serverCon, dbs, false);
        }
    }
    
    /**
     * Chooses the base-currency or local-currency query from the flag and returns one Object[] per
     * linked project, indexed by the PROGRAM_PROJECT_EV_* constants. programID must be non-null,
     * since its toString supplies the single bind value.
     */
    public List loadProgramProjectEV(RemoteServerConnection rsc, Integer programID, boolean displayBaseCurrency)
        throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        // Copies every column into an array in select order, the same way
        // ProgramPriorityConstructor does.
        QueryResultConstructor qrc = new QueryResultConstructor() {
            public Object create(ResultSet rs) throws SQLException, AppException {
                int size = rs.getMetaData().getColumnCount();
                Object[] data = new Object[size];
                for (int i = 0; i < size; i++) {
                    data[i] = rs.getObject(i + 1);
                }

                return data;
            }
        };

        if (displayBaseCurrency)
            return AgentUtils.runPSQuery(serverCon, PROGRAM_PROJECT_EV_BSE_QUERY, new String[] {
                programID.toString()}, qrc);
        else
            return AgentUtils.runPSQuery(serverCon, PROGRAM_PROJECT_EV_LCL_QUERY, new String[] {
                programID.toString()}, qrc);
    }

    /**
     * Returns a row only when one of the user's security groups appears as child_value in an
     * entity restriction of the given type whose parent_value is the program id string. The SQL
     * text is the same as the inline statement in canUserPassProgramAccess.
     */
    public static final String VIEW_ACCESS_QUERY =
        "select 1 from sys.dual where exists ( \n" + "select user_id, child_value, parent_value \n" +
            " from knta_user_security ug, knta_entity_restrictions er\n" + " where ug.user_id = ? \n" +
            " and to_char(ug.security_group_id) = er.child_value\n" + " and restriction_type = ? \n" +
            " and er.parent_value = ? )";

    /**
     * Checks run in a fixed order: grant 1105, then membership in the program manager list, then
     * the rule for accessTypeCode. For example, if user 42 appears in progManagerIDList, the
     * method returns true before accessTypeCode is looked at. Any code that is not recognised
     * falls through to false.
     */
    public boolean canUserPassProgramAccess(Integer programID,
                                            String accessTypeCode,
                                            String entityRestrictionCode,
                                            String progManagerIDList,
                                            BizBeanCollection projects,
                                            RemoteServerConnection rsc)
        throws AppException {
        boolean isUserProgManager = false;
        boolean isUserProjManager = false;
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        Integer userID = serverCon.getUserID();
        AccessKey accessKey = serverCon.getUserKey();

        // this access grant has highest precedence
        if (accessKey.canUnlock(1105))
            return true;

        // program manager has second highest precedence
        if (progManagerIDList != null && progManagerIDList.length() > 0) {
            // Each parsed entry is compared by exact string equality with the decimal user id.
            String[] progManagers = MultiUtils.parse(progManagerIDList);

            String userIDStr = userID.toString();
            for (int i = 0; i < progManagers.length; i++) {

                if (progManagers[i].equals(userIDStr)) {
                    isUserProgManager = true;
                    break;
                }
            }
        }
        if (isUserProgManager)
            return true;

        // is user project manager? Necessary for not "deny"
        for (int i = 0; i < projects.size(); i++) {
            // projects must be non-null and hold ProgramProject items. The break only leaves the
            // inner loop, so every project is still scanned.
            ProgramProject proj = (ProgramProject) projects.get(i);
            String[] projManagers = MultiUtils.parse(proj.getResourceUserIdList());
            String userIDStr = userID.toString();

            for (int j = 0; j < projManagers.length; j++) {

                if (projManagers[j].equals(userIDStr)) {
                    isUserProjManager = true;
                    break;
                }
            }

        }

        // Below are "deny" cases
        if ("NO_ONE".equals(accessTypeCode))
            return false;
        else if ("ALL_PROJ_MANAGER".equals(accessTypeCode)) {
            // Under ALL_PROJ_MANAGER, a user who manages none of the projects falls through to the
            // final false.
            if (isUserProjManager)
                return true;
        } else if ("OTHER_PROG_MANAGER".equals(accessTypeCode)) {
            // users holding the program manager view grant can view
            if (accessKey.canUnlock(1106))
                return true;
        } else if ("ALL_PROG_PROJ_MANAGER".equals(accessTypeCode)) {
            // manager of project or program manager view grant
            if (isUserProjManager || accessKey.canUnlock(1106))
                return true;
        } else if ("SPECIFIC_SECURITY_GROUP".equals(accessTypeCode)) {
            // Only this access type touches the database, and it opens a separate session for the
            // check.
            DBSession dbs = null;
            Connection queryCon = null;
            PreparedStatement pstmt = null;
            
            try {
                dbs = serverCon.getNewDBSession();
                queryCon = dbs.getConnection();
                
                pstmt =
                    queryCon.prepareStatement(
                        "select 1 from sys.dual where exists ( \n"
                            + "select user_id, child_value, parent_value \n"
                            + " from knta_user_security ug, knta_entity_restrictions er\n"
                            + " where ug.user_id = ? \n"
                            + " and to_char(ug.security_group_id) = er.child_value\n"
                            + " and restriction_type = ? \n"
                            + " and er.parent_value = ? )");
                pstmt.setInt(1, userID.intValue());
                pstmt.setString(2, entityRestrictionCode);
                // The program id is bound as a string because er.parent_value is matched against
                // it as text.
                pstmt.setString(3, programID.toString());

                // A non-null result means the EXISTS query returned its single row. pstmt is
                // nulled afterwards so the finally block's hardClose skips it.
                Object result = AgentUtils.runSingularQuery(pstmt, AgentUtils.getStringConstructor());
                pstmt = null;
                return (result != null);

            } catch (AppException ae) {
                throw ae;
            } catch (Exception e) {
                throw new AppException(e);
            } finally {
                DBUtils.hardClose(pstmt);
                serverCon.releaseDBSession(dbs);
            }
        }
        // Reached by NO_ONE, by unmatched conditions in the other branches, and by unknown codes.
        return false; // deny by default
    }

    /**
     * Loads restriction capsules keyed by the program id string, passing type 3 where
     * loadCostSecurityGroups passes 4.
     */
    public List loadProgramSecurityGroups(RemoteServerConnection rsc, Integer programId) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        return EntityRestrictionSubAgent.loadEntityRestrictionCapsules(serverCon, programId
            .toString(), 3);
    }

    public List loadCostSecurityGroups(RemoteServerConnection rsc, Integer programId) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        return EntityRestrictionSubAgent.loadEntityRestrictionCapsules(serverCon, programId
            .toString(), 4);
    }

    /**
     * The program must be non-null and locked; otherwise an IllegalArgumentException is thrown and
     * reaches the caller wrapped in an AppException. Restrictions are saved on the program's
     * session before the program itself is saved through Home.save.
     */
    public void saveProgramAccessConfig(RemoteServerConnection rsc,
                                        Program program,
                                        String programSecurityGroups,
                                        String costSecurityGroups) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        DBSession dbSession = null;
        Connection dbCon = null;
        try {

            if (program == null || (!program.isLocked()))
                throw new java.lang.IllegalArgumentException("Program was not locked.");

            dbSession = serverCon.getDBSession(program);
            dbCon = dbSession.getConnection();

            try {
                // Save the program and cost restrictions.
                EntityRestrictionSubAgent.saveProgramRestrictions(serverCon,
                                                                  dbCon,
                                                                  program,
                                                                  programSecurityGroups,
                                                                  costSecurityGroups);
            } catch (Exception ex) {
                // Undoes the restriction changes back to the lock point before the exception is
                // passed on.
                dbSession.rollbackToLockPoint();
                // The rethrown exception is handled by the outer catches, which wrap anything that
                // is not an AppException.
                throw ex;
            }

            // The note collection is cleared before the program is saved.
            program.setNoteCollection(null);
            // Autosave program object.
            Home.save(program, serverCon);

        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Delegates to SummaryConditionAgent on the caller's server connection.
     */
    public List loadSummaryConditionConfig(RemoteServerConnection rsc, Integer programID) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        return SummaryConditionAgent.loadSummaryConditionConfig(serverCon, programID);

    }

    /**
     * Only a null program is rejected here; the program is not checked for a lock. The steps run
     * in order on one session: conditions are saved, indicators are set from them, then the
     * program is saved.
     */
    public void saveSummaryConditionConfig(RemoteServerConnection rsc, Program program, List summaryConditions)
        throws AppException {
        DBSession dbSession = null;
        Connection dbCon = null;
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        try {

            if (program == null)
                throw new java.lang.IllegalArgumentException("Program was not locked.");

            dbSession = serverCon.getDBSession(program);
            dbCon = dbSession.getConnection();

            // Save all the summary conditions
            SummaryConditionAgent.saveSummaryConditionConfig(serverCon, dbSession, summaryConditions);

            // Runs after the save on the same dbSession, so the indicators are computed from the
            // conditions just written.
            SummaryConditionAgent.setSummaryIndicators(serverCon, dbSession, program);

            program.setNoteCollection(null);
            Home.save(program, serverCon);

        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // close and free all connections.
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Returns true only when fetchOne returns a bean for the key. The connection is cleaned up
     * even when loading throws.
     */
    public boolean doesProgramExist(Integer key, RemoteServerConnection rsc) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        ProgramDataBean programDataBean = null;
        try {
            c.setup(serverCon);
            DataBeanLoader loader = new DataBeanLoader(c.con, programDataBeanClass == null ? (programDataBeanClass = classForName("com.solbevex.pmo.bean.ProgramDataBean")) : programDataBeanClass, key);
            programDataBean = (ProgramDataBean) loader.fetchOne();
        } finally {
            c.cleanup();
        }
        
        return (programDataBean != null);
    }

    /**
     * Copies every column of the current row into an Object[], turning JDBC's 1-based column
     * numbers into 0-based array indexes.
     */
    private static class ProgramPriorityConstructor implements QueryResultConstructor {

        public Object create(ResultSet rs) throws SQLException, AppException {
            int size = rs.getMetaData().getColumnCount();
            Object[] data = new Object[size];
            for (int i = 0; i < size; i++) {
                data[i] = rs.getObject(i + 1);
            }

            return data;
        }
    }

	

    /**
     * These Class objects start as null and are filled in on first use by the lazy lookups above.
     */
    static Class programDataBeanClass;
    static Class programAgentImplClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, an Error, so callers
	 * need no catch block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
