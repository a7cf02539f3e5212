package com.solbevex.core.net.ssh2;

/**
 * The sequence number of the packets sent (or received) on one SSH2 connection: it starts at
 * 0 and goes up by one for each packet, wrapping around after 2^32 - 1 as the protocol says.
 */
public class Sequence {

    private int value = 0;

    public synchronized int getValue() {
        return value;
    }

    /** Moves to the number of the next packet and returns it. */
    public synchronized int next() {
        return ++value;
    }
}
