/*
 * Provides the base for help panels: a preview button that, when clicked, opens the page at the
 * stored preview URL in a named browser window. The constructor takes the component factory from
 * the session and builds the button with this panel as its action listener. The button click
 * arrives in actionPerformed, which resolves the stored URL to an absolute one and passes it to
 * the session for display. Failures are reported in a message dialog.
 */
package com.solbevex.core.help.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class HelpPanel extends CLPanel implements ActionListener, CLAutoLockingListener, CLAutoLockingParent, ViewOnlyListener {
    /**
     * The button gets this value once, in the constructor, and actionPerformed compares the
     * incoming command against it, so the two must stay equal.
     */
    protected String PREVIEW_COMMAND = "PREVIEW_COMMAND";

    protected CLButton previewButton;
    protected CLAutoLockingListener autoLockingListener;

    /**
     * Stays null until setPreviewURL is called, and actionPerformed passes it on as it is.
     */
    protected String previewURL = null;
    /**
     * Forms the target window name, with "WINDOID_" in front.
     */
    protected String windowName = "Help";
    protected ComponentFactory componentFactory;

    public HelpPanel() {
        this.componentFactory = SessionManager.getComponentFactory();
        this.setLayout(new BorderLayout(0, 0));

        // The label comes from the resource bundle, the component ID names the button, and this
        // panel handles its clicks.
        this.previewButton = componentFactory.getButton();
        this.previewButton.setLabel(ResourceUtil.getValue("KNTA_Resources", "PREVIEW_BUTTON_CAPTION.TXT"));
        this.previewButton.setActionCommand(PREVIEW_COMMAND);
        this.previewButton.setComponentID("HlpPreviewButton");
        this.previewButton.setEnabled(true);
        this.previewButton.addActionListener(this);
        this.previewButton.setSize(20, 5);
    }

    public void setPreviewURL(String url) {
        previewURL = url;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        try {
            if (command.equals(PREVIEW_COMMAND)) {
                // With the default windowName the target window is "WINDOID_Help", so later
                // previews from any panel with the same windowName use the same window name.
                SessionManager.showURL(SessionManager.getAbsoluteURLForPage(previewURL), new StringBuffer().append("WINDOID_").append(windowName).toString());
            }
        } catch (AppException ae) {
            // An AppException from resolving or showing the URL is shown to the user here and not
            // passed on to the caller.
            CLOptionPane.showMessageDialog(this, ae);
        }
    }
}
