/*
 * Serves contact records to the server layer. executeQuery builds a filtered SELECT over the
 * contacts view from a QueryCapsule's parameters, and getContactCapsuleByID loads one row by key.
 * Save, delete and copy go through stored procedures by way of callable-statement preparers. The
 * instance methods wrap these static helpers in DynamicPacket maps keyed by integers, so
 * loadEntity depends on getContactCapsuleByID and saveEntity on saveContactCapsule. Rows become
 * ContactCapsule objects through QueryResultConstructor implementations: the partial-row
 * ContactCapConstructor or the full-row contactCapsuleQRC.
 */
package com.solbevex.crt.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DynamicAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.crt.packet.ContactFieldSecurityPreparsePacket;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

public class ContactAgent extends DynamicAgent
{
	/**
	 * Partial column list used by executeQuery; the boolean picks the partial or full column set
	 * from ContactCapsule.COL_INFO, and the ContactCapConstructor(false) that reads these rows
	 * must match it.
	 */
	private static final String SELECT_CONTACT_PARTIAL = DBUtils.buildSelect(ContactCapsule.COL_INFO, false);

	private static final String SELECT_CONTACT_FULL = DBUtils.buildSelect(ContactCapsule.COL_INFO, true);

	private static final String ORDER_BY_CLAUSE = "";

	private static final String CONTACT_VIEW = "KCRT_CONTACTS_V";

	/**
	 * Full-row base query reused by getContactCapsuleByID, which appends its own WHERE clause; the
	 * trailing space keeps the appended text apart from the view name.
	 */
	private static final String QUERY_CONTACTS = new StringBuffer().append(SELECT_CONTACT_FULL).append(" FROM ").append(
			CONTACT_VIEW).append(" ").toString();

	/**
	 * Positions of the filter values inside the QueryCapsule; executeQuery casts each one to a
	 * String or CodeString, so the client must place values of those types at these positions.
	 */
	private static final int QUERY_INDEX_FIRST_NAME = 1;
	
	private static final int QUERY_INDEX_LAST_NAME = 2;
	
	private static final int QUERY_INDEX_USER_ID = 3;
	
	private static final int QUERY_INDEX_ENABLED_FLAG = 4;
	
	private static final int QUERY_INDEX_PHONE_NUMBER = 5;
	
	private static final int QUERY_INDEX_EMAIL_ADDRESS = 6;
	
	private static final int QUERY_INDEX_COMPANY = 7;
	
