/*
 * Business object for one request detail row, wrapping a RequestDetailDataBean. Copying
 * deep-clones only the data bean. applyReturnPacket pulls this bean's own entry from a shared
 * packet.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

public class RequestDetail extends BaseRequestDetailBizBean {
	public RequestDetail() {
		bean = new RequestDetailDataBean();
		setRequestDetailId(new Integer(-1));
	}

	public RequestDetail(RequestDetailDataBean bean) {
		super(bean);
	}

	public RequestDetail(RequestDetail det) {
		bean = (RequestDetailDataBean) det.getDataBean().deepClone();
	}

	public void applyReturnPacket(DataPacket packet) throws AppException {
		DataBeanReturnPacket pack;
		// Picks this bean's own entry out of the shared packet; when there is no entry, the bean
		// is left unchanged.
		pack = packet.getDataBeanPacket(this);
		if (pack != null) {
			bean.applyReturnPacket(pack);
		}
	}

	public Object deepClone() {
		return new RequestDetail(this);
	}

	/**
	 * Nulls every indexed parameter slot; the loop bound comes from getParameterSize on each pass.
	 */
	public void clearParameterValues() {
		for (int i = 0; i < getParameterSize(); i++) {
			setParameter(i, null);
		}
	}
}
