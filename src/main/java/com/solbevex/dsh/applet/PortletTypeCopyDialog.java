/*
 * Lets the user copy a portlet type under a new name and a required default title. The constructor
 * runs the inherited dialog setup, then builds the title row, adds the content panel and registers
 * key listening. Whenever the copy-name field changes or loses focus for good, the title is filled
 * from the name unless the user has typed their own. On confirm, validation checks the title
 * first, then copy() sends the name and title to Home.copy. Any failure shows a message and raises
 * VetoActionException, so the dialog stays open.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJICopyDialog;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.bean.PortletType;

import java.awt.GridBagConstraints;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

public class PortletTypeCopyDialog extends OJICopyDialog {
    protected CLLabel defaultTitleLabel;
    protected CLTextField defaultTitleTf;
    /**
     * Holds the copy name that setDefaultTitle last wrote into the title field, so a later change
     * to the name can tell an auto-filled title from one the user typed.
     */
    protected String oldPortletName = "";

    public PortletTypeCopyDialog( BizBeanPropertyMap componentsHolder, Integer contextKey, String title ) throws AppException {
        super(componentsHolder, contextKey, title, true);

        // contentPanel is assigned here, so this call must come before addContentPanel in the
        // constructor.
        createCustomPanel();
        addContentPanel();
        addSelfAsKeyListener();

    }

    protected void createCustomPanel() {
        contentPanel = new CLPanel();
        contentPanel.setComponentID(getComponentID());

        CLLayout layout = new CLLayout(contentPanel);

        defaultTitleLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DEFAULT_TITLE_COL_LABEL.TXT"));
        defaultTitleLabel.setComponentID("PlWbCopyDefaultTitleLabel");
        defaultTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        defaultTitleLabel.setRequired(true);
        defaultTitleTf = new CLTextField();
        defaultTitleTf.setComponentID("PlWbCopyDefaultTitleTf");
        // The field's required-message name is the label text with its colons removed.
        defaultTitleTf.setRequired(true, StringUtils.removeString(defaultTitleLabel.getText(), ":"));

        layout.add(defaultTitleLabel, 1, 1, 1, 1, 0, GridBagConstraints.EAST);
        layout.add(defaultTitleTf, 2, 1);

    }

    protected void validateComponents() throws VetoActionException {
        super.validateComponents();

        // A failed title check becomes a bare veto, which stops the copy.
        try {
            if (defaultTitleTf != null) {
                defaultTitleTf.validateData();
            }
        } catch (InvalidDataException e) {
            throw new VetoActionException();
        }

    }

    protected Object copy() throws VetoActionException {
        // The name is recorded on the dialog and also sent as "name", with the title as "title",
        // in the parameter map for the server-side copy of the bean at copyFromKey.
        setCopyName((String) copyNameListeningTextField.getData());
        Map params = new HashMap();
        params.put("name", copyNameListeningTextField.getData());
        params.put("title", defaultTitleTf.getData());

        // AppException is shown as is, and any other exception is wrapped first; both end in a
        // veto, so no result is returned.
        try {
            return Home.copy(PortletType.class, copyFromKey, params, SessionManager.serverCon);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            throw new VetoActionException();
        } catch (Exception e) {
            CLOptionPane.showMessageDialog(this, new AppException(e));
            throw new VetoActionException();
        }

    }

    public void listeningTFChanged( CLListeningTFEvent e ) {
        if (e.getSource().equals(copyNameListeningTextField)) {
            setDefaultTitle();
        }
    }

    public void focusLost( FocusEvent e ) {
        if (!e.isTemporary() && e.getSource().equals(copyNameListeningTextField)) {
            setDefaultTitle();
        }
    }

    protected void setDefaultTitle() {
        // The title is replaced only when it is blank or still equals the last auto-filled name.
        // For example, typing "Sales" into an empty title gives the title "Sales", and renaming to
        // "Sales2" then gives "Sales2". A title the user changed to "Q3 View" stays as it is.
        if ((defaultTitleTf.getData() == null || defaultTitleTf.getData().toString().trim().equals("") || defaultTitleTf.getData().toString().equals(oldPortletName))) {
            defaultTitleTf.setData(copyNameListeningTextField.getData());
            oldPortletName = copyNameListeningTextField.getData().toString();
        }
    }
}