	public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc) throws AppException
	{

		StringBuffer queryBuffer = new StringBuffer(SELECT_CONTACT_PARTIAL);
		queryBuffer.append(" FROM KCRT_CONTACTS_V ");
		// The constant true condition lets every optional filter below begin with AND, whichever
		// of them apply.
		queryBuffer.append(" WHERE 1=1 ");
		
		Object queryParam =  null;
		
		queryParam = (String) qc.getQueryParameterAt(QUERY_INDEX_FIRST_NAME); 
		// A filter is added only when the value is non-null, not blank after trimming and not a
		// lone %; e.g. " % " trims to "%" and adds nothing, since it would match every row.
		if (queryParam != null && !((String) queryParam).trim().equals("") && !((String) queryParam).trim().equals("%")  )
		{
			// First name uses the indexed LIKE helper while the other text columns use the
			// unindexed one; what each helper emits is decided in DBUtils.
			queryBuffer.append(DBUtils.createIndexedLikeFilter("FIRST_NAME", (String) queryParam, true));
		}
		queryParam = (String) qc.getQueryParameterAt(QUERY_INDEX_LAST_NAME);
		if (queryParam != null && !((String) queryParam).trim().equals("") && !((String) queryParam).trim().equals("%") )
		{
			queryBuffer.append(DBUtils.createUnindexedLikeFilter("LAST_NAME", (String) queryParam, true));
		}
		// This cast assumes the parameter at this index is a CodeString; a null
		// parameter leaves queryParam null so the filter is skipped.
		queryParam = qc.getQueryParameterAt(QUERY_INDEX_USER_ID) == null ? null : ((CodeString)qc.getQueryParameterAt(QUERY_INDEX_USER_ID)).getCodeAsString(); 
		if (queryParam != null && !((String) queryParam).trim().equals("") && !((String) queryParam).trim().equals("%") )
		{
			// quoted and escaped so the value cannot alter the statement
			queryBuffer.append(" AND USER_ID = '");
			queryBuffer.append(((String) queryParam).replace("'", "''"));
			queryBuffer.append("'");
		}

		
		queryParam = (String) qc.getQueryParameterAt(QUERY_INDEX_ENABLED_FLAG); 
		if (queryParam != null && !((String) queryParam).trim().equals("") && !((String) queryParam).trim().equals("%") )
		{
			// Doubling each single quote keeps the value inside the literal; e.g. a'b is written
			// as 'a''b'.
			queryBuffer.append(" AND ENABLED_FLAG = '" + ((String) queryParam).replace("'", "''") + "'");
		}
		
		queryParam = (String) qc.getQueryParameterAt(QUERY_INDEX_PHONE_NUMBER); 
		if (queryParam != null && !((String) queryParam).trim().equals("") && !((String) queryParam).trim().equals("%") )
		{

			queryBuffer.append(DBUtils.createUnindexedLikeFilter("PHONE_NUMBER", (String) queryParam, true));
		}

		queryParam = (String) qc.getQueryParameterAt(QUERY_INDEX_EMAIL_ADDRESS); 
		if (queryParam != null && !((String) queryParam).trim().equals("") && !((String) queryParam).trim().equals("%") )
		{

			queryBuffer.append(DBUtils.createUnindexedLikeFilter("EMAIL_ADDRESS", (String) queryParam, true));
		}
		// Company, like user ID, arrives as a CodeString and is filtered on its code with exact
		// equality rather than LIKE.
		queryParam = qc.getQueryParameterAt(QUERY_INDEX_COMPANY) == null ? null : ((CodeString)qc.getQueryParameterAt(QUERY_INDEX_COMPANY)).getCodeAsString(); 

		if (queryParam != null && !((String) queryParam).trim().equals("") && !((String) queryParam).trim().equals("%") )
		{
			queryBuffer.append(" AND COMPANY = '");
			queryBuffer.append(((String) queryParam).replace("'", "''"));
			queryBuffer.append("'");
		}
		
		// The row cap goes through the rownum pseudo-column inside the WHERE clause; e.g. a max of
		// 50 appends AND rownum <= 50.
		if (qc.getMaxRows() != null)
		{
			queryBuffer.append(" AND rownum <= " + qc.getMaxRows().toString() + " ");
		}
		
        queryBuffer.append(ORDER_BY_CLAUSE);
		TablePacket packet = null;
		// runPSQuery executes the assembled SQL and hands each row to a ContactCapConstructor set
		// for partial rows, matching SELECT_CONTACT_PARTIAL.
		packet = new TablePacket(AgentUtils.runPSQuery(serverCon, queryBuffer.toString(), new ContactCapConstructor(false)));
		
		return packet;
	}

	/**
	 * Returns whatever runSingularQuery yields for the given ID; loadEntity treats a null result
	 * as a deleted contact.
	 */
	public static ContactCapsule getContactCapsuleByID(ServerConnectionImpl serverCon, Integer contactID) throws AppException
	{
		DBSession dbs = null;
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			// A fresh DB session is taken for each call, and it is released in finally together
			// with the statement, even when the query throws.
			dbs = serverCon.getNewDBSession();
			con = dbs.getConnection();
			stmt = con.prepareStatement(new StringBuffer().append(QUERY_CONTACTS).append(" WHERE contact_id = ?").toString());
			// contactID is unboxed here, so a null ID fails before the query runs.
			stmt.setInt(1, contactID.intValue());
			return (ContactCapsule) AgentUtils.runSingularQuery(stmt, ContactAgent.contactCapsuleQRC);
		}
		catch (SQLException se)
		{
			throw new AppException(se);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}

	}

	/**
	 * Runs the PROCESS_ROW procedure with parameters bound by the capsule itself; the result is
	 * wrapped with the capsule's save event and the P_CONTACT_ID output name.
	 */
	public static EntityReturnPacket saveContactCapsule(ServerConnectionImpl serverCon, ContactCapsule cCap) throws AppException
	{
		return new EntityReturnPacket(cCap.getSaveEvent(), AgentUtils.runCallableStatement(serverCon,
				"KCRT_CONTACTS_TH.PROCESS_ROW", cCap, new ContactCSPreparer(cCap)), "P_CONTACT_ID");
	}

	/**
	 * Builds a full capsule directly from the current row; it is used only by
	 * getContactCapsuleByID, whose query selects the full column list.
	 */
	private static final QueryResultConstructor contactCapsuleQRC = new QueryResultConstructor()
	{
		public Object create(ResultSet rs) throws SQLException
		{
			return new ContactCapsule(rs);
		}
	};

	// save the contact and return it together with a field security preparse packet
	public DynamicPacket saveEntity(ServerConnectionImpl serverCon, DynamicPacket savePacket) throws AppException
	{
	    // The capsule is expected under key 201 of the incoming packet, and the saved result goes
	    // back under the same key.
	    ContactCapsule cap = (ContactCapsule)savePacket.getObject(201);
	    // The flag is read before the save call, which receives the capsule, so the preparse
	    // packet gets the flag as submitted.
	    boolean userChanged = cap.isUserChanged();        
        
        
		// Full name is rebuilt as last, first; e.g. first Ann and last Lee give "Lee, Ann", and a
		// null part shows up as the text null through string concatenation.
		cap.setFieldAt(ContactCapsule.FULL_NAME, cap.getFieldAt(ContactCapsule.LAST_NAME) + ", " + cap.getFieldAt(ContactCapsule.FIRST_NAME) );
		EntityReturnPacket retPack = saveContactCapsule(serverCon, cap);
	
		Hashtable returnHash = new Hashtable();
		returnHash.put(new Integer(201), retPack);
		
		// The preparse packet goes back under key 450 alongside the save result and carries only
		// the user-changed flag.
		ContactFieldSecurityPreparsePacket fspPacket = new ContactFieldSecurityPreparsePacket();
		fspPacket.setUserChanged(userChanged);
		returnHash.put(new Integer(450), fspPacket);
		
	
		return new DynamicPacket(returnHash);
	}

	/** load a Contact into a DynamicPacket 
	  */
	public DynamicPacket loadEntity(ServerConnectionImpl serverCon,
			Integer primaryKey) throws AppException {
		ContactCapsule newCap = ContactAgent.getContactCapsuleByID(serverCon, primaryKey);
		Hashtable hash = new Hashtable();
		// A missing row is reported as a deleted contact rather than returned as an empty packet.
		if (newCap == null)
		{
			throw new AppException("KCRT_Messages", "DELETED_CONTACT", "");
		}
		hash.put(new Integer(201), newCap);
		return new DynamicPacket(hash);
	}

	// delete all provided entities of similar type
    public void deleteEntities(ServerConnectionImpl serverCon, BaseCapsule[] caps) throws AppException
    {
        ContactCSPreparer[] preparers = new ContactCSPreparer[caps.length];
        // An empty array is rejected before caps[0] is read; only the first capsule's lock is
        // checked, and that capsule is also the one passed for the whole batch below.
        if (caps.length == 0 || !((LockableCapsule) caps[0]).isLocked()) 
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                    "delete called with an empty list/vector or unlocked capsule");

        for (int i = 0; i < caps.length; i++) {
            preparers[i] = new ContactCSPreparer((ContactCapsule) caps[i]);
        }

        // All capsules go through the same PROCESS_ROW procedure used for saving, in one call, and
        // each preparer binds parameters from its own capsule.
        AgentUtils.runCallableStatement(serverCon, "KCRT_CONTACTS_TH.PROCESS_ROW", (LockableCapsule) caps[0],
                preparers);
    }

	// copy a server side capsule
	public BaseCapsule copyEntity(ServerConnectionImpl serverCon, BaseCapsule cap) throws AppException
    {
        if (cap == null) 
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty Contact.");
        // rebuild the full name as "last, first" before copying
        cap.setFieldAt(8,
                cap.getFieldAt(7) + ", " + cap.getFieldAt(6));
        // The copy procedure receives the capsule plus the current user ID; the new key comes back
        // as a string in P_CONTACT_ID and is parsed and reloaded, so the caller gets the copied
        // row as stored.
        CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon,
                "KCRT_CONTACTS_CP.Copy", new CopyContactCSPreparer((ContactCapsule) cap, serverCon.getUserID()));
        return getContactCapsuleByID(serverCon, new Integer(csr.getString("P_CONTACT_ID")));
    }	

	/**
	 * Fills a capsule from a result row using COL_INFO; fullRow must match whether the SELECT used
	 * the full or partial column list.
	 */
	private static class ContactCapConstructor implements QueryResultConstructor
	{
		boolean fullRow;
		
		public ContactCapConstructor(boolean fullRow)
		{
			this.fullRow = fullRow;
		}

		public Object create(ResultSet rs) throws SQLException, AppException
		{
			ContactCapsule cap = new ContactCapsule();
			cap.setFields(rs, ContactCapsule.COL_INFO, fullRow);
			return cap;
		}
	}

	/**
	 * Lets AgentUtils.runCallableStatement have the capsule bind the procedure parameters when the
	 * statement is about to run.
	 */
	private static class ContactCSPreparer implements CallableStatementPreparer
	{
		ContactCapsule cCap;

		public ContactCSPreparer(ContactCapsule cCap)
		{
			this.cCap = cCap;
		}

		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException
		{
			cCap.setCallableStatement(csi, cs, userDebug);
		}
	}

    /**
     * Like ContactCSPreparer, but uses the capsule's copy-specific binding and adds the user ID
     * captured when copyEntity built it.
     */
    private static class CopyContactCSPreparer implements CallableStatementPreparer 
    {
        ContactCapsule cap;
        Integer userID;
        
        public CopyContactCSPreparer(ContactCapsule cap, Integer userID)
        {
            this.cap = cap;
            this.userID = userID;
        }
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException
        {
            cap.setCopyCallableStatement(csi, cs, userID, userDebug);
        }
    }

    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_CRT_CT_V";
    /**
     * Ties meaning names to column positions for stored contact queries; the positions 3 and 7
     * equal QUERY_INDEX_USER_ID and QUERY_INDEX_COMPANY above.
     */
    public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[]
    {
    new MeaningInfo("USERNAME", 3),
    new MeaningInfo("COMPANY_NAME", 7)

    });
    
    
  
}
