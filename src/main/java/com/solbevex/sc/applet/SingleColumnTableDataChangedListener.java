package com.solbevex.sc.applet;

/**
 * Listeners on this interface can communicate with SingleColumnTablePanel
 * when the content of the single-column table changes (via pressing "Add",
 * "Delete" or "Clear" button). The reaction is then based on the event type
 * and contents. 
 */
public interface SingleColumnTableDataChangedListener
{

  /**
   * Called once per change; the event type says whether the data was added or removed.
   */
  public void dataChanged(SingleColumnTableDataChangedEvent e);

}
