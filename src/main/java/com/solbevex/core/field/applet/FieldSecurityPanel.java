package com.solbevex.core.field.applet;

import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLBevelBorder;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.packet.FieldSecurityMapPacket;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * This class is used to display the field security on the field definition
 * page.
 */
public class FieldSecurityPanel extends CLPanel implements CLAutoLockingParent, CLAutoLocking,
        ComponentGroupUser, ViewOnlyListener, SaveLoadListener, ActionListener,
        CLUnlockingParent {
    // CONSTANTS
    private static final String ACTION_EDIT_SECURITY = "Edit Security";

    // VARIABLES
    protected BizBeanPropertyComponentGroup componentGroup;

    /**
     * Constructor FieldSecurityPanel.
     */
    public FieldSecurityPanel() {
        this.setupGui();
        this.init();
        // setupGui has to run before populateSecurity, which writes into the text areas it
        // creates. securityCapsules is null, so both areas start out empty.
        this.securityCapsules = null;
        this.populateSecurity();
    }

    /**
     * Method init. Set up the default on/off switches.
     */
    public void init() {
        // 0 is ON, so a new panel starts with both switches at "all users".
        this.visibleToAllState = 0;
        this.editableByAllState = 0;
    }

    /*
     * Sets up the gui and the action listener.
     */
    protected void setupGui() {
        this.setLayout(new GridBagLayout());
        LayoutConstructor layout = new LayoutConstructor(this);

        // information display area
        this.infoPanel = new CLPanel();
        this.infoPanel.setComponentID("SecurityInfo");
        this.infoPanel.setLayout(new GridBagLayout());
        LayoutConstructor infoLayout = new LayoutConstructor(this.infoPanel);
        layout.add(this.infoPanel, 0, 1, 1.0, 1.0, 119, 98);
        this.visibleToLabel = new CLLabel(
                ResourceUtil.getValue("KNTA_Resources", "VISIBLE_TO_PROMPT.TXT"));
        this.visibleToTA = new CLTextArea();
        this.visibleToTA.setRows(2);
        this.visibleToTA.setColumns(60);
        this.visibleToTA.setEditable(false);
        this.visibleToTA.setBorder(null);
        this.visibleToTA.setAutoLockingEnabled(false);
        this.visibleToTA.setBackground(this.infoPanel.getBackground());
        this.visibleToLabel.setLabelFor(this.visibleToTA);
        this.visibleToLabel.setCLFont(2);
        this.visibleToPane = new CLScrollPane(this.visibleToTA);
        this.visibleToPane.setOpaque(true);
        this.visibleToPane.setBorder(new CLBevelBorder(1));
        // These are the Swing constants VERTICAL_SCROLLBAR_AS_NEEDED (20) and
        // HORIZONTAL_SCROLLBAR_NEVER (31).
        this.visibleToPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.visibleToPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.visibleToPane.setPreferredSize(new Dimension(475, 35));
        this.visibleToPane.getVerticalScrollBar().setUnitIncrement(16); // 16 pixels
        infoLayout.add(this.visibleToLabel, 0, 1, 1, 0.0, 1.0, 211, 110);
        infoLayout.add(this.visibleToPane, 1, 1, 3, 1.0, 1.0, 119, 98);
        this.editableByLabel = new CLLabel(
                ResourceUtil.getValue("KNTA_Resources", "EDITABLE_BY_PROMPT.TXT"));
        this.editableByTA = new CLTextArea();
        this.editableByTA.setRows(2);
        this.editableByTA.setColumns(60);
        this.editableByTA.setEditable(false);
        this.editableByTA.setBorder(null);
        this.editableByTA.setAutoLockingEnabled(false);
        this.editableByTA.setBackground(this.infoPanel.getBackground());
        this.editableByLabel.setLabelFor(this.editableByTA);
        this.editableByLabel.setCLFont(2);
        this.editableByPane = new CLScrollPane(this.editableByTA);
        this.editableByPane.setOpaque(true);
        this.editableByPane.setBorder(new CLBevelBorder(1));
        this.editableByPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.editableByPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.editableByPane.setPreferredSize(new Dimension(475, 35));
        this.editableByPane.getVerticalScrollBar().setUnitIncrement(16); // 16 pixels
        infoLayout.add(this.editableByLabel, 0, 4, 1, 0.0, 1.0, 211, 110);
        infoLayout.add(this.editableByPane, 1, 4, 3, 1.0, 1.0, 119, 98);
        // Only the scroll position is set here; populateSecurity resets both panes to 0 later
        // through invokeLater.
        this.visibleToPane.getVerticalScrollBar().setValue(100);
        this.editableByPane.getVerticalScrollBar().setValue(0);

        // panel to hold 'Edit' button
        this.buttonPanel = new CLPanel();
        this.buttonPanel.setComponentID("SecurityButtonPanel");
        this.buttonPanel.setLayout(new GridBagLayout());
        LayoutConstructor buttonLayout = new LayoutConstructor(this.buttonPanel);
        layout.add(this.buttonPanel, 0, 1, 0.0, 0.0, 99, 104);
        this.editButton = new CLButton();
        this.editButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
        this.editButton.setComponentID("FieldSecurityEditButton");
        buttonLayout.add(this.editButton, 0, 1, 1.0, 0.0, 99, 110);
        this.editButton.setActionCommand(ACTION_EDIT_SECURITY);
        this.editButton.addActionListener(this);
    }

    /**
     * Method getFieldSecurityCapsules.
     *
     * @return List Field Security Capsules
     */
    public List getFieldSecurityCapsules() {
        return this.securityCapsules;
    }

    /**
     * Method setFieldSecurityCapsules.
     *
     * @param secCapsules of type List
     */
    public void setFieldSecurityCapsules(List secCapsules) {
        this.securityCapsules = secCapsules;
        this.populateSecurity();
    }

    /**
     * Method setFieldSecurityCapsules.
     *
     * @param secCapsules of type List
     * @param useVector   of type boolean
     */
    public void setFieldSecurityCapsules(List secCapsules, boolean useVector) {
        if (secCapsules != null) {
            // Copies the list so later changes to the caller's list don't affect the panel. The
            // capsules themselves are shared, not copied. The useVector parameter is not used.
            this.securityCapsules = new ArrayList(secCapsules.size());
            FieldSecurityCapsule temp;
            for (int i = 0; i < secCapsules.size(); i++) {
                // This cast throws ClassCastException for any element that is not a
                // FieldSecurityCapsule.
                temp = (FieldSecurityCapsule) secCapsules.get(i);
                this.securityCapsules.add(secCapsules.get(i));
            }
        } else {
            this.securityCapsules = null;
        }
        this.populateSecurity();
    }

    /**
     * Set multi fields
     *
     * @param fields of type List
     */
    public void setMultiFields(List fields) {
        // Each field is deep-cloned so the dialog can be edited without touching the originals.
        // cloneToOrigHash links each clone back to its original for populateFields. A null list
        // leaves the panel in single-field mode.
        this.cloneToOrigHash = null;
        this.multiFields = null;
        if (fields != null) {
            this.multiFields = new ArrayList(fields.size());
            // The capacity is 1.25 times the size, so the map stays under HashMap's default 0.75
            // load factor and doesn't resize while it is filled.
            this.cloneToOrigHash = new HashMap((int) (fields.size() * 1.25));
            for (Iterator i = fields.iterator(); i.hasNext(); ) {
                Field orig = (Field) i.next();
                Field clone = (Field) orig.deepClone();
                this.multiFields.add(clone);
                this.cloneToOrigHash.put(clone, orig);
            }
        }
        this.populateSecurity();
    }

    /**
     * Method getVisibleToAllState. Returns the visibleToAllState.
     *
     * @return int visibleToAllState
     */
    public int getVisibleToAllState() {
        return this.visibleToAllState;
    }

    /**
     * Method setVisibleToAllState.
     *
     * @param state of type int
     */
    public void setVisibleToAllState(int state) {
        this.visibleToAllState = state;
    }

    /**
     * Method getEditableByAllState.
     *
     * @return int editableByAllState
     */
    public int getEditableByAllState() {
        return this.editableByAllState;
    }

    /**
     * Method setEditableByAllState.
     *
     * @param state of type int
     */
    public void setEditableByAllState(int state) {
        this.editableByAllState = state;
    }

    /*
     * Convert a List of Security Capsules into a comma sperated String of
     * security names.
     */
    protected String makeSecurityList(List capsules) {
        if (capsules == null) {
            // Null input shows as an empty list, not an error.
            return "";
        }

        StringBuffer buffer = new StringBuffer(80);
        for (int i = 0; i < capsules.size(); i++) {
            FieldSecurityCapsule fsCap = (FieldSecurityCapsule) capsules.get(i);

            // Only capsules that are not deleted and have column 12 set to "Y" are listed. Column
            // 16 supplies the display name.
            if (!fsCap.isDeleted() && fsCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG).toString().equals("Y")) {
                buffer.append(fsCap.getFieldAt(FieldSecurityCapsule.SECURITY_NAME));
                buffer.append(", ");
            }
        }

        // Remove the trailing ", "
        int index = buffer.toString().lastIndexOf(',');
        String securityNames = buffer.toString();
        if (index != -1) {
            securityNames = securityNames.substring(0, index);
        }
        return securityNames;
    }

    /*
     * Returns Editable capsules
     */
    protected List getEditableCapsules(List secCaps) {
        if (secCaps != null) {
            List editableCaps = new ArrayList(secCaps.size());
            FieldSecurityCapsule cap;

            for (int i = 0; i < secCaps.size(); i++) {
                cap = (FieldSecurityCapsule) secCaps.get(i);
                // Only capsules with column 11 set to "Y" are kept. Deleted and hidden capsules
                // pass through here and are filtered later by makeSecurityList.
                if (cap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG).toString().equals("Y")) {
                    editableCaps.add(cap);
                }
            }
            return editableCaps;
        }
        return null;
    }

    /*
     * Create a hash that contains the security groups/users as the keys and
     * the capsule as the value
     */
    protected HashMap makeSecurityHash(List capsules) {
        // Throws NullPointerException for a null list; callers pass only non-null lists.
        HashMap map = new HashMap(capsules.size());
        for (int i = 0; i < capsules.size(); i++) {
            FieldSecurityCapsule fsCap = (FieldSecurityCapsule) capsules.get(i);
            if (!fsCap.isDeleted() && fsCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG).toString().equals("Y")) {
                String key = FieldLevelSecurityUtils.makeSecurityHashKey(fsCap);
                map.put(key, fsCap);
            }
        }
        return map;
    }

    /*
     * Check to see if the security is different for each multi field
     */
    protected boolean isSecurityDifferent(List secCaps, boolean editableOnly) {
        // The first field's capsules are the reference, and the loop starts at index 1 to compare
        // every other field against them. The result is true as soon as any field has a different
        // count of valid capsules or an unknown key. Because it checks both the count and keys
        // against the reference, a field with the same number but different entries is also
        // caught.
        if (secCaps != null) {
            HashMap map = this.makeSecurityHash(secCaps);

            for (int i = 1; i < this.multiFields.size(); i++) {
                Field temp = (Field) this.multiFields.get(i);

                List tempList = null;
                if (editableOnly) {
                    tempList = this.getEditableCapsules(temp.getFieldSecurityCapsules());
                } else {
                    tempList = temp.getFieldSecurityCapsules();
                }

                // A null list on another field counts as different even if the reference list has
                // no valid capsules.
                if (tempList == null
                        || CapsuleUtils.getNumberOfValidCapsules(tempList) != CapsuleUtils
                                .getNumberOfValidCapsules(secCaps)) {
                    return true;
                }

                for (int j = 0; j < tempList.size(); j++) {
                    FieldSecurityCapsule tempfsCap = (FieldSecurityCapsule) tempList.get(j);
                    if (!tempfsCap.isDeleted()
                            && tempfsCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG).toString().equals("Y")) {
                        String key = FieldLevelSecurityUtils.makeSecurityHashKey(tempfsCap);
                        if (map.get(key) == null) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // A null reference list means the first field has no security, so any other field with
            // valid capsules makes the selection differ.
            for (int i = 1; i < this.multiFields.size(); i++) {
                Field temp = (Field) this.multiFields.get(i);

                List tempList = null;
                if (editableOnly) {
                    tempList = this.getEditableCapsules(temp.getFieldSecurityCapsules());
                } else {
                    tempList = temp.getFieldSecurityCapsules();
                }

                if (tempList != null && CapsuleUtils.getNumberOfValidCapsules(tempList) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Populates the text area with either a list of the security or "..."
     */
    protected void populateSecurity() {
        // In multi-field mode each column shows "..." when the fields disagree. Otherwise the
        // first field's security is shown, since the fields match.
        if (this.multiFields != null && this.multiFields.size() >= 1) {
            boolean difVisibleSec = false;
            boolean difEditableSec = false;

            // Set the 'Visible To' columnd
            if (this.visibleToAllState == ON) {
                this.visibleToTA.setText(ALL_USERS);
            } else if (this.visibleToAllState == MIXED) {
                this.visibleToTA.setText("...");
            } else {
                Field f = (Field) this.multiFields.get(0);
                List secCaps = f.getFieldSecurityCapsules();
                difVisibleSec = this.isSecurityDifferent(secCaps, false);

                if (difVisibleSec) {
                    this.visibleToTA.setText("...");
                } else {
                    this.visibleToTA.setText(this.makeSecurityList(secCaps));
                    // Resetting the scroll position is queued with invokeLater so it runs after
                    // the text area has handled the new text. Setting it right away could be
                    // overridden when the text changes the scroll position.
                    Runnable updateDisplayScroll = new Runnable() {
                        public void run() {
                            FieldSecurityPanel.this.visibleToPane.getVerticalScrollBar().setValue(0);
                        }
                    };
                    SwingUtilities.invokeLater(updateDisplayScroll);
                }
            }

            // Set the Editable by column
            if (this.editableByAllState == ON) {
                this.editableByTA.setText(ALL_USERS);
            } else if (this.editableByAllState == MIXED) {
                this.editableByTA.setText("...");
            } else {
                Field f = (Field) this.multiFields.get(0);
                List secCaps = this.getEditableCapsules(f.getFieldSecurityCapsules());
                difEditableSec = this.isSecurityDifferent(secCaps, true);

                if (difEditableSec) {
                    this.editableByTA.setText("...");
                } else {
                    this.editableByTA.setText(this.makeSecurityList(secCaps));
                    Runnable updateDisplayScroll = new Runnable() {
                        public void run() {
                            FieldSecurityPanel.this.editableByPane.getVerticalScrollBar()
                                    .setValue(0);
                        }
                    };
                    SwingUtilities.invokeLater(updateDisplayScroll);
                }
            }

        } else {
            // In single-field mode there is no MIXED state, so anything other than ON shows the
            // capsule list.
            if (this.visibleToAllState == ON) {
                this.visibleToTA.setText(ALL_USERS);
            } else {
                String visibleToValue = this.makeSecurityList(this.securityCapsules);
                this.visibleToTA.setText(visibleToValue);
                Runnable updateDisplayScroll = new Runnable() {
                    public void run() {
                        FieldSecurityPanel.this.visibleToPane.getVerticalScrollBar().setValue(0);
                    }
                };
                SwingUtilities.invokeLater(updateDisplayScroll);
            }

            if (this.editableByAllState == ON) {
                this.editableByTA.setText(ALL_USERS);
            } else {
                List editableCaps = this.getEditableCapsules(this.securityCapsules);
                String editableByValue = this.makeSecurityList(editableCaps);
                this.editableByTA.setText(editableByValue);
                Runnable updateDisplayScroll = new Runnable() {
                    public void run() {
                        FieldSecurityPanel.this.editableByPane.getVerticalScrollBar().setValue(0);
                    }
                };
                SwingUtilities.invokeLater(updateDisplayScroll);
            }

        }
    }

    /*
     * Set the security flags based on the fields selected.
     */
    protected void checkSecurityFlags() {
        // Fields start out neither "all on" nor "all off". A selection with both kinds becomes
        // MIXED.
        if (this.multiFields == null || this.multiFields.size() == 0) {
            return;
        }
        // Default the switches to on
        this.visibleToAllState = ON;
        this.editableByAllState = ON;
        boolean allVisible = true;
        boolean allNotVisible = true;
        boolean allEditable = true;
        boolean allNotEditable = true;

        // go through each field and set the security for ALL Users accordingly
        for (int i = 0; i < this.multiFields.size(); i++) {
            Field f = (Field) this.multiFields.get(i);

            if (f.isVisibleToAll()) {
                allNotVisible = false;
            } else {
                allVisible = false;
            }

            if (f.isEditableByAll()) {
                allNotEditable = false;
            } else {
                allEditable = false;
            }
        }
        // set the visibleToAll switch
        if (allVisible) {
            this.visibleToAllState = ON;
        } else if (allNotVisible) {
            this.visibleToAllState = OFF;
        } else {
            this.visibleToAllState = MIXED;
        }
        // set the editableByAll switch
        if (allEditable) {
            this.editableByAllState = ON;
        } else if (allNotEditable) {
            this.editableByAllState = OFF;
        } else {
            this.editableByAllState = MIXED;
        }
    }

    /**
     * Set is multi
     *
     * @param bool of type boolean
     */
    public void setIsMulti(boolean bool) {
        this.isMulti = bool;
    }

    /*
     * This method will take a list of fields and removes the fields from the
     * list that are either "All Users" or "@view_only" When finished there
     * will be a list of fields that each have security and are not view_only.
     */
    protected List getUncheckedFields(List allFields) {
        // Keeps only fields where both all-users switches are off. The list is sized to the
        // input's size as an upper bound.
        List uncheckedFields = new ArrayList(allFields.size());

        for (int i = 0; i < allFields.size(); i++) {
            Field f = (Field) allFields.get(i);
            if (!f.isVisibleToAll() && !f.isEditableByAll()) {
                uncheckedFields.add(f);
            }
        }
        return uncheckedFields;
    }

    /*
     * This method will take a list of fields and will return a list of fields
     * that are of "@view_only" type.
     */
    protected List getVisibleOnlyFields(List allFields) {
        List voFields = new ArrayList(allFields.size());

        for (int i = 0; i < allFields.size(); i++) {
            Field f = (Field) allFields.get(i);
            if (f.isVisibleToAll() && !f.isEditableByAll()) {
                voFields.add(f);
            }
        }
        return voFields;
    }

    /*
     * Create a list of Field Security Capsules and put it into the
     * Security Capsules. It will also create a HashMap that contains the
     * security hash key as a key and the security map packet as the value.
     * The FieldSecurityMapPacket contains a list of the fields that that security is visible in,
     * from which its visible and editable flags are calculated.
     */
    protected void setMultiSecurityCapsules(List fields) {

        // remove the fields that are of type "All users" or "@view_only"
        List uncheckedFields = this.getUncheckedFields(fields);

        // create security capsules for each security in the un-checked fields
        this.securityCapsules = new ArrayList(10);
        this.uniqueSecurityHash = new HashMap(10);
        for (int i = 0; i < uncheckedFields.size(); i++) {
            Field f = (Field) uncheckedFields.get(i);
            Integer psfID = f.getParameterSetFieldId();
            List secCaps = f.getFieldSecurityCapsules();

            for (int j = 0; secCaps != null && j < secCaps.size(); j++) {
                FieldSecurityCapsule fsCap = (FieldSecurityCapsule) secCaps.get(j);
                boolean editableFlag = ((String) fsCap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG)).equals("Y"); // editable flag
                String key = FieldLevelSecurityUtils.makeSecurityHashKey(fsCap);

                // check if the security is visible (column 12) and that it is NOT deleted.
                if (fsCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG).toString().equals("Y") && !fsCap.isDeleted()) {

                    // The first time a key is seen, a clone is stored for display, and the field's
                    // own capsule is kept in the map so it can later be updated through
                    // getOrigSecurity.
                    if (this.uniqueSecurityHash.get(key) == null) {
                        FieldSecurityCapsule clone = (FieldSecurityCapsule) fsCap.clone();
                        FieldSecurityMapPacket securityMap = new FieldSecurityMapPacket(clone);
                        securityMap.addFieldToMap(psfID, fsCap);
                        // Passes 0 for an editable entry and 1 for a non-editable one. This is the
                        // same coding as ON/OFF, which the packet uses to accumulate a combined
                        // state.
                        if (editableFlag) {
                            securityMap.calcEditableState(0);
                        } else {
                            securityMap.calcEditableState(1);
                        }
                        this.uniqueSecurityHash.put(key, securityMap);
                        this.securityCapsules.add(clone);
                    } else {
                        FieldSecurityMapPacket securityMap = (FieldSecurityMapPacket) this.uniqueSecurityHash
                                .get(key);
                        securityMap.addFieldToMap(psfID, fsCap);
                        if (editableFlag) {
                            securityMap.calcEditableState(0);
                        } else {
                            securityMap.calcEditableState(1);
                        }
                    }
                }
            }
        }

        // go through the hash and set the security visible in flag
        Iterator it = this.uniqueSecurityHash.keySet().iterator();
        while (it.hasNext()) {
            FieldSecurityMapPacket packet = (FieldSecurityMapPacket) this.uniqueSecurityHash
                    .get(it.next());
            // This first pass counts only the unchecked fields. The pass after the view-only loop
            // sets it again with the larger total, so the later call is the one that stands.
            packet.setVisibleFlag(uncheckedFields.size());
        }

        // get the fields that are 'visible to all' but not 'editable by all'
        List voFields = this.getVisibleOnlyFields(fields);
        for (int i = 0; i < voFields.size(); i++) {
            Field f = (Field) voFields.get(i);
            Integer psfID = f.getParameterSetFieldId();
            List secCaps = f.getFieldSecurityCapsules();

            for (int j = 0; secCaps != null && j < secCaps.size(); j++) {
                FieldSecurityCapsule fsCap = (FieldSecurityCapsule) secCaps.get(j);
                boolean editableFlag = ((String) fsCap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG)).equals("Y"); // editable flag
                String key = FieldLevelSecurityUtils.makeSecurityHashKey(fsCap);

                // check if the security is visible (column 12) and that it is NOT deleted.
                if (fsCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG).toString().equals("Y") && !fsCap.isDeleted()) {

                    if (this.uniqueSecurityHash.get(key) == null) {
                        FieldSecurityCapsule clone = (FieldSecurityCapsule) fsCap.clone();
                        FieldSecurityMapPacket securityMap = new FieldSecurityMapPacket(clone);
                        securityMap.addFieldToMap(psfID, fsCap);
                        if (editableFlag) {
                            securityMap.calcEditableState(0);
                        } else {
                            securityMap.calcEditableState(1);
                        }
                        this.uniqueSecurityHash.put(key, securityMap);
                        this.securityCapsules.add(clone);
                    } else {
                        FieldSecurityMapPacket securityMap = (FieldSecurityMapPacket) this.uniqueSecurityHash
                                .get(key);
                        securityMap.addFieldToMap(psfID, fsCap);
                        if (editableFlag) {
                            securityMap.calcEditableState(0);
                        } else {
                            securityMap.calcEditableState(1);
                        }
                    }
                }
            }
        }

        // go through the hash and set the security visible in flag
        it = this.uniqueSecurityHash.keySet().iterator();
        while (it.hasNext()) {
            FieldSecurityMapPacket packet = (FieldSecurityMapPacket) this.uniqueSecurityHash
                    .get(it.next());
            // Example: 5 selected fields, of which 3 are unchecked and 1 is view-only. The visible
            // total is 4, and the editable flag compares 4 against all 5 fields.
            packet.setVisibleFlag(uncheckedFields.size() + voFields.size());
            packet.setEditableFlag(uncheckedFields.size() + voFields.size(), fields.size());
        }
    }

    /**
     * This method will take the capsules that need to be associated to all of
     * the fields and check for each field if that capsule is alread there.
     * If it is there, then it will mark it as dirty If it is not there then a
     * new one will be created and added to the field.
     * The 'visible in all' switches are used by the EditFieldSecurityDialog to
     * indicate that the user wishes to associate the selected security to all
     * fields.  If the security doesn't exist in a field, then we must make
     * a copy, set its column 17 to "Y" and add it to that field's security list.
     */
    public void distributeSecurityToFields(List modifiedCaps) {
        // Works on the cloned fields in multiFields only. The changes reach the originals when
        // populateFields is called. This needs multiFields and uniqueSecurityHash to be set;
        // setMultiSecurityCapsules, run from actionPerformed, builds the hash.
        for (int i = 0; i < this.multiFields.size(); i++) {
            Field f = (Field) this.multiFields.get(i);
            f.getPrompt();
            Integer psfID = f.getParameterSetFieldId();

            // set the field level security switch
            if (this.visibleToAllState == ON) {
                f.setVisibleToAllFlag(Boolean.TRUE);
            } else if (this.visibleToAllState == OFF) {
                f.setVisibleToAllFlag(Boolean.FALSE);
            }
            if (this.editableByAllState == ON) {
                f.setEditableByAllFlag(Boolean.TRUE);
            } else if (this.editableByAllState == OFF) {
                f.setEditableByAllFlag(Boolean.FALSE);
            }

            // pull out the switches for the field and the security list
            boolean thisFieldVisibleAll = f.isVisibleToAll();
            boolean thisFieldEditableAll = f.isEditableByAll();
            List thisSecurity = f.getFieldSecurityCapsules();
            List copy = null;

            // remove the security that is no longer visible
            if (thisSecurity != null) {
                // Capsules with column 12 set to "N" are dropped first, so hidden entries don't
                // survive into the merged list.
                copy = VectorUtils.cloneList(thisSecurity);
                // The loop walks a clone but removes from thisSecurity by the clone's index. This
                // only lines up if CapsuleUtils.removeCapsule keeps the list positions (for
                // example, by marking the capsule deleted instead of shifting it). A list removal
                // would move later capsules and make the indexes point at the wrong entries.
                for (int index = 0; index < copy.size(); index++) {
                    FieldSecurityCapsule deleteCap = (FieldSecurityCapsule) copy.get(index);
                    if (deleteCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG).toString().equals("N")) {
                        CapsuleUtils.removeCapsule(thisSecurity, index);
                        // If this is not a new field, then make it dirty
                        if (f.getBeanState() == 1) {
                            f.setBeanState(2);
                        }
                    }
                }
            }

            // Add the captops to the fields security and mark as dirty/new
            // if those capsules do not already exist.
            for (int j = 0; j < modifiedCaps.size(); j++) {
                FieldSecurityCapsule fsCap = (FieldSecurityCapsule) modifiedCaps.get(j);
                String security = (String) fsCap.getFieldAt(FieldSecurityCapsule.SECURITY_NAME);

                // Column 17 has to parse as an integer here. A capsule whose column 17 is "Y" (as
                // set on copies further down) or any other non-numeric text would make
                // Integer.parseInt throw NumberFormatException, so only capsules with a numeric
                // column 17 may be passed in.
                if (!fsCap.isDeleted()
                        && Integer.parseInt((String) fsCap.getFieldAt(FieldSecurityCapsule.VISIBLE_FLAG)) == 0) {
                    String key = FieldLevelSecurityUtils.makeSecurityHashKey(fsCap);
                    FieldSecurityMapPacket map = (FieldSecurityMapPacket) this.uniqueSecurityHash
                            .get(key);

                    // check if the security exists in the field
                    if (map != null && map.isSecurityInField(psfID)) {
                        // modify the existing one
                        FieldSecurityCapsule origCap = map.getOrigSecurity(psfID);
                        // In modifiedCaps, column 11 holds a number (0 means editable, 1 means not
                        // editable), while field capsules store "Y"/"N". Any other number leaves
                        // origCap's editable flag as it was, but it is still marked dirty.
                        if (Integer.parseInt((String) fsCap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG)) == 0) {
                            origCap.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "Y");
                        } else if (Integer.parseInt((String) fsCap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG)) == 1) {
                            origCap.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "N");
                        }
                        origCap.setDirty(true);

                    } else {
                        //create a copy and a new ID and add it
                        FieldSecurityCapsule newCap = (FieldSecurityCapsule) fsCap.clone();
                        newCap.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, "Y");

                        // Unlike the existing-capsule branch, any value other than 0 is taken as
                        // not editable here. A non-numeric column 11 throws NumberFormatException.
                        if (Integer.parseInt((String) fsCap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG)) == 0) {
                            newCap.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "Y");
                        } else {
                            newCap.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "N");
                        }
                        newCap.setDirty(true);
                        newCap.setUpdate(false);
                        newCap.setFieldAt(FieldSecurityCapsule.FIELD_SECURITY_ID, getNewID());
                        // A field with no security list gets a new list here. It is written back
                        // to the field by setFieldSecurityCapsules at the end of the loop.
                        if (thisSecurity == null) {
                            thisSecurity = new ArrayList(5);
                        }
                        CapsuleUtils.addCapsule(thisSecurity, newCap);
                    }
                }
            }

            // now mark all the capsules as not visible if the "visible to all" switch is true
            if (thisFieldVisibleAll && thisFieldEditableAll) {
                // set all capsules to not visible
                for (int k = 0; thisSecurity != null && k < thisSecurity.size(); k++) {
                    FieldSecurityCapsule disableCap = (FieldSecurityCapsule) thisSecurity.get(k);
                    disableCap.setFieldAt(FieldSecurityCapsule.ENABLED_FLAG, "N");
                    disableCap.setDirty(true);
                }
            } else if (thisFieldVisibleAll) {
                // set all non-editable capsules to not be visible
                for (int k = 0; thisSecurity != null && k < thisSecurity.size(); k++) {
                    FieldSecurityCapsule fsCap = (FieldSecurityCapsule) thisSecurity.get(k);

                    if (fsCap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG).toString().equals("N")) {
                        fsCap.setFieldAt(FieldSecurityCapsule.ENABLED_FLAG, "N");
                        fsCap.setDirty(true);
                    }
                }
            }

            // Finally remove the ones that have been deleted
            for (int m = 0; m < modifiedCaps.size(); m++) {
                FieldSecurityCapsule fsCap = (FieldSecurityCapsule) modifiedCaps.get(m);

                if (fsCap.isDeleted()) {
                    String key = FieldLevelSecurityUtils.makeSecurityHashKey(fsCap);
                    FieldSecurityMapPacket map = (FieldSecurityMapPacket) this.uniqueSecurityHash
                            .get(key);

                    // only if the security is in the field, then remove it from the field
                    if (map != null && map.isSecurityInField(psfID)) {
                        if (thisSecurity != null) {
                            copy = VectorUtils.cloneList(thisSecurity);
                            for (int n = 0; n < copy.size(); n++) {
                                FieldSecurityCapsule thisCap = (FieldSecurityCapsule) copy.get(n);
                                // Remove the existing capsule to be deleted if
                                // it is not part of the set to be deleted and
                                // if the groupName/userName/newFlag all are alike.
                                if (!((thisCap.isDirty() && !thisCap.isNew()) || !thisCap
                                        .compareCapsuleContentsForMulti(fsCap))) {
                                    CapsuleUtils.removeCapsule(thisSecurity, thisCap);

                                    // If this is not a new field, then make it dirty
                                    if (f.getBeanState() == 1) {
                                        f.setBeanState(2);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Set the capsule back to the field
            f.setFieldSecurityCapsules(thisSecurity);
        }
        this.populateSecurity();
    }

    // Return a new ID
    private Integer getNewID() {
        // Hands out negative IDs counting down from -1 (-1, -2, -3, ...), so ids made here stay
        // apart from one another. The counter is static, so the sequence is shared by every panel
        // in the same VM and never resets.
        return new Integer(last_id--);
    }

    /**
     * Method getFieldName. Will return the field name if this is not a multi
     * field, otherwise return "Multiple Fields"
     *
     * @return String field name
     */
    public String getFieldName() {
        if (this.multiFields != null) {
            return ResourceUtil.getValue("KNTA_Resources", "MULTIPLE_FIELDS.TXT");
        } else {
            // The component group must be set with setComponentGroup before this runs in
            // single-field mode.
            Field f = (Field) this.componentGroup.getBean();
            if (f == null) {
                return ResourceUtil.getValue("KNTA_Resources", "NEW.TXT");
            }
            String returnString = f.getPrompt();
            return returnString;
        }
    }

    /**
     * Sets the visible security enabled flag.
     *
     * @param bool
     */
    public void setVisibleSecurityEnabled(boolean bool) {
        this.visibleSecurityEnabled = bool;
    }

    /**
     * Query method
     *
     * @return boolean
     */
    public boolean isVisibleSecurityEnabled() {
        return this.visibleSecurityEnabled;
    }

    /**
     * This method will populate all of the cloned objects to the original fields
     */
    public void populateFields() {
        // Copies the state, the switches and the security list from each clone back onto its
        // original. The list is handed over rather than copied. This needs setMultiFields to have
        // been called first.
        for (Iterator i = this.multiFields.iterator(); i.hasNext(); ) {
            Field clone = (Field) i.next();
            Field orig = (Field) this.cloneToOrigHash.get(clone);
            orig.setBeanState(clone.getBeanState());
            orig.setVisibleToAllFlag(clone.getVisibleToAllFlag());
            orig.setEditableByAllFlag(clone.getEditableByAllFlag());
            orig.setFieldSecurityCapsules(clone.getFieldSecurityCapsules());
        }
    }

    /**
     * This method is used to set the switches on the field when saving it
     * (only when not multi field mode)
     */
    public void preSaveProcess() {
        if (this.multiFields == null) {
            Field f = (Field) this.componentGroup.getBean();
            // Only single-field mode writes the switches back here. Multi-field mode applies them
            // through distributeSecurityToFields and populateFields.
            f.setVisibleToAllFlag(new Boolean(this.visibleToAllState == ON));
            f.setEditableByAllFlag(new Boolean(this.editableByAllState == ON));
        }
    }

    /**
     * This is executed upon a load or refresh.
     */
    public void postLoadProcess() {
        if (this.multiFields != null) {
            // The flags have to be worked out before populateSecurity, which picks ON, MIXED or a
            // list from them.
            this.checkSecurityFlags();
            this.populateSecurity();
        } else {
            // In single-field mode the switches are refreshed from the bean, but the text areas
            // are not updated here.
            Field f = (Field) this.componentGroup.getBean();
            //Ultimately this is the postLoad Method, we reset the values.
            if (f.isVisibleToAll()) {
                this.visibleToAllState = ON;
            } else {
                this.visibleToAllState = OFF;
            }

            if (f.isEditableByAll()) {
                this.editableByAllState = ON;
            } else {
                this.editableByAllState = OFF;
            }

        }
    }

    /**
     * Set ComponentGroup
     *
     * @param cg
     */
    public void setComponentGroup(BizBeanPropertyComponentGroup cg) {
        this.componentGroup = cg;
    }

    /**
     * Method setAutoLockingListener.
     *
     * @param l of type CLAutoLockingListener
     */
    public void setAutoLockingListener(CLAutoLockingListener l) {
        this.listener = l;
    }

    /**
     * Method removeAutoLockingListener.
     */
    public void removeAutoLockingListener() {
        this.listener = null;
    }

    /**
     * Method setViewOnly.
     *
     * @param viewOnly
     * @see com.solbevex.core.util.ViewOnlyListener#setViewOnly(boolean)
     */
    public void setViewOnly(boolean viewOnly) {
        this.editButton.setEnabled(!viewOnly);
    }

    /**
     * Action performed. Use to launch the edit security dialog with the
     * currently selected security capsules.
     *
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        if (actionCommand.equals(ACTION_EDIT_SECURITY)) {

            // set the field security capsules so that we can go through them
            if (this.multiFields != null) {
                // The combined capsule list is rebuilt from the current clones on every open, so
                // the dialog sees the latest edits.
                this.setMultiSecurityCapsules(this.multiFields);
            }

            EditFieldSecurityDialog dlg = new EditFieldSecurityDialog(this, this.securityCapsules,
                    this.listener, this.multiFields != null);

            // The dialog starts out locked only when an unlocking listener is present.
            if (this.unlockingListener != null) {
                dlg.setUnlockingListener(this.unlockingListener);
                dlg.initInitiallyLocked();
            }

            dlg.showDialog();

        }
    }

    /**
     * Method setUnlockingListener.
     *
     * @param l of type CLUnlockingListener
     */
    public void setUnlockingListener(CLUnlockingListener l) {
        this.unlockingListener = l;
    }

    /**
     * Method removeUnlockingListener.
     */
    public void removeUnlockingListener() {
        this.unlockingListener = null;
    }

    /**
     * Sets the autoLockingEnabled.
     *
     * @param f The autoLockingEnabled to set
     */
    public void setAutoLockingEnabled(boolean f) {
        this.autoLockingSupport.setAutoLockingEnabled(f);
    }

    /**
     * Returns the autoLockingEnabled.
     *
     * @return boolean
     */
    public boolean getAutoLockingEnabled() {
        return this.autoLockingSupport.getAutoLockingEnabled();
    }

    /**
     * Method addAutoLockingListener.
     *
     * @param l of type com.solbevex.core.gui.beans.CLAutoLockingListener
     */
    public void addAutoLockingListener(CLAutoLockingListener l) {
        this.autoLockingSupport.addAutoLockingListener(l);
    }

    /**
     * Method removeAutoLockingListener.
     *
     * @param l of type com.solbevex.core.gui.beans.CLAutoLockingListener
     */
    public void removeAutoLockingListener(CLAutoLockingListener l) {
        this.autoLockingSupport.removeAutoLockingListener(l);
    }

    /**
     * Method fireLockRequest.
     *
     * @param source of type Object
     * @throws LockException
     */
    public void fireLockRequest(Object source) throws LockException {

        this.autoLockingSupport.fireLockRequest(source);
    }

    // AutoLocking support
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);

    // AutoLocking listener
    protected CLAutoLockingListener listener;

    // Listener for the Unlocking.
    protected CLUnlockingListener unlockingListener;

    // A list of capsules
    protected List securityCapsules;

    // a list of fields
    protected List multiFields;

    // "all users" switches (ON, OFF or MIXED)
    protected int visibleToAllState;

    protected int editableByAllState;

    // Gui Controls
    protected CLLabel visibleToLabel;

    protected CLTextArea visibleToTA;

    protected CLScrollPane visibleToPane;

    protected CLPanel visibleToPanel;

    protected CLLabel editableByLabel;

    protected CLTextArea editableByTA;

    protected CLScrollPane editableByPane;

    protected CLPanel editableByPanel;

    protected CLPanel infoPanel;

    protected CLPanel buttonPanel;

    protected CLButton editButton;

    // HashMap to hold the clones and the original fields
    protected HashMap cloneToOrigHash;

    // Constants
    protected static final int ON = 0; // all users switch set (true)

    protected static final int OFF = 1; // all users switch not set (false)

    protected static final int MIXED = 2; // some fields on / others off

    // Visible security enabled flag
    protected boolean visibleSecurityEnabled = true;

    // flag to determine if this is for multiple fields
    protected boolean isMulti = false;

    // The hash that will contain the unique security capsules for the selected fields
    protected HashMap uniqueSecurityHash;

    // Text shown when everyone is able to see / edit the field
    protected static final String ALL_USERS = ResourceUtil.getValue("KNTA_Resources",
            "ALL_USERS.TXT");

    //used to create new ID's
    protected static int last_id = -1;

}
