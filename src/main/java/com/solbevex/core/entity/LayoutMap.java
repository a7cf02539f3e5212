/*
 * Holds the layout cells of one named view of an entity, together with its width, height and
 * scrollable flag. The constructors default the name to PRIMARY_VIEW_NAME, the size to 0 by 0 and
 * scrolling to off. addInfo is the only mutator: it replaces the info array with a longer one and
 * rescales height.
 */
package com.solbevex.core.entity;

public class LayoutMap
{
    //===========================================================================
    //CONSTRUCTORS

    public LayoutMap(int entityID, String name, LayoutInfo[] info, int width, int height,
            boolean scrollable)
    {
        this.entityID = entityID;
        this.name = name;
        this.info = info;
        this.width = width;
        this.height = height;
        this.scrollable = scrollable;
    }

    public LayoutMap(int entityID, LayoutInfo[] info, int width, int height, boolean scrollable)
    {
        this(entityID, PRIMARY_VIEW_NAME, info, width, height, scrollable);
    }

    public LayoutMap(int entityID, String name, LayoutInfo[] info)
    {
        this(entityID, name, info, 0, 0, false);
    }

    public LayoutMap(int entityID, LayoutInfo[] info)
    {
        this(entityID, info, 0, 0, false);
    }

    //===========================================================================
    //METHODS

    public void addInfo(LayoutInfo[] additionalInfo)
    {
        int oldLength = info.length;
        LayoutInfo[] temp = new LayoutInfo[info.length + additionalInfo.length];
        int i;
        for (i = 0; i < info.length; i++)
            temp[i] = info[i];
        for (int j = 0; j < additionalInfo.length; j++)
            temp[i + j] = additionalInfo[j];
        info = temp;
        // Takes the height per existing entry plus one, times the new entry count, in integer
        // math: a height of 100 with 4 entries plus 2 more gives (25 + 1) * 6 = 156. info must
        // already hold at least one entry, or the division by oldLength throws
        // ArithmeticException.
        height = (height / oldLength + 1) * info.length;
    }

    //===========================================================================
    //GETTERS

    public int getEntityID()
    {
        return entityID;
    }

    public String getName()
    {
        return name;
    }

    /**
     * addInfo swaps in a new array, so an array fetched earlier does not show entries appended
     * later.
     */
    public LayoutInfo[] getLayoutInfo()
    {
        return info;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public boolean isScrollable()
    {
        return scrollable;
    }

    //===========================================================================
    //INSTANCE VARIABLES

    protected String name;
    protected int entityID;
    protected int width;
    protected int height;
    protected boolean scrollable;
    protected LayoutInfo[] info;

    //===========================================================================
    //STATIC VARIABLES

    public static final String PRIMARY_VIEW_NAME = "primary";
}
