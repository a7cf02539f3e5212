package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MappedQueryResultConstructor;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.server.MigratorUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * @stereotype capsule
 */
@SuppressWarnings("unchecked")
public abstract class BaseCapsule implements Serializable, DBConstants {

	/**
	 * If ResultSet column not mapped to capsule field, place this value in the
	 * capsule field index
	 */
	// So there is a potential problem where you could run into a scenario where
	// the first
	// column of a result set is NOT mapped to a capsule field, and the first
	// capsule field's
	// index is 0.
	public static final int UNKNOWN_COLUMN_MAPPING = 0;
	private static final byte CODE_NULL = 'N';
	private static final byte CODE_INT = 'I';
	private static final byte CODE_STRING = 'S';
	private static final byte CODE_EMPTY_STRING = 'E';
	private static final byte CODE_FLOAT = 'F';
	private static final byte CODE_DOUBLE = 'D';
	private static final byte CODE_TIMESTAMP = 'T';
	private static final byte CODE_CODESTRING = 'X';
	// Note that java.math.BigDecimal is serializable
	private static final byte CODE_BIGDECIMAL = 'B';
	private static final byte CODE_OBJECT = 'O';

	// update = true if a select statement was used to set fields
	protected boolean update;

	// dirty = true if fields have changed
	protected boolean dirty;

	// gives user to indicate that capsule has been deleted
	protected boolean deleted;

	// indicated entire tuple (row) retrieved
	protected boolean full = false;

	protected boolean storeNullCodeStrings;

	private static Hashtable capsuleTypes = new Hashtable();

	// An array of the fields of this capsule
	protected Object[] capsuleFields;


	/**
	 * Retrieves <code>DBConstants.ColumnInfo</code> for capsule
	 * 
	 * @return The columnInfo for capsule
	 */
	public abstract ColumnInfo[] getColumnInfo();


	/**
	 * Returns true if fields have changed
	 * 
	 * @return True if fields changed
	 */
	public boolean isDirty() {
		return dirty;
	}


	/**
	 * Sets dirty to given flag
	 * 
	 * @param f
	 *            Value for dirty
	 */
	public void setDirty(boolean f) {
		dirty = f;
	}


	/**
	 * Returns the update flag That is true for dirty capsules or or a select
	 * statement was used to set the capsule fields
	 * 
	 * @return True if the update flag is set
	 */
	public boolean isUpdate() {
		return update;
	}


	/**
	 * Returns true if capsule is new
	 * 
	 * @return True if a select statement was NOT used to set capsule fields
	 */
	public boolean isNew() {
		return !update;
	}


	/**
	 * Sets update fields to given flag
	 * 
	 * @param f
	 *            Value for update flag
	 */
	public void setUpdate(boolean f) {
		update = f;
	}


	/**
	 * Returns true if capsule flagged as deleted
	 * 
	 * @return True if deleted
	 */
	public boolean isDeleted() {
		return deleted;
	}


	/**
	 * Sets deleted to given flag If flag is true, dirty is set to true
	 * 
	 * @param f
	 *            Value for deleted flag
	 */
	public void setDeleted(boolean f) {
		// Setting deleted also marks the capsule dirty, but clearing deleted leaves dirty
		// unchanged.
		deleted = f;
		if (deleted)
			dirty = true;
	}


	/**
	 * Returns true if the capsule needs to be persisted to the database
	 * 
	 * @return True if the capsule needs to be persisted
	 */
	public boolean needsSave() {
		// Existing rows need saving when deleted or changed; new rows need saving unless they were
		// deleted before ever being stored.
		return ((isUpdate() && (isDeleted() || isDirty())) || (!isUpdate() && !isDeleted()));
	}


	/**
	 * Sets null values in CodeString fields ? It is placed here since the schema
	 * XML cannot specify attributes of lower classes
	 * 
	 * @param f
	 *            Action to take
	 */
	public void setStoreNullCodeStrings(boolean f) {
		storeNullCodeStrings = f;
	}


	/**
	 * Returns appropriate FatBoyServer save call
	 * 
	 * @return FatBoyServer name that corresponds to a save call that will occur
	 */
	public String getSaveEvent() {
		// Delete takes priority over update, so a loaded capsule flagged deleted reports DELETE.
		if (deleted)
			return "DELETE";
		else if (update)
			return "UPDATE";

		return "INSERT";
	}


	/**** CONSTRUCTOR ****/
	public BaseCapsule() {
		update = false;
		deleted = false;
		dirty = false;
		storeNullCodeStrings = false;
	}


	/**
	 * Sets capsule field values for data
	 * 
	 * @param data
	 *            Field data
	 */
	public void setCapsuleFields(Object[] data) {
		capsuleFields = data;
	}


	/**
	 * Returns all the tuple's field values as an Object array
	 * 
	 * @return All tuple field values
	 */
	public Object[] getCapsuleFields() {
		return capsuleFields;
	}


