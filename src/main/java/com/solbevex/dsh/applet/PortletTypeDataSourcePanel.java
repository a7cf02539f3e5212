/*
 * The panel shows a portlet type's query as read-only text. It also holds a button that opens the
 * data source dialog and a yes/no control for the bind-variables flag. The bean comes from the
 * component group given to setComponentGroup. postLoadProcess makes that bean the working copy in
 * portletType and renders its clauses. preSaveProcess copies the working copy's clauses and flags
 * back onto the group's bean. setBeans pushes edited columns and fields into the sibling tabs of
 * the group's "TAB_PANE", then runs preSaveProcess and postLoadProcess in that order.
 * setComponentGroup must come first, since loading, saving, editing and the flag toggle all read
 * parentEntitySpecifier.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJIComponentSet;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the component group for Data Source tab of Portlet Type
 *
 */
public class PortletTypeDataSourcePanel extends CLPanel
    implements
ComponentGroupUser,
        SaveLoadListener,
        CLAutoLocking,
        ViewOnlyListener,
        CLUnlockingParent,
        ActionListener {
    /**
     * Supplies the bean, and, cast to OJIComponentSet, the "TAB_PANE" whose sibling tabs are read
     * and written here; null until setComponentGroup is called.
     */
    protected BizBeanPropertyComponentGroup parentEntitySpecifier;
    protected boolean viewOnly;
    /**
     * Action command of the edit button, matched against incoming commands in actionPerformed.
     */
    protected String ACTION_EDIT_QUERY = "ACTION_EDIT_QUERY";
    protected static final String USE_BIND_VARIABLE = "USE_BIND_VARIABLE";
    /**
     * Receives every CLAutoLocking call on this panel.
     */
    protected CLAutoLockingSupport autoLockingSupport =
            new CLAutoLockingSupport(false);
    protected CLUnlockingListener unlockingListener;
   CLPanel queryPanel;
    CLTextArea queryTA;
    CLButton editQueryButton;
    /**
     * Working copy of the portlet type. postLoadProcess sets it to the group's bean, and setBeans
     * sets it to an edited instance. It is null until one of them runs, and both editing the query
     * and preSaveProcess read it.
     */
    PortletType portletType;
    CLPanel buttonPanel;
    CLScrollPane queryScrollPane;
    protected CLLabel useBindVariableLabel;
    protected CLYesNoBG useBindVariableYN;

    /**
     * Next value from getFieldId; post-decrement means three calls return -1, -2, -3 and leave -4
     * here.
     */
    protected int field_id = -1;

    public int getFieldId() {
        // Hands out negative ids, starting at -1, for gui components that get
        // no unique id from the framework.
        return field_id--;
    }

    public PortletTypeDataSourcePanel() {
        setLayout(new GridBagLayout());

        // The main grid holds three rows: the title label, the scrolling query text, and the
        // button row.
        LayoutConstructor layout = new LayoutConstructor(this);
        CLLabel label =
                new CLLabel(ResourceUtil.getValue(
                        "KNTA_Resources",
                        "QUERY_PANEL_TITLE.TXT"));
        layout.add(label, 0, 1, 0.0, 0.0, 119, 110);

        queryScrollPane = new CLScrollPane();
        queryScrollPane.setOpaque(true);
        queryScrollPane.setBounds(0, 0, 20, 40);
        queryScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        queryScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        layout.add(queryScrollPane, 0, 1, 1.0, 1.0, 101, 98);
        queryPanel = new CLPanel();
        queryPanel.setComponentID("ViewFullQuery");

        queryPanel.setLayout(new GridBagLayout());
        LayoutConstructor queryLayout = new LayoutConstructor(queryPanel);

        // The text area sits in queryPanel inside the viewport, so long queries scroll instead of
        // stretching the panel.
        queryScrollPane.getViewport().add(queryPanel);
        queryTA = new CLTextArea();
        queryTA.setBounds(0, 0, 20, 40);
        queryTA.setRows(4);
        queryTA.setEditable(false);
        queryTA.setBorder(null);
        // The area is display-only, so it must not raise lock requests of its own.
        queryTA.setAutoLockingEnabled(false);

        // Matching the panel background makes the query read as plain text rather than an input
        // box.
        queryTA.setBackground(queryPanel.getBackground());
        queryLayout.add(queryTA, 0, 1, 1.0, 1.0, 101, 98);

        buttonPanel = new CLPanel();
        buttonPanel.setComponentID("ViewFullQueryPanel");
        buttonPanel.setLayout(new GridBagLayout());
        LayoutConstructor buttonLayout = new LayoutConstructor(buttonPanel);
        layout.add(buttonPanel, 0, 1, 0.0, 0.0, 101, 104);

        editQueryButton = new CLButton();
        editQueryButton.setText(
                ResourceUtil.getValue("KNTA_Resources", "EDIT_QUERY_BUTTON_CAPTION.TXT"));
        editQueryButton.setComponentID("PtDtaSrcPnlEditQueryButton");
        buttonLayout.add(editQueryButton, 0, 0, 1, 1.0, 0.0, 119, 110);
        editQueryButton.setActionCommand(ACTION_EDIT_QUERY);
        // Both the button and the yes/no control report to this panel; actionPerformed tells them
        // apart by action command.
        editQueryButton.addActionListener(this);

       useBindVariableLabel = new CLLabel( ResourceUtil.getValue("KNTA_Resources", "USE_BIND_VARIABLES_CAPTION.TXT" ));
       useBindVariableYN = new CLYesNoBG();
       useBindVariableYN.setActionCommand( USE_BIND_VARIABLE );
       useBindVariableYN.addActionListener( this );
       // Ties the caption to the control, so the label acts for the yes/no group.
       useBindVariableLabel.setLabelFor(useBindVariableYN);
       buttonLayout.add(useBindVariableLabel, 1, 0, 1, 2.0, 0.0, 119, 110) ;
       buttonLayout.add(useBindVariableYN, 1, 1, 1, 2.0, 0.0, 119, 110) ;
    }

    protected boolean isViewOnly() {
        return viewOnly;
    }

    /* ------------------------------------------------  Wire Everything  ---------------------------------------------- */

    protected void ACTION_EDIT_QUERY_actionPerformed(ActionEvent event) {
        // Sibling tabs are found by localized title, so these resource keys must match the titles
        // the tab pane was built with.
        CLTabbedPane tabPane =
                (CLTabbedPane) ((OJIComponentSet) parentEntitySpecifier).getComponentByLabel("TAB_PANE");
        int displayTabIndex =
                tabPane.indexOfTab(ResourceUtil.getValue(
                        "KNTA_Resources",
                        "DISPLAYED_COLUMNS_TAB_LABEL.TXT"));
        BizBeanCollection ptCols = null;
        PortletColumnSet pCols = null;
        int[] sequence = null;

        // indexOfTab returns -1 when no tab has that title. In that case the columns and default
        // layout come from the working copy with the default sequence. Otherwise they come from
        // the tab's current, possibly unsaved, state.
        if (displayTabIndex < 0) {
            ptCols = portletType.getColumns();
            pCols = portletType.getDefaultLayout();
            sequence = PortletTypeDisplayColumnPanel.DEFAULT_SEQUENCE;
        } else {
            PortletTypeDisplayColumnPanel ptDispPanel =
                    (PortletTypeDisplayColumnPanel) tabPane.getComponentAt(displayTabIndex);
            ptCols = ptDispPanel.getPortletTypeColumns();
            pCols = ptDispPanel.getDefaultDisplayedColumns();
            sequence = ptDispPanel.getSequence();
        }

        // The filter-fields tab must be present, because its index goes straight to
        // getComponentAt.
        BizBeanCollection fields =
                ((PortletTypeFilterFieldPanel) tabPane.getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue(
                        "KNTA_Resources",
                        "FILTER_FIELDS_TAB_LABEL.TXT")))).getFields();
        // The dialog receives this panel along with the gathered columns, layout, sequence and
        // fields.
        PortletTypeDataSourceDialog dlg =
                new PortletTypeDataSourceDialog(
                        ptCols,
                        pCols,
                        sequence,
                        fields,
                        portletType,
                        this);

        // The unlocking listener is handed on only when one was set, and only then is
        // initInitiallyLocked called.
        if (unlockingListener != null) {
            dlg.setUnlockingListener(unlockingListener);
            dlg.initInitiallyLocked();
        }

        dlg.setVisible(true);
        dlg = null;
    }

   protected void ACTION_USE_BIND_VARIABLE_actionPerformed( java.awt.event.ActionEvent event )
   {
      try {
         // The lock is requested before the flag changes; a LockException skips the bean update
         // and is shown to the user.
         fireLockRequest(useBindVariableYN);
         PortletType pt = (PortletType) parentEntitySpecifier.getBean();
         if( pt != null ) {
            // The flag is TRUE only when the control's data equals "Y"; "N" or null yields FALSE.
            pt.setUseBindVariablesFlag(new Boolean("Y".equals(useBindVariableYN.getData())));
         }
      } catch (LockException e) {
         CLOptionPane.showMessageDialog(this,e);
      }

   }

    protected void setBeans(PortletType pt,
                            BizBeanCollection ptCols,
                            PortletColumnSet pCols,
                            BizBeanCollection fields,
                            boolean  tokenChanged) {
        // Looks up the same tab pane and sibling tabs by title as the edit action, so the same
        // title keys must hold.
        CLTabbedPane tabPane = (CLTabbedPane) ((OJIComponentSet) parentEntitySpecifier)
                .getComponentByLabel("TAB_PANE");
        PortletTypeFilterFieldPanel fieldPanel = (PortletTypeFilterFieldPanel) tabPane
                .getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue(
                        "KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT")));
        fieldPanel.setFields(fields);
        // A TRUE flag maps to "Y"; FALSE or null maps to "N".
        fieldPanel.setRequirePersonalizationFlag(Boolean.TRUE.equals(pt
                .getRequirePersonalizationFlag()) ? "Y" : "N");
        fieldPanel.updateLayout();

        fieldPanel.setTokenChanged(tokenChanged);

        PortletTypeDisplayColumnPanel columnPanel = (PortletTypeDisplayColumnPanel) tabPane
                .getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue(
                        "KNTA_Resources", "DISPLAYED_COLUMNS_TAB_LABEL.TXT")));
        columnPanel.populate(ptCols, pCols);

        // The current yes/no choice is stamped on pt before it becomes the working copy, so
        // preSaveProcess carries it to the bean.
        pt.setUseBindVariablesFlag(new Boolean("Y".equals(useBindVariableYN.getData())));
        portletType = pt;
        // Order matters here. preSaveProcess copies pt's clauses onto the group's bean, then
        // postLoadProcess reloads that bean as the working copy and refreshes the text. Reversing
        // them would replace pt before its edits were copied.
        preSaveProcess();
        postLoadProcess();
    }

    /* -----------------------------------------  Handle Button Actions   ---------------------------------------------- */

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals(ACTION_EDIT_QUERY)) {
            ACTION_EDIT_QUERY_actionPerformed(e);
        } else if( command.equals( USE_BIND_VARIABLE ) ){
           ACTION_USE_BIND_VARIABLE_actionPerformed(e);
        }
    }

    /* ------------------------------------------  Auto Locking Interface  --------------------------------------------- */

    public void setAutoLockingEnabled(boolean f) {
        // Each auto-locking method delegates to autoLockingSupport, so listeners added here
        // receive fireLockRequest calls.
        this.autoLockingSupport.setAutoLockingEnabled(f);
    }

    public boolean getAutoLockingEnabled() {
        return this.autoLockingSupport.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener l) {
        this.autoLockingSupport.addAutoLockingListener(l);
    }

    public void removeAutoLockingListener(CLAutoLockingListener l) {
        this.autoLockingSupport.removeAutoLockingListener(l);
    }

    public void fireLockRequest(Object source) throws LockException {
        // Any LockException from a listener propagates to the caller, as the bind-variable handler
        // relies on.
        this.autoLockingSupport.fireLockRequest(source);
    }

    /* ----------------------------------------------  Utility Methods  ------------------------------------------------ */

    public CLAutoLockingSupport getAutoLockingSupport() {
        return this.autoLockingSupport;
    }

    public void setUnlockingListener(CLUnlockingListener l) {
        // Only stored, to be handed to the data source dialog when it opens.
        this.unlockingListener = l;
    }

    public void removeUnlockingListener() {
        this.unlockingListener = null;
    }

    public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
        this.parentEntitySpecifier = pes;
    }

    public void preSaveProcess() {
        // Does nothing when the group has no bean. Otherwise the working copy must be set, since
        // every clause is read from it.
        PortletType pt = (PortletType) parentEntitySpecifier.getBean();
        if (pt != null) {
            // SELECT
            pt.setBaseSelectClause(portletType.getBaseSelectClause());

            // FROM
            pt.setBaseFromClause(portletType.getBaseFromClause());

            // WHERE
            pt.setBaseWhereClause(portletType.getBaseWhereClause());

            // GROUP BY
            pt.setBaseGroupByClause(portletType.getBaseGroupByClause());

            // HAVING
            pt.setBaseHavingClause(portletType.getBaseHavingClause());

            // ORDER BY
            pt.setBaseOrderByClause(portletType.getBaseOrderByClause());

            // Require Personalization Flag
            pt.setRequirePersonalizationFlag(portletType.getRequirePersonalizationFlag());

            // The invalid mark is only ever raised here, never cleared: a valid working copy
            // leaves the bean's flag unchanged.
            if( portletType.isPortletInvalid() ) {
               pt.setPortletInvalid(true);
            }

            // Use Bind Variables Flag
            pt.setUseBindVariablesFlag(portletType.getUseBindVariablesFlag());
        }
    }

    public void postLoadProcess() {
        // Requires the group to hold a bean; a null bean fails on the first clause read.
        portletType = (PortletType) parentEntitySpecifier.getBean();
        String obj = null;
        // Joins the non-empty clauses in SQL order, separated by newlines with none leading. A
        // select of "SELECT a", a null from and a where of "WHERE x=1" give "SELECT a\nWHERE x=1".
        StringBuffer buf = new StringBuffer();
        obj = portletType.getBaseSelectClause();
        if( obj != null && ! obj.equals("") ) {
           buf.append( obj );
        }

        obj = portletType.getBaseFromClause();
        if( obj != null && ! obj.equals("") ) {
           if (buf.length() > 0) {
              buf.append("\n");
           }
           buf.append( obj );
        }

        obj = portletType.getBaseWhereClause();
        if( obj != null && ! obj.equals("") ) {
           if (buf.length() > 0) {
              buf.append("\n");
           }
           buf.append( obj );
        }

        obj = portletType.getBaseGroupByClause();
        if( obj != null && ! obj.equals("") ) {
           if (buf.length() > 0) {
              buf.append("\n");
           }
           buf.append( obj );
        }

        obj = portletType.getBaseHavingClause();
        if( obj != null && ! obj.equals("") ) {
           if (buf.length() > 0) {
              buf.append("\n");
           }
           buf.append( obj );
        }

        obj = portletType.getBaseOrderByClause();
        if( obj != null && ! obj.equals("") ) {
           if (buf.length() > 0) {
              buf.append("\n");
           }
           buf.append( obj );
        }

        queryTA.setText(buf.toString());

        // Sets "Y" for a TRUE flag. A FALSE or null flag selects "N".
        if( Boolean.TRUE.equals(portletType.getUseBindVariablesFlag()) ) {
           useBindVariableYN.setData("Y");
        } else {
           useBindVariableYN.setData("N");
        }
    }

    public void setViewOnly(boolean vO) {
        this.viewOnly = vO;
        // View-only mode disables the flag control but keeps the button enabled. Only its caption
        // switches between view and edit, so the query can still be opened.
        useBindVariableYN.setEnabled(!viewOnly);

        if (viewOnly) {
            editQueryButton.setEnabled(true);
            editQueryButton.setText(ResourceUtil.getValue("KNTA_Resources",
                "VIEW_QUERY_BUTTON_CAPTION.TXT"));
        } else {
            editQueryButton.setEnabled(true);
            editQueryButton.setText(ResourceUtil.getValue("KNTA_Resources",
                "EDIT_QUERY_BUTTON_CAPTION.TXT"));
        }
    }

}
