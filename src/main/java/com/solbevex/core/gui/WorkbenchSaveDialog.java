/*
 * Saves a workbench query under a name the user types: the constructor hands title and label text
 * to the base dialog, and save passes the entered name to the workbench's saveNewQuery and returns
 * its result. Each failure is shown in a message box and then thrown as a VetoActionException.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

public class WorkbenchSaveDialog extends BaseSaveDialog {

    private BaseBoss boss;
    private Workbench workbench;

    public WorkbenchSaveDialog(BaseBoss boss, Workbench workbench) {
        super(ResourceUtil.getValue("KNTA_Resources", "QUERY_ENTITY_NAME.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "QUERY_NAME_LABEL.TXT"), 20);
        this.boss = boss;
        this.workbench = workbench;
    }

    protected Object save() throws VetoActionException {
        try {
            return workbench.saveNewQuery(getSaveName());
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            throw new VetoActionException();
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
            throw new VetoActionException();
        } catch (Exception e) {
            // Exceptions other than AppException and RemoteException are wrapped in an
            // AppException before being shown.
            CLOptionPane.showMessageDialog(this, new AppException(e));
            throw new VetoActionException();
        }
    }

}
