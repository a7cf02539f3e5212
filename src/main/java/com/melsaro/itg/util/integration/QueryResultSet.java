/*
 * Declares read access to a tabular query result with column metadata, whole-table, per-column and
 * per-row iteration, and typed cell getters. A row is addressed either by row index or by
 * primary-key value, with getRowIndex linking the two, and most cell accessors come in four
 * overloads pairing a column name or index with a row index or primary key. Getters for int, float
 * and double return primitives and so cannot return null; where absence must be told apart from
 * zero, isNull or the object-returning getters such as getInteger, getBoolString, getBigDecimal
 * and getTimestamp can express it.
 */
package com.melsaro.itg.util.integration;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Iterator;

public interface QueryResultSet 
{
	public abstract int getColumnCount();
	
	public abstract String[] getColumnNames();
	
	/**
	 * Converts a column name into the index taken by the int-column overloads; getColumnName goes
	 * the other way.
	 */
	public abstract int getColumnIndex(String columnName);
	
	public abstract String getColumnName(int columnIndex);
	
	/**
	 * Type reported as a raw Class, available by name or by index.
	 */
	public abstract Class getColumnType(String columnName);
	
	public abstract Class getColumnType(int columnIndex);
	
	/**
	 * Iterates the values of one column across rows.
	 */
	public abstract Iterator getColumnValues(String columnName);
	
	public abstract Iterator getColumnValues(int columnIndex);
	
	/**
	 * Returns the whole result as an Object[][] in one call; the signature does not fix which
	 * dimension is rows.
	 */
	public abstract Object[][] getAllValues();
	
	public abstract int getRowCount();
	
	/**
	 * The primary-key column backs every Object primaryKey overload below, and the user-key column
	 * backs getUserKey.
	 */
	public abstract String getPrimaryKeyColumnName();
	
	public abstract int getPrimaryKeyColumnIndex();
	
	public abstract String getUserKeyColumnName();
	
	public abstract int getUserKeyColumnIndex();
	
	/**
	 * Maps a primary-key value to the row index used by the int-row overloads.
	 */
	public abstract int getRowIndex(Object primaryKey);
	
	/**
	 * Iterates one row's values, selected by primary key or by row index.
	 */
	public abstract Iterator getRowValues(Object primaryKey);
	
	public abstract Iterator getRowValues(int rowIndex);
	
	/**
	 * Returns the primary key of a given row, the inverse of getRowIndex.
	 */
	public abstract Object getPrimaryKey(int rowIndex);
	
	public abstract Object getUserKey(Object primaryKey);
	
	public abstract Object getUserKey(int rowIndex);
	
	public abstract Object getValue(String columnName, int rowIndex);
	
	public abstract Object getValue(String columnName, Object primaryKey);
	
	public abstract Object getValue(int columnIndex, Object primaryKey);
	
	public abstract Object getValue(int columnIndex, int rowIndex);
	
	/**
	 * Four overloads, one per pairing of column name or index with primary key or row index.
	 */
	public abstract boolean isNull(String columnName, Object primaryKey);
	
	public abstract boolean isNull(int columnIndex, Object primaryKey);
	
	public abstract boolean isNull(String columnName, int rowIndex);
	
	public abstract boolean isNull(int columnIndex, int rowIndex);
	
	public abstract String getString(String columnName, Object primaryKey);
	
	public abstract String getString(String columnName, int rowIndex);
	
	public abstract String getString(int columnIndex, Object primaryKey);
	
	public abstract String getString(int columnIndex, int rowIndex);
	
	/**
	 * Primitive int, so a null cell cannot come back as null; check isNull or use getInteger where
	 * that matters.
	 */
	public abstract int getInt(String columnName, Object primaryKey);
	
	public abstract int getInt(String columnName, int rowIndex);
	
	public abstract int getInt(int columnIndex, Object primaryKey);
	
	public abstract int getInt(int columnIndex, int rowIndex);
	
	public abstract Integer getInteger(String columnName, Object primaryKey);
	
	public abstract Integer getInteger(String columnName, int rowIndex);
	
	public abstract Integer getInteger(int columnIndex, Object primaryKey);
	
	public abstract Integer getInteger(int columnIndex, int rowIndex);
	
	/**
	 * Returns a Boolean object rather than a boolean, so unlike getInt, getFloat and getDouble it
	 * can return null.
	 */
	public abstract Boolean getBoolString(String columnName, Object primaryKey);
	
	public abstract Boolean getBoolString(String columnName, int rowIndex);
	
	public abstract Boolean getBoolString(int columnIndex, Object primaryKey);
	
	public abstract Boolean getBoolString(int columnIndex, int rowIndex);
	
	/**
	 * Primitive float; the same null caveat as getInt applies, and getDouble gives a wider type.
	 */
	public abstract float getFloat(String columnName, Object primaryKey);
	
	public abstract float getFloat(String columnName, int rowIndex);
	
	public abstract float getFloat(int columnIndex, Object primaryKey);
	
	public abstract float getFloat(int columnIndex, int rowIndex);
	
	public abstract double getDouble(String columnName, Object primaryKey);
	
	public abstract double getDouble(String columnName, int rowIndex);
	
	public abstract double getDouble(int columnIndex, Object primaryKey);
	
	public abstract double getDouble(int columnIndex, int rowIndex);	
	
	/**
	 * The only getNumber form: column and row both by index, with no name or primary-key overload.
	 */
	public abstract Number getNumber(int columnIndex, int rowIndex);
	
	public abstract Timestamp getTimestamp(String columnName, Object primaryKey);
	
	public abstract Timestamp getTimestamp(String columnName, int rowIndex);
	
	public abstract Timestamp getTimestamp(int columnIndex, Object primaryKey);
	
	public abstract Timestamp getTimestamp(int columnIndex, int rowIndex);
	
	/**
	 * BigDecimal keeps exact decimal values that the float and double getters may round.
	 */
	public abstract BigDecimal getBigDecimal(String columnName, Object primaryKey);
	
	public abstract BigDecimal getBigDecimal(String columnName, int rowIndex);
	
	public abstract BigDecimal getBigDecimal(int columnIndex, Object primaryKey);
	
	public abstract BigDecimal getBigDecimal(int columnIndex, int rowIndex);
	
	/**
	 * Iterates all rows; what each element holds is not fixed by the raw Iterator type.
	 */
	public abstract Iterator getRows();
	
	

}
