package com.solbevex.crt.util;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Holds static lookups from validation component names to header properties and, once loaded, to
 * validation profile ids.
 */
public class CRTXRequestHeaderInfo {
	protected boolean loaded = false;
	// an instance for itself
	protected static CRTXRequestHeaderInfo instanceInfo = null;	
	/**
	 * Maps a header property name to its column name; VALIDATION values are keys of this map.
	 */
	public static final HashMap TOKEN = new HashMap();
	protected static final HashMap VALIDATION = new HashMap();
	// ID is a HashMap of Validation Profiles for the entities
	public static final HashMap ID = new HashMap();
	protected static String SELECT_VALIDATION_PROFILES_DETAIL = null;
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.requestHeaderType");
	static {
		// TOKEN holds the tokens for request header entities. The tokens are
		// of the form: propertyToken --> column token
		TOKEN.put("requestId","REQUEST_ID");
		TOKEN.put("requestType","REQUEST_TYPE_ID");
		TOKEN.put("creationDate","CREATION_DATE");
	    TOKEN.put("department","DEPARTMENT_CODE");
	    TOKEN.put("requestSubtype","REQUEST_SUB_TYPE_ID");
	    TOKEN.put("createdBy","CREATED_BY");
	    TOKEN.put("workflow","WORKFLOW_ID");
	    TOKEN.put("status","REQUEST_STATUS");
	    TOKEN.put("priority","PRIORITY_CODE");
	    TOKEN.put("application","APPLICATION_CODE");
	    TOKEN.put("contact","CONTACT_NAME_ID");
	    TOKEN.put("assignedTo","ASSIGNED_TO_USER_ID");
	    TOKEN.put("assignedToGroup","ASSIGNED_TO_GROUP_ID");        
	    TOKEN.put("contactPhoneNumber","CONTACT_PHONE_NUMBER");
	    TOKEN.put("project","REQUEST_GROUP_CODE");
	    TOKEN.put("contactEmail","CONTACT_EMAIL");
	    TOKEN.put("description","DESCRIPTION");
	    TOKEN.put("company","COMPANY");
	    TOKEN.put("percentComplete","PERCENT_COMPLETE");
        
		// VALIDATION holds the stuff needed to select the component id/vp id
	    // The validation stuff is of the form ComponentName --> PropertyToken
	    VALIDATION.put("IsHpIssue","requestId");
	    VALIDATION.put("IsHpIssuetype","requestType");
	    VALIDATION.put("IsHpCreatedOn","creationDate");
	    VALIDATION.put("IsHpDept","department");
	    VALIDATION.put("IsHpIssuesubtype","requestSubtype");
	    VALIDATION.put("IsHpCreatedBy","createdBy");
	    VALIDATION.put("IsHpWorkflow","workflow");
	    VALIDATION.put("IsHpStatus","status");
	    VALIDATION.put("IsHpPriority","priority");
	    VALIDATION.put("IsHpModule","application");
	    VALIDATION.put("IsHpContactname","contact");
	    VALIDATION.put("IsHpAssignedtouser","assignedTo");
	    VALIDATION.put("IsHpAssignedtogroup","assignedToGroup");
	    VALIDATION.put("IsHpPhone","contactPhoneNumber");
	    VALIDATION.put("IsHpProject","project");
	    VALIDATION.put("IsHpEmail","contactEmail");
        VALIDATION.put("IsHpDescription", "description");
	    VALIDATION.put("IsHpCompany","company");
	    VALIDATION.put("IsHpPercentcomplete","percentComplete");
        
		// The LIKE filter narrows the rows, but only names mapped in VALIDATION are used.
		SELECT_VALIDATION_PROFILES_DETAIL = "SELECT COMPONENT_NAME, VALIDATION_PROFILE_ID " + 
			"FROM KNTA_VALIDATION_PROFILES VP " +
			"WHERE COMPONENT_NAME like 'IsHp%'";
	}
    
	public void loadRequestHeaderInfo(ServerConnectionImpl serverCon) throws Exception
	{
		// load from the DB only once
		if (!loaded)
			getInfoCore(serverCon);
	}
	// singleton pattern
	public static synchronized CRTXRequestHeaderInfo instance() {
		if (instanceInfo == null)
			instanceInfo = new CRTXRequestHeaderInfo();
		return instanceInfo;
	}
    
	/**
	 * Synchronized with a second loaded check so two callers that both passed the unsynchronized
	 * check in loadRequestHeaderInfo do not both query the database.
	 */
	protected synchronized void getInfoCore(ServerConnectionImpl serverCon) throws Exception {
		if (loaded)
			return;
		ConnectionHolder holder = new ConnectionHolder();
		Statement stmt = null;
		// Read before the try so the catch can log it; a null serverCon throws here, outside the
		// catch.
		String username = serverCon.getUsername();
		try {
			holder.setup(serverCon);
			stmt = holder.con.createStatement();
			// grab the info from the DB, store it in the ID HashMap 
			ResultSet rs = stmt.executeQuery(SELECT_VALIDATION_PROFILES_DETAIL);
			// Only rows whose COMPONENT_NAME is a key in VALIDATION land in ID; other 'IsHp%'
			// names are skipped, and a repeated name overwrites the earlier profile id.
			while (rs.next()) { //VALIDATION = <ComponentName, PropertyToken>; ID = <PropertyToken, VPID>
				String property = (String)VALIDATION.get(rs.getString("COMPONENT_NAME"));
				if (property != null) {
					ID.put(property,new Integer(rs.getInt("VALIDATION_PROFILE_ID")));
				} 
			}
			stmt.close();
			stmt = null;
            
			// Set only after every row is read, so a failed query leaves loaded false and the next
			// loadRequestHeaderInfo call retries the load.
			loaded = true;
		} catch (Exception e) {
			// If an error occurs with loading properties, just log and keep running.
			logger.log(LogLevel.DEBUG, e, username);
			// ID may already hold some entries from rows read before the failure; they stay in
			// place.
			return;
		} finally {
			// stmt is null here after a normal close, so this only closes a statement left open by
			// an exception.
			DBUtils.hardClose(stmt);
			holder.cleanup();
		}
	}  
}
