/*
 * Loads and saves workflow steps together with their children: each step's security entries, split
 * into ordinary security and SOD steps, and its notifications. On load, security is queried step
 * by step, while notifications come from one query over all step ids and their notification types
 * and are then matched back to steps by step id. On save, security is saved first, then the step's
 * notifications, keyed by the step id, with their return packets placed in the caller's packet.
 */
package com.solbevex.wf.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.NotificationAgent;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.bean.WorkflowStepBizBeanDescriptor;
import com.solbevex.wf.bean.WorkflowStepSecurity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class WorkflowStepDBAdapter extends BizBeanCollectionDBAdapter
{
   public static final WorkflowStepDBAdapter ME = new WorkflowStepDBAdapter();

   public WorkflowStepDBAdapter()
   {
      // Passes the step descriptor, the workflow_id column and the sort_order ordering to the base
      // adapter.
      super(WorkflowStepBizBeanDescriptor.ME, "workflow_id",
            "sort_order");
   }

   protected void loadChildrenBulk(BizBean[] beans, ConnectionHolder c)
      throws AppException
   {
      // load children in bulk for all workflow steps loaded
      if (beans.length == 0)
      {
         // Returning here skips both the per-step security queries and the notification query when
         // nothing was loaded.
         return;
      }

      WorkflowStep s = null;

      // load security list for all steps
      for (int i = 0; i < beans.length; i++)
      {
         s = (WorkflowStep) beans[i];

         // Security entries are queried once per step, so n steps cost n queries here, unlike the
         // single notification query below.
         List stepSecurityTotalList = WorkflowStepSecurityDBAdapter.ME
            .load(s.getWorkflowStepId(), c).toList();

         BizBeanCollection securityList = new BizBeanCollection();
         BizBeanCollection SODSteps = new BizBeanCollection();

         // sorting the sod steps and security list
         for (int j = 0; j < stepSecurityTotalList.size(); j++)
         {
            WorkflowStepSecurity sec = (WorkflowStepSecurity) stepSecurityTotalList
               .get(j);
            String securityTypeCode = sec.getSecurityTypeCode();

            // Entries whose type code matches the source-step code become SOD steps; every other
            // entry, including one with a null type code, goes to the ordinary security list.
            if (DBConstants.SECURITY_TYPE_SOURCE_STEP.getCodeAsString()
               .equals(securityTypeCode))
            {
               SODSteps.add(sec);
            }
            else
               securityList.add(sec);
         }

         s.setSecurity(securityList);
         s.setSODSteps(SODSteps);
      }
      // now load notifications in bulk
      String[] conditions = new String[beans.length];
      // A set removes duplicate types: steps with types 5, 5 and 7 give three step id conditions
      // but only the types 5 and 7.
      HashSet notificationTypeIds = new HashSet();
      for (int i = 0; i < conditions.length; i++)
      {
         s = (WorkflowStep) beans[i];
         conditions[i] = s.getWorkflowStepId().toString();
         notificationTypeIds.add(s.getNotificationType().toString());
      }
      String[] IDs = new String[notificationTypeIds.size()];
      Object[] objects = notificationTypeIds.toArray();
      for (int i = 0; i < IDs.length; i++)
      {
         IDs[i] = (String) objects[i];
      }
      // One call fetches notifications for every step id and type at once, for the session user.
      List notifications =
         NotificationAgent.getNotificationsForConditionValuesAndTypes(c.con,
               conditions, IDs, c.srv.getUsername());

      // associate the notifications back to the workflow steps (ew)
      Map sMap = new HashMap(beans.length);

      for (int i = 0; i < beans.length; i++)
      {
         s = ((WorkflowStep) beans[i]);
         // Clearing first means each step's list holds only notifications from this query, even
         // when the step had some before.
         s.setNotifications(null);
         // Keys are the step id as a string, the same form used for the condition values sent to
         // the query above.
         sMap.put(s.getWorkflowStepId().toString(), s);
      }

      for (int i = 0; i < notifications.size(); i++)
      {
         NotificationCapsule cap = (NotificationCapsule) notifications.get(i);
         // field 8 holds the workflow step id the notification belongs to
         s = (WorkflowStep) sMap.get(cap.getFieldAt(NotificationCapsule.CONDITION_VALUE));
         s.addNotification(cap);
      }
   }

   protected void saveChildren(BizBean bean, DataPacket rv, ConnectionHolder c)
      throws AppException
   {
      WorkflowStep s = (WorkflowStep) bean;
      // Security entries go through the security adapter's own save, using the same packet and
      // connection.
      WorkflowStepSecurityDBAdapter.ME.save(s.getAllSecurity(), rv, c);

      // The step id string is the condition value that ties saved notifications to this step, the
      // same key the load path matches on.
      String cv = s.getWorkflowStepId().toString();
      List savePackets = s.getNotificationsToSaveAsVector();

      List notificationReturnPackets =
         NotificationAgent.saveNotificationsForConditionValue(c.srv, c.dbs, cv,
               savePackets);
      // The notification results are stored under the bean's packet key plus -notifications, so a
      // step with key K gets K-notifications.
      rv.setObject(DataPacket.makeKey(bean) + "-notifications",
            notificationReturnPackets);
   }

   protected DataBeanSaver createSaver(ConnectionHolder c) throws AppException
   {
      // The implementation class is looked up by name on first use and cached in the static field;
      // later calls reuse it.
      DataBeanTHPersister saver = DataBeanTHPersister.makeStandardSaver(c,
            workflowDBAdapterImplClass == null
                  ? (workflowDBAdapterImplClass = loadClass("com.solbevex.wf.server.WorkflowDBAdapterImpl"))
                  : workflowDBAdapterImplClass, WorkflowDBAdapterImpl.logger);

      return saver;
   }

   static Class workflowDBAdapterImplClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * checked-exception handling.
     */
    static Class loadClass(final String className){
	    try {
	    	return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	    	throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
