/*
 * Holds one row of ID, name and version, read from a ResultSet in COL_INFO order; after an insert,
 * the key reported in the return packet becomes the ID.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LicenseUsageAccCapsule extends BaseCapsule implements CLTableModelAccessible
{
    public static final int ACCELERATOR_ID   = 0;
    public static final int ACCELERATOR_NAME = 1;
    public static final int VERSION          = 2;

    /**
     * Entry order must match the index constants above, because fields are read and written by
     * position.
     */
    public static ColumnInfo[] COL_INFO = {
                                            new ColumnInfo("ACCELERATOR_ID", Types.INTEGER),
                                            new ColumnInfo("ACCELERATOR_NAME", Types.VARCHAR),
                                            new ColumnInfo("VERSION", Types.VARCHAR)
                                         };

    public void setID(Integer i)
    {
        setFieldAt(ACCELERATOR_ID, i);
    }

    public Integer getID()
    {
        return (Integer) getFieldAt(ACCELERATOR_ID);
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }
    
    public LicenseUsageAccCapsule(ResultSet rs) throws SQLException
    {
        // Allocates one slot per COL_INFO entry before setFields writes the row's values into
        // them.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs,COL_INFO,true);

    }
    
	protected void applyReturnPacketHook(ReturnPacket rp)
	{
		// Only an INSERT event changes the capsule; any other event leaves the ID as it was.
		if (rp.getEvent().equals("INSERT"))
		{
			setFieldAt(ACCELERATOR_ID, rp.getPrimaryKeyAsInteger());

		}
	}      
}
