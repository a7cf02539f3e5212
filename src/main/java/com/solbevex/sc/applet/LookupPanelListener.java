/*
 * Callback from a LookupPanel when its lookups become dirty or its lookup type changes.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.gui.beans.CLAutoLockingListener;

public interface LookupPanelListener extends CLAutoLockingListener
{
  public void setLookupDirty(LookupPanel currentLookupPanel, boolean isDirty);
  public void changedLookupType(LookupPanel currentLookupPanel, String lkpTypName );
}
