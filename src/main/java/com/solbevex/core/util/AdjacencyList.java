/*
 * Keeps a directed graph as a Hashtable from each source vertex to a List of its targets, with
 * every method synchronized on the instance. Edges are added and removed one pair at a time, and
 * lookups read one vertex's list. pathExists searches outward from a vertex through those same
 * lists, using a Queue and a table of discovered vertices.
 */
package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A base implementation of edge-based graph processing.
 * 
 */
public class AdjacencyList {
    // vertices are keys, adjacent vertices are values (contained in a List)
    private Hashtable ht = new Hashtable();

    /**
     * Duplicates are kept: adding the same edge twice stores the target twice, and
     * removeDirectedEdge then removes only one copy.
     */
    public synchronized void addDirectedEdge(Object from, Object to) {
        List v = (List)ht.get(from);
        if (v == null) {
            v = new ArrayList();
        }
        v.add(to);
        ht.put(from, v);
    }

    public synchronized void removeDirectedEdge(Object from, Object to) {
        List v = (List)ht.get(from);
        if (v != null) {
            v.remove(to);
            ht.put(from, v);
        }
    }

    public synchronized boolean isAdjacent(Object from, Object to) {
        List v = (List)ht.get(from);
        if (v == null) {
            return false;
        }
        else {
            int numElements = v.size();
            for (int i = 0; i < numElements; i++) {
                if (v.get(i).equals(to)) {
                    return true;
                }
            }
            return false;
        }
    }

    public synchronized List getAllAdjacent(Object from) {
        return (List)ht.get(from);
    }

    /**
     * Only neighbors are compared with to, so pathExists(a, a) is true only if a lies on a cycle.
     * For edges A->B and B->C, pathExists(A, C) pops A and queues B, then pops B and finds C.
     */
    public synchronized boolean pathExists(Object from, Object to) {
        Hashtable discovered = new Hashtable();
        Queue toVisit = new Queue();

        discovered.put(from, from);
        toVisit.push(from);

        while (!toVisit.isEmpty()) {
            List adjacent = getAllAdjacent(toVisit.pop());
            if (adjacent != null) {
                Iterator adjEnum = adjacent.iterator();
                while (adjEnum.hasNext()) {
                    Object neighbor = adjEnum.next();
                    if (neighbor.equals(to)) {
                        return true;
                    }
                    if (discovered.get(neighbor) == null) {
                        toVisit.push(neighbor);
                        discovered.put(neighbor, neighbor);
                    }
                }
            }
        }
        return false;
    }
}
