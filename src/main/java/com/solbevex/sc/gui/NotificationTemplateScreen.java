/*
 * Builds the notification template screen's menus, its single workbench and the interval list
 * dialog, all in init rather than in the constructor. The screen registers itself as listener on
 * the intervals menu item, and actionPerformed opens the dialog when that item's command arrives.
 * The getters hand out the menus built in init, so they return null if called before it.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.ResourceUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class NotificationTemplateScreen extends CLScreen implements ActionListener
{
    // Menu items
    private CLMenu fileNewMI;
    private CLMenu fileOpenMI;
    private CLMenu customMenu;
    private CLMenuItem addIntervals;
    // Workbench
    private NotificationTemplateWorkbench ntWorkbench;
    /**
     * Action command that ties the intervals menu item to the branch in actionPerformed; both
     * sides use this constant, so they stay in step.
     */
    private static final String ACTION_OPEN_INTERVALS = "ACTION_OPEN_INTERVALS";
    private NotificationIntervalListDialog niListDialog;

    public NotificationTemplateScreen()
    {
    }

    public void init(String screenName, Icon icon, CLScreenGroup parentGroup)
    {
        super.init(screenName, icon, parentGroup);
        CLMenu m = new CLMenu(ResourceUtil.getValue("KNTA_Resources",
                "NEW_MENU.TXT"));
        m.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources",
                "NEW_MENU_SHORTCUT.TXT"));
        CLMenuItem mi = new CLMenuItem(ResourceUtil.getValue("KSNC_Resources",
                "NOTIFICATION_TEMPLATE_MENU_ITEM.TXT"));
        m.add(mi);
        mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources",
                "QUERY_MENU_ITEM.TXT"));
        // The query item is added disabled, so the New menu offers only the template item for use.
        mi.setEnabled(false);
        m.add(mi);
        fileNewMI = m;
        m = new CLMenu(ResourceUtil.getValue("KSNC_Resources",
                "OPEN_NOTIFICATION_TEMPLATE_MENU.TXT"));
        m.setMnemonic(ResourceUtil.getValueAsChar("KSNC_Resources",
                "OPEN_NOTIFICATION_TEMPLATE_MENU_SHORTCUT.TXT"));
        // The Open menu gets a label and mnemonic but no items here.
        fileOpenMI = m;
        customMenu = new CLMenu(ResourceUtil.getValue("KSNC_Resources",
                "NOTIFICATION_TEMPLATES_MENU.TXT"));
        customMenu.setMnemonic(ResourceUtil.getValueAsChar("KSNC_Resources",
                "NOTIFICATION_TEMPLATES_MENU_SHORTCUT.TXT"));
        addIntervals = new CLMenuItem(ResourceUtil.getValue("KSNC_Resources",
                "INTERVALS_MENU_ITEM.TXT"));
        addIntervals.setMnemonic(ResourceUtil.getValueAsChar("KSNC_Resources",
                "INTERVALS_MENU_ITEM_SHORTCUT.TXT"));
        addIntervals.setEnabled(true);
        customMenu.add(addIntervals);
        // Setting the command and registering this screen as listener routes clicks on this item
        // to actionPerformed.
        addIntervals.setActionCommand(ACTION_OPEN_INTERVALS);
        addIntervals.addActionListener(this);
        ntWorkbench = new NotificationTemplateWorkbench();
        ntWorkbench.setTitle(ResourceUtil.getValue("KSNC_Resources",
                "NOTIFICATION_TEMPLATE_WORKBENCH_TITLE.TXT"));
        ntWorkbench.setFileTitle("");
        ntWorkbench.setSavable(true);
        // The workbench cannot be closed but can be maximized, iconified and resized; it starts at
        // 645 by 240 pixels in the screen's top-left corner.
        ntWorkbench.setClosable(false);
        ntWorkbench.setMaximizable(true);
        ntWorkbench.setIconifiable(true);
        ntWorkbench.setResizable(true);
        ntWorkbench.setVisible(true);
        ntWorkbench.setBounds(0, 0, 645, 240);
        addInternalFrame(ntWorkbench);
        // 34 is the same value NotificationTemplateWorkbench.getEntityID returns.
        TokenBoss.initTokenBuilder(this, 34,
                SessionManager.sysPlugin);
        niListDialog = new NotificationIntervalListDialog();
        // The dialog is created once here and the same instance is shown on every menu click.
        niListDialog.setReusable(true);

    }

    public void actionPerformed(ActionEvent e)
    {
        String s = e.getActionCommand();
        // Any other command is ignored.
        if (s.equals(ACTION_OPEN_INTERVALS))
        {
            // Shows the dialog at 650 by 300 with a localized title.
            niListDialog.showDialogPane(ResourceUtil.getValue("KSNC_Resources",
                    "NOTIFICATION_INTERVAL_DIALOG_TITLE.TXT"), 650, 300);
        }
    }

    public JMenuItem getFileNewMenuItem()
    {
        return fileNewMI;
    }

    public JMenuItem getFileOpenMenuItem()
    {
        return fileOpenMI;
    }

    public CLMenu getCustomScreenMenu()
    {
        return customMenu;
    }

}
