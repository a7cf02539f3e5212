/*
 * Opens UserDetailInternalFrame headless on a user loaded through UserBoss, with every remote
 * interface the client uses answered from memory by one dynamic-proxy handler. connect puts the
 * fakes into the static holders BizBean, Home and SessionManager, sets the look and feel, an empty
 * icon and the logged-on user's access key. Because all of that is static, disconnect clears it
 * again together with the caches filled from the fakes. open() sets the user that the fake adapter
 * returns before UserBoss.load runs, so the screen is built from that user.
 */
package com.solbevex.sc.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.ISLookAndFeel;
import com.solbevex.core.packet.CrossTablePacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.sc.bean.ITGProduct;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.server.RemoteUserAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Builds the user detail screen headless from a user bean, the way the workbench opens a user,
 * against a server whose remote objects answer from memory.
 */
public class UserDetailInternalFrameTest
{
  // the user the fake adapter loads
  private User loaded;
  /**
   * Saved in connect so that disconnect can restore the look and feel that was active before.
   */
  private LookAndFeel lookAndFeel;

  /** Answers the remote calls of the screen: the user, the products, empty lists and packets. */
  private final InvocationHandler server = new InvocationHandler() {
    // Dispatches on the method name alone, whatever interface declares it, so every proxy made by
    // fake() shares these answers.
    public Object invoke(Object proxy, Method method, Object[] args)
    {
      String name = method.getName();
      Class type = method.getReturnType();
      // Agents and adapters are fakes on this same handler, so calls on them land here as well.
      if (name.equals("getAgent"))
        return fake(RemoteUserAgent.class);
      if (name.equals("getDBAdapter"))
        return fake(RemoteDBAdapter.class);
      // Returns whatever loaded holds at the time of the call, which is why tests set loaded
      // before loading.
      if (name.equals("loadWrapper"))
        return new User[] {loaded};
      if (name.equals("getAvailableProducts"))
        return new ArrayList(Arrays.asList(new ITGProduct[] {
            new ITGProduct(new Integer(1), "Deliver", "Deliver"),
            new ITGProduct(new Integer(2), "Create", "Create")}));
      if (name.equals("loadDPComponents"))
      {
        DPParamFieldsPacket packet = new DPParamFieldsPacket();
        packet.setContextID(new Integer(1));
        packet.setSectionId(new Integer(1));
        // the 20 user data fields of a user, none of them defined
        packet.setParamFieldCount(20);
        packet.setComponents(new com.solbevex.core.field.bean.Field[0][]);
        packet.setVisibleComponentIndices(new int[0]);
        return packet;
      }
      // Object methods also reach the handler; answering them by identity keeps the proxies usable
      // as map keys and in messages.
      if (name.equals("hashCode"))
        return new Integer(System.identityHashCode(proxy));
      if (name.equals("equals"))
        return Boolean.valueOf(proxy == args[0]);
      if (name.equals("toString"))
        return "fake " + method.getDeclaringClass().getName();
      // Any other method gets an empty list, false, 0 or null by its return type; a long or double
      // return would fail on the null.
      if (List.class.isAssignableFrom(type))
        return new ArrayList();
      if (type == boolean.class)
        return Boolean.FALSE;
      if (type == int.class)
        return new Integer(0);
      return null;
    }
  };

