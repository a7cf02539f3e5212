/*
 * Maps one database row of 109 columns onto an object array held by the base capsule: nine leading
 * columns, then fifty pairs of parameter and visible-parameter columns. The index constants and
 * the COL_INFO array describe the same layout, so each constant is the position of its column both
 * in COL_INFO and in the field array. A capsule is built empty, from four identifying ids, or from
 * a ResultSet. The parameter accessors turn a parameter number into a field index, so callers need
 * not name the hundred parameter constants.
 */
package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Field values live in the base class array; this class fixes that array's size, its column layout
 * and the parameter index arithmetic.
 */
public class TableEntryCapsule extends BaseCapsule {
	/**
	 * Positions run from 0 to 108 without gaps and must stay in the same order as COL_INFO,
	 * because one index addresses both the COL_INFO entry and the field array slot.
	 */
	public static final int TABLE_ENTRY_ID = 0;
	public static final int CREATED_BY = 1;
	public static final int CREATION_DATE = 2;
	public static final int LAST_UPDATED_BY = 3;
	public static final int LAST_UPDATE_DATE = 4;
	public static final int REQUEST_ID = 5;
	public static final int PARAMETER_SET_FIELD_ID = 6;
	public static final int SEQ = 7;
	public static final int PARAMETER_SET_CONTEXT_ID = 8;
	/**
	 * From here on, parameter n sits at 2n+7 and its visible twin at 2n+8; for example PARAMETER3
	 * is at 13 and VISIBLE_PARAMETER3 at 14. The accessors at the end of the class depend on this
	 * strict alternation.
	 */
	public static final int PARAMETER1 = 9;
	public static final int VISIBLE_PARAMETER1 = 10;
	public static final int PARAMETER2 = 11;
	public static final int VISIBLE_PARAMETER2 = 12;
	public static final int PARAMETER3 = 13;
	public static final int VISIBLE_PARAMETER3 = 14;
	public static final int PARAMETER4 = 15;
	public static final int VISIBLE_PARAMETER4 = 16;
	public static final int PARAMETER5 = 17;
	public static final int VISIBLE_PARAMETER5 = 18;
	public static final int PARAMETER6 = 19;
	public static final int VISIBLE_PARAMETER6 = 20;
	public static final int PARAMETER7 = 21;
	public static final int VISIBLE_PARAMETER7 = 22;
	public static final int PARAMETER8 = 23;
	public static final int VISIBLE_PARAMETER8 = 24;
	public static final int PARAMETER9 = 25;
	public static final int VISIBLE_PARAMETER9 = 26;
	public static final int PARAMETER10 = 27;
	public static final int VISIBLE_PARAMETER10 = 28;
	public static final int PARAMETER11 = 29;
	public static final int VISIBLE_PARAMETER11 = 30;
	public static final int PARAMETER12 = 31;
	public static final int VISIBLE_PARAMETER12 = 32;
	public static final int PARAMETER13 = 33;
	public static final int VISIBLE_PARAMETER13 = 34;
	public static final int PARAMETER14 = 35;
	public static final int VISIBLE_PARAMETER14 = 36;
	public static final int PARAMETER15 = 37;
	public static final int VISIBLE_PARAMETER15 = 38;
	public static final int PARAMETER16 = 39;
	public static final int VISIBLE_PARAMETER16 = 40;
	public static final int PARAMETER17 = 41;
	public static final int VISIBLE_PARAMETER17 = 42;
	public static final int PARAMETER18 = 43;
	public static final int VISIBLE_PARAMETER18 = 44;
	public static final int PARAMETER19 = 45;
	public static final int VISIBLE_PARAMETER19 = 46;
	public static final int PARAMETER20 = 47;
	public static final int VISIBLE_PARAMETER20 = 48;
	public static final int PARAMETER21 = 49;
	public static final int VISIBLE_PARAMETER21 = 50;
	public static final int PARAMETER22 = 51;
	public static final int VISIBLE_PARAMETER22 = 52;
	public static final int PARAMETER23 = 53;
	public static final int VISIBLE_PARAMETER23 = 54;
	public static final int PARAMETER24 = 55;
	public static final int VISIBLE_PARAMETER24 = 56;
	public static final int PARAMETER25 = 57;
	public static final int VISIBLE_PARAMETER25 = 58;
	public static final int PARAMETER26 = 59;
	public static final int VISIBLE_PARAMETER26 = 60;
	public static final int PARAMETER27 = 61;
	public static final int VISIBLE_PARAMETER27 = 62;
	public static final int PARAMETER28 = 63;
	public static final int VISIBLE_PARAMETER28 = 64;
	public static final int PARAMETER29 = 65;
	public static final int VISIBLE_PARAMETER29 = 66;
	public static final int PARAMETER30 = 67;
	public static final int VISIBLE_PARAMETER30 = 68;
	public static final int PARAMETER31 = 69;
	public static final int VISIBLE_PARAMETER31 = 70;
	public static final int PARAMETER32 = 71;
	public static final int VISIBLE_PARAMETER32 = 72;
	public static final int PARAMETER33 = 73;
	public static final int VISIBLE_PARAMETER33 = 74;
	public static final int PARAMETER34 = 75;
	public static final int VISIBLE_PARAMETER34 = 76;
	public static final int PARAMETER35 = 77;
	public static final int VISIBLE_PARAMETER35 = 78;
	public static final int PARAMETER36 = 79;
	public static final int VISIBLE_PARAMETER36 = 80;
	public static final int PARAMETER37 = 81;
	public static final int VISIBLE_PARAMETER37 = 82;
	public static final int PARAMETER38 = 83;
	public static final int VISIBLE_PARAMETER38 = 84;
	public static final int PARAMETER39 = 85;
	public static final int VISIBLE_PARAMETER39 = 86;
	public static final int PARAMETER40 = 87;
	public static final int VISIBLE_PARAMETER40 = 88;
	public static final int PARAMETER41 = 89;
	public static final int VISIBLE_PARAMETER41 = 90;
	public static final int PARAMETER42 = 91;
	public static final int VISIBLE_PARAMETER42 = 92;
	public static final int PARAMETER43 = 93;
	public static final int VISIBLE_PARAMETER43 = 94;
	public static final int PARAMETER44 = 95;
	public static final int VISIBLE_PARAMETER44 = 96;
	public static final int PARAMETER45 = 97;
	public static final int VISIBLE_PARAMETER45 = 98;
	public static final int PARAMETER46 = 99;
	public static final int VISIBLE_PARAMETER46 = 100;
	public static final int PARAMETER47 = 101;
	public static final int VISIBLE_PARAMETER47 = 102;
	public static final int PARAMETER48 = 103;
	public static final int VISIBLE_PARAMETER48 = 104;
	public static final int PARAMETER49 = 105;
	public static final int VISIBLE_PARAMETER49 = 106;
	public static final int PARAMETER50 = 107;
	public static final int VISIBLE_PARAMETER50 = 108;

