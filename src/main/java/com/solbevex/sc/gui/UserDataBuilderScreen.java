package com.solbevex.sc.gui;

import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.UserDataChangePacket;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Screen containing the main user data builder screen.  Maintains the state of
 * the screen including which area to view.
 */
public class UserDataBuilderScreen extends CLScreen implements ServerEventListener
{  
  /** Centered part of a workbench type screen. */
  private UserDataBuilderWorkbench udWorkbench;
  
  /**
   * Exposed through getters; fileNewMI holds the New submenu, and its Query item stays disabled.
   */
  private JMenuItem fileNewMI;
  private JMenuItem fileOpenMI;
  
  public void init(String name, Icon icon, CLScreenGroup group)
  {
    super.init(name, icon, group);

    // set up file menu parameters

    CLMenu m = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
    m.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
    CLMenuItem mi = new CLMenuItem(ResourceUtil.getValue("KSNC_Resources", "USER_DATA_MENU_ITEM.TXT"));
    m.add(mi);
    mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
    mi.setEnabled(false);
    m.add(mi);
    fileNewMI = m;

    mi = new CLMenuItem(ResourceUtil.getValue("KSNC_Resources", "OPEN_USER_DATA_MENU_ITEM.TXT"));
    mi.setMnemonic(ResourceUtil.getValueAsChar("KSNC_Resources", "OPEN_USER_DATA_MENU_ITEM_SHORTCUT.TXT"));
    fileOpenMI = mi;
    
    // set up layout of screen
    udWorkbench = new UserDataBuilderWorkbench();
    udWorkbench.setTitle(ResourceUtil.getValue("KSNC_Resources", "USER_DATA_WORKBENCH_TITLE.TXT"));
    udWorkbench.setFileTitle("");
    udWorkbench.setSavable(true);
    udWorkbench.setClosable(false);
    udWorkbench.setMaximizable(true);
    udWorkbench.setIconifiable(true);
    udWorkbench.setResizable(true);
    udWorkbench.setVisible(true);
    // Initial bounds of the workbench frame inside the screen.
    udWorkbench.setBounds(0,0,645,240);    
    addInternalFrame(udWorkbench);
    
    // Token builder set up with argument 8 and the system plugin of the session.
    TokenBoss.initTokenBuilder(this, 8, SessionManager.sysPlugin);
    // listen for user data updates and deletes from the server, only for
    // users holding unlock privilege 1007.
    if(SessionManager.canUserUnlock(1007))
    {
	    registerServerEventListener();
    }
  }

  public JMenuItem getFileNewMenuItem()
  {
    return fileNewMI;
  }

  public JMenuItem getFileOpenMenuItem()
  {
    return fileOpenMI;
  }
  
  /**
   * Register the server listeners for user data delete and update events.
   */
  private void registerServerEventListener()
  {
    // Event ids for delete and update must match the ids tested in serverNotify.
    SessionManager.addServerEventListener("IS#USERDATA#D", this);
    SessionManager.addServerEventListener("IS#USERDATA#U", this);    
  }
  
  /**
   * ServerEventListener notification call.  Perform actions based on the ServerEvent passed down.
   *
   * @param  serverEvent the event sent by the server.
   */
  public void serverNotify(ServerEvent serverEvent)
  {
    // Server events may arrive off the event thread, so frame updates are queued with invokeLater.
    // Events with other ids are ignored.
    if ("IS#USERDATA#D".equals(serverEvent.getID()))
    {
      // fill in the details of the ud deleted.
      UserDataCapsule udcap = (UserDataCapsule)serverEvent.getArg();
      SwingUtilities.invokeLater(new UpdateUserDataFrameClass(udcap, "IS#USERDATA#D"));
    }
    else if ("IS#USERDATA#U".equals(serverEvent.getID())) 
    {
      // fill in details of the ud updated -- just need change packet for this one.
      UserDataChangePacket udpk = (UserDataChangePacket)serverEvent.getArg();
      SwingUtilities.invokeLater(new UpdateUserDataFrameClass(udpk, "IS#USERDATA#U"));
    }
  }
  
  class UpdateUserDataFrameClass implements Runnable
  {
    String event;
    UserDataChangePacket cgpacket;
    
    public UpdateUserDataFrameClass(UserDataChangePacket packet, String event)
    {
      cgpacket = packet;
      this.event = event;
    }
    
    public UpdateUserDataFrameClass(UserDataCapsule capsule, String event)
    {
      // A delete is wrapped as a change packet with a null second argument so frames handle both
      // events through one method.
      cgpacket = new UserDataChangePacket(capsule, null);
      this.event = event;
    }
    
    public void run()
    {
      // Every open detail frame is notified; a failure in one is printed and does not stop the
      // others.
      JInternalFrame[] frames = getAllFrames();
      for (int i = 0; i < frames.length; i++)
      {
        if (frames[i] instanceof UserDataBuilderDetailInternalFrame)
        {
          try
          {
            ((UserDataBuilderDetailInternalFrame)frames[i]).handleServerEvent(event, cgpacket);
          }
          catch (Throwable ignore)
          {
            ignore.printStackTrace();
          }
        }
      }
    }
  }
}
