package com.solbevex.env.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.env.capsule.EnvRefreshCapsule;

import java.util.ArrayList;
import java.util.List;

/**
 * One environment refresh as the workbench edits it: the header capsule and its refresh line
 * capsules (EnvRefreshLineCapsule). A null line list reads back as an empty one.
 */
public class EnvRefreshSavePacket extends BasePacket {

    private EnvRefreshCapsule headerCapsule;

    private List linesVector;

    public EnvRefreshSavePacket(EnvRefreshCapsule headerCapsule, List lines) {
        this.headerCapsule = headerCapsule;
        this.linesVector = lines;
    }

    public EnvRefreshCapsule getHeaderCapsule() {
        return headerCapsule;
    }

    public void setHeaderCapsule(EnvRefreshCapsule headerCapsule) {
        this.headerCapsule = headerCapsule;
    }

    public List getLinesVector() {
        // A null list from the constructor is replaced on the first read and then kept. Later
        // reads return that same list, so additions made through it stay in the packet.
        if (linesVector == null) linesVector = new ArrayList();
        return linesVector;
    }
}
