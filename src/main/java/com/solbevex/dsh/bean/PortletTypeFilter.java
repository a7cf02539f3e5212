/*
 * Wraps a PortletTypeFilterDataBean as a business bean, giving deep copies and applying save
 * results from a data packet to the wrapped bean.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;

public class PortletTypeFilter extends BasePortletTypeFilterBizBean {

	public PortletTypeFilter() {
		bean = new PortletTypeFilterDataBean();
	}

	public PortletTypeFilter(PortletTypeFilterDataBean bean) {
		super(bean);
	}

	protected PortletTypeFilter(PortletTypeFilter pst) {
		super((PortletTypeFilterDataBean) ((PortletTypeFilterDataBean) pst.getDataBean()).deepClone());
	}

	public void applyReturnPacket(DataPacket packet) {
		DataBeanReturnPacket dbrp = packet.getDataBeanPacket(this);
		// With no packet for this object the bean is left untouched. Otherwise the parameter set
		// field id is copied first, and the bean's own update then ends with afterSave.
		if (dbrp != null) {
			bean.setParameterSetFieldId(dbrp.getInteger("PARAMETER_SET_FIELD_ID"));
			bean.applyReturnPacket(dbrp);
		}
	}

	public Object deepClone() {
		return new PortletTypeFilter(this);
	}

}
