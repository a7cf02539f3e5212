/*
 * Wraps a PortletTypeSecurityDataBean as a business bean whose security type selects either its
 * user or its security group. It gives deep copies, applies save results from a data packet,
 * resolves a display name from the user or group, and compares two entries.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.util.CodeString;

public class PortletTypeSecurity extends BasePortletTypeSecurityBizBean {

	public PortletTypeSecurity() {
		this(new PortletTypeSecurityDataBean());
	}

	public PortletTypeSecurity(PortletTypeSecurityDataBean dataBean) {
		bean = dataBean;
	}

	private PortletTypeSecurity(PortletTypeSecurity pts) {
		bean = (PortletTypeSecurityDataBean) pts.bean.deepClone();
	}

	public Object deepClone() {
		return new PortletTypeSecurity(this);
	}

	public void applyReturnPacket(DataPacket dataPacket) {
		DataBeanReturnPacket dbrp = dataPacket.getDataBeanPacket(this);
		if (dbrp != null) {
			bean.applyReturnPacket(dbrp);
		}
	}

	public String getSecurityName() {
		CodeString cs = null;
		// Returns the meaning of the user or group matching the type; any other type, or a missing
		// user or group, gives null.
		if (DBConstants.PT_SECURITY_TYPE_USER.equals(getSecurityType())) {
			cs = getUser();
		} else if (DBConstants.PT_SECURITY_TYPE_SECURITY_GROUP.equals(getSecurityType())) {
			cs = getSecurityGroup();
		}
		if (cs != null) {
			return cs.getMeaning();
		} else
			return null;
	}

	public String getSecurityTypeName() {
		// Requires a non-null security type; a null one throws NullPointerException.
		return getSecurityType().getMeaning();
	}

	public boolean isSameSecurity(PortletTypeSecurity other) {
		CodeString tType = other.getSecurityType();
		// When other has no type, the result is true only when this bean also has none.
		if (tType == null) {
			return getSecurityType() == tType;
		} else {
			if (tType.equals(DBConstants.PT_SECURITY_TYPE_USER)) {
				return isSameSecurity(tType, other.getUser());
			} else if (tType.equals(DBConstants.PT_SECURITY_TYPE_SECURITY_GROUP)) {
				return isSameSecurity(tType, other.getSecurityGroup());
			} else {
				throw new IllegalArgumentException("Invalid security type: " + tType);
			}
		}
	}

	public boolean isSameSecurity(CodeString tType, CodeString target) {
		CodeString type = getSecurityType();
		if (type == null) {
			return type == tType;
		} else {
			if (!type.equals(tType)) {
				return false;
			} else if (type.equals(DBConstants.PT_SECURITY_TYPE_USER)) {
				// Reached only when both types match, so getUser must be non-null here. For
				// example, two user entries with equal users return true, while a group entry
				// compared against a user type returns false at the check above.
				if (!getUser().equals(target)) {
					return false;
				}
			} else if (type.equals(DBConstants.PT_SECURITY_TYPE_SECURITY_GROUP)) {
				if (!getSecurityGroup().equals(target)) {
					return false;
				}
			} else {
				throw new IllegalArgumentException("Invalid security type: " + type);
			}
		}
		return true;
	}

}
