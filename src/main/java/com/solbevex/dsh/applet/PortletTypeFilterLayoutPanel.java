/*
 * Builds a field-layout editor for portlet-type filter fields and configures it as a one-section
 * layout. init places a table inside a scroll pane in the center and a two-row option area at the
 * bottom. The first row holds the field width, move and swap-mode controls, and the second holds
 * the section name, new, edit and remove controls. setPartnerComponent calls setup when it is
 * paired with a FieldPanel. setup passes the static settings to the inherited setup, links the
 * field panel back to this panel, names section 0 from a resource and turns off the tab option
 * panel.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.gui.PartneredComponent;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import javax.swing.ScrollPaneConstants;

public class PortletTypeFilterLayoutPanel extends FieldLayoutPanel {
    /**
     * The inherited setup receives these three values as 1, 2 and false. They are static but not
     * final, so reassigning one changes the configuration of every instance that is set up
     * afterward.
     */
    private static int MAX_TABS = 1;
    private static int TAB_COLUMN_LENGTH = 2;
    private static boolean SHOW_TAB_NAME = false;

    /**
     * The tableModel section naming comes after the inherited setup call, which also receives the
     * autoLockingListener and the field panel's view-only flag.
     */
    public void setup(FieldPanel fieldPanel) {
        setup(autoLockingListener, fieldPanel, MAX_TABS, TAB_COLUMN_LENGTH, SHOW_TAB_NAME, fieldPanel.isViewOnly());
        // Registers this panel as the field panel's layout panel, so the two components refer to
        // each other.
        fieldPanel.setLayoutPanel(this);
        // name the only section
        tableModel.setSectionName(ResourceUtil.getValue("KSNC_Resources", "REPORT_PARAMETER_TAB_LABEL.TXT"), 0);
        // The section controls built in init still exist, but the panel that holds them is
        // switched off here.
        setTabOptionPanelVisible(false);
    }

    /**
     * Only a FieldPanel partner triggers setup. Partners of any other type are ignored without an
     * error.
     */
    public void setPartnerComponent(PartneredComponent comp) {
        if (comp instanceof FieldPanel) {
            setup((FieldPanel) comp);
        }
    }

    /**
     * Performs layout and initialization of GUI components.
     */
    protected void init() {
        setLayout(new BorderLayout(0, 0));
        // The fixed sizes and bounds set in this method are only starting values. The
        // BorderLayout, GridLayout and FlowLayout managers installed on these containers reassign
        // positions and sizes when they lay out their children.
        setSize(498, 296);
        layoutScrollPanel = new CLScrollPane();
        layoutScrollPanel.setComponentID("CmLp");
        layoutScrollPanel.setOpaque(true);
        layoutScrollPanel.setBounds(0, 0, 498, 172);
        add("Center", layoutScrollPanel);
        layoutTable = new CLTable();
        layoutTable.setComponentID("CmLp");
        layoutTable.setBounds(0, 0, 20, 40);
        // The font family comes from a resource value and is drawn plain at 12 points. The tab
        // name text field uses the same font.
        layoutTable.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        layoutScrollPanel.getViewport().add(layoutTable);
        layoutScrollPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        layoutOptionPanel = new CLPanel();
        // Two rows of equal height: the cell option row is added first, and the tab row is added
        // second.
        layoutOptionPanel.setLayout(new GridLayout(2, 1, 0, 0));
        layoutOptionPanel.setBounds(0, 172, 498, 124);
        add("South", layoutOptionPanel);
        layoutCellOptionPanel = new CLPanel();
        layoutCellOptionPanel.setBevelStyle(6);
        layoutCellOptionPanel.setLayout(new BorderLayout(0, 0));
        layoutCellOptionPanel.setBounds(4, 4, 490, 58);
        layoutOptionPanel.add(layoutCellOptionPanel);
        layoutCellPanel = new CLPanel();
        layoutCellPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        layoutCellPanel.setBounds(6, 6, 371, 46);
        layoutCellOptionPanel.add("Center", layoutCellPanel);
        fieldWidthLabel = new CLLabel();
        fieldWidthLabel.setText(ResourceUtil.getValue("KNTA_Resources", "FIELD_WIDTH_LABEL.TXT"));
        fieldWidthLabel.setComponentID("CmLpFieldWidth");
        fieldWidthLabel.setBounds(42, 13, 67, 15);
        layoutCellPanel.add(fieldWidthLabel);
        gridWidthComboBox = new CLComboBox();
        // Shares its component ID with the field width label, in the same way the move label and
        // move buttons share "CmLpFieldMove".
        gridWidthComboBox.setComponentID("CmLpFieldWidth");
        layoutCellPanel.add(gridWidthComboBox);
        fieldMoveLabel = new CLLabel();
        fieldMoveLabel.setText(ResourceUtil.getValue("KNTA_Resources", "MOVE_FIELD_LABEL.TXT"));
        fieldMoveLabel.setComponentID("CmLpFieldMove");
        fieldMoveLabel.setBounds(105, 43, 67, 15);
        layoutCellPanel.add(fieldMoveLabel);
        fieldMoveButtons = new CLScrollArrows();
        // If button style 5 is rejected with an IllegalArgumentException, the arrows keep the
        // style they already have and construction continues.
        try {
            fieldMoveButtons.setButtonStyle(5);
        } catch (IllegalArgumentException e) {
            // Nothing to do, carry on with current style
        }
        fieldMoveButtons.setComponentID("CmLpFieldMove");
        fieldMoveButtons.setBounds(177, 37, 88, 28);
        layoutCellPanel.add(fieldMoveButtons);
        layoutCellStatePanel = new CLPanel();
        layoutCellStatePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        layoutCellStatePanel.setBounds(377, 6, 107, 46);
        layoutCellOptionPanel.add("East", layoutCellStatePanel);
        swapModeCheckBox = new CLCheckBox();
        swapModeCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "SWAP_MODE_LABEL.TXT"));
        // Listeners that receive this control's action events see the command "Swap Mode". The tab
        // buttons below use "New", "Edit" and "Remove".
        swapModeCheckBox.setActionCommand("Swap Mode");
        swapModeCheckBox.setComponentID("CmLpSwapMode");
        swapModeCheckBox.setBounds(9, 9, 89, 23);
        layoutCellStatePanel.add(swapModeCheckBox);
        layoutTabPanel = new CLPanel();
        layoutTabPanel.setBevelStyle(6);
        layoutTabPanel.setLayout(new BorderLayout(0, 0));
        layoutTabPanel.setBounds(4, 62, 490, 58);
        layoutOptionPanel.add(layoutTabPanel);
        layoutTabOptionPanel = new CLPanel();
        layoutTabOptionPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        layoutTabOptionPanel.setBounds(6, 6, 383, 46);
        layoutTabPanel.add("Center", layoutTabOptionPanel);
        tabNameLabel = new CLLabel();
        tabNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECTION_NAME_PROMPT.TXT"));
        tabNameLabel.setComponentID("CmLpTabName");
        tabNameLabel.setBounds(27, 14, 64, 15);
        layoutTabOptionPanel.add(tabNameLabel);
        tabNameTextField = new CLTextField();
        tabNameTextField.setComponentID("CmLpTabName");
        tabNameTextField.setColumns(10);
        tabNameTextField.setBounds(96, 12, 110, 19);
        tabNameTextField.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        layoutTabOptionPanel.add(tabNameTextField);
        newTabButton = new CLButton();
        newTabButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
        newTabButton.setActionCommand("New");
        newTabButton.setComponentID("ClBsNew");
        newTabButton.setBounds(211, 9, 59, 25);
        layoutTabOptionPanel.add(newTabButton);
        editTabButton = new CLButton();
        editTabButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
        editTabButton.setActionCommand("Edit");
        editTabButton.setComponentID("ClBsEdit");
        editTabButton.setBounds(164, 39, 55, 25);
        layoutTabOptionPanel.add(editTabButton);
        removeTabButton = new CLButton();
        removeTabButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
        removeTabButton.setActionCommand("Remove");
        removeTabButton.setComponentID("ClBsRemove");
        removeTabButton.setBounds(275, 9, 81, 25);
        layoutTabOptionPanel.add(removeTabButton);
        // Sets the swap-mode checkbox state only after every component has been created and added.
        swapModeCheckBox.setState(0);
    }
}
