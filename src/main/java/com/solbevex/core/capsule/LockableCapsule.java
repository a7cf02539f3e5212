package com.solbevex.core.capsule;

import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.packet.ReturnPacket;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;

public abstract class LockableCapsule extends BaseCapsule implements TransactionContext {

	public abstract Timestamp getLastUpdateDate();
	public abstract Timestamp getEntityLastUpdateDate();
	public abstract int getLastUpdatedBy();
	public abstract String getPrimaryKeyValue();
	public abstract String getUserPrimaryKeyValue();
	public abstract int getEntityID();
	public abstract void setLastUpdateDate(String lastUpdateDate);

	private int poolID;
	
	protected boolean locked;
	protected boolean isLockedShared;
	
	public int getPoolID() {
		return poolID;
	}

	public Integer getPoolId() {
		// Boxed form of getPoolID for callers that need an Integer.
		return new Integer(poolID);
	}

	public void setPoolID(int poolID_) {
		poolID = poolID_;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void resetPoolID() {
		poolID = -1;
	}

	/**
	 * Fields are sized from getColumnInfo(), which subclasses override, so it runs before any
	 * subclass field initialisers. It should return only a static table. -1 marks no pool.
	 */
	public LockableCapsule() {
		super();
		setCapsuleFields(new Object[getColumnInfo().length]);
		resetPoolID();
		locked = false;
	}

	/**
	 * Lock state and pool ID are cleared before the subclass hook, so the hook sees an unlocked
	 * capsule and may set its own lock state.
	 */
	protected void applyReturnPacketHook(ReturnPacket rp) {
		// reset the lock state before applying the lock-specific hook
		setLocked(false);
		resetPoolID();
		applyReturnPacketLockHook(rp);
	}

	protected abstract void applyReturnPacketLockHook(ReturnPacket rp);

	protected void cloneHelper(BaseCapsule clone_) {
		// isLockedShared is not copied to the clone.
		super.cloneHelper(clone_);
		((LockableCapsule) clone_).poolID = poolID;
		((LockableCapsule) clone_).locked = locked;
	}

	/** 
	 * Returns a String representing the save event for this 
	 * capsule. A capsule that is updated but neither dirty nor
	 * deleted produces a TIMESTAMP event; otherwise the inherited
	 * save event is returned.
	 * 
	 * @return A static string representing how the object will
	 * participate with a transaction - if at all.
	 */
	public String getSaveEvent() {

		// An update with no changed and no deleted fields becomes a TIMESTAMP event.
		if (isUpdate() && !isDirty() && !isDeleted())
			return "TIMESTAMP";

		return super.getSaveEvent();
	}

	/* Default behavior for isSeeded is that IDs between 0
	 * (inclusive) and 10000 (exclusive) are considered
	 * Seeded. Override for specific behavior. 
	 */
	public boolean isSeeded() {

		String primaryKey = this.getPrimaryKeyValue();
		if (primaryKey != null) {
			try {
				// A key that is not an integer, such as "A12", lands in the catch and counts as
				// not seeded.
				int primaryKeyInt = Integer.parseInt(primaryKey);
				// The seeded range is 0 to 9999. Negative IDs and IDs of 10000 or more are not
				// seeded.
				if (primaryKeyInt > -1 && primaryKeyInt < 10000)
					return true;
				else
					return false;

			} catch (NumberFormatException ne) {
				// It isn't an integer, not seeded
				return false;
			}
		} else
			return false;

	}

	public boolean isDeletable() {
		// Seeded rows can never be deleted unless a subclass overrides this.
		return !isSeeded();
	}

	/**
	 * Creates a new instance of the given capsule's class through its
	 * no-argument constructor and copies the capsule state into it.
	 * @return the new capsule, or null if the given capsule is not
	 * a LockableCapsule.
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalArgumentException 
	 * @throws InvocationTargetException 
	 */
	public static LockableCapsule generateTableCapsule(BaseCapsule cap) throws NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		if (! (cap instanceof LockableCapsule) ) {
			return null;
		}
		Class capClass = cap.getClass();
		// The class must have a public no-argument constructor; otherwise NoSuchMethodException is
		// thrown.
		Constructor cons = capClass.getConstructor();
		LockableCapsule newCap = (LockableCapsule) cons.newInstance();
		// Copies state through the cloneHelper chain, so fields that no cloneHelper copies keep
		// their constructor values.
		cap.cloneHelper(newCap);
		return newCap;
	}
	
	public boolean isInUse() {
		return false;
	}

	public void setInUse(boolean inUse) {
		// no-op by default
	}
	
    public void setInUseCount(int count) {
        // no-op by default
    }
    
    public int getInUseCount() {
        return 0;
    }

	public boolean isLockedShared() {
		return this.isLockedShared;
	}
	
	public void setIsLockedShared(boolean b) {
		this.isLockedShared = b;
	}
}
