/*
 * Describes one stored procedure or function call. Parameters are queued with add, then build or
 * buildFunction turns them into a BEGIN ... END; block with one ? per parameter, and records the
 * 1-based position and SQL type of each OUT or IN_OUT parameter. After that, the typed set methods
 * bind values by 1-based JDBC index, registerOutParameters registers the recorded output slots,
 * and getCallableStatementResults reads them back keyed by parameter name. build discards the
 * queued list, so every add must come before it and it can run once per instance. setDebug(true)
 * reads paramNames, so it also belongs after build.
 */
package com.solbevex.core.db;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 *  This class wraps a string of the call to a procedure.
 */
public class CallableStatementInfo implements Cloneable {

	public static boolean AUTO_COMMIT_ON = true;
	public static boolean AUTO_COMMIT_OFF = false;

	/**
	 * Parameter kinds act as bit flags: build tests paramType & OUT, so both OUT (2) and IN_OUT
	 * (3) count as output parameters, while IN (1) does not.
	 */
	public final static int IN = 1;
	public final static int OUT = 2;
	public final static int IN_OUT = 3;

	// indexes used to compute what parameters are out params

	private final static int OUT_PARAM_POSITION_INDEX = 0;
	private final static int OUT_PARAM_TYPE_INDEX = 1;

	private final static int OUT_PARAM_ARRAY_SIZE = 2;

	private String procedureName;
	public String call;

	//debugging vars
	private boolean debug;
	private Vector paramsVector;

	private int[] paramTypes;
	private String[] paramNames;
	private int[] paramSqlTypes;
	private Object[] paramValues;

	/**
	 * Holds one row per output parameter, filled by build: element 0 is its 1-based call position
	 * and element 1 its java.sql.Types code. registerOutParameters and getCallableStatementResults
	 * both walk it in the order the parameters were added.
	 */
	private int[][] outParamSqlTypes;

	/**
	 *  holds information about parameter 
	 */

	class CallableParam {
		int paramType;
		String name;
		int sqlType;
		int position;

		/**
		 * position is not set here; build assigns the 1-based placeholder index.
		 */
		public CallableParam(int paramType, String name, int sqlType) {
			this.paramType = paramType;
			this.name = name;
			this.sqlType = sqlType;
		}
	}

	public CallableStatementInfo(String procedureName) {
		this.procedureName = procedureName;
		paramsVector = new Vector();
		debug = false;
	}

	/**
	 * The order of add calls fixes placeholder order: the nth parameter added becomes the nth ?
	 * and JDBC index n.
	 */
	public void add(int paramType, String name, int sqlType) {
		paramsVector.add(new CallableParam(paramType, name, sqlType));
	}

	public void build() {
		build(false);
	}

	/**
	 * Uses the first added parameter as the return value when it is OUT or IN_OUT; otherwise the
	 * result equals build(). With no parameters queued, get(0) throws.
	 */
	public void buildFunction() {
		build(true);
	}