	/**
	 * Array order defines the column order, and its length of 109 sizes every capsule's field
	 * array through getColumnInfo. The second argument takes one value for the seven non-date
	 * leading columns, another for the two date columns and a third for all hundred parameter
	 * columns. The field is public and static but not final, so reassigning it would change the
	 * layout for every capsule created afterwards.
	 */
	public static ColumnInfo[] COL_INFO = new ColumnInfo[] { new ColumnInfo("TABLE_ENTRY_ID", 4),
			new ColumnInfo("CREATED_BY", 4),
			new ColumnInfo("CREATION_DATE", 93),
			new ColumnInfo("LAST_UPDATED_BY", 4),
			new ColumnInfo("LAST_UPDATE_DATE", 93),
			new ColumnInfo("REQUEST_ID", 4), new ColumnInfo("PARAMETER_SET_FIELD_ID", 4),
			new ColumnInfo("SEQ", 4), new ColumnInfo("PARAMETER_SET_CONTEXT_ID", 4),
			new ColumnInfo("PARAMETER1", 12), new ColumnInfo("VISIBLE_PARAMETER1", 12),
			new ColumnInfo("PARAMETER2", 12), new ColumnInfo("VISIBLE_PARAMETER2", 12),
			new ColumnInfo("PARAMETER3", 12), new ColumnInfo("VISIBLE_PARAMETER3", 12),
			new ColumnInfo("PARAMETER4", 12), new ColumnInfo("VISIBLE_PARAMETER4", 12),
			new ColumnInfo("PARAMETER5", 12), new ColumnInfo("VISIBLE_PARAMETER5", 12),
			new ColumnInfo("PARAMETER6", 12), new ColumnInfo("VISIBLE_PARAMETER6", 12),
			new ColumnInfo("PARAMETER7", 12), new ColumnInfo("VISIBLE_PARAMETER7", 12),
			new ColumnInfo("PARAMETER8", 12), new ColumnInfo("VISIBLE_PARAMETER8", 12),
			new ColumnInfo("PARAMETER9", 12), new ColumnInfo("VISIBLE_PARAMETER9", 12),
			new ColumnInfo("PARAMETER10", 12), new ColumnInfo("VISIBLE_PARAMETER10", 12),
			new ColumnInfo("PARAMETER11", 12), new ColumnInfo("VISIBLE_PARAMETER11", 12),
			new ColumnInfo("PARAMETER12", 12), new ColumnInfo("VISIBLE_PARAMETER12", 12),
			new ColumnInfo("PARAMETER13", 12), new ColumnInfo("VISIBLE_PARAMETER13", 12),
			new ColumnInfo("PARAMETER14", 12), new ColumnInfo("VISIBLE_PARAMETER14", 12),
			new ColumnInfo("PARAMETER15", 12), new ColumnInfo("VISIBLE_PARAMETER15", 12),
			new ColumnInfo("PARAMETER16", 12), new ColumnInfo("VISIBLE_PARAMETER16", 12),
			new ColumnInfo("PARAMETER17", 12), new ColumnInfo("VISIBLE_PARAMETER17", 12),
			new ColumnInfo("PARAMETER18", 12), new ColumnInfo("VISIBLE_PARAMETER18", 12),
			new ColumnInfo("PARAMETER19", 12), new ColumnInfo("VISIBLE_PARAMETER19", 12),
			new ColumnInfo("PARAMETER20", 12), new ColumnInfo("VISIBLE_PARAMETER20", 12),
			new ColumnInfo("PARAMETER21", 12), new ColumnInfo("VISIBLE_PARAMETER21", 12),
			new ColumnInfo("PARAMETER22", 12), new ColumnInfo("VISIBLE_PARAMETER22", 12),
			new ColumnInfo("PARAMETER23", 12), new ColumnInfo("VISIBLE_PARAMETER23", 12),
			new ColumnInfo("PARAMETER24", 12), new ColumnInfo("VISIBLE_PARAMETER24", 12),
			new ColumnInfo("PARAMETER25", 12), new ColumnInfo("VISIBLE_PARAMETER25", 12),
			new ColumnInfo("PARAMETER26", 12), new ColumnInfo("VISIBLE_PARAMETER26", 12),
			new ColumnInfo("PARAMETER27", 12), new ColumnInfo("VISIBLE_PARAMETER27", 12),
			new ColumnInfo("PARAMETER28", 12), new ColumnInfo("VISIBLE_PARAMETER28", 12),
			new ColumnInfo("PARAMETER29", 12), new ColumnInfo("VISIBLE_PARAMETER29", 12),
			new ColumnInfo("PARAMETER30", 12), new ColumnInfo("VISIBLE_PARAMETER30", 12),
			new ColumnInfo("PARAMETER31", 12), new ColumnInfo("VISIBLE_PARAMETER31", 12),
			new ColumnInfo("PARAMETER32", 12), new ColumnInfo("VISIBLE_PARAMETER32", 12),
			new ColumnInfo("PARAMETER33", 12), new ColumnInfo("VISIBLE_PARAMETER33", 12),
			new ColumnInfo("PARAMETER34", 12), new ColumnInfo("VISIBLE_PARAMETER34", 12),
			new ColumnInfo("PARAMETER35", 12), new ColumnInfo("VISIBLE_PARAMETER35", 12),
			new ColumnInfo("PARAMETER36", 12), new ColumnInfo("VISIBLE_PARAMETER36", 12),
			new ColumnInfo("PARAMETER37", 12), new ColumnInfo("VISIBLE_PARAMETER37", 12),
			new ColumnInfo("PARAMETER38", 12), new ColumnInfo("VISIBLE_PARAMETER38", 12),
			new ColumnInfo("PARAMETER39", 12), new ColumnInfo("VISIBLE_PARAMETER39", 12),
			new ColumnInfo("PARAMETER40", 12), new ColumnInfo("VISIBLE_PARAMETER40", 12),
			new ColumnInfo("PARAMETER41", 12), new ColumnInfo("VISIBLE_PARAMETER41", 12),
			new ColumnInfo("PARAMETER42", 12), new ColumnInfo("VISIBLE_PARAMETER42", 12),
			new ColumnInfo("PARAMETER43", 12), new ColumnInfo("VISIBLE_PARAMETER43", 12),
			new ColumnInfo("PARAMETER44", 12), new ColumnInfo("VISIBLE_PARAMETER44", 12),
			new ColumnInfo("PARAMETER45", 12), new ColumnInfo("VISIBLE_PARAMETER45", 12),
			new ColumnInfo("PARAMETER46", 12), new ColumnInfo("VISIBLE_PARAMETER46", 12),
			new ColumnInfo("PARAMETER47", 12), new ColumnInfo("VISIBLE_PARAMETER47", 12),
			new ColumnInfo("PARAMETER48", 12), new ColumnInfo("VISIBLE_PARAMETER48", 12),
			new ColumnInfo("PARAMETER49", 12), new ColumnInfo("VISIBLE_PARAMETER49", 12),
			new ColumnInfo("PARAMETER50", 12), new ColumnInfo("VISIBLE_PARAMETER50", 12), };

