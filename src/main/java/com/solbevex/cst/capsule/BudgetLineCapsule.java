/*
 * Holds one budget line row as an array of 51 field values, one per entry of COL_INFO, read and
 * written through the integer index constants declared below. Rows enter either from a JDBC
 * ResultSet or from the constructors, which fill audit fields and codes. buildBatchUpdate ties the
 * same column list to table KCST_BUDGET_LINES and its sequence for saving. The comparators order
 * lines by code meanings once both lines have positive ids, and by descending id otherwise.
 * resetAsNewCopy and deepClone prepare copies, with the copy's period cells reset along with the
 * line.
 */
package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Capsule for a BudgetLine.
 * @see com.solbevex.core.capsule.PeriodicBreakdownLineCapsule
 */
public class BudgetLineCapsule extends PeriodicBreakdownLineCapsule implements DeepCloneable {
    /**
     * Each constant is both a position in COL_INFO and an index into the field array, so it must
     * equal the position of the matching ColumnInfo entry.
     */
    public static final int BUDGET_LINE_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int BUDGET_ID = 5;
    public static final int LABOR_TYPE_CODE = 6;
    public static final int CATEGORY_CODE = 7;
    public static final int EXPENSE_TYPE_CODE = 8;
    public static final int USER_DATA_SET_CONTEXT_ID = 9;
    /**
     * User data slots come in pairs: slot n keeps its code at 10 + 2(n-1) and its visible meaning
     * one index later, so slot 20 uses 48 and 49.
     */
    public static final int USER_DATA1 = 10;
    public static final int VISIBLE_USER_DATA1 = 11;
    public static final int USER_DATA2 = 12;
    public static final int VISIBLE_USER_DATA2 = 13;
    public static final int USER_DATA3 = 14;
    public static final int VISIBLE_USER_DATA3 = 15;
    public static final int USER_DATA4 = 16;
    public static final int VISIBLE_USER_DATA4 = 17;
    public static final int USER_DATA5 = 18;
    public static final int VISIBLE_USER_DATA5 = 19;
    public static final int USER_DATA6 = 20;
    public static final int VISIBLE_USER_DATA6 = 21;
    public static final int USER_DATA7 = 22;
    public static final int VISIBLE_USER_DATA7 = 23;
    public static final int USER_DATA8 = 24;
    public static final int VISIBLE_USER_DATA8 = 25;
    public static final int USER_DATA9 = 26;
    public static final int VISIBLE_USER_DATA9 = 27;
    public static final int USER_DATA10 = 28;
    public static final int VISIBLE_USER_DATA10 = 29;
    public static final int USER_DATA11 = 30;
    public static final int VISIBLE_USER_DATA11 = 31;
    public static final int USER_DATA12 = 32;
    public static final int VISIBLE_USER_DATA12 = 33;
    public static final int USER_DATA13 = 34;
    public static final int VISIBLE_USER_DATA13 = 35;
    public static final int USER_DATA14 = 36;
    public static final int VISIBLE_USER_DATA14 = 37;
    public static final int USER_DATA15 = 38;
    public static final int VISIBLE_USER_DATA15 = 39;
    public static final int USER_DATA16 = 40;
    public static final int VISIBLE_USER_DATA16 = 41;
    public static final int USER_DATA17 = 42;
    public static final int VISIBLE_USER_DATA17 = 43;
    public static final int USER_DATA18 = 44;
    public static final int VISIBLE_USER_DATA18 = 45;
    public static final int USER_DATA19 = 46;
    public static final int VISIBLE_USER_DATA19 = 47;
    public static final int USER_DATA20 = 48;
    public static final int VISIBLE_USER_DATA20 = 49;
    public static final int SYNCH_STAFF_PROF_FLAG = 50;

