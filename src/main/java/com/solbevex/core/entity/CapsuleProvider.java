package com.solbevex.core.entity;

import com.solbevex.core.capsule.BaseCapsule;

/**
 * An object (panel) that can provide a capsule.
 */
public interface CapsuleProvider {

    /**
     * Returns the capsule that this panel provides.
     */
    public BaseCapsule getCapsule();

}
