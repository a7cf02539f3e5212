package com.solbevex.dem.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.CallableStatementInfo;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * This Capsule is PseudoCapsule to provide inputs for rebuilding
 * the demand data of a demand set.
 */
public class RebuildDemandDataPseudoCapsule extends PseudoCapsule {

	// Capsule Field Constants
	public static final int DEMAND_SET_ID = 0;

	/**
	 * The only field is the ID of the demand set to rebuild.
	 */
	public static final int CAPSULE_SIZE = 1;

	//Constructor method
	public RebuildDemandDataPseudoCapsule() {

		setCapsuleDefaults();
	}

	//Constructor method
	public RebuildDemandDataPseudoCapsule(Integer demandSetID) {
		this();
		setFieldAt(this.DEMAND_SET_ID, demandSetID);
	}


	//This is the primary key
	public String getPrimaryKeyValue() {				
		
			return(getFieldAt(DEMAND_SET_ID) == null ? null :
                getFieldAt(DEMAND_SET_ID).toString()) ;
		
	}

	public Integer getPrimaryKeyAsInteger() {
		return ((Integer)getFieldAt(DEMAND_SET_ID));
	}

	/**  
	 * Required for implementation of user-friendly messages
	 *  received from the back-end.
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
		// -1 is the default until a real ID is supplied through the constructor.
		setFieldAt(DEMAND_SET_ID, new Integer(-1));

	}


	/**
	 * This method is used by the DAO to set the input parameters of
	 * callableStatement.
	 * userDebug is used to find out user's debug information if it is done
	 * by individual user
	 */
	public void  setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cs, 
	                Integer userId,int userDebug)
	    throws SQLException{
		// Parameters are the demand set ID, the user ID and the debug option. A null userId throws
		// NullPointerException.
		csi.setInt(cs, 1, ((Integer) capsuleFields[DEMAND_SET_ID]). intValue());
		csi.setInt(cs, 2, userId.intValue() );
		csi.setInt(cs, 3, userDebug);

	}


}
