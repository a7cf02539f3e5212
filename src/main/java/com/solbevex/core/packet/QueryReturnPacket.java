/*
 * Pairs one header EntityReturnPacket with an array of detail ReturnPackets, both set in the
 * constructor and only read afterwards through the getters.
 */
package com.solbevex.core.packet;

public class QueryReturnPacket extends BasePacket {

    EntityReturnPacket headerPacket;
    ReturnPacket[] detailPacketArray;

    public QueryReturnPacket(EntityReturnPacket headerPacket_,
			     ReturnPacket[] detailPacketArray_) {

	headerPacket = headerPacket_;
	detailPacketArray = detailPacketArray_;

    }

    public EntityReturnPacket getHeaderPacket() {
	return headerPacket;
    }

    public ReturnPacket[] getDetailPacketArray() {
	return detailPacketArray;
    }

}
