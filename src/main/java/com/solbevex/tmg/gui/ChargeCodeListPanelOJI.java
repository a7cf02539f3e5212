/*
 * Shows the charge codes attached to a time-sheet policy in a table, and lets the user add codes
 * picked from a query dialog, delete selected rows and set a yes/no override flag.
 * populateChildData loads the policy's charge codes into dataList. Add and delete change both the
 * policy's collection and dataList, then updateTable pushes dataList into the table model. Each
 * change first calls fireLockRequest, so the auto-locking listener can refuse it before anything
 * is modified. The int state gates editing: 0 blocks double-click edits and keeps Delete disabled.
 * validateChildren rejects enabled percentages that do not total 100.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.PropertyValidationParent;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.EntityAdditionPanel;
import com.solbevex.core.gui.EntityQueryPanel;
import com.solbevex.core.gui.EntitySelectionDialogPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.tmg.bean.TimeSheetPolicy;
import com.solbevex.tmg.bean.TimeSheetPolicyChargeCode;
import com.solbevex.tmg.capsule.ChargeCodeCapsule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ChargeCodeListPanelOJI extends CLPanel implements ActionListener, ChildBizBeanManager, StateListener, CLAutoLockingParent, EntityAdditionPanel, PropertyValidationParent
{
  public static final String CHARGE_CODE_LIST_PANEL = "Charge Code List Panel" ;

  /**
   * Set by populateChildData and gatherChildData; addEntity and doDelete dereference it, so they
   * rely on a policy having been populated first.
   */
  private TimeSheetPolicy timeSheetPolicy ;
  /**
   * Holds the table's rows in model order, so selected row indices index straight into it; starts
   * empty and is replaced by the policy's list on populate.
   */
  private List dataList ;
  /**
   * 0 means read-only; any other value allows edits and lets Delete enable when rows are selected.
   */
  int state = 1 ;
  private CLButton addButton ;
  private CLButton deleteButton ;
  private CLYesNoBG overrideWorkAllocCCyesNoBG ;

  ChargeCodeTable dataTable ;
  private CLAutoLockingListener listener ;

  /**
   * Columns for the selection dialog; the keys are result column names, the same ones addEntity
   * reads from the QueryResult.
   */
  private static TableModelColumnMap CHARGE_CODE_COLUMN_MAP = new TableModelColumnMap() ;
  static
  {
    CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_NAME_COLUMN_LABEL.TXT"), "CHARGE_CODE_NAME") ;
    CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "DESCRIPTION") ;
    CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_CATEGORY_LABEL.TXT"), "CHARGE_CODE_CATEGORY") ;
    CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources", "DEPARTMENT_COLUMN_HEADER.TXT"), "DEPARTMENT") ;
    CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KTMG_Resources", "CLIENT_LABEL.TXT"), "CLIENT") ;
    // shows enablement status of charge code
    CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), "ENABLED_FLAG") ;
  }

  /**
   * Columns for the panel's own table; the keys are bean property names, and the percent column
   * sits at index 1, the column whose editor doDelete and validatePercentTotals stop.
   */
  private static TableModelColumnMap ccTableMap = null ;

  static
  {
    ccTableMap = new TableModelColumnMap() ;
    ccTableMap.addColumn(ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_NAME_COLUMN_LABEL.TXT"), "chargeCodeName") ;
    ccTableMap.addColumn(ResourceUtil.getValue("KTMG_Resources", "PERCENT_LABEL.TXT"), "chargePercent") ;
    ccTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "description") ;

    ccTableMap.addColumn(ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_CATEGORY_LABEL.TXT"), "chargeCodeCategory") ;
    // shows enablement status of charge code
    ccTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), "enabledFlag") ;
  }


  public ChargeCodeListPanelOJI()
  {
    dataList = new ArrayList(0) ;

    setLayout(new BorderLayout(0,0));

    CLScrollPane tableScrollPane = new CLScrollPane();
    tableScrollPane.setBounds(0, 0, 20, 40);
    add("Center", tableScrollPane);

    dataTable = new ChargeCodeTable() ;
    dataTable.setPreferredScrollableViewportSize (new Dimension(10,10)) ;
    setupDataTable() ;
    tableScrollPane.getViewport().add(dataTable) ;

    add("Center", tableScrollPane);
    // setupControlsPanel creates the buttons, so it must run before resetButtons and
    // setupListeners touch them.
    add("South", setupControlsPanel()) ;

    resetButtons() ;
    setupListeners() ;
  }
  
  private CLPanel setupControlsPanel()
  {
    CLPanel conrolsPanel = new CLPanel() ;
    conrolsPanel.setLayout(new BorderLayout(0, 0));

    CLPanel buttonPanel = new CLPanel() ;
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

    addButton = new CLButton() ;
    addButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT")) ;
    buttonPanel.add(addButton) ;

    deleteButton = new CLButton() ;
    deleteButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT")) ;
    buttonPanel.add(deleteButton) ;

    conrolsPanel.add("North", buttonPanel) ;

    CLPanel bottomPanel = new CLPanel() ;
    bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    bottomPanel.add(new CLLabel(ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_WORK_ALLOC_CHARGE_CODES_PROMPT.TXT"))) ;
    overrideWorkAllocCCyesNoBG = new com.solbevex.core.gui.beans.CLYesNoBG() ;
    bottomPanel.add(overrideWorkAllocCCyesNoBG) ;

    conrolsPanel.add("South", bottomPanel) ;


    return conrolsPanel ;
  }


  protected void setupDataTable()
  {
    // The model is given this panel and the bean class; it reads each row's columns through the
    // property keys in ccTableMap.
    ChargeCodeTableModelOJI tm = new ChargeCodeTableModelOJI(this, ccTableMap, TimeSheetPolicyChargeCode.class);
    dataTable.setModel(tm) ;

    // Multiple intervals are allowed so that doDelete can remove several rows in one action.
    dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    dataTable.setCellSelectionEnabled(false);
    dataTable.setRowSelectionAllowed(true);
    dataTable.setColumnSelectionAllowed(false);
  }


  public void setupListeners()
  {
    // These command strings are exactly what actionPerformed compares against.
    addButton.setActionCommand("New");
    deleteButton.setActionCommand("Delete");

    addButton.addActionListener(this);
    deleteButton.addActionListener(this);

    dataTable.addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent event)
      {
        // Acts only on a double-click with exactly one row selected; doEdit only requests a lock,
        // and lock or app failures are silently dropped here, unlike the button actions.
        if(event.getClickCount() == 2 && dataTable.getSelectedRows().length == 1)
        {
          try
          {
            // double click edits unless the state is 0
            if (state != 0) doEdit();
          }
          catch (AppException e)
          {
            //Do nothing
          }
          catch (LockException e)
          {
            //Do nothing
          }
        }
      }
    });

    // Enables or disables the delete button according to the row selection.
    ListSelectionModel rowSM = dataTable.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Intermediate events during a drag are skipped. When state is 0 and rows are selected,
        // the button is left as it is; setState handles that case.
        if (e.getValueIsAdjusting()) return ;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty())
          deleteButton.setState(0);
        else if (state != 0)
          deleteButton.setState(1);
      }
    });
  }


  public void setAutoLockingListener(CLAutoLockingListener autoLockingListener)
  {
    // Kept for fireLockRequest; registering it on the yes/no group makes toggling the override
    // flag request a lock too.
    this.listener = autoLockingListener ;
    overrideWorkAllocCCyesNoBG.addAutoLockingListener(listener) ;
    overrideWorkAllocCCyesNoBG.setAutoLockingEnabled(true) ;
  }

  public void removeAutoLockingListener()
  {
    overrideWorkAllocCCyesNoBG.removeAutoLockingListener(listener) ;
    overrideWorkAllocCCyesNoBG.setAutoLockingEnabled(false) ;
  }

  public void actionPerformed(ActionEvent event)
  {
    try
    {
      if (event.getActionCommand().equals("New")) doNew();
      else if (event.getActionCommand().equals("Delete")) doDelete();
    }
    catch (LockException e)
    {
      // Both failure types end the same way: a message dialog on the screen manager, with no
      // change applied.
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
    }
  }


  protected void doNew() throws AppException, LockException
  {
    fireLockRequest() ;

    EntityQueryPanel queryPanel = ChargeCodeQueryPanel.createEntityQueryPanel() ;

    // The dialog receives this panel, which implements EntityAdditionPanel, along with
    // CHARGE_CODE_COLUMN_MAP for its result columns.
    EntitySelectionDialogPane entitySelDialog =
        new EntitySelectionDialogPane(this, queryPanel,
                                      76,
                                      CHARGE_CODE_COLUMN_MAP, false);

    entitySelDialog.showDialog();
  }

  protected void doEdit() throws AppException, LockException
  {
    fireLockRequest() ;
  }

  protected void doDelete() throws AppException, LockException
  {
    fireLockRequest() ;

    // Row indices are looked up in clones, which the loop never modifies, so they keep their
    // pre-removal positions. For example, with rows 1 and 3 selected, removing row 1 from dataList
    // shifts later entries down, but clones.get(3) still gives the originally selected bean.
    List clones = VectorUtils.cloneList(dataList);
    // deletes all selected rows
    int[] rows = dataTable.getSelectedRows();
    for (int i = 0; i < rows.length; i++)
    {
      dataTable.getCellEditor(i, 1).stopCellEditing();
      TimeSheetPolicyChargeCode bean = (TimeSheetPolicyChargeCode) clones.get(rows[i]);
      // The bean is removed from the policy's collection by primary key and from dataList, keeping
      // the two in step.
      timeSheetPolicy.getChargeCodes().removeByKey(bean.getPrimaryKey());
      dataList.remove(bean);
    }
    // Rebuilding also clears the selection, which disables Delete through the selection listener.
    updateTable();
  }


  public void validatePercentTotals() throws VetoActionException
  {
    // Must explicitly stop cellEdditing to insure that the last editedd value is set on the bean.
    int[] rows = dataTable.getSelectedRows();
    for (int i = 0; i < rows.length; i++)
      dataTable.getCellEditor(i, 1).stopCellEditing();

    // Only non-deleted rows with enabled flag "Y" are counted; if none qualify, no total is
    // enforced.
    int count = 0;
    float percentTotal = 0;
    // Tolerates float rounding: 33.3 + 33.3 + 33.4 may sum to about 99.99999 and still passes,
    // while 60 + 30 = 90 fails and the message shows 90.
    float epsilon = 0.0001f ;

    for (int i=0; i<dataList.size(); i++)
    {
      TimeSheetPolicyChargeCode cc = (TimeSheetPolicyChargeCode)dataList.get(i);
      if (cc.isDeleted() || !"Y".equals(cc.getEnabledFlag()))
        continue;
      count++;
      percentTotal += cc.getChargePercent();
    }

    if (count > 0 && (percentTotal > 100 + epsilon || percentTotal < 100 - epsilon))
    {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(),
                             ResourceUtil.getMessage("KTMG_Messages", "INVALID_CHARGE_CODE_PERCENT_TOTAL"),
                             new String[] { NumberFormatter.formatNumber(percentTotal)});

      // The caller catches this veto and abandons its action after the user has seen the message.
      throw new VetoActionException() ;
    }
  }


  private void fireLockRequest() throws LockException
  {
    // A no-op when no listener has been set; a LockException propagates so the calling action
    // stops before changing data.
    if (listener != null) listener.requestLock(this) ;
  }


  private void updateTable()
  {
    // The selection is cleared before the beans are swapped, so old row indices are not applied to
    // the new list.
    dataTable.clearSelection() ;
    ((ChargeCodeTableModelOJI)dataTable.getModel()).setBeans(dataList.iterator()) ;
  }


  private void resetButtons()
  {
    deleteButton.setState(0);
  }

  //------------ PropertyValidationParent ---------------------------

  public void validateChildren() throws VetoActionException
  {
    validatePercentTotals() ;
  }


  //------------ ChildBizBeanManager ---------------------------

  /**
   * Sets data for this frame AND all 'sub-frames'.
   */
  public void populateChildData(BizBean topLevelBean)
  {
    timeSheetPolicy = (TimeSheetPolicy)topLevelBean ;
    // A null policy leaves the previous rows and flag displayed.
    if (timeSheetPolicy != null)
    {
      dataList = timeSheetPolicy.getChargeCodes().toList() ;
      resetButtons() ;
      updateTable() ;
      overrideWorkAllocCCyesNoBG.setData( timeSheetPolicy.getOverrideWorkAllocCCFlag() );
    }
  }

  public void gatherChildData(BizBean topLevelBean)
  {
    timeSheetPolicy = (TimeSheetPolicy)topLevelBean ;
    // Only the override flag is copied back here; charge-code additions and removals are already
    // applied to the policy's collection by addEntity and doDelete.
    timeSheetPolicy.setOverrideWorkAllocCCFlag( (String)overrideWorkAllocCCyesNoBG.getData() );
  }

  public void refresh()
  {
  }

  //------------ StateListener ---------------------------

  /**
   * Sets the state and enables/disables 'add' button
   */
  public void setState(int _state)
  {
    this.state = _state;
    addButton.setState(state);
    dataTable.setState(state) ;
    overrideWorkAllocCCyesNoBG.setState(state);
    // Delete is enabled only when editing is allowed and a row is selected; setState(1) with
    // nothing selected keeps it disabled.
    deleteButton.setState(state != 0 && !dataTable.getSelectionModel().isSelectionEmpty() ? 1 : 0);
  }

  //------------ EntityAdditionPanel ---------------------------

  public List getEntityCapsules()
  {
    int size = dataList.size();
    if (size == 0)
      return dataList; //already empty
    List ccCaps = new ArrayList(size);

    for (int i=0; i < size; i++)
    {
      TimeSheetPolicyChargeCode bean = (TimeSheetPolicyChargeCode)dataList.get(i);
      // Each row becomes a capsule holding only the id, name and description.
      ChargeCodeCapsule ccCap = new ChargeCodeCapsule();
      ccCap.setFieldAt(ChargeCodeCapsule.CHARGE_CODE_ID, bean.getChargeCodeId());
      ccCap.setFieldAt(ChargeCodeCapsule.CHARGE_CODE_NAME, bean.getChargeCodeName());
      // set description field
      ccCap.setFieldAt(ChargeCodeCapsule.DESCRIPTION, bean.getDescription());
      ccCaps.add(ccCap);
    }
    return ccCaps;
  }

  public List getInclusionCapsules()
  {
    // Inclusion and entity capsules are the same list.
    return getEntityCapsules();
  }

  public boolean addEntity(QueryResult results, List rows, Component source)
  {

    try
    {
      if (rows != null && rows.size() >= 0)
      {
        for (int i=0; i < rows.size(); i++)
        {
          // Each entry is an Integer row index into results.
          int row = ((Integer)rows.get(i)).intValue();
          // New codes start at 0 percent, so an enabled new code fails validatePercentTotals until
          // its percent is edited.
          TimeSheetPolicyChargeCode cc = new TimeSheetPolicyChargeCode(SessionManager.serverCon,timeSheetPolicy,results.getInteger("CHARGE_CODE_ID", row),new Float(0));
          cc.setChargeCodeName(results.getString("CHARGE_CODE_NAME", row));
          cc.setDescription(results.getString("DESCRIPTION", row));
          cc.setEnabledFlag(results.getString("ENABLED_FLAG", row));
          cc.setChargeCodeCategory(results.getString("CHARGE_CODE_CATEGORY", row));
          cc.setPolicyId(timeSheetPolicy.getPrimaryKey());

          // Added to both the policy collection and dataList, mirroring doDelete's removal.
          timeSheetPolicy.getChargeCodes().add(cc);
          dataList.add(cc);
        }
      }
      updateTable();
      return true;
    }
    catch (AppException ae)
    {
      // Returns false after showing the error; codes added before the failing row stay in both
      // lists.
      CLOptionPane.showMessageDialog(source, ae);
      return false;
    }

  }

  //------------ AutoLockingParent ---------------------------

  public void fireLockRequest(Object source) throws LockException
  {
    // The source is ignored; lock requests from child components go through the same listener as
    // this panel's own actions.
    fireLockRequest() ;

  }
}
