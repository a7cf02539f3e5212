/*
 * Holds one KCST_BUDGET_ACCESS row: which user may edit which parts of a budget, stored as four
 * Y/N flag columns, plus the user's username and names. The flag setters turn any input other than
 * exactly "Y" into "N", and the getters turn the stored string back into a boolean. The
 * no-argument constructor starts with every right denied. The UserInfoPacket constructor grants
 * every right to that user, and the ResultSet constructors load a stored row.
 */
package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownAccessCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.ex.packet.UserInfoPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;

public class BudgetAccessCapsule extends BaseCapsule implements PeriodicBreakdownAccessCapsule, DeepCloneable {

    public static final int BUDGET_ACCESS_ID = 0;  //pk
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;	
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int BUDGET_ID = 5;
	public static final int USER_ID = 6;
	public static final int EDIT_BASIC_INFO = 7;
	public static final int EDIT_PLAN_ACTUALS = 8;
	public static final int EDIT_ACTUALS = 9;
	public static final int EDIT_SECURITY = 10;
	public static final int USERNAME = 11;
	public static final int FIRST_NAME = 12;
	public static final int LAST_NAME = 13;
		
   /**
    * Positions match the index constants; the type code is given both as literals and through
    * java.sql.Types.
    */
   public static ColumnInfo[] COL_INFO = {new ColumnInfo("BUDGET_ACCESS_ID",4),
										  new ColumnInfo("CREATION_DATE",93),
										  new ColumnInfo("CREATED_BY",4),
										  new ColumnInfo("LAST_UPDATE_DATE",93),
										  new ColumnInfo("LAST_UPDATED_BY",4),
										  new ColumnInfo("BUDGET_ID",4), 
										  new ColumnInfo("USER_ID",4),
										  new ColumnInfo("EDIT_BASIC_INFO",Types.VARCHAR),
										  new ColumnInfo("EDIT_PLAN_ACTUALS",Types.VARCHAR),
										  new ColumnInfo("EDIT_ACTUALS",Types.VARCHAR),
										  new ColumnInfo("EDIT_SECURITY",Types.VARCHAR),
										  new ColumnInfo("USERNAME",12),
										  new ColumnInfo("FIRST_NAME",12),
										  new ColumnInfo("LAST_NAME",12)
										  };
	
	public static final String BASE_TABLE = "KCST_BUDGET_ACCESS";
	public static final String SEQUENCE = "KCST_BUDGET_ACCESS_S";
		
	/**
	 * This set holds the indexes of USERNAME, FIRST_NAME and LAST_NAME, and it is passed to each
	 * BatchUpdate as its unsaved set.
	 */
	public static HashSet UNSAVED_COLUMNS= new HashSet(5);
	static{
		UNSAVED_COLUMNS.add(new Integer(11));
		UNSAVED_COLUMNS.add(new Integer(12));
		UNSAVED_COLUMNS.add(new Integer(13));
	}
		
	public static BatchUpdate buildBatchUpdate() { return new BatchUpdate(COL_INFO, BASE_TABLE, SEQUENCE, 0, UNSAVED_COLUMNS, null); }
	   
	/**
	 * Constructor. 
	 */
   public BudgetAccessCapsule() { 
		// The flags are set after setCapsuleDefaults, so they end as "N" whatever the defaults put
		// there.
		setCapsuleFields(new Object[this.getColumnInfo().length]);
		setCapsuleDefaults();
		setEditBasicFlag("N");
		setEditPlanFlag("N");
		setEditActualFlag("N");
		setEditSecurityFlag("N");
	}
      
	public BudgetAccessCapsule(ResultSet rs) throws SQLException { 
		this(rs, true);
	}
	
	public BudgetAccessCapsule(ResultSet rs, boolean fullRows) throws SQLException { 
		setFields(rs, COL_INFO, fullRows);
	}
	
	/**
	 * This grants every edit right to the given user; only the id and username are copied, so
	 * FIRST_NAME and LAST_NAME stay unset.
	 */
	public BudgetAccessCapsule(UserInfoPacket userInfoPacket) {
			setCapsuleFields(new Object[this.getColumnInfo().length]);
			setCapsuleDefaults();
			setUserId(userInfoPacket.getUserID());
			setUsername(userInfoPacket.getUserName());
			setEditBasicFlag("Y");
			setEditPlanFlag("Y");
			setEditActualFlag("Y");
			setEditSecurityFlag("Y");
	}
	
