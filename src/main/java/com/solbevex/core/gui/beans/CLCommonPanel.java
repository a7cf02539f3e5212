/*
 * Builds a form panel with a scrollable content area in the centre and a bottom strip that holds
 * custom buttons, OK, Save and Cancel buttons, and a status label. After the constructor finishes,
 * the overridden setLayout, getLayout, add and remove send ordinary calls to the inner content
 * panel, not to the outer frame. Buttons flagged for the customize area go to the custom strip and
 * are also listed in a vector. Lookups for standard and custom buttons search these vectors and
 * show an internal-error dialog when nothing matches.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.Vector;

public class CLCommonPanel extends CLPanel {

    /**
     * The redirection below depends on this flag. Before it is set, layout and add calls must
     * build the outer frame itself.
     */
    private boolean constructorDone = false;

    CLPanel bottomPanel;
    CLPanel customizeComponents;
    CLPanel customizeComponentsRow2;
    CLPanel defaultButtons;
    CLButton okButton;
    CLButton saveButton;
    CLPanel spacer;
    CLButton cancelButton;
    CLPanel statusPanel;
    CLLabel statusLabel;
    CLScrollPane scrollBorder;
    CLPanel borderArea;
    Vector standardButtons;
    Vector customComponents;
    FlowLayout newButtonPanelLayout;

    public CLCommonPanel() {
        setLayout(new BorderLayout(0, 0));
        setSize(20, 40);
        bottomPanel = new CLPanel();
        bottomPanel.setLayout(new BorderLayout(0, 0));
        // The fixed bounds given in this constructor are later replaced by the layout managers of
        // the parent containers when they lay out.
        bottomPanel.setBounds(0, 338, 494, 66);
        add("South", bottomPanel);
        customizeComponents = new CLPanel();
        newButtonPanelLayout = new FlowLayout(FlowLayout.CENTER, 2, 3);
        customizeComponents.setLayout(newButtonPanelLayout);
        customizeComponents.setBounds(4, 4, 18, 43);
        bottomPanel.add("West", customizeComponents);
        customizeComponentsRow2 = new CLPanel();
        customizeComponentsRow2.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 3));
        customizeComponentsRow2.setBounds(4, 4, 18, 43);
        bottomPanel.add("North", customizeComponentsRow2);
        defaultButtons = new CLPanel();
        defaultButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 3));
        defaultButtons.setBounds(277, 4, 213, 43);
        bottomPanel.add("East", defaultButtons);
        okButton = new CLButton();
        okButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                               "OK_BUTTON_CAPTION.TXT"));
        okButton.setComponentID("ClBsOk");
        okButton.setBounds(9, 9, 51, 25);
        defaultButtons.add(okButton);
        saveButton = new CLButton();
        saveButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                                 "SAVE_BUTTON_CAPTION.TXT"));
        saveButton.setComponentID("ClBsSave");
        saveButton.setBounds(65, 9, 61, 25);
        defaultButtons.add(saveButton);
        spacer = new CLPanel();
        spacer.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        spacer.setBounds(0, 0, 20, 40);
        // Cancel sits inside its own zero-gap panel rather than beside OK and Save directly.
        defaultButtons.add(spacer);
        cancelButton = new CLButton();
        cancelButton.setText(ResourceUtil.getValue("KNTA_Resources",
                                                   "CANCEL_BUTTON_CAPTION.TXT"));
        cancelButton.setComponentID("ClBsCancel");
        cancelButton.setBounds(0, 0, 73, 25);
        spacer.add(cancelButton);
        statusPanel = new CLPanel();
        statusPanel.setLayout(new BorderLayout(0, 0));
        statusPanel.setBounds(0, 0, 20, 40);
        bottomPanel.add("South", statusPanel);
        statusLabel = new CLLabel();
        statusLabel.setText(ResourceUtil.getMessage("KNTA_Messages",
                                                    "STATUS_INIT_MESSAGE").getMessage());
        statusLabel.setBounds(0, 0, 486, 15);
        statusLabel.setComponentID("ClBsStatusLabel");
        statusPanel.add("Center", statusLabel);

        statusPanel.setComponentID("ClBsStatusBar");
        scrollBorder = new CLScrollPane();
        scrollBorder.setOpaque(true);
        scrollBorder.setBounds(0, 0, 20, 40);
        add("Center", scrollBorder);
        borderArea = new CLPanel();
        borderArea.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        borderArea.setBounds(0, 0, 494, 338);
        scrollBorder.getViewport().add(borderArea);

        // From here on, layout and add/remove calls go to the inner border area
        constructorDone = true;
        statusLabel.setBorder(CLGuiUtils.getBorder(3));
        // Lists every component placed in either custom row, in insertion order. The custom-button
        // lookups walk this list.
        customComponents = new Vector();
        // Filled in the order OK, Save, Cancel, so index lookups return 0 for OK, 1 for Save and 2
        // for Cancel.
        standardButtons = new Vector();
        okButton.setActionCommand("OK");
        saveButton.setActionCommand("Save");
        cancelButton.setActionCommand("Cancel");

        standardButtons.add(okButton);
        standardButtons.add(saveButton);
        standardButtons.add(cancelButton);


        // Row two stays hidden until addCustomComponentRow2 first puts something in it.
        customizeComponentsRow2.setVisible(false);

    }

    /**
     * Before the flag is set this reaches the outer panel, so the constructor's own setLayout call
     * shapes the outer frame and not the content area.
     */
    public void setLayout(LayoutManager mgr) {
        if (constructorDone) {
            borderArea.setLayout(mgr);
        } else {
            super.setLayout(mgr);
        }
    }

    public LayoutManager getLayout() {
        return (constructorDone) ? borderArea.getLayout() : super.getLayout();
    }

    /**
     * A CLButton whose customize-area flag is set goes to the custom strip and the list at any
     * stage. Every other component follows the same content-area or outer-frame choice as
     * setLayout.
     */
    public Component add(Component component) {
        if (component instanceof CLButton &&
            ((CLButton)component).getCustomizeArea()) {
            customComponents.add(component);
            return customizeComponents.add(component);
        } else
            return (constructorDone) ? borderArea.add(component) : super.add(component);
    }

    public void enableNewButtonBorder() {
        // The flow-layout gap changes affect only the main custom row. They take effect the next
        // time that row is laid out.
        customizeComponents.setBevelStyle(7);
        newButtonPanelLayout.setVgap(-1);
        newButtonPanelLayout.setHgap(0);


    }

    /**
     * Mirrors add, so a custom-area button is taken off both the list and the custom strip.
     */
    public void remove(Component component) {
        if (component instanceof CLButton &&
            ((CLButton)component).getCustomizeArea()) {
            customComponents.removeElement(component);
            customizeComponents.remove(component);
        } else if (constructorDone) {
            borderArea.remove(component);
        } else {
            super.remove(component);
        }
    }

    /**
     * This overload does not check the customize-area flag, so a flagged button passed with a name
     * goes to the content area.
     */
    public Component add(String name, Component comp) {
        return (constructorDone) ? borderArea.add(name, comp) : super.add(name,
                                                                          comp);
    }

    /**
     * Marking the button first makes add route it to the list and the custom strip. The second add
     * then puts it into the same strip again.
     */
    public Component addCustomButton(CLButton button) {
        button.setCustomizeArea(true);
        add(button);
        return customizeComponents.add(button);
    }


    public Component addCustomComponent(Component component) {
        customComponents.add(component);
        return customizeComponents.add(component);
    }

    /**
     * The same location indexes both the list and the strip. The list also holds row-two entries,
     * so the two positions can differ. A location greater than the list size makes Vector.add
     * throw.
     */
    public Component addCustomComponentAt(Component component, int location) {
        customComponents.add(location,component);
        return customizeComponents.add(component,location);
    }


    /**
     * Components added here are counted by the custom-button lookups together with those in the
     * main row.
     */
    public Component addCustomComponentRow2(Component component) {
        customizeComponentsRow2.setVisible(true);
        customComponents.add(component);
        return customizeComponentsRow2.add(component);
    }

    /**
     * Example: index 2 returns Cancel. Index 3 fails the size check, shows the dialog and returns
     * null. A negative index passes the check and makes Vector.get throw.
     */
    public CLButton getStandardButton(int index) {
        if (standardButtons.size() > index) {
            return (CLButton)standardButtons.get(index);
        }
        String detail =
            ResourceUtil.getMessage("KNTA_Messages","UNDEFINED_BUTTON").getMessage();
        CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages","INTERNAL_ERROR"), ResourceUtil.getValue("KNTA_Resources", "INTERNAL_ERROR.TXT"),  CLOptionPane.ERROR_MESSAGE, detail);
        return null;
    }

    /**
     * Compares action commands with a case-sensitive equals, so "ok" finds nothing and ends at the
     * dialog.
     */
    public CLButton getStandardButton(String command) {
        if (standardButtons.size() > 0) {
            for (int i = 0; i < standardButtons.size(); i++) {
                if (((CLButton)standardButtons.get(i)).getActionCommand().equals(command)) {
                    return (CLButton)standardButtons.get(i);
                }
            }
        }
        String detail =
            ResourceUtil.getMessage("KNTA_Messages","UNDEFINED_BUTTON").getMessage();
        CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages","INTERNAL_ERROR"), ResourceUtil.getValue("KNTA_Resources", "INTERNAL_ERROR.TXT"),  CLOptionPane.ERROR_MESSAGE, detail);
        return null;
    }


    /**
     * The index counts only CLButton entries. For a list of [label, A, B] and index 1, the label
     * is skipped, A lowers the index to 0, and B is returned.
     */
    public CLButton getCustomButton(int index) {
        CLButton button = null;
        Component component = null;
        for (int i = 0; i < customComponents.size(); i++) {
            component = (Component)customComponents.get(i);
            if (component instanceof CLButton) {
                if (index == 0) {

                    return (CLButton)component;
                } else {
                    index--;
                }
            }
        }
        String detail =
            ResourceUtil.getMessage("KNTA_Messages","UNDEFINED_BUTTON").getMessage();
        CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages","INTERNAL_ERROR"), ResourceUtil.getValue("KNTA_Resources", "INTERNAL_ERROR.TXT"),  CLOptionPane.ERROR_MESSAGE, detail);
        return null;
    }

    /**
     * Returns the first button in insertion order whose action command matches. Non-button entries
     * are skipped.
     */
    public CLButton getCustomButton(String command) {
        if (customComponents.size() > 0) {
            for (int i = 0; i < customComponents.size(); i++) {
                Component component = (Component)customComponents.get(i);
                if (component instanceof CLButton) {
                    if (((CLButton)component).getActionCommand().equals(command)) {
                        return (CLButton)component;
                    }
                }
            }
        }
        String detail =
            ResourceUtil.getMessage("KNTA_Messages","UNDEFINED_BUTTON").getMessage();
        CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages","INTERNAL_ERROR"), ResourceUtil.getValue("KNTA_Resources", "INTERNAL_ERROR.TXT"),  CLOptionPane.ERROR_MESSAGE, detail);
        return null;
    }

    public CLButton getSaveButton() {
        return saveButton;
    }

    public CLButton getOkButton() {
        return okButton;
    }

    public CLButton getCancelButton() {
        return cancelButton;
    }


    public CLPanel getStatusPanel() {
        return statusPanel;
    }

    /**
     * The text still changes after removeStatusBarLabel, but it is no longer shown.
     */
    public void setStatusbarLabel(String text) {
        statusLabel.setText(text);
    }

    public CLLabel getStatusBarLabel() {
        return statusLabel;
    }

    /**
     * Removes the whole status strip from the bottom panel. The label object stays in place for
     * getStatusBarLabel.
     */
    public void removeStatusBarLabel() {
        bottomPanel.remove(statusPanel);
    }

    /**
     * Calls super directly, because the overridden add and remove would send these calls to the
     * content area. The content panel moves from the viewport into the centre of the outer panel.
     */
    public void disableScroll() {
        super.remove(scrollBorder);
        super.add("Center", borderArea);
    }

    public CLPanel getBottomPanel() {
        return bottomPanel;
    }

}
