/*
 * Wraps a ResGroupCCRuleDataBean. It assigns a new id when built with a server connection, copies
 * itself by deep cloning that data bean, and passes save results on to it.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * Application specific business bean implementation.
 */
public class ResGroupCCRule extends BaseResGroupCCRuleBizBean {
	
	
	/**
	 * Filled on first use by the connection constructor and reused afterwards.
	 */
	static Class resGroupCCRuleDataBeanClass;
	
	public ResGroupCCRule() {
	}
	
	public ResGroupCCRule(RemoteServerConnection rsc) throws AppException {
		// Loads and caches the data bean class on the first call, asks BizBean.newId for an id
		// through the connection, and stores that id.
		setResGroupCCRuleId(BizBean.newId(resGroupCCRuleDataBeanClass == null ? resGroupCCRuleDataBeanClass = loadClass("com.solbevex.sc.bean.ResGroupCCRuleDataBean") : resGroupCCRuleDataBeanClass, rsc));
	}
	
	public ResGroupCCRule(ResGroupCCRuleDataBean dataBean) {
		super(dataBean);
	}
	
	protected ResGroupCCRule(ResGroupCCRule ccr) {
		// The copy gets a deep clone of ccr's data bean, so the two rules do not share one.
		this((ResGroupCCRuleDataBean) ccr.getDataBean().deepClone());
	}
	
	/**
	 * Does nothing when the packet holds no entry for this bean.
	 */
	public void applyReturnPacket(DataPacket packet) {
		DataBeanReturnPacket dprp = packet.getDataBeanPacket(this);
		if (dprp != null) {
			bean.applyReturnPacket(dprp);
		}		 
	}		

	public Object deepClone() {
		return new ResGroupCCRule(this);
	}
	
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
}
