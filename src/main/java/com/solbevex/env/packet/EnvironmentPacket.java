package com.solbevex.env.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.env.capsule.EnvironmentCapsule;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one environment between the workbench and the server: the header capsule, its app code
 * capsules and accelerator (plug tab instance) capsules, the mainframe data and the ownership and
 * access security capsules. Lists are kept as given; a null list reads back as an empty one.
 */
public class EnvironmentPacket extends BasePacket {

    private EnvironmentCapsule envCap;

    private List appCodeVector;

    private List plugTabInstanceVector;

    private Object mainframeObject;

    private Object ownershipCapsules;

    private Object accessCapsules;

    /**
     * The mainframe, ownership and access objects start as null and are set only through their
     * setters.
     */
    public EnvironmentPacket(EnvironmentCapsule envCap, List appCodes, List plugTabInstances) {
        this.envCap = envCap;
        this.appCodeVector = appCodes;
        this.plugTabInstanceVector = plugTabInstances;
    }

    public EnvironmentCapsule getEnvCap() {
        return envCap;
    }

    public void setEnvCap(EnvironmentCapsule envCap) {
        this.envCap = envCap;
    }

    public List getAppCodeVector() {
        // A null list is replaced on the first read and then kept. After setAppCodeVector(null),
        // the next read creates a fresh empty list. Additions made through the returned list stay
        // in the packet.
        if (appCodeVector == null) appCodeVector = new ArrayList();
        return appCodeVector;
    }

    /**
     * Stores the list as given, null included; the getter turns null into an empty list.
     */
    public void setAppCodeVector(List appCodes) {
        this.appCodeVector = appCodes;
    }

    public List getPlugTabInstanceVector() {
        if (plugTabInstanceVector == null) plugTabInstanceVector = new ArrayList();
        return plugTabInstanceVector;
    }

    /**
     * Sets the list that getPlugTabInstanceVector returns, with the same null handling.
     */
    public void setplugTabInstances(List plugTabInstances) {
        this.plugTabInstanceVector = plugTabInstances;
    }

    public Object getMainframeObject() {
        return mainframeObject;
    }

    public void setMainframeObject(Object mainframeObject) {
        this.mainframeObject = mainframeObject;
    }

    public Object getOwnershipCapsules() {
        return ownershipCapsules;
    }

    public void setOwnershipCapsules(Object ownershipCapsules) {
        this.ownershipCapsules = ownershipCapsules;
    }

    public Object getAccessCapsules() {
        return accessCapsules;
    }

    public void setAccessCapsules(Object accessCapsules) {
        this.accessCapsules = accessCapsules;
    }
}
