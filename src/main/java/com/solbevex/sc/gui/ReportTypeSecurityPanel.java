/*
 * Builds the security tab for a report type and moves its settings between the widgets and the
 * parent entity's capsule. The view-access combo drives the other controls: actionPerformed
 * enables the creator checkbox, the security group dual list and the restrict checkbox only when
 * the panel is editable and the combo's code is SECURITY_GROUPS. preSaveProcess writes capsule
 * fields 11 to 13 from the widgets and postLoadProcess reads them back, so
 * setParentEntitySpecifier has to be called before either. The panel registers with ListManager on
 * construction to follow changes to the SECURITY_GROUP_NAMES list, and dispose removes that
 * registration.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.ListUpdateListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ExtraDataProcessor;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDualLists;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**************************************************************************************************
 * Security panel for Report Type
 **************************************************************************************************/

public class ReportTypeSecurityPanel extends CLPanel implements ChildEntityManager, ParentEntityUser, ListUpdateListener, ExtraDataProcessor, ViewOnlyListener,
        ActionListener, CLAutoLockingParent
{
    // screen instances
    protected CLPanel permissionSelectorPanel; // holds security group for view access
    protected CLPanel secGroupsPanel; // general security group access settings
    protected CLDualLists secGroupsDualList; // security group list
    protected CLLabel secViewGroupLabel; // "view access for report type" label
    protected CLComboBox secViewGroupCombo; // view access for report type combo box
    protected CLPanel viewByCreatorCBPanel; // panel for always view by creator
    protected CLCheckBox viewByCreatorCB; // always view by creator
    protected CLLabel viewByCreatorLabel; // "always view by creator" label
    protected CLPanel restrictNewSGsPanel; // panel for always restrict new security groups
    protected CLLabel restrictNewSGsLabel; // "always restrict security groups" label
    protected CLCheckBox restrictNewSGsCB; // "always restrict security groups" checkbox

    // other instances
    protected ParentEntitySpecifier parentEntitySpecifier; // parent entity specifier
    /**
     * Computed once in setUp from the user's unlock right and read by actionPerformed. setViewOnly
     * does not change it.
     */
    protected boolean viewOnly; // indicates whether tab is in view only
    /**
     * Kept so removeAutoLockingListener can detach exactly the listener that was attached.
     */
    private CLAutoLockingListener autoLockingListener; // set by setAutoLockingListener

    /**
     * constructor
     */

    public ReportTypeSecurityPanel()
    {

        setLayout(new BorderLayout(0, 0));

        permissionSelectorPanel = new CLPanel();
        secGroupsPanel = new CLPanel();

        permissionSelectorPanel.setLayout(new BorderLayout(5, 5));
        secGroupsPanel.setLayout(new BorderLayout(0, 0));

        add("North", permissionSelectorPanel);
        add("Center", secGroupsPanel);

        permissionSelectorPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        secGroupsPanel.setBorder(new TitledBorder(LineBorder.createGrayLineBorder(), ResourceUtil.getValue("KSNC_Resources",
                "SECURITY_GROUP_ACCESS_SETTINGS_TITLE.TXT"), TitledBorder.LEFT, TitledBorder.TOP));

        secViewGroupLabel = new CLLabel();
        secViewGroupLabel.setText(ResourceUtil.getValue("KSNC_Resources", "VIEW_ACCESS_FOR_REPORT_TYPE.TXT"));
        // The label and the combo share the component id RtIfSeSecViewGroup. The other label and
        // checkbox pairs below do the same.
        secViewGroupLabel.setComponentID("RtIfSeSecViewGroup");

        secViewGroupCombo = new CLComboBox();
        secViewGroupCombo.setComponentID("RtIfSeSecViewGroup");
        // The panel is its own listener, so each combo action re-runs the enablement logic in
        // actionPerformed.
        secViewGroupCombo.addActionListener(this);

        permissionSelectorPanel.add(secViewGroupLabel, BorderLayout.WEST);
        permissionSelectorPanel.add(secViewGroupCombo, BorderLayout.CENTER);

        viewByCreatorCBPanel = new CLPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        viewByCreatorCBPanel.setLayout(gbl);

        viewByCreatorLabel = new CLLabel();
        viewByCreatorLabel.setText(ResourceUtil.getValue("KSNC_Resources", "VIEW_BY_CREATOR_PROMPT.TXT"));
        viewByCreatorLabel.setComponentID("RtIfSeViewByCreator");

        viewByCreatorCB = new CLCheckBox();
        viewByCreatorCB.setComponentID("RtIfSeViewByCreator");

        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.weightx = 0.0;

        viewByCreatorCBPanel.add(viewByCreatorCB, gbc);

        // The label ends the row and takes all spare width (weightx 1), while the checkbox keeps
        // weightx 0. This keeps the two together at the left.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;

        viewByCreatorCBPanel.add(viewByCreatorLabel, gbc);

        secGroupsPanel.add("North", viewByCreatorCBPanel);

        secGroupsDualList = new CLDualLists();
        secGroupsDualList.setReturnDataType(2);

        secGroupsDualList.setComponentID("RtIfSeSecSecurityGroupsDualList");
        secGroupsDualList.setSort(3);

        // By their labels, the first list is for restricted groups and the second for allowed
        // ones.
        secGroupsDualList.setFirstListLabel(ResourceUtil.getValue("KSNC_Resources", "RESTRICTED_SECURITY_GROUP_LABEL.TXT"));
        secGroupsDualList.setSecondListLabel(ResourceUtil.getValue("KSNC_Resources", "ALLOWED_SECURITY_GROUPS_LABEL.TXT"));
        secGroupsDualList.setDisplayStyle(CLDualLists.DISPLAY_HORIZONTAL);
        secGroupsDualList.setSelectionMode(0);
        secGroupsDualList.setBaseList(1);

        secGroupsPanel.add("Center", secGroupsDualList);

        restrictNewSGsPanel = new CLPanel();
        GridBagLayout gbl2 = new GridBagLayout();
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.WEST;
        restrictNewSGsPanel.setLayout(gbl2);

        // The restrict row is added South before its children are filled in. It uses its own
        // GridBag constraints, set up the same way as the creator row.
        secGroupsPanel.add("South", restrictNewSGsPanel);

        restrictNewSGsLabel = new CLLabel();
        restrictNewSGsLabel.setText(ResourceUtil.getValue("KSNC_Resources", "ALWAYS_RESTRIC_NEW_SECURITY_GROUPS_PROMPT.TXT"));
        restrictNewSGsLabel.setComponentID("RtIfSeSecRestrictNewSGs");

        restrictNewSGsCB = new CLCheckBox();
        restrictNewSGsCB.setComponentID("RtIfSeSecRestrictNewSGs");

        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.insets = new Insets(5, 5, 5, 0);
        gbc2.weightx = 0.0;

        restrictNewSGsPanel.add(restrictNewSGsCB, gbc2);

        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        gbc2.weightx = 1.0;

        restrictNewSGsPanel.add(restrictNewSGsLabel, gbc2);

        // This is the starting state before setUp: editable, with both checkboxes cleared. setUp
        // may then switch the panel to view only.
        viewOnly = false;
        viewByCreatorCB.setSelected(false);
        restrictNewSGsCB.setSelected(false);

        // This registration is undone only in dispose; a panel that is never disposed stays
        // registered for list updates.
        ListManager.addListUpdateListener(this);

        setUp();
    } // ReportTypeSecurityPanel()

    /**
     * Fills the lists and applies the user's edit permission.
     */

    private void setUp()
    {
        // The returned security group names go in as the dual list's second list, alongside an
        // empty first list.
        List allSecGroups = ListManager.getListOfCodeStrings("SECURITY_GROUP_NAMES", false);

        ValidationManager.refresh(secViewGroupCombo);
        secGroupsDualList.setListData(new ArrayList(), allSecGroups, 1);

        // Users for whom SessionManager.canUserUnlock(1006) is false get a read-only panel.
        viewOnly = !SessionManager.canUserUnlock(1006);
        setViewOnly(viewOnly);

        // A synthetic action event from the combo sets the checkboxes and the dual list to match
        // the combo's initial selection without waiting for a user change.
        actionPerformed(new ActionEvent(secViewGroupCombo, ActionEvent.ACTION_PERFORMED, ""));
    } // setUp()

    public void dispose()
    {
        // Unregisters before the superclass dispose so ListManager no longer holds this panel as a
        // listener.
        ListManager.removeListUpdateListener(this);
        super.dispose();
    } // dispose()

    /**
     * Interface of ActionListener for getting action events based on security view group.
     *
     * @param e
     */

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        // Only events from the view-access combo matter. A null selection, any code other than
        // SECURITY_GROUPS, or a view-only panel all take the else branch.
        if (source == secViewGroupCombo)
        {
            // editable only when not view only and view access is restricted to security groups
            if (!viewOnly && secViewGroupCombo.getSelectedItem() != null && ((CodeString) secViewGroupCombo.getSelectedItem()).getCodeAsString().equals("SECURITY_GROUPS"))
            {
                // State 1 is what setViewOnly gives the combo when editable; state 0 below is what
                // it gives every control in view only.
                viewByCreatorCB.setState(1);
                secGroupsDualList.setState(1);
                restrictNewSGsCB.setState(1);
            }
            else
            {
                viewByCreatorCB.setState(0);
                secGroupsDualList.setState(0);
                restrictNewSGsCB.setState(0);
            }
        }
    } // actionPerformed(ActionEvent)

    /**
     * getEntityID
     *
     * @return An int
     */

    public int getEntityID()
    {
        // A fixed id that does not depend on the loaded report type.
        return 205;
    }

    /**
     * Interface from ChildEntityManager. Not used by this panel.
     *
     * @param childDataCapsule
     */

    public void setChildData(Object childDataCapsule)
    {}

    /**
     * Interface from ChildEntityManager. This panel has no child data. @returns null.
     */

    public Object getChildData()
    {
        // There is no child data. The settings travel through the parent capsule in preSaveProcess
        // and postLoadProcess instead.
        return null;
    }

    /**
     * ChildEntityManager interface.
     */

    public void refresh()
    {}

    /**
     * setAutoLockingListener
     *
     * @param aAutoLockingListener
     *            A CLAutoLockingListener
     */

    public void setAutoLockingListener(CLAutoLockingListener aAutoLockingListener)
    {
        // The same listener is registered on all four editable controls, and autolocking is
        // enabled on each.
        autoLockingListener = aAutoLockingListener;
        secViewGroupCombo.addAutoLockingListener(autoLockingListener);
        secViewGroupCombo.setAutoLockingEnabled(true);

        viewByCreatorCB.addAutoLockingListener(autoLockingListener);
        viewByCreatorCB.setAutoLockingEnabled(true);
        secGroupsDualList.addAutoLockingListener(autoLockingListener);
        secGroupsDualList.setAutoLockingEnabled(true);

        restrictNewSGsCB.addAutoLockingListener(autoLockingListener);
        restrictNewSGsCB.setAutoLockingEnabled(true);
    } // setAutoLockingListener(CLAutoLockingListener)

    /**
     * removeAutoLockingListener
     */

    public void removeAutoLockingListener()
    {
        // Undoes setAutoLockingListener on the same four controls using the stored listener, then
        // clears the field.
        secViewGroupCombo.removeAutoLockingListener(autoLockingListener);
        secViewGroupCombo.setAutoLockingEnabled(false);

        viewByCreatorCB.removeAutoLockingListener(autoLockingListener);
        viewByCreatorCB.setAutoLockingEnabled(false);
        secGroupsDualList.removeAutoLockingListener(autoLockingListener);
        secGroupsDualList.setAutoLockingEnabled(false);

        restrictNewSGsCB.removeAutoLockingListener(autoLockingListener);
        restrictNewSGsCB.setAutoLockingEnabled(false);

        autoLockingListener = null;
    } // removeAutoLockingListener()

    /**
     * set ParentEntitySpecifier for parent entity.
     *
     * @param parent
     *            - parent entity specifier.
     */

    public void setParentEntitySpecifier(ParentEntitySpecifier parent)
    {
        parentEntitySpecifier = parent;
    }

    /**
     * Interface from ExtraDataProcessor. Fills parent capsule with any data needed before insert/update.
     */

    public void preSaveProcess()
    {
        // Requires the parent specifier to be set. Fields are written into the capsule object it
        // returns.
        BaseCapsule cap = parentEntitySpecifier.getCapsule();

        // A selection must exist, since its code is read without a null check.
        CodeString viewChoice = (CodeString) secViewGroupCombo.getSelectedItem();
        String viewCode = (String) viewChoice.getCode();

        // The combo's two choices map to three stored values. For example, SECURITY_GROUPS with
        // the creator box ticked is saved as CREATOR_ONLY, and without it as SECURITY_GROUPS.
        if (viewCode.equals("ALL"))
        {
            cap.setFieldAt(11, "ALL");
        }
        else
        {
            if (viewByCreatorCB.isSelected())
            {
                cap.setFieldAt(11, "CREATOR_ONLY");
            }
            else
            {
                cap.setFieldAt(11, "SECURITY_GROUPS");
            }
        }

        // Field 12 takes the dual list's data cast to String, and field 13 gets Y or N from the
        // restrict checkbox. Both are saved even when the combo is ALL and those controls are
        // disabled.
        cap.setFieldAt(12, (String) secGroupsDualList.getData());

        String restrictNewSGs = "N";
        if (restrictNewSGsCB.isSelected())
        {
            restrictNewSGs = "Y";
        }
        cap.setFieldAt(13, restrictNewSGs);
    }

    /**
     * Interface from ExtraDataProcessor. Uses passed capsule to fill fields on panel after load/insert/update.
     */

    public void postLoadProcess()
    {
        // Autolocking is switched off on all four controls while they are filled from stored data
        // and switched back on at the end.
        BaseCapsule cap = parentEntitySpecifier.getCapsule();

        // set autolocking disabled
        secViewGroupCombo.setAutoLockingEnabled(false);
        secGroupsDualList.setAutoLockingEnabled(false);
        restrictNewSGsCB.setAutoLockingEnabled(false);
        viewByCreatorCB.setAutoLockingEnabled(false);

        // get viewAccessLevel
        String viewChoiceCode = cap.getFieldAt(11).toString();

        // This reverses preSaveProcess: ALL selects ALL, and any other value, including
        // CREATOR_ONLY, selects SECURITY_GROUPS. Only CREATOR_ONLY ticks the creator box.
        if (viewChoiceCode.equals("ALL"))
        {
            secViewGroupCombo.setSelectedItem("ALL");
        }
        else
        {
            secViewGroupCombo.setSelectedItem("SECURITY_GROUPS");

            if (viewChoiceCode.equals("CREATOR_ONLY"))
                viewByCreatorCB.setSelected(true);
            else
                viewByCreatorCB.setSelected(false);
        }

        // Re-applies the enabled states for the loaded selection; the viewOnly field still decides
        // the outcome.
        actionPerformed(new ActionEvent(secViewGroupCombo, ActionEvent.ACTION_PERFORMED, ""));

        // Field 12 must hold a String for this cast.
        secGroupsDualList.setData((String) cap.getFieldAt(12));

        String restrictNewSGs = cap.getFieldAt(13).toString();

        // Only the exact value Y ticks the restrict box; N or any other text clears it.
        if (restrictNewSGs.equals("Y"))
        {
            restrictNewSGsCB.setSelected(true);
        }
        else
        {
            restrictNewSGsCB.setSelected(false);
        }

        // reenable autolocking
        secViewGroupCombo.setAutoLockingEnabled(true);
        secGroupsDualList.setAutoLockingEnabled(true);
        restrictNewSGsCB.setAutoLockingEnabled(true);
        viewByCreatorCB.setAutoLockingEnabled(true);

    }

    /**
     * Interface from ListUpdateListener. Updates security group name in secGroupsDualList when a new security group name is created and the restrict flag is set.
     *
     * @param aListName A java.lang.String
     * @param aCode A CodeString
     */

    public void newItemCreated(String aListName, CodeString aCode)
    {
        // The capsule is fetched before the list name is checked, so the parent specifier must be
        // set even for updates to other lists.
        BaseCapsule cap = parentEntitySpecifier.getCapsule();
        // A new group is linked into the dual list only when the capsule's stored restrict flag,
        // field 13, is Y. The checkbox's current state is not consulted, and a null capsule skips
        // the link.
        if (aListName.equals("SECURITY_GROUP_NAMES"))
        {
            // check restrict security group flag of the capsule
            if (cap != null && cap.getFieldAt(13).toString().equals("Y"))
            {
                // add item to security group dual list
                ListManager.linkItem(secGroupsDualList, aCode);
            }
        }
    } // newItemCreated(String, CodeString)

    /**
     * listUpdated
     *
     * @param aListName A java.lang.String
     */

    public void listUpdated(String aListName)
    {
        // Any other list name is ignored; the dual list is refreshed from ListManager under this
        // list's name.
        if (aListName.equals("SECURITY_GROUP_NAMES"))
        {
            ListManager.refreshDualListData(secGroupsDualList, aListName);
        }
    } // listUpdated(String)

    /**
     * Interface from ViewOnlyListener. Disables all components when view only, otherwise makes the view access combo editable.
     *
     * @param viewOnly
     */

    public void setViewOnly(boolean viewOnly)
    {
        // The parameter hides the field of the same name, so this method leaves the viewOnly field
        // unchanged.
        if (viewOnly)
        {
            secViewGroupCombo.setState(0);
            viewByCreatorCB.setState(0);
            secGroupsDualList.setState(0);
            restrictNewSGsCB.setState(0);
        }
        else
        {
            // Only the combo is made editable. The other three controls keep their state until
            // actionPerformed sets them from the combo's selection.
            secViewGroupCombo.setState(1);
        }
    } // setViewOnly(boolean)
}
