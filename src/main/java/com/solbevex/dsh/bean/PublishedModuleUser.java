/*
 * Business wrapper around a PublishedModuleUserDataBean. Its constructors either wrap an existing
 * bean or, given a server connection, draw a fresh id. deepClone copies the wrapped bean through
 * that bean's own deepClone.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class PublishedModuleUser extends BasePublishedModuleUserBizBean {
	public PublishedModuleUser() {
	}

	public PublishedModuleUser(RemoteServerConnection serverCon) throws AppException {
		this();
		// The id is drawn with the PublishedModuleUserDataBean class, so it comes from that
		// bean's own sequence.
		setPublishedModuleUserId(BizBean.newId(PublishedModuleUserDataBean.class, serverCon));
	}

	public PublishedModuleUser(PublishedModuleUserDataBean bean) {
		super(bean);
	}

	private PublishedModuleUser(PublishedModuleUser c) {
		bean = (PublishedModuleUserDataBean) c.bean.deepClone();
	}

	/**
	 * Looks up this bean's entry in the packet; when the packet carries none, the bean is left as
	 * it was.
	 */
	public void applyReturnPacket(DataPacket packet) throws AppException {
		DataBeanReturnPacket mp = packet.getDataBeanPacket(this);
		if (mp != null)
			bean.applyReturnPacket(mp);
	}

	public Object deepClone() {
		return new PublishedModuleUser(this);
	}

	/**
	 * A missing class becomes a NoClassDefFoundError, which is unchecked, so callers need no catch
	 * clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class distributionOrgUnitDataBeanClass;

}
