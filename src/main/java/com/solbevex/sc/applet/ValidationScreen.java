/*
 * Support console screen that hosts one ValidationWorkbench internal frame and opens validations
 * on request. init builds a "New" menu holding a validation item and a query item, sets up the
 * workbench frame and adds it, then sets up token and special-command builders for this screen.
 * The SmartURLSupporter methods open a validation by numeric ID or by name: a frame already
 * registered under the ID string is brought to the front, and otherwise the workbench opens the
 * entity.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.SpecialCommandBuilderBoss;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import javax.swing.Icon;
import javax.swing.JMenuItem;

 /*
 * This is the Support Console Screen for Validations.
 * 
 */
public class ValidationScreen extends CLScreen implements SmartURLSupporter {

    private CLMenu fileNewMI;

    private ValidationWorkbench validationWorkbench;

    private static final int WORKBENCH_HEIGHT = 300;

    private static final int WORKBENCH_WIDTH = 600;

    public ValidationScreen() {
    }

    /**
     * Must run before the open methods; until it does, validationWorkbench is null and those
     * methods do nothing when no frame matches.
     */
    public void init(String name, Icon icon, CLScreenGroup parent) {
        super.init(name, icon, parent);

        fileNewMI = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
        fileNewMI.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
        fileNewMI.setComponentID("fileNewMI");

        // Both items are only added to the menu here; no action is attached to either in this
        // method.
        CLMenuItem mi = new CLMenuItem(ResourceUtil.getValue("KSNC_Resources", "VALIDATION_MENU_ITEM.TXT"));
        mi.setMnemonic(ResourceUtil.getValueAsChar("KSNC_Resources", "USER_MENU_ITEM_SHORTCUT.TXT"));
        fileNewMI.add(mi);

        mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
        mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "QUERY_MENU_ITEM_SHORTCUT.TXT"));
        fileNewMI.add(mi);

        validationWorkbench = new ValidationWorkbench();
        validationWorkbench.setSavable(true);
        validationWorkbench.setTitle(ResourceUtil.getValue("KSNC_Resources", "VALIDATION_WORKBENCH_TITLE.TXT"));

        //set the filename
        validationWorkbench.setFileTitle("");
        validationWorkbench.setClosable(false);
        validationWorkbench.setMaximizable(true);
        validationWorkbench.setIconifiable(true);
        validationWorkbench.setResizable(true);
        validationWorkbench.setVisible(true);
        // The workbench is placed at the origin with the WORKBENCH_WIDTH by WORKBENCH_HEIGHT size.
        validationWorkbench.setBounds(0, 0, WORKBENCH_WIDTH, WORKBENCH_HEIGHT);

        addInternalFrame(validationWorkbench);

        // Called after the workbench is added, so both builders are set up on a screen that
        // already holds its frame.
        TokenBoss.initTokenBuilder(this, 8, SessionManager.sysPlugin);
        SpecialCommandBuilderBoss.initBuilder(this);

    }

    public JMenuItem getFileNewMenuItem() {
        return fileNewMI;
    }

    public void openEntityByID(int id) throws AppException, RemoteException {

        // Frames are looked up by the ID as a decimal string, for example "42" for ID 42.
        CLScreenInternalFrame frame = getFrameById(Integer.toString(id));
        if (frame != null) {
            frame.toFront();
        } else if (validationWorkbench != null) {
            validationWorkbench.openEntity(new Integer(id));
        }
    }

    public void openEntityByName(String name) throws AppException, RemoteException {
        // The name is first resolved to a Validation through the server connection; its key string
        // is then used for the frame lookup, and its primary key is passed to the workbench.
        Validation v = Validation.getValidationByName(SessionManager.serverCon,name);
        CLScreenInternalFrame frame = getFrameById(v.getKey().toString());
        if (frame != null) {
            frame.toFront();
        } else if (validationWorkbench != null) {
            validationWorkbench.openEntity(v.getPrimaryKey());
        }
    }

    /**
     * Always true, so callers may open validations by name on this screen.
     */
    public boolean canOpenEntityByName() {
        return true;
    }

}