	/********************************************************
	 * FATBOY CAPSULE - BACKEND INTERFACE
	 ********************************************************/

	/**
	 * Calls setFields(rs, colInfoArray, true) Sets Capsule fields from
	 * ResultSet.
	 * 
	 * 
	 * @param rs
	 *            ResultSet with capsule data
	 * @param colInfoArray
	 *            Capsule's columnInfo
	 * @throws SQLException
	 *             If error setting ResultSet to capsule fields
	 */
	public void setFields(ResultSet rs, ColumnInfo[] colInfoArray) throws SQLException {
		setFields(rs, colInfoArray, true);
	}


	/**
	 * Calls setFields(rs, colInfoArray, rowType, NULL) Sets Capsule fields from
	 * ResultSet. ResultSet -> setFieldAt ( setFieldAt ( getFieldObjectAt(),
	 * getMeaningColumnName() or getCode) Check to see if ColumnInfo is partial
	 * first, then if it's a FULL table query
	 * 
	 * 
	 * @param rs
	 *            ResultSet with capsule data
	 * @param colInfoArray
	 *            Capsule's columnInfo
	 * @param rowType
	 *            Should row be flagged full
	 * @throws SQLException
	 *             If error setting ResultSet to capsule fields
	 */
	public void setFields(ResultSet rs, ColumnInfo[] colInfoArray, boolean rowType)
			throws SQLException {
		setFields(rs, colInfoArray, rowType, null);
	}


	/**
	 * <p>
	 * Sets Capsule fields from ResultSet.
	 * </p>
	 * <p>
	 * ResultSet -> setFieldAt ( setFieldAt ( getFieldObjectAt(),
	 * getMeaningColumnName() ) or getCode ) Check to see if ColumnInfo is
	 * partial first, then if it's a FULL table query
	 * </p>
	 * <p>
	 * This version will utilize the mapped indexes passed in to find queried
	 * column values in the resultset
	 * </p>
	 * <p>
	 * If isMultiResultSetEnabled returns true, capsule will attempt to match
	 * resultset columns to capsule fields by column name
	 * </p>
	 * <p>
	 * 
	 * @param rs
	 *            ResultSet with capsule data
	 * @param colInfoArray
	 *            Capsule's ColumnInfo
	 * @param rowType
	 *            Should row be flagged full
	 * @throws SQLException
	 *             If error setting ResultSet to capsule fields
	 */
	/*
	 * TODO:
	 * If the data in the resultset is joined, one must check the first part
	 * of the columnInfo's column name... and compare the tablename that one
	 * is using in.
	 */
	public void setFields(ResultSet rs, ColumnInfo[] colInfoArray, boolean rowType, int[] fieldMap)
			throws SQLException {
		// The field array is allocated only once, so repeated loads reuse the same array and
		// overwrite its slots in place.
		if (capsuleFields == null)
			capsuleFields = new Object[colInfoArray.length];

		// loop through result set
		if (isMultiResultSetEnabled()) {
			ResultSetMetaData rsMetaData = rs.getMetaData();
			int numColumns = rsMetaData.getColumnCount();
			String colName;
			int capsuleFieldIndex;
			for (int i = 1; i <= numColumns; i++) {
				colName = rsMetaData.getColumnName(i);
				// Capsule fields are matched by result set column name here, so the column order
				// of the query does not matter; a column name that is not a capsule field
				// gives -1 and is skipped.
				capsuleFieldIndex = getIndexOfField(colName);
				if (capsuleFieldIndex < 0)
					continue;

				// Be careful with i.
				// The resultset index is NOT the capsule index!!
				setFieldAt(capsuleFieldIndex, rs, colInfoArray[capsuleFieldIndex], i);
			}
		} else {
			// Without multi-result-set matching, capsule field i is read either by its column name
			// or, when fieldMap is given, by result set position fieldMap[i].
			for (int i = 0; i < colInfoArray.length; i++) {
				// if ColInfo not partial, and querytype is NOT FULL_TABLE
				// Set the field to null
				// Get it and get out
				if (rowType || colInfoArray[i].isPartialColumn()) {
					if (fieldMap == null) {
						setFieldAt(i, rs, colInfoArray[i]);
					} else {
						setFieldAt(i, rs, colInfoArray[i], fieldMap[i]);
					}
				} else {
					setFieldAt(i, null);
				}
			}
		}

		// Loading from a query marks the capsule as existing, so a later save issues UPDATE or
		// DELETE rather than INSERT.
		setUpdate(true);

		// Flag as full if DB query was a full table query
		if (rowType) {
			setFull();
		}
	}


	public void setFieldAt(int col, Object value) {
		capsuleFields[col] = value;
	}


