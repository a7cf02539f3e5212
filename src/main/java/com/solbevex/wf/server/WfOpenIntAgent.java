/*
 * Submits one workflow transaction through two database procedures and reads back the stored
 * record. run wraps the incoming Properties in a WfOpenIntCapsule and hands it to
 * processWfTransaction, which opens a new database session, calls setGroupID, inserts the row,
 * then runs the interface procedure, each step committing only after its success check. A query
 * keyed on the capsule's GROUP_ID then fills the return capsule. SQLExceptions are rethrown as
 * AppException, and the session is released in the finally block.
 */
package com.solbevex.wf.server;

import com.solbevex.core.capsule.BaseOpenIntCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseOpenIntAgent;
import com.solbevex.core.server.BasePluginImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.wf.capsule.WfOpenIntCapsule;
import com.solbevex.wf.capsule.WfOpenIntReturnCapsule;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;

public class WfOpenIntAgent extends BaseOpenIntAgent {

	/**
	 * Compared with each procedure's O_MESSAGE_TYPE output; any other value aborts the step with
	 * an AppException built from the procedure results.
	 */
	public static int SUCCESS = 0;


	public Serializable run(BasePluginImpl plugin, Properties params) throws com.solbevex.core.server.AppException {

		// Convert the parameters to a wfCapsule, then pass the work off
		// to the WfOpenIntAgent
		return processWfTransaction(plugin, new WfOpenIntCapsule(params));
	}

	public static WfOpenIntReturnCapsule processWfTransaction(BasePluginImpl plugin, WfOpenIntCapsule wcap) throws com.solbevex.core.server.AppException {
		ServerConnectionImpl serverCon = null;
		DBSession db = null;
		try {
			serverCon = plugin.getServerConnectionImpl();
			db = serverCon.getNewDBSession();
			Connection dbCon = db.getConnection();

			// Called before insertRow and the later query, both of which read GROUP_ID from the
			// capsule.
			setGroupID(dbCon, wcap, 0);

			insertRow(serverCon, dbCon, wcap);

			// Runs only after insertRow has committed, so a failure here leaves the inserted row
			// in place.
			executeCallableStatement(serverCon, dbCon, wcap);

			WfOpenIntReturnCapsule wrcap = new WfOpenIntReturnCapsule();

			// need to requery to get the seq #
			PreparedStatement ps = getQueryStatement(dbCon, wrcap, wcap.getFieldAt(WfOpenIntCapsule.GROUP_ID));
			try {
				ResultSet rs = ps.executeQuery();
				if (rs.next())
					wrcap.setFieldAt(rs);
				rs.close();
			} finally {
				ps.close();
			}

			return wrcap;
		} catch (SQLException s) {
			throw new com.solbevex.core.server.AppException(s);
		} finally {
			serverCon.releaseDBSession(db);
		}
	}

	/**
	 * Binds fifteen positional parameters from named capsule fields, so the order must match the
	 * procedure's declared parameters. Each cast throws ClassCastException if the capsule holds a
	 * different type for that field.
	 */
	private static void insertRow(ServerConnectionImpl serverCon, Connection dbCon, WfOpenIntCapsule cap) throws com.solbevex.core.server.AppException, SQLException {
		CallableStatement cs = null;
		try {
			CallableStatementInfo csi = serverCon.getCallableStatementInfo("KWFL_TXN_INT.INSERT_ROW", true);

			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);

			csi.setString(cs, 1, (String) cap.getFieldAt(WfOpenIntCapsule.EVENT));
			csi.setInt(cs, 2, (Integer) cap.getFieldAt(WfOpenIntCapsule.GROUP_ID));
			csi.setString(cs, 3, (String) cap.getFieldAt(WfOpenIntCapsule.CREATED_USERNAME));
			csi.setString(cs, 4, (String) cap.getFieldAt(WfOpenIntCapsule.SOURCE));
			csi.setString(cs, 5, (String) cap.getFieldAt(WfOpenIntCapsule.REQUEST_NUMBER));
			csi.setString(cs, 6, (String) cap.getFieldAt(WfOpenIntCapsule.PACKAGE_NUMBER));
			csi.setInt(cs, 7, (Integer) cap.getFieldAt(WfOpenIntCapsule.PACKAGE_LINE_SEQ));
			csi.setString(cs, 8, (String) cap.getFieldAt(WfOpenIntCapsule.WORKFLOW_STEP_NAME));
			csi.setString(cs, 9, (String) cap.getFieldAt(WfOpenIntCapsule.WORKFLOW_STEP_SEQ));
			csi.setString(cs, 10, (String) cap.getFieldAt(WfOpenIntCapsule.VISIBLE_RESULT_VALUE));

			csi.setString(cs, 11, (String) cap.getFieldAt(WfOpenIntCapsule.USER_COMMENTS));
			csi.setString(cs, 12, (String) cap.getFieldAt(WfOpenIntCapsule.DELEGATED_TO_USERNAME));
			csi.setTimestamp(cs, 13, (Timestamp) cap.getFieldAt(WfOpenIntCapsule.SCHEDULE_DATE));
			csi.setString(cs, 14, (String) cap.getFieldAt(WfOpenIntCapsule.TO_WORKFLOW_STEP_NAME));
			csi.setString(cs, 15, (String) cap.getFieldAt(WfOpenIntCapsule.TO_WORKFLOW_STEP_SEQ));
			cs.execute();
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			if (csr.getInt("O_MESSAGE_TYPE") != SUCCESS)
				throw new com.solbevex.core.server.AppException(csr);
			// Reached only when the procedure reported success, so a rejected insert is not
			// committed here.
			dbCon.commit();
			cs.close();
			// Nulling cs after the normal close means the hardClose in finally only does work when
			// an exception skipped the close.
			cs = null;
		} finally {
			DBUtils.hardClose(cs);
		}
	}

	protected static void executeCallableStatement(com.solbevex.core.server.ServerConnectionImpl serverConn, Connection dbCon, BaseOpenIntCapsule cap) throws com.solbevex.core.server.AppException, SQLException {
		CallableStatement cs = null;
		try {
			com.solbevex.core.db.CallableStatementInfo csi = serverConn.getCallableStatementInfo("KWFL_TXN_INT.run_interface", true);
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);

			// Capsule fields are read by raw index here rather than by named constant, so this
			// depends on the capsule's field ordering staying fixed.
			csi.setInt(cs, 1, (Integer) cap.getFieldAt(0));
			csi.setString(cs, 2, (String) cap.getFieldAt(14));
			csi.setInt(cs, 3, new Integer(1));
			csi.setInt(cs, 4, new Integer(0));
			csi.setString(cs, 5, "N");
			cs.execute();
			com.solbevex.core.db.CallableStatementResults csr = csi.getCallableStatementResults(cs);
			if (csr.getInt("O_MESSAGE_TYPE") != SUCCESS)
				throw new com.solbevex.core.server.AppException(csr);
			dbCon.commit();
			cs.close();
			cs = null;
		} finally {
			DBUtils.hardClose(cs);
		}
	}
}
