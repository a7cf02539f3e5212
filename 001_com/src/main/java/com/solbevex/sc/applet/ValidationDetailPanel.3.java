package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CommandsPanel;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.StringUtils;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import javax.swing.event.DocumentListener;

public abstract class ValidationDetailPanel extends CLCommonPanel implements CLAutoLockingListener, ActionListener,
        LookupPanelListener, DocumentListener, CLUnlockingListener, CLListeningTFListener, FocusListener, ItemListener {

    private boolean updatingDisplay = false;
    CLCommonPanel validationCommonPanel;
    public CLListeningTextField nameTextField;
    CLTextField descTextField;
    CLCheckBox validationEnabledCheckBox;
    CLCheckBox useBindableCheckBox;

    CLComboBox compTypeComboBox;
    CLPanel cardPanel;
    CLComboBox dateComboBox;
    CLComboBox timeComboBox;

    CLComboBox dataMaskComboBox;
    CLTextField decimalTextField;
    CLTextField lengthTextField;

    TextFieldValidationPanel textFieldPanel;

    CLPanel fileChooserPanel;
    CLPanel innerFileChooserPanel;
    CLCheckBox baseFileNameCheckBox;
    CLLabel envOverrideOptionLabel;
    CLComboBox envOverrideOptionBox;
    CLPanel fileCardPanel;
    CLTextField tknOverEnvTextField;
    CLTextField tknSvrBPTextField;
    CLTextField tknCliBPTextField;

    CLPanel dirChooserPanel;
    CLPanel innerDirChooserPanel;

    CLComboBox dropDownValTypeComboBox;
    CLTextArea sqlTextArea;
    CLButton dropDownTokenButton;
    LookupPanel dropDownLookupPanel;
    CLComboBox autoCompValTypeComboBox;
    protected CLRadioButton containsButton;
    ValidationFilterFieldPanel filterFieldPanel;
    ValidationFilterFieldLayoutPanel filterLayoutPanel;
    LookupPanel autoCompLookupPanel;
    CLButton tokenButton;

    CommandsPanel commandsPanel;
    CLTextField dataDelimiterTF;

    protected TableColumnHeaderPanel tableHeaderPanel;
    protected FieldLayoutPanel tableHeaderLayoutPanel;

    protected CLTextArea userInstructionsTA;
    protected CLTextField mdlViewNameTextField;

    protected EntitySecurityPanel ownershipPanel;
    protected SQLPanelListener sqlListener;
    protected ValidationBoss valBoss;
    protected int panelState = 1;

    StateManager commonPanelStateManager;

    ValidationTCRulesPanel valTCRulesPanel;

    protected static String DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN = "SELECT lookup_code, meaning, default_flag FROM knta_lookups WHERE lookup_type = '";
    protected static String DROPDOWN_SELECT_LOOKUP_QUERY_END = "' and enabled_flag = 'Y' ORDER BY seq ";
    protected static String AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN = "SELECT lookup_code, meaning FROM knta_lookups WHERE lookup_type = '";
    protected static String AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END = "' and enabled_flag = 'Y'   and UPPER(meaning) like UPPER('?%')   and (meaning like upper(substr('?',1,1)) || '%'     or meaning like lower(substr('?',1,1)) || '%')  order by seq";
    protected static String AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END = "' and enabled_flag = 'Y'   and UPPER(meaning) like UPPER('%?%')   and (meaning like '%' || upper(substr('?',1,1)) || '%'     or meaning like '%' || lower(substr('?',1,1)) || '%')  order by seq";

    /**
     * Keeps the common panel's state-driven enabling in step with the controls whose enabled
     * status depends on more than the state alone. Every state change goes through here.
     */
    protected static class CommonPanelStateManager extends StateManager {

        private final ValidationDetailPanel validationPanel;

        public CommonPanelStateManager(ValidationDetailPanel validationPanel, DefaultState state) {
            super(state);
            this.validationPanel = validationPanel;
        }

        /**
         * Sets the state of this StateManager, then calls
         * validationPanel.enableDisableFilterFields, validationPanel.enableDisableShortLongButtons(false),
         * validationPanel.enableDisableContainsStartsWithButtons and
         * validationPanel.enableDisableResourceFinderCheckBox.
         * 
         * @param theState
         *            the state you want to set this StateManager into
         */
        public void setState(int theState) {
            // The base state is applied first, so the helper calls below see the new state. They
            // can then override the per-state enabling of their own controls.
            super.setState(theState);
            validationPanel.enableDisableFilterFields();
            validationPanel.enableDisableShortLongButtons(false);
            validationPanel.enableDisableContainsStartsWithButtons();
            validationPanel.enableDisableResourceFinderCheckBox();
        }
    }

    /**
     * Builds the state manager for the common panel. Each addStateChild array holds one entry per
     * state, in the order the state names are listed. For example, index 2 is EDIT_NEW_NUMERIC and
     * index 8 is SEEDED_DATA. Adding or reordering a state name means extending every array below
     * to match.
     */
    protected void setupStateManager() {
        DefaultState defaultState = new DefaultState(new String[] { "NOT_EDITABLE",
                "VAL_NOT_EDITABLE_BUT_LOOKUP_OR_WORKFLOW_FLAG_DIRTY",
                "EDIT_NEW_NUMERIC", "EDIT_NEW_NON_NUMERIC",
                "EDIT_DIRTY_NUMERIC", "EDIT_DIRTY_NON_NUMERIC",
                "EDIT_CLEAN_NUMERIC", "EDIT_CLEAN_NON_NUMERIC",
                "SEEDED_DATA" });

        commonPanelStateManager = new CommonPanelStateManager(this, defaultState);
        
        // Drives the status bar text for the validation entity as the state changes.
        StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(validationCommonPanel,
                EntityInfo.getEntityName(13));

        // A StateException from any addStateChild is only printed. The children after the failing
        // one are then never registered, and they stay at whatever enabling they already had.
        try {
            // The table header layout is read-only in the two not-editable states and in
            // SEEDED_DATA. In every edit state it is selectable without tabbing.
            commonPanelStateManager.addStateChild(tableHeaderLayoutPanel, new int[] {
                    FieldLayoutPanel.READ_ONLY,
                    FieldLayoutPanel.READ_ONLY,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.READ_ONLY });

            commonPanelStateManager.addStateChild(tableHeaderPanel, new int[] { 3, 3, 0, 0, 0, 0, 0, 0, 3 });

            commonPanelStateManager.addStateChild(mdlViewNameTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(userInstructionsTA, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(valTCRulesPanel, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(tokenButton, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(dropDownTokenButton, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(nameTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(descTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(validationEnabledCheckBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(sqlTextArea, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(compTypeComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(lengthTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            // Decimals are only editable in the numeric edit states
            commonPanelStateManager.addStateChild(decimalTextField, new int[] { 0, 0, 1, 0, 1, 0, 1, 0, 0 });

            commonPanelStateManager.addStateChild(dataMaskComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(dateComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(baseFileNameCheckBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(useBindableCheckBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(envOverrideOptionBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(timeComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(dropDownValTypeComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(autoCompValTypeComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            // Save is enabled only in the flag-dirty state and in the new and dirty edit states
            // (indices 1 to 5). It stays disabled in both clean states and for seeded data.
            commonPanelStateManager.addStateChild(validationCommonPanel.getStandardButton("Save"),
                    new int[] { 0, 1, 1, 1, 1, 1, 0, 0, 0 });

            // The status bar uses value 1 for NOT_EDITABLE, 2 for SEEDED_DATA and 0 for everything
            // else.
            commonPanelStateManager.addStateChild(statusBarStateChanger, new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 2 });

            commonPanelStateManager.addStateChild(dataDelimiterTF, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(tknOverEnvTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(tknSvrBPTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(tknCliBPTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });
            
            commonPanelStateManager.addStateChild(ownershipPanel, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });
            
            commonPanelStateManager.addStateChild(textFieldPanel, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });
        }
        catch (StateException e) {
            e.printStackTrace();
        }
    }

    public EntitySecurityPanel getOwnershipPanel() {
        return ownershipPanel;
    }

    public String getValidationSQL() {
        return sqlTextArea.getText();
    }

    /**
     * Sets which panel should be displayed on the card panel and records the new panel state.
     * 
     * @param state
     *            the panel state to show
     */
    protected void setPanelState(int state) {
        // The state code picks the card to show. States 3, 2, 5 and 6 also rebuild content or move
        // components before the card is shown. Any code not listed falls to the blank card.
        switch (state) {
        case 1:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "textAreaPanel");
            break;
        case 3:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "dropDownPanel");
            switchSqlTextArea(2);
            // The lookup type is reset with the same string as both code and meaning.
            String lookuptype = valBoss.getValidation().getLookupTypeAsString();
            valBoss.getValidation().setLookupType(new CodeString(lookuptype, lookuptype));
            valBoss.populateLookupPanel(dropDownLookupPanel);
            // The SQL is regenerated only when lookups exist, and any text already in the area is
            // otherwise left alone. For example, lookup type ABC gives "SELECT lookup_code,
            // meaning, default_flag FROM knta_lookups WHERE lookup_type = 'ABC' and enabled_flag =
            // 'Y' ORDER BY seq ".
            if (!valBoss.getValidation().getLookups().isEmpty()) {
                sqlTextArea.setText(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(lookuptype)
                        + DROPDOWN_SELECT_LOOKUP_QUERY_END);
            }
            break;
        case 2:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "autoCompPanel");
            switchSqlTextArea(4);
            // Headers are refreshed only when default ones were just created, so headers the user
            // already defined are not reloaded.
            if (valBoss.getValidation().createDefaultHeadersIfEmpty()) {
                sqlListener.refreshHeaders();
            }

            String lookuptype2 = valBoss.getValidation().getLookupTypeAsString();
            valBoss.getValidation().setLookupType(new CodeString(lookuptype2, lookuptype2));
            valBoss.populateLookupPanel(autoCompLookupPanel);
            if (!valBoss.getValidation().getLookups().isEmpty()) {
                // The contains button chooses between two query endings. The contains form matches
                // '%?%' and the starts-with form matches '?%'. In both, each ? is left in the text
                // as a placeholder for the typed value.
                if (containsButton.isSelected()) {
                    sqlTextArea.setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(lookuptype2)
                            + AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END);
                } else {
                    sqlTextArea.setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(lookuptype2)
                            + AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END);
                }
            }

            BizBeanCollection fields = filterFieldPanel.getFields();
            // A null or empty field list gets one cull text field, so the autocomplete filter
            // always has at least one field before populateAutocompleteFields runs.
            if ((fields == null) || (fields.size() == 0)) {
                filterLayoutPanel.getTableModel().clear();
                filterFieldPanel.createCullTextField();
            }
            populateAutocompleteFields();
            break;
        case 5:
            // Move the environment override controls and the file card panel over to the file chooser panel
            Component[] components = innerDirChooserPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] == envOverrideOptionLabel) {
                    innerDirChooserPanel.remove(envOverrideOptionLabel);
                    GridBagConstraints gbc = new GridBagConstraints();
                    // A Swing component has only one parent, so the shared controls are
                    // re-parented rather than duplicated. In the file chooser they go on grid row
                    // 1, with the label in column 0 and the box in column 1.
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 0;
                    gbc.gridy = 1;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(envOverrideOptionLabel, gbc);

                    innerFileChooserPanel.add(envOverrideOptionLabel);
                }
                else if (components[i] == envOverrideOptionBox) {
                    innerDirChooserPanel.remove(envOverrideOptionBox);
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 1;
                    gbc.gridy = 1;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(envOverrideOptionBox, gbc);

                    innerFileChooserPanel.add(envOverrideOptionBox);
                }
            }

            // fileCardPanel moves only if it is currently inside dirChooserPanel. Adding it to
            // fileChooserPanel takes it out of its previous parent. The break stops the scan once
            // it is moved.
            components = dirChooserPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] == fileCardPanel) {
                    cardPanel.remove(fileCardPanel);
                    fileChooserPanel.add(fileCardPanel, BorderLayout.CENTER);
                    // The layout is invalidated so the re-parented card panel is sized on the next
                    // validation.
                    fileChooserPanel.invalidate();
                    break;
                }
            }
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "fileChooserPanel");

            break;
        case 6:
            // Move the environment override controls and the file card panel over to the directory chooser panel
            components = innerFileChooserPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] == envOverrideOptionLabel) {
                    innerFileChooserPanel.remove(envOverrideOptionLabel);
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                    ((GridBagLayout) innerDirChooserPanel.getLayout()).setConstraints(envOverrideOptionLabel, gbc);

                    innerDirChooserPanel.add(envOverrideOptionLabel);
                }
                else if (components[i] == envOverrideOptionBox) {
                    innerFileChooserPanel.remove(envOverrideOptionBox);
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 1;
                    gbc.gridy = 0;
                    ((GridBagLayout) innerDirChooserPanel.getLayout()).setConstraints(envOverrideOptionBox, gbc);

                    innerDirChooserPanel.add(envOverrideOptionBox);
                }
            }

            components = fileChooserPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] == fileCardPanel) {
                    cardPanel.remove(fileCardPanel);
                    dirChooserPanel.add(fileCardPanel, BorderLayout.CENTER);
                    dirChooserPanel.invalidate();
                    break;
                }
            }

            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "dirChooserPanel");
            break;
        case 7:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "tablePanel");
            break;
        case 4:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "datePanel");
            break;
        case 8:
        case 9:
        case 10:
        case 12: 
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "blankPanel");
            break;
        case 11:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "textFieldPanel");
            break;
        default:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "blankPanel");
        }
        // The state is recorded only after the card switch and any component moves have finished.
        panelState = state;
    }

    /**
     * Refreshes the state of the ValidationAppletGUI.
     */
    public synchronized void updateState() {
        // Gotta do some voodoo to avoid modified flags being set
        updatingDisplay = true;
        // While the listener is detached, programmatic changes to the name field raise no document
        // events, so loading data does not mark the validation modified. It must be re-added at
        // the end of this method. Otherwise later edits to the name would go unnoticed.
        nameTextField.getDocument().removeDocumentListener(this);
        // The lookup panels and the SQL listener get state 2 when editable and 0 otherwise. This
        // is decided independently of the common panel state below.
        if (valBoss.isLookupTypeEditable()) {
            dropDownLookupPanel.setState(2);
            autoCompLookupPanel.setState(2);
        }
        else {
            dropDownLookupPanel.setState(0);
            autoCompLookupPanel.setState(0);
        }
        if (valBoss.isValidationEditable()) {
            sqlListener.setState(2);
        }
        else {
            sqlListener.setState(0);
        }
        // A new validation always goes to index 3, EDIT_NEW_NON_NUMERIC, whatever its data mask.
        // The numeric clean state is chosen only for saved validations whose mask code is exactly
        // "NUMERIC".
        if (valBoss.getValidation().isNew()) {
            commonPanelStateManager.setState(3);
        }
        else if (valBoss.isValidationEditable()) {
            String dataMaskCode = valBoss.getValidation().getDataMask().getCodeAsString();
            if (dataMaskCode.equals("NUMERIC")) {
                commonPanelStateManager.setState(6);
            }
            else {
                commonPanelStateManager.setState(7);
            }
        } else if (valBoss.userHasOwnershipAccess() == true && valBoss.isSeedData()){
        	commonPanelStateManager.setState(8);
        	commandsPanel.setViewOnly(true);
        	filterFieldPanel.setViewOnly(true);
        	
        } else {
            // In the fully read-only case the filter layout panel is also made view-only.
            commonPanelStateManager.setState(0);
            commandsPanel.setViewOnly(true);
            filterFieldPanel.setViewOnly(true);
            filterLayoutPanel.setViewOnly(true);
        }

        nameTextField.getDocument().addDocumentListener(this);
        // Cleared only after the listener is back, so isUpdatingDisplay reports true for the whole
        // refresh.
        updatingDisplay = false;
    }

    /**
     * Fills the components from the validation, then applies the state for it. updateState clears
     * the updating flag before it returns, so the flag is already false while the final line runs.
     */
    public synchronized void populateComponents() {
        updatingDisplay = true;
        valBoss.populateGUIComponents();
        updateState();
        updatingDisplay = false;
    }

    /**
     * @return whether the gui is in the process of updating the display
     */
    public synchronized boolean isUpdatingDisplay() {
        return updatingDisplay;
    }

}
