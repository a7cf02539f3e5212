/*
 * Shows a two-list picker for moving environment names between an available list and an associated
 * list, and keeps a separate source-environment combo box filled with the associated entries plus
 * a blank choice. init loads the names from the ENVIRONMENT_NAMES list, preselects the associated
 * ones from the boss capsule, and hooks up the locking and change listeners. Each later change on
 * the associated side refills the combo box. While the panel is open, updates to the
 * ENVIRONMENT_NAMES list are pulled into the picker, and close detaches the listeners that init
 * registered.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.ListUpdateListener;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDualLists;
import com.solbevex.core.gui.beans.CLDualListsItemChangedEvent;
import com.solbevex.core.gui.beans.CLDualListsItemChangedListener;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class EnvGroupIFEnvTabsheet extends CLPanel implements ListUpdateListener, ViewOnlyListener, CLDualListsItemChangedListener {
    
    Vector entityCapsules;
    String assocEnvs;


    private CLComboBox sourceEnvComboBox;

    CLPanel envsPanel;
    CLDualLists assocEnvDualList;
    CLAutoLockingListener lockListener; 
    DefaultBoss boss;


    /**
     * Defaults to true, so init puts the dual list in state 0 unless setViewOnly(false) was called
     * before it.
     */
    protected boolean viewOnly = true;
    
    public EnvGroupIFEnvTabsheet() {
        
        setLayout(new BorderLayout(0,0));
        envsPanel = new CLPanel();
        envsPanel.setLayout(new BorderLayout(0,0));
        add("Center", envsPanel);
        envsPanel.setBorder(new TitledBorder(LineBorder.createGrayLineBorder(),ResourceUtil.getValue("KENV_Resources", "ASSOCIATED_ENVIRONMENTS_PANEL_TITLE.TXT"),TitledBorder.LEFT, TitledBorder.TOP));
        
        assocEnvDualList = new CLDualLists();
        assocEnvDualList.setReturnDataType(2);
        assocEnvDualList.setComponentID("EgIfEnEnvsDuallist");
        assocEnvDualList.setSort(3);
        assocEnvDualList.setFirstListLabel(ResourceUtil.getValue("KENV_Resources", "AVAILABLE_ENVIRONMENTS_LABEL.TXT"));
        assocEnvDualList.setSecondListLabel(ResourceUtil.getValue("KENV_Resources", "ASSOCIATED_ENVIRONMENTS_LABEL.TXT"));
        assocEnvDualList.setDisplayStyle(CLDualLists.DISPLAY_HORIZONTAL);
        assocEnvDualList.setSelectionMode(0);
        assocEnvDualList.setState(1);
        envsPanel.add("Center", assocEnvDualList);                


    }

    public void init(CLAutoLockingListener newLockListener, DefaultBoss newBoss,CLComboBox sourceEnvComboBox) 
    {
    // Detaches the previous lock listener so that calling init again does not leave two listeners
    // on the dual list.
    if (lockListener!=null){
        assocEnvDualList.removeAutoLockingListener(lockListener);
    }
    lockListener = newLockListener;
        boss = newBoss;
        assocEnvDualList.setAutoLockingEnabled(true);
        assocEnvDualList.addAutoLockingListener(lockListener);
        ListManager.addListUpdateListener(this);
        ListManager.clearAllCache();
        assocEnvDualList.setListData(ListManager.getListOfCodeStrings("ENVIRONMENT_NAMES", false), new Vector(), 2);        
        // Field 11 of the boss capsule supplies the initially associated entries, so boss must
        // hold a capsule by this point.
        assocEnvDualList.setData((String) boss.getCapsule().getFieldAt(11));
        if (viewOnly) assocEnvDualList.setState(0);  
        assocEnvDualList.addCLDualListsItemChangedListener(this);
        this.sourceEnvComboBox = sourceEnvComboBox;
        // Fills the combo box once from the loaded associated entries; later refreshes come
        // through cLDualListsItemChanged.
        updateSourceEnvComboBox();
        
    }
    
	public void setViewOnly(boolean viewOnly) {
		this.viewOnly = viewOnly;
		// Only turning view-only on changes the dual list; passing false records the flag without
		// switching the list's state back.
		if (viewOnly) if (assocEnvDualList!= null) assocEnvDualList.setState(0);		
	}
    
    /**
     * Switches the return data type to 1 so the associated entries come back as CodeString items,
     * puts DBConstants.BLANK_CS first if it is missing, and hands the array to the combo box. It
     * then restores type 2 so getData keeps the constructor's form. Example: associated [X, Y]
     * gives combo items [blank, X, Y]. Requires init to have stored the combo box.
     */
    public void updateSourceEnvComboBox() {
        assocEnvDualList.setReturnDataType(1);
        List v = (List)assocEnvDualList.getData();
        if (!v.contains(DBConstants.BLANK_CS))
            v.add(0, DBConstants.BLANK_CS);
        CodeString[] cs = new CodeString[v.size()];
        cs = (CodeString[])v.toArray(cs);
        sourceEnvComboBox.setComboBoxCodeStringItems(cs);
        assocEnvDualList.setReturnDataType(2);   
    }

    /**
     * Returns the dual list data in return data type 2, which the constructor sets and
     * updateSourceEnvComboBox restores.
     */
    public Object getData() {
        return assocEnvDualList.getData();
    }

    public void apply() {
    }    
    
    public void cLDualListsItemChanged(CLDualListsItemChangedEvent event) {
        updateSourceEnvComboBox();
    }

    /**
     * Only the ENVIRONMENT_NAMES list is refreshed into the dual list; other list names are
     * ignored.
     */
    public void listUpdated(String listName) {
        if (listName.equals("ENVIRONMENT_NAMES"))
        {
            ListManager.refreshDualListData(assocEnvDualList,listName);
        }
    }
    
    public void newItemCreated(String listName, CodeString item) {
    }
    
    
    /**
     * Undoes the two registrations made in init; the lock listener stays attached to the dual
     * list.
     */
    public void close()
    {
        ListManager.removeListUpdateListener(this);
        assocEnvDualList.removeCLDualListsItemChangedListener(this);
    }
}
