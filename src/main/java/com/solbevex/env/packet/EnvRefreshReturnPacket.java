package com.solbevex.env.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.EntityReturnPacket;

import java.util.List;

/**
 * What saving an environment refresh gives back: the header's save result and the results of the
 * lines saved with it (null when the lines were not saved one by one).
 */
public class EnvRefreshReturnPacket extends BasePacket {

    private EntityReturnPacket headerPacket;

    private List linePackets;

    public EnvRefreshReturnPacket(EntityReturnPacket headerPacket, List linePackets) {
        this.headerPacket = headerPacket;
        // Both values are kept as given, null included, with no copy.
        this.linePackets = linePackets;
    }

    public EntityReturnPacket getHeaderPacket() {
        return headerPacket;
    }
}
