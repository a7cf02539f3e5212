/*
 * Builds the request type screen and its menus. init creates a "New" menu with entity and query
 * items, plus a custom menu whose two items call back into actionPerformed through their action
 * commands. It also adds a non-closable workbench frame and sets up the token and special-command
 * builders. actionPerformed opens either the request header setup dialog or a validation dialog,
 * and marks the session busy while each is built. Opening by ID brings an existing frame forward
 * or delegates to the workbench, and opening by name first resolves the ID on the server. init
 * must run first, because the menu getters and openEntityByID read fields set there.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.SpecialCommandBuilderBoss;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLValidationButtonPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.applet.ValidationBoss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class RequestTypeScreen extends CLScreen
    implements ActionListener, SmartURLSupporter
{

    private JMenuItem fileNewMI;
    private CLMenu customMenu;
    private CLMenuItem setupMi;
    private CLMenuItem categoryMi;
    private RequestTypeWorkbench requestTypeWorkbench;
    protected CLValidationButtonPanel validationButtonPanel;
    private static final int WORKBENCH_HEIGHT = 320;
    /**
     * The same value is passed as a literal to ValidationBoss in actionPerformed, so the two must
     * change together.
     */
    private static final int REQUEST_TYPE_CATEGORY = 1663;
    /**
     * These command strings match the literals given to setActionCommand in init. actionPerformed
     * dispatches by comparing against these constants, so changing one side alone stops the menu
     * item from working.
     */
    private static final String SETUP_REQUEST_HEADER_CMD = "SetupIssueHeader";
    private static final String SETUP_REQUEST_TYPE_CATEGORY_CMD = "SetupRequestTypeCategory";

    public RequestTypeScreen()
    {
    }

    public void init(String name, Icon icon, CLScreenGroup group)
    {
        // Any exception is printed and swallowed. A failure part way leaves later fields null, so
        // the menu getters may return null and openEntityByID skips the workbench.
        try {
            super.init(name, icon, group);

            CLMenu m = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
                                    m.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
                                    m.setComponentID("ClBsFileNew");
            CLMenuItem mi = new CLMenuItem(ResourceUtil.getValue("KCRT_Resources", "REQUEST_TYPE_MENU_ITEM.TXT"));
                   mi.setMnemonic(ResourceUtil.getValueAsChar("KCRT_Resources", "REQUEST_TYPE_MENU_ITEM_SHORTCUT.TXT"));
                   mi.setComponentID("ClBsNewEntity");
            m.add(mi);

            mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
            mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "QUERY_MENU_ITEM_SHORTCUT.TXT"));
            mi.setComponentID("ClBsNewQuery");
            m.add(mi);
            // The "New" menu is exposed through getFileNewMenuItem; its items carry component IDs
            // but no listener here.
            fileNewMI = m;

            customMenu = new CLMenu(ResourceUtil.getValue("KCRT_Resources", "REQUEST_TYPE_MENU.TXT"));
                                                  customMenu.setMnemonic(ResourceUtil.getValueAsChar("KCRT_Resources", "REQUEST_TYPE_MENU_SHORTCUT.TXT"));
                                                  customMenu.setComponentID("ItWbCustomMenu");

            setupMi = new CLMenuItem(ResourceUtil.getValue("KCRT_Resources", "REQUEST_HEADER_SETUP_MENU_ITEM.TXT"));
                                    setupMi.setMnemonic(ResourceUtil.getValueAsChar("KCRT_Resources", "REQUEST_HEADER_SETUP_MENU_ITEM_SHORTCUT.TXT"));
                                    setupMi.setComponentID("ItWbHeaderSetup");
                                    setupMi.addActionListener(this);
                                    setupMi.setActionCommand("SetupIssueHeader");
            customMenu.add(setupMi);

            categoryMi = new CLMenuItem(ResourceUtil.getValue("KCRT_Resources", "REQUEST_TYPE_CATEGORY_SETUP_MENU_ITEM.TXT"));
                                        categoryMi.setMnemonic(ResourceUtil.getValueAsChar("KCRT_Resources", "REQUEST_TYPE_CATEGORY_SETUP_MENU_ITEM_SHORTCUT.TXT"));
                                        categoryMi.setComponentID("ItWbHeaderSetup");
                                        categoryMi.addActionListener(this);
                                        categoryMi.setActionCommand("SetupRequestTypeCategory");
            customMenu.add(categoryMi);

            requestTypeWorkbench = new RequestTypeWorkbench();
            requestTypeWorkbench.setTitle(ResourceUtil.getValue("KCRT_Resources", "REQUEST_TYPE_WORKBENCH_TITLE.TXT"));
            requestTypeWorkbench.setFileTitle("");
            requestTypeWorkbench.setClosable(false);
            requestTypeWorkbench.setMaximizable(true);
            requestTypeWorkbench.setIconifiable(true);
            requestTypeWorkbench.setResizable(true);


            // The workbench is the screen's fixed frame; entity opens that find no existing frame
            // are routed to it.
            addInternalFrame(requestTypeWorkbench);

            com.solbevex.core.client.TokenBoss.initTokenBuilder(this, 6, SessionManager.riPlugin);
            com.solbevex.core.client.SpecialCommandBuilderBoss.initBuilder(this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public JMenuItem getFileNewMenuItem()
    {
        return fileNewMI;
    }

    public CLMenu getCustomScreenMenu()
    {
        return customMenu;
    }

    public void actionPerformed(ActionEvent event)
    {
        // The two checks are independent, but one command can match at most one of them.
        if(event.getActionCommand().equals(SETUP_REQUEST_HEADER_CMD))
        {
            SessionManager.setBusy(true);
            RequestHeaderSetupDialog dialog = new RequestHeaderSetupDialog();
            // Busy is cleared before the dialog is shown, so it covers only the dialog's
            // construction.
            SessionManager.setBusy(false);
            dialog.showDialogPane();
        }

        if(event.getActionCommand().equals(SETUP_REQUEST_TYPE_CATEGORY_CMD))
        {
            SessionManager.setBusy(true);
            validationButtonPanel = new CLValidationButtonPanel();
            // The validation dialog is created with no workbench attached.
            ValidationBoss boss = new ValidationBoss(new Integer(1663), false);
                           boss.setWorkbench(null);
                           boss.createDialog();
            SessionManager.setBusy(false);
        }
    }

    public void openEntityByID(int id)
        throws AppException, com.solbevex.rmi.RemoteException
    {
        // Frames are looked up by the entity ID as a decimal string; for example, ID 42 looks for
        // frame "42".
        CLScreenInternalFrame frame = getFrameById(Integer.toString(id));
        if(frame != null)
		{
		    frame.toFront();
		}
        else
		{
		    // If init failed before creating the workbench, an unmatched ID does nothing.
		    if(requestTypeWorkbench != null)
			    requestTypeWorkbench.openEntityByID(new Integer(id));
		}
    }

    public void openEntityByName(String name)
        throws AppException, com.solbevex.rmi.RemoteException
    {
        // The name is resolved to an ID through the server connection, then follows the same path
        // as opening by ID.
        openEntityByID(RequestType.getRequestTypeID(SessionManager.serverCon, name));
    }

    public boolean canOpenEntityByName()
    {
        return true;
    }
}
