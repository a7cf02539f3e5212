package com.solbevex.env.gui;

import com.solbevex.ac.capsule.PlugTabCapsule;
import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
	Overall Design Flow:
	- Tab names are held in vector acclTabTitles
	- A tab's panel is only created when the tab is first selected
	- PlugTabCapsule and PlugTabInstanceCapsule information is stored
	  in the plugTabCapsules and plugTabInstanceCapsules hashtables
	- When a panel is loaded and no PlugTabInstanceCapsule exists for it,
	  a default entry is added to plugTabInstanceCapsules
*/
public class EnvironmentAcceleratorDataTab extends CLTabbedPane implements ChangeListener, StateListener {
/************************************************************************************************************
 *                                    Fields                                                                *
 ***********************************************************************************************************/

    /*
     * Reference to the parent form
     */
    public EnvironmentDetailInternalFrame envDIF;

    /*
     * All the PlugTabCapsules for Environments V/Environment combination
     */
    private Hashtable plugTabCapsules;

    /*
     * All the EnvAcclPanels for this environment
     */
    private Hashtable environmentAcclPanels;

    /*
     * All the PlugTabInstanceCapsules for Environments V/Environment combination
     */
    private Hashtable plugTabInstanceCapsules;

    /*
     * The name of the accelerator that is default for this envionment
     */
    private String defaultAcclName;

    /*
     * The (sorted) vector of names of accelerator tabs currently
     * on display in the tabbedPane
     */
    private List acclTabTitles;

    public boolean noAcceleratorInstalled = false;

/************************************************************************************************************
 *                                    Constructors                                                          *
 ***********************************************************************************************************/

    /**
     * par envDIF    the parent frame
     */
    public EnvironmentAcceleratorDataTab(EnvironmentDetailInternalFrame envDIF) {
        // The parent frame is stored first because every later step, including the error dialog in
        // the catch below, goes through it.
        this.envDIF = envDIF;
        setTabPlacement(SwingConstants.BOTTOM);

        try {
            // Get all availabe environment accelerator tabs
            plugTabCapsules = this.envDIF.getEnvBoss().getEnvAcclPlugTabCapsules();
            // An empty table leaves this flag set and makes stateChanged and
            // populatePlugTabInstanceCapsules return early, since there is no title to index.
            if (plugTabCapsules.size() == 0) {
                noAcceleratorInstalled = true;
            }
            // Sort Accls names
            acclTabTitles = getSortedAcclNames(plugTabCapsules);

            // Create new hashtables
            environmentAcclPanels = new Hashtable();
            // Both tables are keyed by accelerator name, the same string used as tab title, so a
            // name must be unique across installed accelerators.
            plugTabInstanceCapsules = new Hashtable();

            // Initialize tabs (with no contents always laod individually)
            for (int i = 0; i < acclTabTitles.size(); i++) {
                // Each tab starts with a null component; its panel is built by
                // loadEnvironmentAcclPanel the first time the tab is selected. Tab i matches
                // acclTabTitles index i, which getAcclTabIndexByName relies on.
                add((String)acclTabTitles.get(i), null);
            }
            // The listener is added after all tabs exist so that adding the first tab does not
            // trigger a load against half-built state.
            addChangeListener(this);
        }
        catch (Exception e) {
            // Any failure here is only shown to the user, so the tab may be left with no tabs and
            // some tables still null.
            CLOptionPane.showMessageDialog(this.envDIF, e);
        }
    }

    /**
     * 1. Get Sorted acceleratorss from the Hashtable <accl name, PlugTabCapsule>
     * 2. Return vector of names of the accelerators
     */
    private List getSortedAcclNames(Hashtable plugTabCapsules) {
        // Names come from the meaning of field 6 of each capsule; the code of that same CodeString
        // is the accelerator id used elsewhere.
        Vector v = new Vector();
        Enumeration elements = plugTabCapsules.elements();
        while (elements.hasMoreElements()) {
            PlugTabCapsule ptc = (PlugTabCapsule)elements.nextElement();
            CodeString cs = (CodeString)ptc.getFieldAt(PlugTabCapsule.ACCELERATOR_ID);
            v.add(cs.getMeaning());
        }
        // Sorting fixes the tab order, so tab indices follow alphabetical order of names rather
        // than hashtable order.
        CLSortMethods.sort(v);
        return v;
    }