	public void setFieldFromObjectAt(int col, ColumnInfo colInfo, Object value, Object meaning) {
		if (capsuleFields == null)
			capsuleFields = new Object[this.getColumnInfo().length];
		Object codeVal = null;
		// Null and empty-string values both leave codeVal null; a SQL type outside the listed ones
		// also leaves it null even for non-empty input.
		if (value != null && !"".equals(value)) {
			if (colInfo.getSqlType() == Types.VARCHAR) {
				codeVal = value.toString();
			} else if (colInfo.getSqlType() == Types.NUMERIC) {
				codeVal = new BigDecimal(value.toString());
			} else if (colInfo.getSqlType() == Types.INTEGER) {
				// A non-numeric string here throws NumberFormatException from the Integer or Float
				// constructor, and from BigDecimal in the NUMERIC case.
				codeVal = new Integer(value.toString());

			} else if (colInfo.getSqlType() == Types.FLOAT) {
				codeVal = new Float(value.toString());
			} else if (colInfo.getSqlType() == Types.TIMESTAMP) {
				codeVal = MigratorUtils.getTimestampFromString(value.toString());
			}

		}
		// Columns with a meaning always get a CodeString, even when the code is null; a null
		// meaning becomes an empty string.
		if (colInfo.hasMeaning()) {

			// Set CodeString if it's not null
			capsuleFields[col] = new CodeString(meaning == null ? "" : meaning.toString(), codeVal);
		} else
			capsuleFields[col] = codeVal;
	}


	public void setCallableStatementForMigration(CallableStatementInfo csi, CallableStatement cs,
			int userDebug) throws SQLException {
		setCallableStatement(csi, cs, userDebug);
	}


	/**
	 * Sets stored procedure string information
	 * 
	 * @param csi
	 *            Current CallableStatementInfo
	 * @param cs
	 *            Requested CallableStatement
	 * @param userDebug
	 *            Sets what log level is checking for
	 * @see #setCallableStatement(CallableStatementInfo, CallableStatement, int, ColumnInfo[])
	 * @throws SQLException
	 *             If error occurs in manipulating SQL statement
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
			throws SQLException {
		setCallableStatement(csi, cs, userDebug, null);
	}


	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs,
			LogLevel userDebug) throws SQLException {
		setCallableStatement(csi, cs, userDebug.getDBLogLevel());
	}


	/**
	 * Sets stored procedure information for a specific list of ColumnInfos.
	 * Does nothing here; subclasses override it.
	 * 
	 * @param csi
	 *            Current CallableStatementInfo
	 * @param cs
	 *            Requested CallableStatement
	 * @param userDebug
	 *            Sets what log level is checking for
	 * @param colInfo
	 *            A specified ColumnInfo used to manipulate the parameters
	 *            within the CallableStatement
	 * @throws SQLException
	 *             If error occurs in manipulating SQL statement
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug,
			ColumnInfo[] colInfo) throws SQLException {
	}


	public void overrideEventForMigration(Row row, CallableStatementInfo csi, CallableStatement cs)
			throws SQLException {
		// Override the insert event so the capsule's own ID is kept on insert.
		csi.setString(cs, 1, "INSERT-KEEP-ID");
	}


	/****************************************************************
	 * FATBOY CAPSULE - DATABASE INTERFACE PROTOCOL
	 ****************************************************************/

	/**
	 * Sets capsule field values from ResultSet
	 * 
	 * @param col
	 *            Capsule field index (0 based) to set
	 * @param rs
	 *            ResultSet containing result of query
	 * @param colInfo
	 *            ColumnInfo of query result
	 * @throws SQLException
	 *             If error occurs in retrieving ResultSet that applies to
	 *             <code>DBConstants.ColumnInfo</code>
	 */
	public void setFieldAt(int col, ResultSet rs, ColumnInfo colInfo) throws SQLException {
		setFieldAt(col, rs, colInfo, UNKNOWN_COLUMN_MAPPING);
	}


