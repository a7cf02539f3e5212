package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.BaseCopyDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.ExecutionCapsule;

/**
 * A dialog for copying an execution and its commands
 */
public class ExecutionCopyDialog extends BaseCopyDialog {

  public ExecutionCopyDialog(ExecutionCapsule sourceCap) {
    // The source execution's name from field 6 fills the dialog; 100 is passed to the base dialog
    // with it.
    super(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_ENTITY_NAME.TXT"), (String) sourceCap.getFieldAt(ExecutionCapsule.EXECUTION_NAME), ResourceUtil.getValue("KWFL_Resources", "EXECUTION_NAME_LABEL.TXT"), 100);
    setSource(sourceCap);
  }

  /**
   * Performs the copy operation by invoking the Workflow Plugin's copy method.  The copy method
   * is given the source capsule's execution ID and the new execution name.
   */
  protected Object copy() throws VetoActionException {
    // Every failure is shown to the user and turned into a veto, so the copy is abandoned instead
    // of returning a result.
    try {
      // Field 0 of the source capsule holds the execution ID passed to the copy.
      Integer sourceExecutionID = (Integer) ((ExecutionCapsule) getSource()).getFieldAt(ExecutionCapsule.EXECUTION_ID);
      return SessionManager.wfPlugin.copyExecution(sourceExecutionID, getCopyName());
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
      throw new VetoActionException();
    } catch (RemoteException re) {
      CLOptionPane.showMessageDialog(this, re);
      throw new VetoActionException();
    } catch (Exception e) {
      CLOptionPane.showMessageDialog(this, new AppException(e));
      throw new VetoActionException();
    }
  }

}
