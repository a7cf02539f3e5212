/*
 * Holds one benefit line: audit columns, a benefit type, a category, twenty pairs of user-data
 * columns, and the cell capsules kept by the PeriodicBreakdownLineCapsule base. Slots are
 * addressed by the index constants and described by COL_INFO, whose order they match. Lines are
 * equal and hash by BENEFIT_LINE_ID alone, while compareTo sorts by type and category meaning when
 * both ids are positive. resetAsNewCopy turns a line and each of its cells into a copy with a
 * temporary id. getPlan and getActual read values from the cells by index.
 */
package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BenefitLineCapsule extends PeriodicBreakdownLineCapsule implements DeepCloneable
{
    public static final int BENEFIT_LINE_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int BENEFIT_ID = 5;
    public static final int BENEFIT_TYPE_CODE = 6;
    public static final int CATEGORY_CODE = 7;
    /**
     * This is slot 8, and the user-data pairs follow it: USER_DATA n sits at 7 + 2n and
     * VISIBLE_USER_DATA n at 8 + 2n, so pair 20 uses slots 47 and 48.
     */
    public static final int USER_DATA_SET_CONTEXT_ID = 8;
    public static final int USER_DATA1 = 9;
    public static final int VISIBLE_USER_DATA1 = 10;
    public static final int USER_DATA2 = 11;
    public static final int VISIBLE_USER_DATA2 = 12;
    public static final int USER_DATA3 = 13;
    public static final int VISIBLE_USER_DATA3 = 14;
    public static final int USER_DATA4 = 15;
    public static final int VISIBLE_USER_DATA4 = 16;
    public static final int USER_DATA5 = 17;
    public static final int VISIBLE_USER_DATA5 = 18;
    public static final int USER_DATA6 = 19;
    public static final int VISIBLE_USER_DATA6 = 20;
    public static final int USER_DATA7 = 21;
    public static final int VISIBLE_USER_DATA7 = 22;
    public static final int USER_DATA8 = 23;
    public static final int VISIBLE_USER_DATA8 = 24;
    public static final int USER_DATA9 = 25;
    public static final int VISIBLE_USER_DATA9 = 26;
    public static final int USER_DATA10 = 27;
    public static final int VISIBLE_USER_DATA10 = 28;
    public static final int USER_DATA11 = 29;
    public static final int VISIBLE_USER_DATA11 = 30;
    public static final int USER_DATA12 = 31;
    public static final int VISIBLE_USER_DATA12 = 32;
    public static final int USER_DATA13 = 33;
    public static final int VISIBLE_USER_DATA13 = 34;
    public static final int USER_DATA14 = 35;
    public static final int VISIBLE_USER_DATA14 = 36;
    public static final int USER_DATA15 = 37;
    public static final int VISIBLE_USER_DATA15 = 38;
    public static final int USER_DATA16 = 39;
    public static final int VISIBLE_USER_DATA16 = 40;
    public static final int USER_DATA17 = 41;
    public static final int VISIBLE_USER_DATA17 = 42;
    public static final int USER_DATA18 = 43;
    public static final int VISIBLE_USER_DATA18 = 44;
    public static final int USER_DATA19 = 45;
    public static final int VISIBLE_USER_DATA19 = 46;
    public static final int USER_DATA20 = 47;
    public static final int VISIBLE_USER_DATA20 = 48;

    /**
     * The type and category entries carry MeaningInfo naming their meaning columns. The order of
     * entries fixes the slot numbers above.
     */
    public static ColumnInfo COL_INFO[] = {
        new ColumnInfo("BENEFIT_LINE_ID", 4), new ColumnInfo("CREATION_DATE", 93), new ColumnInfo("CREATED_BY", 4), new ColumnInfo("LAST_UPDATE_DATE", 93), new ColumnInfo("LAST_UPDATED_BY", 4), new ColumnInfo("BENEFIT_ID", 4),
        new ColumnInfo("BENEFIT_TYPE_CODE", 12, new MeaningInfo("BENEFIT_TYPE_MEANING")),
        new ColumnInfo("CATEGORY_CODE", 12, new MeaningInfo("CATEGORY_MEANING")), new ColumnInfo("USER_DATA_SET_CONTEXT_ID", 4), new ColumnInfo("USER_DATA1", 12), new ColumnInfo("VISIBLE_USER_DATA1", 12),
        new ColumnInfo("USER_DATA2", 12), new ColumnInfo("VISIBLE_USER_DATA2", 12), new ColumnInfo("USER_DATA3", 12), new ColumnInfo("VISIBLE_USER_DATA3", 12), new ColumnInfo("USER_DATA4", 12), new ColumnInfo("VISIBLE_USER_DATA4", 12),
        new ColumnInfo("USER_DATA5", 12), new ColumnInfo("VISIBLE_USER_DATA5", 12), new ColumnInfo("USER_DATA6", 12), new ColumnInfo("VISIBLE_USER_DATA6", 12), new ColumnInfo("USER_DATA7", 12), new ColumnInfo("VISIBLE_USER_DATA7", 12),
        new ColumnInfo("USER_DATA8", 12), new ColumnInfo("VISIBLE_USER_DATA8", 12), new ColumnInfo("USER_DATA9", 12), new ColumnInfo("VISIBLE_USER_DATA9", 12), new ColumnInfo("USER_DATA10", 12), new ColumnInfo("VISIBLE_USER_DATA10", 12),
        new ColumnInfo("USER_DATA11", 12), new ColumnInfo("VISIBLE_USER_DATA11", 12), new ColumnInfo("USER_DATA12", 12), new ColumnInfo("VISIBLE_USER_DATA12", 12), new ColumnInfo("USER_DATA13", 12), new ColumnInfo("VISIBLE_USER_DATA13", 12),
        new ColumnInfo("USER_DATA14", 12), new ColumnInfo("VISIBLE_USER_DATA14", 12), new ColumnInfo("USER_DATA15", 12), new ColumnInfo("VISIBLE_USER_DATA15", 12), new ColumnInfo("USER_DATA16", 12), new ColumnInfo("VISIBLE_USER_DATA16", 12),
        new ColumnInfo("USER_DATA17", 12), new ColumnInfo("VISIBLE_USER_DATA17", 12), new ColumnInfo("USER_DATA18", 12), new ColumnInfo("VISIBLE_USER_DATA18", 12), new ColumnInfo("USER_DATA19", 12), new ColumnInfo("VISIBLE_USER_DATA19", 12),
        new ColumnInfo("USER_DATA20", 12), new ColumnInfo("VISIBLE_USER_DATA20", 12)
    };

    /**
     * These are the audit slots plus BENEFIT_ID, which are exactly the five fields resetAsNewCopy
     * overwrites besides the line id.
     */
    private static final int auditingFieldsIndex[] =
    {
        CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, BENEFIT_ID
    };
    /**
     * Lines are matched by BENEFIT_LINE_ID alone, the same field that equals and hashCode use.
     */
    private static final int matchingFieldsIndex[] =
    {
        BENEFIT_LINE_ID
    };
    public static final String BASE_TABLE = "KCST_BENEFIT_LINES";
    public static final String SEQUENCE = "KCST_BENEFIT_LINES_S";
    /**
     * This set is empty, so no column is passed to BatchUpdate as unsaved.
     */
    public static final HashSet UNSAVED_COLUMNS = new HashSet(1);

    public static BatchUpdate buildBatchUpdate()
    {
        return new BatchUpdate(COL_INFO, "KCST_BENEFIT_LINES", "KCST_BENEFIT_LINES_S", 0, UNSAVED_COLUMNS, null);
    }

    public BenefitLineCapsule()
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();
    }

    public BenefitLineCapsule(ResultSet rs)
        throws SQLException
    {
        this(rs, true);
    }

    public BenefitLineCapsule(ResultSet rs, boolean fullRows)
        throws SQLException
    {
        setFields(rs, COL_INFO, fullRows);
    }

    public BenefitLineCapsule(Integer userId, CodeString type, CodeString category )
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();
        // The creation time is taken now, the given user becomes both creator and last updater,
        // and type and category go through their CodeString setters.
        setFieldAt(CREATION_DATE, new Timestamp(System.currentTimeMillis()));
        setFieldAt(CREATED_BY, userId);
        setFieldAt(LAST_UPDATED_BY, userId);
        setBenefitType(type);
        setCategory(category);
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket returnpacket)
    {
    }

    public void setLineId(Integer id)
    {
        setFieldAt(BENEFIT_LINE_ID, id);
    }

    public Integer getLineId()
    {
        return (Integer)getFieldAt(BENEFIT_LINE_ID);
    }

    public CodeString getBenefitType()
    {
        CodeString cs = (CodeString)getFieldAt(BENEFIT_TYPE_CODE);
        // A missing code comes back as DBConstants.BLANK_CS rather than null, so compareTo can
        // always call getMeaning on the result.
        return cs == null ? DBConstants.BLANK_CS : cs;
    }

    public void setBenefitType(String type)
    {
        // CodeString.decode turns the string form into a CodeString before it is stored.
        setFieldAt(BENEFIT_TYPE_CODE, CodeString.decode(type));
    }

    public void setBenefitType(CodeString type)
    {
        setFieldAt(BENEFIT_TYPE_CODE, type);
    }

    public CodeString getCategory()
    {
        CodeString cs = (CodeString)getFieldAt(CATEGORY_CODE);
        return cs == null ? DBConstants.BLANK_CS : cs;
    }

    public void setCategory(String category)
    {
        setFieldAt(CATEGORY_CODE, CodeString.decode(category));
    }

    public void setCategory(CodeString category)
    {
        setFieldAt(CATEGORY_CODE, category);
    }

    public static int[] getAuditingFieldsIndex()
    {
        return auditingFieldsIndex;
    }

    public int[] getMatchingFieldsIndex()
    {
        return matchingFieldsIndex;
    }

    public void setUserData(List userDataList)
    {
        Iterator listMembers = userDataList.iterator();
        int ctr = 1;
        // Starts one below USER_DATA1, and each list entry moves index forward twice, so entry 1
        // fills slots 9 and 10.
        int index = USER_DATA_SET_CONTEXT_ID; // starting point
        CodeString userData = null;

        // hasNext is tested first, so ctr only grows when an entry exists. The test ctr++ < 21
        // stops after 20 entries and ignores the rest. With fewer entries, the later slots keep
        // whatever they held before.
        while (listMembers.hasNext() && ctr++ < 21)
        {
            userData = (CodeString) listMembers.next();

            ++index;
            // The code goes into USER_DATA n and the meaning into VISIBLE_USER_DATA n, each stored
            // as a new String.
            setFieldAt(index, new String(userData.getCodeAsString()) );

            ++index;
            setFieldAt(index, new String(userData.getMeaning()) );
        }
    }

    public int getUserDataSetContextId()
    {
        // Returns the slot index USER_DATA_SET_CONTEXT_ID, which is 8, and not the value held in
        // that slot.
        return USER_DATA_SET_CONTEXT_ID;
    }

    public CodeString getUserDataColumn(int columnNum)
    {
        // columnNum is 1-based: the pre-decrement turns 1 to 20 into 0 to 19, and anything else
        // returns null. For example, columnNum 3 gives offset 4, which reads VISIBLE_USER_DATA3
        // (slot 14) and USER_DATA3 (slot 13).
        if(--columnNum < 20 && columnNum >= 0)
        {
            return new CodeString((String)getFieldAt(VISIBLE_USER_DATA1 + columnNum * 2), getFieldAt(USER_DATA1 + columnNum * 2));
        } else
        {
            return null;
        }
    }

    public int compareTo(Object other)
    {
        if (!(other instanceof BenefitLineCapsule))
        {
            throw new ClassCastException();
        } else
        {
            BenefitLineCapsule c = (BenefitLineCapsule) other;
            // When both ids are positive, lines are ordered by benefit type meaning and then by
            // category meaning.
            if (getLineId().intValue() > 0 && c.getLineId().intValue() > 0)
            {
                int compareType = getBenefitType().getMeaning().compareTo(c.getBenefitType().getMeaning());
                if (compareType == 0)
                {
                    return (getCategory().getMeaning().compareTo(c.getCategory().getMeaning()));
                }
                return compareType;
            } else
            {
                // Otherwise lines are ordered by id, descending. For example, with this at -1 and
                // other at -2, the call is -2 compareTo -1, which gives -1, so -1 sorts first.
                return c.getLineId().compareTo(getLineId());
            }
        }
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof BenefitLineCapsule))
        {
            return false;
        } else
        {
            BenefitLineCapsule posCap = (BenefitLineCapsule) other;
            // Only BENEFIT_LINE_ID decides equality; every other field is ignored.
            if (posCap.getFieldAt(BenefitLineCapsule.BENEFIT_LINE_ID).equals(getFieldAt(BenefitLineCapsule.BENEFIT_LINE_ID)))
            {
                return true;
            } else
            {
                return false;
            }
        }
    }

    public int hashCode()
    {
        // Hashes only the line id to stay consistent with equals; id 7 gives 31 * 7 = 217.
        int rslt = 31 * getFieldAt(BenefitLineCapsule.BENEFIT_LINE_ID).hashCode();
        return rslt;
    }

    public void resetAsNewCopy(CodeString createdByUser, Timestamp now)
    {
        // for new objects clean fields related to ID
        setLineId(getNextTempId());                                 //Grab a temporary line id
        // The audit fields take the raw code of createdByUser and the shared now timestamp, after
        // the line has received a temporary id.
        setFieldAt(CREATED_BY, createdByUser.getRawCode());
        setFieldAt(CREATION_DATE, now);
        setFieldAt(LAST_UPDATED_BY, createdByUser.getRawCode());
        setFieldAt(LAST_UPDATE_DATE, now);
        setFieldAt(BENEFIT_ID, null);

        // Each non-null cell is reset with the same user and time, so the line and its cells carry
        // matching audit values; null entries in the list are skipped.
        if(getLineCellCapsules() != null)
        {
            //Reset values on line cells
            Iterator cIter = getLineCellCapsules().iterator();
            while (cIter.hasNext())
            {
                BenefitLineCellCapsule lineCell  = (BenefitLineCellCapsule) cIter.next();
                if (lineCell != null)
                {
                    lineCell.resetAsNewCopy(createdByUser, now);
                }
            }
        }

        // These flags are set only after the cells are reset, marking the line as not an update
        // and as dirty.
        setUpdate(false);
        setDirty(true);
    }

    public Object deepClone()
    {
        // Built with the default constructor, then passed to the inherited cloneHelper to take on
        // this line's state.
        BenefitLineCapsule cap = new BenefitLineCapsule();
        super.cloneHelper(cap);
        return cap;
    }

    public Double getPlan(int i, boolean getInBaseCurrency)
    {
        // i indexes getLineCellCapsules(), and a null entry at that index returns NULL_CELL_VALUE
        // instead of a number.
        BenefitLineCellCapsule cap = (BenefitLineCellCapsule) getLineCellCapsules().get(i);
        if(cap != null)
        {
            // getInBaseCurrency is passed straight to the cell, and the double it returns is boxed
            // into a new Double.
            double planValue = cap.getPlan(getInBaseCurrency);
            return new Double(planValue);
        } else
        {
            return PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE;
        }
    }

    public Double getActual(int i, boolean getInBaseCurrency)
    {
        // Uses the same lookup and null handling as getPlan, but reads the cell's actual value.
        BenefitLineCellCapsule cap = (BenefitLineCellCapsule) getLineCellCapsules().get(i);
        if(cap != null)
        {
            double actualValue = cap.getActual(getInBaseCurrency);
            return new Double(actualValue);
        } else
        {
            return PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE;
        }
    }

}
