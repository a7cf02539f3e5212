/*
 * Keeps preparse listeners in add order and fires start or update events to each one. A private
 * EventDispatcher lets both fire methods share one loop while choosing which listener method is
 * called. Duplicate adds are kept, and remove drops the first match.
 */
package com.solbevex.core.client;

import com.solbevex.core.packet.FieldSecurityPreparseReturnPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FieldSecurityPreparseListenerList
{
  private List listeners = new ArrayList(1);

  public void addListener(FieldSecurityPreparseListener listener)
  {
    listeners.add(listener);
  }

  public void removeListener(FieldSecurityPreparseListener listener)
  {
    listeners.remove(listener);
  }

  public void fireFieldSecurityPreparseStartEvent()
  {
    // Start events carry no packet.
    FieldSecurityPreparseEvent e = new FieldSecurityPreparseEvent(null);

    firePreparseEvent(e, new EventDispatcher()
    {
      public void dispatchEventTo(FieldSecurityPreparseEvent e, FieldSecurityPreparseListener l)
      {
        l.preparseStart(e);
      }
    });
  }

  public void fireFieldSecurityPreparseUpdateEvent(final FieldSecurityPreparseReturnPacket returnPacket)
  {
    FieldSecurityPreparseEvent e = new FieldSecurityPreparseEvent(returnPacket);

    firePreparseEvent(e, new EventDispatcher()
    {
      public void dispatchEventTo(FieldSecurityPreparseEvent e, FieldSecurityPreparseListener l)
      {
        l.preparseUpdate(e);
      }
    });
  }

  private void firePreparseEvent(FieldSecurityPreparseEvent e, EventDispatcher dispatcher)
  {
    // The live list is iterated, so a listener must not add or remove listeners while being
    // notified, or ArrayList's iterator throws ConcurrentModificationException.
    Iterator iter = listeners.iterator();

    while (iter.hasNext())
    {
      FieldSecurityPreparseListener l = (FieldSecurityPreparseListener) iter.next();
      dispatcher.dispatchEventTo(e, l);
    }
  }

  private interface EventDispatcher
  {
    public void dispatchEventTo(FieldSecurityPreparseEvent e, FieldSecurityPreparseListener l);
  }
}
