/*
 * Copies an environment under a new name. The dialog shows the source environment's name and a
 * name prompt; copy() builds a capsule holding only the source's id and the entered name, passes
 * it to copyEnvironment, and returns that call's result. Every failure is shown to the user, then
 * rethrown as VetoActionException.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.BaseCopyDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.rmi.RemoteException;

public class EnvironmentCopyDialog extends BaseCopyDialog {
    private EnvironmentCapsule copyFrom;

    public EnvironmentCopyDialog(EnvironmentCapsule sourceCap) {
        super(ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_ENTITY_NAME.TXT"), (String)sourceCap.getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME), ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_NAME_LABEL.TXT"),30);
        setSource(sourceCap);
        this.copyFrom = sourceCap;
    }

    protected Object copy() throws VetoActionException {
        try {
            EnvironmentCapsule rtc = new EnvironmentCapsule();

            // The request capsule reuses the source's id rather than a new one; only the name
            // differs from the source.
            rtc.setFieldAt(EnvironmentCapsule.ENVIRONMENT_ID, copyFrom.getFieldAt(EnvironmentCapsule.ENVIRONMENT_ID));
            rtc.setFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME, getCopyName());
            return SessionManager.aiPlugin.copyEnvironment(rtc);

        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            throw new VetoActionException();

        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
            throw new VetoActionException();

        } catch (Exception e) {
            // Exceptions of any other type are wrapped in an AppException so the dialog can
            // display them.
            CLOptionPane.showMessageDialog(this, new AppException(e));
            throw new VetoActionException();
        }
    }
}
