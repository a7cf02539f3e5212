/*
 * Provides the field-definition table for a request type. It shows a tree table of section fields,
 * some of them inherited from a request header type, and the selection drives a ten-state machine
 * that sets the New, Remove and Edit buttons. Field data comes in through setFields,
 * setupDefaultData or requestHeaderTypeChanged, and is edited through RequestTypeFieldDialog
 * instances built by getDialog and getDialogForMulti. After each New, Remove or Edit, the owning
 * RequestTypeInternalFrame is told to refresh its max-field combo box. Section layouts come from
 * the frame's layout tab, else the request type, else the fields themselves, and the panel reads
 * the frame's RequestTypeBoss throughout.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.applet.FieldDefinitionDialog;
import com.solbevex.core.field.applet.FieldsTreeTable;
import com.solbevex.core.field.applet.TreeTableFieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.TransitionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.BooleanVisibleDisplayRenderer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;

/**
 * Builds on TreeTableFieldPanel and its base transitions 0 to 4, adding transitions 5 to 7 and
 * states 7 to 9 for header-field rows and no-edit tab rows.
 */
public class RequestTypeFieldPanel extends TreeTableFieldPanel {
    /**
     * Transition numbers for doTransition; they are positions in the name array built in
     * setupTransitionManager, following the base transitions 0 to 4.
     */
    public static final int SELECT_HEADER_FIELD = 5;

    public static final int SELECT_TAB_NO_EDIT = 6;

    public static final int SELECT_HEADER_FIELD_NO_EDIT = 7;

    /**
     * State numbers, not transitions: 7, 8 and 9 are positions in the DefaultState name list of
     * setupStateManager, a separate list from the transition constants above, which is why 7
     * appears in both groups.
     */
    public static final int HEADER_FIELD_SELECTED= 7;

    public static final int TAB_SELECTED_NO_EDIT = 8;

    public static final int HEADER_FIELD_NO_EDIT = 9;

    /**
     * Shared by every instance and filled once by the static block; getColumnInfo hands out this
     * same map.
     */
    private static TableModelColumnMap columnMap = new TableModelColumnMap();

    static {
        // setup the modelmap
        columnMap.addColumn(
            ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT"),
            "prompt");
        columnMap.addColumn(
            ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"),
            "parameterToken");

        // addColumn returns the new column's index, which is kept in stdIndex only long enough to
        // attach a renderer to that column; the flag columns get BooleanVisibleDisplayRenderer.
        int stdIndex =
            columnMap.addColumn(
                ResourceUtil.getValue(
                    "KNTA_Resources",
                    "ENABLED_COLUMN_LABEL.TXT"),
                "enabledFlag");
        columnMap.setColumnRenderer(
            stdIndex,
            new BooleanVisibleDisplayRenderer());
        columnMap.addColumn(
            ResourceUtil.getValue(
                "KNTA_Resources",
                "COMPONENT_TYPE_COLUMN_LABEL.TXT"),
            "componentType");
        columnMap.addColumn(
            ResourceUtil.getValue(
                "KNTA_Resources",
                "VALIDATION_COLUMN_LABEL.TXT"),
            "validationName");

        // Unlike the other flag columns, displayOnlyFlag is drawn with
        // StringVisibleDisplayRenderer.
        stdIndex =
            columnMap.addColumn(
                ResourceUtil.getValue(
                    "KNTA_Resources",
                    "DISPLAY_ONLY_COLUMN_LABEL.TXT"),
                "displayOnlyFlag");
        columnMap.setColumnRenderer(
            stdIndex,
            new StringVisibleDisplayRenderer());

        stdIndex =
            columnMap.addColumn(
                ResourceUtil.getValue(
                    "KNTA_Resources",
                    "TRANSACTION_HIST_COLUMN_LABEL.TXT"),
                "transHistoryFlag");
        columnMap.setColumnRenderer(
            stdIndex,
            new BooleanVisibleDisplayRenderer());

        stdIndex =
            columnMap.addColumn(
                ResourceUtil.getValue(
                    "KNTA_Resources",
                    "NOTES_HIST_COLUMN_LABEL.TXT"),
                "notesHistoryFlag");
        columnMap.setColumnRenderer(
            stdIndex,
            new BooleanVisibleDisplayRenderer());

        stdIndex =
            columnMap.addColumn(
                ResourceUtil.getValue(
                    "KNTA_Resources",
                    "SEARCH_AND_FILTER_COLUMN_LABEL.TXT"),
                "searchableFlag");
        columnMap.setColumnRenderer(
            stdIndex,
            new BooleanVisibleDisplayRenderer());
    }

