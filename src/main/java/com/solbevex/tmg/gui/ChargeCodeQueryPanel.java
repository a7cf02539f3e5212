/*
 * Builds the query panel used to pick charge codes. createEntityQueryPanel sets up the data maps
 * if needed, builds a workbench and turns off auto-locking on its query components. It then pins
 * the enabled filter to "Y" and locks it. getParameters reads components 9 to 14 into a map of
 * named filter values.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.ComponentSet;
import com.solbevex.core.gui.DefaultQueryPanel;
import com.solbevex.core.gui.EntityQueryPanel;
import com.solbevex.core.gui.beans.CLComboBox;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class ChargeCodeQueryPanel extends DefaultQueryPanel implements EntityQueryPanel
{
  public ChargeCodeQueryPanel(DataMap dataMap, LayoutMap layoutMap, CLWorkbench workbench)
  {
    super(dataMap, layoutMap, workbench);
  }

  public void initComponents()
  {
    clearPanel() ;
  }

  public static EntityQueryPanel createEntityQueryPanel()
  {
    // Maps are set up only when no data map with this id is registered yet.
    if(DataMapManager.getDataMap(262) == null)
      ChargeCodeScreen.setupMapsStatic();

    ChargeCodeWorkbench wb = new ChargeCodeWorkbench(262, 76);
    // Query inputs here do not take part in auto-locking, so entering criteria requests no lock.
    wb.getQueryPanel().getComponentSet().removeAutoLocking();

    // fix the enabled drop down to 'Y' so only enabled charge codes are returned
    DefaultQueryPanel qp = wb.getQueryPanel();
    ComponentSet componentSet = qp.getComponentSet ();
    Component label = (Component)componentSet.getComponent(0);
    label.setEnabled(false);
    // Index 14 is the component that getParameters reports as "enabled", so the pinned "Y" shows
    // up in every parameter map.
    CLComboBox cb = (CLComboBox)componentSet.getComponent(14);
    cb.setData("Y");
    cb.setEnabled(false);

    return (EntityQueryPanel) qp;
  }

  public Map getParameters()
  {
    Map params = new HashMap();
    params.put("chargeCodeName", componentSet.getComponent(9).getData());
    params.put("description", componentSet.getComponent(10).getData());
    params.put("category", componentSet.getComponent(11).getData());
    params.put("department", componentSet.getComponent(12).getData());
    params.put("client", componentSet.getComponent(13).getData());
    params.put("enabled", componentSet.getComponent(14).getData());

    return params;
  }
}
