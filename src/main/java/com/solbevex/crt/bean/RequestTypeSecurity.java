/*
 * Business bean for one security row of a request type, wrapping a RequestTypeSecurityDataBean
 * held in the inherited bean field. New rows and clones get fresh ids from BizBean.newId.
 * Templates copy permission codes onto an existing row. Save results are merged back from a return
 * packet keyed by this row's id. A display string made of the row type and its user, group or
 * token is built lazily from the row-type code.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class RequestTypeSecurity extends BaseRequestTypeSecurityBizBean {

	private String participants = null; //row type meaning followed by the user, group or token

	public RequestTypeSecurity() {
		bean = new RequestTypeSecurityDataBean();
	}

	public RequestTypeSecurity(RequestTypeSecurityDataBean bean) {
		super(bean);
	}

	public RequestTypeSecurity(RemoteServerConnection serverCon) throws AppException {
		this();
		// The id is allocated through BizBean.newId for the data bean class, which is resolved
		// once and cached.
		setRequestTypeSecurityId(BizBean.newId(RequestTypeSecurity.requestTypeSecurityDataBeanClass != null ? RequestTypeSecurity.requestTypeSecurityDataBeanClass : (RequestTypeSecurity.requestTypeSecurityDataBeanClass = RequestTypeSecurity.classForName("com.solbevex.crt.bean.RequestTypeSecurityDataBean")), serverCon));
	}
	public RequestTypeSecurity cloneForNewBean(RemoteServerConnection serverCon) throws AppException {
		// The copy gets a reset bean state and a fresh id, so saving it does not touch the
		// original row.
		RequestTypeSecurity rts = (RequestTypeSecurity)this.deepClone();

		rts.setBeanState(0);
		rts.setRequestTypeSecurityId(BizBean.newId(RequestTypeSecurity.requestTypeSecurityDataBeanClass != null ? RequestTypeSecurity.requestTypeSecurityDataBeanClass : (RequestTypeSecurity.requestTypeSecurityDataBeanClass = RequestTypeSecurity.classForName("com.solbevex.crt.bean.RequestTypeSecurityDataBean")), serverCon));
		return rts;
	}

	/**
	 * Copies the five permission codes plus the security and row types; the id, request type and
	 * participant text are kept.
	 */
	public void applyDefaultTemplate(RequestTypeSecurity template) {
		this.setCanViewCode(template.getCanViewCode());
		this.setCanEditCode(template.getCanEditCode());
		this.setCanCancelCode(template.getCanCancelCode());
		this.setCanDeleteCode(template.getCanDeleteCode());
		this.setCanCreateCode(template.getCanCreateCode());

		this.setSecurityType(template.getSecurityType());
		this.setRowType(template.getRowType());
	}

	public Object deepClone() {
		return new RequestTypeSecurity((RequestTypeSecurityDataBean)bean.deepClone());
	}

	public void applyReturnPacket(DataPacket packet) {
		if (packet != null) {
			// The packet holds one entry per row, keyed by this row's id as a string; afterSave
			// still runs when that entry is missing.
			DataBeanReturnPacket p = (DataBeanReturnPacket) packet.getObject(getRequestTypeSecurityId().toString());
			if (p != null) {
				this.bean.setRequestTypeId(p.getInteger("REQUEST_TYPE_ID"));
				
				this.bean.applyReturnPacket(p);
			}
			this.bean.afterSave();
		}
	}

	public void setParticipants(String participants) {
		// A null argument rebuilds the text from the row-type code, so "USER" gives the row-type
		// meaning, a space, then the user's meaning.
		if (participants == null && getRowType() != null) {
			String code = this.getRowType().getCodeAsString();
			if ("USER".equals(code)) {
				this.participants = this.getRowType().getMeaning() + " " + this.getUser().getMeaning();
			} else if ("SECURITY_GROUP".equals(code)) {
				this.participants = this.getRowType().getMeaning() + " " + this.getSecurityGroup().getMeaning();
			} else if ("STANDARD_TOKEN".equals(code)) {
				this.participants = this.getRowType().getMeaning() + " " + this.getToken();
			} else if ("CUSTOM_TOKEN".equals(code)) {
				this.participants = this.getRowType().getMeaning() + " " + this.getToken();
			} else {
				this.participants = this.getRowType().getMeaning();
			}
		} else {
			// With no row type and a null argument this stores null again, so getParticipants
			// retries on each call.
			this.participants = participants;
		}
	}
	
	public String getParticipants() {
		if (participants == null) {
			setParticipants(null);
		}
		return participants;
	}

	public boolean isSystemSecurity() {
		String rowTypeCode = getRowType().getCodeAsString();
		// Prefix match, so any row-type code that begins with SYSTEM counts.
		if (rowTypeCode.startsWith("SYSTEM"))
			return true;
		return false;
	}
	

	public boolean isUserSecurity() {
		String rowTypeCode = getRowType().getCodeAsString();
		if (rowTypeCode.startsWith("USER"))
			return true;
		return false;
	}


	public boolean isSecurityGroupSecurity() {
		String rowTypeCode = getRowType().getCodeAsString();
		if (rowTypeCode.startsWith("SECURITY_GROUP"))
			return true;
		return false;
	}
	
    /**
     * Filled on first use by the id-allocating constructor or by cloneForNewBean.
     */
    static Class requestTypeSecurityDataBeanClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

}
