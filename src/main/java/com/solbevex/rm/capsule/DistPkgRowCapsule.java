package com.solbevex.rm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rm.util.Enableable;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This capsule represents any of the rows visible within the Package table.
 * This is the superclass of RunGroupCapsule, PackageCapsule, and
 * PackageLineCapsule.
 */
public abstract class DistPkgRowCapsule extends BaseCapsule implements
    CellDisplayableTableModelAccessible, Enableable {

    //Data column constants.
    public static final int KEY = 0;

    /**
     * These field indexes are positions in COL_INFO, so the two must stay in the same order.
     */
    public static final int NAME = 1;

    public static final int DESCRIPTION = 2;

    public static final int CREATION_DATE = 3;

    public static final int CREATED_BY = 4;

    public static final int LAST_UPDATE_DATE = 5;

    public static final int LAST_UPDATED_BY = 6;

    /**
     * Looked up once, when the class loads.
     */
    public static final String STATUS_SUMMARY_LABEL = ResourceUtil
        .getValue(
            "KREL_Resources",
            "RUN_GROUP_STATUS_TITLE.TXT");

    //The column data for this capsule.
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("KEY", Types.INTEGER),
        new ColumnInfo("NAME", Types.VARCHAR),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER) };

    //The display column names for this capsule.
    public static final String[] FIXED_COL_NAMES = {
        ResourceUtil.getValue(
            "KNTA_Resources",
            "PACKAGE_TAB_LABEL.TXT"),
        ResourceUtil.getValue(
            "KNTA_Resources",
            "DESCRIPTION.TXT") };

    public static final int TREE_COLUMN = 0;

    public static final int ENABLED_DISPLAY_INDEX = 0;

    public static final int DISABLED_DISPLAY_INDEX = 1;

    protected boolean enableFlag = true;

    protected boolean isDisableAtDistributionLevel = false;

    //Default color for capsule row backgrounds.
    protected Color color = Color.white;

    //Default number of children.
    protected static final int DEFAULT_CHILD_COUNT = 1;

    //The capsule's unique id.
    protected String primaryKey;

    //The real number of children for this capsule.
    protected int childCount = 0;

    //The visual ID of the capsule within the package table.
    protected int rowId;

    //The children of this capsule.
    protected List children;

    //The parent capsule of this capsule.
    protected DistPkgRowCapsule parentNode = null;

    //If the node is open in the table.
    protected boolean isNodeOpen;

    //If the node has been opened.
    protected boolean hasNodeBeenOpen;

    //If the detail instances of this capsule have been expanded.
    protected boolean hasDetailBeenExpanded;

    //True if this capsule is expanded.
    protected boolean isExpanded;

    //Any loaded detail instances are stored in this hashtable.
    protected Hashtable loadedChildrenSteps = new Hashtable();

    private int displayDataIndex;

    public void setName(String name) {
        // The field array is created lazily, sized from getColumnInfo(), so a subclass with more
        // columns gets a wider array.
        if (this.capsuleFields == null) {
            this.capsuleFields = new Object[getColumnInfo().length];
        }

        setFieldAt(NAME, name);
    }

    public void setKey(Integer id) {
        setFieldAt(KEY, id);
    }

    public void setDescription(String description) {
        setFieldAt(DESCRIPTION, description);
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setIsNodeOpen(boolean isNodeOpen) {
        this.isNodeOpen = isNodeOpen;
    }

    public void setHasNodeBeenOpen(boolean hasNodeBeenOpen) {
        this.hasNodeBeenOpen = hasNodeBeenOpen;
    }

    public void setHasDetailBeenExpanded(boolean hasDetailBeenExpanded) {
        this.hasDetailBeenExpanded = hasDetailBeenExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setIsDisableAtDistributionLevel(
            boolean isDisableAtDistributionLevel) {
        this.isDisableAtDistributionLevel = isDisableAtDistributionLevel;
    }

    public boolean hasDetailBeenExpanded() {
        return this.hasDetailBeenExpanded;
    }

    public boolean isDisableAtDistributionLevel() {
        return this.isDisableAtDistributionLevel;
    }

    public String getName() {
        return (String) getFieldAt(NAME);
    }

    public Integer getKey() {
        return (Integer) getFieldAt(KEY);
    }

    public String getDescription() {
        return (String) getFieldAt(DESCRIPTION);
    }

    public int getRowId() {
        return this.rowId;
    }

    /**
     * Returns the number of detail instances of this capsule.
     */
    public abstract int countDetailRows();

    /**
     * Return the value at this row in the detail table for this step. If it is
     * a status column, return null and let someone else determine that data.
     */
    public abstract Object getDetailValueAt(String uniqueStepID,
            int row);

    /**
     * Returns the step capsule associated with a given value.
     */
    public abstract InstanceStepStatusCapsule getStatusCapsuleAt(
            String uniqueStepID, int row);

    public boolean hasStatusCapsuleAt(String uniqueStepID, int row) {
        // This only tests for presence; the lookup itself is left to the subclass.
        return getStatusCapsuleAt(uniqueStepID, row) != null;
    }

    public Hashtable getLoadedChildrenSteps() {
        return this.loadedChildrenSteps;
    }

    /**
     * Returns the loaded summary detail steps of the run group.
     */
    public abstract Hashtable getLoadedRunGroupSummaryDetailSteps();

    public List getChildren() {
        return this.children;
    }

    public void setChildren(List children) {
        setChildren(
            children,
            false);
    }

    public void setChildren(List children, boolean isFromClient) {
        this.children = children;

        //If the children list is not null, then set the child count.
        if (children != null) {
            // A null list leaves the earlier childCount in place, while getChildCount() then
            // returns 0.
            this.childCount = children.size();
        }

        //If the children list has children, then set this capsule to be their parent
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                DistPkgRowCapsule cap = (DistPkgRowCapsule) children.get(i);
                cap.setParent(this);
                if (isFromClient) {
                    // Colouring reads the parent's name, so setParent must come first. Lists from
                    // the client are the only ones recoloured here.
                    cap.setCapsuleRowBackground();
                }
            }
        }
    }

    /**
     * Set the enabled flag of all capsules in a given list to this capsule's
     * enabled flag.
     */
    public void setEnabledFlagForChildren(List children) {
        for (int i = 0; i < children.size(); i++) {
            DistPkgRowCapsule cap = (DistPkgRowCapsule) children.get(i);
            // Only the direct children are updated, and each gets this capsule's current flag. A
            // null list throws.
            cap
                .setEnabledFlag(getEnabledFlag());
        }
    }

    public boolean isExpanded() {
        return this.isExpanded;
    }

    public boolean isNodeOpen() {
        return isNodeOpen;
    }

    public boolean hasNodeBeenOpen() {
        return hasNodeBeenOpen;
    }

    /**
     * Add a child to the list of this capsule's children.
     */
    public void addChild(DistPkgRowCapsule cap) {
        if (this.children == null) {
            childCount = 0;
            children = new ArrayList(
                DEFAULT_CHILD_COUNT);
        } else {
            childCount = children.size();
        }

        //Add the capsule to the children.
        children.add(cap);
        childCount = children.size();

        //Set the parent and color for this capsule.
        cap.setParent(this);
        // This must follow setParent, because the colour comes from the parent or grandparent run
        // group.
        cap.setCapsuleRowBackground();
    }

    /**
     * Return the child at the given index.
     */
    public Object getChildAt(int column) {
        if (children != null) {
            // The argument is a child index, not a column. Out-of-range values throw from
            // List.get.
            return (children.get(column));
        }

        return null;
    }

    /**
     * Return the real count of the child capsules.
     */
    public int getRealChildCount() {
        return childCount;
    }

    /**
     * Return the run group capsule this capsule belongs to.
     */
    public DistPkgRowCapsule getParentRunGroup() {
        //For the package capsule
        if (this instanceof PackageCapsule) {
            // This assumes the parent chain is already set; a package line's run group is its
            // grandparent.
            return getParent();
        }
        //For the package line capsule
        else if (this instanceof PackageLineCapsule) {
            return ((getParent()).getParent());
        }

        //Otherwise, it is already the run group. Return this.
        return this;
    }

    /**
     * This method will get the number of child capsules for this tree node. If
     * the children list is null, the children have not been populated and 0 is
     * returned.
     */
    public int getChildCount() {
        if (children == null) {
            return 0;
        }

        return children.size();
    }

    /**
     * Set the parent capsule of this capsule (if present).
     */
    public void setParent(DistPkgRowCapsule _parentNode) {
        parentNode = _parentNode;
    }

    /**
     * Get this capsule's parent capsule.
     */
    public DistPkgRowCapsule getParent() {
        return parentNode;
    }

    /**
     * Return the string to display for this node.
     */
    public String toString() {
        // Used as the tree node text, so it is null until a name is set.
        return getName();
    }

    public void toggleEnabledFlag() {
        setEnabledFlag(!getEnabledFlag());
    }

    public void setEnabledFlag(boolean flag) {
        this.enableFlag = flag;
    }

    public boolean getEnabledFlag() {

        return this.enableFlag;
    }

    public void setIndexOfDisplayData(int i) {
        //does nothing here
    }

    public int getIndexOfDisplayData() {
        // Ignores any value given to setIndexOfDisplayData; the index always follows the flag (0
        // enabled, 1 disabled).
        return getEnabledFlag() ? ENABLED_DISPLAY_INDEX : DISABLED_DISPLAY_INDEX;
    }

    /**
     * This method needs to be redefined on each capsule in order to specify the
     * column widths for the user.
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public void applyReturnPacketHook(ReturnPacket rp) {
        //this is a place holder
    }

    /**
     * Sets the row color from the run group number: yellow or brown for run
     * groups, white or light gray for the rows below them.
     */
    public void setCapsuleRowBackground() {
        String tempStr = getName();
        int runGroupRow = 0;

        //If this is a run group, then get the number in the string.
        if (this instanceof RunGroupCapsule) {
            //Get the number as the substring in the text.
            int firstIndexOfDigit = StringUtils
                .firstIndexOfDigit(
                    tempStr,
                    0);

            // The text from the first digit to the end, trimmed, must be a whole integer or
            // parseInt throws. For example, "Run Group 3" gives 3.
            runGroupRow = Integer.parseInt(tempStr.substring(firstIndexOfDigit)
                .trim());

            //If it is even or odd.
            if (runGroupRow % 2 == 0) {
                // Run groups alternate yellow and brown by number: 2 is yellow, 3 is brown.
                color = CLGuiConstant.COLOR_TABLE_YELLOW;
            } else {
                color = CLGuiConstant.COLOR_TABLE_BROWN;
            }
        }
        //If this is a package.
        else {
            //If this is a distribution object, then get the run group that created it
            //and get its odd or even color from that.
            DistPkgRowCapsule rgCap = null;

            //Get the package's parent.
            if (this instanceof PackageCapsule) {
                // A package or package line takes its number from its run group. A missing parent
                // throws a NullPointerException here.
                rgCap = getParent();
            }
            //Get the grandparent of the package line capsule.
            else {
                // Any capsule that is neither a run group nor a package is treated as a package
                // line, two levels below its run group.
                rgCap = getParent().getParent();
            }

            //Get the name of the parent.
            tempStr = rgCap.getName();

            //Get the number as the substring in the text.
            int firstIndexOfDigit = StringUtils
                .firstIndexOfDigit(
                    tempStr,
                    0);

            runGroupRow = Integer.parseInt(tempStr.substring(firstIndexOfDigit)
                .trim());

            //If it is even or odd.
            if (runGroupRow % 2 == 0) {
                // Child rows stripe in step with their run group, so the packages under yellow run
                // group 2 are white and those under brown group 3 are light gray.
                color = Color.white;
            } else {
                color = CLGuiConstant.COLOR_LIGHTGRAY;
            }
        }
    }

    public Color getCapsuleRowBackground() {
        return color;
    }

    /**
     * Copy the field information from the existing capsule into an instance of
     * another capsule.
     */
    public void copyInto(DistPkgRowCapsule destCapsule) {
        // Fields are copied by position over the whole source array. The source must have fields
        // set, and the destination must accept every index.
        for (int i = 0; i < this.capsuleFields.length; i++) {
            destCapsule
                .setFieldAt(
                    i,
                    this.capsuleFields[i]);
        }
    }

    public void partialClone(DistPkgRowCapsule clone_) {
        clone_
            .setEnabledFlag(getEnabledFlag());
        clone_.setKey(getKey());
        clone_.setName(getName());
        // The count is copied without the children list, so the clone's getRealChildCount() keeps
        // the count while getChildCount() returns 0.
        clone_.childCount = this.childCount;
    }
}
