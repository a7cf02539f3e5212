/*
 * Holds the persistent columns of one order service item row and moves them between the bean,
 * field arrays and a compact binary stream. Every setter calls checkMutability and afterChange
 * before it assigns, so each write passes through the base class's change handling.
 * extractSavableFieldValues and loadFieldValues share one fixed 11-slot order, the same as the
 * field declarations. writeExternal and readExternal share a two-byte null mask that is followed
 * only by the non-null values. applyReturnPacket copies the key and audit stamps from a save's
 * return packet.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class ITGOrderServiceItemDataBean extends DataBean {

	protected static ITGOrderServiceItemDataBeanDescriptor descriptor = ITGOrderServiceItemDataBeanDescriptor.ME;
	/**
	 * Static, so one getter map and one setter map are shared by every instance and handed out by
	 * the two accessors below.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

	public DataBeanDescriptor getDescriptor() {
		return descriptor;
	}

	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected Map getSetterMethods() {
		return setterMethods;
	}
	protected Integer id;
	protected Integer orderId;
	protected String serviceItemId;
	protected Integer requestId;
	protected Integer quantity;
	protected String serviceStatus;
	protected Timestamp completionDate;
	protected Timestamp creationDate;
	protected Integer createdBy;
	protected Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;

	/**
	 * In bean state 0 the packet's primary key (when it has one), user and timestamp also fill id,
	 * createdBy and creationDate. In any state lastUpdatedBy and lastUpdateDate are overwritten,
	 * and afterSave is called last.
	 */
	public void applyReturnPacket(DataBeanReturnPacket packet) {
		if (getBeanState() == 0) {
			if (packet.getPrimaryKey() != null) {
				this.id = packet.getPrimaryKey();
			}
			this.createdBy = packet.getUserId();
			this.creationDate = packet.getTimestamp();
		}
		this.lastUpdatedBy = packet.getUserId();
		this.lastUpdateDate = packet.getTimestamp();
		afterSave();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		// checkMutability runs first, so any exception it raises comes before afterChange runs or
		// the field changes; every setter below keeps this order.
		checkMutability();
		afterChange();
		this.id = id;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		checkMutability();
		afterChange();
		this.orderId = orderId;
	}

	public String getServiceItemId() {
		return serviceItemId;
	}

	public void setServiceItemId(String serviceItemId) {
		checkMutability();
		afterChange();
		this.serviceItemId = serviceItemId;
	}

	public Integer getRequestId() {
		return requestId;
	}

	public void setRequestId(Integer requestId) {
		checkMutability();
		afterChange();
		this.requestId = requestId;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		checkMutability();
		afterChange();
		this.quantity = quantity;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		checkMutability();
		afterChange();
		this.serviceStatus = serviceStatus;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Timestamp completionDate) {
		checkMutability();
		afterChange();
		this.completionDate = completionDate;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		checkMutability();
		afterChange();
		this.creationDate = creationDate;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		checkMutability();
		afterChange();
		this.createdBy = createdBy;
	}

	public Timestamp getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Timestamp lastUpdateDate) {
		checkMutability();
		afterChange();
		this.lastUpdateDate = lastUpdateDate;
	}

	public Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(Integer lastUpdatedBy) {
		checkMutability();
		afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

	/**
	 * Slot order 0 to 10 is the order loadFieldValues reads and the order in which the descriptor
	 * declares the properties.
	 */
	public Object[] extractSavableFieldValues() {
		Object[] values = new Object[11];
		values[0] = this.id;
		values[1] = this.orderId;
		values[2] = this.serviceItemId;
		values[3] = this.requestId;
		values[4] = this.quantity;
		values[5] = this.serviceStatus;
		values[6] = this.completionDate;
		values[7] = this.creationDate;
		values[8] = this.createdBy;
		values[9] = this.lastUpdateDate;
		values[10] = this.lastUpdatedBy;
		return values;
	}

	/**
	 * Expects the extract order with these exact types: a wrong type throws ClassCastException and
	 * an array shorter than 11 throws ArrayIndexOutOfBoundsException. Fields are assigned
	 * directly, so neither checkMutability nor afterChange runs.
	 */
	public void loadFieldValues(Object[] values) {
		this.id = ((Integer) values[0]);
		this.orderId = ((Integer) values[1]);
		this.serviceItemId = ((String) values[2]);
		this.requestId = ((Integer) values[3]);
		this.quantity = ((Integer) values[4]);
		this.serviceStatus = ((String) values[5]);
		this.completionDate = ((Timestamp) values[6]);
		this.creationDate = ((Timestamp) values[7]);
		this.createdBy = ((Integer) values[8]);
		this.lastUpdateDate = ((Timestamp) values[9]);
		this.lastUpdatedBy = ((Integer) values[10]);
	}

	/**
	 * Timestamps are mutable, so each non-null one is replaced by its own clone; the Integer and
	 * String fields are immutable and can stay shared.
	 */
	public void deepCloneInternal() {
		if (completionDate != null)
			completionDate = (Timestamp) completionDate.clone();
		if (creationDate != null)
			creationDate = (Timestamp) creationDate.clone();
		if (lastUpdateDate != null)
			lastUpdateDate = (Timestamp) lastUpdateDate.clone();
	}

	/**
	 * After the parent state come two mask bytes in which a set bit means null. Bits 1 to 128 of
	 * the first byte cover id through creationDate, and bits 1, 2 and 4 of the second cover
	 * createdBy, lastUpdateDate and lastUpdatedBy. Values follow only for clear bits, in field
	 * order. For example, 0x08 then 0x07 means requestId, createdBy, lastUpdateDate and
	 * lastUpdatedBy are null and seven values follow.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// The byte cast keeps bit 128 testable because sign extension to int still leaves bit 7
		// set. An end-of-stream result of -1 becomes a byte with every bit set, so every field in
		// that group reads as null.
		byte _b = (byte) in.read();
		boolean _isId = (_b & 1) > 0;
		boolean _isOrderId = (_b & 2) > 0;
		boolean _isServiceItemId = (_b & 4) > 0;
		boolean _isRequestId = (_b & 8) > 0;
		boolean _isQuantity = (_b & 16) > 0;
		boolean _isServiceStatus = (_b & 32) > 0;
		boolean _isCompletionDate = (_b & 64) > 0;
		boolean _isCreationDate = (_b & 128) > 0;
		_b = (byte) in.read();
		boolean _isCreatedBy = (_b & 1) > 0;
		boolean _isLastUpdateDate = (_b & 2) > 0;
		boolean _isLastUpdatedBy = (_b & 4) > 0;
		// A value is only consumed from the stream when its mask bit is clear, which mirrors the
		// writes in writeExternal.
		if (_isId)
			this.id = null;
		else
			this.id = new Integer(in.readInt());
		if (_isOrderId)
			this.orderId = null;
		else
			this.orderId = new Integer(in.readInt());
		if (_isServiceItemId)
			this.serviceItemId = null;
		else
			this.serviceItemId = in.readUTF();
		if (_isRequestId)
			this.requestId = null;
		else
			this.requestId = new Integer(in.readInt());
		if (_isQuantity)
			this.quantity = null;
		else
			this.quantity = new Integer(in.readInt());
		if (_isServiceStatus)
			this.serviceStatus = null;
		else
			this.serviceStatus = in.readUTF();
		if (_isCompletionDate)
			this.completionDate = null;
		else
			this.completionDate = new Timestamp(in.readLong());
		if (_isCreationDate)
			this.creationDate = null;
		else
			this.creationDate = new Timestamp(in.readLong());
		if (_isCreatedBy)
			this.createdBy = null;
		else
			this.createdBy = new Integer(in.readInt());
		if (_isLastUpdateDate)
			this.lastUpdateDate = null;
		else
			this.lastUpdateDate = new Timestamp(in.readLong());
		if (_isLastUpdatedBy)
			this.lastUpdatedBy = null;
		else
			this.lastUpdatedBy = new Integer(in.readInt());
	}

	/**
	 * Must match readExternal in bit assignments, field order and encodings. Timestamps travel as
	 * getTime milliseconds, so any precision finer than a millisecond is lost in a round trip.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		byte _b = 0;
		_b |= ((this.id == null) ? 1 : 0);
		_b |= ((this.orderId == null) ? 2 : 0);
		_b |= ((this.serviceItemId == null) ? 4 : 0);
		_b |= ((this.requestId == null) ? 8 : 0);
		_b |= ((this.quantity == null) ? 16 : 0);
		_b |= ((this.serviceStatus == null) ? 32 : 0);
		_b |= ((this.completionDate == null) ? 64 : 0);
		_b |= ((this.creationDate == null) ? 128 : 0);
		// write(int) emits only the low 8 bits, so the mask stays one byte even when bit 128 makes
		// _b negative.
		out.write(_b);
		_b = 0;
		_b |= ((this.createdBy == null) ? 1 : 0);
		_b |= ((this.lastUpdateDate == null) ? 2 : 0);
		_b |= ((this.lastUpdatedBy == null) ? 4 : 0);
		out.write(_b);
		_b = 0;
		if (this.id != null)
			out.writeInt(this.id.intValue());
		if (this.orderId != null)
			out.writeInt(this.orderId.intValue());
		if (this.serviceItemId != null)
			out.writeUTF(this.serviceItemId);
		if (this.requestId != null)
			out.writeInt(this.requestId.intValue());
		if (this.quantity != null)
			out.writeInt(this.quantity.intValue());
		if (this.serviceStatus != null)
			out.writeUTF(this.serviceStatus);
		if (this.completionDate != null)
			out.writeLong(this.completionDate.getTime());
		if (this.creationDate != null)
			out.writeLong(this.creationDate.getTime());
		if (this.createdBy != null)
			out.writeInt(this.createdBy.intValue());
		if (this.lastUpdateDate != null)
			out.writeLong(this.lastUpdateDate.getTime());
		if (this.lastUpdatedBy != null)
			out.writeInt(this.lastUpdatedBy.intValue());
	}
}
