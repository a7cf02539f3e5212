/*
 * Drives the detail screen for one object type. A constructor either starts from capsule defaults
 * for a new type or loads an existing one through the server plugin, then hands commands, fields
 * and ownership data to the ObjectTypeDetailInternalFrame, which holds them from then on; the
 * getters and setters here simply forward to it. Saving gathers screen values into the capsule,
 * sends one save packet, applies the server's reply back to the capsule, frame and fields, and
 * keeps the shared OBJECT_TYPE_NAMES list in step with the enabled flag. The isNewObjectType and
 * isOriginallyEnabled flags record the state at load or at the last save, and each save compares
 * against them.
 */
package com.solbevex.dlv.client;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.gui.ObjectTypeDetailInternalFrame;
import com.solbevex.dlv.packet.ObjectTypeReturnPacket;
import com.solbevex.dlv.packet.ObjectTypeSavePacket;
import com.solbevex.rmi.RemoteException;

public
class ObjectTypeBoss extends BaseBoss
{
  //-----------------------------------------------------
  public
  void setWorkbench(CLWorkbenchUpdatable wb)
  {
    this.workbench = wb;
  }

  //-----------------------------------------------------
  public
  CLWorkbenchUpdatable getWorkbench()
  {
    return this.workbench;
  }

  //-----------------------------------------------------
  public
  ObjectTypeBoss()
  {
    // A new type starts from capsule defaults, and its enabled flag at this point becomes the
    // baseline that saveObjectType compares against.
    this.objTypeCapsule = new ObjectTypeCapsule();
    this.objTypeCapsule.setCapsuleDefaults();

    this.isNewObjectType = true;
    this.isOriginallyEnabled = objTypeCapsule.getFieldAt(ObjectTypeCapsule.ENABLED_FLAG)
        .equals("Y");

    this.objTypeFrame = new ObjectTypeDetailInternalFrame(this);

    if (SessionManager.canUserUnlock(1023))
    {
      this.userHasGrant = true;
    }
    // Called last, after the grant flag is settled, so the frame's state reflects the final flags.
    this.objTypeFrame.setProperState();
  }

  //-----------------------------------------------------
  public
  ObjectTypeBoss(ObjectTypeCapsule capsule)
    throws RemoteException, AppException
  {
    // The server load uses the given capsule as its key; the returned capsule, not the argument,
    // becomes the working copy.
    ObjectTypeSavePacket rtsp = SessionManager.aiPlugin.loadObjectType(capsule);
    this.objTypeCapsule = rtsp.getObjectTypeCapsule();
    this.isNewObjectType = false;
    // The enabled baseline is read from the argument capsule, not from the freshly loaded one.
    this.isOriginallyEnabled = capsule.getFieldAt(ObjectTypeCapsule.ENABLED_FLAG).equals("Y");

    this.objTypeFrame = new ObjectTypeDetailInternalFrame(this);

    // Child data is stored in the frame, so the frame must exist before these setters run.
    this.setCommandsCapsules(rtsp.getCommandsCapsules());
    this.setFields(rtsp.getFields());
    this.setOwnershipCapsules(rtsp.getOwnershipCapsules());

    if (SessionManager.canUserUnlock(1023))
    {
      this.userHasGrant = true;
    }

    this.objTypeFrame.getOwnershipPanel().setChildData(this.getOwnershipCapsules());
    // The ownership panel's answer replaces the grant value set just above, so the final flag
    // depends on the loaded ownership data.
    this.userHasGrant = this.objTypeFrame.getOwnershipPanel().doesUserHaveAccess();


    if (objTypeCapsule.isSeeded())
    {
      this.isSeedData = true;
    }
    this.objTypeFrame.setProperState();

  }

  //-----------------------------------------------------
  public
  ObjectTypeDetailInternalFrame createInternalFrame()
  {
    // The same frame instance is returned on every call, refreshed first.
    objTypeFrame.updateDisplay();

    return objTypeFrame;
  }

  //-----------------------------------------------------
  public
  void populateComponents()
  {
    // Copies capsule fields into the screen components, then recomputes the grant and seed flags
    // from the current data before the frame state is refreshed.
    populateComponents(objTypeFrame.getScreenComponents(), getObjectTypeCapsule()
                       .getCapsuleFields());
    this.objTypeFrame.getOwnershipPanel().setChildData(this.getOwnershipCapsules());
    this.userHasGrant = this.objTypeFrame.getOwnershipPanel().doesUserHaveAccess();
    this.isSeedData = getObjectTypeCapsule().isSeeded();

    this.objTypeFrame.setProperState();
  }

