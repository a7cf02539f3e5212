/*
 * Reads validation profiles from KNTA_VALIDATION_PROFILES_V and validations from KNTA_VALIDATIONS,
 * and saves a profile through the KNTA_VALIDATION_PROFILES_TH.PROCESS_ROW handler. Most read
 * methods take a fresh DB session, run one Statement, map the rows, and then close the statement
 * and release the session in a finally block. The entity header lookups instead join the shared
 * select with the product, audit and ordering fragments and pass the SQL to AgentUtils.runPSQuery,
 * with VProfileCapConstructor turning each row into a capsule. SQLException is wrapped in
 * AppException throughout.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.ValidationProfilesCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Specific class extension of a BaseAgent for creating a custom object type of
 * <CODE>ValidationProfilesCapsule</CODE>.
 *
 *
 */
public class ValidationProfilesAgent extends BaseAgent
{

	/**
	 * Its name is passed to LogManager when saveValidationProfiles resolves the caller's logging
	 * level.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	private final static int VECTOR_SIZE_VALIDATION_PROFILE = 10;

	/**
	 * SQL statement
	 */
	private static String SELECT_VALIDATION_PROFILE_FULL = new StringBuffer().append(
			DBUtils.buildSelect(ValidationProfilesCapsule.COL_INFO, true)).append(
			"FROM KNTA_VALIDATION_PROFILES_V \n").toString();

	/**
	 * Query fragments for the entity header lookups.
	 */
	private static String PRODUCT_WHERECLAUSE = "WHERE PRODUCT_CODE = ";
	/**
	 * Starts with AND, so it must follow PRODUCT_WHERECLAUSE; each fragment ends in a newline so
	 * they can be appended directly.
	 */
	private static String AUDITABLE = "AND  AUDIT_ELIGIBLE_FLAG  = 'Y'\n";
	private static String ORDER_BY = "ORDER BY COMPONENT_PROMPT \n";

