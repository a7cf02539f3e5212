package com.solbevex.core.gui;

import java.util.EventListener;

/**
 * Receives a notification for each group of fields moved between sections.
 */
public interface MovedFieldsListener extends EventListener {

  /**
   * Invoked after fields have been moved to a different section.
   */
  public void fieldsMoved(MovedFieldsEvent e);

}
