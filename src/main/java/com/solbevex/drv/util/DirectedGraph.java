package com.solbevex.drv.util;

import com.solbevex.core.util.KSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * A directed graph of nodes that can be listed in topologically-sorted
 * order with no predecessors first.
 */

public class DirectedGraph {
    private KSet edges;
    /**
     * Declaration of the constructor.
     */
    public DirectedGraph(int totalEdgesGuess) {
        // The set is sized at twice the guess, leaving room before it has to grow.
        edges = new KSet(totalEdgesGuess * 2);
    }

    /**
     * Declaration of the constructor.
     */
    public DirectedGraph() {
        this(2000);
    }

    /**
     * Method addEdge.
     * @param from Object
     * @param to Object
     */
    public void addEdge(Object from, Object to) {
        // Edge equality is by source and target, so adding the same pair twice keeps only one
        // edge.
        edges.put(new Edge(from, to));
    }

    /**
     * Returns node keys in a topologically-sorted order with no predecessors first.
     */
    public List getTopologicallyOrderedList() throws com.solbevex.drv.util.CycleException {
        // Nodes are known only through edges, so a node with no edges never appears in the output.
        Hashtable adjacencies = new Hashtable(20000);
        Hashtable predCount = new Hashtable(20000);
        ArrayList noPredList = new ArrayList(100);
        ArrayList output = new ArrayList(100);

        // populate adjacency lists

        for (Enumeration iter = edges.elements(); iter.hasMoreElements();) {
            Edge e = (Edge)iter.nextElement();

            // Every endpoint gets an adjacency list and a counter, which is why the later lookups
            // are never null.
            if (adjacencies.get(e.source) == null) {
                adjacencies.put(e.source, new ArrayList());
                predCount.put(e.source, new Counter());
            }

            if (adjacencies.get(e.target) == null) {
                adjacencies.put(e.target, new ArrayList());
                predCount.put(e.target, new Counter());
            }

            List v = (List)adjacencies.get(e.source);
            v.add(e.target);
            ((Counter)predCount.get(e.target)).increment();
        }

        // fill no-pred list with all nodes that have no predecessors

        for (Enumeration iter = predCount.keys(); iter.hasMoreElements();) {
            Object node = iter.nextElement();

            if (((Counter)predCount.get(node)).isZero()) {
                noPredList.add(node);
            }
        }

        // process nodes

        while (noPredList.size() > 0) {
            Object node = noPredList.get(noPredList.size() - 1);
            noPredList.remove(noPredList.size() - 1);
            output.add(node);

            List targets = (List)adjacencies.get(node); // never null

            for (int i = 0; i < targets.size(); i++) {
                Object target = targets.get(i);
                Counter c = (Counter)predCount.get(target); // never null
                c.decrement();

                // A target becomes ready only once all its incoming edges have been removed.
                if (c.isZero()) {
                    noPredList.add(target);
                }
            }
        }

        // throw exception if there are any nodes that still have predecessors
        // (ie, nodes that were not reached during the no-pred list processing)

        for (Enumeration iter = predCount.keys(); iter.hasMoreElements();) {
            Object source = iter.nextElement();
            Counter c = (Counter)predCount.get(source);

            if (!c.isZero()) {
                throw new com.solbevex.drv.util.CycleException(source);
            }
        }

        // return the topologically sorted output list

        return output;
    }

    /**
     * Method dump.
     */
    public void dump() {
        System.out.println("\n--- DirectedGraph dump start ---");

        for (Enumeration iter = edges.elements(); iter.hasMoreElements();) {
            Edge e = (Edge)iter.nextElement();
            System.out.println(e.source.toString() + " ---> " +
                e.target.toString());
        }

        System.out.println("--- DirectedGraph dump end ---\n");
    }

    static class Edge {
        Object source;
        Object target;

        /**
         * Declaration of the constructor.
         */
        public Edge(Object source, Object target) {
            this.source = source;
            this.target = target;
        }

        /**
         * Method hashCode.
         * @return int
         */
        public int hashCode() {
            // Asymmetric hash, so A->B and B->A usually land in different buckets.
            return source.hashCode() + (target.hashCode() * 29);
        }

        /**
         * Method equals.
         * @param other Object
         * @return boolean
         */
        public boolean equals(Object other) {
            return (other instanceof Edge) &&
            ((Edge)other).source.equals(source) &&
            ((Edge)other).target.equals(target);
        }
    }

    static class Counter {
        int count = 0;

        /**
         * Method increment.
         */
        public void increment() {
            ++count;
        }

        /**
         * Method decrement.
         */
        public void decrement() {
            --count;

            // Going below zero means more edges were removed than were counted.
            if (count < 0) {
                throw new RuntimeException("Counter can't be negative");
            }
        }

        /**
         * Method isZero.
         * @return boolean
         */
        public boolean isZero() {
            return count == 0;
        }

        /**
         * Method toString.
         * @return String
         */
        public String toString() {
            return String.valueOf(count);
        }
    }
}
