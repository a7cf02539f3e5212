package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

/**
 * Parent panel for Query side of beans
 *
 */


public class DefaultQueryPanel extends CLPanel {

  /** Data Map */
  protected DataMap map;

  /** Screen Components */
  protected ComponentSet componentSet;

  /** Panel that holds the component set */
  protected CLPanel innerPanel;

  /**
   * Constructor.
   * 
   */
  public DefaultQueryPanel(DataMap dataMap, LayoutMap layoutMap, CLWorkbench workbench) {

    // Save variables

    map = dataMap;
    setLayout(new BorderLayout(0,0));

    /**
     * The workbench is the actionListener as well as the object
     * that is used to respond to focus gained events.  This will
     * not be the case in all panels (e.g. an actionListener other
     * than the workbench will be necessary with button bars, non-workbench
     * events only, etc.)
     */
    
    innerPanel = new CLPanel();
    // The component set is built before innerPanel is added, so a subclass's createComponentSet
    // sees the panel before it has a parent.
    componentSet = createComponentSet(dataMap, layoutMap, workbench, innerPanel);
 
    
    // Create the outside panels
    innerPanel.setBevelStyle(1);
    add("North", innerPanel);

    /** Filler Panel - Mostly used to get rid of short forms */
    CLPanel fillerPanel = new CLPanel();
    fillerPanel.setCLBackground(3);
    fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    // The filler takes the center space so that short forms stay at the top.
    add("Center", fillerPanel);    
    
    // Set up the components
    componentSet.setup();

  }

  //
  // Methods for extending class - Most should not need to override
  //

  /** 
   * Create the component set. Override this to provide a custom component constructor 
   */

  public ComponentSet createComponentSet (DataMap dataMap, LayoutMap layoutMap, CLWorkbench workbench, CLPanel innerPanel) {
    return ComponentConstructor.construct(dataMap, layoutMap, workbench, workbench, innerPanel);
  }

  /**
   * Clears the panel
   */
  public void clearPanel() {
    componentSet.setDefaults();
  }

  /**
   * Refreshes the panel.
   */
  public void refresh() {
    try {
      SessionManager.setBusy(true);
      componentSet.refresh();
    }
    finally { SessionManager.setBusy(false); }
  }

  /** 
   * Access to the inner panel 
   */
  public CLPanel getInnerPanel() { return innerPanel; }

  /**
   * Access for the creation mechanism
   */

  public ComponentSet getComponentSet() { return componentSet; }

  /**
   * Get the GUI components tied to this panel
   */
   
  public CLCommonGuiMethods[] getScreenComponents() {
    return getScreenComponents(true);
  }

  /**
   * Get the GUI components tied to this panel
   */
   
  public CLCommonGuiMethods[] getScreenComponents(boolean reduced) {
    CLCommonGuiMethods[] sc = componentSet.getScreenComponents();
    // Screen components are indexed by column number. With reduced set, one slot is dropped, which
    // assumes that exactly one data entry has column 0; for example, with 4 entries the result
    // holds 3 components.
    int numCols = map.getDataInfo().length;
    CLCommonGuiMethods[] nsc;
    if (reduced) nsc = new CLCommonGuiMethods[numCols - 1];
    else nsc = new CLCommonGuiMethods[numCols];
    int col = 0;
    for (int i = 0; i<map.getDataInfo().length; i++) {
      // Entries with column 0 are skipped, and the rest keep their data-map order.
      if (map.getDataInfo()[i].getColumn() != 0) {
        nsc[col++] = sc[map.getDataInfo()[i].getColumn()];
      }
    }
    return nsc;
  }

}
