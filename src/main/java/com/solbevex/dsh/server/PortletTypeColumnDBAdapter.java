/*
 * Database adapter for the collection of portlet type column beans, keyed by the portlet_type_id
 * column and described by PortletTypeColumnBizBeanDescriptor.ME; saving is handed to the saver
 * built by PortletTypeDBAdapterImpl.makeTHSaver, and one shared instance is exposed as ME.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.bean.PortletTypeColumnBizBeanDescriptor;

public class PortletTypeColumnDBAdapter
    extends BizBeanCollectionDBAdapter {

  public PortletTypeColumnDBAdapter() {
    super(PortletTypeColumnBizBeanDescriptor.ME, "portlet_type_id");
  }

  protected DataBeanSaver createSaver(ConnectionHolder c)
    throws AppException {
    return PortletTypeDBAdapterImpl.makeTHSaver(c);
  }

  public static final PortletTypeColumnDBAdapter ME = new PortletTypeColumnDBAdapter();
}
