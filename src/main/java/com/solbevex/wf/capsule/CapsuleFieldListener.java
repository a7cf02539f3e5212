package com.solbevex.wf.capsule;

/**
 * Update notification for capsule fields.
 */
public interface CapsuleFieldListener {
	
	/**
	 * Invoked when any capsule field was changed. 
	 * @param capsule capsule that changed
	 * @param fieldIndex index of the changed field
	 * @param oldValue old field value
	 * @param newValue new field value
	 */
	public void capsuleFieldChanged(ExtendedBaseCapsule capsule, int fieldIndex, Object oldValue, Object newValue);

}
