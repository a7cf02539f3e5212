package com.solbevex.env.gui;

import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Subclasses supply the accelerator-specific fields, name and validation; this class handles the
 * default and enabled fields and moves data to and from PlugTabInstanceCapsule by index.
 */
public abstract class EnvironmentAcclPanel extends CLPanel implements ActionListener, CLGuiConstant, CLAutoLocking, CLAutoLockingListener {
/****************************************************************************************************************
 *                                       Fields                                                                 *
 ***************************************************************************************************************/

    /**
     * Tab name for the Oracle Applications Accelerator tab
     */
    public static final String ORACLE_APPS_ACCELERATOR_NAME = "Oracle Applications";

    /**
     * Tab name for the SAP Accelerator tab
     */
    public static final String SAP_ACCELERATOR_NAME = "SAP";

    /**
     * Tab name for the PeopleSoft Accelerator tab
     */
    public static final String PEOPLESOFT_ACCELERATOR_NAME = "PeopleSoft";

    /*
     * Action commands of the common fields
     */
    protected static final String defaultYesNoBGCommand = "defaultYesNoBGCommand";
    /**
     * These command strings let one actionPerformed tell the two YesNo groups apart.
     */
    protected static final String enabledYesNoBGCommand = "enabledYesNoBGCommand";

    /**
     * Public so the owning tab can read and set the default choice across panels.
     */
    public CLYesNoBG defaultYesNoBG;
    protected CLYesNoBG enabledYesNoBG;

    public EnvironmentAcceleratorDataTab envAcclDataTab;

    /**
     * Used to store the CLCommonGuiMethods implementations
     * found within this tabbed panel.
     */
    public CLCommonGuiMethods[] screenComponents;

    /**
     * Built with auto-locking off; only the common fields turn on their own locking in
     * setupAutoLockListener.
     */
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);

/****************************************************************************************************************
 *                                       Constructors                                                           *
 ***************************************************************************************************************/

    public EnvironmentAcclPanel(EnvironmentAcceleratorDataTab envAcclDataTab) {
        // The tab is stored before any of the steps below, since subclass hooks called from this
        // constructor may use it.
        this.envAcclDataTab = envAcclDataTab;

        // Set panels layout: tab gui is divided into two horizontal sections
        setLayout(new BorderLayout(0,0));

        // 1. Add common fields panel to the top
        // (includes default and enabled YesNo components)
        add("North", createCommonFieldsPanel());

        // 2. Add container panel for special fields
        CLPanel sfpContainer = new CLPanel();
        // Scrolling wraps only the special fields; the common fields stay fixed at the top.
        add("Center", new CLScrollPane(sfpContainer));

        // 3. Add special fields panel to the top of the container panel
        sfpContainer.setLayout(new BorderLayout());
        sfpContainer.add("North", createSpecialFieldsPanel());

        // 4. Add component to take up remaining space
        CLPanel fillerPanel = new CLPanel();
        // The filler takes the leftover height so the special fields stay packed at the top.
        sfpContainer.add("Center", fillerPanel);

        // Set up component action commands
        setActionCommandStrings();

        // Set up validation
        setupValidatableObjects();

        // The panel registers itself, so edits in its common fields reach requestLock below.
        setupAutoLockListener(this);

        // Setup gui components
        setupGuiDataLink();
    }

/****************************************************************************************************************
 *                             GUI Building:layout and setup                                                    *
 ***************************************************************************************************************/

    private CLPanel createCommonFieldsPanel() {
        CLPanel commonFieldsPanel = new CLPanel();
        commonFieldsPanel.setLayout(new GridBagLayout());

        // Add Default/Enable labels
        CLLabel defaultLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "SET_AS_DEFAULT_ACCELERATOR_PROMPT.TXT"));
        // The YesNo group reuses this id, so label and field share one component id.
        defaultLabel.setComponentID("EnIFAcDefaultAccl");
        defaultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        commonFieldsPanel.add(defaultLabel, gbc);

        // Add corresponding YesNoBG components and add hook-ups
        defaultYesNoBG = new CLYesNoBG();
        defaultYesNoBG.setComponentID(defaultLabel.getComponentID());
        gbc = new GridBagConstraints();
        // Weight 20 against the label's 1 gives extra width mostly to the input, not the label.
        gbc.weightx = 20.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        commonFieldsPanel.add(defaultYesNoBG, gbc);

        // Add Default/Enable labels
        CLLabel enabledLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
        enabledLabel.setComponentID("EnIFAcEnabled");
        enabledLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        commonFieldsPanel.add(enabledLabel, gbc);

        // Add corresponding YesNoBG components and add hook-ups
        enabledYesNoBG = new CLYesNoBG();
        enabledYesNoBG.setComponentID(enabledLabel.getComponentID());
        gbc = new GridBagConstraints();
        // REMAINDER ends the row, so the four components sit on one line.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 20.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        commonFieldsPanel.add(enabledYesNoBG, gbc);

        return commonFieldsPanel;
    }

    /**
     * The subclass creates the panel holding its accelerator-specific fields.
     * Called from the constructor.
     */
    protected abstract CLPanel createSpecialFieldsPanel();

    /**
     * Setup Default and Enabled boxes(common fields)
     */
    protected void setActionCommandStrings() {
        defaultYesNoBG.setActionCommand(defaultYesNoBGCommand);
        defaultYesNoBG.addActionListener(this);
        enabledYesNoBG.setActionCommand(enabledYesNoBGCommand);
        enabledYesNoBG.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(defaultYesNoBGCommand)) {
            defaultYesNoBG_actionPerformed();
        }
        else if (cmd.equals(enabledYesNoBGCommand)) {
            enabledYesNoBG_actionPerformed();
        }
    }

    /**
     * Only selecting Yes clears the others; choosing No leaves every panel unmarked as default.
     */
    protected void defaultYesNoBG_actionPerformed() {
        if (defaultYesNoBG.isSelected()) {
            envAcclDataTab.clearDefaultAcceleratorExcept(this);
        }
    }

    protected void enabledYesNoBG_actionPerformed() {
        setPanelState();
    }