	/**
	 * build the call of statement, and compute a list of 'OUT' params
	 */
	protected void build(boolean isFunction) {

		Vector outParamsVector = new Vector();
		CallableParam cp;
		int size = paramsVector.size();

		// create the information array
		paramTypes = new int[size];
		paramNames = new String[size];
		paramSqlTypes = new int[size];

		// compute the out params
		int numOutParams = 0;

		// create the content of the procedure call ...
		StringBuffer sb = new StringBuffer(size * 10 + 20);
		int i = 0;

		// In function form the first parameter becomes the return slot. For example, adding (OUT,
		// RET, INTEGER) then (IN, X, VARCHAR) gives "BEGIN ? := name(\n?); END;", with RET at
		// position 1 and X at 2.
		if (isFunction) {
			//functions are called differently:  l_return := some_function();
			cp = (CallableParam) paramsVector.get(i++);
			if (((cp.paramType) & OUT) > 0) {
				cp.position = 1;
				outParamsVector.add(cp);
				sb.append("BEGIN ");
				sb.append("? := ");
				paramTypes[0] = cp.paramType;
				paramNames[0] = cp.name;
				paramSqlTypes[0] = cp.sqlType;
			} else {
				// The first parameter is not an output, so there is nowhere to put a return value.
				// Fall back to procedure form and restart at index 0, so that parameter becomes an
				// ordinary argument.
				isFunction = false;
				i = 0;
				// This opener is closed by "); END;" below, the same block syntax as a plain
				// procedure call.
				sb.append("BEGIN ");
			}
		} else {
			sb.append("BEGIN ");
		}

		sb.append(procedureName);
		sb.append("(\n");

		int indexStart = 0;
		if (isFunction) {
			indexStart = 1;
		}
		// Position is i + 1 in both modes, because the return slot, when present, already took
		// index 0 and position 1. For example, a procedure with (IN, A, VARCHAR), (OUT, B,
		// INTEGER) gives "BEGIN name(\n?, ?); END;" with B at position 2.
		for (i = indexStart; i < size; i++) {
			cp = (CallableParam) paramsVector.get(i);
			paramTypes[i] = cp.paramType;
			paramNames[i] = cp.name;
			paramSqlTypes[i] = cp.sqlType;
			cp.position = i + 1; //start at 1, not 0

			// compute the OUT_PARAM array indexes
			if (((cp.paramType) & OUT) > 0) {
				outParamsVector.add(cp);
			}
			sb.append("?");

			// The separator goes only between placeholders, so a procedure with zero parameters
			// yields "BEGIN name(\n); END;".
			if (i < size - 1)
				sb.append(", ");
		}
		if (isFunction) {
			sb.append("); END;");
		} else {
			sb.append("); END;");
		}

		call = sb.toString();

		// an array of (position, sql type) pairs, one per OUT parameter;
		// positions start at 1, so subtract 1 to get the index of the out parameter
		// in the java values array

		size = outParamsVector.size();
		// For the procedure example above this becomes {{2, INTEGER}}. With no output parameters
		// it is empty, so registration and result reading do nothing.
		outParamSqlTypes = new int[size][2];
		for (i = 0; i < size; i++) {
			cp = (CallableParam) outParamsVector.get(i);
			outParamSqlTypes[i][OUT_PARAM_POSITION_INDEX] = cp.position;
			outParamSqlTypes[i][OUT_PARAM_TYPE_INDEX] = cp.sqlType;
		}
		// let GC clean this up.
		paramsVector = null;
		outParamsVector = null;

	}

	/**
	 * Basically registers the OUT parameters with the underlying CallableStatement
	 */
	public void registerOutParameters(CallableStatement cs) throws SQLException {
		// Needs build to have run, since outParamSqlTypes is null until then. Registers every OUT
		// and IN_OUT position, including a function's return slot at 1.
		int size = outParamSqlTypes.length;

		for (int i = 0; i < size; i++) {
			cs.registerOutParameter(outParamSqlTypes[i][OUT_PARAM_POSITION_INDEX], outParamSqlTypes[i][OUT_PARAM_TYPE_INDEX]);
		}
	}

	/**
	 *  Gets the call attribute of the Procedure object
	 *
	 *@return    returns a String representation of the call to a stored procedure
	 */
	public String getCall() {
		return call;
	}

	/**
	 * idx is the 1-based JDBC index the setters receive, so the array lookup subtracts 1.
	 */
	public int getSQLType(int idx) {
		return paramSqlTypes[idx - 1];
	}

