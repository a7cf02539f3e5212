/*
 * Lets an implementor receive the ParentEntitySpecifier it should use.
 */
package com.solbevex.core.entity;

public interface ParentEntityUser {
    public void setParentEntitySpecifier(ParentEntitySpecifier pes);
}
