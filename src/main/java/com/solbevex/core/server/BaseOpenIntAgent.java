/*
 * Writes capsule rows into interface tables and reads them back by group. Each capsule supplies a
 * table name, a field array and a parallel ColumnInfo array, and the SQL is built from these by
 * position. executeUpdateStatement builds an INSERT with one placeholder per field and binds each
 * value by its SQL type. getQueryStatement selects the same columns for one group id. setGroupID
 * draws an id from an Oracle sequence and stores it in a chosen capsule field.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.BaseOpenIntCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

public abstract class BaseOpenIntAgent implements Extension {

	public static final String IssueOpenInterface = "IssueOpenInterface";
	public static final String WfTxOpenInterface = "WfTxOpenInterface";

	public static final String interfaceSequence = "KNTA_INTERFACE_GROUPS_S";

	/**
	 * Reads the next value of the interface-groups sequence through Oracle's one-row DUAL table;
	 * setGroupID runs this text.
	 */
	public static String groupIdStatement = "SELECT " + interfaceSequence +".NEXTVAL FROM DUAL";


	/**
	 * Executes an insert statement into the appropriate interface table for the passed in capsule
	 */
	protected static void executeUpdateStatement(Connection con, BaseOpenIntCapsule cap) throws SQLException {
		StringBuffer fields = new StringBuffer("(");
		StringBuffer values = new StringBuffer("(");

		Object[] capsuleFields = cap.getCapsuleFields();
		ColumnInfo[] COL_INFO = cap.getColumnInfo();

		// construct the insert statement string
		for (int i = 0; i < capsuleFields.length; i++) {
			// Field i is named by COL_INFO[i], so COL_INFO needs at least as many entries as there
			// are fields; two fields A and B give (A,B, and (?,?, before the trailing commas are
			// closed.
			values.append("?,");
			fields.append(COL_INFO[i].getColumnName() + ",");
		}
		// Overwrites the last comma with the closing parenthesis, so (A,B, becomes (A,B); with no
		// fields the opening parenthesis itself is overwritten.
		fields.setCharAt(fields.length() - 1, ')');
		values.setCharAt(values.length() - 1, ')');

		String insertStatement = "INSERT INTO " + cap.getTableName() + " " + fields.toString() + " VALUES " + values.toString();
		insertStatement = insertStatement.substring(0,insertStatement.length()-1) + ")";

		PreparedStatement ps = con.prepareStatement(insertStatement);

		// Values are bound in the same index order the columns were listed, so placeholder i+1
		// matches column i.
		prepareInsertStatement(ps,cap);

		ps.execute();
		ps.close();
		ps = null;
	}

	// fill in the preparedstatement
	private static void prepareInsertStatement(PreparedStatement ps, BaseOpenIntCapsule cap) throws SQLException {
		Object[] capsuleFields = cap.getCapsuleFields();
		ColumnInfo[] COL_INFO = cap.getColumnInfo();

		for (int i = 0; i < capsuleFields.length; i++) {
			// The setter is chosen by the column's declared SQL type, and the field is cast to the
			// matching Java class; a value of another class fails with ClassCastException.
			switch (COL_INFO[i].getSqlType()) {
				case Types.INTEGER:
					// Only INTEGER needs an explicit setNull, since intValue cannot be taken from
					// null; VARCHAR and TIMESTAMP values go straight to their setters, null or
					// not.
					if (capsuleFields[i] == null) {
						ps.setNull(i + 1, Types.INTEGER);
					} else {
						ps.setInt(i + 1, ((Integer)capsuleFields[i]).intValue());
					}
					break;
				case Types.VARCHAR:
					ps.setString(i + 1, (String) capsuleFields[i]);
					break;
				case Types.TIMESTAMP:
					ps.setTimestamp(i + 1, (Timestamp) capsuleFields[i]);
					break;
				default:
					// Any type other than INTEGER, VARCHAR or TIMESTAMP aborts binding before the
					// statement runs.
					throw new SQLException("Received unkown sql type in setFieldAt: " + DBUtils.getSQLTypeString(COL_INFO[i].getSqlType()));
			}
		}
	}

	/**
	 * Simply constructs a query like 'SELECT <COLS> FROM <TABLENAME> WHERE group_id = <GROUP_ID>' and returns the preparedStatement
	 */
	protected static PreparedStatement getQueryStatement(Connection con, BaseOpenIntCapsule cap, Object group_id) throws SQLException {
		Object[] capsuleFields = cap.getCapsuleFields();
		ColumnInfo[] COL_INFO = cap.getColumnInfo();
		StringBuffer cols = new StringBuffer();

		for (int i = 0; i < capsuleFields.length; i++) {
			cols.append(COL_INFO[i].getColumnName()+",");
		}
		// Replaces the trailing comma with a space, so fields A and B on table T with group 7 give
		// SELECT A,B  FROM T WHERE group_id = 7.
		cols.setCharAt(cols.length()-1,' ');

		StringBuffer colums =  new StringBuffer("SELECT " + cols +" FROM "+cap.getTableName()+" WHERE group_id = ");
		// The group id is written into the SQL text rather than bound, so the returned statement
		// has no parameters; null is written as the literal null, and a non-Integer value fails
		// the cast.
		if (group_id == null) {
			colums.append("null");
		} else {
			colums.append(((Integer)group_id).intValue());
		}

		PreparedStatement ps = con.prepareStatement(colums.toString());
		return ps;
	}

	/**
	 * Gets the next sequence and sets it on the cap directly
	 */
	protected static void setGroupID(Connection con, BaseOpenIntCapsule cap, int groupid) throws SQLException {
		// groupid is the index of the capsule field to fill, not the id itself: the next sequence
		// value is read and stored at that index as an Integer.
		Statement s = con.createStatement();
		ResultSet rs = s.executeQuery(groupIdStatement);
		if (rs.next()) {
			cap.setFieldAt(groupid,new Integer(rs.getInt(1)));;
		} else {
			// An empty result leaves the capsule unchanged and raises SQLException.
			throw new SQLException("Could not retriece the next value in thethis.interfaceSequence");
		}
		s.close();
	}
}
