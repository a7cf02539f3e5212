/*
 * Drives one entity's detail screen. It holds the entity's capsule, its data and layout maps, and
 * the internal frame that shows the entity, and it moves data between that frame and the server
 * plugin. An init overload must run before anything else: the overloads without a capsule create a
 * blank capsule and mark the entity new, while the capsule overloads load the stored record by its
 * primary key and populate a newly built frame. Saving gathers the frame's data, sends it through
 * SessionManager.sysPlugin, and applies the return packet to the capsule and the frame.
 */
package com.solbevex.core.client;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.CapsuleProvider;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.DefaultInternalFrame;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

public class DefaultBoss extends BaseBoss implements CapsuleProvider
{
  /**
   * Replaced by init; getNewInternalFrame instantiates whatever name is stored here by reflection,
   * so it must name a DefaultInternalFrame type with an accessible no-argument constructor.
   */
  protected String internalFrameClassName = "com.solbevex.core.gui.DefaultInternalFrame";

  public LockableCapsule getNewCapsule() throws AppException
  {
    BaseCapsule cap = dataMap.getNewCapsule();
    // A non-lockable capsule gets no defaults and null is returned, so init then leaves the boss
    // with a null capsule.
    if (cap instanceof LockableCapsule)
    {
      cap.setCapsuleDefaults();
      return (LockableCapsule) cap;
    }

    return null;
  }

  public DefaultInternalFrame getNewInternalFrame()
  {
    Class clazz = null;
    DefaultInternalFrame internalFrame = null;


    try
    {
      // Any failure here becomes an IllegalArgumentException naming the class: the class is not
      // found, cannot be instantiated, or is not a DefaultInternalFrame.
      clazz = Class.forName(internalFrameClassName);
      internalFrame = (DefaultInternalFrame) clazz.newInstance();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new IllegalArgumentException(MessageFormatter.formatMessage(
          ResourceUtil.getValue("KNTA_Resources", "FAILED_TO_DYNAMICALLY_LOAD_CLASS_ERROR.TXT"),
          new String[]{"" + internalFrameClassName}));
    }
    // The frame is linked back to this boss before it is returned.
    internalFrame.init(this);

    return internalFrame;
  }

  public LockableCapsule loadEntity(Integer primaryKey) throws AppException, RemoteException
  {
    // The reply packet holds the loaded capsule under the entity ID.
    DynamicPacket dp = SessionManager.sysPlugin.loadEntity(new Integer(getDataMap().getEntityID()), primaryKey);
    LockableCapsule cap = (LockableCapsule) dp.getObject(new Integer(dataMap.getEntityID()));

    // The hook runs before the packet is stored and displayed, so its changes reach both
    // savedPacket and the frame.
    updatePacketBeforeDisplay(dp);

    // Kept so the capsule form of init can populate a frame that is built only after loading.
    savedPacket = dp;

    // The frame is null during the capsule form of init, so display is deferred there.
    if (frame != null)
    {
      frame.populate(dp);
    }

    return cap;
  }

  public void saveEntity() throws AppException, RemoteException
  {
    // Put the user id into the last modified user field.
    capsule.setFieldAt(getLastUpdatedByColumn(), SessionManager.getUserID());

    // Needs a non-null frame, so this only works after init.
    DynamicPacket savePacket = frame.gather();

    Integer entityID = new Integer(dataMap.getEntityID());

    DynamicPacket dp = SessionManager.sysPlugin.saveEntity(entityID, savePacket);

    postSaveProcess(dp);
  }

  public int getLastUpdatedByColumn()
  {
    return ColumnMapManager.getColumnNumber(dataMap.getEntityID(), "LAST_UPDATED_BY");
  }

  public void postSaveProcess(DynamicPacket dp) throws AppException, RemoteException
  {
    // The part of the return packet stored under this entity's ID goes to the capsule first, then
    // the whole packet goes to the frame.
    getCapsule().applyReturnPacket((ReturnPacket) dp.getObject(getDataMap().getEntityID()));
    frame.applyReturnPacket(dp);
  }

