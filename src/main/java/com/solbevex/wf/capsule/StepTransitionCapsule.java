/*
 * Represents one transition between two workflow steps as a 14-field capsule. It can be built from
 * IDs, loaded from a ResultSet, edited through typed accessors, and saved by binding its fields to
 * a 13-parameter callable statement. Drawing data is kept in two string fields: DRAW_JOINT_COORDS
 * holds joint points as x,y pairs, and DRAW_LABEL_POS holds either a percentage or a pair of
 * thousandths, depending on which setter wrote it. applyReturnPacket reads a key and a timestamp
 * from a DataPacket under keys built by makeDPKey, then marks the capsule clean.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.wf.applet.WorkflowBoss;
import com.solbevex.wf.draw.Point2D;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StepTransitionCapsule extends ExtendedBaseCapsule
{
    public static final int STEP_TRANSITION_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int TRANSITION_TYPE_CODE = 5;
    public static final int OPERATOR_CODE = 6;
    public static final int RESULT_VALUE = 7;
    public static final int VISIBLE_RESULT_VALUE = 8;
    public static final int FROM_WORKFLOW_STEP_ID = 9;
    public static final int TO_WORKFLOW_STEP_ID = 10;
    public static final int DRAW_LABEL_POS = 11;
    public static final int DRAW_JOINT_COORDS = 12;
    public static final int REQUIRE_NOTE_FLAG = 13;
    
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
        new ColumnInfo("STEP_TRANSITION_ID", Types.INTEGER),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("TRANSITION_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("OPERATOR_CODE", Types.VARCHAR),
        new ColumnInfo("RESULT_VALUE", Types.VARCHAR),
        new ColumnInfo("VISIBLE_RESULT_VALUE", Types.VARCHAR),
        new ColumnInfo("FROM_WORKFLOW_STEP_ID", Types.INTEGER),
        new ColumnInfo("TO_WORKFLOW_STEP_ID", Types.INTEGER),
        new ColumnInfo("DRAW_LABEL_POS", Types.VARCHAR),
        new ColumnInfo("DRAW_JOINT_COORDS", Types.VARCHAR),
        new ColumnInfo("REQUIRE_NOTE_FLAG", Types.VARCHAR)
    };
    
    // Return/Error values "Operators"
    public static final String SPECIFIC_VALUE = "SPECIFIC_VALUE";
    public static final String OTHER_VALUES  = "OTHER_VALUES";
    public static final String ALL_VALUES     = "ALL_VALUES";
    public static final String SPECIFIC_EVENT = "SPECIFIC_EVENT";
    public static final String SPECIFIC_ERROR = "SPECIFIC_ERROR";
    public static final String OTHER_ERRORS   = "OTHER_ERRORS";
    public static final String ALL_ERRORS     = "ALL_ERRORS";
    
    
    /**
     * Every other constructor chains here, so each instance starts with one null slot per COL_INFO
     * entry.
     */
    public StepTransitionCapsule()
    {
        super();
        this.capsuleFields = new Object[COL_INFO.length];
    }
    
    /**
     * Stamps the current session user as both creator and last updater. clone uses this
     * constructor, so a copy holds the session user until cloneHelper runs.
     */
    public StepTransitionCapsule(int id)
    {
        this();
        this.capsuleFields[CREATED_BY] = SessionManager.getUserID();
        this.capsuleFields[LAST_UPDATED_BY] = SessionManager.getUserID();
        this.capsuleFields[STEP_TRANSITION_ID] = new Integer(id);
    }
    
    public StepTransitionCapsule(ResultSet rs) throws SQLException
    {
        this();
        setFields(rs, COL_INFO, true);
    }

    /**
     * Fields that are not passed in, such as the operator, the result values, the drawing data and
     * the dates, stay null until they are set.
     */
    public StepTransitionCapsule(int id, int userID, int fromStepID, int toStepID, String transitionTypeCode)
    {
        this();
        this.capsuleFields[STEP_TRANSITION_ID] = new Integer(id);
        this.capsuleFields[CREATED_BY] = new Integer(userID);
        this.capsuleFields[LAST_UPDATED_BY] = new Integer(userID);
        this.capsuleFields[FROM_WORKFLOW_STEP_ID] = new Integer(fromStepID);
        this.capsuleFields[TO_WORKFLOW_STEP_ID] = new Integer(toStepID);
        this.capsuleFields[TRANSITION_TYPE_CODE] = transitionTypeCode;
    }

    public StepTransitionCapsule(int id, int userID, int fromStepID, int toStepID, String transitionTypeCode,
                                 String operatorCode, String resultValue, String visibleResultValue)
    {
        this(id, userID, fromStepID, toStepID, transitionTypeCode);
        this.capsuleFields[OPERATOR_CODE] = operatorCode;
        this.capsuleFields[RESULT_VALUE] = resultValue;
        this.capsuleFields[VISIBLE_RESULT_VALUE] = visibleResultValue;
    }
    
    
    /**
     * Returns the database column name for a field index; for example, 9 gives
     * FROM_WORKFLOW_STEP_ID.
     */
    public String getFieldNameAt(int col)
    {
        return COL_INFO[col].getColumnName();
    }
    
    public String getTransitionTypeCode()
    {
        return (String)getFieldAt(TRANSITION_TYPE_CODE);
    }

    /**
     * Splits DRAW_JOINT_COORDS on both commas and semicolons and reads the tokens two at a time as
     * x then y, so "10,20;30,40" yields points (10,20) and (30,40). Any failure discards all
     * points: a null field, a non-integer token or an odd token count throws, the stack trace is
     * printed, and an empty array is returned rather than null.
     */
    public Point2D[] getJointCoords()
    {
        List coords = null;
        
        coords = new ArrayList(3);
        try
        {
            String s = (String)getFieldAt(DRAW_JOINT_COORDS);
            
            StringTokenizer st = new StringTokenizer(s, ",;", false);
            while ( st.hasMoreTokens() )
            {
                int x = Integer.parseInt(st.nextToken());
                int y = Integer.parseInt(st.nextToken());
                coords.add(new Point2D(x, y));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            coords = new ArrayList(0);
        }
        
        Point2D[] result = new Point2D[coords.size()];
        result = (Point2D[])coords.toArray(result);
        
        return result;
    }
    
    /**
     * Writes each point's getX and getY joined by a comma, in the form getJointCoords splits. An
     * empty array stores an empty string, which reads back as no points.
     */
    public void setJointCoords(Point2D[] points)
    {
        StringBuffer buf = new StringBuffer();
        for ( int i=0 ; i<points.length ; ++i )
        {
            buf.append(""+points[i].getX()+","+points[i].getY());
            if ( i <=points.length-1 )
                buf.append(";");
        }
        
        setFieldAt(DRAW_JOINT_COORDS, buf.toString(), true);
    }
    
    /**
     * Reads DRAW_LABEL_POS as a whole percentage and returns it as a fraction clamped to 0..1, so
     * "37" gives 0.37 and "150" gives 1.0. A null value, a non-numeric value, or an "x,y" value
     * written by setRelativeLabelPos fails to parse and falls back to 0.5.
     */
    public double getDrawLabelPos()
    {
        try
        {
            int percent = Integer.parseInt((String)getFieldAt(DRAW_LABEL_POS));
            double value = ((double)percent)/100;
            if ( value < 0 )
                value = 0;
            if ( value > 1 )
                value = 1;
            
            return value;
        }
        catch (Exception ex)
        {
        }
        
        return 0.5;
    }
    
    /**
     * Rounds to the nearest whole percent with Math.rint, which sends halves to the even
     * neighbour: 0.256 stores "26" and 0.125 stores "12". No clamping is applied on write.
     */
    public void setDrawLabelPos(double value)
    {
        int percent = (int)Math.rint(value*100);
        setFieldAt(DRAW_LABEL_POS, String.valueOf(percent), true);
    }
    
    /**
     * Stores the label offset as two integers in thousandths; for example, (0.1234, -0.5) becomes
     * "123,-500". This writes the same field as setDrawLabelPos, so whichever setter ran last
     * decides the format.
     */
    public void setRelativeLabelPos(double relativeX,  double relativeY)
    {
        int rx = (int)Math.rint(relativeX * 1000);
        int ry = (int)Math.rint(relativeY * 1000);

        setFieldAt(DRAW_LABEL_POS, 
            new StringBuffer().append(String.valueOf(rx)).append(",").append(String.valueOf(ry)).toString(),
            true);
    }
    
    /**
     * Reverses setRelativeLabelPos by dividing each part by 1000.0, so "123,-500" gives {0.123,
     * -0.5}. A null field, a lone percentage with no second token, or a non-number returns the
     * default {-0.5, 1.5}.
     */
    public double[] getRelativeLabelPos()
    {
        try
        {
            String s = (String)getFieldAt(DRAW_LABEL_POS);

            StringTokenizer st = new StringTokenizer(s, ",", false);

            int rx = Integer.parseInt(st.nextToken());
            int ry = Integer.parseInt(st.nextToken());
            return new double[] { rx/1000.0, ry/1000.0 };
        }
        catch (Exception ex)
        {
            return new double[] { -0.5, 1.5 };
        }
    }
    
    public String getResultValue()
    {
        return (String)getFieldAt(RESULT_VALUE);
    }
    
    public String getOperatorCode()
    {
        return (String)getFieldAt(OPERATOR_CODE);
    }
    
    public String getVisibleResultValue()
    {
        return (String)getFieldAt(VISIBLE_RESULT_VALUE);
    }
    
    /**
     * Returns the target step ID as text, or null when the field is unset.
     */
    public String getToWorkflowStepID()
    {
        Object toWorkflowStepID = getFieldAt(TO_WORKFLOW_STEP_ID);
        return toWorkflowStepID == null ? null: toWorkflowStepID.toString();
    }
    
    public String getFromWorkflowStepID()
    {
        Object fromWorkflowStepID = getFieldAt(FROM_WORKFLOW_STEP_ID);
        return fromWorkflowStepID == null ? null : fromWorkflowStepID.toString();
    }
    
    /**
     * Binds the parameters in a fixed order that the called statement must match: save event, ID,
     * last updater, type, operator, both result values, from and to step IDs, label position,
     * joint coordinates, note flag, and the debug level last. The ID fields are cast to Integer,
     * so they must hold Integer objects. CREATED_BY and both dates are not passed.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException
    {
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer)this.capsuleFields[STEP_TRANSITION_ID]);
        csi.setInt(cs, 3, (Integer)this.capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cs, 4, (String)this.capsuleFields[TRANSITION_TYPE_CODE]);
        csi.setString(cs, 5, (String)this.capsuleFields[OPERATOR_CODE]);
        csi.setString(cs, 6, (String)this.capsuleFields[RESULT_VALUE]);
        csi.setString(cs, 7, (String)this.capsuleFields[VISIBLE_RESULT_VALUE]);
        csi.setInt(cs, 8, (Integer)this.capsuleFields[FROM_WORKFLOW_STEP_ID]);
        csi.setInt(cs, 9, (Integer)this.capsuleFields[TO_WORKFLOW_STEP_ID]);
        csi.setString(cs, 10, (String)this.capsuleFields[DRAW_LABEL_POS]);
        csi.setString(cs, 11, (String)this.capsuleFields[DRAW_JOINT_COORDS]);
        csi.setString(cs, 12, (String)this.capsuleFields[REQUIRE_NOTE_FLAG]);
        csi.setInt(cs, 13, new Integer(userDebug));
    }
    
    /**
     * Joins the runtime class name, getID() and a suffix with hyphens; if getID() gives 42, the
     * suffix "ID" yields "com.solbevex.wf.capsule.StepTransitionCapsule-42-ID". A subclass
     * instance produces keys under its own class name.
     */
    public final String makeDPKey(String suffix)
    {
        return this.getClass().getName() + "-"+ getID() + "-"+ suffix;
    }
    
    /**
     * Both keys are built before the primary key is overwritten, so they use whatever getID()
     * returned for the capsule as it was sent. A missing entry leaves its field unchanged.
     * CREATION_DATE is copied from the new update date only when it is empty, and the flags are
     * reset even when neither entry is present.
     */
    public void applyReturnPacket(DataPacket dataPacket)
    {
        Integer pk = (Integer)dataPacket.getObject(makeDPKey("ID"));
        Timestamp lud = (Timestamp)dataPacket.getObject(makeDPKey("LUD"));
        if (pk != null)
            setFieldAt(STEP_TRANSITION_ID, pk);
        if (lud != null)
        {
            setFieldAt(LAST_UPDATE_DATE, lud);
            if (getFieldAt(CREATION_DATE) == null) {
                setFieldAt(CREATION_DATE, getFieldAt(LAST_UPDATE_DATE));
            }
        }
        setDirty(false);
        setUpdate(true);
    }
    
    /**
     * Return data reaches this class through applyReturnPacket(DataPacket); any call into this
     * hook throws.
     */
    protected void applyReturnPacketHook(ReturnPacket packet) 
    {
        throw new IllegalArgumentException("Not implemented.");
    }
    
    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }
    
    /**
     * Index 0 is STEP_TRANSITION_ID.
     */
    public int getPrimaryKeyIndex()
    {
        return 0;
    }
    
    /**
     * Returns without doing anything when the transition is already deleted or no WorkflowBoss is
     * available; otherwise it hands itself to the boss's deleteStepTransition.
     */
    public void delete() 
    {
        if ( isDeleted() )
            return;

        WorkflowBoss boss = getBoss();
        if ( boss != null )
            boss.deleteStepTransition(this);
    }
    
    /**
     * Whatever flags the source had, the copy ends with update, dirty and deleted all false once
     * cloneHelper has run.
     */
    public Object clone() throws CloneNotSupportedException
    {
        StepTransitionCapsule copy = new StepTransitionCapsule(0);
        cloneHelper(copy);
        copy.update = false;
        copy.dirty = false;
        copy.deleted = false;
        
        return copy;
    }
}
