/*
 * Holds one row of package activity counts, for one environment and object type across three week
 * columns, laid out by COL_INFO and filled either empty or from a ResultSet. Return packets are
 * ignored.
 */
package com.solbevex.dlv.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletPackageActivityCapsule extends BaseCapsule
{

	public static final int ENVIRONMENT_NAME= 0;
	public static final int ENVIRONMENT_ID = 1;
	public static final int OBJECT_TYPE_NAME = 2;
	public static final int OBJECT_TYPE_ID = 3;
	public static final int WEEK1 = 4;
	public static final int WEEK2 = 5;
	public static final int WEEK3 = 6;
	
	public static ColumnInfo[] COL_INFO = {
		new ColumnInfo( "ENVIRONMENT_NAME", Types.VARCHAR),
		new ColumnInfo( "ENVIRONMENT_ID", Types.INTEGER),
		new ColumnInfo( "OBJECT_TYPE_NAME", Types.VARCHAR),
		new ColumnInfo( "OBJECT_TYPE_ID", Types.INTEGER),
		new ColumnInfo( "WEEK1", Types.INTEGER),
		new ColumnInfo( "WEEK2", Types.INTEGER),
		new ColumnInfo( "WEEK3", Types.INTEGER)
	};
	
	public PortletPackageActivityCapsule()	{
		super();
	}
	
	/**
	 * The row is filled through setFields, driven by COL_INFO, so the index constants above are
	 * also positions in that array.
	 */
	public PortletPackageActivityCapsule( ResultSet rs ) throws SQLException {
		setFields( rs, COL_INFO, true );
	}
	
	public ColumnInfo[] getColumnInfo() { return COL_INFO; }
	protected void applyReturnPacketHook( ReturnPacket ret ) {}

	public boolean isMultiResultSetEnabled() {  return true;  }
}
