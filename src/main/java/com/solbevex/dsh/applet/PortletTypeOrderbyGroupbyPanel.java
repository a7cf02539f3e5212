package com.solbevex.dsh.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;

/**
 * Tab panel that shows the portlet type's base select, from and where clauses read-only and lets
 * the group by, having and default order by clauses be edited; edits are routed to the owner
 * dialog for locking.
 */
public class PortletTypeOrderbyGroupbyPanel extends CLPanel
        implements CLAutoLockingListener {
    // Tab content display components.
    CLTextArea selectFromWhereTA;
    CLTextArea groupbyTA;
    CLTextArea havingTA;
    CLTextArea orderbyTA;

    // Scrollpanes to hold each text area.
    CLScrollPane selectFromWhereScrollPane;
    CLScrollPane groupbyScrollPane;
    CLScrollPane orderbyScrollPane;
    CLScrollPane havingScrollPane;
    CLTextArea helpTextTA;
    PortletType portletType;
    PortletTypeDataSourceDialog dlg;
    boolean isTabSelected;

    protected StateManager groupbyStateManager;
    /**
     * State indexes match the order of the names given to DefaultState in setupStateManager, so
     * EDIT must stay 0 and VIEW_ONLY 1.
     */
    protected final int EDIT = 0;
    protected final int VIEW_ONLY = 1;

    public PortletTypeOrderbyGroupbyPanel() {
        // Set layout for this panel and an object of LayoutConstructor to add component.
        setLayout(new GridBagLayout());
        LayoutConstructor layout = new LayoutConstructor(this);

        CLLabel label;

        // Set up the help display text area.
        helpTextTA = new CLTextArea();
        helpTextTA.setBounds(0, 0, 20, 40);
        helpTextTA.setRows(1);
        helpTextTA.setEditable(false);
        helpTextTA.setBorder(null);
        helpTextTA.setBackground(this.getBackground());
        helpTextTA.setText(ResourceUtil
                .getValue("KNTA_Resources", "GROUPBY_ORDERBY_TAB_DEFINITION_TEXT.TXT"));
        layout.add(helpTextTA, 0, 1, 1.0, 0.0, 119,
                104);

        // BASE SQL QUERY
        label =
                new CLLabel(ResourceUtil.getValue("KNTA_Resources", "SELECT_FROM_WHERE_PROMPT.TXT"));
        layout.add(label, 0, 1, 0.0, 0.0, 119,
                110);

        selectFromWhereScrollPane = new CLScrollPane();
        selectFromWhereScrollPane.setOpaque(true);
        selectFromWhereScrollPane.setBounds(0, 0, 20, 40);
        // Now the read only select from where clause text area
        selectFromWhereTA = new CLTextArea();
        selectFromWhereTA.setBounds(0, 0, 20, 40);
        // The combined query is built from stored clauses and shown read-only, so no length limit
        // is applied to it.
        selectFromWhereTA.setLengthConstraintEnabled(false);
        selectFromWhereTA.setComponentID("PtOrdGrpPnlSelectFromWhere");
        selectFromWhereTA.setRows(8);
        selectFromWhereTA.setEditable(false);
        selectFromWhereScrollPane.getViewport().add(selectFromWhereTA);
        layout.add(selectFromWhereScrollPane, 0, 1, 1.0, 1.0,
                101, 98);

        // GROUP BY CLAUSE
        label =
                new CLLabel(ResourceUtil.getValue("KNTA_Resources", "GROUPBY_CLAUSE_PROMPT.TXT"));
        layout.add(label, 0, 1, 1.0, 0.0, 119,
                110);

        groupbyScrollPane = new CLScrollPane();
        groupbyScrollPane.setOpaque(true);
        groupbyScrollPane.setBounds(0, 0, 20, 40);
        // Now the editable group by clause text area
        groupbyTA = new CLTextArea();
        groupbyTA.setBounds(0, 0, 20, 40);
        groupbyTA.setLengthConstraintEnabled(true);
        groupbyTA.setAutoLockingEnabled(true);
        groupbyTA.setComponentID("PtOrdGrpPnlWhereClause");
        groupbyTA.setRows(4);
        // Each editable clause is capped at 4000 characters.
        groupbyTA.setLengthConstraint(4000);
        groupbyScrollPane.getViewport().add(groupbyTA);
        layout.add(groupbyScrollPane, 0, 1, 1.0, 0.0, 101,
                104);

        // HAVING CLAUSE
        label =
                new CLLabel(ResourceUtil.getValue("KNTA_Resources", "HAVING_CLAUSE_PROMPT.TXT"));
        layout.add(label, 0, 1, 1.0, 0.0, 119,
                110);

        havingScrollPane = new CLScrollPane();
        havingScrollPane.setOpaque(true);
        havingScrollPane.setBounds(0, 0, 20, 40);
        // Now the editable having clause text area
        havingTA = new CLTextArea();
        havingTA.setBounds(0, 0, 20, 40);
        havingTA.setLengthConstraintEnabled(true);
        havingTA.setAutoLockingEnabled(true);
        havingTA.setComponentID("PtOrdGrpPnlHavingClause");
        havingTA.setRows(4);
        havingTA.setLengthConstraint(4000);
        havingScrollPane.getViewport().add(havingTA);
        layout.add(havingScrollPane, 0, 1, 1.0, 0.0, 101,
                104);

        // ORDER BY CLAUSE
        label =
                new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DEFAULT_ORDERBY_CLAUSE_PROMPT.TXT"));
        layout.add(label, 0, 1, 1.0, 0.0, 119,
                110);

        orderbyScrollPane = new CLScrollPane();
        orderbyScrollPane.setOpaque(true);
        orderbyScrollPane.setBounds(0, 0, 20, 40);
        // Now the editable default order by clause text area
        orderbyTA = new CLTextArea();
        orderbyTA.setBounds(0, 0, 20, 40);
        orderbyTA.setLengthConstraintEnabled(true);
        orderbyTA.setAutoLockingEnabled(true);
        orderbyTA.setComponentID("PtOrdGrpPnlDefOrderbyClause");
        orderbyTA.setRows(4);
        orderbyTA.setLengthConstraint(4000);
        orderbyScrollPane.getViewport().add(orderbyTA);
        layout.add(orderbyScrollPane, 0, 1, 1.0, 0.0, 101,
                104);
    }

    /**
     * Initialize the panel. Called by the owner class.
     * @param pt (PortletType) - portlet type being manipulated
     * @param dataSrcDlg (PortletTypeDataSourceDialog) - owner dialog
     */
    public void init(PortletType pt, PortletTypeDataSourceDialog dataSrcDlg) {
        // The dialog must be stored before setupAutoLocking, which registers it as the listener on
        // the three editable areas.
        portletType = pt;
        dlg = dataSrcDlg;
        setupAutoLocking();
        isTabSelected = false;
        // The state manager must exist before the view-only check below calls setState on it.
        setupStateManager();
        // Population runs after listeners are attached because populateComponents detaches and
        // then re-attaches them around setData.
        populateComponents(pt);
        if (dlg.isViewOnly())
            groupbyStateManager.setState(this.VIEW_ONLY);
    }

    private void setupAutoLocking() {
        groupbyTA.addAutoLockingListener(dlg);
        havingTA.addAutoLockingListener(dlg);
        orderbyTA.addAutoLockingListener(dlg);
    }


    /**
     * Used to detach the dialog so that setting data programmatically does not ask it for a lock.
     */
    private void removeAutoLocking() {
        groupbyTA.removeAutoLockingListener(dlg);
        havingTA.removeAutoLockingListener(dlg);
        orderbyTA.removeAutoLockingListener(dlg);
    }

    /**
     * Collect the GUI data and update the portlet type object with them.
     * @return updated portlet type
     */
    public PortletType getPortletType() {
        // Assumes getData returns a String for each area; leading and trailing whitespace is
        // dropped before storing.
        portletType.setBaseGroupByClause(((String)groupbyTA.getData()).trim());
        portletType.setBaseHavingClause(((String)havingTA.getData()).trim());
        portletType.setBaseOrderByClause(((String)orderbyTA.getData()).trim());
        return portletType;
    }

    /**
     * Validates the panel data. Throws exception if invalid.
     * @throws InvalidDataException if the data is invalid.
     */
    public void validateData() throws InvalidDataException {
    }

    /**
     * Set the GUI components' data from the portletType object.
     * @param pt PortletType object
     */
    protected void populateComponents(PortletType pt) {

        //This part handles all textareas. Need to temporarily lift the autolocking in all of them because they
        // automatically switch into edit mode when they get populated.
        removeAutoLocking();
        // With a null portlet type the text areas keep their current contents, but auto-locking is
        // still restored below.
        if (pt != null) {
            // Non-empty clauses are joined with a newline only between them, for example select
            // "SELECT a" and where "WHERE b" with an empty from give "SELECT a\nWHERE b".
            StringBuffer buf = new StringBuffer();
            String obj = pt.getBaseSelectClause();
            if (obj != null && !obj.equals(""))
                buf.append(obj);
            obj = pt.getBaseFromClause();
            if (obj != null && !obj.equals("")) {
                if (buf.length() > 0)
                    buf.append("\n");
                buf.append(obj);
            }
            obj = pt.getBaseWhereClause();
            if (obj != null && !obj.equals("")) {
                if (buf.length() > 0)
                    buf.append("\n");
                buf.append(obj);
            }
            selectFromWhereTA.setData(buf.toString());
            // Now set the editable clauses from the portlet type
            groupbyTA.setData(pt.getBaseGroupByClause());
            havingTA.setData(pt.getBaseHavingClause());
            orderbyTA.setData(pt.getBaseOrderByClause());
        }
        // Re-attach the dialog so that user edits request a lock again.
        setupAutoLocking();
    }

    protected boolean isTabSelected() {
        return isTabSelected;
    }

    protected void setTabSelected(boolean value) {
        isTabSelected = value;
    }

    /**
     * Set the focus.
     */
    protected void setFocus() {
        groupbyTA.requestFocus();
    }

    /**
     * Any edit marks the portlet type invalid before the dialog is asked for the lock; the flag is
     * set even if the dialog then throws LockException.
     */
    public void requestLock(Object source) throws LockException {
        portletType.setPortletInvalid(true);
        dlg.requestLock(source);
    }


    public void releaseLock(Object source) {
    }

    protected void setupStateManager() {
        // State names are listed in the same order as the EDIT and VIEW_ONLY index constants.
        DefaultState d = new DefaultState(new String[]{"EDIT", "VIEW_ONLY"});
        groupbyStateManager = new StateManager(d);
        try {
            // Each editable area is registered with a value for both states, so switching to
            // VIEW_ONLY affects all three clause areas.
            groupbyStateManager.addStateChild(groupbyTA, new int[]{VIEW_ONLY, EDIT});
            groupbyStateManager.addStateChild(havingTA, new int[]{VIEW_ONLY, EDIT});
            groupbyStateManager.addStateChild(orderbyTA, new int[]{VIEW_ONLY, EDIT});
        } catch (StateException c) {
        }
    }


}
