/*
 * Text event type for listening text field changes, using id 901, just past TextEvent's own id.
 */
package com.solbevex.core.gui;

import java.awt.event.TextEvent;

public class CLListeningTFEvent extends TextEvent
{
  public static final int LISTENING_TF_CHANGED = 901;

  public CLListeningTFEvent(Object source, int id)
  {
    super(source, id);
  }
}
