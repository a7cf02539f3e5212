package com.solbevex.sc.gui;

import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.gui.PartneredComponent;
import com.solbevex.core.util.ResourceUtil;

/**
 * Layout for report field panels: one tab with two columns, and no tab name shown on the layout.
 */
public class ReportTypeLayoutPanel extends FieldLayoutPanel
{
    // Controls how many tabs there are ...
    private static int MAX_TABS = 1;
    // Controls how many columns there are per tab
    private static int TAB_COLUMN_LENGTH = 2;
    // Controls whether the tab name will be displayed on the actual layout
    // itself
    private static boolean SHOW_TAB_NAME = false;

    public void setup(FieldPanel fieldPanel)
    {
        // Uses the field panel's view-only state, so a read-only panel gives a read-only layout.
        setup(autoLockingListener, fieldPanel, MAX_TABS, TAB_COLUMN_LENGTH,
                SHOW_TAB_NAME, fieldPanel.isViewOnly());

        // Inform this field panel which layout panel it uses
        fieldPanel.setLayoutPanel(this);

        // Index 0 is the only section, because MAX_TABS is 1.
        tableModel.setSectionName(ResourceUtil.getValue("KSNC_Resources",
                "REPORT_PARAMETER_TAB_LABEL.TXT"), 0);

        // These tabs do not have optional information
        setTabOptionPanelVisible(false);
    }

    public void setPartnerComponent(PartneredComponent comp)
    {
        // Partners that are not field panels are ignored.
        if (comp instanceof FieldPanel)
        {
            setup(((FieldPanel) comp));
        }
    }

}
