package com.solbevex.dlv.server;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLDateQueryFlagHelper;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.FileManager;
import com.solbevex.core.util.MappedQueryResultConstructor;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.packet.PKGReturnPacket;
import com.solbevex.dlv.packet.PKGSavePacket;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSEntityDocumentDeleter;
import com.solbevex.wf.util.ParseSecurityTokensUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Every field and method is static, so callers use the agent without an instance; the constructor
 * only calls the BaseAgent constructor.
 */
public class PKGAgent extends BaseAgent 
{ 
    /**
     * Pairs each stored-query column meaning with the QueryCapsule index it fills, for example
     * ASSIGN_TO_USERNAME with index 2 and OBJECT_NAME with index 17. The indexes are declared
     * further down, but as static final int constants they are compile-time constants, so these
     * forward references read their declared values rather than zero.
     */
    public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[] 
    { 
        new MeaningInfo("ASSIGN_TO_USERNAME", PKGAgent.QUERY_INDEX_ASSIGNED_TO), 
        new MeaningInfo("WORKFLOW_NAME", PKGAgent.QUERY_INDEX_WORKFLOW_ID), 
        new MeaningInfo("REQUESTED_BY_USERNAME", PKGAgent.QUERY_INDEX_CREATED_BY), 
        new MeaningInfo("PROJECT_NAME", PKGAgent.QUERY_INDEX_PROJECT_CODE), 
        new MeaningInfo("ASSIGNED_GROUP_NAME", PKGAgent.QUERY_INDEX_ASSIGNED_GROUP),    
        new MeaningInfo("OBJECT_TYPE_NAME", PKGAgent.QUERY_INDEX_OBJECT_TYPE),   
        new MeaningInfo("OBJECT_NAME", PKGAgent.QUERY_INDEX_OBJECT_NAME) 
    });  

    /**
     * Select list for header rows without a FROM clause, which callers append. The boolean passed
     * to buildSelect has to agree with the flag given to setFields when the rows are read:
     * executeQuery reads this partial list through crhMQRC, which calls setFields with false.
     */
    public static String SELECT_PKGH_PARTIAL = DBUtils.buildSelect(PKGHCapsule.COL_INFO, false); 

    /**
     * Full header select list, read with setFields(..., true) by loadExistingPKG and, through
     * PKGHCapsuleQRC, by loadHeader; callers append FROM KDLV_PACKAGES_V and their own WHERE text.
     */
    public static String SELECT_PKGH_FULL = DBUtils.buildSelect(PKGHCapsule.COL_INFO, true); 

    /**
     * Partial line select list; loadLines appends the FROM, the filters and the ORDER BY and reads
     * each row with setFields(..., false).
     */
    public static String SELECT_PKGL_PARTIAL = DBUtils.buildSelect(PKGLCapsule.COL_INFO, false); 

    /**
     * Full line select list, used by loadFullLine, which reads its single row with setFields(...,
     * true).
     */
    public static String SELECT_PKGL_FULL = DBUtils.buildSelect(PKGLCapsule.COL_INFO, true); 

    /**
     * Object type columns prefixed with the alias ot., joined to the OBJECT_CATEGORY lookup rows
     * whose code matches the type's category and limited to enabled types. The text ends inside
     * the WHERE clause, so getObjectTypes can append an AND condition for a category and then its
     * ORDER BY.
     */
    public static String SELECT_OBJECT_TYPE_PARTIAL = (new StringBuffer()).append(
            DBUtils.buildSelect(ObjectTypeCapsule.COL_INFO, false, "ot.")).append(
            "FROM   kdlv_object_types_v ot,              \n").append(
            "       knta_lookups l                       \n").append(
            "WHERE  l.lookup_type = 'OBJECT_CATEGORY'    \n").append(
            "AND    l.lookup_code = ot.object_category   \n").append(
            "AND    ot.enabled_flag = 'Y'                \n").toString();

    /**
     * Fetches the next package sequence value together with the database's current date in one
     * round trip; loadNewPKG reads the columns NEXTVAL and CURRENT_DATE by name from this result.
     */
    public static String SELECT_GET_NEXT_PACKAGE_ID = "SELECT KDLV_PACKAGES_S.NEXTVAL, CURRENT_DATE FROM sys.dual";

    public static String SELECT_USER_IN_SEC_GROUP = "SELECT DISTINCT 1 FROM KNTA_USER_SECURITY ";

    public static String SELECT_SYSDATE = "SELECT CURRENT_DATE FROM SYS.DUAL";

    //verify that a user is allowed to access a workflow.
    public static String SELECT_IS_WF_ACCESSIBLE_BY_USER = "SELECT 'Y' AS authorized_to_edit_flag " +
            "  FROM kwfl_workflow_step_security WSS " +
            "     , knta_security_groups SG " +
            "     , knta_user_security US " +
            "     , kwfl_workflow_steps WS " +
            " WHERE WS.workflow_id = "+PKGAgent.WORKFLOW_ID_TOKEN+
            "   AND WSS.workflow_step_id = WS.workflow_step_id " +
            "   AND SG.security_group_id = WSS.security_group_id " +
            "   AND WS.enabled_flag = 'Y' " +
            "   AND SG.enabled_flag = 'Y' " +
            "   AND US.security_group_id = SG.security_group_id " +
            "   AND US.user_id = "+PKGAgent.USER_ID_TOKEN+
            "   AND ROWNUM = 1 ";

    /**
     * The ? here is not a JDBC bind marker: getParticipantWhereClause replaces it with the user id
     * as text, and the clause is appended after a WHERE that already starts with WHERE 1=1.
     */
    public static String PARTICIPANT_WHERE_CLAUSE = " AND package_id in " +
            "(SELECT PACKAGE_ID FROM KDLV_PARTICIPANT_CHECK_V pcv WHERE pcv.user_id = ? ) ";
    
    /**
     * Restricts to packages in READY_FOR_RELEASE or IN_PROGRESS that have an eligibility row for
     * the user with instance source type CR. &PACKAGE_PREFIX must be replaced by the name or alias
     * of the package view in the outer FROM, because the correlated subquery refers to its
     * package_id and STATUS_CODE.
     */
    public static String WHERE_FOR_ELIGIBLE_PACKAGES = 
        "  and "+PKGAgent.PACKAGE_PREFIX_TOKEN+".STATUS_CODE in ('READY_FOR_RELEASE', 'IN_PROGRESS') "+
        "  and EXISTS(select /*+ NO_UNNEST */ parent_id "+
        "               from knta_eligibility_check_v "+
        "              where parent_id = "+PKGAgent.PACKAGE_PREFIX_TOKEN+".package_id "+
        "                and user_id = "+PKGAgent.USER_ID_TOKEN+
        "                and instance_source_type_code = 'CR' ) ";
    
    /**
     * Same condition as WHERE_FOR_ELIGIBLE_PACKAGES with one more filter, step_type_code =
     * 'APPROVAL', so only packages where the user has an eligible approval step match;
     * getEligibleWhereClause picks it when approvalsOnly is true.
     */
    public static String WHERE_FOR_ELIGIBLE_PACKAGES_APPROVALS_ONLY = "  and "+PKGAgent.PACKAGE_PREFIX_TOKEN+".STATUS_CODE in ('READY_FOR_RELEASE', 'IN_PROGRESS') "+
        "  and EXISTS(select /*+ NO_UNNEST */ parent_id "+
        "               from knta_eligibility_check_v "+
        "              where parent_id = "+PKGAgent.PACKAGE_PREFIX_TOKEN+".package_id "+
        "                and user_id = "+PKGAgent.USER_ID_TOKEN+
        "                and instance_source_type_code = 'CR' "+
        "                and step_type_code = 'APPROVAL') ";
    
    /**
     * Looks up a package id from its user-visible number, with the number bound as a parameter;
     * used by getPackageID.
     */
    public static String SELECT_PKGH_ID_BY_PKGH_NUMBER =
            "SELECT package_id from KDLV_PACKAGES_V where package_number = ?";

    /**
     * Returns only rows where a field is hidden or read-only for the given package and user, for
     * the fixed parameter set id written in the text. Parameter 1 is the package id and parameter
     * 2 the user id, as bound in loadFieldSecurity.
     */
    public static String SELECT_SECURED_FIELDS = 
        "SELECT parameter_set_field_id, visible_flag, editable_flag "+
        "FROM kdlv_secured_fields_v "+
        "WHERE package_id = ? "+
        "AND user_id = ? "+
        "AND parameter_set_id = 202 "+
        "AND (visible_flag = 'N' or editable_flag = 'N') ";
    
    /**
     * Context-level variant with no package condition and a single bind parameter, the user id;
     * loadFieldSecurity uses it when no package id is given, as for a package that has not been
     * saved yet.
     */
    public static String SELECT_CONTEXT_ONLY_SECURED_FIELDS = 
        "SELECT parameter_set_field_id, visible_flag, editable_flag "+
        "FROM knta_secured_fields_ctx_only_v "+
        "WHERE user_id = ? "+
        "AND parameter_set_id = 202 "+
        "AND (visible_flag = 'N' or editable_flag = 'N') ";

    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_DLV_PKG_V";

    /**
     * Default package view name; the two-argument buildWhereClause uses it as the &PACKAGE_PREFIX
     * value and executeQuery selects FROM it, so the eligibility subquery correlates with the same
     * view.
     */
    public static final String PACKAGES_PARTIAL_VIEW = "KDLV_PACKAGES_PARTIAL_V";

    public static final String PACKAGES_VIEW = "KDLV_PACKAGES_V";

    /**
     * Placeholder tokens substituted with StringUtils.replaceString; being compile-time constants,
     * they are already part of the WHERE_FOR_ELIGIBLE_PACKAGES texts and
     * SELECT_IS_WF_ACCESSIBLE_BY_USER when those static initialisers run.
     */
    protected static final String WORKFLOW_ID_TOKEN = "&WORKFLOW_ID";

    protected static final String USER_ID_TOKEN = "&USER_ID";

    protected static final String PACKAGE_PREFIX_TOKEN = "&PACKAGE_PREFIX";
    
    /**
     * Keeps packages listed in either blocking view; UNION ALL keeps duplicates, which makes no
     * difference inside IN. buildWhereClause uses it when both prevent flags are Y, and
     * PREVENT_REQS or PREVENT_PKGS when only one is.
     */
    protected static final String PREVENT_BOTH_REQ_PKGS =
      " AND package_id IN ( " +
      "(SELECT package_id FROM kdlv_pkgs_blocking_reqs_v ) " + 
      "UNION ALL " +
      "(SELECT package_id FROM kdlv_pkgs_blocking_pkgs_v) "+
      ") ";

    protected static final String PREVENT_REQS ="" +
      " AND package_id IN (select package_id from kdlv_pkgs_blocking_reqs_v ) " ;
    
    protected static final String PREVENT_PKGS ="" +
      " AND package_id IN (select package_id from kdlv_pkgs_blocking_pkgs_v ) " ;

    /**
     * Reads the display name of a user id; loadNewPKG pairs that name with the id in the
     * CREATED_BY CodeString.
     */
    private static final String SELECT_FULL_NAME = "SELECT full_name FROM knta_users WHERE user_id = ?";

    /**
     * Positions in the QueryCapsule parameter list read by buildWhereClause and
     * isQueryFromExpress; they must match the positions where callers store each search value and
     * the indexes given in STORED_QUERIES_MAP.
     */
    public static final int QUERY_INDEX_PACKAGE_NUMBER = 1;

    public static final int QUERY_INDEX_ASSIGNED_TO = 2;

    public static final int QUERY_INDEX_STATUS = 3;

    public static final int QUERY_INDEX_WORKFLOW_ID = 4;

    public static final int QUERY_INDEX_CREATED_BY = 5;

    public static final int QUERY_INDEX_PROJECT_CODE = 6;

    public static final int QUERY_INDEX_PRIORITY_ID = 7;

    public static final int QUERY_INDEX_TYPE_ID = 8;

    /**
     * This slot holds a flag string read character by character in buildWhereClause: a first
     * character Y selects the eligibility clause, anything else the participant clause; a second Y
     * requires a release date; an optional third N drops closed and cancelled packages. For
     * example NYN means participant, released and still open.
     */
    public static final int QUERY_INDEX_ELIGIBLE_RELEASED_CLOSED = 9;

    /**
     * An integer flag parsed with Integer.decode and interpreted by CLDateQueryFlagHelper, which
     * tells whether a date filter applies, in which mode and on which date column.
     */
    public static final int QUERY_INDEX_DATE_QUERY_FLAG = 10;

    public static final int QUERY_INDEX_FROM_DATE = 11;

    public static final int QUERY_INDEX_TO_DATE = 12;

    /**
     * Number of periods for a relative date search; it is multiplied by the unit code in slot 14
     * to give a count of days.
     */
    public static final int QUERY_INDEX_PREVIOUS_DAYS = 13;

    /**
     * Holds a CodeString whose code, decoded as an integer, is the number of days per period; a
     * code of 7 with 2 periods gives a 14 day span.
     */
    public static final int QUERY_INDEX_PREVIOUS_UNITS = 14;

    public static final int QUERY_INDEX_ASSIGNED_GROUP = 15;

    public static final int QUERY_INDEX_OBJECT_TYPE = 16;
    
    public static final int QUERY_INDEX_OBJECT_NAME = 17;   

    public static final int QUERY_INDEX_KEYWORDS = 18;
    
    /**
     * Workbench flag; only the value N makes isQueryFromExpress true, which narrows the
     * eligibility clause to approval steps.
     */
    public static final int QUERY_INDEX_FOR_WORKBENCH = 19;
    
    /**
     * The exact value Y in slot 20 or 21 adds the matching blocking-package condition; any other
     * value, null included, adds nothing.
     */
    public static final int QUERY_INDEX_FOR_PREVENT_REQS = 20;
    
    public static final int QUERY_INDEX_FOR_PREVENT_PKGS = 21;

    /**
     * A non-empty string here turns the search into a drill-down: buildWhereClause adds a
     * PACKAGE_ID IN condition built from it by DBUtils.createInClause and keeps closed and
     * cancelled packages.
     */
    public static final int QUERY_PACKAGE_ID_LIST = 22;

    /**
     * Date type codes compared with CLDateQueryFlagHelper.getQueryDateType: 0 filters
     * CREATION_DATE, 1 ENTITY_LAST_UPDATE_DATE and 2 RELEASE_DATE.
     */
    protected static final int QUERY_CREATED_DATE_RADIO_BUTTON = 0;

    protected static final int QUERY_MODIFIED_DATE_RADIO_BUTTON = 1;

    protected static final int QUERY_RELEASED_DATE_RADIO_BUTTON = 2;

    protected static Logger logger = LogManager.getLogger("com.solbevex.dlv.package");

    /**
     * Builds a header capsule from the current row with the full column flag, so the query it
     * reads must start with SELECT_PKGH_FULL, as in loadHeader.
     */
    protected static QueryResultConstructor PKGHCapsuleQRC = new QueryResultConstructor() 
    { 

        public Object create(ResultSet rs) throws SQLException 
        { 
            PKGHCapsule pkghCapsule = new PKGHCapsule();

            pkghCapsule.setFields(rs, PKGHCapsule.COL_INFO, true);

            return pkghCapsule;
        } 
    }; 

    /**
     * Row builder for search results: executeQuery hands it to AgentUtils.runPSQuery, and each row
     * is read with the partial column flag and the field map supplied with the call, matching the
     * SELECT_PKGH_PARTIAL list.
     */
    protected static final MappedQueryResultConstructor crhMQRC = new MappedQueryResultConstructor() 
    { 
        public final BaseCapsule create(ResultSet rs, int[] fieldMap) throws SQLException 
        { 
            PKGHCapsule c = new PKGHCapsule(); 
            c.setFields(rs, PKGHCapsule.COL_INFO, false, fieldMap); 
            return c; 
        } 

        public ColumnInfo[] getColInfo() 
        { 
            return PKGHCapsule.COL_INFO; 
        } 

        public boolean getQueryRowType() 
        { 
            return false; 
        } 
    };  
    
    /**
     * Returns just the PACKAGE_NUMBER column of the row; loadExistingPKG uses it to tell a missing
     * package from one the user may not see.
     */
    public static final QueryResultConstructor packageNumberQRC = new QueryResultConstructor() 
    { 
        public Object create(ResultSet rs) 
                throws SQLException, AppException 
        { 
            return rs.getString("PACKAGE_NUMBER"); 
        } 
    };  

    public PKGAgent() 
    { 
        super(); 
    } 

    /**
     * loads a Package 
     *
     * @param serverCon - the calling DAL server connection
     * @param packageID - the ID of the Package to load
     * @return a PKGPacket containing the Package header and lines or
     * an empty package for creating a new Package
     * @exception AppException - thrown exception
     */
	public static PKGPacket loadPackage(ServerConnectionImpl serverCon, Object packageID, boolean isHideCancelledPKGL)
	    throws AppException
	{
	    // A null id means a new, unsaved package; isHideCancelledPKGL only affects the
	    // existing-package path.
	    if(packageID == null)
	    {
	        return loadNewPKG(serverCon);
	    }
	    else
	    {
	        return loadExistingPKG(serverCon, packageID, isHideCancelledPKGL);
	    }
	}
    
    /** 
     * loads a new package with defaults
     *
     * @param serverCon - the DAL connection
     * @return PKGPacket - a returnpacket with a default package in it!
     */
    public static PKGPacket loadNewPKG(ServerConnectionImpl serverCon)
            throws AppException 
    { 
        // The session and statement are declared outside the try so the finally block can close
        // and release whatever was opened before a failure.
        DBSession dbs = null;

        Statement stmt = null;

        try 
        { 
            // The user's full name is read first through its own query on serverCon, before this
            // method opens its session.
            String fullName = (String) AgentUtils.runSingularPSQuery(serverCon,
                    SELECT_FULL_NAME, serverCon.getUserID(), AgentUtils.getStringConstructor());

            dbs = serverCon.getNewDBSession();

            Connection queryCon = dbs.getConnection(); 
            stmt = queryCon.createStatement(); 

            StringBuffer query = new StringBuffer(SELECT_GET_NEXT_PACKAGE_ID); 

            // One query supplies both the new id and the creation date, so the date comes from the
            // database clock rather than the application server's.
            ResultSet rs = stmt.executeQuery(query.toString()); 

            rs.next(); 

            PKGHCapsule c = new PKGHCapsule(); 

            // The sequence value becomes both the id and the first number: 30412 gives PACKAGE_ID
            // 30412 and PACKAGE_NUMBER "30412".
            Integer package_id = new Integer(rs.getInt("NEXTVAL")); 
            c.setFieldAt(PKGHCapsule.PACKAGE_ID, package_id); 

            //The package_number is the same as the package id to start with but 
            //it can be overwritten by the user later. 
            c.setFieldAt(PKGHCapsule.PACKAGE_NUMBER, package_id.toString()); 

            // CREATED_BY is a CodeString pairing the display name with the user id as its code.
            c.setFieldAt(PKGHCapsule.CREATED_BY,
                    new CodeString(fullName, serverCon.getUserID())); 

            // Lookup-backed fields start as the shared blank CodeString rather than null, and the
            // status starts at the value from PKGHCapsule.getNewCS.
            c.setFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID, DBConstants.BLANK_CS); 
            c.setFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID, DBConstants.BLANK_CS); 
            c.setFieldAt(PKGHCapsule.PROJECT_CODE, DBConstants.BLANK_CS); 
            c.setFieldAt(PKGHCapsule.WORKFLOW_ID, DBConstants.BLANK_CS); 
            c.setFieldAt(PKGHCapsule.PARENT_STEP_TRANSACTION_ID, DBConstants.BLANK_CS); 

            c.setFieldAt(PKGHCapsule.STATUS_CODE, PKGHCapsule.getNewCS()); 

            // LAST_UPDATED_BY holds the user id itself, not a CodeString like CREATED_BY.
            c.setFieldAt(PKGHCapsule.LAST_UPDATED_BY, serverCon.getUserID());

            c.setFieldAt(PKGHCapsule.CREATION_DATE, rs.getTimestamp("CURRENT_DATE")); 
            
            //set default priority
            c.setFieldAt(PKGHCapsule.PRIORITY_SEQ, PKGHCapsule.DEFAULT_PRIORITY_SEQ);
             
            //set optimistic locking initialized to 0
            c.setFieldAt(PKGHCapsule.PERCENT_COMPLETE, new Integer(0));

            // Closing and nulling the statement here leaves nothing for the finally hardClose,
            // while the session stays open for the field security query below.
            stmt.close(); 
            stmt = null; 

            // A new package has no lines, so the packet gets an empty list.
            PKGPacket crp = new PKGPacket(c, new ArrayList()); 

			// by definition, the user is allowed to edit
            crp.setUserAllowedToEdit(true);
            
            // load all security rows for this user from knta_secured_fields_ctx_only_v
            SecuredFieldsPacket securedFields = loadFieldSecurity(serverCon, queryCon, null);            
            // The security rows were read on this method's own connection, which is still open
            // here and is released only in the finally block.
            crp.setSecuredFields(securedFields);
            
            return crp; 
        } 
        catch (SQLException ex) 
        { 
            // SQL failures are wrapped in AppException, the one checked exception this method
            // declares.
            throw new AppException(ex); 
        } 
        finally 
        { 
            // A failure releasing the session is logged rather than thrown, so it cannot replace
            // an exception already leaving the try block.
            DBUtils.hardClose(stmt); 

            try 
            { 
                serverCon.releaseDBSession(dbs); 
            } 
            catch (AppException e) 
            { 
                logger.log(LogLevel.ERROR, e); 
            } 
        } 
   }

    /**
     * Gets a WHERE clause to use for queries to search for packages that a user is a participant on.
     *
     */
    public static String getParticipantWhereClause(String userId)
    {
        // Substitutes the user id for the ? marker as text; for user id 57 the clause ends with
        // WHERE pcv.user_id = 57 ).
        StringBuffer whereClause = new StringBuffer(StringUtils.replaceString(PARTICIPANT_WHERE_CLAUSE,"?",userId));

        return(whereClause.toString());        
    }
    
    /**
     * Gets a WHERE clause to use for queries to search for packages that a user is ELIGIBLE to participate
     * in (that is, have an open Approval or Task on, that they can act upon)
     *
     */
    public static String getEligibleWhereClause(String userId, String packagePrefix, boolean approvalsOnly)
    {
        // The inner replacement puts in the user id and the outer one the package view prefix.
        // With userId 57 and prefix KDLV_PACKAGES_PARTIAL_V the clause reads
        // KDLV_PACKAGES_PARTIAL_V.STATUS_CODE in (...) and parent_id =
        // KDLV_PACKAGES_PARTIAL_V.package_id and user_id = 57.
        StringBuffer whereClause =
            new StringBuffer(StringUtils.replaceString(
                    StringUtils.replaceString(
                            approvalsOnly ? WHERE_FOR_ELIGIBLE_PACKAGES_APPROVALS_ONLY: WHERE_FOR_ELIGIBLE_PACKAGES,
                            USER_ID_TOKEN,userId), PACKAGE_PREFIX_TOKEN, packagePrefix));

        return(whereClause.toString());        
    }

    /**
     * determines if a given user can edit a given package
     */
    private static boolean isUserAllowedToEdit(ServerConnectionImpl serverCon, PKGHCapsule pkghCapsule) throws AppException
    {
        // PACKAGE_ID must already hold an Integer; a null here throws NullPointerException.
        int packageID = ((Integer) pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID)).intValue();

        // False selects the can_user_edit_package function in isParticipantOrIsEditor.
        return isParticipantOrIsEditor(serverCon, packageID, false);
    }

	//pkg-specific convenience function, as a pass through to the generic security function.
	public static boolean isUserParticipant(ServerConnectionImpl serverCon, int packageID) throws AppException
	{
		// True selects the is_participant_of_package function.
		return isParticipantOrIsEditor(serverCon, packageID, true);
	}

	/**
	 * this function checks if any of a list of packages is restricted for the user. If one is, it throws an application exception
	 * @param serverCon
	 * @param lcap
	 * @throws AppException
	 */
	public static void isUserParticipant(ServerConnectionImpl serverCon, LockableCapsule[] lcap) throws AppException
	{
	    // Checks the packages in order and throws on the first restricted one, naming it by its
	    // user-facing key; an empty array passes without any database call.
	    for(int i = 0; i < lcap.length ; i++)
	    {
			// The primary key is turned into an int through its string form, so it must be numeric
			// text.
			if(!isUserParticipant(serverCon, Integer.parseInt(((PKGHCapsule) lcap[i]).getPrimaryKeyValue().toString())))
            {
		        throw new AppException("KDLV_Messages","DLV_PACKAGES_RESTRICTED", 
					new String[] {((PKGHCapsule) lcap[i]).getUserPrimaryKeyValue().toString()});
            }
	    }
	}

    /*
     *	gets whether or not a user is a participant on a given package or can edit it.
     */
    private static boolean isParticipantOrIsEditor(ServerConnectionImpl serverCon, int packageID, boolean checkParticipant)
            throws AppException
    {
        CallableStatement cstmt = null;
        DBSession dbs = null;

        // Without a user id the answer is false and no session is opened.
        if (serverCon.getUserID() == null)
            return false;
        
        // The outer try only carries the finally block, which also runs after the returns inside
        // the inner try, so the statement and session are freed on every path.
        try
        {
            try
            {
                dbs = serverCon.getNewDBSession();
				// Both database functions take the package id and the user id and differ only in
				// the rule they apply.
				if(checkParticipant)
				{
	                cstmt = dbs.getConnection().prepareCall("{? = call KDLV_PARTICIPANT_CHECK."+
						"is_participant_of_package(?, ?)}");
				}
				else
				{
	                cstmt = dbs.getConnection().prepareCall("{? = call KDLV_PARTICIPANT_CHECK."+
						"can_user_edit_package(?, ?)}");
				}

                // Parameter 1 is the function's integer result; parameters 2 and 3 are its inputs.
                cstmt.registerOutParameter(1,Types.INTEGER);

                cstmt.setInt(2, packageID);
                cstmt.setInt(3,serverCon.getUserID().intValue());

                // The integer result is read back from out parameter 1. For package 1001 a result
                // of 1001 means the user qualifies; any other value, including SQL NULL, which
                // getInt reads as 0, means not.
                cstmt.executeQuery();

                // the function returns the package id passed in if the user qualifies.
                if (cstmt.getInt(1) != packageID)
                    return false;

                return true;
            }
            catch (SQLException se)
            {
                throw new AppException(se);
            }
        }
        finally
        {
            // Unlike loadHeader and loadLines, a failure releasing the session here is not caught,
            // so it propagates as an AppException.
            DBUtils.hardClose(cstmt);
            serverCon.releaseDBSession(dbs);
        }
    }

	/**
	 * Loads the header on the app server and returns it.
	 */ 
	public static PKGHCapsule loadHeader(ServerConnectionImpl serverCon, Integer packageID) throws AppException
	{
	    // Builds the full header query with the id as a bind parameter rather than as text.
	    StringBuffer query = new StringBuffer(SELECT_PKGH_FULL);
	    query.append("FROM KDLV_PACKAGES_V \n");
	    query.append("where package_id = ? ");
		DBSession dbs = null;
		PKGHCapsule ret = null;

	    try
	    {
			dbs = serverCon.getNewDBSession();
			Connection dbConn = dbs.getConnection();

			// runSingularPSQuery reads one row through PKGHCapsuleQRC into a full header capsule.
			ret = (PKGHCapsule) AgentUtils.runSingularPSQuery(dbConn, query.toString(), packageID, PKGHCapsuleQRC);
	    }
	    catch(AppException ex)
	    {
	        // The AppException is logged and not rethrown, so ret stays null and null is returned.
	        logger.log(LogLevel.ERROR, ex); 
	    }
		finally
		{
			try
			{
				serverCon.releaseDBSession(dbs);
			}
			catch (AppException e)
			{
				logger.log(LogLevel.ERROR, e);
			}
		}

	    return ret;
	}
    
    /**
     * Loads an existing package - header, lines, parameter prompts, references, notes
     * and field security. Throws if the user is not a participant on the package.
     * 
     * @param serverCon
     * @param packageID
     * @param isHideCancelledPKGL - whether cancelled lines are left out
     * @return
     * @throws AppException
     */
    public static PKGPacket loadExistingPKG(ServerConnectionImpl serverCon, Object packageID, boolean isHideCancelledPKGL)
            throws AppException 
    {
        // The id may arrive as any object; its string form is written into the SQL text below, and
        // a non-numeric value fails in Integer.valueOf with NumberFormatException.
        String packageIDString = packageID.toString();

        Integer packageIDInteger = packageID instanceof Integer ? (Integer) packageID : Integer.valueOf(packageIDString);

        Statement stmt = null; 

        List pkglCapsules = null; 

        List referencesList = null; 

        int hiddenLineCount = 0;

        DBSession dbs = null;

        // Access is checked before anything is loaded; isUserParticipant opens and releases its
        // own session.
        if (!isUserParticipant(serverCon, packageIDInteger.intValue()))
        {
            // A second lookup on the base table separates a package that does not exist, where no
            // number is found, from one the user may not see, so the two cases get different
            // messages.
            Object packageNumber = AgentUtils.runSingularPSQuery(serverCon, 
               	"select PACKAGE_NUMBER "+
                  "  from KDLV_PACKAGES "+ 
                 "  where package_id = ? ",
                packageIDInteger,
                packageNumberQRC);

            if (packageNumber == null)
            {
                throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", "ID = "+packageIDString);
            }
            else
            {
                throw new AppException("KDLV_Messages", "PACKAGE_IS_RESTRICTED", 
					new String[] {packageNumber.toString()});
            }
        } 

        try 
        { 
            dbs = serverCon.getNewDBSession();

            Connection queryCon = dbs.getConnection(); 

            stmt = queryCon.createStatement(); 

            StringBuffer query = new StringBuffer(SELECT_PKGH_FULL); 
            query.append("FROM KDLV_PACKAGES_V \n"); 
            // The header is selected with the id written into the text and read as the full column
            // set.
            query.append("WHERE PACKAGE_ID = "+packageIDString+" \n");  

            ResultSet rs = stmt.executeQuery(query.toString()); 

            // A package that passed the participant check but has no row in KDLV_PACKAGES_V gives
            // PKG_ID_NOT_FOUND.
            if (!rs.next()) 
            { 
                String[] args = new String[1]; 
                args[0] = packageIDString; 
                throw new AppException("KDLV_Messages", "PKG_ID_NOT_FOUND", args); 
            } 

            PKGHCapsule pkghCapsule = new PKGHCapsule(); 
            pkghCapsule.setFields(rs, PKGHCapsule.COL_INFO, true); 

            // The statement is closed before the helpers run, and the count query below creates a
            // new one.
            stmt.close(); 
            stmt = null; 

            // loadLines opens its own session; its SQLException is wrapped by the catch below.
            pkglCapsules = loadLines(serverCon, packageIDString, isHideCancelledPKGL); 

            // Entity number 1 is the same value this class passes for notes, documents and
            // security calls on packages.
            referencesList = ReferenceAgent.loadReferences(serverCon, new Integer(1), packageIDString); 

            // Count the cancelled lines that are hidden from the line list
            if (isHideCancelledPKGL)
            {
                query = new StringBuffer(); 
                query.append("SELECT COUNT(*) \n"); 
                query.append("FROM KDLV_PACKAGE_LINES_V \n"); 
                query.append("WHERE PACKAGE_ID = "+packageIDString+" \n"); 
                // Only lines whose status is exactly CANCELLED are counted; a null status is
                // neither hidden nor counted, matching the NVL filter in loadLines. With five
                // lines of which two are cancelled, the list holds three and the count is 2.
                query.append("AND STATUS_CODE = 'CANCELLED' \n");        

                stmt = queryCon.createStatement(); 

                ResultSet result = stmt.executeQuery(query.toString()); 

                result.next(); 
                hiddenLineCount = result.getInt(1); 

                stmt.close(); 
                stmt = null; 
            }         

            // When lines are not hidden, the count passed here stays 0.
            PKGPacket p = new PKGPacket(pkghCapsule, pkglCapsules, hiddenLineCount);

            // Prompts are attached after the packet is built because loadParameterPrompts reads
            // the lines from the packet and writes to both the line capsules and the packet's
            // parallel lists.
            loadParameterPrompts(serverCon, packageID, p);

			//compute max column widths for each column
            p.computeLineColumnWidths();

            // The edit check is a second database call, separate from the participant check at the
            // start.
            p.setUserAllowedToEdit(isUserAllowedToEdit(serverCon, pkghCapsule));
        
            // Load and set any package notes.          
            NoteCollection noteCollection = NotesDBAdapter.loadNotes(new Integer(1),
                    packageIDInteger, serverCon);
            p.setNoteCollection(noteCollection);

            p.setReferencesList(referencesList);

            // load all FLS rows from kdlv_secured_fields_v for the current package/user
            SecuredFieldsPacket securedFields = loadFieldSecurity(serverCon, queryCon, packageIDInteger);            
            // The package-level security query ran on the same connection as the header read,
            // before the finally block releases it.
            p.setSecuredFields(securedFields);

            return p; 
        } 
        catch (SQLException ex) 
        { 
            throw new AppException(ex); 
        } 
        finally 
        { 
            DBUtils.hardClose(stmt); 

            try 
            { 
                serverCon.releaseDBSession(dbs); 
            } 
            catch (AppException e) 
            { 
                logger.log(LogLevel.ERROR, e); 
            } 
        } 
    } 

    private static List loadLines(ServerConnectionImpl serverCon, 
            String packageID, boolean isHideCancelledPKGL) throws SQLException, AppException 
    { 
        DBSession dbs = null; 

        Statement stmt = null; 
        StringBuffer query = null; 
        List pkglCapsules = new ArrayList(); 

        // The text is built before any session is opened, with the package id written in as text.
        query = new StringBuffer(SELECT_PKGL_PARTIAL); 
        query.append("FROM KDLV_PACKAGE_LINES_V \n"); 
        query.append("WHERE PACKAGE_ID = "+packageID+" \n"); 
        
        if (isHideCancelledPKGL)
        {
            // NVL maps a null status to a placeholder so that lines without a status are kept; a
            // plain STATUS_CODE != 'CANCELLED' is not true for null and would drop them.
            query.append("AND NVL(STATUS_CODE, '@@@') != 'CANCELLED' \n");
        }
        // Lines come back in SEQ order, and loadParameterPrompts builds its per-line lists in this
        // same order.
        query.append("ORDER BY SEQ");

        try 
        { 
            // This helper opens its own session and lets SQLException through to the caller, which
            // wraps it.
            dbs = serverCon.getNewDBSession();

            Connection queryCon = dbs.getConnection(); 
            stmt = queryCon.createStatement(); 

            ResultSet rs = stmt.executeQuery(query.toString()); 

            // One partial line capsule per row; a package with no lines gives an empty list, not
            // null.
            while (rs.next())
            { 
                PKGLCapsule c = new PKGLCapsule(); 
                c.setFields(rs, PKGLCapsule.COL_INFO, false); 
                pkglCapsules.add(c); 
            } 

            stmt.close(); 
            stmt = null; 

        } 
        finally 
        { 
            DBUtils.hardClose(stmt); 

            try 
            { 
                serverCon.releaseDBSession(dbs); 
            } 
            catch (AppException e) 
            { 
                logger.log(LogLevel.ERROR, e); 
            } 
        } 

        return pkglCapsules; 
    } 

    /**
     * Rethrows the given throwable unchanged, without the compiler requiring it to be declared.
     */
    @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T)x; }

	/** 
	 * loadParameterPrompts loads up parameter prompts for all lines of the package. 
	 * arguments:
	 *	serverCon - server connection
	 *  packageID - primary key of the package
	 *	p - package packet to get parameter prompts into
	 *
	 **/
   protected static void loadParameterPrompts(ServerConnectionImpl serverCon, 
                                              Object packageID,
                                              PKGPacket p) 
		throws SQLException, AppException 
   { 
	   // The outer try catches every Throwable and hands it to rethrow, which throws the same
	   // object unchanged; since the type parameter is erased, the cast performs no check and the
	   // compiler asks for no declaration. Declaring the result as a RuntimeException lets the
	   // call site read throw rethrow(t).
	   try
	   {
            // Lines may have a null parameter_set_context_id, so this queries based on package_id.
            String query = new StringBuffer().append(
                    "SELECT TO_NUMBER(psc.context_value), psf.parameter_column_number , psf.prompt, \n "
                            + "      v.component_type_code as comp_type \nFROM   knta_validations v, \n"
                            + "       knta_parameter_set_fields psf, \n"
                            + "       knta_parameter_set_contexts psc \n" + "WHERE  psc.parameter_set_context_id "
                            + "in ( \nSELECT unique(rl.parameter_set_context_id) \n FROM KDLV_PACKAGE_LINES rl, \n " +
                        "kdlv_packages r \n WHERE r.package_id =").append(packageID).append(
                    " \n").append(" AND r.package_id = rl.package_id \n").append(") \n").append(
                    "AND    psf.enabled_flag = 'Y' \n").append("AND    psf.display_flag = 'Y' \n").append(
                    "AND    psc.entity_id =26 \n").append(
                    "AND    psc.parameter_set_context_id = psf.parameter_set_context_id \n").append(
                    "AND    psf.validation_id = v.validation_id \n").append(
                    "ORDER BY TO_NUMBER(psc.context_value), psf.column_number, psf.row_number").toString();
    
            // The query above groups rows by context value, read as a number and used as the
            // object type key, then orders fields by layout column and row; the loop below depends
            // on the rows of one object type arriving together. Only enabled, displayed fields of
            // contexts used by this package's lines come back. An empty line list returns before
            // any session is opened.
            List pkglCapsules = p.getLinesList(); 
            if (pkglCapsules.size() == 0) 
            { 
               return; 
            } 
    
            Statement stmt = null; 
            DBSession dbs = null; 
    
            try 
            { 
                dbs = serverCon.getNewDBSession(); 
    
                Connection queryCon = dbs.getConnection(); 
                stmt = queryCon.createStatement();                 
    
                ResultSet rs = stmt.executeQuery(query.toString());                 
    
                // Working arrays have 30 slots indexed by parameter column number minus one, so
                // column numbers must lie between 1 and 30; any other value throws
                // ArrayIndexOutOfBoundsException.
                Integer workingObjTypeID = null; 
                String[] workingPromptArray = new String[30]; 
                int[] workingDisplayOrder = new int[30]; 
                String[] workingCompTypesArray = new String[30]; 
                // Each table gets one entry per object type, keyed by the Integer context value.
                Hashtable promptArrayHash = new Hashtable(pkglCapsules.size()); 
                Hashtable displayOrderHash = new Hashtable(pkglCapsules.size()); 
                Hashtable compTypesArrayHash = new Hashtable(pkglCapsules.size());
                
                // order counts the rows seen for the current object type and is the next free slot
                // in the display order array.
                int order = 0;               
                while (rs.next()) 
                {               
                    Integer newObjTypeID = new Integer(rs.getInt(1));
                    
                    // If we're on a new object type
                      if (workingObjTypeID == null || !(workingObjTypeID.equals(newObjTypeID)))
                      { 
                       // Add accumulated parameter prompts to hashtable
                        if (workingObjTypeID != null) 
                        { 
                            // The finished arrays are stored as clones before fresh ones are
                            // created for the next object type.
                            String[] promptArray = workingPromptArray.clone();                        
                            int[] displayOrder = workingDisplayOrder.clone();                        
                            String[] compTypesArray = workingCompTypesArray.clone();  
    					   promptArrayHash.put(workingObjTypeID, promptArray);    
    					   displayOrderHash.put(workingObjTypeID, displayOrder);    
    					   compTypesArrayHash.put(workingObjTypeID, compTypesArray);    
                        } 
                        // Re-initialize accumulation arrays
                        workingPromptArray = new String[30];
                        workingDisplayOrder = new int[30]; 
                        workingCompTypesArray = new String[30];  
                        // Resetting order restarts the display order at slot 0 for the new type.
                        order = 0;                    
                        workingObjTypeID = newObjTypeID; 
                    } 
    
                    // prompts and component types are indexed by column number
                    int colNumber = rs.getInt(2);                
                    // A row with parameter column 3 and prompt Source, arriving first for its
                    // type, sets prompt slot 2 to Source and display slot 0 to 3; display slots
                    // follow layout order while prompt and component slots follow the parameter
                    // column. Unused display slots stay 0.
                    workingPromptArray[colNumber-1] = rs.getString(3); 
                    workingDisplayOrder[order] = colNumber;  
                    workingCompTypesArray[colNumber-1] = rs.getString(4); 
                    order++;
    
                } 
    
                
                // Do last add to hashtable
                if (workingObjTypeID != null) 
                { 
                	// The last group is stored here because no change of type follows it; with no
                	// rows at all nothing is stored and every line gets empty arrays.
                	promptArrayHash.put(workingObjTypeID, workingPromptArray);    
                    displayOrderHash.put(workingObjTypeID, workingDisplayOrder);    
                    compTypesArrayHash.put(workingObjTypeID, workingCompTypesArray);
                } 
    
                int size = pkglCapsules.size(); 
    
                // The three lists stay parallel to the lines list, one entry per line at the same
                // index.
                List promptsList = new ArrayList(size); 
                List displayList = new ArrayList(size); 
                List compTypesList = new ArrayList(size);
                
                // Lines whose object type has no prompts all share these zero-length arrays.
                String[] emptyStringArray = new String[0]; 
                int[] emptyIntArray = new int[0];
                // Not used
                boolean[] emptyBooleanArray = new boolean[0]; 
                
                // Now connect rows with pkgl IDs
                for (int i = 0; i < pkglCapsules.size(); i++) 
                { 
                    PKGLCapsule c = (PKGLCapsule)pkglCapsules.get(i);    
                    // The line's OBJECT_TYPE_ID code must be an Integer equal to one of the
                    // context values above for the lookup to find a match.
                    Integer otid = (Integer)((CodeString)c.getFieldAt(PKGLCapsule.OBJECT_TYPE_ID)).getCode();                
                    Object prompts = promptArrayHash.get(otid);    
                    Object displayOrder = displayOrderHash.get(otid);
                    Object compTypes = compTypesArrayHash.get(otid);
                    
                    // The three tables are always filled together, so a non-null prompts entry
                    // means the display order and component types exist too.
                    if (prompts != null)  
                    { 
                    	promptsList.add(prompts); 
                    	c.setParameterPrompts((String[])prompts); 
                        displayList.add(displayOrder); 
                        c.setParameterDisplayOrder((int[])displayOrder); 
                        compTypesList.add(compTypes); 
                        c.setParameterCompTypes((String[])compTypes); 
                    } 
                    else 
                    {  
                        promptsList.add(emptyStringArray); 
                        c.setParameterPrompts(emptyStringArray); 
                        displayList.add(emptyIntArray); 
                        c.setParameterDisplayOrder(emptyIntArray); 
                        compTypesList.add(emptyStringArray); 
                        c.setParameterCompTypes(emptyStringArray);                    
                    } 
                }             
                // The packet receives the same arrays that were set on each line capsule.
                p.setPromptsList(promptsList); 
                p.setDisplayList(displayList); 
                p.setCompTypesList(compTypesList); 
            } 
            finally 
            { 
                DBUtils.hardClose(stmt);
                try 
                { 
                    serverCon.releaseDBSession(dbs); 
                } 
                catch (AppException e) 
                { 
                    logger.log(LogLevel.ERROR, e); 
                } 
            }
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
    }

    /**
     * Returns the prompts of one line's parameter set fields in parameter column order, without
     * the enabled or displayed filters of the package-wide overload; a line with no fields gives
     * an empty array.
     */
    protected static String[] loadParameterPrompts(ServerConnectionImpl serverCon, 
            Integer packageLineID) throws SQLException, AppException 
    { 
        DBSession dbs = null; 
        Statement stmt = null; 

        StringBuffer query = new StringBuffer(); 
        query.append("SELECT psf.prompt \n"); 
        query.append("FROM knta_parameter_set_fields psf, \n"); 
        query.append("     kdlv_package_lines rl \n"); 
        // The line id is written into the SQL text.
        query.append("WHERE  rl.package_line_id = "+packageLineID.toString()+" \n"); 
        query.append("AND    rl.parameter_set_context_id = psf.parameter_set_context_id \n"); 
        query.append("ORDER BY psf.parameter_column_number");

        String[] prompts;

        try 
        { 
            dbs = serverCon.getNewDBSession(); 
            Connection queryCon = dbs.getConnection(); 
            stmt = queryCon.createStatement(); 

            ResultSet rs = stmt.executeQuery(query.toString()); 

            List promptsList = new ArrayList(); 
            while (rs.next()) 
            { 
                promptsList.add(rs.getString(1)); 
            } 
            prompts = new String[promptsList.size()]; 
            // toArray fills the presized array, so the result length equals the number of rows
            // read.
            prompts = (String[])promptsList.toArray(prompts); 

            stmt.close(); 
            stmt = null; 

        } 
        finally 
        { 
            DBUtils.hardClose(stmt); 
            try 
            { 
                serverCon.releaseDBSession(dbs); 
            } 
            catch (AppException e) 
            { 
                logger.log(LogLevel.ERROR, e); 
            } 
        } 

        return prompts; 
    } 

    /**
     * loadFullLine loads the full line complete with CodeStrings.
     *  @param serverCon - DAL connection
     *  @param packageLineID - PK of the line to be loaded
     *  @return PKGLCapsule - contains the full line and codestrings into the relevent PKGLCapsule column.
     */
    public static PKGLCapsule loadFullLine(ServerConnectionImpl serverCon, Integer packageLineID) throws AppException
    {
        Statement stmt = null; 
        DBSession dbs = null; 

        try 
        { 
            dbs = serverCon.getNewDBSession();

            Connection queryCon = dbs.getConnection(); 
            stmt = queryCon.createStatement(); 

            StringBuffer query = new StringBuffer(SELECT_PKGL_FULL); 
            query.append("FROM KDLV_PACKAGE_LINES_V \n"); 
            // The Integer id is concatenated into the SQL text as a number.
            query.append("WHERE PACKAGE_LINE_ID = "+packageLineID);

            ResultSet rs = stmt.executeQuery(query.toString()); 

            rs.next(); 

            PKGLCapsule c = new PKGLCapsule(); 
            // The full flag matches SELECT_PKGL_FULL, whereas loadLines uses the partial pair.
            c.setFields(rs, PKGLCapsule.COL_INFO, true); 

            stmt.close(); 
            stmt = null; 

            return c; 
        } 
        catch (SQLException e) 
        { 
            throw new AppException(e); 
        } 
        finally 
        { 
            DBUtils.hardClose(stmt); 
            try 
            { 
                serverCon.releaseDBSession(dbs); 
            } 
            catch (AppException e) 
            { 
                logger.log(LogLevel.ERROR, e); 
            } 
        } 
    }

    /**
     * load up the field security rows for the given package and user 
     * 
     * @param serverCon - Server connection object from the packet
     * @param queryCon - Query connection
     * @param packageID - package ID
     * @return SecuredFieldsPacket - populated with field security
     * @throws AppException
     */
    public static SecuredFieldsPacket loadFieldSecurity(ServerConnectionImpl serverCon, Connection queryCon,
            Integer packageID) throws AppException
    {
        // This method works on the caller's connection and never opens or releases a session; only
        // its own statement is closed.
        PreparedStatement pstmt = null;
        SecuredFieldsPacket securedFields = new SecuredFieldsPacket();

        try
        {
            // The packet records the user id even when no rows come back.
            securedFields.setUserID(serverCon.getUserID());

            // run the appropriate query depending on whether or not we are to query at the package
            // level or at the context level.            
            if (packageID != null)
            {
                // perform query at the package level
                pstmt = queryCon.prepareStatement(SELECT_SECURED_FIELDS);
                // Bind order matches SELECT_SECURED_FIELDS: package id first, then user id.
                pstmt.setInt(1, packageID.intValue());
                pstmt.setInt(2,serverCon.getUserID().intValue());
            }
            else
            {
                // perform query at the context level
                pstmt = queryCon.prepareStatement(SELECT_CONTEXT_ONLY_SECURED_FIELDS);
                // The context-only query binds the user id alone.
                pstmt.setInt(1,serverCon.getUserID().intValue());                
            }

            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) 
            {
                Integer fieldID = new Integer(rs.getInt(1));
                String visibleFlag = rs.getString(2);
                String editableFlag = rs.getString(3);
                // Hidden wins over read-only: a row with both flags N gives FIELD_NOT_VISIBLE, and
                // visible Y with editable N gives FIELD_NOT_EDITABLE. The queries already keep
                // only rows with at least one N flag.
                if("N".equals(visibleFlag))
                {
                    securedFields.setFieldSecurity(fieldID,
                            SecuredFieldsPacket.FIELD_NOT_VISIBLE);                    
                }
                else if("N".equals(editableFlag))
                {
                    securedFields.setFieldSecurity(fieldID,
                            SecuredFieldsPacket.FIELD_NOT_EDITABLE);
                }
            }

            // Closed and nulled so the finally hardClose has nothing left to close.
            pstmt.close();
            pstmt = null;

            return securedFields;
        }
        catch (SQLException e)
        {
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(pstmt);
        }
    }

    public static StringBuffer buildWhereClause(QueryCapsule qc, Integer user_id)
             throws AppException 
    { 
        // Defaults the eligibility prefix to the partial package view that executeQuery searches.
        return buildWhereClause(qc, user_id,PACKAGES_PARTIAL_VIEW); 
    } 
    
   /** 
     * build the where clause for searching packages
     *
     * @param qc - the queryCapule from which the query is to be built
     */
    public static StringBuffer buildWhereClause(QueryCapsule qc, Integer user_id, String packagePrefix)
            throws AppException 
    { 
        // 400 is only the initial capacity; the buffer grows as conditions are added.
        StringBuffer whereClause = new StringBuffer(400); 

        // Read first because the drill-down flag also decides below whether closed packages are
        // filtered out and whether an id list is appended.
        String drillDownIDList = (String)qc.getQueryParameterAt(QUERY_PACKAGE_ID_LIST); 
        boolean isDrillDown = drillDownIDList != null && !"".equals(drillDownIDList); 

        // WHERE 1=1 lets every later condition begin with AND whether or not earlier ones were
        // added.
        whereClause.append("WHERE 1=1 "); 
        // when building advanced query additional conditions are added outside this block 

        if (qc.getQueryParameterAt(QUERY_INDEX_PACKAGE_NUMBER) != null &&
                !((String) qc.getQueryParameterAt(QUERY_INDEX_PACKAGE_NUMBER)).trim().equals(""))
        { 
            // The untrimmed value is used for matching; only the emptiness test above trims it.
            String pkgNumber = (String) qc.getQueryParameterAt(QUERY_INDEX_PACKAGE_NUMBER); 
            String pkgFilter = null;
            // The filter is the first two characters, or the only character of a one-character
            // number.
            if (pkgNumber.length() > 1)
            {
                pkgFilter = pkgNumber.substring(0,2);
            }
            else
            {
                pkgFilter = pkgNumber.substring(0,1);
            } 

            //match the number case-insensitively, and also by its upper and lower case prefix
            whereClause.append(" AND PACKAGE_ID IN (SELECT PACKAGE_ID FROM KDLV_PACKAGES WHERE UPPER");
            whereClause.append("(PACKAGE_NUMBER) LIKE UPPER('");
            // For input ab12 the text becomes AND PACKAGE_ID IN (SELECT PACKAGE_ID FROM
            // KDLV_PACKAGES WHERE UPPER(PACKAGE_NUMBER) LIKE UPPER('ab12%') AND (PACKAGE_NUMBER
            // LIKE 'AB%' OR PACKAGE_NUMBER LIKE 'ab%' OR PACKAGE_NUMBER LIKE 'Ab%' OR
            // PACKAGE_NUMBER LIKE 'aB%')). Each value passes through StringUtils.parseQuotes
            // before it is quoted.
            whereClause.append(StringUtils.parseQuotes(pkgNumber)).append("%') AND (PACKAGE_NUMBER LIKE '");
            whereClause.append(StringUtils.parseQuotes(pkgFilter.toUpperCase())).append("%' OR PACKAGE_NUMBER LIKE '"); 
            whereClause.append(StringUtils.parseQuotes(pkgFilter.toLowerCase())).append("%'");

            //So if we have found a 2-char prefix, lets search for Ab or aB too
            if (pkgFilter.length() == 2)
            {
                // The two mixed-case forms are added only for a two-character filter; a
                // one-character number gets just its upper and lower forms.
                whereClause.append(" OR PACKAGE_NUMBER LIKE '");
                whereClause.append(StringUtils.parseQuotes(
                        String.valueOf(Character.toUpperCase(pkgFilter.charAt(0)))
                        + String.valueOf(Character.toLowerCase(pkgFilter.charAt(1))))).append("%' OR PACKAGE_NUMBER LIKE '"); 
                whereClause.append(StringUtils.parseQuotes(
                        String.valueOf(Character.toLowerCase(pkgFilter.charAt(0)))
                        + String.valueOf(Character.toUpperCase(pkgFilter.charAt(1))))).append("%'");
            }
                        
            // Closes the OR group and then the subquery.
            whereClause.append(")) ");
        } 
       
        //append the ASSIGNED TO if it is passed in 
        QueryCapsule.executeQueryHelperMulti(whereClause, qc, QUERY_INDEX_ASSIGNED_TO, "ASSIGNED_TO_USER_ID IN ", ""); 

        //append the STATUS  if it is passed in 
        QueryCapsule.executeQueryHelper(whereClause, qc, QUERY_INDEX_STATUS, "STATUS_CODE = '", "'"); 

        //append the WORKFLOW if it is passed in 
        QueryCapsule.executeQueryHelperMulti(whereClause, qc, QUERY_INDEX_WORKFLOW_ID, "WORKFLOW_ID IN ", ""); 
        
        //append "REQUESTEDBY" condition if entered 
        QueryCapsule.executeQueryHelperMulti(whereClause, qc, QUERY_INDEX_CREATED_BY,"CREATED_BY IN ", ""); 

        //append the PROJECT if it is passed in 
        QueryCapsule.executeQueryHelper(whereClause, qc, QUERY_INDEX_PROJECT_CODE, "PROJECT_CODE = '", "'"); 

        //append the PRIORITY if it is passed in 
        QueryCapsule.executeQueryHelper(whereClause, qc, QUERY_INDEX_PRIORITY_ID, "PRIORITY_CODE = '", "'"); 

        //append the TYPE if it is passed in 
        QueryCapsule.executeQueryHelper(whereClause, qc, QUERY_INDEX_TYPE_ID, "PACKAGE_TYPE_CODE = '", "'");

        //append the ASSIGNEDGROUP if it is passed in 
        QueryCapsule.executeQueryHelper(whereClause, qc, QUERY_INDEX_ASSIGNED_GROUP, "ASSIGNED_TO_GROUP_ID = ", ""); 

        // Keeps packages with at least one line of any chosen object type; the helper puts the
        // chosen values after IN and the suffix closes the subquery.
        QueryCapsule.executeQueryHelperMulti(whereClause, qc, QUERY_INDEX_OBJECT_TYPE,
                "PACKAGE_ID IN ( " +
                "SELECT DISTINCT PACKAGE_ID " +
                " FROM KDLV_PACKAGE_LINES " +
                " WHERE OBJECT_TYPE_ID IN ",")");

        // Exact object name match on any line of the package, quoted and closed by the suffix.
        QueryCapsule.executeQueryHelper(whereClause, qc, QUERY_INDEX_OBJECT_NAME,
                "PACKAGE_ID IN (SELECT DISTINCT PACKAGE_ID FROM KDLV_PACKAGE_LINES WHERE OBJECT_NAME = '",
					"')");

        //append Eligible, Participant, Released and/or Closed conditions 
        String radioGroups = qc.getQueryParameterAt(QUERY_INDEX_ELIGIBLE_RELEASED_CLOSED).toString();
        
        // The parameter at this slot must be present and at least two characters long: its
        // toString is taken without a null check and substring(1,2) needs a second character. One
        // of the two user clauses is always added, so every search is limited to packages the user
        // is eligible for or participates in.
        if (radioGroups.substring(0,1).equals("Y"))
        {
            // isQueryFromExpress decides whether only approval steps count toward eligibility.
            whereClause.append(getEligibleWhereClause(user_id.toString(), packagePrefix, isQueryFromExpress(qc)));
        }
        else
        {
            whereClause.append(getParticipantWhereClause(user_id.toString()));
        }

        if (radioGroups.substring(1,2).equals("Y"))
            whereClause.append(" AND RELEASE_DATE IS NOT NULL ");

        // The third character is optional; when it is N the search drops packages whose status
        // starts with CLOSED_ or equals CANCELLED, except in a drill-down, where the listed ids
        // are shown whatever their status.
        if (!isDrillDown && radioGroups.length() > 2 && radioGroups.substring(2,3).equals("N"))
            whereClause.append( " AND ( status_code NOT LIKE 'CLOSED_%' AND status_code != 'CANCELLED' )");        

        String preventRequests = (String)qc.getQueryParameterAt(QUERY_INDEX_FOR_PREVENT_REQS);
        String preventPackages = (String)qc.getQueryParameterAt(QUERY_INDEX_FOR_PREVENT_PKGS);
        // Only the exact string Y turns a prevent flag on.
        boolean isPreventRequests = (preventRequests != null && "Y".equals(preventRequests));
        boolean isPreventPackages = (preventPackages != null && "Y".equals(preventPackages));
        
        if (isPreventRequests && isPreventPackages)
        {
          whereClause.append(PREVENT_BOTH_REQ_PKGS);
        }
        else if (isPreventRequests)
        {
          whereClause.append(PREVENT_REQS);
        }
        else if (isPreventPackages)
        {
          whereClause.append(PREVENT_PKGS);
        }
        
        //append the keywords if passed in 
        Object param = qc.getQueryParameterAt(QUERY_INDEX_KEYWORDS); 
        if (param != null) 
        { 
            String keywords = param.toString().trim(); 
            if (!keywords.equals("")) 
            { 
                // Keywords split on whitespace, each lowercased and matched anywhere in the
                // lowercased description; 1=2 is a false start so the group is a pure OR. For Fix
                // Build the text is AND (1=2 OR lower(description) LIKE '%fix%' OR
                // lower(description) LIKE '%build%').
                StringTokenizer st = new StringTokenizer(keywords); 
                whereClause.append(" AND (1=2"); 
                while (st.hasMoreTokens()) 
                { 
                    String keyword = st.nextToken().toLowerCase(); 
                    whereClause.append(" OR lower(description) LIKE '%"+StringUtils.parseQuotes(keyword)+"%'"); 
                } 
                whereClause.append(")"); 
            } 
        } 
        // Date filtering is skipped when the flag is null or empty.
        if (qc.getQueryParameterAt(QUERY_INDEX_DATE_QUERY_FLAG) != null &&
                 !"".equals(qc.getQueryParameterAt(QUERY_INDEX_DATE_QUERY_FLAG).toString())) 
        { 
            int query_date_flag = 0; 
            try 
            { 
                // Integer.decode also accepts hexadecimal with 0x and octal with a leading 0; any
                // other text becomes the INTERNAL_ERROR AppException, thrown before the inner
                // catch below.
                query_date_flag = Integer.decode(
                		qc.getQueryParameterAt(QUERY_INDEX_DATE_QUERY_FLAG).toString()).intValue(); 
            } 
            catch (NumberFormatException ne) 
            { 
                 throw new AppException("KNTA_Messages", "INTERNAL_ERROR","Invalid creation date query data"); 
            } 
            
            if(CLDateQueryFlagHelper.isQueryTheDate(query_date_flag)) 
            { 
                Timestamp fromTimestamp = null; 
                Timestamp toTimestamp = null; 
                try 
                { 
                    // Neither the on-a-day nor the in-a-period mode means a relative search
                    // counted back from now.
                    if (!(CLDateQueryFlagHelper.isQueryTheDateOn(query_date_flag)) &&
                       !(CLDateQueryFlagHelper.isQueryTheDateInPeriod(query_date_flag))) 
                    { 
                        long currentTimeMillis = System.currentTimeMillis(); 
                        int periodNo = Integer.decode(
                        		qc.getQueryParameterAt(
                        				QUERY_INDEX_PREVIOUS_DAYS).toString()).intValue(); 
                        int periodUnit = Integer.decode(((CodeString) qc.getQueryParameterAt(
								QUERY_INDEX_PREVIOUS_UNITS)).getCode().toString()).intValue(); 
                        // The upper bound is now plus one day, 86,400,000 ms, a product that fits
                        // in an int.
                        toTimestamp = new Timestamp(currentTimeMillis + (24 * 60 * 60 * 1000)); 
                        // 24L turns the day arithmetic into long after periodNo times periodUnit,
                        // so large spans do not overflow int; 2 periods of unit 7 put the lower
                        // bound 14 days, 1,209,600,000 ms, before now.
                        fromTimestamp = new Timestamp(currentTimeMillis - (periodNo * periodUnit * 24L * 60 * 60 * 1000)); 
                    } 
                    else 
                    { 
                        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form with optional
                        // fractional seconds; other text throws IllegalArgumentException, which
                        // the catch below turns into INTERNAL_ERROR.
                        fromTimestamp = Timestamp.valueOf(
                        		qc.getQueryParameterAt(
                        				QUERY_INDEX_FROM_DATE).toString()); 
                        if(CLDateQueryFlagHelper.isQueryTheDateInPeriod(query_date_flag)) 
                        { 
                            // In period mode the end is the to date plus one day, so a to date at
                            // midnight takes in that whole day.
                            toTimestamp = new Timestamp(Timestamp.valueOf(qc.getQueryParameterAt(
                            		QUERY_INDEX_TO_DATE).toString()).getTime() + (24 * 60 * 60 * 1000)); 
                        } 
                        else 
                        { 
                        	//toTimestamp needs to be added 1 day. 
                            toTimestamp = new Timestamp(fromTimestamp.getTime() + (24 * 60 * 60 * 1000)); 
                        } 
                    } 
                    
                    // No date condition is added when the from bound is not before the to bound,
                    // as with a from date two days after the to date in period mode.
                    if (fromTimestamp.before(toTimestamp)) 
                    { 
                        // A date type other than the three codes adds no condition.
                        if (CLDateQueryFlagHelper.getQueryDateType(query_date_flag) == 
                        	QUERY_CREATED_DATE_RADIO_BUTTON) 
                        { 
                            whereClause.append(" AND CREATION_DATE BETWEEN "+
                                DBUtils.createDateStatement(fromTimestamp)+" AND "+
                                DBUtils.createDateStatement(toTimestamp)); 
                        } 
                        else if (CLDateQueryFlagHelper.getQueryDateType(query_date_flag) == 
                        	QUERY_MODIFIED_DATE_RADIO_BUTTON) 
                        { 
                            whereClause.append(" AND ENTITY_LAST_UPDATE_DATE BETWEEN "
                            		+DBUtils.createDateStatement(fromTimestamp)+" AND "+
                            		DBUtils.createDateStatement(toTimestamp)); 
                        }
                        else if (CLDateQueryFlagHelper.getQueryDateType(query_date_flag) == 
                        	QUERY_RELEASED_DATE_RADIO_BUTTON) 
                        { 
                            whereClause.append(" AND RELEASE_DATE BETWEEN "+
                                DBUtils.createDateStatement(fromTimestamp)+" AND "+
                                DBUtils.createDateStatement(toTimestamp)); 
                        }
                    } 
                } 
                catch (Exception e) 
                { 
                    // Any failure in this block, such as a parse error or a units parameter that
                    // is not a CodeString, is printed and reported as INTERNAL_ERROR.
                    e.printStackTrace(); 
                    throw new AppException("KNTA_Messages", "INTERNAL_ERROR","Invalid creation date query data"); 
                } 
            } 
        } 
        if (qc.getMaxRows() != null)
        {
            // With a row limit set, a rownum condition goes into the WHERE text; executeQuery also
            // passes the same limit to runPSQuery.
            whereClause.append(" AND rownum <= "+qc.getMaxRows().toString()+" ");
        }
        //if a drilldown ID list is given, the packages are found by their IDs.
        if (isDrillDown)
        {
            // The drill-down condition is appended last, after any row limit, with the IN list
            // built by DBUtils.createInClause.
            whereClause.append(" AND ");
            
            whereClause.append(DBUtils.createInClause("PACKAGE_ID", drillDownIDList));
        } 
        
        return whereClause; 
    }
    
    /**
     * Checks if the query does not come from the workbench.
     *
     * @param qc
     * @return true if the workbench flag of the query is N
     */
	protected static boolean isQueryFromExpress(QueryCapsule qc) 
	{
		// Returns true only for the exact value N; null or any other value gives false.
		String forWorkbench = (String)qc.getQueryParameterAt(QUERY_INDEX_FOR_WORKBENCH);
		if (forWorkbench != null && forWorkbench.equals("N")) {
			return true; 
		} else {
			return false;
		}
	}

    /** 
     * executes a query on packages.
     * this function does not do stored queries, for those executeStoredQuery is used.
     *  
     * @param serverCon - server connection 
     * @param qp - the query packet, in this case the query cap 
     */ 
   public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryPacket qp)
    throws AppException
    { 
        List queryResults = new ArrayList(); 
        TablePacket tp = new TablePacket(); 
        QueryCapsule qc = qp.getQueryCapsule(); 
        DBSession dbs = null;
        // The user name tags the debug and error log entries below.
        String username = serverCon.getUsername();

        try 
        { 
            dbs = serverCon.getNewDBSession(); 
            Connection queryCon = dbs.getConnection();
            
            // The two-argument form makes the eligibility clause refer to KDLV_PACKAGES_PARTIAL_V,
            // the view named in the FROM below.
            StringBuffer whereClauseSB = PKGAgent.buildWhereClause(qc, serverCon.getUserID());

            // Conditions from the query detail capsules are appended after the base text built
            // above.
            whereClauseSB.append(StoredQueryAgent.AdvancedConditionBuilder(serverCon, qp.getQueryDetailCapsules(), ""));

            // decode(sign(package_id - 9999), -1, 1, 0) gives 1 to ids below 9999 and 0 to the
            // rest, so ids of 9999 and above sort first, each group by number descending; id 12000
            // comes before id 500.
            String query = (new StringBuffer(SELECT_PKGH_PARTIAL)).append( 
            		" FROM ").append(PKGAgent.PACKAGES_PARTIAL_VIEW).append(" \n").append( 
            		whereClauseSB.toString()).append(" ").append( 
            		"ORDER BY decode(sign(package_id - 9999),-1,1,0),PACKAGE_NUMBER DESC").toString(); 
            
            // The full SQL text is logged at DEBUG under the user's name.
            logger.log(LogLevel.DEBUG, query, username);

            // maxRows stays -1 when the capsule sets no maximum; otherwise the limit already used
            // in the rownum condition is passed to runPSQuery.
            int maxRows = -1;
            if (qc.getMaxRows() != null)
            {
                maxRows = qc.getMaxRows().intValue();
            }
            // Rows are read through crhMQRC into partial header capsules.
            queryResults = AgentUtils.runPSQuery(queryCon, 
            		query, crhMQRC, maxRows, new Integer(0)); 
            tp.setResultVector(queryResults); 
        } 
        catch (AppException ae) 
        { 
            // The error is logged and the same exception rethrown; the session is released in
            // finally either way.
            logger.log(LogLevel.ERROR, ae); 
            throw ae;
        } 
        finally 
        { 
            try 
            { 
                serverCon.releaseDBSession(dbs); 
            } 
            catch (AppException e) 
            { 
                logger.log(LogLevel.ERROR, e); 
            } 
        } 
        return tp; 
    }
    
    /** 
     * single row procedure for use in delete. 
     * 
     * WARNING: Beware the side effects. 
     * On an error it releases the session for an insert, otherwise it rolls back to the lock point.
     * 
     * @param serverCon [the server connection] 
     * @param dbCon [the Connection to use] 
     * @param dbSession [the session to release or roll back on error] 
     * @param pkghCapsule [the capsule to pass in ] 
     * @return [returns a CallableStatementResults] 
     **/ 
    private static CallableStatementResults crProcessRow(ServerConnectionImpl serverCon, Connection dbCon, 
    		DBSession dbSession, PKGHCapsule pkghCapsule) throws AppException, SQLException 
    { 
        String username = serverCon.getUsername();
        logger.log(LogLevel.DEBUG, 
                "crProcessRow: save event="+pkghCapsule.getSaveEvent(), 
                username);
        CallableStatement cs = null; 
        CallableStatementInfo csi; 
        CallableStatementResults csr; 

        try 
        { 
            // The statement info describes the KDLV_PACKAGES_TH.PROCESS_ROW call; its out
            // parameters are registered before the capsule binds its fields.
            csi = serverCon.getCallableStatementInfo( "KDLV_PACKAGES_TH.PROCESS_ROW"); 
            cs = dbCon.prepareCall(csi.call); 

            csi.registerOutParameters(cs); 

            LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                    PKGAgent.class, logger.getName());

            // The capsule binds its own fields and save event to the call, along with the user's
            // current log level.
            pkghCapsule.setCallableStatement(csi, cs, logLevel); 

            cs.execute(); 

            csr = csi.getCallableStatementResults(cs); 

            // A nonzero O_MESSAGE_TYPE means the procedure reported an error, which is raised as
            // an AppException built from the results after the session is released or rolled back.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) 
            { 
                // release the connection without committing if it's an insert.  On an update, we need to 
                // rollback to where the lock happened.
                if (pkghCapsule.getSaveEvent().equals("INSERT"))
                {
                    serverCon.releaseDBSession(dbSession);
                }
                else
                {
                    dbSession.rollbackToLockPoint();
                }

                throw new AppException(csr);
            } 
            
            // Closing and nulling on success leaves nothing for the finally hardClose; on the
            // error path the finally closes the statement.
            cs.close(); 
            cs = null; 
        } 
        finally 
        { 
            DBUtils.hardClose(cs); 
        } 

        return csr; 
    } 

    /** 
     * delete Package 
     *
     * @param serverCon - server connection 
     * @param lcap - an array of Capsules that have been deleted! 
     */
    public static void deletePackage(ServerConnectionImpl serverCon, LockableCapsule[] lcap)
            throws AppException
    { 

		//check if the user is restricted to delete or not
       isUserParticipant(serverCon, lcap); 
	   
        DBSession dbSession = null; 
        // The lock state, session and pool id all come from the first capsule, so every capsule
        // must belong to that session; an empty array fails here, since the participant check
        // above lets it through.
        boolean locked = lcap[0].isLocked();  

        String username = serverCon.getUsername();
        Integer[] keys = new Integer[lcap.length]; 
        
        try
        { 
        	// getDBSession returns the session tied to the capsule's lock, not a fresh one.
        	dbSession = serverCon.getDBSession(lcap[0]); 
        	
        	Connection dbConnection = dbSession.getConnection();

            for (int i = 0; i < lcap.length; i++)
            {
                // Field 0 is read as the Integer key; the collected keys drive the document delete
                // after the loop.
                keys[i] = (Integer) lcap[i].getFieldAt(0); 
                // These flags are set before crProcessRow binds the capsule to the procedure call.
                lcap[i].setDeleted(true);
                lcap[i].setUpdate(false);
                // remove any and all references to this package.
                CLReferencesUtils.removeReferences(serverCon, dbConnection, 
						new Integer(1), 
                        new Integer(((PKGHCapsule)lcap[i]).getPrimaryKeyValue()), 
                        ((PKGHCapsule)lcap[i]).getUserPrimaryKeyValue(), lcap[0].getPoolID());
                // On a reported error crProcessRow itself releases the session or rolls back to
                // the lock point and then throws, which ends the loop with earlier rows
                // uncommitted.
                crProcessRow(serverCon, dbConnection, dbSession, (PKGHCapsule) lcap[i]);

                logger.log(LogLevel.DEBUG, "deletePackage: "+lcap[i].getFieldAt(0)+" deleted.", username);
            }

            // delete all the documents 
            DMSTransaction dmsTrans = null;
            try 
            { 
                // Documents are deleted in a DMS transaction over the same session, after all rows
                // are processed, and committed before the database commit.
                dmsTrans = DMSManager.getDriver().getTransaction(dbSession);
                DMSEntityDocumentDeleter docDeleter = new DMSEntityDocumentDeleter(new Integer(1));
                docDeleter.deleteDocuments(dmsTrans, keys);
                
                dmsTrans.commit(); 
            } 
            finally 
            { 
                // The transaction is released even when the delete or its commit fails.
                DMSManager.getDriver().releaseTransaction(dmsTrans);
            }
            
        	logger.log(LogLevel.DEBUG, "deletePackage: commit changes", username);
            
        	// This commit covers the reference removals and the row procedures.
        	dbConnection.commit();

            //delete the package execution logs from disk.
            deletePKGExeLogs(serverCon, lcap);
            
            // Clearing locked after the commit tells rollbackOrRelease in the finally block that
            // the delete succeeded.
            locked = false; 
        }
        catch (Exception e) 
        { 
        	// Every exception, an AppException included, is wrapped in a new AppException.
        	throw new AppException(e);
        } 
        finally 
        { 
        	DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
        }             
    } 
    
    /**
     * Deletes the execution log directories of the given packages.
     * This is a file system task outside of the database transaction;
     * directories that cannot be deleted are only logged.
     * 
     * @param serverCon
     * @param lcap the deleted package capsules
     */
    protected static void deletePKGExeLogs(ServerConnectionImpl serverCon, LockableCapsule[] lcap)
    {
        String username = serverCon.getUsername();
        
        for (int i = 0;i < lcap.length;i++)
        {
            Integer packageID = (Integer)lcap[i].getFieldAt(0);
            // Each package's log directory comes from DLVExecutionManager by package id.
            String dir = DLVExecutionManager.getExecutionLogPath(packageID.intValue());
            FileManager fm = new FileManager(dir);
            // The directory is removed with all its files and subdirectories, itself included.
            fm.setDeleteRecursive(true);
            fm.setDeleteSelf(true);
            fm.setDeleteSubDirs(true);
            
            // A failed delete is only logged at DEBUG, so deletePackage still completes.
            if (!fm.deleteDirectory())
            {
                logger.log(LogLevel.DEBUG, "Could not delete execution logs contained in: "+dir, username);
            }
        }
    }

    /** 
     * saves a package to the database and returns the save results in 
     * a return packet. 
     *
     * @param serverCon - connection 
     * @param crSavePacket - the data to be saved
     * @return PKGReturnPacket - the data needed from the server
     */
	public static PKGReturnPacket savePackage(ServerConnectionImpl serverCon, PKGSavePacket crSavePacket) 
	    throws AppException
    { 
        DBSession dbSession = null;
        Connection dbConnection = null;
        CallableStatement cs = null;
        String username = serverCon.getUsername();        

        // The header's save event, such as INSERT or DELETE, drives the header procedure and
        // several branches below.
        PKGHCapsule pkghCapsule = crSavePacket.getHeaderCapsule(); 

        logger.log(LogLevel.DEBUG,
                "PKGAgent: header save event is "+pkghCapsule.getSaveEvent(),
                username);

        try 
        { 
            //For a new package, use the session of the first locked dirty reference if there is one,
            //otherwise the session of the package capsule.
            if (pkghCapsule.isNew())
            {
                List dirtyRefs = CapsuleUtils.getCapsulesNeedingUpdate(crSavePacket.getReferencesList());
                
                // Unlocked dirty references are passed over and the first locked one wins.
                if (dirtyRefs != null && dirtyRefs.size() > 0)
                {
                    for (int i = 0; i < dirtyRefs.size(); i++)
                    {
                        CLReferenceCapsule rc = (CLReferenceCapsule)dirtyRefs.get(i);
                        if (rc.isLocked())
                        {
                            dbSession = serverCon.getDBSession(rc);
                            dbConnection = dbSession.getConnection();
                            break;
                        }
                    }
                }

                if (dbSession == null)
                {
                    dbSession = serverCon.getDBSession(pkghCapsule);
                    dbConnection = dbSession.getConnection();
                }
            }
            else
            {
                dbSession = serverCon.getDBSession(pkghCapsule);
                dbConnection = dbSession.getConnection();
            }
            
            // The header procedure runs before notes, lines and references, all on this one
            // connection.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KDLV_PACKAGES_TH.PROCESS_ROW");
            cs = dbConnection.prepareCall(csi.call);

            csi.registerOutParameters(cs);
            
            LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                    PKGAgent.class, logger.getName());
            pkghCapsule.setCallableStatement(csi, cs, logLevel);

            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);

            // The header statement is closed before the variable is reused for the lines
            // procedure.
            cs.close();
            cs = null;

            // An error from the header procedure throws at once; the finally block then releases
            // or rolls back the session.
            if (csr.getInt("O_MESSAGE_TYPE") != 0)
            {
                throw new AppException(csr);
            }
            // The return packet carries the header save event and the P_PACKAGE_ID out value.
            EntityReturnPacket erp = new EntityReturnPacket(pkghCapsule.getSaveEvent(), csr,
                    "P_PACKAGE_ID");

            // Handle any note updates.
            NoteCollection noteCollection = crSavePacket.getNoteCollection();
            DataPacket dp = null;

            // Notes are saved on the same connection, so they commit with the header.
            if (noteCollection != null)
            {
                // Get the dirty notes and manually assign the ID of the parent entity.
                List dirtyNoteBeans = noteCollection.getDirtyBizBeans();
                for (int i = 0; i < dirtyNoteBeans.size(); i++)
                {
                    Note n = (Note) dirtyNoteBeans.get(i);
                    // Dirty notes get the package id and entity number 1 before saving; for a
                    // package from loadNewPKG the id was set from the sequence, so a new package's
                    // notes can use it.
                    n.setParentEntityPrimaryKey((Integer) pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID));
                    n.setParentEntityId(new Integer(1));
                }
                
                dp = NotesDBAdapter.save(noteCollection, dbConnection, serverCon.getUserID());
            }
                       
            //get the call able statement for the child table. 
            csi = serverCon.getCallableStatementInfo("KDLV_PACKAGE_LINES_TH.PROCESS_ROW"); 
            cs = dbConnection.prepareCall(csi.call); 
            csi.registerOutParameters(cs); 

            //for each of the childtable's 
            List lines = crSavePacket.getLinesList();
            // Slots are filled at each line's list index.
            ReturnPacket[] lineRPArray = new ReturnPacket[CapsuleUtils.getNumberOfValidCapsules(lines)];
        
            int lineInsertCount = 0; 
        
            for(int i = 0; i < lines.size(); i++ )
            {
                PKGLCapsule line = (PKGLCapsule) lines.get(i);

                // set the parent_record_id 
                line.setFieldAt(PKGLCapsule.PACKAGE_ID, pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID));

                logger.log(LogLevel.DEBUG, "PKGAgent: line seq "+line.getFieldAt(PKGLCapsule.SEQ)+
                			" save event is "+line.getSaveEvent(),
                			username); 

                line.setCallableStatement(csi, cs, logLevel); 

                cs.execute(); 
                
                csr = csi.getCallableStatementResults(cs); 
                
                // Inserted lines are counted before the error check.
                if (line.getSaveEvent().equals("INSERT")) 
                    lineInsertCount++; 

                // The first failing line throws; lines already processed stay uncommitted until
                // the finally block handles the session.
                if (csr.getInt("O_MESSAGE_TYPE") != 0)
                {
                    throw new AppException(csr);
                }
                else 
                {
					// when deleting we don't return the deleted line id - there is none 
					if(!line.isDeleted())
					{
	                    lineRPArray[i] = new ReturnPacket(line.getSaveEvent(), csr, "P_PACKAGE_LINE_ID"); 
				    }
                } 
            }

            boolean statusNeedUpdate = false;

            ReturnPacket[] referenceRPArray = null;

            if (crSavePacket.getReferencesList() != null)
            {
	            // statusNeedUpdate comes from CLReferencesUtils.isRefCapsHaveNonInfoRef and later
	            // decides whether the status and last update date are taken from a reloaded
	            // header.
	            statusNeedUpdate = CLReferencesUtils.isRefCapsHaveNonInfoRef(crSavePacket.getReferencesList());

				// preSaveReferences returns the map that postSaveReferences needs, so the
				// pre-save, save and post-save calls must run in this order on one connection.
				Map oldRefMap = CLReferencesUtils.preSaveReferences(dbConnection, crSavePacket.getReferencesList());

				referenceRPArray = ReferenceAgent.saveReferences(serverCon, dbConnection, 
						new Integer(1), 
						new Integer(pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID).toString()), 
						pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER).toString(), 
						crSavePacket.getReferencesList());
				
				CLReferencesUtils.postSaveReferences(crSavePacket.getReferencesList(), 
													 serverCon, 
													 dbConnection, 
													 oldRefMap);
            }

            logger.log(LogLevel.DEBUG, "crAgent:saved package with req number="+
                pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER)+"and updated "+
                lines.size()+" lines, returning"+lineRPArray.length+" return packets", 
				username); 

            SecuredFieldsPacket securedFields = null;

            // The document save group must not be null, since isEmpty is called on it.
            DMSDocumentSaveGroup docSaveGroup = crSavePacket.getDocumentSaveGroup();

            // check for document saves
            if (!docSaveGroup.isEmpty() || ReferenceAgent.hasDocumentSaves(crSavePacket.getReferencesList()))
            {
                // something to save so create the transaction
                DMSTransaction txn = null;
                try 
                { 					
                    // A DMS transaction is opened only when there are documents to save, over the
                    // same session.
                    txn = DMSManager.getDriver().getTransaction(dbSession);
					
					// add the reference documents to the document save group
                    docSaveGroup.addAll(ReferenceAgent.getDocumentSaveGroup(txn, crSavePacket.getReferencesList()));
                
                    // execute the document save group and commit the changes
                    docSaveGroup.executeSave(txn,new Integer(1),(Integer)pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID));
                    // Document changes commit here, before the database commit below.
                    txn.commit();
                }
                catch(Exception e)
                { 
                    throw new AppException(e);
                }
                finally 
                { 
                    try 
                    { 
                        // A failure releasing the transaction is also turned into an AppException.
                        DMSManager.getDriver().releaseTransaction(txn); 
                    } 
                    catch (DMSConnectionException e) 
                    { 
                        throw new AppException(e);
                    }  
                } 
            }
            
            if (!pkghCapsule.getSaveEvent().equals("DELETE"))
            {
                // Skipped for deletes, when securedFields stays null. The security calls run in
                // this order on the same connection, so loadFieldSecurity reads after the two
                // token calls and before the commit.
                ParseSecurityTokensUtils.processDynamicSecurityRow(serverCon, dbSession.getConnection(), 
                		(Integer)pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID), 
                		1);

	            FieldLevelSecurityUtils.resolveFLSTokens(serverCon, dbSession.getConnection(), 
                		1, (Integer)pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID));

	            securedFields = loadFieldSecurity(serverCon, dbConnection, 
                		(Integer)pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID));                    		
            }

            // One commit covers the header, notes, lines, references and security updates.
            dbConnection.commit();

            cs.close();
            cs = null;

            // Releasing and nulling the session here makes the finally block skip its release or
            // rollback.
            serverCon.releaseDBSession(dbSession);
            dbSession = null;
            
            if(lineInsertCount == 1 && pkghCapsule.isSubmitted() || lineInsertCount <= 1 || pkghCapsule.isSubmitted())
            {
            }

            Object statusIDObject = null;

            //reload the header to get the audit flag and the current status.
            PKGHCapsule reloadHeader = loadHeader(serverCon, (Integer) pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID));
            	
            String auditFlag = (String) reloadHeader.getFieldAt(PKGHCapsule.AUDIT_FLAG);

            // With statusNeedUpdate the status and last update date come from the reloaded row;
            // otherwise the status is the one the caller sent.
            if (statusNeedUpdate)
            { 
                erp.setEntityLastUpdateDate(reloadHeader.getEntityLastUpdateDate());
                statusIDObject = reloadHeader.getFieldAt(PKGHCapsule.STATUS_CODE);
            }
            else
            {
                statusIDObject = pkghCapsule.getFieldAt(PKGHCapsule.STATUS_CODE);
            }

            // reload the notes.
            noteCollection = NotesDBAdapter.loadNotes(new Integer(1),
                    (Integer) pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID), serverCon);

            return new PKGReturnPacket(erp, lineRPArray, noteCollection, referenceRPArray,
                    statusIDObject, securedFields, auditFlag);
        }
        catch(AppException ae)
        { 
            // An AppException is rethrown as a new one built from its message type, name and text;
            // any other exception is wrapped.
            throw new AppException(ae.getMessageType(), ae.getMessageName(), ae.getMessage());
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(cs);

            // dbSession is still set only when an error came before the release above. For a
            // workbench user an insert releases the session and other events roll back to the lock
            // point; a web user's session is released; for any other user nothing is done here.
            if (dbSession != null)
            {
                if (serverCon.isWorkbenchUser())
                {
                    if (pkghCapsule.getSaveEvent().equals("INSERT"))
                    {
                        serverCon.releaseDBSession(dbSession);
                    }
                    else
                    {
                        dbSession.rollbackToLockPoint();
                    }
                }
                else if (serverCon.isWebUser())
                {
                    serverCon.releaseDBSession(dbSession);
                }
            }
        }
    }

	/**
	 * gets a list of Object Types that are not disabled and return a table packet
	 * 
	 * @param typeCode - the Object Category code, or % for all categories
	 * @param serverCon - the connection to the server.
	 */ 
	public static TablePacket getObjectTypes(String typeCode, ServerConnectionImpl serverCon) 
	    throws AppException
	{
		Statement stmt = null;  
		DBSession dbs = null;

		try 
		{ 
			dbs = serverCon.getNewDBSession(); 

			Connection conn = dbs.getConnection(); 

			StringBuffer sb = new StringBuffer(SELECT_OBJECT_TYPE_PARTIAL);

			// % means every category; any other code adds an exact category match, and typeCode
			// must not be null.
			if(!typeCode.equals("%"))
			{
				sb.append("AND ot.object_category = '").append(StringUtils.parseQuotes(typeCode)).append("' \n");
			}
			// Types come back sorted by name.
			sb.append("ORDER BY ot.object_type_name");
            
			stmt = conn.createStatement(); 

			ResultSet rs = stmt.executeQuery(sb.toString());

			List v = new ArrayList(); 

			while(rs.next()) 
			{ 
			    ObjectTypeCapsule objectTypeCapsule = new ObjectTypeCapsule(); 

			    objectTypeCapsule.setFields(rs, ObjectTypeCapsule.COL_INFO, false);

			    v.add(objectTypeCapsule); 
			} 

			TablePacket tp = new TablePacket(v);

			stmt.close(); 
			stmt = null; 

			return tp;
		} 
		catch (SQLException e) 
		{ 
			throw new AppException(e); 
		} 
		finally 
		{ 
			DBUtils.hardClose(stmt); 
			try 
			{ 
				serverCon.releaseDBSession(dbs); 
			} 
			catch(AppException e) 
			{ 
				logger.log(LogLevel.ERROR, e); 
			} 
		}
    } 
	
	/**
	 * Gets the ID for a given package number
	 */
	public static Integer getPackageID(ServerConnectionImpl serverCon, String packageNumber) throws AppException
	{
		DBSession dbs = null;

		try
		{
			dbs = serverCon.getNewDBSession();

			// The number is bound as a parameter and read back as an Integer.
			Object id = AgentUtils.runSingularPSQuery(dbs.getConnection(), SELECT_PKGH_ID_BY_PKGH_NUMBER, packageNumber, AgentUtils.getIntegerConstructor());
			
			if(id == null)
			{
				// A number that matches no package gives ENTITY_NOT_FOUND.
				throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", "Package number '"+packageNumber+"' is not valid");
			}

			return (Integer) id;
		}
		finally
		{
			// A failure releasing the session propagates here rather than being logged.
			serverCon.releaseDBSession(dbs);
		}
	}
}