    protected RequestTypeFieldBoss boss = null;

    /**
     * Owning frame; it supplies the RequestTypeBoss, the layout and display column tabs,
     * maxCustom, and the combo box and batch updates.
     */
    protected RequestTypeInternalFrame parentFrame = null;

    public RequestTypeFieldPanel(RequestTypeInternalFrame parent) {
        super();
        // Must be assigned before canUserEdit runs, because that check reaches the boss through
        // parentFrame.
        parentFrame = parent;

        // read-only state when the user may not edit
        if (!canUserEdit()) {
            // State 3 is No-Edit in setupStateManager's list, and in that state the New, Remove
            // and Edit arrays all hold 0.
            setState(3);
        }

        boss = new RequestTypeFieldBoss();
        parent.setSubBoss(0, boss);
        // Passed into every RequestTypeFieldDialog this panel builds.
        isSecurityEnabled = true;
    }

    public TableModelColumnMap getColumnInfo() {
        return columnMap;
    }

    /**
     * @return Returns the canUserEdit.
     */
    public boolean canUserEdit() {
        // Casts the frame's boss to RequestTypeBoss; since the constructor calls this, the frame
        // must already hold that boss when the panel is created.
        return ((RequestTypeBoss) parentFrame.getBoss()).canUserEdit();
    }

    /**
     * Builds a dialog for one field in the given dialog state; editButtonPressed passes 0 in the
     * no-edit states and 3 otherwise.
     */
    protected FieldDefinitionDialog getDialog(int state, Field field) {
        FieldDefinitionDialog fieldDialog =
            new RequestTypeFieldDialog(
                this,
                field,
                isSecurityEnabled,
                state,
                getFieldTypeConstant());

        // check for a lock listener
        if (unlockingListener != null) {
            fieldDialog.setUnlockingListener(unlockingListener);
            fieldDialog.initInitiallyLocked();
        }

        // Single-field dialogs also receive the section names and the max batch number.
        setupFieldDefinitionDialog(fieldDialog);
        return fieldDialog;
    }

    protected FieldDefinitionDialog getDialogForMulti(
        int state,
        List selected) {
        // Unlike getDialog, no section names or batch number are pushed into this dialog.
        FieldDefinitionDialog fieldDialog =
            new RequestTypeFieldDialog(
                this,
                selected,
                isSecurityEnabled,
                state,
                getFieldTypeConstant(),
                true);

        // check for a lock listener
        if (unlockingListener != null) {
            fieldDialog.setUnlockingListener(unlockingListener);
            fieldDialog.initInitiallyLocked();
        }

        return fieldDialog;
    }


    /**
     * Passes the current section layouts and the maximum batch number
     * on to the Field Definition Dialog.
     * 
     * @param theDialog
     */
    public void setupFieldDefinitionDialog(FieldDefinitionDialog theDialog) {
        // The result is kept in the inherited sectionLayouts field; newButtonPressedWrapper later
        // searches that field for the section it created.
        sectionLayouts = getSectionLayouts();
        theDialog.setSectionNames(sectionLayouts);

        theDialog.setupBatchNumber(parentFrame.maxCustom);
    }