    /**
     *    Reloads the PlugTabCapsules and refreshes
     *    all loaded accelerator panels
     **/
    public void refresh() throws RemoteException, AppException {
        // Only capsules are reloaded; tab titles and instance capsules keep their old contents, so
        // a newly installed or removed accelerator does not change the tabs here.
        plugTabCapsules = envDIF.getEnvBoss().getEnvAcclPlugTabCapsules();
        Enumeration elements = environmentAcclPanels.elements();
        while (elements.hasMoreElements()) {
            EnvironmentAcclPanel panel = (EnvironmentAcclPanel)elements.nextElement();
            panel.refresh();
        }
    }

/************************************************************************************************************
 *                                          ChangeListener                                                  *
 ***********************************************************************************************************/

    /**
     * Implementation of ChangeListener
     */
    public void stateChanged(ChangeEvent e) {
        // Without accelerators there is no title to look up, and get on the empty list would
        // throw.
        if (plugTabCapsules.size() == 0) {
            return; // No Accelerators currently installed
        }
        try {
            // Selected index maps straight to a title because tabs were added in acclTabTitles
            // order; an index of -1 with no selection would throw here.
            String selectedAcclName = (String)acclTabTitles.get(getSelectedIndex());
            loadEnvironmentAcclPanel(selectedAcclName);
        }
        catch (AppException ae) {
            CLOptionPane.showMessageDialog(envDIF, ae);
        }
    }

/************************************************************************************************************
 *                                    Private methods                                                       *
 ***********************************************************************************************************/

    public void loadEnvironmentAcclPanel(String acclName) throws AppException {
        // Panel and instance capsule are each created at most once per name; later calls reuse
        // what these lookups return.
        PlugTabCapsule ptc = (PlugTabCapsule)plugTabCapsules.get(acclName);
        EnvironmentAcclPanel acclPanel = (EnvironmentAcclPanel)environmentAcclPanels.get(acclName);
        PlugTabInstanceCapsule ptic = (PlugTabInstanceCapsule)plugTabInstanceCapsules.get(acclName);

        try {
            // 1. Obtain component
            if (acclPanel == null) {
                //Version check
                Integer acceleratorId = ((CodeString)ptc.getFieldAt(PlugTabCapsule.ACCELERATOR_ID)).getCodeAsInteger();
                // A version mismatch only shows a message and returns before setPanelState,
                // leaving the tab empty; the next selection checks again.
                if (envDIF.getEnvBoss().isAcceleratorVersionCurrent(acceleratorId) == false) {
                    CLOptionPane.showMessageDialog(envDIF, ResourceUtil.getMessage("KNTA_Messages", "AC_VERSION_DOES_NOT_MATCH"), new String[]{acclName});
                    return; //don't load panel when the version dont match
                }
                // Dynamically load tab into display
                String className = (String)ptc.getFieldAt(PlugTabCapsule.JAVA_CLASS);
                // Field 8 holds the class name of the panel; the class must have a public
                // constructor taking this tab, since that is the one looked up below.
                Class clazz = Class.forName(className);
                Class clazz2 = Class.forName("com.solbevex.env.gui.EnvironmentAcceleratorDataTab");
                Constructor cons = clazz.getConstructor(new Class[]{clazz2});
                acclPanel = (EnvironmentAcclPanel)cons.newInstance(new Object[]{this});

                // Add tab to hashtable and display
                environmentAcclPanels.put(acclName, acclPanel);
                // The panel is stored before populating it so that any lookup of it by name during
                // population finds it.
                setComponentAt(getAcclTabIndexByName(acclName), acclPanel);
                // Add/Set Default values in new panel
                // If plugTabIC for environment was found, data exist for it already - set new panel to these
                if (ptic != null) {
                    // Existing data is pushed into the new panel only once, at creation; later
                    // data for the selected tab is pushed by populatePlugTabInstanceCapsules.
                    acclPanel.populateComponents(ptic);
                }
                // If the Accelerator name is the default for that environment - select the cell
                if (acclName.equals(defaultAcclName)) {
                    // defaultAcclName is set by loadDefaultAccelerator, so a panel built before
                    // that call will not be marked default here.
                    acclPanel.defaultYesNoBG.setSelected(true);
                }
            }

            // 2. Obtain instance capsule (add new entry if no data exists)
            if (ptic == null) {
                // A new instance capsule is made even when the panel already existed, so every
                // loaded panel has a capsule for gatherData and requestLock to use.
                ptic = new PlugTabInstanceCapsule();
                // Field 0 of the plug tab capsule is its id, copied into field 5 of the instance
                // to link them.
                Integer plugTabID = (Integer)ptc.getFieldAt(PlugTabCapsule.PLUG_TAB_ID);
                // Add default values for new entries
                ptic.setFieldAt(PlugTabInstanceCapsule.PLUG_TAB_ID, plugTabID);
                ptic.setFieldAt(PlugTabInstanceCapsule.PARENT_ENTITY_ID, new Integer(4));
                ptic.setFieldAt(PlugTabInstanceCapsule.ENABLED_FLAG, "Y");
                plugTabInstanceCapsules.put(acclName, ptic);
            }
        }
        catch (Exception e) {
            // Every failure, including reflection errors and the casts above, is wrapped with the
            // accelerator name for the message.
            throw new AppException("KNTA_Messages", "ACCELERATOR_PANEL_ERROR", new String[]{acclName}, e.toString());
        }
        // Make sure new panel has correct state
        acclPanel.setPanelState();
    }

