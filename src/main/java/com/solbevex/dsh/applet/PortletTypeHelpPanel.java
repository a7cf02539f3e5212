/*
 * Provides the help tab for a portlet type: a description label sits above a titled panel that
 * holds an editable text area and the inherited preview button. setComponentGroup binds the panel
 * to the PortletType bean, adds the type name to the title, and either disables preview or builds
 * the preview URL. setComponentGroup has to run before validateChildren, setPreviewURL, or
 * enablePreviewButton(true) without a URL, because each of these reads the bean through the stored
 * group. populateChildData copies stored help text into the text area, and gatherChildData writes
 * the edited text back, creating, dropping or marking the Help record. Key presses turn preview
 * off and show a one-time warning for system portlets.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.arch.oji.PropertyValidationParent;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.help.applet.HelpPanel;
import com.solbevex.core.help.bean.Help;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebConstants;
import com.solbevex.dsh.bean.PortletType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class PortletTypeHelpPanel extends HelpPanel implements ChildBizBeanManager, PropertyValidationParent, ComponentGroupUser, KeyListener {
    protected CLTextArea helpContentTA;
    /**
     * Holds the PortletType bean. It is null until setComponentGroup is called.
     */
    protected BizBeanPropertyComponentGroup parentEntitySpecifier;
    /**
     * Title prefix. The portlet type name is appended directly, with no separator added here.
     */
    protected String contentPanelTitle = ResourceUtil.getValue("KNTA_Resources", "HELP_CONTENT_FOR_LABEL.TXT");
    private CLPanel contentPanel;

    protected boolean isSystemPortlet = false;
    /**
     * Ensures that the system-portlet warning in keyPressed appears at most once for each panel
     * instance.
     */
    protected boolean isSystemPortletMsgShown = false;

    public PortletTypeHelpPanel() {
        String tabDesc = ResourceUtil.getValue("KNTA_Resources", "PORTLET_HELP_DESCRIPTION.TXT");
        CLLayout layout = new CLLayout(this);
        CLLabel tabDescLabel = componentFactory.getLabel();
        tabDescLabel.setText(tabDesc);
        tabDescLabel.setBorder(CLGuiConstant.EMPTY_BORDER);
        CLPanel tabDescPanel = new CLPanel();
        tabDescPanel.setBorder(CLGuiConstant.EMPTY_BORDER);
        tabDescPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        ((GridBagLayout) tabDescPanel.getLayout()).setConstraints(tabDescLabel, gbc);
        tabDescPanel.add(tabDescLabel);
        // combine help contents and preview button in a innernested layout
        helpContentTA = componentFactory.getTextArea();
        helpContentTA.setEnabled(true);
        helpContentTA.setComponentID("PtHlpHelpContents");
        // Add key listener to text area
        helpContentTA.addKeyListener(this);
        // create the content panel holding the scroll pane and the preview button
        contentPanel = new CLPanel();
        contentPanel.setBevelStyle(1);
        contentPanel.setComponentID("PtHlpHelpContentsPanel");
        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.setTitle(contentPanelTitle);
        CLLayout contentLayout = new CLLayout(contentPanel);
        CLScrollPane helpScrollPane = new CLScrollPane();
        helpScrollPane.setOpaque(true);
        // The value 16777215 equals 0xFFFFFF, so the scroll pane background is white.
        helpScrollPane.setBackground(new Color(16777215));
        helpScrollPane.getViewport().add(helpContentTA);
        contentLayout.add(helpScrollPane, 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.WEST);
        // The preview button goes in the row below the scroll pane, aligned east and not
        // stretched. The scroll pane takes all of the spare space.
        contentLayout.add(previewButton, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.EAST);
        layout.add(tabDescPanel, 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.WEST);
        // The description row has a vertical weight of 0, so any extra height goes to the content
        // panel in row 3.
        layout.add(contentPanel, 1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.WEST);
    }


    public void setIsSystemPortlet(boolean b) {
        this.isSystemPortlet = b;
    }

    public boolean isSystemPortlet() {
        return this.isSystemPortlet;
    }

    /**
     * For example, the name "Budget" produces the title contentPanelTitle + "Budget". When the
     * name is null, the title keeps its prefix.
     */
    public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
        parentEntitySpecifier = pes;
        PortletType pt = (PortletType) parentEntitySpecifier.getBean();
        if (pt.getPortletTypeName() != null) {
            contentPanel.setTitle(contentPanelTitle + pt.getPortletTypeName());
        }
        // Preview is disabled for a new bean, a locked bean, or a bean with no help contents. In
        // every other case the preview URL is built from the bean's primary key.
        if (pt.isNew() || pt.isLocked() || pt.getHelpContents() == null) {
            previewButton.setEnabled(false);
        } else {
            setPreviewURL();
        }
    }

    /**
     * Checks only the text area's own data validation. An InvalidDataException becomes a
     * VetoActionException without a message or cause.
     */
    public void validateChildren() throws PropertyValidationException, VetoActionException {
        try {
            PortletType pt = (PortletType) parentEntitySpecifier.getBean();
            helpContentTA.validateData();
        } catch (InvalidDataException e) {
            throw new VetoActionException();
        }
    }

    public void gatherChildData(BizBean ptbo) {
        try {
            PortletType pt = (PortletType) ptbo;
            String data = (String) helpContentTA.getData();
            // Null or empty text means the help should go away. A text of only spaces does not
            // count as empty here and is saved as content.
            if (data == null || data.equals("")) {
                Help h = pt.getHelp();
                if (h != null) {
                    if (h.isNew()) {
                        // delete pt help object if it hasn't been saved yet
                        pt.setHelp(null);
                    } else {
                        // A Help record that was already saved stays attached and is marked with
                        // bean state 3. An unsaved one is detached instead.
                        h.setBeanState(3);
                    }
                }
            } else {
                if (pt.getHelp() == null) {
                    // A Help record is created only when the bean has none. Both its entity and
                    // its parent entity get ID 61 and a CodeString of the type name and type ID.
                    Help pth = new Help(SessionManager.serverCon);
                    pth.setEntityId(new Integer(61));
                    pth.setParentEntityId(new Integer(61));
                    pth.setEntity(new CodeString(pt.getPortletTypeName(), pt.getPortletTypeId()));
                    pth.setParentEntity(new CodeString(pt.getPortletTypeName(), pt.getPortletTypeId()));
                    pt.setHelp(pth);
                }
                // The contents are set after the Help record is guaranteed to exist, whether it
                // was new or already present.
                pt.setHelpContents(data);
            }
        }
        catch (AppException ae) {
            // An AppException is shown in a dialog and is not rethrown, so the caller continues as
            // if gathering succeeded.
            CLOptionPane.showMessageDialog(this, ae);
        }
    }

    /**
     * When the stored contents are null, the text area is left as it was, so any earlier text
     * remains.
     */
    public void populateChildData(BizBean ptbo) {
        PortletType pt = (PortletType) ptbo;
        if (pt.getHelpContents() != null) {
            helpContentTA.setData(pt.getHelpContents());
        }
    }

    public void refresh() {
    }

    /**
     * View-only mode maps to text area state 0, and editable mode maps to state 1.
     */
    public void setViewOnly(boolean viewOnly) {
        if (viewOnly) {
            helpContentTA.setState(0);
        } else {
            helpContentTA.setState(1);
        }
    }

    public void requestLock(Object source) throws LockException {
        autoLockingListener.requestLock(source);
    }

    public void setAutoLockingListener(CLAutoLockingListener l) {
        autoLockingListener = l;
        helpContentTA.addAutoLockingListener(l);
        helpContentTA.setAutoLockingEnabled(true);
    }

    /**
     * Detaches the listener that was stored by setAutoLockingListener, so both calls must use the
     * same listener.
     */
    public void removeAutoLockingListener() {
        helpContentTA.removeAutoLockingListener(autoLockingListener);
        helpContentTA.setAutoLockingEnabled(false);
    }

    /**
     * Enabling builds the URL lazily and then turns the button on only when the text is not blank.
     * For example, "   " trims to an empty string, so the button stays off. Disabling is
     * unconditional.
     */
    public void enablePreviewButton(boolean enable) {
        if (enable) {
            if (previewURL == null) {
                setPreviewURL();
            }
            if (helpContentTA.getData() == null || helpContentTA.getData().toString().trim().equalsIgnoreCase("")) {
                previewButton.setEnabled(false);
            } else {
                previewButton.setEnabled(enable);
            }
        } else {
            previewButton.setEnabled(enable);
        }
    }

    /**
     * For a primary key of 42, the URL is PORTLET_HELP_URL_APPEND + "?PORTLET_TYPE_ID=42&" +
     * IS_WINDOID + "=Y". This method needs setComponentGroup to have run first.
     */
    public void setPreviewURL() {
        String url = WebConstants.PORTLET_HELP_URL_APPEND + "?" +
                "PORTLET_TYPE_ID" + "=" +
                parentEntitySpecifier.getBean().getPrimaryKey().toString() + "&" +
                WebConstants.IS_WINDOID + "=" + "Y";
        setPreviewURL(url);
        windowName = "PortletHelp";
    }

    /**
     * Fires for every key press in the text area, including navigation keys. After any key press,
     * preview stays off until enablePreviewButton(true) is called.
     */
    public void keyPressed(KeyEvent e) {
        if (isSystemPortlet) {
            if (isSystemPortletMsgShown == false) {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "SYSTEM_PORTLET_UPDATE_ON_UPGRADE").getMessage(), ResourceUtil.getValue("KNTA_Resources", "MESSAGE_TITLE.TXT"), CLOptionPane.WARNING_MESSAGE);
                isSystemPortletMsgShown = true;
            }
        }
        enablePreviewButton(false);
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Uses the same title format as setComponentGroup. A null name produces the prefix followed by
     * "null".
     */
    public void setPortletTypeName(String name) {
        this.contentPanel.setTitle(this.contentPanelTitle + name);
    }
}