	public void setFieldAt(int col, ResultSet rs, ColumnInfo colInfo, int rsCol)
			throws SQLException {
		Object data;
		boolean foundNullString = false;
		switch (colInfo.getSqlType()) {
		// Get BigDecimal from result set
		case Types.NUMERIC: {
			// Column index 0 doubles as the "unmapped" marker, since JDBC indexes start at 1; any
			// nonzero rsCol is read by position, otherwise the column is read by its name.
			if (rsCol != UNKNOWN_COLUMN_MAPPING)
				data = rs.getBigDecimal(rsCol);
			else
				data = rs.getBigDecimal(colInfo.getColumnName());
			break;
		}

		// Get int from result set
		case Types.INTEGER: {
			long i = 0;
			if (rsCol != UNKNOWN_COLUMN_MAPPING)
				i = rs.getLong(rsCol);
			else
				i = rs.getLong(colInfo.getColumnName());

			// getLong returns 0 for SQL NULL, so wasNull is only consulted when the value is 0 to
			// tell a real zero from NULL.
			if (i == 0 && rs.wasNull())
				data = null;
			// If it's in the range of an int, cast it as an int
			else if (i < Integer.MAX_VALUE && i > Integer.MIN_VALUE)
				data = new Integer((int) i);
			// Otherwise, pass it back as a long
			else
				data = new Long(i);

			break;
		}

		// Get float from result set
		case Types.FLOAT: {
			float f;
			if (rsCol != UNKNOWN_COLUMN_MAPPING)
				f = rs.getFloat(rsCol);
			else
				f = rs.getFloat(colInfo.getColumnName());
			// getFloat returns 0 for SQL NULL; as with the integer case, wasNull distinguishes a
			// stored zero from NULL.
			if (f == 0.0f && rs.wasNull())
				data = null;
			else
				data = new Float(f);
			break;
		}

		// Get double from result set
		case Types.DOUBLE: {
			double d;
			if (rsCol != UNKNOWN_COLUMN_MAPPING)
				d = rs.getDouble(rsCol);
			else
				d = rs.getDouble(colInfo.getColumnName());
			if (d == 0.0 && rs.wasNull())
				data = null;
			else
				data = new Double(d);
			break;
		}

		// Get String from result set
		case Types.VARCHAR:

			if (rsCol != UNKNOWN_COLUMN_MAPPING)
				data = rs.getString(rsCol);
			else
				data = rs.getString(colInfo.getColumnName());

			// A NULL VARCHAR is stored as an empty string, and foundNullString remembers that it
			// was NULL so the CodeString branch below can still treat it as null.
			if (data == null) {
				foundNullString = true;
				data = "";
			}
			break;

		// Get Timestamp from results set
		case Types.TIMESTAMP:

			if (rsCol != UNKNOWN_COLUMN_MAPPING)
				data = rs.getTimestamp(rsCol);
			else
				data = rs.getTimestamp(colInfo.getColumnName());
			break;

		// Only NUMERIC, INTEGER, FLOAT, DOUBLE, VARCHAR and TIMESTAMP are handled; any other
		// column type aborts the whole row load.
		default:
			throw new SQLException("Received unknown sql type in setFieldAt: "
					+ DBUtils.getSQLTypeString(colInfo.getSqlType()));
		}

		// If this field has a meaning associated with it,
		// create a new meaning/code string and assign this to
		// the vector of capsulefields
		//
		if (colInfo.hasMeaning()) {
			// Do we want to store null CodeStrings
			if (storeNullCodeStrings && (data == null || foundNullString))
				setFieldAt(col, null);
			else
				setFieldAt(col, new CodeString(rs.getString(colInfo.getMeaningColumnName()), data));
		} else {
			// Associate data (meaning or not) with column
			setFieldAt(col, data);
		}
	}


	/**
	 * Maps Hashtable keys to column names corresponding to this capsule
	 * 
	 * @return Column names mapped to Hashtable
	 */
	private Hashtable hashColInfo() {
		Hashtable capsuleFieldsMap = new Hashtable();
		ColumnInfo[] COL_INFO = getColumnInfo();
		for (int i = 0; i < COL_INFO.length; i++) {
			capsuleFieldsMap.put(COL_INFO[i].getColumnName(), new Integer(i));
		}
		return capsuleFieldsMap;
	}


	/**
	 * Maps a capsules name to its column names
	 */
	private synchronized void hashCapsuleType() {

		// We may have multiple readers and one writer
		// If we have multiple writers, this could add a row
		// before synchronization or, overlap
		if (capsuleTypes.get(this.getClass()) != null) { // someone else already
															// added it
			return;
		}

		// The name-to-index table is built once per concrete capsule class and shared by all its
		// instances through the static capsuleTypes map.
		Hashtable capsuleFieldsMap = hashColInfo();

		capsuleTypes.put(this.getClass(), capsuleFieldsMap);
	}


	public int getIndexOfField(String fieldName) {
		// The first lookup for a class builds its table; later lookups only read the shared map.
		Hashtable h = (Hashtable) capsuleTypes.get(this.getClass());
		if (h == null) {
			hashCapsuleType();
			h = (Hashtable) capsuleTypes.get(this.getClass());
		}
		// An unknown field name returns -1 rather than throwing.
		if (h.get(fieldName) == null)
			return -1;
		return ((Integer) h.get(fieldName)).intValue();
	}


	/****************************************************************
	 * Accessor methods
	 ****************************************************************/

	public Object getFieldAt(int col) {
		return capsuleFields[col];
	}


	public Object getVisibleValueForFieldAt(int col) {
		return getFieldAt(col);
	}


	public String getFieldNameAt(int col) {
		return getColumnInfo()[col].getColumnName();
	}


