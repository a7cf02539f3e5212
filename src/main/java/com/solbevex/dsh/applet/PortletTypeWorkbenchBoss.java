/*
 * Supplies the blank PortletType bean this boss hands out for a new record, built on the session's
 * shared server connection.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.bean.PortletType;

public class PortletTypeWorkbenchBoss extends OJIBoss {
    public BizObject getNewBean() throws AppException {
        return new PortletType(SessionManager.serverCon);
    }
}
