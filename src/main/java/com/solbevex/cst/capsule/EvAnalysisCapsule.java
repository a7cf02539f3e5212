/*
 * Holds one earned value analysis as nine positional fields whose values are display strings
 * rather than numbers. The no-argument constructor fills the id with 0 and every value field with
 * the placeholder "***". getFieldAsBigDecimal parses a field back into a number on demand,
 * returning null for the placeholder or any other non-numeric text.
 */
package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.math.BigDecimal;
import java.sql.Types;

public class EvAnalysisCapsule extends BaseCapsule {

    /**
     * Each index constant must equal its entry's position in COL_INFO, from 0 for EV_ANALYSIS_ID
     * to 8 for ACTUAL_COST.
     */
    public static final int EV_ANALYSIS_ID = 0; 
    public static final int COST_HEALTH = 1;
    public static final int PLANNED_VALUE = 2;
    public static final int EARNED_VALUE = 3;
    public static final int COST_VARIANCE = 4;
    public static final int SCHEDULE_VARIANCE = 5;    
    public static final int COST_PERF_INDEX = 6;
    public static final int SCHED_PERF_INDEX = 7;    
    public static final int ACTUAL_COST = 8;    

    /**
     * Every field after the id is declared VARCHAR, with a label read from the KCST_Resources
     * bundle; those lookups run once, when the class is initialized.
     */
    public static ColumnInfo[] COL_INFO =
            { 
            new ColumnInfo("EV_ANALYSIS_ID", Types.INTEGER), 
            new ColumnInfo("COST_HEALTH", Types.VARCHAR,
                        ResourceUtil.getValue("KCST_Resources", "COST_HEALTH_LABEL.TXT"),0,false),
            new ColumnInfo("PLANNED_VALUE", Types.VARCHAR,
                        ResourceUtil.getValue("KCST_Resources", "PLANNED_VALUE_LABEL.TXT"),1,false),
            new ColumnInfo("EARNED_VALUE", Types.VARCHAR,
                        ResourceUtil.getValue("KCST_Resources", "EARNED_VALUE_LABEL.TXT"),2,false),
            new ColumnInfo("COST_VARIANCE", Types.VARCHAR,
                        ResourceUtil.getValue("KCST_Resources", "COST_VARIANCE_LABEL.TXT"),3,false),
             new ColumnInfo("SCHEDULE_VARIANCE", Types.VARCHAR,
                        ResourceUtil.getValue("KCST_Resources", "SCHEDULE_VARIANCE_LABEL.TXT"),4,false),
             new ColumnInfo("COST_PERF_INDEX", Types.VARCHAR,
                        ResourceUtil.getValue("KCST_Resources", "CPI_LABEL.TXT"),5,false),
             new ColumnInfo("SCHED_PERF_INDEX", Types.VARCHAR,
                        ResourceUtil.getValue("KCST_Resources", "SPI_LABEL.TXT"),6,false),
             new ColumnInfo("ACTUAL_COST", Types.VARCHAR,
                        ResourceUtil.getValue("KCST_Resources", "ACTUAL_COST_LABEL.TXT"),7,false)
                 };
       

    public EvAnalysisCapsule() {
        super();
         setCapsuleDefaults(0);
    }

    public void setCapsuleDefaults(int projectID) {
     // A new null array is installed first, so any earlier values are discarded before the id and
     // the eight placeholders are set.
     setCapsuleFields(new Object[getColumnInfo().length]);
     setFieldAt(EV_ANALYSIS_ID,new Integer(0));
     setFieldAt(COST_HEALTH,"***");   
     setFieldAt(PLANNED_VALUE,"***");
     setFieldAt(EARNED_VALUE,"***");
     setFieldAt(COST_VARIANCE,"***");
     setFieldAt(SCHEDULE_VARIANCE,"***"); 
     setFieldAt(COST_PERF_INDEX,"***");
     setFieldAt(SCHED_PERF_INDEX,"***");
     setFieldAt(ACTUAL_COST,"***");
    }

    public void applyReturnPacketHook(ReturnPacket rp) {
    }

    /**
     * @see com.solbevex.core.capsule.BaseCapsule#getColumnInfo()
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Returns the field parsed as a BigDecimal, or null when it is empty or
     * not numeric.
     */
    public BigDecimal getFieldAsBigDecimal(int i) {
        // Parses the field's toString. For example, "1.25" gives 1.25, while "***" makes the
        // BigDecimal constructor throw, so the method returns null.
        Object obj = getFieldAt(i);
        if(obj != null) {
            try {
                return new BigDecimal(obj.toString());
            }catch(Exception e) {
                return null;
            }
        }
        else return null;
    }


}
