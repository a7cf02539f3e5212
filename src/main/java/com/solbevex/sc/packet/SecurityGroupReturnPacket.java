/*
 * Extends the entity return result with several results attached after construction: ownership and
 * charge-code rule objects, request-type and refresh lists, a used-by-requests flag and a locked
 * pool ID. Each starts at a default and changes only through its setter. A getter whose setter was
 * never called returns null, false or -1.
 */
package com.solbevex.sc.packet;

import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.packet.EntityReturnPacket;

import java.util.List;

public class SecurityGroupReturnPacket extends EntityReturnPacket
{
  protected Object ownershipReturnObject = null;
  protected Object chargeCodeRulesReturnObject = null;
  protected List requestTypeReturnObject = null;
  protected List refreshReturnObject = null;

  protected boolean usedByRequestsValue = false;
  
  protected int lockedCapPoolId = -1;

  public SecurityGroupReturnPacket(String event, CallableStatementResults csr, String primaryKeyHashValue)
  {
    super(event, csr, primaryKeyHashValue);
  }

  public Object getRequestTypeReturnObject()
  {
    return this.requestTypeReturnObject;
  }

  /**
   * Takes an Object but casts it to List, so a non-List argument throws ClassCastException, while
   * null is stored as null. The getter hands the value back typed as Object, and
   * setRefreshReturnObject behaves the same way.
   */
  public void setRequestTypeReturnList(Object vector)
  {
    this.requestTypeReturnObject = ((List)vector);
  }

  public Object getRefreshReturnObject()
  {
    return this.refreshReturnObject;
  }

  public void setRefreshReturnObject(Object vector)
  {
    this.refreshReturnObject = ((List)vector);
  }

  public boolean getUsedByRequests()
  {
    return this.usedByRequestsValue;
  }

  public void setUsedByRequests(boolean b)
  {
    this.usedByRequestsValue = b;
  }

  public Object getOwnershipReturnObject() {
    return this.ownershipReturnObject;
  }

  public void setOwnershipReturnObject(Object ownershipReturnObject) {
    this.ownershipReturnObject = ownershipReturnObject;
  }

  public Object getChargeCodeRulesReturnObject()
  {
    return this.chargeCodeRulesReturnObject;
  }

  public void setChargeCodeRulesReturnObject(Object chargeCodeRulesReturnObject)
  {
    this.chargeCodeRulesReturnObject = chargeCodeRulesReturnObject;
  }
  
  public void setLockedCapPoolId(int poolID)
  {
	 lockedCapPoolId = poolID;
  }
  
  public int getLockedCapPoolId()
  {
    return lockedCapPoolId;
  }
}
