/*
 * Drives the environment query workbench. It wires an EnvironmentQueryPanel and a QueryBoss into
 * the base workbench and supplies the environment-specific new, open, copy and delete actions. New
 * and opened entities each get their own EnvironmentBoss, whose detail frame is added to the
 * owning screen and brought forward; remote and application errors are shown in a dialog. Copy and
 * delete keep the shared ENVIRONMENT_NAMES list in step with the environments created or removed.
 */
package com.solbevex.env.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.client.EnvironmentBoss;
import com.solbevex.rmi.RemoteException;

public class EnvironmentWorkbench extends CLWorkbench {

  EnvironmentQueryPanel envQueryPanel;
  QueryBoss envQueryBoss;

  static final int ENV_WB_WIDTH = 715;
  static final int ENV_WB_HEIGHT = 300;

  public EnvironmentWorkbench(final EnvironmentScreen clScreen) {
    setComponentID("EnvW");

    setSize(ENV_WB_WIDTH, ENV_WB_HEIGHT);

    envQueryPanel = new EnvironmentQueryPanel();
    envQueryBoss = new QueryBoss(SessionManager.aiPlugin);

    // The query panel has already filled screenComponents in its constructor; that array is passed
    // here, and its first element, the environment name field, receives focus.
    setUpWorkbench(envQueryPanel.screenComponents, envQueryPanel.queryNameComboBox, envQueryBoss, envQueryPanel);
    setComponentToFocus(envQueryPanel.screenComponents[0]);
  }

  protected ColumnInfo[] getColumnInfo() {
    return EnvironmentCapsule.COL_INFO;
  }

  public int getEntityID() {
    return 4;
  }

  public void newEntity() {
    try {
      EnvironmentBoss tempBoss = new EnvironmentBoss();
      tempBoss.setWorkbenchUpdatable(this);
      tempBoss.populateComponents();
      getScreen().addInternalFrame(tempBoss.getDetailFrame());
      tempBoss.getDetailFrame().toFront();
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(getScreen(), e);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(getScreen(), e);
    }
  }

  protected LockableCapsule openEntity(LockableCapsule capsule) {
    try {
      EnvironmentBoss tempBoss = new EnvironmentBoss((EnvironmentCapsule) capsule);
      tempBoss.setWorkbenchUpdatable(this);
      tempBoss.populateComponents();
      getScreen().addInternalFrame(tempBoss.getDetailFrame());
      tempBoss.getDetailFrame().toFront();
      // On success the boss's capsule replaces the argument; if either exception is caught, the
      // original capsule is returned unchanged.
      capsule = tempBoss.getEnvCap();
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(getScreen(), e);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(getScreen(), e);
    }
    return capsule;
  }

  protected LockableCapsule copyEntity(LockableCapsule capsule) throws VetoActionException, AppException,
      RemoteException {

    EnvironmentCopyDialog ecd = new EnvironmentCopyDialog((EnvironmentCapsule) capsule);
    ecd.setPromptEditCopy(false);
    ecd.showCopyDialog();

    // A null copy means the dialog produced no environment, so VetoActionException signals a veto
    // to the caller.
    if (ecd.getCopy() == null) {
      // veto
      throw new VetoActionException();
    }

    // add new name to comboList
    EnvironmentCapsule copiedEnvCap = (EnvironmentCapsule) ecd.getCopy();
    CodeString envCS = new CodeString((String) copiedEnvCap.getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME),
        (Integer) copiedEnvCap.getFieldAt(EnvironmentCapsule.ENVIRONMENT_ID));
    // Every copy is registered with newItemCreated, and addListItem also runs only when its
    // enabled flag equals "Y"; a disabled copy skips that second call.
    ListManager.newItemCreated("ENVIRONMENT_NAMES", envCS);

    if (copiedEnvCap.getFieldAt(EnvironmentCapsule.ENABLED_FLAG).equals("Y")) {
      ListManager.addListItem("ENVIRONMENT_NAMES", envCS);
    }

    return (EnvironmentCapsule) ecd.getCopy();
  }

  protected void deleteEntity(LockableCapsule[] lcaps) throws RemoteException, AppException {
    EnvironmentCapsule[] envCaps = new EnvironmentCapsule[lcaps.length];
    for (int i = 0; i < lcaps.length; i++) {
      envCaps[i] = (EnvironmentCapsule) lcaps[i];
    }
    // The lists update only after the remote delete, so if deleteEnvironments throws,
    // DELIVER_APPCODES is not reloaded and no names are removed.
    SessionManager.aiPlugin.deleteEnvironments(envCaps);
    ListManager.getListOfCodeStrings("DELIVER_APPCODES", true);

    // Remove the deleted environments from the name list
    for (int i = 0; i < envCaps.length; i++) {
      // Each removal key pairs the environment name with its ID, built the same way as in
      // copyEntity.
      CodeString envCS = new CodeString((String) envCaps[i].getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME),
          (Integer) envCaps[i].getFieldAt(EnvironmentCapsule.ENVIRONMENT_ID));
      ListManager.removeListItem("ENVIRONMENT_NAMES", envCS);
    }
  }

  protected void clearQuery() {
    envQueryPanel.clearQuery();
  }

  /**
   * Returns 1022, the same code EnvironmentScreen passes to canUserUnlock.
   */
  public int[] getScreenAccessLock() {
    return new int[] { 1022 };
  }
}