	/**
	 * Leaves all 109 fields null; clone relies on this constructor to get a correctly sized array
	 * before copying.
	 */
	public TableEntryCapsule() {
		this.setCapsuleFields(new Object[this.getColumnInfo().length]);
	}

	/**
	 * Builds a new row keyed by request, parameter-set field, sequence and context; every
	 * parameter column stays null.
	 */
	public TableEntryCapsule(Integer requestID, Integer parameterSetFieldID, Integer seq, Integer parameterSetContextID) {
		this.setCapsuleFields(new Object[this.getColumnInfo().length]);
		// TABLE_ENTRY_ID is set to -1 rather than left null, so code reading the id gets an
		// Integer.
		this.setFieldAt(TABLE_ENTRY_ID, new Integer(-1));
		this.setFieldAt(REQUEST_ID, requestID);
		this.setFieldAt(PARAMETER_SET_FIELD_ID, parameterSetFieldID);
		this.setFieldAt(SEQ, seq);
		this.setFieldAt(PARAMETER_SET_CONTEXT_ID, parameterSetContextID);
		this.setUpdate(false);
	}

	/**
	 * Sizes the field array first, then fills it through setFields using the static COL_INFO
	 * rather than getColumnInfo(), so a subclass that overrides getColumnInfo still reads this
	 * class's columns. Any SQLException from setFields passes straight to the caller.
	 */
	public TableEntryCapsule(ResultSet rs) throws SQLException {
		this.setCapsuleFields(new Object[this.getColumnInfo().length]);
		this.setFields(rs, COL_INFO, true);
	}

