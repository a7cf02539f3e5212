/*
 * Loads and saves the security entries of a portlet type as a bean collection keyed by
 * portlet_type_id. Saves go through the table-handler saver shared with the portlet type adapter.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.bean.PortletTypeSecurityBizBeanDescriptor;

public class PortletTypeSecurityDBAdapter extends BizBeanCollectionDBAdapter {

    public static final PortletTypeSecurityDBAdapter ME = new PortletTypeSecurityDBAdapter();

    public PortletTypeSecurityDBAdapter()
    {
        // The second array lists two column expressions; the DECODE yields full_name when it is
        // set and security_group_name when it is null.
        super(PortletTypeSecurityBizBeanDescriptor.ME, new String[] { "portlet_type_id" }, 
                new String[] { "security_type_code", "DECODE( full_name,  NULL, security_group_name, full_name )" });
    }

    protected DataBeanSaver createSaver(ConnectionHolder c)
            throws AppException
    {
        return PortletTypeDBAdapterImpl.makeTHSaver(c);
    }
}