    /**
     * Selects the tab of the given accelerator
     */
    public void switchAccelerator(String acclName) {
        // For an unknown name this passes -100, which the tabbed pane rejects.
        setSelectedIndex(getAcclTabIndexByName(acclName));
    }


    /*
     * Returns the id of the accelerator with the given name,
     * or null if there is no such accelerator
     */
    private Integer getAcclIdByName(String acclName) {
        PlugTabCapsule ptc = (PlugTabCapsule)plugTabCapsules.get(acclName);
        if (ptc == null) {
            // A name with no capsule yields null, and gatherDefaultAccelerator then builds a
            // CodeString with a null id.
            return null;
        }
        CodeString cs = (CodeString)ptc.getFieldAt(PlugTabCapsule.ACCELERATOR_ID);
        return (Integer)cs.getCode();
    }

/************************************************************************************************************
 *                             Public utilities                                                             *
 ***********************************************************************************************************/

    /*
     * Returns the PlugTabCapsule of the accelerator with the given name
     */
    public PlugTabCapsule getPlugTabCapsuleByName(String acclName) {
        return (PlugTabCapsule)plugTabCapsules.get(acclName);
    }

    /*
     * Returns the PlugTabInstanceCapsule of the accelerator with the given name
     */
    public PlugTabInstanceCapsule getPlugTabInstanceCapsuleByName(String acclName) {
        return (PlugTabInstanceCapsule)plugTabInstanceCapsules.get(acclName);
    }

    public EnvironmentAcclPanel getAcclPanelByName(String acclName) {
        return (EnvironmentAcclPanel)environmentAcclPanels.get(acclName);
    }

    /**
     * Linear search over the sorted titles; returns -100, not -1, when the name is absent, so
     * callers check for a negative value.
     */
    public int getAcclTabIndexByName(String acclName) {
        for (int i=0; i < acclTabTitles.size(); i++) {
            if (acclTabTitles.get(i).equals(acclName)) {
                return i;
            }
        }
        return -100;
    }

/************************************************************************************************************
 *                                 Panel interface                                                          *
 ***********************************************************************************************************/

    /**
     * Iterates through the loaded accelerator panels to generate
     * a complete list of the missing item names.
     */
    public String checkMissingFields() throws InvalidDataException {
        // Only panels already loaded are checked; tabs never opened contribute nothing.
        StringBuffer missingFields = new StringBuffer("");
        Enumeration e = environmentAcclPanels.elements();
        while (e.hasMoreElements()) {
            EnvironmentAcclPanel acclPanel = (EnvironmentAcclPanel)e.nextElement();
            missingFields.append(acclPanel.checkMissingFields());
        }
        return missingFields.toString();
    }

    public void populatePlugTabInstanceCapsules(List plugTabInstanceCapsuleVector) {
        if (plugTabCapsules.size() == 0) {
            return; // No Accelerators currently installed
        }
        int selectedIndex = getSelectedIndex();
        // Only the selected panel is refreshed on screen; other loaded panels keep old values
        // until their own creation populates them.
        String selectedAcclName = (String)acclTabTitles.get(selectedIndex);
        for (int i = 0; i < plugTabInstanceCapsuleVector.size(); i++) {
            PlugTabInstanceCapsule c = (PlugTabInstanceCapsule)plugTabInstanceCapsuleVector.get(i);
            // Field 110 holds the accelerator name as meaning; it must match a tab title, or the
            // capsule is stored under a name no tab uses.
            CodeString cs = (CodeString)c.getFieldAt(PlugTabInstanceCapsule.ACCELERATOR_ID);
            String acclName = cs.getMeaning();
            plugTabInstanceCapsules.put(acclName, c);

            if (acclName.equals(selectedAcclName)) {
                EnvironmentAcclPanel acclPanel = (EnvironmentAcclPanel)environmentAcclPanels.get(acclName);
                // The selected panel may not be loaded yet, in which case acclPanel is null here.
                acclPanel.populateComponents(c);
            }
        }
    }

