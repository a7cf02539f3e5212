/*
 * Shows one checkbox row per filter field of a portlet type, so the user can enable or disable
 * each filter. populateChildData takes the bean's filter collection, or an empty one, and builds
 * the rows; the checkboxes are kept in cbMap, keyed by the filter's prompt. The MASTER_PROJECT_ID
 * checkbox drives the SUBPROJECT_ID row, which can only be enabled while the master box holds "Y".
 * Before a save, preSaveProcess copies changed checkbox states into the filter flags, and
 * gatherChildData writes the collection back to the bean. Both steps run only when isUsed is set.
 * Editing a checkbox requests a lock through the outer listener and marks the parent portlet type
 * invalid.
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
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeFilterField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

public class PortletTypeCustomizeFiltersPanel extends CLPanel implements
        ComponentGroupUser, SaveLoadListener, ViewOnlyListener,
        CLAutoLockingParent, CLAutoLockingListener, ChildBizBeanManager, ActionListener {

    CLPanel filterPanel;
    CLScrollPane tableScrollPane;
    CLTable fieldTable;
    private static final int CHECKBOX_COLUMN = 0;

    protected StateManager stateManager;
    protected BizBeanCollection filters;
    protected BizBeanPropertyComponentGroup parentEntitySpecifier;
    /**
     * This flag is read only while initLayout creates the checkboxes, so setViewOnly must be
     * called before populateChildData to disable them.
     */
    protected boolean isViewOnly;
    /**
     * When this is false, both preSaveProcess and gatherChildData do nothing, so checkbox edits
     * never reach the bean.
     */
    protected boolean isUsed;
    /**
     * Maps each prompt text to its checkbox. If two filters share a prompt, the later checkbox
     * replaces the earlier one, and both filters are then saved from that later box.
     */
    protected HashMap cbMap;

    protected CLAutoLockingListener autoLockingListener;

    protected CLCheckBox masterProjCB;
    protected CLCheckBox subProjCB;

    protected CLLabel masterProjLabel;
    protected CLLabel subProjLabel;

    protected static final String MASTER_PROJECT_ID = "MASTER_PROJECT_ID";
    protected static final String SUBPROJECT_ID = "SUBPROJECT_ID";
    protected static final String ACTION_MASTER = "ACTION_MASTER";

    public PortletTypeCustomizeFiltersPanel() {
        super();
        isViewOnly = false;
        isUsed = false;
    }

    /**
     * Lays out a scroll pane that fills the panel. Inside it sits a two-column grid: a header row,
     * then a checkbox and a prompt label for each filter. REMAINDER on each label ends its row.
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
        tableScrollPane.setHorizontalScrollBarPolicy(CLScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tableScrollPane.setVerticalScrollBarPolicy(CLScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        ((GridBagLayout) getLayout()).setConstraints(tableScrollPane, gbc);
        add(tableScrollPane);

        CLPanel fieldPanel = new CLPanel();
        fieldPanel.setLayout(new GridBagLayout());

        // "Enabled" checkbox label.
        CLLabel enabled = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) fieldPanel.getLayout()).setConstraints(enabled, gbc);
        fieldPanel.add(enabled);

        // Header label.
        CLLabel filterFieldLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT"));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) fieldPanel.getLayout()).setConstraints(filterFieldLabel, gbc);
        fieldPanel.add(filterFieldLabel);

        // populateChildData makes filters non-null before this runs. The capacity is a quarter
        // over the filter count, so 8 filters give 10.
        cbMap = new HashMap((int)(filters.size() * 1.25));
        if (filters != null) {
            for (Iterator i = filters.iterator(); i.hasNext();) {
                PortletTypeFilterField filterField = (PortletTypeFilterField) i.next();
                CLCheckBox cBox = new CLCheckBox();
                // Each checkbox starts from the filter's stored enabled state.
                cBox.setSelected(filterField.isEnabled());
                gbc = new GridBagConstraints();
                gbc.weightx = 1.0;
                gbc.anchor = GridBagConstraints.EAST;
                gbc.fill = GridBagConstraints.NONE;
                gbc.insets = new Insets(3, 3, 0, 0);
                ((GridBagLayout) fieldPanel.getLayout()).setConstraints(cBox, gbc);
                fieldPanel.add(cBox);

                // Any edit through the checkbox goes to this panel's requestLock, which takes the
                // lock and marks the portlet type invalid.
                cBox.addAutoLockingListener(this);
                cBox.setAutoLockingEnabled(true);
                if (isViewOnly)
                    cBox.setEnabled(false);
                cbMap.put(filterField.getPrompt(), cBox);
                CLLabel fieldLabel = new CLLabel(filterField.getPrompt());

                gbc = new GridBagConstraints();
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.weightx = 10.0;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(3, 3, 0, 3);
                ((GridBagLayout) fieldPanel.getLayout()).setConstraints(fieldLabel, gbc);
                fieldPanel.add(fieldLabel);
                
                // Filters are matched by parameter token, not by prompt, so these special rows
                // work under any prompt text.
                if (MASTER_PROJECT_ID.equals(filterField.getParameterToken())) {
                    // If this is the MASTER_PROJECT filter, treat it specially
                    // since an action listener will be attached to it.
                    masterProjCB = cBox;
                    masterProjCB.setActionCommand(ACTION_MASTER);
                    masterProjCB.addActionListener(this);
                    masterProjLabel = fieldLabel;
                }
                
                if (SUBPROJECT_ID.equals(filterField.getParameterToken())) {
                    // If this is the SUBPROJECT filter, save the checkbox
                    // and CLLabel so that they can be enabled or disabled
                    // accordingly.  If MASTER_PROJECT is enabled this 
                    // filter can be enabled.  If MASTER_PROJECT is disabled,
                    // this filter should be disabled as well.
                    subProjCB = cBox;
                    subProjLabel = fieldLabel;
                }
            }
        }

        // Set the initial state of the SUBPROJECT filters.
        init();
        
        // fieldPanel is placed into the viewport only after all its rows have been added.
        tableScrollPane.getViewport().add(fieldPanel);
    }

    /**
     * Enables the SUBPROJECT filter only when the MASTER_PROJECT filter is
     * checked, and unchecks it otherwise.
     */
    protected void init() {
        // This runs once, after both special boxes have been found; if either filter is missing,
        // nothing changes. For example, a master box holding "N" disables the subproject box and
        // label and forces the subproject box to "N".
        if (subProjCB != null && masterProjCB != null) {
            subProjCB.setEnabled(masterProjCB.getData().equals("Y"));
            subProjLabel.setEnabled(masterProjCB.getData().equals("Y"));
            if(!subProjCB.isEnabled())
                subProjCB.setData("N");
        }
    }
    
    
    /**
     * Called by the MASTER_PROJECT checkbox.  If the MASTER_PROJECT filter is disabled, 
     * the SUBPROJECT filter should automatically be disabled as well.
     * 
     * @param e Our action event.
     */
    public void actionPerformed( ActionEvent e ) {
        // The subproject box is reset to "N" on every master toggle, including when the master box
        // is turned on. The user must then tick it again.
        if (e.getActionCommand().equals(ACTION_MASTER)) {
            CLCheckBox cb = (CLCheckBox) e.getSource();
            if (this.subProjCB != null) {
                this.subProjCB.setData("N");
                this.subProjCB.setEnabled(cb.getData().equals("Y"));
                this.subProjLabel.setEnabled(cb.getData().equals("Y"));
            }
        }
    }
        
    public void setComponentGroup( BizBeanPropertyComponentGroup bpcg ) {
        parentEntitySpecifier = bpcg;
    }

    public void preSaveProcess() {
        // A filter is matched to its checkbox by prompt. A filter with no checkbox in cbMap keeps
        // its flag.
        if (isUsed && filters != null) {
            for (Iterator i = filters.iterator(); i.hasNext();) {
                PortletTypeFilterField filterField = (PortletTypeFilterField) i.next();
                String prompt = filterField.getPrompt();
                CLCheckBox cb = (CLCheckBox) cbMap.get(prompt);
                if (cb != null) {
                    // The checkbox's "Y"/"N" data is compared with the stored flag converted by
                    // DBUtils.getYN. The flag is written only when they differ, so unchanged
                    // filters are not touched.
                    if (!cb.getData().equals(DBUtils.getYN(filterField.getEnabledFlag()))) {
                        filterField.setEnabledFlag("Y".equals(cb.getData()) ? Boolean.TRUE : Boolean.FALSE);
                    }
                }
            }
        }
    }

    public void postLoadProcess() {

    }

    public void setViewOnly( boolean viewOnly ) {
        isViewOnly = viewOnly;
    }

    public void setIsUsed( boolean enabled ) {
        this.isUsed = enabled;
    }

    public void setAutoLockingListener( CLAutoLockingListener autoLockingListener ) {
        this.autoLockingListener = autoLockingListener;

    }

    public void removeAutoLockingListener() {

    }

    /**
     * This depends on setAutoLockingListener and setComponentGroup having been called. The lock is
     * requested first, so if it throws LockException the portlet type is not marked invalid.
     */
    public void requestLock( Object source ) throws LockException {
        autoLockingListener.requestLock(source);
        ((PortletType) parentEntitySpecifier.getBean()).setPortletInvalid(true);
    }

    public int getEntityID() {
        return 404;
    }

    public void populateChildData( BizBean bbc ) {
        // The panel's entry point: the rows are built only here, from the bean's filters, with an
        // empty collection standing in when the bean has none.
        PortletType bc = (PortletType) bbc;
        filters = bc.getFilters();
        if (filters == null) {
            filters = new BizBeanCollection();
        }
        initLayout();
    }

    public void gatherChildData( BizBean bbc ) {
        // The same collection that was edited in place by preSaveProcess is handed back to the
        // bean.
        if (isUsed) {
            PortletType bc = (PortletType) bbc;
            bc.setFilters(filters);
        }
    }

    public void refresh() {

    }

}
