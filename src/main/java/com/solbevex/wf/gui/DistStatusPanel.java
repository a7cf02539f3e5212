/*
 * Status panel for a distribution workflow. It shows a tree table of steps in which package-level
 * sub-workflow steps get their own icon and are left collapsed. Other sub-workflow steps get open
 * or closed folder icons. A legend above the table pairs each icon with its description. The view
 * combo box carries integer codes that ACTION_VIEW_performed dispatches to log, permission,
 * history, approval, graphical and URL views. Data comes from a DistStatusPanelBoss created by
 * createBoss.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.client.DistStatusPanelBoss;
import com.solbevex.wf.client.WFStatusPanelBoss;
import com.solbevex.wf.client.WorkflowSource;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DistStatusPanel extends SingularStatusPanel
{
    /**
     * These codes are the data values of the view combo items built in setupViewComboBox, and
     * ACTION_VIEW_performed switches on them. A new view needs a matching item there and a case
     * there. Codes 1, 4 and 6 are not used.
     */
    protected static final int VIEW_CODE_DIST_EXE_LOG    =  0;
    protected static final int VIEW_CODE_WF_PERMS        =  2;
    protected static final int VIEW_CODE_DIST_TXN_HIST    =  3;
    protected static final int VIEW_CODE_APPROVAL_DETAILS =  5;
    protected static final int VIEW_GRAPHICAL_VIEW   =  7;
    protected static final int VIEW_INFORMATION_URL  =  8;
    protected static final int VIEW_BATCH_EXE_LOG    =  9;
    
    /**
     * The base GUI is built first. A legend panel is then added to the North slot. It reuses the
     * same icons the tree renderer draws: pkgLevelIcon for package level, closedIcon for
     * distribution level.
     */
    protected void constructGUI()
    {
        super.constructGUI();
        
        CLPanel descriptionPanel = new CLPanel();
        descriptionPanel.setBevelStyle(3);
        descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.Y_AXIS));

        CLLabel pkgLabel = new CLLabel(PKG_SUBWORKFLOW_LEVEL_DESCRIPTION, pkgLevelIcon, SwingConstants.CENTER);
        pkgLabel.setVerticalTextPosition(SwingConstants.CENTER);      //text is centered vertically
        pkgLabel.setHorizontalTextPosition(SwingConstants.RIGHT);  //text is to the right of the icon

        CLLabel distPkgLabel = new CLLabel(DIST_SUBWORKFLOW_LEVEL_DESCRIPTION, closedIcon, SwingConstants.CENTER);
        distPkgLabel.setVerticalTextPosition(SwingConstants.CENTER);      //text is centered vertically
        distPkgLabel.setHorizontalTextPosition(SwingConstants.RIGHT);  //text is to the right of the icon

        descriptionPanel.add(pkgLabel);
        descriptionPanel.add(Box.createVerticalStrut(5));
        descriptionPanel.add(distPkgLabel);
        descriptionPanel.add(Box.createVerticalGlue());

        add("North", descriptionPanel);
    }
  
    /**
     * Recursive. It expands the root (no parent) and every node whose step is not a package-level
     * sub-workflow. Children are visited only when their parent is expanded, so a package-level
     * node keeps its whole subtree collapsed. Each non-root node is assumed to be a
     * PseudoTreeNode.
     */
    protected void expandTree(TreePath root)
    {
        TreeNode rootNode = (TreeNode) root.getLastPathComponent();
        //dont expand the package level line nodes
        if((rootNode.getParent() == null)||((((StatusTreeTable.PseudoTreeNode)rootNode).getStepInfoCapsule() != null)&&(!(((StatusTreeTable.PseudoTreeNode)rootNode).getStepInfoCapsule().isPackageLevelSubWorkflow()))))
        {
            statusTable.tree.expandPath(root);
            for (int i = 0; i < rootNode.getChildCount(); i++)
                expandTree(root.pathByAddingChild(rootNode.getChildAt(i)));
        }
    }
    
    /**
     * Expands the visible tree first. It then asks the boss to expand each parent step recorded in
     * the status packet's expanded-parent hash. Package-level sub-workflow steps are skipped there
     * too.
     */
    protected void ACTION_EXPAND_ALL_performed(ActionEvent event)
    {
        expandTree(new TreePath(statusTable.tree.getModel().getRoot()));
        Hashtable expandedParentStepHash = boss.getStatusTabPacket().getExpandedParentStepHash();
        Enumeration keyEnum = expandedParentStepHash.keys();
        boolean expanded = false;
        while(keyEnum.hasMoreElements())
        {
            Integer parentStep = (Integer) keyEnum.nextElement();
            // Hash keys are cast to Integer, so the packet must store parent step numbers as
            // Integer keys.
            if(!(boss.getStatusTabPacket().isPackageLevelSubWorkflow(parentStep)))
            {
                getBoss().expandSubWorkflowSteps(parentStep, true);
                expanded = true;
            }
        }
        // The display is redrawn once after all expansions, and only if at least one step was
        // expanded. A hash holding only package-level steps causes no redraw.
        if(expanded)
            expandCollapseUpdateDisplay();
        // Reselects column 1 of the tree's lead row so the selection survives the redraw.
        statusTable.setCellSelected(statusTable.tree.getLeadSelectionRow(), 1, true);
    }

    /**
     * Installing a new model resets the selection handling with interpretSelection(null). The
     * renderers are then put back in place.
     */
    public void setStatusTreeTableModel(StatusTreeTableModel model)
    {
        statusTable.setModel(model);
        model.fireTableDataChanged();
        statusTable.interpretSelection(null);

//set the status column cell renderer
        StatusTreeTable.StatusTableCellRenderer cellRenderer = new StatusTreeTable.StatusTableCellRenderer(statusTable, getSingularStatusBoss());
        // Set after setModel because JTable by default rebuilds its columns from a new model,
        // which drops any renderer set earlier on column 0.
        TableColumn tableColumn = statusTable.getColumnModel().getColumn (0);
        tableColumn.setCellRenderer(cellRenderer);

        // Without the custom renderer, the tree would not show the package-level and folder icons
        // the legend describes.
        statusTable.getTree().setCellRenderer(new DistTreeCellRenderer());
        // Removing the Basic look-and-feel expand handles leaves the renderer's icons as the only
        // expand marker. Other tree UIs keep their own handles.
        if(statusTable.getTree().getUI() instanceof BasicTreeUI) {
            ((BasicTreeUI)statusTable.getTree().getUI()).setCollapsedIcon(null);
            ((BasicTreeUI)statusTable.getTree().getUI()).setExpandedIcon(null);
        }

    }
    
    /**
     * Renders the tree icons for package level and distribution level sub-workflow steps.
     */
    private class DistTreeCellRenderer implements TreeCellRenderer
    {
        /**
         * A fresh JLabel is built for every call. Only sub-workflow steps get an icon:
         * pkgLevelIcon if package level, otherwise openIcon or closedIcon by the expanded flag.
         * Every other step gets no icon.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            JLabel label = new JLabel("",null,SwingConstants.CENTER);
            label.setVerticalTextPosition(SwingConstants.CENTER);      //text is centered vertically
            label.setHorizontalTextPosition(SwingConstants.RIGHT);  //text is to the right of the icon

            // getPathForRow gives null for a row that is not shown, such as -1. The label then has
            // no icon but still gets its text and colors.
            if((tree.getPathForRow(row)) != null)
            {
                StepInfoCapsule stepInfoCap = ((StatusTreeTable.PseudoTreeNode) (tree.getPathForRow(row).getLastPathComponent())).getStepInfoCapsule();
                if(stepInfoCap.isStepSubWorkflowStep())
                {
                    if(stepInfoCap.isPackageLevelSubWorkflow())
                        label.setIcon(pkgLevelIcon);
                    else if (expanded)
                        label.setIcon(openIcon);
                    else
                        label.setIcon(closedIcon);
                }
            }
            // Colors come from the status table rather than the tree, so the tree column matches
            // the other table cells when selected.
            if(selected)
            {
                label.setOpaque(true);
                label.setBackground(statusTable.getSelectionBackground());
                label.setForeground(statusTable.getSelectionForeground());
            }
            else
            {
                label.setOpaque(false);
                label.setBackground(statusTable.getBackground());
                label.setForeground(statusTable.getForeground());
            }

            label.setText(value.toString());
            return label;
        }
    }

    /**
     * The combo box's data is the Integer code of the chosen item. A code with no case does
     * nothing.
     */
    protected void ACTION_VIEW_performed(ActionEvent event)
    {
        int viewChoice = ((Integer)viewComboBox.getData()).intValue();
        int bstate = buttonStateManager.getState();
        switch(viewChoice)
        {
            case VIEW_CODE_DIST_EXE_LOG:
               viewEntityExecutionLog();
               break;
            case VIEW_CODE_WF_PERMS: //Permissions
                viewEntityPermission();
                break;
            case VIEW_CODE_DIST_TXN_HIST: //Dist Transaction History
                viewLineTransactionHistory();
                break;
            case VIEW_CODE_APPROVAL_DETAILS:
                // Approval details and the information URL open only when the button state is 2.
                // Any other state shows an explanatory message instead.
                if(bstate != 2)
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_REQUEST_STEP_TO_VIEW_APRROVAL").getMessage());
                else
                    viewLineStepApprovalDetail();
                break;
            case VIEW_GRAPHICAL_VIEW:
                viewGraphicalView();
                break;
            case VIEW_INFORMATION_URL:
                if(bstate == 2)
                    viewInformationURL();
                else
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NEED_STEP_TO_VIEW_URL").getMessage());
                break;
            case VIEW_BATCH_EXE_LOG:
               viewLatestBatchExecutionLog();
               break;
        }
    }
    
    /**
     * Both log views pass "EXE_LOGS" and the same no-log message to showURL. This one uses the
     * boss's execution history log.
     */
    protected void viewEntityExecutionLog()
    {
        showURL(boss.getExecutionHistLogForWorkflowSource(), "EXE_LOGS", ResourceUtil.getMessage("KWFL_Messages", "WF_NO_EXECUTION_LOG_FOR_DIST").getMessage());
    }
    
    /**
     * Same as the history log view, but it takes the boss's getExecutionLogForWorkflowSource
     * result.
     */
    protected void viewLatestBatchExecutionLog()
    {
        showURL(boss.getExecutionLogForWorkflowSource(), "EXE_LOGS", ResourceUtil.getMessage("KWFL_Messages", "WF_NO_EXECUTION_LOG_FOR_DIST").getMessage());
    }
    
    /**
     * The cast holds because createBoss always returns a DistStatusPanelBoss.
     */
    public DistStatusPanelBoss getDistStatusBoss()
    {
        return (DistStatusPanelBoss)boss;
    }

    public DistStatusPanel(WorkflowSource workflowSource)
    {
        super(workflowSource);
    }

    protected WFStatusPanelBoss createBoss()
    {
        // The boss is given this panel along with the workflow source.
        return new DistStatusPanelBoss(workflowSource, this);
    }

    /**
     * The item order here is the order the user sees, which differs from the numeric order of the
     * codes. Each item carries its Integer code for ACTION_VIEW_performed.
     */
    protected void setupViewComboBox()
    {
        viewComboBox.setComboBoxCodeStringItems (new CodeString[]{ new CodeString(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_PERMISSIONS_COMBOBOX_ITEM.TXT"), new Integer(VIEW_CODE_WF_PERMS)),
                                                                   new CodeString(ResourceUtil.getValue("KWFL_Resources", "GRAPHICAL_VIEW_COMBOBOX_ITEM.TXT"), new Integer(VIEW_GRAPHICAL_VIEW)),
                                                                   new CodeString(ResourceUtil.getValue("KWFL_Resources", "DISTRIBUTION_TRANS_HISTORY_COMBOBOX_ITEM.TXT"), new Integer(VIEW_CODE_DIST_TXN_HIST)),
                                                                   new CodeString(ResourceUtil.getValue("KWFL_Resources", "DECISION_DETAIL_COMBOBOX_ITEM.TXT"), new Integer(VIEW_CODE_APPROVAL_DETAILS)),
                                                                   new CodeString(ResourceUtil.getValue("KWFL_Resources", "DISTRIBUTION_EXEC_LOG_COMBOBOX_ITEM.TXT"), new Integer(VIEW_CODE_DIST_EXE_LOG)),
                                                                   new CodeString(ResourceUtil.getValue("KWFL_Resources", "LATEST_BATCH_EXEC_LOG_COMBOBOX_ITEM.TXT"), new Integer(VIEW_BATCH_EXE_LOG)),
                                                                   new CodeString(ResourceUtil.getValue("KWFL_Resources", "INFORMATION_URL_COMBOBOX_ITEM.TXT"), new Integer(VIEW_INFORMATION_URL))
                                                             });
        viewComboBox.setReturnType(1);
    }

    /**
     * Static fields initialize in textual order, so dummy must stay above the icons that pass it
     * to IconCreator. The icons and descriptions are loaded once per class and shared by all
     * panels.
     */
    private static CLPanel dummy = new CLPanel();
    private static Icon openIcon = IconCreator.createIcon(dummy, ResourceUtil.getValue("KNTA_Resources", "TREEOPEN.IMG"), "com.solbevex.core.gui.CLTreeTable");
    private static Icon closedIcon = IconCreator.createIcon(dummy, ResourceUtil.getValue("KNTA_Resources", "TREECLOSED.IMG"), "com.solbevex.core.gui.CLTreeTable");
    private static Icon pkgLevelIcon = IconCreator.createIcon(dummy, ResourceUtil.getValue("KWFL_Resources","PKG_SUBWORKFLOW_TREE.IMG"), "com.solbevex.wf.applet.WorkflowWorkbench");
    public static final String DIST_SUBWORKFLOW_LEVEL_DESCRIPTION = ResourceUtil.getValue("KREL_Resources", "DIST_LEVEL_DESCRIPTION.TXT");
    public static final String PKG_SUBWORKFLOW_LEVEL_DESCRIPTION = ResourceUtil.getValue("KREL_Resources", "PKG_LEVEL_DESCRIPTION.TXT");

}