    /**
     * Only loaded panels write back into their capsules, then every capsule marked dirty is
     * returned, whether or not its panel was loaded.
     */
    public List gatherData() {
        // 1. Update Hashtable with data from all the available components
        Enumeration elements = environmentAcclPanels.elements();
        while (elements.hasMoreElements()) {
            EnvironmentAcclPanel acclPanel = (EnvironmentAcclPanel)elements.nextElement();
            String acclName = acclPanel.getAcceleratorName();
            PlugTabInstanceCapsule ptic = (PlugTabInstanceCapsule)plugTabInstanceCapsules.get(acclName);
            acclPanel.gatherData(ptic);
        }

        // 2. Make a fresh vector and add only the dirty items
        Vector dirtyCaps = new Vector();
        Enumeration elements2 = plugTabInstanceCapsules.elements();
        while (elements2.hasMoreElements()) {
            PlugTabInstanceCapsule ptic = (PlugTabInstanceCapsule)elements2.nextElement();
            if (ptic.isDirty()) {
                dirtyCaps.add(ptic);
            }
        }
        return dirtyCaps;
    }

/************************************************************************************************************
 *                                Default Accelertor Methods                                                *
 ***********************************************************************************************************/

    /**
     * Returns the CodeString <Name,ID> combination for the current default
     * accelerator for this environment
     */
    public CodeString gatherDefaultAccelerator() {
        // Search the loaded panels for the one marked as default
        Enumeration elements = environmentAcclPanels.elements();
        while (elements.hasMoreElements()) {
            EnvironmentAcclPanel acclPanel = (EnvironmentAcclPanel)elements.nextElement();
            // The first loaded panel marked default wins; unloaded panels are never checked, so
            // null may mean the default tab was simply never opened.
            if (acclPanel.defaultYesNoBG.isSelected()) {
                String acclName = acclPanel.getAcceleratorName();
                Integer acclID = getAcclIdByName(acclName);
                return new CodeString(acclName, acclID);
            }
        }
        return null;
    }

    /**
     * A null or empty meaning leaves defaultAcclName unchanged but still loads the current tab.
     */
    public void loadDefaultAccelerator(CodeString defaultAccl) {
        if (defaultAccl != null && defaultAccl.getMeaning() != null && !defaultAccl.getMeaning().equals("")) {
            this.defaultAcclName = defaultAccl.getMeaning();
            // Load the panel corresponding to the selected default panel by switching to it
            int defaultIndex = getAcclTabIndexByName(this.defaultAcclName);
            // A default name with no tab gives a negative index, and the selection is then left as
            // it was.
            if (defaultIndex >= 0) {
                setSelectedIndex(defaultIndex);
            }
        }
        // Load the panel of the current selection
        fireStateChanged();
    }

    /**
     * Called from any EnvironmentAccelPanel when he checkbox for
     * Default Accelerator is selected in order to turn off all other
     * instances
     */
    public void clearDefaultAcceleratorExcept(EnvironmentAcclPanel defaultAcclPanel) {
        // Only one default accelerator
        Enumeration elements = environmentAcclPanels.elements();
        while (elements.hasMoreElements()) {
            EnvironmentAcclPanel acclPanel = (EnvironmentAcclPanel)elements.nextElement();
            // Identity comparison keeps the panel that triggered the call selected.
            if (acclPanel != defaultAcclPanel) {
                acclPanel.defaultYesNoBG.setSelected(false);
            }
        }
    }

    /**
     * The new state is not used; each panel reads the state from the parent frame itself.
     */
    public void setState(int newState) {
        Enumeration elements = environmentAcclPanels.elements();
        while (elements.hasMoreElements()) {
            EnvironmentAcclPanel acclPanel = (EnvironmentAcclPanel)elements.nextElement();
            acclPanel.setPanelState();
        }
    }
}
