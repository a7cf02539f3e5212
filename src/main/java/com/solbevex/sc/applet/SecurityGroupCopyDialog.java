package com.solbevex.sc.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.BaseCopyDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.SecurityGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog that copies a security group under a new name.
 */
public class SecurityGroupCopyDialog extends BaseCopyDialog  {

  private SecurityGroup copyFrom;

  /**
   * Maximum length of the new security group name.
   */
  public static int SECURITY_GROUP_NAME_COL_SIZE = 200;
  
  public SecurityGroupCopyDialog(SecurityGroup source) {
    super(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_ENTITY_NAME.TXT"),
          source.getSecurityGroupName(),
          ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_NAME_PROMPT.TXT"),
          SECURITY_GROUP_NAME_COL_SIZE);
    setSource(source);
    copyFrom = source;
  }

  /**
   * Copies the source security group; any failure is shown to the user and
   * vetoes the action.
   */
  protected Object copy() throws VetoActionException {
    try {
      // Only the new name is sent; all other values come from the source group on the server.
      Map newInfo = new HashMap(11);
      newInfo.put("name", getCopyName());
      return Home.copy(SecurityGroup.class, copyFrom.getSecurityGroupId(), newInfo, SessionManager.serverCon);
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
      throw new VetoActionException();
    } catch (Exception e) {
      // Failures other than AppException are wrapped so the same message dialog can show them.
      CLOptionPane.showMessageDialog(this, new AppException(e));
      throw new VetoActionException();
    }
  }
}
