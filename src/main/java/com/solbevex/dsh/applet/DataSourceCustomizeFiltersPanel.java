/*
 * Builds a scrollable list of enable checkboxes, one per filter field of a data source, and writes
 * the checked state back into those filter beans on save. The host first calls populateChildData,
 * which loads the filter collection and runs initLayout. initLayout creates each checkbox and
 * label row, records the boxes by prompt in cbMap, and picks out the master-project and
 * sub-project rows. init and actionPerformed keep the sub-project box usable only while the
 * master-project box is checked. Before saving, preSaveProcess copies the box states into the
 * filters, and gatherChildData puts the collection back on the data source; both act only when the
 * panel is marked used.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceFilterField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ScrollPaneConstants;

public class DataSourceCustomizeFiltersPanel extends CLPanel implements ComponentGroupUser, SaveLoadListener, ViewOnlyListener, CLAutoLockingParent,
        CLAutoLockingListener, ChildBizBeanManager, ActionListener {

    CLPanel filterPanel;
    CLScrollPane tableScrollPane;
    CLTable fieldTable;

    private static final int CHECKBOX_COLUMN = 0;

    protected StateManager stateManager;
    /**
     * Filter beans from the data source, set by populateChildData and never null after it.
     * preSaveProcess edits their enabled flags in place.
     */
    protected BizBeanCollection filters;
    protected BizBeanPropertyComponentGroup parentEntitySpecifier;

    protected boolean isViewOnly = false;
    /**
     * Gate for preSaveProcess and gatherChildData; while it is false the filters are neither
     * updated nor written back.
     */
    protected boolean isUsed = false;
    /**
     * Maps a filter prompt to its checkbox. When two filters share a prompt, the later box
     * replaces the earlier one here, so both filters take that box's state on save.
     */
    protected HashMap cbMap;
    /**
     * Outer listener that receives lock requests from the checkboxes. It must be set before any
     * box is edited, because requestLock calls it directly.
     */
    protected CLAutoLockingListener autoLockingListener;

    /**
     * These are set only for filters whose parameter token is MASTER_PROJECT_ID or SUBPROJECT_ID.
     * Otherwise they stay null and the linking logic is skipped.
     */
    protected CLCheckBox masterProjCB;
    protected CLCheckBox subProjCB;
    
    protected CLLabel masterProjLabel;
    protected CLLabel subProjLabel;

    protected final static String MASTER_PROJECT_ID = "MASTER_PROJECT_ID"; // @@i18n_ignore
    protected final static String SUBPROJECT_ID = "SUBPROJECT_ID"; // @@i18n_ignore
    protected final static String ACTION_MASTER = "ACTION_MASTER"; // @@i18n_ignore

    /**
     * Must run after filters is set, which populateChildData does. It builds the outer scroll pane
     * first and then the inner panel that becomes its view.
     */
    protected void initLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 0, 0);

        tableScrollPane = new CLScrollPane();
        tableScrollPane.setBounds(0, 0, 500, 200);
        // Rows wrap to the viewport width, so only vertical scrolling is offered.
        tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        ((GridBagLayout) getLayout()).setConstraints(tableScrollPane, gbc);
        add(tableScrollPane);

        // create the filter fields panel
        CLPanel fieldPanel = new CLPanel();
        fieldPanel.setLayout(new GridBagLayout());
        // Header row: the "enabled" caption sits in the checkbox column and the filter-field
        // caption ends the row, matching the two-cell layout used for every filter below.
        CLLabel enabled = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) fieldPanel.getLayout()).setConstraints(enabled, gbc);
        fieldPanel.add(enabled);

        CLLabel filterFieldLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT"));
        gbc = new GridBagConstraints();
        // REMAINDER closes the grid row, so each caption or field label ends a row and the next
        // checkbox starts a new one.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) fieldPanel.getLayout()).setConstraints(filterFieldLabel, gbc);
        fieldPanel.add(filterFieldLabel);

        // add the filter prompts and check boxes to the panel
        cbMap = new HashMap((int) (filters.size() * 1.25));
        if (filters != null) {
            Iterator i = filters.iterator();
            while (i.hasNext()) {
                DataSourceFilterField f = (DataSourceFilterField) i.next();
                CLCheckBox cBox = new CLCheckBox();
                cBox.setSelected(f.isEnabled());
                gbc = new GridBagConstraints();
                gbc.weightx = 1.0;
                gbc.anchor = GridBagConstraints.EAST;
                gbc.fill = GridBagConstraints.NONE;
                gbc.insets = new Insets(3, 3, 0, 0);
                ((GridBagLayout) fieldPanel.getLayout()).setConstraints(cBox, gbc);
                fieldPanel.add(cBox);
                // Because this panel is registered, a click on the box calls requestLock here,
                // which forwards the request to autoLockingListener.
                cBox.addAutoLockingListener(this);
                cBox.setAutoLockingEnabled(true);
                // setViewOnly must be called before populateChildData for the boxes to come out
                // disabled. Changing it later does not touch boxes that already exist.
                if (isViewOnly)
                    cBox.setEnabled(false);

                cbMap.put(f.getPrompt(), cBox);
                CLLabel fieldLabel = new CLLabel(f.getPrompt());
                gbc = new GridBagConstraints();
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.weightx = 10.0;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(3, 3, 0, 3);
                ((GridBagLayout) fieldPanel.getLayout()).setConstraints(fieldLabel, gbc);
                fieldPanel.add(fieldLabel);
                // If several filters carry the same token, the last one wins.
                if ((MASTER_PROJECT_ID).equals(f.getParameterToken())) {
                   masterProjCB = cBox;
                   masterProjCB.setActionCommand(ACTION_MASTER);
                   masterProjCB.addActionListener(this);
                   masterProjLabel = fieldLabel;
                }
                if ((SUBPROJECT_ID).equals(f.getParameterToken())) {
                   subProjCB = cBox;
                   subProjLabel = fieldLabel;
                }
            }
        }
        // Runs after every row exists, so both the master and sub-project boxes are already known.
        init();
        tableScrollPane.getViewport().add(fieldPanel);
    }

    /**
     * Example: master box data "N" gives a disabled sub-project box and label, with the
     * sub-project data forced to "N". With "Y", both are enabled and the sub-project box keeps its
     * loaded value.
     */
    protected void init() {
        if (subProjCB != null && masterProjCB != null) {
           subProjCB.setEnabled(masterProjCB.getData().equals("Y"));
           subProjLabel.setEnabled(masterProjCB.getData().equals("Y"));
           if (!subProjCB.isEnabled()) {
              subProjCB.setData("N");
           }
        }
    }

    public void actionPerformed(ActionEvent event) {
        // Only the master-project box uses this command.
        if (event.getActionCommand().equals(ACTION_MASTER)) {
           CLCheckBox cb = (CLCheckBox)event.getSource();
           if (subProjCB != null) {
              // Any toggle of the master box clears the sub-project choice, even when master is
              // turned back on, so the user must check it again.
              subProjCB.setData("N");
              subProjCB.setEnabled(cb.getData().equals("Y"));
              subProjLabel.setEnabled(cb.getData().equals("Y"));
           }
        }
    }

    public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
        this.parentEntitySpecifier = pes;
    }

    /**
     * The filters must still be the ones initLayout built rows for, since each box is found by its
     * prompt.
     */
    public void preSaveProcess() {
        if (isUsed) {
            if (filters != null) {
                Iterator i = filters.iterator();
                while (i.hasNext()) {
                    DataSourceFilterField f = (DataSourceFilterField) i.next();
                    String prompt = f.getPrompt();
                    CLCheckBox cb = (CLCheckBox) cbMap.get(prompt);
                    if (cb != null) {
                        // Writes only when the box value differs from DBUtils.getYN of the stored
                        // flag, so untouched filters are left as they were. Example: box "Y" with
                        // a false flag sets Boolean.TRUE; any value other than "Y" sets
                        // Boolean.FALSE.
                        if (!cb.getData().equals(DBUtils.getYN(f.getEnabledFlag())))
                            f.setEnabledFlag("Y".equals(cb.getData())?Boolean.TRUE:Boolean.FALSE);
                    }
                }
            }
        }
    }

    public void postLoadProcess() {
    }

    public void setViewOnly(boolean viewOnly) {
        isViewOnly = viewOnly;
    }

    public void setIsUsed(boolean enabled) {
        isUsed = enabled;
    }

    public void setAutoLockingListener(CLAutoLockingListener l) {
        autoLockingListener = l;
    }

    public void removeAutoLockingListener() {

    }

    /**
     * Passes the request up; a LockException from the outer listener reaches the checkbox that
     * asked.
     */
    public void requestLock(Object source) throws LockException {
        autoLockingListener.requestLock(source);
    }

    public int getEntityID() {
        return 507;
    }

    /**
     * topLevelBean must be a DataSource. A missing filter list becomes an empty collection, so
     * initLayout builds only the header row.
     */
    public void populateChildData(BizBean topLevelBean) {
        DataSource pt = (DataSource) topLevelBean;
        filters = pt.getFilters();
        if (filters == null) {
            filters = new BizBeanCollection();
        }
        initLayout();
    }

    /**
     * Hands back the same collection that preSaveProcess edited; nothing is written while isUsed
     * is false.
     */
    public void gatherChildData(BizBean topLevelBean) {
        if (isUsed) {
            DataSource pt = (DataSource) topLevelBean;
            pt.setFilters(filters);
        }
    }

    public void refresh() {

    }

}