    /**
     * Takes the sections from the first available source: the layout tab's child data when the tab
     * exists, else the request type held by the boss, else the sections of the current fields. A
     * null boss just skips the second source.
     */
    protected BizBeanCollection getSectionLayouts() {
        RequestType reqType = null;
        if ((RequestTypeBoss) parentFrame.getBoss() != null)
            reqType = ((RequestTypeBoss) parentFrame.getBoss()).getRequestType();

        BizBeanCollection sectionLayouts = null;
        if (parentFrame.getLayoutTab() != null) {
            sectionLayouts =
                (BizBeanCollection) parentFrame
                    .getLayoutTab()
                    .getChildData();

        } else if (reqType != null && reqType.getSectionLayouts() != null) {
            sectionLayouts = reqType.getSectionLayouts();
        } else {
            // no section layouts available, get the sections from the fields defined.
            // we have to pull off each section off each field so we make
            // a unique list
            sectionLayouts = new BizBeanCollection();
            // Every entry of fields must be a SectionField or the cast fails. Duplicates are
            // dropped with contains, so fields in sections B, A, B give [B, A] before sorting, and
            // no fields give an empty collection.
            Iterator li =
                fields.iterator();
            while (li.hasNext()) {
                SectionField f = (SectionField) li.next();
                SectionLayout sl = f.getSectionLayout();
                if (sectionLayouts.contains(sl) == false) {
                    sectionLayouts.add(sl);
                }
            }

            // we need to sort it since the add resulted in out-of-order
            // section layouts
            sectionLayouts.sort(SectionLayout.getStandardComparator());
        }
        return sectionLayouts;
    }

    protected void setupTableModel() {
        super.setupTableModel();
        ((FieldsTreeTable) fieldTable)
            .interpretSelection(
            null);
    }

    /**
     * Dispatches on the action command. New, Remove and Edit each end by refreshing the frame's
     * max-field combo box, and expand and collapse go to the inherited handlers.
     */
    public void actionPerformed(ActionEvent event) {

        if (event.getActionCommand().equals("New")) {
            newButtonPressedWrapper();
            parentFrame.updateMaxFieldComboBox();
        } else if (event.getActionCommand().equals("Remove")) {
            removeButtonPressed(fieldTable.getSelectedRows());
            parentFrame.updateMaxFieldComboBox();
        } else if (event.getActionCommand().equals("Edit")) {
            // The rows are read before the dialog opens, and the same indexes are used afterwards
            // to fetch each field and push it to the display column tab. The int[] argument
            // resolves to the inherited overload, not the single-row override below.
            int indexes[] = fieldTable.getSelectedRows();
            editButtonPressedWrapper(indexes);
            // update the combo box
            parentFrame.updateMaxFieldComboBox();

            // push the edited field(s) to the display column tab
            if (indexes != null) {
                for (int i = 0; i < indexes.length; i++) {
                    parentFrame
                        .getDisplayColumnTab()
                        .updateFieldInTab(
                        ((FieldsTreeTable) fieldTable)
                            .getFieldForRow(indexes[i]));
                }
            }
        } else if (event.getActionCommand().equals(EXPAND_ALL_ACTION)) {
            EXPAND_ALL_ACTION_performed(event);
        } else if (event.getActionCommand().equals(COLLAPSE_ALL_ACTION)) {
            COLLAPSE_ALL_ACTION_performed(event);
        }

    }

    /**
     * Replaces the whole field set and rebuilds the view in order: bean model, tree data, sizing,
     * tree renderer, then a table refresh and tokens.
     */
    public void setFields(BizBeanCollection newFields) {

        // When rows were selected, clearing fires a selection event with no rows selected, which
        // valueChanged turns into Clear Selection (2).
        fieldTable.clearSelection();
        fields = newFields;
        fieldTableModel.setBeans(fields.iterator());
        ((FieldsTreeTable) fieldTable).setupData(
            fieldTableModel.getBeans());
        fieldTableModel.resize();
        // The inherited rendererSet flag is cleared just before setTreeColumnRenderer, so that
        // call treats the renderer as not yet set for the new data.
        rendererSet = false;
        setTreeColumnRenderer();

        fieldTableModel.updateTable();
        addTokens();

    }

