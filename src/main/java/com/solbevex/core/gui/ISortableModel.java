/*
 * Contract for models that attach and detach a sorting mouse listener on a table header.
 */
package com.solbevex.core.gui;

import javax.swing.JTable;

public interface ISortableModel {
  
  public void removeOldMouseListener();
  
  public void addMouseListenerToHeaderInTable(JTable table, ISortableModel model);

}
