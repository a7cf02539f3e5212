/*
 * Edits, for each status of a request type, five flags on each field: visible, editable, required,
 * reconfirm and clear. The status list picks which status the tree table shows, and the five
 * yes/no button groups below it show and change the flags of the selected rows. `dependenceData`
 * is the single store behind the list, the tree table and `tableModel`: `setData` fills it,
 * `getData` returns its final capsule vector, and events from the parent frame's field, status and
 * section editing keep it in step. Table row selection flows into the button groups through
 * `updateYesNoBGs`. Button presses flow back to the selected rows through `setSelectedValues`, and
 * `checkFlags` then forces dependent flags to No. Item listeners are detached whenever the code
 * itself sets button data, so those changes never loop back as presses.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.KTreeTableCellRenderer;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLList;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.capsule.RequestTypeStatusCapsule;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.util.KeyVector;
import com.solbevex.crt.util.StatusDepTreeTableModel;
import com.solbevex.crt.util.StatusDependenceData;
import com.solbevex.rmi.RemoteException;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Serves as its own listener in several roles: list selection on `statusList`, table selection on
 * `statusFieldTable`, tab change on the parent's setup tab pane, actions from the expand and
 * collapse buttons, and field and status add/remove events from the parent's other tabs.
 */
public class RequestTypeStatusDepTab extends CLPanel implements AddRemoveFieldListener, AddRemoveStatusListener, ListSelectionListener, CLTableSelectionListener, javax.swing.event.ChangeListener, ActionListener {
    /**
     * Assigned in the constructor just before `init()` runs, because `init` and most later methods
     * dereference it to reach the request type boss and the other tabs.
     */
    protected RequestTypeInternalFrame parentFrame;
    /**
     * Created in `init` and registered with the parent as sub boss 4; `getDataFromBoss` and
     * `addRemoveStatus` call it to refresh data before they change anything.
     */
    RequestTypeStatusDependenceBoss boss;
    /**
     * The same instance is kept for the life of the panel: `setData` refills it with `setInitData`
     * instead of replacing it, so the model and table built around it keep seeing current data.
     */
    protected StatusDependenceData dependenceData = new StatusDependenceData();
    /**
     * Replaced by a new model in `setData`, so every method reads this field at call time instead
     * of holding an earlier model.
     */
    protected StatusDepTreeTableModel tableModel;
    /**
     * Set only by `setViewOnly`; while it is false, `updateYesNoBGs` returns at once and leaves
     * the button groups as they are.
     */
    protected boolean enableEdit = false;
    /**
     * Makes `setTreeColumnRenderer` do its work once per model or tree rebuild; code that rebuilds
     * sets it back to false first so the renderer and default expansion are applied again.
     */
    protected boolean rendererSet = false;

    protected CLPanel cLPanel10;
    protected CLPanel yesNoPanel;

    protected CLPanel statusDepMainPanel;
    protected CLPanel statusPanel;
    protected CLScrollPane cLStatusListScrollPane;
    protected CLList statusList;
    protected CLPanel fieldPanel;
    protected CLScrollPane cLScrollPane6;
    protected StatusDepTreeTable statusFieldTable;
    protected CLLabel requiredLabel;
    protected CLYesNoBG requiredYesNo;
    protected CLLabel updateableLabel;
    protected CLYesNoBG updateableYesNo;
    protected CLLabel clearFieldLabel;
    protected CLYesNoBG clearFieldYesNo;
    protected CLLabel reconfirmLabel;
    protected CLYesNoBG reconfirmYesNo;
    protected CLLabel visibleFieldLabel;
    protected CLYesNoBG visibleFieldYesNo;
    /**
     * Each listener is kept in a field so that the same instance can be removed and added again in
     * `removeYesNoItemListener` and `addYesNoItemListener`.
     */
    protected RequiredYesItemListener requiredYesItemListener = new RequiredYesItemListener();
    protected RequiredNoItemListener requiredNoItemListener = new RequiredNoItemListener();
    protected UpdateableYesItemListener updateableYesItemListener = new UpdateableYesItemListener();
    protected UpdateableNoItemListener updateableNoItemListener = new UpdateableNoItemListener();
    protected ReconfirmYesItemListener reconfirmYesItemListener = new ReconfirmYesItemListener();
    protected ReconfirmNoItemListener reconfirmNoItemListener = new ReconfirmNoItemListener();
    protected ClearFieldYesItemListener clearFieldYesItemListener = new ClearFieldYesItemListener();
    protected ClearFieldNoItemListener clearFieldNoItemListener = new ClearFieldNoItemListener();
    protected VisibleFieldYesItemListener visibleFieldYesItemListener = new VisibleFieldYesItemListener();
    protected VisibleFieldNoItemListener visibleFieldNoItemListener = new VisibleFieldNoItemListener();

    protected CLButton collapseAllButton;
    protected CLButton expandAllButton;

    /**
     * Loaded once for all instances by the static initializer below.
     */
    protected static ImageIcon COLLAPSE_ALL_ICON;
    protected static ImageIcon EXPAND_ALL_ICON;

    /**
     * Compared in `actionPerformed` against the command of the pressed button to choose expand or
     * collapse.
     */
    protected static String ACTION_EXPAND_ALL = "Expand All";
    protected static String ACTION_COLLAPSE_ALL = "Collapse All";

