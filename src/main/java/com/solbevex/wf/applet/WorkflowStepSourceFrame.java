/*
 * Shows a filtered tree of workflow step sources (approvals, conditions, executions and
 * sub-workflows) in an internal frame. From this tree the user can open, copy, create or delete an
 * item, or drag one onto a workflow canvas. The boss object serves as the tree's model and holds
 * the current filter and product-scope codes; the combo boxes push those codes into it through
 * refresh, and changes made here reach it through notifyAdded and notifyRemoved. Buttons and the
 * file menu share one actionPerformed router keyed on action commands, and updateStates recomputes
 * every enabled state from the current selection. Open and delete first fire a
 * WorkflowStepSourceEvent through the boss, so registered listeners can veto it: a veto downgrades
 * an open and blocks a delete.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreenManagerFrame;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTree;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.bean.SubWorkflowHandle;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.ConditionCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.draw.WorkflowCanvas;
import com.solbevex.wf.gui.LayoutConstructor;
import com.solbevex.wf.packet.ApprovalSavePacket;
import com.solbevex.wf.packet.ExecutionSavePacket;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class WorkflowStepSourceFrame extends CLInternalFrame implements CLGuiConstant
{
  //---------------------------------------------------------------------------
  // THIS IS THE TREE VIEW (CONTAINING CONDITIONS, APPROVALS, AND EXECUTIONS)
  // FOR STEP SOURCES.for ITEMS ON THIS LIST, CLIENTS WILL EITHER WANT TO KNOW
  // WHERE THE ITEM IS USED, OR THEY WILL WANT TO USE THE ITEM FROM THIS LIST
  // IN A WORKFLOW/STEP
  //---------------------------------------------------------------------------

  protected WorkflowStepSourceBoss boss;
  /**
   * Single-selection tree whose last selected node drives every button, file menu item and drag
   * action.
   */
  protected CLTree tree;

  protected CLButton newButton;
  protected CLButton copyButton;
  protected CLButton viewButton;
  protected CLButton deleteButton;
  protected CLCheckBox stayOnTopCB;
  protected CLComboBox prodScopeCB;
  protected CLComboBox filterCodeCB;

  /**
   * While true, refresh does nothing; it is raised only inside changeProductScope, so a refresh
   * reached from a combo box listener during that update is skipped.
   */
  protected boolean disableRefresh = false;

  /**
   * Computed once per frame from the session's unlock right; when true, updateStates keeps copy,
   * new and delete disabled, leaving only view.
   */
  protected boolean viewOnly = !SessionManager.canUserUnlock(1008);

  /**
   * The icons are static, so they are loaded once for the class and shared by every renderer.
   */
  protected static Icon approvalIcon =
    IconCreator.createIcon(null, ResourceUtil.getValue("KWFL_Resources", "APPROVAL.IMG"), "com.solbevex.wf.applet.WorkflowScreen");
  protected static Icon conditionIcon =
    IconCreator.createIcon(null, ResourceUtil.getValue("KWFL_Resources", "CONDITION.IMG"), "com.solbevex.wf.applet.WorkflowScreen");
  protected static Icon executionIcon =
    IconCreator.createIcon(null, ResourceUtil.getValue("KWFL_Resources", "EXECUTION.IMG"), "com.solbevex.wf.applet.WorkflowScreen");
  protected static Icon pkgSubWorkflowIcon =
    IconCreator.createIcon(
      null,
      ResourceUtil.getValue("KWFL_Resources", "PKG_SUBWORKFLOW.IMG"),
      "com.solbevex.wf.applet.WorkflowScreen");
  protected static Icon subWorkflowIcon =
    IconCreator.createIcon(null, ResourceUtil.getValue("KWFL_Resources", "SUBWORKFLOW.IMG"), "com.solbevex.wf.applet.WorkflowScreen");

  /**
   * updateStates and actionPerformed recognise folder nodes by comparing the selected String with
   * these resource labels, so a folder node must carry exactly the same text.
   */
  protected String treeRoot =
    ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_SOURCES_TREE_ROOT_LABEL.TXT");
  protected String approvalsNode = ResourceUtil.getValue("KWFL_Resources", "DECISIONS_NODE_LABEL.TXT");
  protected String conditionsNode = ResourceUtil.getValue("KWFL_Resources", "CONDITIONS_NODE_LABEL.TXT");
  protected String executionsNode = ResourceUtil.getValue("KWFL_Resources", "EXECUTIONS_NODE_LABEL.TXT");
  protected String subWorkflowsNode =
    ResourceUtil.getValue("KWFL_Resources", "WORKFLOWS_NODE_LABEL.TXT");
  protected String distributionLevelSubWorkflowsNode =
    ResourceUtil.getValue("KWFL_Resources", "DISTRIBUTION_LEVEL_WORKFLOWS_NODE_LABEL.TXT");
  protected String packageLevelSubWorkflowsNode =
    ResourceUtil.getValue("KWFL_Resources", "PACKAGE_LEVEL_WORKFLOWS_NODE_LABEL.TXT");

  /**
   * Together with primaryKeyValue, this describes the last item opened through the open command
   * and is returned by getEntityID and getPrimaryKeyValue; opening a sub-workflow resets both to
   * these defaults.
   */
  protected int entityID = 0;
  protected String primaryKeyValue = "<WorkflowStepSourceFrame>";

  /**
   * Tracks one drag that starts in the tree. mousePressed records the item, and mouseDragged
   * fetches the screen manager's content-pane Graphics and repaints a marker under the cursor.
   * mouseReleased drops the item on a canvas that accepts it, then disposes the Graphics and
   * clears the drag state.
   */
  public static class TreeDragSessionListener extends MouseAdapter implements MouseMotionListener
  {
    CLTree dragSource;
    Point point;
    Object item;
    Graphics g;
    JComponent contentPane;
    boolean stepBeingCreated;
    /**
     * Guards stepBeingCreated, so overlapping release events cannot both reach dropItem.
     */
    Object lock;
    private final WorkflowStepSourceFrame frame;

    public TreeDragSessionListener(WorkflowStepSourceFrame frame)
    {
      this.frame = frame;
      dragSource = null;
      point = null;
      item = null;
      g = null;
      contentPane = null;
      stepBeingCreated = false;
      lock = new Object();
    }

    public void mousePressed(MouseEvent e)
    {
      // get selected object; it becomes the item being dragged
      item = frame.tree.getLastSelectedPathComponent();
    }

    // Draws a plain box over a drop target, a crossed-out red box elsewhere
    private void drawIconOverComponent(Component c)
    {
      // The marker is a 20 by 30 pixel box at point: fillRect covers 19 by 29, and drawRect's
      // outline adds one pixel on the right and bottom. The red branch adds both diagonals as a
      // cross, and a null component draws nothing.
      if ((c instanceof WorkflowCanvas) && ((WorkflowCanvas) c).allowDrop(item))
      {
        g.setColor(Color.white);
        g.fillRect(point.x, point.y, 19, 29);
        g.setColor(Color.black);
        g.drawRect(point.x, point.y, 19, 29);
      }
      else if (c != null)
      {
        g.setColor(Color.white);
        g.fillRect(point.x, point.y, 19, 29);
        g.setColor(Color.red);
        g.drawRect(point.x, point.y, 19, 29);
        g.drawLine(point.x, point.y, point.x + 19, point.y + 29);
        g.drawLine(point.x, point.y + 29, point.x + 19, point.y);
      }
    }

    public void mouseDragged(MouseEvent e)
    {
      // Was the source flag set in mousePressed (were we over a node or not).
      // If not, just return.  We wouldn't be dragging anything this time around.
      if (item == null)
      {
        return;
      }

      // We are over a node.  Time to start looking for a destination to drop the node.
      if (g == null)
      {
        // Painting on the whole screen manager content pane lets the marker appear outside this
        // frame; the Graphics is fetched once per drag and kept until mouseReleased disposes it.
        CLScreenManagerFrame f = frame.getScreen().getScreenGroup().getScreenManager();
        contentPane = (JComponent) f.getContentPane();
        g = contentPane.getGraphics();
      }

      // Was the mouse dragged over a node we can drop this node on?
      MouseEvent m = SwingUtilities.convertMouseEvent(e.getComponent(), e, contentPane);
      // The event was converted from the tree to content-pane coordinates first, because both the
      // component lookup and the marker use that space.
      Component c = getDeepestComponentAt(m.getX(), m.getY());

      // Erase the previous image of the dragging icon.
      if (point != null)
      {
        // Repaints one pixel beyond each side of the old marker; a previous point of (90,185)
        // repaints x 89 to 109 and y 184 to 214.
        contentPane.paintImmediately(point.x - 1, point.y - 1, 21, 31);
      }

      // Place our dragging icon over the mouse where we picked up the tree node
      point = new Point(m.getX() - 10, m.getY() - 15);
      // The new point sits 10 pixels left of and 15 above the cursor, which centres the box on it;
      // a cursor at (100,200) puts the box at (90,185).
      drawIconOverComponent(c);
    }

    public Component getDeepestComponentAt(int x, int y)
    {
      // Uses the content pane captured in mouseDragged; contentPane is null before the first drag
      // event of a session.
      return CLScreenManagerFrame.getDeepestComponentAt(contentPane, x, y);
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    /**
     * A null contentPane means no drag event happened since the last cleanup, so a plain click or
     * double click never drops anything.
     */
    public void mouseReleased(MouseEvent e)
    {
      // Was the source flag set in mousePressed (were we over a node or not).
      // If not, just return.  We weren't dragging anything.
      if (item == null || contentPane == null)
        return;

      // mouseReleased may be called more than once; make sure the step is added to the workflow only once
      synchronized (lock)
      {
        if (stepBeingCreated)
        {
          return;
        }
        stepBeingCreated = true;
      }

      // Erase the previous image of the dragging icon.
      if (point != null)
      {
        // Erases exactly the 20 by 30 marker area, without the one-pixel margin used while
        // dragging.
        contentPane.paintImmediately(point.x, point.y, 20, 30);
      }

      // Was the mouse released over a node we can drop this node on?
      MouseEvent m = SwingUtilities.convertMouseEvent(e.getComponent(), e, contentPane);
      Component c = getDeepestComponentAt(m.getX(), m.getY());

      // dropItem needs the canvas's own coordinates, so the original event is converted again,
      // this time to the canvas.
      if ((c instanceof WorkflowCanvas) && ((WorkflowCanvas) c).allowDrop(item))
      {
        m = SwingUtilities.convertMouseEvent(e.getComponent(), e, c);
        ((WorkflowCanvas) c).dropItem(item, m.getX(), m.getY());
      }

      // Cleanup runs whether or not a drop happened, so the next drag fetches a fresh Graphics;
      // item stays set until the next mousePressed replaces it.
      if (g != null)
      {
        g.dispose();
        g = null;
      }
      contentPane = null;
      point = null;
      // Clearing the flag last reopens the guard for the next drag.
      stepBeingCreated = false;
    }
  }


  /**
   * Selection changes recompute button states. A double click opens the selected approval,
   * execution or sub-workflow as the open command does, but leaves entityID and primaryKeyValue
   * unchanged; conditions and folder nodes are ignored.
   */
  public static class TreeListener extends MouseAdapter implements TreeSelectionListener
  {
    private final WorkflowStepSourceFrame frame;

    public TreeListener(WorkflowStepSourceFrame frame)
    {
      this.frame = frame;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
      frame.updateStates();
    }

    public void mouseClicked(MouseEvent e)
    {
      if (e.getClickCount() == 2)
      {
        Object o = frame.tree.getLastSelectedPathComponent();
        if (o instanceof ApprovalCapsule)
          frame.viewApproval((ApprovalCapsule) o);
        else if (o instanceof ExecutionCapsule)
          frame.viewExecution((ExecutionCapsule) o);
        else if (o instanceof SubWorkflowHandle)
          frame.viewSubWorkflow((SubWorkflowHandle) o);
      }
    }
  }

  /**
   * Builds the filter combos before the boss, because the boss is created from their initial
   * codes. Then the tree, buttons and listeners are built, and the constructor ends with
   * updateStates, which needs the buttons and file menu items to exist.
   */
  public WorkflowStepSourceFrame()
  {
    super(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_SOURCES_TITLE.TXT"), true, false, true, true);
    setComponentID("WfSs");

    getContentPane().setLayout(new GridBagLayout());
    LayoutConstructor layout = new LayoutConstructor(getContentPane());

    CLPanel filterPanel = new CLPanel(new GridBagLayout());
    filterPanel.setBorder(
      BorderFactory.createTitledBorder(
        ResourceUtil.getValue("KWFL_Resources", "FILTER_BY_PANEL_TITLE.TXT")));
    filterPanel.setComponentID("");
    layout.add(filterPanel, 0, 0, 1.0, 0.0, 110, 104);

    LayoutConstructor l2 = new LayoutConstructor(filterPanel);

    // Both combo boxes share this listener, so changing either one re-reads both codes and reloads
    // the tree.
    ActionListener refreshListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        refresh();
      }
    };

    prodScopeCB = new CLComboBox();
    prodScopeCB.setComponentID("WfSsProdScope");
    prodScopeCB.setReturnType(1);
    // The codes AI, RI and RD are what getData yields for the scope; updateStates and
    // actionPerformed compare against them.
    prodScopeCB.setComboBoxCodeStringItems(new CodeString[] {
      new CodeString(ResourceUtil.getValue("KWFL_Resources", "PACKAGES_WORKFLOW_SCOPE.TXT"), "AI"),
      new CodeString(ResourceUtil.getValue("KWFL_Resources", "REQUESTS_WORKFLOW_SCOPE.TXT"), "RI"),
      new CodeString(ResourceUtil.getValue("KWFL_Resources", "RELEASE_DISTRIBUTIONS_WORKFLOW_SCOPE.TXT"), "RD") });

    prodScopeCB.addActionListener(refreshListener);
    l2.add(
      prodScopeCB,
      0,
      0,
      1.0,
      0.0,
      99,
      104);

    filterCodeCB = new CLComboBox();
    filterCodeCB.setComponentID("WfSsEnabledFlag");
    filterCodeCB.setReturnType(1);
    // These codes are handed to the boss as the filter code; EDITABLE is also the value
    // changeProductScope resets to.
    filterCodeCB.setComboBoxCodeStringItems(
      new CodeString[] {
        new CodeString(
          ResourceUtil.getValue("KWFL_Resources", "ONLY_EDITABLE_ITEMS_CB_ITEM.TXT"),
          "EDITABLE"),
        new CodeString(ResourceUtil.getValue("KWFL_Resources", "ONLY_OWNED_ITEMS_CB_ITEM.TXT"), "MINE"),
        new CodeString(ResourceUtil.getValue("KWFL_Resources", "ONLY_ENABLED_ITEMS_CB_ITEM.TXT"), "ENABLED"),
        new CodeString(ResourceUtil.getValue("KWFL_Resources", "ONLY_DISABLED_ITEM_CB_ITEM.TXT"), "DISABLED"),
        new CodeString(
          ResourceUtil.getValue("KWFL_Resources", "ENABLED_AND_DISABLED_ITEMS_CB_ITEM.TXT"),
          "ALL")});

    filterCodeCB.addActionListener(refreshListener);
    l2.add(
      filterCodeCB,
      0,
      0,
      1.0,
      0.0,
      99,
      104);

    // The initial filter and scope come from the combo boxes' current selections.
    boss = new WorkflowStepSourceBoss((String) filterCodeCB.getData(), (String) prodScopeCB.getData());

    tree = new CLTree();
    tree.setModel(boss);
    tree.setCellRenderer(new CustomTreeCellRenderer());
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Tells tree listeners to rebuild from the root once the model and renderer are in place.
    boss.fireTreeStructureChanged();

    CLScrollPane scrollPane = new CLScrollPane(tree);
    scrollPane.setComponentID("WfSsStepSourceTree");
    layout.add(scrollPane, 0, 0, 1.0, 1.0, 99, 98);

    newButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
    newButton.setComponentID("WfSsNewButton");
    // Each button uses the frame as its listener; actionPerformed tells them apart by the command
    // string set next.
    newButton.addActionListener(this);
    newButton.setActionCommand("newStepSource");
    layout.add(
      newButton,
      0,
      1,
      0.0,
      0.0,
      119,
      110);

    copyButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "COPY_BUTTON_CAPTION.TXT"));
    copyButton.setComponentID("WfSsCopyButton");
    copyButton.addActionListener(this);
    copyButton.setActionCommand("copyStepSource");
    layout.add(
      copyButton,
      2,
      1,
      0.0,
      0.0,
      119,
      110);

    viewButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "OPEN_BUTTON_CAPTION.TXT"));
    viewButton.setComponentID("WfSsViewButton");
    viewButton.addActionListener(this);
    viewButton.setActionCommand("openStepSource");
    layout.add(
      viewButton,
      3,
      1,
      0.0,
      0.0,
      119,
      110);

    deleteButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"));
    deleteButton.setComponentID("WfSsDeleteButton");
    deleteButton.addActionListener(this);
    deleteButton.setActionCommand("deleteStepSource");
    layout.add(
      deleteButton,
      4,
      1,
      0.0,
      0.0,
      119,
      110);

    stayOnTopCB = new CLCheckBox(ResourceUtil.getValue("KWFL_Resources", "ALWAYS_ON_TOP_LABEL.TXT"));
    stayOnTopCB.setComponentID("WfSsAlwaysOnTopCB");
    // The palette layer keeps the frame above frames on the default layer while the box is
    // checked.
    stayOnTopCB.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        if (stayOnTopCB.isSelected())
          setLayer(JLayeredPane.PALETTE_LAYER);
        else
          setLayer(JLayeredPane.DEFAULT_LAYER);
      }
    });
    layout.add(
      stayOnTopCB,
      0,
      0,
      0.0,
      0.0,
      119,
      110);

    // One TreeListener handles both selection and double click. The drag listener needs both
    // registrations: presses and releases arrive as mouse events, drags as motion events.
    TreeListener l = new TreeListener(this);
    tree.addTreeSelectionListener(l);
    tree.addMouseListener(l);

    TreeDragSessionListener dl = new TreeDragSessionListener(this);
    tree.addMouseListener(dl);
    tree.addMouseMotionListener(dl);

    // Width and height are read from resources.
    setSize(
      ResourceUtil.getValueAsInt("KWFL_Resources", "WF_STEP_SOURCE_WIDTH.NUM"),
      ResourceUtil.getValueAsInt("KWFL_Resources", "WF_STEP_SOURCE_HEIGHT.NUM"));

    updateStates();
  }

  /**
   * The boss keeps the listeners and fires to them the veto events used by open and delete.
   */
  public void addWorkflowStepSourceListener(WorkflowStepSourceListener l)
  {
    boss.addWorkflowStepSourceListener(l);
  }

  public void removeWorkflowStepSourceListener(WorkflowStepSourceListener l)
  {
    boss.removeWorkflowStepSourceListener(l);
  }

  /**
   * A release-distribution flag selects the package-level icon in the renderer.
   */
  private static boolean isForRelDist(SubWorkflowHandle wf)
  {
    return wf.getUseInReleaseDistFlag();
  }

  /**
   * An approval counts as seeded when its ID is below 10000: 9999 is seeded, 10000 is not, and
   * negative IDs also count. A null field would throw when unboxed.
   */
  public static boolean isSeeded(ApprovalCapsule cap)
  {
    Integer id = (Integer) cap.getFieldAt(ApprovalCapsule.APPROVAL_ID);
    return id.intValue() < 10000;
  }

  /**
   * Adds a lower bound, so only 0 to 9999 count as seeded; unlike the approval check, -1 is not.
   */
  public static boolean isSeeded(ExecutionCapsule cap)
  {
    Integer id = (Integer) cap.getFieldAt(ExecutionCapsule.EXECUTION_ID);
    return id.intValue() < 10000 && id.intValue() >= 0;
  }

  /**
   * Leaf approvals, executions and sub-workflows can be viewed and copied, and folder labels allow
   * New. Delete needs either a deletable capsule or a sub-workflow that is not seed data. viewOnly
   * turns off everything except view.
   */
  public void updateStates()
  {
    Object o = tree.getLastSelectedPathComponent();
    boolean canView =
      (o instanceof ApprovalCapsule)
        || (o instanceof ExecutionCapsule)
        || (o instanceof SubWorkflowHandle);
    // The conditions folder is not in this list, so New stays off when it is selected.
    boolean isApprovalOrExecutionOrSubWorkflowFolder =
      (o instanceof String && (o.equals(approvalsNode) || o.equals(executionsNode) || o.equals(subWorkflowsNode) || o.equals(distributionLevelSubWorkflowsNode) || o.equals(packageLevelSubWorkflowsNode)));
    boolean canCopy = !viewOnly && canView;
    boolean canCreate = !viewOnly && (canView || isApprovalOrExecutionOrSubWorkflowFolder);
    boolean canDelete =
      canView
        && !viewOnly
        && (((o instanceof LockableCapsule) && ((LockableCapsule) o).isDeletable())
          || ((o instanceof SubWorkflowHandle) && !((SubWorkflowHandle) o).isSeedData()));

    copyButton.setEnabled(canCopy);
    viewButton.setEnabled(canView);
    deleteButton.setEnabled(canDelete);

    // New is turned off on the general sub-workflows folder while the scope combo holds RD; every
    // other case uses canCreate.
    if (o instanceof String && subWorkflowsNode != null && o.equals(subWorkflowsNode) && prodScopeCB != null && prodScopeCB.getData() != null && ((String)prodScopeCB.getData()).equals("RD"))
    {
      newButton.setEnabled(false);
    }
    else
    {
      newButton.setEnabled(canCreate);
    }

    // The file menu mirrors the buttons for open, delete and copy; no menu item for New is set
    // here.
    getFileMenuItem(FILE_OPEN).setEnabled(canView);
    getFileMenuItem(FILE_DELETE).setEnabled(canDelete);
    getFileMenuItem(FILE_COPY).setEnabled(canCopy);

    // The selected item's toString becomes the file title; a folder or empty selection clears it.
    if (canView)
    {
      setFileTitle(o.toString());
    }
    else
    {
      setFileTitle("");
    }
  }

  /**
   * Routes both the button commands and the file menu commands (fileCopy, fileOpen, fileDelete) to
   * the same handlers, choosing by the type of the last selected node. A null or unmatched node
   * does nothing.
   */
  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    if (cmd.equals("copyStepSource") || cmd.equals("fileCopy"))
    {
      Object o = tree.getLastSelectedPathComponent();
      if (o instanceof ApprovalCapsule)
      {
        copyApproval((ApprovalCapsule) o);
      }
      else if (o instanceof ExecutionCapsule)
      {
        copyExecution((ExecutionCapsule) o);
      }
      else if (o instanceof SubWorkflowHandle)
      {
        copySubWorkflow((SubWorkflowHandle) o);
      }
    }
    else if (cmd.equals("openStepSource") || cmd.equals("fileOpen"))
    {
      Object o = tree.getLastSelectedPathComponent();
      if (o instanceof ApprovalCapsule)
      {
        // Open records the item's entity ID and key before showing it, so getEntityID and
        // getPrimaryKeyValue report the opened item.
        entityID = 29;
        primaryKeyValue = ((ApprovalCapsule) o).getPrimaryKeyValue();
        viewApproval((ApprovalCapsule) o);
      }
      else if (o instanceof ExecutionCapsule)
      {
        entityID = 28;
        primaryKeyValue = ((ExecutionCapsule) o).getPrimaryKeyValue();
        viewExecution((ExecutionCapsule) o);
      }
      else if (o instanceof SubWorkflowHandle)
      {
        entityID = 0;
        primaryKeyValue = "<WorkflowStepSourceFrame>";
        viewSubWorkflow((SubWorkflowHandle) o);
      }
    }
    else if (cmd.equals("deleteStepSource") || cmd.equals("fileDelete"))
    {
      Object o = tree.getLastSelectedPathComponent();
      if (o instanceof ApprovalCapsule)
      {
        deleteApproval((ApprovalCapsule) o);
      }
      else if (o instanceof ExecutionCapsule)
      {
        deleteExecution((ExecutionCapsule) o);
      }
      else if (o instanceof SubWorkflowHandle)
      {
        deleteSubWorkflow((SubWorkflowHandle) o);
      }
    }
    else if (cmd.equals("newStepSource"))
    {
      // New on a leaf creates another item of the same kind; for a sub-workflow, the leaf's own
      // scope and release-distribution flag are reused.
      Object o = tree.getLastSelectedPathComponent();
      if (o instanceof ApprovalCapsule)
      {
        createApproval();
      }
      else if (o instanceof ExecutionCapsule)
      {
        createExecution();
      }
      else if (o instanceof SubWorkflowHandle)
      {
        SubWorkflowHandle w = (SubWorkflowHandle) o;
        createSubWorkflow(w.getProductScopeCode(), w.getUseInReleaseDistFlag());
      }
      else if (o instanceof String)
      {
        if (o.equals(approvalsNode))
        {
          createApproval();
        }
        else if (o.equals(executionsNode))
        {
          createExecution();
        }
        else if (o.equals(subWorkflowsNode))
        {
          // Each folder fixes the arguments: the general folder uses the current combo scope with
          // FALSE, the distribution folder uses RD with FALSE, and the package folder uses AI with
          // TRUE.
          createSubWorkflow((String) prodScopeCB.getData(), Boolean.FALSE);
        }
        else if (o.equals(distributionLevelSubWorkflowsNode))
        {
          createSubWorkflow("RD", Boolean.FALSE);
        }
        else if (o.equals(packageLevelSubWorkflowsNode))
        {
          createSubWorkflow("AI", Boolean.TRUE);
        }
      }
    }
  }

  /**
   * Shows an error dialog with arg's string form inserted; because of the string concatenation, a
   * null arg prints as null.
   */
  protected void showNotYetImplemented(Object arg)
  {
    CLOptionPane.showMessageDialog(
      this,
      MessageFormatter.formatMessage(
        ResourceUtil.getValue("KWFL_Resources", "UNAVAILABLE_FEATURE_ERROR.TXT"),
        new String[] { "" + arg }),
      ResourceUtil.getValue("KWFL_Resources", "NOT_YET_IMPLEMENTED_DIALOG_TITLE.TXT"),
      JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Listeners get the first say: the event is fired before the dialog is built, and its veto
   * result selects the editing mode passed to ApprovalBoss. Failures while building the boss or
   * dialog are shown to the user, not thrown.
   */
  public void viewApproval(ApprovalCapsule aCap)
  {
    int eBossEditingMode = 1;
    // A vetoed open event means the approval is opened read-only.
    WorkflowStepSourceEvent e = new WorkflowStepSourceEvent(this, 3, aCap);
    boss.fireWorkflowStepSourceEvent(e);
    if (e.isVetoed())
    {
      eBossEditingMode = 2;
    }

    try
    {
      ApprovalBoss aBoss = new ApprovalBoss(boss, aCap, eBossEditingMode);
      ApprovalDialog dialog = aBoss.getDialog();
      dialog.showEditApprovalDialog();
    }
    catch (AppException ex)
    {
      CLOptionPane.showMessageDialog(this, ex);
    }
  }

  /**
   * A null copy means the dialog ended without copying. Otherwise the boss is told first, so the
   * tree shows the copy, and then the copy may be opened through viewApproval, which fires its own
   * veto event.
   */
  protected void copyApproval(ApprovalCapsule aCap)
  {
    ApprovalCopyDialog acd = new ApprovalCopyDialog(aCap);
    acd.showCopyDialog();
    if (acd.getCopy() != null)
    {
      ApprovalCapsule copy = ((ApprovalSavePacket) acd.getCopy()).getApprovalCapsule();
      boss.notifyAdded(copy);
      if (acd.wasEditCopySelected())
      {
        viewApproval(copy);
      }
    }
  }

  /**
   * Failures while building the boss or dialog are reported in a dialog.
   */
  protected void createApproval()
  {
    try
    {
      ApprovalBoss aBoss = new ApprovalBoss(boss, null);
      ApprovalDialog dialog = aBoss.getDialog();
      dialog.showNewApprovalDialog();
    }
    catch (AppException ex)
    {
      CLOptionPane.showMessageDialog(this, ex);
    }
  }

  /**
   * Fires a veto event first and stops with the listener's reason when vetoed. The ApprovalBoss is
   * built before the confirmation, so a failure there reports an error without asking. The tree is
   * updated only after deleteApprovalCapsule returns without an exception.
   */
  protected void deleteApproval(ApprovalCapsule cap)
  {
    WorkflowStepSourceEvent e = new WorkflowStepSourceEvent(this, 0, cap);
    boss.fireWorkflowStepSourceEvent(e);
    if (e.isVetoed())
    {
      CLOptionPane.showMessageDialog(
        this,
        ResourceUtil.getMessage("KWFL_Messages", "WF_DELETE_APPROVAL_VETO"),
        new String[] { e.getReason()});
      return;
    }

    try
    {
      ApprovalBoss aBoss = new ApprovalBoss(boss, cap);
      int i =
        CLOptionPane.showConfirmDialog(
          this,
          ResourceUtil.getMessage("KWFL_Messages", "WF_CONFIRM_DELETE_APPROVAL").getMessage(),
          ResourceUtil.getValue("KWFL_Resources", "CONFIRM_DELETE_DIALOG_TITLE.TXT"),
          JOptionPane.YES_NO_OPTION);
      if (i == JOptionPane.YES_OPTION)
      {
        aBoss.deleteApprovalCapsule(cap);
        boss.notifyRemoved(cap);
      }
    }
    catch (AppException ae)
    {
      CLOptionPane.showMessageDialog(this, ae);
    }
    catch (RemoteException re)
    {
      CLOptionPane.showMessageDialog(this, re);
    }
    catch (LockException le)
    {
      CLOptionPane.showMessageDialog(this, le);
    }
  }

  /**
   * Follows the same veto-then-open sequence as viewApproval; the veto result selects the editing
   * mode for ExecutionBoss.
   */
  public void viewExecution(ExecutionCapsule eCap)
  {
    int eBossEditingMode = 1;
    WorkflowStepSourceEvent e = new WorkflowStepSourceEvent(this, 3, eCap);
    boss.fireWorkflowStepSourceEvent(e);
    if (e.isVetoed())
    {
      eBossEditingMode = 2;
    }

    try
    {
      ExecutionBoss eBoss = new ExecutionBoss(boss, eCap, eBossEditingMode);
      ExecutionDialog eDialog = eBoss.getExecutionDialog();
      eDialog.showExecutionDialog();
    }
    catch (AppException ex)
    {
      CLOptionPane.showMessageDialog(this, ex);
    }
  }

  /**
   * A null copy means nothing was copied; otherwise the tree is told of the copy before it is
   * optionally opened through viewExecution.
   */
  protected void copyExecution(ExecutionCapsule eCap)
  {
    ExecutionCopyDialog ecd = new ExecutionCopyDialog(eCap);
    ecd.showCopyDialog();
    if (ecd.getCopy() != null)
    {
      ExecutionCapsule copy = ((ExecutionSavePacket) ecd.getCopy()).getExecutionCapsule();
      boss.notifyAdded(copy);
      if (ecd.wasEditCopySelected())
      {
        viewExecution(copy);
      }
    }
  }

  protected void createExecution()
  {
    try
    {
      ExecutionBoss eBoss = new ExecutionBoss(boss);
      ExecutionDialog eDialog = eBoss.getExecutionDialog();
      eDialog.showExecutionDialog();
    }
    catch (AppException ex)
    {
      CLOptionPane.showMessageDialog(this, ex);
    }
  }

  /**
   * Locks and deletes through the session directly, unlike deleteApproval. The lock is taken only
   * after the user confirms, and setting eCap to null after a successful delete is what skips the
   * unlock below. On any failure eCap is still set, so a lock taken before the failure is released
   * if isLocked reports it.
   */
  protected void deleteExecution(ExecutionCapsule eCap)
  {
    WorkflowStepSourceEvent e = new WorkflowStepSourceEvent(this, 0, eCap);
    boss.fireWorkflowStepSourceEvent(e);
    if (e.isVetoed())
    {
      CLOptionPane.showMessageDialog(
        this,
        ResourceUtil.getMessage("KWFL_Messages", "WF_DELETE_EXECUTION_VETO"),
        new String[] { e.getReason()});
      return;
    }

    int i =
      CLOptionPane.showConfirmDialog(
        this,
        ResourceUtil.getMessage("KWFL_Messages", "WF_CONFIRM_DELETE_EXECUTION").getMessage(),
        ResourceUtil.getValue("KWFL_Resources", "CONFIRM_DELETE_DIALOG_TITLE.TXT"),
        JOptionPane.YES_NO_OPTION);
    if (i == JOptionPane.YES_OPTION)
    {
      try
      {
        SessionManager.lock(eCap);
        SessionManager.wfPlugin.deleteExecution(eCap);
        boss.notifyRemoved(eCap);
        eCap = null;
      }
      catch (LockException le)
      {
        CLOptionPane.showMessageDialog(this, le);
      }
      catch (RemoteException re)
      {
        CLOptionPane.showMessageDialog(this, re);
      }
      catch (AppException ae)
      {
        CLOptionPane.showMessageDialog(this, ae);
      }
      // Unlock failures are shown to the user but not rethrown.
      if (eCap != null && eCap.isLocked())
      {
        try
        {
          SessionManager.unlock(eCap);
        }
        catch (RemoteException re)
        {
          CLOptionPane.showMessageDialog(this, re);
        }
      }
    }
  }

  /**
   * Hands the workflow ID to the workbench of the enclosing screen; the cast throws if getScreen
   * does not return a WorkflowScreen.
   */
  public void viewSubWorkflow(SubWorkflowHandle wf)
  {
    ((WorkflowScreen) getScreen()).getWorkflowWorkbench().openEntityAndShowWindow(wf.getWorkflowId());
  }

  protected void copySubWorkflow(SubWorkflowHandle wf)
  {
    ((WorkflowScreen) getScreen()).getWorkflowWorkbench().copyEntityWrapper(
      wf.getWorkflowId(),
      wf.getWorkflowName(),
      -1,
      false);
  }

  /**
   * Scope and flag come from actionPerformed; the workbench does the creation.
   */
  private void createSubWorkflow(String wfScope, Boolean useInRDFlag)
  {
    ((WorkflowScreen) getScreen()).getWorkflowWorkbench().newSubWorkflowWrapper(wfScope, useInRDFlag);
  }

  private void deleteSubWorkflow(SubWorkflowHandle wf)
  {
    // Only delete if no listener vetoes the deletion (e.g. the workflow is in use).
    if (!isSubWorkflowUsedLocally(new SubWorkflowHandle[] { wf }, true))
    {
      // The handle loads the full workflow over the session's server connection before the
      // workbench deletes it; failures are reported in a dialog.
      try
      {
        ((WorkflowScreen) getScreen()).getWorkflowWorkbench().deleteEntityFromDetail((BizBean) wf.getWorkflow(SessionManager.serverCon));
      }
      catch (AppException ae)
      {
        CLOptionPane.showMessageDialog(this, ae);
      }
    }
  }

  /**
   * Wraps each Workflow in a SubWorkflowHandle and delegates; an empty array yields false.
   */
  public boolean isSubWorkflowUsedLocally(
    Workflow[] wfs,
    boolean userCanTakeAction) // true shows the veto message to the user
  {
    SubWorkflowHandle[] t = new SubWorkflowHandle[wfs.length];
    for (int i = 0; i < wfs.length; i++)
    {
      t[i] = new SubWorkflowHandle(wfs[i]);
    }
    return isSubWorkflowUsedLocally(t, userCanTakeAction);
  }

  /**
   * Fires one veto event per handle, in array order, and returns true at the first veto. Later
   * handles are then not checked, and at most one message is shown; false means none was vetoed.
   */
  public boolean isSubWorkflowUsedLocally(
    SubWorkflowHandle[] wfs,
    boolean userCanTakeAction) // true shows the veto message to the user
  {
    boolean result = false;
    for (int i = 0; i < wfs.length; i++)
    {
      WorkflowStepSourceEvent e = new WorkflowStepSourceEvent(this, 0, wfs[i]);
      boss.fireWorkflowStepSourceEvent(e);
      if (e.isVetoed())
      {
        if (userCanTakeAction)
        {
          CLOptionPane.showMessageDialog(
            this,
            ResourceUtil.getMessage("KWFL_Messages", "WF_DELETE_WORKFLOW_VETO"),
            new String[] { e.getReason()});
        }
        return true;
      }
    }
    return result;
  }

  public String getPrimaryKeyValue()
  {
    return primaryKeyValue;
  }

  public int getEntityID()
  {
    return entityID;
  }

  public BaseBoss getBoss()
  {
    return boss;
  }

  /**
   * Pushes both combo codes into the boss before it reloads. Button states are then recomputed,
   * because the old selection may be gone.
   */
  public void refresh()
  {
    if (!disableRefresh)
    {
      boss.setFilterCode((String) filterCodeCB.getData());
      boss.setProductScope((String) prodScopeCB.getData());
      boss.refresh();
      updateStates();
    }
  }

  /**
   * Resets the filter to EDITABLE and selects the new scope while disableRefresh is raised,
   * leaving boss.changeProductScope to do the reload; updateStates follows, and the flag is
   * lowered last.
   */
  public void changeProductScope(String prodScopeCode)
  {
    filterCodeCB.setData("EDITABLE");
    disableRefresh = true;
    prodScopeCB.setData(prodScopeCode);
    boss.changeProductScope(prodScopeCode);
    updateStates();
    disableRefresh = false;
  }

  public LockableCapsule getLockableCapsule()
  {
    return null;
  }

  /**
   * The body is empty, so closing the frame never raises VetoCloseException from here.
   */
  public void doPendingSaves() throws VetoCloseException
  {
  }

  //////////////////////////////////////////////////////////////////////////////
  static public class CustomTreeCellRenderer extends DefaultTreeCellRenderer
  {
    /**
     * Both fonts use the dialog font name from resources, at plain 12 point.
     */
    private static Font defaultFont =
      new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12);
    private static Font seededFont =
      new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12);

    /**
     * Lets the default renderer set text, colours and a default icon first, then replaces the icon
     * by node type; folder Strings keep the default icon. Exactly one font is set per call, so a
     * reused renderer never carries the previous row's font.
     */
    public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      if (value instanceof ApprovalCapsule)
      {
        setIcon(approvalIcon);
      }
      else if (value instanceof ConditionCapsule)
      {
        setIcon(conditionIcon);
      }
      else if (value instanceof ExecutionCapsule)
      {
        setIcon(executionIcon);
      }
      else if (value instanceof SubWorkflowHandle)
      {
        SubWorkflowHandle wf = (SubWorkflowHandle) value;
        // Sub-workflows flagged for release distribution get the package icon; all others get the
        // plain sub-workflow icon.
        if (WorkflowStepSourceFrame.isForRelDist(wf))
        {
          setIcon(pkgSubWorkflowIcon);
        }
        else
        {
          setIcon(subWorkflowIcon);
        }
      }

      if (value instanceof ApprovalCapsule && isSeeded((ApprovalCapsule) value))
      {
        setFont(seededFont);
      }
      else if (value instanceof ExecutionCapsule && isSeeded((ExecutionCapsule) value))
      {
        setFont(seededFont);
      }
      else if (value instanceof SubWorkflowHandle && !((SubWorkflowHandle) value).isSeedData())
      {
        setFont(seededFont);
      }
      else
      {
        setFont(defaultFont);
      }

      return this;
    }
  } // END NESTED CLASS CustomTreeCellRenderer
}
