/*
 * Holds a single key and its text meaning as a two-column row, DATA_CODE then DATA_MEANING, both
 * typed VARCHAR in COL_INFO; only the meaning column carries a label from the KSNC_Resources
 * bundle.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

public class LargeResultSetCapsule  extends BaseCapsule implements CLTableModelAccessible {
    
    public static final int DATA_CODE = 0;
    public static final int DATA_MEANING = 1;
    
    public static ColumnInfo[] COL_INFO = {
    		new ColumnInfo("DATA_CODE", Types.VARCHAR), 
    		new ColumnInfo("DATA_MEANING", Types.VARCHAR, ResourceUtil.getValue("KSNC_Resources", "DATA_COLUMN_LABEL.TXT"),1)};
    
    public LargeResultSetCapsule(Object key,String data){
    	// The array is sized from COL_INFO, giving two slots, before the two setFieldAt calls
    	// write positions 0 and 1.
    	setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(DATA_CODE,key);
        setFieldAt(DATA_MEANING,data);
    	
    }
    
        
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }
    
    public void applyReturnPacketHook(ReturnPacket rp) {
    	return;
    }

}
