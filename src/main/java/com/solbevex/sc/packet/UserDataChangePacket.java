/*
 * Holds a user data capsule and its field beans after a change, and reads the name, context
 * column, context value and scope from the capsule. One constructor merges a save packet with its
 * return packet. It copies the new last-update date into the capsule, and for inserts also the new
 * key and creation date, then applies the fields return data to the saved fields. Another
 * constructor reuses a packet's capsule and fields, optionally resetting each field's bean state.
 */
package com.solbevex.sc.packet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.sc.capsule.UserDataCapsule;

/**
 * Packet that holds capsules after a change has been made.
 * @see UserDataCapsule 
 *
 */
public class UserDataChangePacket extends BasePacket {
	
	UserDataCapsule userDataCapsule = null;
	BizBeanCollection fields = null;

	public UserDataChangePacket(UserDataCapsule cap, BizBeanCollection fields) {
		this.userDataCapsule = cap;
		this.fields = fields;
	}
	public UserDataChangePacket(UserDataCapsule cap) {
		this.userDataCapsule = cap;
	}
	
	/**
	 * Applies the data of the save and return packets.
	 */
	public UserDataChangePacket(UserDataPacket savePacket, UserDataReturnPacket returnPacket) {
		this.userDataCapsule = savePacket.getUserDataCapsule();
		this.userDataCapsule.setFieldAt(UserDataCapsule.ENTITY_LAST_UPDATE_DATE, returnPacket.getEntityLastUpdateDate());
		// Apply (Unmutate) any changes back into the capsule.
		String event = returnPacket.getEvent();
		// Only an INSERT event sets the context ID from the returned primary key and the creation
		// date from the return packet's last update date. Other events keep the capsule's existing
		// values.
		if (event.equals("INSERT")) {
			this.userDataCapsule.setFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID, returnPacket.getPrimaryKeyAsInteger());
			this.userDataCapsule.setFieldAt(UserDataCapsule.CREATION_DATE, returnPacket.getLastUpdateDate());
		}
		// The save packet's fields become this packet's fields, with the return data applied.
		this.fields = savePacket.getFields();
		// This is the same collection just assigned to this.fields, so the return data applied
		// below shows up in this packet's fields. The collection is left untouched when the fields
		// return is null.
		BizBeanCollection savedFields = savePacket.getFields();
		DataPacket fieldsReturn = returnPacket.getFieldsReturn();
		try {
			if (fieldsReturn != null) {
				savedFields.applyReturnPacket(fieldsReturn);
			}
		} catch (AppException e) {
		}
	}
	
	public UserDataChangePacket(UserDataPacket udPacket, boolean isCopy) {
		this.userDataCapsule = udPacket.getUserDataCapsule();
		this.fields = udPacket.getFields();
		if (isCopy) {
			if (fields != null) {
				//reset the bean state of each field
				for (int i = 0; i < fields.size(); i++) {
					Field fcap = (Field) fields.get(i);
					fcap.setBeanState(0);
				}
			}
		}
	}

	public UserDataCapsule getUserDataCapsule() {
		return userDataCapsule;
	}

	public BizBeanCollection getFields() {
		return fields;
	}

	public void setFields(BizBeanCollection fields) {
		this.fields = fields;
	}
	public String getUserDataName() {
		return userDataCapsule.getFieldAt(UserDataCapsule.PARAMETER_SET_NAME).toString();
	}
	public String getUserDataContextField() {
		return userDataCapsule.getFieldAt(UserDataCapsule.CONTEXT_COLUMN).toString();
	}
	public CodeString getUserDataContextValue() {
		return (CodeString) userDataCapsule.getFieldAt(UserDataCapsule.CONTEXT_VALUE);
	}
	
	public boolean isGlobalUserData() {
		return "GLOBAL".equals(userDataCapsule.getScope());
	}
}