  //-----------------------------------------------------
  public
  void reloadObjectType()
  {
	ObjectTypeSavePacket rtsp;
    try
    {
      // A new type has nothing on the server yet, so reload does nothing for it; load errors are
      // shown in a dialog rather than thrown.
      if (!isNewObjectType())
      {
        rtsp = SessionManager.aiPlugin.loadObjectType(objTypeCapsule);
        objTypeCapsule = rtsp.getObjectTypeCapsule();
        this.setCommandsCapsules(rtsp.getCommandsCapsules());
        this.setFields(rtsp.getFields());
        this.setOwnershipCapsules(rtsp.getOwnershipCapsules());
      }
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(objTypeFrame, e);
    }
    catch (RemoteException e)
    {
      CLOptionPane.showMessageDialog(objTypeFrame, e);
    }
  }

  //-----------------------------------------------------
  public
  void saveObjectType()
    throws AppException, RemoteException
  {
    // An existing type that is not locked gets an error dialog and nothing is saved; a new type
    // skips the lock check.
    if (!isNewObjectType && !getObjectTypeCapsule().isLocked())
    {
      CLOptionPane.showMessageDialog(objTypeFrame,
          new AppException("KNTA_Messages", "INTERNAL_ERROR",
              ResourceUtil.getValue("KDLV_Resources",
                  "TRY_SAVING_UNLOCKED_OBJECT_TYPE_ERROR.TXT")));
    }
    else
    {
      // Screen values are gathered into the capsule, which is then marked dirty and stamped with
      // the current user before packing.
      getObjectTypeCapsule().setCapsuleFields(
          gatherData(objTypeFrame.getScreenComponents(), getObjectTypeCapsule().getCapsuleFields()));
      getObjectTypeCapsule().setDirty(true);
      getObjectTypeCapsule().setFieldAt(ObjectTypeCapsule.LAST_UPDATED_BY, SessionManager.getUserID());

      ObjectTypeSavePacket savePacket =
        new ObjectTypeSavePacket(getObjectTypeCapsule(), getFields(),
                                 getCommandsCapsules());
      savePacket.setOwnershipCapsules(getOwnershipCapsules());

      // The workflow cache is flushed when the type is new or when it moves from disabled to
      // enabled; for example, loaded with "N" and saved with "Y" gives true, while loaded with "Y"
      // and saved with "N" gives false.
      boolean needFlushWFCache = isNewObjectType;
      if (getObjectTypeCapsule().getFieldAt(ObjectTypeCapsule.ENABLED_FLAG).equals("Y") &&
          !isOriginallyEnabled)
      {
        needFlushWFCache = true;
      }

      ObjectTypeReturnPacket rtrp =
        SessionManager.aiPlugin.saveObjectType(savePacket, needFlushWFCache);
      // The reply is applied before the name and ID are read below, so the list entry uses the
      // capsule as updated by the server.
      applyObjectTypeReturnPacket(rtrp, getFields());
      this.objTypeFrame.getOwnershipPanel().applyReturnData(rtrp.getOwnershipReturnObject());
      final CodeString objCS =
        new CodeString((String) getObjectTypeCapsule().getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_NAME),
                       (Integer) getObjectTypeCapsule().getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_ID)); 
      
      if (isNewObjectType)
      {
        ListManager.newItemCreated("OBJECT_TYPE_NAMES", objCS);
      }

      // Enabled types are added to the list if they were not enabled before, and are then updated;
      // disabled types are removed. The baseline is reset so that the next save compares against
      // this one.
      if (getObjectTypeCapsule().getFieldAt(ObjectTypeCapsule.ENABLED_FLAG).equals("Y"))
      {
        if (!isOriginallyEnabled)
        {
          ListManager.newItemCreated("OBJECT_TYPE_NAMES", objCS);
        }

        ListManager.updateListItem("OBJECT_TYPE_NAMES", objCS);
        isOriginallyEnabled = true;
      }
      else
      {
        ListManager.removeListItem("OBJECT_TYPE_NAMES", objCS);
        isOriginallyEnabled = false;
      }

      // Once saved, the type counts as existing, so later lock, unlock and reload calls act on it.
      isNewObjectType = false;

