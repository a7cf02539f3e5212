package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * Collection of PortletColumns that share one column set id, kept either locally or on a parent
 * bean's property.
 */
public class PortletColumnSet extends BizBeanCollection {

	public PortletColumnSet() {
		this((Integer) null);
	}

	public PortletColumnSet(Integer setId) {
		this.setId = setId;
		this.parentBean = null;
		this.parentIdSetProperty = null;
	}

	/**
	 * The set id is then read from and written to the parent's property instead of a local field.
	 */
	public PortletColumnSet(BizBean parent, String parentProperty) {
		registerParentBean(parent, parentProperty);
	}

	public void registerParentBean(BizBean parent, String parentProperty) {
		// Read before the parent is registered so a locally held id is not lost.
		Integer oldId = this.getSetId(); // get the id before the parent is registered
		// Cleared so the local field cannot hold a stale id once the parent owns the id.
		this.setId = null; // critical that we set it to null here
		this.parentBean = parent; // we'll keep a reference to the parent so we can persist
		this.parentIdSetProperty = parentProperty;
		// If both ids are set and differ, the earlier local id is written onto the parent.
		Integer newId = this.getSetId(); // now get the id back out; this
		// will return what parent has
		if (oldId != null && !oldId.equals(newId)) {
			// if the oldId was non-null it takes precedence over the parent
			this.setSetId(oldId);
		}
	}

	/**
	 * Create a copy of this set.
	 * 
	 * @param c
	 */
	protected PortletColumnSet(PortletColumnSet c) {
		// clone the BizBeanCollection guts
		super(c);

		// clone our guts
		setId = c.setId; // careful here, object references only
		// Shared, not cloned: the copy writes its set id into the same parent bean.
		parentBean = c.parentBean; // object reference only
		parentIdSetProperty = c.parentIdSetProperty;
	}

	public Object deepClone() {
		return new PortletColumnSet(this);
	}

	/**
	 * Method getSetId.
	 * 
	 * @return Integer
	 */
	public Integer getSetId() {
		// With a parent registered the local field is ignored entirely.
		if (this.parentBean == null)
			return this.setId;
		return (Integer) this.parentBean.getProperty(parentIdSetProperty);
	}

	/**
	 * Method setSetId. Stores the id locally or on the parent bean if one is registered.
	 * 
	 * @param val
	 */
	private void setSetId(Integer val) {
		if (this.parentBean == null) {
			this.setId = val;
		} else {
			this.parentBean.setProperty(parentIdSetProperty, val);
		}
	}

	// Only the two-argument form of add is supported.
	public boolean add(BizBean bc) {
		// Single-argument add would skip the set id reconciliation done below, so it is refused.
		throw new IllegalArgumentException("Not supported; you must use the 2-arg form of add.");
	}

	/**
	 * Reconciles ids first: whichever of set or column has an id gives it to the other; if neither
	 * has one a new id is fetched from the server; both set and unequal throws.
	 */
	public boolean add(PortletColumn pc, RemoteServerConnection serverCon) throws AppException {
		// if one of us is null use the non-null one
		Integer myId = this.getSetId();
		Integer pcsid = pc.getPortletColumnSetId();
		if (myId == null && pcsid != null) {
			// A column in bean state 3 does not pass its id to the set.
			if (pc.getBeanState() != 3) {
				this.setSetId(pcsid);
			}
		} else if (myId != null && pcsid == null) {
			pc.setPortletColumnSetId(myId);
		} else if (myId == null && pcsid == null) {
			// Needs a server round trip, so serverCon must be usable whenever both ids are null.
			myId = PortletType.newPortletColumnSetId(serverCon);
			this.setSetId(myId);
			pc.setPortletColumnSetId(myId);
		} else {
			// if they are equal we're done; otherwise bomb
			if (myId.equals(pcsid) == false)
				throw new IllegalArgumentException("Portlet Column Set ID doesn't match that of column object.");
		}

		return super.add(pc);
	}

	private Integer setId = null;
	private BizBean parentBean = null;
	private String parentIdSetProperty = null;
}
