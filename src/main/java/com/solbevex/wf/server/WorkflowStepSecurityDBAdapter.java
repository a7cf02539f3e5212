/*
 * Loads and saves workflow step security entries, keyed by workflow_step_id and returned in the
 * order the constructor sets; saving goes through the standard saver built over the workflow
 * adapter implementation class.
 */
package com.solbevex.wf.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.server.AppException;
import com.solbevex.wf.bean.WorkflowStepSecurityBizBeanDescriptor;

public class WorkflowStepSecurityDBAdapter
   extends BizBeanCollectionDBAdapter
{
   /**
    * Shared instance; the step adapter loads and saves its security entries through it.
    */
   public static final WorkflowStepSecurityDBAdapter ME =
      new WorkflowStepSecurityDBAdapter();

   public WorkflowStepSecurityDBAdapter()
   {
      super(WorkflowStepSecurityBizBeanDescriptor.ME, "workflow_step_id",
      // security lines are sorted by type code, then by user name, falling
      // back to security group name and finally to token
            "security_type_code, " + "DECODE( user_name, " + " NULL, "
                  + "DECODE(security_group_name, "
                  + " NULL, "
                  + "token, "
                  + " security_group_name "
                  + "), "
                  + " user_name"
                  + ")");

   }

   protected DataBeanSaver createSaver(ConnectionHolder c)
      throws AppException
   {
      // Same lazy lookup as in the step adapter, cached in this class's own static field.
      DataBeanTHPersister saver = DataBeanTHPersister.makeStandardSaver(c,
            workflowDBAdapterImplClass == null
                  ? (workflowDBAdapterImplClass = loadClass("com.solbevex.wf.server.WorkflowDBAdapterImpl"))
                  : workflowDBAdapterImplClass,
            WorkflowDBAdapterImpl.logger);
      return saver;
   }

   static Class workflowDBAdapterImplClass;

    /**
     * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError.
     */
    static Class loadClass(final String className){
	    try {
	    	return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	    	throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
