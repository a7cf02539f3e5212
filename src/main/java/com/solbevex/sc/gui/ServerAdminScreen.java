/*
 * Sets up a screen with two internal frames, a SQL runner and the server admin tools, added in
 * that order with titles from resources. Its own action handler does nothing, and it reports
 * itself as not refreshable.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.util.ResourceUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

/**
 * Server admin screen
 * 
 */
public class ServerAdminScreen extends CLScreen implements ActionListener {
    private ServerAdminInternalFrame iframe;
    private ServerSQLInternalFrame sqlFrame;

    /**
     * Initialize the frame. This includes SQL runner frame
     * and server admin frame
     */
    public void init(String name, Icon icon, CLScreenGroup group) {
        // Any exception is printed and swallowed, so a failure while building a frame leaves that
        // frame and any later one unadded.
        try {
            super.init(name, icon, group);
            sqlFrame = new ServerSQLInternalFrame(ResourceUtil.getValue("KSNC_Resources", "SQL_RUNNER_FRAME_TITLE.TXT"));
            addInternalFrame(sqlFrame);
            iframe = new ServerAdminInternalFrame(ResourceUtil.getValue("KSNC_Resources", "ADMIN_TOOLS_FRAME_TITLE.TXT"));
            addInternalFrame(iframe);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent e) {
    }

    public boolean isRefreshable() {
        return false;
    }

}
