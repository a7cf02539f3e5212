package com.solbevex.env.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.EntityReturnPacket;

import java.util.List;

/**
 * What saving an EnvironmentPacket gives back: the header's save result, one ReturnPacket per app
 * code and per accelerator instance saved, and the results of the mainframe, ownership and access
 * saves (each as its agent returned it, null when nothing was saved).
 */
public class EnvReturnPacket extends BasePacket {

    private EntityReturnPacket envStuff;

    private List appCodeReturnPacket;

    private List plugTabInstanceReturnPacket;

    /**
     * These three results are typed Object, so callers cast them to whatever the agent returned.
     */
    private Object mainframeReturnObject;

    private Object ownershipReturnObject;

    private Object accessReturnObject;

    /**
     * Every argument is kept as given, null included. No getter turns a null list into an empty
     * one, so callers must check both lists for null.
     */
    public EnvReturnPacket(EntityReturnPacket envStuff, List appCodeReturnPacket, List plugTabInstanceReturnPacket,
                           Object mainframeReturnObject, Object ownershipReturnObject, Object accessReturnObject) {
        this.envStuff = envStuff;
        this.appCodeReturnPacket = appCodeReturnPacket;
        this.plugTabInstanceReturnPacket = plugTabInstanceReturnPacket;
        this.mainframeReturnObject = mainframeReturnObject;
        this.ownershipReturnObject = ownershipReturnObject;
        this.accessReturnObject = accessReturnObject;
    }

    public EntityReturnPacket getEnvStuff() {
        return envStuff;
    }

    public List getAppCodeReturnPacket() {
        return appCodeReturnPacket;
    }

    public List getplugTabInstanceReturnPacket() {
        return plugTabInstanceReturnPacket;
    }

    public Object getMainframeReturnObject() {
        return mainframeReturnObject;
    }

    public Object getOwnershipReturnObject() {
        return ownershipReturnObject;
    }

    public Object getAccessReturnObject() {
        return accessReturnObject;
    }
}
