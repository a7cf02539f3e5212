/*
 * Collection adapter for portlet-page portlet types, keyed by portlet_type_id. Saves go through
 * the same saver factory as the portlet type adapter, so both write the same way.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.bean.PortletPagePortletTypeBizBeanDescriptor;

public class PortletPagePortletTypeDBAdapter extends BizBeanCollectionDBAdapter {
   public static final PortletPagePortletTypeDBAdapter ME = new PortletPagePortletTypeDBAdapter();

   public PortletPagePortletTypeDBAdapter() {
      super(PortletPagePortletTypeBizBeanDescriptor.ME, "portlet_type_id");
   }

   /**
    * Replaces the base class's saver with the one PortletTypeDBAdapterImpl builds over the given
    * connection holder.
    */
   protected DataBeanSaver createSaver(ConnectionHolder c) throws AppException {
      return PortletTypeDBAdapterImpl.makeTHSaver(c);
   }
}
