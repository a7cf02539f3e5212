/*
 * Carries a preparse return packet to listeners; start events fired by
 * FieldSecurityPreparseListenerList carry null.
 */
package com.solbevex.core.client;

import com.solbevex.core.packet.FieldSecurityPreparseReturnPacket;

public class FieldSecurityPreparseEvent
{
  protected FieldSecurityPreparseReturnPacket returnPacket = null;

  public FieldSecurityPreparseEvent(FieldSecurityPreparseReturnPacket returnPacket)
  {
    this.returnPacket = returnPacket;
  }

  public FieldSecurityPreparseReturnPacket getReturnPacket()
  {
    return returnPacket;
  }

  public void setReturnPacket(FieldSecurityPreparseReturnPacket returnPacket)
  {
    this.returnPacket = returnPacket;
  }
}
