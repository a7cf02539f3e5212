/*
 * Holds one report-type row as an untyped object array whose slots are addressed by the index
 * constants below; callers store and read values with setFieldAt and getFieldAt.
 */
package com.solbevex.rpt.capsule;

import com.solbevex.core.db.ColumnInfo;

public class ReportTypeExpressCapsule {
	public static final int REPORT_TYPE_ID = 0;
	public static final int REPORT_TYPE_NAME = 1;
	public static final int DESCRIPTION = 2;
	public static final int REQUIRE_LICENSE_CODE = 3;
	public static final int ENABLED_FLAG = 4;
	public static final int REPORT_VIEW_ACCESS_CODE = 5;
	public static final int REPORT_CATEGORY_CODE = 6;
	
	/**
	 * Entry order must match the index constants, and the array length sizes each capsule's
	 * storage.
	 */
	public static ColumnInfo[] COL_INFO = new ColumnInfo[] { 
			new ColumnInfo("REPORT_TYPE_ID", 12),
			new ColumnInfo("REPORT_TYPE_NAME", 12), 
			new ColumnInfo("DESCRIPTION", 12), 
			new ColumnInfo("REQUIRE_LICENSE_CODE", 12), 
			new ColumnInfo("ENABLED_FLAG", 12),	
			new ColumnInfo("REPORT_VIEW_ACCESS_CODE", 12),
			new ColumnInfo("REPORT_CATEGORY_CODE", 12)
		};

	protected Object[] capsuleFields;

	public void setFieldAt(int index, Object value) {
		// An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		capsuleFields[index] = value;
	}

	public Object getFieldAt(int index) {
		return capsuleFields[index];
	}

	public ReportTypeExpressCapsule() {
		// Every slot starts as null until set.
		capsuleFields = new Object[COL_INFO.length];
	}
	
}