    /**
     * Makes sure a section owned by the request type exists before the inherited New flow adds a
     * field, and drops that section again if it is still empty afterwards.
     */
    protected void newButtonPressedWrapper() {

        // If a section was created and no field is created in that
        // section, the section must be removed

        BizBeanCollection sections = getSectionLayouts();

        boolean hasRequestTypeSection = false;
        Iterator li =
            sections.iterator();
        while (li.hasNext()) {
            SectionLayout sl = (SectionLayout) li.next();
            // A section counts as the request type's own only when inheritedFromHeaderFlag is
            // false; sections cloned in setupDefaultData or requestHeaderTypeChanged are flagged
            // true, so they do not count.
            if (sl.getInheritedFromHeaderFlag().booleanValue() == false) {
                hasRequestTypeSection = true;
                break;
            }
        }

        SectionLayout newSection = null;
        try {
            // No section that is not inherited from the header was found,
            // create a new section for the new field
            if (hasRequestTypeSection == false) {
                // The layout tab is woken before createSection is called on it, and the section
                // name comes from KCRT_Resources.
                parentFrame.wakeUpLayoutTab();
                newSection =
                    parentFrame.getLayoutTab().createSection(
                        ResourceUtil.getValue(
                            "KCRT_Resources",
                            "REQUEST_TYPE_FIELDS.TXT"));

            }

            // build a default field
            super.newButtonPressedWrapper();

        } catch (AppException ae) {
            // The AppException is shown to the user, and the empty-section cleanup below still
            // runs.
            CLOptionPane.showMessageDialog(this, ae);
        }

        // the section was created but no field was created in that section
        // so we need to to remove it
        if (newSection != null) {
            // sectionIndex tracks positions in the inherited sectionLayouts field, which
            // setupFieldDefinitionDialog refreshes whenever getDialog builds a dialog; it does not
            // use the local sections list read before the section was created. If the new section
            // sits third, getAnyCell(2) is checked, and the section is removed only when that
            // returns null.
            int sectionIndex = 0;
            Iterator li3 =
                sectionLayouts.iterator();
            while (li3.hasNext()) {
                SectionLayout sl2 = (SectionLayout) li3.next();
                if (newSection.equals(sl2)) {
                    if (parentFrame
                        .getLayoutTab()
                        .getTableModel()
                        .getAnyCell(
                            sectionIndex)
                        == null) {

                        // remove the section
                        parentFrame.getLayoutTab().removeSection(
                            sectionIndex);
                        // Only a removal ends the loop early; a match whose cell is non-null keeps
                        // counting to the end.
                        break;
                    }

                }
                sectionIndex++;
            }
        }
        parentFrame.updateMaxFieldComboBox();

    }

    protected void removeButtonPressed(int[] rows) {
        super.removeButtonPressed(rows);

        // The frame's fieldsRemoved flag is also set by the editable branches of
        // editButtonPressed, not only by removals.
        parentFrame.setFieldsRemoved(true);
        parentFrame.updateMaxFieldComboBox();
    }

    protected void editButtonPressedWrapper(int row) {
        super.editButtonPressedWrapper(row);
        // Update the field combo boxes
        parentFrame.updateMaxFieldComboBox();
    }

