/*
 * Describes a change to a workflow step source: one of four type codes plus an optional capsule or
 * sub-workflow handle as payload. Listeners may veto only the two "about to" types and record a
 * reason, which whoever fired the event can read back through isVetoed and getReason.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.bean.SubWorkflowHandle;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.ConditionCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;

import java.util.EventObject;

public class WorkflowStepSourceEvent extends EventObject {
   protected Object obj;
   protected int type;
   /**
    * False until veto succeeds; the constructor sets it explicitly.
    */
   protected boolean vetoed;
   /**
    * Stays null unless veto is called, and may still be null if veto was given null.
    */
   protected String reason;
   public static final int ABOUT_TO_DELETE = 0;
   public static final int ABOUT_TO_ALLOW_FULL_EDITING = 3;
   public static final int DELETED = 1;
   public static final int EDITED = 2;

   public WorkflowStepSourceEvent(Object source, int type, Object obj) {
      super(source);
      // The payload may be null, but otherwise must be one of these four classes. This check runs
      // before the type check, so a bad payload is reported even when the type is also bad.
      if (obj != null && !(obj instanceof ApprovalCapsule) && !(obj instanceof ConditionCapsule) && !(obj instanceof ExecutionCapsule) && !(obj instanceof SubWorkflowHandle))
         throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KWFL_Resources", "INVALID_CLASS_FOR_CAPSULE_ERROR.TXT"), new String[]{new StringBuffer().append("").append(obj.getClass().getName()).toString()}));
      // Only codes 0 to 3 are accepted; for example 4 throws, with the number placed in the
      // message.
      if (type < 0 || type > 3)
         throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "UNKNOWN_TYPE_ERROR.TXT"), new String[]{new StringBuffer().append("").append(type).toString()}));
      else
         this.type = type;
      this.obj = obj;
      vetoed = false;
   }

   public int getType() {
      return type;
   }

   public Object getObject() {
      return obj;
   }

   public boolean isVetoed() {
      return vetoed;
   }

   public String getReason() {
      return reason;
   }

   public void veto(String reason) {
      // Only ABOUT_TO_DELETE and ABOUT_TO_ALLOW_FULL_EDITING can be vetoed; a repeated veto
      // overwrites the earlier reason.
      if (type == 0 || type == 3) {
         vetoed = true;
         this.reason = reason;
      } else {
         // Vetoing an EDITED or DELETED event fails at runtime instead of being ignored.
         throw new RuntimeException(ResourceUtil.getValue("KWFL_Resources", "CANNOT_VETO_EVENT_ERROR.TXT"));
      }
   }

   private String getTypeString() {
      switch (type) {
         case 3:
            return "ABOUT_TO_ALLOW_FULL_EDITING";

         case 2:
            return "EDITED";

         case 1:
            return "DELETED";

         case 0:
            return "ABOUT_TO_DELETE";
      }
      // Reached only for codes outside 0 to 3, which the constructor rejects.
      return "UNKNOWN";
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(getClass().getName()).append("[");
      buf.append("source=").append(getSource()).append(",");
      buf.append("type=").append(getTypeString()).append(",");
      buf.append("object=");
      // Only the payload's class name is printed, or null when there is no payload.
      buf.append(obj != null ? ((Object) (obj.getClass().getName())) : null);
      buf.append(",");
      buf.append("vetoed=").append(vetoed);
      if (vetoed)
         buf.append(",reason=\"").append(reason).append("\"");
      buf.append("]");
      return buf.toString();
   }
}
