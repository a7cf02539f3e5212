/*
 * Shows a row of buttons, one per candidate match, when more than one label has been queued, and
 * sends the chosen label back to the owning autocomplete dialog. Labels are queued with addButton,
 * then displayPanel builds the prompt and the buttons. Each click sets the dialog's complete text,
 * marks the clicked button by hiding its border, and asks the dialog to refresh.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AutoCompMissedMatchesPanel extends CLPanel implements ActionListener {
    // Data Members
    private CLAutoCompDialog dialog;

    private CLLayout panelLayout;
    private CLPanel buttonPanel;
    private List buttonList;
    private List buttonLabelList;
    // Constructors

    public AutoCompMissedMatchesPanel(CLAutoCompDialog dialog) {
        this.dialog = dialog;
        buttonLabelList = new ArrayList();
        buttonList = new ArrayList();
        // A 1x1 preferred size keeps the panel nearly invisible until displayPanel grows it to
        // 100x45.
        setPreferredSize(new Dimension(1, 1));
    }

    public void addButton(String buttonLabel) {
        buttonLabelList.add(buttonLabel);
    }

    public void displayPanel() {
        // With zero or one queued label nothing is built, so the panel stays collapsed and
        // buttonList stays empty.
        if (buttonLabelList != null && buttonLabelList.size() > 1) {
            panelLayout = new CLLayout(this);

            String prompt = StringUtils.stripEndPunctuation(ResourceUtil.getValue("KNTA_Resources", "AUTOCOMP_NO_EXACT_MATCH.TXT"));
            prompt = prompt + " " + ResourceUtil.getValue("KNTA_Resources", "AUTOCOMP_SHOW_PARTIAL_MATCHES.TXT") + ":";
            CLLabel msg = new CLLabel(prompt);

            buttonPanel = new CLPanel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            panelLayout.add(msg, 1, 1, 1, 1, 1.0d, 1.0d, 110, 119,
                            new Insets(5, 5, 5, 5));
            panelLayout.add(buttonPanel, 1, 2, 1, 1, 1.0d, 1.0d, 110, 119);
            setPreferredSize(new Dimension(100, 45));


            // Show all possible matches
            ListIterator li = buttonLabelList.listIterator();
            while (li.hasNext()) {
                String buttonLabel = (String) li.next();
                CLButton button = new CLButton();
                button.setText(buttonLabel);
                button.setActionCommand(buttonLabel);
                button.addActionListener(this);
                button.setMargin(new Insets(1, 5, 1, 5));
                buttonList.add(button);
                buttonPanel.add(button);
            }

            ((CLButton) buttonList.get(0)).setBorderPainted(false);
        }
    }

    public void actionPerformed(ActionEvent event) {
        dialog.setCompleteText(event.getActionCommand());
        ListIterator li = buttonList.listIterator();
        while (li.hasNext()) {
            CLButton button = (CLButton) li.next();
            // Buttons are matched by their label text, so buttons with the same label are all
            // marked selected together.
            if (button.getActionCommand().equals(event.getActionCommand()))
                button.setBorderPainted(false);
            else
                button.setBorderPainted(true);
        }
        dialog.performRefresh(true);
    }
}