    /**
     * The entry order must match the index constants above, because the ResultSet constructor and
     * the field array both use position in this array.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("BUDGET_LINE_ID", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("BUDGET_ID", Types.INTEGER),
        new ColumnInfo("LABOR_TYPE_CODE", Types.VARCHAR, new MeaningInfo("LABOR_TYPE_MEANING")),
        new ColumnInfo("CATEGORY_CODE", Types.VARCHAR, new MeaningInfo("CATEGORY_MEANING")),
        new ColumnInfo("EXPENSE_TYPE_CODE", Types.VARCHAR, new MeaningInfo("EXPENSE_TYPE_MEANING")),
        new ColumnInfo("USER_DATA_SET_CONTEXT_ID", Types.INTEGER),
        new ColumnInfo("USER_DATA1", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR),
        new ColumnInfo("USER_DATA2", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR),
        new ColumnInfo("USER_DATA3", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR),
        new ColumnInfo("USER_DATA4", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR),
        new ColumnInfo("USER_DATA5", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR),
        new ColumnInfo("USER_DATA6", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR),
        new ColumnInfo("USER_DATA7", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR),
        new ColumnInfo("USER_DATA8", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR),
        new ColumnInfo("USER_DATA9", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR),
        new ColumnInfo("USER_DATA10", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR),
        new ColumnInfo("USER_DATA11", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR),
        new ColumnInfo("USER_DATA12", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR),
        new ColumnInfo("USER_DATA13", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR),
        new ColumnInfo("USER_DATA14", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR),
        new ColumnInfo("USER_DATA15", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR),
        new ColumnInfo("USER_DATA16", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR),
        new ColumnInfo("USER_DATA17", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR),
        new ColumnInfo("USER_DATA18", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR),
        new ColumnInfo("USER_DATA19", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR),
        new ColumnInfo("USER_DATA20", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR),
        new ColumnInfo("SYNCH_STAFF_PROF_FLAG", Types.VARCHAR) };

    /**
     * Lists the creation and last-update columns so that callers of getAuditingFieldsIndex can
     * find the audit fields by index.
     */
    private static final int[] auditingFieldsIndex = { CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY };
    /**
     * Only the line id is listed, which fits equals and hashCode also comparing the line id alone.
     */
    private static final int[] matchingFieldsIndex = { BUDGET_LINE_ID };

    public static final String BASE_TABLE = "KCST_BUDGET_LINES";
    public static final String SEQUENCE = "KCST_BUDGET_LINES_S";

    /**
     * Starts empty and is handed to every BatchUpdate built below.
     */
    public static final HashSet UNSAVED_COLUMNS = new HashSet(1);

    public static BatchUpdate buildBatchUpdate() {
        // Passes the column list, base table, sequence, the id column's index 0 and the
        // unsaved-column set, with null as the last argument.
        return new BatchUpdate(COL_INFO, BASE_TABLE, SEQUENCE, BUDGET_LINE_ID, UNSAVED_COLUMNS, null);
    }

    public BudgetLineCapsule(Integer userId, CodeString type, CodeString category, CodeString expenseType, String synchStaffProfFlag) {
        // The array must be sized from getColumnInfo(), 51 slots, before the defaults and any
        // setFieldAt call write into it.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();
        // Only the creation time is stamped here; LAST_UPDATE_DATE keeps whatever
        // setCapsuleDefaults left in it.
        setFieldAt(CREATION_DATE, new java.sql.Timestamp(System.currentTimeMillis()));
        setFieldAt(CREATED_BY, userId);
        setFieldAt(LAST_UPDATED_BY, userId);
        setFieldAt(SYNCH_STAFF_PROF_FLAG, synchStaffProfFlag);
        setType(type);
        setCategory(category);
        setExpenseType(expenseType);
    }

