/*
 * Shows the copy dialog for an approval, prefilled with the source approval's name. `copy` asks
 * the workflow plugin to copy the source by its ID under the entered name and returns the result.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.BaseCopyDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.ApprovalCapsule;

public class ApprovalCopyDialog extends BaseCopyDialog {

    public ApprovalCopyDialog(ApprovalCapsule sourceCap) {
        super(ResourceUtil.getValue("KNTA_Resources", "DECISION_ENTITY_NAME.TXT"),
              (String)sourceCap.getFieldAt(ApprovalCapsule.APPROVAL_NAME),
              ResourceUtil.getValue("KWFL_Resources", "DECISION_NAME_LABEL.TXT"), 50);
        setSource(sourceCap);
    }

    /**
     * Each failure, including an unchecked one, is shown to the user and then turned into
     * `VetoActionException`, so the copy is refused instead of returning a partial result.
     */
    protected Object copy() throws VetoActionException {
        try {
            Integer sourceApprovalID = (Integer)((ApprovalCapsule)getSource()).getFieldAt(ApprovalCapsule.APPROVAL_ID);
            return SessionManager.wfPlugin.copyApproval(sourceApprovalID, getCopyName());
        }
        catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            throw new VetoActionException();
        }
        catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
            throw new VetoActionException();
        }
        catch (Exception e) {
            CLOptionPane.showMessageDialog(this, new AppException(e));
            throw new VetoActionException();
        }

    }
}
