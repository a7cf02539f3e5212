/*
 * Internal frame for editing a charge code: it sets its sizes on init and, before a save, vetoes
 * saving a code whose screen flag is "N" while the server reports that code as in use.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultInternalFrame;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.tmg.capsule.ChargeCodeCapsule;

import java.awt.Dimension;

public class ChargeCodeInternalFrame extends DefaultInternalFrame
{
  
  /**
   * Overrides <code>DefaultInternalFrame.init(DefaultBoss)</code>.
   */
  public void init(DefaultBoss boss)
  {
    super.init(boss);

    // Applied after the base initialisation: a minimum of 375 by 200 and a starting size of 400 by
    // 225.
    setMinimumSize(new Dimension(375, 200));
    setSize(new Dimension(400, 225));
  }
  
  public void verifyBeforeSave() throws VetoActionException {
    Integer ccId = (Integer) ((ChargeCodeCapsule) boss.getCapsule()).getFieldAt(ChargeCodeCapsule.CHARGE_CODE_ID);
    // The screen component at position 11 supplies the flag that is compared with "N" below.
    String yesNo = (String) componentSet.getScreenComponents()[11].getData();
    try {
      // The condition short-circuits, so the server is asked about use only for a stored code
      // (non-null id) with the flag set to "N".
      if ("N".equals(yesNo) && ccId != null && SessionManager.sysPlugin.isChargeCodeInUse(ccId)) {
        CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KTMG_Messages",
            "CANNOT_DISABLE_CHARGE_CODE_IN_USE"));
        throw new VetoActionException();
      }
    } catch (AppException e) {
      // Errors from the in-use check are shown in a dialog and not rethrown, so they do not veto
      // the save.
      CLOptionPane.showMessageDialog(this, e);
    }
    catch (RemoteException r) {     
      CLOptionPane.showMessageDialog(this, r);        
    }
  }
  
}
