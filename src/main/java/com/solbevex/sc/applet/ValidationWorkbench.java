/*
 * A search-and-open screen for Validation entities, built on the Workbench base.
 * ValidationQueryPanel supplies the query fields and the saved-query combo, and the static
 * columnMap defines the result columns. New and open each build their own ValidationBoss, create
 * or load through it, and wrap it in a ValidationDetailInternalFrame. The frame is placed at fixed
 * bounds, added to the screen, populated and brought to the front. Copy loads the Validation
 * through Home and lets ValidationCopyDialog produce the copy, and delete passes the keys and the
 * caller's transaction to Home.delete.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.WorkbenchBoss;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationBizBeanDescriptor;

import java.awt.Dimension;

public class ValidationWorkbench extends Workbench
{
  protected ValidationQueryPanel validationQueryPanel;

  protected WorkbenchBoss boss;

  /**
   * Static and shared by every workbench instance. The static block below fills it once, when the
   * class loads.
   */
  public static TableModelColumnMap columnMap = new TableModelColumnMap();

    static
    {
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_NAME_COLUMN_LABEL.TXT"), "VALIDATION_NAME"); // 1
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "DESCRIPTION"); // 2
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_COLUMN_LABEL.TXT"), "COMPONENT_TYPE_MEANING"); // 3
        // addColumn's return value is handed to setColumnRenderer, so the fourth column, the
        // workflow flag, is shown through StringVisibleDisplayRenderer.
        columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "USE_IN_WORKFLOW_COLUMN_LABEL.TXT"), "USE_IN_WORKFLOW_FLAG"), new StringVisibleDisplayRenderer()); // 4
    }

    /**
     * These go to reshape as x, y, width and height in that order. The result is a frame at (5,
     * 205) sized 725 by 475.
     */
    private static int FRAME_LEFT = 5, FRAME_BOTTOM=205,
                        FRAME_RIGHT=725, FRAME_TOP=475;

    public ValidationWorkbench()
    {
        setDescriptor(ValidationBizBeanDescriptor.ME);
        validationQueryPanel = new ValidationQueryPanel();
        boss = new WorkbenchBoss();
        setUpWorkbench(validationQueryPanel.screenComponents,
                       validationQueryPanel.queryNameComboBox, boss,
                       validationQueryPanel);
        // The first query component gets initial focus.
        setComponentToFocus(validationQueryPanel.screenComponents[0]);
    }

    public int[] getScreenAccessLock()
    {
        return new int[]
                {1004};
    }

    protected void clearQuery()
    {
        validationQueryPanel.clearQuery();
    }

    /**
     * Defines what actions should occur when you click 'New'
     */
    public void newEntity() throws AppException, RemoteException {
        // This local ValidationBoss is separate from the boss field, which is a WorkbenchBoss.
        // Each detail frame gets its own ValidationBoss.
        ValidationBoss boss = new ValidationBoss();
        boss.setWorkbench(this);
        boss.create(false);
        ValidationDetailInternalFrame validationFrame =
            new ValidationDetailInternalFrame(boss);
        validationFrame.reshape(FRAME_LEFT,FRAME_BOTTOM,FRAME_RIGHT,FRAME_TOP );
        getScreen().addInternalFrame(validationFrame);
        // A frame that is maximised after being added has its height grown by one pixel, keeping
        // its width.
        if( validationFrame.isMaximum())
        {
            Dimension dim = validationFrame.getSize();
            validationFrame.setSize(dim.width, dim.height+1);
        }
        // Components are populated only after the frame has been added to the screen and sized.
        validationFrame.getDetailPanel().populateComponents();
        validationFrame.toFront();
    }

    protected BizBean openEntity(Integer pk) throws AppException,
                                  RemoteException {
      ValidationBoss boss = new ValidationBoss();
      boss.setWorkbench(this);
      boss.load(pk);
      ValidationDetailInternalFrame validationFrame = new ValidationDetailInternalFrame(boss);
      validationFrame.reshape(FRAME_LEFT,FRAME_BOTTOM,FRAME_RIGHT,FRAME_TOP );
      getScreen().addInternalFrame(validationFrame);
      if (validationFrame.isMaximum()) {
          Dimension dim = validationFrame.getSize();
          validationFrame.setSize(dim.width, dim.height + 1);
      }
      validationFrame.getDetailPanel().populateComponents();
      validationFrame.toFront();
      // Hands the loaded Validation bean back to the base workbench.
      return boss.getValidation();
    }

    protected BizBean copyEntity(Integer pk, String prefix) throws VetoActionException, AppException {
        Validation val = (Validation) Home.load(
                classForName("com.solbevex.sc.bean.Validation"),
                             pk, SessionManager.serverCon);
        ValidationCopyDialog vcd = new ValidationCopyDialog(val);
        vcd.setPromptEditCopy(false);
        vcd.showCopyDialog();
        // When the dialog yields no copy, a VetoActionException is thrown instead of returning
        // null.
        if (vcd.getCopy() == null)
        throw new VetoActionException();
        return (BizBean) vcd.getCopy();
    }

    protected TableModelColumnMap getColumnMap() {
        return columnMap;
    }

    protected void deleteEntity(Integer[] pk, TransactionContext tx) throws AppException {
        // Every key in the array is deleted within the caller's transaction.
        Home.delete(classForName("com.solbevex.sc.bean.Validation"), pk, tx, SessionManager.serverCon);
	}

    protected ColumnInfo[] getColumnInfo() {
        return null;
    }

    public int getEntityID()
    {
        return 13;
    }

    /**
     * The checked ClassNotFoundException is turned into NoClassDefFoundError, an Error, so callers
     * need not declare it. The original message is kept.
     */
    static Class classForName(String className) throws NoClassDefFoundError {
            try {
              return Class.forName(className);
            } catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
            }
    }
}
