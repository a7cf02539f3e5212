/*
 * Extends the entity return result with a column ID fixed at construction and an untyped ownership
 * result attached afterwards through its setter.
 */
package com.solbevex.sc.packet;

import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.packet.EntityReturnPacket;

public class NotificationTemplateReturnPacket extends EntityReturnPacket
{
  private Integer columnID;

  /**
   * Null until setOwnershipReturnData is called; note that the setter and getter names differ.
   */
  private Object ownershipReturnObject;

  public NotificationTemplateReturnPacket(String event, CallableStatementResults csr, String primaryKeyHashValue, Integer columnID)
  {
    super(event, csr, primaryKeyHashValue);
    this.columnID = columnID;
  }

  public Integer getColumnIDAsInteger()
  {
    return this.columnID;
  }

  public Object getOwnershipReturnObject() {
    return this.ownershipReturnObject;
  }

  public void setOwnershipReturnData(Object ownershipReturnObject) {
    this.ownershipReturnObject = ownershipReturnObject;
  }
}
