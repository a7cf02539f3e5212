package com.solbevex.core.entity;

/**
 *Interface NewEntityListener is to be implemented by classes which wants
 * to be notified with the new entity state in the flow. Any class
 * implementing the interface NewEntityListener, can be passed
 * with state values on new entity.
 *
 */
public interface NewEntityListener {
    /**
     * Receives whether the entity in the flow is new.
     */
    public  void setNewEntity(boolean newEntity) ;
}
