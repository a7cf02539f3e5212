/*
 * Callback interface for receiving CLListeningTFEvent change notifications.
 */
package com.solbevex.core.gui;

import java.util.EventListener;

public abstract interface CLListeningTFListener extends EventListener
{
  public abstract void listeningTFChanged(CLListeningTFEvent event);
}