      // clear all the caches
      DPCacheManager.clearCache();
      ValidationManager.clearValidationIDCache();
    }
  }

  //-----------------------------------------------------
  public
  void copyObjectType()
  {
    // Uses the workbench set through setWorkbench; it must be set before copy or delete is called.
    getWorkbench().copyEntityFromDetail(getObjectTypeCapsule());
  }


  //-----------------------------------------------------
  public
  void deleteObjectType()
  {
    getWorkbench().deleteEntityFromDetail(getObjectTypeCapsule());
  }

  //-----------------------------------------------------
  public
  void lockObjectType()
    throws LockException, AppException, RemoteException
  {
    // Locking is skipped for a new type and for a capsule that is already locked; unlocking
    // mirrors this.
    if ((!isNewObjectType) && (!getObjectTypeCapsule().isLocked()))
    {
      SessionManager.lock(getObjectTypeCapsule());
    }
  }


  //-----------------------------------------------------
  public
  void unlockObjectType()
    throws AppException, RemoteException
  {
    if ((!isNewObjectType) && (getObjectTypeCapsule().isLocked()))
    {
      SessionManager.unlock(getObjectTypeCapsule());
    }
  }

  //-----------------------------------------------------
  public
  ObjectTypeCapsule getObjectTypeCapsule()
  {
    return objTypeCapsule;
  }

  //-----------------------------------------------------
  public
  void applyObjectTypeReturnPacket(ObjectTypeReturnPacket rtrp,
                                   BizBeanCollection fields)
    throws AppException
  {
    // The server reply is applied to the capsule, the command rows in the frame and the fields
    // collection in turn, and the layout panel's hash key is then reset.
    getObjectTypeCapsule().applyReturnPacket(rtrp);
    objTypeFrame.applyCommandReturnPacket(
        rtrp.getCommandsReturnPacketArray());
    fields.applyReturnPacket(rtrp.getFieldsReturn());
    objTypeFrame.getLayoutPanel().resetHashTableKey();
  }

  //-----------------------------------------------------
  public
  TablePacket getCommandsCapsules()
  {
    return objTypeFrame.getCommandsCapsules();
  }

  //-----------------------------------------------------
  public
  void setCommandsCapsules(TablePacket commands)
  {
    objTypeFrame.setCommandsCapsules(commands);
  }

  //-----------------------------------------------------
  public
  BizBeanCollection getFields()
  {
    return objTypeFrame.getFields();
  }

  //-----------------------------------------------------
  public
  void setFields(BizBeanCollection fields)
  {
    objTypeFrame.setFields(fields);
  }

  //-----------------------------------------------------
  public
  String getObjectTypeName()
  {
    return (String) this.getObjectTypeCapsule().getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_NAME);
  }

  //-----------------------------------------------------
  public
  Integer getObjectTypeID()
  {
    return (Integer) this.getObjectTypeCapsule().getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_ID);
  }

  //-----------------------------------------------------
  public
  Object getOwnershipCapsules()
  {
    return objTypeFrame.getOwnershipCapsules();
  }

  //-----------------------------------------------------
  public
  void setOwnershipCapsules(Object ownershipCapsules)
  {
    objTypeFrame.setOwnershipCapsules(ownershipCapsules);
  }

  //-----------------------------------------------------
  private ObjectTypeCapsule objTypeCapsule = null;
  private ObjectTypeDetailInternalFrame objTypeFrame;
  private boolean isNewObjectType;
  private boolean isOriginallyEnabled;
  private CLWorkbenchUpdatable workbench;

  //-----------------------------------------------------
  public
  boolean isNewObjectType()
  {
    return this.isNewObjectType;
  }

  //-----------------------------------------------------
  public
  boolean isOriginallyEnabled()
  {
    return this.isOriginallyEnabled;
  }

  //-----------------------------------------------------
  public
  boolean isObjectTypeEditable()
  {
    return isCapsuleEditable();
  }

  //-----------------------------------------------------
  public
  boolean isCapsuleEditable()
  {
    // Editable means the capsule is not seed data and the session check passes; seed here means
    // not deletable, which is separate from the isSeedData flag taken from isSeeded.
    return (!isCapsuleSeedData() && this.doesUserHaveAccess());
  }

  //-----------------------------------------------------
  public
  boolean isCapsuleSeedData()
  {
    // A null capsule counts as not seed data.
    if (objTypeCapsule != null)
    {
      return !objTypeCapsule.isDeletable();
    }

    return false;
  }
  
  //-----------------------------------------------------
  public
  boolean doesUserHaveAccess()
  {
    // Asks the session on every call, unlike userHasGrant, which returns the value cached at load
    // or populate time.
    return SessionManager.canUserUnlock(1023);
  }

  //-----------------------------------------------------
  public
  boolean userHasGrant()
  {
    return this.userHasGrant;
  }

  //-----------------------------------------------------
  public
  boolean isSeedData()
  {
    return this.isSeedData;
  }

  //-----------------------------------------------------
  private boolean userHasGrant = true;
  private boolean isSeedData = false;
}

// end
