/*
 * Binds the portlet dynamic-filter bean descriptor to the shared collection adapter, keyed by the
 * portlet_id and dynamic_filter_id columns, with ME as a shared ready instance.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.PortletDynamicFilterBizBeanDescriptor;

public class PortletDynamicFilterDBAdapter extends BizBeanCollectionDBAdapter {
   public static final PortletDynamicFilterDBAdapter ME = new PortletDynamicFilterDBAdapter();

   public PortletDynamicFilterDBAdapter() {
      super(PortletDynamicFilterBizBeanDescriptor.ME, "portlet_id", "dynamic_filter_id");
   }
}
