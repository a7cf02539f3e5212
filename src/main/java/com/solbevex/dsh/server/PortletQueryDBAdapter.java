/*
 * Collection adapter that loads and saves portlet queries through their bean descriptor, keyed by
 * portlet_type_id, with ME as a shared instance.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.PortletQueryBizBeanDescriptor;

public class PortletQueryDBAdapter extends BizBeanCollectionDBAdapter {
   public static final PortletQueryDBAdapter ME = new PortletQueryDBAdapter();

   public PortletQueryDBAdapter() {
      super(PortletQueryBizBeanDescriptor.ME, "portlet_type_id");
   }
}
