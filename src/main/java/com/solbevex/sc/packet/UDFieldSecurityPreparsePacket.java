package com.solbevex.sc.packet;

import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.sc.capsule.UserDataCapsule;

import java.io.Serializable;
import java.util.Set;

/**
 * 	This class is used to pass information about changed fields and new secured fields that have visibility security.
 *  It needs to be Serializable for server events.
 */

public class UDFieldSecurityPreparsePacket implements FieldSecurityPreparseServerEventProvider, Serializable {
	
	protected UserDataCapsule udCap = null;
	/**
	 * -1 until setUserDataCapsule reads the context id from the capsule.
	 */
	protected int contextID = -1;
	
	/**
	 * Both token sets stay null until set; callers must handle null as well as empty.
	 */
	protected Set changedTokens = null;
	protected Set newTokenSecurities = null;
	/**
	 * All three flags start false and change only through their setters.
	 */
	protected boolean hasVisibilitySecurity = false, hasVisibleSecurityChangedFields = false;
	protected boolean hasFieldChanges = false;

	public UDFieldSecurityPreparsePacket() {
		super();
	}
	/**
	 * @see com.solbevex.core.util.FieldSecurityPreparseServerEventProvider#getFieldSecurityPreparseServerEvent()
	 */
	public String getFieldSecurityPreparseServerEvent() {
		// Event name is "UD:" followed by the context id, so a capsule with context 42 gives
		// "UD:42"; before a capsule is set it gives "UD:-1".
		return "UD:" + contextID;
	}

	/**
	 * @return Contains any tokens that are new and should override any previous securities that we had created for them.
	 */
	public Set getChangedTokens() {
		return changedTokens;
	}
	/**
	 * @return Contains new Token Security objects that should NOT replace the ones we already created for them.  They didnt change, 
	 * 			they are just new to this update. If they did change we still should have them in our tree from their previous visit and
	 * 			we should destroy them instead of overriding them.
	 */
	public Set getNewTokenSecurities() {
		return newTokenSecurities;
	}
	/**
	 * @return The context ID for which changes are being made.
	 */
	public int getParemeterSetContextID() {
		return contextID;
	}
	/**
	 * @return The User Data Capsule for which the changes are being made.
	 */
	public UserDataCapsule getUserDataCapsule() {
		return udCap;
	}
	
	public void setChangedTokens(Set changedTokens) {
		this.changedTokens = changedTokens;
	}

	public void setNewTokenSecurities(Set newTokenSecurities) {
		this.newTokenSecurities = newTokenSecurities;
	}

	/**
	 * A null capsule throws NullPointerException here, as does a capsule whose field 17 is null; a
	 * non-Integer field 17 throws ClassCastException.
	 */
	public void setUserDataCapsule(UserDataCapsule udCap) {
		this.udCap = udCap;
		// field 17 holds the context ID
		this.contextID = ((Integer)udCap.getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID)).intValue();
	}
	public boolean hasVisibilitySecurity() {
		return hasVisibilitySecurity;
	}
	public void setHasVisibilitySecurity(boolean hasVisibilitySecurity) {
		this.hasVisibilitySecurity = hasVisibilitySecurity;
	}
	public boolean hasVisibleSecurityChangedFields() {
		return hasVisibleSecurityChangedFields;
	}
	public void setHasVisibleSecurityChangedFields(boolean hasVisibleSecurityChangedFields) {
		this.hasVisibleSecurityChangedFields = hasVisibleSecurityChangedFields;
	}

	public boolean hasFieldChanges() {
		return hasFieldChanges;
	}

	public void setHasFieldChanges(boolean hasFieldChanges) {
		this.hasFieldChanges = hasFieldChanges;
	}

}
