package com.solbevex.env.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.env.gui.EnvCheckInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks the environment checker sends to the server for one environment.
 */
public class EnvCheckPacket extends BasePacket {

    private int environmentID;

    /**
     * This is final and created here, so getEnvCheckInfos never returns null. A packet with no
     * checks starts nothing.
     */
    private final List envCheckInfos = new ArrayList();

    public int getEnvironmentID() {
        return environmentID;
    }

    public void setEnvironmentID(int environmentID) {
        this.environmentID = environmentID;
    }

    public void addEnvCheckInfo(EnvCheckInfo info) {
        envCheckInfos.add(info);
    }

    /**
     * The checks in the order they were added (EnvCheckInfo).
     */
    public List getEnvCheckInfos() {
        // Returns the live list, so changes made through it reach the packet.
        return envCheckInfos;
    }
}
