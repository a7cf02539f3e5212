/*
 * Builds its column layout from the first ResultSet it sees: COL_INFO starts null, and the
 * overridden setFields derives it from the result set metadata. Because COL_INFO is static, every
 * later capsule reuses that first layout, and only DEMAND_ID at position 0 has a fixed meaning.
 */
package com.solbevex.dem.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class DemandListCapsule extends BaseCapsule {
	public DemandListCapsule(ResultSet rs, boolean fullRows) throws SQLException {
		this.setFields(rs, COL_INFO, fullRows);
	}

	public DemandListCapsule() {
	}

	public DemandListCapsule(ResultSet rs) throws SQLException {
		setFields(rs, COL_INFO, true);
	}

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	protected void applyReturnPacketHook(ReturnPacket rp) {
	}

	public static final int DEMAND_ID = 0;

	public static ColumnInfo[] COL_INFO = null;

	/**
	 * The constructors reach this override through dynamic dispatch. A non-null array goes
	 * straight to the inherited handling.
	 */
	public void setFields(ResultSet rs, ColumnInfo[] colInfoArray, boolean rowType) throws SQLException {
		if (colInfoArray != null) {
			super.setFields(rs, colInfoArray, rowType);
		} else {
			// No column info yet: build it from the result set metadata
			ResultSetMetaData columns = rs.getMetaData();
			COL_INFO = new ColumnInfo[columns.getColumnCount()];
			// Metadata columns are numbered from 1 while COL_INFO starts at 0. NUMERIC and INTEGER
			// map to INTEGER, VARCHAR stays VARCHAR, and DATE, TIME and TIMESTAMP map to
			// TIMESTAMP; any other type leaves its entry null.
			for (int i = 1; i <= columns.getColumnCount(); i++) {
				int colType = columns.getColumnType(i);
				if (colType == Types.NUMERIC || colType == Types.INTEGER) {
					COL_INFO[i - 1] = new ColumnInfo(columns.getColumnName(i), Types.INTEGER);
				} else if (colType == Types.VARCHAR) {
					COL_INFO[i - 1] = new ColumnInfo(columns.getColumnName(i), Types.VARCHAR);
				} else if (colType == Types.TIMESTAMP || colType == Types.TIME || colType == Types.DATE) {
					COL_INFO[i - 1] = new ColumnInfo(columns.getColumnName(i), Types.TIMESTAMP);
				}
			}
			super.setFields(rs, COL_INFO, rowType);
		}
	}
}
