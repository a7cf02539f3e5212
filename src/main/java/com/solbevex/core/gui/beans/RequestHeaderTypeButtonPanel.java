package com.solbevex.core.gui.beans;

import com.solbevex.core.arch.oji.BizBeanPropertyMapManager;
import com.solbevex.core.client.LogonManagerConstants;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.BaseWorkbench;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenManagerFrame;
import com.solbevex.core.gui.Workbench;

/**
 * New and Open buttons beside a request header type auto-complete field: both go to the request
 * header types screen, where New opens a new request header type and Open the one the field
 * holds. The buttons follow the user's access to that screen.
 */
public class RequestHeaderTypeButtonPanel extends CLAutoCompleteButtonPanel {

    /** The entity of the request header types. */
    protected static final int REQUEST_HEADER_TYPE_ENTITY_ID = 39;

    public RequestHeaderTypeButtonPanel() {
        super();
    }

    protected int[] getScreenAccessLock() {
        // The locks come from the data map of entity 39, so the buttons follow whatever access
        // that map requires.
        return BizBeanPropertyMapManager.getDataMap(REQUEST_HEADER_TYPE_ENTITY_ID).getAccessLocks();
    }

    /** @return the workbench of the request header types screen, after switching to it */
    protected Workbench switchToHeaderTypeWorkbench() {
        CLScreenManagerFrame screenFrame = SessionManager.getScreenManager();
        if (screenFrame == null) {
            // Without a screen manager, or with no current screen, the buttons do nothing.
            return null;
        }
        // The switch has to come first, so the current screen read next is the request header
        // types screen.
        screenFrame.switchToScreen(LogonManagerConstants.CRT_REQUEST_HEADER_TYPES_SCREEN);
        CLScreen screen = screenFrame.getCurrentScreen();
        // The primary frame of that screen must be a Workbench, or this cast fails.
        return screen == null ? null : (Workbench)screen.getFrameById(BaseWorkbench.WORKBENCH_PRIMARY_KEY_VALUE);
    }

    protected void doNewEntity() {
        Workbench wb = switchToHeaderTypeWorkbench();
        if (wb != null) {
            try {
                wb.newEntity();
            } catch (Exception e) {
                // A failure to start a new entity is shown to the user and is not thrown on.
                CLOptionPane.showMessageDialog(this, e);
            }
        }
    }

    protected void doOpenEntity(Integer id) {
        Workbench wb = switchToHeaderTypeWorkbench();
        if (wb != null) {
            // Unlike New, a failure here is not caught.
            wb.openEntityAndShowWindow(id);
        }
    }
}