    /**
     * In states 3, 4 and HEADER_FIELD_SELECTED (7), the dialog is only shown and disposed. In
     * every other state it first gets the full field list and its storage panel, and afterwards
     * the table is refreshed and the frame's fieldsRemoved flag is set.
     */
    protected void editButtonPressed(SectionField field) {
        // no-edit states open the dialog read-only (0), otherwise editable (3)
        if (stateManager.getState() == 3
            || stateManager.getState() == 4
            || stateManager.getState() == HEADER_FIELD_SELECTED) {

            FieldDefinitionDialog fieldDialog =
                getDialog(0, field);
            fieldDialog.showDialog();
            fieldDialog.dispose();
        } else {
            FieldDefinitionDialog fieldDialog =
                getDialog(3, field);

            fieldDialog.notifyOfField(fields, field);
            
            fieldDialog.setupStoragePanel();
            fieldDialog.showDialog();
            fieldDialog.dispose();
            fieldTableModel.updateTable();
            parentFrame.setFieldsRemoved(true);
        }
    }

    /**
     * A single plain field row takes the single-field path. Any other selection, including a lone
     * tab row, goes through getSelectedFields: exactly one field gets getDialog, and any other
     * count gets getDialogForMulti.
     */
    protected void editButtonPressed(int[] rows) {
        // short circuit, single does the same thing

        if (rows.length == 1 && ((FieldsTreeTable) fieldTable).isTabSelected(rows[0]) == false) {
            SectionField thisField = ((FieldsTreeTable) fieldTable).getFieldForRow(rows[0]); 
            editButtonPressed(thisField);
            return;
        }


        // These are the same no-edit states as in the single-field method: the dialog opens in
        // state 0, and nothing is refreshed afterwards.
        if (stateManager.getState() == 3
            || stateManager.getState() == 4
            || stateManager.getState() == HEADER_FIELD_SELECTED) {

            FieldDefinitionDialog fieldDialog = null;
            List selectedFields = getSelectedFields(rows);
            if (selectedFields.size() == 1) {
                fieldDialog =
                    getDialog(
                        0,
                        (SectionField) selectedFields.get(0));
            } else {
                fieldDialog =
                    getDialogForMulti(0, selectedFields);

            }
            fieldDialog.showDialog();
            fieldDialog.dispose();
        } else {
            FieldDefinitionDialog fieldDialog = null;
            List selectedFields = getSelectedFields(rows);
            if (selectedFields.size() == 1) {
                fieldDialog =
                    getDialog(
                        3,
                        (SectionField) selectedFields.get(0));

                fieldDialog.notifyOfField(
                    fields,
                    (SectionField) selectedFields.get(0));
                
                fieldDialog.setupStoragePanel();
                
            } else {
                // The multi-field dialog gets no notifyOfField call and no storage panel setup.
                fieldDialog =
                    getDialogForMulti(3, selectedFields);
            }
            fieldDialog.showDialog();
            fieldTableModel.updateTable();
            parentFrame.setFieldsRemoved(true);
            fieldDialog.dispose();
        }
    }

    /**
     * Hands the inherited newAddition value to the frame's updateMaxBatches.
     */
    public void performMaxBatchUpdate() {
        parentFrame.updateMaxBatches(newAddition);
    }

    /**
    * @return Returns the parentFrame.
    */
    public RequestTypeInternalFrame getParentFrame() {
        return parentFrame;
    }

    /**
     * Seeds the panel from the current header type. Its fields and section layouts are both
     * deep-cloned, and each cloned section gets a fresh primary key from the server connection,
     * the inherited-from-header flag and bean state 0 before setFields loads the cloned fields.
     */
    public void setupDefaultData() throws AppException {
        BizBeanCollection defFields =
            (
                (RequestTypeBoss) parentFrame
                    .getBoss())
                    .getCurrentRequestHeaderType()
                    .getFields();
        BizBeanCollection defSectionLayouts =
            (
                (RequestTypeBoss) parentFrame
                    .getBoss())
                    .getCurrentRequestHeaderType()
                    .getSectionLayouts();

        BizBeanCollection clonedFields =
            (BizBeanCollection) defFields.deepClone();
        BizBeanCollection clonedSectionLayouts =
            (BizBeanCollection) defSectionLayouts.deepClone();

        // For all cloned fields update the section linkage
        SectionField.mapSectionToFields(clonedSectionLayouts, clonedFields);

        Iterator li =
            clonedSectionLayouts.iterator();
        while (li.hasNext()) {
            SectionLayout clonedSl = (SectionLayout) li.next();
            clonedSl.setNewPrimaryKey(SessionManager.serverCon);
            // This flag is what newButtonPressedWrapper checks, so these sections are never taken
            // as the request type's own.
            clonedSl.setInheritedFromHeaderFlag(Boolean.valueOf(true));
            clonedSl.setBeanState(0);
        }

        setFields(clonedFields);
    }

