/*
 * Loads and saves the web-service info entries of a portlet type as a bean collection keyed by
 * portlet_type_id, reached through the `ME` singleton.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.dsh.bean.PortletTypeWSInfoBizBeanDescriptor;

public class PortletTypeWSInfoDBAdapter extends BizBeanCollectionDBAdapter
{

    public static final PortletTypeWSInfoDBAdapter ME = new PortletTypeWSInfoDBAdapter();


    public PortletTypeWSInfoDBAdapter()
    {
        super(PortletTypeWSInfoBizBeanDescriptor.ME, "portlet_type_id");
    }
}
