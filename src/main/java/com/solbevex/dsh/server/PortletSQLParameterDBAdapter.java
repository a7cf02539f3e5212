/*
 * Collection adapter for portlet SQL parameters, keyed by the portlet_id and seq columns through
 * their bean descriptor, with ME as a shared instance.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.PortletSQLParameterBizBeanDescriptor;

public class PortletSQLParameterDBAdapter extends BizBeanCollectionDBAdapter {
   public static final PortletSQLParameterDBAdapter ME = new PortletSQLParameterDBAdapter();

   public PortletSQLParameterDBAdapter() {
      super(PortletSQLParameterBizBeanDescriptor.ME, "portlet_id", "seq");
   }
}