    static {
        // A throwaway panel, needed only as the component argument that `IconCreator.createIcon`
        // expects.
        CLPanel c = new CLPanel();
        COLLAPSE_ALL_ICON = (ImageIcon)IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "COLLAPSE_ALL.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
        EXPAND_ALL_ICON = (ImageIcon)IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "EXPAND_ALL.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    }

    /**
     * Builds the layout first, then connects the listeners and the initial empty model, and
     * assigns `parentFrame` last before calling `init()`, which needs it.
     */
    public RequestTypeStatusDepTab(RequestTypeInternalFrame parentFrame) {
        super();
        setLayout(new java.awt.BorderLayout(0, 0));
        setSize(580, 302);
        cLPanel10 = new CLPanel();
        cLPanel10.setLayout(new java.awt.BorderLayout(0, 0));
        cLPanel10.setBounds(0, 0, 580, 302);
        add("Center", cLPanel10);
        statusDepMainPanel = new CLPanel();
        java.awt.GridBagLayout gridBagLayout33 = new java.awt.GridBagLayout();
        statusDepMainPanel.setLayout(gridBagLayout33);
        statusDepMainPanel.setBounds(4, 4, 572, 294);
        cLPanel10.add("Center", statusDepMainPanel);
        statusPanel = new CLPanel();
        statusPanel.setTitle(ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_TITLE.TXT"));
        statusPanel.setComponentID("ItIfSdStatusList");
        statusPanel.setLayout(new java.awt.BorderLayout(0, 0));
        statusPanel.setBounds(9, 9, 63, 275);
        
        // The status panel sits in column 0 and spans all 8 rows with weightx 1; the field panel
        // gets weightx 3, so it takes about three quarters of any extra width.
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 8;
        gbc.weightx = 1;
        gbc.weighty = 8;
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(5, 5, 5, 5);
        ((java.awt.GridBagLayout)statusDepMainPanel.getLayout()).setConstraints(statusPanel, gbc);
        statusDepMainPanel.add(statusPanel);
        cLStatusListScrollPane = new CLScrollPane();
        cLStatusListScrollPane.setOpaque(true);
        cLStatusListScrollPane.setCLBackground(0);
        cLStatusListScrollPane.setBounds(4, 19, 55, 252);
        cLStatusListScrollPane.setBackground(new java.awt.Color(16777215));
        statusPanel.add("Center", cLStatusListScrollPane);
        statusList = new CLList();
        statusList.setBounds(0, 0, 20, 40);
        statusList.setComponentID("ItIfSdStatusList");
        cLStatusListScrollPane.getViewport().add(statusList);
        fieldPanel = new CLPanel();
        fieldPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "FIELD_TITLE.TXT"));
        fieldPanel.setComponentID("ItIfSdStatusFieldTable");
        fieldPanel.setLayout(new java.awt.BorderLayout(0, 0));
        fieldPanel.setBounds(77, 9, 486, 210);
        
        // The field panel spans columns 1 to 3 and rows 0 to 6, leaving row 7 free for the bottom
        // panel of buttons and yes/no groups.
        gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.gridheight = 7;
        gbc.weightx = 3;
        gbc.weighty = 7;
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(5, 0, 5, 5);
        ((java.awt.GridBagLayout)statusDepMainPanel.getLayout()).setConstraints(fieldPanel, gbc);
        statusDepMainPanel.add(fieldPanel);
        
        cLScrollPane6 = new CLScrollPane();
        cLScrollPane6.setOpaque(true);
        cLScrollPane6.setBounds(4, 19, 478, 187);
        cLScrollPane6.setBackground(new java.awt.Color(16777215));
        fieldPanel.add("Center", cLScrollPane6);
        // The table is given this panel so it can call back into it.
        statusFieldTable = new StatusDepTreeTable(this);
        statusFieldTable.setLayout(null);
        statusFieldTable.setBounds(0, 0, 20, 40);
        statusFieldTable.setFont(new java.awt.Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        statusFieldTable.setComponentID("ItIfSdStatusFieldTable");
        cLScrollPane6.getViewport().add(statusFieldTable);
        
        yesNoPanel = new CLPanel();
        java.awt.GridBagLayout yesNoPanelGridBagLayout = new java.awt.GridBagLayout();
        visibleFieldLabel = new CLLabel();
        visibleFieldLabel.setText(ResourceUtil.getValue("KCRT_Resources", "VISIBLE_PROMPT.TXT"));
        visibleFieldLabel.setComponentID("ItIfSdVisibleField");
        visibleFieldYesNo = new CLYesNoBG();
        visibleFieldYesNo.setComponentID("ItIfSdVisibleField");
        updateableLabel = new CLLabel();
        updateableLabel.setText(ResourceUtil.getValue("KNTA_Resources", "EDITABLE_PROMPT.TXT"));
        updateableLabel.setComponentID("ItIfSdUpdateable");
        updateableYesNo = new CLYesNoBG();
        updateableYesNo.setComponentID("ItIfSdUpdateable");
        requiredLabel = new CLLabel();
        requiredLabel.setText(ResourceUtil.getValue("KNTA_Resources", "REQUIRED_PROMPT.TXT"));
        requiredLabel.setComponentID("ItIfSdRequired");
        requiredYesNo = new CLYesNoBG();
        requiredYesNo.setComponentID("ItIfSdRequired");
        reconfirmLabel = new CLLabel();
        reconfirmLabel.setText(ResourceUtil.getValue("KCRT_Resources", "RECONFIRM_PROMPT.TXT"));
        reconfirmLabel.setComponentID("ItIfSdReconfirm");
        reconfirmYesNo = new CLYesNoBG();
        reconfirmYesNo.setComponentID("ItIfSdReconfirm");
        clearFieldLabel = new CLLabel();
        clearFieldLabel.setText(ResourceUtil.getValue("KCRT_Resources", "CLEAR_PROMPT.TXT"));
        clearFieldLabel.setComponentID("ItIfSdClearField");
        clearFieldYesNo = new CLYesNoBG();
        clearFieldYesNo.setComponentID("ItIfSdClearField");
        expandAllButton = new CLButton();
        expandAllButton.setActionCommand(ACTION_EXPAND_ALL);
        expandAllButton.setIcon(EXPAND_ALL_ICON);
        expandAllButton.setMargin(new Insets(0, 0, 0, 0));
        expandAllButton.setEnabled(true);
        expandAllButton.setComponentID("ItIfSdExpandAllButton");
        collapseAllButton = new CLButton();
        collapseAllButton.setActionCommand(ACTION_COLLAPSE_ALL);
        collapseAllButton.setIcon(COLLAPSE_ALL_ICON);
        collapseAllButton.setMargin(new Insets(0, 0, 0, 0));
        collapseAllButton.setEnabled(true);
        collapseAllButton.setComponentID("ItIfSdCollapseAllButton");


        // Visible, editable and required share the second layout argument 1, and reconfirm and
        // clear use 2, reusing the first arguments 3 to 6 of the editable and required pairs.
        CLLayout yesNoLayout = new CLLayout(yesNoPanel);
        yesNoLayout.add(visibleFieldLabel,1 ,1,1,1,1,1);
        yesNoLayout.add(visibleFieldYesNo,2,1,1,1,1,1);
        yesNoLayout.add(updateableLabel,3,1,1,1,1,1);
        yesNoLayout.add(updateableYesNo,4,1,1,1,1,1);
        yesNoLayout.add(requiredLabel,5,1,1,1,1,1);
        yesNoLayout.add(requiredYesNo,6,1,1,1,1,1);
        yesNoLayout.add(reconfirmLabel,3,2,1,1,1,1);
        yesNoLayout.add(reconfirmYesNo,4,2,1,1,1,1);
        yesNoLayout.add(clearFieldLabel,5,2,1,1,1,1);
        yesNoLayout.add(clearFieldYesNo,6,2,1,1,1,1);

        CLPanel buttonPanel = new CLPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttonPanel.add(expandAllButton);
        buttonPanel.add(collapseAllButton);

      
        CLPanel bottomPanel = new CLPanel();
        CLLayout bottomLayout = new CLLayout(bottomPanel);
        bottomLayout.add(buttonPanel,1,1,1,1,1,1);
        bottomLayout.add(yesNoPanel,2,1,1,3,1,1);
        
        
        // The bottom panel goes in row 7 under the field panel, at columns 2 and 3; the status
        // panel's 8-row span keeps column 0 filled beside it.
        gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 7;
        gbc.gridwidth = 2;
        gbc.weightx = 2;
        gbc.weighty = 1;
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        ((java.awt.GridBagLayout)statusDepMainPanel.getLayout()).setConstraints(bottomPanel, gbc);
        statusDepMainPanel.add(bottomPanel);

        // End of beans definition
        statusList.setSort(1);
        // From here on, changes to the status selection reach `valueChanged` and changes to the
        // table selection reach `selectionChanged`.
        statusList.addListSelectionListener(this);
        statusFieldTable.addCLTableSelectionListener(this);

        // An initial model over the still empty `dependenceData`; `setData` builds a new one when
        // real data arrives.
        tableModel = new StatusDepTreeTableModel(dependenceData, statusList, statusFieldTable, getColumnInfo());
        statusFieldTable.setModel(tableModel);
        statusFieldTable.setColumnWidthsOnCreation();
        // These tiny preferred sizes leave the GridBag weights, not the contents, to decide how
        // space is shared between the panels.
        cLStatusListScrollPane.setPreferredSize(new java.awt.Dimension(5, 5));
        bottomPanel.setPreferredSize(new java.awt.Dimension(5, 30));
        statusFieldTable.setPreferredScrollableViewportSize(new java.awt.Dimension(5, 5));
        this.parentFrame = parentFrame;

        init();
    }

    public RequestTypeInternalFrame getParentFrame() {
        return parentFrame;
    }

    /**
     * Dispatches on the action command; any command other than the two constants is ignored.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(ACTION_EXPAND_ALL))
            ACTION_EXPAND_ALL_performed(event);
        else if (event.getActionCommand().equals(ACTION_COLLAPSE_ALL))
            ACTION_COLLAPSE_ALL_performed(event);
    }
  
    /**
     * Attaches the item listeners and button actions, creates the boss, and registers this panel
     * with the parent frame so the boss receives its data packets and the panel hears field,
     * status and tab changes.
     */
    protected void init() {
        addYesNoItemListener();
        expandAllButton.addActionListener(this);
        collapseAllButton.addActionListener(this);
        statusFieldTable.addMouseListener(new RequestTypeStatusDepTabClosure(this));
        boss = new RequestTypeStatusDependenceBoss(this);
        // With no request type loaded yet, the boss is told to load data itself.
        if (((RequestTypeBoss)parentFrame.getBoss()).getRequestType() == null) {
            boss.setDoLoadData(true);
        }


        // Add this to the register in the parent so that we can delegate the data packets
        parentFrame.setSubBoss(4, boss);
        if (parentFrame != null) {
            // Add field Add/Remove listener to parent
            parentFrame.addAddRemoveFieldListenerToFieldTab(this);
            // Add status Add/Remove listener to parent
            parentFrame.addAddRemoveStatusListenerToStatusTab(this);
        }
        // Tab switches call `stateChanged`, which refreshes the button groups with force set, so
        // they update even before the panel is visible.
        parentFrame.setupTabPane.addChangeListener(this);
        // Each of the five groups reports to the parent frame for auto-locking, and auto-locking
        // is switched on right after.
        requiredYesNo.addAutoLockingListener(parentFrame);
        updateableYesNo.addAutoLockingListener(parentFrame);
        reconfirmYesNo.addAutoLockingListener(parentFrame);
        clearFieldYesNo.addAutoLockingListener(parentFrame);
        visibleFieldYesNo.addAutoLockingListener(parentFrame);
        requiredYesNo.setAutoLockingEnabled(true);
        updateableYesNo.setAutoLockingEnabled(true);
        reconfirmYesNo.setAutoLockingEnabled(true);
        clearFieldYesNo.setAutoLockingEnabled(true);
        visibleFieldYesNo.setAutoLockingEnabled(true);
    }

    /**
     * View-only puts all five groups in state 0 and clears `enableEdit`; editable mode uses state
     * 1 and sets it, which lets `updateYesNoBGs` work again.
     */
    public void setViewOnly(boolean viewOnly) {
        if (viewOnly) {
            requiredYesNo.setState(0);
            updateableYesNo.setState(0);
            reconfirmYesNo.setState(0);
            clearFieldYesNo.setState(0);
            visibleFieldYesNo.setState(0);
            enableEdit = false;
        } else {
            requiredYesNo.setState(1);
            updateableYesNo.setState(1);
            reconfirmYesNo.setState(1);
            clearFieldYesNo.setState(1);
            visibleFieldYesNo.setState(1);
            enableEdit = true;
        }
    }

    public boolean isEditable() {
        return enableEdit;
    }

    /**
     * The capsule's shared column layout, used each time a tree table model is built.
     */
    public ColumnInfo[] getColumnInfo() {
        return RequestTypeStatusDependenceCapsule.COL_INFO;
    }

    /**
     * Must attach exactly the instances that `removeYesNoItemListener` detaches; the two methods
     * are always called in pairs around code that sets button data.
     */
    protected void addYesNoItemListener() {
        requiredYesNo.getYesButton().addItemListener(requiredYesItemListener);
        requiredYesNo.getNoButton().addItemListener(requiredNoItemListener);
        updateableYesNo.getYesButton().addItemListener(updateableYesItemListener);
        updateableYesNo.getNoButton().addItemListener(updateableNoItemListener);
        reconfirmYesNo.getYesButton().addItemListener(reconfirmYesItemListener);
        reconfirmYesNo.getNoButton().addItemListener(reconfirmNoItemListener);
        clearFieldYesNo.getYesButton().addItemListener(clearFieldYesItemListener);
        clearFieldYesNo.getNoButton().addItemListener(clearFieldNoItemListener);
        visibleFieldYesNo.getYesButton().addItemListener(visibleFieldYesItemListener);
        visibleFieldYesNo.getNoButton().addItemListener(visibleFieldNoItemListener);
    }

    /**
     * Detaches all ten listeners so that `setData` and `cleanUpSelection` calls on the groups do
     * not fire the `*Pressed` handlers and rewrite the selected rows.
     */
    protected void removeYesNoItemListener() {
        requiredYesNo.getYesButton().removeItemListener(requiredYesItemListener);
        requiredYesNo.getNoButton().removeItemListener(requiredNoItemListener);
        updateableYesNo.getYesButton().removeItemListener(updateableYesItemListener);
        updateableYesNo.getNoButton().removeItemListener(updateableNoItemListener);
        reconfirmYesNo.getYesButton().removeItemListener(reconfirmYesItemListener);
        reconfirmYesNo.getNoButton().removeItemListener(reconfirmNoItemListener);
        clearFieldYesNo.getYesButton().removeItemListener(clearFieldYesItemListener);
        clearFieldYesNo.getNoButton().removeItemListener(clearFieldNoItemListener);
        visibleFieldYesNo.getYesButton().removeItemListener(visibleFieldYesItemListener);
        visibleFieldYesNo.getNoButton().removeItemListener(visibleFieldNoItemListener);
    }

    /**
     * Expects `o` to be a `List` of status dependence capsules. Field ids are remapped before
     * `setInitData`, so the store is loaded with ids that already match the current header type.
     */
    public void setData(Object o) {
        RequestTypeBoss rtBoss = (RequestTypeBoss)parentFrame.getBoss();
        RequestHeaderType old = rtBoss.getPreviousRequestHeaderType();
        if (old != null) {
            // We are updating the fields and possibly status codes, update the IDs bases on the token names
            mapRHTFieldsToStatusDependenceData((List)o);
        }

        dependenceData.setInitData((List)o);
        // Refilling the list also selects its first status when there is one.
        setListData(dependenceData.getStatusCodeStringVector());
        // A new model is built over the refilled store and set on the table, and the table packet
        // is then set on the model the table now holds.
        tableModel = new StatusDepTreeTableModel(dependenceData, statusList, statusFieldTable, getColumnInfo());
        statusFieldTable.setModel(tableModel);
        // Sets the model so we need to reset the parents of the table model
        TablePacket tablePacket = new TablePacket((List)o);
        statusFieldTable.getTableModel().setTablePacket(tablePacket);
        statusFieldTable.setupData(dependenceData, rtBoss.getRequestType());
        // The new model needs the tree renderer on its tree column again, so the guard is cleared
        // before the renderer is reinstalled.
        rendererSet = false;
        setTreeColumnRenderer();
        statusFieldTable.repaint();
    }

    /**
     * Installs the table's tree as the cell renderer of the tree column and applies the default
     * expansion. If the tree is null, the renderer is skipped, but expansion still runs and the
     * flag is still set.
     */
    protected void setTreeColumnRenderer() {
        if (!rendererSet) {
            KTreeTableCellRenderer root = (KTreeTableCellRenderer)statusFieldTable.getTree();
            if (root != null) {
                javax.swing.table.TableColumn tableColumn = statusFieldTable.getColumnModel().getColumn(StatusDepTreeTableModel.TREE_COLUMN);
                tableColumn.setCellRenderer(root);
            }
            statusFieldTable.defaultExpansion();
            rendererSet = true;
        }
    }

    /**
     * Each section change updates the tree first, then shifts section numbers in the store with an
     * operation code (1 here, 2 for remove, 4 for move up, 5 for move down), then refreshes the
     * model.
     */
    public void addSection(String name, int sectionIndex) {
        statusFieldTable.addSection(name, sectionIndex);
        dependenceData.updateSectionSequence(sectionIndex, 1);
        tableModel.updateTable();
    }

    /**
     * Renaming changes only the tree labels, so the section sequence in `dependenceData` is left
     * alone.
     */
    public void renameSection(String name, int sectionIndex) {
        statusFieldTable.renameSection(name, sectionIndex);
        tableModel.updateTable();
    }

    public void removeSection(int sectionIndex) {
        statusFieldTable.removeSection(sectionIndex);
        dependenceData.updateSectionSequence(sectionIndex, 2);
        tableModel.updateTable();
    }

    public void moveSectionUp(int sectionIndex) {
        statusFieldTable.moveSectionUp(sectionIndex);
        dependenceData.updateSectionSequence(sectionIndex, 4);
        tableModel.updateTable();
    }

    public void moveSectionDown(int sectionIndex) {
        statusFieldTable.moveSectionDown(sectionIndex);
        dependenceData.updateSectionSequence(sectionIndex, 5);
        tableModel.updateTable();
    }

    /**
     * Returns the store's final capsule vector for saving; the store builds it.
     */
    public Object getData() {
        return dependenceData.getFinalCapsuleVector();
    }

    /**
     * Reloads the sub data through the boss while the session shows busy. If the boss throws, an
     * error dialog is shown and the status event is dropped; `finally` clears the busy state on
     * every path.
     */
    public void addRemoveStatus(AddRemoveStatusEvent event) {
        RequestTypeStatusCapsule cap = (RequestTypeStatusCapsule)event.getStatus();
        try {
            SessionManager.setBusy(true);
            boss.displayRequestTypeSubInfo(parentFrame);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            return;
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
            return;
        } finally {
            SessionManager.setBusy(false);
        }

        // Action 1 adds the status, 2 deletes it, and 3 renames it, each keyed by the capsule's
        // STATUS_ID; any other code only shows an error dialog.
        int action = event.getAction();
        int id = ((Integer)cap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID)).intValue();

        switch (action) {
            case 1:
                String s = (String)cap.getFieldAt(RequestTypeStatusCapsule.STATUS_NAME);
                dependenceData.addNewStatus(id, s);
                // Rebuilding the list selects its first entry, so the table shows that status
                // after the change.
                setListData(dependenceData.getStatusCodeStringVector());
                statusFieldTable.repaint();
                break;
            case 2:
                dependenceData.deleteStatus(id);
                List statusCodeStrings = dependenceData.getStatusCodeStringVector();
                setListData(statusCodeStrings);
                // After a delete, table rows are deselected before the repaint.
                statusFieldTable.clearSelection();
                statusFieldTable.repaint();
                break;
            case 3:
                dependenceData.renameStatus(((Integer)cap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID)).intValue(), (String)cap.getFieldAt(RequestTypeStatusCapsule.STATUS_NAME));
                setListData(dependenceData.getStatusCodeStringVector());
                break;
            default:
                CLOptionPane.showMessageDialog(this, new AppException("KCRT_Messages", "INVALIDE_EVENT_ACTION"));
                break;
        }
    }

    /**
     * Lets the store update its capsules after a save, then refreshes the table from it.
     */
    public void updateDataAfterSaving() {
        dependenceData.updateCapsuleAfterSaving();
        tableModel.updateTable();
    }
     
    /**
     * The store corrects itself against the given statuses and fields; the list is then rebuilt,
     * which selects its first status again.
     */
    public void correctXORData(List requestTypeStatusVector, BizBeanCollection requestTypeFields) {
        dependenceData.correctXORData(requestTypeStatusVector, requestTypeFields);
        // Update list
        setListData(dependenceData.getStatusCodeStringVector());
        statusFieldTable.repaint();
    }

    /**
     * Sets the list contents and selects index 0 when the list is non-empty; a null or empty list
     * leaves nothing selected, and `updateYesNoBGs` then disables every group.
     */
    protected void setListData(List v) {
        statusList.setListData(v);
        if (v != null) {
            if (v.size() > 0) {
                statusList.setSelectedIndex(0);
            }
        }
    }

    /**
     * Asks the boss to reload the sub data while the session shows busy; a failure shows a dialog
     * and returns, and the busy flag is cleared in `finally` either way.
     */
    public void getDataFromBoss() {
        try {
            SessionManager.setBusy(true);
            boss.displayRequestTypeSubInfo(parentFrame);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            return;
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
            return;
        } finally {
            SessionManager.setBusy(false);
        }
    }

    /**
     * Reloads from the boss, then acts on the field by its parameter set field id; fields without
     * that id are ignored. Actions 1 and 4 do nothing here, 2 removes the field, 3 renames it, and
     * any other code shows an error dialog.
     */
    public void addRemoveField(AddRemoveFieldEvent event) {
        SectionField field = (SectionField)event.getField();
        // Call to the boss to get the latest data
        getDataFromBoss();
        int action = event.getAction();
        // Check to see if the parameter set field id is there or not, if not there, exit
        Integer fieldId = field.getParameterSetFieldId();
        if (fieldId == null) {
            return;
        }
        int id = fieldId.intValue();
        switch (action) {
            case 1:
            case 4:
                break;
            case 2:
                // The table removes the field while `dependenceData` still holds it, because it is
                // passed the store; the store deletes it only afterwards.
                statusFieldTable.removeField(id, dependenceData);
                dependenceData.deleteField(id);
                tableModel.updateTable();
                break;
            case 3:
                // The store takes the new prompt first, and the tree then renames its node from
                // the field itself.
                dependenceData.renameField(id, field.getPrompt());
                statusFieldTable.renameField(field);
                tableModel.updateTable();
                break;
            default:
                CLOptionPane.showMessageDialog(this, new AppException("KCRT_Messages", "INVALIDE_EVENT_ACTION"));
                break;
        }
    }

    /**
     * Adds one field for every status in the store and one node to the tree. Section sequences
     * start at 1 and tab numbers at 0, so a field in section 3 goes to tab 2. A null field is
     * ignored.
     */
    public void refreshTreeForNewField(SectionField field) {
        if (field == null)
            return;

        int fieldID = field.getParameterSetFieldId().intValue();
        String prompt = field.getPrompt();
        int tabNumber = (field.getSectionSeq().intValue() - 1);
        RequestTypeStatusDependenceCapsule newSDCap = dependenceData.addNewField(fieldID, prompt, tabNumber);
        statusFieldTable.addField(dependenceData, newSDCap);
        tableModel.updateTable();
    }
  
    /**
     * The table moves the selected nodes between sections and updates the store it is given; the
     * model then refreshes.
     */
    protected void updateForTabMove(List selected, int currentTab, int destinationTab) {
        statusFieldTable.updateForTabMove(selected, currentTab, destinationTab, dependenceData);
        tableModel.updateTable();
    }
    
    /**
     * Called after a No or Visible press has already written its value to the selected rows. It
     * checks each selected row against the dependency rules and forces the dependent flags to No
     * on that row alone.
     */
    protected void checkFlags(int initiator, int[] selectedArray) {
        // A one-element array, so each `setSelectedValues` call below changes only the row being
        // checked, not the whole selection.
        int[] tmpArray = new int[1];
        // Listeners stay detached while the groups are set to N and disabled, so those changes do
        // not run the `*Pressed` handlers for every selected row.
        removeYesNoItemListener();
        for (int i = 0; i < selectedArray.length; i++) {
            tmpArray[0] = selectedArray[i];
            // Model columns: 1 visible, 2 editable, 3 required, 4 reconfirm, 5 clear field.
            String updateableString = tableModel.getValueAt(selectedArray[i], 2).toString();
            String requiredString = tableModel.getValueAt(selectedArray[i], 3).toString();
            String reconfirmString = tableModel.getValueAt(selectedArray[i], 4).toString();
            String clearFieldString = tableModel.getValueAt(selectedArray[i], 5).toString();
            String visibleFieldString = tableModel.getValueAt(selectedArray[i], 1).toString();

            // Initiator 2 comes from the editable No press. A row whose editable value is N,
            // VISIBLE_N or DOT, and whose required, reconfirm or clear value is VISIBLE_Y, gets
            // those three flags set false, and their groups are set to N and disabled.
            if (initiator == 2) {
                // Check constraints on selected row
                if ((updateableString.equals(StatusDepTreeTableModel.N) || updateableString.equals(StatusDepTreeTableModel.VISIBLE_N) || updateableString.equals(StatusDepTreeTableModel.DOT)) && (requiredString.equals(StatusDepTreeTableModel.VISIBLE_Y) || reconfirmString.equals(StatusDepTreeTableModel.VISIBLE_Y) || clearFieldString.equals(StatusDepTreeTableModel.VISIBLE_Y))) {
                    requiredYesNo.setData(StatusDepTreeTableModel.N);
                    tableModel.setSelectedValues(3, false, tmpArray);
                    requiredYesNo.setEnabled(false);
                    reconfirmYesNo.setData(StatusDepTreeTableModel.N);
                    tableModel.setSelectedValues(4, false, tmpArray);
                    reconfirmYesNo.setEnabled(false);
                    clearFieldYesNo.setData(StatusDepTreeTableModel.N);
                    tableModel.setSelectedValues(5, false, tmpArray);
                    clearFieldYesNo.setEnabled(false);
                }
            } else if (initiator == 1) {
                if ((visibleFieldString.equals(StatusDepTreeTableModel.N) || visibleFieldString.equals(StatusDepTreeTableModel.VISIBLE_N) || visibleFieldString.equals(StatusDepTreeTableModel.DOT)) && (requiredString.equals(StatusDepTreeTableModel.VISIBLE_Y) || reconfirmString.equals(StatusDepTreeTableModel.VISIBLE_Y) || updateableString.equals(StatusDepTreeTableModel.VISIBLE_Y) || clearFieldString.equals(StatusDepTreeTableModel.VISIBLE_Y) || requiredString.equals(StatusDepTreeTableModel.DOT) || reconfirmString.equals(StatusDepTreeTableModel.DOT) || updateableString.equals(StatusDepTreeTableModel.DOT) || clearFieldString.equals(StatusDepTreeTableModel.DOT))) {
                    requiredYesNo.setData(StatusDepTreeTableModel.N);
                    tableModel.setSelectedValues(3, false, tmpArray);
                    requiredYesNo.setEnabled(false);
                    reconfirmYesNo.setData(StatusDepTreeTableModel.N);
                    tableModel.setSelectedValues(4, false, tmpArray);
                    reconfirmYesNo.setEnabled(false);
                    updateableYesNo.setData(StatusDepTreeTableModel.N);
                    tableModel.setSelectedValues(2, false, tmpArray);
                    updateableYesNo.setEnabled(false);
                    clearFieldYesNo.setData(StatusDepTreeTableModel.N);
                    tableModel.setSelectedValues(5, false, tmpArray);
                    clearFieldYesNo.setEnabled(false);
                } else if (visibleFieldString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
                    updateableYesNo.setEnabled(true);
                }
            }
        }

        // Reattached before returning; every path through the loop reaches this line.
        addYesNoItemListener();
    }
    
    /**
     * An item event fires on both selection and deselection, so the write happens only when the
     * group reads Yes=Y and No=N. Required is then set true on every selected row, and the
     * selection is restored row by row.
     */
    protected void requiredYesPressed() {
        String yesButtonState = (String)requiredYesNo.getYesButton().getData();
        String noButtonState = (String)requiredYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.Y) && noButtonState.equals(StatusDepTreeTableModel.N)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(3, true, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }

    /**
     * Acts only when the group reads Yes=N and No=Y, then sets required false on every selected
     * row and restores the selection.
     */
    protected void requiredNoPressed() {
        String yesButtonState = (String)requiredYesNo.getYesButton().getData();
        String noButtonState = (String)requiredYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.N) && noButtonState.equals(StatusDepTreeTableModel.Y)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(3, false, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }

    /**
     * Sets editable (column 2) true on every selected row when the group reads Yes=Y and No=N.
     */
    protected void updateableYesPressed() {
        String yesButtonState = (String)updateableYesNo.getYesButton().getData();
        String noButtonState = (String)updateableYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.Y) && noButtonState.equals(StatusDepTreeTableModel.N)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(2, true, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }

    /**
     * Sets editable false on the selected rows, then runs `checkFlags(2, ...)` so that rows which
     * are now not editable lose required, reconfirm and clear; the selection is restored last.
     */
    protected void updateableNoPressed() {
        String yesButtonState = (String)updateableYesNo.getYesButton().getData();
        String noButtonState = (String)updateableYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.N) && noButtonState.equals(StatusDepTreeTableModel.Y)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(2, false, selectedArray);
            checkFlags(2, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }

    /**
     * Sets reconfirm (column 4) true on every selected row when the group reads Yes=Y and No=N.
     */
    protected void reconfirmYesPressed() {
        String yesButtonState = (String)reconfirmYesNo.getYesButton().getData();
        String noButtonState = (String)reconfirmYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.Y) && noButtonState.equals(StatusDepTreeTableModel.N)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(4, true, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }

    /**
     * Sets reconfirm false on every selected row when the group reads Yes=N and No=Y.
     */
    protected void reconfirmNoPressed() {
        String yesButtonState = (String)reconfirmYesNo.getYesButton().getData();
        String noButtonState = (String)reconfirmYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.N) && noButtonState.equals(StatusDepTreeTableModel.Y)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(4, false, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }

    /**
     * Sets clear field (column 5) true on every selected row when the group reads Yes=Y and No=N.
     */
    protected void clearFieldYesPressed() {
        String yesButtonState = (String)clearFieldYesNo.getYesButton().getData();
        String noButtonState = (String)clearFieldYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.Y) && noButtonState.equals(StatusDepTreeTableModel.N)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(5, true, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }

    /**
     * Sets clear field false on every selected row when the group reads Yes=N and No=Y.
     */
    protected void clearFieldNoPressed() {
        String yesButtonState = (String)clearFieldYesNo.getYesButton().getData();
        String noButtonState = (String)clearFieldYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.N) && noButtonState.equals(StatusDepTreeTableModel.Y)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(5, false, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }

    /**
     * Sets visible (column 1) true, then runs `checkFlags(1, ...)`, which re-enables the editable
     * group for rows that now read VISIBLE_Y.
     */
    protected void visibleFieldYesPressed() {
        String yesButtonState = (String)visibleFieldYesNo.getYesButton().getData();
        String noButtonState = (String)visibleFieldYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.Y) && noButtonState.equals(StatusDepTreeTableModel.N)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(1, true, selectedArray);
            checkFlags(1, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }

    /**
     * Sets visible false, then `checkFlags(1, ...)` forces editable, required, reconfirm and clear
     * to false on the rows it matches and disables their groups.
     */
    protected void visibleFieldNoPressed() {
        String yesButtonState = (String)visibleFieldYesNo.getYesButton().getData();
        String noButtonState = (String)visibleFieldYesNo.getNoButton().getData();

        if (yesButtonState.equals(StatusDepTreeTableModel.N) && noButtonState.equals(StatusDepTreeTableModel.Y)) {
            int[] selectedArray = statusFieldTable.getSelectedRows();
            tableModel.setSelectedValues(1, false, selectedArray);
            checkFlags(1, selectedArray);
            for (int i = 0; i < selectedArray.length; i++) {
                statusFieldTable.setRowSelected(selectedArray[i]);
            }
        }
    }
    
    /**
     * Expands every node of the tree table.
     */
    protected void ACTION_EXPAND_ALL_performed(ActionEvent event) {
        statusFieldTable.expandAll();
    }

    /**
     * Collapses every node of the tree table.
     */
    protected void ACTION_COLLAPSE_ALL_performed(ActionEvent event) {
        statusFieldTable.collapseAll();
    }

    /**
     * The ten inner listeners only forward to their `*Pressed` method; each is a separate class so
     * that one instance per button can be detached and reattached.
     */
    class RequiredYesItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            requiredYesPressed();
        }
    }

    class RequiredNoItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            requiredNoPressed();
        }
    }

    class UpdateableYesItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            updateableYesPressed();
        }
    }

    class UpdateableNoItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            updateableNoPressed();
        }
    }

    class ReconfirmYesItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            reconfirmYesPressed();
        }
    }

    class ReconfirmNoItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            reconfirmNoPressed();
        }
    }

    class ClearFieldYesItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            clearFieldYesPressed();
        }
    }

    class ClearFieldNoItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            clearFieldNoPressed();
        }
    }

    class VisibleFieldYesItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            visibleFieldYesPressed();
        }
    }

    class VisibleFieldNoItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            visibleFieldNoPressed();
        }
    }

    // Update the field table when the status list changes
    public void valueChanged(ListSelectionEvent event) {
        // The selected rows are read before the model switches to the new status, and each of them
        // is reselected afterwards, so the same rows stay selected when the user moves between
        // statuses.
        int[] selectedArray = statusFieldTable.getSelectedRows();
        tableModel.listValueChanged();
        updateYesNoBGs(false);

        for (int i = 0; i < selectedArray.length; i++) {
            statusFieldTable.setRowSelected(selectedArray[i]);
        }
    }

    /**
     * A change in table row selection reloads the groups from the newly selected rows.
     */
    public void selectionChanged(ListSelectionEvent e) {
        updateYesNoBGs(false);
    }
    
    /**
     * Loads the five groups from the selected rows of the current status. Each flag shows Y or N
     * only when every selected row agrees; mixed, missing or DOT values clear the group. The
     * dependency rules are then applied by disabling groups. Unless `force` is set, nothing
     * happens while the panel is hidden.
     */
    public synchronized void updateYesNoBGs(boolean force) {
        if (!enableEdit)
            return;

        if (!force && !isVisible()) {
            return;
        }
        int[] selectedArray = statusFieldTable.getSelectedRows();
        int[] listSelectArray = statusList.getSelectedIndices();
        // With no selected rows, no selected status, or an empty model, all five groups are
        // disabled and listeners are left attached.
        if (selectedArray == null || selectedArray.length == 0 || tableModel.getRowCount() == 0 || tableModel.getColumnCount() == 0 || listSelectArray == null || listSelectArray.length == 0) {
            updateableYesNo.setEnabled(false);
            requiredYesNo.setEnabled(false);
            reconfirmYesNo.setEnabled(false);
            clearFieldYesNo.setEnabled(false);
            visibleFieldYesNo.setEnabled(false);
            return;
        }
        
        // Detached while groups are filled from the table, so filling does not count as a press.
        removeYesNoItemListener();
        String buttonState;
        Object valueAt;
        updateableYesNo.setEnabled(true);
        requiredYesNo.setEnabled(true);
        reconfirmYesNo.setEnabled(true);
        clearFieldYesNo.setEnabled(true);
        visibleFieldYesNo.setEnabled(true);

        valueAt = tableModel.getValueAt(selectedArray[0], 3);
        if (valueAt == null) {
            return;
        }
        // The first row's value is the candidate, and any later row with a null or different value
        // turns it into null. For example, two rows reading VISIBLE_Y and N give null, and the
        // group is cleared.
        String requiredString = valueAt.toString();
        for (int i = 1; i < selectedArray.length; i++) {
            valueAt = tableModel.getValueAt(selectedArray[i], 3);
            if ((valueAt == null) || !requiredString.equals(valueAt.toString())) {
                requiredString = null;
                break;
            }
        }
        // A mixed or DOT value leaves neither button selected, VISIBLE_Y selects Yes, and any
        // other value selects No.
        if (requiredString == null || requiredString.equals(StatusDepTreeTableModel.DOT)) {
            requiredYesNo.cleanUpSelection();
        } else if (requiredString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            requiredYesNo.setData(StatusDepTreeTableModel.Y);
        } else if (requiredString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            requiredYesNo.setData(StatusDepTreeTableModel.Y);
        } else {
            requiredYesNo.setData(StatusDepTreeTableModel.N);
        }

        // The same agreement check is applied to editable (column 2), and then in turn to
        // reconfirm, clear field and visible below.
        String updatableString = tableModel.getValueAt(selectedArray[0], 2).toString();
        for (int i = 1; i < selectedArray.length; i++) {
            valueAt = tableModel.getValueAt(selectedArray[i], 2);
            if ((valueAt == null) || !updatableString.equals(valueAt.toString())) {
                updatableString = null;
                break;
            }
        }
        if (updatableString == null || updatableString.equals(StatusDepTreeTableModel.DOT)) {
            updateableYesNo.cleanUpSelection();
        } else if (updatableString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            updateableYesNo.setData(StatusDepTreeTableModel.Y);
        } else if (updatableString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            updateableYesNo.setData(StatusDepTreeTableModel.Y);
        } else {
            updateableYesNo.setData(StatusDepTreeTableModel.N);
        }

        String reconfirmString = tableModel.getValueAt(selectedArray[0], 4).toString();
        for (int i = 1; i < selectedArray.length; i++) {
            valueAt = tableModel.getValueAt(selectedArray[i], 4);
            if ((valueAt == null) || !reconfirmString.equals(valueAt.toString())) {
                reconfirmString = null;
                break;
            }
        }
        if (reconfirmString == null || reconfirmString.equals(StatusDepTreeTableModel.DOT)) {
            reconfirmYesNo.cleanUpSelection();
        } else if (reconfirmString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            reconfirmYesNo.setData(StatusDepTreeTableModel.Y);
        } else if (reconfirmString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            reconfirmYesNo.setData(StatusDepTreeTableModel.Y);
        } else {
            reconfirmYesNo.setData(StatusDepTreeTableModel.N);
        }

        String clearFieldString = tableModel.getValueAt(selectedArray[0], 5).toString();
        for (int i = 1; i < selectedArray.length; i++) {
            valueAt = tableModel.getValueAt(selectedArray[i], 5);
            if ((valueAt == null) || !clearFieldString.equals(valueAt.toString())) {
                clearFieldString = null;
                break;
            }
        }

        if (clearFieldString == null || clearFieldString.equals(StatusDepTreeTableModel.DOT)) {
            clearFieldYesNo.cleanUpSelection();
        } else if (clearFieldString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            clearFieldYesNo.setData(StatusDepTreeTableModel.Y);
        } else if (clearFieldString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            clearFieldYesNo.setData(StatusDepTreeTableModel.Y);
        } else {
            clearFieldYesNo.setData(StatusDepTreeTableModel.N);
        }

        String visibleFieldString = tableModel.getValueAt(selectedArray[0], 1).toString();
        for (int i = 1; i < selectedArray.length; i++) {
            valueAt = tableModel.getValueAt(selectedArray[i], 1);
            if ((valueAt == null) || !visibleFieldString.equals(valueAt.toString())) {
                visibleFieldString = null;
                break;
            }
        }

        // Enforce visible rules
        if (visibleFieldString == null || visibleFieldString.equals(StatusDepTreeTableModel.DOT)) {
            visibleFieldYesNo.cleanUpSelection();
        } else if (visibleFieldString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            visibleFieldYesNo.setData(StatusDepTreeTableModel.Y);
        } else if (visibleFieldString.equals(StatusDepTreeTableModel.VISIBLE_Y)) {
            visibleFieldYesNo.setData(StatusDepTreeTableModel.Y);
        } else {
            visibleFieldYesNo.setData(StatusDepTreeTableModel.N);
        }

        // When the visible group reads N, the editable, required and reconfirm groups are
        // disabled, so flags that depend on a visible field cannot be set.
        buttonState = (String)visibleFieldYesNo.getData();
        if (buttonState.equals(StatusDepTreeTableModel.N)) {
            updateableYesNo.setEnabled(false);
            requiredYesNo.setEnabled(false);
            reconfirmYesNo.setEnabled(false);
        }

        // When the editable group reads N, the required, reconfirm and clear groups are disabled
        // as well.
        buttonState = (String)updateableYesNo.getData();
        if (buttonState.equals(StatusDepTreeTableModel.N)) {
            requiredYesNo.setEnabled(false);
            reconfirmYesNo.setEnabled(false);
            clearFieldYesNo.setEnabled(false);
        }

        addYesNoItemListener();
    }

    /**
     * Uses force, because the tab change can arrive before this panel reports itself visible.
     */
    public void stateChanged(ChangeEvent source) {
        updateYesNoBGs(true);
    }

    /**
     * Adds the header fields to the status dependence data on initial load.
     */

    public void setupDefaultHeaderField() {
        // The no-argument form is the initial load.
        setupDefaultHeaderField(true);
    }

    /**
     * Puts the current header type's fields into the store. Any previous header type's fields are
     * deleted first. On a later refresh, section numbers are recomputed and only fields inherited
     * from the header are added again; the rest are re-sorted.
     */
    public void setupDefaultHeaderField(boolean isInitialLoad) {
        if (((RequestTypeBoss)parentFrame.getBoss()).getPreviousRequestHeaderType() != null) {
            // Remove all the old header fields from the status dependence maps before adding the new ones
            BizBeanCollection oldFields = getFieldsFromPreviousRHT();
            Iterator li = oldFields.iterator();
            while (li.hasNext()) {
                SectionField field = (SectionField)li.next();
                int id = field.getParameterSetFieldId().intValue();
                dependenceData.deleteField(id);
            }

        }
        // Fields come from the parent's field tab, minus the system tokens removed by
        // `removeNonDisplayFieldsFromRHTVector`.
        List fields = removeNonDisplayFieldsFromRHTVector(parentFrame.getFieldTab().getFields());
        if (!isInitialLoad) {
            updateDependenceSeq(fields);
        }
        int size = fields.size();
        int sectionIndex;
        String name = null;
        SectionField field = null;
        for (int i = 0; i < size; i++) {
            field = (SectionField)fields.get(i);
            int id = field.getParameterSetFieldId().intValue();
            name = field.getPrompt();
            // Section sequences start at 1, so sequence 2 gives section index 1.
            sectionIndex = field.getSectionSeq().intValue() - 1;

            String fieldToken = ((Field)field).getParameterToken();
            if (isInitialLoad) {                    
                // On first load, header fields get a negative tab number, -(index + 1): a field in
                // section 2 gets -2, which keeps it apart from the non-negative tab numbers of
                // ordinary fields.
                int tabNum = -1 * (sectionIndex + 1);
                RequestTypeStatusDependenceCapsule newCap = dependenceData.addNewField(id, name, tabNum, false);                
                statusFieldTable.addHeaderField(dependenceData, newCap);
            } else if (field.isInheritedFromHeader()) {
                // On a refresh, fields inherited from the header are added with their plain
                // 0-based section index.
                dependenceData.addNewField(id, name, sectionIndex, false);
            } else {                     
                dependenceData.reSortField(id);
            }
        }

        // After a refresh, the display vector and the tree are rebuilt from the store, the
        // renderer is reinstalled on the rebuilt tree, and the model announces a full data change.
        if (!isInitialLoad) {
            dependenceData.updateDisplayVector();
            statusFieldTable.rebuildTree(dependenceData);
            rendererSet = false;
            setTreeColumnRenderer();
            tableModel.updateTable();
            tableModel.fireTableDataChanged();
        } else {
            // On first load, the renderer is installed only if it has not been yet.
            setTreeColumnRenderer();
            statusFieldTable.repaint();
        }
    }
    
    /**
     * Calculates and updates the dependence Data dependending on the new field section sequence.
     */
    protected void updateDependenceSeq(List fields) {
        Map fieldMap = new HashMap();
        for (Iterator i = fields.iterator(); i.hasNext();) {
            Field f = (Field)i.next();
            fieldMap.put(f.getParameterSetFieldId(), f);
        }
        int statusSize = dependenceData.getStatusVector().size();
        for (int statusIndex = 0; statusIndex < statusSize; statusIndex++) {
            KeyVector fieldVector = (KeyVector)dependenceData.getStatusVector().get(statusIndex);
            for (int j = 0; j < fieldVector.size(); j++) {
                RequestTypeStatusDependenceCapsule sdCap = (RequestTypeStatusDependenceCapsule)fieldVector.get(j);
                SectionField field = (SectionField)fieldMap.get(sdCap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID));
                if (field != null) {
                    sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER, new Integer(field.getSectionSeq().intValue() - 1));
                }
            }
        }
    }

    /**
     * Returns the list from `toList`, with every field removed whose parameter token is one of the
     * nine system tokens listed; removal goes through the iterator so the walk stays valid.
     */
    protected List removeNonDisplayFieldsFromRHTVector(BizBeanCollection fields) {
        List ret = fields.toList();
        // Remove all the none displayed fields.
        for (Iterator i = ret.iterator(); i.hasNext();) {
            Field f = (Field)i.next();
            String fToken = f.getParameterToken();
            if (fToken.equals("CREATION_DATE") || fToken.equals("CONTACT_PHONE_NUMBER") || fToken.equals("CONTACT_EMAIL") || fToken.equals("CREATED_BY") || fToken.equals("STATUS_ID") || fToken.equals("REQUEST_ID") || fToken.equals("PERCENT_COMPLETE") || fToken.equals("WORKFLOW_ID") || fToken.equals("REQUEST_TYPE_ID")) {
                i.remove();
            }
        }

        return ret;
    }

    /**
     * The header type currently selected on the boss.
     */
    protected BizBeanCollection getFieldsFromCurrentRHT() {
        return ((RequestTypeBoss)parentFrame.getBoss()).getCurrentRequestHeaderType().getFields();
    }

    /**
     * The header type that was in place before the current one; callers check that it is not null
     * first.
     */
    protected BizBeanCollection getFieldsFromPreviousRHT() {
        return ((RequestTypeBoss)parentFrame.getBoss()).getPreviousRequestHeaderType().getFields();
    }

    /**
     * Refreshes header fields only when the store has a status vector and a previous header type
     * exists, using the non-initial path.
     */
    public void refreshForRHT() {
        com.solbevex.crt.bean.RequestHeaderType oldRHT = ((RequestTypeBoss)parentFrame.getBoss()).getPreviousRequestHeaderType();
        if ((dependenceData.getStatusVector() != null) && (oldRHT != null)) {
            setupDefaultHeaderField(false);
        }
    }

    /**
     * Maps the old IDs on the status codes with the new field ids.
     * @param sdCaps this should be a vector of RequestTypeStatusDependenceCapsule objects (or a list of status axis points)
     */
    protected void mapRHTFieldsToStatusDependenceData(List sdCaps) {
        BizBeanCollection oldFields = getFieldsFromPreviousRHT();
        Map oldHash = oldFields.toMap("parameterToken");
        BizBeanCollection fields = getFieldsFromCurrentRHT();
        int fieldSize = fields.size();
        Map fieldHash = new HashMap(fieldSize * 11);
        // Create a hash to look up to assign everything quickly
        for (int i = 0; i < fieldSize; i++) {
            Field newField = (Field)fields.get(i);
            Field oldField = (Field)oldHash.get(newField.getParameterToken());
            if (oldField != null) {
                fieldHash.put(oldField.getParameterSetFieldId(), newField);
            } else {
                fieldHash.put(newField.getParameterSetFieldId(), newField);
            }
        }

        // A null list means every status vector in the store is updated; otherwise only the given
        // capsules are.
        if (sdCaps == null) {
            // Update every status in the status dependence data.
            int statusSize = dependenceData.getStatusVector().size();
            for (int i = 0; i < statusSize; i++) {
                KeyVector fieldVector = (KeyVector)dependenceData.getStatusVector().get(i);
                iterateAndSetStatusDependenceCaps(fieldVector, fieldHash);
            }
        } else {
            // Just set them all in the current
            iterateAndSetStatusDependenceCaps(sdCaps, fieldHash);
        }
    }

    /**
     * Sets the status dependence capsules with the information from the new header fields.
     * @param sdCaps the list of RequestTypeStatusDependenceCapsule objects
     */
    protected void iterateAndSetStatusDependenceCaps(List sdCaps, Map fieldHash) {
        int statusSize = sdCaps.size();
        for (int i = 0; i < statusSize; i++) {
            RequestTypeStatusDependenceCapsule sdCap = (RequestTypeStatusDependenceCapsule)sdCaps.get(i);
            Field field = (Field)fieldHash.get(sdCap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID));
            if (field != null) {
                setStatusDepCapFromRHTField(sdCap, field);
            }
        }
    }

    /**
     * Copies the new field's prompt and id onto the capsule and marks it dirty so the change is
     * included when the data is saved.
     */
    protected void setStatusDepCapFromRHTField(RequestTypeStatusDependenceCapsule sdCap, Field ihtField) {
        sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.PROMPT, ihtField.getPrompt());
        sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID, ihtField.getParameterSetFieldId());
        sdCap.setDirty(true);
    }
}