	public final void applyReturnPacket(ReturnPacket rp) {
		// A successful save clears dirty and marks the capsule as existing, so the next save
		// becomes an UPDATE; the deleted flag is left for the hook to handle.
		setDirty(false);
		// If we've been saved, we must be updateable.
		// LEAVE the delete flag as is - we don't know what type of ReturnPackets
		// the
		// user will specify at save time.
		setUpdate(true);
		applyReturnPacketHook(rp);
	}


	protected abstract void applyReturnPacketHook(ReturnPacket rp);


	public static int[] mapFields(ResultSet rs, MappedQueryResultConstructor qrc)
			throws SQLException {
		ColumnInfo[] colInfoArray = qrc.getColInfo();
		boolean rowType = qrc.getQueryRowType();
		int[] fieldMap = new int[colInfoArray.length];
		for (int i = 0; i < colInfoArray.length; i++) {
			// if ColInfo not partial, and querytype is NOT FULL_TABLE
			// Set the field to null
			// Get it and get out
			if (rowType || colInfoArray[i].isPartialColumn()) {
				// findColumn throws SQLException when a required column is absent from the result
				// set; fields that are skipped keep 0, which setFieldAt treats as "read by name".
				fieldMap[i] = rs.findColumn(colInfoArray[i].getColumnName());
			}
		}
		return fieldMap;
	}


	public static int[] mapFields(ResultSet rs, ColumnInfo[] colInfoArray, boolean rowType)
			throws SQLException {
		int[] fieldMap = new int[colInfoArray.length];
		for (int i = 0; i < colInfoArray.length; i++) {
			// if ColInfo not partial, and querytype is NOT FULL_TABLE
			// Set the field to null
			// Get it and get out
			if (rowType || colInfoArray[i].isPartialColumn()) {
				fieldMap[i] = rs.findColumn(colInfoArray[i].getColumnName());
			}
		}
		return fieldMap;
	}


	/**
	 * Return primary key string of capsule, used for dupe check history
	 * 
	 * @return String Return primary key string of capsule, used for dup check
	 *         history
	 */
	public String getPrimaryKeyString() {
		return null;
	}


	/**
	 * Display a description of this capsule
	 * 
	 * @return String Contents of FatBoyCapsule
	 */
	public String toString() {
		// The starting capacity is only a size estimate of about 15 characters per field; the
		// buffer grows if it is exceeded.
		int length = (capsuleFields == null ? 100 : 100 + capsuleFields.length * 15);
		StringBuffer sb = new StringBuffer(length);

		sb.append(getClass().getName() + "\n");
		sb.append("  update   = " + update + "\n");
		sb.append("  dirty    = " + dirty + "\n");
		sb.append("  deleted  = " + deleted + "\n");
		if (capsuleFields != null) {
			for (int i = 0; i < capsuleFields.length; i++) {
				sb.append("  " + getFieldNameAt(i) + " = " + getFieldAt(i) + "\n");
			}
		}
		sb.append("\n");
		return sb.toString();
	}


	public final void print(PrintWriter pw) {
		print(pw, null);
	}


	public final void print(PrintWriter pw, String title) {
		if (title != null) {
			pw.print(title + " : ");
		}
		pw.println(toString());
	}


	public final void print(PrintStream ps, String title) {
		ps.println(title + ":");
		ps.println(toString());
	}


	public final void print(String title) {
		print(System.out, title);
	}


	public final void print() {
		Class clazz = this.getClass();
		print(clazz.getName());
	}


	public boolean isFull() {
		return full;
	}


	public void setFull() {
		full = true;
	}


	// Hook for subclasses to set default field values; does nothing here.
	public void setCapsuleDefaults() {
	}


	/**
	 * Returns true if capsule can be copied Defaults to true if not overridden
	 * <P>
	 * Override the capsule to return false if it is sensitive in any way as
	 * this would expose developers to the danger of creating an insecure
	 * capsule
	 * </P>
	 * 
	 * @return Indicates if capsule can be copied
	 */
	public boolean isCopyable() {
		return true;
	}


	/**
	 * Copies general capsule attributes to cloned capsule
	 * 
	 * @param clone_
	 *            Cloned capsule
	 */
	protected void cloneHelper(BaseCapsule clone_) {
		// don't modify capsule's fields except for cloning.

		// Clone update,dirty, and deleted fields
		clone_.update = update;
		clone_.dirty = dirty;
		clone_.deleted = deleted;

		// clone capsuleFields
		if (capsuleFields != null) {
			// The clone's capsuleFields array must already exist and be at least this long,
			// because only its slots are assigned here.
			for (int i = 0; i < capsuleFields.length; i++) {
				// Mutable values such as CodeString, Timestamp and Date are cloned so the two
				// capsules do not share state; other values are shared as they are.
				if (capsuleFields[i] instanceof CodeString) {
					clone_.capsuleFields[i] = ((CodeString) capsuleFields[i]).clone();
				} else if (capsuleFields[i] instanceof Timestamp) {
					clone_.capsuleFields[i] = ((Timestamp) capsuleFields[i]).clone();
				} else if (capsuleFields[i] instanceof Date) {
					clone_.capsuleFields[i] = ((Date) capsuleFields[i]).clone();
				} else {
					clone_.capsuleFields[i] = capsuleFields[i];
				}
			}
		}
	}


