/*
 * Builds the Validation query form, a grid of paired labels and inputs, and turns the current
 * input values into a parameter map. The constructor creates every component, then calls
 * setupGuiDataLink to collect the six query inputs into screenComponents, enables auto-locking on
 * them, and fills the combo boxes through setupComboBoxes. clearQuery resets those inputs: text
 * fields to empty, combo boxes to the shared "All" entry. getParameters reads the same six inputs
 * into a new map under fixed keys. The query name combo box is laid out but takes no part in
 * clearing, auto-locking or the parameter map.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.QueryPanel;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query panel for the Validation Object
 */
public class ValidationQueryPanel extends QueryPanel {

    /**
     * Pairs the shared "All" meaning with an empty code string; clearQuery selects it in each of
     * the three filter combo boxes.
     */
    private static final CodeString ALL_CODESTRING = new CodeString(TextConstants.ALL_CODESTRING.getMeaning(), "");

    public List componentList;

    /**
     * Filled by setupGuiDataLink with exactly six entries in a fixed order, covering the query
     * inputs but not the query name combo box.
     */
    public CLCommonGuiMethods[] screenComponents;
    CLPanel innerPanel;
    CLPanel fillerPanel;
    CLLabel queryNameLabel;
    CLComboBox queryNameComboBox;
    CLLabel validationNameLabel;
    CLTextField validationNameTextField;
    CLLabel descLabel;
    CLTextField descTextField;
    CLLabel componentTypeLabel;
    CLComboBox componentTypeComboBox;
    CLLabel lookupValueLabel;
    CLTextField listValueTextField;
    CLLabel useInWfLabel;
    CLComboBox useInWfComboBox;
    CLLabel enabledLabel;
    CLComboBox enabledComboBox;

