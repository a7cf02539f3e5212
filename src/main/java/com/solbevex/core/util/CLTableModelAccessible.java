/*
 * Gives a table row's raw field and its display value by index, plus column metadata.
 */
package com.solbevex.core.util;

import com.solbevex.core.db.ColumnInfo;

public interface CLTableModelAccessible {




	public Object getFieldAt(int index);
	
	public Object getVisibleValueForFieldAt(int index);
	
	public ColumnInfo[] getColumnInfo();
}
