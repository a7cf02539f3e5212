package com.solbevex.sc.applet;

import com.solbevex.ac.capsule.PlugTabCapsule;
import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.rmi.RemoteException;

import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *Panel that contains the collection of installed accelerator tabs.
 */
public class UserAcceleratorDataTab extends CLTabbedPane implements ChangeListener, StateListener {
	/**
	 * Tabbed pane of installed accelerators. Each tab starts with no component, and its
	 * UserAcclPanel is created by reflection the first time the tab is selected.
	 */
	public UserDetailInternalFrame userDIF;
	private Hashtable userAcclPanels;
	private String defaultAcclName;
	private List acclTabTitles;

	/** Create a new accelerator tab inside a given User frame.
	 *
	 * @param userDIF The frame.
	 */
	public UserAcceleratorDataTab(UserDetailInternalFrame userDIF) {
		this.userDIF = userDIF;
		setTabPlacement(BOTTOM);
		setPreferredSize(new Dimension(100, 100));

		try {
			// When no tabs are installed, userAcclPanels and acclTabTitles stay null; every method
			// that uses them checks noAcceleratorInstalled first.
			if (((UserBoss) userDIF.getBoss()).loadPlugTabCapsules() == 0) {
				// no accelerator tab is installed
				noAcceleratorInstalled = true;
			} else {
				acclTabTitles = ((UserBoss) userDIF.getBoss()).getSortedAcclNames();
				userAcclPanels = new Hashtable();

				// Create tabs and listeners
				for (int i = 0; i < acclTabTitles.size(); i++) {
					// Tab order follows acclTabTitles, so a tab index is also an index into that
					// list.
					add((String) acclTabTitles.get(i), null);
				}
			}
			// The listener is added only after the tabs exist, so adding tabs does not trigger
			// loads.
			addChangeListener(this);
		} catch (Exception e) {
			// A load failure is shown to the user, and the tab then behaves as if no accelerator
			// is installed.
			noAcceleratorInstalled = true;
			CLOptionPane.showMessageDialog(userDIF, e);
		}
	}

	/**
	 * refresh each Accelerator Panel
	 */

	public void refresh() throws RemoteException, AppException {
		if (!noAcceleratorInstalled) {
			((UserBoss) userDIF.getBoss()).loadPlugTabCapsules();
			for (Enumeration elements = this.userAcclPanels.elements(); elements.hasMoreElements();) {
				UserAcclPanel panel = (UserAcclPanel) elements.nextElement();
				panel.refresh();
			}
		}
	}

	/**
	 * Instantiate an accelerator panel when the corresponding tab is selected. If the panel is already there, return directly without re-instantiation.
	 *
	 * @param e The change event.
	 */
	public void stateChanged(ChangeEvent e) {
		if (noAcceleratorInstalled) {
			return;
		}
		try {
			// A tab index of -1 (nothing selected) would make this lookup throw.
			String selectedAcclName = (String) acclTabTitles.get(getSelectedIndex());
			loadUserAcclPanel(selectedAcclName);
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(userDIF, ae);
		}
	}