	/**
	 * Copies integer value from capsuleFields to new Integer object
	 * 
	 * @param colNum
	 *            Position of integer in capsuleFields array
	 * @return The cloned integer
	 */
	protected Object copyInteger(int colNum) {
		Integer newInt = null;
		Object o = getFieldAt(colNum);
		if (o != null) {
			newInt = new Integer(((Integer) o).intValue());
		}
		return newInt;
	}


	/**
	 * Copies string value from capsuleFields to new String object
	 * 
	 * @param colNum
	 *            Position of string in capsuleFields array
	 * @return The cloned string object
	 */
	protected Object copyString(int colNum) {
		String newStr = null;
		Object o = getFieldAt(colNum);
		if (o != null) {
			newStr = new String((String) o);
		}
		return newStr;
	}


	public boolean isMultiResultSetEnabled() {
		return false;
	}


	/**
	 * Writes a field value as a type code followed by its compact encoding
	 * 
	 * @param out
	 *            Stream to write to
	 * @param obj
	 *            Field value to encode
	 * @throws IOException
	 *             If writing fails
	 */
	private void writeEncodedObject(ObjectOutput out, Object obj) throws IOException {
		if (obj == null) {
			out.writeByte(CODE_NULL);
		} else if (obj instanceof Integer) {
			out.writeByte(CODE_INT);
			out.writeInt(((Integer) obj).intValue());
		} else if (obj instanceof String) {
			// Empty strings get their own one-byte code with no payload, which saves the two-byte
			// length prefix writeUTF would add.
			if (((String) obj).length() > 0) {
				out.writeByte(CODE_STRING);
				// writeUTF rejects strings whose modified UTF-8 encoding exceeds 65535 bytes with
				// a UTFDataFormatException, so very long text fields cannot be serialized this
				// way.
				out.writeUTF((String) obj);
			} else {
				out.writeByte(CODE_EMPTY_STRING);
			}
		} else if (obj instanceof Float) {
			out.writeByte(CODE_FLOAT);
			out.writeFloat(((Float) obj).floatValue());
		} else if (obj instanceof Double) {
			out.writeByte(CODE_DOUBLE);
			out.writeDouble(((Double) obj).doubleValue());
		} else if (obj instanceof Timestamp) {
			out.writeByte(CODE_TIMESTAMP);
			Timestamp t = (Timestamp) obj;
			out.writeLong(t.getTime());
			out.writeInt(t.getNanos());
		} else if (obj instanceof CodeString) {
			out.writeByte(CODE_CODESTRING);
			// The meaning goes through writeUTF, which throws on a null string, so a CodeString
			// with a null meaning cannot be written.
			out.writeUTF(((CodeString) obj).getMeaning());
			this.writeEncodedObject(out, ((CodeString) obj).getRawCode());
		} else if (obj instanceof BigDecimal) {
			out.writeByte(CODE_BIGDECIMAL);
			// BigDecimal is written as its unscaled BigInteger plus its scale, so scale is
			// preserved exactly: 1.50 is written as 150 with scale 2 and comes back as 1.50, not
			// 1.5.
			out.writeObject(((BigDecimal) obj).unscaledValue());
			out.writeInt(((BigDecimal) obj).scale());
		} else {
			// Fall back to standard serialization
			out.writeByte(CODE_OBJECT);
			out.writeObject(obj);
		}
	}


	/**
	 * Reads a field value written by writeEncodedObject
	 * 
	 * @param in
	 *            Stream to read from
	 * @return The decoded field value
	 * @throws IOException
	 *             If reading fails or the type code is unknown
	 * @throws ClassNotFoundException
	 *             If a serialized object's class cannot be found
	 */
	private Object readEncodedObject(ObjectInput in) throws IOException, ClassNotFoundException {
		// Each value starts with one type code byte; a byte that matches no known code raises
		// IOException instead of returning a guessed value.
		byte code = in.readByte();
		switch (code) {
		case CODE_NULL:
			return null;
		case CODE_INT:
			return new Integer(in.readInt());
		case CODE_STRING:
			return in.readUTF();
		case CODE_EMPTY_STRING:
			return "";
		case CODE_FLOAT:
			return new Float(in.readFloat());
		case CODE_DOUBLE:
			return new Double(in.readDouble());
		case CODE_TIMESTAMP: {
			// The Timestamp constructor takes whole milliseconds, and setNanos then restores the
			// full fractional second, so sub-millisecond precision survives the round trip.
			Timestamp ts = new Timestamp(in.readLong());
			ts.setNanos(in.readInt());
			return ts;
		}
		case CODE_CODESTRING:
			// The meaning is read first and then the nested code value, matching the write order;
			// the code may itself be any encoded type, including null.
			return new CodeString(in.readUTF(), readEncodedObject(in));
		case CODE_BIGDECIMAL:
			// The unscaled BigInteger is read before the scale because the constructor arguments
			// are evaluated left to right; this matches the write order. For example, 12.34
			// travels as 1234 with scale 2.
			return new BigDecimal((BigInteger) in.readObject(), in.readInt());
		case CODE_OBJECT:
			return in.readObject();
		default:
			throw new IOException("unknown code: " + code);
		}
	}


