/*
 * Holds one demand field row, with eleven columns addressed by the index constants, plus a value,
 * a fake flag and a fake parameter name kept outside the column array. A field can be built from a
 * ResultSet, from a parameter name such as "PARAMETER12", or from a column number.
 * getParameterName turns the column number back into that name, and clone rebuilds a copy through
 * the name-based constructor. setCallableStatement binds the stored columns, together with the
 * save event, to a callable statement.
 */
package com.solbevex.dem.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DemandFieldCapsule extends BaseCapsule implements Cloneable {
	/**
	 * Position of the save event among the statement parameters bound in setCallableStatement.
	 */
	public static final int CSI_EVENT_PARAMETER = 1;

	public static final int DEMAND_FIELD_ID = 0;
	public static final int CREATION_DATE = 1;
	public static final int CREATED_BY = 2;
	public static final int LAST_UPDATE_DATE = 3;
	public static final int LAST_UPDATED_BY = 4;
	public static final int DEMAND_SET_ID = 5;
	public static final int FIELD_NAME = 6;
	public static final int PARAMETER_COLUMN_NUMBER = 7;
	public static final int SEARCH_VALIDATION_ID = 8;
	public static final int SEARCH_VALIDATION_NAME = 9;
	public static final int COMPONENT_TYPE_CODE = 10;

	/**
	 * Order must match the index constants above; SEARCH_VALIDATION_ID carries
	 * SEARCH_VALIDATION_NAME as its meaning column.
	 */
	public static ColumnInfo[] COL_INFO = {
		// 0
		new ColumnInfo("DEMAND_FIELD_ID", Types.INTEGER),
		// 1
		new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
		// 2
		new ColumnInfo("CREATED_BY", Types.INTEGER),
		// 3
		new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
		// 4
		new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
		// 5
		new ColumnInfo("DEMAND_SET_ID", Types.INTEGER),
		// 6
		new ColumnInfo("FIELD_NAME", Types.VARCHAR),
		// 7
		new ColumnInfo("PARAMETER_COLUMN_NUMBER", Types.INTEGER),
		// 8
		new ColumnInfo("SEARCH_VALIDATION_ID", Types.INTEGER, new MeaningInfo("SEARCH_VALIDATION_NAME")),
		// 9
		new ColumnInfo("SEARCH_VALIDATION_NAME", Types.VARCHAR),
		// 10
		new ColumnInfo("COMPONENT_TYPE_CODE", Types.VARCHAR), };

	public DemandFieldCapsule() {
		this.setCapsuleFields(new Object[COL_INFO.length]);
	}

	public DemandFieldCapsule(ResultSet rs, boolean fullRows) throws SQLException {
		this();
		this.setFields(rs, COL_INFO, fullRows);
	}

	/**
	 * For a real field the column number is the text after the first nine characters of the
	 * upper-cased name, so "parameter12" gives 12, and a name whose tail is not an integer throws
	 * NumberFormatException. A fake capsule stores -777 as the number and keeps the given name as
	 * it is.
	 */
	public DemandFieldCapsule(String parameterName, String name, Integer validationId, String value,
			boolean isFakeCapsule) {
		this();

		if (isFakeCapsule) {
			this.setFieldAt(PARAMETER_COLUMN_NUMBER, new Integer(-777));
			this.fakeParameterName = parameterName;
		} else {
			Integer parameterNumber = new Integer(-3);
			parameterNumber = new Integer(parameterName.toUpperCase().substring(9));
			this.setFieldAt(PARAMETER_COLUMN_NUMBER, parameterNumber);
		}
		this.setFieldAt(FIELD_NAME, name);
		this.setFieldAt(SEARCH_VALIDATION_ID, validationId);

		// Add the component type code.
		this.setFieldAt(COMPONENT_TYPE_CODE, "4");

		this.value = value;
		this.isFakeCapsule = isFakeCapsule;
	}

	public DemandFieldCapsule(Integer parameterNumber, String name, Integer validationId, String value,
			boolean isFakeCapsule) {
		this();

		this.setFieldAt(PARAMETER_COLUMN_NUMBER, parameterNumber);
		this.setFieldAt(FIELD_NAME, name);
		this.setFieldAt(SEARCH_VALIDATION_ID, validationId);

		// Add the component type code.
		this.setFieldAt(COMPONENT_TYPE_CODE, "4");

		this.value = value;
		this.isFakeCapsule = isFakeCapsule;
	}

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
	}

	public String getMeaningColumnNameAt(int index) {
		return COL_INFO[index].getMeaningColumnName();
	}

	protected void applyReturnPacketHook(ReturnPacket rp) {
	}

	/**
	 * Binds eight parameters in a fixed order that must match the statement described by csi: save
	 * event, field id, updater, set id, name, column number, validation id and debug level.
	 */
	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
		csi.setString(cs, 1, this.getSaveEvent());
		csi.setInt(cs, 2, (Integer) capsuleFields[DEMAND_FIELD_ID]);
		csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
		csi.setInt(cs, 4, (Integer) capsuleFields[DEMAND_SET_ID]);
		csi.setString(cs, 5, (String) capsuleFields[FIELD_NAME]);
		csi.setInt(cs, 6, (Integer) capsuleFields[PARAMETER_COLUMN_NUMBER]);
		// SEARCH_VALIDATION_ID may hold an Integer or a CodeString; bind whichever form is present.
		if (capsuleFields[SEARCH_VALIDATION_ID] instanceof Integer) {
			csi.setInt(cs, 7, (Integer) capsuleFields[SEARCH_VALIDATION_ID]);
		} else {
			csi.setInt(cs, 7, (CodeString) capsuleFields[SEARCH_VALIDATION_ID]);
		}
		csi.setInt(cs, 8, userDebug);
	}

	// Check if this needs to become transient
	protected String value = null;
	// Whether this is a fake demand field capsule
	protected boolean isFakeCapsule = false;
	// Parameter name used by fake capsules
	protected String fakeParameterName = null;

	/**
	 * Reverses the name parsing of the string constructor, so column number 12 gives
	 * "PARAMETER12"; fake capsules return the stored name instead.
	 */
	public String getParameterName() {
		if (!isFakeCapsule) {
			return "PARAMETER" + (Integer) getFieldAt(PARAMETER_COLUMN_NUMBER);
		} else {
			return fakeParameterName;
		}
	}

	public String getName() {
		return (String) getFieldAt(FIELD_NAME);
	}

	public void setName(String name) {
		setFieldAt(FIELD_NAME, name);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Reads the id from either stored form. setValidationId always leaves a CodeString, while the
	 * constructors store whatever Integer they are given.
	 */
	public int getValidationId() {
		Object o = getFieldAt(SEARCH_VALIDATION_ID);
		if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else {
			return ((CodeString) o).getCodeAsInteger().intValue();
		}
	}

	/**
	 * Wraps the id in a CodeString with an empty label, so later reads take the CodeString branch.
	 */
	public void setValidationId(int validationId) {
		setFieldAt(SEARCH_VALIDATION_ID, new CodeString("", new Integer(validationId)));
	}

	public void setFakeCapsule(boolean b) {
		isFakeCapsule = b;
	}

	public boolean isFakeCapsule() {
		return isFakeCapsule;
	}

	public String getValidationTypeCode() {
		return (String) getFieldAt(COMPONENT_TYPE_CODE);
	}

	/**
	 * Rebuilds the copy from the parameter name, so a non-fake copy re-parses "PARAMETER" plus its
	 * number and a fake copy gets -777 again. The validation id is passed as an Integer whatever
	 * its stored form, and cloneHelper is then applied to the copy.
	 */
	public Object clone() {
		DemandFieldCapsule dfc = new DemandFieldCapsule(getParameterName(), getName(), new Integer(getValidationId()),
				getValue(), this.isFakeCapsule());
		this.cloneHelper(dfc);
		return dfc;
	}
}
