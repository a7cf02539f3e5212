/*
 * Declares a three-column row, a coded label plus two integer counts, and fills it from a
 * ResultSet through COL_INFO; LABEL, COUNT1 and COUNT2 give the positions.
 */
package com.solbevex.dem.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Capsule holding a label with two counts for graph display.
 */

public class DemandGraphCapsule extends BaseCapsule {
	public DemandGraphCapsule(ResultSet rs, boolean fullRows) throws SQLException {
		this.setFields(rs, COL_INFO, fullRows);
	}

	/**
	 * Unlike CPDCapsule, this constructor allocates no field array.
	 */
	public DemandGraphCapsule() {
	}

	public DemandGraphCapsule(ResultSet rs) throws SQLException {
		setFields(rs, COL_INFO, true);
	}

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	protected void applyReturnPacketHook(ReturnPacket rp) {
	}

	public static final int LABEL = 0;
	public static final int COUNT1 = 1;
	public static final int COUNT2 = 2;

	/**
	 * Index LABEL reads column LABEL_CODE, with LABEL as its meaning column.
	 */
	public static ColumnInfo[] COL_INFO = {
		// 0
		new ColumnInfo("LABEL_CODE", Types.VARCHAR, new MeaningInfo("LABEL")),
		// 1
		new ColumnInfo("COUNT1", Types.INTEGER),
		// 2
		new ColumnInfo("COUNT2", Types.INTEGER) };

}
