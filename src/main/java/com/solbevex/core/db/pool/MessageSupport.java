/*
 * Keeps a lazily created list of listeners for one source object and broadcasts text messages to
 * each of them in registration order, passing that source along.
 */
package com.solbevex.core.db.pool;

import java.util.List;
import java.util.Vector;

public class MessageSupport {
   /**
    * Stays null until the first listener is added, and every method does nothing while it is null.
    */
   Vector listeners;
   Object source;

   public MessageSupport(Object source) {
      this.source = source;
   }

   public void addMessageListener(MessageListener l) {
      if (listeners == null)
         listeners = new Vector(3);
      // Duplicates are kept, so a listener added twice is notified twice, and one removal drops
      // only one occurrence.
      listeners.add(l);
   }

   public void removeMessageListener(MessageListener l) {
      if (listeners == null)
         return;
      listeners.removeElement(l);
   }

   public void removeAllMessageListeners() {
      if (listeners == null)
         return;
      listeners.removeAllElements();
   }

   public void sendMessage(String message, Object arg) {
      if (listeners == null)
         return;
      // Iterate over a copy so listeners may add or remove themselves while being notified
      List v = (List) listeners.clone();
      MessageListener l;
      for (int i = 0; i < v.size(); i++) {
         l = (MessageListener) v.get(i);
         l.messageReceived(source, message, arg);
      }
   }

   public void sendMessage(String message) {
      sendMessage(message, null);
   }

}
