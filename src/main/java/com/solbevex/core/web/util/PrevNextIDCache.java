package com.solbevex.core.web.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds an ordered list of entity IDs for previous/next navigation. Null or empty IDs are skipped
 * when stepping.
 */
public class PrevNextIDCache implements Serializable
{
    private List entityIDList;
    /**
     * -1 means the total has not been set.
     */
    private int totalResult = -1;
    private int startIndex = 1;

    public PrevNextIDCache()
    {
        this.entityIDList = new ArrayList(1);
    }

    public List getEntityIDList()
    {
        return this.entityIDList;
    }

    public void setEntityIDList(List l)
    {
        this.entityIDList = l;
    }

    public int getTotalResult()
    {
        return this.totalResult;
    }

    public void setTotalResult(int count)
    {
        this.totalResult = count;
    }

    public int getStartIndex()
    {
        return this.startIndex;
    }

    public void setStartIndex(int index)
    {
        this.startIndex = index;
    }

    public int getTotalIDCount()
    {
        if (this.entityIDList != null)
            return this.entityIDList.size();
        else
            return 0;
    }

    /**
     * Get the entity ID from index
     */
    public String getEntityIDFromIndex(int index)
    {
        if (this.entityIDList == null)
            return "";
        else
        {
            // Throws if the index is out of range. Only a null list or a null entry yields "".
            Object ID = this.entityIDList.get(index);
            if (ID != null)
            {
                return ID.toString();
            }
            else
                return "";
        }
    }

    /**
     * Add an entity ID to the end of the list
     */
    public void add(String ID)
    {
        if (this.entityIDList == null)
        {
            this.entityIDList = new ArrayList(1);
        }

        this.entityIDList.add(ID);
    }

    public int getIDIndex(String ID)
    {
        if (this.entityIDList == null)
            return -1;

        return this.entityIDList.indexOf(ID);
    }

    public String getPrevID(String currID)
    {
        return getPrevID(getIDIndex(currID));
    }

    /**
     * An index of 0 or below has no previous entry. This includes -1, returned for an unknown ID.
     */
    public String getPrevID(int currIDIndex)
    {
        if (currIDIndex <= 0)
            return null;

        // Go back one by one until we find a previous that is not null or empty string
        for (int prevIndex = currIDIndex; prevIndex > 0; --prevIndex)
        {
            if ((this.entityIDList.get(prevIndex - 1) != null) && (!"".equals(this.entityIDList.get(prevIndex - 1))))
            {
                return (String)this.entityIDList.get(prevIndex - 1);
            }
        }

        // Cannot find a previous entity that has a ID that is not Null or not an empty string
        return null;
    }

    public int getPrevIndex(String currID)
    {
        return getPrevIndex(getIDIndex(currID));
    }

    public int getPrevIndex(int currIDIndex)
    {
        if (currIDIndex <= 0)
            return -1;

        // Go back one by one until we find a previous that is not null or empty string
        for (int prevIndex = currIDIndex; prevIndex > 0; --prevIndex)
        {
            if ((this.entityIDList.get(prevIndex - 1) != null) && (!"".equals(this.entityIDList.get(prevIndex - 1))))
            {
                return prevIndex - 1;
            }
        }

        // Cannot find a previous entity that has a ID that is not Null or not an empty string
        return -1;
    }

    public String getNextID(String currID)
    {
        return getNextID(getIDIndex(currID));
    }

    /**
     * An index of -1, or the last index, returns null, as does a run of only null or empty IDs
     * after the current one.
     */
    public String getNextID(int currIDIndex)
    {
        int total = getTotalIDCount();
        int nextIDIndex = currIDIndex + 1;

        if ((currIDIndex < 0) || (nextIDIndex >= total))
            return null;

        // Go forward one by one until we find a next that is not null or empty string
        for (int nextIndex = nextIDIndex; nextIndex < total; ++nextIndex)
        {
            if ((this.entityIDList.get(nextIndex) != null) && (!"".equals(this.entityIDList.get(nextIndex))))
            {
                return (String)this.entityIDList.get(nextIndex);
            }
        }

        // Cannot find a next entity that has an ID that is not Null or not an empty string
        return null;
    }

    public int getNextIndex(String currID)
    {
        return getNextIndex(getIDIndex(currID));
    }

    /**
     * Returns -1 in the same cases where getNextID returns null.
     */
    public int getNextIndex(int currIDIndex)
    {
        int total = getTotalIDCount();
        int nextIDIndex = currIDIndex + 1;

        if ((currIDIndex < 0) || (nextIDIndex >= total))
            return -1;

        // Go forward one by one until we find a next that is not null or empty string
        for (int nextIndex = nextIDIndex; nextIndex < total; ++nextIndex)
        {
            if ((this.entityIDList.get(nextIndex) != null) && (!"".equals(this.entityIDList.get(nextIndex))))
            {
                return nextIndex;
            }
        }

        // Cannot find a next entity that has an ID that is not Null or not an empty string
        return -1;
    }
}
