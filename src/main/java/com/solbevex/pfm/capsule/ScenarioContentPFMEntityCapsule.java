/*
 * Carries one request's row for a scenario comparison (name, phase, costs, financial measures,
 * score, dependencies and plan dates), indexed by the int constants in COL_INFO order. The
 * dependency column is read as a CodeString and expanded to request ids. Successor ids have no
 * column and are handed in through setSuccessors. Both lists can be joined into a quote-separated
 * string, and the isAdded flag marks a capsule apart from its data.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This capsule is used for returning data from project in scene comp.
 */
public class ScenarioContentPFMEntityCapsule extends BaseCapsule {
    /**
     * Indexes 0 to 20 line up with the 21 COL_INFO entries, and DEPENDENCIES (14) reads the
     * DEPENDENCY_CODE column. NAME_HIDDEN and the hidden indexes 21 to 28 have no COL_INFO entry.
     */
    public static final int REQUEST_ID = 0;
    public static final int NAME = 1;
    public static final int PHASE = 2;
    public static final int BUSINESS_UNIT_CODE = 3;
    public static final int TOTAL_COST = 4;
    public static final int TOTAL_BENEFIT = 5;
    public static final int TOTAL_RESOURCE = 6;
    public static final int ROI = 7;
    public static final int NPV = 8;
    public static final int CFV = 9;
    public static final int SCORE = 10;
    public static final int REQUEST_TYPE_ID = 11;
    public static final int RISK = 12;
    public static final int VALUE = 13;
    public static final int DEPENDENCIES = 14;
    public static final int BUSINESS_OBJECTIVE_ID = 15;
    public static final int PROJECT_CLASS_CODE = 16;
    public static final int ASSET_CLASS_CODE = 17;
    public static final int PLAN_START_DATE = 18;
    public static final int PLAN_FINISH_DATE = 19;
    public static final int PHASE_DISPLAY = 20;
    public static final int NAME_HIDDEN = 21;

    // hidden fields, not part of COL_INFO
    public static final int TOTAL_COST_HIDDEN = 22;    
    public static final int TOTAL_BENEFIT_HIDDEN = 23;
    public static final int TOTAL_RESOURCE_HIDDEN = 24;
    public static final int ROI_HIDDEN = 25;
    public static final int NPV_HIDDEN = 26;
    public static final int CFV_HIDDEN = 27;
    public static final int SCORE_HIDDEN = 28;
    
    // total number of fields, hidden ones included
    public static final int NUM_TOTAL_FIELDS = 29;

    /**
     * Defaults to false and lives outside the field array; it is set through setIsAdded and read
     * through isAddedCapsule.
     */
    protected boolean isAdded = false;

    public static ColumnInfo[] COL_INFO = {
            new ColumnInfo("REQUEST_ID", Types.INTEGER, false),
            new ColumnInfo("NAME", Types.VARCHAR),
            new ColumnInfo("PHASE", Types.VARCHAR, false),
            new ColumnInfo("BUSINESS_UNIT_CODE", Types.VARCHAR, false, new MeaningInfo("BUSINESS_UNIT_MEANING")),
            new ColumnInfo("TOTAL_COST", Types.NUMERIC),
            new ColumnInfo("TOTAL_BENEFIT", Types.NUMERIC),
            new ColumnInfo("TOTAL_RESOURCE", Types.NUMERIC),
            new ColumnInfo("ROI", Types.NUMERIC, false),
            new ColumnInfo("NPV", Types.NUMERIC, false),
            new ColumnInfo("CFV", Types.NUMERIC, false),
            new ColumnInfo("SCORE", Types.NUMERIC, false),
            new ColumnInfo("REQUEST_TYPE_ID", Types.INTEGER, false),
            new ColumnInfo("RISK", Types.INTEGER, false),
            new ColumnInfo("VALUE", Types.INTEGER, false),

            new ColumnInfo("DEPENDENCY_CODE", Types.VARCHAR, false, new MeaningInfo("DEPENDENCY_MEANING")),
            new ColumnInfo("BUSINESS_OBJECTIVE_ID", Types.INTEGER, false),
            new ColumnInfo("PROJECT_CLASS_CODE", Types.VARCHAR, false),
            new ColumnInfo("ASSET_CLASS_CODE", Types.VARCHAR, false),
            new ColumnInfo("PLAN_START_DATE", Types.TIMESTAMP, false),
            new ColumnInfo("PLAN_FINISH_DATE", Types.TIMESTAMP, false),
            new ColumnInfo("PHASE_DISPLAY", Types.VARCHAR, false)
            };

    /**
     * Default Capsule Constructor
     */
    public ScenarioContentPFMEntityCapsule() {
        // Allocates 21 null slots, one per COL_INFO entry, so this array covers indexes 0 to 20.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public ScenarioContentPFMEntityCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public void setIsAdded(boolean _val) {
        isAdded = _val;
    }

    public boolean isAddedCapsule() {
        return isAdded;
    }

    public Integer getRequestTypeID() {
        return (Integer) getFieldAt(REQUEST_TYPE_ID);
    }
       
    public String getPhase() {
        return (String) getFieldAt(PHASE);
    }
  
    
    /**
     * Joins the dependency ids with the separator "','": ids 4, 7 and 9 give 4','7','9, which
     * reads '4','7','9' once wrapped in single quotes. The loop appends every id but the last,
     * each followed by the separator, then appends the last id alone, so a single id 4 gives just
     * 4. A null or empty array gives "-1".
     */
    public String getCommaSepDependencies() {
        Integer[] requestIds = getDependencies();

        if (requestIds != null && requestIds.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < (requestIds.length - 1); i++) {
                sb.append(requestIds[i]);
                sb.append("','");
            }
            if (requestIds.length > 0) {
                sb.append(requestIds[requestIds.length - 1]);
            }
            return sb.toString();

        } else {
            return "-1"; // an id that matches no request
        }

    }
    
    public Integer[] getDependencies() {       
       // The field must hold a CodeString. Its codes are converted to Integer ids by
       // getCodesAsIntegers, and that array is returned as is.
       CodeString cs = (CodeString)this.getFieldAt(DEPENDENCIES);
       return cs.getCodesAsIntegers();
    } 

    /**
     * Package-private and starting as null, which getCommaSepSuccessors treats like an empty
     * array.
     */
    Integer[] successors = null;

    /**
     * @param successors The successors to set.
     */
    public void setSuccessors(Integer[] successors) {
        // Stores the caller's array reference without copying it, so later changes to that array
        // show up in getSuccessors and getCommaSepSuccessors.
        this.successors = successors;
    }
    
    public Integer[] getSuccessors() {
        return successors;
    }

    /**
     * Uses the same joining as getCommaSepDependencies, over the successors array: [12, 15] gives
     * 12','15, and null or empty gives "-1". StringBuffer appends a null element as the text null.
     */
    public String getCommaSepSuccessors() {
        Integer[] requestIds = getSuccessors();

        if (requestIds != null && requestIds.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < (requestIds.length - 1); i++) {
                sb.append(requestIds[i]);
                sb.append("','");
            }
            if (requestIds.length > 0) {
                sb.append(requestIds[requestIds.length - 1]);
            }
            return sb.toString();

        } else {
            return "-1"; // an id that matches no request
        }
    }    
    
    
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }
}
