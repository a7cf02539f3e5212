package com.solbevex.cst.packet;

import com.solbevex.core.packet.ReturnPacket;

/**
 * Return packet that carries an optional source ID and a nested ReturnPacket for the cost return.
 */
public class CostReturnPacket extends ReturnPacket {

    /** The source ID of this packet, if applicable */
    protected Integer sourceID;

    /** The cost return packet */
    protected ReturnPacket costReturn;

    /**
     * Sole constructor.
     */
    public CostReturnPacket()
    {
        // The casts pick one superclass constructor when both arguments are null.
        super((String)null, (java.sql.Timestamp)null);
    }       

	/**
	 * @return the sourceID of the packet, if it has one, else null.
	 */
	public Integer getSourceID()
	{
		return sourceID;
	}

    /**
     * @return the cost return packet.
     */
    public ReturnPacket getCostReturnPacket()
    {
        return costReturn;
    }

	/**
	 * Set the source ID of this packet, if applicable.
	 * @param sourceID The source ID
	 */
	public void setSourceID(Integer sourceID)
	{
		this.sourceID = sourceID;
	}

	/**
	 * @param pac the ReturnPacket to set as the cost return
	 */
	public void setCostReturnPacket(ReturnPacket pac)
	{
		costReturn = pac;
	}
}
