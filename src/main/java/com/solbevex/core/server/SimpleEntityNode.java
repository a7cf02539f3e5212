package com.solbevex.core.server;

import com.solbevex.core.capsule.EntityCapsule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node that contains the Capsule of the Entity and a list of children
 */
public class SimpleEntityNode implements Serializable {
    private EntityCapsule entityCapsule;

    List children;

    /**
     * Constructor that takes an entityCapsule
     */
    public SimpleEntityNode(EntityCapsule entityCapsule) {
        this.entityCapsule = entityCapsule;
        // Starts with room for 5 children and grows as needed.
        children = new ArrayList(5);
    }

    /**
     * Add A child to the node
     */
    public void add(SimpleEntityNode node) {
        children.add(node);
    }

    /**
     * Get the entity key for this Node
     */
    public Integer getEntityID() {
        return entityCapsule.getEntityID();
    }

    /**
     * Get Entity (capsule) for this Node
     */
    public EntityCapsule getEntityCapsule() {
        return this.entityCapsule;
    }

    /**
     * Get all the child nodes
     */
    public SimpleEntityNode[] getChildren() {
        children.size();
        SimpleEntityNode[] nodes = new SimpleEntityNode[children.size()];
        // The array is sized exactly, so toArray fills it and returns it; an empty list gives an
        // empty array.
        SimpleEntityNode[] _nodes = (SimpleEntityNode[])children.toArray(nodes);
        return _nodes;
    }

}
