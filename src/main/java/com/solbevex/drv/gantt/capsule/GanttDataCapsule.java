/*
 * Holds one row of Gantt schedule data as a fixed array of 31 column values, where each index
 * constant names a slot and COL_INFO gives that slot's column name and SQL type in the same order.
 * Rows are read from a JDBC ResultSet through the base class setFields. Typed getters and setters
 * then read and write slots by index. Two lists, external predecessors and exceptions, sit beside
 * the column array and are not filled from the row. deepClone builds an empty instance and lets
 * the base cloneHelper fill it.
 */
package com.solbevex.drv.gantt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.DeepCloneable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GanttDataCapsule
extends    BaseCapsule
implements DeepCloneable
{

    /**
     * Each constant is an index into both the field array and COL_INFO, so inserting or reordering
     * a column means renumbering these constants and the array together.
     */
    public final static int PRIMARY_KEY_ID = 0;
    public final static int NAME = 1;
    public final static int ENTITY_ID = 2;
    public final static int DESCRIPTION = 3;
    public final static int SCHEDULED_START_DATE = 4;
    public final static int SCHEDULED_FINISH_DATE = 5;
    public final static int SCHEDULED_EFFORT = 6;
    public final static int PERCENT_COMPLETE = 7;
    public final static int RESOURCE_USER_ID_LIST = 8;
    public final static int RESOURCE_GROUP_ID_LIST = 9;
    public final static int RESOURCE_NAME_LIST = 10;
    public final static int RESOURCE_GROUP_NAME_LIST = 11;
    public final static int HAS_EXCEPTIONS_FLAG = 12;
    public final static int SEQUENCE_NUMBER = 13;
    public final static int STATE = 14;
    public final static int CRITICAL_PATH_FLAG = 15;
    public final static int MILESTONE_FLAG = 16;
    public final static int PREDECESSOR_PROJECT_ID_LIST = 17;
    public final static int PROJECT_PATH_ID_LIST = 18;
    public final static int PARENT_PROJECT_ID = 19;
    public final static int MASTER_PROJECT_ID = 20;
    public final static int DISPLAY_LEFT = 21;
    public final static int DISPLAY_RIGHT = 22;
    public final static int DISPLAY_TOOLTIP = 23;
    public final static int SUMMARY_CONDITION = 24;
    public final static int SCHEDULED_DURATION = 25;
    public final static int RESOURCE_FULL_NAME_LIST = 26;
    public final static int WORK_PLAN_ID = 27;
    public final static int ACTIVITY_NAME = 28;
    public final static int PROJECT_PATH = 29;
    public final static int TASK_TYPE_CODE = 30;


    /**
     * Entries must appear in the same order as the index constants; the trailing comment on each
     * gives that index, from 0 to 30.
     */
    public static ColumnInfo[] COL_INFO =
    {

        new ColumnInfo("PRIMARY_KEY_ID",  Types.INTEGER,   false), // 0
        new ColumnInfo("NAME",            Types.VARCHAR,   false), // 1
        new ColumnInfo("ENTITY_ID",       Types.INTEGER,   false), // 2
        new ColumnInfo("DESCRIPTION",     Types.VARCHAR,   false), // 3
        new ColumnInfo("SCHEDULED_START_DATE", Types.TIMESTAMP, false), // 4
        new ColumnInfo("SCHEDULED_FINISH_DATE", Types.TIMESTAMP, false), // 5
        new ColumnInfo("SCHEDULED_EFFORT", Types.FLOAT, false), // 6
        new ColumnInfo("PERCENT_COMPLETE",     Types.FLOAT, false), // 7
        new ColumnInfo("RESOURCE_USER_ID_LIST",  Types.VARCHAR, false), // 8
        new ColumnInfo("RESOURCE_GROUP_ID_LIST", Types.VARCHAR, false), // 9
        new ColumnInfo("RESOURCE_NAME_LIST",     Types.VARCHAR, false), // 10
        new ColumnInfo("RESOURCE_GROUP_NAME_LIST", Types.VARCHAR, false), // 11
        new ColumnInfo("HAS_EXCEPTIONS_FLAG",  Types.VARCHAR, false), // 12
        new ColumnInfo("SEQUENCE_NUMBER",      Types.INTEGER, false), // 13
        new ColumnInfo("STATE",                Types.VARCHAR, false), // 14
        new ColumnInfo("CRITICAL_PATH_FLAG",   Types.VARCHAR, false), // 15
        new ColumnInfo("MILESTONE_FLAG",       Types.VARCHAR, false), // 16
        new ColumnInfo("PREDECESSOR_PROJECT_ID_LIST",     Types.VARCHAR, false), // 17
        new ColumnInfo("PROJECT_PATH_ID_LIST",   Types.VARCHAR, false), // 18
        new ColumnInfo("PARENT_PROJECT_ID",     Types.INTEGER, false), // 19
        new ColumnInfo("MASTER_PROJECT_ID",     Types.INTEGER, false), // 20
        new ColumnInfo("DISPLAY_LEFT",    Types.VARCHAR, false), // 21
        new ColumnInfo("DISPLAY_RIGHT",   Types.VARCHAR, false), // 22
        new ColumnInfo("DISPLAY_TOOLTIP", Types.VARCHAR, false), // 23
        new ColumnInfo("SUMMARY_CONDITION", Types.VARCHAR, false), // 24
        new ColumnInfo("SCHEDULED_DURATION", Types.FLOAT, false), // 25
        new ColumnInfo("RESOURCE_FULL_NAME_LIST", Types.VARCHAR, false), // 26
        new ColumnInfo("WORK_PLAN_ID", Types.INTEGER, false), // 27
        new ColumnInfo("ACTIVITY_NAME", Types.VARCHAR, false), // 28
        new ColumnInfo("PROJECT_PATH", Types.VARCHAR, false), // 29
        new ColumnInfo("TASK_TYPE_CODE", Types.VARCHAR, false) // 30

    };


    /**
     * Starts with one null slot per column, 31 in all, so each getter below that calls toString or
     * unboxes will throw until its slot is set.
     */
    public GanttDataCapsule()
    {
        capsuleFields = new Object[ COL_INFO.length ];
    }


    public GanttDataCapsule( ResultSet rs, boolean fullRows )
        throws SQLException
    {
        // Loads the current row of rs; fullRows is passed through unchanged as the rowType
        // argument of setFields.
        setFields( rs, COL_INFO, fullRows );
    }




    public GanttDataCapsule( ResultSet rs ) throws SQLException
    {
        // Same as the two-argument form with fullRows set to true.
        this( rs, true );
    }


    /**
     * Kept outside the column array, so neither ResultSet constructor fills it. It starts as an
     * empty list, and the setter stores the caller's list itself rather than a copy.
     */
    protected List externalPredecessors = new ArrayList();

    public List getExternalPredecessors()
    {
        return externalPredecessors;
    }

    public void setExternalPredecessors( List preds )
    {
        externalPredecessors = preds;
    }

    /**
     * Like externalPredecessors, this starts empty and changes only through its setter; it is
     * separate from the HAS_EXCEPTIONS_FLAG column.
     */
    protected List exceptions = new ArrayList();

    public List getExceptions()
    {
        return exceptions;
    }

    public void setExceptions(List excep)
    {
        exceptions = excep;
    }

    public Integer getId()
    {
        return (Integer)this.getFieldAt( PRIMARY_KEY_ID );
    }

    public void setId( Integer id )
    {
        this.setFieldAt( PRIMARY_KEY_ID, id );
    }

    public String getName()
    {
        // Calls toString directly, so a null NAME throws NullPointerException, unlike
        // getProjectPath and getTaskTypeCode, which return an empty string.
        return this.getFieldAt( NAME ).toString();
    }

    public void setName( String name )
    {
        this.setFieldAt( NAME, name );
    }


    public String getProjectPath()
    {

		// A null slot yields "" rather than null, so callers can concatenate or compare without a
		// null check.
		if (getFieldAt( PROJECT_PATH )!=null)
        	return this.getFieldAt( PROJECT_PATH ).toString();
        else
    		return "";
    }

    public void setProjectPath( String projectPath)
    {
        this.setFieldAt( PROJECT_PATH, projectPath );
    }


    public String getTaskTypeCode()
    {
		if (getFieldAt( TASK_TYPE_CODE )!=null)
			return this.getFieldAt( TASK_TYPE_CODE ).toString();
		else
		 return "";
    }

    public void setTaskTypeCode( String taskTypeCode)
    {
        this.setFieldAt( TASK_TYPE_CODE, taskTypeCode );
    }

    public String getParentProjectId()
    {
        // Returns the string form of whatever object is in the slot; a null slot throws
        // NullPointerException.
        return this.getFieldAt( PARENT_PROJECT_ID ).toString();
    }

    public void setParentProjectId( String parentProjectId )
    {
        this.setFieldAt( PARENT_PROJECT_ID, parentProjectId );
    }

    public int getEntityId()
    {
        // Unboxes directly, so the slot must hold a non-null Integer or this throws.
        return ((Integer)this.getFieldAt( ENTITY_ID )).intValue();
    }

    public void setEntityId( int entityId )
    {
        this.setFieldAt( ENTITY_ID, new Integer(entityId) );
    }

    public String getPredecessorIdList()
    {
        Object o = this.getFieldAt( PREDECESSOR_PROJECT_ID_LIST );

        // Null becomes "", so an activity with no predecessors reads as an empty list string.
        return o != null ? o.toString() : "";
    }

    public void setPredecessorIdList( String list )
    {
        this.setFieldAt( PREDECESSOR_PROJECT_ID_LIST, list );
    }

    public boolean isMilestone()
    {
        // Matches only the exact uppercase "Y", so "y" or "N" give false, and a null flag throws
        // NullPointerException.
        return this.getFieldAt( MILESTONE_FLAG ).toString().equals("Y");
    }

    public void setMilestone( String mileStone )
    {
        this.setFieldAt( MILESTONE_FLAG, mileStone);
    }

    public String getState()
    {
        return this.getFieldAt( STATE ).toString();
    }

    public void setState( String state )
    {
        this.setFieldAt( STATE, state );
    }

    public boolean hasExceptions()
    {
        Object f = this.getFieldAt( HAS_EXCEPTIONS_FLAG );

        // Unlike isMilestone and isOnCriticalPath, a null flag here gives false instead of
        // throwing.
        return f != null && f.toString().equals("Y");
    }

    /**
     * This overload sets the HAS_EXCEPTIONS_FLAG column, not the list set by setExceptions(List);
     * passing "Y" makes hasExceptions return true.
     */
    public void setExceptions( String exceptions )
    {
        this.setFieldAt( HAS_EXCEPTIONS_FLAG, exceptions );
    }

    public boolean isOnCriticalPath()
    {
        // Same "Y" rule as isMilestone, and the flag must be non-null.
        return this.getFieldAt( CRITICAL_PATH_FLAG ).toString().equals("Y");
    }

    public void setOnCriticalPath( String cp )
    {
        this.setFieldAt( CRITICAL_PATH_FLAG, cp );
    }

    public Date getStartDate()
    {
        return (Date)this.getFieldAt( SCHEDULED_START_DATE );
    }

    public void setStartDate( Date date )
    {
        this.setFieldAt( SCHEDULED_START_DATE, date );
    }

    public Date getEndDate()
    {
        return (Date)this.getFieldAt( SCHEDULED_FINISH_DATE );
    }

    public void setEndDate( Date date )
    {
        this.setFieldAt( SCHEDULED_FINISH_DATE, date );
    }

    public float getPercentComplete()
    {
        // Requires a non-null Float in the slot; any other type fails the cast.
        return ((Float)this.getFieldAt( PERCENT_COMPLETE )).floatValue();
    }

    public void setPercentComplete( Float perc )
    {
        this.setFieldAt( PERCENT_COMPLETE, perc );
    }

    public Integer getProjectId()
    {
        // Reads the MASTER_PROJECT_ID slot; PARENT_PROJECT_ID has its own accessors.
        return ((Integer)getFieldAt( MASTER_PROJECT_ID ));
    }

    public void setProjectId( Integer id )
    {
        setFieldAt( MASTER_PROJECT_ID, id );
    }

    public String getSummaryCondition()
    {
        return ((String)getFieldAt(SUMMARY_CONDITION));
    }

    public void setSummaryCondition( String cond )
    {
        setFieldAt( SUMMARY_CONDITION, cond );
    }

    public String getTooltip()
    {
        return (String)getFieldAt( DISPLAY_TOOLTIP );
    }

    public void setTooltip( String toolTip )
    {
        setFieldAt( DISPLAY_TOOLTIP, toolTip );
    }

    public String getDisplayLeft()
    {
        return (String)getFieldAt( DISPLAY_LEFT );
    }

    public void setDisplayLeft( String left )
    {
        setFieldAt( DISPLAY_LEFT, left );
    }

    public String getDisplayRight()
    {
        return (String)getFieldAt( DISPLAY_RIGHT );
    }

    public void setDisplayRight( String right )
    {
        setFieldAt( DISPLAY_RIGHT, right );
    }

    public String getResourceFullNameList()
    {
        return (String)getFieldAt( RESOURCE_FULL_NAME_LIST );
    }

    public void setResourceFullNameList(String list)
    {
        setFieldAt( RESOURCE_FULL_NAME_LIST ,list);
    }

    public float getScheduledDuration()
    {
        // -1 marks an unset duration. A null slot returns -1.0f and a stored 2.5f returns 2.5f, so
        // callers should test for a negative value rather than zero.
        float duration = -1;
        if (getFieldAt( SCHEDULED_DURATION ) != null)
            duration = ((Float)getFieldAt( SCHEDULED_DURATION )).floatValue();

        return duration;
    }

    public void setScheduledDuration( float duration )
    {
        // Boxes the primitive so the slot holds a Float, which keeps it readable by
        // getScheduledDuration's cast.
        setFieldAt( SCHEDULED_DURATION, new Float(duration) );
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }


    public String getColumnNameAt( int index )
    {
        // index should be one of the constants above; anything outside 0 to 30 throws
        // ArrayIndexOutOfBoundsException.
        return COL_INFO[index].getColumnName();
    }

    public String getMeaningColumnNameAt( int index )
    {
        return COL_INFO[index].getMeaningColumnName();
    }

    public String getPrimaryKeyValue()
    {
        // Gives the key as text, so Integer 42 becomes "42". Returns null when no key has been
        // set.
        return  this.getFieldAt( PRIMARY_KEY_ID ) == null ? null : this.getFieldAt( PRIMARY_KEY_ID  ).toString();
    }

    public String getUserPrimaryKeyValue()
    {
        // Returns exactly the same value as getPrimaryKeyValue.
        return getPrimaryKeyValue();
    }


    /**
     * Left empty, so the primary key slot is not updated from a return packet here, unlike
     * GanttOptionCapsule, which copies the packet's key in.
     */
    protected void applyReturnPacketHook(ReturnPacket rp)
    {

    }

    public void setFields(  ResultSet rs, ColumnInfo[] colInfoArray, boolean rowType )
    throws SQLException
    {
        // Delegates to the four-argument base overload with null as the last argument.
        setFields(rs, colInfoArray, rowType, null);
    }

    public Object deepClone()
    {
        // The no-argument constructor gives the clone its own empty field array before cloneHelper
        // copies values into it.
        GanttDataCapsule clone_ = new GanttDataCapsule();
        cloneHelper(clone_);
        return clone_;
   }
}