    /**
     * Each label shares its component ID with the input it describes; labels sit at first grid
     * coordinate 1 or 3 and their inputs at 2 or 4, with the same second coordinate.
     */
    public ValidationQueryPanel() {
        super();
        setLayout(new BorderLayout(0, 0));
        setSize(300, 240);
        {
            CLPanel outerPanel = new CLPanel();
            outerPanel.setBevelStyle(1);

            outerPanel.setLayout(new BorderLayout());
            add("North", outerPanel);

            {
                innerPanel = new CLPanel();
                CLLayout layout = new CLLayout(innerPanel);
                outerPanel.add("Center", innerPanel);

                {
                    validationNameLabel = new CLLabel();
                    validationNameLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                            "VALIDATION_NAME_PROMPT.TXT"));
                    validationNameLabel.setComponentID("VaWbQpNametext");
                    layout.add(validationNameLabel, 1, 2);
                }
                {
                    validationNameTextField = new CLTextField();
                    validationNameTextField.setComponentID("VaWbQpNametext");
                    layout.add(validationNameTextField, 2, 2);
                }
                {
                    descLabel = new CLLabel();
                    descLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
                    descLabel.setComponentID("VaWbQpDescription");
                    layout.add(descLabel, 3, 2);
                }
                {
                    descTextField = new CLTextField();
                    descTextField.setComponentID("VaWbQpDescription");
                    layout.add(descTextField, 4, 2);
                }
                {
                    queryNameLabel = new CLLabel();
                    queryNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
                    queryNameLabel.setComponentID("VaWbQpQuerycombo");
                    layout.add(queryNameLabel, 1, 1);
                }
                {
                    queryNameComboBox = new CLComboBox();
                    queryNameComboBox.setCLFont(0);
                    queryNameComboBox.setComponentID("VaWbQpQuerycombo");
                    // This is the only component added with the longer form carrying two extra
                    // arguments (3, 1); every other component uses two coordinates.
                    layout.add(queryNameComboBox, 2, 1, 3, 1);
                }
                {
                    componentTypeLabel = new CLLabel();
                    componentTypeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT"));
                    componentTypeLabel.setComponentID("VaWbQpCompcombo");
                    layout.add(componentTypeLabel, 1, 3);
                }
                {
                    componentTypeComboBox = new CLComboBox();
                    componentTypeComboBox.setComponentID("VaWbQpCompcombo");
                    layout.add(componentTypeComboBox, 2, 3);
                }
                {
                    useInWfLabel = new CLLabel();
                    useInWfLabel.setText(ResourceUtil.getValue("KSNC_Resources", "USE_IN_WORKFLOW_PROMPT.TXT"));
                    useInWfLabel.setComponentID("VaWbQpUseinworkflow");
                    layout.add(useInWfLabel, 3, 3);
                }
                {
                    useInWfComboBox = new CLComboBox();
                    useInWfComboBox.setComponentID("VaWbQpUseinworkflow");
                    layout.add(useInWfComboBox, 4, 3);
                }
                {
                    lookupValueLabel = new CLLabel();
                    lookupValueLabel.setText(ResourceUtil.getValue("KSNC_Resources", "LIST_VALUE_PROMPT.TXT"));
                    lookupValueLabel.setComponentID("VaWbQpLookuptf");
                    layout.add(lookupValueLabel, 1, 4);
                }
                {
                    listValueTextField = new CLTextField();
                    listValueTextField.setComponentID("VaWbQpLookuptf");
                    layout.add(listValueTextField, 2, 4);
                }
                {
                    enabledLabel = new CLLabel();
                    enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
                    enabledLabel.setComponentID("VaWbQpEnabled");
                    layout.add(enabledLabel, 3, 4);
                }
                {
                    enabledComboBox = new CLComboBox();
                    enabledComboBox.setComponentID("VaWbQpEnabled");
                    layout.add(enabledComboBox, 4, 4);
                }
            }
        } //outerPanel
        {
            fillerPanel = new CLPanel();
            fillerPanel.setCLBackground(3);
            fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
            add("Center", fillerPanel);
        }
        // set up new auto-locking
        setupGuiDataLink();
        // Auto-locking is enabled on exactly the six inputs gathered into screenComponents.
        validationNameTextField.setAutoLockingEnabled(true);
        descTextField.setAutoLockingEnabled(true);
        componentTypeComboBox.setAutoLockingEnabled(true);
        listValueTextField.setAutoLockingEnabled(true);
        useInWfComboBox.setAutoLockingEnabled(true);
        enabledComboBox.setAutoLockingEnabled(true);
        // Runs last, once the combo boxes exist and have been linked.
        setupComboBoxes();
    }

    // Components that take part in querying
    public void setupGuiDataLink() {
        // Fixed length of six; adding a query input means enlarging this array and adding an
        // assignment.
        screenComponents = new CLCommonGuiMethods[6];
        screenComponents[0] = validationNameTextField;
        screenComponents[1] = descTextField;
        screenComponents[2] = componentTypeComboBox;
        screenComponents[3] = listValueTextField;
        screenComponents[4] = useInWfComboBox;
        screenComponents[5] = enabledComboBox;
    }

    /**
     * Clear the query panel
     */
    public void clearQuery() {
        // The query name combo box is left unchanged; only the six query inputs are reset.
        validationNameTextField.setText("");
        descTextField.setText("");
        listValueTextField.setText("");

        enabledComboBox.setData(ALL_CODESTRING);
        useInWfComboBox.setData(ALL_CODESTRING);
        componentTypeComboBox.setData(ALL_CODESTRING);
    }

    /**
     * ValidationManager.load fills each combo box, passing TextConstants.ALL_CODESTRING as the
     * entry it starts with.
     */
    private void setupComboBoxes() {
        // Load combo boxes, each starting with the "All" entry

        ValidationManager.load(componentTypeComboBox, TextConstants.ALL_CODESTRING);
        ValidationManager.load(useInWfComboBox, TextConstants.ALL_CODESTRING);
        ValidationManager.load(enabledComboBox, TextConstants.ALL_CODESTRING);
        

        // Only the two flag combo boxes get return type 1; componentTypeComboBox keeps its default
        // return type.
        useInWfComboBox.setReturnType(1);
        enabledComboBox.setReturnType(1);
    }

    /**
     * Returns a hashmap containing the query parameters.
     */
    public Map getParameters() {
        // A new map is built on every call, one entry per query input (six in all), with each
        // value taken from that input's getData.
        Map aMap = new HashMap();
        aMap.put("validationName", validationNameTextField.getData());
        aMap.put("description", descTextField.getData());
        aMap.put("listValue", listValueTextField.getData());
        aMap.put("enabledFlag", enabledComboBox.getData());
        aMap.put("useInWorkflowFlag", useInWfComboBox.getData());
        aMap.put("componentType", componentTypeComboBox.getData());
        return aMap;
    }
}
