/*
 * Extends the entity return result with a lookup type tag. Each constructor only passes its
 * arguments to EntityReturnPacket. Two build it from stored-procedure results and a primary key
 * hash value, and two from an explicit key and two timestamps; each pair has a variant that also
 * takes an event.
 */
package com.solbevex.sc.packet;

import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.packet.EntityReturnPacket;

import java.sql.Timestamp;

public class LookupReturnPacket extends EntityReturnPacket
{
	  
  protected String lookuptype;

  public LookupReturnPacket(CallableStatementResults csr, String primaryKeyHashValue)
  {
    super(csr, primaryKeyHashValue);
  }

  public LookupReturnPacket(String event, CallableStatementResults csr, String primaryKeyHashValue)
  {
    super(event, csr, primaryKeyHashValue);
  }

  public LookupReturnPacket(String primaryKey, Timestamp lastUpdateDate, Timestamp entityLastUpdateDate)
  {
    super(primaryKey, lastUpdateDate, entityLastUpdateDate);
  }

  public LookupReturnPacket(String event, String primaryKey, Timestamp lastUpdateDate, Timestamp entityLastUpdateDate)
  {
    super(event, primaryKey, lastUpdateDate, entityLastUpdateDate);
  }

  /**
   * The lookup type stays null unless it is set here, because no constructor fills it.
   */
  public void setLookupType(String lookuptype)
  {
    this.lookuptype = lookuptype;
  }

  public String getLookupType()
  {
    return this.lookuptype;
  }

  
}
