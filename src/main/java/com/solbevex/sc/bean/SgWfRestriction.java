/*
 * Wraps a SgWfRestrictionDataBean. One constructor takes an existing data bean, and another
 * obtains a fresh id from the server through BizBean.newId. deepClone builds a new wrapper around
 * a deep copy of the data bean. applyReturnPacket picks this bean's entry out of a multi-bean
 * DataPacket and hands it to the data bean.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

public class SgWfRestriction
		extends BaseSgWfRestrictionBizBean {

	/** ***** DEFAULT CONSTRUCTOR ***** */
	public SgWfRestriction() {}

	/** ***** CONSTRUCTOR BASED ON FACTORY VALUE OBJECT ***** */
	public SgWfRestriction(SgWfRestrictionDataBean factoryDataBean) {
		super(factoryDataBean);
	}

	/** ***** CREATION FACTORY ***** */
	public SgWfRestriction(RemoteServerConnection rsc) throws AppException {
		// The Class object is looked up on first use and cached in the static field, so later
		// creations skip Class.forName.
		setEntityRestrictionId(BizBean.newId(sgWfRestrictionDataBeanClass == null ? sgWfRestrictionDataBeanClass = classForName("com.solbevex.sc.bean.SgWfRestrictionDataBean")
								: sgWfRestrictionDataBeanClass, rsc));
	}

	static Class sgWfRestrictionDataBeanClass;

	/** ***** DEEP CLONE METHOD ****** */
	protected SgWfRestriction(SgWfRestriction orig) {
		super((SgWfRestrictionDataBean) orig.getDataBean().deepClone());
	}

	/** ***** APPLY RETURN PACKET METHOD ****** */
	public void applyReturnPacket(DataPacket returnPacket) {
		DataBeanReturnPacket rp = returnPacket
				.getDataBeanPacket(this);
		// A null entry means the packet holds nothing for this bean, so the data bean is left as
		// it was.
		if (rp != null) {
			bean.applyReturnPacket(rp);
		}
	}

	public CodeString getWorkflowAsCodeString() {
		// Pairs the workflow name with childValue in a single CodeString.
		return new CodeString(getWorkflowName(), getChildValue());
	}

	/** ***** DEEP CLONE IMPLEMENTATION ***** */
	public Object deepClone() {
		return new SgWfRestriction(this);
	}
	
	static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converts the checked exception into an Error, so callers need no catch clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
	}

}