  private Object fake(Class type)
  {
    // Each call makes a new proxy, so two fakes of one type are never equal to each other.
    return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, server);
  }

  @Before
  public void connect() throws Exception
  {
    // the workbench's look, which draws its date and auto-complete fields
    lookAndFeel = UIManager.getLookAndFeel();
    UIManager.setLookAndFeel(new ISLookAndFeel());
    // The workbench's images are not in the repository (their names come from the resource
    // bundle, which ships empty): an empty icon stands for them, so no missing-image dialog opens.
    Field icons = IconCreator.class.getDeclaredField("icons");
    // icons is a private static map, so this entry stays until the JVM ends.
    icons.setAccessible(true);
    ((Map) icons.get(null)).put("", new ImageIcon());
    RemoteISIntegrityServer remoteServer = (RemoteISIntegrityServer) fake(RemoteISIntegrityServer.class);
    // The same fake serves as the server for both BizBean and Home.
    BizBean.setServer(remoteServer);
    Home.setServer(remoteServer);
    SessionManager.serverCon = (RemoteServerConnection) fake(RemoteServerConnection.class);
    SessionManager.sysPlugin = (RemoteBasePlugin) fake(RemoteBasePlugin.class);
    ServerSettingsPacket settings =
        new ServerSettingsPacket(false, false, false, "", "", false, TimeZone.getDefault(), false, "", false);
    settings.setPasswordExpDays(90);
    SessionManager.setServerSettings(settings);
    // the logged-on user may edit every user's ownership (access grant 1102), as an administrator
    AccessKey userKey = new AccessKey();
    userKey.addAccessKey(1102);
    Field key = SessionManager.class.getDeclaredField("userKey");
    // userKey is private and static, so it is written by reflection.
    key.setAccessible(true);
    key.set(null, userKey);
  }

  /** Drops the fake server and the caches filled from it, so other tests start from scratch. */
  @After
  public void disconnect() throws Exception
  {
    BizBean.cleanup();
    Home.cleanup();
    ListManager.clearAllCache();
    DPCacheManager.clearCache();
    // The servers are unset after the caches have been cleared.
    BizBean.setServer(null);
    Home.setServer(null);
    SessionManager.serverCon = null;
    SessionManager.sysPlugin = null;
    Field key = SessionManager.class.getDeclaredField("userKey");
    key.setAccessible(true);
    // Reset to null so the access grant does not carry over to other tests.
    key.set(null, null);
    UIManager.setLookAndFeel(lookAndFeel);
  }

  private User user(int id)
  {
    User user = new User();
    user.setUserId(new Integer(id));
    user.setUserName("jdoe");
    user.setFirstName("John");
    user.setLastName("Doe");
    user.setEnabledFlag(Boolean.TRUE);
    // Empty security info, so this user is in no security group.
    user.setUserSecurityInfo("");
    // The user holds only product 2, which the frame shows in its second check box.
    user.setUserProducts(new CrossTablePacket(new ArrayList(Arrays.asList(new CodeString[] {
        new CodeString("Create", new Integer(2))}))));
    user.setPlugTabInstances(new ArrayList());
    user.setOwnership(new ArrayList());
    return user;
  }

  private UserDetailInternalFrame open(int id) throws Exception
  {
    loaded = user(id);
    // load goes through the fake adapter, whose loadWrapper returns loaded.
    UserBoss boss = new UserBoss();
    boss.load(new Integer(id));
    return new UserDetailInternalFrame(null, boss);
  }

  @Test
  public void opensAUserAndGathersTheEdits() throws Exception
  {
    UserDetailInternalFrame frame = open(30001);

    assertEquals("jdoe", frame.userNameTextField.getData());
    assertEquals("Doe", frame.lastNameTextField.getData());
    assertTrue(frame.enabledCheckBox.isSelected());
    // the user holds the license of product 2 only
    assertFalse(frame.productCheckBoxes[0].isSelected());
    assertTrue(frame.productCheckBoxes[1].isSelected());
    assertEquals(UserDetailInternalFrame.BROWSE, frame.getStateManager().getState());
    // The primary key is the user id as text.
    assertEquals("30001", frame.getPrimaryKeyValue());

    frame.firstNameTextField.setData("Jane");
    frame.productCheckBoxes[0].setSelected(true);
    frame.productCheckBoxes[1].setSelected(false);
    UserBoss boss = (UserBoss) frame.getBoss();
    // gatherGUIData copies the screen back into the user bean; the selected products now come from
    // the check boxes, where only product 1 is ticked.
    boss.gatherGUIData(frame.getScreenComponents(), frame.getSelectedProducts(), frame.getUserDataPanel(),
        frame.getAcceleratorTab(), frame.securityGroupPanel, frame.orgSecurityGroupPanel, frame.getOwnershipPanel());

    assertEquals("Jane", boss.getUser().getFirstName());
    assertEquals(Arrays.asList(new Object[] {new CodeString("Deliver", new Integer(1))}), frame.getSelectedProducts());
  }

  @Test
  public void aSeededUserIsReadOnlyAndRefusesTheLock() throws Exception
  {
    // Id 1 opens in the SEEDED_DATA state, unlike 30001 above, and requestLock then throws
    // LockException.
    UserDetailInternalFrame frame = open(1);

    assertEquals(UserDetailInternalFrame.SEEDED_DATA, frame.getStateManager().getState());
    try
    {
      frame.requestLock(frame.firstNameTextField);
      fail("a seeded user must not be locked for editing");
    }
    catch (LockException expected)
    {
    }
  }

  @Test
  public void aGroupThatFailsToLoadLeavesTheUsersOtherGroupsListed() throws Exception
  {
    // group 6 loads; group 5 fails on the server
    final SecurityGroup group = new SecurityGroup();
    group.setSecurityGroupId(new Integer(6));
    group.setSecurityGroupName("Resource Managers");
    group.setEnabledFlag(Boolean.TRUE);
    group.setOrgUnit(new CodeString("", null));
    Field adapters = Home.class.getDeclaredField("adapters");
    // Home's adapter for SecurityGroup is swapped, so groups load from this handler instead of the
    // shared fake.
    adapters.setAccessible(true);
    ((Map) adapters.get(null)).put(SecurityGroup.class, Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {RemoteDBAdapter.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws AppException
          {
            // args[0] holds the requested ids; id 5 fails with AppException, and any other id gets
            // group 6.
            if (((Integer[]) args[0])[0].intValue() == 5)
              throw new AppException(new Exception("group 5 cannot be read"));
            return new SecurityGroup[] {group};
          }
        }));
    loaded = user(30002);
    // Ids 5 and 6, so one group fails to load and the other loads.
    loaded.setUserSecurityInfo("5,6");
    UserBoss boss = new UserBoss();
    boss.load(new Integer(30002));
    UserDetailInternalFrame frame = new UserDetailInternalFrame(null, boss);

    // a save gathers the groups from this panel, so a missing group 6 would be erased
    assertEquals(Arrays.asList(new Object[] {new CodeString("Resource Managers", new Integer(6))}),
        frame.securityGroupPanel.getLargeResultSet());
  }
}
