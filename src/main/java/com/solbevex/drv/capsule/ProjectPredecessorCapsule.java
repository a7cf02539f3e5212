/*
 * Holds one predecessor link as an eight-slot field array indexed by the constants, with column
 * labels read from resource bundles. The no-argument constructor allocates the array and fills in
 * an internal predecessor type, the FS relationship and the task entity id. The ResultSet
 * constructors run it first, so those defaults exist before setFields reads the row.
 * setPredecessorType keeps PREDECESSOR_ENTITY_ID in step with the chosen type, and isTask,
 * isProject and isRequest test that id. Three extra strings are carried alongside, outside the
 * field array.
 */
package com.solbevex.drv.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.drv.util.ProjectConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ProjectPredecessorCapsule extends BaseCapsule implements CLTableModelAccessible
{

    /**
     * These three strings are not columns in COL_INFO and live outside the capsule field array;
     * only their own setters here change them.
     */
    protected String resourceFullNameList = null;
    protected String resourceFullNameListHover = null;
    protected String projectPath = null;

    /**
     * Starts the copy from the no-argument constructor, so it already carries the default type,
     * relationship and entity id before the inherited cloneHelper works on it.
     */
    public Object cloneCapsule()
    {
        ProjectPredecessorCapsule clone_ = new ProjectPredecessorCapsule();
        cloneHelper(clone_);
        return clone_;
    }

    /**
     * Indices 0 to 7 into COL_INFO and the field array, with MASTER_PROJECT_NAME first, ahead of
     * the predecessor columns.
     */
    public static final int MASTER_PROJECT_NAME = 0;
    public static final int PREDECESSOR_ID = 1;
    public static final int PREDECESSOR_ENTITY_ID = 2;
    public static final int PREDECESSOR_NAME = 3;
    public static final int PREDECESSOR_TYPE_CODE = 4;
    public static final int PREDECESSOR_RELATIONSHIP = 5;
    public static final int PREDECESSOR_STATE_CODE = 6;
    public static  final  int RESOURCE_ID_LIST= 7;

    /**
     * The labels are looked up through ResourceUtil once, when the class is initialised, so every
     * instance shares the same labels. PREDECESSOR_ENTITY_ID has no label. The state code and the
     * resource id list each carry a MeaningInfo naming a separate name column instead.
     */
    public static ColumnInfo[] COL_INFO =
	{
        new ColumnInfo("MASTER_PROJECT_NAME", Types.VARCHAR,ResourceUtil.getValue("KNTA_Resources","PROJECT.TXT"),2),
        new ColumnInfo("PREDECESSOR_ID", Types.INTEGER,ResourceUtil.getValue("KDRV_Resources","ID_SEQ_COLUMN_LABEL.TXT"),4),
        new ColumnInfo("PREDECESSOR_ENTITY_ID",Types.INTEGER),
        new ColumnInfo("PREDECESSOR_NAME",Types.VARCHAR,ResourceUtil.getValue("KNTA_Resources","NAME_COLUMN_LABEL.TXT"),3),
        new ColumnInfo("PREDECESSOR_TYPE_CODE",Types.VARCHAR,ResourceUtil.getValue("KNTA_Resources","TYPE_COLUMN_NAME.TXT"),1),
        new ColumnInfo("PREDECESSOR_RELATIONSHIP",Types.INTEGER,ResourceUtil.getValue("KNTA_Resources","RELATIONSHIP_COLUMN_LABEL.TXT"),5),
        new ColumnInfo("PREDECESSOR_STATE_CODE",Types.VARCHAR,new MeaningInfo("PREDECESSOR_STATE_NAME")),
        new ColumnInfo("RESOURCE_ID_LIST", Types.VARCHAR, new MeaningInfo("RESOURCE_NAME_LIST"))
	};
    public ColumnInfo[] getColumnInfo() { return COL_INFO; }


    /**
     * The array is sized from COL_INFO, here 8 slots, so setFieldAt with any constant above is in
     * range.
     */
    public ProjectPredecessorCapsule()
    {
        setCapsuleFields(new Object[COL_INFO.length]);

        //default
        setFieldAt(PREDECESSOR_TYPE_CODE, ProjectConstants.INTERNAL_PREDECESSOR_CS);
        // The default type is the internal predecessor, and the entity id set next matches what
        // setPredecessorType assigns for that type.
        setFieldAt(PREDECESSOR_RELATIONSHIP, ProjectConstants.FS_CS);
        setFieldAt(PREDECESSOR_ENTITY_ID, DBConstants.TASK_ENTITY_INTEGER_ID);
    }

    public ProjectPredecessorCapsule(ResultSet rs,boolean fullRows) throws SQLException
    {
        // this() must run first: it allocates the field array and the defaults that setFields then
        // works on.
        this();
        setFields(rs,COL_INFO, fullRows);
    }
    public ProjectPredecessorCapsule(ResultSet rs) throws SQLException
    {
        this(rs,true);
    }

    /**
     * Returns -1 when the slot is null; after the default constructor it is the int value of
     * TASK_ENTITY_INTEGER_ID.
     */
    public int getPredecessorEntityID()
    {
        Integer predType = (Integer)getFieldAt(PREDECESSOR_ENTITY_ID);

        if (predType != null)
            return predType.intValue();
        else
            return -1;
    }


    /**
     * An unset id reaches EntityInfo.getEntityName as -1.
     */
    public String getPredecessorEntityMeaning()
    {
        return EntityInfo.getEntityName(getPredecessorEntityID());

    }

    public void setPredecessorEntityID(int id)
    {
        setFieldAt(PREDECESSOR_ENTITY_ID, new Integer(id));
    }

    public void setMasterProject(CodeString mp)
    {
        setFieldAt(MASTER_PROJECT_NAME, mp);
    }
    public CodeString getMasterProject()
    {
        return (CodeString)getFieldAt(MASTER_PROJECT_NAME);
    }

    /**
     * A null id or a null name clears both slots, so the two never hold half a pair. Otherwise
     * both slots get a CodeString built from the same values; for example, id 42 and name Design
     * give CodeString("42", "Design") under PREDECESSOR_ID and CodeString("Design", 42) under
     * PREDECESSOR_NAME.
     */
    public void setPredecessor(Integer id, String name)
    {
        if (id == null || name == null)
        {
            setFieldAt(PREDECESSOR_ID,null);
            setFieldAt(PREDECESSOR_NAME,null);
        }
        else
        {
            //Set the Id
            setFieldAt(PREDECESSOR_ID, new CodeString(id.toString(), name));

            //set the name
            setFieldAt(PREDECESSOR_NAME, new CodeString(name,id));
        }
    }

    /**
     * Reads the id from the PREDECESSOR_NAME slot, not from PREDECESSOR_ID, so it relies on
     * setPredecessor having stored both. Returns null if that slot is empty.
     */
    public Integer getPredecessorId()
    {

        CodeString predName = (CodeString)getFieldAt(PREDECESSOR_NAME);

        if (predName == null)
            return null;
        else
        return predName.getCodeAsInteger();
    }
    public String getPredecessorName()
    {
        CodeString predName = (CodeString)getFieldAt(PREDECESSOR_NAME);

        if (predName == null)
            return null;
        else
        return predName.getMeaning();
    }

    /**
     * Gives the type's code as a string, or null when no type is set.
     */
    public String getPredecessorTypeCode()
    {
        CodeString predType = (CodeString)getFieldAt(PREDECESSOR_TYPE_CODE);

        if (predType == null)
            return null;
        else
        return predType.getCodeAsString();
    }

    public CodeString getPredecessorType()
    {
        return (CodeString)getFieldAt(PREDECESSOR_TYPE_CODE);  
    }

    /**
     * Stores the type, then derives the entity id. Internal and external-task types both map to
     * the task entity id, an external project maps to the project entity id, and a request type
     * maps to 20, the value isRequest tests. Because each test calls equals on the constant, a
     * null or unmatched type leaves the entity id as it was.
     */
    public void setPredecessorType(CodeString predType)
    {
        setFieldAt(PREDECESSOR_TYPE_CODE, predType);

        //now set the predecessor entity id based on the predecessor type code

        if (ProjectConstants.INTERNAL_PREDECESSOR_CS.equals(predType))
        {
            setFieldAt(PREDECESSOR_ENTITY_ID, DBConstants.TASK_ENTITY_INTEGER_ID);
        }
        else if (ProjectConstants.EXTERNAL_TASK_PREDECESSOR_CS.equals(predType))
        {
            setFieldAt(PREDECESSOR_ENTITY_ID, DBConstants.TASK_ENTITY_INTEGER_ID);
        }
        else if (ProjectConstants.EXTERNAL_PROJECT_PREDECESSOR_CS.equals(predType))
        {
            setFieldAt(PREDECESSOR_ENTITY_ID, DBConstants.PROJECT_ENTITY_INTEGER_ID);
        }
        else if (ProjectConstants.REQUEST_PREDECESSOR_CS.equals(predType))
        {
            setFieldAt(PREDECESSOR_ENTITY_ID, new Integer(20));
        }

    }


    public void setRelationship(CodeString rel)
    {
        setFieldAt(PREDECESSOR_RELATIONSHIP, rel);
    }

    public CodeString getRelationship()
    {
        return (CodeString)getFieldAt(PREDECESSOR_RELATIONSHIP);

    }

    public void setState(CodeString state)
    {
        setFieldAt(PREDECESSOR_STATE_CODE, state);
    }

    /**
     * Name and code both come from the single CodeString in PREDECESSOR_STATE_CODE, and each
     * returns null when no state is set.
     */
    public String getStateName()
    {
        CodeString state = (CodeString)getFieldAt(PREDECESSOR_STATE_CODE);
        if (state == null)
            return null;
        return state.getMeaning();
    }

    public Integer getStateCode()
    {
        CodeString state = (CodeString)getFieldAt(PREDECESSOR_STATE_CODE);
        if (state == null)
            return null;
        return state.getCodeAsInteger();        
    }

    /**
     * The resource list is stored as one CodeString under RESOURCE_ID_LIST; the full-name and
     * hover strings below are kept separately in plain fields.
     */
    public void setResources(CodeString resources)
    {
        setFieldAt(RESOURCE_ID_LIST, resources);
    }

    public String getResourceFullNameList()
    {
        return resourceFullNameList;
    }

    public void setResourceFullNameList(String list)
    {
        resourceFullNameList = list;
    }


    public String getResourceFullNameHover()
    {
        return resourceFullNameListHover;
    }

    public void setResourceFullNameHover(String hover)
    {
        resourceFullNameListHover = hover;
    }

    /**
     * equals is called on the constant, so an unset entity id gives false rather than an
     * exception.
     */
    public boolean isTask()
    {
        return DBConstants.TASK_ENTITY_INTEGER_ID.equals(getFieldAt(PREDECESSOR_ENTITY_ID));
    }

    public boolean isProject()
    {
        return DBConstants.PROJECT_ENTITY_INTEGER_ID.equals(getFieldAt(PREDECESSOR_ENTITY_ID));
    }

    /**
     * Unlike isTask and isProject, this unboxes the slot directly, so a null entity id throws
     * NullPointerException. The literal 20 must match the value setPredecessorType stores for
     * request predecessors.
     */
    public boolean isRequest()
    {
        return 20 == ((Integer)getFieldAt(PREDECESSOR_ENTITY_ID)).intValue();
    }


    public String getProjectPath()
    {
        return projectPath;
    }

    public void setProjectPath(String path)
    {
        projectPath = path;
    }

    /**
     * Empty, so this class adds no ReturnPacket handling of its own.
     */
    protected void applyReturnPacketHook(ReturnPacket rp)
    {
    }
}