    /**
     * Rebuilds the field list after the header type changes: clones of the new header's fields
     * come first, then every current field, and then any field whose parameterSetFieldId matches a
     * field of the previous header type is dropped. For example, current [H1, R1], with H1 from
     * the old header, and new header [N1] give [N1, H1, R1] and then [N1, R1].
     */
    public void requestHeaderTypeChanged() throws AppException {
        BizBeanCollection allFields = (BizBeanCollection) getChildData();
        RequestHeaderType currentHT = (( RequestTypeBoss )parentFrame.getBoss()).getCurrentRequestHeaderType();
        BizBeanCollection newHeaderFields = currentHT.getFields();
        // Clone the new fields
        BizBeanCollection newFields = new BizBeanCollection( allFields.size()+newHeaderFields.size());  
        BizBeanCollection clonedHeaderFields = SectionField.cloneFieldsWithSections( newHeaderFields );
        // Sections are taken from the cloned fields and re-keyed and flagged the same way as in
        // setupDefaultData.
        BizBeanCollection clonedSections = SectionField.extractSectionLayoutsFromFields( clonedHeaderFields );
        Iterator li = clonedSections.iterator();
        while( li.hasNext() ) {
            SectionLayout clonedSl = (SectionLayout)li.next(); 
            clonedSl.setNewPrimaryKey(SessionManager.serverCon);
            clonedSl.setInheritedFromHeaderFlag( Boolean.valueOf(true) );
            clonedSl.setBeanState(0);        
        }
        newFields.addAll( clonedHeaderFields );
        newFields.addAll( allFields );
        
        // Remove all the tieoffs to the old request header fields
        RequestHeaderType previousHT = (( RequestTypeBoss )parentFrame.getBoss()).getPreviousRequestHeaderType();        
        BizBeanCollection oldHeaderFields = previousHT.getFields();
        // Removal only tests whether an id is present in this map, so any field whose id is a key,
        // including a newly cloned one, is dropped.
        Map removeFieldMap = oldHeaderFields.toMap("parameterSetFieldId");
        
        // Walking backwards keeps the indexes still to be visited valid as entries are removed.
        for( int i=newFields.size()-1;i>=0; i-- ) {
            SectionField f = (SectionField)newFields.get(i);            
            if( removeFieldMap.get(f.getParameterSetFieldId()) != null ) {
                newFields.removeFromCollection(i);
            }         
        }
        // Only the fields reference changes; unlike setFields, the table model, tree data and
        // selection stay as they were.
        fields = newFields;
    }

