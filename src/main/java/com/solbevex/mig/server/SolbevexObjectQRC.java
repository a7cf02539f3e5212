/*
 * Builds a SolbevexObject from the current row of a ResultSet, reading columns by the names held
 * in the public constants. Those constants are the contract with any query that feeds this
 * constructor, so the query must alias its columns to match. Each column is read through a helper
 * that turns SQLException into a RuntimeException naming the column. The two Y/N flag columns are
 * converted to booleans.
 */
package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.mig.capsule.SolbevexObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Query result constructor for a SolbevexObject.
 */

public class SolbevexObjectQRC implements QueryResultConstructor {


	/**
	 * Queries can use these constants as column aliases so they match the names read in create.
	 */
	public static final String ENTITY_ID_COL_NAME = "ENTITY_ID";
	public static final String ENTITY_NAME_COL_NAME = "ENTITY_NAME";
	public static final String PRIMARY_KEY_COL_NAME = "PRIMARY_KEY";
	public static final String SOLBEVEX_OBJECT_NAME_COL_NAME = "NAME";
	public static final String DESCRIPTION_COL_NAME = "DESCRIPTION";
	public static final String LAST_UPDATED_COL_NAME = "ENTITY_LAST_UPDATE_DATE";
	public static final String ENABLED_FLAG_COL_NAME = "ENABLED_FLAG";
	public static final String REFERENCE_FLAG_COL_NAME = "REFERENCE_FLAG";

	private final static boolean DEBUG = false;


	public Object create(ResultSet rs) throws SQLException, AppException {

		// Although create declares SQLException, the helpers convert SQL failures to
		// RuntimeException, so callers see that instead.
		int entityId = getIntColumn(rs, ENTITY_ID_COL_NAME, "entity ID");
		String entityName = getStringColumn(rs, ENTITY_NAME_COL_NAME, "entity name");
		int primaryKey = getIntColumn(rs, PRIMARY_KEY_COL_NAME, "primary key");
		String name = getStringColumn(rs, SOLBEVEX_OBJECT_NAME_COL_NAME, "name");
		String description = getStringColumn(rs, DESCRIPTION_COL_NAME, "description");
		Timestamp lastUpdated = getTimestampColumn(rs, LAST_UPDATED_COL_NAME, "last update date");

		String enabledFlag = getStringColumn(rs, ENABLED_FLAG_COL_NAME, "enabled flag");
		// Only an exact "Y" means enabled; "y", "N" or any other text gives false. A SQL NULL flag
		// makes equals throw NullPointerException, so the column must be non-null.
		boolean enabled = enabledFlag.equals("Y");

		String referenceFlag = getStringColumn(rs, REFERENCE_FLAG_COL_NAME, "reference flag");
		// Same rule as the enabled flag: only an exact, non-null "Y" sets reference to true.
		boolean reference = referenceFlag.equals("Y");

		return new SolbevexObject(entityId, entityName, primaryKey, name, description, lastUpdated, enabled, reference);
	}

	private static int getIntColumn(ResultSet rs, String columnName, String columnDescription) {
		int returnValue = 0;
		try {
			// Per JDBC, getInt returns 0 for SQL NULL, so a missing id is indistinguishable from
			// 0.
			returnValue = rs.getInt(columnName);
		}

		catch (SQLException se) {
			// The message combines the readable description and the column name, for example
			// "Unable to recover entity ID(column name is ENTITY_ID) ...".
			throw new RuntimeException("Unable to recover " + columnDescription + "(column name is " + columnName + ") " + "due to SQL exception: " + se.toString());
		}
		return returnValue;
	}

	private static String getStringColumn(ResultSet rs, String columnName, String columnDescription) {
		String returnValue = "";
		try {
			// The initial "" is always overwritten when no exception occurs, so a SQL NULL column
			// returns null, not "".
			returnValue = rs.getString(columnName);
		}

		catch (SQLException se) {
			throw new RuntimeException("Unable to recover " + columnDescription + "(column name is " + columnName + ") " + "due to SQL exception: " + se.toString());
		}
		return returnValue;
	}

	private static Timestamp getTimestampColumn(ResultSet rs, String columnName, String columnDescription) {
		Timestamp returnValue = null;
		try {
			// Returns null for a SQL NULL date; the caller passes it to the SolbevexObject as is.
			returnValue = rs.getTimestamp(columnName);
		}

		catch (SQLException se) {
			throw new RuntimeException("Unable to recover " + columnDescription + "(column name is " + columnName + ") " + "due to SQL exception: " + se.toString());
		}
		return returnValue;
	}

}
