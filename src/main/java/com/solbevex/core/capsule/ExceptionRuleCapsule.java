/*
 * Holds one exception rule row: keys, enabled and rollup flags, a parsed condition, a parameter
 * set context id and ten value/label parameter pairs, in an array indexed by the constants and
 * matching COL_INFO. A capsule built by the default constructor takes a negative temporary id from
 * a static counter shared by all instances, and starts dirty. A capsule loaded from a ResultSet
 * starts clean. The overridden setFieldAt marks a clean capsule dirty and in update mode when a
 * non-null field gets a different value. The parameter methods map parameter numbers onto
 * alternating value and label slots, and setCallableStatement sends the fields as procedure
 * parameters 1 to 31.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ParameterSetImplementer;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ExceptionRuleCapsule extends BaseCapsule implements CLTableModelAccessible, ParameterSetImplementer
{
    /**
     * Indexes follow COL_INFO order. PARAMETERn sits at 12 + 2(n - 1) and its VISIBLE_PARAMETERn
     * label directly after it, so PARAMETER4 is 18 and VISIBLE_PARAMETER4 is 19.
     */
    public static final int EXCEPTION_RULE_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int SOURCE_ENTITY_ID = 5;
    public static final int SOURCE_ID = 6;
    public static final int EXCEPTION_RULE_TYPE_ID = 7;
    public static final int ENABLED_FLAG = 8;
    public static final int INCLUDE_IN_ROLLUP_FLAG = 9;
    public static final int PARSED_CONDITION = 10;
    public static final int PARAMETER_SET_CONTEXT_ID = 11;
    public static final int PARAMETER1 = 12;
    public static final int VISIBLE_PARAMETER1 = 13;
    public static final int PARAMETER2 = 14;
    public static final int VISIBLE_PARAMETER2 = 15;
    public static final int PARAMETER3 = 16;
    public static final int VISIBLE_PARAMETER3 = 17;
    public static final int PARAMETER4 = 18;
    public static final int VISIBLE_PARAMETER4 = 19;
    public static final int PARAMETER5 = 20;
    public static final int VISIBLE_PARAMETER5 = 21;
    public static final int PARAMETER6 = 22;
    public static final int VISIBLE_PARAMETER6 = 23;
    public static final int PARAMETER7 = 24;
    public static final int VISIBLE_PARAMETER7 = 25;
    public static final int PARAMETER8 = 26;
    public static final int VISIBLE_PARAMETER8 = 27;
    public static final int PARAMETER9 = 28;
    public static final int VISIBLE_PARAMETER9 = 29;
    public static final int PARAMETER10 = 30;
    public static final int VISIBLE_PARAMETER10 = 31;
    public static final int RULE_TYPE_NAME = 32;
    public static final int ROLLUP_EXCEPTION_FLAG = 33;
    public static final int CONDITION = 34;

    public static ColumnInfo COL_INFO[] =
    {
           new ColumnInfo("EXCEPTION_RULE_ID",  Types.INTEGER),
           new ColumnInfo("CREATION_DATE",     Types.TIMESTAMP),
           new ColumnInfo("CREATED_BY",          Types.INTEGER),
           new ColumnInfo("LAST_UPDATE_DATE",    Types.TIMESTAMP),
           new ColumnInfo("LAST_UPDATED_BY",        Types.INTEGER),
           new ColumnInfo("SOURCE_ENTITY_ID",            Types.INTEGER),
           new ColumnInfo("SOURCE_ID",       Types.INTEGER),
           new ColumnInfo("EXCEPTION_RULE_TYPE_ID",            Types.INTEGER),
           new ColumnInfo("ENABLED_FLAG",                  Types.VARCHAR),
           new ColumnInfo("INCLUDE_IN_ROLLUP_FLAG",            Types.VARCHAR),
           new ColumnInfo("PARSED_CONDITION", Types.VARCHAR),
           new ColumnInfo("PARAMETER_SET_CONTEXT_ID", Types.INTEGER),
           new ColumnInfo("PARAMETER1", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER1", Types.VARCHAR),
           new ColumnInfo("PARAMETER2", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER2", Types.VARCHAR),
           new ColumnInfo("PARAMETER3", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER3", Types.VARCHAR),
           new ColumnInfo("PARAMETER4", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER4", Types.VARCHAR),
           new ColumnInfo("PARAMETER5", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER5", Types.VARCHAR),
           new ColumnInfo("PARAMETER6", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER6", Types.VARCHAR),
           new ColumnInfo("PARAMETER7", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER7", Types.VARCHAR),
           new ColumnInfo("PARAMETER8", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER8", Types.VARCHAR),
           new ColumnInfo("PARAMETER9", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER9", Types.VARCHAR),
           new ColumnInfo("PARAMETER10", Types.VARCHAR),
           new ColumnInfo("VISIBLE_PARAMETER10", Types.VARCHAR),
           new ColumnInfo("RULE_TYPE_NAME", Types.VARCHAR),
           new ColumnInfo("ROLLUP_EXCEPTION_FLAG", Types.VARCHAR),
           new ColumnInfo("CONDITION", Types.VARCHAR)

    };

   /**
    * Shared by all instances and decremented on each use, so successive new capsules get -1, -2,
    * -3 and so on for the life of the class.
    */
   private static int       tempId = -1;

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    /**
     * Default constructor.
     */
    public ExceptionRuleCapsule()
    {
      setCapsuleDefaults();
    }

	public ExceptionRuleCapsule(boolean shouldSetDefaults)
	{
		// Passing false skips both the array allocation and the temporary id, leaving field setup
		// to the caller.
		if (shouldSetDefaults) {
			setCapsuleDefaults();
		}
	}

    /**
     * Constructor to fill from a ResultSet.
     */
    public ExceptionRuleCapsule(ResultSet rs, boolean fullRows)
                       throws SQLException
    {
        // setCapsuleDefaults is not called here, so no temporary id is used up. The dirty flag is
        // cleared so a freshly loaded row counts as unchanged.
        setFields(rs, COL_INFO, fullRows);
		setDirty(false);
    }

    /**
    Constructor to fill from a ResultSet.
    */
    public ExceptionRuleCapsule(ResultSet rs)
                       throws SQLException
    {
        this(rs, true);
    }

    /**
     * Set capsule defaults.
     */
    public void setCapsuleDefaults()
    {
        // Allocates 35 null fields, replacing any earlier values.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(EXCEPTION_RULE_ID, getTempId());
        setFieldAt(ENABLED_FLAG, "Y");
        setFieldAt(INCLUDE_IN_ROLLUP_FLAG, "Y");
		// The setFieldAt calls above write into null slots and so never mark the capsule dirty;
		// this explicit call flags the new row as needing a save.
		setDirty(true);
    }

    private static Integer getTempId()
    {
        // Post-decrement returns the current value and then lowers the counter: the first call
        // yields -1 and leaves -2 for the next.
        return new Integer(tempId--);
    }

    //  The following methods are implemented for CLTableModelAccessible.
    public String getColumnNameAt(int index)
    {
        return COL_INFO[index].getColumnName();
    }

    public String getMeaningColumnNameAt(int index)
    {
        return COL_INFO[index].getMeaningColumnName();
    }

    public String getPrimaryKeyValue()
    {
        return getPrimaryKeyString();
    }

	public void setFieldAt(int col, Object value)
	{
		// Change tracking only applies when the old value is non-null, so filling an empty field
		// never marks the capsule dirty. Only the first change on a clean capsule sets dirty and
		// update. For example, a loaded ENABLED_FLAG of "Y" set to "N" flags the capsule, while
		// setting "Y" again leaves it clean.
		if (capsuleFields[col] != null)
		{
			if (!capsuleFields[col].equals(value))
			{
				if (!isDirty())
				{
					setDirty(true);
					setUpdate(true);
				}
			}
		}
		// The value is stored whether or not it differs from the old one.
		capsuleFields[col] = value;
	}

	/**
	 	Sets all parameter fields from calc/proc details parameter set object.
	 	sets an array of parameters. They should contain the values and labels in the order they belong to the
		rule. So first value, then label for parameter1, then value, then label for parameter 2 and so on...
	*/
	public void setParameterFields(Object data[])
	{
		// data[0] must be a CodeString, and its code becomes the context id. The entries that
		// follow fill PARAMETER1 onward, so data should hold at most 21 entries to stay within the
		// ten pairs.
		int index = PARAMETER1;
		setFieldAt(PARAMETER_SET_CONTEXT_ID, ((CodeString) data[0]).getCodeAsInteger());

		for (int i=1; i<data.length; i++)
		{
			// A null entry keeps the old field value, but the index still advances so later
			// entries stay aligned. For example, [ctx, "5", "Five", null, "Lbl"] sets PARAMETER1
			// and VISIBLE_PARAMETER1, keeps PARAMETER2 and sets VISIBLE_PARAMETER2.
			if (data[i]!=null)
				setFieldAt(index, data[i]);
			index++;
		}
	}

	public Object[] getParameters()
	{
		int index = PARAMETER1;
		// Slot 0 stays null, mirroring the context id slot in setParameterFields. Slot i reads
		// field PARAMETER1 + i - 1, so slot 1 is PARAMETER1 and slot 2 is VISIBLE_PARAMETER1.
		Object parameters[] = new Object[101];
		for (int i=1; i<parameters.length; i++)
		{
			if (getFieldAt(index) != null) parameters[i] = getFieldAt(index);
			index++;
		}
		return parameters;
	}

	/**
		Returns the value of the parameter number 1-10. For getting parameter values.
	*/
	public Object getParameterAt(int parameterNumber)
	{
		// Value slots sit at even offsets from PARAMETER1: parameter 3 gives 12 + (6 - 2) = 16,
		// which is PARAMETER3. Numbers outside 1 to 10 land on other fields.
		return getFieldAt(PARAMETER1 + ((parameterNumber * 2)-2));
	}

	/**
		Returns the visible or label value of the parameter number 1-10.
		For getting parameter labels.
	*/
	public Object getVisibleParameterAt(int parameterNumber)
	{
		// Labels sit one slot after their value: parameter 3 gives 12 + (6 - 1) = 17, which is
		// VISIBLE_PARAMETER3.
		return getFieldAt(PARAMETER1 + ((parameterNumber * 2)-1));
	}

	public int getParameterOffset()
	{
		// Returns 11, the context id index, which directly precedes the first parameter pair.
		return PARAMETER_SET_CONTEXT_ID;
	}

	public int getParameterCount()
	{
		// (31 - 11) / 2 = 10, counting only the 10 parameter pairs after the context ID and not
		// RULE_TYPE_NAME, ROLLUP_EXCEPTION_FLAG and CONDITION.
		return (VISIBLE_PARAMETER10 - PARAMETER_SET_CONTEXT_ID)/2;
	}

	public void applyReturnPacketHook(ReturnPacket rp)
	{
	}

	public Object clone()
	{
		// The default constructor runs setCapsuleDefaults, so each clone uses up one temporary id
		// before cloneHelper runs.
		ExceptionRuleCapsule clone_ = new ExceptionRuleCapsule();
		cloneHelper(clone_);
		return clone_;
	}

	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException
	{
        // The binding order must match the procedure's 31 parameters. The audit dates, creator,
        // RULE_TYPE_NAME, ROLLUP_EXCEPTION_FLAG and CONDITION are never sent. Each cast fails if a
        // field holds a value of another type.
        csi.setString(cs,  1, getSaveEvent());
        csi.setInt(cs,  2, (Integer) capsuleFields[EXCEPTION_RULE_ID]);
        csi.setInt(cs,  3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs,  4,    (Integer) capsuleFields[SOURCE_ENTITY_ID]);
        csi.setInt(cs,  5,    (Integer) capsuleFields[SOURCE_ID]);
        csi.setInt(cs,  6,    (Integer) capsuleFields[EXCEPTION_RULE_TYPE_ID]);

        csi.setString(cs,  7, (String) capsuleFields[ENABLED_FLAG]);
		csi.setString(cs,  8, (String) capsuleFields[INCLUDE_IN_ROLLUP_FLAG]);
		csi.setString(cs, 9,  (String) capsuleFields[PARSED_CONDITION]);
		csi.setInt(cs,     10, (Integer) capsuleFields[PARAMETER_SET_CONTEXT_ID]);
		csi.setString(cs,     11,  (String) capsuleFields[PARAMETER1]);
		csi.setString(cs,     12,  (String) capsuleFields[VISIBLE_PARAMETER1]);
		csi.setString(cs,     13,  (String) capsuleFields[PARAMETER2]);
		csi.setString(cs,     14,  (String) capsuleFields[VISIBLE_PARAMETER2]);
		csi.setString(cs,     15,  (String) capsuleFields[PARAMETER3]);
		csi.setString(cs,     16,  (String) capsuleFields[VISIBLE_PARAMETER3]);
		csi.setString(cs,     17,  (String) capsuleFields[PARAMETER4]);
		csi.setString(cs,     18,  (String) capsuleFields[VISIBLE_PARAMETER4]);
		csi.setString(cs,     19,  (String) capsuleFields[PARAMETER5]);
		csi.setString(cs,     20, (String) capsuleFields[VISIBLE_PARAMETER5]);
		csi.setString(cs,     21, (String) capsuleFields[PARAMETER6]);
		csi.setString(cs,     22, (String) capsuleFields[VISIBLE_PARAMETER6]);
		csi.setString(cs,     23, (String) capsuleFields[PARAMETER7]);
		csi.setString(cs,     24, (String) capsuleFields[VISIBLE_PARAMETER7]);
		csi.setString(cs,     25, (String) capsuleFields[PARAMETER8]);
		csi.setString(cs,     26, (String) capsuleFields[VISIBLE_PARAMETER8]);
		csi.setString(cs,     27, (String) capsuleFields[PARAMETER9]);
		csi.setString(cs,     28, (String) capsuleFields[VISIBLE_PARAMETER9]);
		csi.setString(cs,     29, (String) capsuleFields[PARAMETER10]);
		csi.setString(cs,     30, (String) capsuleFields[VISIBLE_PARAMETER10]);
		// The debug level goes last, after the twenty parameter value and label fields bound
		// above.
		csi.setInt(cs, 31,  userDebug);

	}
}