	/**
	 * Enabling allocates a fresh all-null paramValues sized to the built parameter list, dropping
	 * any values recorded before. Disabling keeps the old array, but the setters stop updating it.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
		if (debug) {
			paramValues = new Object[paramNames.length];
			for (int i = 0; i < paramNames.length; i++) {
				paramValues[i] = null;
			}
		}
	}

	public boolean setNull(CallableStatement cs, int i, Object o) throws SQLException {
		if (o == null) {
			cs.setNull(i, getSQLType(i));
			if (debug) {
				paramValues[i - 1] = null;
			}
			return true;
		}
		return false;
	}

	/**
	 * An empty string is bound as SQL NULL just like null. The return value tells the typed
	 * setters whether binding is already done.
	 */
	public boolean setNull(CallableStatement cs, int i, String s) throws SQLException {
		if (s == null || s.length() == 0) {
			cs.setNull(i, getSQLType(i));
			if (debug) {
				paramValues[i - 1] = null;
			}
			return true;
		}
		return false;

	}

	public void setNull(CallableStatement cs, int i) throws SQLException {
		cs.setNull(i, getSQLType(i));
		if (debug) {
			paramValues[i - 1] = null;
		}
	}

	public void setBigDecimal(CallableStatement cs, int i, BigDecimal value) throws SQLException {
		if (!setNull(cs, i, value)) {
			cs.setBigDecimal(i, value);
			if (debug) {
				paramValues[i - 1] = value;
			}
		}
	}

	public void setInt(CallableStatement cs, int i, Integer value) throws SQLException {
		if (!setNull(cs, i, value)) {
			cs.setInt(i, value.intValue());
			if (debug) {
				paramValues[i - 1] = value;
			}
		}
	}

	/**
	 * Primitive overloads cannot receive null, so they bind directly without the null check.
	 */
	public void setInt(CallableStatement cs, int i, int value) throws SQLException {
		cs.setInt(i, value);
		if (debug) {
			paramValues[i - 1] = new Integer(value);
		}
	}

	/**
	 * Text goes through Integer.parseInt, so non-numeric input throws NumberFormatException after
	 * the null/empty check. The debug copy keeps the original text.
	 */
	public void setInt(CallableStatement cs, int i, String value) throws SQLException {
		if (!setNull(cs, i, value)) {
			cs.setInt(i, Integer.parseInt(value));
			if (debug) {
				paramValues[i - 1] = value;
			}
		}
	}

	// use the codeString's getCode() to pass as a int
	public void setInt(CallableStatement cs, int i, CodeString value) throws SQLException {

		if (!setNull(cs, i, value)) {
			setInt(cs, i, value.getCode().toString());
		}
	}

	/**
	 * Dispatches on runtime type: Integer and CodeString go to their overloads, and LogLevel is
	 * replaced by getDBLogLevel(). Anything else is bound through its toString text, which must
	 * parse as an int.
	 */
	public void setInt(CallableStatement cs, int i, Object value) throws SQLException {
		if (!setNull(cs, i, value)) {

			if (value instanceof Integer) {
				setInt(cs, i, (Integer) value);
			}
			else if (value instanceof CodeString) {
				setInt(cs, i, (CodeString) value);
			}
			else if (value instanceof LogLevel) {
				setInt(cs, i, ((LogLevel) value).getDBLogLevel());
			}
			else {
				setInt(cs, i, value.toString());
			}
		}
	}

	public void setFloat(CallableStatement cs, int i, Float value) throws SQLException {
		if (!setNull(cs, i, value)) {
			cs.setFloat(i, value.floatValue());
			if (debug) {
				paramValues[i - 1] = value;
			}
		}
	}

	public void setFloat(CallableStatement cs, int i, String value) throws SQLException {
		if (!setNull(cs, i, value)) {
			cs.setFloat(i, new Float(value).floatValue());
			if (debug) {
				paramValues[i - 1] = value;
			}
		}
	}

	public void setFloat(CallableStatement cs, int i, float value) throws SQLException {
		cs.setFloat(i, value);
		if (debug) {
			paramValues[i - 1] = new Float(value);
		}
	}

	public void setString(CallableStatement cs, int i, String value) throws SQLException {
		if (!setNull(cs, i, value)) {

			cs.setString(i, value);
			if (debug) {
				paramValues[i - 1] = value;
			}
		}
	}