    public BudgetLineCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();
        // A line built with no arguments gets the flag "N", whereas the five-argument constructor
        // stores whatever flag it is given.
        setFieldAt(SYNCH_STAFF_PROF_FLAG, "N");
    }

    public BudgetLineCapsule(ResultSet rs) throws SQLException {
        // Delegates with fullRows set to true.
        this(rs, true);
    }

    public BudgetLineCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        // Fills the fields from the current row by walking COL_INFO, so the row's column names
        // must match the names listed there.
        setFields(rs, COL_INFO, fullRows);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Left empty, so applying a return packet does nothing extra for this capsule.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public void setLineId(Integer id) {
        setFieldAt(BUDGET_LINE_ID, id);
    }

    public Integer getLineId() {
        return (Integer) getFieldAt(BUDGET_LINE_ID);
    }

    public CodeString getType() {
        // Reads the field array directly instead of going through getFieldAt; returns null when no
        // labor type has been set.
        return ((CodeString) capsuleFields[LABOR_TYPE_CODE]);
    }

    public void setType(CodeString type) {
        setFieldAt(LABOR_TYPE_CODE, type);
    }

    public CodeString getCategory() {
        return ((CodeString) capsuleFields[CATEGORY_CODE]);
    }

    public void setCategory(CodeString category) {
        setFieldAt(CATEGORY_CODE, category);
    }

    public CodeString getExpenseType() {
        return ((CodeString) capsuleFields[EXPENSE_TYPE_CODE]);
    }

    public void setExpenseType(CodeString expenseType) {
        setFieldAt(EXPENSE_TYPE_CODE, expenseType);
    }

    public String getSynchStaffProfFlag() {
        return (String) capsuleFields[SYNCH_STAFF_PROF_FLAG];
    }

    public void setSynchStaffProfFlag(String flag) {
        setFieldAt(SYNCH_STAFF_PROF_FLAG, flag);
    }

    /**
     * Stores up to 20 user data values as code / visible meaning pairs.
     * 
     * @param userDataList
     */
    public void setUserData(List userDataList) {
        // Assumes every element is a CodeString; a null element would make getCodeAsString throw a
        // NullPointerException.
        Iterator listMembers = userDataList.iterator();
        int ctr = 1;
        int index = USER_DATA_SET_CONTEXT_ID;
        CodeString userData = null;
        // The counter test lets at most 20 elements through; later elements are ignored, and slots
        // past the list's end keep their old values.
        while (listMembers.hasNext() && ctr++ < 21) {
            userData = (CodeString) listMembers.next();
            // Index starts at 9, so the first element writes its code to 10 (USER_DATA1) and its
            // meaning to 11 (VISIBLE_USER_DATA1), then the second uses 12 and 13.
            ++index;
            setFieldAt(index, new String(userData.getCodeAsString()));
            ++index;
            setFieldAt(index, new String(userData.getMeaning()));
        }
    }

    public int getUserDataSetContextId() {
        // Returns the literal 9, the same number as the USER_DATA_SET_CONTEXT_ID index, not the
        // value stored in that column.
        return 9;
    }

    /**
     * Returns the user data column with the given 1-based number, or null if out of range.
     * 
     * @param columnNum
     * @return CodeString
     */
    public CodeString getUserDataColumn(int columnNum) {
        // Turns the 1-based slot number into 0-based, so only inputs 1 to 20 pass the range check.
        --columnNum;
        if (columnNum < 20 && columnNum >= 0) {
            // The visible column goes in as the first argument and the user data column as the
            // second; for columnNum 3 that is field 15, then field 14.
            return new CodeString((String) getFieldAt((USER_DATA1 + 1) + columnNum * 2), getFieldAt(USER_DATA1 + columnNum * 2));
        } else {
            return null;
        }
    }

    /**
     * Any other type throws ClassCastException instead of returning a value.
     */
    public int compareTo(Object o) {
        if (!(o instanceof BudgetLineCapsule)) {
            throw (new ClassCastException());
        }
        BudgetLineCapsule c = (BudgetLineCapsule) o;

        // Code meanings are compared only when both ids are positive; otherwise the method falls
        // through to ordering by line id.
        if (this.getLineId().intValue() > 0 && c.getLineId().intValue() > 0) {

            // Compares the labor type meaning first, then category, then expense type; the type
            // and category must be non-null here or a NullPointerException follows.
            int compareSkill = getType().getMeaning().compareTo(c.getType().getMeaning());
            if (compareSkill == 0) {
                int compareCategory = getCategory().getMeaning().compareTo(c.getCategory().getMeaning());
                if (compareCategory == 0) {
                    // A null expense type sorts before a non-null one, and two null expense types
                    // compare as equal.
                    if (this.getExpenseType() == null) {
                        return c.getExpenseType() == null ? 0 : -1;
                    }
                    if (c.getExpenseType() == null) {
                        return 1;
                    }
                    return this.getExpenseType().getMeaning().compareTo(c.getExpenseType().getMeaning());
                }
                return compareCategory;
            }
            return compareSkill;

        }

        // Descending id order: for this id -1 and other id -2, (-2).compareTo(-1) gives -1, so
        // this line sorts first.
        return c.getLineId().compareTo(getLineId());
    }

    /**
     * Compares two budget line capsules by line type, then category. Labor lines should be first.
     * 
     * @param otherLine
     * @return
     */
    public int compareByLineType(BudgetLineCapsule otherLine) {
        // LABOR maps to 0 and every other or null type maps to 1, so a labor line against a
        // non-labor line gives 0 - 1 = -1 and comes first.
        int myTypeValue = ((this.getType() != null && "LABOR".equals(this.getType().getCode())) ? 0 : 1);
        int otherTypeValue = ((otherLine.getType() != null && "LABOR".equals(otherLine.getType().getCode())) ? 0
                : 1);
        if (myTypeValue != otherTypeValue) {
            return myTypeValue - otherTypeValue;
        }

        // when both are persisted
        if (this.getLineId().intValue() > 0 && otherLine.getLineId().intValue() > 0) {
            int compareCategory = getCategory().getMeaning().compareTo(otherLine.getCategory().getMeaning());
            if (compareCategory != 0) {
                return compareCategory;
            }
            // Equal categories among persisted lines fall back to ascending line id.
            return getLineId().compareTo(otherLine.getLineId());

        }

        // when one is new (not persisted)
        return otherLine.getLineId().compareTo(getLineId());
    }

    /**
     * Compares two budget line capsules by expense type, then category. Capitalized lines should be first.
     * 
     * @param otherLine
     * @return
     */
    public int compareByExpenseType(BudgetLineCapsule otherLine) {
        // CAPITAL maps to 0 and every other or null expense type maps to 1, so capital lines sort
        // ahead of the rest.
        int myExpenseValue = ((this.getExpenseType() != null && "CAPITAL".equals(this.getExpenseType().getCode())) ? 0
                : 1);
        int otherExpenseValue = ((otherLine.getExpenseType() != null && "CAPITAL".equals(otherLine
                .getExpenseType().getCode())) ? 0 : 1);
        if (myExpenseValue != otherExpenseValue) {
            return myExpenseValue - otherExpenseValue;
        }

        if (this.getLineId().intValue() > 0 && otherLine.getLineId().intValue() > 0) {
            int compareCategory = getCategory().getMeaning().compareTo(otherLine.getCategory().getMeaning());
            if (compareCategory != 0) {
                return compareCategory;
            }

            // Within the same category, labor lines come before the rest, using the same 0 or 1
            // mapping as compareByLineType.
            int myTypeValue = ((this.getType() != null && "LABOR".equals(this.getType().getCode())) ? 0 : 1);
            int otherTypeValue = ((otherLine.getType() != null && "LABOR".equals(otherLine.getType().getCode())) ? 0
                    : 1);
            if (myTypeValue != otherTypeValue) {
                return myTypeValue - otherTypeValue;
            }
            return getLineId().compareTo(otherLine.getLineId());

        }
        // Same descending-id fallback as compareByLineType when either line is not yet persisted.
        return otherLine.getLineId().compareTo(getLineId());
    }

    public boolean equals(Object o) {
        if (!(o instanceof BudgetLineCapsule))
            return false;
        BudgetLineCapsule cap = (BudgetLineCapsule) o;

        // Equality depends only on the line id; two lines with different codes or amounts but the
        // same id are equal.
        if (cap.getFieldAt(BUDGET_LINE_ID).equals((getFieldAt(BUDGET_LINE_ID))))
            return true;
        else
            return false;

    }

    public int hashCode() {
        // Uses only the id, matching equals; a null id would throw here.
        return 31 * getFieldAt(BUDGET_LINE_ID).hashCode();
    }

    public static int[] getAuditingFieldsIndex() {
        return auditingFieldsIndex;
    }

    public int[] getMatchingFieldsIndex() {
        return matchingFieldsIndex;
    }

    public void resetAsNewCopy(CodeString createdByUser, Timestamp timestamp) {
        // Gives the copy a temporary id from getNextTempId and clears BUDGET_ID below, detaching
        // it from its saved row and budget.
        setLineId(getNextTempId());
        // Stores the user's raw code, not the CodeString itself, in both CREATED_BY and
        // LAST_UPDATED_BY.
        setFieldAt(CREATED_BY, createdByUser.getRawCode());
        setFieldAt(CREATION_DATE, timestamp);
        setFieldAt(LAST_UPDATED_BY, createdByUser.getRawCode());
        setFieldAt(LAST_UPDATE_DATE, timestamp);
        setFieldAt(BUDGET_ID, null);

        // cascade changes to period break down cell capsules
        if (getLineCellCapsules() != null) {
            Iterator cIter = getLineCellCapsules().iterator();
            while (cIter.hasNext()) {
                BudgetLineCellsCapsule lineCell = (BudgetLineCellsCapsule) cIter.next();
                if (lineCell != null) {
                    lineCell.resetAsNewCopy(createdByUser, timestamp);
                }
            }
        }

        // Marked as not an update and dirty, after all fields and cells are reset.
        setUpdate(false);
        setDirty(true);
    }

    public Object deepClone() {
        // The no-arg constructor sizes the field array and sets defaults before cloneHelper copies
        // this capsule's state into it.
        BudgetLineCapsule cap = new BudgetLineCapsule();
        super.cloneHelper(cap);
        return cap;
    }

    public Double getPlan(int i, boolean getInBaseCurrency) {
        // Throws IndexOutOfBoundsException when i is outside the cell list; a null cell at a valid
        // index yields NULL_CELL_VALUE instead.
        BudgetLineCellsCapsule cap = (BudgetLineCellsCapsule) getLineCellCapsules().get(i);
        if ((cap != null)) {
            // The currency flag is passed straight to the cell, and the primitive result is boxed
            // into a new Double.
            double planValue = cap.getPlan(getInBaseCurrency);
            return new Double(planValue);
        }
        return PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE;
    }

    public Double getActual(int i, boolean getInBaseCurrency) {
        // Same lookup as getPlan, but reads the cell's actual amount instead of its plan amount.
        BudgetLineCellsCapsule cap = (BudgetLineCellsCapsule) getLineCellCapsules().get(i);
        if ((cap != null)) {
            double actualValue = cap.getActual(getInBaseCurrency);
            return new Double(actualValue);
        }
        return PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE;
    }

}
