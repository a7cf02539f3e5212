/*
 * Called before an item changes lists; implementations may throw
 * VetoCLDualListsItemChangingException.
 */
package com.solbevex.core.gui.beans;

import java.util.EventListener;

public interface CLDualListsItemChangingListener extends EventListener
{
    public abstract void cLDualListsItemChanging(CLDualListsItemChangingEvent evt) throws VetoCLDualListsItemChangingException;

}
