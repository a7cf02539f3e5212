package com.solbevex.crt.applet;

import com.solbevex.core.gui.CLMultiLineLabel;
import com.solbevex.core.gui.EntityRestrictionPanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ResourceUtil;

import java.awt.GridBagConstraints;

/**
 * Workflow restriction panel of a request type. Makes use of the entity restriction panel.
 */
public class RequestTypeWorkflowPanel extends EntityRestrictionPanel
{
    // -------------------- constants --------------------------
    private static final String DIALOG_COMPONENT_ID = "ItIfResWorkflow";

    // -------------------- member variables -------------------
    protected RequestTypeInternalFrame parentFrame = null;
    protected CLLabel description1 = null;
    protected CLLabel description2 = null;
    protected RequestTypeWorkflowBoss boss = null;

    // -------------------- constructors -----------------------
    /**
     * Constructor.
     *
     * @param parent the parent frame
     */
    public RequestTypeWorkflowPanel(RequestTypeInternalFrame parent)
    {
        // Editability is taken from the parent's boss, so the frame's boss must be a
        // RequestTypeBoss and already set before this panel is built.
        super(parent, ((RequestTypeBoss) parent.getBoss()).canUserEdit());

        parentFrame = parent;
        boss = new RequestTypeWorkflowBoss(this);

        // Registered under key 9, the workflow entity ID, so the frame can reach this sub boss by
        // that number.
        parent.setSubBoss(9, boss);
    }

    public RequestTypeInternalFrame getParentFrame()
    {
        return parentFrame;
    }

    /**
     * Creates the panel that contains the labels above this panel.
     *
     * @return Panel Resource marked description labels
     */
    protected CLPanel createFieldPanel()
    {
        CLPanel newFieldPanel = new CLPanel();
        fieldLayout = new CLLayout(newFieldPanel);

        // Created here because the base class reads disableTableCheckBox for its include all
        // value; it must exist before the auto locking listener is added.
        disableTableCheckBox = new CLCheckBox();
        CLTextArea label = CLMultiLineLabel.getInstance(ResourceUtil.getValue("KCRT_Resources", "WORKFLOW_ER_DESCRIPTION_LABEL.TXT"));
        fieldLayout.add(label, 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.EAST, defaultInsets);

        disableTableCheckBox.setLabel(ResourceUtil.getValue("KCRT_Resources", "INCLUDE_ALL_WORKFLOWS_LABEL.TXT"));
        disableTableCheckBox.setComponentID("ItIfIncludeAllWorkflow");
        // Defaults to include all workflows until loaded data sets the real value.
        disableTableCheckBox.setSelected(true);
        fieldLayout.add(disableTableCheckBox, 1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST, defaultInsets);

        return newFieldPanel;
    }

    /**
     * Returns the label to be placed on the auto-completing cell editor dialog.
     *
     * @return the workflow prompt
     */
    protected String getDialogAutoCompLabel()
    {
        return ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_PROMPT.TXT");
    }

    /**
     * Returns the componentId of the dialog to be used by the auto locking framework.
     *
     * @return the component ID
     */
    protected String getDialogComponentId ()
    {
        return DIALOG_COMPONENT_ID;
    }

    /**
     * Returns whether a parent value is substituted in the table when the panel is disabled.
     *
     * @return false
     */
    protected boolean getDialogIsTableParentValue()
    {
        return false;
    }

    /**
     * Returns the title of the dialog.
     *
     * @return the new workflow dialog title
     */
    protected String getDialogTitle()
    {
        return ResourceUtil.getValue("KNTA_Resources", "NEW_WORKFLOW_DIALOG_TITLE.TXT");
    }

    /**
     * Returns the resource-ized name of the first column header, in this case, the workflow name column.
     *
     * @return the first column name
     */
    protected String getFirstColumnHeader()
    {
        return ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_NAME_COLUMN_LABEL.TXT");
    }

    /**
     * Returns the resourced-ized name of the 2nd column header, in this case, the description column.
     *
     * @return the 2nd column name
     */
    protected String getSecondColumnHeader()
    {
        return ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT");
    }

    /**
     * Returns the resourced-ized name of the 3rd column header, in this case, the workflow enabled column.
     *
     * @return the 3rd column name
     */
    protected String getThirdColumnHeader()
    {
        return ResourceUtil.getValue("KCRT_Resources", "WORKFLOW_ENABLED_COLUMN_LABEL.TXT");
    }

    /**
     * {@inheritDoc}
     */
    protected boolean isParentFrameLocked()
    {
        // A frame with no bean yet, as when nothing is loaded, is never reported locked.
        if (parentFrame.getBizObject() != null)
        {
            if (parentFrame.isLocked())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void addAutoLockingListener(CLAutoLockingListener l)
    {
        super.addAutoLockingListener(l);
        // The checkbox joins auto locking only while a listener is attached; removal reverses the
        // steps in the opposite order.
        disableTableCheckBox.setAutoLockingEnabled(true);
        disableTableCheckBox.addAutoLockingListener(l);
    }

    public void removeAutoLockingListener(CLAutoLockingListener l)
    {
        super.removeAutoLockingListener(l);
        disableTableCheckBox.removeAutoLockingListener(l);
        disableTableCheckBox.setAutoLockingEnabled(false);
    }
}
