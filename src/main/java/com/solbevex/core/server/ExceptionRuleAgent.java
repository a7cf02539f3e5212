/*
 * Loads exception rules, rule types and recorded exceptions from the database and saves edited
 * rules through a stored procedure. Most loaders build parameterized SQL from the static query
 * strings, run it through AgentUtils.runQuery with a small constructor class that turns each row
 * into a capsule, and return lists or Hashtables keyed by source id. Queries that name the derived
 * view KDRV_EXCEPTIONS_V go through splitQueryAndLoadExcpns, which runs the same SQL three times,
 * once with each subquery text substituted for the view name, then merges and sorts the rows by
 * descending exception id. Each method that takes a ServerConnectionImpl borrows a DBSession and
 * releases it in a finally block; the Connection overloads leave the caller's connection alone.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.ExceptionCapsule;
import com.solbevex.core.capsule.ExceptionRuleCapsule;
import com.solbevex.core.capsule.ExceptionRuleTypeCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.ExceptionRulePacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.StringUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ExceptionRuleAgent extends BaseAgent
{
    /**
     * Shared by every static method; checkViolationOnMaster writes the procedure's message to it
     * at debug level before throwing.
     */
    protected static Logger logger =LogManager.getLogger("com.solbevex.services.exceptions");

    /**
     * These query strings start null and are filled once by the static block below, so they hold
     * their SQL only after class initialization.
     */
    public static String    SELECT_EXCEPTION_RULES_FULL;
    public static String    SELECT_EXCEPTION_RULE_TYPE_FULL;
    public static String    SELECT_EXCEPTIONS_FULL            ;
    public static String    SELECT_DRV_EXCEPTIONS_FULL        ;
    public static String    LOAD_TASK_EXCEPTION                ;
    public static String    LOAD_PROJECT_TASK_EXCEPTION     ;
    public static String    LOAD_ALL_TASK_EXCEPTION         ;
    public static String    LOAD_ALL_PROJECT_EXCEPTION      ;
    public static String    LOAD_EXCEPTION_RULE_TYPE_CAPSULE;
    public static String    LOAD_PROJECT_EXCEPTION_RULE_TYPE_CAPSULE;
    public static String    LOAD_EXCEPTION_RULE_CAPSULE        ;

    /**
     * View names appended after "FROM" in the static block. KDRV_EXCEPTIONS_V is also the token
     * that splitQueryAndLoadExcpns replaces with one of the three subquery texts.
     */
    public static String KNTA_EXCEPTION_RULES_V        = "KNTA_EXCEPTION_RULES_V";
    public static String KNTA_EXCEPTION_RULE_TYPES_V   = "KNTA_EXCEPTION_RULE_TYPES_V";
    public static String KNTA_EXCEPTIONS_V             = "KNTA_EXCEPTIONS_V";
    
    /**
     * Subquery over task exception rule results, used only by loadTaskExceptions. It keeps task
     * type codes 'S' and 'L', maps them through decode to source entity 6 and 59, exposes the task
     * id as SOURCE_ID and marks every row as triggered 'Y'.
     */
    private static String PROJECT_TASK_EXCEPTION_SQL = 
    " ( \t SELECT perr.EXCEPTION_RULE_RESULT_ID , \n"+
    " perr.CREATION_DATE, \n"+
    " perr.CREATED_BY, \n"+
    " perr.LAST_UPDATE_DATE, \n"+
    " perr.LAST_UPDATED_BY, \n"+
    " perr.EXCEPTION_NAME, \n"+
    " decode(wti.TASK_TYPE_CODE, 'S', 6, 'L', 59) source_entity_id, \n"+
    " wt.task_id as SOURCE_ID, \n"+
    " 'Y' Triggered, \n"+
    " perr.EXCEPTION_TYPE EXCEPTION_RULE_TYPE \n"+
    " FROM \n"+
    " pm_exception_rule_results perr, \n"+
    " wp_tasks wt, \n"+
    " wp_task_info wti \n"+
    " WHERE wt.task_info_id = wti.task_info_id \n"+
    " AND wt.task_id = perr.new_task_id \n"+
    " AND wti.TASK_TYPE_CODE  IN ('S', 'L') \n"+
     " ) \n";
    
    /**
     * First part of the derived view: triggered rows from KNTA_EXCEPTIONS whose rule is enabled
     * and whose source entity is 6 or 59, with the source entity and id passed through unchanged.
     */
    private static String KDRV_EXCEPTIONS_V_PART1 = 
        " ( SELECT e.EXCEPTION_ID, \n" +
        " e.CREATION_DATE, \n" +
        " e.CREATED_BY, \n" +
        " e.LAST_UPDATE_DATE, \n" +
        " e.LAST_UPDATED_BY, \n" +
        " e.EXCEPTION_RULE_ID, \n" +
        " e.SOURCE_ENTITY_ID, \n" +
        " e.SOURCE_ID, \n" +
        " e.EXCEPTION_MESSAGE, \n" +
        " e.VIOLATION, \n"+
        " ket.RULE_TYPE_NAME, \n"+
        " 'Y' Triggered, \n"+
        " ket.EXCEPTION_RULE_TYPE_ID \n"+
        " FROM  \n" +
        "      KNTA_EXCEPTIONS e, \n" +
        "      KNTA_EXCEPTION_RULES ke, \n" +
        "      KNTA_EXCEPTION_RULE_TYPES ket \n" +
        " WHERE  e.exception_rule_id = ke.exception_rule_id \n"+
        "  AND  ke.exception_rule_type_id     = ket.exception_rule_type_id \n"+
        "  AND  ke.enabled_flag     = 'Y' \n" +
        "  AND  e.source_entity_id  IN (6, 59) \n" +
        "            ) \n ";

       /**
        * Second part: exceptions recorded on entity 264 rows, joined through currency lines whose
        * parent type is PROJECT_COST to their project. The project type code maps the row to
        * entity 6 or 59 and the project id becomes SOURCE_ID. VIOLATION loses everything up to the
        * first colon, so "RED: over budget" becomes "over budget"; with no colon INSTR gives 0 and
        * the text is kept whole. Rollup rule types and violations starting with GREEN are dropped.
        */
       private static String KDRV_EXCEPTIONS_V_PART2 = 
           " (  SELECT e.EXCEPTION_ID, \n" +
           "      e.CREATION_DATE, \n" +
           "      e.CREATED_BY, \n" +
           "      e.LAST_UPDATE_DATE, \n" +
           "      e.LAST_UPDATED_BY, \n" +
           "      e.EXCEPTION_RULE_ID, \n" +
           "      DECODE(p.project_type_code, 'PROJECT', 6, 'TASK', 59) SOURCE_ENTITY_ID, \n" +
           "      p.PROJECT_ID SOURCE_ID, \n" +
           "      e.EXCEPTION_MESSAGE, \n" +
           "      LTRIM(SUBSTR(e.VIOLATION, INSTR(e.VIOLATION, ':')+1)) VIOLATION, \n" +
           "      ket.RULE_TYPE_NAME, \n" +
           "      'Y' Triggered, \n" +
           "      ket.EXCEPTION_RULE_TYPE_ID \n" +
           " FROM  KCST_CURRENCY_LINES kpc, \n" +
           "       KDRV_PROJECTS p, \n" +
           "       KNTA_EXCEPTIONS e, \n" +
           "       KNTA_EXCEPTION_RULES ke, \n" +
           "       KNTA_EXCEPTION_RULE_TYPES ket \n" +
           " WHERE  e.exception_rule_id = ke.exception_rule_id \n" +
           "  AND  ke.exception_rule_type_id     = ket.exception_rule_type_id \n" +
           "   AND  ke.enabled_flag     = 'Y' \n" +
           "   AND  e.source_id         = kpc.currency_line_id \n" +
           "   AND  kpc.parent_id      = p.project_id \n" +
           "   AND  kpc.parent_type_code     = 'PROJECT_COST' \n" +
           "   AND  ket.rollup_exception_flag = 'N' \n" +
           "   AND  e.source_entity_id  IN (264) \n" +
           "   AND  substr(e.violation,1,5) != 'GREEN' \n" +
           "            )\n ";

       /**
        * Third part: one untriggered row per enabled, non-rollup rule defined on entity 6. It is
        * reported as entity 59 with exception id -1, the current date and user 10, and a message
        * built by KDRV_UTIL.Parse_Text_With_Parameter from the rule type's displayed text.
        */
       private static String KDRV_EXCEPTIONS_V_PART3 =
           " (  SELECT -1 EXCEPTION_ID, \n" +
           "        CURRENT_DATE CREATION_DATE,\n" +
           "        10 CREATED_BY,\n" +
           "        CURRENT_DATE LAST_UPDATE_DATE,\n" +
           "        10 LAST_UPDATED_BY, \n" +
           "        ke1.exception_rule_id, \n" +
           "        59 SOURCE_ENTITY_ID, \n" +
           "        ke1.source_id, \n" +
           "        KDRV_UTIL.Parse_Text_With_Parameter(ket1.displayed_rule,ke1.exception_rule_id) EXCEPTION_MESSAGE, \n" +
           "        '' VIOLATION, \n" +
           "        ket1.rule_type_name, \n" +
           "        'N' triggered,  \n" +
           "        ket1.exception_rule_type_id EXCEPTION_RULE_TYPE_ID \n" +
           "  FROM   KNTA_EXCEPTION_RULES ke1, KNTA_EXCEPTION_RULE_TYPES ket1 \n" +
           " WHERE  ket1.rollup_exception_flag = 'N' \n" +
           "   and  ke1.enabled_flag = 'Y' \n" +
           "   and  ket1.exception_rule_type_id = ke1.exception_rule_type_id \n" +
           "   and  ke1.source_entity_id = 6 \n" +
           "            )\n ";
       /**
        * Only a marker name inside the SQL text; splitQueryAndLoadExcpns swaps it for the part
        * subqueries before the statement is prepared.
        */
       public static String KDRV_EXCEPTIONS_V             = "KDRV_EXCEPTIONS_V";

    /**
     * Table name and context field passed to every DPContextPacket in loadExceptionRuleSetup,
     * together with tab 0 from TAB_NUMBER.
     */
    public static String KNTA_EXCEPTION_RULES_TABLE   = "KNTA_EXCEPTION_RULES";
    public static String PARAMETER                  = "PARAMETER";
    public static Integer TAB_NUMBER                = new Integer(0);
    public static final int NUM_SOURCE_ID_PER_BATCH = 200;

    static {
        // The view-name and subquery fields above are initialized before this block because their
        // declarations come first in the text. Within the block the *_FULL selects must be built
        // before the queries that append them.
        SELECT_EXCEPTION_RULES_FULL =
            new StringBuffer()
                .append(DBUtils.buildSelect(ExceptionRuleCapsule.COL_INFO, true))
                .append("FROM ").append(KNTA_EXCEPTION_RULES_V).toString();

        SELECT_EXCEPTION_RULE_TYPE_FULL =
            new StringBuffer()
                .append(DBUtils.buildSelect(ExceptionRuleTypeCapsule.COL_INFO, true))
                .append("FROM ").append(KNTA_EXCEPTION_RULE_TYPES_V).toString();

        SELECT_EXCEPTIONS_FULL =
            new StringBuffer()
                .append(DBUtils.buildSelect(ExceptionCapsule.COL_INFO, true))
                .append("FROM ").append(KNTA_EXCEPTIONS_V).toString();

        // Selects from the view marker rather than a real view, so every query built from this
        // string has to be run through splitQueryAndLoadExcpns.
        SELECT_DRV_EXCEPTIONS_FULL =
          new StringBuffer()
                .append(DBUtils.buildSelect(ExceptionCapsule.COL_INFO, true))
                .append("FROM ").append(KDRV_EXCEPTIONS_V).toString();

        // Three binds: source entity id, then two source ids, which loadExceptionCapsulesForTask
        // fills with the task id and the master project id.
        LOAD_TASK_EXCEPTION =
            new StringBuffer()
                .append(SELECT_DRV_EXCEPTIONS_FULL)
                .append(" WHERE source_entity_id = ? AND source_id IN (?,?) ORDER BY exception_id DESC\n")
                .toString();
               
        // One bind for the entity id; the project variant below inlines entities 6, 59 and 264 and
        // takes no binds.
        LOAD_EXCEPTION_RULE_TYPE_CAPSULE =
            new StringBuffer()
                .append(SELECT_EXCEPTION_RULE_TYPE_FULL)
                .append(" WHERE entity_id = ? ").toString();

        // Used by loadProjectExceptionRuleTypeCapsules, which runs it with no parameter array
        // because the three entity ids are literal text.
        LOAD_PROJECT_EXCEPTION_RULE_TYPE_CAPSULE =
            new StringBuffer()
                .append(SELECT_EXCEPTION_RULE_TYPE_FULL)
                .append(" WHERE entity_id in (")
                .append(6)
                .append(",")
                .append(59)
                .append(",")
                .append(264)
                .append(")\n")
                .toString();
                
        // Two binds, both the project id. The first branch of the union selects every project
        // whose path id list starts with the given project's list, which includes the project
        // itself when its list is not null; the second adds its master project. Rows of entity 6
        // and 59 are kept, and joining ert keeps only rows whose rule type still exists.
        LOAD_PROJECT_TASK_EXCEPTION =
            new StringBuffer()
                    .append(SELECT_DRV_EXCEPTIONS_FULL)
                    .append(" ev, \n")
                    .append("(SELECT kp2.project_id")
                    .append("                    FROM kdrv_projects kp1, kdrv_projects kp2")
                    .append("                    WHERE kp1.project_id = ?")
                    .append("                    AND kp2.project_path_id_list LIKE kp1.project_path_id_list||'%'")
                    .append(" UNION \n")
                    .append(" SELECT master_project_id \n")
                    .append("                      FROM kdrv_projects \n")
                    .append("                      WHERE project_id = ? ) p, \n")
                    .append("(SELECT exception_rule_type_id rule_type_id, entity_id FROM knta_exception_rule_types) ert \n")
                    .append("  WHERE  ev.source_entity_id IN (")
                    .append(6)
                    .append(",")
                    .append(59)
                    .append(") ")            
                    .append("  AND ert.rule_type_id = ev.exception_rule_type_id \n")
                    .append("  AND p.project_id = ev.source_id\n")
                    .toString();
                    
                 
        // Same project set and two binds as LOAD_PROJECT_TASK_EXCEPTION, but restricted to source
        // entity 59.
        LOAD_ALL_TASK_EXCEPTION =
                            new StringBuffer()
                                .append(SELECT_DRV_EXCEPTIONS_FULL)
                                .append(" ev, \n")
                                .append("(SELECT kp2.project_id")
                                .append("                    FROM kdrv_projects kp1, kdrv_projects kp2")
                                .append("                    WHERE kp1.project_id = ?")
                                .append("                    AND kp2.project_path_id_list LIKE kp1.project_path_id_list||'%'")
                                .append(" UNION \n")
                                .append(" SELECT master_project_id \n")            
                                .append("                      FROM kdrv_projects \n")
                                .append("                      WHERE project_id = ? ) p, \n")
                                .append("(SELECT exception_rule_type_id rule_type_id, entity_id FROM knta_exception_rule_types) ert \n")
                                .append("  WHERE  source_entity_id = ")
                                .append(59)
                                .append("  AND ert.rule_type_id = ev.exception_rule_type_id \n")
                                .append("  AND p.project_id = ev.source_id\n")
                                .toString();
                    
        // Only one bind: no master project union, and only source entity 6 rows are kept.
        LOAD_ALL_PROJECT_EXCEPTION =
            new StringBuffer()
                .append(SELECT_DRV_EXCEPTIONS_FULL)
                .append(" ev, \n")
                .append("(SELECT kp2.project_id")
                .append("                    FROM kdrv_projects kp1, kdrv_projects kp2")
                .append("                    WHERE kp1.project_id = ?")
                .append("                    AND kp2.project_path_id_list LIKE kp1.project_path_id_list||'%') p, \n")
                .append("(SELECT exception_rule_type_id rule_type_id, entity_id FROM knta_exception_rule_types) ert \n")
                .append("  WHERE  source_entity_id = ")
                .append(6)
                .append("  AND ert.rule_type_id = ev.exception_rule_type_id \n")
                .append("  AND p.project_id = ev.source_id\n")
                .toString();

        // Bind order is source id first, then source entity id, which loadExceptionRuleCapsules
        // follows.
        LOAD_EXCEPTION_RULE_CAPSULE =
            new StringBuffer()
                .append(SELECT_EXCEPTION_RULES_FULL)
                .append(" Where source_id = ? and source_entity_id = ?")
                .toString();
    }

    /**
     * Entity 59 needs two binds of the same id: the task itself and its master project. Every
     * other entity binds its entity id, then the source id, and reads the plain exceptions view.
     * loadExceptionCapsules must build its parameter array to match.
     */
    private static String buildExceptionQueryForOneEntity(Integer sourceEntityId) {
        // The 59 branch selects from the view marker and must be run through
        // splitQueryAndLoadExcpns; the other branch reads KNTA_EXCEPTIONS_V and can be prepared
        // directly.
        StringBuffer query = new StringBuffer();

        if (sourceEntityId.intValue() == 59) {
            query.append(SELECT_DRV_EXCEPTIONS_FULL);
            query.append("\nWHERE source_entity_id = 59");
            query.append(" AND( source_id = ? ");
            query.append(" OR source_id = (SELECT master_project_id FROM KDRV_PROJECTS WHERE ");
            query.append(" project_id = ?))");
            query.append(" ORDER BY exception_id DESC\n");
        } else {
            query.append(SELECT_EXCEPTIONS_FULL);
            query.append("\nWHERE source_entity_id = ? ");
            query.append(" AND source_id = ? ");
        }
        return query.toString();
    }

    /**
     * Groups capsules into lists keyed by source id. A null input gives a null result rather than
     * an empty table. Each list keeps the order of the input, which callers have already sorted by
     * descending id.
     */
    private static Hashtable buildReturnHash(List exceptionCapsules) {
        Hashtable returnHash = null;

        if (exceptionCapsules != null) {
            ExceptionCapsule exCap;
            returnHash = new Hashtable();

            // Example: capsules (id 9, source 100), (id 7, source 100) and one with the
            // placeholder id give {100: [9, 7], placeholder: [that capsule]}.
            for (int i = 0; i < exceptionCapsules.size(); i++) {
                exCap = (ExceptionCapsule) exceptionCapsules.get(i);
                Integer exceptionId = (Integer) exCap.getFieldAt(ExceptionCapsule.EXCEPTION_RULE_RESULT_ID);
                Integer key;

                // Non-triggered rule rows share the placeholder exception id, so they are
                // grouped under that id instead of under their source id
                if (exceptionId.equals(DBConstants.NON_TRIGGER_XCPN_ID)) {
                    key = exceptionId;
                } else {
                    key = (Integer) exCap.getFieldAt(ExceptionCapsule.SOURCE_ID);
                }

                if (returnHash.get(key) == null) {
                    List list = new ArrayList();
                    list.add(exCap);
                    returnHash.put(key, list);
                } else {
                    ((List) returnHash.get(key)).add(exCap);
                }
            }
        }

        return returnHash;
    }
    
    /**
     * The argument order here is source id, then entity id, the reverse of loadExceptionCapsules;
     * the bind array follows the placeholder order of LOAD_EXCEPTION_RULE_CAPSULE.
     */
    public static List loadExceptionRuleCapsules(
                    ServerConnectionImpl serverCon,
                    Integer sourceId,
                    Integer sourceEntityId)
            throws AppException {
        DBSession  dbSession  = null;
        Connection queryCon   = null;
        PreparedStatement     ps = null;

        try {
            dbSession = serverCon.getNewDBSession();
            queryCon  = dbSession.getConnection();
            ps        = queryCon.prepareStatement(LOAD_EXCEPTION_RULE_CAPSULE);
            return AgentUtils.runQuery(ps, 
                new String[] {sourceId.toString(), sourceEntityId.toString()},
                new ExceptionRuleCapConstructor(true));
        } catch (AppException ae) {
            // Application errors pass through unchanged and any other exception is wrapped in an
            // AppException; the other loaders follow the same pattern.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // Runs on success and on failure, so the borrowed session is always handed back.
            serverCon.releaseDBSession(dbSession);
        }

    }
    /*
     * For entity 59 the exceptions of the master project are loaded as well;
     * other entities read from the plain exceptions view.
     */
    public static List loadExceptionCapsules(
                ServerConnectionImpl serverCon,
                Integer sourceEntityId,
                Integer sourceId)
            throws AppException {
        // The parameters must match the placeholders from
        // buildExceptionQueryForOneEntity: two in either case.
        String[] param = null; 
        try {
            if (sourceEntityId.intValue() == 59) {
                param = new String[] {sourceId.toString(), sourceId.toString()};
            }
            else {
                param = new String[] {sourceEntityId.toString(), sourceId.toString()};
            }
            // For other entities one plain query is enough and the result is sorted here, so every
            // branch returns descending exception ids.
            if (sourceEntityId.intValue() != 59) {
                DBSession dbSession = serverCon.getNewDBSession();
                try {
                    PreparedStatement ps = dbSession.getConnection().prepareStatement(
                            buildExceptionQueryForOneEntity(sourceEntityId));
                    List exceptionCapsules = AgentUtils.runQuery(ps, param, new ExceptionCapConstructor(true));
                    Collections.sort(exceptionCapsules, new ExceptionCapsuleComparer());
                    return exceptionCapsules;
                } finally {
                    serverCon.releaseDBSession(dbSession);
                }
            }
            // Entity 59 uses the derived view, so the three-part split runs on its own session and
            // does its own sorting.
            return splitQueryAndLoadExcpns(serverCon, buildExceptionQueryForOneEntity(sourceEntityId), param);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }

    }

    /**
     * The caller owns the connection, which is neither closed nor released here. The result comes
     * from buildReturnHash, so rows are grouped by source id, with untriggered placeholder rows
     * under the placeholder id.
     */
    public static Hashtable loadAllExceptionCapsules(Connection conn,
                                                     Integer sourceId, 
                                                     boolean taskOnly,
                                                     boolean taskAndProject)
            throws AppException {
        List exceptionCapsules = null;              
        PreparedStatement     ps = null;
        String[] param = null;

        try {
            String query;
            // taskAndProject wins over taskOnly; for example taskOnly=true, taskAndProject=true
            // selects LOAD_PROJECT_TASK_EXCEPTION. Each parameter array has exactly as many
            // entries as its query has placeholders.
            if (taskAndProject) {
                query  = LOAD_PROJECT_TASK_EXCEPTION;
                param = new String[] {sourceId.toString(), sourceId.toString()};
            }
            else if (taskOnly) {
                query  = LOAD_ALL_TASK_EXCEPTION;
                param = new String[] {sourceId.toString(), sourceId.toString()};
            }
            else {
                query = LOAD_ALL_PROJECT_EXCEPTION;
                param = new String[] {sourceId.toString()};
            }
            exceptionCapsules = splitQueryAndLoadExcpns(conn, query.toString(), param);
            return buildReturnHash(exceptionCapsules);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }         
        
    }

    /**
     * Borrows a session, delegates to the Connection overload and releases the session afterwards.
     */
    public static Hashtable loadAllExceptionCapsules(
                        ServerConnectionImpl serverCon,
                        Integer sourceId, 
                        boolean taskOnly,
                        boolean taskAndProject)
            throws AppException {
        List exceptionCapsules = null;
        DBSession  dbSession  = null;
        Connection queryCon   = null;
        PreparedStatement     ps = null;
        String[] param = null;

        try {
            dbSession = serverCon.getNewDBSession();
            queryCon  = dbSession.getConnection();
            return loadAllExceptionCapsules(queryCon, sourceId, taskOnly, taskAndProject);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Entity 59 is fixed as the first bind, so only task rows are read, for the task itself and
     * for its master project.
     */
    public static List loadExceptionCapsulesForTask(
                        ServerConnectionImpl serverCon,
                        Integer taskId,
                        Integer masterProjectId)
                        throws AppException {
       try {
           return splitQueryAndLoadExcpns(serverCon, LOAD_TASK_EXCEPTION, 
                   new String[]{String.valueOf(59), 
                                taskId.toString(), 
                                masterProjectId.toString()});   
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } 
    }
    
    /**
     * Only the first id of the list is used, loaded in task-and-project mode. The list must hold
     * at least one Integer, since get(0) throws on an empty list.
     */
    public static Hashtable loadExceptionForDirtyTasks(ServerConnectionImpl serverCon, List sourceIds)
            throws AppException {
                return loadAllExceptionCapsules(serverCon, (Integer)sourceIds.get(0), false, true);    
    }
    /*
     * Loads the exception rule results of the given comma-delimited task ids.
     */
    public static List loadTaskExceptions(ServerConnectionImpl serverCon, String projectTaskIds) throws AppException {   
        PreparedStatement     ps = null;
        DBSession dbSession  = null;
        Connection queryCon = null;
        try {
            // Builds one placeholder per id so that each id is bound separately. For example "12,
            // 15,20" becomes the binds "12", "15", "20" with the placeholders "?,?,?".
            String[] taskIds = projectTaskIds.split(",");
            StringBuffer placeholders = new StringBuffer();
            for (int i = 0; i < taskIds.length; i++) {
                // The spaces left by the split are trimmed because the strings are bound directly
                // as parameter values.
                taskIds[i] = taskIds[i].trim();
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }
            String exceptionQuery = new StringBuffer()
                            .append(DBUtils.buildSelect(ExceptionCapsule.COL_INFO, true))
                            .append("FROM ").append(PROJECT_TASK_EXCEPTION_SQL)
                            .append("where source_id in (")
                            .append(placeholders)
                            .append(")")
                            .toString();
            dbSession      = serverCon.getNewDBSession();
            queryCon       = dbSession.getConnection();
            ps             = queryCon.prepareStatement(exceptionQuery);
            // The whole taskIds array is the parameter array, so its length must equal the number
            // of placeholders built above.
            List exceptionCapsule =  AgentUtils.runQuery(ps, taskIds, new ExceptionCapConstructor(true));
            return exceptionCapsule;
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);             
        } finally {
            serverCon.releaseDBSession(dbSession);
        }
    }
    /*
     * Loads the task exceptions and groups them by source id.
     */
    public static Hashtable loadExceptionCapsules(ServerConnectionImpl serverCon, List projectTaskIds)
                    throws AppException {                                  
        // Returning early avoids building a query with an empty IN list.
        if (projectTaskIds.size() == 0) {
            return new Hashtable();            
        }

        Hashtable retValue = new Hashtable();
        // The ids are joined into one string that loadTaskExceptions splits again on commas, so
        // the joined form must use commas as separators.
        List exceptionCapsules = loadTaskExceptions(serverCon,
                            MultiUtils.createCommaDelimitedString(projectTaskIds));
        
        // Unlike buildReturnHash, every row is grouped by SOURCE_ID and there is no special key
        // for placeholder ids.
        for (int i=0;i<exceptionCapsules.size();i++) {
            ExceptionCapsule cap = (ExceptionCapsule) exceptionCapsules.get(i);
            Integer key = (Integer) cap.getFieldAt(ExceptionCapsule.SOURCE_ID);
            if (retValue.containsKey(key)) {
                ((List) retValue.get(key)).add(cap);
            } else {
                retValue.put(key, new ArrayList());
                ((List) retValue.get(key)).add(cap);
            }
        }
        return retValue;

    }            

    /**
     * Does nothing unless the server property ENABLE_EXCEPTION_ENGINE is true. The caller supplies
     * the session and its lock state, and both are passed through to the stored procedure call
     * unchanged.
     */
    public static void checkViolationOnMaster(
                    ServerConnectionImpl serverCon,
                    DBSession dbSession,
                    boolean locked,
                    Integer sourceEntityId,
                    Integer sourceId)
            throws AppException {

        if (Server.getBooleanServerProperty("ENABLE_EXCEPTION_ENGINE")) {
            // Event code 2 and the single source id as a string fill the first three procedure
            // parameters through RollupAndExceptionCSPreparer.
            CallableStatementResults csr =
                    AgentUtils.runCallableStatement(
                        serverCon,
                        "KNTA_EXCEPTION_ENGINE.RUN_VIOLATION_CHECK_ON_DEMAND", 
                        dbSession,
                        locked, 
                        new RollupAndExceptionCSPreparer(serverCon, 2, sourceEntityId, sourceId.toString()));
            // Any non-zero O_MESSAGE_TYPE counts as a failure: the message is logged and the
            // procedure results are turned into an AppException.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                logger.log(LogLevel.DEBUG,csr.getString("O_MESSAGE"));
                throw new AppException(csr);
            }
        }
    } 

    /**
     * Runs LOAD_PROJECT_EXCEPTION_RULE_TYPE_CAPSULE through AgentUtils.runPSQuery; no parameter
     * array is passed because the query has no placeholders.
     */
    public static List loadProjectExceptionRuleTypeCapsules(
                        ServerConnectionImpl serverCon)
            throws AppException {
            return AgentUtils.runPSQuery(serverCon, LOAD_PROJECT_EXCEPTION_RULE_TYPE_CAPSULE,
                new ExceptionRuleTypeCapConstructor(true));
    }            
    
    /**
     * Rule types for a single entity, bound through the one placeholder of
     * LOAD_EXCEPTION_RULE_TYPE_CAPSULE.
     */
    public static List loadExceptionRuleTypeCapsules(
                        ServerConnectionImpl serverCon,
                        Integer sourceEntityId)
            throws AppException {
        DBSession  dbSession  = null;
        Connection queryCon   = null;
        PreparedStatement     ps = null;

        try {
            dbSession = serverCon.getNewDBSession();
            queryCon  = dbSession.getConnection();
            ps        = queryCon.prepareStatement(LOAD_EXCEPTION_RULE_TYPE_CAPSULE);
            return AgentUtils.runQuery(ps, new String[]{sourceEntityId.toString()}, 
                new ExceptionRuleTypeCapConstructor(true));
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbSession);
        }

    }

    /**
     * Returns a table keyed by rule type id. Each value is a two-element list: the rule type
     * capsule, then its dynamic panel fields, which may be null. For example, rule type 42 gives
     * 42 -> [capsule, fields].
     */
    public static Hashtable loadExceptionRuleSetup(ServerConnectionImpl serverCon)
            throws AppException {

        Hashtable hash = new Hashtable();
        List list=null;
        List exceptionTypeCapsules = new ArrayList();
        List dPParamFieldsPackets = new ArrayList();
        List dpContextPackets = new ArrayList();
        DPContextPacket contextPacket  = null;

        exceptionTypeCapsules = loadProjectExceptionRuleTypeCapsules(serverCon);

        // First pass: one context packet per rule type, with the rule type id as the context
        // value, which also serves as the hash key.
        for (int i=0;i<exceptionTypeCapsules.size();i++) {
            list = new ArrayList();
            contextPacket = new DPContextPacket(KNTA_EXCEPTION_RULES_TABLE,
                                                PARAMETER,
                                                null,
                                                ((ExceptionRuleTypeCapsule)exceptionTypeCapsules.get(i)).getFieldAt(ExceptionRuleTypeCapsule.EXCEPTION_RULE_TYPE_ID).toString(),
                                                TAB_NUMBER,
                                                "");
            dpContextPackets.add(contextPacket);
            list.add(exceptionTypeCapsules.get(i));
            hash.put(new Integer(contextPacket.getContextValue()),list);
        }
        // Second pass, run after every key has been created: it loads the panel fields for each
        // context and appends them to that key's list.
        for (int i=0;i<dpContextPackets.size();i++) {
            contextPacket = (DPContextPacket)dpContextPackets.get(i);
            DPParamFieldsPacket paramFields = null;
            try {
                paramFields = DynamicPanelAgent.load(serverCon, contextPacket);
            } catch (AppException ae) {
                // An INVALID_CONTEXT_ID error is ignored, so null is appended and every list still
                // reaches two elements; any other error aborts the whole load.
                if (!"INVALID_CONTEXT_ID".equals(ae.getMessageName())) {
                    throw ae;
                }
            }
            ((List)hash.get(new Integer(contextPacket.getContextValue()))).add(paramFields);

        }
        return hash;
    }

    public static ExceptionRulePacket loadExceptionRuleSetupPacket(
                    ServerConnectionImpl serverCon,
                    Integer sourceId,
                    Integer sourceEntityId)
            throws AppException {

        // The setup table is built first so that the packet knows every rule type before the
        // existing rules are assigned to them.
        Hashtable ruleSetupHash = loadExceptionRuleSetup(serverCon);
        ExceptionRulePacket rulePacket = new ExceptionRulePacket(ruleSetupHash);
        List exceptionCapsules = loadExceptionRuleCapsules(serverCon, sourceId, sourceEntityId);
        // Each saved rule is stored under its rule type id, converted to Integer through its
        // string form.
        for (int i = 0; i < exceptionCapsules.size(); i++) {
            rulePacket.setExceptionRuleCapsule(
                    new Integer(((ExceptionRuleCapsule)exceptionCapsules.get(i)).getFieldAt(ExceptionRuleCapsule.EXCEPTION_RULE_TYPE_ID).toString()),
                    (ExceptionRuleCapsule)exceptionCapsules.get(i));
        }
        return rulePacket;
    }

    /**
     * Returns null for a null list. Otherwise it returns a table from each dirty capsule's
     * EXCEPTION_RULE_ID to the P_EXCEPTION_RULE_ID returned by
     * KNTA_EXCEPTION_RULES_TH.PROCESS_ROW, so callers can translate old ids to new ones. Capsules
     * that are not dirty are skipped and leave no entry.
     */
    public static Hashtable saveExceptionRuleCapsule(
                        ServerConnectionImpl serverCon,
                        DBSession dbSession,
                        boolean locked,
                        List capsuleList)
            throws AppException {
        ExceptionRuleCapsule cap = null;
        
        if (capsuleList == null) {
            return null;
        }
        Hashtable hashTable = new Hashtable();
        for (int i = 0; i < capsuleList.size(); i++) {
            cap = (ExceptionRuleCapsule) capsuleList.get(i);
            if (cap.isDirty()) {
                ExceptionRuleCapsule capsule = cap;
                // The current user is stamped on the capsule before the preparer binds it, so the
                // procedure receives the updated LAST_UPDATED_BY.
                cap.setFieldAt(ExceptionRuleCapsule.LAST_UPDATED_BY, serverCon.getUserID());
                CallableStatementResults csr =
                    AgentUtils.runCallableStatement(serverCon, "KNTA_EXCEPTION_RULES_TH.PROCESS_ROW",
                                    dbSession, locked, new ExceptionRuleCSPreparer(cap));
                // The old id is read from the capsule after the call and becomes the key for the
                // id the procedure reports.
                Integer oldID = (Integer) cap.getFieldAt(ExceptionRuleCapsule.EXCEPTION_RULE_ID);
                Integer newID = new Integer(csr.getInt("P_EXCEPTION_RULE_ID"));
                hashTable.put(oldID, newID);
            }
        }
        return hashTable;
    }

    /**
     * Row mapper for AgentUtils.runQuery; fullRow is passed unchanged to the capsule constructor,
     * and every caller here passes true.
     */
    private static class ExceptionRuleCapConstructor implements QueryResultConstructor {

        boolean fullRow;

        public ExceptionRuleCapConstructor(boolean fullRow) {
            this.fullRow = fullRow;
        }

        /**
         * Builds one capsule from the current row of rs.
         */
        public Object create(ResultSet rs) throws SQLException, AppException {
            ExceptionRuleCapsule cap = new ExceptionRuleCapsule(rs, fullRow);
            return cap;
        }
    }

    /**
     * Same pattern as ExceptionRuleCapConstructor, producing rule type capsules.
     */
    private static class ExceptionRuleTypeCapConstructor implements QueryResultConstructor {

        boolean fullRow;

        public ExceptionRuleTypeCapConstructor(boolean fullRow) {
            this.fullRow = fullRow;
        }

        public Object create(ResultSet rs) throws SQLException, AppException {
            ExceptionRuleTypeCapsule cap = new ExceptionRuleTypeCapsule(rs, fullRow);
            return cap;
        }
    }

    /**
     * Same pattern again, producing exception capsules; every exception query in this class uses
     * it.
     */
    private static class ExceptionCapConstructor implements QueryResultConstructor {

        boolean fullRow;

        public ExceptionCapConstructor(boolean fullRow) {
            this.fullRow = fullRow;
        }

        public Object create(ResultSet rs) throws SQLException, AppException {
            ExceptionCapsule cap = new ExceptionCapsule(rs, fullRow);
            return cap;
        }
    }

    /**
     * Lets the capsule bind its own fields to PROCESS_ROW, so parameter positions are defined by
     * ExceptionRuleCapsule.setCallableStatement.
     */
    private static class ExceptionRuleCSPreparer implements CallableStatementPreparer {

        ExceptionRuleCapsule cap;

        public ExceptionRuleCSPreparer(ExceptionRuleCapsule cap) {
            this.cap = cap;
        }


        public void prepare(
                CallableStatementInfo csi,
                CallableStatement cs,
                int userDebug)
                throws SQLException, AppException {
            cap.setCallableStatement(csi, cs, userDebug);
        }
    }

    /**
     * Binds the five parameters of RUN_VIOLATION_CHECK_ON_DEMAND in position order, so changes to
     * the procedure signature must be made here as well.
     */
    private static class RollupAndExceptionCSPreparer implements CallableStatementPreparer {

        Integer sourceEntityId;
        String sourceIds;
        ServerConnectionImpl serverCon;
        int event;

        public RollupAndExceptionCSPreparer(ServerConnectionImpl serverCon,
                        int event, Integer sourceEntityId, String sourceIds) {
            this.serverCon = serverCon;
            this.event = event;
            this.sourceEntityId = sourceEntityId;
            this.sourceIds = sourceIds;
        }

        public void prepare(
                CallableStatementInfo csi,
                CallableStatement cs,
                int userDebug)
                throws SQLException, AppException {
            // Positions: 1 event code, 2 source entity id, 3 source ids as text, 4 current user
            // id, 5 the debug level that runCallableStatement passes in.
            csi.setInt(cs, 1, event);
            csi.setString(cs, 2, sourceEntityId);
            csi.setString(cs, 3, sourceIds);
            csi.setInt(cs, 4, serverCon.getUserID());
            csi.setInt(cs, 5, userDebug);
        }
    }
    /*
     * Executes the SQL on a new session and loads the capsules.
     */
    private static List splitQueryAndLoadExcpns(ServerConnectionImpl serverCon,
                                                                String sql,
                                                                String[] params)
                                                                throws AppException {
                // Session-owning wrapper: borrows a session, runs the Connection overload and
                // releases the session even when the query fails.
                DBSession dbSession = null;
                Connection queryCon = null;
                try {
                    dbSession = serverCon.getNewDBSession();
                    queryCon  = dbSession.getConnection();
                    return splitQueryAndLoadExcpns(queryCon, sql, params);
                } catch (AppException ae) {
                    throw ae;
                } catch (Exception e) {
                    throw new AppException(e);
                } finally {
                    serverCon.releaseDBSession(dbSession);
                }
       
            }             

    // Runs the query once per part of the derived exceptions view and merges the results
    private static List splitQueryAndLoadExcpns(Connection queryCon,
                                                                String sql,
                                                                String[] params)
                                                                throws AppException {
                PreparedStatement     ps = null;
               // Every part query is prepared on the same connection and bound with the same
               // params array, so each part must accept the placeholders of sql unchanged.
               List exceptionCapsules = new ArrayList(10);
                try {                                     
                    // StringUtils.replaceString substitutes the first subquery for the view
                    // marker; sql that lacks KDRV_EXCEPTIONS_V would run the same text three
                    // times.
                    String query1 = StringUtils.replaceString(sql, KDRV_EXCEPTIONS_V, KDRV_EXCEPTIONS_V_PART1);
                    query1 =  addRuleHintToSQL(query1);
                    ps            = queryCon.prepareStatement(query1);
                    // All three result sets are collected before anything is merged, so a failure
                    // in any part throws and returns no partial list.
                    List exceptionCapsulesSet1 = AgentUtils.runQuery(ps, params, new ExceptionCapConstructor(true));
                    
                    String query2 = StringUtils.replaceString(sql, KDRV_EXCEPTIONS_V, KDRV_EXCEPTIONS_V_PART2);
                    query2 = addRuleHintToSQL(query2);
                    ps         = queryCon.prepareStatement(query2);
                    List exceptionCapsulesSet2 = AgentUtils.runQuery(ps, params, new ExceptionCapConstructor(true));
                                                                    
                    String query3 = StringUtils.replaceString(sql, KDRV_EXCEPTIONS_V, KDRV_EXCEPTIONS_V_PART3);
                    query3 = addRuleHintToSQL(query3);
                    ps         = queryCon.prepareStatement(query3);
                    List exceptionCapsulesSet3 = AgentUtils.runQuery(ps, params, new ExceptionCapConstructor(true));
                      
                    // The merge keeps part order only until the sort below, which reorders the
                    // rows by descending exception id.
                    exceptionCapsules.addAll(exceptionCapsulesSet1);
                    exceptionCapsules.addAll(exceptionCapsulesSet2);
                    exceptionCapsules.addAll(exceptionCapsulesSet3);
                    Collections.sort(exceptionCapsules, new ExceptionCapsuleComparer());
                    return exceptionCapsules;                    
                } catch (AppException ae) {
                    throw ae;
                } catch (Exception e) {
                    throw new AppException(e);
                }
            }
            
    // Orders capsules by exception id, highest first
    static private class ExceptionCapsuleComparer implements Comparator {
        public ExceptionCapsuleComparer() {
            super();
        }

        /**
         * Compares the int values of the EXCEPTION_RULE_RESULT_ID fields, so equal ids in
         * different Integer objects count as equal. Example: ids 5, -1, 12 sort to 12, 5, -1.
         */
        public int compare(Object obj1, Object obj2)    {

            Integer exceptionID1 = (Integer) ((ExceptionCapsule) obj1).getFieldAt(ExceptionCapsule.EXCEPTION_RULE_RESULT_ID);
            Integer exceptionID2 = (Integer) ((ExceptionCapsule) obj2).getFieldAt(ExceptionCapsule.EXCEPTION_RULE_RESULT_ID);
            if (exceptionID1.intValue() == exceptionID2.intValue()) return 0;
            if (exceptionID1.intValue() > exceptionID2.intValue()) return -1;
            return 1;
        }
    } 

    // Replaces the first SELECT keyword with one carrying the RULE optimizer hint
    private static String addRuleHintToSQL(String sql) {
        String newSql = new StringBuffer()
                .append("SELECT /*+ RULE */ ")
                .append(sql.substring(sql.toUpperCase().indexOf("SELECT") + 6))
                .toString();
        return newSql;
        
    }
}
