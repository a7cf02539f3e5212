/*
 * Bundles a notification template capsule, its column list and a scope-change flag, plus an
 * optional untyped ownership payload set after construction. The capsule and column fields are
 * public, so callers can read them directly or through getCapsule and getColumns.
 */
package com.solbevex.sc.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;

import java.util.List;

public class NotificationTemplateSavePacket extends BasePacket
{
  public NotificationTemplateCapsule notificationTemplate;
  public List notificationColumns;
  private boolean canChangeScope;
  /**
   * Null until setOwnershipCapsules is called.
   */
  private Object ownershipCapsules;

  public NotificationTemplateCapsule getCapsule()
  {
    return this.notificationTemplate;
  }

  public NotificationTemplateSavePacket(NotificationTemplateCapsule capsule, List columns, boolean canChangeScope)
  {
    this.notificationTemplate = capsule;
    this.notificationColumns = columns;
    this.canChangeScope = canChangeScope;
  }

  /**
   * Defaults canChangeScope to true.
   */
  public NotificationTemplateSavePacket(NotificationTemplateCapsule capsule, List columns)
  {
    this(capsule, columns, true);
  }

  public List getColumns()
  {
    return this.notificationColumns;
  }

  public boolean canChangeScope() {
    return this.canChangeScope;
  }

  public Object getOwnershipCapsules() {
    return this.ownershipCapsules;
  }

  public void setOwnershipCapsules(Object ownershipCapsules) {
    this.ownershipCapsules = ownershipCapsules;
  }
}
