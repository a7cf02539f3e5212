/*
 * Builds the query form for notification templates: a top grid of label/control pairs for query
 * name, template name, notification scope and enabled flag, with a filler panel taking the space
 * below. The constructor lays out the controls, then setupGuiDataLink collects the three criteria
 * controls into screenComponents, auto-locking is turned on for them, and both combos are loaded
 * with the shared default value. clearPanel later resets those same three controls to that
 * default, so it relies on the constructor having run first. The workbench reads screenComponents
 * and queryNameComboBox straight from this panel.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import javax.swing.SwingConstants;

public class NotificationTemplateQueryPanel extends CLPanel
{
    public List componentList;
    /**
     * Criteria controls in the order set by setupGuiDataLink; the workbench focuses element 0, the
     * template name field, so reordering changes the initial focus.
     */
    public CLCommonGuiMethods[] screenComponents;          
    /**
     * Value both combos are loaded with and reset to; it is null until the constructor's last
     * steps assign it.
     */
    CodeString defaultComponent;
    CLPanel innerPanel;
    CLPanel fillerPanel;
    CLLabel queryNameLabel;
    CLComboBox queryNameComboBox;
    CLLabel notificationTypeLabel;
    CLComboBox notificationTypeComboBox;
    CLLabel enabledLabel;
    CLComboBox enabledComboBox;
    CLLabel notificationTemplateNameLabel;
    CLTextField notificationTemplateName;

    public NotificationTemplateQueryPanel()
    {
        super();
        // BorderLayout keeps the form at North at its preferred height, while the filler panel in
        // Center takes all remaining space.
        setLayout(new BorderLayout(0, 0));
        innerPanel = new CLPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        innerPanel.setLayout(gridBagLayout);
        innerPanel.setBevelStyle(1);
        add("North", innerPanel);

        GridBagConstraints gbc;
        
        queryNameLabel = new CLLabel();
        queryNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
        queryNameLabel.setComponentID("MtWbQpQuerycombo");
        queryNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        // Labels anchor EAST with no fill and zero weight, so they stay right-aligned against
        // their control and take no extra width.
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout)innerPanel.getLayout()).setConstraints(queryNameLabel, gbc);
        innerPanel.add(queryNameLabel);
        queryNameComboBox = new CLComboBox();
        queryNameComboBox.setCLFont(0);
        queryNameComboBox.setComponentID("MtWbQpQuerycombo");
        gbc = new GridBagConstraints();
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, which ends the row, so the next label
        // starts a new row.
        gbc.gridwidth = 0;
        // Only controls get weightx 1.0, so widening the panel stretches the controls and not the
        // labels.
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout)innerPanel.getLayout()).setConstraints(queryNameComboBox, gbc);
        innerPanel.add(queryNameComboBox);
        
        notificationTemplateNameLabel = new CLLabel();
        notificationTemplateNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "TEMPLATE_NAME_PROMPT.TXT"));
        notificationTemplateNameLabel.setComponentID("MtWbQpNametext");
        notificationTemplateNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout)innerPanel.getLayout()).setConstraints(notificationTemplateNameLabel, gbc);
        innerPanel.add(notificationTemplateNameLabel);
        notificationTemplateName = new CLTextField();
        notificationTemplateName.setComponentID("MtWbQpNametext");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 0;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout)innerPanel.getLayout()).setConstraints(notificationTemplateName, gbc);
        innerPanel.add(notificationTemplateName);        
        
        
        notificationTypeLabel = new CLLabel();
        notificationTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "NOTIFICATION_SCOPE_PROMPT.TXT"));
        notificationTypeLabel.setComponentID("MtWbQpTypecombo");
        notificationTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        // The last row uses a bottom inset of 3 instead of 0, leaving space below the final row.
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)innerPanel.getLayout()).setConstraints(notificationTypeLabel, gbc);
        innerPanel.add(notificationTypeLabel);
        notificationTypeComboBox = new CLComboBox();
        notificationTypeComboBox.setCLFont(0);
        notificationTypeComboBox.setComponentID("MtIfNotificationScope");
        // No gridwidth is set here, so the scope combo takes one cell and the enabled label and
        // combo continue on the same row, which then holds four cells.
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)innerPanel.getLayout()).setConstraints(notificationTypeComboBox, gbc);
        innerPanel.add(notificationTypeComboBox);
        
        enabledLabel = new CLLabel();
        enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
        enabledLabel.setComponentID("MtWbQpEnabled");
        enabledLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)innerPanel.getLayout()).setConstraints(enabledLabel, gbc);
        innerPanel.add(enabledLabel);
        enabledComboBox = new CLComboBox();
        enabledComboBox.setCLFont(0);
        enabledComboBox.setComponentID("MtWbQpEnabled");
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)innerPanel.getLayout()).setConstraints(enabledComboBox, gbc);
        innerPanel.add(enabledComboBox);
        
        fillerPanel = new CLPanel();
        fillerPanel.setCLBackground(3);
        fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        add("Center", fillerPanel);
        
        // screenComponents must exist before anything reads it; the workbench constructor uses it
        // right after creating this panel.
        setupGuiDataLink();
        // Auto-locking is enabled only on the three controls in screenComponents; the query-name
        // combo is left out.
        notificationTemplateName.setAutoLockingEnabled(true);
        notificationTypeComboBox.setAutoLockingEnabled(true);
        enabledComboBox.setAutoLockingEnabled(true);
        defaultComponent = TextConstants.ALL_CODESTRING;
        // Loading runs after defaultComponent is assigned, so both combos receive the ALL code
        // string rather than null.
        ValidationManager.load(notificationTypeComboBox, defaultComponent);
        ValidationManager.load(enabledComboBox, defaultComponent);
    }

    public void setupGuiDataLink()
    {
        screenComponents = (new CLCommonGuiMethods[]
                { 
                notificationTemplateName, notificationTypeComboBox, enabledComboBox
                });
    }
    /**
     * Custom clear query panel.
     */
    public void clearPanel()
    {
        // Resets the same three controls the constructor prepared: empty text for the name and the
        // default value for both combos, while the query-name combo keeps its selection.
        notificationTemplateName.setText("");
        notificationTypeComboBox.setData(defaultComponent);
        enabledComboBox.setData(defaultComponent);
    }
        

}
