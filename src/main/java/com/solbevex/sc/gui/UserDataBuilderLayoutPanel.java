/*
 * Sets up the inherited field layout panel for user data with one tab, two columns and no tab
 * name, labels section 0 from the resource bundle and hides the tab options; allowChange checks
 * the session's unlock permission.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.util.ResourceUtil;

public class UserDataBuilderLayoutPanel extends FieldLayoutPanel 
{
  private static int MAX_TABS = 1;
  private static int TAB_COLUMN_LENGTH = 2;
  private static boolean SHOW_TAB_NAME = false;

  public UserDataBuilderLayoutPanel(UserDataBuilderDetailInternalFrame frame, FieldPanel fieldPanel)
  {
  	super(frame, fieldPanel, MAX_TABS, TAB_COLUMN_LENGTH, SHOW_TAB_NAME);
  	tableModel.setSectionName(ResourceUtil.getValue("KSNC_Resources", "USER_DATA_PARAMETERS_TAB_LABEL.TXT"), 0);
    setTabOptionPanelVisible(false);
  }

  // The layout may only be changed by users holding unlock privilege 1007.
  public boolean allowChange()
  {
    if( SessionManager.canUserUnlock(1007) )
    {
      return true;
    }
    else
    {
      return Boolean.FALSE.booleanValue();
    }
  }
}
