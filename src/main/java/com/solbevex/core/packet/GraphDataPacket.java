/*
 * Carries the data for one graph: optional labels for up to three axes, a list of data sets,
 * shared x values and a free-form map of extra information. isEmpty reports whether any data set
 * holds data.
 */
package com.solbevex.core.packet;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GraphDataPacket extends BasePacket
{

    public GraphDataPacket()
    {
        xLabel = null;
        yLabel = null;
        zLabel = null;
        graphDataSetList = new ArrayList();
        extraInfo = new HashMap(5);
        xValues = null;
    }

    /**
     * Axis 0, 1 and 2 select the x, y and z label; any other axis is ignored without error.
     */
    public void setLabel(int axis, CodeString label)
    {
        switch(axis)
        {
        case 0:
            xLabel = label;
            break;

        case 1:
            yLabel = label;
            break;

        case 2:
            zLabel = label;
            break;
        }
    }

    /**
     * Returns null for an unset label and for any axis other than 0, 1 or 2.
     */
    public CodeString getLabel(int axis)
    {
        CodeString result = null;
        switch(axis)
        {
        case 0:
            result = xLabel;
            break;

        case 1:
            result = yLabel;
            break;

        case 2:
            result = zLabel;
            break;
        }
        return result;
    }

    public void setGraphDataSetList(List dataSetList)
    {
        graphDataSetList = dataSetList;
    }

    public List getGraphDataSetList()
    {
        return graphDataSetList;
    }

    /**
     * Needs a non-null list, which the constructor provides; after setGraphDataSetList(null) this
     * throws NullPointerException.
     */
    public void addGraphDataSet(GraphDataSet dataSet)
    {
        graphDataSetList.add(dataSet);
    }

    public void addExtraInfo(Object key, Object val)
    {
        extraInfo.put(key, val);
    }

    /**
     * Returns the live map, so changes made by the caller show up in getExtraInfo.
     */
    public HashMap getExtraInfoMap()
    {
        return extraInfo;
    }

    public Object getExtraInfo(Object key)
    {
        return extraInfo.get(key);
    }

    public void setXValues(List xValues)
    {
        this.xValues = xValues;
    }

    public List getXValues()
    {
        return xValues;
    }

    /**
     * A null list, an empty list, or a list whose entries are all null or empty counts as empty.
     * For example, [null, empty set, set with data] returns false at the third entry.
     */
    public boolean isEmpty()
    {
        if(graphDataSetList == null)
            return true;
        for(int i = 0; i < graphDataSetList.size(); i++)
        {
            GraphDataSet gds = (GraphDataSet)graphDataSetList.get(i);
            if(gds == null)
                continue;
            if(!gds.isEmpty())
                return false;
        }

        return true;
    }

    protected CodeString xLabel;
    protected CodeString yLabel;
    protected CodeString zLabel;
    protected List graphDataSetList;
    protected HashMap extraInfo;
    protected List xValues;
}