  public void setWorkbench(CLWorkbenchUpdatable wb)
  {
    workbench = wb;
  }

  public CLWorkbenchUpdatable getWorkbench()
  {
    return workbench;
  }

  public void init(DataMap dataMap, LayoutMap layoutMap, String internalFrameClassName) throws AppException
  {
    this.dataMap = dataMap;
    this.layoutMap = layoutMap;
    this.internalFrameClassName = internalFrameClassName;

    // The capsule and the new flag are set before the frame is built, so the frame's init(this)
    // runs on a boss that already has its capsule.
    capsule = getNewCapsule();
    isNewEntity = true;
    frame = getNewInternalFrame();
  }

  public void init(DataMap dataMap, LayoutMap layoutMap) throws AppException
  {
    init(dataMap, layoutMap, internalFrameClassName);
  }

  public void init(DataMap dataMap, LayoutMap layoutMap, String internalFrameClassName, BaseCapsule capsule) throws RemoteException, AppException
  {
    this.dataMap = dataMap;
    this.layoutMap = layoutMap;
    this.internalFrameClassName = internalFrameClassName;

    // Throws ClassCastException if the given capsule is not lockable.
    this.capsule = (LockableCapsule) capsule;
    isNewEntity = false;

    // Clearing the frame stops loadEntity from populating a frame from an earlier init; the new
    // frame is filled from savedPacket instead.
    frame = null;

    loadEntityFromCapsule();

    frame = getNewInternalFrame();
    frame.populate(savedPacket);
  }

  public void init(DataMap dataMap, LayoutMap layoutMap, BaseCapsule capsule) throws RemoteException, AppException
  {
    init(dataMap, layoutMap, internalFrameClassName, capsule);
  }

  public DefaultInternalFrame getInternalFrame()
  {
    return frame;
  }

  public void populate(BaseCapsule cap)
  {
    DynamicPacket packet = new DynamicPacket();
    packet.setObject(dataMap.getEntityID(), cap);
    frame.populate(packet);
  }

  public void populateComponents()
  {
    populateComponents(frame.getScreenComponents(), getCapsule().getCapsuleFields());
    throw new IllegalArgumentException("DefaultBoss: populate components should not be called");
  }

  protected void loadEntityFromCapsule() throws RemoteException, AppException
  {
    // The value in the primary-key column must be an Integer; the capsule is then replaced by the
    // freshly loaded one.
    int keyColumn = ColumnMapManager.getColumnNumber(dataMap.getEntityID(), dataMap.getPrimaryKeyColumnName());

    capsule = loadEntity((Integer) capsule.getFieldAt(keyColumn));
  }

  public Object getUserPrimaryKey()
  {
    // Reads the user-facing key column, which is separate from the primary-key column used for
    // loading.
    int keyColumn = ColumnMapManager.getColumnNumber(dataMap.getEntityID(), dataMap.getUserPrimaryKeyColumnName());
    return capsule.getFieldAt(keyColumn);
  }

  public void reloadEntity()
  {
    try
    {
      // Saved entities are reloaded and their workbench row is refreshed; new ones go to
      // refreshNewEntity. Errors are shown in a dialog, not rethrown.
      if (!isNewEntity())
      {
        loadEntityFromCapsule();
        updateTable();
      }
      else
      {
        refreshNewEntity();
      }
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(frame, e);
    }
    catch (RemoteException e)
    {
      CLOptionPane.showMessageDialog(frame, e);
    }
  }

  /**
   * Does nothing here; reloadEntity calls it in place of a server reload while the entity has
   * never been saved.
   */
  public void refreshNewEntity() throws AppException
  {

  }

