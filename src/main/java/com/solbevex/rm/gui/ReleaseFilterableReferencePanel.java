/*
 * Extends the filterable reference panel with a top filter bar, holding a filter button and a
 * label that lists the active filters, and with a right-hand open button that starts disabled.
 * setupButtonPanels creates the label, so it must run before setFilteredByList.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.gui.FilterableReferencePanel;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.awt.BorderLayout;
import java.util.List;

public abstract class ReleaseFilterableReferencePanel extends FilterableReferencePanel {
    private CLLabel filterByLabel;


    public void setFilteredByList(List filters) {
        // An empty list blanks the label; otherwise the filters are joined with ", " after the
        // localized prefix.
        if (filters.size() > 0) {
            String filterText = StringUtils.getStringFromVector(filters, ", ");
            filterByLabel.setData(ResourceUtil.getValue("KREL_Resources", "FILTERED_BY.TXT") + " " + filterText);
        } else {
            filterByLabel.setData("");
        }
    }


    protected void setupButtonPanels() {
        super.setupButtonPanels();
        CLPanel filterPanel = new CLPanel();
        // Horizontal gap of 25 between the button on the west and the label filling the centre.
        filterPanel.setLayout(new BorderLayout(25, 0));
        filterPanel.setBevelStyle(1);

        add("North", filterPanel);
        filterButton = componentFactory.getButton();
        filterButton.setText(ResourceUtil.getValue("KNTA_Resources", "FILTER_BUTTON_CAPTION.TXT"));
        filterButton.setActionCommand("Filter");
        filterPanel.add("West", filterButton);
        filterByLabel = new CLLabel("");
        filterPanel.add("Center", filterByLabel);
    }


    protected void setupRightButtonPanel() {
        // This does not call super, and rightButtonPanel must already exist.
        entityOpenButton = new CLButton();
        entityOpenButton.setText(ResourceUtil.getValue("KNTA_Resources", "OPEN_REFERENCE_BUTTON_CAPTION.TXT"));
        entityOpenButton.setActionCommand("Open");
        entityOpenButton.setComponentID("ClBsOpenEntity");
        entityOpenButton.setOpaque(false);
        entityOpenButton.setEnabled(false);
        rightButtonPanel.add(entityOpenButton);
    }


}