    /**
     * Maps the table selection to a transition. Only events from the table's own selection model
     * with a first index of zero or more are handled.
     */
    public void valueChanged(ListSelectionEvent event) {

        if (event.getSource()
            == fieldTable.getSelectionModel()
            && event.getFirstIndex() >= 0) {

            try {

                int[] rows = fieldTable.getSelectedRows();

                switch (fieldTable.getSelectedRowCount()) {
                    case 0 :
                        transManager.doTransition(
                            stateManager,
                            2);
                        break;
                    case 1 :
                        {
                            // With one row, a header field row gives SELECT_HEADER_FIELD: from
                            // Single-Select (1) that leads to HEADER_FIELD_SELECTED (7), but from
                            // No-Edit (3) or No-Edit-Select (4) it leads to state 3.
                            if( ((FieldsTreeTable) fieldTable).isRequestHeaderTypeSelected( rows ) ) {
                                transManager.doTransition(stateManager,SELECT_HEADER_FIELD );
                            } else if (((FieldsTreeTable) fieldTable).isTabSelected(rows)) {
                                // check to see if allowed security
                                if (isAllowSecurity(rows)
                                    && ((FieldsTreeTable) fieldTable).isHeaderTypeInTab( rows ) == false ) {
                                    transManager.doTransition(
                                        stateManager,
                                        4);
                                } else {
                                    transManager.doTransition(
                                        stateManager,
                                        SELECT_TAB_NO_EDIT);
                                }
                            } else {
                                // handles edit/no edit select separately and logic is in state
                                transManager.doTransition(
                                    stateManager,
                                    0);
                            }
                        }
                        break;
                    default :
                        {

                            if( ((FieldsTreeTable) fieldTable).isRequestHeaderTypeSelected( rows ) ) {
                                transManager.doTransition(stateManager, SELECT_HEADER_FIELD_NO_EDIT );
                            } else if(((FieldsTreeTable) fieldTable).isTabSelected(rows)) {

                                // check to see if allowed security
                                if (isAllowSecurity(rows)
                                    && ((FieldsTreeTable) fieldTable).isHeaderTypeInTab( rows ) == false ) {
                                    transManager.doTransition(
                                        stateManager,
                                        4);
                                } else {
                                    transManager.doTransition(
                                        stateManager,
                                        SELECT_TAB_NO_EDIT);
                                }

                            } else {
                                // A plain multi-field selection gives Select Multiple Fields (1),
                                // or Select Multiple Fields No Edit (3) when security does not
                                // allow it.
                                if (isAllowSecurity(rows)) {
                                    transManager.doTransition(
                                        stateManager,
                                        1);
                                } else {
                                    transManager.doTransition(
                                        stateManager,
                                        3);
                                }
                            }
                        }
                        break;
                }
            } catch (TransitionException t) {
                CLOptionPane.showMessageDialog(this, t);
            }
        }
    }

    protected void setupTransitionManager() {
        // The first argument, 10, matches the ten states named in setupStateManager. The eight
        // names are transitions 0 to 7, so positions 5, 6 and 7 line up with SELECT_HEADER_FIELD,
        // SELECT_TAB_NO_EDIT and SELECT_HEADER_FIELD_NO_EDIT.
        transManager = new TransitionManager(10,
                                             new String[] {
                "Select Single Field",
                "Select Multiple Fields",
                "Clear Selection",
                "Select Multiple Fields No Edit",
                "Tab Row Selected", 
                "Header Field Selected",
                "Tab Row Selected No Edit",
                "Header Field No Edit" 
                });
        addTransitions(transManager);
    }

