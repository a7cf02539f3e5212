/*
 * Wraps one app-code summary pseudo capsule and the detail dialog that the constructor builds with
 * a back-reference to this boss. The pseudo capsule carries a new and an old app-code capsule.
 * populateComponents copies each capsule's fields into its own set of dialog components.
 * updateAppCode later reads only the new-side components back into the new capsule, and only when
 * the pseudo capsule is dirty.
 */
package com.solbevex.env.client;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.env.capsule.EnvACSummaryPseudoCapsule;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.gui.AppCodeLoaderDetailDialog;

public class AppCodeLoaderDetailBoss extends BaseBoss
{
  public AppCodeLoaderDetailBoss(EnvACSummaryPseudoCapsule _pcap)
  {
    pcap = _pcap;
    aclDetailDialog = new AppCodeLoaderDetailDialog(this);
  }

  public void populateComponents()
  {
    populateComponents(aclDetailDialog.getNewScreenComponents(), pcap.getNewAppCodeCapsule().getCapsuleFields());
    populateComponents(aclDetailDialog.getOldScreenComponents(), pcap.getOldAppCodeCapsule().getCapsuleFields());
  }

  public AppCodeLoaderDetailDialog getDetailDialog()
  {
    return aclDetailDialog;
  }

  public EnvACSummaryPseudoCapsule getAppCodePseudoCapsule()
  {
    return pcap;
  }

  public String getAppCodeString()
  {
    return (String)pcap.getFieldAt(EnvACSummaryPseudoCapsule.APP_CODE/*DELIVER_CON.APPCODE_CODE*/);
  }

  public void updateAppCode()
  {
    if (pcap.isDirty())
    {
      // The user is stamped before gatherData runs, so the field array handed to gatherData
      // already holds it; the old capsule is never written back here.
      pcap.getNewAppCodeCapsule().setFieldAt(EnvAppCodeCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
      pcap.getNewAppCodeCapsule().setCapsuleFields(gatherData(aclDetailDialog.getNewScreenComponents(), pcap.getNewAppCodeCapsule().getCapsuleFields()));
    }
  }

  private RemoteBasePlugin plugin = SessionManager.aiPlugin;
  private EnvACSummaryPseudoCapsule pcap;
  private AppCodeLoaderDetailDialog aclDetailDialog;
}
