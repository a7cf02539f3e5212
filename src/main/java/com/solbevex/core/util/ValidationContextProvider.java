/*
 * Lets an object hand out its validation context packet to callers.
 */
package com.solbevex.core.util;

import com.solbevex.core.packet.ValidationContextPacket;

public interface ValidationContextProvider {

    public ValidationContextPacket getValidationContextPacket();
}