    public ColumnInfo[] getColumnInfo() { return COL_INFO; }
	
	protected void applyReturnPacketHook(ReturnPacket pkt) {}

	public void setLastUpdateDate(Timestamp param) { setFieldAt(LAST_UPDATE_DATE, param); }

	/**
	 * Reads index 3, LAST_UPDATE_DATE, straight from the array rather than through getFieldAt.
	 */
	public Timestamp getLastUpdateDate() { return (Timestamp)capsuleFields[3]; }
	
	public Integer getUserId() {return (Integer)getFieldAt(USER_ID);}
	
	public void setUserId(Integer val) {setFieldAt(USER_ID,val);}
	
	public String getUsername() {return (String)getFieldAt(USERNAME);}
	
	public void setUsername(String val) {setFieldAt(USERNAME,val);}
	
	public String getFirstName() {return (String)getFieldAt(FIRST_NAME);}
	
	public void setFirstName(String val) {setFieldAt(FIRST_NAME,val);}
	
	public String getLastName() {return (String)getFieldAt(LAST_NAME);}
	
	public void setLastName(String val) {setFieldAt(LAST_NAME,val);}
	
	/**
	 * The stored flag must be non-null, since equals is called on it; anything other than "Y"
	 * reads as false, and the other three flag getters follow the same rule.
	 */
	public boolean getEditBasicFlag(){
		if (((String)capsuleFields[EDIT_BASIC_INFO]).equals("Y"))
			return true;
		else
			return false;
	}

	/**
	 * Only the exact string "Y" is stored as "Y", so "y", "yes" and null all become "N".
	 */
	public void setEditBasicFlag(String flag){
		setFieldAt(EDIT_BASIC_INFO,("Y".equals(flag)?"Y":"N"));
	}
	
	public boolean getEditPlanFlag(){
		if (((String)capsuleFields[EDIT_PLAN_ACTUALS]).equals("Y"))
			return true;
		else
			return false;
	}
	
	public void setEditPlanFlag(String flag){
		setFieldAt(EDIT_PLAN_ACTUALS,("Y".equals(flag)?"Y":"N"));
	}

	public boolean getEditActualFlag(){
		if (((String)capsuleFields[EDIT_ACTUALS]).equals("Y"))
			return true;
		else
			return false;
	}

	public void setEditActualFlag(String flag){
		setFieldAt(EDIT_ACTUALS,("Y".equals(flag)?"Y":"N"));
	}

	public boolean getEditSecurityFlag(){
		if (((String)capsuleFields[EDIT_SECURITY]).equals("Y"))
			return true;
		else
			return false;
	}

	public void setEditSecurityFlag(String flag){
		setFieldAt(EDIT_SECURITY,("Y".equals(flag)?"Y":"N"));
	}

	/**
	 * Orders by username with String.compareTo, so both usernames must be non-null and "Zed" sorts
	 * before "adam"; any other argument type raises ClassCastException.
	 */
	public int compareTo(Object o) {
		if(!(o instanceof BudgetAccessCapsule))
			throw new ClassCastException();

		BudgetAccessCapsule c = (BudgetAccessCapsule)o;
		return getUsername().compareTo(c.getUsername());
	}
	
		
	/**
	 * Clears the key and BUDGET_ID and restamps the audit fields, but keeps USER_ID, the names and
	 * all four flags, so the copy grants the same rights to the same user.
	 */
	public void resetAsNewCopy(CodeString userId, Timestamp now){
		setFieldAt(BUDGET_ACCESS_ID, null);
		setFieldAt(CREATED_BY, userId.getRawCode());
		setFieldAt(CREATION_DATE, now);
		setFieldAt(LAST_UPDATED_BY, userId.getRawCode());
		setFieldAt(LAST_UPDATE_DATE, now);
		setFieldAt(BUDGET_ID, null);
		this.setUpdate(false);
		this.setDirty(true);
	}

/**
 * Make a deep clone.
 */
public Object deepClone() {
	// The copy is built with the public constructor, so all of its flags are "N" before
	// cloneHelper runs.
	BudgetAccessCapsule cap = new BudgetAccessCapsule();
	super.cloneHelper(cap);
	return cap;
}
	
}
