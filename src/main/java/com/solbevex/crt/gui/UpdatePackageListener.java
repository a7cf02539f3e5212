/*
 * Callback interface for objects told of an UpdatePackageEvent through updatePackages.
 */
package com.solbevex.crt.gui;

import java.util.EventListener;

public interface UpdatePackageListener extends EventListener
{
  public void updatePackages(UpdatePackageEvent evt);
}
