package com.solbevex.core.capsule;

import java.util.List;

/**
 * This class defines a filterable capsule: a capsule that
 * can be marked as filtered or hidden.
 */
public abstract class FilterCapsule extends LockableCapsule {

	/**
	 * -1 means no sequence number has been set.
	 */
	protected int seqNo = -1;
	protected boolean filtered = false;
	protected boolean hidden = false;
	protected boolean isImmediate = true;

	public void setSeqNo(int seqNumber) {
		seqNo = seqNumber;
	}
	public int getSeqNo() {
		return seqNo;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filteredFlag) {
		filtered = filteredFlag;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hiddenFlag) {
		hidden = hiddenFlag;
	}

	/**
	 * This method determines if this particular capsule is filterable
	 * or not. A capsule is filterable if: it's NOT deleted AND its
	 * NOT hidden.
	 */
	public boolean isFilterable() {
		// A deleted or hidden capsule is left out whatever its filtered flag says.
		return !isDeleted() && !this.isHidden();
	}
	/**
	 * this method checks for duplicates of the Capsule in list of Capsules
	 */
	public List getDuplicated(List criteria) {
		// by default there are no duplicates
		// override this method as needed
		return null;
	}

	/** Helper method to be called by cloneCapsule()
	 * and copies local variables from this capsule
	 * to the clone. Note that this method could potentially
	 * be called in a subclass, in which case a subclass
	 * should ensure it has called the superclass clone helper
	 * otherwise capsule variables of superclasses won't
	 * be copied.
	 * @param clone_ Clone/copy of this capsule. Note that
	 * this param is not strictly a clone, but more likely
	 * results from a call fooCapsule.getClass().newInstance();
	 * followed by a call of ((BaseCapsule)fooObject).cloneHelper(barCapsule)
	 */
	protected void cloneHelper(BaseCapsule clone_) {
		((FilterCapsule) clone_).filtered = this.filtered;
		((FilterCapsule) clone_).hidden = this.hidden;
		// Runs after this class's own fields are copied. seqNo and isImmediate are not copied to
		// the clone.
		super.cloneHelper(clone_);
	}

	/**
	 * Get Method for isImmediate
	 */
	public boolean getIsImmediate() {
		return isImmediate;
	}

	/**
	 * Set Method for isImmediate
	 */
	public void setIsImmediate(boolean isImmediate) {
		this.isImmediate = isImmediate;
	}

	/**
	 * @see com.solbevex.core.capsule.BaseCapsule#cloneCapsule()
	 */
	public Object cloneCapsule() {
		// Returns a new instance of the same class with this capsule's variables copied into it.
		try {
			BaseCapsule clone_ = (BaseCapsule) this.getClass().newInstance();
			cloneHelper(clone_);
			return clone_;
		} catch (InstantiationException e) {
			throw new IllegalStateException(e.toString());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public String toString() {
		// Pre-sizes the buffer at 100 characters plus 15 per field. For 8 fields that is 220; the
		// buffer still grows if this is too small.
		int length = 100;
		if (capsuleFields != null)
			length += capsuleFields.length * 15;

		StringBuffer sb = new StringBuffer(length);
		sb.append(this.getClass().getName() + "\n");
		sb.append("  update   = " + this.update + "\n");
		sb.append("  dirty    = " + this.dirty + "\n");
		sb.append("  deleted  = " + this.deleted + "\n");
		sb.append("  filtered  = " + this.filtered + "\n");
		sb.append("  hidden  = " + this.hidden + "\n");
		if (capsuleFields != null) {
			for (int i = 0; i < capsuleFields.length; i++) {
				sb.append("  " + getFieldNameAt(i) + " = " + getFieldAt(i) + "\n");
			}
		}
		sb.append("\n");
		return sb.toString();
	}

}
