package com.solbevex.dem.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.CallableStatementInfo;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * This Capsule is PseudoCapsule to provide inputs for a
 * "COPY" data packet.
 */
public class DemandSetCopyPseudoCapsule extends PseudoCapsule {

	// Capsule Field Constants
	public static final int OLD_DEMAND_SET_NAME = 0;

	/**
	 * Index 1 holds the user ID; it is set only by the two-argument constructor.
	 */
	public static final int USER_ID = 1;
	

	public static final int CAPSULE_SIZE = 2;

	//Constructor method
	public DemandSetCopyPseudoCapsule() {
		setCapsuleDefaults();
	}

	//Constructor method
	public DemandSetCopyPseudoCapsule(String oldDemandSetName) {
		this();
		// Overwrites the placeholder name set by setCapsuleDefaults.
		setFieldAt(this.OLD_DEMAND_SET_NAME, oldDemandSetName);
	}
	


	//Constructor method
	public DemandSetCopyPseudoCapsule(String oldDemandSetName, Integer userID) {
		this();
		setFieldAt(this.OLD_DEMAND_SET_NAME, oldDemandSetName);
		setFieldAt(this.USER_ID,userID);
	}



	//This is the primary key
	public String getPrimaryKeyValue() {
		
			// The old demand set name, not a numeric ID, serves as the key for the copy.
			return(getFieldAt(OLD_DEMAND_SET_NAME) == null ? null :
		                ((String)getFieldAt(OLD_DEMAND_SET_NAME))) ;
	
	}

	public Integer getPrimaryKeyAsInteger() {
		// There is no integer key because the copy is keyed by name.
		return(null);
	}

	/**
	 * Required for implementation of user-friendly messages
	 * received from the back-end.
	 */
	public String getUserPrimaryKeyValue() {
		return(getPrimaryKeyValue());
	}


	/** Entity ID
	 */
	public int getEntityID(){
	  return(69);
	}


	/**
	 * Set Default values for Capsule
	 */
	public void setCapsuleDefaults() {

		setCapsuleFields(new Object[CAPSULE_SIZE]);
		// A non-null placeholder, so the key is not null until a real name is set.
		setFieldAt(OLD_DEMAND_SET_NAME, new String("abc"));

	}


	/**
	 * This method is used by the DAO to set the input parameters of
	 * callableStatement.
	 * userDebug is used to find out user's debug information if it is done
	 * by individual user
	 */
	public void  setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cs,Integer userId, int userDebug)
	    throws SQLException{
		// Parameters are name, user ID and debug option, in that order; the userId argument is not
		// used, and the stored USER_ID is passed instead.
		csi.setString(cs, 1, (String) capsuleFields[OLD_DEMAND_SET_NAME]  );
		csi.setString(cs, 2, capsuleFields[USER_ID] );
		csi.setInt(cs, 3, userDebug);

	}


}
