/*
 * Holds a reference record as a positional Object array laid out by COL_INFO, whose PARAMETER1 and
 * VISIBLE_PARAMETER1 slots carry a request's id and number. It is built either empty or from a
 * ReleaseRequestQueryCapsule, which copies the request's display fields after setCapsuleDefaults
 * fills the key, session user and fixed ids. setCallableStatement binds 55 parameters in a fixed
 * order: save event, key, the reference columns, 40 parameter values of which only the first two
 * come from slots, then an empty reverse flag, defer flag "Y" and the debug level. After a save,
 * applyReturnPacketHook stores the new key and last update date.
 */
package com.solbevex.rm.capsule;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.FilterCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class ReleaseRequestCapsule extends FilterCapsule implements CLTableModelAccessible {
    /**
     * default Class Constructor 
     */
    public ReleaseRequestCapsule() {
        // Leaves all 23 slots null, including REFERENCE_ID and LAST_UPDATED_BY, because
        // setCapsuleDefaults is not called here; getLastUpdatedBy then throws NullPointerException
        // until that slot is set.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Class Constructor 
     * @param riqCap Release Request Query Capsule 
     */
    public ReleaseRequestCapsule(ReleaseRequestQueryCapsule riqCap) {
        setCapsuleFields(new Object[getColumnInfo().length]);
        // setCapsuleDefaults writes none of the slots copied below, so the copies are not
        // overwritten.
        setCapsuleDefaults();
        // Source and target use each class's own constants because the layouts differ;
        // REQUEST_NUMBER is slot 5 in the query capsule and slot 17 here.
        setFieldAt(REQUEST_NUMBER, riqCap.getFieldAt(ReleaseRequestQueryCapsule.REQUEST_NUMBER));
        setFieldAt(DESCRIPTION, riqCap.getFieldAt(ReleaseRequestQueryCapsule.DESCRIPTION));
        setFieldAt(CHILD_PKGS, riqCap.getFieldAt(ReleaseRequestQueryCapsule.CHILD_PKGS));        
        setFieldAt(REQUEST_STATUS, riqCap.getFieldAt(ReleaseRequestQueryCapsule.REQUEST_STATUS)); 
        setFieldAt(PRIORITY, riqCap.getFieldAt(ReleaseRequestQueryCapsule.PRIORITY));      
        // The request id is stored as text, matching the VARCHAR PARAMETER1 column that
        // setCallableStatement binds with setString; an id of 1234 becomes "1234", which
        // getRequestID parses back. A null id or request number in the source throws
        // NullPointerException here.
        setFieldAt(PARAMETER1, riqCap.getFieldAt(ReleaseRequestQueryCapsule.REQUEST_ID).toString()); 
        setFieldAt(VISIBLE_PARAMETER1, riqCap.getFieldAt(ReleaseRequestQueryCapsule.REQUEST_NUMBER).toString());
    }  

    public void applyReturnPacketHook(ReturnPacket rp) { 
      // Replaces the placeholder key -1 with the saved key, so getPrimaryKeyValue and the
      // statement's key parameter see it on later calls.
      setFieldAt(REFERENCE_ID, rp.getPrimaryKeyAsInteger());  
      setFieldAt(LAST_UPDATE_DATE, rp.getLastUpdateDate());   
    }
    
    protected void applyReturnPacketLockHook(ReturnPacket rp) { 
        // Nothing to do
    }     
    
	public Timestamp getLastUpdateDate() {
		return (Timestamp) getFieldAt(LAST_UPDATE_DATE);
	}   

	/**
	 * Reads the same LAST_UPDATE_DATE slot as getLastUpdateDate, since COL_INFO has no separate
	 * entity date column.
	 */
	public Timestamp getEntityLastUpdateDate() {
		return (Timestamp) getFieldAt(LAST_UPDATE_DATE);
	}

	public void setLastUpdateDate(String dateString) {
	
	}  

    public int getLastUpdatedBy() {
        // Unboxes the slot, so it throws NullPointerException when LAST_UPDATED_BY is null and
        // ClassCastException if it holds a non-Integer.
        return ((Integer) getFieldAt(LAST_UPDATED_BY)).intValue();
    }   
    
    public ColumnInfo[] getColumnInfo() {
      return COL_INFO;
    }

    public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
    }
    
    public String getPrimaryKey() {
      return "REFERENCE_ID";
    }

    public String getPrimaryKeyValue() {
      // REFERENCE_ID holds an Integer, either -1 by default or the value from the return packet.
      // It is returned as text, or null when unset.
      return capsuleFields[REFERENCE_ID] == null ? null : capsuleFields[REFERENCE_ID].toString();
    }
    
    public String getUserPrimaryKeyValue(){
      // RELEASE_ID (slot 22) is not written anywhere in this class, so it must be filled before
      // this call or toString throws NullPointerException.
      return getFieldAt(RELEASE_ID).toString();
    }

    public String getPrimaryKeyString() {
      // Returns the request number text rather than the numeric REFERENCE_ID that
      // getPrimaryKeyValue renders.
      return (String) capsuleFields[REQUEST_NUMBER];
    }
    /**
     * The same number is also written as SOURCE_ENTITY_ID by getReferenceCapsule, so all three
     * uses must change together.
     */
    public int getEntityID() {
        // The same entity id 38 is bound as parameter 6 in setCallableStatement.
        return 38;
    }
    public Integer getRequestID() {
        // A null or empty PARAMETER1 yields null; otherwise the text is parsed, so "1234" gives
        // 1234 and non-numeric text throws NumberFormatException.
        if (getFieldAt(PARAMETER1) != null && !getFieldAt(PARAMETER1).toString().equals(""))
          return Integer.valueOf(getFieldAt(PARAMETER1).toString());
        return null;
    }    
  
    /**
     * get the CLRefernceCapsule from the current capsule 
     * @return CLReferenceCapsule 
     */
    public CLReferenceCapsule getReferenceCapsule() {
        // Maps this record onto a new CLReferenceCapsule: the key, source id and target type code
        // move across under that class's indexes, and TARGET_ID takes the PARAMETER1 request id
        // text.
        CLReferenceCapsule riqRefCap = new CLReferenceCapsule();
        riqRefCap.setFieldAt(CLReferenceCapsule.REFERENCE_ID, getFieldAt(REFERENCE_ID));        
        riqRefCap.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, new Integer(38));  
        riqRefCap.setFieldAt(CLReferenceCapsule.SOURCE_ID, getFieldAt(SOURCE_ID));
        riqRefCap.setFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE, getFieldAt(TARGET_TYPE_CODE));
        riqRefCap.setFieldAt(CLReferenceCapsule.TARGET_ID, getFieldAt(PARAMETER1));        
        return riqRefCap;
    }
    /**
     * Set a few of the default values to specific values 
     */
    public void setCapsuleDefaults() {
        // -1 stays as the key until applyReturnPacketHook stores the saved one;
        // setCallableStatement binds it as parameter 2.
        setFieldAt(REFERENCE_ID, new Integer(-1));           
        // CREATED_BY holds a CodeString pairing the session user's full name and id, while
        // LAST_UPDATED_BY gets the id alone, which getLastUpdatedBy and parameter 3 read as an
        // Integer.
        setFieldAt(CREATED_BY, new CodeString(SessionManager.getUserFullName(), SessionManager.getUserID()));
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        // Stored as the text "20" because TARGET_TYPE_CODE is a VARCHAR slot that the statement
        // binds with setString at position 4.
        setFieldAt(TARGET_TYPE_CODE, String.valueOf(20));
        // The relationship id 201 and parameter set context 630 are bound as parameters 5 and 12.
        setFieldAt(REF_RELATIONSHIP_ID, RELEASE_REQUEST_REF_RELATIONSHIP);        
        setFieldAt(PARAMETER_SET_CONTEXT_ID, RELEASE_REQUEST_PSC);         
        setFieldAt(ENABLED_FLAG, "Y"); 
        setDirty(true);
        setUpdate(false); 
        
    }
    
    /**
     *  
     * Sets the Callable Statement Information 
     * 
     * @param csi
     *            Helper used to set the statement parameters
     * @param cs
     *            Statement to set
     * @param userDebug
     *            User debug level
     * @throws SQLException
     *            Any database exception encountered
     */
    public  void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {

        // Set the query type
        csi.setString(cs, 1, getSaveEvent());

        // Set the primary key
        csi.setInt(cs, 2, (Integer) capsuleFields[REFERENCE_ID]);

       // Set the last_update_by field
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        //Set the Target Type Code
        csi.setString(cs, 4, (String)capsuleFields[TARGET_TYPE_CODE]);
        // Set the Relationship ID        
        csi.setInt(cs, 5, (Integer) capsuleFields[REF_RELATIONSHIP_ID]);      
        // Set the Source Type Code
        csi.setInt(cs, 6, new Integer(38));
        // Set the Source ID         
        csi.setInt(cs, 7, (Integer) capsuleFields[SOURCE_ID]);
        // Set the Original Source ID
        csi.setInt(cs, 8, (CodeString)capsuleFields[ORIGINAL_SOURCE_ID]);
      // Set the Source Name
        csi.setString(cs, 9, (String)capsuleFields[SOURCE_NAME]);
      	// Set the reverse reference id
        csi.setInt(cs, 10, (Integer)capsuleFields[REVERSE_REFERENCE_ID]);
      // Set the Enabled Flag
        csi.setString(cs, 11, (String)capsuleFields[ENABLED_FLAG]);
        // Set the Parameter Set Context Id
        csi.setInt(cs, 12, (Integer)capsuleFields[PARAMETER_SET_CONTEXT_ID]);
        // Parameter 1
        csi.setString(cs, 13, (String)capsuleFields[PARAMETER1]);        
        // Parameter 2
        csi.setString(cs, 14, (String)capsuleFields[VISIBLE_PARAMETER1]);      
        // Parameter 3
        csi.setString(cs, 15, new String());        
        // Parameter 4
      	csi.setString(cs, 16, new String());	
      	// Parameter 5
        csi.setString(cs, 17, new String());  		
        // Parameter 6
        csi.setString(cs, 18, new String());          		
        // Parameter 7
        csi.setString(cs, 19, new String()); 
        // Parameter 8
        csi.setString(cs, 20, new String());          		
        // Parameter 9
        csi.setString(cs, 21, new String());         
        // Parameter 10
        csi.setString(cs, 22, new String());          		
        // Parameter 11
        csi.setString(cs,23, new String());        		
        // Parameter 12
        csi.setString(cs, 24, new String());        
        // Parameter 13
        csi.setString(cs, 25, new String());        		
        // Parameter 14
        csi.setString(cs, 26, new String());
        // Parameter 15
        csi.setString(cs, 27, new String());        
        // Parameter 16
        csi.setString(cs, 28, new String());        		
        // Parameter 17
        csi.setString(cs, 29, new String());         		
        // Parameter 18
        csi.setString(cs, 30, new String());        
        // Parameter 19
        csi.setString(cs, 31, new String());        		
        // Parameter 20
        csi.setString(cs, 32, new String());         
        // Parameter 21
        csi.setString(cs, 33, new String());         		
        // Parameter 22
        csi.setString(cs, 34, new String());
        // Parameter 23
        csi.setString(cs, 35, new String());        		
        // Parameter 24
        csi.setString(cs, 36, new String());        		
        // Parameter 25
        csi.setString(cs, 37, new String());
      // Parameter 26
        csi.setString(cs, 38, new String());
		// Parameter 27
      	csi.setString(cs, 39, new String());
      // Parameter 28
        csi.setString(cs, 40, new String());
      // Parameter 29
        csi.setString(cs, 41, new String());
		// Parameter 30
      	csi.setString(cs, 42, new String());
      // Parameter 31
        csi.setString(cs, 43, new String());
      // Parameter 32
        csi.setString(cs, 44, new String());
		// Parameter 33
      	csi.setString(cs, 45, new String());
      // Parameter 34
        csi.setString(cs, 46, new String());
      // Parameter 35
        csi.setString(cs, 47, new String());
		// Parameter 36
      	csi.setString(cs, 48, new String());
      // Parameter 37
        csi.setString(cs, 49, new String());
      // Parameter 38
        csi.setString(cs, 50, new String());
		// Parameter 39
      	csi.setString(cs, 51, new String());
      // Parameter 40
        csi.setString(cs, 52, new String());

        //REVERSE_FLAG
     	csi.setString(cs, 53, new String());

     	//Defer
     	csi.setString(cs, 54, new String("Y"));

        //User Debug
        csi.setInt(cs, 55, userDebug);
    }
    /**
     * Returns the restricted-text resource instead of the description only when participantUserId
     * is exactly 0; the default -1 and any other value fall through to the stored slot.
     * setCallableStatement, getPrimaryKeyValue and getPrimaryKeyString read capsuleFields directly
     * and so bypass this masking.
     */
    public Object getFieldAt(int i) {
        if (i == DESCRIPTION && participantUserId == 0)
          return ResourceUtil.getValue("KREL_Resources", "REQ_RESTRICTED.TXT");        
        return super.getFieldAt(i);
    }
    /**
     * No range check: 0 turns on the description masking in getFieldAt, and any other value turns
     * it off.
     */
    public void setParticipantUserId(int pUserId){
      participantUserId = pUserId;
    }
    /**
     * Starts at -1 so a new capsule shows its real description until setParticipantUserId(0) is
     * called.
     */
    private int participantUserId = -1;
   
    /**
     * Shared Integer constants that setCapsuleDefaults stores into REF_RELATIONSHIP_ID and
     * PARAMETER_SET_CONTEXT_ID.
     */
    protected  static final Integer RELEASE_REQUEST_REF_RELATIONSHIP = new Integer(201);
    protected  static final Integer RELEASE_REQUEST_PSC = new Integer(630);  
   // column indexes
    public static final int REFERENCE_ID = 0; 
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int TARGET_TYPE_CODE = 5;
    public static final int REF_RELATIONSHIP_ID = 6;
    public static final int SOURCE_ID = 7;
    public static final int ORIGINAL_SOURCE_ID = 8;
    public static final int SOURCE_NAME = 9;
    public static final int REVERSE_REFERENCE_ID = 10;
    public static final int ENABLED_FLAG = 11;
    public static final int PARAMETER_SET_CONTEXT_ID = 12;
    public static final int PARAMETER1 = 13;
    public static final int VISIBLE_PARAMETER1 = 14;
    public static final int PARAMETER3 = 15;
    public static final int VISIBLE_PARAMETER3 = 16;
    
    /**
     * Slots 17 to 21 are the ones copied from the query capsule, and COL_INFO labels them with the
     * numbers 1 to 5; the other labelled columns are ORIGINAL_SOURCE_ID at 6, CREATION_DATE at 7
     * and CREATED_BY at 8.
     */
    public static final int REQUEST_NUMBER = 17;
    public static final int DESCRIPTION = 18;
    public static final int CHILD_PKGS = 19;
    public static final int REQUEST_STATUS = 20;
    public static final int PRIORITY = 21;    
    public static final int RELEASE_ID = 22;    

    
    /* table column info */
    public static ColumnInfo[] COL_INFO = { 
        /*00*/new ColumnInfo("REFERENCE_ID", Types.INTEGER, false),    
        /*01*/new ColumnInfo("CREATED_BY", Types.INTEGER,  ResourceUtil.getValue("KNTA_Resources", "ADDED_BY_COLUMN_LABEL.TXT"), 8, false, 
                new MeaningInfo("CREATED_BY_FULL_NAME")), 
        /*02*/new ColumnInfo("CREATION_DATE", Types.TIMESTAMP,  ResourceUtil.getValue("KNTA_Resources", "ADDED_ON_COLUMN_LABEL.TXT"), 7, false), 
        /*03*/new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
        /*04*/new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, false),
        /*05*/new ColumnInfo("TARGET_TYPE_CODE", Types.VARCHAR, false), 
        /*06*/new ColumnInfo("REF_RELATIONSHIP_ID", Types.INTEGER,  false), 
        /*07*/new ColumnInfo("SOURCE_ID", Types.INTEGER,  false),
        /*08*/new ColumnInfo("ORIGINAL_SOURCE_ID", Types.INTEGER,  ResourceUtil.getValue("KREL_Resources", "ORIGIN_COLUMN_LABEL.TXT"), 6, false, 
                new MeaningInfo("ORIGIN")), 
        /*09*/new ColumnInfo("SOURCE_NAME", Types.VARCHAR,  false),
        /*10*/new ColumnInfo("REVERSE_REFERENCE_ID", Types.INTEGER,  false),
        /*11*/new ColumnInfo("ENABLED_FLAG", Types.VARCHAR,  false),
        /*12*/new ColumnInfo("PARAMETER_SET_CONTEXT_ID", Types.INTEGER,  false), 
        /*13*/new ColumnInfo("PARAMETER1", Types.VARCHAR,  false), 
        /*14*/new ColumnInfo("VISIBLE_PARAMETER1", Types.VARCHAR,  false), 
        /*15*/new ColumnInfo("PARAMETER3", Types.VARCHAR,  false),
        /*16*/new ColumnInfo("VISIBLE_PARAMETER3", Types.VARCHAR,  false),

        /*17*/new ColumnInfo("REQUEST_NUMBER", Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "REQUEST_ID_COLUMN_LABEL.TXT"),1), 
        /*18*/new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),2),
        /*19*/new ColumnInfo("CHILD_PKGS", Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "CHILD_PACKAGES_COLUMN_LABEL.TXT"),3,
                new MeaningInfo("CHILD_PKG_NUMBERS")),
        /*20*/new ColumnInfo("REQUEST_STATUS", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "REQUEST_STATUS_COLUMN_LABEL.TXT"),4),        
        /*21*/new ColumnInfo("PRIORITY", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "PRIORITY_COLUMN_LABEL.TXT"),5),        
        /*22*/new ColumnInfo("RELEASE_ID", Types.INTEGER),        
    };
    
}