	/**
	 * The body is empty, so a ReturnPacket leaves every field unchanged.
	 */
	public void applyReturnPacketHook(ReturnPacket rt) {
	}

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the layout
	 * for every capsule.
	 */
	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	/**
	 * Starts from the no-argument constructor so the copy has a 109-slot array, then lets
	 * cloneHelper carry over this capsule's state; the result is always a TableEntryCapsule.
	 */
	public Object clone() {
		TableEntryCapsule clone_ = new TableEntryCapsule();
		this.cloneHelper(clone_);
		return clone_;
	}

	// Parameters are 1-based; each one is followed by its visible value.
	public Object getParameterAt(int parameterNumber) {
		// For n = 1 the index is 2 + 9 - 2 = 9, which is PARAMETER1; for n = 50 it is 107, which
		// is PARAMETER50. Valid numbers are 1 to 50: 0 maps to 7, which is SEQ, and 51 maps to
		// 109, one past the last column.
		return this.getFieldAt(parameterNumber * 2 + PARAMETER1 - 2);
	}

	public void setParameterAt(int parameterNumber, Object value) {
		// Uses the same 2n+7 index as getParameterAt, so a value set here for n is read back there
		// for the same n; an n outside 1 to 50 reaches SEQ or goes past the last column in the
		// same way.
		this.setFieldAt(parameterNumber * 2 + PARAMETER1 - 2, value);
	}

	/**
	 * Reads one slot after the matching parameter: n = 1 gives 10, which is VISIBLE_PARAMETER1,
	 * and n = 50 gives 108, the last column. An n of 0 would give 8, which is
	 * PARAMETER_SET_CONTEXT_ID.
	 */
	public Object getVisibleParameterAt(int parameterNumber) {
		return this.getFieldAt(parameterNumber * 2 + PARAMETER1 - 1);
	}

	public void setVisibleParameterAt(int parameterNumber, Object value) {
		// Mirrors getVisibleParameterAt at index 2n+8, so writing VISIBLE_PARAMETERn never touches
		// PARAMETERn.
		this.setFieldAt(parameterNumber * 2 + PARAMETER1 - 1, value);
	}
}