    // arguments are (from state, transition, to state)
    protected void addTransitions(TransitionManager transManager) {
        // Inherited transitions go in first. Together with the edges for state 7 further down, the
        // additions give each of the three new transitions an edge out of all ten states.
        super.addTransitions(transManager);
        transManager.addTransition(0, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);
        transManager.addTransition(1, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);
        transManager.addTransition(2, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);
        // The no-edit states 3 and 4 keep their read-only mode: header selections go to 3, and tab
        // or header no-edit selections go to 4.
        transManager.addTransition(3, SELECT_HEADER_FIELD, 3);
        transManager.addTransition(4, SELECT_HEADER_FIELD, 3);
        transManager.addTransition(6, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);
        transManager.addTransition(5, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);

        transManager.addTransition(0, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);
        transManager.addTransition(1, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);
        transManager.addTransition(2, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);
        transManager.addTransition(3, SELECT_TAB_NO_EDIT, 4);
        transManager.addTransition(4, SELECT_TAB_NO_EDIT, 4);
        transManager.addTransition(6, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);
        transManager.addTransition(5, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);

        transManager.addTransition(0, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);
        transManager.addTransition(1, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);
        transManager.addTransition(2, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);
        transManager.addTransition(3, SELECT_HEADER_FIELD_NO_EDIT, 4);
        transManager.addTransition(4, SELECT_HEADER_FIELD_NO_EDIT, 4);
        transManager.addTransition(6, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);
        transManager.addTransition(5, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);

        // The edges out of states 7, 8 and 9 for the base transitions are the same for all three.
        // For example, Select Single Field (0) leads to Single-Select (1), Clear Selection (2) to
        // None-Selected (0), and Tab Row Selected (4) to Tab-Select (6).
        transManager.addTransition(HEADER_FIELD_SELECTED, 0, 1);
        transManager.addTransition(HEADER_FIELD_SELECTED, 1, HEADER_FIELD_SELECTED);
        transManager.addTransition(HEADER_FIELD_SELECTED, 2, 0);
        transManager.addTransition(HEADER_FIELD_SELECTED, 4, 6);
        transManager.addTransition(HEADER_FIELD_SELECTED, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);
        transManager.addTransition(HEADER_FIELD_SELECTED, 3, 5);
        transManager.addTransition(HEADER_FIELD_SELECTED, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);
        transManager.addTransition(HEADER_FIELD_SELECTED, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);

        transManager.addTransition(TAB_SELECTED_NO_EDIT, 0, 1);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, 1, HEADER_FIELD_SELECTED);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, 2, 0);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, 4, 6);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, 3, 5);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);
        transManager.addTransition(TAB_SELECTED_NO_EDIT, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);

        transManager.addTransition(HEADER_FIELD_NO_EDIT, 0, 1);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, 1, HEADER_FIELD_SELECTED);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, 2, 0);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, 4, 6);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, SELECT_HEADER_FIELD, HEADER_FIELD_SELECTED);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, 3, 5);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, SELECT_TAB_NO_EDIT, TAB_SELECTED_NO_EDIT);
        transManager.addTransition(HEADER_FIELD_NO_EDIT, SELECT_HEADER_FIELD_NO_EDIT, HEADER_FIELD_NO_EDIT);

    }


    /**
     * State numbers are positions in this name list, from 0 None-Selected to 9
     * Header-Field-No-Edit.
     */
    protected void setupStateManager() {
        DefaultState d =
            new DefaultState(
                new String[] {
                    "None-Selected",
                    "Single-Select",
                    "Multiple-Select",
                    "No-Edit",
                    "No-Edit-Select",
                    "Multiple-Select-No-Edit",
                    "Tab-Select",
                    "Header-Field-Select",
                    "Tab-Selected-No-Edit",
                    "Header-Field-No-Edit" });
        stateManager = new StateManager(d);

        try {
            // Each array has one entry per state in the same order. For example, New holds 0 only
            // in states 3, 4 and 5, Remove holds 1 only in 1, 2 and 5, and Edit holds 1 in 1, 2,
            // 4, 6 and 7.
            stateManager.addStateChild(
                fieldNewButton,
                new int[] { 1, 1, 1, 0, 0, 0, 1, 1, 1, 1 });
            stateManager.addStateChild(
                fieldRemoveButton,
                new int[] { 0, 1, 1, 0, 0, 1, 0, 0, 0, 0 });
            stateManager.addStateChild(
                fieldEditButton,
                new int[] { 0, 1, 1, 0, 1, 0, 1, 1, 0, 0 });

        } catch (StateException c) {
            // stateManager is already assigned when a StateException is reported here.
            CLOptionPane.showMessageDialog(this, c);
        }


    }

    /**
     * Passed to every RequestTypeFieldDialog built by getDialog and getDialogForMulti.
     */
    public String getFieldTypeConstant() {
        return "Request Field";
    }

    /**
     * Centers text for column 5 only; the sixth column added in the static block is
     * displayOnlyFlag.
     */
    public boolean isCenterColumnText(int col) {
        return (col == 5);
    }



}