/****************************************************************************************************************
 *                                       Subclass interface                                                     *
 ***************************************************************************************************************/

    /**
     * Creates the screenComponents array matching PlugTabInstanceCapsule.COL_INFO and
     * links the enabled box to it. It will be called from the constructor.
     */
    protected void setupGuiDataLink() {
        // The array is as long as COL_INFO so that index i of a component matches field i of the
        // capsule; index 7 is the enabled flag.
        screenComponents = new CLCommonGuiMethods[PlugTabInstanceCapsule.COL_INFO.length];
        screenComponents[7] = enabledYesNoBG;
    }

    /**
     * Enables automatic locking on the common fields and registers the given listener with them.
     */
    protected void setupAutoLockListener(CLAutoLockingListener autoLockListener) {
        defaultYesNoBG.setAutoLockingEnabled(true);
        enabledYesNoBG.setAutoLockingEnabled(true);
        defaultYesNoBG.addAutoLockingListener(autoLockListener);
        enabledYesNoBG.addAutoLockingListener(autoLockListener);
    }

    /**
     * The subclass may set up its validatable objects here. It will be called
     * from the constructor.
     */
    protected void setupValidatableObjects() {};

    /**
     * The subclass should return a string containing all the missing/invalid fields which
     * need completing and should be reported when upgrading the instances matching the associated
     * panel
     */
    protected String checkMissingFields() throws InvalidDataException {
        return "";
    }

    /**
     * The subclass should return its accelerator name. Constants already declared are in this class.
     */
    public abstract String getAcceleratorName();

    /**
     * Called by the parent tabbed pane when it is refreshed; does nothing by default.
     */
    public void refresh() {
    }

/****************************************************************************************************************
 *                                 UIComponentDataLinkable implementation                                       *
 * Allows for quick gui-data linking using arrays instead of bulky gather code                                  *
 * If the getData value is of type CodeString - its code and meaning are stored in two adjacent fields          *
 * If the getData value is of another type the value is treated as a scalar                                     *
 ***************************************************************************************************************/

    /**
     * Returns the array of screenComponents that match the PlugTabInstanceCapsule.COL_INFO
     * array. The fields correspond one to one.
     */
    public CLCommonGuiMethods[] getScreenComponents() {
        return this.screenComponents;
    }

    /**
     * Sets the enabled state of the fields from the state of the parent form.
     * WARNING: do not call from within setEnabled() - causes infinite recursion
     */
    public void setPanelState() {
        // States 0 to 2 make the panel editable, 3 and 4 disable all of it, and any other state
        // leaves it unchanged.
        int newState = envAcclDataTab.envDIF.getStateManager().getState();
        switch (newState) {
            case 0:
            case 1:
            case 2:
                // always enable the default and enabled boxes
                defaultYesNoBG.setEnabled(true);
                enabledYesNoBG.setEnabled(true);
                // enable special fields just if enabled is checked for these as well
                if (enabledYesNoBG.isSelected()) {
                    setSpecialFieldsEnabled(true);
                }
                else {
                    setSpecialFieldsEnabled(false);
                }
                break;

            case 3:
                setEnabled(false);
                break;

            case 4:
                setEnabled(false);
                break;

            default:
                break;
        }
    }

    protected void setSpecialFieldsEnabled(boolean enabled) {
        // Special fields start at index 9; empty slots are skipped, and every entry must be a
        // JComponent or the cast fails.
        for (int i=9; i < PlugTabInstanceCapsule.COL_INFO.length; i++) {
            JComponent comp = (JComponent)screenComponents[i];
            if (comp != null) {
                comp.setEnabled(enabled);
            }
        }
    }

    /**
     * Necessary because the enabled state is changed from outside when form state is changed
     * depending on which accelerator panel currently has focus
     */
    public void setEnabled(boolean v) {
        // Overriding setEnabled means setPanelState must not be called from here, or the two would
        // recurse.
        defaultYesNoBG.setEnabled(v);
        enabledYesNoBG.setEnabled(v);
        setSpecialFieldsEnabled(v);
    } 

