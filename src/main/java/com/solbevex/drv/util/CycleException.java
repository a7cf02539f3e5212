/*
 * Exception that carries the graph node where a cycle was detected, plus an optional cycle
 * description. DirectedGraph throws it with a node that still had predecessors after sorting.
 */
package com.solbevex.drv.util;

public class CycleException extends Exception {
    Object node;
    String cycle;

    public CycleException(Object node) {
        this(node, "");
    }

    public CycleException(Object node, String cycle) {
        // The node must be non-null, since its toString becomes the message.
        super(node.toString());

        this.node = node;
        this.cycle = cycle;
    }

    public void setNode(Object node) {
        this.node = node;
    }

    public Object getNode() {
        return this.node;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getCycle() {
        return this.cycle;
    }
}
