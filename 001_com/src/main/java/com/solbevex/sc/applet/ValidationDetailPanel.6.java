package com.solbevex.sc.applet;

import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPrefixedTextPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.Validatable;
import com.solbevex.sc.bean.Validation;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.event.DocumentListener;

public abstract class ValidationDetailPanel extends CLCommonPanel implements
		CLAutoLockingListener, ActionListener, LookupPanelListener,
		DocumentListener, CLUnlockingListener,
		CLListeningTFListener, FocusListener, ItemListener

{

    public CLListeningTextField nameTextField;
    CLComboBox compTypeComboBox;
    TextFieldValidationPanel textFieldPanel;
    CLComboBox envOverrideOptionBox;
    CLAutoCompTextField stcOverAutoComp;
    CLTextField tknOverEnvTextField;
    CLComboBox dropDownValTypeComboBox;
    CLTextArea sqlTextArea;
    CLComboBox autoCompValTypeComboBox;

    // Variables for the Autocomplete Panel
    protected CLRadioButton startsWithButton;
    protected CLRadioButton containsButton;
    protected CLTextField numResultsTextField;
    protected CLCheckBox resourceFinderCheckBox;

    protected TableColumnHeaderPanel tableHeaderPanel;
    protected CLTextField mdlViewNameTextField;
    protected CLPrefixedTextPanel mdlViewNamePanel;

    protected ValidationBoss valBoss;
    protected int panelState = 1;
    StateManager commonPanelStateManager;

    /**
     * The BEGIN and END halves are joined around a lookup type. BEGIN ends inside an open quote
     * and END starts by closing it.
     */
    protected static String DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN = "SELECT lookup_code, meaning, default_flag FROM knta_lookups WHERE lookup_type = '";
    protected static String DROPDOWN_SELECT_LOOKUP_QUERY_END = "' and enabled_flag = 'Y' ORDER BY seq ";

    protected static String AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN = "SELECT lookup_code, meaning FROM knta_lookups WHERE lookup_type = '";
    /**
     * Tail for contains search. The match on UPPER(meaning) ignores case, and the two later likes
     * also require the first typed character, in either case, to appear somewhere in meaning. This
     * half must follow AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN, which leaves a quote open after
     * lookup_type.
     */
    protected static String AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END = 
    	"' and enabled_flag = 'Y' " +
    	"  and UPPER(meaning) like UPPER('%?%') " +
    	"  and (meaning like '%' || upper(substr('?',1,1)) || '%' " +
    	"    or meaning like '%' || lower(substr('?',1,1)) || '%')" +
    	"  order by seq";
    /**
     * Tail for starts-with search. Same shape as the contains tail, but every pattern is anchored
     * at the start of meaning.
     */
    protected static String AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END = 
    	"' and enabled_flag = 'Y' " +
    	"  and UPPER(meaning) like UPPER('?%') " +
    	"  and (meaning like upper(substr('?',1,1)) || '%' " +
    	"    or meaning like lower(substr('?',1,1)) || '%')" +
    	"  order by seq";

    protected Validatable[] validatableObjectArray;

    /**
     * In states 0, 1 and 8 the search-mode buttons are always disabled. Otherwise they are enabled
     * only when isUserAutoComplete() is false.
     */
    public void enableDisableContainsStartsWithButtons() {
        switch (commonPanelStateManager.getState()) {
        case 0:
        case 1:
        case 8:
            startsWithButton.setEnabled(false);
            containsButton.setEnabled(false);
            break;
        default:
            startsWithButton.setEnabled(!isUserAutoComplete());
            containsButton.setEnabled(!isUserAutoComplete());
            break;
        }
    }

    /**
     * Checks if the ResourceFinder Check Box should be enabled. Enables the
     * checkbox if we are not in a loading state and it is an autocomplete field
     * otherwise disables and deselects it.
     */
    public void enableDisableResourceFinderCheckBox() {
        // Disabling the check box also clears it, so a hidden selection cannot stay set after the
        // component changes.
        if (!isUserAutoComplete()) {
            resourceFinderCheckBox.setEnabled(false);
            resourceFinderCheckBox.setSelected(false);
        } else {
            switch (commonPanelStateManager.getState()) {
            case 0:
            case 1:
            case 8:
                resourceFinderCheckBox.setEnabled(false);
                resourceFinderCheckBox.setSelected(false);
                break;
            default:
                resourceFinderCheckBox.setEnabled(true);
                break;
            }
        }
    }

    public void itemStateChanged(ItemEvent e) {
        enableDisableFilterFields();
    }

    // State management stuff

    public StateManager getCommonPanelStateManager() {
        return commonPanelStateManager;
    }

    public void setCommonPanelStateManager(StateManager stateManager) {
        commonPanelStateManager = stateManager;
    }

    protected void setValidatableObjectArray(Validatable[] validArray) {
        validatableObjectArray = validArray;
    }

    protected void handleInvalidDataException(InvalidDataException ex) {
        if (ex.getComponent() != null) {
            ex.getComponent().requestFocus();
        }
    }

    protected void checkValidatableObjects() throws InvalidDataException {
        try {
            if (panelState == 3
                    && ((String) ((CodeString) dropDownValTypeComboBox
                            .getData()).getCode()).equals("L")) {
                // In panelState 3 with value type "L", the SQL text is rebuilt from the current
                // lookup type on every validation pass, so hand edits to the query are
                // overwritten. parseQuotes runs on the lookup type because it is spliced between
                // single quotes in the SQL.
                sqlTextArea
                        .setText(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN
                                + StringUtils.parseQuotes(valBoss
                                        .getValidation()
                                        .getLookupTypeAsString())
                                + DROPDOWN_SELECT_LOOKUP_QUERY_END);
            } else if (panelState == 2
                    && ((String) ((CodeString) autoCompValTypeComboBox
                            .getData()).getCode()).equals("L")) {
            	// In panelState 2, the query tail follows the search mode. With contains, the
            	// meaning may match anywhere; otherwise it must start with the typed text. Each
            	// '?' in the tail is the placeholder for that text.
            	if (containsButton.isSelected())
            		sqlTextArea
                        .setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN
                                + StringUtils.parseQuotes(valBoss
                                        .getValidation()
                                        .getLookupTypeAsString())
                                + AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END);
            	else
            		sqlTextArea
                    .setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN
                            + StringUtils.parseQuotes(valBoss
                                    .getValidation()
                                    .getLookupTypeAsString())
                            + AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END);
            }

            String compSelected = (String) ((CodeString) compTypeComboBox
                    .getData()).getCode();
            String envOption = ((CodeString) envOverrideOptionBox.getData())
                    .getCodeAsString();
            // Only objects not yet validated are checked. The environment override fields are
            // validated only for directory or file chooser components, and then only the one that
            // the STATIC or TOKEN option selects. The MDL view name is validated only for a table
            // component.
            for (int ctr = 0; ctr < validatableObjectArray.length; ctr++) {
                if (!validatableObjectArray[ctr].isDataValidated()) {
                    // ensure everything is validated except for the
                    // environment override fields which are validated separately
                    if (mdlViewNameTextField != validatableObjectArray[ctr]) { // mdl
                                                                                // is
                                                                                // handled
                                                                                // differently
                                                                                // (table
                                                                                // component
                                                                                // only)
                        // everything else
                        if (compSelected
                                .equals(Validation.COMP_CODE_FOR_DIRECTORY_CHOOSER)
                                || compSelected
                                        .equals(Validation.COMP_CODE_FOR_FILE_CHOOSER)) {
                            // validate an environment override component only
                            // if the environment override option selects it
                            if (("STATIC"
                                    .equals(envOption)
                                    && stcOverAutoComp == validatableObjectArray[ctr])
                                    || ("TOKEN"
                                            .equals(envOption) && tknOverEnvTextField == validatableObjectArray[ctr]))
                                validatableObjectArray[ctr].validateData();
                            // always validate everything else
                            else if ((stcOverAutoComp != validatableObjectArray[ctr])
                                    && (tknOverEnvTextField != validatableObjectArray[ctr]))
                                validatableObjectArray[ctr].validateData();
                        } else if (stcOverAutoComp != validatableObjectArray[ctr]
                                && tknOverEnvTextField != validatableObjectArray[ctr])
                            validatableObjectArray[ctr].validateData();
                    } else {
                        // validate table name only if table is showing
                        if (compSelected
                                .equals(Validation.COMP_CODE_FOR_TABLE))
                            validatableObjectArray[ctr].validateData();
                    }
                }
            }
            // a table component needs at least one field
            if (compSelected.equals(Validation.COMP_CODE_FOR_TABLE)
                    && tableHeaderPanel.getFields().isEmpty()) {
                CLOptionPane.showMessageDialog(tableHeaderPanel, ResourceUtil
                        .getMessage("KNTA_Messages", "NO_TABLE_FIELDS_ERROR"));
                throw new InvalidDataException(mdlViewNameTextField);
            }
            // if autocomplete is the value selected for component, make sure to
            // validate the num results text field
            if (compSelected.equals(Validation.COMP_CODE_FOR_AUTOCOMPLETE)) {
                // The result count is checked only for autocomplete, whatever its validated flag
                // says.
                numResultsTextField.validateData();
            }
            if (panelState == 11)
            {
                // In panelState 11 the nested text field panel runs its own checks. Its exceptions
                // are also caught below, so the first invalid component gets focus.
                getTextFieldValidationPanel().checkValidatableObjects();
            }
        } catch (InvalidDataException ex) {
            // Focus moves to the failing component before the exception goes on to the caller.
            handleInvalidDataException(ex);
            throw ex;
        }

    }

    // Defaults the MDL name root whenever the listening name text field changes
    public void listeningTFChanged(CLListeningTFEvent e) {
        defaultMDLNameRoot();
    }

    public void defaultMDLNameRoot() {

        String currentMDLNameRoot = mdlViewNamePanel.getRootText();
        // A non-blank MDL name root is kept, so a typed root is never replaced when the name
        // changes. For any non-table component the root is always reset to blank.
        if (isTableComponent()) {
            // only set the name if the MDL name is blank
            if (currentMDLNameRoot.equals("")) {
                // Format the name to something that gracefully fits into the DB
                String defaultMDLNameRoot = StringUtils.formatStringForDB(
                        nameTextField.getData().toString());
                mdlViewNamePanel.setRootText(defaultMDLNameRoot);
            }
        } else {
            // always set the mdl name back to blank if it's not table component
            mdlViewNamePanel.setRootText("");
        }
    }

    // only the name field is handled here
    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {

        // Temporary focus loss, such as switching windows, is ignored. Only the editable name
        // field is checked here.
        if ((!e.isTemporary()) && (e.getSource() == nameTextField)
                && nameTextField.isEditable()) {
            try {
                // The failure is swallowed on purpose, so focus is not forced back. It still shows
                // up later in checkValidatableObjects.
                validateMDLFieldData(nameTextField);
            } catch (InvalidDataException ve) {
            }

        }
    }

    protected void validateMDLFieldData(CLListeningTextField mdlField)
            throws InvalidDataException {
        // blank fields are not validated
        if (!mdlField.getText().trim().equals(""))
            mdlField.validateMDL();
    }

    public TextFieldValidationPanel getTextFieldValidationPanel() {
        return textFieldPanel;
    }

}
