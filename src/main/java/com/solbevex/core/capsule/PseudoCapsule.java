package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

/**
 * Placeholder capsule that has no columns.
 */
public class PseudoCapsule extends BaseCapsule
{
    /**
     * Final and empty: applying a return packet does nothing here, and subclasses cannot change
     * that.
     */
    @Override
	protected final void applyReturnPacketHook(ReturnPacket rp)
    {
    }

    /**
     * @return null, this capsule has no columns
     */
    public ColumnInfo[]  getColumnInfo()
    {
        return null;
    }
}