	/**
	 * Get an instance of <CODE>ValidationProfilesCapsule</CODE>.
	 *
	 */
	public static ValidationProfilesCapsule getValidationProfiles(ServerConnectionImpl serverCon,
			    Integer vpID) throws AppException
	{
		Statement stmt = null;
		// Starting with an empty capsule means an unmatched ID returns an empty capsule rather
		// than null.
		ValidationProfilesCapsule c = new ValidationProfilesCapsule();
		DBSession dbs = null;
		try
		{
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			stmt = queryCon.createStatement();
			// The ID is appended as text to the WHERE clause; a null vpID fails with a
			// NullPointerException.
			String query =
					new StringBuffer().append(SELECT_VALIDATION_PROFILE_FULL).append(
							"WHERE VALIDATION_PROFILE_ID = ").append(vpID.toString()).append(" \n")
							.toString();
			ResultSet rs = stmt.executeQuery(query);

			// Every row replaces the previous capsule, so if several rows match, the last one is
			// returned.
			while (rs.next())
			{
				c = new ValidationProfilesCapsule(rs);
			}
			stmt.close();
			stmt = null;

			return c;
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	// --------------------------------------------------------------------

	/**
	 * Saves the validation profile through its table handler.
	 */
	public static ReturnPacket saveValidationProfiles(ServerConnectionImpl serverCon,
			    ValidationProfilesCapsule vpc) throws AppException
	{
		CallableStatement cs = null;
		DBSession dbs = null;
		try
		{

			// The resolved LogLevel object is handed to the capsule's setCallableStatement along
			// with the statement info and call.
			LogLevel logLevel =
					LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
							ValidationProfilesAgent.class, logger.getName());
			CallableStatementInfo csi =
					serverCon.getCallableStatementInfo("KNTA_VALIDATION_PROFILES_TH.PROCESS_ROW");
			dbs = serverCon.getNewDBSession();
			Connection dbCon = dbs.getConnection();
			// The call text comes from the statement info, whose out parameters are registered
			// before the capsule binds its inputs.
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			vpc.setCallableStatement(csi, cs, logLevel);
			vpc.print();
			cs.execute();
			CallableStatementResults csr = csi.getCallableStatementResults(cs);

			// Commits whenever execute returns without an SQLException; the handler's results go
			// back in the packet.
			dbCon.commit();
			cs.close();
			cs = null;
			// The packet carries the capsule's save event and the results, keyed on the
			// P_VALIDATION_PROFILE_ID out parameter.
			return new ReturnPacket(vpc.getSaveEvent(), csr, "P_VALIDATION_PROFILE_ID");
		}
		catch (SQLException e)
		{
			throw new AppException(e);
		}
		finally
		{
			// clean up open resources
			DBUtils.hardClose(cs);
			serverCon.releaseDBSession(dbs);
		}
	}

	// --------------------------------------------------------------------

	/**
	 * Execute query for <CODE>ValidationProfilesCapsule</CODE>.
	 *
	 */
	public static TablePacket executeQuery(ServerConnectionImpl serverCon) throws AppException
	{
		Statement stmt = null;
		DBSession dbs = null;
		try
		{
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			stmt = queryCon.createStatement();
			// Same select as SELECT_VALIDATION_PROFILE_FULL but with no WHERE clause, so every
			// profile in the view is returned.
			String query = DBUtils.buildSelect(ValidationProfilesCapsule.COL_INFO, true);
			query = new StringBuffer().append(query).append("FROM KNTA_VALIDATION_PROFILES_V \n")
					.toString();

			// execute the query

			ResultSet rs = stmt.executeQuery(query);
			ValidationProfilesCapsule c = new ValidationProfilesCapsule();
			List resultList = new ArrayList();

			// One new capsule per row, added in the order the view returns them.
			while (rs.next())
			{
				c = new ValidationProfilesCapsule(rs);
				resultList.add(c);
			}

			TablePacket tp = new TablePacket(resultList);
			stmt.close();
			stmt = null;
			return tp;
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	// --------------------------------------------------------------------

	/**
	 * Get an array of <CODE>CodeString</CODE> for validation names.
	 *
	 */
	public static CodeString[] getValidations(ServerConnectionImpl serverCon) throws AppException
	{
		Statement stmt = null;
		DBSession dbs = null;
		try
		{
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			stmt = queryCon.createStatement();
			// Names are ordered alphabetically, so the returned array follows VALIDATION_NAME
			// order.
			String query = "SELECT VALIDATION_ID,     \n" + "       VALIDATION_NAME    \n"
					+ "FROM   KNTA_VALIDATIONS   \n" + "ORDER BY VALIDATION_NAME  \n";

			// execute the query

			ResultSet rs = stmt.executeQuery(query);
			List validations = new ArrayList();

			while (rs.next())
			{
				// The ID is read as a string and parsed into an Integer; a null ID would raise an
				// unchecked NumberFormatException that the SQLException handler does not catch.
				CodeString cs =
						new CodeString(rs.getString("VALIDATION_NAME"), new Integer(rs
								.getString("VALIDATION_ID")));
				validations.add(cs);
			}
			stmt.close();
			stmt = null;
			// The array is sized to the list, so toArray fills and returns this same array.
			CodeString[] csArray = new CodeString[validations.size()];

			return (CodeString[]) validations.toArray(csArray);
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	// --------------------------------------------------------------------

	/**
	 * Get an validation SQL for given validation ID.
	 *
	 */
	public static String getValidationSQL(ServerConnectionImpl serverCon, Integer validationID)
			    throws AppException
	{
		Statement stmt = null;
		DBSession dbs = null;
		try
		{
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			stmt = queryCon.createStatement();
			String query =
					new StringBuffer().append(
							"SELECT VALIDATION_SQL    \n" + "FROM   KNTA_VALIDATIONS   \n"
									+ "WHERE  VALIDATION_ID = ").append(validationID.toString())
							.append(" \n").toString();

			// execute the query
			ResultSet rs = stmt.executeQuery(query);
			// An ID with no row yields the empty string; if several rows match, the last one wins,
			// and a null column value is returned as null.
			String sql = "";

			while (rs.next())
			{
				sql = rs.getString("VALIDATION_SQL");
			}
			stmt.close();
			stmt = null;

			return sql;
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	// --------------------------------------------------------------------

	/**
	 * Returns the audit-eligible validation profiles of the given product.
	 */

	public static List getEntityHeaders(ServerConnectionImpl serverCon, String productCode)
			    throws AppException
	{
		// The product code is quoted with embedded quotes doubled: O'NEIL becomes 'O''NEIL'. A
		// null code appends the text null, giving 'null'.
		String whereClause =
				new StringBuffer().append(PRODUCT_WHERECLAUSE).append("'").append(escapeQuotes(productCode))
						.append("'").append("\n").toString();
		String sql =
				new StringBuffer().append(SELECT_VALIDATION_PROFILE_FULL).append(whereClause)
						.append(AUDITABLE).append(ORDER_BY).toString();

		// Only audit-eligible profiles of the product, ordered by component prompt, each built as
		// a full row.
		return AgentUtils.runPSQuery(serverCon, sql, new VProfileCapConstructor(true));
	}

	/**
	 * Same as getEntityHeaders but without the AUDIT_ELIGIBLE_FLAG filter, so every profile of the
	 * product is returned.
	 */
	public static List getAllEntityHeaders(ServerConnectionImpl serverCon, String productCode)
			    throws AppException
	{
		String whereClause =
				new StringBuffer().append(PRODUCT_WHERECLAUSE).append("'").append(escapeQuotes(productCode))
						.append("'").append("\n").toString();
		String sql =
				new StringBuffer().append(SELECT_VALIDATION_PROFILE_FULL).append(whereClause)
						.append(ORDER_BY).toString();

		return AgentUtils.runPSQuery(serverCon, sql, new VProfileCapConstructor(true));
	}

	/**
	 * Doubles single quotes so the value stays inside its SQL string literal.
	 */
	private static String escapeQuotes(String value)
	{
		// A null value passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Default callable statement preparer for validation profile capsules.
	 */
	private static class VProfileDefaultCSPreparer implements
			    CallableStatementPreparer
	{
		/**
		 * Capsule that binds its own values when prepare is called.
		 */
		ValidationProfilesCapsule vpCap;

		public VProfileDefaultCSPreparer(ValidationProfilesCapsule vpCap)
		{
			this.vpCap = vpCap;
		}

		/**
		 * Forwards the statement info, call and debug level unchanged to the capsule.
		 */
		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
				    throws SQLException, AppException
		{
			vpCap.setCallableStatement(csi, cs, userDebug);
		}
	}

	/**
	 * Instantiates a new validation profile capsule for the given result set row, sets its
	 * fields, returns it to the calling object.
	 */
	private static class VProfileCapConstructor implements
			    QueryResultConstructor
	{
		/**
		 * Passed to setFields on every row; both entity header lookups construct it with true.
		 */
		boolean fullRow;

		public VProfileCapConstructor(boolean fullRow)
		{
			this.fullRow = fullRow;
		}

		/**
		 * Each call builds a fresh capsule, so the returned rows never share state; the row is
		 * read through the capsule's column list.
		 */
		public Object create(ResultSet rs) throws SQLException, AppException
		{
			ValidationProfilesCapsule vpCap = new ValidationProfilesCapsule();
			vpCap.setFields(rs, ValidationProfilesCapsule.COL_INFO, fullRow);
			return vpCap;
		}
	}

}