  public void defaultSaveEntity() throws AppException, RemoteException
  {
    // Only new entities or locked ones are saved; otherwise only an error dialog is shown and
    // nothing is sent.
    if (isNewEntity || (getLockableCapsule().isLocked()))
    {
      // Screen values are copied into the capsule and marked dirty before saveEntity gathers the
      // frame's packet.
      getCapsule().setCapsuleFields(gatherData(frame.getScreenComponents(), getCapsule().getCapsuleFields()));
      getCapsule().setDirty(true);
      saveEntity();

      // The old flag is kept because the field is cleared before the workbench update that depends
      // on it.
      boolean saveNewEntity = isNewEntity;

      isNewEntity = false;

      DPCacheManager.clearCache();
      ValidationManager.clearValidationIDCache();

      // For a new entity the workbench receives UPDATE_DELETE, then UPDATE_SAVE, then UPDATE_NONE;
      // a saved entity receives only the last two.
      if (saveNewEntity)
      {
        workbench.updateTable(CLWorkbenchUpdatable.UPDATE_DELETE, getLockableCapsule());
      }

      updateTable();

      workbench.updateTable(CLWorkbenchUpdatable.UPDATE_NONE, getLockableCapsule());
    }
    else
    {
      CLOptionPane.showMessageDialog(frame, new AppException("KNTA_Messages", "INTERNAL_ERROR",
          ResourceUtil.getValue("KNTA_Resources", "SAVE_UNLOCKED_ENTITY_ERROR.TXT")));
    }
  }

  public void updateTable()
  {
    getWorkbench().updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, getLockableCapsule());
  }

  public void copyEntity()
  {
    getWorkbench().copyEntityFromDetail((LockableCapsule) getCapsule());
  }

  public void deleteEntity()
  {
    getWorkbench().deleteEntityFromDetail((LockableCapsule) getCapsule());
  }

  public void lockEntity() throws LockException, AppException, RemoteException
  {
    // Only saved entities that are not yet locked are locked.
    if (!isNewEntity && !getLockableCapsule().isLocked())
    {
      SessionManager.lock(getLockableCapsule());
    }
  }

  public void unlockEntity() throws AppException, RemoteException
  {
    if (!isNewEntity && getLockableCapsule().isLocked())
    {
      SessionManager.unlock(getLockableCapsule());
    }
  }

  public BaseCapsule getCapsule()
  {
    return capsule;
  }

  public LockableCapsule getLockableCapsule()
  {
    return capsule;
  }

  protected void updatePacketBeforeDisplay(DynamicPacket dp) throws AppException, RemoteException
  {
    // override me
  }

  protected LockableCapsule capsule = null;
  protected DefaultInternalFrame frame;
  /**
   * True from the blank init until the first defaultSaveEntity that passes its lock check; false
   * after the capsule init.
   */
  protected boolean isNewEntity;
  /**
   * Set only through setWorkbench; defaultSaveEntity and updateTable dereference it.
   */
  protected CLWorkbenchUpdatable workbench;
  protected DataMap dataMap;
  protected LayoutMap layoutMap;
  protected DynamicPacket savedPacket;

  public boolean isNewEntity()
  {
    return isNewEntity;
  }

  public boolean isEditable()
  {
    return isCapsuleEditable();
  }

  public boolean isCapsuleEditable()
  {
    return (!isCapsuleSeedData() && doesUserHaveAccess());
  }

  public boolean isCapsuleSeedData()
  {
    // A null capsule counts as not seeded.
    if (getLockableCapsule() != null)
    {
      return getLockableCapsule().isSeeded();
    }
    else
    {
      return false;
    }
  }

  public boolean doesUserHaveAccess()
  {
    int[] accessLocks = getDataMap().getAccessLocks();

    // A null lock list grants access. Entries of -1 are skipped, and the first lock the user can
    // unlock grants access. An empty array, or one holding only -1, denies it. Example: {-1, 7}
    // grants access only if canUserUnlock(7) is true.
    if (accessLocks == null)
    {
      return true;
    }
    else
    {
      for (int i = 0; i < accessLocks.length; i++)
      {
        if (accessLocks[i] == -1)
        {
          continue;
        }

        if (SessionManager.canUserUnlock(accessLocks[i]))
        {
          return true;
        }
      }
    }

    return false;
  }

  public DataMap getDataMap()
  {
    return dataMap;
  }

  public LayoutMap getLayoutMap()
  {
    return layoutMap;
  }

}
