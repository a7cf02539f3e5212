/*
 * Keeps registered workflow boss listeners and broadcasts lifecycle events to them: locking,
 * unlocking, saving, token parsing, and steps being added, removed, disabled or enabled. Each
 * public fire method pairs an integer event id with an anonymous dispatcher that calls exactly one
 * listener callback. It then passes through one of the private overloads, which build a
 * WorkflowBossEvent carrying a step, an exception or a return packet. The last overload walks the
 * listener list and hands the same event object to each listener in registration order, on the
 * calling thread. The id and the callback are chosen independently, so several fire methods share
 * an id or a callback.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.wf.bean.WorkflowStep;

import java.util.ArrayList;
import java.util.List;

public final class WorkflowBossListenerList {
   /**
    * Raw list of listeners in registration order; duplicates are allowed, so a listener added
    * twice receives each event twice.
    */
   private List listeners;

   public WorkflowBossListenerList() {
      // Capacity 1 is only an initial size; the list grows as listeners are added.
      this.listeners = new ArrayList(1);
   }

   public void addListener(WorkflowBossListener listener) {
      this.listeners.add(listener);
   }

   public void removeListener(WorkflowBossListener listener) {
      // Removes only the first entry equal to the listener; removing one that is not registered
      // does nothing.
      this.listeners.remove(listener);
   }

   /**
    * Id 0 with no payload: the step-less overload fills the step with null.
    */
   public void fireWorkflowLockedEvent(WorkflowBoss workflowBoss) {
      this.fireWorkflowBossEvent(0, workflowBoss, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowLocked(workflowBossEvent);
         }
      });
   }

   public void fireWorkflowUnlockedEvent(WorkflowBoss workflowBoss) {
      this.fireWorkflowBossEvent(1, workflowBoss, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowUnlocked(workflowBossEvent);
         }
      });
   }

   public void fireWorkflowAboutToSaveEvent(WorkflowBoss workflowBoss) {
      this.fireWorkflowBossEvent(2, workflowBoss, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowAboutToSave(workflowBossEvent);
         }
      });
   }

   public void fireWorkflowSavedEvent(WorkflowBoss workflowBoss) {
      this.fireWorkflowBossEvent(3, workflowBoss, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowSaved(workflowBossEvent);
         }
      });
   }

   /**
    * All three parsing overloads use id 4. This one calls workflowAboutToPreparseTokens, while the
    * ones taking a return packet or an exception call workflowTokensPreparsed, so the callback,
    * not the id, separates before from after.
    */
   public void fireWorkflowParsingEvent(WorkflowBoss workflowBoss) {
      this.fireWorkflowBossEvent(4, workflowBoss, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowAboutToPreparseTokens(workflowBossEvent);
         }
      });
   }

   public void fireWorkflowParsingEvent(WorkflowBoss workflowBoss, ReturnPacket returnPacket) {
      this.fireWorkflowBossEvent(4, workflowBoss, returnPacket, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowTokensPreparsed(workflowBossEvent);
         }
      });
   }

   public void fireWorkflowParsingEvent(WorkflowBoss workflowBoss, Exception exception) {
      this.fireWorkflowBossEvent(4, workflowBoss, exception, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowTokensPreparsed(workflowBossEvent);
         }
      });
   }

   public void fireWorkflowParsedEvent(WorkflowBoss workflowBoss, ReturnPacket returnPacket) {
      this.fireWorkflowBossEvent(5, workflowBoss, returnPacket, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowTokensPreparsed(workflowBossEvent);
         }
      });
   }

   /**
    * Shares id 3 and workflowSaved with the plain saved event; a listener sees the failure only
    * through the exception carried on the event.
    */
   public void fireWorkflowSavedEvent(WorkflowBoss workflowBoss, Exception exception) {
      this.fireWorkflowBossEvent(3, workflowBoss, exception, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowSaved(workflowBossEvent);
         }
      });
   }

   /**
    * Step events use ids 6 to 9 and carry the affected step on the event.
    */
   public void fireWorkflowStepAddedEvent(WorkflowBoss workflowBoss, WorkflowStep step) {
      this.fireWorkflowBossEvent(6, workflowBoss, step, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowStepAdded(workflowBossEvent);
         }
      });
   }

   public void fireWorkflowStepRemovedEvent(WorkflowBoss workflowBoss, WorkflowStep step) {
      this.fireWorkflowBossEvent(7, workflowBoss, step, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowStepRemoved(workflowBossEvent);
         }
      });
   }

   public void fireWorkflowStepDisabledEvent(WorkflowBoss workflowBoss, WorkflowStep step) {
      this.fireWorkflowBossEvent(8, workflowBoss, step, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener listener) {
            listener.workflowStepDisabled(workflowBossEvent);
         }
      });
   }

   public void fireWorkflowStepEnabledEvent(WorkflowBoss workflowBoss, WorkflowStep step) {
      this.fireWorkflowBossEvent(9, workflowBoss, step, new WorkflowBossListenerList.EventDispatcher() {
         public void dispatchEventTo(WorkflowBossEvent workflowBossEvent, WorkflowBossListener registeredListener) {
            registeredListener.workflowStepEnabled(workflowBossEvent);
         }
      });
   }

   /**
    * The cast to WorkflowStep picks the step overload; a bare null would match the WorkflowStep,
    * Exception and ReturnPacket overloads alike and would not compile.
    */
   private void fireWorkflowBossEvent(int id, WorkflowBoss boss, WorkflowBossListenerList.EventDispatcher dispatcher) {
      this.fireWorkflowBossEvent(id, boss, (WorkflowStep)null, dispatcher);
   }

   private void fireWorkflowBossEvent(int id, WorkflowBoss boss, WorkflowStep step, WorkflowBossListenerList.EventDispatcher dispatcher) {
      this.fireWorkflowBossEvent(new WorkflowBossEvent(id, boss, step), dispatcher);
   }

   private void fireWorkflowBossEvent(int id, WorkflowBoss boss, Exception exception, WorkflowBossListenerList.EventDispatcher dispatcher) {
      this.fireWorkflowBossEvent(new WorkflowBossEvent(id, boss, exception), dispatcher);
   }

   private void fireWorkflowBossEvent(int id, WorkflowBoss boss, ReturnPacket returnPacket, WorkflowBossListenerList.EventDispatcher dispatcher) {
      this.fireWorkflowBossEvent(new WorkflowBossEvent(id, boss, returnPacket), dispatcher);
   }

   /**
    * Every listener gets the same event instance, so changes one listener makes to it are visible
    * to later ones. A listener that throws ends the loop, and the listeners after it do not
    * receive the event.
    */
   private void fireWorkflowBossEvent(WorkflowBossEvent event, WorkflowBossListenerList.EventDispatcher dispatcher) {
      SafeVectorEnumerator enumeration = new SafeVectorEnumerator(this.listeners);

      while(enumeration.hasMoreElements()) {
         WorkflowBossListener listener = (WorkflowBossListener)enumeration.nextElement();
         dispatcher.dispatchEventTo(event, listener);
      }

   }

   /**
    * Callback supplied by each fire method, so the one loop above can call any of the listener
    * methods.
    */
   private interface EventDispatcher {
      void dispatchEventTo(WorkflowBossEvent event, WorkflowBossListener listener);
   }
}