	/** Load the accelerator panel with the given accelerator name.
	 *
	 * @param acclName The accelerator name.
	 *
	 * @throws AppException Load accelerator panel failed.
	 */
	private void loadUserAcclPanel(String acclName) throws AppException {
		// A panel already in the map is reused; only the default flag and panel state are applied
		// again.
		UserAcclPanel acclPanel = (UserAcclPanel) userAcclPanels.get(acclName);
		PlugTabCapsule ptc = ((UserBoss) userDIF.getBoss()).getPlugTabCapsuleForAccl(acclName);

		try {
			PlugTabInstanceCapsule ptic = ((UserBoss) userDIF.getBoss()).getPlugTabInstanceCapsuleForAccl(acclName);
			if (acclPanel == null) {
				// loading the classname and try to create instance for this class name
				String className = (String) ptc.getFieldAt(PlugTabCapsule.JAVA_CLASS);
				Class panelClass = Class.forName(className);
				Class ownerClass = Class.forName("com.solbevex.sc.applet.UserAcceleratorDataTab");
				Constructor constructor = panelClass.getConstructor(new Class[] { ownerClass });
				acclPanel = (UserAcclPanel) constructor.newInstance(new Object[] { this });
				// The panel is stored only after populateComponents succeeds, so a failure during
				// populate leaves nothing cached.
				setComponentAt(getAcclTabIndexByName(acclName), acclPanel);
				acclPanel.populateComponents(ptic);
				userAcclPanels.put(acclName, acclPanel);
			}

			if (acclName.equals(defaultAcclName)) {
				acclPanel.defaultYesNoBG.setSelected(true);
			}
		} catch (Exception e) {
			//If there is an invalid class name specified, catch the exception here.
			e.printStackTrace();
			// Any reflection or populate failure is rethrown as an AppException that names the
			// accelerator and the class.
			throw new AppException("KNTA_Messages", "ACCELERATOR_PANEL_ERROR", new String[] { acclName }, (ptc.getFieldAt(PlugTabCapsule.JAVA_CLASS) + ": " + e.toString()));
		}
		acclPanel.setPanelState();

	}

	/** Switch the selected tab to the accelerator panel with the given name.
	 *
	 * @param acclName  The accelerator panel name.
	 */
	public void switchAccelerator(String acclName) {
		setSelectedIndex(getAcclTabIndexByName(acclName));
	}

	/** Return the accelerator panel with the given accelerator name.
	 *
	 * @param acclName The accelerator panel name.
	 */
	public UserAcclPanel getAcclPanelByName(String acclName) {
		return (UserAcclPanel) userAcclPanels.get(acclName);
	}

	/** Return the tab index of the accelerator tab with the given name.
	 *
	 * @param acclName  The accelerator panel name.
	 */
	public int getAcclTabIndexByName(String acclName) {
		if (acclTabTitles != null) {
			for (int i = 0; i < acclTabTitles.size(); i++) {
				if (acclTabTitles.get(i).equals(acclName)) {
					return i;
				}
			}
		}
		// A negative sentinel for an unknown name; callers must check it before using it as a tab
		// index, as loadDefaultAccelerator does.
		return -100;
	}

	/**
	 * Check if any of the accelerators have missing fields. 
	 *
	 * @return null if no accelerator is installed; otherwise a String containing all information for the missing fields, empty if none is missing.
	 * 
	 */
	public String checkMissingFields() throws InvalidDataException {
		if (noAcceleratorInstalled) {
			return null;
		}
		StringBuffer missingFields = new StringBuffer("");

		// Only panels that were opened are checked; tabs never selected add nothing to the result.
		for (Enumeration e = userAcclPanels.elements(); e.hasMoreElements();) {
			UserAcclPanel acclPanel = (UserAcclPanel) e.nextElement();
            missingFields.append(acclPanel.checkMissingFields());
        }

		return missingFields.toString();
	}

	/**
	 * retrieve and populate data on the current selected tab, usually called when tab-switching occur
	 *
	 */
	public void populateComponents() {
		if (noAcceleratorInstalled) {
			return;
		}
		//Populate data in the panel of current tab view
		int selectedIndex = this.getSelectedIndex();
		String selectedAcclName = (String) acclTabTitles.get(selectedIndex);

		//Load in the UserAcclPanel of the current tabview
		try {
			this.loadUserAcclPanel(selectedAcclName);
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(userDIF, ae);
		}
	}

