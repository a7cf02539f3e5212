package com.solbevex.core.client;

import com.solbevex.core.capsule.EntityRestrictionCapsule;
import com.solbevex.core.gui.EntityRestrictionPanel;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.EntityRestrictionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for bosses that save a panel's restriction capsules into a provider's packet, filed
 * by restriction type.
 */
public abstract class EntityRestrictionBoss extends BaseBoss
{

  protected EntityRestrictionPanel entityResPanel = null;
  protected EntityRestrictionCapsule entityResCapsule = null;
  protected EntityRestrictionCapsule oldEntityResCapsule = null;

  // Temporary pk given to added restrictions, which have no pk of their own yet
  protected static Integer TEMP_ID = new Integer(-1);

  public EntityRestrictionBoss(EntityRestrictionPanel entityResPanel)
  {
    this.entityResPanel = entityResPanel;
  }

  public void saveEntityRestrictionPacket(EntityRestrictionPanel entityResPanel, EntityRestrictionProvider savePacket)
  {
    List dirtyCapsules;
    // A missing list for this type is replaced with a new one, so dirty capsules are added after
    // any capsules already in the packet.
    if (savePacket.getEntityRestrictionsVector(getRestrictionTypeAsInt()) == null)
    {
      dirtyCapsules = new ArrayList();
    }
    else
    {
      dirtyCapsules = savePacket.getEntityRestrictionsVector(getRestrictionTypeAsInt());
    }

    List entityResCapsules = (List) entityResPanel.getData();

    if (entityResCapsules != null)
    {
      // Walks backwards, so dirty capsules are added in reverse panel order.
      for (int i = entityResCapsules.size() - 1; i >= 0; i--)
      {
        EntityRestrictionCapsule nextCap = (EntityRestrictionCapsule) entityResCapsules.get(i);
        if (nextCap.isDirty())
        {
          setupCapsuleInfo(nextCap, savePacket);
          dirtyCapsules.add(nextCap);
        }
      }

      // When the panel has no data, the packet is left unchanged.
      savePacket.setEntityRestrictionVector(dirtyCapsules, getRestrictionTypeAsInt());
    }
  }

  protected void setupCapsuleInfo(EntityRestrictionCapsule cap, EntityRestrictionProvider savePacket)
  {
    cap.setFieldAt(EntityRestrictionCapsule.CREATED_BY, savePacket.getLastUpdatedBy());
    // Every dirty capsule gets the shared temporary key, including ones that already had a key.
    cap.setFieldAt(EntityRestrictionCapsule.ENTITY_RESTRICTION_ID, TEMP_ID);
    cap.setFieldAt(EntityRestrictionCapsule.LAST_UPDATED_BY, savePacket.getLastUpdatedBy());
    cap.setFieldAt(EntityRestrictionCapsule.EXCLUDE_FLAG, "N");

    // The entity id goes into either the parent value or the parent id column
    if (isEntityParentValue())
    {
      cap.setFieldAt(EntityRestrictionCapsule.PARENT_VALUE, savePacket.getEntityId());
    }
    else
    {
      cap.setFieldAt(EntityRestrictionCapsule.CHILD_VALUE, savePacket.getEntityId());
    }

    cap.setFieldAt(EntityRestrictionCapsule.PARENT_ENTITY_ID, getParentEntityID());

    cap.setFieldAt(EntityRestrictionCapsule.CHILD_ENTITY_ID, getChildEntityID());

    cap.setFieldAt(EntityRestrictionCapsule.RESTRICTION_TYPE, getRestrictionType());
  }

  public void applyEntityRestrictionReturnPacket(EntityRestrictionPanel entityResPanel)
  {
    // Deleted capsules are removed, and the rest are marked as updates and clean so the next save
    // only sends new edits.
    List oldData = (List) entityResPanel.getData();
    CapsuleUtils.removeDeletedCapsules(oldData);
    for (int i = 0; i < oldData.size(); i++)
    {
      EntityRestrictionCapsule cap = (EntityRestrictionCapsule) oldData.get(i);
      cap.setUpdate(true);
      cap.setDirty(false);
    }
    entityResPanel.setData(oldData);
  }

  abstract public void loadEntityRestrictionPacket(EntityRestrictionPanel entityResPanel,
      EntityRestrictionProvider loadPacket);

  /**
   * Gets the parentEntityID attribute of the EntityRestrictionBoss object
   * 
   * @return The parentEntityID value
   */
  protected abstract Integer getParentEntityID();

  /**
   * Gets the childEntityID attribute of the EntityRestrictionBoss object
   * 
   * @return The childEntityID value
   */
  protected abstract Integer getChildEntityID();

  /**
   * Gets the restrictionType attribute of the EntityRestrictionBoss object
   * 
   * @return The restrictionType value
   */
  protected abstract String getRestrictionType();

  /**
   * Gets the restrictionTypeAsInt attribute of the EntityRestrictionBoss object
   * 
   * @return The restrictionTypeAsInt value
   */
  protected abstract int getRestrictionTypeAsInt();

  /**
   * Returns true if the entityID is used as the parent value, if false it is used as the parent ID.
   * 
   * @return The entityParentValue value
   */
  protected abstract boolean isEntityParentValue();
}
