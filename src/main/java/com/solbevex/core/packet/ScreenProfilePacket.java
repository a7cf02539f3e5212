/*
 * Returns the prompt of the component profile stored under a component ID. setComponentProfiles
 * must run first, and an unknown ID makes getPrompt throw a NullPointerException.
 */
package com.solbevex.core.packet;

import java.util.Hashtable;

public class ScreenProfilePacket extends BasePacket {

    private Hashtable componentProfiles;

    public String getPrompt(String componentID) {
        ComponentProfilePacket cpp = (ComponentProfilePacket) componentProfiles.get(componentID);
        return cpp.getPrompt();
    }

    public void setComponentProfiles(Hashtable profiles) {
        this.componentProfiles = profiles;
    }

}