	// save memory by rolling our own serialization
	// TODO: truncate length of capsuleFields array to number of
	// non-null elements.

	/**
	 * Writes the capsule flags and encoded fields
	 * 
	 * @param out
	 *            ObjectOutputStream to serialize to
	 * @throws IOException
	 *             If writing fails
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The flag order here is the wire format read back by readObject; reordering or adding a
		// flag breaks existing serialized capsules unless both sides change together.
		out.writeBoolean(update);
		out.writeBoolean(deleted);
		out.writeBoolean(full);
		out.writeBoolean(dirty);
		out.writeBoolean(storeNullCodeStrings);
		if (capsuleFields == null) {
			// -1 stands for a null field array so it can be told apart from a zero-length array,
			// which writes 0 and no values.
			out.writeInt(-1);
		} else {
			out.writeInt(capsuleFields.length);
			for (int i = 0; i < capsuleFields.length; i++) {
				writeEncodedObject(out, capsuleFields[i]);
			}
		}
	}


	/**
	 * Reads the capsule flags and encoded fields
	 * 
	 * @param in
	 *            ObjectInputStream to serialize from
	 * @throws IOException
	 *             If reading fails
	 * @throws ClassNotFoundException
	 *             If a serialized object's class cannot be found
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Fields must be read in exactly the order writeObject wrote them: update, deleted, full,
		// dirty, storeNullCodeStrings, then the length and one encoded value per slot.
		update = in.readBoolean();
		deleted = in.readBoolean();
		full = in.readBoolean();
		dirty = in.readBoolean();
		storeNullCodeStrings = in.readBoolean();

		int length = in.readInt();
		// A length of -1 marks a null capsuleFields array, so it is left null here rather than
		// replaced by an empty array.
		if (length >= 0) {
			capsuleFields = new Object[length];
			for (int i = 0; i < capsuleFields.length; i++) {
				capsuleFields[i] = readEncodedObject(in);
			}
		}
	}


	public boolean partialEquals(BaseCapsule foreignCapsule, int[] indexOfFields) {

		Object localField = null;
		Object foreignField = null;

		Class localClass = this.getClass();

		// Be sure that these Capsules are from the same inheritance line
		if (foreignCapsule == null)
			return false;

		// The foreign capsule's class must be this capsule's class or a superclass of it, so the
		// check is not symmetric between the two capsules.
		if (!foreignCapsule.getClass().isInstance(this))
			return false;

		for (int i = 0; i < indexOfFields.length; i++) {
			localField = this.getFieldAt(indexOfFields[i]);
			foreignField = foreignCapsule.getFieldAt(indexOfFields[i]);

			// Both are null
			if (localField == null && foreignField == null)
				continue;

			// Try to fail
			if (localField == null || !localField.equals(foreignField))
				return false;
		}

		return true;
	}


	// Yes this is asymmetric!
	public void partialMerge(BaseCapsule foreignCapsule, int[] indexOfFields) {

		for (int i = 0; i < indexOfFields.length; i++) {
			// Foreign values are copied by reference, and only the listed indexes are overwritten.
			this.setFieldAt(indexOfFields[i], foreignCapsule.getFieldAt(indexOfFields[i]));
		}
	}


	public static boolean doTypeCheck(BaseCapsule capsule) {
		return capsule.doTypeCheck();
	}


	public static boolean doTypeCheck(Collection capsules) {
		Iterator it = capsules.iterator();
		BaseCapsule cap = null;
		while (it.hasNext()) {
			cap = (BaseCapsule) it.next();
			if (!cap.doTypeCheck()) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Compare all internal field objects to the types
	 * to verify that they're correct, or vice versa
	 */
	private boolean doTypeCheck() {
		Class classType;
		int sqlType = 0;
		Object field;

		String displaySqlType = null;
		String displayFieldCalss = null;
		String displayValue = null;
		// The loop stops at the first mismatch, prints diagnostics to standard output, and returns
		// false.
		for (int i = 0; i < getCapsuleFields().length; i++) {
			displaySqlType = null;
			displayValue = null;
			displayFieldCalss = null;

			classType = getColumnInfo()[i].getClassType();
			sqlType = getColumnInfo()[i].getSqlType();
			field = getCapsuleFields()[i];

			if (field != null) {
				// For CodeString fields, only the raw code is type-checked, and only for INTEGER
				// and VARCHAR columns; a null code always passes.
				if (field.getClass().equals(CodeString.class)) {
					if (((CodeString) field).getRawCode() != null) {

						if (sqlType == Types.INTEGER
								&& !((CodeString) field).getRawCode().getClass().equals(
										Integer.class)) {
							displaySqlType = "INTEGER";
							displayFieldCalss = ((CodeString) field).getRawCode().getClass()
									.getName();
						} else if (sqlType == Types.VARCHAR
								&& !((CodeString) field).getRawCode().getClass()
										.equals(String.class)) {
							displaySqlType = "VARCHAR";
						}

						displayValue = ((CodeString) field).getCodeAsString();
					}
				} else {
					displayValue = field.toString();

					if (sqlType == Types.INTEGER && !field.getClass().equals(Integer.class)) {
						displaySqlType = "INTEGER";
					} else if (sqlType == Types.VARCHAR && !field.getClass().equals(String.class)) {
						displaySqlType = "VARCHAR";
					} else if (sqlType == Types.TIMESTAMP
							&& !field.getClass().equals(Timestamp.class)) {
						displaySqlType = "TIMESTAMP";
					}
				}

				if (displaySqlType != null) {
					displayFieldCalss = (displayFieldCalss == null) ? field.getClass().toString()
							: displayFieldCalss;
					System.out.println(this.getClass().getName());
					System.out.println("\nERRROR at "
							+ getColumnInfo()[i].getColumnName() + ": ");
					System.out.println("     sqlType = " + displaySqlType + ", "
							+ displayFieldCalss + ", field = " + displayValue);
					System.out.println(toStringFancy());
					return false;
				}
			}
		}
		return true;
	}