	// use the codeString's getCode() to pass as a String
	public void setString(CallableStatement cs, int i, CodeString value) throws SQLException {
		if (!setNull(cs, i, value)) {
			cs.setString(i, value.getCode().toString());
			if (debug) {
				paramValues[i - 1] = value.getCode().toString();
			}
		}
	}

	public void setString(CallableStatement cs, int i, Object value) throws SQLException {
		if (!setNull(cs, i, value)) {
			if (value instanceof String) {
				setString(cs, i, (String) value);
			} else if (value instanceof CodeString) {
				setString(cs, i, (CodeString) value);
			} else {
				setString(cs, i, value.toString());
			}
		}
	}

	public void setTimestamp(CallableStatement cs, int i, Timestamp value) throws SQLException {
		if (!setNull(cs, i, value)) {
			cs.setTimestamp(i, value);
			if (debug) {
				paramValues[i - 1] = value;
			}
		}
	}

	public void setTimestamp(CallableStatement cs, int i, String value) throws SQLException {
		if (!setNull(cs, i, value)) {
			cs.setTimestamp(i, Timestamp.valueOf(value));
			if (debug) {
				paramValues[i - 1] = value;
			}
		}
	}

	/**
	 * A value that is not a Timestamp is bound through setString as its toString text rather than
	 * converted here.
	 */
	public void setTimestamp(CallableStatement cs, int i, Object value) throws SQLException {
		if (!setNull(cs, i, value)) {
			if (value instanceof Timestamp) {
				setTimestamp(cs, i, (Timestamp) value);
			} else {
				setString(cs, i, value.toString());
			}
		}
	}

	/**
	 * Needs build to have run. In debug mode each argument is rendered in call form: pure OUT
	 * parameters (type 2) show as l_ plus the lower-cased name, others show the last bound value,
	 * and the last one closes with ");". Without debug only the position, SQL type name and
	 * parameter name are listed.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(500);
		sb.append(procedureName + "(\n");
		for (int i = 0; i < paramTypes.length; i++) {
			sb.append(StringUtils.rightPad((i + 1) + ": ", 4));
			sb.append(DBUtils.getSQLTypeString(paramSqlTypes[i]) + "\t");
			sb.append(paramNames[i]);
			if (debug) {
				sb.append(" => ");
				if (paramTypes[i] == 2) {
					sb.append("l_" + paramNames[i].toLowerCase());
				} else {
					sb.append(paramValues[i]);
				}
				if (i == paramTypes.length - 1)
					sb.append(");");
				else
					sb.append(",");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Reads each output slot by its recorded type. Only INTEGER, VARCHAR and TIMESTAMP are
	 * handled; any other type throws SQLException. An SQL NULL integer comes back from getInt as
	 * 0, not null. Each value is keyed by paramNames[pos - 1], the name passed to add.
	 */
	public CallableStatementResults getCallableStatementResults(CallableStatement cs) throws SQLException {
		int size = outParamSqlTypes.length;
		int pos;
		int type;
		Object o;

		CallableStatementResults csr = new CallableStatementResults();
		for (int i = 0; i < size; i++) {
			pos = outParamSqlTypes[i][OUT_PARAM_POSITION_INDEX];
			type = outParamSqlTypes[i][OUT_PARAM_TYPE_INDEX];
			switch (type) {
				case java.sql.Types.INTEGER :
					o = new Integer(cs.getInt(pos));
					break;
				case java.sql.Types.VARCHAR :
					o = cs.getString(pos);
					break;
				case java.sql.Types.TIMESTAMP :
					o = cs.getTimestamp(pos);
					break;
				default :
					throw new SQLException("Received unkown sql type in getCallableStatementResults: " + DBUtils.getSQLTypeString(type));

			}
			CallableOutResult cor = new CallableOutResult(type, o);
			csr.put(paramNames[pos - 1], cor);
		}
		return csr;
	}

	/**
	 * Object.clone copies fields shallowly, so a clone shares the parameter arrays and paramValues
	 * with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
