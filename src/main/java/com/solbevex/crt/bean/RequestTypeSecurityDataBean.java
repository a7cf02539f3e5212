/*
 * Holds one request-type security row as a mutable bean and moves it between the database and Java
 * streams. The static descriptor maps properties to columns. extractSavableFieldValues yields
 * table-ordered values for saving, and loadFieldValues reads view rows that add a meaning column
 * after each code. applyReturnPacket stamps the key and audit fields once a save returns. Every
 * setter calls checkMutability and afterChange before assigning, and writeExternal and
 * readExternal share one layout: two null-flag bytes, then the non-null fields in declaration
 * order.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class RequestTypeSecurityDataBean extends DataBean {
	/**
	 * Shared by all instances; supplies the property-to-column mapping built in
	 * RequestTypeSecurityDataBeanDescriptor.
	 */
	protected static RequestTypeSecurityDataBeanDescriptor descriptor = RequestTypeSecurityDataBeanDescriptor.ME;
	/**
	 * Static maps shared by every instance and handed out through getGetterMethods and
	 * getSetterMethods; nothing in this class fills them.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	protected Integer requestTypeSecurityId;
	protected Timestamp creationDate;
	protected Integer createdBy;
	protected Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected Integer requestTypeId;
	protected String canViewCode;
	protected String canCancelCode;
	protected String canEditCode;
	protected String canCreateCode;
	protected String canDeleteCode;
	protected CodeString securityType;
	protected CodeString securityGroup;
	protected CodeString user;
	protected String token;
	protected CodeString rowType;

	public DataBeanDescriptor getDescriptor() {
		return descriptor;
	}

	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected Map getSetterMethods() {
		return setterMethods;
	}

	public void applyReturnPacket(DataBeanReturnPacket packet) {
		// The primary key, creator and creation time come from the packet only when getBeanState()
		// returns 0; a null key in the packet keeps the id already set.
		if (getBeanState() == 0) {
			if (packet.getPrimaryKey() != null)
				requestTypeSecurityId = packet.getPrimaryKey();
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		}
		// Last-update fields are stamped on every applied packet, and afterSave runs only after
		// all fields are set.
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		afterSave();
	}

	public Integer getRequestTypeSecurityId() {
		return requestTypeSecurityId;
	}

	public void setRequestTypeSecurityId(Integer value) {
		// Each setter calls checkMutability, then afterChange, and only then assigns, so if
		// checkMutability throws the field stays untouched.
		checkMutability();
		afterChange();
		requestTypeSecurityId = value;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp value) {
		checkMutability();
		afterChange();
		creationDate = value;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer value) {
		checkMutability();
		afterChange();
		createdBy = value;
	}

	public Timestamp getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Timestamp value) {
		checkMutability();
		afterChange();
		lastUpdateDate = value;
	}

	public Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(Integer value) {
		checkMutability();
		afterChange();
		lastUpdatedBy = value;
	}

	public Integer getRequestTypeId() {
		return requestTypeId;
	}

	public void setRequestTypeId(Integer value) {
		checkMutability();
		afterChange();
		requestTypeId = value;
	}

	public String getCanViewCode() {
		return canViewCode;
	}

	public void setCanViewCode(String value) {
		checkMutability();
		afterChange();
		canViewCode = value;
	}

	public String getCanCancelCode() {
		return canCancelCode;
	}

	public void setCanCancelCode(String value) {
		checkMutability();
		afterChange();
		canCancelCode = value;
	}

	public String getCanEditCode() {
		return canEditCode;
	}

	public void setCanEditCode(String value) {
		checkMutability();
		afterChange();
		canEditCode = value;
	}

	public String getCanCreateCode() {
		return canCreateCode;
	}

	public void setCanCreateCode(String value) {
		checkMutability();
		afterChange();
		canCreateCode = value;
	}

	public String getCanDeleteCode() {
		return canDeleteCode;
	}

	public void setCanDeleteCode(String value) {
		checkMutability();
		afterChange();
		canDeleteCode = value;
	}

	public CodeString getSecurityType() {
		return securityType;
	}

	public void setSecurityType(CodeString value) {
		checkMutability();
		afterChange();
		securityType = value;
	}

	public CodeString getSecurityGroup() {
		return securityGroup;
	}

	public void setSecurityGroup(CodeString value) {
		checkMutability();
		afterChange();
		// normalize the code to an Integer id
		if (value != null) {
			Object codeval = value.getRawCode();
			// The descriptor maps this property as an int code string, so a code of any other
			// type, such as a String, is rebuilt from getCodeAsInteger with the same meaning; a
			// null or Integer code passes through as is.
			if (codeval != null && codeval instanceof Integer == false)
				value = new CodeString(value.getMeaning(), value.getCodeAsInteger());
		}
		securityGroup = value;
	}

	public CodeString getUser() {
		return user;
	}

	public void setUser(CodeString value) {
		checkMutability();
		afterChange();
		// normalize the code to an Integer id
		if (value != null) {
			Object codeval = value.getRawCode();
			// Same rule as setSecurityGroup, because USER_ID is also declared int-coded in the
			// descriptor.
			if (codeval != null && codeval instanceof Integer == false)
				value = new CodeString(value.getMeaning(), value.getCodeAsInteger());
		}
		user = value;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String value) {
		checkMutability();
		afterChange();
		token = value;
	}

	public CodeString getRowType() {
		return rowType;
	}

	/**
	 * Unlike securityGroup and user, securityType and rowType are string-coded in the descriptor
	 * and are stored without normalization.
	 */
	public void setRowType(CodeString value) {
		checkMutability();
		afterChange();
		rowType = value;
	}

	public Object[] extractSavableFieldValues() {
		// Sixteen slots, one per descriptor property in the same order; each CodeString gives only
		// its raw code (null when the CodeString itself is null), because the meanings come from
		// the view, not the table.
		Object values[] = new Object[16];
		values[0] = requestTypeSecurityId;
		values[1] = creationDate;
		values[2] = createdBy;
		values[3] = lastUpdateDate;
		values[4] = lastUpdatedBy;
		values[5] = requestTypeId;
		values[6] = canViewCode;
		values[7] = canCancelCode;
		values[8] = canEditCode;
		values[9] = canCreateCode;
		values[10] = canDeleteCode;
		values[11] = securityType != null ? securityType.getRawCode() : null;
		values[12] = securityGroup != null ? securityGroup.getRawCode() : null;
		values[13] = user != null ? user.getRawCode() : null;
		values[14] = token;
		values[15] = rowType != null ? rowType.getRawCode() : null;
		return values;
	}

	// values come from the view: each code column is followed by its meaning column
	public void loadFieldValues(Object values[]) {
		requestTypeSecurityId = (Integer) values[0];
		creationDate = (Timestamp) values[1];
		createdBy = (Integer) values[2];
		lastUpdateDate = (Timestamp) values[3];
		lastUpdatedBy = (Integer) values[4];
		requestTypeId = (Integer) values[5];
		canViewCode = (String) values[6];
		canCancelCode = (String) values[7];
		canEditCode = (String) values[8];
		canCreateCode = (String) values[9];
		canDeleteCode = (String) values[10];
		// Each CodeString is built in two steps: first the code from its slot with any old
		// meaning, then rebuilt with the next slot as its meaning. For example, values[11]="A" and
		// values[12]="Admin" give code A with meaning Admin, so the array runs to index 19 rather
		// than 15.
		securityType = new CodeString(securityType != null ? securityType.getMeaning() : null, values[11]);
		securityType = new CodeString(values[12] != null ? values[12].toString() : null, securityType != null ? securityType.getRawCode() : null);
		securityGroup = new CodeString(securityGroup != null ? securityGroup.getMeaning() : null, values[13]);
		securityGroup = new CodeString(values[14] != null ? values[14].toString() : null, securityGroup != null ? securityGroup.getRawCode() : null);
		user = new CodeString(user != null ? user.getMeaning() : null, values[15]);
		user = new CodeString(values[16] != null ? values[16].toString() : null, user != null ? user.getRawCode() : null);
		// token sits at 17, not 14, because the three code properties before it each add a meaning
		// slot.
		token = (String) values[17];
		rowType = new CodeString(rowType != null ? rowType.getMeaning() : null, values[18]);
		rowType = new CodeString(values[19] != null ? values[19].toString() : null, rowType != null ? rowType.getRawCode() : null);
	}

	/**
	 * Only the Timestamps are copied, since they are mutable; the Integer and String fields are
	 * immutable and can be shared.
	 */
	public void deepCloneInternal() {
		if (creationDate != null)
			creationDate = (Timestamp) creationDate.clone();
		if (lastUpdateDate != null)
			lastUpdateDate = (Timestamp) lastUpdateDate.clone();
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// two bitmask bytes mark which fields are null
		byte flags = (byte) in.read();
		// A set bit means null: the first byte covers the first eight fields and the second byte
		// covers the last eight. (flags & 128) still works when the byte is negative, since -128 &
		// 128 is 128 after int promotion.
		boolean nullRequestTypeSecurityId = (flags & 1) > 0;
		boolean nullCreationDate = (flags & 2) > 0;
		boolean nullCreatedBy = (flags & 4) > 0;
		boolean nullLastUpdateDate = (flags & 8) > 0;
		boolean nullLastUpdatedBy = (flags & 16) > 0;
		boolean nullRequestTypeId = (flags & 32) > 0;
		boolean nullCanViewCode = (flags & 64) > 0;
		boolean nullCanCancelCode = (flags & 128) > 0;
		flags = (byte) in.read();
		boolean nullCanEditCode = (flags & 1) > 0;
		boolean nullCanCreateCode = (flags & 2) > 0;
		boolean nullCanDeleteCode = (flags & 4) > 0;
		boolean nullSecurityType = (flags & 8) > 0;
		boolean nullSecurityGroup = (flags & 16) > 0;
		boolean nullUser = (flags & 32) > 0;
		boolean nullToken = (flags & 64) > 0;
		boolean nullRowType = (flags & 128) > 0;
		// Values follow in the order writeExternal wrote them, and only for non-null fields;
		// reading out of order would misalign every later field.
		if (nullRequestTypeSecurityId)
			requestTypeSecurityId = null;
		else
			requestTypeSecurityId = new Integer(in.readInt());
		// Timestamps travel as epoch milliseconds via getTime, so precision finer than a
		// millisecond is not carried over.
		if (nullCreationDate)
			creationDate = null;
		else
			creationDate = new Timestamp(in.readLong());
		if (nullCreatedBy)
			createdBy = null;
		else
			createdBy = new Integer(in.readInt());
		if (nullLastUpdateDate)
			lastUpdateDate = null;
		else
			lastUpdateDate = new Timestamp(in.readLong());
		if (nullLastUpdatedBy)
			lastUpdatedBy = null;
		else
			lastUpdatedBy = new Integer(in.readInt());
		if (nullRequestTypeId)
			requestTypeId = null;
		else
			requestTypeId = new Integer(in.readInt());
		if (nullCanViewCode)
			canViewCode = null;
		else
			canViewCode = in.readUTF();
		if (nullCanCancelCode)
			canCancelCode = null;
		else
			canCancelCode = in.readUTF();
		if (nullCanEditCode)
			canEditCode = null;
		else
			canEditCode = in.readUTF();
		if (nullCanCreateCode)
			canCreateCode = null;
		else
			canCreateCode = in.readUTF();
		if (nullCanDeleteCode)
			canDeleteCode = null;
		else
			canDeleteCode = in.readUTF();
		// CodeString fields go through readObject, so they use that class's own serialized form.
		if (nullSecurityType)
			securityType = null;
		else
			securityType = (CodeString) in.readObject();
		if (nullSecurityGroup)
			securityGroup = null;
		else
			securityGroup = (CodeString) in.readObject();
		if (nullUser)
			user = null;
		else
			user = (CodeString) in.readObject();
		if (nullToken)
			token = null;
		else
			token = in.readUTF();
		if (nullRowType)
			rowType = null;
		else
			rowType = (CodeString) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// super.writeExternal goes first to match readExternal, which calls super.readExternal
		// before reading the flag bytes.
		super.writeExternal(out);
		byte flags = 0;
		// Worked case: if only createdBy and token are null, the first byte is 4 and the second is
		// 64. Setting the 128 bit makes the byte negative, and out.write sends its low eight bits
		// unchanged.
		flags |= requestTypeSecurityId != null ? 0 : 1;
		flags |= creationDate != null ? 0 : 2;
		flags |= createdBy != null ? 0 : 4;
		flags |= lastUpdateDate != null ? 0 : 8;
		flags |= lastUpdatedBy != null ? 0 : 16;
		flags |= requestTypeId != null ? 0 : 32;
		flags |= canViewCode != null ? 0 : 64;
		flags |= canCancelCode != null ? 0 : 128;
		out.write(flags);
		flags = 0;
		flags |= canEditCode != null ? 0 : 1;
		flags |= canCreateCode != null ? 0 : 2;
		flags |= canDeleteCode != null ? 0 : 4;
		flags |= securityType != null ? 0 : 8;
		flags |= securityGroup != null ? 0 : 16;
		flags |= user != null ? 0 : 32;
		flags |= token != null ? 0 : 64;
		flags |= rowType != null ? 0 : 128;
		out.write(flags);
		flags = 0;
		// Null fields write nothing; the flags alone tell readExternal to skip them.
		if (requestTypeSecurityId != null)
			out.writeInt(requestTypeSecurityId.intValue());
		if (creationDate != null)
			out.writeLong(creationDate.getTime());
		if (createdBy != null)
			out.writeInt(createdBy.intValue());
		if (lastUpdateDate != null)
			out.writeLong(lastUpdateDate.getTime());
		if (lastUpdatedBy != null)
			out.writeInt(lastUpdatedBy.intValue());
		if (requestTypeId != null)
			out.writeInt(requestTypeId.intValue());
		if (canViewCode != null)
			out.writeUTF(canViewCode);
		if (canCancelCode != null)
			out.writeUTF(canCancelCode);
		if (canEditCode != null)
			out.writeUTF(canEditCode);
		if (canCreateCode != null)
			out.writeUTF(canCreateCode);
		if (canDeleteCode != null)
			out.writeUTF(canDeleteCode);
		if (securityType != null)
			out.writeObject(securityType);
		if (securityGroup != null)
			out.writeObject(securityGroup);
		if (user != null)
			out.writeObject(user);
		if (token != null)
			out.writeUTF(token);
		if (rowType != null)
			out.writeObject(rowType);
	}
}