	public int[] getMatchingFieldsIndex() {
		int[] test = new int[1];
		return test;
	}
	
	
	/**
	 * Display a description of this capsule
	 *
	 * @return  String  Contents of FatBoyCapsule
	 */
	public String toStringFancy()  {

		StringBuffer sb = new StringBuffer();
		
		int nameLength = 0;
		int extraSpace = 0;
		int longestNameLength = 0;
		int longestClass = 0;
		int longestValue = 0;
		String fieldValue = "";
		String fieldClass = "";
		StringBuffer code=null;
		
		for (int i = 0; i < getColumnInfo().length; i++) {
			if (getColumnInfo()[i].getColumnName().toString().length() > longestNameLength)
				longestNameLength = getColumnInfo()[i].getColumnName().toString().length(); 
			
			if ((getFieldAt(i)!= null)
				&& getFieldAt(i).getClass().toString().length() > longestClass)
				longestClass = getFieldAt(i).getClass().toString().length(); 
			
			if (getFieldAt(i) != null
					&& getFieldAt(i).toString().length() > longestValue)
					longestValue = getFieldAt(i).toString().length();
		}
		
		sb.append("\n--------------------------------------------------------\n");
		sb.append(this.getClass().getName());
		sb.append("\nupdate   = " + this.update);
		sb.append("\ndirty    = " + this.dirty);
		sb.append("\ndeleted  = " + this.deleted + "\n");
		
		for (int i = 0; i < getColumnInfo().length; i++) {
			code = new StringBuffer();
			
			sb.append("\n" + i);
			
			sb.append("\t " + getColumnInfo()[i].getColumnName());

			extraSpace = longestNameLength - getColumnInfo()[i].getColumnName().length();
			
			for (int k = 0; k < extraSpace; k++)
				sb.append(" ");
			
			// Display the field's code on the same line as the field object,
			// for easy readability
			if (getFieldAt(i) != null
					&& getFieldAt(i).getClass().equals(CodeString.class)) {

				extraSpace = longestValue - getFieldAt(i).toString().length();
				for (int k = 0; k < extraSpace; k++)
					code.append(" ");
				
				code.append(" code = ");
				code
						.append(((CodeString) getFieldAt(i))
								.getCodeAsString());
			}

			if (getFieldAt(i) != null) {
				sb.append(" " + getFieldAt(i).getClass().toString());
			} else {
				sb.append(" class null");
			}

			// 10 is the length of "class null", so null fields line up with the widest class name.
			if (getFieldAt(i) == null)
				extraSpace = longestClass - 10;
			else
				extraSpace = longestClass - getFieldAt(i).getClass().toString().length();
			for (int k = 0; k < extraSpace; k++)
				sb.append(" ");
			
			sb.append(" value = " + getFieldAt(i));
			
			if (code.length() > 0)
				sb.append(code.toString());
			// A blank line is added after every fifth field to group the output.
			if (i % 5 == 4)
				sb.append("\n");
		}
		
		sb.append("--------------------------------------------------------\n");
		return sb.toString();
	}
}
