/*
 * Holds the layout entries for one entity view, split into property entries keyed by property name
 * and structure entries keyed by structure name. Each entry is kept both in a map for lookup and
 * in a list that keeps insertion order for iteration. addInfo routes each entry by isStructure,
 * the lookups throw on unknown names rather than returning null, and clone copies every entry.
 */
package com.solbevex.core.arch.oji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances of BizBeanLayoutMap manage a collection of BizBeanLayoutInfos
 * for a given bean type
 *
 */
public class BizBeanLayoutMap implements Cloneable {

    public static final String PRIMARY_VIEW_NAME = "primary";

    /**
     * Width and height are stored as given; the shorter constructors pass 0, 0 and false, and the
     * name-less ones use the primary view name.
     */
    public BizBeanLayoutMap(int entityID, String name, int width, int height, boolean scrollable) {
        this.entityID = entityID;
        this.name = name;
        this.width = width;
        this.height = height;
        this.scrollable = scrollable;
    }

    public BizBeanLayoutMap(int entityID, int width, int height, boolean scrollable) {
        this(entityID, PRIMARY_VIEW_NAME, width, height, scrollable);
    }

    public BizBeanLayoutMap(int entityID, String name) {
        this(entityID, name, 0, 0, false);
    }

    public BizBeanLayoutMap(int entityID) {
        this(entityID, 0, 0, false);
    }

    /**
     * A second entry with the same name replaces the first in the map but both stay in the list,
     * so iteration yields both while lookup returns the later one.
     */
    public void addInfo(BizBeanLayoutInfo info) {
        if (info.isStructure()) {
            sMap.put(info.getStructureName(), info);
            sList.add(info);
        } else {
            pMap.put(info.getProperty(), info);
            pList.add(info);
        }
    }

    public Iterator getPropertyLayoutInfos() {
        return pList.iterator();
    }

    public Iterator getStructureLayoutInfos() {
        return sList.iterator();
    }

    /**
     * Unlike a plain map lookup, an unknown or null name raises IllegalArgumentException naming
     * the view and entity, so callers need not check for null.
     */
    public BizBeanLayoutInfo getPropertyInfo(String propertyName) {
        BizBeanLayoutInfo info = (BizBeanLayoutInfo) pMap.get(propertyName);
        if (info == null) {
            throw new IllegalArgumentException("Property: " + propertyName + ": not found in BizBeanLayoutMap for " + name + ":" + entityID);
        }
        return info;
    }

    public BizBeanLayoutInfo getStructureInfo(String structureLabel) {
        BizBeanLayoutInfo info = (BizBeanLayoutInfo) sMap.get(structureLabel);
        if (info == null) {
            throw new IllegalArgumentException("Structure: " + structureLabel + ": not found in BizBeanLayoutMap for " + name + ":" + entityID);
        }
        return info;
    }

    public int getEntityID() {
        return entityID;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
   * @see java.lang.Object#clone()
   */
    public Object clone() {
        BizBeanLayoutMap rv = null;
        try {
            rv = (BizBeanLayoutMap) super.clone();
        } catch (CloneNotSupportedException cnse) {
        }
        // New collections are needed because super.clone copies only the references, so without
        // them the copy and the original would share and change the same maps and lists.
        rv.pMap = new HashMap(pMap.size());
        rv.sMap = new HashMap(sMap.size());
        rv.pList = new ArrayList(pList.size());
        rv.sList = new ArrayList(sList.size());
        // Rebuilding from the lists keeps the original order, and putting each cloned entry into
        // both the new map and the new list makes lookup and iteration return the same copies.
        for (Iterator it = pList.iterator(); it.hasNext();) {
            BizBeanLayoutInfo info = (BizBeanLayoutInfo) it.next();
            info = (BizBeanLayoutInfo) info.clone();
            rv.pMap.put(info.getProperty(), info);
            rv.pList.add(info);
        }
        for (Iterator it = sList.iterator(); it.hasNext();) {
            BizBeanLayoutInfo info = (BizBeanLayoutInfo) it.next();
            info = (BizBeanLayoutInfo) info.clone();
            rv.sMap.put(info.getStructureName(), info);
            rv.sList.add(info);
        }
        return rv;
    }

    protected int entityID;
    protected String name;
    protected int width, height;
    protected boolean scrollable;
    /**
     * Initial capacities assume many property entries and few or no structure entries.
     */
    protected Map pMap = new HashMap(16);
    protected Map sMap = new HashMap(0);
    protected List pList = new ArrayList(16);
    protected List sList = new ArrayList(0);

}
