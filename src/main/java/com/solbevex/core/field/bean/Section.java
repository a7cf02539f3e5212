/*
 * Business bean for a section, backed by a SectionDataBean. It can start empty, wrap an existing
 * data bean, or take a freshly allocated id from the server. deepClone builds a new Section around
 * a deep copy of the data bean.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * Business bean for a section; the copy constructor copies the other section's data bean.
 */
public class Section extends BaseSectionBizBean {

	public Section() {
		bean = new SectionDataBean();
	}

	public Section(SectionDataBean bean) {
		super(bean);
	}

	public Section(RemoteServerConnection serverCon) throws AppException {
		this();
		setSectionId(BizBean.newId(sectionDataBeanClass == null ? (sectionDataBeanClass = classForName("com.solbevex.core.field.bean.SectionDataBean")) : sectionDataBeanClass, serverCon));
	}

	protected Section(Section other) {
		// Wraps the result of the other section's data bean deepClone rather than sharing that
		// bean.
		super((SectionDataBean) other.getDataBean().deepClone());
	}

	public void applyReturnPacket(DataPacket packet) throws AppException {
		// The packet may hold nothing for this bean; the data bean is updated only when a matching
		// entry comes back.
		DataBeanReturnPacket rp = packet.getDataBeanPacket(this);
		if (rp != null) {
			bean.applyReturnPacket(rp);
		}
	}

	public Object deepClone() {
		return new Section(this);
	}

	/**
	 * Replaces the current id with a newly allocated one and returns the resulting primary key.
	 */
	public Integer setNewPrimaryKey(RemoteServerConnection serverCon) throws AppException {
		setSectionId(BizBean.newId(sectionDataBeanClass == null ? (sectionDataBeanClass = classForName("com.solbevex.core.field.bean.SectionDataBean")) : sectionDataBeanClass, serverCon));
		return getPrimaryKey();

	}

	static Class sectionDataBeanClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
