package com.solbevex.rmi;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * Identifies one {@link ObjectBroker}: the id that its stubs carry and that its leases are
 * held under, and the client number drawn for it.
 */
public final class BrokerUID implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String id;

    private final int clientNumber;

    BrokerUID() {
        // Equality, hashing and toString use only this id. A java.rmi.server.UID is joined with a
        // random 64-bit value in hex.
        this.id = new java.rmi.server.UID().toString() + ":" + Long.toHexString(RANDOM.nextLong());
        // Ranges from 0 to Integer.MAX_VALUE - 1 and is never negative. It plays no part in
        // equality.
        this.clientNumber = RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public int getClientNumber() {
        return clientNumber;
    }

    String getId() {
        return id;
    }

    public boolean equals(Object obj) {
        return (obj instanceof BrokerUID) && ((BrokerUID) obj).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
