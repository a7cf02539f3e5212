/*
 * Holds a list of rule packets, empty by default or as given. It can derive a second packet from
 * the entries that CapsuleUtils.getCapsulesNeedingUpdate returns for that list.
 */
package com.solbevex.core.packet;

import com.solbevex.core.util.CapsuleUtils;

import java.util.List;
import java.util.Vector;

public class RulesContextPacket extends BasePacket {
    protected List rulesPackets = null;

    public RulesContextPacket() {
        rulesPackets = new Vector();
    }

    public RulesContextPacket(List rulesPackets) {
        setRulesPacketVector(rulesPackets);
    }

    public void setRulesPacketVector(List rulesPackets) {
        this.rulesPackets = rulesPackets;
    }

    public List getRulesPacketVector() {
        return this.rulesPackets;
    }

    /**
     * Builds the result through the list constructor, so the new packet holds whatever list the
     * utility returns.
     */
    public RulesContextPacket getDirtyContextPacket() {
        List rules = CapsuleUtils.getCapsulesNeedingUpdate(rulesPackets);
        return new RulesContextPacket(rules);
    }
}
