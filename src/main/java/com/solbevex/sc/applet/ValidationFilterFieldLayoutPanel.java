package com.solbevex.sc.applet;

import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.field.applet.FieldLayoutTableModel;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;

import java.util.List;

/**
 * Layout editor of a validation's auto-complete filter fields: one section, TAB_COLUMN_LENGTH
 * columns wide, whose table model puts LAST_NAME beside FIRST_NAME.
 */
public class ValidationFilterFieldLayoutPanel extends FieldLayoutPanel {

    /**
     * Also read by ValidationFilterLayoutTableModel: LAST_NAME can sit beside FIRST_NAME only
     * while that next column stays below this value.
     */
    public static final int TAB_COLUMN_LENGTH = 3;

    private static final int MAX_TABS = 1;

    public void setup(CLAutoLockingListener listener, FieldPanel fieldPanel) {
        // Passes fieldPanel's view-only flag on, so the layout takes its edit mode from the field
        // panel.
        setup(listener, fieldPanel, MAX_TABS, TAB_COLUMN_LENGTH, false, fieldPanel.isViewOnly());
        fieldPanel.setLayoutPanel(this);
        // only one section is ever allowed
        setTabOptionPanelVisible(false);
    }

    /**
     * Supplies the model that places LAST_NAME beside FIRST_NAME in place of the default one.
     */
    protected FieldLayoutTableModel createTableModel(List sections) {
        return new ValidationFilterLayoutTableModel(sections);
    }
}
