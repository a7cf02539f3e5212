/*
 * Holds one accelerator capsule as the payload of a base packet; the constructor and setter both
 * store the reference as given, and the getter returns it.
 */
package com.solbevex.ac.packet;

import com.solbevex.ac.capsule.AcceleratorCapsule;
import com.solbevex.core.packet.BasePacket;

public class AcceleratorPacket extends BasePacket {

    AcceleratorCapsule acceleratorCapsule = null;

    public AcceleratorPacket(AcceleratorCapsule aAcceleratorCapsule) {
        setAcceleratorCapsule(aAcceleratorCapsule);
    }

    public void setAcceleratorCapsule(AcceleratorCapsule aAcceleratorCapsule) {
        acceleratorCapsule = aAcceleratorCapsule;
    }

    public AcceleratorCapsule getAcceleratorCapsule() {
        return acceleratorCapsule;
    }
}