/****************************************************************************************************************
 *                                       Auto locking                                                           *
 ***************************************************************************************************************/

    /**
     * Set whether autolocking is enable for the local auto locking
     * support.
     * enable auto locking, if true, then field will
     * request lock when user changes is value and
     * unlock when user undo.
     */
    public void setAutoLockingEnabled(boolean f) {
        autoLockingSupport.setAutoLockingEnabled(f);
    }

    /**
     * Determine whether autolocking is enable for the local autolocking
     * support, (i.e. is fields that register to this component with
     * autolocking enable flag true will ask for lock)
     */
    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    /**
     * Add a new autolockinglistener
     */
    public void addAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.addAutoLockingListener(l);
    }

    /**
     * Remove autolockinglistener
     */
    public void removeAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.removeAutoLockingListener(l);
    }

    /*
     * Propogate the request to the listeners
     */
    public void fireLockRequest(Object source) throws LockException {
        // The null check guards calls made while a subclass is still being built, before this
        // field is set.
        if (autoLockingSupport != null) {
            autoLockingSupport.fireLockRequest(source);
        }
    }

    /*
     * Request lock of the current session
     * and mark this accelerator's instance capsule dirty
     */
    public void requestLock(Object source) throws LockException {
        // Locking the session comes first; if it throws, the capsule is not marked dirty.
        envAcclDataTab.envDIF.requestLock(source);
        // Set dirty from here
        PlugTabInstanceCapsule ptic = envAcclDataTab.getPlugTabInstanceCapsuleByName(getAcceleratorName());
        // This needs a capsule for the panel's name, which loadEnvironmentAcclPanel creates;
        // without one this throws.
        ptic.setDirty(true);
    }

/****************************************************************************************************************
 *                                    Public populate/gather methods                                            *
 ***************************************************************************************************************/

    /**
     * Populates the corresponding screenComponents to the passed PlugTabInstanceCapsule
     * - the special fields are converted using to the appropriate interface for the
     *   respective environment accelerator
     */
    public void populateComponents(PlugTabInstanceCapsule c) {
        Object[] data = c.getCapsuleFields();
        // The name for the special cases is read from field 110 of the capsule, not from
        // getAcceleratorName.
        CodeString cs = (CodeString)c.getFieldAt(PlugTabInstanceCapsule.ACCELERATOR_ID);
        String acclName = cs.getMeaning();

        // LOAD THE DATA INTO THE COMPONENTS
        enabledYesNoBG.setData(data[7]);
        // special fields come in code/meaning pairs
        for (int param = 9; param < PlugTabInstanceCapsule.COL_INFO.length; param += 2) {
            CLCommonGuiMethods comp = screenComponents[param];
            if (comp == null) {
                continue;
            }
// For these fields the pair is stored code then meaning, and they are rebuilt as a CodeString with
// meaning first, as CodeString takes them.
if (acclName.equals(ORACLE_APPS_ACCELERATOR_NAME) && (param == 17 || param == 55)
    || acclName.equals(SAP_ACCELERATOR_NAME) && param == 17) {
                comp.setData(new CodeString((String)data[param+1], (String)data[param]));
            }
            else {
                comp.setData(data[param]);
            }
        }
        // Loading a new enabled value may change which special fields should be editable.
        setPanelState();
    }

    /**
     * Only even-index pair starts from 9 are written; a component at the second index of a pair is
     * never read.
     */
    public void gatherData(PlugTabInstanceCapsule ptic) {
        ptic.setFieldAt(PlugTabInstanceCapsule.ENABLED_FLAG, enabledYesNoBG.getData());
        // special fields come in code/meaning pairs
        for (int param = 9; param < PlugTabInstanceCapsule.COL_INFO.length; param += 2) {
            CLCommonGuiMethods comp = screenComponents[param];
            if (comp == null) {
                continue;
            }
            // CodeStrings fill both fields of the pair with code and meaning
            Object data = comp.getData();
            if (data instanceof CodeString) {
                ptic.setFieldAt(param, ((CodeString)data).getCode());
                ptic.setFieldAt(param+1, ((CodeString)data).getMeaning());
            }
            else {
                ptic.setFieldAt(param, data);
                // A plain value is written into both fields of the pair, so the pair stays
                // consistent when read back.
                ptic.setFieldAt(param+1, data);
            }
        }
    }
}
