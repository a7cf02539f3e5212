package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.WorkbenchBoss;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.SecurityGroupBizBeanDescriptor;
import com.solbevex.sc.util.SCUtils;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Workbench for searching, opening, creating, copying and deleting security groups; the
 * found-records tab drives copy and delete enablement through a shared state changer.
 */
public class SecurityGroupWorkbench extends Workbench
{

  private DisableCopyDeleteButtonStateChanger disableStateChanger;
  protected SecurityGroupQueryPanel sgQueryPanel;
  protected WorkbenchBoss boss;
  protected TableModelColumnMap columnMap;

  // initialize the dimension of the window
  static final int SG_WB_WIDTH = ResourceUtil.getValueAsInt("KSNC_Resources", "SG_WB_WIDTH.NUM");
  static final int SG_WB_HEIGHT = ResourceUtil.getValueAsInt("KSNC_Resources", "SG_WB_HEIGHT.NUM");

  /**
   * The size is applied after the superclass shows the window, so the resource-defined width and
   * height win over whatever size the superclass set.
   */
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);

    // Set the size of the workbench
    this.setBounds(0, 0, SG_WB_WIDTH, SG_WB_HEIGHT);
  }

  /********** Security access flags **********/
  public int[] getScreenAccessLock()
  {
    // A single screen access code guards this workbench; any other lock value would change who can
    // open it.
    int[] accessFlags = { 1002 };

    return accessFlags;
  }

  /**
   * Order matters: the query panel must exist before setUpWorkbench, which takes its components,
   * and screenComponents must hold at least one entry for the focus call.
   */
  public SecurityGroupWorkbench()
  {
    setDescriptor(SecurityGroupBizBeanDescriptor.ME);

    disableStateChanger = new DisableCopyDeleteButtonStateChanger();

    sgQueryPanel = new SecurityGroupQueryPanel();

    // Each label is bound to a result column name; the names must match the columns the query
    // returns.
    columnMap = new TableModelColumnMap();
    columnMap.addColumn(
        ResourceUtil.getValue("KSNC_Resources", "NAME_COLUMN_LABEL.TXT"),
        "SECURITY_GROUP_NAME");
    columnMap.addColumn(
        ResourceUtil.getValue("KSNC_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),
        "DESCRIPTION");
    columnMap.addColumn(
        ResourceUtil.getValue("KSNC_Resources", "ENABLED_COLUMN_LABEL.TXT"),
        "ENABLED_FLAG");

    boss = new WorkbenchBoss();

    setUpWorkbench(sgQueryPanel.screenComponents, sgQueryPanel.queryNameComboBox, boss, sgQueryPanel);
    setComponentToFocus(sgQueryPanel.screenComponents[0]);
    enableMaxRows();

  }

  protected void clearQuery()
  {
    sgQueryPanel.clearQuery();
  }

  protected void checkValidatableObjects() throws InvalidDataException
  {
    sgQueryPanel.validateFields();
  }

  public void newEntity() throws AppException, RemoteException
  {
    // Instantiate a new SecurityGroupBoss. The BizBean in this boss has been created
    SecurityGroupBoss sgBoss = new SecurityGroupBoss(this);
    // The boss must hold its new bean before the frame is built around it.
    sgBoss.createNewSecurityGroup();

    // Add the new internal frame to the desktop
    SecurityGroupInternalFrame sgFrame = new SecurityGroupInternalFrame(this, sgBoss);
    getScreen().addInternalFrame(sgFrame);

    // A maximized frame is grown by one pixel in height to force a relayout; otherwise each
    // dimension is raised to at least its preferred size, e.g. current 300x200 with preferred
    // 400x150 becomes 400x200.
    if (sgFrame.isMaximum())
    {
      // It must be re-painted so it adjusts its internal layout....
      Dimension dim = sgFrame.getSize();
      sgFrame.setSize(dim.width, dim.height + 1);
    }
    else
    {
      // check to see if we are too small
      Dimension prefSize = sgFrame.preferredSize();
      Dimension curSize = sgFrame.getSize();
      int width = (curSize.width < prefSize.width) ? prefSize.width : curSize.width;
      int height = (curSize.height < prefSize.height) ? prefSize.height : curSize.height;
      sgFrame.setSize(width, height);
    }
    sgFrame.toFront();
  }

  protected BizBean openEntity(Integer id) throws AppException, RemoteException
  {
    // Manipulate the Boss first
    SecurityGroupBoss sgBoss = new SecurityGroupBoss(this);
    // The bean is loaded before the frame is built, so a failed load throws before any frame is
    // added to the screen.
    sgBoss.load(id);

    // associate the bean to the internal frame
    SecurityGroupInternalFrame sgFrame = new SecurityGroupInternalFrame(this, sgBoss);
    getScreen().addInternalFrame(sgFrame);

    if (sgFrame.isMaximum())
    {
      // It must be re-painted so it adjusts its internal layout....
      Dimension dim = sgFrame.getSize();
      sgFrame.setSize(dim.width, dim.height + 1);
    }
    else
    {
      // check to see if we are too small
      Dimension prefSize = sgFrame.preferredSize();
      Dimension curSize = sgFrame.getSize();
      int width = (curSize.width < prefSize.width) ? prefSize.width : curSize.width;
      int height = (curSize.height < prefSize.height) ? prefSize.height : curSize.height;
      sgFrame.setSize(width, height);
    }
    sgFrame.toFront();
    // The returned bean is the one the frame edits, not a separate copy.
    return sgBoss.getSecurityGroup();
  }

  /**
   * Ignores the passed name; the dialog asks the user for the copy details.
   */
  protected BizBean copyEntity(Integer id, String name) throws VetoActionException, AppException, RemoteException
  {
    SecurityGroup sg = (SecurityGroup) Home.load(SecurityGroup.class, id, SessionManager.serverCon);
    SecurityGroupCopyDialog scd = new SecurityGroupCopyDialog(sg);
    scd.setPromptEditCopy(false);
    scd.showCopyDialog();

    // A null copy means the user cancelled the dialog; the veto exception tells the workbench to
    // abandon the copy.
    if (scd.getCopy() == null)
      throw new VetoActionException(); 
    else
      return (BizBean) scd.getCopy();
  }

  protected TableModelColumnMap getColumnMap()
  {
    return columnMap;
  }

  protected void deleteEntity(Integer[] ids, TransactionContext tc) throws AppException, RemoteException
  {
    Home.delete(SecurityGroup.class, ids, tc, SessionManager.serverCon);
  }

  public String getVerifyDeleteMessage(int results)
  {
    return ResourceUtil.getMessage("KNTA_Messages", "DELETE_ENTITY").getMessage(
        new String[] { Integer.toString(results), getWorkbenchEntityName() });
  }

  public String getDeleteStatusMessage(int numOfDeletion)
  {
    // generate message from resource file
    return ResourceUtil.getMessage("KNTA_Messages", "DELETE_STATUS").getMessage(
        new String[] { numOfDeletion + "", getWorkbenchEntityName()});
  }

  /**
   * This entity id matches the one passed to the service-provider access check in the state
   * changer.
   */
  public int getEntityID()
  {
    return 15;
  }

  /**
   * Menus are refreshed after each title change so the menu text picks up the new title.
   */
  public void setFileTitle(String title)
  {
    super.setFileTitle(title);
    setupMenus();
  }

  // Setup menu items properly for found records panel
  private void setupMenus()
  {
    // Index 1 is taken to be the found-records tab; on other tabs the menu item text is left
    // unchanged.
    if (this.qrTabbedPane.getSelectedIndex() == 1)
      // For groups, we use word "disable"
      getFileMenuItem(FILE_DELETE).setText(
          MessageFormatter.formatMessage(
              ResourceUtil.getValue("KSNC_Resources", "DISABLE_USER_MENU_ITEM.TXT"),
              new String[] { getFileTitle() + ""}));
  }

  // Start of State Machine
  protected void resultTabTransition()
  {
    // Turn off optimization of the transitions while they run,
    // since all the state changers are linked,
    // causing a lot of extra work
    try
    {
      // The finally block restores optimization even if the superclass transition throws.
      resultTabTM.setOptimize(false);
      super.resultTabTransition();
    }
    finally
    {
      resultTabTM.setOptimize(true);
    }

  }

  /**
   * State 0 always disables the listening component; state 1 enables it only when the screen is
   * accessible and service-provider access is not restricted for the selected rows. Other states
   * leave the component unchanged.
   */
  class DisableCopyDeleteButtonStateChanger implements StateChanger
  {

    public void setState(int stateValue, StateListener listener)
    {
      resultTabStateManager.setOptimize(false);
      switch (stateValue)
      {
        case 0 :
          ((JComponent) listener).setEnabled(false);
          break;
        case 1 :
          // One more check to apply security
          if (isScreenAccessible() && !SCUtils.restrictServiceProviderAccess(resultTable, boss, 15))
            ((JComponent) listener).setEnabled(true);
          else
            ((JComponent) listener).setEnabled(false);
          break;
      }
    }
  }

  // setup the state machine
  protected void setupResultTabStateMachine()
  {
    // Runs after the superclass setup so these changers replace the default ones on the same
    // buttons and menu items.
    super.setupResultTabStateMachine();
    // setup the new state changers for copy, delete...
    disableStateChanger = new DisableCopyDeleteButtonStateChanger();
    deleteButton.setStateChanger(disableStateChanger);
    copyButton.setStateChanger(disableStateChanger);
    getFileMenuItem(FILE_DELETE).setStateChanger(disableStateChanger);
    getFileMenuItem(FILE_COPY).setStateChanger(disableStateChanger);

    // Turn optimization off for the result tab state manager
    resultTabStateManager.setOptimize(false);
  }

}