	/**
	 * write changes from the visible components to the user items
	 */
	public List gatherData() {
		// Every dirty instance capsule from the boss is returned, including ones whose tab was
		// never opened.
		List dirtyCaps = new ArrayList();

		if (!noAcceleratorInstalled) {
			for (Enumeration elements = userAcclPanels.elements(); elements.hasMoreElements();) {
				UserAcclPanel acclPanel = (UserAcclPanel) elements.nextElement();

				// for each accelerator panel, set the panel data into its corresponding PlugTabInstanceCapsule
				String acclName = acclPanel.getAcceleratorName();
				try {
					PlugTabInstanceCapsule ptic = ((UserBoss) userDIF.getBoss()).getPlugTabInstanceCapsuleForAccl(acclName);
					acclPanel.gatherData(ptic);
				} catch (AppException ae) {
					// A failure is reported and that panel is skipped, so the remaining panels are
					// still gathered.
					CLOptionPane.showMessageDialog(userDIF, ae);
				} catch (RemoteException re) {
					CLOptionPane.showMessageDialog(userDIF, re);
				}
			}

			for (Enumeration instanceElements = ((UserBoss) userDIF.getBoss()).getPlugTabInstanceCapsules().elements(); instanceElements.hasMoreElements();) {
				PlugTabInstanceCapsule ptic = (PlugTabInstanceCapsule) instanceElements.nextElement();
				if (ptic.isDirty()) {
					dirtyCaps.add(ptic);
				}
			}
		}
		return dirtyCaps;
	}

	/**
	 * @return CodeString with the default accelerator information. null if there is no.
	 */
	public CodeString gatherDefaultAccelerator() {
		if (!noAcceleratorInstalled) {
			for (Enumeration elements = userAcclPanels.elements(); elements.hasMoreElements();) {
				UserAcclPanel acclPanel = (UserAcclPanel) elements.nextElement();

				if (acclPanel.defaultYesNoBG.isSelected()) {
					String acclName = acclPanel.getAcceleratorName();
					Integer acclID = ((UserBoss) userDIF.getBoss()).getAcclIdByName(acclName);
					return new CodeString(acclName, acclID);
				}
			}
		}
		return null;
	}

	public void loadDefaultAccelerator(CodeString defaultAccl) {
		int defaultIndex;

		// A null or empty meaning leaves the selection unchanged, but the change event below still
		// fires.
		if (defaultAccl != null && defaultAccl.getMeaning() != null && !defaultAccl.getMeaning().equals("")) {
			defaultAcclName = defaultAccl.getMeaning();
			defaultIndex = getAcclTabIndexByName(defaultAcclName);
			if (defaultIndex >= 0) {
				this.setSelectedIndex(defaultIndex);
			}
		}

		//fireStateChanged will trigger UserAcceleratorDatatab.stateChanged and load the panel if it is not loaded
		fireStateChanged();
	}

	/**
	 * Clear the default flags for all other accelerator panels except for the 'defaultAcclPanel'
	 */
	public void clearDefaultAcceleratorExcept(UserAcclPanel defaultAcclPanel) {
		if (defaultAcclPanel.defaultYesNoBG.isSelected()) {
			defaultAcclName = defaultAcclPanel.getAcceleratorName();
		} else {
			// An empty string means no default, so no accelerator name matches in
			// loadUserAcclPanel.
			defaultAcclName = "";
		}
		for (Enumeration elements = userAcclPanels.elements(); elements.hasMoreElements();) {
			UserAcclPanel acclPanel = (UserAcclPanel) elements.nextElement();
			// The check is by identity, so the panel passed in keeps its own selection.
			if (acclPanel != defaultAcclPanel) {
				acclPanel.defaultYesNoBG.setSelected(false);
			}
		}
	}

	/**
	 * Set the state of all the components to "newState" by calling setPanelState()
	 */
	public void setState(int newState) {
		if (noAcceleratorInstalled) {
			return;
		}
		for (Enumeration elements = userAcclPanels.elements(); elements.hasMoreElements();) {
			UserAcclPanel acclPanel = (UserAcclPanel) elements.nextElement();
			acclPanel.setPanelState();
		}
	}

	// variables declaration
	public boolean noAcceleratorInstalled = false;

}
