/*
 * Describes one result column: its name, SQL type, optional header and meaning lookup, whether it
 * is partial, its display position and the Java class its values map to. Every constructor funnels
 * into the seven-argument one. Missing arguments are filled with NOT_VISIBLE, a full row, no
 * header or meaning, and a class derived from the SQL type by computeClassType. That derivation
 * gives Timestamp for TIMESTAMP and String for any other type, caching both Class objects in
 * static fields.
 */
package com.solbevex.core.db;

import java.io.Serializable;

public class ColumnInfo implements DBConstants, Serializable {

	private String columnName;
	private String columnHeader;
	private MeaningInfo meaningInfo;
	private int sqlType;
	private boolean partialColumn;

	private int visibleIndex;
	private Class classType;
	/**
	 * A visibleIndex of 0 marks a hidden column, so a shown column needs a nonzero index.
	 */
	public static final int NOT_VISIBLE = 0;
	
	/**
	 * Caches filled by computeClassType; each stays null until the first lookup of its kind.
	 */
	static Class timestampClass;
	static Class stringClass;
	

	public ColumnInfo(String columnName, int sqlType) {
		this(columnName, sqlType, null, NOT_VISIBLE, true, computeClassType(sqlType), null);
	}

	/*
	 *  it's still OK to provided only a columnName. The column will not be shown, since
	 *  this is NOT_VISIBLE. 
	 */
	public ColumnInfo(String columnName) {
		this(columnName, java.sql.Types.VARCHAR);
	}

	public ColumnInfo(String columnName, int sqlType, String columnHeader) {
		this(columnName, sqlType, columnHeader, NOT_VISIBLE);
	}

	public ColumnInfo(String columnName, int sqlType, String columnHeader, int visibleIndex) {
		this(columnName, sqlType, columnHeader, visibleIndex, true, computeClassType(sqlType), null);
	}

	public ColumnInfo(String columnName, int sqlType, MeaningInfo meaningInfo) {
		this(columnName, sqlType, null, NOT_VISIBLE, true, computeClassType(sqlType), meaningInfo);
	}

	public ColumnInfo(String columnName, int sqlType, String columnHeader, int visibleIndex, MeaningInfo meaningInfo) {
		this(columnName, sqlType, columnHeader, visibleIndex, true, computeClassType(sqlType), meaningInfo);
	}

	public ColumnInfo(String columnName, int sqlType, boolean fullRow) {
		this(columnName, sqlType, null, NOT_VISIBLE, fullRow, computeClassType(sqlType), null);
	}

	public ColumnInfo(String columnName, int sqlType, String columnHeader, int visibleIndex, boolean fullRow) {
		this(columnName, sqlType, columnHeader, visibleIndex, fullRow, computeClassType(sqlType), null);
	}

	public ColumnInfo(String columnName, int sqlType, String columnHeader, int visibleIndex, Class classType) {
		this(columnName, sqlType, columnHeader, visibleIndex, true, classType, null);
	}

	public ColumnInfo(String columnName, int sqlType, String columnHeader, int visibleIndex, boolean fullRow, Class classType) {
		this(columnName, sqlType, columnHeader, visibleIndex, fullRow, classType, null);
	}

	/**
	 * Behaves the same as the (name, type, fullRow, meaning) form; only the argument order
	 * differs.
	 */
	public ColumnInfo(String columnName, int sqlType, MeaningInfo meaningInfo, boolean fullRow) {
		this(columnName, sqlType, fullRow, meaningInfo);
	}

	public ColumnInfo(String columnName, int sqlType, boolean fullRow, MeaningInfo meaningInfo) {
		this(columnName, sqlType, null, NOT_VISIBLE, fullRow, computeClassType(sqlType), meaningInfo);
	}

	/**
	 * This argument-order variant keeps the given header and visible index and derives the class
	 * from the SQL type.
	 */
	public ColumnInfo(String columnName, int sqlType, String columnHeader, MeaningInfo meaningInfo, boolean fullRow, int visibleIndex) {
		this(columnName, sqlType, columnHeader, visibleIndex, fullRow, meaningInfo);
	}

	public ColumnInfo(String columnName, int sqlType, String columnHeader, int visibleIndex, boolean fullRow, MeaningInfo meaningInfo) {
		this(columnName, sqlType, columnHeader, visibleIndex, fullRow, computeClassType(sqlType), meaningInfo);
	}

	/**
	 * fullRow is stored inverted as partialColumn, so the default of true means not partial.
	 */
	public ColumnInfo(String columnName, int sqlType_, String columnHeader, int visibleIndex, boolean fullRow, Class classType, MeaningInfo meaningInfo) {

		this.columnName = columnName;
		this.sqlType = sqlType_;
		this.columnHeader = columnHeader;
		this.meaningInfo = meaningInfo;
		this.partialColumn = !fullRow;
		this.classType = classType;
		this.visibleIndex = visibleIndex;

	}

	// returns a clone of the passed in ColumnInfo.
	public ColumnInfo(ColumnInfo c) {
		// Negates partialColumn back into fullRow so the copy keeps the same flag. meaningInfo and
		// classType are the same references, not copies.
		this(c.columnName, c.sqlType, c.columnHeader, c.visibleIndex, !c.partialColumn, c.classType, c.meaningInfo);
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnHeader() {
		return columnHeader;
	}
	
	public void setColumnHeader(String newHeader) {
	   columnHeader = newHeader;
	}

	public void setMeaningInfo(MeaningInfo meaningInfo) {
		this.meaningInfo = meaningInfo;
	}

	public boolean hasMeaning() {
		if (meaningInfo == null) {
			return false;
		}
		return true;
	}

	/**
	 * Dereferences meaningInfo directly, so callers check hasMeaning first; with no meaning this
	 * throws NullPointerException.
	 */
	public String getMeaningColumnName() {
		return meaningInfo.getMeaningColumnName();
	}

	public int getSqlType() {
		return sqlType;
	}

	public boolean isPartialColumn() {
		return partialColumn;
	}

	public boolean isVisible() {
		if (visibleIndex == NOT_VISIBLE) {
			return false;
		}
		return true;
	}

	public int getVisibleIndex() {
		return this.visibleIndex;
	}

	public Class getClassType() {
		return classType;
	}

	/**
	 * Loads the class on first use and caches it. For example, Types.TIMESTAMP gives
	 * java.sql.Timestamp, while Types.INTEGER, like any other code, gives java.lang.String.
	 */
	public static Class computeClassType(int sqlType_) {
		if (sqlType_ == java.sql.Types.TIMESTAMP) {
			return (timestampClass == null ? timestampClass = classForName("java.sql.Timestamp") : timestampClass);
		}
		//this is certainly the default
		return (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);
	}

	public void setVisibleIndex(int visibleIndex) {
		this.visibleIndex = visibleIndex;
	}

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked Error. This
	 * lets computeClassType be called inside the this(...) chains without every constructor
	 * declaring an exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
